package com.sap.aii.utilxi.check.api;

/** 
 * used to create thread local fields when checking, 
 * it works like the <code>ThreadLocal</code> class but belongs to the current protocol.<br>
 * You would usually subclass this class overriding <code>initialValue</code>
 * methode to provide a different initial value for the fields.<br>
 * For exemple :
 * <pre><code>
 *     CheckLocal map = new CheckLocal() {
 *         protected Object initialValue() {
 *             return new HashMap();
 *         }
 *     }
 * </code></pre>
 */
public class CheckLocal {

    /**
     * Returns the value in the current protocol's copy of this thread-local variable.
     * Creates and initializes the copy if the current protocol has no value for this variable.
     */
    public final Object get() {
        // Throws InvalidCallException when no check is running on this thread, because the value
        // lives in the current protocol.
        return Checker.getProtocol().getLocal(this);
    }

    /** 
     * Returns the current protocol's "initial value" for this thread-local variable.
     * This method will only be called once per protocol and thread.
     * The default implementation simply returns <code>null</code>;
     * if the programmer desires <code>CheckLocal</code> instances have an initial value other than
     * <code>null</code>, this class can be subclassed, and this method overridden.
     */
    protected Object initialValue() {
        // A null result is stored too, so this is not called again for the same protocol even when
        // it returns null.
        return null;
    }

    /**
     * Sets the current protocol's copy of this thread-local variable to the specified value.
     * This method servers to initialise this thread-local variable in case the algorithme
     * would read it twice and would expect to have the same result. 
     */
    public final void set(Object value) {
        // Writes through to the current protocol only; other protocols and later checks start
        // again from initialValue.
        Checker.getProtocol().setLocal(this, value);
    }
}
