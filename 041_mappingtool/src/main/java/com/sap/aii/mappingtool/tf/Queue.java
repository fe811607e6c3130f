/*
 * First-in, first-out singly linked list: add appends after last and pop unlinks first.
 */
package com.sap.aii.mappingtool.tf;

public class Queue
{

  private static class Entry
  {
    public Object value;
    public Entry next = null;

    public Entry(Object value)
    {
      this.value = value;
    }

    public void setNext(Entry entry)
    {
      this.next = entry;
    }

    public Entry getNext()
    {
      return next;
    }

    public Object getValue()
    {
      return value;
    }
  }

  private Entry first = null;
  private Entry last = null;

  public Queue()
  {
  }

  public void add(Object obj)
  {
    // Emptiness is judged by first alone. After pop empties the queue last still points at the
    // removed entry, but this branch starts a new chain.
    if (null == first)
    {
      last = first = new Entry(obj);
      return;
    }
    Entry ne = new Entry(obj);
    last.setNext(ne);
    last = ne;
  }

  public boolean isEmpty()
  {
    return (first == null);
  }

  /**
   * Requires a non-empty queue, otherwise this throws NullPointerException. pop has the same
   * requirement.
   */
  public Object getFirst()
  {
    return first.getValue();
  }

  public Object pop()
  {
    Object val = first.getValue();
    first = first.getNext();
    return val;
  }
}
