/*
 * Turns incoming protobuf SessionInfo push payloads into stored Notification2 records and a system
 * notification. Payload bytes arrive in one of two ways: as an intent extra queued by enqueueBytes
 * and parsed in handleIntentPayload, or as a Firebase RemoteMessage passed to handleRemoteMessage.
 * Both routes end in handlePushMessage. That method opens the default Realm, branches on the
 * message status to delete, update or skip records, and inserts the new record in one transaction.
 * For some statuses, or when notifications are enabled and the app is unlocked, it then posts a
 * notification built from all unread records. The Realm is closed on every path, and any
 * transaction still open is cancelled.
 */
package io.solrizo.video.chat.android.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.text.Spanned;

import com.google.firebase.messaging.RemoteMessage;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.protocol.ChatMessages.SessionInfo;
import io.solrizo.video.chat.android.data.RemoteMessageParser;
import io.solrizo.video.chat.android.data.SessionManager;
import io.solrizo.video.chat.android.data.model.realm.Notification2;
import io.solrizo.video.chat.android.data.model.realm.ReadState;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.NotificationHelper;
import io.solrizo.video.chat.android.util.NumberParser;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import io.solrizo.video.chat.android.util.Logger;

import java.util.Date;

public class NotificationHandler extends WakefulIntentService {

  /**
   * Extra key under which enqueueBytes stores the raw payload bytes and handleIntentPayload reads
   * them back.
   */
  private static String pipeExtra = "pipe";
  private static String gcmExtra = "gcm";

  public NotificationHandler() {
    super(NotificationHandler.class.getSimpleName());
    setIntentRedelivery(true);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Any failure, including bytes that fail to parse, is logged and dropped here, so one bad
    // intent does not stop the service.
    try {

      SessionManager sessionManager = App.get(this).dataManager;

      // Anonymous sessions get no notifications, and the intent is consumed without reading its
      // payload.
      if (sessionManager.isAnonymous()) {
        return;
      }

      if (intent != null) {
        handleIntentPayload(intent);
      }
    } catch (Exception ex) {
      Logger.error(ex, "Failed to handle intent=" + intent);
    }
  }

  /**
   * Only intents carrying the pipe extra are handled. parseFrom throws
   * InvalidProtocolBufferNanoException on malformed bytes, and onHandleIntent logs it.
   */
  private void handleIntentPayload(Intent intent) throws InvalidProtocolBufferNanoException {

    if (intent.hasExtra(pipeExtra)) {
      handlePushMessage(this,
                        SessionInfo.parseFrom(intent.getByteArrayExtra(pipeExtra)));
    }
  }

