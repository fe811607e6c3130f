/*
 * Holds the identity, credentials and target of one HMI client. Each call is packed into an
 * HmiRequest and sent through the subclass's sendRequestAndReceiveResponse, and the response is
 * unpacked into output or a thrown exception. The client id is a fresh GUID made at construction.
 * The server logical system name and application id start null and are filled by setters before
 * resources are allocated. Subclasses supply transport and resources: the factory calls
 * allocateResources after creating a client and freeResources at its end. For session clients, a
 * request with control flag 1 first tells the server the client is gone.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.core.msg.HmiRequest;
import com.sap.aii.util.hmi.core.msg.HmiResponse;
import com.sap.aii.util.misc.api.GUIDFactory;
import com.sap.aii.util.misc.api.Language;
import com.sap.guid.IGUID;

/**
 * For use only by class HmiClientFactory and subclasses
 */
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
  
  protected int iConnectionTimeout = 0;      // 0 means no timeout
  protected int iReadTimeOut = 0;            // 0 means no timeout
  
  protected boolean iAreResourcesAllocated;
  
  protected HmiClientAdapter(boolean aRequiresSession, 
                                      UriElement aServiceId, 
                                      String aUser,
                                      String aPassword,
                                      Language aLanguage,
                                      ApplCompLevel aLevel) {
                                        
    // Sent with every request as the client id, so the server can tell clients apart.
    iClientId = GUIDFactory.getInstance().createGUID();
    iLevel = aLevel;
    iRequiresSession = aRequiresSession;
    iServiceId = aServiceId;
    iUser = aUser;
    iPassword = aPassword;
    iLanguage = aLanguage;
    
    // server logical system name and application id are set later on, e.g. for in-process clients!
    iServerLogicalSystemName = null;
    iServerApplicationId = null;

    iAreResourcesAllocated = false;
  }
  
  public void setTimeoutValues(int aConnectionTimeout, int aReadTimeout) {           
    iConnectionTimeout = aConnectionTimeout;
    iReadTimeOut = aReadTimeout;
  } 
  
  public void setServerLogicalSystemName(String aServerLogicalSystemName) {                 
    iServerLogicalSystemName = aServerLogicalSystemName;
  }
  
  public void setServerApplicationId(String aServerApplicationId) {                 
    iServerApplicationId = aServerApplicationId;
  }
  
  public final HmiMethodOutput invokeMethod(UriElement aMethodId, HmiMethodInput aMethodInput) throws HmiMethodFault, HmiCoreException {
        
    // Every request carries the full client context: session flag, service, target system and
    // application, client id, level, credentials and language. Flag 0 marks an ordinary method
    // call, as opposed to flag 1 used by informServerOfClientDestruction.
    HmiRequest lRequest = HmiRequest.createRequest(  // HMI wire message - no impact on regular methods (or new method built-up), HMI programmer does not have to deal with this
      getRequiresSession(), getServiceId(),
      aMethodId, aMethodInput,
      getServerLogicalSystemName(), getServerApplicationId(),
      getClientId(), getLevel(), getUser(), getPassword(),
      getLanguage(),
      0 // normal request
    );

    HmiResponse lResponse = sendRequestAndReceiveResponse(lRequest);

    // A core exception takes precedence over a method fault, and a fault over output. A response
    // with none of the three surfaces as an unchecked RuntimeException rather than a declared
    // exception.
    if (lResponse.getCoreException() != null) {
      throw lResponse.getCoreException();
    } else {
      if (lResponse.getMethodFault() != null) {
        throw lResponse.getMethodFault();
      }
      else if (lResponse.getMethodOutput() != null) {
        return lResponse.getMethodOutput();
      }
      else {
        throw new RuntimeException("Unexpected control flow - neither method output nor method fault nor core exception in response!");
      }
    }
  }
  
  // tell server that the client was destructed (normal or abnormal)
  protected final void informServerOfClientDestruction() throws HmiCoreException {
        
    // The destruction request names no real method: the method id comes from an empty URI string
    // and the input is null, so the control flag alone carries the meaning.
    UriElement lMethodId = UriElement.getInstanceFromUriString("");
    HmiMethodInput lMethodInput = null;
    
    HmiRequest lRequest = HmiRequest.createRequest(  // HMI wire message - no impact on regular methods (or new method built-up), HMI programmer does not have to deal with this
      getRequiresSession(), getServiceId(),
      lMethodId, lMethodInput,
      getServerLogicalSystemName(), getServerApplicationId(),
      getClientId(), getLevel(), getUser(), getPassword(),
      getLanguage(),
      1 // client is lost
    );

    HmiResponse lResponse = sendRequestAndReceiveResponse(lRequest);

    if (lResponse.getCoreException() != null) {
      throw lResponse.getCoreException();
    } else {
      // The server acknowledges by sending control flag 1 back. A core exception is rethrown as
      // declared. A fault, an output, or a reply with neither and no flag counts as unexpected and
      // throws RuntimeException.
      if (lResponse.getControlFlag() == 1) {
        ; // as expected
      } else if (lResponse.getMethodFault() != null) {
        throw new RuntimeException("Unexpected control flow - method fault in response!");
      } else if (lResponse.getMethodOutput() != null) {
        throw new RuntimeException("Unexpected control flow - method output in response!");
      } else {
        throw new RuntimeException("Unexpected control flow - neither method output nor method fault nor core exception in response!");
      }
    }
  }

  
  /**
   * HmiClientFactory calls this as the last step of each create method, after any server names
   * have been set.
   */
  public abstract void allocateResources() throws HmiCoreException;
  
  // must always be called at the end of the HMI client life-cycle!
  public abstract void freeResources() throws HmiCoreException;
  
  /**
   * Shared transport hook for invokeMethod and informServerOfClientDestruction; both read the
   * response without a null check, so a null return would throw NullPointerException in either
   * caller.
   */
  public abstract HmiResponse sendRequestAndReceiveResponse(HmiRequest aRequest) throws HmiCoreException;
  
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
