/*
 * Sends user, chat, random-call and private-call-review reports to the server over gRPC from a
 * background IntentService. Static helpers build three of the four request kinds. Each one stores
 * a protobuf request and the full gRPC method name in an Intent and logs an analytics event.
 * onHandleIntent picks the upload routine by matching that name and shows progress and result
 * notifications under id 3. It also turns gRPC status codes into error text for the user.
 * Random-call reports also push a captured image file to an upload URL returned by the server, and
 * they show no notification at any stage.
 */
package io.solrizo.video.chat.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.protobuf.nano.MessageNano;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.proto.nano.model.Messages.Record;
import io.solrizo.video.chat.android.protocol.ChatMessages.EmptyRequest;
import io.solrizo.video.chat.android.protocol.ChatMessages.TextContent;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Reply;
import io.solrizo.video.chat.android.proto.messages.ChatMessages.Request2;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.protocol.message.ChatMessages;
import io.solrizo.video.chat.android.data.MediaTypes;
import io.solrizo.video.chat.android.data.model.realm.Message;
import io.solrizo.video.chat.android.util.ErrorMessages;
import io.solrizo.video.chat.android.util.FileUtils;
import io.solrizo.video.chat.android.util.NotificationHelper;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.realm.Realm;
import io.realm.RealmResults;
import rx.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

public class ReportIntentService extends IntentService {

    /**
     * Packs the chat id, reason, description and local capture path into the Reply fields subject,
     * code, footer and body. The path in body is read back by uploadRandomCallReport, which
     * uploads that file and then deletes it.
     */
    public static void reportRandomCall(Context context, String chatId, int reason, String description, String filePath) {
        Reply reply = new Reply();
        reply.subject = chatId;
        reply.code = reason;
        reply.footer = description;
        reply.body = filePath;
        Intent intent = new Intent(context, ReportIntentService.class);
        intent.putExtra("method", AuthorizedServiceGrpc.getRandomCallReportedMethod().getFullMethodName());
        intent.putExtra("request", Reply.toByteArray(reply));
        context.startService(intent);
        Answers.getInstance().logCustom(
                new CustomEvent("Report").putCustomAttribute("Type", "Random Video Chat").putCustomAttribute("Reason", getReportReason(reason)));
    }

    /**
     * Puts the user id and reason into the id and type fields of a Message; the worker thread then
     * sends it with the reportUser RPC.
     */
    public static void reportUser(Context context, long userId, int reason) {
        ChatMessages.Message userReport = new ChatMessages.Message();
        userReport.id = userId;
        userReport.type = reason;
        Intent intent = new Intent(context, ReportIntentService.class);
        intent.putExtra("method", AuthorizedServiceGrpc.getReportUserMethod().getFullMethodName());
        intent.putExtra("request", ChatMessages.Message.toByteArray(userReport));
        context.startService(intent);
        Answers.getInstance().logCustom(
                new CustomEvent("Report").putCustomAttribute("Type", "User").putCustomAttribute("Reason", getReportReason(reason)));
    }

    /**
     * The chat id travels in the Record's timestamp field and the reason in kind; uploadChatReport
     * adds the transcript later, on the worker thread.
     */
    public static void reportChat(Context context, long chatId, int reason) {
        Record record = new Record();
        record.timestamp = chatId;
        record.kind = reason;
        Intent intent = new Intent(context, ReportIntentService.class);
        intent.putExtra("method", AuthorizedServiceGrpc.getReportChatMethod().getFullMethodName());
        intent.putExtra("request", ChatMessages.Message.toByteArray(record));
        context.startService(intent);
        Answers.getInstance().logCustom(
                new CustomEvent("Report").putCustomAttribute("Type", "Chat").putCustomAttribute("Reason", getReportReason(reason)));
    }

