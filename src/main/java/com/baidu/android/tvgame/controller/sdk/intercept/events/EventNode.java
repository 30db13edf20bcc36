/*
 * Base for one stage of an EventChain. process runs transform and forwards a non-null result to
 * the next node. It then runs an optional callback after every later node has handled the object.
 * A null result stops the chain at this node and skips the callback.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

public abstract class EventNode {
    EventChain owner;
    EventNode prev;
    EventNode next;
    private Runnable callback;
    private boolean oneShot;

    private void runCallback() {
        if (callback != null) {
            callback.run();
            // Callbacks set through setCallback run once, e.g. to recycle an event after later
            // nodes have used it.
            if (oneShot) {
                callback = null;
            }
        }
    }

    final void process(Object obj) {
        if (obj != null) {
            forward(transform(obj));
        }
    }

    public abstract Object transform(Object obj);

    public void reset() {
    }

    protected final void forward(Object obj) {
        if (obj != null) {
            if (owner.nextOf(this) != null) {
                owner.nextOf(this).process(obj);
            }

            runCallback();
        }
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
        this.oneShot = true;
    }

    protected void publish(Object data) {
        this.owner.data = data;
    }
}
