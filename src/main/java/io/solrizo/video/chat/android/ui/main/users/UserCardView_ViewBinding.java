/*
 * Binds a UserCardView to its layout. It looks up the image, name, info and intro views by id and
 * writes them into the card's package-visible fields, and findRequiredViewAsType fails on a
 * missing id or a wrong type. unbind nulls them once; a second call throws IllegalStateException.
 */
package io.solrizo.video.chat.android.ui.main.users;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.widget.UserCardImageView;

public class UserCardView_ViewBinding implements Unbinder {
	private UserCardView target;

	public UserCardView_ViewBinding(UserCardView target, View source) {
		this.target = target;

		target.profileImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'profileImage'", UserCardImageView.class);
		target.usernameText = Utils.findRequiredViewAsType(source, R.id.username_text, "field 'usernameText'", TextView.class);
		target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
		target.introText = Utils.findRequiredViewAsType(source, R.id.status_message_text, "field 'introText'", TextView.class);
	}

	@Override
	public void unbind() {
		UserCardView target = this.target;
		// Guards a repeated unbind: the reference is cleared on the line below, so a second call
		// lands here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.profileImage = null;
		target.usernameText = null;
		target.infoText = null;
		target.introText = null;
	}
}
