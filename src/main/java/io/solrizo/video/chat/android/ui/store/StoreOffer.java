/*
 * Immutable store offer holding a name, a numeric code and a count, each fixed once in the
 * constructor.
 */
package io.solrizo.video.chat.android.ui.store;

public class StoreOffer {

    public final String name;
    public final int code;
    public final int count;

    public StoreOffer(String n, int code, int c){
        name = n;
        this.code = code;
        count = c;
    }
}
