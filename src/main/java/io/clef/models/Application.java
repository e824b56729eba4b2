package io.clef.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A website or app the user can log in to: a suggested site, or the site behind a user account.
 * Two instances with the same id are equal, so fetched and cached lists can be matched.
 */
@JsonObject
public class Application {
    @JsonField
    public String id;
    @JsonField
    public String name;
    @JsonField
    public String url;
    @JsonField(name = "icon")
    public String iconUrl;
    @JsonField
    public String description;

    public Application() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Application)) {
            return false;
        }
        Application other = (Application) o;
        return id != null ? id.equals(other.id) : other.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
