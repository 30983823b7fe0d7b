/*
 * Fixed catalogues kept as static arrays: a list of gifts and, in a nested class, two store lists,
 * one of heart packages and one of message offers. Nothing here computes anything. Other code
 * reads these arrays directly, so each entry's identifier string and its place in the list are
 * what callers see.
 */
package io.solrizo.video.chat.android.data;

import io.solrizo.video.chat.android.R;
import io.solrizo.video.chat.android.ui.call.CallInfo;
import io.solrizo.video.chat.android.ui.store.StoreItem;
import io.solrizo.video.chat.android.ui.store.StoreOffer;

public interface AppCatalog {
	/**
	 * As a field of an interface this is implicitly public, static and final. Entries run from the
	 * largest second argument (1000) down to the smallest (10).
	 */
	CallInfo[] gifts = {
			new CallInfo("g.v2.watch", 1000, R.string.gift_watch, R.drawable.ic_watch_24dp),
			new CallInfo("g.v2.ring", 500, R.string.gift_ring, R.drawable.ic_heart_ring_24dp),
			new CallInfo("g.v2.martini", 200, R.string.gift_martini, R.drawable.ic_martini_24dp),
			new CallInfo("g.v2.tiramisu", 100, R.string.gift_tiramisu, R.drawable.ic_tiramisu_24dp),
			new CallInfo("g.v2.sundae", 50, R.string.gift_ice_cream, R.drawable.ic_ice_cream_24dp),
			new CallInfo("g.v2.cherry", 30, R.string.gift_cherry, R.drawable.ic_cherry_24dp),
			new CallInfo("g.v2.cookie", 10, R.string.gift_cookie, R.drawable.ic_cookie_24dp)
	};

	class StoreCatalog {
		/**
		 * Entries rise from 50 to 2000 by their second argument. The fifth argument is a tenth of
		 * it (500 gives 50), and the sixth is 1200 times the fifth (50 gives 60000).
		 */
		public static final StoreItem[] heartPackages = new StoreItem[]{
				new StoreItem("h.50", 50, 0, R.string.hearts_50, 5, 6000, false),
				new StoreItem("h.100", 100, 4, R.string.hearts_100, 10, 12000, false),
				new StoreItem("h.200", 200, 10, R.string.hearts_200, 20, 24000, false),
				new StoreItem("h.500", 500, 40, R.string.hearts_500, 50, 60000, false),
				new StoreItem("h.1000", 1000, 100, R.string.hearts_1000, 100, 120000, false),
				new StoreItem("h.2000", 2000, 250, R.string.hearts_2000, 200, 240000, false)
		};

		/**
		 * Offers rise in both numbers, and each identifier suffix repeats the third argument, so
		 * m.300 pairs 50 with 300.
		 */
		public static final StoreOffer[] messagePackages = new StoreOffer[]{
				new StoreOffer("m.4", 1, 4),
				new StoreOffer("m.50", 10, 50),
				new StoreOffer("m.300", 50, 300),
				new StoreOffer("m.1000", 100, 1000)
		};
	}
}
