// Stand-in for EventBus (de.greenrobot.event): a registered subscriber with one of its onEvent
// methods and its priority. Public, with public fields, because the project reads the method of
// the subscription being served.
package de.greenrobot.event;

public final class Subscription {
    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;
    public final int priority;

    Subscription(Object subscriber, SubscriberMethod subscriberMethod, int priority) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        this.priority = priority;
    }
}
