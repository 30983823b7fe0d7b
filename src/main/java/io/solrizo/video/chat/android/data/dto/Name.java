/*
 * Immutable wrapper around a single string value, set once in the constructor.
 */
package io.solrizo.video.chat.android.data.dto;

public class Name {
  public final String value;

  public Name(String value) {
    this.value = value;
  }
}
