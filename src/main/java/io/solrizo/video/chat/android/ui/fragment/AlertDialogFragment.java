package io.solrizo.video.chat.android.ui.fragment;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog fragments; it adds nothing to the support DialogFragment.
 */
public class AlertDialogFragment extends DialogFragment {
}
