package io.solrizo.video.chat.android.service.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import backend.Store;
import io.realm.Realm;
import io.solrizo.video.chat.android.data.model.realm.Medal;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.proto.messages.ChatMessages;
import io.solrizo.video.chat.android.testing.AppTest;
import io.solrizo.video.chat.android.testing.SecondClient;
import io.solrizo.video.chat.android.testing.Sessions;

public class CallHandlerBlockTest extends AppTest {

    /** The caller dials (InitCall on their device); the offer then reaches the callee's pipeline
     *  (mode 1) as Detail{call id, chat id, caller, sent time, meta = the call set-up}, and is
     *  handed on as RancamPipeline does. Returns the other services the app started. */
    private List<String> offer(Store.Account caller, Store.Account callee) throws Exception {
        ChatMessages.Counter dial = new ChatMessages.Counter();
        dial.total = callee.id;
        dial.retries = callee.info.flags;
        ChatMessages.Event call = SecondClient.call(backend, caller, api -> api.initCall(dial));
        ChatMessages.Detail offer = new ChatMessages.Detail();
        offer.label = call.name;
        offer.start = call.timestamp;
        offer.end = caller.id;
        offer.total = System.currentTimeMillis();
        offer.meta = new ChatMessages.Response2();
        offer.meta.message = call.name;
        CallHandler.start(app, ChatMessages.Detail.toByteArray(offer));
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(CallHandler.class.getName())) {
                Robolectric.buildIntentService(CallHandler.class, intent).create().get().onHandleIntent(intent);
            } else {
                started.add(intent.getAction());
            }
        }
        lastCallId = call.name;
        return started;
    }

    private String lastCallId;

    @Test
    public void blockedCallerDoesNotRing() throws Exception {
        Store.Account me = Sessions.signIn(backend, app, "Me", 1, "KR");
        Store.Account ann = backend.seedAccount("Ann", 2, "FR");
        Store.Account bob = backend.seedAccount("Bob", 2, "FR");
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(new Medal(ann.id, "Ann", "", 0)));

        assertEquals(List.of(), offer(ann, me));
        assertNull(Message.findByUuid(realm, lastCallId));

        assertEquals(List.of("INCOMING_CALL"), offer(bob, me));
        assertNotNull(Message.findByUuid(realm, lastCallId));
        realm.close();
    }
}
