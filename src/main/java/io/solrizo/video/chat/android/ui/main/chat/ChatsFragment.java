/*
 * Fragment that lists chats from Realm in a RecyclerView and shows one of three views chosen by
 * position: all active chats, starred ones, or ones with unread messages. Realm is opened in
 * onStart and closed in onStop, and while it is open loadChats keeps one live async query whose
 * results go to ChatAdapter and update the empty-state panel. The adapter callbacks open a chat,
 * toggle its star, or soft-delete it after confirmation, writing by chat id in async Realm
 * transactions.
 */
package io.solrizo.video.chat.android.ui.main.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.solrizo.video.chat.android.App;
import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.service.message.ChatCleaner;
import io.solrizo.video.chat.android.ui.fragment.PlainFragment;
import io.solrizo.video.chat.android.ui.main.MainActivity;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.DialogBuilder;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ChatsFragment extends PlainFragment
        implements MainActivity.ToolbarSpinnerListener, ChatAdapter.Listener {

    /**
     * Argument key for the initial view index given to newInstance.
     */
    private static final String ARG_POSITION = "position";

    @BindView(R.id.list)            RecyclerView list;
    @BindView(R.id.empty_holder)    View emptyHolder;
    @BindView(R.id.empty_image)     ImageView emptyImage;
    @BindView(R.id.empty_title)     TextView emptyTitleText;

    private Unbinder unbinder;

    /**
     * Live subscription to the current query. loadChats replaces it, and onStop ends it.
     */
    private Subscription subscription;
    private Realm realm;

    /**
     * View index: 0 is all chats with status 1, 1 adds starred, and 2 adds unread greater than 0.
     * It also picks the empty-state title.
     */
    private int position;

    private ChatAdapter adapter;

    public static ChatsFragment newInstance(int position) {
        ChatsFragment fragment = new ChatsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fragment keeps the default index 0, the all-chats view.
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.chats_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        App.get(getActivity()).getAppComponent().inject(this);

        adapter = new ChatAdapter(this);

        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The RecyclerView's size does not depend on its contents, so adapter changes need no new
        // layout pass.
        list.setHasFixedSize(true);
        list.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // realm must be open before loadChats, because the query is built on it.
        realm = Realm.getDefaultInstance();
        loadChats(position);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The query subscription is cancelled before the Realm it reads from is closed, so no
        // results arrive for a closed instance.
        if (subscription != null) subscription.unsubscribe();
        if (realm != null) realm.close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void updateEmptyState() {
        // A null adapter or an empty list shows the empty panel. Indexes outside 0–2 keep whatever
        // title it already had.
        if (adapter != null && adapter.getItemCount() > 0) {
            emptyHolder.setVisibility(View.GONE);
        } else {
            switch (position) {
                case 0:
                    emptyTitleText.setText(R.string.chat_with_rancamers);
                    break;
                case 1:
                    emptyTitleText.setText(R.string.no_starred_chats);
                    break;
                case 2:
                    emptyTitleText.setText(R.string.no_unread_chats);
                    break;
            }
            emptyHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(Chat c, int position) {
        // The row position parameter is not used. Only the chat id is passed to ChatActivity.
        ChatActivity.start(getContext(), c.getChatId());
    }

    @Override
    public void onStarClick(Chat c) {
        long chatId = c.getChatId();
        // Only the primitive id enters the async transaction, because managed Realm objects cannot
        // be used on the background thread.
        realm.executeTransactionAsync(r -> toggleStarredInRealm(chatId, r));
    }

    /**
     * The chat is fetched again by id inside the transaction's own Realm. If the chat no longer
     * exists, nothing changes.
     */
    private static void toggleStarredInRealm(long chatId, Realm r) {
        Chat chat = r.where(Chat.class)
                .equalTo("id", Long.valueOf(chatId))
                .findFirst();
        if (chat != null) {
            chat.setStarred(!chat.isStarred());
        }
    }

    @Override
    public void onDeleteClick(Chat c) {
        final long chatId = c.getChatId();

        DialogBuilder.create(getContext())
                .setTitle(R.string.delete_this_chat)
                .setMessage(R.string.message_delete_this_chat)
                .setPositiveButton(R.string.menu_delete, (d, w) -> onDeleteConfirmed(chatId, d, w))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onDeleteConfirmed(long chatId, DialogInterface dialog, int which) {
        // The write marks the chat only. ChatCleaner runs in the success callback, while the
        // analytics event is logged at once without waiting for the write.
        realm.executeTransactionAsync(r -> markDeletedInRealm(chatId, r),
                () -> deleteChatData(chatId));
        Answers.getInstance().logCustom(new CustomEvent("Delete Chat"));
    }

    private static void markDeletedInRealm(long chatId, Realm r) {
        Chat chat = r.where(Chat.class)
                .equalTo("id", Long.valueOf(chatId))
                .findFirst();
        if (chat != null) {
            // Status -1 drops the chat from every view, because loadChats only matches status 1.
            // The live query then removes it from the list.
            chat.setStatus(-1);
        }
    }

    private void deleteChatData(long chatId) {
        ChatCleaner.startForChat(getContext(), chatId);
    }

    @Override
    public void onSelected(int position) {
        // Picking the view already shown does nothing. Otherwise the choice is stored in
        // preferences and the list is reloaded.
        if (this.position != position) {
            this.position = position;
            AppPreferences.setChatMode(getActivity(), position);
            loadChats(position);
        }
    }

    private void loadChats(int position) {
        // The old subscription is cancelled first so that two queries never feed the same adapter.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        RealmQuery<Chat> query = realm.where(Chat.class)
                .equalTo("status", Integer.valueOf(1));

        switch (position) {
            case 1:
                query.equalTo("starred", Boolean.valueOf(true));
                break;
            case 2:
                query.greaterThan("unread", 0);
                break;
        }

        // Example: index 2 queries status 1 with unread above 0, sorted by updated newest first.
        // isLoaded filters out the first unloaded async emission, and later changes emit again,
        // keeping the list live.
        subscription = query
                .findAllSortedAsync("updated", Sort.DESCENDING)
                .asObservable()
                .filter((Func1<RealmResults, Boolean>) RealmResults::isLoaded)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showChats);
    }

    private void showChats(RealmResults results) {
        // updateEmptyState runs even when there is no adapter yet, so the empty panel is shown.
        if (adapter != null) adapter.setItems(results);
        updateEmptyState();
    }
}
