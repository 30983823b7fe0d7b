/*
 * Butter Knife binding for ChatActivity. It fills the toolbar, message list, divider, progress
 * bar, input field and the three buttons from source. It also routes scroll-down, attach and send
 * clicks to the activity through debouncing listeners. unbind clears these fields and listeners
 * exactly once, and any later call throws.
 */
package io.solrizo.video.chat.android.ui.main.chat;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.solrizo.video.chat.android.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View scrollDownView;

  private View attachView;

  private View sendView;

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.messagesView = Utils.findRequiredViewAsType(source, R.id.list, "field 'messagesView'", RecyclerView.class);
    // The divider is bound as a plain View, so no type cast is checked for it.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    view = Utils.findRequiredView(source, R.id.page_down, "field 'scrollDownButton' and method 'onScrollDownClick'");
    // castView turns the View already found for R.id.page_down into an ImageView, so the field and
    // the listener host are the same object.
    target.scrollDownButton = Utils.castView(view, R.id.page_down, "field 'scrollDownButton'", ImageView.class);
    scrollDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the attach and send handlers, onScrollDownClick receives the clicked view.
        target.onScrollDownClick(p0);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.attach_button, "field 'attachButton' and method 'onAttachmentClick'");
    target.attachButton = Utils.castView(view, R.id.attach_button, "field 'attachButton'", ImageButton.class);
    attachView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentClick();
      }
    });
    // messageEdit has no listener, so unbind only has to null it and does not keep a separate view
    // reference for it.
    target.messageEdit = Utils.findRequiredViewAsType(source, R.id.message_input, "field 'messageEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'onSendMessage'");
    target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", ImageButton.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendMessage();
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // Saving target to a local and nulling the field first lets a repeated call fail right away.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.messagesView = null;
    target.divider = null;
    target.scrollDownButton = null;
    target.progress = null;
    target.attachButton = null;
    target.messageEdit = null;
    target.sendButton = null;

    // Each button's listener is removed so the detached view no longer references the activity.
    scrollDownView.setOnClickListener(null);
    scrollDownView = null;
    attachView.setOnClickListener(null);
    attachView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
