package com.sap.aii.af.lib.util.concurrent;

import com.sap.aii.af.lib.trace.Trace;

/**
 * The AbstractMultipleReadersOneWriter is base class for the resource that can
 * be accessed by multiple concurrent readers and one writer is allowed to update
 * the resource. The multiple concurrent readers are allowed as long as there is
 * no writer trying to modify the resource. The following is an example of using
 * this pattern: An implementation of: public Object[]
 * prepareRead(Class clazz, Object key) { Object[] response =
 * (Object[])super.prepareRead(new Object[] {clazz, key}); return response; }
 * protected Object[] read(Object[] request) { Class clazz = (Class)request[0];
 * Object key = request[1];
 * 
 * Object[] response = new Object[1]; // read the object from the cache using
 * the class name and the id, fill in the // fields and send the result back in
 * the request response[0] = Class.forName(clazz.getName());
 * 
 * return response; }
 * 
 * // the same applies for the write 
 * public void prepateWrite() throws Exception {
 * 
 * } protected Object[] write(Object[] request) throws Exception {
 * 
 * }
 * 
 * 
 */
public abstract class AbstractMultipleReadersOneWriter {
  public static final String VERSION_ID =
    "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/concurrent/AbstractMultipleReadersOneWriter.java#1 $";

  private static final Trace TRACE =
    new Trace(VERSION_ID);

  /**
   * Number of threads currently inside prepareRead; only changed under this object's monitor, so
   * the first and last reader are counted exactly once.
   */
  private int readers = 0;
  private Lock writeLock = null;

  /**
   * AbstractMultipleReadersOneWriter
   */
  public AbstractMultipleReadersOneWriter() {
    final String SIGNATURE = "AbstractMultipleReadersOneWriter()";
    TRACE.entering(SIGNATURE);

    writeLock = new Lock();

    TRACE.exiting(SIGNATURE);
  }

  /**
   * prepareRead
   * Make sure there are no write locks and then go on with the
   * verification.
   *
   * @param input Object[]
   * @exception Exception
   * @return Object[]
   */
  public Object[] prepareRead(Object[] input) throws Exception {
    final String SIGNATURE = "prepareRead(Object[] input)";
    TRACE.entering(SIGNATURE);

    synchronized(this) {
      readers++;
      // Only the first concurrent reader takes the write lock and later readers share it. A writer
      // therefore waits until the reader count drops back to 0, and new readers keep it held for
      // as long as any overlap.
      if (readers == 1) {
        // this is the first reader get the write protection
        writeLock.acquire();
      }
    }

    Object[] result = null;
    try {
      // The read runs outside the monitor, so several readers proceed at once while the count
      // keeps writers out.
      result = read(input);
    } finally {
      // Runs even when read throws, so a failing reader still decrements the count. Otherwise the
      // write lock would stay held and every writer would block forever.
      synchronized(this) {
        readers--;
        if (readers == 0) {
          // last reader release the write lock
          writeLock.release();
        }
      }
    }

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * prepareWrite
   * The write is done with lock acquired and if the write is successful the
   * system state is changed.
   *
   * @param input Object[]
   * @return Object[]
   */
  public Object[] prepareWrite(Object[] input) throws Exception {
    final String SIGNATURE = "prepareWrite(Object[] input)";
    TRACE.entering(SIGNATURE);

    // Lock.acquire blocks while any reader holds the lock. Once taken, a first reader blocks
    // inside the synchronized block while holding this object's monitor, so further readers wait
    // on that monitor until the writer releases.
    writeLock.acquire();
    Object[] result = null;
    try {
      result = write(input);
    } finally {
      // The lock is released even when write throws, so a failed write never blocks readers or
      // writers afterward.
      writeLock.release();
    }

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * read
   * This read method is invoked if there is not another write talkes place.
   *
   * @param input Object[]
   * @return Object[]
   */
  protected abstract Object[] read(Object[] input) throws Exception;

  /**
   * write
   *
   * @param input Object[]
   * @return Object[]
   */
  protected abstract Object[] write(Object[] input) throws Exception;
}
