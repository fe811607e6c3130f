package com.sap.aii.ib.core.auth;

import com.sap.aii.ib.core.auth.tsr.core.TsrGeException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Base exception for all exceptions related to authorization.
 */
public class AuthorizationException extends TsrGeException
{
    /**
     * A class implementing this interface will contain valid subtype ids
     * for this exception type.
     */
    public interface SubtypeIds
    {
        /** @see AuthorizationException#newConfigurationError(String, String)  */
        public final static String ConfigurationError                 = "CONFIGURATION_ERROR";

        /** @see AuthorizationException#newProgrammingModelViolation(String, String, String) */
        public final static String ProgrammingModelViolation          = "PROGRAMMING_MODEL_VIOLATION";

        /** @see AuthorizationException#newUnexpectedException(String, Throwable)  */
        public final static String UnexpectedExceptionWithRootCause   = "UNEXPECTED_SERVER_EXCEPTION_WRC";

        /** @see AuthorizationException#newUnexpectedException(String, Throwable)  */
        public final static String UnexpectedExceptionWithoutRootCause= "UNEXPECTED_SERVER_EXCEPTION_WORC";

        /** @see AuthorizationException#newLockingException(Throwable)  */
        public final static String LockingException                   = "LOCKING_SERVER_EXCEPTION";

        /** @see AuthorizationException#newObjectExistsException(String)  */
        public final static String ObjectExistsException              = "OBJECT_EXISTS_EXCEPTION";
    }

    /**
     * Never used in the code shown.
     */
    static private Logger sLogger = Logger.getLogger(AuthorizationException.class.getName());

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 42L;
    

    /**
     * Contains the resource bundle ID for this class.
     */
    private final static String sResourceBundleId = "com.sap.aii.ib.core.auth.rb_all";

    /**
     * Prefix for resource bundle keys.
     * The subtype id is appended to form the resource key.
     */
    private final static String sPrefixOfKey = "AUTH_";


    /**
     * Builds the resource key ID from the resource bundle ID, the shared prefix and the given key.
     * @param aKey the subtype id
     * @return the full resource key ID
     */
    private static String getResourceId(String aKey)
    {
        // For CONFIGURATION_ERROR this yields
        // "com.sap.aii.ib.core.auth.rb_all.AUTH_CONFIGURATION_ERROR".
        return sResourceBundleId + '.' + sPrefixOfKey + aKey;
    }
    
    
    /**
     * Severity is set after the super call because the base constructors take no level.
     */
    private AuthorizationException(String aSubtypeId, Level aSeverity, Throwable aRootCause)
    {
        super(aRootCause);
        
        // iSubtypeId is declared in the superclass.
        this.iSubtypeId = aSubtypeId;
        this.setSeverity(aSeverity);
    }


