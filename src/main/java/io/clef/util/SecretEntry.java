/*
 * A state machine for entering a fixed-length digit code one digit at a time. The code can be
 * entered once, twice or three times, and each stage fills its own buffer. When a buffer reaches
 * maxLength, the delegate's transition promise decides whether to move on. On success the new
 * state is applied 100 ms later, and the delegate is told about it. matchesState compares the
 * current buffer with another stage's buffer, and reset clears everything back to INITIAL.
 */
package io.clef.util;

import android.os.Handler;

import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;

public class SecretEntry {
    public enum State { NOTHING, INITIAL, CONFIRMATION, RECONFIRMATION, DONE }

    private StringBuilder initialText;
    public StringBuilder confirmText;
    public StringBuilder reconfirmText;
    public State fromState;
    public State state;
    public boolean needsConfirmation;
    public boolean needsReconfirmation;
    /**
     * Fixed at 4 digits per stage.
     */
    public final int maxLength = 4;
    public StateDelegate delegate;

    public interface StateDelegate {
        void onStateChanged(State fromState, State toState);
        void onBufferChanged(String text);
        Promise<Boolean, Void, Void> transition(State fromState, State toState);
    }

    public SecretEntry(StateDelegate delegate) {
        this.delegate = delegate;
        reset();
        // Set after reset(), which already calls delegate.onBufferChanged, so delegate must be
        // assigned before reset as it is above.
        needsConfirmation = true;
        needsReconfirmation = false;

    }
    public final void addDigit(String digit) {
        StringBuilder buffer = currentBuffer();
        buffer.append(digit);
        delegate.onBufferChanged(buffer.toString());
        // Fires as the buffer reaches exactly maxLength. Once in DONE, more digits only grow the
        // buffer.
        if (buffer.length() == maxLength && state != State.DONE) {
            final State currentState = fromState;
            final State previousState = state;
            final State nextState;
            // With the default flags, the states run INITIAL → CONFIRMATION → DONE.
            if (state == State.INITIAL) {
                if (needsConfirmation)
                    nextState = State.CONFIRMATION;
                else
                    nextState = State.DONE;
            } else if (state == State.CONFIRMATION) {
                if (needsReconfirmation)
                    nextState = State.RECONFIRMATION;
                else
                    nextState = State.DONE;
            } else {
                nextState = State.DONE;
            }
            // Passes the stored fromState, not the current state, along with the next state. Only
            // a true result advances; false leaves the state and the full buffer unchanged.
            delegate.transition(currentState, nextState)
                .done(new DoneCallback<Boolean>() {
                        @Override
                        public void onDone(Boolean success) {
                        if (success) {
                            // new Handler() needs a Looper on the thread where the done callback
                            // runs. After the delay, fromState becomes the old state, and the new
                            // stage's buffer is announced: empty for a new stage, or the last
                            // filled buffer in DONE.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fromState = previousState;
                                    state = nextState;
                                    delegate.onStateChanged(fromState, state);
                                    delegate.onBufferChanged(currentBuffer().toString());
                                }
                            }, 100);
                        }
                    }});
        }
    }

    public final void deleteDigit() {
        StringBuilder buffer = currentBuffer();
        // Does nothing to an empty buffer but still notifies the delegate.
        if (buffer.length() > 0) buffer.setLength(buffer.length() - 1);
        delegate.onBufferChanged(buffer.toString());
    }

    private StringBuilder bufferFor(State type) {
        if (type == State.NOTHING || type == State.INITIAL) {
            return initialText;
        } else if (type == State.CONFIRMATION) {
            return confirmText;
        } else if (type == State.RECONFIRMATION){
            return reconfirmText;
        } else {
            // DONE reuses the latest non-empty buffer: reconfirm first, then confirm, else
            // initial.
            if (reconfirmText.length() > 0) return reconfirmText;
            if (confirmText.length() > 0) return confirmText;
            return initialText;
        }
    }

    public final StringBuilder currentBuffer() {
        return bufferFor(state);
    }

    /**
     * Clears all three buffers but leaves needsConfirmation and needsReconfirmation as they were.
     */
    public final void reset() {
        fromState = State.NOTHING;
        state = State.INITIAL;
        initialText = new StringBuilder("");
        confirmText = new StringBuilder("");
        reconfirmText = new StringBuilder("");
        delegate.onBufferChanged(initialText.toString());
    }

    /**
     * True only when both buffers are equal and non-empty. For example, in CONFIRMATION with
     * "1234" in both buffers, matchesState(INITIAL) is true.
     */
    public final boolean matchesState(State type) {
        StringBuilder otherBuffer = bufferFor(type);
        StringBuilder buffer = currentBuffer();
        return otherBuffer.toString().equals(buffer.toString())
               && !otherBuffer.toString().equals("");
    }
}
