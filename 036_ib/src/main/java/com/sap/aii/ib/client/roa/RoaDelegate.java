/*
 * Forwards object-read requests to the remote RoaBI business interface registered under "RoaBean"
 * and hands the results back unchanged. Callers get the shared delegate through getInstance, which
 * creates it on the first call with the current login service and returns the same object after
 * that. Every read method asks the inherited getBean for the bean again, calls the matching RoaBI
 * overload and returns its result. Runtime and remote failures are logged at debug level and then
 * passed to the inherited handlers. The checked Roa exceptions thrown by the bean are not caught
 * here and reach the caller as declared.
 */
package com.sap.aii.ib.client.roa;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.roa.RoaCoreException;
import com.sap.aii.ib.core.roa.RoaMultiObjectAccessException;
import com.sap.aii.ib.core.roa.RoaObjectAccessException;
import com.sap.aii.ib.sbeans.roa.RoaBI;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.misc.api.UnreachableException;

import java.rmi.RemoteException;

/**
 * Delegate for stateless EJB <code>RoaBean</code>.
 */
public class RoaDelegate extends BeanAccessHandler {

	// === A PRIORI CLASS MEMBERS =============================================

    private static final Logger sLogger = Logger.getLogger(RoaDelegate.class.getName());
    /**
     * Lookup name used by every read method's getBean call, so changing it redirects all of them
     * at once.
     */
    public static final String JNDI_NAME          = "RoaBean";
        
    /**
     * Stays null until the first getInstance call and then holds the only instance this class
     * creates.
     */
    private static RoaDelegate sSingleton = null;
    
    /**
     * Builds the delegate on the first call only, so the login service is read just once, when the
     * singleton is created.
     */
    public static RoaDelegate getInstance() {
        if ( sSingleton == null ) {
            sLogger.debug("Creating singleton ...");
            sSingleton = new RoaDelegate();
            sLogger.debug("Creating singleton ... DONE.");
        }
        sLogger.debug("Returning instance ...");
        return sSingleton;
    }

	// === A PRIORI INSTANCE MEMBERS ==========================================

	private RoaDelegate() {
        // Binds the handler to the login service current at construction; later getBean calls work
        // through this base-class state.
        super(LoginServiceProvider.getLoginService());
	}

	// === METHODS ============================================================

	public XiObject readObject(XiReference aReference) 
        throws RoaCoreException, RoaObjectAccessException     {
        // Declared outside the try so the runtime handler can receive it; it is still null there
        // when getBean itself failed.
        RoaBI lRoaBI = null;             
        try {
        	sLogger.debug("Getting business interface ...");
            // Looked up on each call instead of being kept in a field; if the object under
            // JNDI_NAME is not a RoaBI, the cast throws ClassCastException, which the
            // RuntimeException branch handles.
            lRoaBI = (RoaBI) getBean(JNDI_NAME);
        	sLogger.debug("Getting business interface ... DONE.");
	    	sLogger.debug("Invoking method readObject(XiReference) ...");
    		XiObject lResult  = lRoaBI.readObject(aReference);
	    	sLogger.debug("Invoking method readObject(XiReference) ... DONE.");
    		return lResult;
        }
        catch ( RuntimeException e ) {
            // The throwable is turned into text and logged before handling, so the failure stays
            // visible at debug level whatever the handler does.
            String lEx = HelperFunctions.getThrowableAsString(e);
            sLogger.debug("Caught exception: " + lEx);
            // The bean reference is passed too, and it is null when the failure came from the
            // lookup rather than the call.
            handleRuntimeExInBusinessMethod(e,lRoaBI);
        }
        catch ( RemoteException e ) {
            String lEx = HelperFunctions.getThrowableAsString(e);
            sLogger.debug("Caught exception: " + lEx);
            // Remote failures go to a handler that takes only the exception, without the bean.
            handleRemoteExInBusinessMethod(e);
        }
        // Reached only if a handler returns instead of throwing; Java needs every path to end in a
        // return or throw, and this line makes sure no null result leaks to the caller.
        throw new UnreachableException();
    }

