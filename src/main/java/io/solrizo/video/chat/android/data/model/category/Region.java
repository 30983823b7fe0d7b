/*
 * Geographic regions plus WORLD, each carrying a string resource id; resId() exposes the id and
 * string() resolves it to localized text through the supplied Context.
 */
package io.solrizo.video.chat.android.data.model.category;

import android.content.Context;

import io.solrizo.video.chat.android.R;

public enum Region {
  WORLD(R.string.world),
  ASIA(R.string.asia),
  NORTH_AMERICA(R.string.north_america),
  EUROPE(R.string.europe),
  SOUTH_AMERICA(R.string.south_america),
  OCEANIA(R.string.oceania),
  AFRICA(R.string.africa);

  private final int resId;

  Region(int resId) {
    this.resId = resId;
  }

  public int resId() {return resId;}

  public String string(Context context) {
    return context.getString(resId);
  }
}
