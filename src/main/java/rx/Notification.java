package rx;

/**
 * A notification of a given {@link Kind}, carrying its value or error.
 * 
 * @param <T>
 *            the type of data
 */
public final class Notification<T> {
    public enum Kind { OnNext, OnError, OnCompleted }

    /**
     * A null value is allowed, but hasValue() then treats the notification as carrying no value.
     */
    public static <T> Notification<T> createOnNext(T value) { return new Notification<T>(Kind.OnNext, value, null); }
    
    public static <T> Notification<T> createOnError(Throwable error) { return new Notification<T>(Kind.OnError, null, error); }
    
    /**
     * One completion instance is shared by every T. The cast in createOnCompleted() is sound
     * because it holds neither a value nor an error.
     */
    private static final Notification<Void> ON_COMPLETED = new Notification<Void>(Kind.OnCompleted, null, null);
    public static <T> Notification<T> createOnCompleted() {
    	//cast to get benefit of singleton without type warning
    	@SuppressWarnings("unchecked")
    	Notification<T> n = (Notification<T>) ON_COMPLETED;
    	return n;
    }
    
    private final Kind kind;
    private final Throwable throwable;
    public final T value;

    private Notification(Kind kind, T value, Throwable throwable) { this.value = value; this.throwable = throwable; this.kind = kind; }

    // Whether this is an OnNext with a value
    private boolean hasValue() { return kind == Kind.OnNext && value != null; }
    // Whether this is an OnError with a throwable
    private boolean hasThrowable() { return kind == Kind.OnError && throwable != null; }  

    @Override
    public final String toString() {
        StringBuilder s = new StringBuilder("[").append(super.toString()).append(" ").append(kind);
        if (hasValue()) {
            s.append(" ").append(value);
        }
        if (hasThrowable()) {
            s.append(" ").append(throwable.getMessage());
        }
        return s.append("]").toString();
    }
    
    @Override
    public final int hashCode() {
    	// Mixes in the value and the error only when present, so this matches equals.
    	int hash = kind.hashCode();
    	if (hasValue()) {
    		hash = hash * 31 + value.hashCode();
    	}
    	if (hasThrowable()) {
    		hash = hash * 31 + throwable.hashCode();
    	}
    	return hash;
    }
    
    @Override
    public final boolean equals(Object obj) {
    	// Two OnNext(null) notifications are equal. OnNext(null) and OnNext("x") are not, because
    	// of the last clause.
    	if (obj != null) {
    		if (this == obj) {
    			return true;
    		} else
    			if (obj.getClass() == this.getClass()) {
    				//from here on there is only one T in the VM so we can safely cast
    				Notification<T> that = (Notification<T>) obj;
    				//value equality to be careful of nulls
    				return that.kind == this.kind
    					&& (!this.hasValue() || this.value.equals(that.value))
    					&& (!this.hasThrowable() || this.throwable.equals(that.throwable))
    					//if this has neither a value nor a throwable,
    					// the other must not have one either
    					&& (this.hasValue() || this.hasThrowable() || 
    						(! (that.hasValue() || that.hasThrowable()))
    						);
    			}
    	}
    	return false;
    }
}
