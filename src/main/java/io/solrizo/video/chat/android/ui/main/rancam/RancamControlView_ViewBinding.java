/*
 * Connects a control view's child views to its fields, forwards their clicks, long clicks and text
 * changes to its handler methods, and undoes all of that in unbind. The constructor looks up each
 * view by id in source, casts it to the declared field type and installs listeners. The private
 * View fields keep every view that received a listener, so unbind can still detach them after the
 * target's own fields are cleared. unbind is meant to run once; a second call throws because
 * target is already null.
 */
package io.solrizo.video.chat.android.ui.main.rancam;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.widget.hearts.HeartLayout;

public class RancamControlView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind, which is how a repeated unbind is
   * detected.
   */
  private RancamControlView target;

  private View keyboardView;

  /**
   * Kept so unbind can remove this exact watcher instance from the message input.
   */
  private TextWatcher messageInputWatcher;

  private View messageInputView;

  private View sendButtonView;

  private View buyHeartsView;

  private View countryPreferenceView;

  private View reportView;

  private View sendHeartView;

  private View closeOrPauseView;

  private View sendMessageView;

  private View toggleCameraView;

  private View sendGiftView;

  public RancamControlView_ViewBinding(final RancamControlView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time when the id is absent from source; the quoted text names
    // the field and method so the failure points at the binding that needed it.
    view = Utils.findRequiredView(source, R.id.keyboard, "field 'keyboardButton' and method 'onKeyboardClick'");
    // castView checks the found view against ImageButton, so a layout with another widget under
    // this id fails here rather than at the first click.
    target.keyboardButton = Utils.castView(view, R.id.keyboard, "field 'keyboardButton'", ImageButton.class);
    keyboardView = view;
    // Butter Knife's debouncing listener ignores clicks that arrive before the main thread
    // re-enables it after the previous one, so a fast double tap reaches onKeyboardClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardClick();
      }
    });
    // inputHolder has no handler, so it is only looked up and assigned.
    target.inputHolder = Utils.findRequiredView(source, R.id.message_input_holder, "field 'inputHolder'");
    view = Utils.findRequiredView(source, R.id.message_input, "field 'messageEdit' and method 'onTextChanged'");
    target.messageEdit = Utils.castView(view, R.id.message_input, "field 'messageEdit'", EditText.class);
    messageInputView = view;
    // Only onTextChanged forwards, and it drops the watcher's arguments, so the target has to read
    // messageEdit itself; the before and after callbacks are left empty.
    messageInputWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(messageInputWatcher);
    view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton', method 'onSendMessage', and method 'onChatLongClick'");
    target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", ImageButton.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendMessage();
      }
    });
    // The boolean from onChatLongClick is returned as is; true marks the long press as consumed,
    // so the platform does not also deliver a click when the finger lifts.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onChatLongClick();
      }
    });
    // The gift, report, store and message buttons follow the same pattern as the send button: a
    // debounced click handler plus a long-click handler whose result is passed straight back.
    view = Utils.findRequiredView(source, R.id.send_gift, "field 'giftButton', method 'onSendGiftClick', and method 'onGiftLongClick'");
    target.giftButton = Utils.castView(view, R.id.send_gift, "field 'giftButton'", ImageButton.class);
    sendGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendGiftClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onGiftLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_camera, "field 'toggleCameraButton' and method 'onToggleCameraClick'");
    target.toggleCameraButton = Utils.castView(view, R.id.toggle_camera, "field 'toggleCameraButton'", ImageButton.class);
    toggleCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleCameraClick();
      }
    });
    // swipeLeftImage and the two button holders get no listeners; findRequiredViewAsType combines
    // the lookup and the type check in one call.
    target.swipeLeftImage = Utils.findRequiredViewAsType(source, R.id.swipe_left, "field 'swipeLeftImage'", ImageView.class);
    target.lifeCycleButtonsHolder = Utils.findRequiredView(source, R.id.life_cycle_buttons_holder, "field 'lifeCycleButtonsHolder'");
    target.inCallButtonsHolder = Utils.findRequiredView(source, R.id.in_call_buttons_holder, "field 'inCallButtonsHolder'");
    view = Utils.findRequiredView(source, R.id.close_or_pause, "field 'closeOrPauseButton' and method 'onCloseClick'");
    target.closeOrPauseButton = Utils.castView(view, R.id.close_or_pause, "field 'closeOrPauseButton'", ImageButton.class);
    closeOrPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike most handlers here, onCloseClick and onReportClick receive the clicked view.
        target.onCloseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.report, "field 'reportButton', method 'onReportClick', and method 'onReportLongClick'");
    target.reportButton = Utils.castView(view, R.id.report, "field 'reportButton'", ImageButton.class);
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onReportLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_hearts, "field 'storeButton', method 'onStoreClick', and method 'onBuyHeartsLongClick'");
    target.storeButton = Utils.castView(view, R.id.buy_hearts, "field 'storeButton'", ImageButton.class);
    buyHeartsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStoreClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onBuyHeartsLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_message, "field 'messageButton', method 'onSendPvtMessage', and method 'onSendMessageLongClick'");
    target.messageButton = Utils.castView(view, R.id.send_message, "field 'messageButton'", ImageButton.class);
    sendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendPvtMessage();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onSendMessageLongClick();
      }
    });
    target.heartLayout = Utils.findRequiredViewAsType(source, R.id.hearts_holder, "field 'heartLayout'", HeartLayout.class);
    // The country text view doubles as a button: clicking it calls showRegionDialog.
    view = Utils.findRequiredView(source, R.id.country_preference, "field 'countryText' and method 'showRegionDialog'");
    target.countryText = Utils.castView(view, R.id.country_preference, "field 'countryText'", TextView.class);
    countryPreferenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRegionDialog();
      }
    });
    target.heartsText = Utils.findRequiredViewAsType(source, R.id.hearts, "field 'heartsText'", TextView.class);
    target.cashText = Utils.findRequiredViewAsType(source, R.id.cash, "field 'cashText'", TextView.class);
    // The send-heart view gets a click handler but no field on the target, so sendHeartView is the
    // only reference to it.
    view = Utils.findRequiredView(source, R.id.send_heart, "method 'onHeartsClick'");
    sendHeartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeartsClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling this.target first makes a second unbind throw instead of
    // clearing everything twice.
    RancamControlView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the target's references to its child views before the listeners are detached.
    target.keyboardButton = null;
    target.inputHolder = null;
    target.messageEdit = null;
    target.sendButton = null;
    target.giftButton = null;
    target.toggleCameraButton = null;
    target.swipeLeftImage = null;
    target.lifeCycleButtonsHolder = null;
    target.inCallButtonsHolder = null;
    target.closeOrPauseButton = null;
    target.reportButton = null;
    target.storeButton = null;
    target.messageButton = null;
    target.heartLayout = null;
    target.countryText = null;
    target.heartsText = null;
    target.cashText = null;

    // Listeners are cleared through the binding's own view references, since views such as
    // send_heart have no field on the target to reach them by.
    keyboardView.setOnClickListener(null);
    keyboardView = null;
    ((TextView) messageInputView).removeTextChangedListener(messageInputWatcher);
    messageInputWatcher = null;
    messageInputView = null;
    // Views that received both a click and a long-click listener have both cleared.
    sendButtonView.setOnClickListener(null);
    sendButtonView.setOnLongClickListener(null);
    sendButtonView = null;
    sendGiftView.setOnClickListener(null);
    sendGiftView.setOnLongClickListener(null);
    sendGiftView = null;
    toggleCameraView.setOnClickListener(null);
    toggleCameraView = null;
    closeOrPauseView.setOnClickListener(null);
    closeOrPauseView = null;
    reportView.setOnClickListener(null);
    reportView.setOnLongClickListener(null);
    reportView = null;
    buyHeartsView.setOnClickListener(null);
    buyHeartsView.setOnLongClickListener(null);
    buyHeartsView = null;
    sendMessageView.setOnClickListener(null);
    sendMessageView.setOnLongClickListener(null);
    sendMessageView = null;
    countryPreferenceView.setOnClickListener(null);
    countryPreferenceView = null;
    sendHeartView.setOnClickListener(null);
    sendHeartView = null;
  }
}
