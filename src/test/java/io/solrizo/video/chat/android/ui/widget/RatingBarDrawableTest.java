/*
 * Draws a RatingBarDrawable at rating 3 into a 200×40 bitmap with native graphics. It then checks
 * that the shared star drawable still has full alpha 255, so fading the unfilled stars must not
 * change the icon other screens load.
 */
package io.solrizo.video.chat.android.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import io.solrizo.video.chat.android.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RatingBarDrawableTest {

    @Test
    public void fadedStarsLeaveTheStarIconOpaqueElsewhere() {
        Application app = RuntimeEnvironment.getApplication();
        RatingBarDrawable rating = new RatingBarDrawable(app);
        rating.setRating(3);
        rating.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
        // The same icon marks a starred chat
        assertEquals(255, ContextCompat.getDrawable(app, R.drawable.ic_star_yellow_a700_18dp).getAlpha());
    }
}
