// Stand-in for EventBus (de.greenrobot.event): the thread a subscriber method is called on. The
// project only has onEvent methods, which run on the posting thread.
package de.greenrobot.event;

public enum ThreadMode {
    PostThread
}
