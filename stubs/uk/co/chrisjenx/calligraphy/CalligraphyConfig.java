// Stand-in for Calligraphy (uk.co.chrisjenx.calligraphy): the app-wide default font setting.
package uk.co.chrisjenx.calligraphy;

public class CalligraphyConfig {

    private static CalligraphyConfig instance;

    private final String fontPath;

    private CalligraphyConfig(Builder builder) {
        this.fontPath = builder.fontPath;
    }

    public static void initDefault(CalligraphyConfig config) {
        instance = config;
    }

    /** The config set with initDefault, or null before that. */
    static CalligraphyConfig get() {
        return instance;
    }

    /** Asset path of the default font, or null for none. */
    String getFontPath() {
        return fontPath;
    }

    public static class Builder {
        private String fontPath;

        public Builder() {
        }

        public Builder setDefaultFontPath(String defaultFontAssetPath) {
            this.fontPath = defaultFontAssetPath;
            return this;
        }

        /**
         * setFontAttrId(R.attr.fontPath): names the view attribute that picks a font per view. This
         * stand-in applies the default font to every inflated TextView and reads no per-view
         * attribute, so the setting changes nothing.
         */
        public Builder a() {
            return this;
        }

        public CalligraphyConfig build() {
            return new CalligraphyConfig(this);
        }
    }
}
