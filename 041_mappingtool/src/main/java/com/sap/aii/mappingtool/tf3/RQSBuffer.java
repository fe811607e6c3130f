/*
 * Thread-aware RQBuffer: add and cursor reads hold the lock on the shared SynchroObject, and slot
 * counts gained or lost go to its add and consume.
 */
package com.sap.aii.mappingtool.tf3;

/**
 * Synchronized extension of a RQBuffer. Does synchronizations and thread switching.
 */
public class RQSBuffer extends RQBuffer {
  public boolean waiting = false;
  private SynchroObject sync;

  public RQSBuffer(SynchroObject _sync) {
    sync = _sync;
  }
  @Override
  public boolean add(Object _v) {
    boolean res;
    synchronized (sync) {
      res = super.add(_v);
      // Notifies only when a reader flagged waiting in gainValue and the value was stored.
      if (res && waiting) {
        waiting = false;
        sync._notifyAll();
      }
    }
    return res;
  }

  @Override
  public RQPtr createPtr() {
    RQPtr ptr = new RQPtr(this) {
      @Override
      public Object get() {
        Object o;
        synchronized (sync) {
          o = super.get();
        }
        return o;
      }
    };
    return ptr;
  }
  @Override
  public void gainValue() {
    // Instead of producing a value, marks the buffer as waiting and switches threads, so getInt
    // depends on another thread's add.
    waiting = true;
    sync.switchThread();
  }
  @Override
  protected void reportAdded(int _cnt) {
    sync.add(_cnt);
  }
  @Override
  protected void reportReduced(int _cnt) {
    sync.consume(_cnt);
  }

}
