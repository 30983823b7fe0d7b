/*
 * Fills one history row from either a Sample or a ChatProto.Entry. For a Sample it shows a signed
 * amount, a label for its source and a time. For an Entry it shows the count in the cash format,
 * plus a status label and a colour chosen by kind, and a time. Times within the last day show as
 * relative spans; older ones show as the locale's date.
 */
package io.solrizo.video.chat.android.ui.main.more.history;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.solrizo.video.chat.android.R;

import java.util.Date;

public class PointLogItemView extends LinearLayout {
  @BindView(R.id.point_log_point)
  TextView pointText;
  @BindView(R.id.point_log_content)
  TextView contentText;
  @BindView(R.id.point_log_timestamp)
  TextView timestampText;

  public PointLogItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  public void bind(Object object) {
    if (object instanceof io.solrizo.video.chat.android.protocol.message.ChatMessages.Sample) {
      io.solrizo.video.chat.android.protocol.message.ChatMessages.Sample sample =
          (io.solrizo.video.chat.android.protocol.message.ChatMessages.Sample) object;
      // 24 * 3600 * 1000 is 86,400,000 ms, one day: an entry from two hours ago gets a relative
      // span and one from three days ago gets a date. A time in the future also gives a gap under
      // one day and takes the relative branch.
      if ((System.currentTimeMillis() - sample.value) < 24 * 3600 * 1000) {
        timestampText.setText(DateUtils.getRelativeTimeSpanString(sample.value,
            System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_ALL));
      } else {
        timestampText.setText(DateFormat.getDateFormat(getContext())
            .format(new Date(sample.value)));
      }

      // Channel 0 gets a "-" prefix and the first colour; any other channel gets "+" and the
      // second colour. So channel 0 with flags 5 shows "-5".
      pointText.setText((sample.channel == 0 ? "-" : "+") + sample.flags);
      pointText.setTextColor(sample.channel == 0 ? 0xFFFF5252 : 0xFF448AFF);

      contentText.setText(getContentLabel(getContext(), sample.source));
    } else {
      io.solrizo.video.chat.android.protocol.chat.ChatProto.Entry entry = (io.solrizo.video.chat.android
          .protocol.chat.ChatProto.Entry) object;
      // Entries are timed here by endTime, while the adapter pages by startTime.
      if ((System.currentTimeMillis() - entry.endTime) < 24 * 3600 * 1000) {
        timestampText.setText(DateUtils.getRelativeTimeSpanString(entry.endTime,
            System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_ALL));
      } else {
        timestampText.setText(DateFormat.getDateFormat(getContext())
            .format(new Date(entry.endTime)));
      }

      contentText.setText(getContext().getString(R.string.cash_format, entry.count));

      // Kinds 0 and 1 each get their own colour; every other kind, including -1, shares the
      // default colour.
      switch (entry.kind) {
        case 0: {
          pointText.setTextColor(0xFF4CAF50);
          break;
        }
        case 1: {
          pointText.setTextColor(0xFF2196F3);
          break;
        }
        default: {
          pointText.setTextColor(0xFFF44336);
          break;
        }
      }

      // For example, kind -1 gets the default colour and the invalid-request label, while kind 2
      // gets the default colour and the unknown label.
      pointText.setText(getStatusText(getContext(), entry.kind));
    }
  }

  private static final String getContentLabel(Context context, int type) {
    // Sources 3 and 5, and any value above 9 or below 0, fall through to the unknown label.
    switch (type) {
      case 0: return context.getString(R.string.in_app_purchase);
      case 1: return context.getString(R.string.video_call);
      case 2: return context.getString(R.string.gift);
      case 4: return context.getString(R.string.exchange);
      case 6: return context.getString(R.string.message_tokens);
      case 7: return context.getString(R.string.phone_signup);
      case 8: return context.getString(R.string.review_event);
      case 9: return context.getString(R.string.heart_rewards);

      default: return context.getString(R.string.unknown);
    }
  }

  public static String getStatusText(Context context, int status) {
    switch (status) {
      case 0: {
        return context.getString(R.string.in_review);
      }
      case 1: {
        return context.getString(R.string.processed);
      }
      case -1: {
        return context.getString(R.string.invalid_request);
      }
      default: {
        return context.getString(R.string.unknown);
      }
    }
  }
}
