/*
 * Shows a bottom-sheet dialog with one row per label, paired with the icon resource at the same
 * index in values. Labels come either as an array or from a string-array resource. Callers set an
 * OptionListener and then call show. A tap sends the row position, not the icon value, to the
 * listener and closes the sheet, and dismissIfShowing lets the owner close it from elsewhere.
 */
package io.solrizo.video.chat.android.ui.widget.sheet;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.solrizo.video.chat.android.R;

public class OptionSheet {

    public interface OptionListener {
        void onItemClick(int id);
    }

    private final Context context;
    private final String[] labels;
    private final int[] values;
    private final BottomSheetDialog dialog;
    private OptionListener listener;

    /**
     * Varargs form: the icons are listed inline, and the labels are loaded from the string-array
     * resource labelId.
     */
    public OptionSheet(Context context, int titleId, int labelId, int... values) {
        this(context, titleId, context.getResources().getStringArray(labelId), values);
    }

    /**
     * Both arrays are kept by reference. values must be at least as long as labels, because the
     * row count comes from labels and each row reads values at the same index.
     */
    public OptionSheet(Context context, int titleId, String[] labels, int[] values) {
        this.context = context;
        this.labels = labels;
        this.values = values;
        dialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_dialog, null);
        RecyclerView list = contentView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new OptionAdapter());
        list.setClipToPadding(false);
        TextView title = contentView.findViewById(R.id.title);
        title.setText(titleId);
        dialog.setContentView(contentView);
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismissIfShowing() {
        // Checking isShowing first makes the call a no-op when the sheet was never shown or is
        // already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private class OptionAdapter extends RecyclerView.Adapter<OptionHolder> {
        @Override
        public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View contentView = inflater.inflate(R.layout.bottom_sheet_item, parent, false);
            return new OptionHolder(contentView);
        }

        @Override
        public void onBindViewHolder(OptionHolder holder, int position) {
            holder.bind(values[position], labels[position]);
        }

        @Override public int getItemCount() { return labels.length; }
    }

    class OptionHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        public OptionHolder(View itemView) {
            super(itemView);
            icon = ButterKnife.findById(itemView, R.id.icon);
            label = ButterKnife.findById(itemView, R.id.text);
            itemView.setOnClickListener(v -> onRowClick(v));
        }

        /**
         * Taps do nothing without a listener. The id passed is the row position, which indexes
         * both labels and values.
         */
        private void onRowClick(View v) {
            if (listener != null) {
                listener.onItemClick(getLayoutPosition());
                dialog.dismiss();
            }
        }

        public void bind(int iconRes, String labelText) {
            // Each entry in values must be a drawable resource id, since it goes to
            // setImageResource.
            icon.setImageResource(iconRes);
            label.setText(labelText);
        }
    }
}
