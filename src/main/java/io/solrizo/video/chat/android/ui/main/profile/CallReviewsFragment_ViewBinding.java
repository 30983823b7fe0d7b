/*
 * Fills the list, progress bar and empty label fields of a CallReviewsFragment from its inflated
 * view, failing if an id is absent or has the wrong type. The fragment keeps the returned Unbinder
 * and calls unbind in onDestroyView. unbind nulls those fields and throws if it is called twice.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class CallReviewsFragment_ViewBinding implements Unbinder {
    private CallReviewsFragment target;

    public CallReviewsFragment_ViewBinding(CallReviewsFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_title, "field 'emptyText'", TextView.class);
    }

    @Override
    public void unbind() {
        CallReviewsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.progress = null;
        target.emptyText = null;
    }
}
