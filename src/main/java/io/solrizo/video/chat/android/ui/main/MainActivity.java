package io.solrizo.video.chat.android.ui.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.model.category.ChatCategory;
import io.solrizo.video.chat.android.data.model.category.HomeTab;
import io.solrizo.video.chat.android.data.model.category.UserStatus;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Notification2;
import io.solrizo.video.chat.android.service.message.ChatCleaner;
import io.solrizo.video.chat.android.service.message.ClearUnreadTask;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.ui.exchange.ExchangeActivity;
import io.solrizo.video.chat.android.ui.main.chat.ChatsFragment;
import io.solrizo.video.chat.android.ui.main.more.MoreFragment;
import io.solrizo.video.chat.android.ui.main.more.settings.SettingsActivity;
import io.solrizo.video.chat.android.ui.main.notification.NotificationsActivity;
import io.solrizo.video.chat.android.ui.main.rancam.RancamIntroFragment;
import io.solrizo.video.chat.android.ui.main.users.EnumSpinnerAdapter;
import io.solrizo.video.chat.android.ui.main.users.UsersFragment;
import io.solrizo.video.chat.android.ui.store.StoreActivity;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.ColorUtils;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.DisplayUtils;
import io.solrizo.video.chat.android.util.ImageLoader;
import io.solrizo.video.chat.android.util.TabLayoutUtils;
import io.solrizo.video.chat.android.util.TextViewUtils;
import io.solrizo.video.chat.android.util.ToastUtils;
import io.realm.RealmResults;
import io.realm.Realm;
import io.realm.RealmResults;

import java.text.NumberFormat;

