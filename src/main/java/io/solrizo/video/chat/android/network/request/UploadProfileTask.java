/*
 * Submits profile details through setupProfile on the account stub, optionally uploads two image
 * files over HTTP, and emits the resulting Session. The constructor builds one Detail request with
 * a nested Info, and subscribeTo sends it. If the reply carries a non-empty extra string, both
 * files are posted there as a multipart form and the response body is copied into the session's
 * info.address. The upload is best effort: its failures are printed and the session is still
 * emitted.
 */
package io.solrizo.video.chat.android.network.request;

import android.text.TextUtils;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.threeten.bp.LocalDate;

import java.io.File;
import java.util.Locale;

import io.solrizo.video.chat.android.util.Logger;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.rpc.RancamGrpc;
import io.solrizo.video.chat.android.data.MediaTypes;
import io.solrizo.video.chat.android.data.model.category.Gender;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class UploadProfileTask extends ProtoCall {

    /**
     * Filled once by the constructor and sent unchanged on each subscription.
     */
    private ChatMessages.Detail request = new ChatMessages.Detail();
    private final File profileFile;
    private final File thumbFile;


    public static Observable<ChatMessages.Session> create(String title, ChatMessages.Meta meta,
                                                          ChatMessages.Geo geo,
                                                          Gender gender,
                                                          String avatar,
                                                          String email,
                                                          String code,
                                                          LocalDate time,
                                                          File profileFile, File thumbFile) {
        return Observable.create(new UploadProfileTask(title, meta, geo, gender, avatar, email, code, time, profileFile, thumbFile)).subscribeOn(Schedulers.io());
    }

    public UploadProfileTask(String title,
                     ChatMessages.Meta meta,
                     ChatMessages.Geo geo,
                     Gender gender,
                     String avatar,
                     String email,
                     String code,
                     LocalDate time,
                     File profileFile, File thumbFile) {
        request.id = title;
        request.token = meta;
        ChatMessages.Info info = new ChatMessages.Info();
        // The enum's ordinal is sent, so reordering the Gender constants changes the value the
        // server receives.
        info.type = gender.ordinal();
        info.contact = avatar;
        // Holds the default locale's language code; the email argument is stored in info.phone
        // below.
        info.email = Locale.getDefault().getLanguage();
        info.phone = email;
        info.country = code;
        // LocalDate.toString gives an ISO date such as 1990-05-01.
        info.referrer = time.toString();
        // Without a Geo, longitude, latitude and avatar keep their Info defaults.
        if(geo != null) {
            info.longitude = geo.longitude;
            info.latitude = geo.latitude;
            info.avatar = geo.country;
        }
        request.info = info;
        this.profileFile = profileFile;
        this.thumbFile = thumbFile;
        // True only when both files are non-null and exist on disk. For example, a missing
        // thumbnail makes it false even if the profile image exists.
        request.verified = profileFile != null  && profileFile.exists() && thumbFile != null && thumbFile.exists();
    }


    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super ChatMessages.Session>) subscriber);
    }

    public void subscribeTo(Subscriber<? super ChatMessages.Session> subscriber) {
        try {
            // A failure of this call goes to onError below; the inner try covers only the upload.
            ChatMessages.Envelope event = ChannelManager.callWithAccountStub(this::query);
            try {
                // A null or empty extra skips the upload, and the session is emitted as the server
                // returned it.
                if (!TextUtils.isEmpty(event.extra)) {
                    OkHttpClient client = new OkHttpClient();
                    // Form parts profile and thumb carry the two files with the media types
                    // MediaTypes.jpegType and MediaTypes.webpType.
                    RequestBody requestBody = new MultipartBuilder()
                            .type(MultipartBuilder.FORM)
                            .addFormDataPart("profile", "profile",
                                    RequestBody.create(MediaTypes.jpegType, profileFile))
                            .addFormDataPart("thumb", "thumb",
                                    RequestBody.create(MediaTypes.webpType, thumbFile))
                            .build();
                    Request request = new Request.Builder()
                            .url(event.extra)
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The whole HTTP response body replaces session.info.address before emission.
                    event.session.info.address = response.body().string();
                    Logger.log(response.toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Only the session part of the Envelope is emitted.
            subscriber.onNext(event.session);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatMessages.Envelope query(RancamGrpc.RancamBlockingStub api) {
        return api.setupProfile(request);
    }
}
