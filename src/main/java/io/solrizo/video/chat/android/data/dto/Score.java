/*
 * Immutable record that joins a long timestamp, a text label and a float weight, all set once in
 * the constructor.
 */
package io.solrizo.video.chat.android.data.dto;

public class Score {

  public final long timestamp;
  public final String label;
  public final float weight;

  public Score(long timestamp, String label, float weight) {
    this.timestamp = timestamp;
    this.label = label;
    this.weight = weight;
  }
}
