/*
 * Home tab kinds, each bound to a string resource id; string() turns the id into localized text
 * using the caller's Context.
 */
package io.solrizo.video.chat.android.data.model.category;

import android.content.Context;

import io.solrizo.video.chat.android.R;

public enum HomeTab {
  LOGINED(R.string.logined),
  TRENDING(R.string.trending),
  JOINED(R.string.joined),
  RANKING(R.string.ranking);

  private final int resId;

  HomeTab(int resId) {
    this.resId = resId;
  }

  public int resId() {return resId;}

  public String string(Context context) {
    return context.getString(resId);
  }
}
