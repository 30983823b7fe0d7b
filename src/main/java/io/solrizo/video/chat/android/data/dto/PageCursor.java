/*
 * Immutable pair of a long position and an int limit, both fixed when constructed.
 */
package io.solrizo.video.chat.android.data.dto;

public class PageCursor {
  public final long position;
  public final int limit;

  public PageCursor(long position, int limit) {
    this.position = position;
    this.limit = limit;
  }
}
