/*
 * Binds MessageDialogFragment's views by id and wires the send and close buttons to onSend and
 * onClose through debouncing click listeners. The constructor fills the fragment's fields from the
 * inflated view, and Utils fails when a required id is missing or has the wrong type. unbind
 * clears those fields and both listeners, and it can run only once per binding.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.widget.UserStatusImageView;

public class MessageDialogFragment_ViewBinding implements Unbinder {
  private MessageDialogFragment target;

  private View sendButtonView;

  private View closeButtonView;

  public MessageDialogFragment_ViewBinding(final MessageDialogFragment target, View source) {
    this.target = target;

    View view;
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", UserStatusImageView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
    target.statusMessageText = Utils.findRequiredViewAsType(source, R.id.status_message_text, "field 'statusMessageText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'messageText'", TextView.class);
    target.messageInput = Utils.findRequiredViewAsType(source, R.id.message_input, "field 'messageInput'", EditText.class);
    // The send button is looked up once and used both for the field and as the click source;
    // sendButtonView keeps it so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'onSend'");
    target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", ImageButton.class);
    sendButtonView = view;
    // DebouncingOnClickListener ignores repeat clicks in quick succession, which keeps a fast
    // double tap from calling onSend twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSend();
      }
    });
    target.clearButton = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clearButton'", ImageButton.class);
    // The close button has no field; only its view is kept so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClose'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    MessageDialogFragment target = this.target;
    // Clearing target first means a second unbind throws, so the fragment must unbind exactly once
    // per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.profileImage = null;
    target.infoText = null;
    target.statusMessageText = null;
    target.messageText = null;
    target.messageInput = null;
    target.sendButton = null;
    target.clearButton = null;

    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
