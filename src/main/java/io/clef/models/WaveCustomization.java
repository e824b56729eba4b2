package io.clef.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.segment.analytics.Properties;

import io.clef.util.WaveColor;

/**
 * A colour the login wave can be shown in. A locked one shows how far the user is from unlocking
 * it. Two customizations with the same id are equal.
 */
@JsonObject
public class WaveCustomization {
    @JsonField
    public int id;

    @JsonField
    public String name;

    @JsonField
    public String description;

    /**
     * Read and written through the WaveColor type converter registered with LoganSquare.
     */
    @JsonField
    public WaveColor color;

    @JsonField
    public boolean unlocked;

    @JsonField
    public Progress progress;

    public WaveCustomization() {}

    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * Available to pick means unlocked.
     */
    public boolean isAvailable() {
        return isUnlocked();
    }

    public Properties getAnalyticsProperties() {
        Properties properties = new Properties();
        properties.put("id", id);
        properties.put("Name", name);
        properties.put("Unlocked", isUnlocked());
        return properties;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WaveCustomization && ((WaveCustomization) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * How far a locked customization is from being unlocked: value runs from 0 to 1, and
     * description tells the user what is left to do.
     */
    @JsonObject
    public static class Progress {
        @JsonField
        public float value;

        @JsonField
        public String description;

        public Progress() {}
    }
}
