/*
 * Holds a doubly linked list of EventNodes and pushes each dispatched object from the head onward,
 * with each node passing its transformed result to the next. The node installed by swap is kept
 * last: attach inserts new nodes before it, and later swaps replace it. Nodes write a result into
 * data during a dispatch, and callers read it through getData after dispatch returns.
 */
package com.baidu.android.tvgame.controller.sdk.intercept.events;

public class EventChain {
    private EventNode head;
    private EventNode tail;
    /**
     * Set by the first swap; from then on the tail is always the swapped node.
     */
    private boolean attached;
    Object data;

    private EventNode popTail() {
        EventNode cur = null;
        if (tail != null) {
            cur = tail;
            EventNode prev = cur.prev;
            if (prev == null) {
                head = tail = null;
            } else {
                prev.next = null;
                cur.prev = null;
                tail = prev;
            }
        }
        return cur;
    }

    private void append(EventNode node) {
        if (tail == null) {
            head = tail = node;
        } else {
            tail.next = node;
            node.prev = tail;
            tail = node;
        }
    }

    final EventNode nextOf(EventNode node) {
        return node == null ? null : node.next;
    }

    /**
     * Calls reset on every node while unlinking the list; node links stay intact, so the walk
     * still works after head and tail are cleared.
     */
    public void resetAll() {
        EventNode node = head;
        tail = head = null;
        while (node != null) {
            node.reset();
            node = nextOf(node);
        }
    }

    public void attach(EventNode node) {
        if (node != null) {
            node.owner = this;
            EventNode next = null;
            // once a node has been set through swap, it stays at the end of the chain
            if (attached) {
                next = popTail();
            }
            append(node);
            if (next != null) {
                append(next);
            }
        }
    }

    public void dispatch(Object obj) {
        // Cleared first so getData reports only what a node published during this dispatch, e.g.
        // null when no sink ran.
        data = null;
        if (head != null) {
            head.process(obj);
        }
    }

    /**
     * Returns the node it replaced, or null on the first swap or for a null argument.
     */
    public EventNode swap(EventNode node) {
        EventNode prev = null;
        if (node != null) {
            node.owner = this;
            if (attached) {
                prev = popTail();
                append(node);
            } else {
                attach(node);
                attached = true;
            }
        }
        return prev;
    }

    public Object getData() {
        return this.data;
    }
}
