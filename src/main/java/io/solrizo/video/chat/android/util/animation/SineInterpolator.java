/*
 * Maps animation progress onto one full sine wave, shifted by a phase in radians.
 */
package io.solrizo.video.chat.android.util.animation;

import android.view.animation.CycleInterpolator;

public class SineInterpolator extends CycleInterpolator
{
    private float phase;

    public SineInterpolator(float phase)
    {
        super(1f);
        this.phase = phase;
    }


    @Override
    /**
     * Interpolation function Sine
     */
    public float getInterpolation(float input)
    {
        // Adding 1 lifts the output into 0..2. With phase 0, input 0.25 gives 2 and input 0.75
        // gives 0.
        return (float)Math.sin(Math.PI * 2 * input + phase) + 1f;
    }
}
