package io.clef.models;

import java.util.List;

/**
 * A parsed server answer that holds a list of T, as fetched by PreloadingManager.
 */
public abstract class ObjectCollection<T> implements ParsedData {

    public abstract List<T> getItems();

    /**
     * The list is the data, so an answer without it (an error body) gives null.
     */
    @Override
    public Object getData() {
        return getItems();
    }
}
