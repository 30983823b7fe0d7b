/*
 * Shows a bottom-sheet dialog listing every entry of AppCatalog.gifts, with the user's heart
 * balance from AppPreferences in its header. The constructor builds the whole view once, and
 * callers attach a GiftListener before calling show. Tapping a row reports that row's position to
 * the listener and closes the sheet.
 */
package io.solrizo.video.chat.android.ui.widget.sheet;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.AppCatalog;
import io.solrizo.video.chat.android.ui.call.CallInfo;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.TextViewUtils;

import java.text.NumberFormat;

public class GiftSheet {

    public interface GiftListener {
        void onItemClick(int itemId);
    }

    private final Context context;
    private final BottomSheetDialog dialog;
    private GiftListener listener;

    public GiftSheet(Context context) {
        this.context = context;
        dialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_dialog, null);
        RecyclerView list = contentView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new GiftAdapter());
        // With clipping off, the list can draw its items into its own padding.
        list.setClipToPadding(false);
        TextView title = contentView.findViewById(R.id.title);
        TextView hearts = contentView.findViewById(R.id.hearts);
        title.setText(R.string.send_gift);
        // The gift sheet also shows the user's current heart balance in the header.
        hearts.setVisibility(View.VISIBLE);
        // The balance is read only here, so a sheet that is kept and shown again still displays
        // the value from when it was constructed.
        int heartBalance = AppPreferences.getPoint(context);
        // Formatted with the default locale's grouping; for example, 12345 may appear as 12,345.
        hearts.setText(NumberFormat.getInstance().format(heartBalance));
        dialog.setContentView(contentView);
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    private class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {
        @Override
        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View contentView = inflater.inflate(R.layout.bottom_sheet_gift_item, parent, false);
            return new GiftHolder(contentView);
        }

        @Override
        public void onBindViewHolder(GiftHolder holder, int position) {
            // Adapter positions map directly onto array indexes, so rows follow the array order.
            holder.bind(AppCatalog.gifts[position]);
        }

        @Override public int getItemCount() { return AppCatalog.gifts.length; }
    }

    class GiftHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView price;

        public GiftHolder(View itemView) {
            super(itemView);
            title = ButterKnife.findById(itemView, R.id.title);
            price = ButterKnife.findById(itemView, R.id.price);
            itemView.setOnClickListener(v -> onRowClick(v));
        }

        /**
         * With no listener set, a tap does nothing and the sheet stays open. Otherwise the
         * listener receives the layout position, which indexes AppCatalog.gifts, and the dialog
         * closes.
         */
        private void onRowClick(View v) {
            if (listener != null) {
                listener.onItemClick(getLayoutPosition());
                dialog.dismiss();
            }
        }

        /**
         * gift.height goes to TextView.setText(int), which treats it as a string resource id.
         * gift.width is formatted the same way as the heart balance.
         */
        public void bind(CallInfo gift) {
            TextViewUtils.setCornerRadius(title, gift.radius);
            title.setText(gift.height);
            price.setText(NumberFormat.getInstance().format(gift.width));
        }
    }
}
