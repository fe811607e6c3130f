package com.sap.aii.af.service.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.services.applocking.LogicalLocking;
import com.sap.engine.services.applocking.LogicalLockingFactory;

import java.io.Serializable;

import javax.naming.InitialContext;

/**
 * Lock on SLD data
 */
public class SldLock implements Serializable {
  /**
   * Static so that serialized instances carry no logger; only the lock state fields travel with
   * the object.
   */
  private static final Logger LOGGER = Logger.getLogger( SldLock.class.getName() );

  /** LockingContext parameter - unique description of the logical locking context. */
  private static final String NAMESPACE = "com.sap.xi.sld";

  private static final String NAMESPACE_DESCRIPTION = "XI registration with SLD";

  private static final String NAME = "com.sap.xi.sld.access";

  private static final String UNDEF = "undef";

  /**
   * Set once in the constructor; lock, unlock and getCurrentOwner dereference it without a null
   * check, so an instance built through setLogicalLocking(null) fails on first use.
   */
  private LogicalLocking logicalLocking = null;

  /**
   * Holds the last key passed to lock, set before the lock attempt, so it names the key even when
   * that attempt fails with a collision.
   */
  private String key = UNDEF;

  /**
   * Filled only from a LockException in lock, so it reads "undef" until the first collision and
   * keeps the last collision's value afterwards.
   */
  private String collisionUserName = UNDEF;

  private String internalCollisionUserName = UNDEF;

  // Constructor
  /////////////////////////////////////////////////////////////////////////////////////

  /**
   * Constructor, creates the logical locking from the factory.
   * 
   * @throws SldLockException if search for LogicalLockingFactory not possible
   */
  public SldLock() throws SldLockException {
    // Kept for symmetry with the other methods; the constructor never passes it to the logger.
    String SIGNATURE = "SldLock(String xiCompToLock)";

    InitialContext initialContext = null;

    LogicalLockingFactory logicalLockingFactory = null;

    Object lookup = null;

    try {
      initialContext = new InitialContext();

      // The constructor of InitialContext either returns an object or throws, so this branch
      // cannot be taken.
      if (initialContext == null)
        throw new SldLockException("Can not get Initial Context; initialContext == null");

      // The factory is looked up by name in the server's JNDI tree; a missing binding raises a
      // NamingException, a wrong type a ClassCastException, and both end up wrapped below.
      lookup = initialContext.lookup("LogicalLockingFactory");
      logicalLockingFactory = (LogicalLockingFactory)lookup;

      if (logicalLockingFactory == null)
        throw new SldLockException("Can not get logicalLockingFactory; LogicalLockingFactory == null");

      // All instances share one namespace, so locks taken through different SldLock objects
      // collide on the same key.
      logicalLocking = logicalLockingFactory.createLogicalLocking(NAMESPACE, NAMESPACE_DESCRIPTION);

      LOGGER.debug("SldLock(String xiCompToLock). Got logical locking.");
    }
    catch (Exception e) {
      // Also wraps the SldLockExceptions thrown above, so callers always see an SldLockException
      // whose cause is the original problem.
      throw new SldLockException(e.getMessage(), e);
    }
  }

  /**
   * Acquire the lock.
   * 
   * @param key name of the lock to be acquired
   * @return <code>true</code> is the lock was acquired, <code>false</code> if another instance already has
   *         the lock
   * @throws SldLockException indicates technical problems when using the context
   */
  public boolean acquireLock(String key) throws SldLockException {
    // Only a LockException, meaning the key is already held, becomes false; technical failures
    // still escape as SldLockException.
    try {
      LOGGER.info("trying to get lock for " + key);
      // A null, empty or over-long key is ignored by lock without an exception, so this method
      // reports such a key as not acquired.
      if (key == null || key.length() < 1 || key.length() > 150) {
        LOGGER.info("Didn't get lock for " + key + ". Key is null, empty or longer than 150 characters.");
        return false;
      }
      lock(key);
      LOGGER.info("Got lock for " + key);
      return true;
    }
    catch (LockException e) {
      LOGGER.info("Didn't get lock for " + key + ". Lock already taken: " + e.toString());
      return false;
    }
  }

