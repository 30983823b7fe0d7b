package backend;

/**
 * Review data for tests: a private call that ran two billed minutes and ended, then reviewed by
 * the caller under the server's own WriteReview rules.
 */
public final class ReviewedCalls {

    private ReviewedCalls() {
    }

    public static void review(Backend backend, Store.Account caller, Store.Account callee, int stars, String text) {
        synchronized (backend.store) {
            Signals.Call call = new Signals.Call(backend.store.randomId(), 0, caller, callee, callee.info.flags, false);
            call.endedAt = System.currentTimeMillis();
            call.connectedAt = call.endedAt - 2 * backend.store.minuteMs;
            call.state = 3;
            backend.store.calls.put(call.id, call);
            AuthorizedService.writeReview(backend.store, caller, call.id, text, stars, false);
        }
    }
}
