/*
 * Binds a RankingUserItemView to its layout. It looks up eight child views by id: crown, profile
 * image, rank, difference, user name, score and the two call buttons. Each is written into the
 * view's package-visible fields, and findRequiredViewAsType fails on a missing id or a wrong type.
 * unbind clears the reference to the view and then nulls every field. It can run once per binding,
 * and a repeat call throws IllegalStateException.
 */
package io.solrizo.video.chat.android.ui.main.users;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class RankingUserItemView_ViewBinding implements Unbinder {
	private RankingUserItemView target;

	/**
	 * All lookups run in the constructor against the given source view, so the layout has to be
	 * fully inflated before the binding is built.
	 */
	public RankingUserItemView_ViewBinding(RankingUserItemView target, View source) {
		this.target = target;

		target.crownView = Utils.findRequiredViewAsType(source, R.id.ranking_user_item_crown, "field 'crownView'", ImageView.class);
		target.profileView = Utils.findRequiredViewAsType(source, R.id.ranking_user_item_profile, "field 'profileView'", ImageView.class);
		target.rankingText = Utils.findRequiredViewAsType(source, R.id.ranking_user_item_ranking, "field 'rankingText'", TextView.class);
		target.differenceText = Utils.findRequiredViewAsType(source, R.id.ranking_user_item_difference, "field 'differenceText'", TextView.class);
		target.userText = Utils.findRequiredViewAsType(source, R.id.ranking_user_item_user, "field 'userText'", TextView.class);
		target.scoreText = Utils.findRequiredViewAsType(source, R.id.ranking_user_item_score, "field 'scoreText'", TextView.class);
		target.callButton = Utils.findRequiredViewAsType(source, R.id.ranking_user_item_call, "field 'callButton'", ImageButton.class);
		target.collectCallButton = Utils.findRequiredViewAsType(source, R.id.ranking_user_item_collect_call, "field 'collectCallButton'", ImageButton.class);
	}

	@Override
	public void unbind() {
		RankingUserItemView target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The reference is cleared before the fields, so any later unbind hits the null check
		// instead of nulling the fields again.
		this.target = null;

		// After this, a call to bind on the view would fail with a null field until it is bound
		// again.
		target.crownView = null;
		target.profileView = null;
		target.rankingText = null;
		target.differenceText = null;
		target.userText = null;
		target.scoreText = null;
		target.callButton = null;
		target.collectCallButton = null;
	}
}
