/*
 * Non-instantiable helper that makes a view visible and plays an animation resource on it.
 */
package com.torrarex.akc.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Shows views with an animation.
 */

public final class ViewAnimationHelper {

    private ViewAnimationHelper() {

    }

    /**
     * Makes the view visible and plays the given animation on it
     *
     * @param { view } view to show
     * @param { context } context from where function was called
     * @param { animationId } animation resource id
     * @param { duration } animation duration
     */
    public static void showAnimated(View view, Context context, int animationId, int duration) {
        // Visibility is set first so the animation has something drawn to play on.
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, animationId);
        // The duration argument, in milliseconds, overrides any duration set in the resource.
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

}
