/*
 * Shows another user's profile in a collapsing header above a pager with profile and call-review
 * tabs, and offers call, message, block and report actions from a floating button and the toolbar
 * menu. The user id comes from the launch intent. A User from the intent or from Realm is shown
 * first. A network load through UserLoader then writes a fresh copy back to Realm, and every
 * result passes through showUser, which fills the header and both fragments. The header color, the
 * app bar's collapsed state and the avatar load outcome together decide the tab and menu tints.
 */
package io.solrizo.video.chat.android.ui.main.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.category.Gender;
import io.solrizo.video.chat.android.data.model.category.UserStatus;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Medal;
import io.solrizo.video.chat.android.data.model.realm.ReadState;
import io.solrizo.video.chat.android.data.model.realm.User;
import io.solrizo.video.chat.android.network.request.UserLoader;
import io.solrizo.video.chat.android.service.ReportIntentService;
import io.solrizo.video.chat.android.ui.dialog2.BaseActivity;
import io.solrizo.video.chat.android.ui.call.OutgoingCallActivity;
import io.solrizo.video.chat.android.ui.dialog.MessageDialogFragment;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivity;
import io.solrizo.video.chat.android.ui.widget.AvatarDrawable;
import io.solrizo.video.chat.android.ui.widget.sheet.OptionSheet;
import io.solrizo.video.chat.android.util.ColorUtils;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.solrizo.video.chat.android.util.DisplayUtils;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.realm.RealmResults;
import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmResults;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import permissions.dispatcher.PermissionRequest;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import timber.log.Timber;

