/*
 * Adapts an InternalSchemaComputationService to the public SchemaComputationService interface by
 * forwarding each call to the wrapped service with its arguments unchanged and returning its
 * result as is. SchemaComputationServiceProvider.registerSchemaComputationService creates the
 * adapter that the provider hands out, so callers of the provider reach the internal service only
 * through this class. The only method that does more than forward is getRequestSchemas, which goes
 * through this class's own four-argument getSchemas with isRequest set to true. Checked exceptions
 * from the internal service pass through every method without being caught or wrapped.
 */
package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.mapping.Direction;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.xsd.XsdGlobalKeySetWithSchemas;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.ib.core.xsd.sif.SchemaResultContainer;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.Map;
import java.util.Set;

/**
 * The class and its constructor are package-private, so outside code obtains an instance only
 * through the provider.
 */
class SchemaComputationServiceImpl implements SchemaComputationService {

  /**
   * Set once by the constructor and never reassigned. It is not checked for null, so a null
   * service shows up as a NullPointerException on the first call rather than at construction.
   */
  private InternalSchemaComputationService service;

  SchemaComputationServiceImpl(InternalSchemaComputationService service) {
    this.service = service;
  }

  /**
   * @see com.sap.aii.ib.bom.ifr.SchemaComputationService#getSchemas(
   *  com.sap.aii.ib.bom.gen.XiReference,
   *  com.sap.aii.ib.bom.text.LanguageSettings, 
   *  java.util.Set)
   */
  public XsdGlobalKeyWithSchemas getSchemas(XiReference id, 
                                            LanguageSettings ls,
                                            Set dpSettings)throws ResourceException, 
    UserAuthorizationException, NotFoundException {
    return service.getSchemas(id, ls, dpSettings);
  }

  /**
   * @see com.sap.aii.ib.bom.ifr.SchemaComputationService#getSchemas(
   *  com.sap.aii.ib.bom.gen.XiReference,
   *  com.sap.aii.ib.bom.ifr.XsdGenerationControl, 
   *  java.util.Set)
   */
  public XsdGlobalKeyWithSchemas getSchemas(XiReference id, 
                                            XsdGenerationControl xsdControl, 
                                            Set dpSettings)
    throws ResourceException, UserAuthorizationException, NotFoundException {
    return service.getSchemas(id, xsdControl, dpSettings);
  }
  
  /**
   * Java chooses between this array overload and the single-reference overload from the static
   * type of id. A bare null literal passed as id together with an XsdGenerationControl does not
   * compile, because both overloads fit.
   */
  public XsdGlobalKeySetWithSchemas getSchemas(XiReference[] id, 
                                     XsdGenerationControl xsdControl, 
                                     Set dpSettings)
throws ResourceException, UserAuthorizationException, NotFoundException {
return service.getSchemas(id, xsdControl, dpSettings);
}

  /**
   * @see com.sap.aii.ib.bom.ifr.SchemaComputationService#getSchemas(
   *  com.sap.aii.ib.bom.gen.XiReference,
   *  boolean, 
   *  com.sap.aii.ib.bom.ifr.XsdGenerationControl, 
   *  java.util.Set)
   */
  public XsdGlobalKeyWithSchemas getSchemas(XiReference id, boolean isRequest,
                                            XsdGenerationControl settings,
                                            Set dpSettings)
    throws ResourceException, UserAuthorizationException, NotFoundException {
    return service.getSchemas(id, isRequest, settings, dpSettings);
  }

  /**
   * @see com.sap.aii.ib.bom.ifr.SchemaComputationService#getSchemas(
   *  com.sap.aii.utilxi.xml.xdom.XName,
   *  com.sap.aii.ib.bom.gen.SwcContext,
   *  com.sap.aii.ib.bom.ifr.XsdParam[], 
   *  com.sap.aii.ib.bom.text.LanguageSettings)
   */
  public XsdGlobalKeyWithSchemas getSchemas(XName msgName,
                                            SwcContext sysCtx,
                                            XsdParam[] versions,
                                            LanguageSettings ls)
    throws ResourceException, UserAuthorizationException, NotFoundException {
    // The parameters are named sysCtx and versions here, but they are passed in the same positions
    // as the interface's context and messages.
    return service.getSchemas(msgName, sysCtx, versions, ls);
  }
    
  /**
   * @see com.sap.aii.ib.bom.ifr.SchemaComputationService#getWsdl(
   *  com.sap.aii.ib.bom.gen.XiReference,
   *  com.sap.aii.ib.bom.ifr.WsdlGenerationSettings, 
   *  java.util.Set)
   */
  public Wsdl getWsdl(XiReference id, 
                      WsdlGenerationSettings wsdlGenSProp,
                      Set dpSettings)
    throws ResourceException, UserAuthorizationException, NotFoundException {
    return service.getWsdl(id, wsdlGenSProp, dpSettings);
  }

  /**
   * @see com.sap.aii.ib.bom.ifr.SchemaComputationService#getRequestSchemas(
   *  com.sap.aii.ib.bom.gen.XiReference, 
   *  com.sap.aii.ib.bom.ifr.XsdGenerationControl, 
   *  java.util.Set)
   */
  public XsdGlobalKeyWithSchemas getRequestSchemas(XiReference id,
                                                   XsdGenerationControl settings,
                                                   Set dpSettings)
    throws ResourceException, UserAuthorizationException, NotFoundException {
    // Routes through the four-argument overload above, so getRequestSchemas and getSchemas(id,
    // true, settings, dpSettings) reach the same internal call.
    return this.getSchemas(id, 
                           true, // request message 
                           settings, dpSettings);
  }

  public SchemaResultContainer getSchemasForValidation(XiReference id, XsdGenerationControl xsdControl,
    Set dpSettings) throws ResourceException, UserAuthorizationException, NotFoundException {
    return service.getSchemasForValidation(id, xsdControl, dpSettings);
  }

  public Map<XiReference, SchemaResultContainer> getSchemasForValidation(XiReference mapping, Direction[] directions,
    XsdGenerationControl xsdControl, Set dpSettings) throws ResourceException, UserAuthorizationException,
    NotFoundException {
    // The directions array is forwarded as given, and the map from references to result containers
    // is built by the internal service.
    return service.getSchemasForValidation(mapping, directions, xsdControl, dpSettings);
  }

  public Map<XiReference, SchemaResultContainer> getSchemasForValidation(XiReference[] ids, XsdGenerationControl xsdControl,
    Set dpSettings) throws ResourceException, UserAuthorizationException, NotFoundException {
    return service.getSchemasForValidation(ids, xsdControl, dpSettings);
  }
}