    public ReportIntentService() {
        super(ReportIntentService.class.getSimpleName());
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, so the blocking RPC and HTTP
     * upload below never run on the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String method = intent.getStringExtra("method");
        byte[] request = intent.getByteArrayExtra("request");
        // An intent that lacks either extra is dropped silently, with no notification.
        if (method == null || request == null) {
            return;
        }

        // Random-call reports are flagged direct, so they never show the progress, success or
        // error notification.
        boolean direct = method.equals(AuthorizedServiceGrpc.getRandomCallReportedMethod().getFullMethodName());
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        NotificationCompat.Builder notificationBuilder = NotificationHelper
                .buildNotification(this, "notifications", R.string.report)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentText(getString(R.string.reporting))
                .setOngoing(true);

        Notification notification = notificationBuilder.build();
        if (!direct) {
            notificationManager.notify(3, notification);
        }

        // notFoundError is chosen per branch so the catch block can show a not-found message that
        // fits the report kind; it stays null if no branch matched the method name.
        String error = null;
        MessageNano response = null;
        String notFoundError = null;
        try {
            if (AuthorizedServiceGrpc.getRandomCallReportedMethod().getFullMethodName().equals(method)) {
                notFoundError = getString(R.string.report_random_call_not_found);
                Reply reply = Reply.parseFrom(request);
                response = uploadRandomCallReport(reply);

            } else if (AuthorizedServiceGrpc.getReportUserMethod().getFullMethodName().equals(method)) {
                notFoundError = getString(R.string.report_user_not_found);
                ChatMessages.Message userReport = ChatMessages.Message.parseFrom(request);
                response = uploadUserReport(userReport);

            } else if (AuthorizedServiceGrpc.getReportChatMethod().getFullMethodName().equals(method)) {
                notFoundError = getString(R.string.report_chat_not_found);
                Record record = Record.parseFrom(request);
                response = uploadChatReport(record);

            } else if (AuthorizedServiceGrpc.getReportPrivateCallReviewMethod().getFullMethodName().equals(method)) {
                notFoundError = getString(R.string.report_chat_not_found);
                Request2 chatRequest1 = Request2.parseFrom(request);
                response = uploadMessageReport(chatRequest1);
            }

            // random call reports end here without a success notification
            if (response == null || direct) {
                // A method name that matched no branch also leaves response null and reaches the
                // catch block through this exception.
                throw new NullPointerException("Report response is null");
            }

            notificationManager.notify(3, notificationBuilder.setOngoing(false)
                    .setContentText(getString(R.string.user_reported))
                    .build());

            // Clears notification 3 three seconds after success; cancelNotification ignores the
            // timer's tick value.
            Observable.timer(3L, TimeUnit.SECONDS)
                    .subscribe(l -> cancelNotification(notificationManager, l));

        } catch (Exception e) {
            // The lambda below cannot capture notFoundError, which is reassigned in the try block,
            // so it gets this effectively final copy.
            String notFoundMessage = notFoundError;

            // The lambda receives a gRPC Status and turns its code into text. uploadChatReport
            // throws RESOURCE_EXHAUSTED itself when the chat has no reportable messages, which is
            // why that code maps to the empty-chat message.
            error = ErrorMessages.getMessage(this, e, result -> {
                switch (result.getCode()) {
                    case NOT_FOUND:
                        return notFoundMessage;
                    case ALREADY_EXISTS:
                        return getString(R.string.report_error_duplicated);
                    case FAILED_PRECONDITION:
                        return getString(R.string.report_user_already_suspended);
                    case RESOURCE_EXHAUSTED:
                        return getString(R.string.report_chat_empty_message);
                    default:
                        Timber.d(e, "Failed to report");
                        return getString(R.string.report_error);
                }
            });

            if (!direct) {
                notificationManager.notify(3,
                        notificationBuilder
                                .setOngoing(false)
                                .setAutoCancel(true)
                                .setTicker(error)
                                .setContentText(error)
                                .build());
            }
        }
    }

    private static void cancelNotification(NotificationManagerCompat notificationManager, Long l) {
        notificationManager.cancel(3);
    }

