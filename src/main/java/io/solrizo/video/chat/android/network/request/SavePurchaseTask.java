/*
 * Reports an in-app Purchase to playV3Purchase on the message stub and stores the reply's values
 * locally before emitting it. create copies the purchase's order id, SKU and token into an Address
 * request. subscribeTo sends it, writes width through AppPreferences.setPoint, conditionally
 * updates the item-1 UnreadCount row, then emits the Dimensions.
 */
package io.solrizo.video.chat.android.network.request;

import android.content.Context;

import com.renrorix.inapp.v3.Purchase;

import io.solrizo.video.chat.android.protocol.chat.ChatProto;
import io.solrizo.video.chat.android.remote.proto.rpc.AuthorizedServiceGrpc;
import io.solrizo.video.chat.android.data.model.realm.UnreadCount;
import io.solrizo.video.chat.android.util.AppPreferences;
import io.solrizo.video.chat.android.util.RealmHelper;
import io.solrizo.video.chat.android.util.network.ChannelManager;
import io.realm.Realm;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SavePurchaseTask extends ProtoCall {

    final Context context;
    final ChatProto.Address request;

    public static Observable<ChatProto.Dimensions> create(Context context, Purchase purchase) {
        ChatProto.Address request = new ChatProto.Address();
        // Mapping: city takes the order id, street the SKU and postalCode the token.
        request.city = purchase.getOrderId();
        request.street = purchase.getSku();
        request.postalCode = purchase.getToken();
        return Observable.create(new SavePurchaseTask(context, request)).subscribeOn(Schedulers.io());
    }

    public SavePurchaseTask(Context context, ChatProto.Address request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void call(Object subscriber) {
        subscribeTo((Subscriber<? super ChatProto.Dimensions>) subscriber);
    }

    public void subscribeTo(Subscriber<? super ChatProto.Dimensions> subscriber) {
        try {
            ChatProto.Dimensions envelope = ChannelManager.callWithMessageStub(this::query);
            AppPreferences.setPoint(context, envelope.width);
            // A negative height skips the Realm write entirely, while width is still saved. For
            // example, height -1 leaves any stored count as it was, and height 0 sets it to zero.
            if(envelope.height >= 0)
            RealmHelper.executeTransaction(realm -> SavePurchaseTask.savePurchase(envelope, realm));
            subscriber.onNext(envelope);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    private ChatProto.Dimensions query(AuthorizedServiceGrpc.AuthorizedServiceStub api) {
        return api.playV3Purchase(request);
    }


    /**
     * Targets the UnreadCount row whose item is 1. It updates that row's count, or creates the row
     * with a null third argument when it is absent.
     */
    private static void savePurchase(ChatProto.Dimensions envelope, Realm realm) {
        UnreadCount count = realm.where(UnreadCount.class).equalTo("item", 1).findFirst();
        if (count != null) {
            count.setUnreadCount(envelope.height);
        } else {
            realm.copyToRealmOrUpdate(new UnreadCount(1, envelope.height, null));
        }
    }
}
