/*
 * Uploads the photo of a message already stored locally. send() passes the chat id, the message
 * uuid and the photo Uri. onHandleIntent resolves the Uri to a File or stream and compresses it
 * into a request body via the temp file sending.tmp in the cache dir. It then asks
 * sendPhotoMessage for an upload URL and posts the image as a multipart form while publishing
 * progress events. After that it copies the temp file to a path named by the returned URL and
 * updates the message in Realm. Failures set the message's delivery status to -1, and a NOT_FOUND
 * status also flags the chat and starts ChatCleaner for it.
 */
package io.solrizo.video.chat.android.service.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;

import io.solrizo.video.chat.android.data.dto.Score;
import io.solrizo.video.chat.android.data.model.realm.Chat;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.proto.nano.model.Messages;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.ui.main.chat.ChatActivity;
import io.solrizo.video.chat.android.util.FileUtils;
import io.solrizo.video.chat.android.util.ImageCompressor;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.progress.ProgressRequestBody;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.realm.Realm;
import io.solrizo.video.chat.android.util.Logger;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

/**
 * This IntentService is ran to upload the photo of a chat message to the URL given by
 * the server and to store the uploaded image's URL in the message.
 */
public class PhotoMessageSender extends IntentService {

    public PhotoMessageSender() {
        super(PhotoMessageSender.class.getSimpleName());
    }

