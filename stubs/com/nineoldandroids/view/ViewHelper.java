// Stand-in for NineOldAndroids (com.nineoldandroids.view): View property access, on the framework
// View properties.
package com.nineoldandroids.view;

import android.view.View;

public final class ViewHelper {

    private ViewHelper() {
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static float getTranslationX(View view) {
        return view.getTranslationX();
    }
}
