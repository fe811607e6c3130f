package com.sap.aii.adapter.file.util.locking;

/**
 * This class is the exception thrown by the LockManager class in the 
 * case that no LockManager is registered for a namespace.
 */
public class LockManagerNotRegisteredException extends LockManagerException {

  
    protected LockManagerNotRegisteredException() {
        // Carries no message; the namespace is traced by getLockManager before this exception is
        // thrown.
        super();
    }
    
  
}  // end public class LockManagerNotRegisteredException
