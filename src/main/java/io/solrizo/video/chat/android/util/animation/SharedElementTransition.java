/*
 * Built entirely in the constructor, so an instance needs no further setup. The android.transition
 * classes it uses exist only from Lollipop on, which the TargetApi annotation marks.
 */
package io.solrizo.video.chat.android.util.animation;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * Moves the caller's photo from the calling screen into the call screen: bounds, transform and
 * image matrix change together.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SharedElementTransition extends TransitionSet {

    public SharedElementTransition() {
        // ORDERING_TOGETHER starts all three transitions at once instead of one after another.
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds())
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeImageTransform());
    }
}
