/*
 * Builds the store screen from AppCatalog.StoreCatalog, with one row per heart package, which
 * starts a billing purchase, and one row per message pack, which SaveProfileTask buys with hearts.
 * A finished billing purchase comes back through PurchaseListener and goes to SavePurchaseTask.
 * Both tasks report on the main thread, and on success showBalance redraws the heart and message
 * counts, which onResume also refreshes. onActivityResult must offer results to the
 * PurchaseManager first, so that the billing flow can finish.
 */
package io.solrizo.video.chat.android.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorix.inapp.v3.Purchase;
import com.renrorix.inapp.v3.PurchaseManager;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.AppCatalog;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.network.request.SavePurchaseTask;
import io.solrizo.video.chat.android.network.request.SaveProfileTask;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.ui.main.more.history.HistoryActivity;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.TextViewUtils;

import java.text.NumberFormat;

import io.grpc.Status;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * The store: heart packages bought through billing and verified by the server (PlayV3Purchase),
 * message packs bought with hearts (PurchaseItem), and the way to the heart and cash histories.
 */
public class StoreActivity extends BaseActivity implements PurchaseManager.PurchaseListener {

    /**
     * Filled by the app component in onCreate, and it must be injected before the PurchaseManager
     * is built from its user id.
     */
    SessionManager dataManager;

    private PurchaseManager purchaseManager;
    private TextView heartsText;
    private TextView messagesText;
    /**
     * Holds only the latest task; onDestroy unsubscribes it so that a late result does not touch a
     * finished screen.
     */
    private Subscription subscription;

    public static void start(Context context) {
        context.startActivity(new Intent(context, StoreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity);
        // Must come before dataManager is read further down in onCreate.
        App.get(this).getAppComponent().inject(this);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.store);
        heartsText = findViewById(R.id.store_hearts);
        messagesText = findViewById(R.id.store_messages);
        purchaseManager = new PurchaseManager(this, this, dataManager.getUserId(), false);

        final LinearLayout heartPackages = findViewById(R.id.heart_packages);
        for (final StoreItem item : AppCatalog.StoreCatalog.heartPackages) {
            final View row = addRow(heartPackages, String.valueOf(item.hearts), item.price);
            final TextView bonus = row.findViewById(R.id.bonus_hearts);
            // A package without bonus hearts shows an empty bonus label rather than "+0".
            bonus.setText(item.bonus == 0 ? "" : "+" + item.bonus);
            row.setOnClickListener(v -> onHeartPackageClick(item));
        }
        final LinearLayout messagePackages = findViewById(R.id.message_packages);
        for (final StoreOffer offer : AppCatalog.StoreCatalog.messagePackages) {
            // Message packs reuse the heart package row: the title is the message count, and the
            // price slot shows offer.code formatted with hearts_format.
            final View row = addRow(messagePackages, getString(R.string.messages_format, offer.count),
                    getString(R.string.hearts_format, offer.code));
            TextViewUtils.setIcon((TextView) row.findViewById(R.id.hearts), R.drawable.ic_mail_outline_white_24dp);
            row.setOnClickListener(v -> onMessagePackClick(offer));
        }
        findViewById(R.id.heart_history).setOnClickListener(v -> HistoryActivity.startHeartHistory(this));
        findViewById(R.id.cash_history).setOnClickListener(v -> HistoryActivity.startCashHistory(this));
    }

    /**
     * Inflates one bottom_sheet_heart_item row, fills in its title and price, and appends it to
     * parent; callers add the click handling.
     */
    private View addRow(LinearLayout parent, String title, String price) {
        final View row = getLayoutInflater().inflate(R.layout.bottom_sheet_heart_item, parent, false);
        ((TextView) row.findViewById(R.id.hearts)).setText(title);
        ((TextView) row.findViewById(R.id.price)).setText(price);
        parent.addView(row);
        return row;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is redrawn every time the screen comes back, including after the history
        // screens or the billing flow.
        showBalance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PurchaseManager returns true for results of its own purchase flow, and only other
        // results fall through to the base activity.
        if (!purchaseManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hearts as last given by the server, message credits as stored (UnreadCount item 1).
     */
    private void showBalance() {
        // NumberFormat.getInstance follows the device locale, so 12500 hearts show as "12,500" in
        // US English.
        heartsText.setText(NumberFormat.getInstance().format(AppPreferences.getPoint(this)));
        messagesText.setText(getString(R.string.messages_format, RealmHelper.getItemCount()));
    }

    private void showMessage(String message) {
        // A null message shows nothing.
        if (message != null) {
            Snackbar.make(heartsText, message, Snackbar.LENGTH_LONG).show();
        }
    }

    private void onHeartPackageClick(StoreItem item) {
        // Taps made before the billing connection is ready are ignored without feedback.
        if (purchaseManager.isReady()) {
            purchaseManager.purchase(item);
        }
    }

    /**
     * The purchase counts once the server has verified it; it answers with the new balances.
     */
    @Override
    public void onPurchaseCompleted(Purchase purchase) {
        // The balance value itself is not used, because showBalance reads the stored figures
        // again. The status mapper answers purchase_not_verified for every gRPC status.
        subscription = SavePurchaseTask.create(this, purchase)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(balance -> showBalance(), error -> {
                    Timber.d(error, "Failed to verify the purchase %s", purchase);
                    showMessage(ErrorMessages.getMessage(this, error, status -> getString(R.string.purchase_not_verified)));
                });
    }

    @Override
    public void onPurchaseFailed(StoreItem item, int responseCode) {
        // The response code comes from PurchaseManager and is only logged.
        Timber.d("purchase of %s failed responseCode=%d", item.sku, responseCode);
        showMessage(getString(R.string.purchase_not_completed));
    }

    private void onMessagePackClick(StoreOffer offer) {
        // Buys the pack by offer.name. On success the balances are redrawn and the pack's count is
        // announced; errors go through getMessagePackError.
        subscription = SaveProfileTask.create(this, offer.name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    showBalance();
                    showMessage(getString(R.string.message_purchased, String.valueOf(offer.count)));
                }, error -> showMessage(ErrorMessages.getMessage(this, error, this::getMessagePackError)));
    }

    /**
     * RESOURCE_EXHAUSTED: not enough hearts for the pack.
     */
    private String getMessagePackError(Status status) {
        if (status.getCode() == Status.Code.RESOURCE_EXHAUSTED) {
            return getString(R.string.not_enough_hearts_for_messages);
        }
        // Every other status code maps to the generic error text.
        return getString(R.string.error_unknown);
    }
}
