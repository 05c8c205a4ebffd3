package com.torrarex.akc.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * View fading helper class.
 */

public final class ViewFadeHelper {

    private ViewFadeHelper() {

    }

    /**
     * Handles fading in and view visibility
     *
     * @param { view } view that needs to be faded in
     * @param { context } context from where function was called
     * @param { animationId } animation resource id
     * @param { duration } animation duration
     */
    public static void fadeIn(View view, Context context, int animationId, int duration) {
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, animationId);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

}
