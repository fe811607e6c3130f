package com.sap.aii.ib.core.applcomp;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

/**
 * Exceptions occuring during the starup and shutdown of an application component.
 * 
 */
public class StartupException
    extends BaseException
{
    /**
     * A class implementing this interface will contain valid subtype ids
     * for this exception type.
     */
    public interface SubtypeIds 
    {
        
        /**
         * A subtype id indicating that this instance wraps an {@link Throwable}
         * and does not provide a more specific detailed message.
         * @see StartupException#StartupException(Throwable)
         */
        public final static String RootCauseOnly = "ROOT_CAUSE_ONLY";
        
        /**
         * @see StartupException#newEntryClassNotFound(String, String)
         */
        public final static String EntryClassNotFound = "ENTRY_CLASS_NOT_FOUND";

        /**
         * @see StartupException#newEntryClassNotInstantiable(String, String, Throwable) 
         */
        public final static String EntryClassNotInstantiable = "ENTRY_CLASS_NOT_INSTANTIABLE";

        /** @see StartupException#newStartupCodeFailed(String, String, Throwable)  */
        public final static String StartupCodeFailed = "STARTUP_CODE_FAILED";
        
        /** @see StartupException#newShutdownCodeFailed(String, String, Throwable) */
        public final static String ShutdownCodeFailed = "SHUTDOWN_CODE_FAILED";
        
    }

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 420L;
    
    /**
     * Set once by a constructor and never changed; names which message key and factory produced
     * this instance.
     */
    private String iSubtypeId;
    
    /**
     * Contains the resource bundle ID for this class. 
     */
    private final static String sResourceBundleId = "com.sap.aii.ib.core.applcomp.rb_all";
    
    /**
     * Prefix for resource bundle keys. The subtype id is appended to form the 
     * resource key.
     */
    private final static String sPrefixOfKey = "SX_";
    
    
    // ---------------------------------------------------------------------------
    
    public String getSubtypeId()
    {
        // For instances built from a bare root cause this is always ROOT_CAUSE_ONLY, so callers
        // can tell them from the keyed subtypes.
        return iSubtypeId;
    }

    /**
     * If a root cause and only the root cause is given to the StartupException,
     * then its subtypeId is set to the value {@link SubtypeIds#RootCauseOnly}. 
     * @param aRootCause the wrapped exception
     */
    public StartupException(Throwable aRootCause)
    {
        super(aRootCause);
        this.iSubtypeId = SubtypeIds.RootCauseOnly;
    }

    
    /**
     * Used by factories that have no root cause to attach; the subtype id must match a SubtypeIds
     * constant so the resource key resolves.
     */
    private StartupException(String aSubtypeId, Level aSeverity, BabelMessage aMessage)
    {
        super(aSeverity, aMessage);
        this.iSubtypeId = aSubtypeId;
    }


    private StartupException(
            String aSubtypeId, 
            Level aSeverity,
            BabelMessage aMessage, 
            Throwable aRootCause)
    {
        // The base class gets the message and severity first; the root cause is attached
        // separately because this constructor form takes no throwable.
        super(aSeverity, aMessage);
        super.setRootCause(aRootCause);
        this.iSubtypeId = aSubtypeId;
    }


    /**
     * Builds the resource key ID from the resource bundle ID, the shared prefix and the given key.
     * @param aKey the subtype id
     * @return the full resource key ID
     */
    private static String getResourceId(String aKey)
    {
        // For subtype ENTRY_CLASS_NOT_FOUND this yields
        // "com.sap.aii.ib.core.applcomp.rb_all.SX_ENTRY_CLASS_NOT_FOUND".
        return sResourceBundleId + '.' + sPrefixOfKey + aKey;
    }

    
    // ---------------------------------------------------------------------------

    public static StartupException newEntryClassNotFound(
            String aComponentId,
            String aCodeEntryClassName)
    {
        // No root cause exists here, so the message carries only the component id and class name
        // and the exception is FATAL.
        String lSubtypeId = SubtypeIds.EntryClassNotFound;
        
        BabelMessage lMessage = new BabelMessage(
                getResourceId( lSubtypeId ),
                new Object[] { aComponentId, aCodeEntryClassName });
        
        return new StartupException( lSubtypeId, Level.FATAL, lMessage );
    }
    

    /**
     * The stack trace of the root cause is put into the message as its third argument, so the text
     * shows it even where the cause chain is not printed.
     */
    public static StartupException newEntryClassNotInstantiable(
            String aComponentId,
            String aCodeEntryClassName,
            Throwable aRootCause)
    {
        String lSubtypeId = SubtypeIds.EntryClassNotInstantiable;
        
        BabelMessage lMessage = new BabelMessage(
                getResourceId( lSubtypeId ),
                new Object[] { aComponentId, aCodeEntryClassName, 
                        HelperFunctions.getStackTraceAsString(aRootCause) });
        
        return new StartupException( lSubtypeId, Level.FATAL, lMessage, aRootCause );
    }
    

    /**
     * Startup and shutdown failures are ERROR rather than FATAL, unlike the two entry class
     * failures.
     */
    public static StartupException newStartupCodeFailed(
            String aComponentId,
            String aCodeEntryClassName,
            Throwable aRootCause)
    {
        String lSubtypeId = SubtypeIds.StartupCodeFailed;
        
        BabelMessage lMessage = new BabelMessage(
                getResourceId( lSubtypeId ),
                new Object[] { aComponentId, aCodeEntryClassName, 
                        HelperFunctions.getStackTraceAsString(aRootCause) });
        
        return new StartupException( lSubtypeId, Level.ERROR, lMessage, aRootCause );
    }


    /**
     * Same message arguments as the startup case; only the subtype and resource key differ.
     */
    public static StartupException newShutdownCodeFailed(
            String aComponentId,
            String aCodeEntryClassName,
            Throwable aRootCause)
    {
        String lSubtypeId = SubtypeIds.ShutdownCodeFailed;
        
        BabelMessage lMessage = new BabelMessage(
                getResourceId( lSubtypeId ),
                new Object[] { aComponentId, aCodeEntryClassName, 
                        HelperFunctions.getStackTraceAsString(aRootCause) });
        
        return new StartupException( lSubtypeId, Level.ERROR, lMessage, aRootCause );
    }


}
