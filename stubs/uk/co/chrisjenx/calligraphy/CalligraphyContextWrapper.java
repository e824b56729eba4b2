// Stand-in for Calligraphy (uk.co.chrisjenx.calligraphy): a context whose LayoutInflater gives every
// TextView it inflates the default font from CalligraphyConfig.
package uk.co.chrisjenx.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

public class CalligraphyContextWrapper extends ContextWrapper {

    private LayoutInflater inflater;

    CalligraphyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context base) {
        return new CalligraphyContextWrapper(base);
    }

    /** wrap(Context) */
    public static ContextWrapper a(Context base) {
        return wrap(base);
    }

    @Override public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = new FontInflater(LayoutInflater.from(getBaseContext()), this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }

    /** Inflates as the platform does, then sets the default font on the new TextViews. */
    private static final class FontInflater extends LayoutInflater {
        private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

        FontInflater(LayoutInflater original, Context newContext) {
            super(original, newContext);
        }

        @Override public LayoutInflater cloneInContext(Context newContext) {
            return new FontInflater(this, newContext);
        }

        @Override protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            for (String prefix : CLASS_PREFIXES) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException e) {
                    // Try the next package.
                }
            }
            return super.onCreateView(name, attrs);
        }

        @Override public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
            int before = root != null && attachToRoot ? root.getChildCount() : 0;
            View result = super.inflate(parser, root, attachToRoot);
            Typeface typeface = defaultTypeface();
            if (typeface == null) {
                return result;
            }
            if (root != null && attachToRoot) {
                for (int k = before; k < root.getChildCount(); k++) {
                    apply(root.getChildAt(k), typeface);
                }
            } else {
                apply(result, typeface);
            }
            return result;
        }

        private Typeface defaultTypeface() {
            CalligraphyConfig config = CalligraphyConfig.get();
            if (config == null || config.getFontPath() == null) {
                return null;
            }
            return TypefaceUtils.load(getContext().getAssets(), config.getFontPath());
        }

        private static void apply(View view, Typeface typeface) {
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int k = 0; k < group.getChildCount(); k++) {
                    apply(group.getChildAt(k), typeface);
                }
            }
        }
    }
}
