/*
 * Shows one notification as a list row with an avatar, text and a relative timestamp. After
 * inflation, ButterKnife binds the three child views, and bindNotification then fills them from a
 * Notification2. A notification whose chat id is 0 gets only a colored circle as its avatar, while
 * any other is loaded through ImageLoader with a circular transformation. The read state selects
 * the background and text weight. The text and icon come from NotificationHelper, and the
 * timestamp is relative to the current time.
 */
package io.solrizo.video.chat.android.ui.main.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Notification2;
import io.solrizo.video.chat.android.ui.widget.LogoCircleDrawable;
import io.solrizo.video.chat.android.util.ImageLoader;
import io.solrizo.video.chat.android.util.NotificationHelper;
import io.solrizo.video.chat.android.util.TextViewUtils;
import io.solrizo.video.chat.android.util.glide.CircleTransformation;

public class NotificationItemView extends RelativeLayout {

    @BindView(R.id.notification_item_profile)
    ImageView profileView;
    @BindView(R.id.notification_item_content)
    TextView contentText;
    @BindView(R.id.notification_item_timestamp)
    TextView timestampText;

    private final CircleTransformation glideHelper;

    /**
     * One CircleTransformation is created per view and reused for every image load in
     * bindNotification.
     */
    public NotificationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.glideHelper = new CircleTransformation(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding has to wait until inflation finishes, so that the three annotated fields can be
        // found as children.
        ButterKnife.bind(this);
    }

    public void bindNotification(io.solrizo.video.chat.android.data.model.realm.Notification2 notification) {
        // placeholder circle; the color -8825528 is shown as -10011977 instead
        Glide.clear(profileView);
        // Glide.clear first cancels any load still pending from an earlier binding of this reused
        // view.
        profileView.setImageDrawable(new LogoCircleDrawable(getContext(), 40, notification.getPriority() == -8825528 ? -10011977 : notification.getPriority()));

        // A chat id of 0 keeps only the colored circle. Any other id loads an image from the
        // subtitle and action URL, with the priority as the placeholder color.
        if(notification.getChatId() == 0){
            Glide.clear(profileView);
            profileView.setImageDrawable(new LogoCircleDrawable(getContext(), 40,  notification.getPriority() != -8825528 ? notification.getPriority() : -10011977));
        }else{
            ImageLoader.loadImageOrPlaceholder(profileView, notification.getSubtitle(), notification.getPriority(), notification.getActionUrl(), glideHelper);
        }

        // Only a read state of 2 counts as read, shown with a white background and normal text.
        // Every other value is shown as unread, with bold text.
        if (notification.getReadState() == 2) {
            setBackgroundResource(R.drawable.list_item_white_background);
            TextViewUtils.setNormal(contentText);
        } else {
            setBackgroundResource(R.drawable.unread_notification_item_background);
            TextViewUtils.setBold(contentText);
        }

        String contentString = NotificationHelper.getNotificationText(getContext(), notification);
        // Html.fromHtml followed by toString removes the markup and any styling, leaving plain
        // text.
        contentText.setText(Html.fromHtml(contentString).toString());

        Drawable notificationIcon = NotificationHelper.getDefaultNotificationIcon(getContext(), notification);
        TextViewUtils.setLeftDrawable(timestampText, notificationIcon);
        // The span is measured from the creation time to now, in units no finer than seconds and
        // with abbreviated words. For example, a notification from 90 seconds ago is shown as
        // about a minute ago.
        timestampText.setText(DateUtils.getRelativeTimeSpanString(
                notification.getCreatedAt().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_ALL));
    }

}
