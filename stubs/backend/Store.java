/*
 * Stand-in backend: the in-memory state of the app's server (accounts, balances, chats, calls,
 * reviews, reports, inbox pipelines). Every handler runs holding this object's lock.
 */
package backend;

import com.google.protobuf.nano.MessageNano;

import io.grpc.Status;
import io.grpc.stub.ServerCallStreamObserver;

import io.solrizo.video.chat.android.proto.messages.ChatMessages.Item;
import io.solrizo.video.chat.android.proto.nano.model.Messages.Payload;
import io.solrizo.video.chat.android.protocol.ChatMessages.BinaryPayload;
import io.solrizo.video.chat.android.protocol.ChatMessages.SessionInfo;
import io.solrizo.video.chat.android.protocol.chat.ChatProto;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Event;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Info;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Range;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Sample;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Session;

import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    /** Settings, read when the backend starts: the length of one billed minute of a private call
     *  (tests shorten it), how long an offer rings, the keep-alive period of random chat, the hearts
     *  a new account starts with (heart history reason 7, sign-up), a new account's call rate. */
    long minuteMs = Long.getLong("backend.minuteMs", 60000L);
    final long ringMs = Long.getLong("backend.ringMs", 40000L);
    final long keepAliveMs = Long.getLong("backend.keepAliveMs", 30000L);
    final int signupHearts = Integer.getInteger("backend.signupHearts", 20);
    final int defaultRate = Integer.getInteger("backend.defaultRate", 10);
    /** Status bits (UserStatus): online, in call, away, in random chat, video, do-not-disturb. */
    static final int ONLINE = 1, IN_CALL = 2, AWAY = 4, IN_GAME = 8, VIDEO = 256, NO_DISTURB = 512;
    /** Reason codes of the heart and cash histories (PointLogItemView). */
    static final int CALL = 1, GIFT = 2, EXCHANGE = 4, MESSAGES = 6, SIGNUP = 7;
    static final String[] GIFTS = {"g.v2.watch", "g.v2.ring", "g.v2.martini", "g.v2.tiramisu",
            "g.v2.sundae", "g.v2.cherry", "g.v2.cookie"};
    static final int[] GIFT_PRICES = {1000, 500, 200, 100, 50, 30, 10};
    /** Message packs (sku, price in hearts, credits). */
    static final String[] PACKS = {"m.4", "m.50", "m.300", "m.1000"};
    static final int[][] PACK_DEALS = {{1, 4}, {10, 50}, {50, 300}, {100, 1000}};

    final Backend backend;
    Signals signals;
    final SecureRandom random = new SecureRandom();
    long sequence = 1000;
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, Long> signupTokens = new HashMap<>();
    final Map<Long, Chat> chats = new HashMap<>();
    final Map<String, Signals.Call> calls = new HashMap<>();
    final Map<String, long[]> rooms = new HashMap<>();
    final Map<String, Review> reviews = new LinkedHashMap<>();
    final List<Report> reports = new ArrayList<>();
    final Map<Long, List<ServerCallStreamObserver<BinaryPayload>>> pipes = new HashMap<>();
    final Map<Long, ArrayDeque<BinaryPayload>> outbox = new HashMap<>();
    final List<Signals.Peer> peers = new ArrayList<>();

    Store(Backend backend) {
        this.backend = backend;
    }

    /** An account; balances and the profile are the server's, the app only caches them. */
    public static final class Account {
        public final long id;
        /** The profile by wire number: 3 birthday, 4 gender, 6 colour, 7 status bits, 8 region,
         *  9 language, 10 display name, 11 photo path, 12 intro, 13 joined, 14/15/16 location,
         *  17 last seen, 18 rate (hearts a minute), 19 review count, 20 average rating. */
        public final Info info = new Info();
        public String token, device = "", pushToken = "", login, password;
        public int hearts, cash, credits;
        public long rancamSuspendedUntil;
        public boolean deleted;
        long attendedDay = -1;
        final List<Sample> heartLog = new ArrayList<>(), cashLog = new ArrayList<>();
        final List<ChatProto.Profile> payments = new ArrayList<>();
        final List<ChatProto.Entry> payouts = new ArrayList<>();
        /** Friend relations: peer id -> accepted time, 0 while this account's request is pending. */
        final Map<Long, Long> friends = new LinkedHashMap<>();

        Account(long id) {
            this.id = id;
        }
    }

    /** One chat between two accounts; each side has it open (1) or locked (0), or deleted it. */
    static final class Chat {
        final long id, a, b;
        final Map<Long, Integer> type = new HashMap<>();
        final List<Long> deleted = new ArrayList<>();
        final List<Payload> messages = new ArrayList<>();

        Chat(long id, long a, long b) {
            this.id = id;
            this.a = a;
            this.b = b;
        }

        long other(long user) {
            return user == a ? b : a;
        }
    }

    static final class Review {
        final Item item = new Item();
        long payer, payee;
    }

    public static final class Report {
        /** kind: user, chat, random call or review; target: its id; capture: uploaded frame path. */
        public String kind, target, text = "", capture;
        public long reporter;
        public int reason;
    }

    long next() {
        return ++sequence;
    }

    String randomId() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    Account newAccount(String device) {
        Account a = new Account(next());
        long now = System.currentTimeMillis();
        a.device = device;
        a.info.id = a.id;
        a.info.extra = now;
        a.info.timestamp = now;
        a.info.flags = defaultRate;
        a.info.genre = 0xFF000000 | (int) (a.id * 2654435761L & 0xFFFFFF);
        accounts.put(a.id, a);
        hearts(a, signupHearts, SIGNUP);
        return a;
    }

    String newToken(Account a) {
        if (a.token != null) {
            tokens.remove(a.token);
        }
        a.token = randomId();
        tokens.put(a.token, a);
        return a.token;
    }

    Account user(long id) {
        Account a = accounts.get(id);
        if (a == null || a.deleted) {
            throw Backend.fail(Status.NOT_FOUND, "no user " + id);
        }
        return a;
    }

    /** The profile as others see it, with the live status bits. */
    Info view(Account a) {
        Info info = copy(a.info, new Info());
        info.status = a.info.status | (pipes.containsKey(a.id) ? ONLINE : 0);
        for (Signals.Peer p : peers) {
            if (p.account == a) {
                info.status |= ONLINE | (p.rancam ? IN_GAME : 0) | (p.call != null ? IN_CALL : 0);
            }
        }
        return info;
    }

    Session session(Account a) {
        Session s = new Session();
        s.info = view(a);
        s.param = a.hearts;
        s.viewport = a.cash;
        s.mid = a.token;
        s.events = new Event[]{credits(a)};
        List<Range> ranges = new ArrayList<>();
        for (Map.Entry<Long, Long> f : a.friends.entrySet()) {
            Range r = new Range();
            r.bottom = f.getKey();
            r.top = f.getValue();
            ranges.add(r);
        }
        s.viewports = ranges.toArray(new Range[0]);
        return s;
    }

    /** The message-credit counter as the app keeps it (UnreadCount item 1). */
    Event credits(Account a) {
        Event e = new Event();
        e.kind = 1;
        e.severity = a.credits;
        e.timestamp = System.currentTimeMillis();
        return e;
    }

    void hearts(Account a, int delta, int source) {
        a.hearts += delta;
        a.heartLog.add(log(delta, source));
    }

    void cash(Account a, int delta, int source) {
        a.cash += delta;
        a.cashLog.add(log(delta, source));
    }

    /** A call minute or a gift: the payer pays the hearts, the payee earns two thirds as cash, of
     *  all a call has cost so far (paidBefore before this minute), so the minutes add up to two
     *  thirds of the call's cost. Returns the cash earned. */
    int pay(Account payer, Account payee, int amount, int paidBefore, int source) {
        hearts(payer, -amount, source);
        int earned = (paidBefore + amount) * 2 / 3 - paidBefore * 2 / 3;
        cash(payee, earned, source);
        return earned;
    }

    /** Keeps the device's push token (sign-up, sign-in, Auth, UpdateDevice); a new one is logged. */
    void pushToken(Account a, String token) {
        if (!token.equals(a.pushToken)) {
            System.out.println("Stand-in backend: push token of account " + a.id + ": " + token);
        }
        a.pushToken = token;
    }

    /** A history row: 1 id (the paging cursor), 2 time, 3/4 direction (0 spent, 1 earned),
     *  5 reason, 6 amount. */
    private Sample log(int delta, int source) {
        Sample s = new Sample();
        s.time = next();
        s.value = System.currentTimeMillis();
        s.channel = s.quality = delta < 0 ? 0 : 1;
        s.source = source;
        s.flags = Math.abs(delta);
        return s;
    }

    Chat chat(long user, long chatId) {
        Chat c = chats.get(chatId);
        if (c == null || (c.a != user && c.b != user)) {
            throw Backend.fail(Status.NOT_FOUND, "no chat " + chatId);
        }
        return c;
    }

    Chat chatBetween(long a, long b) {
        for (Chat c : chats.values()) {
            if ((c.a == a && c.b == b) || (c.a == b && c.b == a)) {
                return c;
            }
        }
        Chat c = new Chat(next(), a, b);
        c.type.put(a, 0);
        c.type.put(b, 0);
        chats.put(c.id, c);
        return c;
    }

    /** Stores a chat message and sends it down the recipient's pipeline (mode 0). */
    Payload deliver(Chat chat, Account sender, String uuid, int kind, String content, byte[] meta) {
        long to = chat.other(sender.id);
        chat.deleted.remove(to);
        Payload m = new Payload();
        m.name = uuid;
        m.createdAt = chat.id;
        m.updatedAt = sender.id;
        m.size = System.currentTimeMillis();
        m.kind = kind;
        m.version = chat.type.get(to);
        m.url = content;
        m.data = meta == null ? new byte[0] : meta;
        chat.messages.add(m);
        push(to, 0, m);
        return m;
    }

    /** Sends a notification (pipeline mode 2), as NotificationHandler reads it. */
    void notify(long userId, int kind, Account from, String content, byte[] payload) {
        notify(userId, "n" + next(), kind, from, content, payload);
    }

    void notify(long userId, String id, int kind, Account from, String content, byte[] payload) {
        SessionInfo n = new SessionInfo();
        n.name = id;
        n.startTime = System.currentTimeMillis();
        n.status = kind;
        n.tag = content == null ? "" : content;
        n.payload = payload == null ? new byte[0] : payload;
        if (from != null) {
            n.endTime = from.id;
            n.description = from.info.phone;
            n.priority = from.info.genre;
            n.source = from.info.address;
        }
        push(userId, 2, n);
    }

    /** Sends one message down the user's inbox streams, or keeps it until one is open. */
    void push(long userId, int mode, MessageNano message) {
        BinaryPayload p = new BinaryPayload();
        p.mode = mode;
        p.data = MessageNano.toByteArray(message);
        boolean sent = false;
        for (ServerCallStreamObserver<BinaryPayload> pipe : pipes.getOrDefault(userId, new ArrayList<>())) {
            if (!pipe.isCancelled()) {
                pipe.onNext(p);
                sent = true;
            }
        }
        if (!sent) {
            outbox.computeIfAbsent(userId, k -> new ArrayDeque<>()).add(p);
        }
    }

    static <T extends MessageNano> T copy(MessageNano from, T into) {
        try {
            return MessageNano.mergeFrom(into, MessageNano.toByteArray(from));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Week boundaries (Monday 00:00 UTC) for the rankings: weeksAgo 0 = this week. */
    static long weekStart(int weeksAgo) {
        long week = 7L * 86400000L;
        long mondayOffset = 4L * 86400000L;
        long now = System.currentTimeMillis();
        return (now - mondayOffset) / week * week + mondayOffset - weeksAgo * week;
    }
}
