// Stand-in for NineOldAndroids (com.nineoldandroids.view): View property access, on the framework
// View properties.
package com.nineoldandroids.view;

import android.view.View;

public final class ViewHelper {

    private ViewHelper() {
    }

    /** setAlpha(View, float) */
    public static void a(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /** setTranslationX(View, float) */
    public static void d(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    /** getTranslationX(View) */
    public static float h(View view) {
        return view.getTranslationX();
    }
}
