/*
 * Stand-in backend: the service com.rancam.rpc.Rancam (no auth): app config and version gate,
 * captcha, sign-up and sign-in, on the descriptors of rpc/RancamGrpc.
 */
package backend;

import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;

import io.solrizo.video.chat.android.protocol.ChatMessages.IntPair;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Blob;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Detail;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Envelope;
import io.solrizo.video.chat.android.protocol.message.ChatMessages.Info;
import io.solrizo.video.chat.android.rpc.RancamGrpc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import static backend.Backend.fail;
import static backend.Backend.unary;

final class AccountService {

    static final long SIGNUP_TOKEN_MS = 10 * 60000L;
    static final List<String> RESERVED_NAMES = Arrays.asList("admin", "administrator", "support", "system");

    static ServerServiceDefinition definition(Store store) {
        ServerServiceDefinition.Builder b = ServerServiceDefinition.builder(
                MethodDescriptor.extractFullServiceName(RancamGrpc.getInitializeMethod().getFullMethodName()));
        unary(b, store, RancamGrpc.getInitializeMethod(), (a, q) -> {
            // Versions the app compares its versionCode (226000) with, read on each call: below
            // level it must update, below retries an update is offered.
            IntPair config = new IntPair();
            config.level = Integer.getInteger("backend.minVersion", 226000);
            config.retries = Integer.getInteger("backend.latestVersion", 226000);
            return config;
        });
        unary(b, store, RancamGrpc.getGetCaptchaMethod(), (a, q) -> captcha(store, q.label));
        unary(b, store, RancamGrpc.getSetupProfileMethod(), (a, q) -> setupProfile(store, q));
        unary(b, store, RancamGrpc.getLoginMethod(), (a, q) -> {
            Store.Account found = null;
            for (Store.Account account : store.accounts.values()) {
                if (!account.deleted && q.authority.equals(account.login)) {
                    found = account;
                }
            }
            if (found == null) {
                throw fail(Status.NOT_FOUND, "no account " + q.authority);
            }
            if (!q.scope.equals(found.password)) {
                throw fail(Status.PERMISSION_DENIED, "wrong password");
            }
            found.device = q.token == null ? "" : q.token.segment;
            store.pushToken(found, q.token == null ? "" : q.token.token);
            store.newToken(found);
            return store.session(found);
        });
        return b.build();
    }

    /**
     * An empty label asks for a new challenge: Blob{id = challenge id, content = PNG of the digits,
     * type 0}. The label "<challenge id>:<digits>" answers it (one try per challenge): right gives
     * Blob{id = sign-up token for SetupProfile, type 1, referrer = auth type "captcha"}, wrong gives
     * INVALID_ARGUMENT, an unknown challenge NOT_FOUND.
     */
    static Blob captcha(Store store, String label) {
        Blob blob = new Blob();
        if (label.isEmpty()) {
            String digits = String.valueOf(10000 + store.random.nextInt(90000));
            blob.id = "c" + store.randomId();
            blob.content = drawDigits(digits, store.random.nextLong());
            store.captchas.put(blob.id, digits);
            return blob;
        }
        int colon = label.indexOf(':');
        String digits = colon < 0 ? null : store.captchas.remove(label.substring(0, colon));
        if (digits == null) {
            throw fail(Status.NOT_FOUND, "no captcha");
        }
        if (!digits.equals(label.substring(colon + 1).trim())) {
            throw fail(Status.INVALID_ARGUMENT, "wrong answer");
        }
        blob.id = store.randomId();
        blob.type = 1;
        blob.referrer = "captcha";
        store.signupTokens.put(blob.id, System.currentTimeMillis() + SIGNUP_TOKEN_MS);
        return blob;
    }

    static byte[] drawDigits(String digits, long seed) {
        Random random = new Random(seed);
        BufferedImage image = new BufferedImage(160, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 60);
        g.setStroke(new BasicStroke(2f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)).brighter());
            g.drawLine(random.nextInt(160), random.nextInt(60), random.nextInt(160), random.nextInt(60));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 34));
        for (int i = 0; i < digits.length(); i++) {
            g.setColor(new Color(random.nextInt(0x808080)));
            g.rotate((random.nextDouble() - 0.5) * 0.4, 18 + i * 28, 30);
            g.drawString(digits.substring(i, i + 1), 8 + i * 28, 44 + random.nextInt(8) - 4);
            g.setTransform(new java.awt.geom.AffineTransform());
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * Detail{id = sign-up token from the captcha, info = the profile (4 gender, 8 region,
     * 9 language, 10 display name, 12 intro, 3 birthday, 14/15/16 location), token = device Meta,
     * verified = photos to upload} creates the account: Envelope{session, extra = upload URL}.
     */
    static Envelope setupProfile(Store store, Detail q) {
        Long expires = store.signupTokens.get(q.id);
        if (expires == null || expires < System.currentTimeMillis()) {
            throw fail(Status.NOT_FOUND, "auth token expired");
        }
        Info in = q.info == null ? new Info() : q.info;
        checkName(in.phone);
        store.signupTokens.remove(q.id);
        Store.Account a = store.newAccount(q.token == null ? "" : q.token.segment);
        store.pushToken(a, q.token == null ? "" : q.token.token);
        a.info.referrer = in.referrer;
        a.info.type = in.type;
        a.info.contact = in.contact;
        a.info.email = in.email;
        a.info.phone = in.phone.trim();
        a.info.country = in.country;
        a.info.latitude = in.latitude;
        a.info.longitude = in.longitude;
        a.info.avatar = in.avatar;
        store.newToken(a);
        Envelope envelope = new Envelope();
        envelope.session = store.session(a);
        envelope.extra = q.verified ? store.backend.uploadUrl(parts -> AuthorizedService.setPicture(a, parts)) : "";
        return envelope;
    }

    /** A display name is 2 to 16 characters with no control characters and not a reserved word;
     *  else OUT_OF_RANGE with the name Base64-encoded. */
    static void checkName(String name) {
        String n = name.trim();
        if (n.length() < 2 || n.length() > 16 || n.chars().anyMatch(Character::isISOControl)
                || RESERVED_NAMES.contains(n.toLowerCase())) {
            throw fail(Status.OUT_OF_RANGE, Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8)));
        }
    }
}