  /**
   * Lock the SLD data for the given key.
   * 
   * @throws LockException indicates that the inputArgument is already locked
   * @throws SldLockException indicates technical problems when using the context
   */
  public void lock(String key) throws SldLockException, LockException {
    String SIGNATURE = "SldLock: lock( String )";

    LOGGER.debug("SldLock: lock( String ). Entered with key - argument: " + key + ".");

    // Null, empty and over-150-character keys return quietly instead of failing, so callers cannot
    // tell a skipped lock from a granted one.
    if (key == null) {

      LOGGER.debug("SldLock: lock( String ). The key - argument is NULL. Nothing to do!");
      return;
    }

    if (key.length() < 1) {

      LOGGER.debug("SldLock: lock( String ). Please enter a key with length greater than 0. The key length was: "
          + Integer.toString(key.length()) + ".");
      return;
    }

    if (key.length() > 150) {

      LOGGER.debug("SldLock: lock( String ). The key length "
          + Integer.toString(key.length())
          + " exeed's the allowed maximum size: "
          + Integer.toString(150) + ".");
      return;
    }

    try {

      LOGGER.debug("SldLock: lock( String ). Try to set a lock for argument key: " + key + ".");
      // Recorded before locking so that toString in the collision log below shows the key that was
      // refused.
      setKey(key);

      // Try to lock the lock manager as exclusive, by entering the argument
      logicalLocking.lock((byte) 2, NAME, key, 'X');

      LOGGER.debug("SldLock: lock( String ). Set lock for argument key: " + key + ".");
    }
    catch (LockException e) {

      // Stored so the holder of the conflicting lock can be read back through the getters after
      // the exception reaches the caller.
      setCollisionUserName(e.getCollisionUserName());
      setInternalCollisionUserName(e.getInternalCollisionUserId());

      LOGGER.debug("SldLock: lock( String ). LockException - indicates that the argument is already locked cause: "
          + e.toString() + this.toString());

      // propagate LockException to caller
      throw e;
    }
    catch (Exception e) {

      // Any other failure is wrapped so callers need only distinguish a collision (LockException)
      // from a technical error (SldLockException).
      SldLockException ex = new SldLockException(
          "SldLock: lock( String ). Exception - indicates technical problems when using the LockingContext, for example network-problems etc.: "
              + e.toString() + ".", e);

      LOGGER.error(SIGNATURE, ex);

      throw ex;
    }
  }

  /**
   * Release the lock.
   * 
   * @throws SldLockException indicates technical problems when using the context
   */
  public void unlock(String key) throws SldLockException {
    String SIGNATURE = "SldLock: unlock( String )";

    LOGGER.debug("SldLock: unlock( String ). Entered with key - argument: " + key + ".");

    // Same guards as lock, so a key that lock skipped is also skipped here instead of being passed
    // to the locking service.
    if (key == null) {

      LOGGER.debug("SldLock: unlock( String ). The key - argument is NULL. Nothing to do!");
      return;
    }

    if (key.length() < 1) {

      LOGGER.debug("SldLock: unlock( String ). Please enter a key with length greater than 0. The key length was: "
          + Integer.toString(key.length()) + ".");
      return;
    }

    if (key.length() > 150) {

      LOGGER.debug("SldLock: unlock( String ). The key length "
          + Integer.toString(key.length())
          + " exeed's the allowed maximum size: "
          + Integer.toString(150) + ".");
      return;
    }

    try {

      LOGGER.debug("SldLock: unlock( String ). Try to release lock for argument key: " + key + ".");

      // Release the exclusive lock for the argument
      logicalLocking.unlock((byte) 2, NAME, key, 'X');

      LOGGER.debug("SldLock: unlock( String ). Lock released for argument key: " + key + ".");
    }
    catch (Exception e) {

      // A LockException is wrapped here as well, unlike in lock, so unlock only ever throws
      // SldLockException.
      SldLockException ex = new SldLockException(
          "SldLock: unlock( String ). TechnicalLockException - indicates technical problems when using the LockingContext, for example network-problems etc.: "
              + e.toString() + ".", e);

      throw ex;
    }
  }

  // Getter and Setter
  /////////////////////////////////////////////////////////////////////////////////////

  /**
   * Get the current logicalLocking instance.
   * 
   * @return the current logicalLocking instance
   */
  protected LogicalLocking getLogicalLocking() {
    return logicalLocking;
  }

  /**
   * Set the logicalLocking instance.
   * <p>
   * 
   * @param newLogicalLocking the logicalLocking instance to set
   */
  protected void setLogicalLocking(LogicalLocking newLogicalLocking) {
    logicalLocking = newLogicalLocking;
  }

  /**
   * Returns a string representation of this lock.
   * 
   * @see java.lang.Object#toString()
   * @return a string representation
   */
  public String toString() {
    // Calls getCurrentOwner, which asks the locking service, so building this string costs a
    // remote call and is used inside log messages in lock.
    String msg = "SldLock [" + "name: " + NAME + ", " + "key: " + asString(getKey()) + ", "
        + "current owner: " + asString(getCurrentOwner()) + ", " + "collision user name: "
        + asString(getCollisionUserName()) + ", " + "internal collison user name: "
        + asString(getInternalCollisionUserName()) + "]";

    return msg;
  }

  /**
   * @return String representation of current lock owner or "undef"
   */
  public String getCurrentOwner() {
    final String SIGNATURE = "getCurrentOwner()";

    try {
      LOGGER.debug("getCurrentOwner(). Try to get current owner.");
      // Failures are logged and turned into "undef", so toString and logging never throw because
      // of this lookup.
      String currentOwner = logicalLocking.getCurrentOwner((byte) 2);
      LOGGER.debug("getCurrentOwner(). Current owner: " + currentOwner + ".");
      return currentOwner;
    }
    catch (Exception e) {
      LOGGER.error(SIGNATURE, e);
      return UNDEF;
    }
  }

  private String asString(Object obj) {
    return (obj == null) ? "null" : obj.toString();
  }

  public String getKey() {
    return key;
  }

  private void setKey(String key) {
    this.key = key;
  }

  public String getCollisionUserName() {
    return collisionUserName;
  }

  private void setCollisionUserName(String collisionUserName) {
    this.collisionUserName = collisionUserName;
  }

  public String getInternalCollisionUserName() {
    return internalCollisionUserName;
  }

  private void setInternalCollisionUserName(String internalCollisionUserName) {
    this.internalCollisionUserName = internalCollisionUserName;
  }
}
