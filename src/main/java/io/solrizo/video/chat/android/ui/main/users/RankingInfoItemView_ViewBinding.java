/*
 * Binds a RankingInfoItemView to its layout. It looks up three child views by id and writes them
 * into the view's package-visible fields, and findRequiredViewAsType fails when an id is missing
 * or has the wrong type. unbind clears those fields. It works once per binding: a second call
 * throws IllegalStateException.
 */
package io.solrizo.video.chat.android.ui.main.users;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class RankingInfoItemView_ViewBinding implements Unbinder {
	private RankingInfoItemView target;

	public RankingInfoItemView_ViewBinding(RankingInfoItemView target, View source) {
		this.target = target;

		target.rankingText = Utils.findRequiredViewAsType(source, R.id.ranking_info_item_text, "field 'rankingText'", TextView.class);
		target.timestampText = Utils.findRequiredViewAsType(source, R.id.ranking_info_item_updated, "field 'timestampText'", TextView.class);
		target.faqButton = Utils.findRequiredViewAsType(source, R.id.ranking_info_item_faq, "field 'faqButton'", ImageButton.class);
	}

	@Override
	public void unbind() {
		// Copied to a local so the shared reference can be cleared first; a later unbind then sees
		// null and fails fast.
		RankingInfoItemView target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rankingText = null;
		target.timestampText = null;
		target.faqButton = null;
	}
}
