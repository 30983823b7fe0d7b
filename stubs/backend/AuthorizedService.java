/*
 * Stand-in backend: the service com.rancam.rpc.AuthorizedRancam (header auth), every unary method
 * of remote/proto/rpc/AuthorizedServiceGrpc, with the server's rules and status codes.
 */
package backend;

import com.google.protobuf.nano.MessageNano;

import io.grpc.ServerServiceDefinition;
import io.grpc.Status;

import io.solrizo.video.chat.android.proto.messages.ChatMessages.Item;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.ItemList;
import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest;
import io.solrizo.video.chat.android.protocol.ChatMessages.MetricsSample;
import io.solrizo.video.chat.android.protocol.ChatMessages.SequenceNumber;
import io.solrizo.video.chat.android.protocol.ChatMessages.TextContent;
import io.solrizo.video.chat.android.protocol.chat.ChatProto;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Counter;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Flag;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Geo;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Heartbeat;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Info;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.MediaBatch;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Profile;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Sample;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.SampleList;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Status2;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Track;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.ZoneList;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.unary;

final class AuthorizedService {

    static final int PAGE = 20, PEOPLE_PAGE = 30, MIN_PAYOUT = 3000;
    /** Country codes by continent, in the order of the app's Region filter (1 Asia ... 6 Africa). */
    static final String[] CONTINENTS = {"",
        "AE AF AM AZ BD BH BN BT CN CY GE HK ID IL IN IQ IR JO JP KG KH KP KR KW KZ LA LB LK MM MN MO MV MY NP "
            + "OM PH PK PS QA SA SG SY TH TJ TL TM TR TW UZ VN YE",
        "AG AI BB BM BS BZ CA CR CU DM DO GD GL GT HN HT JM KN KY LC MQ MX NI PA PR SV TC TT US VC VG VI",
        "AD AL AT BA BE BG BY CH CZ DE DK EE ES FI FO FR GB GI GR HR HU IE IS IT LI LT LU LV MC MD ME MK MT "
            + "NL NO PL PT RO RS RU SE SI SK SM UA VA XK",
        "AR BO BR CL CO EC FK GF GY PE PY SR UY VE",
        "AS AU CK FJ FM GU KI MH MP NC NF NR NU NZ PF PG PN PW SB TK TO TV VU WF WS",
        "AO BF BI BJ BW CD CF CG CI CM CV DJ DZ EG EH ER ET GA GH GM GN GQ GW KE KM LR LS LY MA MG ML MR MU "
            + "MW MZ NA NE NG RE RW SC SD SL SN SO SS ST SZ TD TG TN TZ UG ZA ZM ZW"};

