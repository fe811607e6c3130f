/*
 * Singly linked FIFO list of objects: add appends after last, and pop removes and returns the head
 * while holding the lock on this queue.
 */
package com.sap.aii.mappingtool.tf3;

/**
 * Internal Queue, used to organize lists of not-yet-released objects.
 * Lists are organized with a pointer pair to first and last, each one
 * doing its own utility.
 */
public class Queue {
  private Entry first = null;
  private Entry last = null;
  public boolean waiting = false;

  public void add(Object obj) {
    // An empty queue makes the new entry both first and last; otherwise it is linked after last.
    if (null == first) {
      last = first = new Entry(obj);
      return;
    }
    Entry ne = new Entry(obj);
    last.setNext(ne);
    last = ne;
  }

  public void clear() {
    first = null;
    last = null;
  }

  public Object getFirst() {
    // Throws NullPointerException on an empty queue, as does pop; check isEmpty first.
    return first.getValue();
  }

  public boolean isEmpty() {
    return (first == null);
  }

  public Object pop() {
      synchronized (this) {
        Object val = this.first.getValue();
        this.first = this.first.getNext();
        return val;
      }
  }

  /**
   * Calls toString on each value, so a null value throws NullPointerException.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer("Queue:[");
    Entry pntr = first;
    while (pntr != null) {
      buf.append("{").append(pntr.getValue().toString()).append("}");
      pntr = pntr.getNext();
    }
    buf.append("]");
    return buf.toString();
  }

  private static class Entry {
    public Entry next = null;
    public Object value;

    public Entry(Object value) {
      this.value = value;
    }

    public Entry getNext() {
      return next;
    }

    public void setNext(Entry entry) {
      next = entry;
    }

    public Object getValue() {
      return value;
    }
  }

}
