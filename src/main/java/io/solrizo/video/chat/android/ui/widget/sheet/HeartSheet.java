/*
 * Shows a bottom-sheet dialog titled with buy_hearts, listing each package in
 * AppCatalog.StoreCatalog.heartPackages. The constructor builds the view once, and callers set a
 * HeartListener before calling show. Tapping a row passes its position to the listener and
 * dismisses the dialog.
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
import io.solrizo.video.chat.android.ui.store.StoreItem;

public class HeartSheet {

    public interface HeartListener {
        void onItemClick(int itemId);
    }

    private final Context context;
    private final BottomSheetDialog dialog;
    private HeartListener listener;

    public HeartSheet(Context context) {
        this.context = context;
        dialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_dialog, null);
        RecyclerView list = contentView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new HeartAdapter());
        list.setClipToPadding(false);
        TextView title = contentView.findViewById(R.id.title);
        title.setText(R.string.buy_hearts);
        dialog.setContentView(contentView);
    }

    public void setListener(HeartListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    private class HeartAdapter extends RecyclerView.Adapter<HeartHolder> {
        @Override
        public HeartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View contentView = inflater.inflate(R.layout.bottom_sheet_heart_item, parent, false);
            return new HeartHolder(contentView);
        }

        @Override
        public void onBindViewHolder(HeartHolder holder, int position) {
            // The row position is also the package index, so the listener's argument can look up
            // the chosen package in this same array.
            holder.bind(AppCatalog.StoreCatalog.heartPackages[position]);
        }

        @Override public int getItemCount() { return AppCatalog.StoreCatalog.heartPackages.length; }
    }

    class HeartHolder extends RecyclerView.ViewHolder {
        TextView hearts;
        TextView price;
        TextView bonus;
        public HeartHolder(View itemView) {
            super(itemView);
            hearts = ButterKnife.findById(itemView, R.id.hearts);
            price = ButterKnife.findById(itemView, R.id.price);
            bonus = ButterKnife.findById(itemView, R.id.bonus_hearts);
            itemView.setOnClickListener(v ->  onRowClick(v));
        }

        /**
         * With no listener set, taps are ignored and the sheet stays open.
         */
        private void onRowClick(View v) {
            if (listener != null) {
                listener.onItemClick(getLayoutPosition());
                dialog.dismiss();
            }
        }

        public void bind(StoreItem item) {
            // Converting to a string first matters: if hearts is an int, passing it straight to
            // setText would be read as a string resource id.
            hearts.setText(String.valueOf(item.hearts));
            price.setText(item.price);
            // A zero bonus hides the badge. Any other value is shown with a leading plus, so 50
            // becomes +50. Visibility is set in both branches because recycled holders may still
            // carry the previous row's state.
            if (item.bonus == 0) {
                bonus.setVisibility(View.GONE);
            } else {
                bonus.setVisibility(View.VISIBLE);
                bonus.setText("+" + item.bonus);
            }
        }
    }
}