import rx.functions.Func1;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    public interface ToolbarSpinnerListener {
        void onSelected(int index);
    }

    /**
     * Pages in order: 0 intro, 1 users, 2 chats, 3 more. pageFragments is sized by getCount, so 4
     * slots, and slots 0 and 3 stay null.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        private final ToolbarSpinnerListener[] pageFragments = new ToolbarSpinnerListener[getCount()];
        private RancamIntroFragment introFragment;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The intro fragment is cached so onPageSelected can reach the same instance
                    // later.
                    if (introFragment == null)
                        introFragment = RancamIntroFragment.newInstance();
                    return introFragment;

                case 1:
                    // Each new users or chats fragment replaces its slot, so spinner changes reach
                    // the latest instance.
                    UsersFragment users = UsersFragment.newInstance(usersSpinnerPosition);
                    pageFragments[position] = users;
                    return users;

                case 2:
                    ChatsFragment chats = ChatsFragment.newInstance(chatsSpinnerPosition);
                    pageFragments[position] = chats;
                    return chats;

                default:
                    return MoreFragment.newInstance();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.app_name);
                case 1:
                    return getString(R.string.title_users);
                case 2:
                    return getString(R.string.title_chats);
                default:
                    return getString(R.string.title_more);
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    private int usersSpinnerPosition;
    private int chatsSpinnerPosition;
    MainPagerAdapter pagerAdapter;
    private EnumSpinnerAdapter<HomeTab> usersAdapter;
    private EnumSpinnerAdapter<ChatCategory> contactsAdapter;
    private TextView messagesBadgeText;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cash)
    TextView cashText;
    @BindView(R.id.hearts)
    TextView heartsText;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.toolbar_spinner)
    Spinner spinner;
    @BindView(R.id.appbar)
    AppBarLayout appBar;
    SessionManager dataManager;
    protected Realm realm;
    /**
     * This is 2 dp converted to pixels, applied on every page except the users page.
     */
    private float appBarElevation;
    /**
     * Stays true after the first pause so hearts and cash are read again on each resume.
     */
    private boolean wasPaused;
    private Subscription unreadCountSubscription, notificationsSubscription;
    private int notificationIcon = R.drawable.ic_notifications_white_24dp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Visibility is set before injection and cleared in onDestroy.
        App.get(this).setVisible(true);
        App.get(this)
                .getAppComponent()
                .inject(this);

        Timber.d("onCreate");
        setContentView(R.layout.main_activity);
        // The Realm instance opened here is closed in onDestroy and backs both subscriptions
        // started in onStart.
        realm = Realm.getDefaultInstance();
        appBarElevation = DisplayUtils.dpToPx(this, 2);

        ButterKnife.bind(this);
        setupToolbar(toolbar);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
        // A limit of 3 keeps all four pages alive, so cached fragments and the spinner listeners
        // stay valid.
        pager.setOffscreenPageLimit(3);

        TabLayoutUtils.setTabCustomizer(tabLayout, ImageLoader.createTabCustomizer(this));
        // Tabs are added in page order: users icon, message badge tab, more icon.
        TabLayoutUtils.setTabIcon(tabLayout, R.drawable.ic_people);

        messagesBadgeText = TabLayoutUtils.addCustomTab(tabLayout, R.layout.tab_message);
        messagesBadgeText.setTextColor(
                ColorUtils.darkenColor(ResourcesCompat.getColor(getResources(), R.color.accent, getTheme())));

        //  more tab icon
        TabLayoutUtils.setTabIcon(tabLayout, R.drawable.ic_more);
        TabLayoutUtils.setupWithPager(tabLayout, pager);

        // The "chat" extra opens the chats page directly and takes precedence over the saved tab.
        if (getIntent() != null && getIntent().getBooleanExtra("chat", false)) {
            pager.setCurrentItem(2, false);
            TabLayout.Tab tabAt = tabLayout.getTabAt(2);
            if (tabAt != null) tabAt.select();

        } else {
            final int lastTab = AppPreferences.getLastTab(this);
            // Tab 0 is already the default, and stored values out of range are ignored.
            if (lastTab > 0 && lastTab < pagerAdapter.getCount()) {
                pager.setCurrentItem(lastTab, false);
                final TabLayout.Tab tabAt = tabLayout.getTabAt(lastTab);
                if (tabAt != null) tabAt.select();
            }
        }

        // The saved spinner positions must be set before onPageSelected, which applies them to the
        // spinner.
        usersSpinnerPosition = AppPreferences.getSortOrder(this);
        chatsSpinnerPosition = AppPreferences.getChatMode(this);

        usersAdapter = new EnumSpinnerAdapter<>(this, HomeTab.class);
        contactsAdapter = new EnumSpinnerAdapter<>(this, ChatCategory.class);

        // The pager sends no selection event for the first page, so the setup is run by hand here.
        onPageSelected(tabLayout.getSelectedTabPosition());
        updateHeartsAndCash();
        if (!dataManager.isAnonymous() && UserStatus.isAway(dataManager.getUser().getWeight()))
            ToastUtils.makeSnackbar(tabLayout, R.string.rejecting_calls, 0, R.string.btn_change, v -> openSettings(v)).show();
    }

    private void openSettings(View v) {
        SettingsActivity.start(this);
    }

    public void setActive(boolean active) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The chats page has its own menu; onPageSelected invalidates the menu so this runs again
        // on every page change.
        if (pager != null && pager.getCurrentItem() == 2) {
            getMenuInflater().inflate(R.menu.chats, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem menuItem = menu.findItem(R.id.notification);
        if (menuItem != null) {
            menuItem.setIcon(notificationIcon);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        if (id == R.id.notification){
            NotificationsActivity.start2(this);
            return true;
        } else if (id == R.id.read_all) {
            confirmReadAllChats();
            return true;
        } else if(id == R.id.delete_all) {
            confirmDeleteAllChats();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Timber.d("onStart");
        // This counts the "unread" total over chats with status 1 and updates the badge on the
        // main thread.
        unreadCountSubscription = realm.where(Chat.class)
                .equalTo("status", Integer.valueOf(1))
                .findAllAsync()
                .asObservable()
                .filter((Func1<RealmResults, Boolean>) RealmResults::isLoaded)
                .map(MainActivity::getUnreadCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showUnreadCount, MainActivity::logUnreadError);

        // This counts notifications with state 0 that are not "deleted"; the icon changes once the
        // count is above zero.
        notificationsSubscription = realm.where(Notification2.class)
                .isNull("deleted").equalTo("state", Integer.valueOf(0))
                .findAllAsync()
                .asObservable()
                .filter((Func1<RealmResults, Boolean>) RealmResults::isLoaded)
                .map(MainActivity::countItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateNotificationIcon);
    }

    private static Integer getUnreadCount(RealmResults chats) {
        return chats.sum("unread").intValue();
    }

    private void showUnreadCount(Integer unread) {
        if (messagesBadgeText != null)
            ImageLoader.setCountText(messagesBadgeText, unread);
    }

    private static void logUnreadError(Throwable e) {
        Timber.d(e, "Failed to update unreadMessagesSubscription");
    }

    private static Integer countItems(Object items) {
        return ((RealmResults) items).size();
    }

    private void updateNotificationIcon(Integer unread) {
        // The icon is only stored here; invalidateOptionsMenu makes onPrepareOptionsMenu apply it.
        if (unread > 0) notificationIcon = R.drawable.ic_new_notification;
        else notificationIcon = R.drawable.ic_notifications_white_24dp;
        invalidateOptionsMenu();
        Timber.d("Notification unread=%d", unread);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActive(true);
        if (wasPaused) updateHeartsAndCash();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The saved tab is restored by onCreate on the next launch.
        if (pager != null) AppPreferences.setLastTab(this, pager.getCurrentItem());
        setActive(false);
        wasPaused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.d("onStop");
        // Both subscriptions are dropped and nulled here so onStart can create them again without
        // leaking.
        if (unreadCountSubscription != null) {
            unreadCountSubscription.unsubscribe();
            unreadCountSubscription = null;
        }

        if (notificationsSubscription != null) {
            notificationsSubscription.unsubscribe();
            notificationsSubscription = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.get(this).setVisible(false);
        Timber.d("onDestory");
        if (realm != null) {
            // Failures on close are swallowed so destruction always finishes.
            try {
                realm.close();
            } catch (Exception e) {
                // Empty
            }
        }
    }

    private void updateHeartsAndCash() {
        if (heartsText == null || cashText == null) return;
            final int points = AppPreferences.getPoint(this);
            final int cash = AppPreferences.getCash(this);
            // With both hearts and cash, both use compact 14sp text with small icons; with one
            // alone, it uses larger 16sp text and a 24dp icon; with neither, both are hidden.
            if (points > 0 && cash > 0) {
                // hearts
                heartsText.setVisibility(View.VISIBLE);
                heartsText.setText(NumberFormat.getInstance().format(points));
                heartsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                heartsText.setCompoundDrawablePadding(DisplayUtils.dpToPx(2));
                TextViewUtils.setCompact(heartsText);
                TextViewUtils.setLeftDrawable(heartsText,
                        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_heart_white_18dp, getTheme()));
                // cash
                cashText.setVisibility(View.VISIBLE);
                cashText.setText(NumberFormat.getInstance().format(cash));
                cashText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                cashText.setCompoundDrawablePadding(DisplayUtils.dpToPx(2));
                TextViewUtils.setCompact(cashText);
                TextViewUtils.setLeftDrawable(cashText,
                        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cash_white_18dp, getTheme()));

            } else if (points > 0) {
                // Hearts only
                heartsText.setVisibility(View.VISIBLE);
                heartsText.setText(NumberFormat.getInstance().format(points));
                heartsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                heartsText.setCompoundDrawablePadding(DisplayUtils.dpToPx(4));
                TextViewUtils.setRegular(heartsText);
                TextViewUtils.setLeftDrawable(heartsText,
                        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_heart_white_24dp, getTheme()));
                cashText.setVisibility(View.GONE);

            } else if (cash > 0) {
                // cash only
                cashText.setVisibility(View.VISIBLE);
                cashText.setText(NumberFormat.getInstance().format(cash));
                cashText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                cashText.setCompoundDrawablePadding(DisplayUtils.dpToPx(6));
                TextViewUtils.setRegular(cashText);
                TextViewUtils.setLeftDrawable(cashText,
                        ResourcesCompat.getDrawable(getResources(), R.drawable.ic_cash_white_24dp, getTheme()));
                heartsText.setVisibility(View.GONE);

            } else {
                heartsText.setVisibility(View.GONE);
                cashText.setVisibility(View.GONE);
            }
    }

    @OnClick
    void onHeartClick() {
        StoreActivity.start(this);
    }

    @OnClick
    void onCashClick() {
        ExchangeActivity.start(this);
    }

    private void setAppBarElevated(boolean elevated) {
        if (elevated)
            ViewCompat.setElevation(appBar, appBarElevation);
        else
            ViewCompat.setElevation(appBar, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        supportInvalidateOptionsMenu();
        switch (position) {
            case 0:
                setAppBarElevated(true);
                setTitle(R.string.app_name);
                ((RancamIntroFragment) pagerAdapter.getItem(0)).setAvatarSlideshow(true);
                break;

            case 1:
                setAppBarElevated(false);
                setTitle("");
                break;

            case 2:
                setAppBarElevated(true);
                setTitle("");
                break;

            case 3:
                setAppBarElevated(true);
                setTitle(R.string.title_more);
                break;
        }

        // The avatar slideshow runs only while the intro page is selected.
        if (pagerAdapter != null && pagerAdapter.introFragment != null)
            pagerAdapter.introFragment.setAvatarSlideshow(position==0);

        setupSpinner(position);
    }

    private void setupSpinner(int position) {
        if (position == 1) {
            spinner.setAdapter(usersAdapter);
            // Setting the selection can fire onToolbarSpinnerChanged, which writes the same index
            // back.
            spinner.setSelection(usersSpinnerPosition);
            spinner.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            spinner.setAdapter(contactsAdapter);
            spinner.setSelection(chatsSpinnerPosition);
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
        }
    }

    @OnItemSelected
    void onToolbarSpinnerChanged(int index) {
        final int pageIndex = pager.getCurrentItem();
        switch (pageIndex) {
            case 1:
                usersSpinnerPosition = index;
                break;
            case 2:
                chatsSpinnerPosition = index;
                break;
        }
        // Pages without a listener slot, such as intro and more, ignore spinner changes.
        if (pagerAdapter != null && pagerAdapter.pageFragments[pageIndex] != null)
            pagerAdapter.pageFragments[pageIndex].onSelected(index);
    }

    private void confirmDeleteAllChats() {
        // Anonymous users cannot delete chats.
        if (dataManager == null || dataManager.isAnonymous() || isFinishing()) return;
        DialogBuilder.create(this)
                .setTitle(R.string.delete_all_chats)
                .setMessage(R.string.alert_delete_all_chats)
                .setPositiveButton(R.string.btn_delete, (v, p) -> onDeleteAllConfirmed(v, p))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onDeleteAllConfirmed(DialogInterface dialog, int which) {
        // Notification id 1 is cancelled so it no longer points at chats that are gone.
        NotificationManagerCompat.from(this).cancel(1);
        // Starred chats are left out and are kept.
        final RealmResults<Chat> chats = realm.where(Chat.class)
                .equalTo("status", Integer.valueOf(1))
                .equalTo("starred", false)
                .findAll();
        if (chats.size() > 0) {
            // The status change runs inside a Realm transaction; ChatCleaner is started only when
            // something was marked.
            realm.executeTransaction(t -> deleteChats(chats, t));
            ChatCleaner.start(MainActivity.this);
            Timber.d("Deleted all chats");
        }
        Answers.getInstance().logCustom(new CustomEvent("Delete All Chats"));
    }

    // Marks the chats as removed; ChatCleaner purges them afterwards.
    private static void deleteChats(RealmResults<Chat> chats, final Realm t) {
        for (Chat c : chats)
            c.setStatus(-1);
    }

    private void confirmReadAllChats() {
        if (isFinishing()) return;
        DialogBuilder.create(this)
                .setTitle(R.string.read_all_chats)
                .setPositiveButton(R.string.read_all, (v, p) -> onReadAllConfirmed(v, p))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onReadAllConfirmed(DialogInterface dialog, int which) {
        NotificationManagerCompat.from(this).cancel(1);
        ClearUnreadTask.clearAllUnread();
        Timber.d("Read all conversations");
        Answers.getInstance().logCustom(new CustomEvent("Read All Chats"));
    }
}
