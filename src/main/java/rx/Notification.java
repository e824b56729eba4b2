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
     * A null value is allowed, but b() then treats the notification as carrying no value.
     */
    public static <T> Notification<T> a(T value) { return new Notification<T>(Kind.OnNext, value, null); }
    
    public static <T> Notification<T> a(Throwable error) { return new Notification<T>(Kind.OnError, null, error); }
    
    /**
     * One completion instance is shared by every T. The cast in a() is sound because it holds
     * neither a value nor an error.
     */
    private static final Notification<Void> d = new Notification<Void>(Kind.OnCompleted, null, null);
    public static <T> Notification<T> a() {
    	//cast to get benefit of singleton without type warning
    	@SuppressWarnings("unchecked")
    	Notification<T> n = (Notification<T>) d;
    	return n;
    }
    
    private final Kind b;
    private final Throwable c;
    public final T a;

    private Notification(Kind kind, T value, Throwable throwable) { this.a = value; this.c = throwable; this.b = kind; }

    // Whether this is an OnNext with a value
    private boolean b() { return b == Kind.OnNext && a != null; }
    // Whether this is an OnError with a throwable
    private boolean c() { return b == Kind.OnError && c != null; }  

    @Override
    public final String toString() {
        StringBuilder s = new StringBuilder("[").append(super.toString()).append(" ").append(b);
        if (b()) {
            s.append(" ").append(a);
        }
        if (c()) {
            s.append(" ").append(c.getMessage());
        }
        return s.append("]").toString();
    }
    
    @Override
    public final int hashCode() {
    	// Mixes in the value and the error only when present, so this matches equals.
    	int hash = b.hashCode();
    	if (b()) {
    		hash = hash * 31 + a.hashCode();
    	}
    	if (c()) {
    		hash = hash * 31 + c.hashCode();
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
    				return that.b == this.b
    					&& (!this.b() || this.a.equals(that.a))
    					&& (!this.c() || this.c.equals(that.c))
    					//if this has neither a value nor a throwable,
    					// the other must not have one either
    					&& (this.b() || this.c() || 
    						(! (that.b() || that.c()))
    						);
    			}
    	}
    	return false;
    }
}
