/*
 * Immutable holder for one integer size, fixed when constructed.
 */
package io.solrizo.video.chat.android.data.dto;

public class Capacity {
  public final int size;

  public Capacity(int size) {
    this.size = size;
  }
}
