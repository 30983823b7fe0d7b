/*
 * Supplies a fragment that only inflates the matching layout and keeps no state or behaviour of
 * its own; callers get instances through the static factory.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.fragment.PlainFragment;

public class MatchingFragment extends PlainFragment {
  public static MatchingFragment newInstance() {
    return new MatchingFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Passing false for attachToRoot returns the inflated view unattached, leaving the fragment
    // manager to add it to the container.
    return inflater.inflate(R.layout.matching_fragment, container, false);
  }
}
