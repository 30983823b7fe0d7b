/*
 * Shows the reviews of the user held by a UserProfileActivity, loading them page by page. bindUser
 * stores the user id and total and starts the first load; onActivityCreated calls it when the host
 * already has a user, and other callers can reach it because it is public. onMoreClicked requests
 * further pages. Replies come back on the main thread to showReviews or onLoadError, which show
 * the rows, an empty label or an error message. The subscription is dropped in onDestroyView
 * before the views are unbound.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.network.request.ListTask;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Item;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Status2;
import io.solrizo.video.chat.android.ui.fragment.PlainFragment;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.grpc.Status;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class CallReviewsFragment extends PlainFragment implements CallReviewsAdapter.CallReviewListener {
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.empty_title)
    TextView emptyText;

    private Unbinder unbinder;
    private CallReviewsAdapter adapter;
    /**
     * Set by bindUser and sent with every page request. It stays 0 until a user is bound.
     */
    private long userId;
    private Subscription subscription;

    public static CallReviewsFragment newInstance() {
        return new CallReviewsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_reviews_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is a UserProfileActivity; any other host throws
        // ClassCastException.
        UserProfileActivity activity = (UserProfileActivity) getActivity();
        User user = activity.user;

        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CallReviewsAdapter(this);
        list.setAdapter(adapter);
        // When the host has no user yet, nothing loads until bindUser is called.
        if (user != null) {
            bindUser(user);
        }
    }

    public void bindUser(User user) {
        // Before onActivityCreated there is no adapter, so the call does nothing.
        if (adapter != null) {
            userId = user.getUserId();
            adapter.setTotalCount((int) user.getLastLogin());

            // Binding again while a load is running updates the id and total but starts no second
            // request.
            if (! adapter.isLoadingMore()) {
                adapter.setLoadingMore(true);
                onMoreClicked();
            }
        }
    }

    public void showReviews(List<Item> reviews) {
        if (progress != null && progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.addReviews(reviews);
            if (emptyText != null) {
                // The label shows only when the adapter reports zero items after the append.
                emptyText.setVisibility(adapter.getItemCount() == 0? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing before unbind keeps a pending reply from arriving after the views are
        // cleared. The null checks in the callbacks cover views that are already nulled.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        unbinder.unbind();
    }

    @Override
    public void onMoreClicked() {
        if (adapter != null) {
            adapter.setLoadingMore(true);
            Status2 request = new Status2();
            request.startTime = userId;
            request.duration = adapter.getLastTimestamp();
            Timber.d("onLoadMore lastCreated=%d", request.duration);
            subscription = ListTask.create(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showReviews, this::onLoadError);
        }
    }

    @Override
    public void onReviewLongPressed(Item item) {
    }

    private void onLoadError(Throwable error) {
        // With an empty list, the error text replaces the empty label; otherwise the rows stay and
        // a short Snackbar shows the text. If emptyText is already null, neither appears.
        if (progress != null && progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
        // unknownErrorMessage is passed as the fallback that produces text for the error.
        String message = ErrorMessages.getMessage(
            getContext(),
            error,
            this::unknownErrorMessage
        );
        if (emptyText != null) {
            if (adapter != null && adapter.getItemCount() == 0) {
                emptyText.setText(message);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                Snackbar.make(emptyText, message, Snackbar.LENGTH_SHORT)
                        .show();
            }
        }
        if (adapter != null) {
            // Clearing the loading flag lets a later onMoreClicked or bindUser start a request
            // again.
            adapter.setLoadingMore(false);
            adapter.notifyDataSetChanged();
        }
        Timber.d(error, "Failed to get reviews");
    }

    /**
     * The Status argument is ignored, so every error routed here gets the same generic text.
     */
    private String unknownErrorMessage(Status error) {
        return getString(R.string.error_unknown);
    }
}