  @SuppressWarnings("ConstantConditions")
  private static void handlePushMessage(Context context, SessionInfo message)  {

    SessionManager sessionManager = App.get(context).dataManager;

    // Drops messages whose endTime equals the current user id, except when endTime is 1, which
    // always passes this check.
    if (message.endTime != 1 && message.endTime == sessionManager.getUserId()) {
      return;
    }

    Realm realm = null;

    try {

      realm = Realm.getDefaultInstance();

      // The whole body runs only when RealmHelper.hasUser is false for endTime; otherwise nothing
      // is stored or shown.
      if (!RealmHelper.hasUser(realm, message.endTime)) {

        // One transaction covers the checks and the insert. An early return leaves it open, and
        // the finally block cancels it, so a skipped message writes nothing.
        realm.beginTransaction();
        // A negative status removes the record whose id equals message.name and commits at once,
        // without showing anything.
        if (message.status < 0) {

          Notification2 n = realm.where(Notification2.class)
              .equalTo("id", message.name)
              .findFirst();
          if (n != null) {
            n.deleteFromRealm();
          }

          realm.commitTransaction();
          return;
        }
        // Status 500 is dropped when a ReadState already exists for endTime or when a record with
        // id message.name is already stored.
        if (message.status == 500) {
          boolean isRead = realm.where(ReadState.class)
              .equalTo("id", message.endTime)
              .findFirst() != null;
          if (isRead) {
            return;
          }
          boolean exists = realm
              .where(Notification2.class)
              .equalTo("id", message.name)
              .count() > 0;
          if (exists) {
            return;
          }
        } else if (message.status == 501) {
          // Status 501 sets the existing ReadState's read time from startTime, read as epoch
          // milliseconds. Without a ReadState the message is dropped; otherwise the update commits
          // together with the insert below.
          ReadState state = realm.where(ReadState.class)
              .equalTo("id", message.endTime)
              .findFirst();
          if (state == null) {
            return;
          }
          state.setReadAt(new Date(message.startTime));
        } else if (message.status == 502) {
          // Status 502 deletes the ReadState and the record named by message.name, then commits
          // without showing a notification. With no ReadState nothing changes.
          ReadState rs = realm.where(ReadState.class)
              .equalTo("id", message.endTime)
              .findFirst();
          if (rs == null) {
            return;
          }
          rs.deleteFromRealm();
          Notification2 n = realm.where(Notification2.class)
              .equalTo("id", message.name)
              .findFirst();
          if (n != null) {
            n.deleteFromRealm();
          }

          realm.commitTransaction();
          return;
        } else if (message.status == 902) {
          // Status 902 needs a tag that parses to an integer above 226000; for example "226001"
          // passes, while "226000" or "abc" returns. It is also dropped when an "upgrade" record
          // with the same content exists.
          Integer parsed = NumberParser.parseInteger(message.tag);
          if (parsed == null || parsed <= 226000) {
            return;
          }
          boolean exists = realm.where(Notification2.class)
              .equalTo("id", "upgrade")
              .equalTo("content", message.tag)
              .count() > 0;
          if (exists) {
            return;
          }
        }

        // A repeated delivery is a stored record with the same id, the same creation time in
        // milliseconds and a uuid equal to message.name; it is ignored.
        Notification2 dup = realm.where(Notification2.class)
            .equalTo("id", message.name)
            .findFirst();
        // for duplicates -
        if (dup != null &&
            message.startTime ==
                dup.getCreatedAt().getTime() &&
            message.name.equals(dup.getUuid())) {
          return;
        }

        Notification2 n = new Notification2(message);
        if (App.get(context).isLocked()) {
          // While the app is locked, the new record is stored with read state 1.
          n.setReadState(1);
        }
        // copyToRealmOrUpdate replaces a stored object with the same primary key, so a
        // non-duplicate message reusing an id overwrites it.
        realm.copyToRealmOrUpdate(n);
        realm.commitTransaction();

        boolean soundEnabled = AppPreferences.isNotificationEnabled(context);

        // Statuses 900, 901 and 902 always post a notification; other statuses post only when
        // notifications are enabled and the app is unlocked.
        if (message.status == 901
            || message.status == 900
            || message.status == 902
            || (soundEnabled && !App.get(context).isLocked())) {

          // Unread records are those with no deleted value and state 0, newest first. Their count
          // picks the single or inbox layout.
          RealmResults results = realm.where(Notification2.class)
              .isNull("deleted")
              .equalTo("state", 0)
              .findAllSorted("created", Sort.DESCENDING);

          int unread = results.size();

          NotificationCompat.Builder builder =
              NotificationHelper.buildNotification(context,
                                                   "notifications",
                                                   R.string.app_name);

          // With zero or one unread record, the notification shows the new record's text in full.
          if (unread <= 1) {

            Spanned notification = Html.fromHtml(NotificationHelper.getNotificationText(context, n));

            builder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(notification)
                .setContentIntent(
                    NotificationHelper.getNotificationPendingIntent(context,
                                                                    n))
                .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(new NotificationCompat.BigTextStyle()
                              .bigText(notification))
                .setGroup("notifications")
                .setNumber(unread);
          } else {

            // Otherwise an inbox lists up to the 10 newest unread records. For example, 14 unread
            // show 10 lines and a summary pluralised for 14.
            NotificationCompat.InboxStyle summary = new NotificationCompat.InboxStyle();
            summary.setBigContentTitle(context.getString(R.string.app_name));

            int max = Math.min(10, results.size());
            for (int j = 0; j < max; ++j) {
              Notification2 item = (Notification2) results.get(j);
              summary.addLine(Html.fromHtml(NotificationHelper.getNotificationText(context, item)).toString());
            }

            String notification = context.getResources().getQuantityString(R.plurals.new_notifications,
                                                                           results.size(),
                                                                           results.size());
            summary.setSummaryText(notification);

            // Even in the inbox layout, tapping opens the pending intent for the new record.
            builder.setContentTitle(context.getString(R.string.app_name))
                .setContentIntent(
                    NotificationHelper.getNotificationPendingIntent(context, n))
                .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setGroup("notifications")
                .setTicker(notification)
                .setContentText(notification)
                .setStyle(summary);
          }

          // Lights are always set, and sound and vibration are added from the preferences. Status
          // 802 vibrates regardless of the vibration setting.
          int priority = NotificationCompat.DEFAULT_LIGHTS;

          // check if audible
          if (AppPreferences.isSoundEnabled(context)) {
            priority |= NotificationCompat.DEFAULT_SOUND;
          }
          // check if we also vibrate
          if (AppPreferences.isVibrationEnabled(context) ||
              message.status == 802) {
            priority |= NotificationCompat.DEFAULT_VIBRATE;
          }

          builder.setDefaults(priority)
              .setLights(Color.GREEN, 1000, 1000);

          NotificationManagerCompat nm = NotificationManagerCompat.from(context);
          // The fixed id 4 makes each post replace the previous notification instead of stacking.
          nm.notify(4,
                    builder.build());

          App.get(context).setToken(message.name);
        }
      }
    } catch (Exception ex) {
      // Failures are swallowed here after rolling back. The finally block checks the transaction
      // again and closes the Realm on every path.
      if (null != realm && realm.isInTransaction()) {
        realm.cancelTransaction();
      }
    } finally {
      if (realm != null && realm.isInTransaction()) {
        realm.cancelTransaction();
      }
      if (realm != null) {
        realm.close();
      }
    }
  }

  /**
   * Queues a payload for the service, and handleIntentPayload parses it later.
   */
  public static void enqueueBytes(Context context, byte[] data) {
    Intent intent = new Intent(context, NotificationHandler.class);
    intent.putExtra(pipeExtra, data);
    context.startService(intent);
  }

  /**
   * Parses a Firebase message and handles it directly on the calling thread; a null parse result
   * is ignored.
   */
  public static void handleRemoteMessage(Context context, RemoteMessage remoteMessage) {
      SessionInfo n = RemoteMessageParser.parseNotification(remoteMessage);
      if (n != null) {
        handlePushMessage(context, n);
      }
  }
}
