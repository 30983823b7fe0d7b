/*
 * Shows the user's cash balance and lets them pick a payout amount and a stored payment method,
 * add or delete that method, and request a payout through RxJava calls whose results arrive on the
 * main thread. onCreate fills the cash spinner and starts loadPayments. The load, add and delete
 * results each rebuild the payment spinner and switch between the progress bar, the add prompt,
 * and the spinner with its icon. The progress bar's visibility doubles as a busy flag that the
 * click and long-click handlers check before acting. The cash value cached in AppPreferences is
 * read for the threshold and amount checks and is rewritten from the load and payout responses.
 */
package io.solrizo.video.chat.android.ui.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.network.request.ConfigFetcher;
import io.solrizo.video.chat.android.network.request.ConvertTask;
import io.solrizo.video.chat.android.network.request.LoadDefaultTask;
import io.solrizo.video.chat.android.network.request.ResultMergeObservable;
import io.solrizo.video.chat.android.protocol.chat.ChatProto;
import io.solrizo.video.chat.android.protocol.ChatMessages;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Status2;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.ui.adapter.ObjectArrayAdapter;
import io.solrizo.video.chat.android.ui.adapter.StringAdapter;
import io.solrizo.video.chat.android.ui.dialog.HelpDialogFragment;
import io.solrizo.video.chat.android.ui.dialog.NewPaymentDialogFragment;
import io.solrizo.video.chat.android.ui.dialog.ProgressDialogFragment;
import io.solrizo.video.chat.android.ui.main.more.history.HistoryActivity;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.TextViewUtils;
import io.solrizo.video.chat.android.util.ToastUtils;
import io.grpc.Status;

import java.text.NumberFormat;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * One onItemSelected serves both spinners, and onPaymentReady receives profiles from the
 * new-payment dialog that onPaymentHolderClick opens.
 */