	/**
	 * Same lookup, call and handling as the one-argument readObject; additionalArguments goes to
	 * the bean as given.
	 */
	public XiObject readObject(XiReference aReference, byte [] additionalArguments) 
        throws RoaCoreException, RoaObjectAccessException     {
        RoaBI lRoaBI = null;             
        try {
        	sLogger.debug("Getting business interface ...");
            lRoaBI = (RoaBI) getBean(JNDI_NAME);
        	sLogger.debug("Getting business interface ... DONE.");
	    	sLogger.debug("Invoking method readObject(XiReference) ...");
    		XiObject lResult  = lRoaBI.readObject(aReference, additionalArguments);
        	sLogger.debug("Invoking method readObject(XiReference) ... DONE.");
    		return lResult;
        }
        catch ( RuntimeException e ) {
            String lEx = HelperFunctions.getThrowableAsString(e);
            sLogger.debug("Caught exception: " + lEx);
            handleRuntimeExInBusinessMethod(e,lRoaBI);
        }
        catch ( RemoteException e ) {
            String lEx = HelperFunctions.getThrowableAsString(e);
            sLogger.debug("Caught exception: " + lEx);
            handleRemoteExInBusinessMethod(e);
        }
        throw new UnreachableException();
    }

	/**
	 * Batch read: the reference array and the result array pass through as they are, and
	 * RoaMultiObjectAccessException from the bean goes straight to the caller.
	 */
	public XiObject[] readObjects(XiReference [] aReferences) 
        throws RoaCoreException, RoaMultiObjectAccessException {
        RoaBI lRoaBI = null;             
        try {
        	sLogger.debug("Getting business interface ...");
            lRoaBI = (RoaBI) getBean(JNDI_NAME);
	    	sLogger.debug("Getting business interface ... DONE.");
	    	sLogger.debug("Invoking method readObjects(XiReference[]) ...");
    		XiObject [] lResult  = lRoaBI.readObjects(aReferences);
	    	sLogger.debug("Invoking method readObjects(XiReference[]) ... DONE.");
    		return lResult;
        }
        catch ( RuntimeException e ) {
            String lEx = HelperFunctions.getThrowableAsString(e);
            sLogger.debug("Caught exception: " + lEx);
            handleRuntimeExInBusinessMethod(e,lRoaBI);
        }
        catch ( RemoteException e ) {
            String lEx = HelperFunctions.getThrowableAsString(e);
            sLogger.debug("Caught exception: " + lEx);
            handleRemoteExInBusinessMethod(e);
        }
        throw new UnreachableException();
    }

	/**
	 * Application-scoped read: the application id and the reference are both forwarded unchanged
	 * to the matching RoaBI overload.
	 */
	public XiObject readObject(String aApplicationId, XiReference aReference)
    	throws RoaCoreException, RoaObjectAccessException     {
        RoaBI lRoaBI = null;             
        try {
        	sLogger.debug("Getting business interface ...");
            lRoaBI = (RoaBI) getBean(JNDI_NAME);
        	sLogger.debug("Getting business interface ... DONE.");
	    	sLogger.debug("Invoking method readObject(String, XiReference) ...");
    		XiObject lResult  = lRoaBI.readObject(aApplicationId,aReference);
    		sLogger.debug("Invoking method readObject(String, XiReference) ... DONE.");
    		return lResult;
        }
        catch ( RuntimeException e ) {
            String lEx = HelperFunctions.getThrowableAsString(e);
            sLogger.debug("Caught exception: " + lEx);
            handleRuntimeExInBusinessMethod(e,lRoaBI);
        }
        catch ( RemoteException e ) {
            String lEx = HelperFunctions.getThrowableAsString(e);
            sLogger.debug("Caught exception: " + lEx);
            handleRemoteExInBusinessMethod(e);
        }
        throw new UnreachableException();
    }

	/**
	 * Application-scoped batch read, with the same lookup and failure handling as readObjects.
	 */
	public XiObject [] readObjects(String aApplicationId, XiReference [] aReferences)
        throws RoaCoreException, RoaMultiObjectAccessException {
        RoaBI lRoaBI = null;             
        try {
        	sLogger.debug("Getting business interface ...");
            lRoaBI = (RoaBI) getBean(JNDI_NAME);
        	sLogger.debug("Getting business interface ... DONE.");
	    	sLogger.debug("Invoking method readObjects(String, XiReference[]) ...");
    		XiObject [] lResult  = lRoaBI.readObjects(aApplicationId,aReferences);
	    	sLogger.debug("Invoking method readObjects(String, XiReference[]) ... DONE.");
    		return lResult;
        }
        catch ( RuntimeException e ) {
            String lEx = HelperFunctions.getThrowableAsString(e);
            sLogger.debug("Caught exception: " + lEx);
            handleRuntimeExInBusinessMethod(e,lRoaBI);
        }
        catch ( RemoteException e ) {
            String lEx = HelperFunctions.getThrowableAsString(e);
            sLogger.debug("Caught exception: " + lEx);
            handleRemoteExInBusinessMethod(e);
        }
        throw new UnreachableException();
    }

}
