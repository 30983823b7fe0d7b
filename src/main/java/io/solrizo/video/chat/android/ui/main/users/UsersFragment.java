/*
 * Shows one home tab, chosen by the position field, as either a three-column grid of users or, on
 * the ranking tab, a single-column ranking list. Two spinners act as filters: gender and region in
 * user mode, sort type and period in ranking mode. Each choice is saved to AppPreferences and
 * triggers a reload. loadUsers cancels the running request, then fetches a ranking batch or one
 * page of users. Pages are stored in Realm and handed to UserAdapter, with
 * PaginationScrollListener asking for later pages. Ranking rows open profiles, calls through
 * CallPermissionHelper, or a help dialog.
 */
package io.solrizo.video.chat.android.ui.main.users;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;
import butterknife.Unbinder;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.model.category.Gender;
import io.solrizo.video.chat.android.data.model.category.HomeTab;
import io.solrizo.video.chat.android.data.model.category.MoneyFlow;
import io.solrizo.video.chat.android.data.model.category.RankPeriod;
import io.solrizo.video.chat.android.data.model.category.Region;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.network.request.FetchTask;
import io.solrizo.video.chat.android.network.request.UserListLoader;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.ui.fragment.PlainFragment;
import io.solrizo.video.chat.android.ui.call.OutgoingCallActivity;
import io.solrizo.video.chat.android.ui.dialog.HelpDialogFragment;
import io.solrizo.video.chat.android.ui.dialog.UserDialogFragment;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.ui.main.profile.UserProfileActivity;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.DisplayUtils;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.PaginationScrollListener;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.grpc.StatusRuntimeException;
import io.grpc.Status;
import io.realm.Realm;

import java.util.List;

import javax.inject.Inject;

