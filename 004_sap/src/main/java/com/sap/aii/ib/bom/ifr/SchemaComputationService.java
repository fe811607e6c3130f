package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.mapping.Direction;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.ib.core.xsd.XsdGlobalKeySetWithSchemas;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.ib.core.xsd.sif.SchemaResultContainer;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.Map;
import java.util.Set;

/**
 * Schema and WSDL generation service. dpSettings is an untyped Set and is passed through unchanged
 * by the shown implementation.
 */
public interface SchemaComputationService extends Service {

  /**
   * This method generates a set of schemas that describe the structure of the
   * given type. 
   * @param id  XiReference to the message type (schema dictionary object).
   * @param ls LanguageSettings for the document
   */
  public XsdGlobalKeyWithSchemas getSchemas(XiReference id, LanguageSettings ls,
    Set dpSettings) throws ResourceException, UserAuthorizationException, NotFoundException;
  
  /**
   * This method generates a set of schemas that describe the structure of the
   * given type. 
   * @param id  XiReference to the message type (schema dictionary object).
   * @param xsdControl  specifies the target namespace, language setting and the contraint to be used
   */
  public XsdGlobalKeyWithSchemas getSchemas(XiReference id, XsdGenerationControl xsdControl,
    Set dpSettings) throws ResourceException, UserAuthorizationException, NotFoundException ;

  /**
   * This method generates a set of schemas for a set of document types 
   * @param id  XiReference to the message types (schema dictionary object).
   * @param xsdControl  specifies the target namespace, language setting and the contraint to be used
   */
  public XsdGlobalKeySetWithSchemas getSchemas(XiReference[] id, XsdGenerationControl xsdControl,
    Set dpSettings) throws ResourceException, UserAuthorizationException, NotFoundException;

  /** 
   * This method generates a set of schemas that describe the structure of the
   * given request or response message type. 
   * @param isRequest flag specifying whether the request or the response message shall be considered
   */
  public XsdGlobalKeyWithSchemas getSchemas(XiReference id, boolean isRequest,
    XsdGenerationControl settings, Set dpSettings)
    throws ResourceException, UserAuthorizationException, NotFoundException;

  /**
   * This method generates a set of schemas that describe the structure of the
   * given request message type.
   */
  public XsdGlobalKeyWithSchemas getRequestSchemas(XiReference id, XsdGenerationControl settings,
    Set dpSettings)
    throws ResourceException, UserAuthorizationException, NotFoundException;

  /**
   * This method generates a set of schemas that describe the structure of the
   * given message type. This methods is system context oriented, but allows to
   * specifiy the exact versions for the support caches
   * 
   * @param context
   *          the system context
   * @param messages
   *          the versions of the support caches to be used, if empty then
   *          system default versions are used
   */
  public XsdGlobalKeyWithSchemas getSchemas(XName msgName, SwcContext context, XsdParam[] messages,
    LanguageSettings ls) throws ResourceException, UserAuthorizationException, NotFoundException;

  /**
   * This method generates a WSDL document for the given interface definition or an interface mapping.
   * The result is returned as a Wsdl
   * 
   */
  public Wsdl getWsdl(XiReference id, WsdlGenerationSettings wsdlGenSProp,
    Set dpSettings) throws ResourceException, UserAuthorizationException, NotFoundException;
  
  /**
   * This method returns the schema result container for a given msgType, if needed, a validating schema will
   * be generated on the fly.
   * This is similar to getSchemas with additional behavior for validation
   */
  public SchemaResultContainer getSchemasForValidation(XiReference id, XsdGenerationControl xsdControl,
    Set dpSettings) throws ResourceException, UserAuthorizationException, NotFoundException;
  
  /**
   * This method computes unvalidating or validation schemas for a mapping
   * in the given directions.
   */
  public Map<XiReference, SchemaResultContainer> getSchemasForValidation(
    XiReference mapping,
    Direction[] directions, 
    XsdGenerationControl xsdControl,
    Set dpSettings) throws ResourceException, UserAuthorizationException, NotFoundException;

  /**
   * This method computes schemas for validation for a set of document types.
   * @param xsdControl aggregated generation control
   * @return maps the given ids to the according SchemaResultContainer
   */
  public Map<XiReference, SchemaResultContainer> getSchemasForValidation(
    XiReference[] ids, 
    XsdGenerationControl xsdControl,
    Set dpSettings) throws ResourceException, UserAuthorizationException, NotFoundException;
}
