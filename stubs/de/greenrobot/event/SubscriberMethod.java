// Stand-in for EventBus (de.greenrobot.event): one onEvent method of a subscriber class. Public,
// with public fields, because the project reads the thread mode of the subscription being served.
package de.greenrobot.event;

import java.lang.reflect.Method;

public final class SubscriberMethod {
    public final Method method;
    public final ThreadMode threadMode;
    public final Class<?> eventType;

    SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
    }
}
