// Stand-in for Whorlwind (com.squareup.whorlwind): one event of a fingerprint-guarded read, its
// state and, once READY, the value read (null when nothing is stored).
package com.squareup.whorlwind;

import okio.ByteString;

public final class ReadResult {
    public enum ReadState {
        /** The finger was read but is not one enrolled on the device. */
        AUTHORIZATION_ERROR,
        /** The sensor asks for another try (finger moved too fast, dirty sensor...). */
        RECOVERABLE_ERROR,
        /** The sensor gave up or cannot be used; the read is over. */
        UNRECOVERABLE_ERROR,
        /** The value was read. */
        READY
    }

    public final ReadState readState;
    public final ByteString value;

    ReadResult(ReadState readState, ByteString value) {
        this.readState = readState;
        this.value = value;
    }
}
