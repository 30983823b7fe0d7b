/*
 * Shows one of three paged histories, chosen by the int "type" extra that the start methods set: 1
 * for cash, 0 for hearts, -1 for exchanges. onCreate sets the title, the balance line and the
 * empty message for that type, then asks for the first page. loadMore requests the next page
 * starting from the adapter's last id, and results come back on the main thread to showItems or
 * showError. The adapter's loading flag ties these together: it hides the footer while a request
 * runs and is cleared when a page or an error arrives.
 */
package io.solrizo.video.chat.android.ui.main.more.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.network.request.ListItemsTask;
import io.solrizo.video.chat.android.network.request.LoadModeTask;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.ui.widget.decoration.DividerDecoration;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.TextViewUtils;
import io.grpc.Status;

import java.text.NumberFormat;
import java.util.List;

import io.solrizo.video.chat.android.util.Logger;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class HistoryActivity extends BaseActivity implements PointLogAdapter.LoadMoreListener {
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.list)
  RecyclerView list;
  @BindView(R.id.point)
  TextView pointText;
  @BindView(R.id.progress)
  ProgressBar progress;
  @BindView(R.id.empty_title)
  TextView emptyText;

  private PointLogAdapter adapter;
  private Subscription subscription;
  private int type;

  public static void startCashHistory(Context context) {
    Intent intent = new Intent(context, HistoryActivity.class);
    intent.putExtra("type", 1);
    context.startActivity(intent);
  }

  public static void startHeartHistory(Context context) {
    Intent intent = new Intent(context, HistoryActivity.class);
    intent.putExtra("type", 0);
    context.startActivity(intent);
  }

  public static void startExchangeHistory(Context context) {
    Intent intent = new Intent(context, HistoryActivity.class);
    intent.putExtra("type", -1);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle saved) {
    super.onCreate(saved);

    setContentView(R.layout.history_activity);
    ButterKnife.bind(this);

    Intent intent = getIntent();
    // Without a type extra there is nothing to show, so the screen closes at once; binding has
    // already run, but no request is started.
    if (intent == null || !intent.hasExtra("type")) {
      finish();
      return;
    }

    type = intent.getIntExtra("type", 0);

    setupToolbar(toolbar);
    setTitle(type == 1 ? R.string.cash_history : (type == 0 ?
        R.string.hearts_history : R.string.exchange_history));

    // Type 0 shows the heart balance, while both 1 and -1 show the cash balance; the empty message
    // still tells cash apart from exchange.
    if (type != 1 && type != -1) {
      TextViewUtils.setIcon(pointText, R.drawable.ic_heart_white_24dp);
      // NumberFormat uses the default locale's grouping, so 12345 may show as 12,345.
      pointText.setText(NumberFormat.getInstance().format(
          AppPreferences.getPoint(this)));

      emptyText.setText(R.string.no_heart_history);
    } else {
      TextViewUtils.setIcon(pointText, R.drawable.ic_cash_white_24dp);
      pointText.setText(NumberFormat.getInstance().format(
          AppPreferences.getCash(this)));

      emptyText.setText(type == 1 ? R.string.no_cash_history : R.string.no_exchange_history);
    }

    // With no item animator, footer removal and full refreshes take effect without animation.
    list.setItemAnimator(null);
    list.setLayoutManager(new LinearLayoutManager(this));
    list.addItemDecoration(new DividerDecoration(this, 1, 0.0F, false));

    adapter = new PointLogAdapter(this);
    list.setAdapter(adapter);

    // A fresh adapter is never loading, so this always starts the first load.
    if (!adapter.isLoading()) {
      adapter.setLoading(true);
      loadMore();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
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
  public void loadMore() {
    if (adapter != null) {
      adapter.setLoading(true);

      io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue params =
          new io.solrizo.video.chat.android.protocol.ChatMessages.DurationValue();
      // getLastId returns 0 for an empty list, so the first request carries 0 and each later one
      // carries the last item's time.
      params.durationMs = adapter.getLastId();

      Logger.debug("onLoadMore lastId=%d", params.durationMs);

      // Exchange history comes from ListItemsTask; cash and hearts share LoadModeTask, which is
      // passed the type.
      Observable<List<Object>> observable = type == -1 ? ListItemsTask
          .create(params) : LoadModeTask.create(params, type);
      subscription = observable
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::showItems, this::showError);
    }
  }

  private void showError(Throwable error) {
    Logger.error(error, "Failed to get logs");
    String message = ErrorMessages.getMessage(this, error, this::errorMessage);

    if (adapter != null) {
      // Clearing loading and refreshing brings the footer back when more pages were expected, so
      // the user can retry by tapping it.
      adapter.setLoading(false);
      adapter.notifyDataSetChanged();
    }

    if (progress != null && progress.getVisibility() == View.VISIBLE) {
      progress.setVisibility(View.GONE);
    }

    if (emptyText != null) {
      Snackbar.make(emptyText, message, Snackbar.LENGTH_SHORT).show();
    }
  }

  /**
   * This is the status fallback passed to ErrorMessages; every status gives the same generic text.
   */
  private String errorMessage(Status status) {
    return getString(R.string.error_unknown);
  }

  public void showItems(List<Object> response) {
    if (progress != null && progress.getVisibility() == View.VISIBLE) {
      progress.setVisibility(View.GONE);
    }

    if (adapter != null) {
      adapter.addItems(response);
      if (emptyText != null) {
        emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
      }
    }
  }
}
