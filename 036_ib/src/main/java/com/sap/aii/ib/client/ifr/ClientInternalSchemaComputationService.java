/*
 * Answers schema and WSDL computation requests from InternalSchemaComputationService by forwarding
 * each one to a new MiscServices instance. Each override that takes a Set of objects first makes
 * sure that Set is Serializable, copying it into a HashSet when it is not, and passes every other
 * argument on unchanged. The overload taking an XName root and XsdParam messages has no Set and
 * forwards directly. Calls share no state, since each builds its own MiscServices.
 */
package com.sap.aii.ib.client.ifr;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.InternalSchemaComputationService;
import com.sap.aii.ib.bom.ifr.WsdlGenerationSettings;
import com.sap.aii.ib.bom.ifr.XsdGenerationControl;
import com.sap.aii.ib.bom.ifr.XsdParam;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.clsif.misc.MiscServices;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.xsd.XsdGlobalKeySetWithSchemas;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * <b>Exposed API</b><br>
 */

class ClientInternalSchemaComputationService extends InternalSchemaComputationService {

  /**
   * @see com.sap.aii.ib.bom.ifr.InternalSchemaComputationService#getSchemas(
   *   com.sap.aii.ib.bom.gen.XiReference, com.sap.aii.ib.bom.text.LanguageSettings, java.util.Set)
   */
  protected XsdGlobalKeyWithSchemas getSchemas(XiReference ref, LanguageSettings ls, Set xiObjects) 
      throws ResourceException, UserAuthorizationException, NotFoundException {
    MiscServices misc = new MiscServices();
    // A Set that is not Serializable, such as the keySet view of a HashMap, is replaced by a
    // HashSet copy, which is Serializable. A Set that already is Serializable is passed on as it
    // is. A null Set is not Serializable either, so it reaches the HashSet constructor, which
    // throws NullPointerException.
    if (!(xiObjects instanceof Serializable)) {
      // The copy holds the same elements but is a separate object, so changes made to it later are
      // not seen through the caller's Set.
      xiObjects = new HashSet(xiObjects);
    }
    return misc.getSchemas(ref, ls, xiObjects);
  }

  /**
   * @see com.sap.aii.ib.bom.ifr.InternalSchemaComputationService#getSchemas(
   *  com.sap.aii.ib.bom.gen.XiReference, com.sap.aii.ib.bom.ifr.XsdGenerationControl, java.util.Set)
   */
  protected XsdGlobalKeyWithSchemas getSchemas(XiReference ref, XsdGenerationControl control, Set xiObjects)
      throws ResourceException, UserAuthorizationException, NotFoundException {
    // Same Serializable conversion as in the LanguageSettings overload, here for a call driven by
    // XsdGenerationControl.
    MiscServices misc = new MiscServices();
    if (!(xiObjects instanceof Serializable)) {
      xiObjects = new HashSet(xiObjects);
    }
    return misc.getSchemas(ref,control, xiObjects);
  }

  /**
   * @see com.sap.aii.ib.bom.ifr.InternalSchemaComputationService#getSchemas(
   *  com.sap.aii.ib.bom.gen.XiReference[], com.sap.aii.ib.bom.ifr.XsdGenerationControl, java.util.Set)
   */
  protected XsdGlobalKeySetWithSchemas getSchemas(XiReference[] refs, XsdGenerationControl control, Set xiObjects)
      throws ResourceException, UserAuthorizationException, NotFoundException {
    // The conversion applies once to the whole Set, whatever the length of refs.
    MiscServices misc = new MiscServices();
    if (!(xiObjects instanceof Serializable)) {
      xiObjects = new HashSet(xiObjects);
    }
    return misc.getSchemas(refs, control, xiObjects);
  }

  /**
   * @see com.sap.aii.ib.bom.ifr.InternalSchemaComputationService#getSchemas
   *  (com.sap.aii.ib.bom.gen.XiReference, boolean, com.sap.aii.ib.bom.ifr.XsdGenerationControl, java.util.Set)
   */
  protected XsdGlobalKeyWithSchemas getSchemas(
                                  XiReference opId, 
                                  boolean request, 
                                  XsdGenerationControl control,
                                  Set xiObjects)
      throws ResourceException, UserAuthorizationException, NotFoundException {
    // The request flag and control are forwarded untouched, and only the Set may be replaced by a
    // copy.
    MiscServices misc = new MiscServices();
    if (!(xiObjects instanceof Serializable)) {
      xiObjects = new HashSet(xiObjects);
    }
    return misc.getSchemas(opId,request,control, xiObjects);
  }

  /**
   * @see com.sap.aii.ib.bom.ifr.InternalSchemaComputationService#getSchemas(
   *  com.sap.aii.utilxi.xml.xdom.XName, com.sap.aii.ib.bom.gen.SwcContext, com.sap.aii.ib.bom.ifr.XsdParam[], 
   *   com.sap.aii.ib.bom.text.LanguageSettings)
   */
  protected XsdGlobalKeyWithSchemas getSchemas(
                                  XName root, 
                                  SwcContext context, 
                                  XsdParam[] messages,
                                  LanguageSettings ls)
      throws ResourceException, UserAuthorizationException, NotFoundException {
    // With no Set argument there is nothing to convert, so root, context, messages and ls go to
    // MiscServices as given.
    MiscServices misc = new MiscServices();
    return misc.getSchemas(root, context, messages, ls);
  }

  /** 
   * @see com.sap.aii.ib.bom.ifr.InternalSchemaComputationService#getWsdl(
   *  com.sap.aii.ib.bom.gen.XiReference, com.sap.aii.ib.bom.ifr.WsdlGenerationSettings, java.util.Set)
   */
  protected Wsdl getWsdl(XiReference ref, WsdlGenerationSettings settings, Set xiObjects) 
      throws ResourceException, UserAuthorizationException, NotFoundException {
    // WSDL generation uses the same rule: a Set that is not Serializable becomes a HashSet copy
    // before MiscServices receives it.
    MiscServices misc = new MiscServices();
    if (!(xiObjects instanceof Serializable)) {
      xiObjects = new HashSet(xiObjects);
    }
    return misc.getWsdl(ref, settings, xiObjects);
  }

}
