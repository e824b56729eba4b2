// Stand-in for jackson-core (com.fasterxml.jackson.core.json): where a parser is in the nesting of objects and arrays.
package com.fasterxml.jackson.core.json;

public final class JsonReadContext {
    public static final int TYPE_ROOT = 0;
    public static final int TYPE_ARRAY = 1;
    public static final int TYPE_OBJECT = 2;

    private final JsonReadContext parent;
    private final int type;
    private int index = -1;
    private String currentName;
    private Object currentValue;

    private JsonReadContext(JsonReadContext parent, int type) {
        this.parent = parent;
        this.type = type;
    }

    public static JsonReadContext createRootContext() {
        return new JsonReadContext(null, TYPE_ROOT);
    }

    public JsonReadContext createChildArrayContext() {
        return new JsonReadContext(this, TYPE_ARRAY);
    }

    public JsonReadContext createChildObjectContext() {
        return new JsonReadContext(this, TYPE_OBJECT);
    }

    /** Sets the name of the field being read. */
    public void setCurrentName(String name) {
        currentName = name;
    }

    /** Sets the value that belongs to this context. */
    public void setCurrentValue(Object value) {
        currentValue = value;
    }

    public String getCurrentName() {
        return currentName;
    }

    public JsonReadContext getParent() {
        return parent;
    }

    public boolean inArray() {
        return type == TYPE_ARRAY;
    }

    public boolean inObject() {
        return type == TYPE_OBJECT;
    }

    public boolean inRoot() {
        return type == TYPE_ROOT;
    }

    /** Counts one more entry; true when a comma must separate it from the one before. */
    public boolean expectComma() {
        int ix = ++index;
        return type != TYPE_ROOT && ix > 0;
    }
}
