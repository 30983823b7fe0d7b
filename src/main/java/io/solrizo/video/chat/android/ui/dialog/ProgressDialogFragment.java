/*
 * Shows a non-cancelable progress panel with a logo, a shimmer effect and a message, and uses the
 * loading string when no message is given. newInstance stores only non-empty messages, under
 * "msg". The panel is shown through show or showSafely, both under the tag "progress". Animation
 * follows the fragment lifecycle: onCreateView binds the views, onStart starts the shimmer and the
 * logo, onStop stops them, and onDestroyView drops the references. A static initializer enables
 * vector drawable loading from resources before any instance is created.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.fragment.AlertDialogFragment;
import io.solrizo.video.chat.android.ui.widget.ShimmerFrameLayout;
import io.solrizo.video.chat.android.util.AndroidVersion;

public class ProgressDialogFragment extends AlertDialogFragment {

    private String message;

    private ImageView logoView;

    private ShimmerFrameLayout shimmerLayout;

    static {
        // allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        // A null or empty message leaves the arguments unset, so onCreate keeps message null and
        // the loading text is shown.
        if (!TextUtils.isEmpty(message)) {
            Bundle arguments = new Bundle();
            arguments.putString("msg", message);
            fragment.setArguments(arguments);
        }
        fragment.setCancelable(false);
        return fragment;
    }

    public static ProgressDialogFragment showProgress(FragmentManager manager) {
        return showProgressWithMessage(manager, null);
    }

    public static ProgressDialogFragment showProgressWithMessage(FragmentManager manager, String msg) {
        ProgressDialogFragment fragment = newInstance(msg);
        fragment.setCancelable(false);
        fragment.show(manager, "progress");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        this.message = getArguments().getString("msg", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.progress_dialog_fragment, container, false);
        rootView.setBackgroundColor(0xff673ab7);
        logoView = (ImageView) rootView.findViewById(R.id.logo);
        // On Marshmallow or older a fixed logo is used. Otherwise the parity of the current time
        // in milliseconds picks one of two logos: 1000 selects center_scaled_logo and 1001 selects
        // rotating_logo.
        logoView.setImageResource(AndroidVersion.isMarshmallowOrOlder() ? R.drawable.logo_white : System.currentTimeMillis() % 2 == 0 ? R.drawable.center_scaled_logo : R.drawable.rotating_logo);

        shimmerLayout = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer);

        TextView messageView = (TextView) rootView.findViewById(R.id.message);
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setText(R.string.loading);
        }
        return rootView;
    }

    private static final int[] colors = new int [] {0xff795548, 0xff964f4c,
                                                    0xffb07d4a, 0xffe91e63,
                                                    0xff91a8d0, 0xffeb9687,
                                                    0xff70c1b3, 0xff4281a4};

    public void showSafely(FragmentManager manager) {
        try {
            // commitAllowingStateLoss lets the fragment be added even after the host has saved its
            // state, where show would throw. Any other failure is swallowed and nothing is shown.
            manager.beginTransaction().add(this, "progress").commitAllowingStateLoss();
        } catch (Exception ignore) { }
    }

    private void setLogoAnimating(boolean animating) {
        try {
            // Only drawables that implement Animatable can be started or stopped; other drawables
            // and a cleared view are ignored.
            if (logoView != null && logoView.getDrawable() instanceof Animatable) {
                if (animating) {
                    ((Animatable) logoView.getDrawable()).start();
                } else {
                    ((Animatable) logoView.getDrawable()).stop();
                }
            }
        } catch (Exception ignore) { }
    }

    @Override
    public void onStart() {
        // shimmerLayout is set in onCreateView, which runs before onStart.
        super.onStart();
        //start shimmer and logo animation
        shimmerLayout.startShimmer();
        setLogoAnimating(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        setLogoAnimating(false);
        shimmerLayout.stopShimmer();
    }

    /**
     * Called when the view previously created by {@link #onCreateView} has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after {@link #onStop()} and before {@link #onDestroy()}.  It is called
     * <em>regardless</em> of whether {@link #onCreateView} returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not hold the detached view tree, and so setLogoAnimating
        // does nothing until a new view is created.
        logoView = null;
        shimmerLayout = null;
    }
}
