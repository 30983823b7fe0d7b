/*
 * Earn and spend directions of money, each mapped to a title string resource that string() looks
 * up through a Context.
 */
package io.solrizo.video.chat.android.data.model.category;

import android.content.Context;

import io.solrizo.video.chat.android.R;

/**
 * Earn or spend money
 *
 */

public enum MoneyFlow {
  EARN(R.string.title_earn),
  SPEND(R.string.title_spend);

  private final int resId;

  MoneyFlow(int resId) {
    this.resId = resId;
  }

  public int resId() {return resId;}

  public String string(Context context) {
    return context.getString(resId);
  }
}
