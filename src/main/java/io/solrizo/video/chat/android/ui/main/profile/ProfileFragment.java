/*
 * Shows a user's profile rows on a UserProfileActivity and handles changes to them. The user comes
 * from the host through bindUser, which hands it to the adapter and hides the progress bar. A
 * Realm instance is opened in onStart and closed in onStop, together with any pending async
 * transaction, so the switch handler that writes through it works only between those calls.
 * Changing the mute switch stores or removes a LastSync record for the user, and the score row
 * moves the host's pager to its second page.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.LastSync;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.ui.fragment.PlainFragment;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.realm.Realm;
import io.realm.RealmAsyncTask;

public class ProfileFragment extends PlainFragment implements ProfileItemsAdapter.ProfileItemListener {
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.progress)
    ProgressBar progress;

    private Unbinder unbinder;
    private ProfileAdapter adapter;
    private Realm realm;
    /**
     * Holds the last async transaction started. onStop closes only this one.
     */
    private RealmAsyncTask subscription;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The pending transaction is closed before the Realm it was started from.
        RealmHelper.closeIfOpen(subscription);
        RealmHelper.closeIfOpen(realm);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes a UserProfileActivity host; any other host throws ClassCastException.
        UserProfileActivity activity = (UserProfileActivity) getActivity();

        User user = activity.user;

        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ProfileAdapter(this);
        list.setAdapter(adapter);
        if (user != null) {
            bindUser(user);
        }
    }

    public void bindUser(User user) {
        // Does nothing before the adapter exists; in that case onActivityCreated binds the host's
        // user itself.
        if (adapter != null) {
            adapter.setUser(user);
            if (progress != null) {
                progress.setVisibility(View.GONE);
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
        unbinder.unbind();
    }

    @Override
    public void onItemLongClicked(ProfileSingleLineItemView view, int position) {
    }

    @Override
    public void onItemChanged(ProfileSingleLineItemView.Item item, int position) {
        // Positions are compared with the adapter's row constants, so these branches depend on the
        // adapter's row order.
        if (position == ProfileAdapter.ROW_RANCAM_SCORE) {
            ViewPager pager = ((UserProfileActivity) getActivity()).pager;
            if (pager != null) {
                pager.setCurrentItem(1);
            }
        } else if (position == ProfileAdapter.ROW_MUTE) {
            // The mute row's item must be a SwitchItem, or the cast throws.
            onSwitchItemChanged((ProfileSwitchSingleLineItemView.SwitchItem) item, position);
        }
    }

    @Override
    public void onSwitchItemChanged(ProfileSwitchSingleLineItemView.SwitchItem item, int position) {
        User user = ((UserProfileActivity) getActivity()).user;
        if (user != null) {
            // The id is read here because Realm objects cannot be used on the background thread
            // where the transaction runs.
            long userId = user.getUserId();
            // realm must be open here, which holds only between onStart and onStop.
            subscription = realm.executeTransactionAsync(r -> updateBlockState(item, userId, r));
        }
    }

    // Runs inside the Realm transaction: stores the record when checked, deletes it otherwise.
    private static void updateBlockState(ProfileSwitchSingleLineItemView.SwitchItem item, long userId, Realm r) {
        if (item.checked) {
            r.insertOrUpdate(new LastSync(userId));
        } else {
            LastSync sync = r.where(LastSync.class)
                .equalTo("id", userId)
                .findFirst();
            // An unchecked switch with no stored record leaves the database unchanged.
            if (sync != null) {
                sync.deleteFromRealm();
            }
        }
    }
}
