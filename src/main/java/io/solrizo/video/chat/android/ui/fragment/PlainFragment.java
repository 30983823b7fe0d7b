package io.solrizo.video.chat.android.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments; it adds nothing to the support Fragment.
 */
public class PlainFragment extends Fragment {
}
