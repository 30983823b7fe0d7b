/*
 * Turns stored notification records into user-facing text, icons, system notifications and tap
 * intents. Each record carries a numeric kind, and parallel switch statements use it to pick the
 * text, the icon and a constant type name. Several kinds decode a protocol-buffer payload and
 * return a parse-failure string when decoding fails. Some kinds reuse the subtitle and image-URL
 * fields as names, amounts or reason codes fed into string resources. Other helpers build a base
 * notification, load a round large icon with an avatar fallback, cancel notifications tied to a
 * user, and mark a record read in Realm on a background thread.
 */
package io.solrizo.video.chat.android.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import timber.log.Timber;
import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Notification2;
import io.solrizo.video.chat.android.protocol.chat.ChatProto;
import io.solrizo.video.chat.android.protocol.ChatMessages;
import io.solrizo.video.chat.android.ui.main.notification.NotificationsActivity;
import io.solrizo.video.chat.android.ui.widget.AvatarDrawable;
import io.solrizo.video.chat.android.ui.widget.RoundedIconDrawable;
import io.realm.Realm;

import java.util.Date;

public class NotificationHelper {
    /**
     * Returns a builder with max priority and auto-cancel, and the LED blinking 1000 ms on and
     * 1000 ms off. The title is a string resource id resolved here. The content intent wraps an
     * empty Intent with request code 0; a later setContentIntent on the returned builder replaces
     * it.
     */
    public static NotificationCompat.Builder buildNotification(Context context, String chanelId, int title) {
        return new NotificationCompat.Builder(context.getApplicationContext(), chanelId)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(context.getString(title))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 0, new Intent(), 0))
                .setAutoCancel(true)
                .setColor(0xff673ab7)
                .setLights(0xffeeff41, 1000, 1000)
                .setCategory(NotificationCompat.CATEGORY_STATUS);
    }

    public static void setLargeIconFromUrl(final Context context, NotificationCompat.Builder builder,
                                           String url, String name, int colorIndex) {
        Bitmap bitmap = null;
        // The platform large-icon width is used for both sides, so the icon is square.
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);

        // A null or empty url skips loading and goes straight to the avatar fallback.
        if (!TextUtils.isEmpty(url)) {

            try {
                // get() blocks the caller until Glide finishes or fails, so this runs on a
                // background thread. Memory caching is skipped and the source image is cached on
                // disk.
                Bitmap loaded = Glide.with(context)
                        .load("http://cdn.media-host.example/" + url)
                        .asBitmap()
                        .centerCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                Timber.d(e, "Failed to load image for notification model=%s", model);
                                // Returning false keeps Glide's normal failure handling, so get()
                                // throws and the catch below leaves the avatar to be used.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                Timber.d("onResourceReady model=%s isFromMemoryCache=%s isFirstResource=%s", model, isFromMemoryCache, isFirstResource);
                                // Returning false keeps normal delivery, so get() returns the
                                // bitmap.
                                return false;
                            }
                        })
                        .into(size, size).get();
                // Draw the loaded image clipped to a circle
                Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                final BitmapShader shader = new BitmapShader(loaded, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                paint.setShader(shader);
                RectF rect = new RectF(0, 0, size, size);
                // A corner radius of half the side on a square rect draws a circle, e.g. size 96
                // gives radius 48.
                canvas.drawRoundRect(rect, size / 2f, size / 2f, paint);
                // The source bitmap is recycled once its pixels are drawn into result, which is
                // the only bitmap kept.
                loaded.recycle();
                bitmap = result;

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in loading or drawing leaves bitmap null, so the avatar branch below
                // runs.
                bitmap = null;
            }
        }

        if (bitmap == null) {
            AvatarDrawable avatar = new AvatarDrawable();
            // The avatar is drawn from the name and color index and rasterised at the same size a
            // loaded image would have.
            avatar.setup(name, colorIndex, true);
            builder.setLargeIcon(avatar.toBitmap(size));
        } else {
            builder.setLargeIcon(bitmap);
        }
    }

    public static void cancelUserNotificationsAsync(final Context context, final long userId) {
        // Runs on the AsyncTask thread pool, keeping the App lookups and cancels off the caller's
        // thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> cancelUserNotifications(context, userId));
    }

    private static void cancelUserNotifications(Context context, long userId) {
        // Notification id 1 is cancelled only when userId equals getLastActiveTime, and id 2 only
        // when it equals getBackgroundTime. The checks are independent, so both can fire.
        if (App.get(context).getLastActiveTime() == userId) {
            NotificationManagerCompat.from(context).cancel(1);
        }

        if (App.get(context).getBackgroundTime() == userId) {
            NotificationManagerCompat.from(context).cancel(2);
        }
    }

    public static String getNotificationText(Context context, Notification2 notification) {
        // Unknown kinds get the not-supported text. For kinds 900, 901, 1000, 1001, 1003 and 1004,
        // the image-url field supplies the text or number placed into the string.
        switch (notification.getKind()) {
            case 400:
                return context.getString(R.string.ranking_user_trending, notification.getSubtitle());

            case 401:
                return context.getString(R.string.ranking_user_daily, notification.getSubtitle());

            case 500:
                return context.getString(R.string.friend_request, notification.getSubtitle());

            case 501:
                return context.getString(R.string.friend_accepted, notification.getSubtitle());

            case 700:
                return getReviewText(context, notification);

            case 701:
                return context.getString(R.string.review_call_request, notification.getSubtitle());

            case 800:
            case 801:
            case 802:
            case 803:
                return getReportResultText(context, notification);

            case 850:
            case 851:
            case 852:
            case 853:
                return getSuspensionResultText(context, notification);

            case 900:
                return context.getString(R.string.notice_alert, notification.getImageUrl());

            case 901:
                return context.getString(R.string.notice_admin_msg, notification.getImageUrl());

            case 902:
                return context.getString(R.string.new_update_available);

            case 1000:
                return context.getString(R.string.hearts_purchased, NumberParser.formatNumber(notification.getImageUrl()));

            case 1001:
                // A non-null, non-empty payload is decoded with the platform default charset and
                // appended in parentheses; otherwise only the earned text is returned.
                return notification.getPayload() != null && notification.getPayload().length != 0
                        ? context.getString(R.string.hearts_earned, NumberParser.formatNumber(notification.getImageUrl()))
                        + " (" + new String(notification.getPayload()) + ")"
                        : context.getString(R.string.hearts_earned, NumberParser.formatNumber(notification.getImageUrl()));

            case 1002:
                return getCashEarnedText(context, notification);

            case 1003:
                return context.getString(R.string.message_purchased, NumberParser.formatNumber(notification.getImageUrl()));

            case 1004:
                return context.getString(R.string.message_earned, NumberParser.formatNumber(notification.getImageUrl()));

            case 1006:
                return getPayoutText(context, notification);

            default:
                return context.getString(R.string.not_supported);
        }
    }

    public static Drawable getDefaultNotificationIcon(Context context, Notification2 notification) {
        // Uses an icon size of 14.
        return getNotificationIcon(context, notification, 14);
    }

    /**
     * Kinds are grouped into families, so all report (800–803) and suspension (850–853) kinds
     * share one icon. Any unlisted kind gets the block icon.
     */
    public static Drawable getNotificationIcon(Context context, Notification2 notification, int iconSize) {
        switch (notification.getKind()) {
            case 700:
            case 701:
                return RoundedIconDrawable.forReview(context, iconSize);

            case 500:
            case 501:
                return RoundedIconDrawable.forAddUser(context, iconSize);

            case 1000:
            case 1001:
                return RoundedIconDrawable.forHeart(context, iconSize);

            case 1003:
            case 1004:
                return RoundedIconDrawable.forMail(context, iconSize);

            case 1002:
                return RoundedIconDrawable.forCash(context, iconSize);

            case 1006:
                return RoundedIconDrawable.forPayment(context, iconSize);

            case 400:
                return RoundedIconDrawable.forFlame(context, iconSize);

            case 401:
                return RoundedIconDrawable.forTrophy(context, iconSize);

            case 800:
            case 801:
            case 802:
            case 803:
            case 850:
            case 851:
            case 852:
            case 853:
                return RoundedIconDrawable.forReport(context, iconSize);

            case 900:
            case 901:
            case 902:
                return RoundedIconDrawable.forMegaphone(context, iconSize);

            default:
                return RoundedIconDrawable.forBlock(context, iconSize);
        }
    }

    public static String getReportReasonText(Context context, Notification2 notification) {
        // The image-url field holds the reason code as text, with 0 passed as the fallback. Codes
        // 0, 1 and 2 map to spam, hateful and sexual; any other parsed code returns the field text
        // unchanged, e.g. 7 gives 7.
        int reason = NumberParser.parseInt(notification.getImageUrl(), 0);
        switch (reason) {
            case 0:
                return context.getString(R.string.report_reason_spam);

            case 1:
                return context.getString(R.string.report_reason_hateful);

            case 2:
                return context.getString(R.string.report_reason_sexual);

            default:
                return notification.getImageUrl();
        }
    }

    public static String getReportSubject(Context context, int type, String subtitle) {
        int code;
        // Kind 800 and any unlisted kind use the user subject; subtitle fills the string's
        // placeholder.
        switch (type) {
            default:
                code = R.string.report_user_subject;
                break;

            case 801:
                code = R.string.report_chat_subject;
                break;

            case 802:
                code = R.string.report_random_call_subject;
                break;

            case 803:
                code = R.string.report_review_subject;
                break;
        }
        return context.getString(code, subtitle);
    }

    public static String getReportDetail(Context context, int type, String subtitle) {
        int code;
        // Only kind 852 uses subtitle, returning the random-call subject text. Other kinds return
        // a fixed string, with 850 and unlisted kinds getting the profile text.
        switch (type) {
            default:
                code = R.string.report_your_profile;
                break;

            case 851:
                code = R.string.report_your_chat_log;
                break;

            case 852:
                return context.getString(R.string.report_random_call_subject, subtitle);

            case 853:
                code = R.string.report_your_review;
                break;
        }
        return context.getString(code);
    }

    public static String getReportResultText(Context context, Notification2 notification) {
        try {
            // The payload decodes as a TimedEvent. Code -1 marks a dismissed report and id 0 means
            // no action was taken. Otherwise id is read as epoch milliseconds for the suspension
            // end, and code picks the suspension type.
            ChatMessages.TimedEvent result = ChatMessages.TimedEvent.parseFrom(notification.getPayload());
            boolean dismissed = result.code == -1;
            String reason = getReportReasonText(context, notification);
            String subtitle = notification.getKind() == 802
                    ? RandomCallLabel.format(notification.getSubtitle())
                    : notification.getSubtitle();
            String subject = getReportSubject(context, notification.getKind(), subtitle);

            // Dismissal is checked before id, so a dismissed report whose id is 0 still gets the
            // thank-you text.
            if (dismissed) {
                return context.getString(R.string.report_result_thank_you, subject, reason);

            } else if (result.id == 0) {
                return context.getString(R.string.report_result_none, subject, reason);

            } else {
                int code;
                // Codes 16, 64 and 128 select account, random video and messaging suspension; any
                // other code gets the unknown text.
                switch (result.code) {
                    case 16:
                        code = R.string.report_result_account_suspended;
                        break;

                    case 64:
                        code = R.string.report_result_random_video_suspended;
                        break;

                    case 128:
                        code = R.string.report_result_messaging_suspended;
                        break;

                    default:
                        code = R.string.report_result_unknown_suspended;
                        break;
                }

                // The end date is formatted with the device's date-only format and fills the third
                // placeholder of the banned text.
                String message = context.getString(code, DateFormat.getDateFormat(context).format(new Date(result.id)));
                return context.getString(R.string.report_result_banned, subject, reason, message);
            }

        } catch (InvalidProtocolBufferNanoException e) {
            // An undecodable payload yields the parse-failure text instead of an exception.
            return context.getString(R.string.parse_failure);
        }
    }

    private static String getSuspensionText(Context context, String dateTime, int code) {
        // Code 128 maps to messaging and 64 to random video. Any other code, except 16, which the
        // caller handles, gets the unknown partial text.
        if (code == 128) {
            return context.getString(R.string.messaging_suspended, dateTime);
        } else if (code == 64) {
            return context.getString(R.string.random_video_chat_suspended, dateTime);
        } else {
            return context.getString(R.string.partial_suspension_unknown, dateTime);
        }
    }

    public static String getSuspensionResultText(Context context, Notification2 notification) {
        try {
            ChatMessages.TimedEvent result = ChatMessages.TimedEvent.parseFrom(notification.getPayload());
            String reason = getReportReasonText(context, notification);
            String subtitle = notification.getKind() == 852
                    ? RandomCallLabel.format(notification.getSubtitle())
                    : notification.getSubtitle();
            String detail = getReportDetail(context, notification.getKind(), subtitle);

            // Formats date and time with the JVM default locale, unlike the date-only format used
            // for report results.
            java.text.DateFormat formatter = java.text.DateFormat.getDateTimeInstance();
            String dateTime = formatter.format(new Date(result.id));

            // Code 16 means the whole account; anything else is a partial suspension described by
            // getSuspensionText.
            if (result.code == 16) {
                return context.getString(R.string.account_suspension, dateTime, detail, reason);

            } else {
                String suspension = getSuspensionText(context, dateTime, result.code);
                return context.getString(R.string.partial_suspension, suspension, detail, reason);
            }

        } catch (InvalidProtocolBufferNanoException e) {
            return context.getString(R.string.parse_failure);
        }
    }

    public static String getNoticeTitle(Context context, int type) {
        int id;
        // Kinds 900 and 901 have their own titles; every other kind shows the app name.
        switch (type) {
            case 900:
                id = R.string.notice_alert_title;
                break;

            case 901:
                id = R.string.notice_admin_msg_title;
                break;

            default:
                id = R.string.app_name;
                break;
        }
        return context.getString(id);
    }

    public static void markNotificationReadAsync(Intent data) {
        // Starts a plain new thread, so the Realm write below runs there instead of on the
        // caller's thread.
        new Thread(() -> markNotificationRead(data)).start();
    }

    private static void markNotificationRead(Intent data) {
        String id = data.getStringExtra("notification.id");
        // Without a notification.id extra, nothing is written.
        if (id != null) {
            RealmHelper.executeTransaction(realm -> markNotificationReadById(id, realm));
        }
    }

    // Sets the state of the matching notification to 2 unless it already has it
    private static void markNotificationReadById(String notificationId, Realm realm) {
        Notification2 n = realm.where(Notification2.class).equalTo("id", notificationId)
                .notEqualTo("state", 2)
                .findFirst();
        // n is null when no record has this id or it is already in state 2, and then nothing is
        // changed.
        if (n != null) {
            n.setReadState(2);
        }
    }

    public static PendingIntent getNotificationPendingIntent(Context context, Notification2 n) {
        // The fixed request code 1001 with FLAG_UPDATE_CURRENT makes every call share one
        // PendingIntent whose extras are overwritten with the newest uuid. FLAG_ONE_SHOT lets it
        // be sent only once.
        return PendingIntent.getActivity(context, 1001,
                NotificationsActivity.createIntent(context, n.getUuid()),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static String getCashEarnedText(Context context, Notification2 notification) {
        try {
            // The payload decodes as SwitchState: state 0 is a call, 1 a gift and others unknown.
            // count is multiplied by 2 and then integer-divided by 3 before display, e.g. 300
            // gives 200 and 10 gives 6.
            ChatMessages.SwitchState result = ChatMessages.SwitchState.parseFrom(notification.getPayload());
            switch (result.state) {
                case 0:
                    return context.getString(R.string.cash_earned, Integer.valueOf(result.count * 2 / 3),
                            context.getString(R.string.cash_earn_method_call, notification.getSubtitle()));

                case 1:
                    return context.getString(R.string.cash_earned, Integer.valueOf(result.count * 2 / 3),
                            context.getString(R.string.cash_earn_method_gift, notification.getSubtitle()));

                default:
                    return context.getString(R.string.cash_earned, Integer.valueOf(result.count * 2/ 3),
                            context.getString(R.string.cash_earn_method_unknown));
            }

        } catch (InvalidProtocolBufferNanoException e) {
            return context.getString(R.string.parse_failure);
        }
    }

    public static String getPayoutText(Context context, Notification2 notification) {
        try {
            // The payload decodes as Status2: status 0 is a payout request, 1 a completed payout,
            // and any other value an error. The image-url field supplies the amount text.
            ChatProto.Status2 result = ChatProto.Status2.parseFrom(notification.getPayload());
            switch (result.status) {
                default:
                    return context.getString(R.string.payout_error, notification.getImageUrl());

                case 0:
                    return context.getString(R.string.payout_request, notification.getImageUrl());

                case 1:
                    return context.getString(R.string.payout_done, notification.getImageUrl());
            }
        } catch (InvalidProtocolBufferNanoException e) {
            return context.getString(R.string.parse_failure);
        }
    }

    public static String getReviewText(Context context, Notification2 notification) {
        try {
            ChatMessages.MetricsSample metrics = ChatMessages.MetricsSample.parseFrom(notification.getPayload());
            // The subtitle is shown only when chatId is positive, otherwise the anonymous label.
            // metrics.kind fills the second argument, and an empty image-url field becomes an
            // empty string.
            String message = context.getString(R.string.review_new,
                    notification.getChatId() > 0 ? notification.getSubtitle() : context.getString(R.string.anonymous_user),
                    metrics.kind, TextUtils.isEmpty(notification.getImageUrl()) ? "" : notification.getImageUrl());
            return message;

        } catch (InvalidProtocolBufferNanoException e) {
            return context.getString(R.string.parse_failure);
        }
    }

    public static String getChannelId(String callId) {
        // Prefixes the call id, e.g. abc becomes cr-abc.
        return "cr-" + callId;
    }

    public static String getTypeName(int type) {
        // Report kinds collapse to REPORT and suspension kinds to SUSPEND; any unlisted kind gives
        // UNKNOWN.
        switch (type) {
            case 701:
                return "PRIVATE_CALL_REVIEW_REQUEST";

            case 700:
                return "PRIVATE_CALL_REVIEW_NEW";

            case 500:
                return "FRIEND_REQUEST";

            case 501:
                return "FRIEND_ACCEPTED";

            case 400:
                return "RANKING_USER_TRENDING";

            case 401:
                return "RANKING_USER_DAILY";

            case 1000:
                return "HEART_PURCHASE";

            case 1001:
                return "HEART_EARN";

            case 1002:
                return "CASH_EARN";

            case 1003:
                return "MESSAGE_PURCHASE";

            case 1004:
                return "MESSAGE_EARN";

            case 1006:
                return "PAYOUT";

            case 800:
            case 801:
            case 802:
            case 803:
                return "REPORT";

            case 850:
            case 851:
            case 852:
            case 853:
                return "SUSPEND";

            case 900:
                return "NOTICE_ALERT";

            case 901:
                return "NOTICE_ADMIN_MESSAGE";

            case 902:
                return "NOTICE_NEW_VERSION";

            default:
                return "UNKNOWN";
        }
    }
}
