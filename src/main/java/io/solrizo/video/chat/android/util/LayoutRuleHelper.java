/*
 * Removes a RelativeLayout rule on any API level.
 */
package io.solrizo.video.chat.android.util;

import android.annotation.TargetApi;
import android.widget.RelativeLayout;

public class LayoutRuleHelper
{
    @TargetApi(17)
    public static void removeRuleCompat(RelativeLayout.LayoutParams params, int verb)
    {
        if (AndroidVersion.isSdkAtLeast(17)) {
            params.removeRule(verb);
        } else {
            // Before API 17 there is no removeRule, so the rule is set to 0, which switches it
            // off.
            params.addRule(verb, 0);
        }
    }
}
