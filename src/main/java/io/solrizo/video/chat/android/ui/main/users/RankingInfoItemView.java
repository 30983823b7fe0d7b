/*
 * A row view that shows a ranking period and how long ago the ranking was updated. ButterKnife
 * fills the three child views in onFinishInflate, so bind may only run after inflation. bind turns
 * the batch's start and end epoch milliseconds into dates in the device's default time zone. It
 * also turns the batch stamp into a relative time.
 */
package io.solrizo.video.chat.android.ui.main.users;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

public class RankingInfoItemView extends RelativeLayout {
	@BindView(R.id.ranking_info_item_text)
	TextView rankingText;
	@BindView(R.id.ranking_info_item_updated)
	TextView timestampText;
	@BindView(R.id.ranking_info_item_faq)
	ImageButton faqButton;

	public RankingInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must run before bind; until then the annotated fields are null.
		ButterKnife.bind(this);
	}

	public void bind(ChatMessages.MediaBatch timestamp) {
		// Ranking period, shown as two dates
		final LocalDate f1 = Instant.ofEpochMilli(timestamp.startTime).atZone(ZoneId.systemDefault()).toLocalDate();
		// The two dates come from the same zone, so a period that crosses midnight in UTC can show
		// different days on devices in different zones; each LocalDate prints as ISO
		// year-month-day.
		final LocalDate f2 = Instant.ofEpochMilli(timestamp.endTime).atZone(ZoneId.systemDefault()).toLocalDate();
		rankingText.setText(f1 + " ~ " + f2);

		// Minimum resolution 1000 ms makes seconds the finest unit. The abbreviated relative text,
		// measured against the current clock, becomes the format argument of the updated string.
		timestampText.setText(getResources().getString(R.string.updated, DateUtils.getRelativeTimeSpanString(timestamp.stamp, System.currentTimeMillis(), 1000, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_ABBREV_RELATIVE)));
	}
}