    static ServerServiceDefinition definition(Store s) {
        ServerServiceDefinition.Builder b = ServerServiceDefinition.builder(AuthorizedServiceGrpc.SERVICE_NAME);
        unary(b, s, AuthorizedServiceGrpc.getAuthMethod(), (a, q) -> {
            if (q.token != null && !q.token.segment.isEmpty() && !a.device.isEmpty() && !a.device.equals(q.token.segment)) {
                throw fail(Status.NOT_FOUND, "device not found");
            }
            if (q.geo != null) {
                setLocation(a, q.geo);
            }
            if (q.token != null) {
                s.pushToken(a, q.token.token);
            }
            a.info.timestamp = System.currentTimeMillis();
            Profile p = new Profile();
            p.info = s.view(a);
            p.param = a.hearts;
            p.viewport = a.cash;
            p.events = new io.solrizo.video.chat.android.protocol.message.ChatMessages.Event[]{s.credits(a)};
            return p;
        });
        unary(b, s, AuthorizedServiceGrpc.getPeopleMethod(), (a, q) -> people(s, a, q.type, q.height, q.width, q.rate));
        unary(b, s, AuthorizedServiceGrpc.getGetRankingMethod(), (a, q) -> ranking(s, q.kind == 1, q.status));
        unary(b, s, AuthorizedServiceGrpc.getGetProfileMethod(), (a, q) -> s.view(s.user(q.durationMs)));
        unary(b, s, AuthorizedServiceGrpc.getPeerMethod(), (a, q) -> s.view(s.user(s.chat(a.id, q.durationMs).other(a.id))));
        unary(b, s, AuthorizedServiceGrpc.getGetStatusMethod(), (a, q) -> status(s, s.user(q.durationMs)));
        unary(b, s, AuthorizedServiceGrpc.getUpdateStatusMethod(), (a, q) -> {
            // The user sets only away and do-not-disturb; video follows the photo.
            int settable = Store.AWAY | Store.NO_DISTURB;
            a.info.status = (a.info.status & ~settable) | ((int) q.durationMs & settable);
            return status(s, a);
        });
        unary(b, s, AuthorizedServiceGrpc.getUpdateDeviceMethod(), (a, q) -> {
            s.pushToken(a, q.label);
            return new EmptyRequest();
        });
        unary(b, s, AuthorizedServiceGrpc.getGetPointMethod(), (a, q) -> {
            Flag f = new Flag();
            f.type = a.hearts;
            f.status = a.hearts >= s.user(q.durationMs).info.flags;
            return f;
        });
        unary(b, s, AuthorizedServiceGrpc.getUpdateProfileMethod(), (a, q) -> {
            updateProfile(a, q.code, q.message);
            return new EmptyRequest();
        });
        unary(b, s, AuthorizedServiceGrpc.getUpdateLocationMethod(), (a, q) -> {
            setLocation(a, q);
            return new EmptyRequest();
        });
        unary(b, s, AuthorizedServiceGrpc.getDeleteLocationMethod(), (a, q) -> {
            setLocation(a, new Geo());
            return new EmptyRequest();
        });
        unary(b, s, AuthorizedServiceGrpc.getUpdateProfilePictureMethod(), (a, q) -> {
            TextContent t = new TextContent();
            t.text = s.backend.uploadUrl(parts -> setPicture(a, parts));
            return t;
        });
        unary(b, s, AuthorizedServiceGrpc.getUpdateFriendMethod(), (a, q) -> friend(s, a, s.user(q.stamp), q.status));
        unary(b, s, AuthorizedServiceGrpc.getLogoutMethod(), (a, q) -> {
            s.tokens.remove(a.token);
            a.token = null;
            return new EmptyRequest();
        });
        unary(b, s, AuthorizedServiceGrpc.getDeleteAccountMethod(), (a, q) -> {
            s.tokens.remove(a.token);
            a.token = null;
            a.deleted = true;
            return new EmptyRequest();
        });
        unary(b, s, AuthorizedServiceGrpc.getAttendMethod(), (a, q) -> {
            long day = System.currentTimeMillis() / 86400000L;
            if (a.attendedDay == day) {
                throw fail(Status.ALREADY_EXISTS, "already attended today");
            }
            a.attendedDay = day;
            a.credits++;
            s.notify(a.id, 1004, null, "1", null);
            return s.credits(a);
        });
        chats(b, s);
        unary(b, s, AuthorizedServiceGrpc.getPlayV3PurchaseMethod(), (a, q) -> {
            // There is no store to verify a purchase token with, so none passes.
            throw fail(Status.PERMISSION_DENIED, "purchase not verified");
        });
        unary(b, s, AuthorizedServiceGrpc.getPurchaseItemMethod(), (a, q) -> {
            int pack = Arrays.asList(Store.PACKS).indexOf(q.text);
            if (pack < 0) {
                throw fail(Status.NOT_FOUND, "no item " + q.text);
            }
            if (a.hearts < Store.PACK_DEALS[pack][0]) {
                throw fail(Status.RESOURCE_EXHAUSTED, a.hearts);
            }
            s.hearts(a, -Store.PACK_DEALS[pack][0], Store.MESSAGES);
            a.credits += Store.PACK_DEALS[pack][1];
            s.notify(a.id, 1003, null, String.valueOf(Store.PACK_DEALS[pack][1]), null);
            ChatProto.Marker m = new ChatProto.Marker();
            m.kind = a.hearts;
            m.position = s.credits(a);
            return m;
        });
        unary(b, s, AuthorizedServiceGrpc.getInitCallMethod(), (a, q) -> s.signals.initCall(a, s.user(q.total), q.retries, false));
        unary(b, s, AuthorizedServiceGrpc.getCollectCallMethod(), (a, q) -> s.signals.initCall(a, s.user(q.total), q.retries, true));
        unary(b, s, AuthorizedServiceGrpc.getDenyCallMethod(), (a, q) -> {
            Signals.Call c = s.calls.get(q.label);
            if (c == null || c.callee != a) {
                throw fail(Status.NOT_FOUND, "no call " + q.label);
            }
            s.signals.deny(c, 4);
            return new EmptyRequest();
        });
        unary(b, s, AuthorizedServiceGrpc.getWriteReviewMethod(), (a, q) -> {
            writeReview(s, a, q.account, q.password, q.platform, q.remember);
            return new EmptyRequest();
        });
        unary(b, s, AuthorizedServiceGrpc.getGetReviewsMethod(), (a, q) -> {
            List<Item> items = new ArrayList<>();
            for (Store.Review r : s.reviews.values()) {
                if (r.payee == q.startTime && (q.duration == 0 || r.item.createdAt < q.duration)) {
                    items.add(r.item);
                }
            }
            items.sort(Comparator.comparingLong((Item i) -> i.createdAt).reversed());
            ItemList list = new ItemList();
            list.items = items.subList(0, Math.min(PAGE, items.size())).toArray(new Item[0]);
            return list;
        });
        reports(b, s);
        payments(b, s);
        unary(b, s, AuthorizedServiceGrpc.getGetCashHistoryMethod(), (a, q) -> history(a.cashLog, q.durationMs));
        unary(b, s, AuthorizedServiceGrpc.getGetHeartHistoryMethod(), (a, q) -> history(a.heartLog, q.durationMs));
        return b.build();
    }

