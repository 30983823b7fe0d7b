/*
 * Stand-in backend: the service com.rancam.rpc.RancamStream on the descriptors of
 * rpc/RancamStreamGrpc: each user's inbox (Pipeline), private-call signalling (Call) and random
 * video chat matching (Rancam). It relays what one client sends to the other and bills calls; it
 * never acts for a client that isn't there.
 */
package backend;

import com.google.protobuf.nano.MessageNano;

import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.stub.ServerCallStreamObserver;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import io.solrizo.video.chat.android.proto.messages.ChatMessages.Credential;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Detail;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Event;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Notice;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Option;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Payload;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Response2;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Session;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Settings;
import io.solrizo.video.chat.android.proto.rancam.RancamProto;
import io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyResponse;
import io.solrizo.video.chat.android.protocol.ChatMessages.SwitchState;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Flag;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Status2;
import io.solrizo.video.chat.android.rpc.RancamStreamGrpc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import static backend.Backend.fail;

final class Signals {

    private final Store store;

    Signals(Store store) {
        this.store = store;
        store.signals = this;
    }

    /** One open Call or Rancam stream; server messages are Settings{mode, level, blob}. */
    static final class Peer {
        final Store.Account account;
        final ServerCallStreamObserver<Settings> out;
        final boolean rancam;
        boolean closed;
        /** The private call this stream is a leg of, and (Rancam) one offered to it by mode 6. */
        Call call, offered;
        /** Random chat: filters, waiting since, the matched peer and room. */
        int gender;
        String region = "ALL", room;
        boolean waiting, offerer, setUp;
        long since, pong = System.currentTimeMillis();
        Peer partner;
        final List<RancamProto.KeyValue> candidates = new ArrayList<>();

        Peer(Store.Account account, ServerCallStreamObserver<Settings> out, boolean rancam) {
            this.account = account;
            this.out = out;
            this.rancam = rancam;
        }

        void send(int mode, int level, byte[] blob) {
            if (!closed && !out.isCancelled()) {
                Settings s = new Settings();
                s.mode = mode;
                s.level = level;
                s.blob = blob;
                out.onNext(s);
            }
        }

        void send(int mode, int level, MessageNano blob) {
            send(mode, level, MessageNano.toByteArray(blob));
        }

        void send(int mode) {
            send(mode, 0, new byte[0]);
        }

        void end() {
            if (!closed) {
                closed = true;
                try {
                    out.onCompleted();
                } catch (RuntimeException ignored) {
                    // already cancelled by the client
                }
            }
        }
    }

    /** A private call: the payer pays rate hearts a minute, the payee earns two thirds as cash. */
    static final class Call {
        final String id;
        final long chatId;
        final Store.Account caller, callee, payer, payee;
        final int rate;
        final boolean collect;
        Peer callerLeg, calleeLeg, rancamCallee;
        RancamProto.ResultStatus offer;
        final List<RancamProto.KeyValue> candidates = new ArrayList<>();
        final List<Settings> toCallee = new ArrayList<>();
        /** 0 ringing, 1 answered, 2 connected (billed), 3 ended. */
        int state;
        boolean busy;
        long connectedAt, endedAt;
        int billedHearts;
        ScheduledFuture<?> timer;

        Call(String id, long chatId, Store.Account caller, Store.Account callee, int rate, boolean collect) {
            this.id = id;
            this.chatId = chatId;
            this.caller = caller;
            this.callee = callee;
            this.rate = rate;
            this.collect = collect;
            payer = collect ? callee : caller;
            payee = collect ? caller : callee;
        }

        long billedMs() {
            return connectedAt == 0 ? 0 : (endedAt == 0 ? System.currentTimeMillis() : endedAt) - connectedAt;
        }

        Peer legOf(Store.Account a) {
            return a == caller ? callerLeg : calleeLeg;
        }

        Peer other(Peer p) {
            return p == callerLeg ? calleeLeg : callerLeg;
        }
    }

    /** InitCall / CollectCall: Counter{total = callee, retries = rate the caller saw} ->
     *  Event{name = call id, timestamp = chat id, payload = callee, sequence = time}. A call bills
     *  the caller at the callee's rate; a collect call bills the callee at the caller's rate. */
    Event initCall(Store.Account caller, Store.Account callee, int seenRate, boolean collect) {
        if (caller == callee) {
            throw fail(Status.INVALID_ARGUMENT, "self");
        }
        int rate = collect ? caller.info.flags : callee.info.flags;
        if (!collect && seenRate != rate) {
            throw fail(Status.OUT_OF_RANGE, rate);
        }
        if (!collect && caller.hearts < rate) {
            throw fail(Status.RESOURCE_EXHAUSTED, caller.hearts);
        }
        if (collect && callee.hearts < rate) {
            throw fail(Status.PERMISSION_DENIED, "callee can't pay");
        }
        Store.Chat chat = store.chatBetween(caller.id, callee.id);
        Call c = new Call("call-" + store.next(), chat.id, caller, callee, rate, collect);
        for (Call other : store.calls.values()) {
            c.busy |= (other.state == 1 || other.state == 2) && (other.caller == callee || other.callee == callee);
        }
        store.calls.put(c.id, c);
        Event e = new Event();
        e.name = c.id;
        e.timestamp = chat.id;
        e.payload = store.view(callee);
        e.sequence = System.currentTimeMillis();
        return e;
    }

    /** Ends a ringing call for the caller: mode 3 no answer, 4 rejected, 5 busy. */
    void deny(Call c, int mode) {
        if (c.state != 0) {
            return;
        }
        if (c.rancamCallee != null && c.rancamCallee.offered == c) {
            c.rancamCallee.offered = null;
        }
        end(c);
        if (c.callerLeg != null) {
            c.callerLeg.send(mode);
        }
    }

    /** The call is over: legs are let go; after a connected call the payee hears what it earned
     *  (1002) and the payer is asked for a review (701, id cr-<call id>). */
    private void end(Call c) {
        boolean connected = c.state == 2;
        c.state = 3;
        c.endedAt = System.currentTimeMillis();
        if (c.timer != null) {
            c.timer.cancel(false);
        }
        for (Peer leg : new Peer[]{c.callerLeg, c.calleeLeg}) {
            if (leg != null && leg.call == c) {
                leg.call = null;
            }
        }
        if (connected) {
            SwitchState earned = new SwitchState();
            earned.count = c.billedHearts;
            store.notify(c.payee.id, 1002, c.payer, String.valueOf(c.billedHearts), MessageNano.toByteArray(earned));
            store.notify(c.payer.id, "cr-" + c.id, 701, c.payee, c.id, null);
        }
    }
}
