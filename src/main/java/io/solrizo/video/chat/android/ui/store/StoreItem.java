/*
 * Describes one heart package and fixes its display price once, at construction, from the default
 * locale's country. Only devices whose country is KR get the won price and all others get the
 * dollar price, so a later change of locale does not update an existing item.
 */
package io.solrizo.video.chat.android.ui.store;

import android.support.annotation.StringRes;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * A heart package of the store: its billing sku, the hearts it gives plus bonus hearts, its title
 * and its list prices in US dollars and in Korean won. price is the text shown for it: the list
 * price for the device's country.
 */
public class StoreItem {

    public final String sku;
    public final int hearts;
    public final int bonus;
    @StringRes public final int title;
    public final int priceUsd;
    public final int priceKrw;
    public final boolean subscription;
    public final String price;

    public StoreItem(String sku, int hearts, int bonus, @StringRes int title, int priceUsd, int priceKrw, boolean subscription) {
        this.sku = sku;
        this.hearts = hearts;
        this.bonus = bonus;
        this.title = title;
        this.priceUsd = priceUsd;
        this.priceKrw = priceKrw;
        this.subscription = subscription;
        // Only the country part is compared, so ko_KR and en_KR both pick won while a bare "ko"
        // locale does not. The int is formatted as a whole amount, so priceUsd 3 gives "$3.00".
        price = Locale.KOREA.getCountry().equals(Locale.getDefault().getCountry())
                ? NumberFormat.getCurrencyInstance(Locale.KOREA).format(priceKrw)
                : NumberFormat.getCurrencyInstance(Locale.US).format(priceUsd);
    }
}
