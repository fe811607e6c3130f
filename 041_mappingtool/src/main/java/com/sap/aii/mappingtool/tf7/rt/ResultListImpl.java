/*
 * Keeps values in first-in, first-out order on a singly linked chain of ListEntry nodes. putObject
 * appends at the tail, get reads the head and pop drops it. mark remembers the current tail so
 * that clear can cut off everything added after it.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.utilxi.xml.xdom.ListEntry;

public class ResultListImpl implements ResultList {

    private SimpleQueue queue = new SimpleQueue();
    /**
     * The tail saved by mark; while it is null, clear empties the whole queue.
     */
    private ListEntry endMark;

    public void addValue(Object _value) {
        putObject(_value);
    }

    public void addContextChange() {
        addValue(CC);
    }

    public void addSuppress() {
        addValue(SUPPRESS);
    }

    public void mark() {
        endMark = queue.last;
    }

    public void clear() {
        queue.last = endMark;
        if (endMark == null) {
            queue.first = endMark;
        } else {
            endMark.setNext(null);
        }
    }

    public Object get() {
        if (queue.first == null) {
            return null;
        }
        return queue.first.getContent();
    }

    public void pop() {
        if (queue.first != null) {
            queue.first = queue.first.getNext();
            if (queue.first == null) {
                queue.last = null;
            }
        }
    }

    public boolean isEmpty() {
        return queue.first == null;
    }

    public void putObject(Object obj) {
        // Null values are dropped without being queued.
        if (obj != null) {
            ListEntry next = new ListEntry(obj);
            if (null == queue.last) {
                queue.first = next;
                queue.last = next;
            } else {
                queue.last.setNext(next);
                queue.last = next;
            }
        }
    }

    /**
     * The other list's nodes are linked in, not copied, so both lists share those nodes
     * afterwards.
     */
    public void append(ResultListImpl res) {
        if (res != null) {
            append(res.queue);
        }
    }

    public void append(SimpleQueue aQueue) {
        if (aQueue != null && queue != null) {
            if (queue.last == null) {
                queue.first = aQueue.first;
            } else {
                queue.last.setNext(aQueue.first);
            }
            queue.last = aQueue.last;
        }
    }

    private static class SimpleQueue {
        private ListEntry first;
        private ListEntry last;
    }
}
