/*
 * Holds the connection settings shared by HMI clients and builds each request from them, leaving
 * transport and resource handling to subclasses. invokeMethod and informServerOfClientDestruction
 * both wrap their arguments and the stored settings into an HmiRequest, pass it to the subclass's
 * sendRequestAndReceiveResponse, and unpack the response, checking for a core exception first. The
 * server logical system name and application id start null and are filled in through the setters
 * after construction. Each instance gets a newly created GUID as its client id.
 */
package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

/**
 * Base class for HMI client implementations.
 */
public abstract class HmiClientAdapter implements HmiClient {
    // The id of the client
    protected IGUID iClientId = GUIDFactory.getInstance().createGUID();

    protected boolean iRequiresSession;

    protected UriElement iServiceId;

    protected String iUser;

    protected String iPassword;

    protected Language iLanguage;

    protected ApplCompLevel iLevel;

    protected String iServerLogicalSystemName;

    protected String iServerApplicationId;

    /**
     * Set false in the constructor; nothing in this class updates it afterwards.
     */
    protected boolean iAreResourcesAllocated;

    protected HmiClientAdapter(boolean aRequiresSession, UriElement aServiceId, String aUser, String aPassword,
            Language aLanguage, ApplCompLevel aLevel) {
        iLevel = aLevel;
        iRequiresSession = aRequiresSession;
        iServiceId = aServiceId;
        iUser = aUser;
        iPassword = aPassword;
        iLanguage = aLanguage;
        // Both server coordinates start unset; HmiClientFactory fills them in through the setters
        // before it allocates resources.
        iServerLogicalSystemName = null;
        iServerApplicationId = null;
        iAreResourcesAllocated = false;
    }

    public void setServerLogicalSystemName(String aServerLogicalSystemName) {
        iServerLogicalSystemName = aServerLogicalSystemName;
    }

    public void setServerApplicationId(String aServerApplicationId) {
        iServerApplicationId = aServerApplicationId;
    }

    public abstract void allocateResources() throws HmiCoreException;

    public abstract void freeResources() throws HmiCoreException;

    /**
     * Final, so subclasses cannot change how the request is built; they supply only the transport.
     */
    public final HmiMethodOutput invokeMethod(UriElement aMethodId, HmiMethodInput aMethodInput)
            throws HmiMethodFault, HmiCoreException {
        // Control flag 0: normal method invocation
        HmiRequest lRequest = HmiRequest
                .createRequest(getRequiresSession(), getServiceId(), aMethodId, aMethodInput,
                        getServerLogicalSystemName(), getServerApplicationId(), getClientId(), getLevel(), getUser(),
                        getPassword(), getLanguage(), 0, false); // Never compatibility.
        HmiResponse lResponse = sendRequestAndReceiveResponse(lRequest);
        // Response parts are checked in a fixed order: a core exception wins over a method fault,
        // which wins over output. A response with none of the three raises a RuntimeException.
        if (lResponse.getCoreException() != null) {
            throw lResponse.getCoreException();
        } else if (lResponse.getMethodFault() != null) {
            throw lResponse.getMethodFault();
        } else if (lResponse.getMethodOutput() != null) {
            return lResponse.getMethodOutput();
        }
        throw new RuntimeException(
                "Unexpected control flow - neither method output nor method fault nor core exception in response!");
    }

    protected final void informServerOfClientDestruction() throws HmiCoreException {
        // Empty method id and no input: the request only carries the client destruction control flag (1).
        UriElement lMethodId = UriElement.getInstanceFromUriString("");
        HmiMethodInput lMethodInput = null;
        HmiRequest lRequest = HmiRequest
                .createRequest(getRequiresSession(), getServiceId(), lMethodId, lMethodInput,
                        getServerLogicalSystemName(), getServerApplicationId(), getClientId(), getLevel(), getUser(),
                        getPassword(), getLanguage(), 1, false); // Never compatibility.
        HmiResponse lResponse = sendRequestAndReceiveResponse(lRequest);
        if (lResponse.getCoreException() != null) {
            throw lResponse.getCoreException();
        } else if (lResponse.getControlFlag() == 1) {
            return; // correct circuit, nothing more to do here
        } else if (lResponse.getMethodFault() != null) {
            throw new RuntimeException("Unexpected control flow - method fault in response!");
        } else if (lResponse.getMethodOutput() != null) {
            throw new RuntimeException("Unexpected control flow - method output in response!");
        } else {
            throw new RuntimeException(
                    "Unexpected control flow - neither method output nor method fault nor core exception in response!");
        }
    }

    /**
     * Both invokeMethod and informServerOfClientDestruction call getters on the returned response
     * directly, so implementations must return a non-null response.
     */
    public abstract HmiResponse sendRequestAndReceiveResponse(HmiRequest aRequest) throws HmiCoreException;

    /**
     * These getters are protected, so subclasses and the factory in this package can read the
     * settings, for example getRequiresSession in destroyClient.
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
