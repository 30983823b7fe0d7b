/*
 * Dialog for adding or viewing a payout method stored as a ChatProto.Profile whose mode picks the
 * payload type: 0 is a Message, 1 is Credentials and 2 is a NamedValue. Without arguments it shows
 * an editable form, where the spinner position sets the mode and OK runs submit, which validates
 * both inputs, serializes the payload and passes the Profile to the PaymentCallback. With a
 * serialized Profile in the arguments, onCreate parses it and the dialog shows the decoded fields
 * read-only, with a delete button that calls into ExchangeActivity. Both paths use
 * onPaymentTypeChanged to reset the fields and set hints and input types.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.protocol.chat.ChatProto;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.ui.adapter.StringAdapter;
import io.solrizo.video.chat.android.ui.exchange.ExchangeActivity;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.RegionResolver;

public class NewPaymentDialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {

    Unbinder unbinder;
    @BindView(R.id.payment_spinner) Spinner paymentSpinner;
    @BindView(R.id.bank_spinner) Spinner bankSpinner;
    @BindView(R.id.input_holder1) TextInputLayout holder_1;
    @BindView(R.id.input_holder2) TextInputLayout holder_2;
    @BindView(R.id.input1) EditText input1;
    @BindView(R.id.input2) EditText input2;

    /**
     * Receives the finished Profile; while it is unset, a valid submit leaves the dialog open and
     * delivers nothing.
     */
    private PaymentCallback listener;
    /**
     * True when RegionResolver reports country code "kr"; only then does the bank spinner get real
     * options and bank mode get an enabled OK button.
     */
    private boolean isKorea;
    private AuthorizedServiceGrpc.AuthorizedServiceStub bankAccount;
    /**
     * Non-null only when an existing payment was passed in and parsed; that switches
     * onCreateDialog to the read-only layout.
     */
    private ChatProto.Profile payment;

    public static NewPaymentDialogFragment newInstance() {
        return new NewPaymentDialogFragment();
    }

    /**
     * Stores the Profile in the arguments as bytes; onCreate parses it back.
     */
    public static NewPaymentDialogFragment newInstance(ChatProto.Profile payment) {
        NewPaymentDialogFragment fragment = new NewPaymentDialogFragment();
        Bundle args = new Bundle();
        args.putByteArray("payment", ChatProto.Profile.toByteArray(payment));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A parse failure is printed and leaves payment null, so the dialog falls back to the
     * new-payment form.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            byte[] bytes = getArguments().getByteArray("payment");
            if (bytes != null) {
                try {
                    payment = ChatProto.Profile.parseFrom(bytes);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because AlertDialog's setView supplies the container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.payment_dialog, null, false);
        unbinder = ButterKnife.bind(this, view);
        int iconRes = R.drawable.ic_payment_white_36dp;

        if (payment == null) {
            // New payment: editable form
            isKorea = RegionResolver.getCountryCode(getContext()).equals("kr");
            paymentSpinner.setOnItemSelectedListener(this);
            paymentSpinner.setAdapter(new StringAdapter(getContext(),
                    getResources().getStringArray(R.array.payment_options)));
            if (isKorea) {
                bankSpinner.setAdapter(new StringAdapter(getContext(),
                        getResources().getStringArray(R.array.bank_options)));
                onPaymentTypeChanged(0);
            } else {
                bankSpinner.setAdapter(new StringAdapter(getContext(),
                        getResources().getStringArray(R.array.bank_not_supported)));
                onPaymentTypeChanged(1);
            }

            // Dialog buttons exist only once the dialog is shown, so the OK handler is attached in
            // the show listener instead of here; setCancelable(false) stops back presses and
            // outside taps from dropping the form.
            AlertDialog dialog = DialogBuilder.create(getContext(), R.drawable.ic_payment_white_36dp)
                    .setView(view)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            dialog.setOnShowListener(this::setupPositiveButton);
            return dialog;
        } else {
            // Existing payment: read-only view with a delete option
            onPaymentTypeChanged(payment.mode);
            paymentSpinner.setVisibility(View.GONE);
            bankSpinner.setVisibility(View.GONE);
            try {
                // Mode selects the payload type; an unknown mode leaves both fields empty but
                // still disables them. Example: mode 0 with sender "X", subject "123" and content
                // "N" shows "(X) 123" and "N".
                switch (payment.mode) {
                    case 0:
                        ChatProto.Message message = ChatProto.Message.parseFrom(payment.payload);
                        input1.setText("(" + message.sender + ") " + message.subject);
                        input2.setText(message.content);
                        iconRes = R.drawable.ic_bank_white_36dp;
                        break;
                    case 1:
                        ChatProto.Credentials credentials = ChatProto.Credentials.parseFrom(payment.payload);
                        input1.setText(credentials.username);
                        input2.setText(credentials.token);
                        iconRes = R.drawable.ic_paypal_white_36dp;
                        break;
                    case 2:
                        ChatProto.NamedValue namedValue = ChatProto.NamedValue.parseFrom(payment.payload);
                        input1.setText(namedValue.name);
                        input2.setText(namedValue.value);
                        iconRes = R.drawable.ic_bitcoin_white_36dp;
                        break;
                }
                input1.setEnabled(false);
                input2.setEnabled(false);
            } catch (Exception e) {
                input1.setText(R.string.parse_failure);
                input2.setText(R.string.parse_failure);
            }

            // Delete removes nothing here; it asks the host activity to confirm the deletion.
            return DialogBuilder.create(getContext(), iconRes)
                    .setView(view)
                    .setNegativeButton(R.string.btn_delete, this::openExchange)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }

    // The positive button validates first, so the dialog only closes on valid input
    private void setupPositiveButton(DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) dialog;
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> submitFromButton(dialog, v));
    }

    /**
     * The clicked view is ignored; submit decides whether the dialog closes.
     */
    private void submitFromButton(DialogInterface di, View v) {
        submit(di);
    }

    /**
     * Casts the host activity, so this only works when the dialog is shown from an
     * ExchangeActivity.
     */
    private void openExchange(DialogInterface dialogInterface, int i) {
        ((ExchangeActivity) getActivity()).confirmDeletePayment(payment);
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Drops the stub reference together with the view bindings.
        bankAccount = null;
        unbinder.unbind();
    }

    public void setListener(PaymentCallback listener) {
        this.listener = listener;
    }

    /**
     * Every spinner selection goes through onPaymentTypeChanged, so switching modes clears
     * whatever was typed.
     */
    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onPaymentTypeChanged(position);
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Clears text and errors and focuses the first field, then configures position 0, 1 or 2; any
     * other position keeps the current hints and input types.
     */
    private void onPaymentTypeChanged(int position) {
        input1.setText(null);
        input2.setText(null);
        holder_1.setErrorEnabled(false);
        holder_2.setErrorEnabled(false);
        holder_1.setError(null);
        holder_2.setError(null);
        input1.requestFocus();

        switch (position) {
            case 0:
                showBankFields();
                break;
            case 1:
                showPaypalFields();
                break;
            case 2:
                showBitcoinFields();
                break;
        }
    }

    private void showBankFields() {
        bankSpinner.setVisibility(View.VISIBLE);
        holder_1.setHint(getString(R.string.bank_account_number));
        holder_2.setHint(getString(R.string.bank_account_name));
        input1.setInputType(InputType.TYPE_CLASS_NUMBER);
        input2.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

        // Bank mode can be submitted only where isKorea holds.
        setPositiveEnabled(isKorea);
    }

    /**
     * Finds the button through getDialog(), so the call has no effect while that returns null, and
     * any failure while finding the button is ignored.
     */
    private void setPositiveEnabled(boolean enabled) {
        try {
            if (getDialog() != null) {
                ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(enabled);
            }
        } catch (Exception ignored) {
        }
    }

    private void showPaypalFields() {
        bankSpinner.setVisibility(View.GONE);
        holder_1.setHint(getString(R.string.email_address));
        holder_2.setHint(getString(R.string.name));
        // Combines the text class with the email variation and no suggestions, so the keyboard is
        // suited to typing an email address.
        input1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input2.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

        setPositiveEnabled(true);
    }

    private void showBitcoinFields() {
        bankSpinner.setVisibility(View.GONE);
        // Mode 2 shares the email check with mode 1 in submit, so its first field must also hold a
        // valid email.
        holder_1.setHint(getString(R.string.email_address));
        holder_2.setHint(getString(R.string.bitcoin_address));
        input1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        setPositiveEnabled(true);
    }

    /**
     * Reads the mode from the spinner position, validates that mode's fields and writes the
     * matching payload before it dismisses and calls back. Each failed check marks its field,
     * focuses it and returns with the dialog still open.
     */
    private void submit(DialogInterface di) {
        // Returns early when the views are already unbound.
        if (paymentSpinner == null) return;
        int mode = paymentSpinner.getSelectedItemPosition();
        ChatProto.Profile profile = new ChatProto.Profile();
        profile.mode = mode;

        switch (mode) {
            case 0:
                String number = input1.getText().toString();
                String name = input2.getText().toString();

                // Bank fields are checked only for emptiness; the number input type limits what
                // can be typed into the first one.
                if (TextUtils.isEmpty(number)) {
                    holder_1.setErrorEnabled(true);
                    holder_1.requestFocus();
                    holder_1.setError(getString(R.string.bank_account_number_empty));
                    return;
                } else {
                    holder_1.setError(null);
                    holder_1.setErrorEnabled(false);
                }

                if (TextUtils.isEmpty(name)) {
                    holder_2.setErrorEnabled(true);
                    holder_2.requestFocus();
                    holder_2.setError(getString(R.string.bank_account_name_empty));
                    return;
                }

                // Number goes into subject, holder name into content and the selected bank label
                // into sender; the read-only view shows them the same way.
                ChatProto.Message message = new ChatProto.Message();
                message.subject = number;
                message.content = name;
                message.sender = bankSpinner.getSelectedItem().toString();
                profile.payload = ChatProto.Message.toByteArray(message);
                break;

            case 1:
            case 2:
                String email = input1.getText().toString();
                if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    holder_1.setErrorEnabled(true);
                    holder_1.setError(getString(R.string.email_address_invalid));
                    holder_1.requestFocus();
                    return;
                } else {
                    holder_1.setError(null);
                    holder_1.setErrorEnabled(false);
                }

                String address = input2.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    holder_2.setErrorEnabled(true);
                    holder_2.requestFocus();
                    holder_2.setError(getString(mode == 1 ? R.string.name_empty : R.string.bitcoin_address_empty));
                    return;
                } else {
                    // Mode 1 stores the email and second field as username and token of
                    // Credentials, and mode 2 stores them as name and value of NamedValue.
                    if (mode == 1) {
                        ChatProto.Credentials credentials = new ChatProto.Credentials();
                        credentials.username = email;
                        credentials.token = address;
                        profile.payload = ChatProto.Credentials.toByteArray(credentials);
                    } else {
                        ChatProto.NamedValue namedValue = new ChatProto.NamedValue();
                        namedValue.name = email;
                        namedValue.value = address;
                        profile.payload = ChatProto.NamedValue.toByteArray(namedValue);
                    }
                }
                break;
        }
        // Mode 0 does not clear the second field's error when it passes, so this removes an error
        // left from an earlier failed attempt.
        holder_2.setError(null);
        holder_2.setErrorEnabled(false);

        // Without a listener nothing is dismissed or delivered, so setListener must be called
        // before the user submits.
        if (listener != null) {
            di.dismiss();
            listener.onPaymentReady(profile);
        }
    }

    /**
     * Implemented by the caller to receive the validated Profile; submit calls it once per
     * successful submit, right after dismissing the dialog.
     */
    public interface PaymentCallback {
        void onPaymentReady(ChatProto.Profile profile);
    }
}
