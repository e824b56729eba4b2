package io.clef.models;

/**
 * A parsed server answer whose payload sits under one key. ObjectCallback reads a null getData()
 * as "the body carried no data", and then looks for an "error" key instead.
 */
public interface ParsedData {
    Object getData();
}
