// Stand-in for EventBus (de.greenrobot.event, the 2.4 line): subscribers register themselves and
// every public onEvent(X) method they (or their superclasses) declare receives, on the posting
// thread, each posted event whose class is X or extends/implements X. Subscribers of higher
// priority are served first, and a subscriber may cancel further delivery of the event it is
// handling through the posting thread's state. One default bus is shared by all callers.
package de.greenrobot.event;

import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike EventBus, this stub has no sticky events, no cancelEventDelivery method and no builder
 * options; it exposes each thread's posting state, and a subscriber cancels delivery by setting
 * that state's canceled flag itself.
 */
public class EventBus {
    private static final String TAG = "Event";
    private static final int IGNORED_MODIFIERS = Modifier.ABSTRACT | Modifier.STATIC | 0x40 /* bridge */ | 0x1000 /* synthetic */;

    private static volatile EventBus defaultInstance;

    private static final Map<Class<?>, List<Class<?>>> eventTypesCache = new HashMap<>();
    private static final Map<Class<?>, List<SubscriberMethod>> methodCache = new HashMap<>();

    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByEventType = new HashMap<>();
    private final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<>();

    /** The posting state of each thread. */
    public final ThreadLocal<PostingThreadState> currentPostingThreadState = new ThreadLocal<PostingThreadState>() {
        @Override
        protected PostingThreadState initialValue() {
            return new PostingThreadState();
        }
    };

    /** What a thread is posting right now. */
    public static final class PostingThreadState {
        /** Events posted on this thread and not yet delivered. */
        public final List<Object> eventQueue = new ArrayList<>();
        /** Whether this thread is delivering events. */
        public boolean isPosting;
        /** Whether this thread is the main thread. */
        public boolean isMainThread;
        /** The subscription being served. */
        public Subscription subscription;
        /** The event being delivered. */
        public Object event;
        /** Set by a subscriber to stop delivery of the current event to the remaining subscribers. */
        public boolean canceled;
    }

    public EventBus() {
    }

    /** The bus shared by the whole process. */
    public static EventBus getDefault() {
        EventBus bus = defaultInstance;
        if (bus == null) {
            synchronized (EventBus.class) {
                bus = defaultInstance;
                if (bus == null) {
                    bus = new EventBus();
                    defaultInstance = bus;
                }
            }
        }
        return bus;
    }

    public void register(Object subscriber) {
        register(subscriber, 0);
    }

    /** Registers with a priority: higher priorities receive events first. */
    public synchronized void register(Object subscriber, int priority) {
        for (SubscriberMethod method : findSubscriberMethods(subscriber.getClass())) {
            subscribe(subscriber, method, priority);
        }
    }

