package com.sap.aii.utilxi.lock.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 *
 * Any exception thrown by the locking service
 * <code>
 * com.sap.aii.utilxi.lock
 * </code>
 * will be an instance of this class or a subclass.
 * This class maintains an internal subtype id which
 * corresponds to exactly one entry in its resource bundle.
 * Each exception may also include the user who holds the lock.
 *
 */
public class LockServiceException extends BaseException
{
    ////  Resource bundle stuff.  ////////////////////////////////////////

    /**
     *
     * Name of the resource bundle for this class.
     *
     */
    private static final String sResourceBundleId = "com.sap.aii.utilxi.lock.api.rb_all";

    /**
     *
     * Prefix of any key to this bundle.
     * If key subtype is K, then the corresponding key is
     * <code>sPrefixOfKey + K</code>.
     *
     */
    private static final String sPrefixOfKey = "LOCK_";

    /**
     *
     * Factors out the common part for all subtypes in order to
     * isolate the unique subtype when the key is computed for a
     * specified subtype.
     *
     */
    private static String getResourceId(String aSubtypeId)
    {
        // For example, the subtype "UNEXPECTED_ERROR" gives
        // "com.sap.aii.utilxi.lock.api.rb_all.LOCK_UNEXPECTED_ERROR".
        return sResourceBundleId + "." + sPrefixOfKey + aSubtypeId;
    }

    /**
     *
     *  Key of a resource bundle entry for some
     *  subclass of this CLASS.
     *
     */
    public static
    interface SubtypeIds
    {
        /**
         * Used when an JDK- or unknown internal error occurs.
         */
        public static final String UnexpectedError = "UNEXPECTED_ERROR";

        /**
         * Used if the lock was not granted - now the
         * details key contains the user name who holds the lock.
         */
        public static final String LockNotGrantedUserKnown = "NOT_GRANTED_USER_KNOWN";

        /**
         * Used if the lock was not granted and it is impossible
         * to determine who holds the lock.
         */
        public static final String LockNotGrantedUserUnknown = "NOT_GRANTED_USER_UNKNOWN";

    }

    ////  data members  //////////////////////////////////////////////////

    /**
     *
     * Subtype of this exception; one of the values of SubtypeIds.
     *
     */
    private String iSubtypeId;

    /**
     *
     * Upper case user who holds the lock.
     * Empty string for none.
     *
     */
    private String iUser;


    /**
     *
     * Details of an unexpected error.
     *
     */
    private String iDetails;


    /**
     * This is never null: it is "" unless the "user known" factory set a name, which is
     * upper-cased.
     */
    public String getUser() {
        return iUser;
    }

    /**
     * This is set only by newUnexpectedError; for the lock-not-granted subtypes it stays null.
     */
    public String getDetails() {
        return iDetails;
    }

    /**
     *
     * Returns the subtype of this exception.
     *
     * @return subtype id
     * @see SubtypeIds
     *
     */
    public String getSubtypeId()
    {
        return iSubtypeId;
    }


    ////  constructors, factories  ///////////////////////////////////////

    /**
     *
     * Constructor.
     * See
     * <code>
     * com.sap.aii.utilxi.misc.api.BaseException#BaseException(Level, BabelMessage)
     * </code>
     *
     */
    private LockServiceException(String aSubtypeId, Level aSeverity, BabelMessage aMessage)
    {
        // The message already carries the bundle key for the subtype, so the subtype id is stored
        // separately so that callers can branch on it.
        super(aSeverity, aMessage);
        iSubtypeId = aSubtypeId;
        // The user defaults to the empty string rather than null, so getUser() callers need no
        // null check.
        iUser = "";
    }

    /**
     *
     * Constructor.
     * See
     * <code>
     * com.sap.aii.utilxi.misc.api.BaseException#BaseException(Level, BabelMessage)
     * </code>
     *
     * @param aUser        User which caused the exception.
     *                     Must be in upper case.
     *                     Empty string for no user.
     *
     */
    private LockServiceException(String aSubtypeId, Level aSeverity, BabelMessage aMessage, String aUser)
    {
        super(aSeverity, aMessage);
        iSubtypeId = aSubtypeId;
        iUser = aUser;
    }

    ////  factory methods (dispatchers)  /////////////////////////////////

    /**
     *
     * Creates an exception to be thrown when an internal error occurs.
     * The error may be caused by the underlying JDK.
     *
     */
    public static LockServiceException newUnexpectedError(String aMessage, String aDetails)
    {
        String lSubtypeId = SubtypeIds.UnexpectedError;
        BabelMessage lMessage = new BabelMessage(getResourceId(lSubtypeId), aMessage, aDetails);
        LockServiceException lException = new LockServiceException(lSubtypeId, Level.ERROR, lMessage);
        // The details are kept both in the message arguments and in this field, so they can be
        // read without formatting the message.
        lException.iDetails = aDetails;
        return lException;
    }

    /**
     * Creates an exception to be thrown when the lock was not granted.
     */
    public static LockServiceException newLockNotGranted(String aKey)
    {
        String lSubtypeId = SubtypeIds.LockNotGrantedUserUnknown;
        // Only the key is passed as a message argument, since no holder is known for this subtype.
        BabelMessage lMessage = new BabelMessage(getResourceId(lSubtypeId), aKey);
        // INFO severity is used because a refused lock is an expected outcome, not an error.
        return new LockServiceException(lSubtypeId, Level.INFO, lMessage);
    }

    /**
     * Creates an exception to be thrown when the lock was not granted.
     */
    public static LockServiceException newLockNotGranted(String aKey,
                                                         String aUser)
    {
        String lSubtypeId = SubtypeIds.LockNotGrantedUserKnown;
        // A null user becomes ""; otherwise it is upper-cased to meet the upper-case rule of the
        // user field.
        String lUser = (aUser == null) ? "" : aUser.toUpperCase();
        BabelMessage lMessage = new BabelMessage(getResourceId(lSubtypeId), aKey, lUser );
        return new LockServiceException(lSubtypeId, Level.INFO, lMessage, lUser);
    }
}
