// Stand-in for jackson-core (com.fasterxml.jackson.core.io): what a parser knows about its input source.
package com.fasterxml.jackson.core.io;

public class IOContext {
    protected final Object _bufferRecycler;
    protected final Object _sourceRef;
    protected final boolean _managedResource;

    public IOContext(Object bufferRecycler, Object sourceRef, boolean managedResource) {
        _bufferRecycler = bufferRecycler;
        _sourceRef = sourceRef;
        _managedResource = managedResource;
    }
}