    /** Chats: the first message costs a message credit; messages go down the recipient's pipeline. */
    private static void chats(ServerServiceDefinition.Builder b, Store s) {
        unary(b, s, AuthorizedServiceGrpc.getStartChatMethod(), (a, q) -> {
            Store.Account to = s.user(q.id);
            if (to == a) {
                throw fail(Status.INVALID_ARGUMENT, "self");
            }
            if (a.credits < 1) {
                throw fail(Status.RESOURCE_EXHAUSTED, "no message credits");
            }
            if ((to.info.status & Store.NO_DISTURB) != 0 && a.hearts < to.info.flags) {
                throw fail(Status.FAILED_PRECONDITION, "chat restricted");
            }
            a.credits--;
            Store.Chat chat = s.chatBetween(a.id, to.id);
            chat.type.put(a.id, 1);
            chat.deleted.remove(a.id);
            Messages.Payload m = s.deliver(chat, a, q.device, q.platform, q.user, null);
            Messages.Sample reply = new Messages.Sample();
            reply.label = m.name;
            reply.start = chat.id;
            reply.end = m.size;
            reply.count = a.credits;
            return reply;
        });
        unary(b, s, AuthorizedServiceGrpc.getUnlockChatMethod(), (a, q) -> {
            Store.Chat chat = s.chat(a.id, q.durationMs);
            if (chat.type.get(a.id) == 0) {
                if (a.credits < 1) {
                    throw fail(Status.RESOURCE_EXHAUSTED, "no message credits");
                }
                a.credits--;
                chat.type.put(a.id, 1);
            }
            Messages.Envelope e = new Messages.Envelope();
            e.payload = chat.messages.isEmpty() ? null : chat.messages.get(chat.messages.size() - 1);
            e.sequence = a.credits;
            return e;
        });
        unary(b, s, AuthorizedServiceGrpc.getSendTextMessageMethod(), (a, q) ->
                sent(s.deliver(openChat(s, a, q.id), a, q.name, 1, q.argument, null), null));
        unary(b, s, AuthorizedServiceGrpc.getSendPhotoMessageMethod(), (a, q) -> {
            Store.Chat chat = openChat(s, a, q.timestamp);
            String url = s.backend.uploadUrl(parts -> {
                // A chat's photos are stored as "chatId/uuid".
                String path = parts.isEmpty() ? "" : chat.id + "/" + q.token;
                if (!parts.isEmpty()) {
                    s.backend.uploads.files.put(path, s.backend.uploads.files.remove(parts.values().iterator().next()));
                }
                s.deliver(openChat(s, a, chat.id), a, q.token, 4, path, null);
                return path;
            });
            Messages.Attachment reply = new Messages.Attachment();
            reply.name = q.token;
            reply.size = System.currentTimeMillis();
            reply.data = url.getBytes(StandardCharsets.UTF_8);
            return reply;
        });
        unary(b, s, AuthorizedServiceGrpc.getSendGiftMessageMethod(), (a, q) -> {
            Store.Chat chat = openChat(s, a, q.id);
            int price = giftPrice(q.title);
            if (a.hearts < price) {
                throw fail(Status.RESOURCE_EXHAUSTED, a.hearts);
            }
            Store.Account to = s.user(chat.other(a.id));
            // The receiver's copy carries the cash earned, which its gift bubble shows.
            int earned = s.pay(a, to, price, 0, Store.GIFT);
            giftNotice(s, to, a, price);
            byte[] cashBytes = String.valueOf(earned).getBytes(StandardCharsets.UTF_8);
            return sent(s.deliver(chat, a, q.body, 7, q.title, cashBytes), String.valueOf(a.hearts));
        });
        unary(b, s, AuthorizedServiceGrpc.getDeleteChatMethod(), (a, q) -> {
            Store.Chat chat = s.chat(a.id, q.durationMs);
            if (!chat.deleted.contains(a.id)) {
                chat.deleted.add(a.id);
            }
            return new EmptyRequest();
        });
        unary(b, s, AuthorizedServiceGrpc.getReceivedMethod(), (a, q) -> new EmptyRequest());
    }

