/*
 * Lists the Medal records stored in the default Realm and deletes a record when its unblock button
 * is tapped. An async query feeds the adapter through an Rx stream. Each delete runs in a
 * background Realm transaction, after which the query's stream emits the changed results and
 * showBlockedUsers puts them into the adapter. The Realm opened in onCreate and the subscription
 * are both released in onDestroy.
 */
package io.solrizo.video.chat.android.ui.main.more.blocked;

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

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Medal;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.ui.widget.decoration.DividerDecoration;
import io.solrizo.video.chat.android.util.DisplayUtils;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class BlockedUsersActivity extends BaseActivity implements BlockedUserAdapter.OnUnblockListener {
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.list)
  RecyclerView list;
  @BindView(R.id.progress)
  ProgressBar progress;
  @BindView(R.id.empty_title)
  TextView emptyText;

  private BlockedUserAdapter adapter;
  private Subscription subscription;
  private Realm realm;

  @Override
  protected void onCreate(Bundle saved) {
    super.onCreate(saved);

    realm = Realm.getDefaultInstance();

    setContentView(R.layout.blocked_users_activity);
    ButterKnife.bind(this);

    setupToolbar(toolbar);
    setTitle(R.string.blocked_users);

    list.setLayoutManager(new LinearLayoutManager(this));
    list.addItemDecoration(new DividerDecoration(this, 1, DisplayUtils.dpToPx(72.0F),
        false));

    adapter = new BlockedUserAdapter(this);
    list.setAdapter(adapter);

    // findAllAsync first emits results that are not yet loaded. The filter drops them, so the
    // progress bar stays until real data arrives, and later emissions follow each change to the
    // Medal records.
    subscription = realm.where(Medal.class)
        .findAllAsync()
        .asObservable()
        .filter((Func1<RealmResults, Boolean>) RealmResults::isLoaded)
        .subscribe((Action1<RealmResults>) this::showBlockedUsers);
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
      // Unsubscribing before closing the Realm means no further results are delivered from a
      // closed instance.
      subscription.unsubscribe();
      subscription = null;
    }

    if (realm != null) {
      realm.close();
      realm = null;
    }
  }

  public void showBlockedUsers(List<Medal> users) {
    if (progress != null && progress.getVisibility() == View.VISIBLE) {
      progress.setVisibility(View.GONE);
    }

    if (adapter != null) {
      adapter.setUsers(users);
      if (emptyText != null) {
        // The empty text shows only when the query yields no records.
        emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
      }
    }
  }

  @Override
  public void onUnblock(Medal user, int index) {
    long rowId = user.getMedalId();
    // The async transaction runs on a background thread with its own Realm r, and Realm objects
    // can't cross threads, so the record is fetched again by id inside the transaction.
    realm.executeTransactionAsync(r -> deleteUser(rowId, user, r));
  }

  private static void deleteUser(long rowId, Medal user, Realm r) {
    Medal u = r.where(Medal.class).equalTo("id", rowId).findFirst();
    // A record that was already deleted, for example by a double tap, yields null and is skipped.
    if (u != null) {
      u.deleteFromRealm();
    }
  }
}
