/*
 * Tests a row in the chats list: a tap opens the chat, the context menu stars and unstars it, and
 * Delete removes the chat from the list and on the server. The ChatsFragment is found among the
 * main screen's fragments, and the test waits for its first row to be bound. pickFromContextMenu
 * long-presses the row and clicks the list dialog item whose text matches. Results are checked in
 * Realm, in the adapter and through a raw client.
 */
package io.solrizo.video.chat.android.ui.main.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.testing.SignedInTest;
import io.solrizo.video.chat.android.ui.main.MainActivity;

public class ChatsFragmentTest extends SignedInTest {

    @Test
    public void aChatRowOpensTheChatAndIsStarredAndDeleted() throws Exception {
        long chatId = receiveChat("hello", false);
        MainActivity main = launch(new Intent(app, MainActivity.class).putExtra("chat", true));
        ChatsFragment chats = null;
        // Keeps the last ChatsFragment among the attached fragments. If there is none, the value
        // stays null and the await below fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            chats = f instanceof ChatsFragment ? (ChatsFragment) f : chats;
        }
        ChatsFragment fragment = chats;
        // Row 0 only exists once the adapter has bound the received chat.
        await(() -> fragment.list.findViewHolderForAdapterPosition(0) != null);
        ChatAdapter.ChatViewHolder row = (ChatAdapter.ChatViewHolder) fragment.list.findViewHolderForAdapterPosition(0);
        assertEquals("Pablo", ((TextView) row.itemView.findViewById(R.id.user)).getText().toString());

        row.itemView.performClick();
        Intent open = awaitStarted();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The default of -1 makes a missing "c.id" extra fail the assertion.
        assertEquals(chatId, open.getLongExtra("c.id", -1));

        pickFromContextMenu(row.itemView, "Add to starred");
        // Each menu pick changes the star in Realm, and the test waits for that change before the
        // next pick.
        await(() -> chat(chatId).isStarred());

        pickFromContextMenu(row.itemView, "Remove from starred");
        await(() -> !chat(chatId).isStarred());
        pickFromContextMenu(row.itemView, "Delete");
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // The test waits for both the deleted status and an empty list, so the row has left the
        // screen too.
        awaitServices(() -> hasStatus(chatId, -2) && fragment.list.getAdapter().getItemCount() == 0);
        try {
            client(me).sendTextMessage(command(chatId, "still there?"));
            fail();
        } catch (StatusRuntimeException e) {
            assertEquals(Status.Code.NOT_FOUND, e.getStatus().getCode());
        }
    }

    /** A finger held on the row opens its context menu (a list dialog); the item with this text is picked. */
    private static void pickFromContextMenu(View row, String text) {
        row.performLongClick();
        // The latest dialog is taken to be this row's context menu, as an android.app.AlertDialog.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals(text)) {
                // The click is performed with no view, using i for both the position and the id.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // The test fails if no menu item has the exact text.
        fail("the menu shows no " + text);
    }
}
