package com.sap.aii.ib.core.transport.api.exceptions;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * Exception raised when an object does not belong to the expected target workspace; the message
 * carries the object and the workspace, and severity is always ERROR when built through the
 * factories.
 */
public class InvalidTargetException extends ClientServerException {
    private static final Logger log = Logger.getLogger(InvalidTargetException.class.getName());
    private static final long serialVersionUID = 42L;

    
    //Resource bundles location
    static final String RB = "com.sap.aii.ib.core.transport.api.rb_TransportCsException.";

    /**
     * Create a new InvalidTargetException from given Message.
     *
     * @param theMessage The message for this InvalidTargetException
     */
    public InvalidTargetException(final BabelMessage theMessage)
    {
        super(theMessage);
    }    
    
    /**
     * Factory method to instantiate a new InvalidTargetException.<br/>
     * It takes an XiKey as first parameter, for which the namespace information should be extracted to create an error message with namespace detail information.
     * 
     * @param xiKey <code>XiKey</code> for which the namesapec information are extracted
     * @param targetWorkspace <code>WorkspaceId</code> the name of the namesapce as expected
     * @return new instance of an <code>InvalidTargetException</code>
     *            with correct Message depending on used object.
     */
    public static InvalidTargetException getInstance(XiKey xiKey, WorkspaceId targetWorkspace) {
        // Both public overloads funnel into one builder so keys and references yield the same
        // message layout.
        return createInstance(xiKey, targetWorkspace);   
    }   
    
   /**
    * Factory method to instantiate a new InvalidTargetException.<br/>
    * It takes an XiReference as first parameter, for which the namespace information should be extracted to create an error message with namespace detail information.
    * 
    * @param xiReference <code>XiReference</code> for which the namesapec information are extracted
    * @param targetWorkspace <code>WorkspaceId</code> the name of the namesapce as expected
    * @return new instance of an <code>InvalidTargetException</code>
    *            with correct Message depending on used object.
    */    
    public static InvalidTargetException getInstance(XiReference xiReference, WorkspaceId targetWorkspace) {
        return createInstance(xiReference, targetWorkspace);  
    }    
    
    /**
     * Factory method to instantiate a new InvalidTargetException.<br/>
     * It take the <code>objectRef</code> as parameter and some information about the namesapce Information.
     * 
     * @param objectRef <code>Object</code> to create the exception for.
     * @param targetWorkspace <code>WorkspaceId</code> the name of the namesapce as expected
     * @return new instance of an InvalidTargetException
     */
     private static InvalidTargetException createInstance(Object objectRef, WorkspaceId targetWorkspace) {
         // A message is attached before the lookup so the exception is never without text, even if
         // the display-name lookup throws something other than ResourceException.
         InvalidTargetException lInvalidTPEx =
             new InvalidTargetException (new BabelMessage(RB + "WRONG_NAMESPACE", new Object[] {objectRef, targetWorkspace}));
        // The first argument stays the object itself; only the workspace argument changes between
        // the paths below.
        try {
            // Try to determine original namespace name from namespace guid 
            lInvalidTPEx.setBabelMessage(new BabelMessage(RB + "WRONG_NAMESPACE", new Object[] {objectRef, SwcInformationProvider.getInstance().getDisplayName(targetWorkspace.getId())}));  
            // The assistance message has no arguments and is set on both paths, so callers always
            // get one.
            lInvalidTPEx.setAssistanceMessage(new BabelMessage(RB + "WRONG_NAMESPACE_A", new Object[] {}));              
        } catch (ResourceException e) {
            // On a ResourceException the display name is unavailable; the raw workspace id is
            // shown instead of failing the exception's creation.
            String logMsg = "Exception during creation of InvalidTargetException.";
            log.error("IBF.corelib.004659", logMsg, e);
            // Falls back to the id from targetWorkspace.getId(), so the message still names the
            // workspace, though less readably.
            lInvalidTPEx.setBabelMessage(new BabelMessage(RB + "WRONG_NAMESPACE", new Object[] {objectRef, targetWorkspace.getId()}));  
            lInvalidTPEx.setAssistanceMessage(new BabelMessage(RB + "WRONG_NAMESPACE_A", new Object[] {}));              
        }        
         // Severity is set after the try/catch so it applies whichever path built the message.
         lInvalidTPEx.setSeverity(Level.ERROR);
         return lInvalidTPEx;
     }     
}
