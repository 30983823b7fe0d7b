/*
 * Ranking periods for this week and last week, each with a string resource id that string()
 * resolves to text.
 */
package io.solrizo.video.chat.android.data.model.category;

import android.content.Context;

import io.solrizo.video.chat.android.R;

public enum RankPeriod {
  THIS_WEEK(R.string.this_week),
  LAST_WEEK(R.string.last_week);

  private final int resId;

  RankPeriod(int resId) {
    this.resId = resId;
  }

  public int resId() {return resId;}

  public String string(Context context) {
    return context.getString(resId);
  }
}