public class ExchangeActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, NewPaymentDialogFragment.PaymentCallback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.cash)
    TextView cashText;

    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.payment_icon)
    ImageView paymentIcon;

    @BindView(R.id.add_payment)
    TextView addPayment;

    @BindView(R.id.currency)
    TextView currencyText;

    @BindView(R.id.payment_spinner)
    Spinner paymentSpinner;

    @BindView(R.id.cash_spinner)
    Spinner cashSpinner;

    @BindView(R.id.request_btn)
    Button requestButton;

    /**
     * Position i of the cash spinner maps to cashOptions[i]. When the spinner holds only the
     * single not-enough-cash entry, position 0 still reads cashOptions[0].
     */
    private int[] cashOptions;
    /**
     * Null until a load or an add returns profiles, and null again after a delete;
     * updatePaymentIcon treats null as nothing to show.
     */
    private PaymentAdapter paymentAdapter;
    /**
     * Holds the latest loadPayments subscription so onDestroy can cancel it; each call to
     * loadPayments overwrites it.
     */
    private Subscription paymentSubscription;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_activity);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setTitle(R.string.title_exchange);

        int cash = AppPreferences.getCash(this);
        // NumberFormat.getInstance uses the default locale's grouping, so 12345 shows as "12,345"
        // under an English locale.
        cashText.setText(NumberFormat.getInstance().format(cash));

        cashOptions = getResources().getIntArray(R.array.cash_options);
        String[] cashStrings = new String[cashOptions.length];
        for (int i=0; i<cashOptions.length; i++) {
            // Each amount goes through the cash_format string; for example, 5000 is formatted as
            // "5,000" and then placed into that format.
            cashStrings[i] = getString(R.string.cash_format,
                    NumberFormat.getInstance().format(cashOptions[i]));
        }
        // This single entry replaces the list of amounts when the balance is below the threshold.
        String[] notEnoughCash = new String[] {getString(R.string.not_enough_cash_to_request)};

        // minimum cash needed before a payout can be requested
        if (AppPreferences.getCash(this) >= 3000) {
            // The payment spinner's listener is attached only in this branch, so below the
            // threshold, picking a payment method never updates its icon.
            paymentSpinner.setOnItemSelectedListener(this);
            StringAdapter cashAdapter = new StringAdapter(this, cashStrings);
            cashSpinner.setAdapter(cashAdapter);
            cashSpinner.setOnItemSelectedListener(this);
            cashSpinner.setSelection(0);

            // Fills the currency preview for the first amount, matching the selection just made.
            updateCurrencyText(0);

        } else {
            cashSpinner.setAdapter(new StringAdapter(this, notEnoughCash));
            cashSpinner.setSelection(0);
        }

        // The load runs in both branches, so the balance is refreshed from the server even below
        // the threshold.
        loadPayments();
    }

    private void loadPayments() {
        // A visible progress bar marks a request in flight, and the click and long-click handlers
        // return early while it shows.
        progress.setVisibility(View.VISIBLE);
        addPayment.setVisibility(View.GONE);
        paymentSpinner.setVisibility(View.GONE);
        paymentIcon.setVisibility(View.GONE);

        paymentSubscription = LoadDefaultTask.create()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPaymentsLoaded, this::onLoadPaymentsError);
    }

    private void onPaymentsLoaded(ChatProto.ProfileList profileList) {
        ChatProto.Profile[] profiles = profileList.profiles;

        // An empty list turns addPayment into an add prompt with a left drawable;
        // onPaymentHolderClick later reads that drawable to tell this prompt apart from the error
        // state.
        if (profiles.length == 0) {
            TextViewUtils.setLeftDrawable(addPayment, R.drawable.ic_add_circle_outline_black_36dp);
            addPayment.setText(R.string.add_payment_method);
            progress.setVisibility(View.GONE);
            addPayment.setVisibility(View.VISIBLE);

        } else {
            // Setting an adapter selects position 0, which reaches updatePaymentIcon through
            // onItemSelected only when the listener was attached in onCreate.
            paymentAdapter = new PaymentAdapter(this, profiles);
            paymentSpinner.setAdapter(paymentAdapter);
            // Resets the currency preview to the first amount.
            updateCurrencyText(0);
            paymentIcon.setVisibility(View.VISIBLE);
            paymentSpinner.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }

        // the response also carries the current cash balance
        AppPreferences.setCash(this, profileList.version);
        cashText.setText(NumberFormat.getInstance().format(profileList.version));
    }

    private void onLoadPaymentsError(Throwable error) {
        Timber.d(error, "Failed to get payments");

        // loadPaymentsErrorMessage is passed as the Status-to-text mapping for this request, and
        // here every status maps to one generic text.
        String errorMessage = ErrorMessages.getMessage(this, error,
                this::loadPaymentsErrorMessage);
        addPayment.setText(errorMessage);
        // With no drawable, a later tap on the holder retries the load instead of opening the
        // new-payment dialog.
        TextViewUtils.clearDrawables(addPayment);

        progress.setVisibility(View.GONE);
        addPayment.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores the status and always returns the same message.
     */
    private String loadPaymentsErrorMessage(Status status) {
        return getString(R.string.failed_to_get_payments_unknown);
    }


    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.exchange, menu);
        return true;
    }

    /**
     * Home finishes the activity, help shows the payout FAQ dialog, and the three history items
     * open HistoryActivity in different modes. Any other item falls through to super.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.help) {
            HelpDialogFragment dialog = HelpDialogFragment.newInstance(R.layout.payout_faq_dialog);
            dialog.show(getSupportFragmentManager(), "help");
            return true;
        }

        if (id == R.id.menu_history) {
            HistoryActivity.startExchangeHistory(this);
            return true;
        }

        if (id == R.id.menu_cash_history) {
            HistoryActivity.startCashHistory(this);
            return true;
        }

        if (id == R.id.menu_heart_history) {
            HistoryActivity.startHeartHistory(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the activity and logs an Answers content view of type "Exchange" on every call.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ExchangeActivity.class);
        context.startActivity(intent);

        ContentViewEvent event = new ContentViewEvent().putContentType("Exchange");
        Answers.getInstance().logContentView(event);
    }

    /**
     * Anything that is not cashSpinner is treated as the payment spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == cashSpinner) {
            updateCurrencyText(position);
        } else {
            updatePaymentIcon(position);
        }
    }

    /**
     * The option is multiplied by 10 into krw. Under Locale.KOREA that number is shown as is;
     * otherwise it is multiplied by 0.0007F. Example: option 5000 gives 50000, then 50000 × 0.0007
     * ≈ 35, which the default NumberFormat (at most three fraction digits) shows as "35". The
     * locale must equal KOREA exactly, language and country both, or the converted path is taken.
     */
    private void updateCurrencyText(int position) {
        int krw = cashOptions[position] * 10;

        if (Locale.getDefault().equals(Locale.KOREA)) {
            currencyText.setText(NumberFormat.getInstance().format(krw));
        } else {
            float rate = 0.0007F;
            float usd = krw * rate;
            currencyText.setText(NumberFormat.getInstance().format(usd));
        }
    }

    /**
     * Returns early when there is no adapter. Otherwise it picks a drawable by the profile's mode
     * 0, 1 or 2; any other mode leaves the previous icon in place.
     */
    private void updatePaymentIcon(int position) {
        if (paymentAdapter == null) {
            return;
        }

        ChatProto.Profile item = paymentAdapter.getItem(position);
        switch (item.mode) {
            case 0:
                paymentIcon.setImageResource(R.drawable.ic_bank_black_24dp);
                break;
            case 1:
                paymentIcon.setImageResource(R.drawable.ic_paypal_black_24dp);
                break;
            case 2:
                paymentIcon.setImageResource(R.drawable.ic_bitcoin_black_24dp);
                break;
        }
    }

    /**
     * Nothing to do when the selection is cleared; the interface requires the method.
     */
    @Override public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returns false, leaving the long press unconsumed, while loading, while the spinner is
     * hidden, or when it is empty. Otherwise it opens NewPaymentDialogFragment for the selected
     * profile, without setting a listener on it.
     */
    @OnLongClick({R.id.payment_spinner, R.id.payment_holder})
    boolean onPaymentHolderLongClick() {
        if (progress.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (paymentSpinner.getVisibility() != View.VISIBLE) {
            return false;
        }

        int count = paymentSpinner.getCount();
        if (count > 0) {
            ChatProto.Profile selected = (ChatProto.Profile) paymentSpinner.getSelectedItem();
            NewPaymentDialogFragment dialog = NewPaymentDialogFragment.newInstance(selected);
            dialog.show(getSupportFragmentManager(), "payment");
            return true;

        } else {
            return false;
        }
    }

    /**
     * Hides the spinner and icon while ConfigFetcher runs with the profile. Success goes to
     * onPaymentDeleted and failure to onDeletePaymentError; this subscription is not kept.
     */
    private void deletePayment(ChatProto.Profile profile) {
        progress.setVisibility(View.VISIBLE);

        paymentSpinner.setVisibility(View.GONE);
        paymentIcon.setVisibility(View.GONE);

        ConfigFetcher.create(profile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPaymentDeleted, this::onDeletePaymentError);
    }

    /**
     * The empty response carries nothing; the add prompt is shown and the adapter is cleared.
     */
    private void onPaymentDeleted(ChatMessages.EmptyRequest response) {
        // With the field null, updatePaymentIcon returns early. The empty replacement adapter
        // makes getCount zero, so onRequestClick shows payment_not_set and the long-click handler
        // returns false.
        paymentAdapter = null;
        // An empty list, as a null adapter would leave the spinner's count as it was.
        paymentSpinner.setAdapter(new PaymentAdapter(this, new ChatProto.Profile[0]));
        progress.setVisibility(View.GONE);
        addPayment.setVisibility(View.VISIBLE);
    }

    private void onDeletePaymentError(Throwable error) {
        // Undoes the hiding done in deletePayment before reporting the error.
        paymentSpinner.setVisibility(View.VISIBLE);
        paymentIcon.setVisibility(View.VISIBLE);

        progress.setVisibility(View.GONE);

        String errorMessage = ErrorMessages.getMessage(this, error,
                this::deletePaymentErrorMessage);

        // The Snackbar is anchored on requestButton and is skipped when that field is null.
        if (requestButton != null) {
            Snackbar snackbar = Snackbar.make(requestButton, errorMessage,
                    Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    private String deletePaymentErrorMessage(Status status) {
        return getString(R.string.error_unknown);
    }

    /**
     * Once the activity is finishing, returns without showing a dialog. Deletion starts only from
     * the positive button; cancel just closes the dialog.
     */
    public void confirmDeletePayment(ChatProto.Profile profile) {
        if (isFinishing()) {
            return;
        }

        DialogBuilder.create(this)
                .setMessage(R.string.delete_this_payment)
                .setPositiveButton(R.string.btn_delete, (dialog, which) -> onDeleteConfirmed(profile, dialog, which))
                .setNeutralButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Only the profile is used; dialog and which are ignored.
     */
    private void onDeleteConfirmed(ChatProto.Profile profile, DialogInterface dialog, int which) {
        deletePayment(profile);
    }

    @OnClick(R.id.payment_holder)
    void onPaymentHolderClick() {
        // Nothing happens while loading, or when addPayment is hidden, for example while the
        // spinner shows methods.
        if (progress.getVisibility() == View.VISIBLE) {
            return;
        }

        if (addPayment.getVisibility() == View.VISIBLE) {
            TextView label = addPayment;

            // Index 0 of getCompoundDrawables is the left drawable. It is null after
            // onLoadPaymentsError, so the tap retries the load. It is set by the empty-list path,
            // so the tap opens the add dialog.
            Drawable icon = label.getCompoundDrawables()[0];
            if (icon == null) {
                loadPayments();

            } else {
                // popup dialog
                if (AppPreferences.getCash(this) >= 3000) {
                    // The activity registers itself so that onPaymentReady receives the entered
                    // profile; below 3000 cached cash, a toast is shown instead.
                    NewPaymentDialogFragment dialog = NewPaymentDialogFragment.newInstance();
                    dialog.setListener(this);
                    dialog.show(getSupportFragmentManager(), "payment");
                } else {
                    ToastUtils.showMessage(addPayment, R.string.not_enough_cash_to_exchange);
                }
            }
            return;
        }
    }

    /**
     * Cancels a pending load so its callbacks do not run against a destroyed activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();

        if (paymentSubscription != null && !paymentSubscription.isUnsubscribed()) {
            paymentSubscription.unsubscribe();
            paymentSubscription = null;
        }
    }

    /**
     * Hides the add prompt and submits the profile through ResultMergeObservable; the success
     * value is the profile as the server returned it.
     */
    @Override
    public void onPaymentReady(ChatProto.Profile profile) {
        Timber.d("onNewPayment=%s", profile);

        progress.setVisibility(View.VISIBLE);
        addPayment.setVisibility(View.GONE);

        ResultMergeObservable.create(profile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onNewPaymentAdded(profile, result), this::onNewPaymentError);
    }

    /**
     * Replaces the spinner contents with the single returned profile, so earlier entries are no
     * longer listed. The analytics event uses the mode of the submitted profile.
     */
    private void onNewPaymentAdded(ChatProto.Profile newProfile, ChatProto.Profile result) {
        if (paymentSpinner != null && paymentIcon != null && progress != null) {
            paymentAdapter = new PaymentAdapter(this, new ChatProto.Profile[] {result});
            paymentSpinner.setAdapter(paymentAdapter);
            updateCurrencyText(0);
            paymentIcon.setVisibility(View.VISIBLE);
            paymentSpinner.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }

        CustomEvent event = new CustomEvent("New Payment")
                .putCustomAttribute("Method", paymentTypeName(newProfile.mode));
        Answers.getInstance().logCustom(event);
    }

    /**
     * Returns without a message when the views are null; otherwise it shows a long Snackbar and
     * brings the add prompt back.
     */
    private void onNewPaymentError(Throwable error) {
        Timber.d(error, "Failed to add a new payment method");

        if (addPayment == null || progress == null) {
            return;
        }

        String errorMessage = ErrorMessages.getMessage(this, error,
                this::newPaymentErrorMessage);
        Snackbar.make(requestButton, errorMessage, Snackbar.LENGTH_LONG).show();

        addPayment.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    /**
     * ALREADY_EXISTS gets a duplicate-method text; every other code gets the generic error.
     */
    private String newPaymentErrorMessage(Status status) {
        if (status.getCode() == Status.Code.ALREADY_EXISTS) {
            return getString(R.string.payment_option_already_exists);
        } else {
            return getString(R.string.error_unknown);
        }
    }

    /**
     * Checks run in order: amount, then a payment method, then the cached cash, before any request
     * is made. Example: amount 5000 with cached cash 4000 shows not_enough_cash_to_request and
     * sends nothing. The server can still refuse with RESOURCE_EXHAUSTED, which payoutErrorMessage
     * maps to the same text.
     */
    @OnClick(R.id.request_btn)
    void onRequestClick() {
        int position = cashSpinner.getSelectedItemPosition();
        int value = cashOptions[position];

        int paymentCount = paymentSpinner.getCount();
        if (paymentCount == 0) {
            Snackbar.make(requestButton, R.string.payment_not_set,
                    Snackbar.LENGTH_SHORT).show();
            return;
        }

        int cash = AppPreferences.getCash(this);
        if (cash < value) {
            Snackbar.make(requestButton, R.string.not_enough_cash_to_request,
                    Snackbar.LENGTH_SHORT).show();
            return;
        }

        ChatProto.Profile profile = (ChatProto.Profile) paymentSpinner.getSelectedItem();
        String progressText = getString(R.string.requesting);
        ProgressDialogFragment progressDialog = ProgressDialogFragment
                .showProgressWithMessage(getSupportFragmentManager(), progressText);

        // The Counter carries the profile's userId in timestamp and the chosen amount in code.
        ChatProto.Counter counter = new ChatProto.Counter();
        counter.timestamp = profile.userId;
        counter.code = value;

        ConvertTask.create(counter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> onPayoutRequested(value, progressDialog, profile, counter, status),
                        error -> onPayoutRequestError(progressDialog, error));
    }

    /**
     * The returned status.code is saved and shown as the new balance. The progress dialog is
     * dismissed whether or not the views still exist, and analytics logs the method name and
     * amount.
     */
    private void onPayoutRequested(int value, ProgressDialogFragment progressDialog,
                                   ChatProto.Profile profile,
                                   ChatProto.Counter counter, Status2 status) {
        // update cash balance
        AppPreferences.setCash(this, status.code);

        if (cashText != null && requestButton != null) {
            cashText.setText(NumberFormat.getInstance().format(status.code));

            String msg = getString(R.string.payout_request, String.valueOf(value));
            Snackbar.make(requestButton, msg, Snackbar.LENGTH_SHORT).show();
        }
        DialogBuilder.dismiss(progressDialog);

        CustomEvent event = new CustomEvent("Payout Request")
                .putCustomAttribute("Method", paymentTypeName(profile.mode))
                .putCustomAttribute("Cash", counter.code);
        Answers.getInstance().logCustom(event);
    }

    /**
     * Dismisses the progress dialog on failure too; the Snackbar is shown only when requestButton
     * is non-null.
     */
    private void onPayoutRequestError(ProgressDialogFragment progressDialog, Throwable error) {
        Timber.d(error, "Failed to request payout");

        String errorMessage = ErrorMessages.getMessage(this, error,
                this::payoutErrorMessage);
        if (requestButton != null) {
            Snackbar.make(requestButton, errorMessage, Snackbar.LENGTH_SHORT).show();
        }

        DialogBuilder.dismiss(progressDialog);
    }

    /**
     * RESOURCE_EXHAUSTED maps to the not-enough-cash text and NOT_FOUND to payment_not_set;
     * anything else maps to the generic error.
     */
    private String payoutErrorMessage(Status status) {
        if (status.getCode() == Status.Code.RESOURCE_EXHAUSTED) {
            return getString(R.string.not_enough_cash_to_request);

        } else if (status.getCode() == Status.Code.NOT_FOUND) {
            return getString(R.string.payment_not_set);
        } else {
            return getString(R.string.error_unknown);
        }
    }

    /**
     * Level 1 gives verified, 0 gives in review, and -2, -3 and -4 give specific rejection texts.
     * Any other value, -1 included, gives unknown.
     */
    public static String verificationStatusText(Context context, int v) {
        switch (v) {
            case 1:
                return context.getString(R.string.verified);
            case 0:
                return context.getString(R.string.in_review);
            case -2:
                return context.getString(R.string.name_not_match);
            case -3:
                return context.getString(R.string.invalid_information);
            case -4:
                return context.getString(R.string.invalid_attachment);
            default:
                return context.getString(R.string.unknown);
        }
    }

    /**
     * Gives fixed English names for analytics attributes; modes outside 0–2 yield "Unknown".
     */
    public static String paymentTypeName(int paymentType) {
        switch (paymentType) {
            case 0:
                return "Bank Account";
            case 1:
                return "Paypal";
            case 2:
                return "Bitcoin";
        }
        return "Unknown";
    }

    private class PaymentAdapter extends ObjectArrayAdapter<ChatProto.Profile> {

        public PaymentAdapter(Context context,
                              ChatProto.Profile[] objects) {
            super(context, objects);
        }

        /**
         * Builds "(status) " and then mode-specific details. For example, level 0 and mode 2 with
         * name "a" and value "b" gives "(<in_review text>) a - b". Mode 0 adds details only when
         * level is not 1, so a verified entry of that mode shows just its status. An unknown mode
         * also shows only the status.
         */
        @Override
        public void bindView(ChatProto.Profile value, int position, View view) {
            TextView textView = ButterKnife.findById(view, android.R.id.text1);
            StringBuilder str = new StringBuilder();

            str.append('(').append(verificationStatusText(getContext(), value.level)).append(") ");

            // Any exception, such as from a malformed payload, replaces the whole label with the
            // parse_failure text rather than leaving partial text.
            try {
                switch (value.mode) {
                    case 0: {
                        ChatProto.Message message = ChatProto.Message.parseFrom(value.payload);

                        if (value.level != 1) {
                            str.append(message.sender).append(" - ").append(message.content);
                        }
                    }
                    break;
                    case 1: {
                        ChatProto.Credentials credentials = ChatProto.Credentials.parseFrom(value.payload);
                        str.append(credentials.username).append(" - ").append(credentials.token);
                    }
                    break;
                    case 2: {
                        ChatProto.NamedValue namedValue = ChatProto.NamedValue.parseFrom(value.payload);
                        str.append(namedValue.name).append(" - ").append(namedValue.value);
                    }
                    break;
                    default:
                        break;
                }

                textView.setText(str.toString());
            } catch (Exception ignore) {
                textView.setText(R.string.parse_failure);
            }
        }
    }
}