public class UserProfileActivity extends BaseActivity implements
    AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener, View.OnTouchListener,
    ViewTreeObserver.OnGlobalLayoutListener {

  /**
   * Carries floating-button visibility from onGlobalLayout to the menu rebuild pipeline set up in
   * onCreate.
   */
  private PublishSubject<Boolean> visibilitySubject = PublishSubject.create();
  /**
   * Compared against Gender ordinals. It decides whether the floating button and primary call item
   * mean a collect (audio) call or a video call.
   */
  private boolean viewerIsFemale = false;
  /**
   * Read from the "u.id" extra; a missing extra yields -1 and the activity finishes before any
   * query is made.
   */
  long userId;
  private Realm realm;
  /**
   * Pending asynchronous write from bindUser, released in onDestroy.
   */
  RealmAsyncTask userListener;

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.app_bar_layout)
  AppBarLayout appBarLayout;
  @BindView(R.id.collapsing_toolbar)
  CollapsingToolbarLayout collapsingToolbar;

  @BindView(R.id.profile_fab)
  FloatingActionButton fab;

  @BindView(R.id.profile_view_pager)
  ViewPager pager;
  @BindView(R.id.profile_toolbar)
  Toolbar profileToolbar;
  @BindView(R.id.profile_tabs)
  TabLayout tabs;
  @BindView(R.id.profile_cover)
  View cover;
  @BindView(R.id.profile_image) ImageView profileImage;

  /**
   * Contrast color picked against the user's color; used for toolbar icons and text when the
   * header color is light.
   */
  int accentColor;
  /**
   * Starts at 0, so applyColor ignores a user color of 0 and repeated calls with an unchanged
   * color.
   */
  int lastColor;

  TextView titleView;
  TextView infoView;
  User user;
  private ProfileFragment profileFragment;

  private CallReviewsFragment reviewsFragment;

  private Menu menu;
  private Subscription userSubscription;
  private Subscription loadSubscription;
  private Subscription relationSubscription;
  private Subscription menuSubscription;
  /**
   * True when the user's color is light, meaning white icons would not stand out on it.
   */
  private boolean isLightColor;

  /**
   * Set once applyToolbarColors has installed the dark-on-light scheme; after that onOffsetChanged
   * stops swapping tab and menu colors.
   */
  private boolean colorsApplied;
  /**
   * Last collapsed state computed in onOffsetChanged, so work is done only on transitions.
   */
  private boolean collapsed = false;
  /**
   * Ensures the first non-empty Realm result starts a network refresh just once.
   */
  private boolean profileRequested = false;

  /**
   * 16 dp converted to pixels in onCreate; added below the tabs only while the app bar is
   * expanded.
   */
  private int tabBottomPadding;
  /**
   * Last tint applied to the toolbar icons. It starts at 0, so a request for color 0 is treated as
   * already applied.
   */
  private int menuTint;

  /**
   * Passes the whole User as well as its id so onCreate can show the profile before Realm or the
   * network answers. Also logs a profile content view for the id.
   */
  public static void start(Context context, User user) {
    Intent intent = new Intent(context, UserProfileActivity.class);
    intent.putExtra("u.id", user.getUserId());
    intent.putExtra("user", user);
    context.startActivity(intent);

    Answers.getInstance().logContentView(new ContentViewEvent()
            .putContentType("User Profile")
            .putContentId(String.valueOf(user.getUserId())));
  }

  /**
   * Id-only entry; the header stays empty until the Realm query or the network load returns a
   * user.
   */
  public static void start(Context context, long userId) {
    Intent intent = new Intent(context, UserProfileActivity.class);
    intent.putExtra("u.id", userId);
    context.startActivity(intent);

    Answers.getInstance().logContentView(new ContentViewEvent()
            .putContentType("User Profile")
            .putContentId(String.valueOf(userId)));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Realm is opened before any early finish, so onDestroy must close it even when setup stops at
    // the intent check.
    realm = Realm.getDefaultInstance();
    realm.setAutoRefresh(true);
    setContentView(R.layout.user_profile_activity);
    ButterKnife.bind(this);

    // Finishes without building anything when the intent lacks a valid id or the session is logged
    // out. The subscriptions below then stay null, which onDestroy tolerates.
    if (!readIntent(getIntent()) || App.get((Context) this).dataManager.isLoggedOut()) {
      finish();
      return;
    }

    viewerIsFemale = App.get((Context) this).dataManager.getUser().getGender()
      == Gender.FEMALE.ordinal();

    tabBottomPadding = (int) DisplayUtils.dpToPx(this, 16);

    setupViews();

    if (user != null) {
      showUser(user);
    }

    // Each layout pass reports floating-button visibility. Only changes pass distinctUntilChanged,
    // and a 200 ms quiet period must follow before the menu is invalidated. That rebuild runs
    // onPrepareOptionsMenu with the new state.
    this.menuSubscription = visibilitySubject.distinctUntilChanged()
      .debounce(200L, TimeUnit.MILLISECONDS)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(this::invalidateMenu);

    // Live query on the cached user. Unloaded async results are filtered out, so onUsersLoaded
    // only sees finished queries, including later updates written by bindUser.
    userSubscription = realm.where(User.class).equalTo("id", userId)
      .findAllAsync()
      .asObservable()
      .filter((Func1<RealmResults, Boolean>) RealmResults::isLoaded)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(this::onUsersLoaded);

    // Watches the ReadState row for this user and refreshes the menu state whenever it changes.
    relationSubscription = realm.where(ReadState.class).equalTo("id", userId)
      .findAllAsync()
      .asObservable()
      .filter((Func1<RealmResults, Boolean>) RealmResults::isLoaded)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(this::onFriendUpdated);
  }

  private void invalidateMenu(Boolean math) {
    supportInvalidateOptionsMenu();
  }

  /**
   * With a cached row, shows it and, on the first such result only, asks the network for a fresh
   * copy. With no row, starts a load on every empty result.
   */
  private void onUsersLoaded(RealmResults copy) {
    if (copy.size() > 0) {
      if (!profileRequested) {
        profileRequested = true;
        loadUser();
      }
      showUser((User) copy.get(0));
    } else {
      loadUser();
    }
  }

  private void onFriendUpdated(RealmResults copy) {
    Timber.d("friend udpated");
    updateMenuState();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Hands the grant result to the generated permission helper, which decides whether a call may
    // start.
    UserProfilePermissions.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  private void loadUser() {
    // Errors are only logged, so a failed load leaves whatever was already shown.
    loadSubscription = UserLoader.create(userId)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(this::bindUser, UserProfileActivity::logLoadError);
  }

  private void bindUser(User copy) {
    // The lambda's realm is the background instance for this transaction, not the field. The
    // insert re-triggers userSubscription, which shows the stored row again.
    userListener = realm.executeTransactionAsync(realm -> {
      realm.insertOrUpdate(copy);

      //sync chat
      Chat chat = realm.where(Chat.class)
        .equalTo("peer.id", userId)
        .equalTo("status", 1)
        .findFirst();

      if (chat != null) {
        chat.setColor(copy.getColor());
        chat.setAvatar(copy.getAvatar());
        chat.setName(copy.getName());
      }
    });

    // Shows the network copy at once rather than waiting for the asynchronous write to finish.
    showUser(copy);
  }

  private static void logLoadError(Throwable error) {
    Timber.d(error, "Failed to load user's profile");
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.profile, menu);
    this.menu = menu;
    if (user != null) {
      // White icons are used only over a photo: light header color, expanded bar, non-empty avatar
      // and video-enabled status. In every other case the contrast color for the user's color is
      // used.
      applyMenuTint(isLightColor && !collapsed && !TextUtils.isEmpty(user.getAvatar())
        && UserStatus.isVideoEnabled(user.getWeight())
        ? Color.WHITE
        : ColorUtils.pickContrastColor(user.getColor()));
    }
    // A Medal row with this id marks the user as blocked; with no row the item offers to block.
    setBlockTitle(realm.where(Medal.class).equalTo("id", userId).findFirst() == null);
    updateMenuState();
    return true;
  }

  private void setBlockTitle(boolean blocked) {
    menu.findItem(R.id.block).setTitle(blocked ? R.string.menu_block : R.string.menu_unblock);
  }

  private void updateMenuState() {
    if (menu == null) {
      return;
    }
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    // While the floating button is visible it already offers the viewer's main call type, so that
    // menu item is hidden and send-message becomes an always-shown icon tinted like the other
    // toolbar icons. Once the button is hidden, the call item returns to the toolbar and
    // send-message moves to the overflow.
    if (fab.getVisibility() == View.VISIBLE) {
      // xóa fab
      menu.findItem(viewerIsFemale ? R.id.collect_call : R.id.video_call)
        .setVisible(false);

      // gửi tin nhắn icon thôi.
      MenuItem sendMessageItem = menu.findItem(R.id.send_message);
      sendMessageItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

      sendMessageItem.getIcon().mutate().setColorFilter(menuTint, PorterDuff.Mode.SRC_IN);
    } else {
      MenuItem videoCallItem = menu.findItem(viewerIsFemale ? R.id.collect_call : R.id.video_call);

      // Dark gray on a light header color, otherwise white. The drawable is mutated so the filter
      // does not affect other users of the same icon.
      videoCallItem.getIcon()
        .mutate()
        .setColorFilter(isLightColor ? Color.DKGRAY : Color.WHITE, PorterDuff.Mode.SRC_IN);
      videoCallItem.setVisible(true);
      MenuItem sendMessageItem = menu.findItem(R.id.send_message);
      sendMessageItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    // The call type the viewer does not primarily use is always kept in the overflow.
    MenuItem videoCallItem = menu.findItem(viewerIsFemale ? R.id.video_call : R.id.collect_call);
    videoCallItem.setVisible(true);
    videoCallItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

    return true;
  }

  private void applyMenuTint(int color) {
    if (menuTint == color) {
      return;
    }

    // Assumes the toolbar's last child is its ActionMenuView and its first child the navigation
    // ImageView. If a cast fails, the exception is swallowed before menuTint is stored, so the
    // next call tries again.
    try {
      if (menu != null) {
        // With no menu yet, nothing is tinted and menuTint stays unchanged; onCreateOptionsMenu
        // applies the tint once the menu exists.
        View overflowButton = toolbar.getChildAt(toolbar.getChildCount() - 1);
        if (overflowButton instanceof ActionMenuView) {
          Drawable overflowDrawable = ((ActionMenuView) overflowButton).getOverflowIcon();
          PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
            color, PorterDuff.Mode.SRC_IN);
          ((ImageView) toolbar.getChildAt(0)).setColorFilter(colorFilter);
          if (overflowDrawable != null) {
            overflowDrawable.setColorFilter(colorFilter);
          }

          MenuItem sendMessageItem = menu.findItem(R.id.send_message);
          if (sendMessageItem != null && sendMessageItem.getIcon() != null) {
            sendMessageItem.getIcon().mutate().setColorFilter(colorFilter);
          }
        }

        menuTint = color;
      }
    } catch (Exception ignored) {
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    }

    if (id == R.id.video_call || id == R.id.collect_call) {
      startCall(id);
    } else if (id == R.id.block) {
      toggleBlock();
    } else if (id == R.id.send_message) {
      // Opens the existing active chat when there is one; otherwise composes a first message if
      // the user is known. With neither, handling falls through to the superclass.
      Chat chat = realm.where(Chat.class).equalTo("peer.id", userId)
              .equalTo("status", 1).findFirst();

      if (chat != null) {
        ChatActivity.open(this, chat.getId());
        return true;
      } else if (user != null) {
        MessageDialogFragment.show(getSupportFragmentManager(), user);
        return true;
      }
    } else if (id == R.id.report) {
      // The selected option's position is passed to reportUser as the report type.
      OptionSheet optionSheet = new OptionSheet(this, R.string.report_this_user,
          R.array.report_options, R.drawable.ic_account_alert_grey600_24dp,
          R.drawable.ic_emoticon_sad_grey600_24dp, R.drawable.ic_eye_off_grey600_24dp);
      optionSheet.setListener(this::reportUser);
      optionSheet.show();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private void reportUser(int type) {
    ReportIntentService.reportUser(this, userId, type);
  }

  //
  // Callbacks
  //

  @Override protected void onStart() {
    super.onStart();
    // The listener is registered only between onStart and onStop, so menu updates stop while the
    // activity is not visible.
    fab.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  @Override protected void onStop() {
    super.onStop();
    fab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }

  /**
   * Toggles blocking by deleting the existing Medal row or creating one from the shown user's
   * name, avatar and color. The title set last is the one left on the menu item.
   */
  private void toggleBlock() {
    Medal medal = realm.where(Medal.class).equalTo("id", userId).findFirst();
    setBlockTitle(medal == null);
    menu.findItem(R.id.block).setTitle((medal != null) ? R.string.menu_block : R.string.menu_unblock);
    if (medal != null) {
      realm.executeTransaction(realm -> removeBlock(medal, realm));
    } else {
      realm.executeTransaction(realm -> addBlock(realm));
    }
  }

  private static void removeBlock(Medal medal, Realm realm) {
    medal.deleteFromRealm();
  }

  private void addBlock(Realm realm) {
    // Without a loaded user there is no data for the Medal, so no block is recorded.
    if (user != null) {
      this.realm.copyToRealmOrUpdate(new Medal(userId, user.getName(), user.getAvatar(), user.getColor()));
    }
  }

  /**
   * Releases the subscriptions, the pending write and the Realm opened in onCreate; each null
   * check covers an activity that finished early.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (relationSubscription != null) {
      relationSubscription.unsubscribe();
      relationSubscription = null;
    }

    if (userSubscription != null) {
      userSubscription.unsubscribe();
      userSubscription = null;
    }

    if (loadSubscription != null) {
      loadSubscription.unsubscribe();
      loadSubscription = null;
    }

    if (menuSubscription != null) {
      menuSubscription.unsubscribe();
      visibilitySubject = null;
    }

    RealmHelper.closeIfOpen(userListener);
    RealmHelper.closeIfOpen(realm);
  }

  //
  // Init
  //

  private void setupViews() {
    setupToolbar(toolbar);
    // A single space keeps the toolbar title empty; it is replaced below by the profile toolbar's
    // own name line.
    setTitle(" ");

    // Setting a title and a subtitle makes the toolbar create its title TextView (child 1) and
    // subtitle TextView (child 2), which are then taken directly for gender icon and status text.
    profileToolbar.setTitle(" ");
    if (viewerIsFemale) {
      fab.setImageResource(R.drawable.ic_collect_call_white_24dp);
    }
    titleView = (TextView) profileToolbar.getChildAt(1);
    titleView.setCompoundDrawablePadding((int) DisplayUtils.dpToPx(this, 4));
    profileToolbar.setSubtitle(" ");
    infoView = (TextView) profileToolbar.getChildAt(2);
    infoView.setPadding((int) DisplayUtils.dpToPx(this, 28), 0, 0, 0);
    collapsingToolbar.setTitleEnabled(false);

    appBarLayout.addOnOffsetChangedListener(this);

    // Both fragments are created here and reused by the pager adapter, so showUser can bind data
    // to them directly.
    profileFragment = ProfileFragment.newInstance();
    reviewsFragment = CallReviewsFragment.newInstance();

    pager.setAdapter(new ProfilePagerAdapter(getSupportFragmentManager()));
    pager.addOnPageChangeListener(this);
    tabs.setupWithViewPager(pager);
  }

  private boolean readIntent(Intent intent) {
    userId = intent.getLongExtra("u.id", -1);
    if (userId < 0) {
      return false;
    }

    // The optional parceled User lets the profile render before any query finishes.
    if (intent.hasExtra("user")) {
      user = intent.getParcelableExtra("user");
    }

    return true;
  }

  //
  // Layout Init
  //

  private void applyColor(int color) {
    if (lastColor == color) {
      return;
    }

    lastColor = color;

    isLightColor = ColorUtils.isLightColor(color);
    accentColor = ColorUtils.pickContrastColor(color);

    collapsingToolbar.setContentScrimColor(color);
    fab.setColorFilter(color);
    fab.setRippleColor(ColorUtils.darkenColor(color));
  }

  /**
   * Fills the name line ("name, cityCode"), a male or female icon, the status text and the header
   * color, then loads the avatar photo or falls back to a generated letter avatar. Both fragments
   * are rebound on every call.
   */
  private void showUser(final User user) {
    this.user = user;
    profileToolbar.setTitle(user.getName() + ", " + user.getCityCode());
    if (titleView != null) {
      titleView.setCompoundDrawablesWithIntrinsicBounds(
        getResources().getDrawable(user.getGender() == Gender.MALE.ordinal()
          ? R.drawable.ic_gender_male_white_24dp
          : R.drawable.ic_gender_female_white_24dp), null, null, null);
    }

    if (infoView != null) {
      infoView.setText(UserStatus.getStatusText(this, user.getWeight(), user.getLastSeen().getTime()));
    }

    applyColor(user.getColor());

    AvatarDrawable avatar = new AvatarDrawable();
    avatar.setup(user.getName(), user.getColor(), false);
    // A photo is loaded only when an avatar is set and the user's status allows video; otherwise
    // the generated avatar is shown directly.
    if (!TextUtils.isEmpty(user.getAvatar())
            && (UserStatus.isVideoEnabled(user.getWeight()) || "solrizo".equals("admin"))) {
      Glide.with(this)
              .load(user.getAvatarUrl())
              .placeholder(avatar)
              .diskCacheStrategy(DiskCacheStrategy.SOURCE)
              .listener(new RequestListener<String, GlideDrawable>() {
                @Override public boolean onException(Exception exception, String model,
                                           Target<GlideDrawable> target,
                                           boolean isFirstResource) {
                  // A failed load leaves the generated avatar. On a light header color the icons
                  // and text switch to the dark contrast scheme.
                  if (isLightColor) {
                    applyMenuTint(accentColor);
                    applyToolbarColors();
                  }

                  profileImage.postInvalidateDelayed(200);
                  // Returning false lets Glide carry on with its normal handling of the failure.
                  return false;
                }

                @Override public boolean onResourceReady(GlideDrawable resource, String model,
                                           Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                  Timber.d("onResourceReady model=%s isFromMemoryCache=%s isFirstResource=%s",
                          model, isFromMemoryCache, isFirstResource);

                  // Shows the overlay above the photo and lets a press on the photo hide it,
                  // through onTouch.
                  cover.setVisibility(View.VISIBLE);
                  profileImage.setOnTouchListener(UserProfileActivity.this);

                  return false;
                }
              })
              .into(profileImage);
    } else {
      profileImage.setImageDrawable(avatar);
      if (isLightColor) {
        applyMenuTint(accentColor);
        applyToolbarColors();
      }
    }

    profileFragment.bindUser(user);
    reviewsFragment.bindUser(user);
  }

  /**
   * Switches the toolbar, gender icon, name, status and tabs to the contrast color for a light
   * header with no photo behind it.
   */
  private void applyToolbarColors() {
    final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
      accentColor, PorterDuff.Mode.SRC_IN);

    ((ImageView) toolbar.getChildAt(0)).setColorFilter(colorFilter);

    titleView.getCompoundDrawables()[0].mutate().setColorFilter(colorFilter);
    titleView.setTextColor(accentColor);
    // Keeps the accent's RGB but caps its alpha at 0xAA; for an opaque 0xFF222222 this gives
    // 0xAA222222.
    infoView.setTextColor(accentColor & 0xAAFFFFFF);

    tabs.setTabTextColors(0xFF888888, 0xFF444444);
    tabs.setSelectedTabIndicatorColor(0xFF444444);

    colorsApplied = true;
  }

  //
  // Profile Content
  //

  @OnClick(R.id.profile_fab) public void onFabClick() {
    // Calls are refused with a short snackbar when the user is away. Female viewers need only
    // audio permission, because their button places a collect call; others need both camera and
    // audio.
    if (user != null) {
      if (!UserStatus.isAway(user.getWeight())) {
        if (viewerIsFemale) {
            UserProfilePermissions.requestAudioPermission(UserProfileActivity.this);
        } else {
            UserProfilePermissions.requestCameraAndAudioPermission(UserProfileActivity.this);
        }
      } else {
        Snackbar.make(fab, R.string.user_away, -1).show();
      }
    }
  }

  /**
   * Same checks as the floating button, but the call type follows the chosen menu item rather than
   * the viewer's gender.
   */
  private void startCall(int callId) {
    if (user != null) {
      if (!UserStatus.isAway(user.getWeight())) {
        if (callId == R.id.collect_call) {
          UserProfilePermissions.requestAudioPermission(UserProfileActivity.this);
        } else {
          UserProfilePermissions.requestCameraAndAudioPermission(UserProfileActivity.this);
        }
      } else {
        Snackbar.make(fab, R.string.user_away, -1).show();
      }
    }
  }

  @Override public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {

  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    // Collapsed means the visible header height is below twice the toolbar's minimum height plus
    // the status-bar inset. With minimum 56 px, inset 24 px, height 400 px and offset -270 px: 130
    // < 136, so collapsed.
    int min = ViewCompat.getMinimumHeight(collapsingToolbar) * 2;

    int insetTop = 0;
    try {
      // Reads CollapsingToolbarLayout's private mLastInsets by reflection; if that fails, the
      // inset is taken as 0.
      Field mLastInsetsField = collapsingToolbar.getClass().getDeclaredField("mLastInsets");
      mLastInsetsField.setAccessible(true);
      WindowInsetsCompat mLastInsets = (WindowInsetsCompat) mLastInsetsField
          .get(collapsingToolbar);
      if (mLastInsets != null) {
        insetTop = mLastInsets.getSystemWindowInsetTop();
      }
    } catch (Exception ignored) {
    }

    boolean collapsed = collapsingToolbar.getHeight() + verticalOffset < min + insetTop;

    if (this.collapsed != collapsed) {
      this.collapsed = collapsed;

      // Only a light header that has not yet switched to the dark scheme swaps colors: dark tabs
      // and icons when collapsed, white over the photo when expanded.
      if (isLightColor && !colorsApplied) {
        if (collapsed) {
          tabs.setTabTextColors(0xFF888888, 0xFF444444);
          tabs.setSelectedTabIndicatorColor(0xFF444444);
          applyMenuTint(0xFF444444);
        } else {
          tabs.setTabTextColors(infoView.getCurrentTextColor(), 0xFFFFFFFF);
          tabs.setSelectedTabIndicatorColor(0xFFFFFFFF);
          applyMenuTint(0xFFFFFFFF);
        }

        if (insetTop > 0) {
          ViewCompat.postInvalidateOnAnimation(collapsingToolbar);
        }
      }

      // Drops the extra bottom padding under the tabs while collapsed.
      tabs.setPadding(0, 0, 0, collapsed ? 0 : tabBottomPadding);
    }
  }

  /**
   * Holding a finger on the photo hides the overlay; lifting or cancelling brings it back. Both
   * events are consumed.
   */
  @Override public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      cover.setVisibility(View.GONE);
      return true;
    } else if (event.getAction() == MotionEvent.ACTION_CANCEL
            || event.getAction() == MotionEvent.ACTION_UP) {
      cover.setVisibility(View.VISIBLE);
      return true;
    }
    return false;
  }

  @Override public void onGlobalLayout() {
    visibilitySubject.onNext(fab.getVisibility() == View.VISIBLE);
  }

  void startVideoCall() {
    OutgoingCallActivity.startCall(this, user);
  }

  void startAudioCall() {
    OutgoingCallActivity.startCollectCall(this, user);
  }

  /**
   * Explains why camera and microphone are needed before the system prompt; continuing or
   * declining tells the permission request to go on or stop. Nothing is shown once the activity is
   * finishing.
   */
  void requestCallPermission(final PermissionRequest callback) {
    if (!isFinishing()) {
      DialogBuilder.create(this,
        R.drawable.ic_photo_camera_white_36dp,
        R.drawable.ic_mic_white_36dp)
        .setMessage(R.string.permission_video_call)
        .setPositiveButton(R.string.btn_continue, (dialog, which) -> {
          callback.proceed();
        })
        .setNegativeButton(R.string.btn_not_now, (dialog, which) -> {
          callback.cancel();
        })
        .show();
    }
  }

  /**
   * Builds its message from the call-permission text followed by the never-show text.
   */
  void showPermissionRationale() {
    DialogBuilder.createPermissionDialog(this,
        R.drawable.ic_photo_camera_white_36dp,
        R.drawable.ic_mic_white_36dp)
        .setMessage(getString(R.string.permission_video_call) + " " +
            getString(R.string.permission_video_call_never_show))
        .show();
  }

  //
  // Adapter
  //

  class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    public ProfilePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Returns the instances created in setupViews instead of new fragments, so data bound through
     * showUser reaches the fragments on screen.
     */
    @Override
    public Fragment getItem(int position) {
      if (position == 0) {
        return profileFragment;
      }

      return reviewsFragment;
    }

    @Override public CharSequence getPageTitle(int position) {
      switch (position) {
        case 0:
          return getString(R.string.profile);
        case 1:
          return getString(R.string.reviews);
        default:
          // Only the two positions counted by getCount have titles; any other position throws.
          throw new UnsupportedOperationException("Unknown position=" + position);
      }
    }

    @Override public int getCount() {
      return 2;
    }
  }
}
