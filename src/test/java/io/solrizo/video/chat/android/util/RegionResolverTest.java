/*
 * Tests RegionResolver.getCountryCode by changing the shadowed TelephonyManager's SIM and network
 * country codes and the default locale, checking each fallback in turn. The result comes back
 * lower case whatever case the source gives. The default locale is saved in a field and restored
 * after each test, so other tests see the original one.
 */
package io.solrizo.video.chat.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The region code behind the random-chat region filter: SIM, then network, then locale. */
@RunWith(RobolectricTestRunner.class)
public class RegionResolverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void simCountryThenNetworkCountryThenLocale() {
        Locale.setDefault(Locale.GERMANY);
        shadowOf(telephony).setSimCountryIso("KR");
        shadowOf(telephony).setNetworkCountryIso("us");
        assertEquals("kr", RegionResolver.getCountryCode(context));

        // An empty SIM code counts as absent, so the network code "JP" is used.
        shadowOf(telephony).setSimCountryIso("");
        shadowOf(telephony).setNetworkCountryIso("JP");
        assertEquals("jp", RegionResolver.getCountryCode(context));

        shadowOf(telephony).setNetworkCountryIso("");
        // With both codes empty, the GERMANY locale's country gives "de".
        assertEquals("de", RegionResolver.getCountryCode(context));
    }
}