    private AuthorizationException(String aSubtypeId, Level aSeverity, BabelMessage aMessage)
    {
        super(aMessage);
        
        this.iSubtypeId = aSubtypeId;
        this.setSeverity(aSeverity);
    }
    
    
    private AuthorizationException(String aSubtypeId, Level aSeverity, BabelMessage aMessage,
            Throwable aRootCause)
    {
        super(aMessage, aRootCause);
        
        this.iSubtypeId = aSubtypeId;
        this.setSeverity(aSeverity);
    }
    
    
    /**
     * Creates a new instance of class AuthorizationExceptionn indicating 
     * a configuration error. The result is basically an functional error
     * on server side.  
     * 
     * @param aPropertyName        the wrong property
     * @param aDetailedInformation some detailed message, e.g. information 
     *                             regarding the expected configuration
     * @return the new exception instance 
     */
    public static AuthorizationException newConfigurationError(String aPropertyName, 
            String aDetailedInformation)
    {
        BabelMessage lMessage = new BabelMessage( 
                getResourceId( SubtypeIds.ConfigurationError),
                new Object [] {aPropertyName, aDetailedInformation} );
        
        return new AuthorizationException(SubtypeIds.ConfigurationError, Level.ERROR, 
                lMessage);
    }
    
    
    /**
     * Creates a new instance of class AuthorizationException indicating a programming-model violation.
     * The result is basically an unhandled exception on server side. The client of this
     * method should log an appropriate message if he calls a method where this could be 
     * the possible outcome.
     * 
     * @param aClassName           the class name of the code violating the programming model
     * @param aMethodName          the name of the method resulting in the programming-model
     *                             violation 
     * @param aDetailedInformation some detailed message describing the reason for the programming-model
     *                             violation 
     * @return the new exception instance
     */
    public static AuthorizationException newProgrammingModelViolation(String aClassName, 
            String aMethodName, String aDetailedInformation)
    {
        BabelMessage lMessage = new BabelMessage( 
                getResourceId( SubtypeIds.ProgrammingModelViolation),
                new Object [] {aClassName, aMethodName, aDetailedInformation} );
        
        return new AuthorizationException(SubtypeIds.ProgrammingModelViolation, Level.FATAL, 
                lMessage);
    }
    
    
    /**
     * Creates a new instance of class AuthorizationException indicating an unexpected exception
     * on server side. The result is basically an unhandled exception on server side. The client of
     * this method should log an appropriate message if he calls a method where this could 
     * be the possible outcome.
     * 
     * @param aDescription some detailed message describing the context in which the 
     *                     unexpected exception occurred
     * @param aRootCause   the exception which occurred
     * @return the new exception instance
     */
    public static AuthorizationException newUnexpectedException(String aDescription, 
            Throwable aRootCause)
    {
        // The subtype, and so the message key, depends on whether a cause exists, because only the
        // WRC message takes the cause's message as a second argument.
        if (aRootCause != null)
        {
            String lSubtypeId = SubtypeIds.UnexpectedExceptionWithRootCause;
            BabelMessage lMessage = new BabelMessage( 
                       getResourceId( lSubtypeId ),
                       new Object [] { aDescription, aRootCause.getMessage() } );
              
            return new AuthorizationException(lSubtypeId, Level.FATAL, lMessage, aRootCause);
        }
        else
        {
            String lSubtypeId = SubtypeIds.UnexpectedExceptionWithoutRootCause;
            BabelMessage lMessage = new BabelMessage( 
                  getResourceId( lSubtypeId ),
                  new Object [] { aDescription } );
         
            return new AuthorizationException(lSubtypeId, Level.FATAL, lMessage);
        }
    }
    

    /**
     * Creates a new instance of class AuthorizationException indicating a locking exception
     * on server side.
     *  
     * The result is basically an unhandled exception on server side. The client of
     * this method should log an appropriate message if he calls a method where this could 
     * be the possible outcome.
     * 
     * @param aRootCause  the original exception 
     * @return the new exception instance 
     */
    public static AuthorizationException newLockingException(Throwable aRootCause)
    {
        // Both branches use the same subtype and an empty argument list; they differ only in
        // whether a root cause is attached.
        if (aRootCause != null)
        {
            String lSubtypeId = SubtypeIds.LockingException;
            BabelMessage lMessage = new BabelMessage( 
                                  getResourceId( lSubtypeId ),
                                  new Object [] {} );
                        
            return new AuthorizationException(lSubtypeId, Level.FATAL, lMessage, aRootCause);
        }
        else
        {
            String lSubtypeId = SubtypeIds.LockingException;
            BabelMessage lMessage = new BabelMessage( 
                                  getResourceId( lSubtypeId ),
                                  new Object [] {} );
                        
            return new AuthorizationException(lSubtypeId, Level.FATAL, lMessage);
        }
    }
    

    /**
     * Creates a new instance of the class AuthorizationException indicating that an object
     * cannot be created because an object with the same type and name exists already.
     * 
     * @param aObjectName the name of the existing object 
     * @return the new exception instance 
     */
    public static AuthorizationException newObjectExistsException(String aObjectName)
    {
        String lSubtypeId = SubtypeIds.ObjectExistsException;
        
        BabelMessage lMessage = new BabelMessage( 
              getResourceId(lSubtypeId ),
              new Object[]{ aObjectName } );
          
        // The only factory here producing WARNING; a name clash is treated as a user-level
        // condition.
        return new AuthorizationException(lSubtypeId, Level.WARNING, lMessage);
    }


}
