/*
 * Chat list categories, each bound to a string resource id; string() turns that id into localized
 * text using the caller's Context.
 */
package io.solrizo.video.chat.android.data.model.category;

import android.content.Context;

import io.solrizo.video.chat.android.R;

public enum ChatCategory {
  ALL(R.string.title_chats),
  STARRED(R.string.starred_chats),
  UNREAD(R.string.unread_chats);

  private final int resId;

  ChatCategory(int resId) {
    this.resId = resId;
  }

  public int resId() {return resId;}

  public String string(Context context) {
    return context.getString(resId);
  }
}
