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

    ServerServiceDefinition definition() {
        return ServerServiceDefinition.builder(MethodDescriptor.extractFullServiceName(
                        RancamStreamGrpc.getPipelineMethod().getFullMethodName()))
                .addMethod(RancamStreamGrpc.getPipelineMethod(), ServerCalls.asyncServerStreamingCall(this::pipeline))
                .addMethod(RancamStreamGrpc.getCallMethod(), ServerCalls.asyncBidiStreamingCall(this::call))
                .addMethod(RancamStreamGrpc.getRancamMethod(), ServerCalls.asyncBidiStreamingCall(this::rancam))
                .build();
    }

    /** The inbox: BinaryPayload{mode 0 chat message, 1 call offer or hang-up, 2 notification}, held
     *  back while no stream is open and sent when the next one opens. The client ends it. */
    private void pipeline(EmptyResponse request, StreamObserver<BinaryPayload> responses) {
        ServerCallStreamObserver<BinaryPayload> out = (ServerCallStreamObserver<BinaryPayload>) responses;
        long user = Backend.ACCOUNT.get().id;
        synchronized (store) {
            store.pipes.computeIfAbsent(user, k -> new ArrayList<>()).add(out);
            out.setOnCancelHandler(() -> {
                synchronized (store) {
                    List<ServerCallStreamObserver<BinaryPayload>> open = store.pipes.get(user);
                    if (open != null && open.remove(out) && open.isEmpty()) {
                        store.pipes.remove(user);
                    }
                }
            });
            ArrayDeque<BinaryPayload> held = store.outbox.remove(user);
            while (held != null && !held.isEmpty()) {
                out.onNext(held.poll());
            }
        }
    }

    /** RancamStream/Call with header call: the caller's or the callee's leg of a private call. */
    private StreamObserver<Option> call(StreamObserver<Settings> responses) {
        Store.Account account = Backend.ACCOUNT.get();
        String callId = Backend.CALL_ID.get();
        synchronized (store) {
            Peer p = open(account, responses, false);
            Call c = callId == null ? null : store.calls.get(callId);
            if (c == null || c.state == 3 || (account != c.caller && (account != c.callee || c.state != 0))) {
                reject(p, fail(Status.NOT_FOUND, "no call " + callId));
            } else if (account == c.caller) {
                c.callerLeg = p;
                p.call = c;
                p.send(0);
                if (c.busy) {
                    p.send(5);
                    end(c);
                } else {
                    p.send(1);
                    p.send(2, 1, setup(c.id, null, null, new ArrayList<>()));
                }
            } else {
                p.send(0);
                p.send(1);
                answered(c, p);
            }
            return inbound(p);
        }
    }

    /** RancamStream/Rancam with header match-bin = Payload{type 1, data = Notice{code = gender
     *  wanted (0 all, 1 male, 2 female), text = region code or ALL}}. */
    private StreamObserver<Option> rancam(StreamObserver<Settings> responses) {
        Store.Account account = Backend.ACCOUNT.get();
        byte[] match = Backend.MATCH_BYTES.get();
        synchronized (store) {
            Peer p = open(account, responses, true);
            if (account.rancamSuspendedUntil > System.currentTimeMillis()) {
                reject(p, fail(Status.FAILED_PRECONDITION, account.rancamSuspendedUntil));
                return inbound(p);
            }
            try {
                Notice filter = MessageNano.mergeFrom(new Notice(), MessageNano.mergeFrom(new Payload(), match).data);
                p.gender = filter.code;
                p.region = filter.text;
            } catch (Exception e) {
                // no or unreadable header: anyone, anywhere
            }
            p.send(0);
            p.send(1);
            return inbound(p);
        }
    }

    private Peer open(Store.Account account, StreamObserver<Settings> responses, boolean rancam) {
        Peer p = new Peer(account, (ServerCallStreamObserver<Settings>) responses, rancam);
        store.peers.add(p);
        p.out.setOnCancelHandler(() -> {
            synchronized (store) {
                closed(p);
            }
        });
        return p;
    }

    private StreamObserver<Option> inbound(Peer p) {
        return new StreamObserver<Option>() {
            @Override
            public void onNext(Option option) {
                synchronized (store) {
                    if (!p.closed) {
                        onOption(p, option);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                synchronized (store) {
                    closed(p);
                }
            }

            @Override
            public void onCompleted() {
                synchronized (store) {
                    closed(p);
                }
            }
        };
    }

    private void reject(Peer p, RuntimeException error) {
        p.closed = true;
        store.peers.remove(p);
        try {
            p.out.onError(error);
        } catch (RuntimeException ignored) {
            // already cancelled by the client
        }
    }

    private void closed(Peer p) {
        leave(p);
        p.end();
        store.peers.remove(p);
    }

    /** Client codes: 0 ready / next match, -1 leave the peer, 2 relay (scope 2 ICE candidate,
     *  3 removals, 4 SDP, 7 gift sku), 3 reject / 4 time out / 5 accept a private-call request,
     *  6 media connected (billing starts), 7 hang up (Flag reason), 10 keep-alive, 11 region. */
    private void onOption(Peer p, Option o) {
        switch (o.code) {
            case 0:
                if (p.rancam) {
                    leave(p);
                    p.waiting = true;
                    p.since = System.currentTimeMillis();
                    match(p);
                }
                break;
            case -1:
                leave(p);
                break;
            case 2:
                try {
                    relay(p, o.scope, o.value);
                } catch (com.google.protobuf.nano.InvalidProtocolBufferNanoException ignored) {
                    // not a candidate or SDP: dropped
                }
                break;
            case 3:
            case 4:
                if (p.offered != null) {
                    Call c = p.offered;
                    p.offered = null;
                    deny(c, o.code == 3 ? 5 : 3);
                }
                break;
            case 5:
                if (p.offered != null && p.offered.state == 0) {
                    Call c = p.offered;
                    p.offered = null;
                    leave(p);
                    p.send(7);
                    answered(c, p);
                }
                break;
            case 6:
                if (p.call != null && p.call.state == 1) {
                    p.call.state = 2;
                    p.call.connectedAt = System.currentTimeMillis();
                    bill(p.call);
                }
                break;
            case 7:
                leave(p);
                if (!p.rancam) {
                    closed(p);
                }
                break;
            case 10:
                p.pong = System.currentTimeMillis();
                break;
            case 11:
                if (p.rancam) {
                    p.region = new String(o.value, StandardCharsets.UTF_8);
                    match(p);
                }
                break;
            default:
                break;
        }
    }

    /** Relays Option{code 2} to the other side as Settings{mode 2, level = scope}. The caller's
     *  first SDP is the offer the callee gets pushed; a random match's offerer's first SDP sets up
     *  the answerer (CallSetup with the offer and the candidates so far). */
    private void relay(Peer p, int scope, byte[] value) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        Call c = p.call;
        if (scope == 7) {
            gift(p, Session.parseFrom(value).title);
        } else if (c != null && p == c.callerLeg) {
            if (scope == 4 && c.offer == null) {
                c.offer = RancamProto.ResultStatus.parseFrom(value);
                offer(c);
            } else if (c.calleeLeg != null) {
                c.calleeLeg.send(2, scope, value);
            } else if (c.offer == null && scope == 2) {
                c.candidates.add(RancamProto.KeyValue.parseFrom(value));
            } else {
                Settings s = new Settings();
                s.mode = 2;
                s.level = scope;
                s.blob = value;
                c.toCallee.add(s);
            }
        } else if (c != null) {
            if (c.callerLeg != null) {
                c.callerLeg.send(2, scope, value);
            }
        } else if (p.partner != null && p.offerer && !p.partner.setUp) {
            Peer q = p.partner;
            if (scope == 4) {
                q.setUp = true;
                q.send(2, 1, setup(p.room, store.view(p.account), RancamProto.ResultStatus.parseFrom(value), p.candidates));
                p.candidates.clear();
                p.send(2, 0, store.view(q.account));
            } else if (scope == 2) {
                p.candidates.add(RancamProto.KeyValue.parseFrom(value));
            }
        } else if (p.partner != null) {
            p.partner.send(2, scope, value);
        }
    }

    /** CallSetup (Response2): 1 room or call id, 2 the offering peer (none: you offer), 3 the
     *  offer, 4 ICE servers, 6 the offerer's candidates so far. */
    private Response2 setup(String id, io.solrizo.video.chat.android.protocol.message.ChatMessages.Info peer,
                            RancamProto.ResultStatus offer, List<RancamProto.KeyValue> candidates) {
        Response2 r = new Response2();
        r.message = id;
        r.header = peer;
        r.body = offer;
        r.options = iceServers();
        r.details = candidates.toArray(new RancamProto.KeyValue[0]);
        return r;
    }

    /** ICE servers from the system properties backend.ice (comma-separated URLs),
     *  backend.iceUser and backend.icePassword; none by default. */
    static RancamProto.Batch[] iceServers() {
        String urls = System.getProperty("backend.ice", "");
        if (urls.isEmpty()) {
            return new RancamProto.Batch[0];
        }
        RancamProto.Batch b = new RancamProto.Batch();
        b.items = urls.split(",");
        b.title = System.getProperty("backend.iceUser", "");
        b.description = System.getProperty("backend.icePassword", "");
        return new RancamProto.Batch[]{b};
    }

    // Random video chat

    /** Pairs a waiting peer with the longest-waiting other one whose filters fit both ways; the
     *  one who waited longer offers. */
    private void match(Peer p) {
        if (!p.waiting) {
            return;
        }
        Peer best = null;
        for (Peer q : store.peers) {
            if (q != p && q.rancam && q.waiting && q.account != p.account && fits(p, q) && fits(q, p)
                    && (best == null || q.since < best.since)) {
                best = q;
            }
        }
        if (best == null) {
            return;
        }
        String room = "r" + store.next();
        store.rooms.put(room, new long[]{best.account.id, p.account.id});
        for (Peer q : new Peer[]{best, p}) {
            q.waiting = false;
            q.room = room;
            q.setUp = false;
            q.candidates.clear();
        }
        best.partner = p;
        p.partner = best;
        best.offerer = true;
        p.offerer = false;
        best.send(2, 1, setup(room, null, null, new ArrayList<>()));
    }

    private static boolean fits(Peer p, Peer q) {
        return (p.gender == 0 || p.gender == q.account.info.type)
                && (p.region.isEmpty() || "ALL".equalsIgnoreCase(p.region) || p.region.equalsIgnoreCase(q.account.info.contact));
    }

    /** Leaves the random match (the peer gets mode -1) or hangs up the private call. */
    private void leave(Peer p) {
        p.waiting = false;
        if (p.partner != null) {
            Peer q = p.partner;
            p.partner = q.partner = null;
            q.send(-1);
        }
        Call c = p.call;
        if (c == null) {
            return;
        }
        if (c.state == 0) {
            hangUpPush(c, 1);
            end(c);
            return;
        }
        Peer other = c.other(p);
        end(c);
        if (other != null) {
            other.send(-1);
        }
    }

    // Private calls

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

    /** Call Detail{1 call id, 2 chat id, 3 caller, 4 sent time, 5 meta = CallSetup with the offer
     *  (none: hang-up), 6 state 0 offer / 1 cancelled / 2 not answered, 7 rate the callee pays
     *  (collect call) or 0}. */
    private Detail detail(Call c, boolean offer, int state) {
        Detail d = new Detail();
        d.label = c.id;
        d.start = c.chatId;
        d.end = c.caller.id;
        d.total = System.currentTimeMillis();
        d.state = state;
        d.priority = c.collect ? c.rate : 0;
        if (offer) {
            d.meta = setup(c.id, store.view(c.caller), c.offer, c.candidates);
        }
        return d;
    }

    /** The caller's offer goes to the callee: pipeline mode 1, and mode 6 on a Rancam stream the
     *  callee has open. It rings for backend.ringMs. */
    private void offer(Call c) {
        Detail d = detail(c, true, 0);
        store.push(c.callee.id, 1, d);
        for (Peer p : store.peers) {
            if (p.rancam && p.account == c.callee && p.call == null && c.rancamCallee == null) {
                c.rancamCallee = p;
                p.offered = c;
                p.send(6, 0, d);
            }
        }
        c.timer = store.backend.timer.schedule(() -> {
            synchronized (store) {
                if (c.state == 0) {
                    hangUpPush(c, 2);
                    deny(c, 3);
                }
            }
        }, store.ringMs, TimeUnit.MILLISECONDS);
    }

    private void hangUpPush(Call c, int state) {
        store.push(c.callee.id, 1, detail(c, false, state));
        if (c.rancamCallee != null && c.rancamCallee.offered == c) {
            c.rancamCallee.offered = null;
            c.rancamCallee.send(8);
        }
    }

    /** The callee's leg is on: it gets what the caller sent since the offer, the caller gets the
     *  callee's profile (mode 2 level 0), and the callee's answer will follow. */
    private void answered(Call c, Peer p) {
        c.calleeLeg = p;
        p.call = c;
        c.state = 1;
        if (c.timer != null) {
            c.timer.cancel(false);
        }
        for (Settings s : c.toCallee) {
            p.send(s.mode, s.level, s.blob);
        }
        c.toCallee.clear();
        if (c.rancamCallee != null && c.rancamCallee != p) {
            c.rancamCallee.offered = null;
            c.rancamCallee.send(8);
        }
        if (c.callerLeg != null) {
            c.callerLeg.send(2, 0, store.view(c.callee));
        }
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

    /** Bills one minute, ahead; a payer who can't pay it ends the call: mode 9 (too few hearts) to
     *  the caller's leg, which alone handles it; the callee's leg ends as on a hang-up (mode -1).
     *  The payer gets level 5 Flag{hearts, last minute}, the payee level 6 Status2{cash}. */
    private void bill(Call c) {
        if (c.state != 2) {
            return;
        }
        if (c.payer.hearts < c.rate) {
            end(c);
            send(c.callerLeg, 9);
            send(c.calleeLeg, -1);
            return;
        }
        store.pay(c.payer, c.payee, c.rate, c.billedHearts, Store.CALL);
        c.billedHearts += c.rate;
        Flag hearts = new Flag();
        hearts.type = c.payer.hearts;
        hearts.status = c.payer.hearts < c.rate;
        Status2 cash = new Status2();
        cash.code = c.payee.cash;
        send(c.legOf(c.payer), 2, 5, hearts);
        send(c.legOf(c.payee), 2, 6, cash);
        c.timer = store.backend.timer.schedule(() -> {
            synchronized (store) {
                bill(c);
            }
        }, store.minuteMs, TimeUnit.MILLISECONDS);
    }

    private static void send(Peer p, int mode) {
        if (p != null) {
            p.send(mode);
        }
    }

    private static void send(Peer p, int mode, int level, MessageNano blob) {
        if (p != null) {
            p.send(mode, level, blob);
        }
    }

    /** A gift in a private call: the sender gets level 7 Session{sku, hearts left}, the receiver
     *  level 8 Credential{sku, cash}; too few hearts leaves it at level 5 with the hearts. */
    private void gift(Peer p, String sku) {
        Call c = p.call;
        Peer to = c == null || c.state == 0 ? null : c.other(p);
        if (to == null || !Arrays.asList(Store.GIFTS).contains(sku)) {
            return;
        }
        int price = AuthorizedService.giftPrice(sku);
        if (p.account.hearts < price) {
            Flag hearts = new Flag();
            hearts.type = p.account.hearts;
            p.send(2, 5, hearts);
            return;
        }
        store.pay(p.account, to.account, price, 0, Store.GIFT);
        Session sent = new Session();
        sent.title = sku;
        sent.count = p.account.hearts;
        Credential received = new Credential();
        received.name = sku;
        received.level = to.account.cash;
        p.send(2, 7, sent);
        to.send(2, 8, received);
        AuthorizedService.giftNotice(store, to.account, p.account, price);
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

    /** Pings every Rancam stream (mode 10); one silent for three rounds is dropped. */
    void keepAlive() {
        synchronized (store) {
            long now = System.currentTimeMillis();
            for (Peer p : new ArrayList<>(store.peers)) {
                if (!p.rancam) {
                    continue;
                }
                if (now - p.pong > 3 * store.keepAliveMs) {
                    leave(p);
                    reject(p, fail(Status.DEADLINE_EXCEEDED, "no keep-alive"));
                } else {
                    p.send(10);
                }
            }
        }
    }
}
