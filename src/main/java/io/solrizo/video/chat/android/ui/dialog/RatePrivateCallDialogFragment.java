/*
 * Shows a dialog where the user rates a private call with stars and optional text, and hands the
 * result to a listener. newInstance stores the call id in the arguments and onCreate reads it
 * back. onCreateDialog inflates the layout, binds the views, presets four stars and sets the
 * anonymous box from preferences. Once the dialog is shown the positive button gets a new handler,
 * so a click checks the text length and packs rating, text, call id and anonymous flag into a
 * Login message without closing the dialog. A text watcher keeps a remaining-characters counter in
 * step with the 500-character limit.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Login;
import io.solrizo.video.chat.android.ui.fragment.AlertDialogFragment;
import io.solrizo.video.chat.android.util.AppPreferences;

public class RatePrivateCallDialogFragment extends AlertDialogFragment {

    /**
     * These fields are filled by the binding when onCreateDialog binds the inflated layout, and
     * set to null again on unbind, so they can only be used between those two points.
     */
    @BindView(R.id.rating) RatingBar ratingBar;
    @BindView(R.id.content_input) EditText contentInput;
    @BindView(R.id.anonymous_check) CheckBox anonymousCheckBox;
    @BindView(R.id.content_counter) TextView counterText;
    /**
     * Call being rated; it is copied into the request's account field on submit.
     */
    private String callId;

    private Unbinder unbinder;
    /**
     * Optional; when it is null a valid submit does nothing and the dialog stays open.
     */
    private RatePrivateSubmitListener submitListener;

    public static RatePrivateCallDialogFragment newInstance(String callId) {
        final RatePrivateCallDialogFragment fragment = new RatePrivateCallDialogFragment();
        final Bundle args = new Bundle();
        // The key must match the one onCreate reads; keeping the id in the arguments lets it
        // survive the fragment being recreated.
        args.putString("call.id", callId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder =
            new AlertDialog.Builder(getActivity(), R.style.Theme_App_AlertDialog);
        final View content =
            getActivity().getLayoutInflater().inflate(R.layout.rate_dialog_fragment, null);
        // Binding must come before the watcher and the initial values below touch the views; the
        // Unbinder is kept so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, content);
        contentInput.addTextChangedListener(new RatePrivateCounterWatcher());
        // The rating starts at four stars until the user changes it.
        ratingBar.setRating(4);
        anonymousCheckBox.setChecked(AppPreferences.isAnonymous(getContext()));
        // The positive button gets no listener here, because a builder listener would close the
        // dialog on every click; onShowDialog installs the real one.
        builder.setView(content).setTitle(R.string.rate_this_call).setPositiveButton(R.string.submit, null)
            .setNegativeButton(android.R.string.cancel, null);

        final AlertDialog dialog = builder.create();
        // Buttons exist only once the dialog is shown, so the submit handler is attached from the
        // show listener.
        dialog.setOnShowListener(di -> onShowDialog(dialog, di));
        return dialog;
    }

    private void onShowDialog(AlertDialog dialog, DialogInterface di) {
        // Replacing the button's click listener keeps the dialog open after a click; closing it is
        // left to the submit listener, which receives the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener(view -> onSubmitClick(dialog, view));
    }

    private void onSubmitClick(AlertDialog dialog, View view) {
        // Exactly 500 characters still passes; 501 shows the error and nothing is sent.
        if (contentInput.getText().length() > 500) {
            // Error if there's too much text in the input.
            contentInput.setError(getString(R.string.review_too_long));
        } else {
            // Build the review and pass it to the submit listener.
            final Login request = new Login();
            // The Login message carries the review: remember holds the anonymous flag, password
            // the text, account the call id and platform the rating.
            request.remember = anonymousCheckBox.isChecked();
            request.password = contentInput.getText().toString();
            request.account = this.callId;
            // The cast truncates the rating, so 3.5 stars is sent as 3.
            request.platform = (int) ratingBar.getRating();
            if (submitListener != null) {
                submitListener.onSubmit(dialog, request);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take priority over saved state; with neither, callId stays null.
        if (getArguments() != null) {
            callId = getArguments().getString("call.id");
        } else if (savedInstanceState != null) {
            callId = savedInstanceState.getString("call.id");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; a second unbind on the same binding throws.
        unbinder.unbind();
    }

    public void setSubmitListener(RatePrivateSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public interface RatePrivateSubmitListener {
        void onSubmit(DialogInterface dialog,Login review);
    }

    /**
     * Updates the counter after each edit to show how many of the 500 characters remain.
     */
    private class RatePrivateCounterWatcher implements TextWatcher {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
            if (s != null) {
                // Example: 480 characters gives 20, shown dark gray; 510 gives -10, shown red; 100
                // gives 400, drawn transparent so the counter stays invisible until fewer than 50
                // remain.
                int counter = 500 - s.toString().length();
                // The check covers edits that arrive after unbind has cleared the field.
                if (counterText != null) {
                    counterText.setText(String.valueOf(counter));
                    if (counter < 0) {
                        counterText.setTextColor(Color.RED);
                    } else if (counter < 50) {
                        counterText.setTextColor(Color.DKGRAY);
                    } else {
                        counterText.setTextColor(Color.TRANSPARENT);
                    }
                }
            }
        }
    }
}
