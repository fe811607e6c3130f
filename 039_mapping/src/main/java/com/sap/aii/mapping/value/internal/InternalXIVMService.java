/*
 * Keeps a process-wide registry of value-mapping service instances and returns the one for the
 * current application id, which is read from LookupService.Internal.applicationId. Subclasses pass
 * themselves to registerImplementation, and getService looks them up in serviceMap, falling back
 * to defaultService. The mapping methods of this class build their results from the inputs alone.
 * newIdentifier and newRequest give callers the package-private Identifier and Request types.
 */
package com.sap.aii.mapping.value.internal;

import com.sap.aii.mapping.lookup.LookupService;
import com.sap.aii.mapping.value.api.IFIdentifier;
import com.sap.aii.mapping.value.api.IFRequest;
import com.sap.aii.mapping.value.api.IFResponse;
import com.sap.aii.mapping.value.api.ValueMappingException;

import java.util.Map;
import java.util.TreeMap;

public class InternalXIVMService{

  /**
   * Keys are only the ids "REPOSITORY" and "RUNTIME"; a later registration for the same id
   * replaces the earlier entry.
   */
  private static final Map serviceMap = new TreeMap();
  /**
   * Starts as a plain instance of this class and is never set to null; getService returns it
   * whenever no map entry matches.
   */
  private static InternalXIVMService defaultService = new InternalXIVMService();

  protected InternalXIVMService(){
  }

  /**
   * The text lists the source context, scheme, agency and value, then the target context, agency
   * and scheme, separated by single spaces; null parts print as "null".
   */
  public String executeMapping(IFIdentifier sourceIdentifier, IFIdentifier targetIdentifier, String sourceValue) throws ValueMappingException{
    return "Mapped value of " + 
            "Source: " + 
            sourceIdentifier.getContext() + " " +
            sourceIdentifier.getScheme() + " " +
            sourceIdentifier.getAgency() + " " +
            sourceValue + " " +
            "Target: " + 
            targetIdentifier.getContext() + " " +
            targetIdentifier.getAgency() + " " +
            targetIdentifier.getScheme()
            ;
  }
  
  public IFResponse executeMapping(IFRequest request) throws ValueMappingException{
    return new Response(request);
  }

  /**
   * Responses line up by index with the requests. Each one goes through the single-request
   * overload, so overriding that method changes batch results too.
   */
  public IFResponse[] executeMapping(IFRequest[] requests) throws ValueMappingException{
    IFResponse[] responses = new IFResponse[requests.length];
    for (int i = 0; i < requests.length; i++) {
      IFRequest req = requests[i];
      responses[i] = executeMapping(req);
    }
    return responses;
  }

 public String executeMapping (
        String sourceContext,
        String sourceAgency,
        String sourceScheme,
        String sourceValue,
        String targetContext,
        String targetAgency,
        String targetScheme

  ){
    return "Mapped value of " + 
            "Source: " + 
            sourceContext + " " +
            sourceScheme + " " +
            sourceAgency + " " +
            sourceValue + " " +
            "Target: " + 
            targetContext + " " +
            targetAgency + " " +
            targetScheme
            ;
 }

  /**
   * For "REPOSITORY" or "RUNTIME" only two fixed class names are accepted. Any other id, null
   * included, makes the service the default with no class check and no map entry.
   */
  public static synchronized void registerImplementation (InternalXIVMService service){
    if (service == null)
      throw new NullPointerException("service is null");

    String className = service.getClass().getName();
    Object appl = LookupService.Internal.applicationId.get();

    if ("REPOSITORY".equals(appl) || "RUNTIME".equals(appl)){
      if (!className.equals("com.sap.aii.ibrun.server.valueMapping.ValueMappingService") &&
          !className.equals("com.sap.aii.ibrep.server.valueMapping.ValueMappingHmiClient")) {
        throw new IllegalArgumentException("The class " + className + " is not a valid service.");        
      }
      // RUNTIME always takes over the default. REPOSITORY does so only when no default is set or
      // when the current default has the repository client class name.
      if ("RUNTIME".equals(appl)) {
        defaultService = service;
      } else if (defaultService == null) {
        defaultService = service;
      } else if ("com.sap.aii.ibrep.server.valueMapping.ValueMappingHmiClient".equals(defaultService.getClass().getName())){
        defaultService = service;
      }
      serviceMap.put(appl, service);        
    }else{
      defaultService = service;
    }
  }

  public static InternalXIVMService getService (){
    InternalXIVMService result = null;
    System.out.println("Number of registered services: " + serviceMap.size());
    Object ob = LookupService.Internal.applicationId.get();
    // Only a String id is used as a lookup key, so other values never reach the TreeMap's key
    // comparison.
    if (ob != null && ob instanceof String){
      System.out.println("Thread local application: " + ob);
      result = (InternalXIVMService) serviceMap.get(ob);
      if (result == null){
        System.out.println("Service map has not a service for the application. Default service is returned.");
        result = defaultService;
      }else{
        System.out.println("Service found for application.");        
      }
    }else{
       System.out.println("Thread local application is null or not a string: " + ob + ". The default service is returned.");
       result = defaultService;
    }
    if(result == null){
      throw new IllegalStateException("Internal value mapping service is not registered. Inform your system administrator.");
    }
    return result;
  }
  
  public IFIdentifier newIdentifier(String context, String agency, String scheme){
    return new Identifier(context, agency, scheme);
  }
  
  public IFRequest newRequest(IFIdentifier sourceIdentifier, IFIdentifier targetIdentifier, String sourceValue){
    return new Request(sourceIdentifier, targetIdentifier, sourceValue);
  }

}