    /** Whether the subscriber is registered. */
    public synchronized boolean isRegistered(Object subscriber) {
        return typesBySubscriber.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        List<Class<?>> types = typesBySubscriber.remove(subscriber);
        if (types == null) {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (Class<?> type : types) {
            List<Subscription> subscriptions = subscriptionsByEventType.get(type);
            if (subscriptions != null) {
                for (Subscription subscription : subscriptions) {
                    if (subscription.subscriber == subscriber) {
                        subscriptions.remove(subscription);
                    }
                }
            }
        }
    }

    public void post(Object event) {
        PostingThreadState state = currentPostingThreadState.get();
        state.eventQueue.add(event);
        if (state.isPosting) {
            // Delivered by the outer post call on this thread once the current event is done.
            return;
        }
        state.isMainThread = Looper.getMainLooper() == Looper.myLooper();
        state.isPosting = true;
        if (state.canceled) {
            throw new EventBusException("Internal error. Abort state was not reset");
        }
        try {
            while (!state.eventQueue.isEmpty()) {
                postSingleEvent(state.eventQueue.remove(0), state);
            }
        } finally {
            state.isPosting = false;
            state.isMainThread = false;
        }
    }

    private void subscribe(Object subscriber, SubscriberMethod method, int priority) {
        Class<?> eventType = method.eventType;
        CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByEventType.get(eventType);
        if (subscriptions == null) {
            subscriptions = new CopyOnWriteArrayList<>();
            subscriptionsByEventType.put(eventType, subscriptions);
        } else {
            for (Subscription existing : subscriptions) {
                if (existing.subscriber == subscriber && existing.subscriberMethod.method.equals(method.method)) {
                    throw new EventBusException("Subscriber " + subscriber.getClass()
                            + " already registered to event " + eventType);
                }
            }
        }
        Subscription subscription = new Subscription(subscriber, method, priority);
        int index = subscriptions.size();
        for (int i = 0; i < subscriptions.size(); i++) {
            if (subscriptions.get(i).priority < priority) {
                index = i;
                break;
            }
        }
        subscriptions.add(index, subscription);

        List<Class<?>> types = typesBySubscriber.get(subscriber);
        if (types == null) {
            types = new ArrayList<>();
            typesBySubscriber.put(subscriber, types);
        }
        types.add(eventType);
    }

    private void postSingleEvent(Object event, PostingThreadState state) {
        boolean found = false;
        for (Class<?> type : lookupAllEventTypes(event.getClass())) {
            List<Subscription> subscriptions;
            synchronized (this) {
                subscriptions = subscriptionsByEventType.get(type);
            }
            if (subscriptions == null || subscriptions.isEmpty()) {
                continue;
            }
            found = true;
            for (Subscription subscription : subscriptions) {
                state.event = event;
                state.subscription = subscription;
                boolean aborted;
                try {
                    invokeSubscriber(subscription, event);
                    aborted = state.canceled;
                } finally {
                    state.event = null;
                    state.subscription = null;
                    state.canceled = false;
                }
                if (aborted) {
                    break;
                }
            }
        }
        // EventBus also posts a NoSubscriberEvent here by default; this stub only logs.
        if (!found) {
            Log.d(TAG, "No subscribers registered for event " + event.getClass());
        }
    }

    private void invokeSubscriber(Subscription subscription, Object event) {
        try {
            subscription.subscriberMethod.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            // EventBus by default also posts a SubscriberExceptionEvent and can be set to rethrow;
            // this stub only logs the subscriber's exception and goes on to the next subscriber.
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class "
                    + subscription.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    /** The event's class, its superclasses and all interfaces they implement. */
    private static List<Class<?>> lookupAllEventTypes(Class<?> eventClass) {
        synchronized (eventTypesCache) {
            List<Class<?>> types = eventTypesCache.get(eventClass);
            if (types == null) {
                types = new ArrayList<>();
                for (Class<?> clazz = eventClass; clazz != null; clazz = clazz.getSuperclass()) {
                    types.add(clazz);
                    addInterfaces(types, clazz.getInterfaces());
                }
                eventTypesCache.put(eventClass, types);
            }
            return types;
        }
    }

    private static void addInterfaces(List<Class<?>> types, Class<?>[] interfaces) {
        for (Class<?> iface : interfaces) {
            if (!types.contains(iface)) {
                types.add(iface);
                addInterfaces(types, iface.getInterfaces());
            }
        }
    }

    /** The public onEvent(X) methods of the class and its superclasses (up to the framework's). */
    private static List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
        synchronized (methodCache) {
            List<SubscriberMethod> methods = methodCache.get(subscriberClass);
            if (methods != null) {
                return methods;
            }
            methods = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (Class<?> clazz = subscriberClass; clazz != null; clazz = clazz.getSuperclass()) {
                String name = clazz.getName();
                if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                    break;
                }
                for (Method method : clazz.getDeclaredMethods()) {
                    int modifiers = method.getModifiers();
                    // EventBus also accepts onEventMainThread, onEventBackgroundThread and
                    // onEventAsync, which run on other threads; this stub takes only onEvent, so
                    // every method runs on the posting thread.
                    if (!method.getName().equals("onEvent") || (modifiers & Modifier.PUBLIC) == 0
                            || (modifiers & IGNORED_MODIFIERS) != 0 || method.getParameterTypes().length != 1) {
                        continue;
                    }
                    Class<?> eventType = method.getParameterTypes()[0];
                    // A subclass's override hides the superclass's method for the same event type.
                    if (seen.add(eventType.getName())) {
                        method.setAccessible(true);
                        methods.add(new SubscriberMethod(method, ThreadMode.PostThread, eventType));
                    }
                }
            }
            if (methods.isEmpty()) {
                throw new EventBusException("Subscriber " + subscriberClass + " has no public methods called onEvent");
            }
            methods = Collections.unmodifiableList(methods);
            methodCache.put(subscriberClass, methods);
            return methods;
        }
    }
}
