/*
 * Static helper for animator arrays; the private constructor blocks instances.
 */
package com.brinelio.hotelmobile.triproaming.commons.itemanimator;

import android.animation.Animator;

public class AnimatorUtil {

    private AnimatorUtil() {
    }

    /**
     * Returns a new array one longer than the input, keeping input order and putting animator
     * last; two in gives three out.
     */
    public static Animator[] concatAnimators(Animator[] animators, Animator animator) {
        Animator[] result = new Animator[animators.length + 1];
        int idx = 0;
        for (Animator a : animators) {
            result[idx++] = a;
        }
        result[idx] = animator;
        return result;
    }
}