    /** A chat the user may write in: NOT_FOUND if unknown or deleted, FAILED_PRECONDITION while
     *  it is locked for the user (UnlockChat opens it). */
    static Store.Chat openChat(Store s, Store.Account a, long chatId) {
        Store.Chat chat = s.chat(a.id, chatId);
        if (chat.deleted.contains(a.id)) {
            throw fail(Status.NOT_FOUND, "chat deleted");
        }
        if (chat.type.get(a.id) == 0) {
            throw fail(Status.FAILED_PRECONDITION, "chat locked");
        }
        s.user(chat.other(a.id));
        return chat;
    }

    private static Messages.Attachment sent(Messages.Payload m, String data) {
        Messages.Attachment reply = new Messages.Attachment();
        reply.name = m.name;
        reply.size = m.size;
        reply.data = data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    static int giftPrice(String sku) {
        int gift = Arrays.asList(Store.GIFTS).indexOf(sku);
        if (gift < 0) {
            throw fail(Status.NOT_FOUND, "no gift " + sku);
        }
        return Store.GIFT_PRICES[gift];
    }

    /** Cash earned notification: SwitchState{state 0 call / 1 gift, count = hearts paid}. */
    static void giftNotice(Store s, Store.Account to, Store.Account from, int hearts) {
        io.solrizo.video.chat.android.protocol.ChatMessages.SwitchState earned =
                new io.solrizo.video.chat.android.protocol.ChatMessages.SwitchState();
        earned.state = 1;
        earned.count = hearts;
        s.notify(to.id, 1002, from, String.valueOf(hearts), MessageNano.toByteArray(earned));
    }

    /** Resolution{1 type = page, 2 width = region, 3 height = gender, 4 rate = tab}: 0 recently
     *  logged in, 1 trending (earned most this week), 2 newly joined. The asker is listed too
     *  (the app's user card has an own-card form). */
    static ZoneList people(Store s, Store.Account me, int page, int gender, int region, int tab) {
        List<Store.Account> found = new ArrayList<>();
        for (Store.Account a : s.accounts.values()) {
            if (!a.deleted && (gender == 0 || a.info.type == gender)
                    && (region <= 0 || region >= CONTINENTS.length || continent(a.info.contact) == region)) {
                found.add(a);
            }
        }
        long week = Store.weekStart(0);
        Comparator<Store.Account> order = tab == 2 ? Comparator.comparingLong((Store.Account a) -> a.info.extra)
                : tab == 1 ? Comparator.comparingLong((Store.Account a) -> score(a, false, week, Long.MAX_VALUE))
                : Comparator.comparingLong((Store.Account a) -> a.info.timestamp);
        found.sort(order.reversed());
        ZoneList list = new ZoneList();
        list.zones = found.stream().skip((long) page * PEOPLE_PAGE).limit(PEOPLE_PAGE).map(s::view).toArray(Info[]::new);
        return list;
    }

    static int continent(String country) {
        for (int i = 1; i < CONTINENTS.length; i++) {
            if (country.length() == 2 && CONTINENTS[i].contains(country.toUpperCase())) {
                return i;
            }
        }
        return 0;
    }

    /** What the rankings count in [from, to): the cash earned from calls and gifts, or (spend)
     *  the hearts spent on them. */
    static long score(Store.Account a, boolean spend, long from, long to) {
        return (spend ? a.heartLog : a.cashLog).stream().filter(l -> l.value >= from && l.value < to
                && l.channel == (spend ? 0 : 1) && (l.source == Store.CALL || l.source == Store.GIFT))
                .mapToLong(l -> l.flags).sum();
    }

    /** ToggleState{kind 0 earned cash / 1 spent hearts, status 0 this week / 1 last week}:
     *  Track{type = rank, timestampMs = score, flags = places up since the week before, locked =
     *  not ranked the week before, user}; MediaBatch{startTime, endTime = the week, stamp = now}. */
    static MediaBatch ranking(Store s, boolean spend, int weeksAgo) {
        long from = Store.weekStart(weeksAgo), to = Store.weekStart(weeksAgo - 1);
        List<Store.Account> now = ranked(s, spend, from, to), before = ranked(s, spend, Store.weekStart(weeksAgo + 1), from);
        List<Track> tracks = new ArrayList<>();
        for (int i = 0; i < now.size() && i < 50; i++) {
            Track t = new Track();
            t.type = i + 1;
            t.timestampMs = score(now.get(i), spend, from, to);
            int last = before.indexOf(now.get(i));
            t.locked = last < 0;
            t.flags = last < 0 ? 0 : last - i;
            t.user = s.view(now.get(i));
            tracks.add(t);
        }
        MediaBatch batch = new MediaBatch();
        batch.tracks = tracks.toArray(new Track[0]);
        batch.startTime = from;
        batch.endTime = to - 1;
        batch.stamp = System.currentTimeMillis();
        return batch;
    }

    private static List<Store.Account> ranked(Store s, boolean spend, long from, long to) {
        List<Store.Account> list = new ArrayList<>();
        for (Store.Account a : s.accounts.values()) {
            if (!a.deleted && score(a, spend, from, to) > 0) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingLong((Store.Account a) -> score(a, spend, from, to)).reversed());
        return list;
    }

    static Counter status(Store s, Store.Account a) {
        Counter c = new Counter();
        c.kind = s.view(a).status;
        c.value = a.info.timestamp;
        return c;
    }

    /** Notice{code, message}: 0 display name, 1 status message, 2 rate (hearts a minute),
     *  3 birthday (yyyy-MM-dd), 4 colour. */
    static void updateProfile(Store.Account a, int code, String value) {
        try {
            switch (code) {
                case 0:
                    AccountService.checkName(value);
                    a.info.phone = value.trim();
                    break;
                case 1:
                    a.info.country = value;
                    break;
                case 2:
                    int rate = Integer.parseInt(value.trim());
                    if (rate < 0) {
                        throw fail(Status.INVALID_ARGUMENT, "rate " + rate);
                    }
                    a.info.flags = rate;
                    break;
                case 3:
                    a.info.referrer = java.time.LocalDate.parse(value.trim()).toString();
                    break;
                case 4:
                    a.info.genre = (int) Long.parseLong(value.trim().replace("#", ""), 16) | 0xFF000000;
                    break;
                default:
                    throw fail(Status.INVALID_ARGUMENT, "field " + code);
            }
        } catch (RuntimeException e) {
            if (e instanceof io.grpc.StatusRuntimeException) {
                throw e;
            }
            throw fail(Status.INVALID_ARGUMENT, value);
        }
    }

    static void setLocation(Store.Account a, Geo g) {
        a.info.latitude = g.latitude;
        a.info.longitude = g.longitude;
        a.info.avatar = g.country;
    }

    /** The profile photo upload (parts profile and thumb): the photo's path becomes the profile's
     *  photo, which shows it (video bit). */
    static String setPicture(Store.Account a, Map<String, String> paths) {
        String path = paths.containsKey("profile") ? paths.get("profile")
                : paths.isEmpty() ? "" : paths.values().iterator().next();
        a.info.address = path;
        a.info.status |= Store.VIDEO;
        return path;
    }

    /** Acknowledgement{stamp = user, status 0 request or accept / -1 remove (the only values it
     *  carries)}: Heartbeat{timestamp = accepted time, 0 while pending}. Notifications 500
     *  request, 501 accepted, 502 removed, all under one id per friend ("f" + id), so each
     *  replaces or removes the one before. */
    static Heartbeat friend(Store s, Store.Account a, Store.Account other, int status) {
        Heartbeat h = new Heartbeat();
        if (status < 0) {
            a.friends.remove(other.id);
            other.friends.remove(a.id);
            s.notify(other.id, "f" + a.id, 502, a, "", null);
        } else if (Long.valueOf(0).equals(other.friends.get(a.id))) {
            h.timestamp = System.currentTimeMillis();
            a.friends.put(other.id, h.timestamp);
            other.friends.put(a.id, h.timestamp);
            s.notify(other.id, "f" + a.id, 501, a, "", null);
        } else if (!a.friends.containsKey(other.id)) {
            a.friends.put(other.id, 0L);
            s.notify(other.id, "f" + a.id, 500, a, "", null);
        } else {
            h.timestamp = a.friends.get(other.id);
        }
        return h;
    }

    /** Login{account = call id, password = text, platform = stars 1-5, remember = anonymous}. The
     *  caller who paid reviews the call once (OUT_OF_RANGE, Base64 of the needed length m:ss, for a
     *  call connected under a minute); the paid side may then reply once (the review's caption). */
    static void writeReview(Store s, Store.Account a, String callId, String text, int stars, boolean anonymous) {
        Signals.Call call = s.calls.get(callId);
        if (call == null) {
            throw fail(Status.NOT_FOUND, "no call " + callId);
        }
        Store.Review review = s.reviews.get(callId);
        if (a == call.payee) {
            if (review == null) {
                throw fail(Status.NOT_FOUND, "no review");
            }
            if (!review.item.caption.isEmpty()) {
                throw fail(Status.ALREADY_EXISTS, "already replied");
            }
            review.item.caption = text;
            review.item.updatedAt = System.currentTimeMillis();
            return;
        }
        if (a != call.payer) {
            throw fail(Status.PERMISSION_DENIED, "not in this call");
        }
        if (review != null) {
            throw fail(Status.ALREADY_EXISTS, "already reviewed");
        }
        if (call.billedMs() < s.minuteMs) {
            String needed = String.format("%d:%02d", s.minuteMs / 60000, s.minuteMs / 1000 % 60);
            throw fail(Status.OUT_OF_RANGE, Base64.getEncoder().encodeToString(needed.getBytes(StandardCharsets.UTF_8)));
        }
        if (stars < 1 || stars > 5) {
            throw fail(Status.INVALID_ARGUMENT, "stars " + stars);
        }
        review = new Store.Review();
        review.payer = a.id;
        review.payee = call.payee.id;
        review.item.id = s.next();
        review.item.title = callId;
        review.item.url = text;
        review.item.width = (int) (call.billedMs() / 1000);
        review.item.height = stars;
        review.item.info = anonymous ? new Info() : s.view(a);
        review.item.createdAt = review.item.updatedAt = System.currentTimeMillis();
        s.reviews.put(callId, review);
        Info payee = call.payee.info;
        double total = payee.balance * payee.expiration + stars;
        payee.expiration++;
        payee.balance = total / payee.expiration;
        MetricsSample m = new MetricsSample();
        m.kind = stars;
        m.timestamp = review.item.createdAt;
        m.value = payee.balance;
        // Under the call's channel id, as the review request: the reply names the call.
        s.notify(call.payee.id, "cr-" + callId, 700, anonymous ? null : a, text, MessageNano.toByteArray(m));
    }

    /** Reports: NOT_FOUND for an unknown target, ALREADY_EXISTS for a repeat, FAILED_PRECONDITION
     *  for a user already suspended. */
    private static void reports(ServerServiceDefinition.Builder b, Store s) {
        unary(b, s, AuthorizedServiceGrpc.getReportUserMethod(), (a, q) -> {
            Store.Account target = s.user(q.id);
            if (target.rancamSuspendedUntil > System.currentTimeMillis()) {
                throw fail(Status.FAILED_PRECONDITION, "already suspended");
            }
            report(s, a, "user", String.valueOf(target.id), q.type, q.content);
            return new EmptyRequest();
        });
        unary(b, s, AuthorizedServiceGrpc.getReportChatMethod(), (a, q) -> {
            s.chat(a.id, q.timestamp);
            report(s, a, "chat", String.valueOf(q.timestamp), q.kind, q.title + q.body);
            return new EmptyRequest();
        });
        unary(b, s, AuthorizedServiceGrpc.getRandomCallReportedMethod(), (a, q) -> {
            long[] room = s.rooms.get(q.subject);
            if (room == null || (room[0] != a.id && room[1] != a.id)) {
                throw fail(Status.NOT_FOUND, "no room " + q.subject);
            }
            Store.Report r = report(s, a, "random call", q.subject, q.code, q.footer);
            TextContent t = new TextContent();
            t.text = s.backend.uploadUrl(parts -> {
                r.capture = parts.isEmpty() ? "" : parts.values().iterator().next();
                return r.capture;
            });
            return t;
        });
        unary(b, s, AuthorizedServiceGrpc.getReportPrivateCallReviewMethod(), (a, q) -> {
            Store.Review review = s.reviews.get(q.action);
            if (review == null) {
                throw fail(Status.NOT_FOUND, "no review " + q.action);
            }
            report(s, a, "review", q.action, q.kind, q.extra);
            return new EmptyRequest();
        });
    }

    private static Store.Report report(Store s, Store.Account a, String kind, String target, int reason, String text) {
        for (Store.Report r : s.reports) {
            if (r.reporter == a.id && r.kind.equals(kind) && r.target.equals(target)) {
                throw fail(Status.ALREADY_EXISTS, "already reported");
            }
        }
        Store.Report r = new Store.Report();
        r.reporter = a.id;
        r.kind = kind;
        r.target = target;
        r.reason = reason;
        r.text = text;
        s.reports.add(r);
        return r;
    }

    /** Payout methods and requests: Profile{1 id, 2 mode 0 bank / 1 PayPal / 2 Bitcoin, 3 details,
     *  7 verification 0 in review}; a payout takes at least 3000 cash and no more than the balance. */
    private static void payments(ServerServiceDefinition.Builder b, Store s) {
        unary(b, s, AuthorizedServiceGrpc.getGetPaymentsMethod(), (a, q) -> {
            ChatProto.ProfileList list = new ChatProto.ProfileList();
            list.profiles = a.payments.toArray(new ChatProto.Profile[0]);
            list.version = a.cash;
            return list;
        });
        unary(b, s, AuthorizedServiceGrpc.getAddPaymentMethod(), (a, q) -> {
            if (q.mode < 0 || q.mode > 2 || q.payload.length == 0) {
                throw fail(Status.INVALID_ARGUMENT, "payment");
            }
            for (ChatProto.Profile p : a.payments) {
                if (p.mode == q.mode && Arrays.equals(p.payload, q.payload)) {
                    throw fail(Status.ALREADY_EXISTS, "payment exists");
                }
            }
            ChatProto.Profile p = Store.copy(q, new ChatProto.Profile());
            p.userId = s.next();
            p.level = 0;
            a.payments.add(p);
            SequenceNumber n = new SequenceNumber();
            n.sequence = p.userId;
            return n;
        });
        unary(b, s, AuthorizedServiceGrpc.getDeletePaymentMethod(), (a, q) -> {
            if (!a.payments.removeIf(p -> p.userId == q.durationMs)) {
                throw fail(Status.NOT_FOUND, "no payment " + q.durationMs);
            }
            return new EmptyRequest();
        });
        unary(b, s, AuthorizedServiceGrpc.getPayoutRequestMethod(), (a, q) -> {
            ChatProto.Profile method = a.payments.stream().filter(p -> p.userId == q.timestamp).findFirst()
                    .orElseThrow(() -> fail(Status.NOT_FOUND, "no payment " + q.timestamp));
            if (q.code < MIN_PAYOUT || q.code > a.cash) {
                throw fail(Status.RESOURCE_EXHAUSTED, a.cash);
            }
            s.cash(a, -q.code, Store.EXCHANGE);
            ChatProto.Entry e = new ChatProto.Entry();
            e.startTime = s.next();
            e.endTime = System.currentTimeMillis();
            e.count = q.code;
            e.kind = 0;
            e.label = method.title;
            e.value = method.userId;
            a.payouts.add(0, e);
            ChatProto.Status2 state = new ChatProto.Status2();
            s.notify(a.id, 1006, null, String.valueOf(q.code), MessageNano.toByteArray(state));
            Status2 reply = new Status2();
            reply.code = a.cash;
            return reply;
        });
        unary(b, s, AuthorizedServiceGrpc.getGetPaymentTransactionsMethod(), (a, q) -> {
            ChatProto.EntryList list = new ChatProto.EntryList();
            list.items = a.payouts.stream().filter(e -> q.durationMs == 0 || e.startTime < q.durationMs)
                    .limit(PAGE).toArray(ChatProto.Entry[]::new);
            return list;
        });
    }

    /** One page (20) of a balance history, newest first, before the cursor (an entry's id). */
    static SampleList history(List<Sample> log, long cursor) {
        List<Sample> page = new ArrayList<>();
        for (int i = log.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            if (cursor == 0 || log.get(i).time < cursor) {
                page.add(log.get(i));
            }
        }
        SampleList list = new SampleList();
        list.samples = page.toArray(new Sample[0]);
        return list;
    }
}
