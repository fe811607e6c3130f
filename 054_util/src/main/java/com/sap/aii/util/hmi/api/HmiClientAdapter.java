/*
 * Builds HMI requests from state fixed at construction plus the per-call method id and input,
 * passes them to the subclass transport in sendRequestAndReceiveResponse, and turns each response
 * into a return value or a thrown exception. Subclasses supply the transport and resource handling
 * through the abstract methods. The server logical system name and application id start as null
 * and change only through the setters, so they have to be set before a call for its request to
 * carry them. informServerOfClientDestruction reuses the same request fields but sends control
 * value 1 and expects the response's control flag 1 back.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.core.msg.HmiRequest;
import com.sap.aii.util.hmi.core.msg.HmiResponse;
import com.sap.aii.util.misc.api.GUIDFactory;
import com.sap.aii.util.misc.api.Language;
import com.sap.guid.IGUID;

public abstract class HmiClientAdapter implements HmiClient {

    private IGUID iClientId;
    protected boolean iRequiresSession;
    private UriElement iServiceId;
    private String iUser;
    private String iPassword;
    private Language iLanguage;
    private ApplCompLevel iLevel;
    private String iServerLogicalSystemName;
    private String iServerApplicationId;
    protected boolean iAreResourcesAllocated;

    // construction
    protected HmiClientAdapter(
        boolean aRequiresSession,
        UriElement aServiceId, 
        String aUser,
        String aPassword,
        Language aLanguage,
        ApplCompLevel aLevel) {

        // A new GUID per adapter instance, so every request built by one client carries the same
        // client id and different clients carry different ids.
        iClientId = GUIDFactory.getInstance().createGUID();
        iLevel= aLevel;
        iRequiresSession = aRequiresSession;
        iServiceId = aServiceId;
        iUser = aUser;
        iPassword = aPassword;
        iLanguage = aLanguage;
        // Requests built before the setters are called carry null for the server name and
        // application id.
        iServerLogicalSystemName = null;
        iServerApplicationId = null;
        iAreResourcesAllocated = false;
    }

    // public interface
    
    /**
     * Sets the logical system name of the server.
     * @param aServerLogicalSystemName the server logical system name. 
     */
    public void setServerLogicalSystemName(String aServerLogicalSystemName) {
        iServerLogicalSystemName = aServerLogicalSystemName;
    }

    /**
     * Sets the application ID of the server.
     * @param aServerApplicationId the server application ID.
     */
    public void setServerApplicationId(String aServerApplicationId) {
        iServerApplicationId = aServerApplicationId;
    }

    // implementation of HmiClient Interface
    public final HmiMethodOutput invokeMethod(
        UriElement aMethodId, 
        HmiMethodInput aMethodInput) throws HmiMethodFault, HmiCoreException {

        // The last argument 0 marks an ordinary method call, as opposed to the 1 sent by
        // informServerOfClientDestruction.
        HmiRequest lRequest = 
            HmiRequest.createRequest(
                getRequiresSession(),
                getServiceId(), 
                aMethodId, 
                aMethodInput, 
                getServerLogicalSystemName(), 
                getServerApplicationId(), 
                getClientId(), 
                getLevel(), 
                getUser(), 
                getPassword(),
                getLanguage(),
                0);
        
        HmiResponse lResponse = sendRequestAndReceiveResponse(lRequest);
        
        // The checks run in a fixed order: a core exception wins over a method fault, which wins
        // over output, so a response carrying several of them is reported by the first non-null
        // one.
        if (lResponse.getCoreException()!= null) {
            throw lResponse.getCoreException(); 
        }      
        
        if (lResponse.getMethodFault()!= null) {
            throw lResponse.getMethodFault(); 
        }      
        
        if (lResponse.getMethodOutput()!= null) {
            return lResponse.getMethodOutput(); 
        } else {
            // A response with none of the three set surfaces as an unchecked exception rather than
            // as HmiCoreException, so callers catching only the declared exceptions will not see
            // it.
            throw new RuntimeException("Unexpected control flow - " + 
                "neither method output nor method fault nor core exception in response!");
        }
    }

    // protected methods
    protected final void informServerOfClientDestruction() throws HmiCoreException {
        // The method id comes from the empty string and the input is null, since only the control
        // value identifies this request.
        UriElement lMethodId = UriElement.getInstanceFromUriString("");
        HmiMethodInput lMethodInput = null;
        

        // request type 1 announces the destruction of this client
        HmiRequest lRequest = 
            HmiRequest.createRequest(
                getRequiresSession(),
                getServiceId(), 
                lMethodId, 
                lMethodInput, 
                getServerLogicalSystemName(), 
                getServerApplicationId(), 
                getClientId(), 
                getLevel(), 
                getUser(), 
                getPassword(),
                getLanguage(),                
                1);

        HmiResponse lResponse = sendRequestAndReceiveResponse(lRequest);
        // The core exception is checked before the control flag, so a failure is thrown even when
        // the flag is 1.
        if (lResponse.getCoreException()!= null) {
            throw lResponse.getCoreException(); 
        }      
        
        // the server acknowledged the destruction
        if (lResponse.getControlFlag() == 1) {
            return; 
        }      
        
        // Reached only when the flag is not 1; a fault or output here counts as a wrong response
        // to a destruction request.
        if (lResponse.getMethodFault()!= null) {
            throw new RuntimeException(
                "Unexpected control flow - method fault in response!"); 
        }      
        
        if (lResponse.getMethodOutput()!= null) {
            throw new RuntimeException(
                "Unexpected control flow - method output in response!"); 
        }      
        
        throw new RuntimeException("Unexpected control flow - " + 
            "neither method output nor method fault nor core exception in response!");
    }

    // abstract methods 
    public abstract void allocateResources() throws HmiCoreException;
    
    public abstract void freeResources() throws HmiCoreException;

    /**
     * The result is dereferenced at once by both request-sending methods, so implementations must
     * return a response, not null.
     */
    public abstract HmiResponse sendRequestAndReceiveResponse(HmiRequest lRequest) throws HmiCoreException;
    
    // get-methods
    /**
     * Returns the ID identifying this client.
     * @return the client ID
     */
    protected IGUID getClientId() {
        return iClientId;
    }
    
    protected boolean getRequiresSession() {
        return iRequiresSession;
    }
    
    protected UriElement getServiceId() {
        return iServiceId;
    }
    
    protected String getUser() {
        return iUser;
    }
    
    protected String getPassword() {
        return iPassword;
    }
    
    protected Language getLanguage() {
        return iLanguage;
    }
    
    protected ApplCompLevel getLevel() {
        return iLevel;
    }

    protected String getServerLogicalSystemName() {
        return iServerLogicalSystemName;
    }

    protected String getServerApplicationId() {
        return iServerApplicationId;
    }

}
