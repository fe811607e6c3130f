package com.sap.aii.utilxi.check.api;

/**
 * A hook to assign private temporary data to the Checker 
 * while we are in {@link Checker#performCheck(Object)}.
 * In contrast to {@link ThreadLocal} this class assigns the data to both, 
 * the thread that performed {@link Checker#performCheck(Object)} 
 * and the Checker, the method is called.
 * This holds especially for subcheckers called during that performCheck.
 * The data is kept in the protocol of the running check and is initialized
 * with {@link #initialValue()} on first access.
 * 
 * @see Checker
 */
public class CheckLocal<T> {

  /**
   * private data of the Checker
   * 
   */
  public final T get() {
    // The value is held by the innermost running protocol of this thread, so get outside
    // performCheck fails in getProtocol, and a nested performCheck sees fresh values.
    return Checker.getProtocol().getLocal(this);
  }
  
  /**
   * initial data for the Checker
   * 
   */
  protected T initialValue() {
    // Called once per protocol on the first get; the result is stored, so a null initial value is
    // not recomputed on later gets.
    return (null); 
  }
  
  /**
   * assign private data to the Checker while it is running
   * 
   * @param value the new value 
   * @see #get()
   */
  public final void set(T value) {
    // Overwrites without calling initialValue; like get, this requires a check to be running in
    // the current thread.
    Checker.getProtocol().setLocal(this, value);
  }
  
}
