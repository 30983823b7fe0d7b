package backend;

import io.solrizo.video.chat.android.protocol.message.ChatMessages.Info;

/**
 * Call reviews a test needs on the stand-in backend, as WriteReview leaves them, without the calls.
 */
public final class ReviewSeeds {

    private ReviewSeeds() {
    }

    /** count reviews of payee by payer, one a minute back from now, each rated stars; the payee's
     *  review count and average follow. */
    public static void seed(Backend backend, Store.Account payer, Store.Account payee, int count, int stars) {
        synchronized (backend.store) {
            long now = System.currentTimeMillis();
            for (int i = 0; i < count; i++) {
                Store.Review review = new Store.Review();
                review.payer = payer.id;
                review.payee = payee.id;
                review.item.id = backend.store.next();
                review.item.title = "call-" + review.item.id;
                review.item.url = "review " + i;
                review.item.width = 90;
                review.item.height = stars;
                review.item.info = backend.store.view(payer);
                review.item.createdAt = review.item.updatedAt = now - i * 60000L;
                backend.store.reviews.put(review.item.title, review);
            }
            Info info = payee.info;
            info.balance = (info.balance * info.expiration + stars * count) / (info.expiration + count);
            info.expiration += count;
        }
    }
}