import permissions.dispatcher.PermissionRequest;
import timber.log.Timber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class UsersFragment extends PlainFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        MainActivity.ToolbarSpinnerListener,
        RankingAdapter.RankingListener,
        UserAdapter.OnUserActionListener,
        PaginationScrollListener.OnLoadMoreListener {
    /**
     * Tab index from newInstance or onSelected. It is compared with HomeTab.RANKING.ordinal() to
     * pick the mode, and is sent in the rate field of user-list requests.
     */
    private int position;

    @BindView(R.id.ripple_holder)
    View holder;

    @BindView(R.id.gender_spinner)
    Spinner genderSpinner;

    @BindView(R.id.continent_spinner)
    Spinner continentSpinner;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    private UserAdapter userAdapter;
    private RankingAdapter rankingAdapter;
    /**
     * The request currently in flight. Each new load and onDestroyView unsubscribe it, so a
     * superseded request stops delivering results.
     */
    private Subscription loadSubscription;

    /**
     * updateSpinners swaps these between the two spinners: genderSpinner shows Gender or
     * MoneyFlow, and continentSpinner shows Region or RankPeriod.
     */
    private EnumSpinnerAdapter<Gender> genderAdapter;
    private EnumSpinnerAdapter<Region> continentAdapter;
    private EnumSpinnerAdapter<MoneyFlow> sortAdapter;
    private EnumSpinnerAdapter<RankPeriod> rankingSortAdapter;

    private Unbinder unbinder;
    /**
     * Selected spinner indexes, each an ordinal of its enum. genderPosition and continentPosition
     * filter the user list; sortPosition and rankingContinentPosition shape the ranking request.
     * All four are read from and written back to AppPreferences.
     */
    private int genderPosition;
    private int continentPosition;
    private int rankingContinentPosition;
    private int sortPosition;

    private PaginationScrollListener paginationListener;

    @Inject SessionManager session;

    /**
     * The tab index goes into the arguments Bundle so it survives re-creation of the fragment;
     * onCreate reads it back.
     */
    public static UsersFragment newInstance(int position) {
        UsersFragment fragment = new UsersFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key falls back to 3; with no arguments at all the field stays 0.
            position = getArguments().getInt("position", 3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.users_fragment, container, false);
        // The binding is released in onDestroyView, after which the view fields are null; several
        // callbacks below check them for null for that reason.
        unbinder = ButterKnife.bind(this, rootView);

        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_color1,
                R.color.swipe_color2, R.color.swipe_color3, R.color.swipe_color4, R.color.swipe_color5);
        swipeRefreshLayout.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewCompat.setElevation(holder, DisplayUtils.dpToPx(getActivity(), 3.0f));

        // Injection fills session, which is read a few lines below, so it must happen before that
        // check.
        App.get((Context) getActivity()).getAppComponent().inject(this);

        list.setHasFixedSize(true);
        // Span count 1 for the ranking list and 3 for the user grid; showRanking and showUsers
        // correct it when the mode changes later.
        list.setLayoutManager(new GridLayoutManager(getActivity(), isRankingMode() ? 1 : 3));
        // The cast holds because the layout manager was just set to a GridLayoutManager.
        paginationListener = new PaginationScrollListener((GridLayoutManager) list.getLayoutManager(), this);

        userAdapter = new UserAdapter(this);
        rankingAdapter = new RankingAdapter(this);
        // Both adapters live for the whole view lifetime, and the one matching the current mode is
        // attached.
        list.setAdapter(isRankingMode() ? rankingAdapter : userAdapter);

        genderAdapter = new EnumSpinnerAdapter<>(getActivity(), Gender.class);
        continentAdapter = new EnumSpinnerAdapter<>(getActivity(), Region.class);
        sortAdapter = new EnumSpinnerAdapter<>(getActivity(), MoneyFlow.class);
        rankingSortAdapter = new EnumSpinnerAdapter<>(getActivity(), RankPeriod.class);

        // These hold the last saved choices; a negative value is treated below as no choice made
        // yet.
        genderPosition = AppPreferences.getGender(getActivity());
        sortPosition = AppPreferences.getRankingType(getActivity());

        // An anonymous session finishes the activity before any spinner setup or loading.
        if (session.isAnonymous()) {
            getActivity().finish();
            return;
        }

        if (genderPosition < 0) {
            // The default gender filter is the opposite of the user's own: a FEMALE user starts on
            // MALE, and anyone else starts on FEMALE.
            genderPosition = (session.getUser().getGender() == Gender.FEMALE.ordinal()) ? Gender.MALE.ordinal() : Gender.FEMALE.ordinal();
        }
        if (sortPosition < 0) {
            // The default ranking type also follows the user's gender: FEMALE users start on
            // SPEND, and others start on EARN.
            sortPosition = (session.getUser().getGender() == Gender.FEMALE.ordinal()) ? MoneyFlow.SPEND.ordinal() : MoneyFlow.EARN.ordinal();
        }

        rankingContinentPosition = AppPreferences.getRankingPeriod(getActivity());
        continentPosition = AppPreferences.getContinent(getActivity());

        // Setting selections here can fire the spinners' item-selected listeners. onGenderChanged
        // and onContinentChanged ignore an index equal to the stored one, so this does not trigger
        // extra reloads.
        updateSpinners();

        // Tinting the popups is best effort; any exception leaves their default look.
        try {
            int color = getResources().getColor(R.color.primary);
            DrawableCompat.setTint(genderSpinner.getPopupBackground(), color);
            DrawableCompat.setTint(continentSpinner.getPopupBackground(), color);
        } catch (Exception ignore) {
        }

        // First load: page 0 with the refresh indicator.
        loadUsers(true, 0);
    }

    /**
     * Spinner contents depend on the mode, so onSelected calls this again after a tab change.
     */
    private void updateSpinners() {
        if (isRankingMode()) {
            genderSpinner.setAdapter(sortAdapter);
            genderSpinner.setSelection(sortPosition);

            continentSpinner.setAdapter(rankingSortAdapter);
            continentSpinner.setSelection(rankingContinentPosition);
        } else {
            genderSpinner.setAdapter(genderAdapter);
            genderSpinner.setSelection(genderPosition);

            continentSpinner.setAdapter(continentAdapter);
            continentSpinner.setSelection(continentPosition);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request is cancelled before the views are unbound.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        unbinder.unbind();
    }

    @OnItemSelected(R.id.gender_spinner)
    void onGenderChanged(int position) {
        // Returns early when the spinner field is not bound.
        if (genderSpinner == null) {
            return;
        }
        // In ranking mode this spinner holds MoneyFlow, so the index is the ranking type;
        // otherwise it is the gender filter. Reselecting the current index does nothing.
        if (isRankingMode()) {
            if (sortPosition == position) {
                return;
            }
            AppPreferences.setRankingType(getActivity(), position);
            sortPosition = position;
        } else {
            if (genderPosition == position) {
                return;
            }

            AppPreferences.setGender(getActivity(), position);
            genderPosition = position;
        }
        reload();
    }

    @OnItemSelected(R.id.continent_spinner)
    void onContinentChanged(int position) {
        if (continentSpinner == null) {
            return;
        }
        // Same pattern: the index is a RankPeriod in ranking mode and a Region otherwise.
        if (isRankingMode()) {
            if (rankingContinentPosition == position) {
                return;
            }
            AppPreferences.setRankingPeriod(getActivity(), position);
            rankingContinentPosition = position;
        } else {
            if (continentPosition == position) {
                return;
            }

            AppPreferences.setContinent(getActivity(), position);
            continentPosition = position;
        }
        reload();
    }

    public void reload() {
        // Paging restarts before page 0 is requested again with the progress indicator.
        paginationListener.reset();
        loadUsers(true, 0);
    }

    @Override
    public void onUserClick(User user, UserCardView card, int position) {
        // The cast assumes the host is MainActivity. Any failure in this block, the cast included,
        // is swallowed.
        try {
            ((MainActivity) getActivity()).setActive(false);

            UserDialogFragment userDialog = UserDialogFragment.newInstance(user.getUserId());
            // When the dialog reports a status level, the card's weight is updated in place.
            userDialog.setStatusListener(statusLevel -> updateUserRate(user, position, statusLevel));
            userDialog.show(getFragmentManager(), "user_dialog");
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentType("User Card")
                    .putContentId(String.valueOf(user.getUserId())));
        } catch (Exception ignore) {
        }
    }

    private void updateUserRate(User user, int position, int statusLevel) {
        // Only a changed weight triggers a redraw, and only of the item at the position the click
        // came from.
        if (user.getWeight() != statusLevel) {
            user.setWeight(statusLevel);
            try {
                if (userAdapter != null) {
                    userAdapter.notifyItemChanged(position);
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onUserLongClick(User user, UserCardView card, int position) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 0.
        loadUsers(true, 0);
    }

    /**
     * showProgress controls the pull indicator. Page 0 starts a fresh list and also resets paging;
     * higher pages come from onLoadMore.
     */
    private void loadUsers(boolean showProgress, int page) {
        Timber.d("pagination position=%d", position);
        if (paginationListener != null) {
            if (page == 0) {
                paginationListener.reset();
            }
            // The scroll listener is detached while a request runs and re-attached in showUsers,
            // so scrolling cannot ask for another page meanwhile.
            list.removeOnScrollListener(paginationListener);
        }
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing() && showProgress) {
            // Skipped when the indicator already spins or for quiet page loads. Otherwise the
            // change is posted to the view's message queue.
            swipeRefreshLayout.post(this::showRefreshing);
        }
        // An earlier request is cancelled so that its response cannot overwrite the one asked for
        // now.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (isRankingMode()) {
            ChatMessages.ToggleState request = new ChatMessages.ToggleState();
            // kind carries the MoneyFlow index and status the RankPeriod index.
            request.kind = sortPosition;
            request.status = rankingContinentPosition;
            // Ranking results are observed on AndroidSchedulers.mainThread(), and showRanking
            // touches views directly from there.
            loadSubscription = FetchTask.create(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showRanking, this::showRankingError);

        } else {
            ChatMessages.Resolution request = new ChatMessages.Resolution();
            // The user-list request packs its filters into these fields: page into type, gender
            // into height, region into width and tab position into rate.
            request.type = page;
            request.height = genderPosition;
            request.width = continentPosition;
            request.rate = position;
            // Results arrive on the io scheduler; appendUsers does its Realm write there and posts
            // the view work to the list.
            loadSubscription = UserListLoader.create(request)
                    .observeOn(Schedulers.io())
                    .subscribe((users) -> appendUsers(page, users), this::showUsersError);
        }
    }

    private void showRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Binds the batch and switches the list to the single-column white ranking layout if it was
     * showing users. Pull-to-refresh is disabled in this mode, and any running indicator is
     * stopped.
     */
    private void showRanking(ChatMessages.MediaBatch ranking) {
        if (rankingAdapter != null && list != null) {
            rankingAdapter.setRanking(ranking);
            // Attaching an adapter binds all rows, so notifyDataSetChanged is needed only when it
            // is already attached.
            if (list.getAdapter() != rankingAdapter) {
                list.setAdapter(rankingAdapter);
            } else {
                rankingAdapter.notifyDataSetChanged();
            }
            if (((GridLayoutManager) list.getLayoutManager()).getSpanCount() != 1) {
                ((GridLayoutManager) list.getLayoutManager()).setSpanCount(1);
            }
            list.setBackgroundColor(0xffffffff);
            setEmptyState(rankingAdapter.getItemCount() == 0);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private String rankingErrorMessage(Status status) {
        // Every gRPC status maps to the same generic text; this is passed to ErrorMessages as the
        // status-to-text function.
        return getString(R.string.error_unknown);
    }

    private void showRankingError(Throwable error) {
        String errorMessage = ErrorMessages.getMessage(getContext(), error, this::rankingErrorMessage);
        if (swipeRefreshLayout != null) {
            // The message is built now, but the Snackbar is shown from a runnable posted to the
            // swipe layout.
            swipeRefreshLayout.post(() -> showRankingErrorMessage(errorMessage));
        }
        // For a gRPC StatusRuntimeException only its cause is logged, and only when there is one;
        // any other error is logged itself.
        if (error instanceof StatusRuntimeException) {
            Throwable cause = ((StatusRuntimeException) error).getCause();
            if (cause != null) {
                Timber.d(cause, "Failed to fetchUsers");
            }
        } else {
            Timber.d(error, "Failed to fetch users");
        }
    }

    private void showRankingErrorMessage(String message) {
        swipeRefreshLayout.setRefreshing(false);
        Snackbar.make(swipeRefreshLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    private void appendUsers(int page, List<User> users) {
        // copyToRealmOrUpdate inserts or overwrites, so a user already stored is updated rather
        // than added twice.
        RealmHelper.executeTransaction(realm -> addToRealm(users, realm));
        if (userAdapter != null && list != null) {
            // The adapter update and the redraw are both posted to the list's thread.
            list.post(() -> {
                userAdapter.updateUsers(page, users);
                showUsers();
            });
        }
    }

    private static void addToRealm(List<User> users, Realm realm) {
        realm.copyToRealmOrUpdate(users);
    }

    /**
     * Restores user mode: transparent background, three columns, the user adapter, the pagination
     * listener removed in loadUsers, and pull-to-refresh enabled again.
     */
    private void showUsers() {
        if (list == null) {
            return;
        }
        // 0x00000000 is fully transparent, undoing the white background set by showRanking.
        list.setBackgroundColor(0x00000000);
        if (((GridLayoutManager) list.getLayoutManager()).getSpanCount() != 3) {
            ((GridLayoutManager) list.getLayoutManager()).setSpanCount(3);
        }
        if (list.getAdapter() != userAdapter) {
            list.setAdapter(userAdapter);
        } else {
            userAdapter.notifyDataSetChanged();
        }

        if (list != null && paginationListener != null) {
            list.addOnScrollListener(paginationListener);
        }
        if (userAdapter != null) {
            setEmptyState(userAdapter.getItemCount() == 0);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void setEmptyState(boolean isEmpty) {
    }

    private String usersErrorMessage(Status status) {
        return getString(R.string.error_unknown);
    }

    private void showUsersError(Throwable error) {
        // Same handling as showRankingError, except that the posted handler also re-enables
        // pull-to-refresh.
        String errorMessage = ErrorMessages.getMessage(getContext(), error, this::usersErrorMessage);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post(() -> showUsersErrorMessage(errorMessage));
        }
        if (error instanceof StatusRuntimeException) {
            Throwable cause = ((StatusRuntimeException) error).getCause();
            if (cause != null) {
                Timber.d(cause, "Failed to fetchUsers");
            }
        } else {
            Timber.d(error, "Failed to fetch users");
        }
    }

    private void showUsersErrorMessage(String message) {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
        Snackbar.make(swipeRefreshLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMore(int page) {
        // PaginationScrollListener asks for the next page, which loads without the pull indicator.
        Timber.d("onLoadMore page=%d", page);
        loadUsers(false, page);
    }

    @Override
    public void onSelected(int position) {
        // A new tab index is saved as the sort order and the list reloads for it. The spinners are
        // then switched to that mode's adapters and saved selections.
        if (this.position != position) {
            AppPreferences.setSortOrder(getActivity(), position);
            this.position = position;
            reload();

            updateSpinners();
        }
    }

    private boolean isRankingMode() {
        // True only on the ranking tab; every mode-dependent branch in this class goes through
        // this check.
        return position == HomeTab.RANKING.ordinal();
    }

    @Override
    public void onUserItemClick(ChatMessages.Info ranking) {
        // Ranking entries carry ChatMessages.Info, and each action wraps it in a new User before
        // handing it on.
        UserProfileActivity.start(getActivity(), new User(ranking));
    }

    @Override
    public void onCallClick(ChatMessages.Info ranking, boolean videoCall) {
        // videoCall is true for the collect-call button and goes through chatUser; the plain call
        // button goes through callUser.
        if (videoCall) {
            CallPermissionHelper.chatUser(this, new User(ranking));
        } else {
            CallPermissionHelper.callUser(this, new User(ranking));
        }
    }

    @Override
    public void onFaqClick() {
        HelpDialogFragment.newInstance(R.layout.ranking_faq_dialog).show(getFragmentManager(), "help");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to CallPermissionHelper together with this fragment.
        CallPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Package-private so CallPermissionHelper, which is in this package, can reach this method and
     * the ones below.
     */
    void openOutgoingCall(User receiver) {
        OutgoingCallActivity.startCall(getContext(), receiver);
    }

    void openOutgoingVideoCall(User receiver) {
        OutgoingCallActivity.startCollectCall(getContext(), receiver);
    }

    /**
     * Explains the camera and microphone need before continuing: Continue proceeds with the
     * pending request and Not now cancels it. Nothing is shown when the activity is gone or
     * finishing.
     */
    void requestCallPermission(PermissionRequest callback) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            DialogBuilder.create(getContext(), R.drawable.ic_photo_camera_white_36dp, R.drawable.ic_mic_white_36dp)
                    .setMessage(R.string.permission_video_call)
                    .setPositiveButton(R.string.btn_continue, (dialogInterface, i) -> onPermissionGranted(callback, dialogInterface, i))
                    .setNegativeButton(R.string.btn_not_now, (dialogInterface, i) -> onPermissionDenied(callback, dialogInterface, i))
                    .show();
        }
    }

    private static void onPermissionGranted(PermissionRequest callback, DialogInterface dialogInterface, int i) {
        callback.proceed();
    }

    private static void onPermissionDenied(PermissionRequest callback, DialogInterface dialogInterface, int i) {
        callback.cancel();
    }

    void showPermissionNeverAskDialog() {
        // The message joins the video-call explanation and the never-ask text with a single space.
        DialogBuilder.createPermissionDialog(getContext(), R.drawable.ic_photo_camera_white_36dp, R.drawable.ic_mic_white_36dp)
                .setMessage(getString(R.string.permission_video_call) + " " + getString(R.string.permission_video_call_never_show))
                .show();
    }
}