    public static void send(Context context, long chatId, String uuid, Uri photoUri) {
        Intent intent = new Intent(context, PhotoMessageSender.class);
        intent.putExtra("c.id", chatId);
        intent.putExtra("u.id", uuid);
        intent.setData(photoUri);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final long chatId = intent.getLongExtra("c.id", -1L);
        final String uuid = intent.getStringExtra("u.id");
        final Uri intentData = intent.getData();
        final boolean removeExifInfo = intent.getBooleanExtra("resize", false);
        // A chat id of 0 passes; only negative ids, a missing uuid or missing data stop here,
        // without marking any message.
        if (chatId < 0 || TextUtils.isEmpty(uuid) || intentData == null) {
            return;
        }

        try {
            // Only File and InputStream results are handled; any other type leaves body null and
            // marks the message failed.
            Object object = FileUtils.resolve(this, getContentResolver(), intentData);
            if (object == null) {
                markMessageFailed(uuid);
                return;
            }
            RequestBody body = null;
            // Get the dimensions of the bitmap
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds, decoding fills only outWidth and outHeight, so no pixels
            // are allocated.
            bmpFactoryOptions.inJustDecodeBounds = true;
            // One fixed name is used for every upload; an IntentService handles intents one at a
            // time on a single worker thread.
            File inputFile = new File(getCacheDir(), "sending.tmp");
            if (object instanceof File) {
                body = ImageCompressor.toRequestBody(this, inputFile, bmpFactoryOptions, (File) object);
            } else if (object instanceof InputStream) {
                // a separate stream is opened to read the bounds
                InputStream content = getContentResolver().openInputStream(intentData);
                // Decoding uses up the stream, so the bounds are read from a second stream and the
                // resolved stream stays unread for the compressor.
                BitmapFactory.decodeStream(content, null, bmpFactoryOptions);
                Util.closeQuietly(content);
                body = ImageCompressor.toRequestBody(this, inputFile, bmpFactoryOptions, (InputStream) object);
            }

            if (body == null) {
                markMessageFailed(uuid);
                return;
            }

            Messages.Ping request = new Messages.Ping();
            // The chat id travels in timestamp and the message uuid in token; postProgress reads
            // token back.
            request.timestamp = chatId;
            request.token = uuid;
            Messages.Attachment attachment = ChannelManager.callWithMessageStub(stub -> requestUpload(request, stub));
            // The reply's bytes are decoded with the platform default charset to form the upload
            // URL.
            String uploadUrl = new String(attachment.data);

            // The body is wrapped so each chunk written reports progress, which postProgress posts
            // for this chat and uuid.
            MultipartBuilder m = new MultipartBuilder().type(MultipartBuilder.FORM).addFormDataPart("image", "image",
                    new ProgressRequestBody(body,
                            (totalBytesRead, contentLength, percent) -> postProgress(chatId, request, totalBytesRead, contentLength, percent)));
            Request request1 = new Request.Builder().url(uploadUrl).post(m.build()).build();
            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request1).execute();
            // Any non-2xx response marks the message failed; the temp file is left in place and is
            // replaced by the next upload.
            if (!response.isSuccessful()) {
                Logger.log("upload failed status=%d message=%s", response.code(), response.message());
                markMessageFailed(uuid);
                return;
            }
            // get uploaded image URL
            String uploadedUrl = response.body().string();
            // The stored path is derived from the uploaded URL, so a later lookup by that URL
            // finds the local copy.
            File storedFile = ChatActivity.getPhotoFile(this, uploadedUrl);
            // Move the photo to the file named after uploadedUrl
            FileUtils.copy(inputFile, ChatActivity.getPhotoFile(this, uploadedUrl));
            FileUtils.delete(inputFile);
            Logger.log("uploadedUrl=%s", uploadedUrl);
            // attachment.size is used as the sent time in milliseconds.
            final Date date = new Date(attachment.size);
            RealmHelper.executeTransaction(realm -> saveUploadedPhoto(uuid, date, uploadedUrl, storedFile, chatId, realm));
            if (removeExifInfo) {
                Logger.log("resize this picture");
            }
        } catch (Exception e) {
            Logger.log(e, "Failed to sent a photo message chatId=%d", chatId);
            if (e instanceof StatusRuntimeException
                    && ((StatusRuntimeException) e).getStatus().getCode() == Status.Code.NOT_FOUND) {
                // chat was not found on the server
                RealmHelper.executeTransaction(realm -> markChatUploadFailed(chatId, realm));
                // markChatUploadFailed set status -1, and ChatCleaner selects chats with status -1
                // and this id. So the chat's messages and files are removed only when a type 1
                // chat matched.
                ChatCleaner.startForChat(this, chatId);
            }
            // Runs for every exception, including NOT_FOUND.
            markMessageFailed(uuid);
        }
    }

    private static Messages.Attachment requestUpload(Messages.Ping request, AuthorizedServiceGrpc.AuthorizedServiceStub stub) {
        return stub.sendPhotoMessage(request);
    }

    /**
     * Only the percentage is forwarded; byte counts are dropped.
     */
    private static void postProgress(long chatId, Messages.Ping request, long totalBytesRead, long contentLength, float percent) {
        // post the upload progress as an event
        EventBus.getDefault().post(new Score(chatId, request.token, percent));
    }

    /**
     * Replaces the message text with the uploaded URL, sets delivery status 1 and stores the local
     * file path as bytes. It also uses the upload time to hide the sender's earlier messages in
     * this chat.
     */
    private static void saveUploadedPhoto(String uuid, Date date, String uploadedUrl, File storedFile, long chatId, Realm realm) {
        Message m = Message.findByUuid(realm, uuid);
        if (m != null) {
            m.setSentAt(date);
            m.setText(uploadedUrl);
            m.setDeliveryStatus(1);
            m.setAttachment(storedFile.getAbsolutePath().getBytes());
            m.setDisplayTime(true);
            Chat.hideMessagesUpTo(realm, m.getSenderId(), chatId, date);
        }
    }

    /**
     * Only type 1 chats are flagged, the type MessageSender gives the chats it saves.
     */
    private static void markChatUploadFailed(long chatId, Realm realm) {
        Chat c = realm.where(Chat.class).equalTo("id", Long.valueOf(chatId)).equalTo("type", Integer.valueOf(1)).findFirst();
        if (c != null) {
            c.setStatus(-1);
        }
    }

    /**
     * Opens its own transaction, so it works from every failure path.
     */
    private void markMessageFailed(String uuid) {
        RealmHelper.executeTransaction(realm -> markMessageFailedInRealm(uuid, realm));
    }

    private static void markMessageFailedInRealm(String uuid, Realm realm) {
        Message m = realm.where(Message.class).equalTo("uuid", uuid).findFirst();
        if (m != null) {
            m.setDeliveryStatus(-1);
        }
    }
}
