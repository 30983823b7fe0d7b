/*
 * Fills the list and progress bar fields of a ProfileFragment from its inflated view, failing if
 * either id is absent or has the wrong type. The fragment calls unbind in onDestroyView. unbind
 * nulls both fields and throws if run a second time.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class ProfileFragment_ViewBinding implements Unbinder {
    private ProfileFragment target;

    public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.progress = null;
    }
}