    /**
     * Checks that the capture file exists before making any RPC. The path is blanked before
     * randomCallReported, so the server gets only the report metadata, and the returned text is
     * then used as the upload URL. If the server returns null or null text, the result is still
     * returned and the file stays on disk.
     */
    private TextContent uploadRandomCallReport(Reply reply) throws Exception {
        File file = new File(reply.body);
        if (!file.exists()) {
            throw new FileNotFoundException("File not found at " + reply.body);
        }

        Timber.d("randomCallReported request=%s", reply.toString());
        reply.body = "";
        TextContent result = ChannelManager.callWithMessageStub(stub -> stub.randomCallReported(reply));
        if (result != null && result.text != null) {

            Timber.d("uploadUrl=%s", result.text);

            try {
                OkHttpClient client = new OkHttpClient();
                RequestBody body = new MultipartBuilder()
                        .type(MultipartBuilder.FORM)
                        .addFormDataPart("capture", "capture", RequestBody.create(MediaTypes.webpType, file))
                        .build();

                Request uploadRequest = new Request.Builder()
                        .url(result.text)
                        .post(body)
                        .build();

                // The HTTP response is not inspected and any exception is swallowed, so a failed
                // upload does not change what this method returns.
                client.newCall(uploadRequest).execute();

            } catch (Exception e) {
                // upload failures are ignored
            } finally {
                // Runs whether the upload succeeded or failed, so the capture is removed whenever
                // an upload URL was received.
                FileUtils.delete(file);
            }
        }

        return result;
    }

    private EmptyRequest uploadUserReport(ChatMessages.Message userReport) throws Exception {
        return ChannelManager.callWithMessageStub(stub -> stub.reportUser(userReport));
    }

    /**
     * Builds the transcript from the local Realm first. An empty chat raises RESOURCE_EXHAUSTED
     * without calling the server, and the caller shows that as the empty-chat message.
     */
    private EmptyRequest uploadChatReport(Record record) throws Exception {
        String transcript = RealmHelper.executeForResult(realm -> getChatTranscript(record, realm));
        if (transcript == null) {
            throw new StatusRuntimeException(Status.RESOURCE_EXHAUSTED);

        }
        record.body = transcript;
        return ChannelManager.callWithMessageStub(stub -> stub.reportChat(record));
    }

    private static String getChatTranscript(Record record, Realm realm) {

        // Selects messages of this chat, with the chat id taken from record.timestamp. It keeps
        // those from senders whose userId is nonzero and whose type is 1 or 4, oldest first by
        // updated.
        RealmResults<Message> messages = realm.where(Message.class)
                .equalTo("chatId", Long.valueOf(record.timestamp))
                .notEqualTo("userId", 0).beginGroup()
                .equalTo("type", 1).or()
                .equalTo("type", 4).endGroup()
                .findAllSorted("updated");

        if (messages.size() == 0) {
            return null;
        }

        // Example: with 30 matches the loop starts at index 5 and writes indices 5 to 29. That
        // gives 25 lines of the form "sender: text", with "(P) " inserted before the text for type
        // 4.
        StringBuilder builder = new StringBuilder();
        // at most the last 25 messages
        for (int i = messages.size() > 25 ? messages.size() - 25 : 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            builder.append(message.getSender());
            builder.append(": ");

            if (message.getType() == 4) {
                builder.append("(P) ");
            }

            builder.append(message.getText());
            builder.append("\n");
        }

        return builder.toString();
    }

    private EmptyRequest uploadMessageReport(Request2 chatRequest1) throws Exception {
        return ChannelManager.callWithMessageStub(stub -> stub.reportPrivateCallReview(chatRequest1));
    }

    /**
     * Turns the numeric reason into the label sent with the Answers Report event; any value other
     * than 0, 1 or 2 becomes Other.
     */
    private static String getReportReason(int reason) {
        switch (reason) {
            case 0:
                return "Spam";

            case 1:
                return "Offensive";

            case 2:
                return "Sexual";

            default:
                return "Other";
        }
    }
}
