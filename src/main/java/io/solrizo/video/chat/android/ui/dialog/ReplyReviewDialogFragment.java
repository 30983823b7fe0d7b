/*
 * Shows a dialog for writing a text reply to a call review and hands it to a listener. It inflates
 * the same layout and uses the same title as the rate dialog, and binds the review item view, the
 * input and the counter. Once the dialog is shown the positive button's handler is replaced, so
 * submitting does not close it. On submit the text is checked against a 350-character limit and,
 * if it fits, sent as a Login message whose password holds the reply and whose account holds the
 * call id. A watcher keeps the remaining-characters counter in step with that limit.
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
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Login;
import io.solrizo.video.chat.android.ui.fragment.AlertDialogFragment;
import io.solrizo.video.chat.android.ui.main.profile.CallReviewItemView;

public class ReplyReviewDialogFragment extends AlertDialogFragment {

    @BindView(R.id.review_item_view) CallReviewItemView reviewItemView;
    @BindView(R.id.content_input) EditText contentInput;
    @BindView(R.id.content_counter) TextView counterText;

    private Unbinder unbinder;
    private ReplySubmitListener submitListener;
    /**
     * The reviewed call, set by newInstance.
     */
    private String callId;

    public static ReplyReviewDialogFragment newInstance(String callId) {
        final ReplyReviewDialogFragment fragment = new ReplyReviewDialogFragment();
        // Unlike the rate dialog, the id is set directly on the field and is not stored in the
        // arguments.
        fragment.callId = callId;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder =
            new AlertDialog.Builder(getActivity(), R.style.Theme_App_AlertDialog);
        final View content =
            getActivity().getLayoutInflater().inflate(R.layout.rate_dialog_fragment, null);
        // Binding comes first so the watcher can be attached to the input; the Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, content);
        contentInput.addTextChangedListener(new ReplyCounterWatcher());
        // No listener is set on the positive button here; the one set in onShowDialog checks the
        // text without closing the dialog.
        builder.setView(content).setTitle(R.string.rate_this_call).setPositiveButton(R.string.submit, null)
            .setNegativeButton(android.R.string.cancel, null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(di -> onShowDialog(dialog, di));
        return dialog;
    }

    private void onShowDialog(AlertDialog dialog, DialogInterface di) {
        // The positive button only exists once the dialog is shown, so its listener is replaced
        // from the show listener; clicks then leave the dialog open, and the submit listener gets
        // the dialog so it can close it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setOnClickListener(view -> onSubmitClick(dialog, view));
    }

    private void onSubmitClick(AlertDialog dialog, View view) {
        // 351 characters or more show the error; exactly 350 is accepted.
        if (contentInput.getText().length() > 350) {
            // Error if there's too much text in the input.
            contentInput.setError(getString(R.string.review_too_long));
        } else {
            // Build the reply and pass it to the submit listener.
            final Login request = new Login();
            // Only password and account are filled; the reply carries no rating or anonymous flag.
            request.password = contentInput.getText().toString();
            request.account = this.callId;
            // Without a listener, a valid submit has no effect.
            if (submitListener != null) {
                submitListener.onSubmit(dialog, request);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void setSubmitListener(ReplySubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public interface ReplySubmitListener {
        void onSubmit(DialogInterface dialog, Login request);
    }

    private class ReplyCounterWatcher implements TextWatcher {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
            if (s != null) {
                // Example: 320 characters leave 30, shown dark gray; 360 leave -10, shown red; 300
                // or fewer leave 50 or more, drawn transparent.
                int counter = 350 - s.toString().length();
                // This guards edits that arrive after unbind has nulled the counter.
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
