/*
 * Lists the signed-in user's call reviews page by page. onCreate sets the adapter's total from the
 * stored user and asks for the first page. onMoreClicked, also the adapter's callback, sends a
 * request built from the user id and the adapter's last timestamp. The reply comes back on the
 * main thread to showReviews, which appends the rows, or to onLoadError. One subscription is held
 * and dropped in onDestroy.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Item;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Status2;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.network.request.ListTask;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class CallReviewsActivity extends BaseActivity implements CallReviewsAdapter.CallReviewListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.empty_title)
    TextView emptyText;

    /**
     * Set by the inject call in onCreate and null before it.
     */
    SessionManager dataStore;

    private CallReviewsAdapter adapter;
    private Subscription subscription;

    /**
     * Also logs a content view event each time the screen is opened this way.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CallReviewsActivity.class);
        context.startActivity(intent);
        Answers.getInstance().logContentView(new ContentViewEvent().putContentType("Reviews"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_reviews_activity);
        ButterKnife.bind(this);
        // Injection must come before the adapter setup below, which reads dataStore.
        App.get(this).getAppComponent().inject(this);

        setupToolbar(toolbar);
        setTitle(R.string.title_reviews);

        // With no item animator, appended pages and the more row change without animation.
        list.setItemAnimator(null);
        list.setLayoutManager( new LinearLayoutManager(this));
        adapter = new CallReviewsAdapter(this);
        // The long value is narrowed to int, so a value above Integer.MAX_VALUE would wrap.
        adapter.setTotalCount((int) dataStore.getUser().getLastLogin());
        list.setAdapter(adapter);

        // The check keeps a second request from starting when a load is already marked as running.
        if (!adapter.isLoadingMore()) {
            adapter.setLoadingMore(true);
            onMoreClicked();
        }
    }

    /**
     * Runs on the main thread. The progress bar is hidden the first time a reply finds it shown,
     * and the empty label follows the size of this reply.
     */
    public void showReviews(List<Item> reviews) {
        if (progress != null && progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.addReviews(reviews);
        }

        if (emptyText != null) {
            emptyText.setVisibility(reviews.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReviewLongPressed(Item item) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved, so a recreated activity builds a new adapter and loads from the first
        // page again.
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // The toolbar's up button closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a reply still in flight from reaching this destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onMoreClicked() {
        if (adapter != null) {
            adapter.setLoadingMore(true);
            Status2 request = new Status2();
            // startTime carries the user id and duration carries the adapter's last timestamp,
            // which is also the value logged below.
            request.startTime = dataStore.getUserId();
            request.duration = adapter.getLastTimestamp();
            Timber.d("onLoadMore lastCreated=%d", request.duration);
            // Each call replaces the stored subscription, so onDestroy only unsubscribes the most
            // recent request.
            subscription = ListTask.create(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showReviews, this::onLoadError);
        }
    }

    /**
     * Failures are logged; the progress bar goes and the more row comes back for another try. The
     * empty label is left unchanged.
     */
    private void onLoadError(Throwable e) {
        Timber.d(e, "Failed to get reviews");
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.setLoadingMore(false);
            adapter.notifyDataSetChanged();
        }
    }
}
