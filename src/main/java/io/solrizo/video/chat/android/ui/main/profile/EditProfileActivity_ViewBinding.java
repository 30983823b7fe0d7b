/*
 * Fills an EditProfileActivity's toolbar, list, app bar and profile image fields, and routes
 * clicks on the profile image to its onProfileClick. The image is first looked up as a plain View,
 * so the same instance serves as both the field and the click target. That instance is kept so
 * that unbind can detach the listener. unbind clears the fields and the listener and throws if run
 * twice.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
    private EditProfileActivity target;

    private View profileImageView;

    public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.profile_image, "field 'profileImage' and method 'onProfileClick'");
        target.profileImage = Utils.castView(view, R.id.profile_image, "field 'profileImage'", ImageView.class);
        profileImageView = view;
        // ButterKnife's debouncing listener drops clicks that arrive before the first one has been
        // handled, so a quick double tap calls onProfileClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onProfileClick();
            }
        });
    }

    @Override
    public void unbind() {
        EditProfileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.list = null;
        target.appBarLayout = null;
        target.profileImage = null;

        // Removing the listener detaches the anonymous listener, which holds the activity, from
        // the view.
        profileImageView.setOnClickListener(null);
        profileImageView = null;
    }
}
