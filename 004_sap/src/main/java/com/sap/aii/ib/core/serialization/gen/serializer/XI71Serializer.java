/*
 * Converts repository objects and their surrounding data (workspaces, changelist headers, query
 * and version contexts, links, texts, admin info, blobs and check results) to and from XML. The
 * append methods write onto an XMLStream in a strict order: open a tag, add its attributes, write
 * its children, close it. The create methods read XElement trees back, and most of them mirror one
 * append method and its element and attribute names. appendXiObject writes idInfo, then generic
 * data (admin info, links, texts), then content produced by the per-type
 * InternalXiObjSerialService, then nested inner objects. createGenericXiObject rebuilds the
 * object, version and generic parts. In import mode, createXiKey hands object ids to the subclass
 * through replaceOid.
 */
package com.sap.aii.ib.core.serialization.gen.serializer;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.AdminInfo;
import com.sap.aii.ib.bom.gen.BuSysContext;
import com.sap.aii.ib.bom.gen.BuSysContextImpl;
import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.MigrationObject;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkImpl;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiKeyImpl;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.gen.XiQueryReference;
import com.sap.aii.ib.bom.gen.XiQueryReferenceImpl;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.TextHeader;
import com.sap.aii.ib.bom.text.TextObject;
import com.sap.aii.ib.bom.transport.NonXiObjContainer;
import com.sap.aii.ib.bom.workspace.IWorkspace;
import com.sap.aii.ib.bom.workspace.IWorkspaceDetails;
import com.sap.aii.ib.bom.workspace.LocalSwcvWsDetails;
import com.sap.aii.ib.bom.workspace.R3Info;
import com.sap.aii.ib.bom.workspace.SubWorkspace;
import com.sap.aii.ib.bom.workspace.SwcvRelationInfo;
import com.sap.aii.ib.bom.workspace.SwcvSLDDefinition;
import com.sap.aii.ib.bom.workspace.SwcvWsDetails;
import com.sap.aii.ib.bom.workspace.Workspace;
import com.sap.aii.ib.bom.workspace.devmode.BackendCompatibilityMode;
import com.sap.aii.ib.bom.workspace.devmode.DevModeDetails;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.XiChangelistData;
import com.sap.aii.ib.core.keygen.KeyGenService;
import com.sap.aii.ib.core.keygen.KeyGenServiceProvider;
import com.sap.aii.ib.core.query.BuSysQueryContext;
import com.sap.aii.ib.core.query.DirQueryContext;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.TechQueryContext;
import com.sap.aii.ib.core.query.WorkspaceInfo;
import com.sap.aii.ib.core.query.WorkspaceQueryContext;
import com.sap.aii.ib.core.query.util.QuerySerialisationUtil;
import com.sap.aii.ib.core.serialization.gen.SerializationHelpers;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceImpl;
import com.sap.aii.ib.core.serialization.gen.SerializationState;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.transport.api.constants.XiTypeIdListProvider;
import com.sap.aii.ib.core.transport.impl.utils.AnonymUtils;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.workspace.EWorkspaceType;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.InputSource;

/**
 * Abstract only because replaceOid is left to subclasses; createXiKey calls it during import-mode
 * parsing. All other writing and reading is implemented here.
 */
public abstract class XI71Serializer implements ISerializer {

  /** Name of the element that holds an object's links. */
  protected static final String XI_LINKS_TAG = "lnks";

  /**
   * Receives debug traces of keys and ignored exceptions, info entries when optional non-object
   * tags are absent, and error entries with message IDs for truncated short texts and invalid link
   * resolve modes.
   */
  private static final Logger logger = Logger.getLogger(XI71Serializer.class
      .getName().toString());

  /**
   * Instance-level manipulator obtained for this serializer; appendTexts uses it to read an
   * object's text object. createGenericXiObject and deserializeTexts obtain their own manipulators
   * instead.
   */
  private XiObjectManipulator xom = XiObjectManipulator.getInstanceOf(this);

  /**
   * Writes a langObjs block with one langObj per reference, pairing refs[i] with texts[i] by
   * index, so texts must be at least as long as refs. Each entry holds an idInfo and then a
   * textObj. Both are written unqualified whatever the outer namespace is.
   */
  public void appendLangObjs(String namespace, XMLStream xml,
      TextObject[] texts, XiReference[] refs) throws SerializationException {
    // Failures for one entry are wrapped in a SerializationException naming that key or reference.
    // The outer catches rethrow those unchanged and wrap any remaining XML or runtime failure, so
    // callers only ever see SerializationException.
    try {
      if (namespace == null)
        xml.openTag("langObjs");
      else
        xml.openTag(namespace, "langObjs");
      for (int i = 0; i < refs.length; i++) {
        logger.debug("Exporting text for xiobject " + refs[i]);
        if (namespace == null)
          xml.openTag("langObj");
        else
          xml
              .openTag(namespace, "langObj");
        try {
          // The version ID comes from the reference's version specifier. A reference without a
          // specifier fails here with a runtime exception, which is reported as a generic
          // serialization failure for that key.
          appendIdInfo(null, xml, refs[i].getVersionSpecifier().getVersionID(),
              refs[i]);
        } catch (XMLException e) {
          throw new SerializationException(SerializationException
              .createMsg_GENERIC_SERIALIZATION_FAILED("" + refs[i].getKey()),
              e);
        } catch (RuntimeException e) {
          throw new SerializationException(SerializationException
              .createMsg_GENERIC_SERIALIZATION_FAILED("" + refs[i].getKey()),
              e);
        }
        try {
          // appendTextObject writes nothing for a null text object, so that langObj then contains
          // only its idInfo.
          appendTextObject(null, xml, texts[i]);
        } catch (XMLException e) {
          throw new SerializationException(SerializationException
              .createMsg_TEXT_SERIAL_FAILED(refs[i]), e);
        } catch (RuntimeException e) {
          throw new SerializationException(SerializationException
              .createMsg_TEXT_SERIAL_FAILED(refs[i]), e);
        }
        xml.closeTag();
      }
      xml.closeTag();
      // Flushes only after the outer tag is closed, so the complete langObjs block is pushed to
      // the underlying stream before the method returns.
      xml.flush();
    } catch (SerializationException e) {
      throw e;
    } catch (RuntimeException e) {
      throw new SerializationException(e);
    } catch (XMLException e) {
      throw new SerializationException(e);
    }
  }

  /**
   * 
   * @param namespace
   * @param xmlStream
   * @param outerXiObject
   * @param serializationOptions
   * @throws XMLException
   * @throws SerializationException
   */
  public void appendInnerXiObjects(String namespace, XMLStream xmlStream,
      XiObject outerXiObject, SerializationOptions serializationOptions)
      throws XMLException, SerializationException {

    // A null outer object is rejected before anything is written. An object with zero inner links
    // returns before the inner tag is opened, so no empty inner element is produced in that case.
    if (outerXiObject == null)
      throw new InvalidArgumentException("xiObjects", outerXiObject);

    XiReference[] innerObjRefs = outerXiObject.getInnerLinks();
    if (innerObjRefs.length == 0)
      return; // nothing to do

    if (namespace != null)
      xmlStream.openTag(namespace, "inner");
    else
      xmlStream.openTag("inner");

    XiObject innerObj = null;
    XiKey innerObjKey = null;
    // Classification references are skipped. A reference is written only when getInnerObject
    // returns an object for its key. If every reference is skipped, the inner element is still
    // opened and closed empty.
    for (int i = 0; i < innerObjRefs.length; i++) {
      // one inner object
      innerObjKey = innerObjRefs[i].getKey();
      if (innerObjKey != null
          && innerObjKey.getTypeId()
              .equals(XiTypeId.CLASSIFICATION))
        continue;
      // only if one to one
      innerObj = (XiObject) outerXiObject.getInnerObject(innerObjKey);
      if (innerObj != null) {
        if (namespace != null)
          xmlStream
              .openTag(namespace, "xiObj");
        else
          xmlStream.openTag("xiObj");
        // header data
        addHeaderDataWithoutVersionInfo(namespace, xmlStream, innerObjKey);
        // generic data
        addGenericDataWithoutVersionInfo(namespace, xmlStream, innerObj);
        // content data
        addTypeSpecificContent(namespace, xmlStream, innerObj,
            serializationOptions);
        // recursion
        appendInnerXiObjects(namespace, xmlStream, innerObj,
            serializationOptions);
        xmlStream.closeTag(); // xiObjectTag
      }
    }

    xmlStream.closeTag(); // inner
  }

  /**
   * @param outerObjElement
   * @param outerXiObject
   * @param serializationOptions
   * @param state
   * @throws SerializationException
   */
  public void addInnerObjects(XElement outerObjElement,
      XiObject outerXiObject, SerializationOptions serializationOptions,
      SerializationState state) throws SerializationException {

    // Reverses appendInnerXiObjects. Every lookup uses the outer element's namespace URI, so
    // nested elements must share that namespace. Only the first inner element is considered.
    // Without one, the method returns without changing the object.
    String uri = outerObjElement.getUri();

    // get inner objects tag
    XElement[] innerObjTags = XDOMHelper.selectSubElements(outerObjElement,
        "inner", uri);
    if (innerObjTags.length == 0)
      return; // no inner objects

    // iterate on inner objects
    XElement[] innerObjElements = XDOMHelper.selectSubElements(
        innerObjTags[0], "xiObj", uri);

    XElement[] infoElements = null;
    XElement[] keyElements = null;
    XElement[] genericTags = null;
    XElement[] linksElements = null;

    XiKey innerObjKey = null;
    XiObject innerObj = null;

    // For each xiObj the key is rebuilt with the same options and state as the outer object, so
    // import-mode object id replacement applies to inner keys too. The key is then registered with
    // addInnerLink before getInnerObject is queried with it.
    for (int i = 0; i < innerObjElements.length; i++) {

      SerializationHelpers.checkElementName(innerObjElements[i],
          "xiObj");

      infoElements = XDOMHelper.selectSubElements(innerObjElements[i],
          "idInfo", uri);
      // Each idInfo and key lookup is checked against an expected count of one through
      // SerializationHelpers before index 0 is used.
      SerializationHelpers.checkSubElements(infoElements,
          "idInfo", 1);
      keyElements = XDOMHelper.selectSubElements(infoElements[0],
          "key", uri);
      SerializationHelpers.checkSubElements(keyElements,
          "key", 1);
      innerObjKey = createXiKey(keyElements[0], serializationOptions, state);

      outerXiObject.addInnerLink(innerObjKey);

      // only if one to one
      innerObj = (XiObject) outerXiObject.getInnerObject(innerObjKey);
      // Links, texts and content are read only when the object came back for the key. They are
      // applied in that order: links from the first lnks element, then texts from the generic
      // element, then type-specific content.
      if (innerObj != null) {
        // adjust links, texts and content
        genericTags = XDOMHelper.selectSubElements(innerObjElements[i],
            "generic", uri);
        SerializationHelpers.checkSubElements(genericTags,
            "generic", 1);
        linksElements = XDOMHelper.selectSubElements(genericTags[0],
            "lnks", uri);
        setXiLinksFromLinksTag(linksElements, uri, innerObj,
            serializationOptions, state);
        deserializeTexts(innerObj, genericTags);
        deserializeInnerObjectContent(innerObjElements[i], innerObj,
            serializationOptions);
      }
      // recursion
      addInnerObjects(innerObjElements[i], innerObj, serializationOptions,
          state);
    }
  }

  /**
   * @param xmlStream
   * @param info
   * @throws XMLException
   */
  public void appendR3Info(XMLStream xmlStream, R3Info info)
      throws XMLException {
    // A null info writes nothing. The r3info element is always unqualified because no namespace is
    // taken. createR3Info reads the four attributes by name, so attribute order does not matter.
    if (info == null)
      return;
    xmlStream.openTag("r3info");
    xmlStream.addAttr("client", StringUtil
        .getString(info.getClient()));
    xmlStream.addAttr("group", StringUtil
        .getString(info.getGroup()));
    xmlStream.addAttr("host", StringUtil
        .getString(info.getHost()));
    xmlStream.addAttr("sysid", StringUtil
        .getString(info.getSysid()));
    xmlStream.closeTag("r3info");
  }

  /**
   * @param xelement
   * @return
   */
  public R3Info createR3Info(XElement xelement) {

    // A null element yields null, so callers can pass the result of findSubElement straight in.
    // The constructor takes client, host, sysid and group in that order, which differs from the
    // order the attributes are written.
    if (xelement == null) {
      return null;
    }
    return new R3Info(xelement
        .getAttributeValue("client"), xelement
        .getAttributeValue("host"), xelement
        .getAttributeValue("sysid"), xelement
        .getAttributeValue("group"));
  }

  private void appendDevModeInfo(XMLStream xmlStream, DevModeDetails details)
      throws XMLException {
    // A null details object writes nothing. Otherwise devMode holds one backendCompMode text tag
    // carrying the compatibility mode's code, which createDevModeInfo turns back into the mode.
    if (details == null)
      return;
    xmlStream.openTag("devMode");

    xmlStream.addTextTag("backendCompMode",
        details.getBackendCompatibilityMode().getCode());

    xmlStream.closeTag("devMode");

  }

  /**
   * Scans every direct child element. If several backendCompMode children exist, the last one
   * wins. With none, a DevModeDetails with a null mode is still returned. A null element returns
   * null.
   */
  private DevModeDetails createDevModeInfo(XElement xelement) {

    if (xelement == null)
      return null;

    BackendCompatibilityMode lbackendMode = null;

    Iterator ldevModeDetails = xelement.getSubElements();
    while (ldevModeDetails.hasNext()) {
      XElement lcurrentDetail = (XElement) ldevModeDetails.next();
      if (lcurrentDetail.getName().equals(
          "backendCompMode")) {
        // getFromCode maps the stored code text back to the BackendCompatibilityMode constant
        // written by appendDevModeInfo.
        lbackendMode = BackendCompatibilityMode
            .getFromCode(BackendCompatibilityMode.class, lcurrentDetail
                .getText());

      }
    }
    return new DevModeDetails(lbackendMode);
  }

  /**
   * @param innerObjElement
   */
  private void deserializeInnerObjectContent(XElement innerObjElement,
      XiObject innerObj, SerializationOptions serializationOptions)
      throws SerializationException {
    // Exactly one content element is expected. Its children are gathered in document order and
    // handed to the service registered for the inner object's type id, which fills the object from
    // them.
    String uri = innerObjElement.getUri();
    XElement[] contentTags = XDOMHelper.selectSubElements(innerObjElement,
        "content", uri);
    SerializationHelpers.checkSubElements(contentTags,
        "content", 1);
    XiTypeId typeId = innerObj.getXiKey().getTypeId();
    InternalXiObjSerialService internalSerialSerice = null;
    // A TypeNotRegisteredException from the lookup propagates as is, so an unregistered type is
    // reported before any content is read.
    try {
      internalSerialSerice = SerializationServiceImpl
          .getInternalXiObjSerialService(typeId);
    } catch (TypeNotRegisteredException e) {
      throw e;
    }
    try {
      Iterator tags = contentTags[0].getSubElements();
      List res = new ArrayList();
      while (tags.hasNext()) {
        res.add((XElement) tags.next());
      }
      XElement[] ar = (XElement[]) res.toArray(new XElement[0]);
      internalSerialSerice.deserializeContent(innerObj, ar,
          serializationOptions);
    } catch (RuntimeException e) {
      throw new SerializationException(SerializationException
          .createMsg_CONTENT_DESERIALIZATION_FAILED(innerObj
              .getObjectReference()), e);
    } catch (XMLException e) {
      throw new SerializationException(SerializationException
          .createMsg_CONTENT_DESERIALIZATION_FAILED(innerObj
              .getObjectReference()), e);
    } catch (SerializationException e) {
      throw new SerializationException(SerializationException
          .createMsg_CONTENT_DESERIALIZATION_FAILED(innerObj
              .getObjectReference()), e);
    }
  }

  /**
   * @param namespace
   * @param xmlStream
   * @param innerObjKey
   * @throws XMLException
   * @throws SerializationException
   */
  protected void addHeaderDataWithoutVersionInfo(String namespace,
      XMLStream xmlStream, XiKey innerObjKey) throws XMLException,
      SerializationException {
    // header data
    if (namespace != null)
      xmlStream
          .openTag(namespace, "idInfo");
    else
      xmlStream.openTag("idInfo");
    // appendXiKey throws a SerializationException when the key or its type id is null, so inner
    // keys must be complete.
    appendXiKey(namespace, xmlStream, innerObjKey);
    xmlStream.closeTag(); // idInfo
  }

  /**
   * @param namespace
   * @param xmlStream
   * @param innerObj
   * @throws XMLException
   * @throws SerializationException
   */
  protected void addGenericDataWithoutVersionInfo(String namespace,
      XMLStream xmlStream, XiObject innerObj) throws XMLException,
      SerializationException {
    if (namespace != null)
      xmlStream.openTag(namespace, "generic");
    else
      xmlStream.openTag("generic");
    // Links are written before texts. The reading side finds both by element name, so only the
    // element names must stay stable.
    appendLinks(namespace, xmlStream, innerObj);
    appendTexts(namespace, xmlStream, innerObj);
    xmlStream.closeTag(); // generic
  }

  /**
   * @param namespace
   * @param xmlStream
   * @param xiObject
   * @param serializationOptions
   * @throws XMLException
   * @throws SerializationException
   */
  protected void addTypeSpecificContent(String namespace, XMLStream xmlStream,
      XiObject xiObject, SerializationOptions serializationOptions)
      throws XMLException, SerializationException {
    // The content element wraps whatever the type's service writes. The service is chosen by the
    // object's type id, so one registered service per type is required.
    if (namespace != null)
      xmlStream
          .openTag(namespace, "content");
    else
      xmlStream.openTag("content");

    InternalXiObjSerialService internalSerialService = null;
    try {
      internalSerialService = SerializationServiceImpl
          .getInternalXiObjSerialService(xiObject.getXiKey().getTypeId());
    } catch (TypeNotRegisteredException e) {
      throw e;
    }
    // serializeContent writes the type-specific children. deserializeContent for the same type
    // must accept exactly these children, in the order they appear.
    internalSerialService.serializeContent(xiObject, xmlStream,
        serializationOptions);

    xmlStream.closeTag(); // content
  }

  public void appendCLContext(String namespace, XMLStream xmlStream,
      CLContext ctx) throws XMLException {

    // A null context writes nothing. Otherwise consider is "A" for all user changelists,
    // optionally narrowed by a user attribute, or "L" for an explicit list. For example, two GUIDs
    // give clCxt consider="L" containing clList with two cl id children.
    if (ctx == null)
      return;
    appendOpenTag(namespace, xmlStream,
        "clCxt");
    if (ctx.considerAllUserChangelists()) {
      xmlStream.addAttr("consider", "A");
      if (ctx.getUserName() != null)
        xmlStream.addAttr("user", ctx.getUserName());
    } else {
      xmlStream.addAttr("consider", "L");
      List clList = ctx.getChangeLists();
      // An empty list writes only consider="L" with no clList. createCLContext maps that shape to
      // NO_CHANGELISTS.
      if (clList.size() > 0) {
        appendOpenTag(namespace, xmlStream,
            "clList");
        for (int i = 0; i < clList.size(); i++) {
          appendOpenTag(namespace, xmlStream,
              "cl");
          // List entries are cast to IGUID, so the changelist list must contain only GUIDs. Each
          // is written as its hex string and parsed back with parseHexGUID.
          xmlStream.addAttr("id",
              ((IGUID) clList.get(i)).toHexString());
          xmlStream.closeTag();
        }
        xmlStream.closeTag();
      }
    }
    xmlStream.closeTag();
  }

  public void appendNamespace(String namespace, XMLStream xmlStream,
      Namespace nsp) throws XMLException, SerializationException {

    // A null namespace object writes nothing. Otherwise nsp carries isUL, the namespace key, and a
    // reference to its software component. createNamespace needs the key and the reference to
    // rebuild the object.
    if (nsp == null)
      return;
    appendOpenTag(namespace, xmlStream, "nsp");
    xmlStream.addAttr("isUL", ""
        + nsp.isUnderlying());
    // adjust the XID
    appendXiKey(namespace, xmlStream, nsp.getKey());
    // adjust the swc reference
    // the ref contains a key and a workspaceId. Both needs to be set
    // pseudo key with no useful content other than it is a
    // SoftwareComponentVersion
    XiKeyImpl key = (XiKeyImpl) XiKey.getInstance(
        QuerySerialisationUtil.OLD_SWC_ID, "", "", "", "");
    // A failure to set the object id is logged at debug level and ignored. The placeholder key is
    // then written without an oid.
    try {
      key.setObjectId(nsp.getSwc());
    } catch (XiKeyException e) {
      // ignoreable
      logger.debug("Ignoreable Exception", e);
    }
    // createNamespace later reads the component back from this reference's context, cast to
    // WorkspaceContext, and takes its workspace id.
    appendXiReference(namespace, xmlStream, XiReference.Factory.getInstance(
        key, nsp.getSwc()));
    xmlStream.closeTag();
  }

  /**
   * appends wrksp tag
   * 
   * @param namespace
   * @param xmlStream
   * @param workspace
   * @param serializationOptions
   * @throws XMLException
   * @throws SerializationException
   */
  public void appendWorkspace(String namespace, XMLStream xmlStream,
      IWorkspace workspace, SerializationOptions serializationOptions)
      throws XMLException, SerializationException {

    // A null workspace writes nothing. Attributes go first, then the children wkID, admInf,
    // subWrks and wrkSpDetails, each of which createWorkspace finds by name. XML failures are
    // reported as a non-object serialization failure.
    if (workspace == null)
      return;

    try {
      appendOpenTag(namespace, xmlStream,
          "wrksp");
      xmlStream.addAttr("name", workspace.getName());
      xmlStream.addAttr("orderName", workspace
          .getOrderName());
      xmlStream.addAttr("isMod",
          StringConversion.boolean2String(workspace.isModifyable()));
      xmlStream.addAttr("isOrig",
          StringConversion.boolean2String(workspace.isOriginal()));
      xmlStream.addAttr("hasExtDocu",
          StringConversion.boolean2String(workspace
              .hasExternalDocumentation()));
      // The original language must be non-null because its internal code is written. Target
      // languages are joined into one CSV attribute, which createWorkspace splits with
      // convertCsvToList.
      xmlStream.addAttr("originalLanguage",
          workspace.getOriginalLanguage().getInternalCode());
      xmlStream.addAttr("targetLanguages",
          Language.convertListToCsv(workspace.getAllowedTargetLanguages()));

      // append workspace id
      appendWorkspaceID(namespace, xmlStream, workspace.getWorkspaceId());

      // append administration info
      appendAdminInfo(namespace, xmlStream, workspace.getAdminInfo(),
          serializationOptions);

      // append sub workspaces list
      appendSubWorkspaces(namespace, xmlStream, workspace.getSubWorkspaces());

      // append sub workspace details
      appendWorkspaceDetails(namespace, xmlStream, workspace.getDetails());

      xmlStream.closeTag();
    } catch (XMLException e) {
      throw new SerializationException(SerializationException
          .createMsg_NON_XIOBJ_SERIAL_FAILED(), e);
    }
  }

  /**
   * appends the subworkspace / list
   * 
   * @param namespace
   * @param xmlStream
   * @param subWorkspaceList
   * @throws XMLException
   */
  public void appendSubWorkspaces(String namespace, XMLStream xmlStream,
      List subWorkspaceList) throws XMLException {

    // A null or empty list writes no subWrks element. createWorkspace then falls back to an empty
    // list. Each subWrk carries depType as a decimal string, name, and a nested wkID.
    if ((subWorkspaceList == null) || (subWorkspaceList.size() == 0))
      return;

    appendOpenTag(namespace, xmlStream,
        "subWrks");

    Iterator iter = subWorkspaceList.iterator();
    while (iter.hasNext()) {
      SubWorkspace subWorkspace = (SubWorkspace) iter.next();

      appendOpenTag(namespace, xmlStream, "subWrk");
      xmlStream.addAttr("depType",
          StringConversion.int2String(subWorkspace.getDepType()));
      xmlStream.addAttr("name", subWorkspace
          .getName());
      appendWorkspaceID(namespace, xmlStream, subWorkspace.getWorkspaceId());
      xmlStream.closeTag();
    }
    xmlStream.closeTag();
  }

  /**
   * appends the workspace id
   * 
   * @param namespace
   * @param xmlStream
   * @param id
   * @throws XMLException
   */
  public void appendWorkspaceID(String namespace, XMLStream xmlStream,
      WorkspaceId id) throws XMLException {

    // A null id writes nothing. The id is written as its GUID hex string and the order as a
    // decimal number. For example, order 3 becomes order="3". createWorkspaceId parses it back and
    // uses -1 when the attribute is absent.
    if (id == null)
      return;

    appendOpenTag(namespace, xmlStream, "wkID");
    xmlStream.addAttr("id", "" + id.getId().toHexString());
    xmlStream.addAttr("order", "" + id.getOrder());
    xmlStream.closeTag();

  }

  /**
   * A null link writes nothing. The workspace id is nested inside wkLink because
   * createWorkspaceLink requires that wkID child.
   */
  public void appendWorkspaceLink(String namespace, XMLStream xmlStream,
      WorkspaceLink link) throws XMLException {

    if (link == null)
      return;

    appendOpenTag(namespace, xmlStream,
        "wkLink");
    appendWorkspaceID(namespace, xmlStream, link.getWorkspaceId());
    xmlStream.closeTag();
  }

  public void appendQueryContext(String namespace, XMLStream xmlStream,
      QueryContext ctx) throws XMLException {

    // A null context writes nothing. qcType records the concrete kind: "D" for directory, "S" for
    // workspace, "B" for business system, "T" for technical. Every kind carries delMode and
    // useSyncT. A context of none of these kinds leaves qc without qcType, which
    // createQueryContext rejects because that attribute is mandatory there.
    if (ctx == null)
      return;
    appendOpenTag(namespace, xmlStream, "qc");
    if (ctx instanceof DirQueryContext) {
      xmlStream.addAttr("qcType", "D");
      // The delete mode is written in its string form. createQueryContext reads back only the
      // first character.
      xmlStream.addAttr("delMode", ""
          + ctx.getDeleteMode());
      xmlStream.addAttr("useSyncT", ""
          + ctx.useSyncTables());
      appendCLContext(namespace, xmlStream, ctx.getCLContext());
    } else if (ctx instanceof WorkspaceQueryContext) {
      WorkspaceQueryContext wkCtx = (WorkspaceQueryContext) ctx;
      xmlStream.addAttr("qcType", "S");
      xmlStream.addAttr("delMode", ""
          + ctx.getDeleteMode());
      xmlStream.addAttr("useSyncT", ""
          + ctx.useSyncTables());
      // Only workspace contexts write clCtxOnly. For the other kinds, createQueryContext reads it
      // as absent and defaults it to false.
      xmlStream.addAttr("clCtxOnly", ""
          + ctx.considerOnlyChangelists());

      appendCLContext(namespace, xmlStream, ctx.getCLContext());
      appendOpenTag(namespace, xmlStream, "swcListDef");
      xmlStream
          .addAttr("def", "" + wkCtx.getWorkspaceListDefinition());
      // Only list definition 'G' writes an explicit swcInfoList. The other letters name predefined
      // selections that createQueryContext rebuilds from the letter alone.
      if (wkCtx.getWorkspaceListDefinition() == 'G') {
        appendOpenTag(namespace, xmlStream,
            "swcInfoList");
        WorkspaceInfo infos[] = wkCtx.getWorkspaceInfoList();
        for (int i = 0; i < infos.length; i++) {
          appendWorkspaceInfo(namespace, xmlStream, infos[i]);
        }
        xmlStream.closeTag();
      }
      xmlStream.closeTag();
    } else if (ctx instanceof BuSysQueryContext) {
      xmlStream.addAttr("qcType", "B");
      xmlStream.addAttr("delMode", ""
          + ctx.getDeleteMode());
      xmlStream.addAttr("useSyncT", ""
          + ctx.useSyncTables());
      appendCLContext(namespace, xmlStream, ctx.getCLContext());
      BuSysQueryContext bsCtx = (BuSysQueryContext) ctx;
      appendOpenTag(namespace, xmlStream, "bsName");
      xmlStream.addAttr("name", bsCtx
          .getBusinessSystemName());
      xmlStream.closeTag();
    } else if (ctx instanceof TechQueryContext) {
      xmlStream.addAttr("qcType", "T");
      xmlStream.addAttr("delMode", ""
          + ctx.getDeleteMode());
      xmlStream.addAttr("useSyncT", ""
          + ctx.useSyncTables());
      appendCLContext(namespace, xmlStream, ctx.getCLContext());
      TechQueryContext context = (TechQueryContext) ctx;
      // baseVSID is written only when a version set id exists. Without it, createQueryContext
      // passes a null GUID to the technical context factory.
      if (context.getVersionSetID() != null) {
        appendOpenTag(namespace, xmlStream,
            "baseVSID");
        xmlStream.addAttr("id", context.getVersionSetID().toHexString());
        xmlStream.closeTag();
      }
    }

    xmlStream.closeTag();
  }

  public void appendWorkspaceInfo(String namespace, XMLStream xmlStream,
      WorkspaceInfo info) throws XMLException {

    // The component's workspace GUID goes into id and its order into sp. The nested wkID, when
    // present, restricts the underlying workspace. createQueryContext drops that restriction and
    // onlyMod when it rebuilds a list.
    appendOpenTag(namespace, xmlStream, "swc");
    xmlStream.addAttr("id", info.getWorkspaceId()
        .getId().toHexString());
    xmlStream.addAttr("sp", "" + info.getOrder());
    xmlStream.addAttr("underL", ""
        + info.considerUnderlying());
    xmlStream.addAttr("onlyMod", ""
        + info.returnOnlyModifications());

    appendWorkspaceID(namespace, xmlStream, info
        .getRestrict2ThisUnderlyingWorkspace());

    xmlStream.closeTag();
  }

  public void appendTextObject(String namespace, XMLStream xml,
      TextObject textObj) throws XMLException {
    // A null text object writes nothing. textObj carries an optional id, the type as a decimal
    // number and an optional master language, then one texts element per language and one text
    // element per label.
    if (textObj == null)
      return;

    if (namespace == null)
      xml.openTag("textObj");
    else
      xml.openTag(namespace, "textObj");
    TextHeader header = textObj.getTextHeader();
    if (header.getTextID() != null)
      xml.addAttr("id", header.getTextID()
          .toHexString());
    xml.addAttr("type", StringConversion
        .int2String(header.getType()));
    if (header.getMasterLanguage() != null)
      xml.addAttr("masterL", header
          .getMasterLanguage().toString());
    Iterator i = textObj.getLanguages().iterator();
    while (i.hasNext()) {
      Language lang = (Language) i.next();
      Map texts = textObj.getTexts(lang);
      if (namespace == null)
        xml.openTag("texts");
      else
        xml.openTag(namespace, "texts");
      xml.addAttr("lang", lang.toString());
      // Labels are written in the text map's iteration order, and createTextObject puts them back
      // into a HashMap, so label order carries no meaning.
      Iterator j = texts.entrySet().iterator();
      Map.Entry entry = null;
      while (j.hasNext()) {
        entry = (Map.Entry) j.next();
        String label = (String) entry.getKey();
        String text = (String) entry.getValue();
        if (namespace == null)
          xml.openTag("text");
        else
          xml.openTag(namespace, "text");
        xml.addAttr("label", label);
        xml.addText(text);
        xml.closeTag();
      }
      xml.closeTag();
    }
    xml.closeTag();
  }

  public void appendTexts(String namespace, XMLStream xmlStream,
      XiObject xiObject) throws XMLException {
    // The textInfo wrapper is written even when the object has no text object, in which case it
    // holds at most the loadedL attribute. deserializeTexts accepts that shape.
    TextObject textObj = xom.getTextObject(xiObject);

    if (namespace == null)
      xmlStream.openTag("textInfo");
    else
      xmlStream.openTag(namespace, "textInfo");

    Language loadedLanguage = xiObject.getLoadedLanguage();
    if (loadedLanguage != null) {
      xmlStream.addAttr("loadedL",
          loadedLanguage.toString());
    }
    appendTextObject(namespace, xmlStream, textObj);
    xmlStream.closeTag();
  }

  public void appendVersionContext(String namespace, XMLStream xmlStream,
      VersionContext cxt) throws XMLException {

    // A null context writes nothing. vcType holds the context type character. Directory contexts,
    // and any type other than 'S' or 'B', get only that attribute plus the changelist context.
    if (cxt == null)
      return;

    appendOpenTag(namespace, xmlStream, "vc");
    xmlStream.addAttr("vcType", cxt
        .getVcType()
        + "");
    if ('D' != cxt.getVcType()) {
      if ('S' == cxt.getVcType()) {
        SwcContext swcCxt = (SwcContext) cxt;
        // swcGuid and sp are written only together and only when the GUID is set.
        // createVersionContext defaults sp to -1 when it is absent.
        if (swcCxt.getSwcGuid() != null) {
          xmlStream.addAttr("swcGuid", StringConversion
              .guid2HexString(swcCxt.getSwcGuid()));
          xmlStream.addAttr("sp",
              StringConversion.int2String(swcCxt
                  .getSupportPackage()));
        }
        // The display caption is looked up for readers of the XML only. createVersionContext never
        // reads it back, and a ResourceException during the lookup is logged and ignored.
        try {
          String caption = SwcInformationProvider.getInstance()
              .getDisplayName(swcCxt.getSwcGuid());
          if (caption != null) {
            xmlStream
                .addAttr("caption", caption);
          }
        } catch (ResourceException e) {
          logger.debug("Ignoreable Exception", e);
        }
      } else if ('B' == cxt.getVcType()) {
        BuSysContext bsCxt = (BuSysContext) cxt;
        xmlStream.addAttr("bs", bsCxt
            .getBusinessSystemName());
        // A business-system context may carry a workspace query context. It is nested as a qc
        // element, which createVersionContext casts back to WorkspaceQueryContext.
        if (bsCxt.getWorkspaceQueryContext() != null)
          appendQueryContext(namespace, xmlStream, bsCxt
              .getWorkspaceQueryContext());
      }

    }
    // The changelist context is written last for every context type. It is optional on read.
    appendCLContext(namespace, xmlStream, cxt.getCLContext());
    xmlStream.closeTag();
  }

  public void appendVersionSpecifier(String namespace, XMLStream xmlStream,
      VersionSpecifier spec) throws XMLException {

    // A null specifier writes nothing. type, id and deleted are all mandatory in
    // createVersionSpecifier, so the specifier's version ID must be non-null here.
    if (spec == null)
      return;

    appendOpenTag(namespace, xmlStream,
        "vspec");
    xmlStream.addAttr("type", "" + spec.getType());
    xmlStream
        .addAttr("id", spec.getVersionID().toHexString());

    xmlStream.addAttr("deleted", "" + spec.isDeleted());
    xmlStream.closeTag();

  }

  /**
   * Produces the same subWrks output as appendSubWorkspaces, element for element, including
   * returning without output on a null or empty list.
   */
  public void appendNewSubWorkspaces(String namespace, XMLStream xmlStream,
      List subWorkspaceList) throws XMLException {

    if ((subWorkspaceList == null) || (subWorkspaceList.size() == 0))
      return;

    appendOpenTag(namespace, xmlStream,
        "subWrks");

    Iterator iter = subWorkspaceList.iterator();
    while (iter.hasNext()) {
      SubWorkspace subWorkspace = (SubWorkspace) iter.next();

      appendOpenTag(namespace, xmlStream, "subWrk");
      xmlStream.addAttr("depType",
          StringConversion.int2String(subWorkspace.getDepType()));
      xmlStream.addAttr("name", subWorkspace
          .getName());
      appendWorkspaceID(namespace, xmlStream, subWorkspace.getWorkspaceId());
      xmlStream.closeTag();
    }
    xmlStream.closeTag();
  }

  /**
   * appends the workspace details tag
   *
   * @param namespace
   * @param xmlStream
   * @param workspaceDetails
   * @throws XMLException
   */
  public void appendWorkspaceDetails(String namespace, XMLStream xmlStream,
      IWorkspaceDetails workspaceDetails) throws XMLException {
    // A null details object writes nothing. The depType attribute holds the workspace type's
    // string form and is read back through EWorkspaceType.getFromCode. BASIS and CONFIG workspaces
    // get an empty element.
    if (workspaceDetails == null)
      return;

    EWorkspaceType type = workspaceDetails.getWorkspaceType();

    appendOpenTag(namespace, xmlStream,
        "wrkSpDetails");
    xmlStream.addAttr("depType", type.toString());

    if (EWorkspaceType.BASIS.equals(type)) {
      // no details for basis workspaces
    } else if (EWorkspaceType.CONFIG.equals(type)) {
      // no details for configuration workspaces
    } else if (EWorkspaceType.LOCAL.equals(type)) {
      // Local details write wkID, r3info and devMode directly inside wrkSpDetails.
      // createWorkspaceDetails reads them from the same level.
      LocalSwcvWsDetails localWsDetails = (LocalSwcvWsDetails)
          workspaceDetails;
      appendWorkspaceID(namespace, xmlStream, localWsDetails
          .getWorkspaceId());
      appendR3Info(xmlStream, localWsDetails.getR3Info());
      appendDevModeInfo(xmlStream, localWsDetails.getDevModeDetails());
    } else if (EWorkspaceType.SWCV.equals(type)) {
      // Software component version details are nested one level deeper, in wrkSwcDetails, which
      // createSwcvDetails expects.
      appendSwcvWsDetails(namespace, xmlStream, (SwcvWsDetails)
          workspaceDetails);
    } else if (EWorkspaceType.CONFIG.equals(type)) {
      // nothing to be done
    } else
      throw new InvalidArgumentException("workspace type", type);

    xmlStream.closeTag();
  }

  public void appendXiChangelistData(String namespace, XMLStream xmlStream,
      ChangeListData clHeader) throws XMLException {
    // A null header writes nothing. The id and the assigned component id are always written. The
    // generator id is written only when present, matching the optional gen_by read in
    // createXiChangelistData.
    if (clHeader == null)
      return;

    appendOpenTag(namespace, xmlStream, "xiCl");
    xmlStream.addAttr("id", clHeader.getChangeListID().toHexString());
    xmlStream.addAttr("swcv", clHeader.getXiChangelistData()
        .getAssignedComponentID().toHexString());
    if (clHeader.getXiChangelistData().getGeneratedBy() != null)
      xmlStream.addAttr("gen_by", clHeader.getXiChangelistData()
          .getGeneratedBy().toHexString());

    xmlStream.closeTag();
  }

  /**
   * Reverses appendSwcvWsDetails. Only the element name is enforced; every SLD attribute is
   * optional and becomes null when absent.
   */
  private SwcvWsDetails createSwcvDetails(XElement element)
      throws SerializationException {
    SwcvWsDetails swcvWsDetails = null;
    SerializationHelpers.checkElementName(element,
        "wrkSwcDetails");

    XElement wsIdElem = XDOMHelper.findSubElement(element,
        "wkID");
    WorkspaceId wsId = createWorkspaceId(wsIdElem);

    // check for R3 Information
    XElement r3InfoElem = XDOMHelper.findSubElement(element,
        "r3info");
    R3Info r3Info = createR3Info(r3InfoElem);

    // check for Dev Mode information
    XElement ldevModeElem = XDOMHelper.findSubElement(element,
        "devMode");
    DevModeDetails ldevModeDetails = createDevModeInfo(ldevModeElem);

    // get SLD information
    XElement swcvContentElem = XDOMHelper.findSubElement(element,
        "content");
    XElement swcvKeyElem = XDOMHelper.findSubElement(swcvContentElem,
        "key");
    // GUID attributes are parsed with parseHexGUID, and a malformed value raises a
    // SerializationException through getGUIDAttribute.
    IGUID swcvId = getGUIDAttribute(swcvKeyElem,
        "swcGuid", false);
    String elemTypeId = getAttributeValue(swcvKeyElem,
        "elemTypeId", false);
    String name = getAttributeValue(swcvKeyElem,
        "name", false);
    String vendor = getAttributeValue(swcvKeyElem,
        "vndr", false);
    String version = getAttributeValue(swcvKeyElem,
        "vers", false);

    XElement attribsElem = XDOMHelper.findSubElement(swcvContentElem,
        "attribs");
    String caption = getAttributeValue(attribsElem,
        "caption", false);
    String swcLineName = getAttributeValue(attribsElem,
        "lineName", false);
    String swcLineVendor = getAttributeValue(attribsElem,
        "lineVndr", false);
    String swcLineCaption = getAttributeValue(attribsElem,
        "lineCaption", false);

    // Swcv Relation Information
    List<SwcvRelationInfo> swcvRelList = new ArrayList<SwcvRelationInfo>();
    // Relations are collected in document order, one SwcvRelationInfo per swcRelations element,
    // holding the using and used component versions, the dependency type and the used version's
    // caption.
    XElement[] swcvRelElems = XDOMHelper.selectSubElements(swcvContentElem,
        "swcRelations");
    for (int i = 0; i < swcvRelElems.length; i++) {
      IGUID usingSwcvId = getGUIDAttribute(swcvRelElems[i],
          "usingSwcv", false);
      IGUID usedSwcvId = getGUIDAttribute(swcvRelElems[i],
          "usedSwcv", false);
      // The dependency type is stored as a decimal string and converted with
      // StringConversion.String2int.
      int depType = StringConversion.String2int(getAttributeValue(
              swcvRelElems[i], "swcDepType", false));
      String usedSwcvCaption = getAttributeValue(swcvRelElems[i],
              "usedSwcvCaption", false);
      SwcvRelationInfo relationInfo = new SwcvRelationInfo(usingSwcvId,
              usedSwcvId, depType, usedSwcvCaption);
      swcvRelList.add(relationInfo);
    }

    // The constructor takes element type id, version, vendor, name, caption, GUID, line name, line
    // vendor, line caption and relations in that order, which differs from the order the
    // attributes are read.
    SwcvSLDDefinition swcvSldDefinition =
      new SwcvSLDDefinition(elemTypeId, version, vendor, name, caption,
          swcvId, swcLineName, swcLineVendor, swcLineCaption, swcvRelList);

    swcvWsDetails =
      new SwcvWsDetails(wsId, swcvSldDefinition, r3Info, ldevModeDetails);

    return swcvWsDetails;
  }

  private void appendSwcvWsDetails(String namespace, XMLStream xmlStream,
      SwcvWsDetails swcvWsDetails) throws XMLException {
    if (swcvWsDetails == null)
      return;

    // The element holds wkID, r3info, devMode, and then a content element with a key child, an
    // attribs child and zero or more swcRelations. createSwcvDetails reads those names from the
    // content element.
    appendOpenTag(namespace, xmlStream,
                  "wrkSwcDetails");

    // append workspace ID
    appendWorkspaceID(namespace, xmlStream, swcvWsDetails.getWorkspaceId());

    // append R3Info
    appendR3Info(xmlStream, swcvWsDetails.getR3Info());

    // append DevMode Info
    appendDevModeInfo(xmlStream, swcvWsDetails.getDevModeDetails());

    // append SLD attributes
    SwcvSLDDefinition swcvSLDDefinition = swcvWsDetails.getSwcvSLDDefinition();

    appendOpenTag(namespace, xmlStream, "content");
    appendOpenTag(namespace, xmlStream, "key");

    // The GUID is written only when non-null. createSwcvDetails then reads a null GUID back.
    if (swcvWsDetails.getSWCVGuid() != null)
      xmlStream.addAttr("swcGuid", swcvWsDetails
              .getSWCVGuid().toHexString());
    xmlStream.addAttr("elemTypeId",
                      swcvSLDDefinition.getElementTypeId());
    xmlStream.addAttr("name",
                      swcvSLDDefinition.getName());
    xmlStream.addAttr("vndr",
                      swcvSLDDefinition.getVendor());
    xmlStream.addAttr("vers",
                      swcvSLDDefinition.getVersion());

    xmlStream.closeTag(); /* XI Key */

    appendOpenTag(namespace, xmlStream,
                  "attribs");

    xmlStream.addAttr("caption",
                      swcvSLDDefinition.getCaption());
    xmlStream.addAttr("lineName",
                      swcvSLDDefinition.getSwcName());
    xmlStream.addAttr("lineVndr",
                      swcvSLDDefinition.getSwcVendor());
    xmlStream.addAttr("lineCaption",
                      swcvSLDDefinition.getSwcCaption());

    xmlStream.closeTag(); /* SLD Attributes */

    // Relation info
    List relationList = swcvSLDDefinition.getSwcvRelationInfo();

    // A null or empty relation list writes no swcRelations elements, and the reading side then
    // builds an empty relation list.
    if ((relationList == null) || (relationList.size() == 0)) {
    } else {
      Iterator iter = relationList.iterator();
      while (iter.hasNext()) {
        appendOpenTag(namespace, xmlStream,
                      "swcRelations");
        SwcvRelationInfo relationInfo = (SwcvRelationInfo) iter.next();

        xmlStream.addAttr("swcDepType",
                          StringConversion.int2String(relationInfo
                                                      .getDependencyType()));

        // Each component version GUID is written only when set. getGUIDAttribute returns null for
        // an absent optional attribute, so null round-trips.
        if (relationInfo.getUsedSWCV() != null)
          xmlStream.addAttr("usedSwcv",
                            relationInfo.getUsedSWCV().toHexString());
        if (relationInfo.getUsingSWCV() != null)
          xmlStream.addAttr("usingSwcv",
                            relationInfo.getUsingSWCV().toHexString());
        xmlStream.addAttr("usedSwcvCaption",
                          relationInfo.getUsedSwcvCaption());

        xmlStream.closeTag();
      }
    }

    xmlStream.closeTag(); /* Content */

    xmlStream.closeTag();
  }

  public void appendXiQueryReference(String namespace, XMLStream xmlStream,
      XiQueryReference ref) throws XMLException, SerializationException {
    // A null reference writes nothing. The flags come first and the inner ref element follows. The
    // underlying version context is written only when one exists.
    if (ref == null)
      return;

    appendOpenTag(namespace, xmlStream, "qref");

    xmlStream
        .addAttr("isMod", "" + ref.isModified());
    xmlStream.addAttr("isInUnderL", ""
        + ref.isInUnderlying());
    appendXiReference(namespace, xmlStream, ref);

    // createXiQueryReference reads this vc only when isInUnderL is true, so a context written for
    // a reference not in the underlying workspace is not read back.
    if (ref.getUnderlyingContext() != null) {
      appendVersionContext(namespace, xmlStream, ref.getUnderlyingContext());
    }

    xmlStream.closeTag();
  }

  public void appendXiReference(String namespace, XMLStream xmlStream,
      XiReference ref) throws XMLException, SerializationException {

    // A null reference writes nothing. The order is version context, key, version specifier.
    // createXiReference ignores the specifier when no version context was written.
    if (ref == null)
      return;

    appendOpenTag(namespace, xmlStream, "ref");
    appendVersionContext(namespace, xmlStream, ref.getContext());

    appendXiKey(namespace, xmlStream, ref.getKey());
    appendVersionSpecifier(namespace, xmlStream, ref.getVersionSpecifier());
    xmlStream.closeTag();

  }

  public void appendAdminInfo(String namespace, XMLStream xmlStream,
      AdminInfo adminInfo, SerializationOptions serializationOptions)
      throws XMLException {
    // A null admin info writes nothing. The anonymized user is the default for both the modifier
    // and the owner. The real values replace it only when the options do not ask for
    // anonymization.
    if (adminInfo == null)
      return;
    String anonymizedUser;
    String modifyUser;
    String modifyDate;
    String modifyDateAsLong;
    String owner;

    anonymizedUser = AnonymUtils.getAnonymizedUser();
    modifyUser = anonymizedUser;
    modifyDate = StringConversion.Timestamp2String(adminInfo.getModifyDate());
    // The modification time is written twice: as text and as milliseconds since the epoch.
    // createAdminInfo prefers the millisecond form; for example, a value one second after the
    // epoch becomes modifAtLong="1000".
    modifyDateAsLong = Long.toString(adminInfo.getModifyDate().getTime());
    owner = anonymizedUser;

    if (!AnonymUtils.getAnonymize(serializationOptions)) {
      modifyUser = adminInfo.getModifyUser();
      owner = adminInfo.getOwner();
    }

    // With no namespace every child tag is unqualified. Otherwise modifBy, modifAt and owner are
    // qualified with the given namespace.
    if (namespace == null) {
      xmlStream.openTag("admInf");
      xmlStream
          .addTextTag("modifBy", modifyUser);
      xmlStream.addTextTag("modifAt", modifyDate);
      xmlStream.addTextTag("modifAtLong",
          modifyDateAsLong);
      xmlStream.addTextTag("owner", owner);
    } else {
      xmlStream.openTag(namespace, "admInf");
      xmlStream.addTextTag(namespace, "modifBy",
          modifyUser);
      xmlStream.addTextTag(namespace, "modifAt",
          modifyDate);
      xmlStream
          .addTextTag("modifAtLong",
              modifyDateAsLong);
      xmlStream
          .addTextTag(namespace, "owner", owner);
    }
    xmlStream.closeTag();
  }

  public void appendBlob(String namespace, XMLStream xmlStream, AIIBlob blob,
      boolean zipContent) throws XMLException, ResourceException {
    // A null blob writes nothing. A null namespace is turned into an empty string because the
    // namespaced openTag is called unconditionally.
    if (blob == null)
      return;

    if (namespace == null) {
      namespace = "";
    }

    xmlStream.openTag(namespace, "blob");
    xmlStream.addAttr("type",
        blob.getMimeType());
    // The zipped flag tells createBlob whether to unzip the text. It must therefore match the
    // zipContent value passed to AIIBlob2String.
    xmlStream.addAttr("zipped", "" + zipContent);
    xmlStream.addText(StringConversion.AIIBlob2String(blob, zipContent, true));
    xmlStream.closeTag();
  }

  /**
   * Wraps raw bytes in a blob with the generic type "any" before writing. A ResourceException
   * while building the blob is rethrown as an unchecked UnexpectedException.
   */
  public void appendBlob(String namespace, XMLStream xmlStream, byte[] data,
      boolean zipContent) throws XMLException {
    try {
      appendBlob(namespace, xmlStream, BlobServices.getBlobFromArray(data,
          "any"), zipContent);
    } catch (ResourceException e) {
      throw new UnexpectedException(e);
    }
  }

  public void appendCheckResult(XMLStream xmlStream,
      com.sap.aii.utilxi.misc.api.CheckResult checkResult)
      throws XMLException, SerializationException {

    // All tags are unqualified because extractCheckResult looks them up with names in no
    // namespace. Each message carries its severity and, when its string form is non-null, an
    // errorText.
    xmlStream.openTag("messages");
    for (int i = 0; i < checkResult.size(); i++) {
      CheckMessage checkMessage = checkResult.get(i);
      xmlStream.openTag("message");
      xmlStream.addAttr("severity", checkMessage
          .getSeverity().toString());
      if (checkMessage.toString() != null) {
        xmlStream.addTextTag("errorText", checkMessage
            .toString());
      }
      xmlStream.closeTag();
    }
    xmlStream.closeTag();

  }

  public void appendElements(String namespace, XMLStream xmlStream,
      String[] elements) throws XMLException {
    // A null array writes nothing. One elem text tag is written per key element, in array order.
    // createXiKey reads them back in document order, so the order defines the key.
    if (elements == null)
      return;

    for (int i = 0; i < elements.length; i++) {
      if (namespace == null)
        xmlStream.addTextTag("elem",
            elements[i]);
      else
        xmlStream.addTextTag(namespace, "elem",
            elements[i]);
    }
  }

  public void appendLink(String namespace, XMLStream xmlStream,
      ObjectLink objLink) throws XMLException, SerializationException {

    // A null link writes nothing. Only the resolve mode, the raw target's version context and its
    // key are written, so a link read back by createXiLink has no version specifier.
    if (objLink == null)
      return;

    if (namespace == null) {
      xmlStream.openTag("lnk");
    } else {
      xmlStream.openTag(namespace, "lnk");
    }
    // The cast requires the ObjectLinkImpl implementation, because only it exposes the resolve
    // mode and the raw target.
    ObjectLinkImpl impl = (ObjectLinkImpl) objLink;
    ObjectLink.ResolveMode resolveMode = impl.getResolveMode();
    XiReference target = impl.getRawTarget();
    // add own data

    xmlStream.addAttr("rMode",
        StringConversion.char2String(resolveMode.getChar()));

    // add xireference data
    appendVersionContext(namespace, xmlStream, target.getContext());
    appendXiKey(namespace, xmlStream, target.getKey());
    xmlStream.closeTag();
  }

  public void appendLinkRole(String namespace, XMLStream xmlStream,
      ObjectLink xiLink, ILinkRole lnkRole) throws XMLException,
      SerializationException {
    // A null role writes nothing. The role name and its position go on lnkRole, around exactly one
    // lnk. setXiLinksFromLinksTag parses kpos as an int and requires that single lnk.
    if (lnkRole == null)
      return;
    if (namespace == null) {
      xmlStream.openTag("lnkRole");
    } else {
      xmlStream.openTag(namespace, "lnkRole");
    }
    String role = lnkRole.getRole();
    xmlStream.addAttr("role", role);
    xmlStream.addAttr("kpos", ""
        + lnkRole.getRolePos());
    appendLink(namespace, xmlStream, xiLink);
    xmlStream.closeTag();
  }

  public void appendLinks(String namespace, XMLStream xmlStream,
      XiObject xiObject) throws XMLException, SerializationException {
    // Objects with no link roles, or an empty role array, get no lnks element. In that case no
    // parent-folder link is added either.
    if (xiObject.getLinkRoles() == null)
      return;
    ILinkRole[] lra = xiObject.getLinkRoles();
    if (lra.length > 0) {
      if (namespace == null) {
        xmlStream.openTag("lnks");
      } else {
        xmlStream.openTag(namespace, "lnks");
      }
      boolean parentFolderRoleFound = false;
      for (int i = 0; i < lra.length; i++) {
        ILinkRole lnkRole = lra[i];
        // Links whose raw target is a classification are left out, matching appendInnerXiObjects,
        // which also skips classification references.
        if (isClassificationLink(xiObject.getObjectLink(lnkRole))) {
          continue;
        }
        // Records whether the object already lists a parent-folder role, so that the synthetic
        // parent-folder link below is written only when no explicit one exists.
        if (FolderObject.PARENT_FOLDER.equals(lnkRole))
          parentFolderRoleFound = true; // we never export further parent
        // folder links
        appendLinkRole(namespace, xmlStream, xiObject.getObjectLink(lnkRole),
            lnkRole);
      }

      // If the object has a parent folder but no explicit role for it, a parent-folder link is
      // created and written after all the other roles.
      if (!parentFolderRoleFound) {
        if (xiObject.hasParentFolder()) {
          appendLinkRole(namespace, xmlStream,
              xiObject.createParentFolderLink(),
              FolderObject.PARENT_FOLDER);
        }
      }
      xmlStream.closeTag();
    }
  }

  public void appendMetaData(XMLStream xmlStream, String namespace,
      Properties metadata) throws XMLException, SerializationException {

    // The wrapper tag takes the namespace when one is given. Each property with a non-null value
    // becomes an unqualified text tag named after its key, so keys must be valid XML element
    // names.
    if (namespace == null)
      xmlStream.openTag("metaData");
    else
      xmlStream.openTag(namespace, "metaData");

    // propertyNames also returns keys that come only from the Properties defaults, so those values
    // are written as well.
    Enumeration attribNames = metadata.propertyNames();
    while (attribNames.hasMoreElements()) {
      String attribName = (String) attribNames.nextElement();
      String value = metadata.getProperty(attribName);
      if (value != null) {
        xmlStream.addTextTag(attribName, value);
      }
    }
    xmlStream.closeTag();
  }

  public void appendOpenTag(String namespace, XMLStream xmlStream, String tag)
      throws XMLException {
    // Shared helper: a null namespace opens an unqualified tag, otherwise the tag is qualified.
    // Most append methods open their elements through it.
    if (namespace == null)
      xmlStream.openTag(tag);
    else
      xmlStream.openTag(namespace, tag);
  }

  public void appendTextLabels(String namespace, XMLStream xmlStream,
      XiObject xiObject) throws XMLException {

    // A null object writes nothing. One txt element per label carries the label attribute and the
    // text. setTextsFromTextsTag reads such txt elements and cuts texts longer than 250
    // characters.
    if (xiObject == null)
      return;

    String[] textLabels = xiObject.getTextLabels();

    if (textLabels != null) {
      for (int i = 0; i < textLabels.length; i++) {
        String textLabel = textLabels[i];
        String textForLabel = xiObject.getText(textLabel);

        if (namespace == null)
          xmlStream.openTag("txt");
        else
          xmlStream.openTag(namespace, "txt");

        xmlStream.addAttr("label", textLabel);
        xmlStream.addText(textForLabel);

        xmlStream.closeTag();
      }
    }

  }

  public void appendVid(XMLStream xmlStream, IGUID versionId)
      throws XMLException, SerializationException {
    // Adds VID to whichever tag is currently open, so it must be called right after that tag is
    // opened and before any child element. A null id is omitted, but setVersionIDFromIdInfo
    // requires VID on read.
    if (versionId != null)
      xmlStream.addAttr("VID", StringConversion
          .guid2HexString(versionId));
  }

  public void appendXiKey(String namespace, XMLStream xmlStream, XiKey xiKey)
      throws XMLException, SerializationException {

    // Both checks throw before any tag is opened, so an incomplete key leaves no half-written key
    // element.
    if (xiKey == null)
      throw new SerializationException(SerializationException
          .createMsg_INVALID_KEY(xiKey));

    XiTypeId xiTypeId = xiKey.getTypeId();
    if (xiTypeId == null)
      throw new SerializationException(SerializationException
          .createMsg_INCOMPLETE_OBJECT("XiTypeId = null"));

    if (namespace == null) {
      xmlStream.openTag("key");
    } else {
      xmlStream.openTag(namespace, "key");
    }

    xmlStream.addAttr("typeID", xiTypeId.toString());

    // (re)set the oid.
    IGUID objectID = null;
    // The oid is written only when it is set and can be read without an XiKeyException. Otherwise
    // it is omitted, and createXiKey then builds a key without an object id.
    if (xiKey.isObjectIdSet()) {
      try {
        objectID = xiKey.getObjectId();
      } catch (XiKeyException e) {
        logger.debug("Generating xml for key with <null> as OID.");
      }
    } else {
      logger.debug("Generating xml for key with <null> as OID.");
    }
    if (objectID != null)
      xmlStream.addAttr("oid", StringConversion
          .guid2HexString(objectID));
    appendElements(namespace, xmlStream, xiKey.getKeyElements());
    xmlStream.closeTag();
  }

  public void appendXiObject(String namespace, XMLStream xmlStream,
      XiObject xiObject, SerializationOptions serializationOptions)
      throws SerializationException {

    // A null object is rejected before any output. The xiObj element holds, in order, idInfo,
    // generic (admin info, links, texts), content from the type's service, and inner objects.
    if (xiObject == null)
      throw new SerializationException(SerializationException
          .createMsg_INCOMPLETE_OBJECT("xiObject == null"));

    InternalXiObjSerialService internalSerialService = null;
    try {
      // XML and runtime failures in the header, generic and content parts become
      // UnexpectedExceptions naming the key, and the outermost catch converts them into
      // SerializationExceptions. SerializationExceptions raised by the helpers pass through
      // unchanged.
      try {
        if (namespace != null)
          xmlStream
              .openTag(namespace, "xiObj");
        else
          xmlStream.openTag("xiObj");
        // header data
        appendIdInfo(namespace, xmlStream, xiObject.getVersionID(), xiObject
            .getObjectReference());

        // append the generic data
        if (namespace != null)
          xmlStream
              .openTag(namespace, "generic");
        else
          xmlStream.openTag("generic");
        // admin info
        appendAdminInfo(namespace, xmlStream, xiObject.getAdminInfo(),
            serializationOptions);
        // links
        appendLinks(namespace, xmlStream, xiObject);
        // texts
        appendTexts(namespace, xmlStream, xiObject);

        xmlStream.closeTag(); // generic data

        // append the actual content
        if (namespace != null)
          xmlStream
              .openTag(namespace, "content");
        else
          xmlStream.openTag("content");
        // The service is looked up after the content tag is opened. An unregistered type is
        // reported as a SerializationException naming the key, which is not caught as an
        // UnexpectedException.
        try {
          internalSerialService = SerializationServiceImpl
              .getInternalXiObjSerialService(xiObject.getXiKey().getTypeId());
        } catch (TypeNotRegisteredException e) {
          throw new SerializationException(SerializationException
              .createMsg_XIOBJECT2XML_FAILED(xiObject.getXiKey().toString()), e);
        }
      } catch (XMLException e) {
        String key4Log = (xiObject == null) ? "null" : "" + xiObject.getXiKey();
        throw new UnexpectedException("Generic serialization of "
            + "the xiObject " + key4Log + " failed", e);
      } catch (RuntimeException e) {
        String key4Log = (xiObject == null) ? "null" : "" + xiObject.getXiKey();
        throw new UnexpectedException("Generic serialization of " + "the xiObject "
            + key4Log + " failed", e);
      }
      // Type-specific writing has its own try block, so its failures are reported as non-generic
      // serialization errors, separate from the generic parts.
      try {
        internalSerialService.serializeContent(xiObject, xmlStream,
            serializationOptions);
      } catch (RuntimeException e) {
        {
          String key4Log = (xiObject == null) ? "null" : "" + xiObject
              .getXiKey();
          throw new UnexpectedException("Non generic serialization of "
              + "the xiObject " + key4Log + " failed", e);
        }
      } catch (XMLException e) {
        {
          String key4Log = (xiObject == null) ? "null" : "" + xiObject
              .getXiKey();
          throw new UnexpectedException("Non generic serialization of "
              + "the xiObject " + key4Log + " failed", e);
        }
      }

      try {
        // The content tag is closed first, then inner objects are appended, then xiObj is closed.
        // This matches addInnerObjects, which looks for inner as a direct child of xiObj.
        xmlStream.closeTag(); // specific content tag

        // inner objects
        appendInnerXiObjects(namespace, xmlStream, xiObject,
            serializationOptions);

        xmlStream.closeTag(); // xiObject
      } catch (RuntimeException e) {
        {
          String key4Log = (xiObject == null) ? "null" : "" + xiObject
              .getXiKey();
          throw new UnexpectedException(
              "Generic serialization of " + "the xiObject " + key4Log
                  + " failed", e);
        }
      } catch (XMLException e) {
        {
          String key4Log = (xiObject == null) ? "null" : "" + xiObject
              .getXiKey();
          throw new UnexpectedException(
              "Generic serialization of " + "the xiObject " + key4Log
                  + " failed", e);
        }
      }
    } catch (UnexpectedException e) {
      throw new SerializationException(e);
    }
  }

  public void appendIdInfo(String namespace, XMLStream xmlStream,
      IGUID versionId, XiReference ref) throws XMLException,
      SerializationException {
    // The VID attribute has to be added while idInfo is still empty, before the version context
    // and the key are written as children. The reference must be non-null.
    if (namespace != null)
      xmlStream.openTag(namespace, "idInfo");
    else
      xmlStream.openTag("idInfo");
    appendVid(xmlStream, versionId);
    appendVersionContext(namespace, xmlStream, ref.getContext());
    appendXiKey(namespace, xmlStream, ref.getKey());
    xmlStream.closeTag();
  }

  public CLContext createCLContext(XElement element)
      throws SerializationException {

    // consider="A" gives ALL_USER_CHANGELISTS when no user is given, or a context for that user.
    // Any other value is treated as a list. For example, consider="L" with no clList, or with an
    // empty clList, yields NO_CHANGELISTS.
    CLContext clCtx = null;
    SerializationHelpers.checkElementName(element,
        "clCxt");
    String considerAtt = getMandatoryAttribute(element,
        "consider");

    if ("A".equals(considerAtt)) {
      String userName = getAttributeValue(element, "user", false);
      if (userName == null)
        clCtx = CLContext.ALL_USER_CHANGELISTS;
      else
        clCtx = new CLContext(userName);
    } else {
      XElement clListElem = XDOMHelper.findSubElement(element,
          "clList");
      if (clListElem == null)
        clCtx = CLContext.NO_CHANGELISTS;
      else {
        XElement[] cls = XDOMHelper.selectSubElements(clListElem,
            "cl");
        if (cls.length == 0)
          clCtx = CLContext.NO_CHANGELISTS;
        else {
          List guidList = new Vector();
          for (int i = 0; i < cls.length; i++) {
            // Each cl needs an id attribute holding hex. A malformed GUID aborts the whole context
            // with a SerializationException.
            String guidAtt = getMandatoryAttribute(cls[i],
                "id");
            try {
              guidList.add(GUIDFactory.getInstance().parseHexGUID(guidAtt));
            } catch (GUIDFormatException e) {
              throw new SerializationException(e);
            }
          }
          clCtx = new CLContext(guidList);
        }
      }
    }
    return clCtx;
  }

  /**
   * Creates a new XiObject from its xml representation (XElement). This method
   * will use the TypeSerialServiceProvider to get the per object type
   * deserializer method.
   *
   * @param element
   *          the <code>XElement</code> representing the object to create.
   * @throws SerializationException
   */
  public XiObject createGenericXiObject(XElement element,
      SerializationOptions serializationOptions, SerializationState state)
      throws SerializationException {
    // Reads the object, version and generic parts but not content or inner objects. Every lookup
    // uses the xiObj element's namespace URI. An idInfo element is required before the empty
    // object is created from its key.
    String uri = element.getXName().getUri();
    SerializationHelpers.checkElementName(element,
        "xiObj");
    // Get essential elements or fail
    XElement[] infoElements = XDOMHelper.selectSubElements(element,
        "idInfo", uri);
    SerializationHelpers.checkSubElements(infoElements,
        "idInfo", 1);
    //
    XiObjectManipulator xom = XiObjectManipulator.getInstanceOf("");
    XiObject xiObj = createEmptyObjectFromIdInfo(infoElements, uri,
        serializationOptions, state);
    try {
      // VID is mandatory. The version context is optional. Admin info is mandatory and must be the
      // single admInf element inside the first generic element.
      setVersionIDFromIdInfo(infoElements, xom, xiObj, serializationOptions
          .getSerializationMode());
      setVersionContextFromIdInfo(infoElements, uri, xom, xiObj);
      // Get the generic info
      XElement[] genericTags = XDOMHelper.selectSubElements(element,
          "generic", uri);
      SerializationHelpers.checkSubElements(genericTags,
          "generic", 1);
      setAdminInfoFromGenericTag(genericTags, uri, xom, xiObj,
          serializationOptions.getSerializationMode());
      XElement[] linksElements = XDOMHelper.selectSubElements(
          genericTags[0], "lnks", uri);
      setXiLinksFromLinksTag(linksElements, uri, xiObj, serializationOptions,
          state);
      deserializeTexts(xiObj, genericTags);
    } catch (SerializationException e) {
      throw new SerializationException(SerializationException
          .createMsg_GENERIC_DESERIALIZATION_FAILED((xiObj == null) ? "null"
              : "" + xiObj.getXiKey()), e);
    } catch (RuntimeException e) {
      throw new SerializationException(SerializationException
          .createMsg_GENERIC_DESERIALIZATION_FAILED((xiObj == null) ? "null"
              : "" + xiObj.getXiKey()), e);
    }

    return xiObj;
  }

  /**
   * Called only by createXiKey in import mode, and only for types that KeyGenService has a key
   * generator for. It receives the key strings, the type, the parsed oid and the shared state, and
   * returns the object id the key should carry.
   */
  protected abstract IGUID replaceOid(String[] keyStrings, XiTypeId xiTypeId,
      IGUID objectId, SerializationState state) throws SerializationException;
  
  /**
   * Accepts two layouts: a textInfo wrapper carrying loadedL and a nested textObj, or a textObj
   * directly under the first generic element. Without a textObj, the object's text object is left
   * unchanged.
   */
  public void deserializeTexts(XiObject xiObj, XElement[] genericTags)
      throws SerializationException {
    // Text values (if available)
    XElement textInfoElement = XDOMHelper.findSubElement(genericTags[0],
        "textInfo");

    XElement textObjElement = null;
    XiObjectManipulator xom = XiObjectManipulator.getInstanceOf(this);

    if (textInfoElement != null) {
      String loadedLang = textInfoElement
          .getAttributeValue("loadedL");
      Language lang = (loadedLang == null) ? null : Language
          .getLanguageByInternalCode(loadedLang);
      // The loaded language is applied only to objects that are not inner objects. An absent
      // loadedL sets it to null.
      if (!(xiObj.isInnerObject()))
        xom.setLoadedLanguage(xiObj, lang);
      textObjElement = XDOMHelper.findSubElement(textInfoElement,
          "textObj");
    } else {
      // text object directly below the generic tag
      textObjElement = XDOMHelper.findSubElement(genericTags[0],
          "textObj");
    }

    if (textObjElement != null) {
      TextObject textObj = createTextObject(textObjElement);
      xom.setTextObject(xiObj, textObj);
    }

  }

  /**
   * isUL and key are mandatory. The namespace is built from the key's first element and the
   * workspace id taken from the nested ref's context, which appendNamespace wrote as the software
   * component reference.
   */
  public Namespace createNamespace(XElement element)
      throws SerializationException {
    SerializationHelpers.checkElementName(element,
        "nsp");

    String isUnderlyingAtt = getMandatoryAttribute(element,
        "isUL");
    boolean isUnderlying = (Boolean.valueOf(isUnderlyingAtt)).booleanValue();

    // create the key
    XElement keyElem = getMandatorySubElement(element,
        "key");
    // The key is parsed with fresh default options and an empty state. The nested ref is parsed
    // the same way, through createXiReference.
    XiKey key = createXiKey(keyElem, new SerializationOptions(), SerializationState.getEmptyState());

    // create the ref
    XElement swcRefElem = XDOMHelper.findSubElement(element,
        "ref");
    XiReference swcRef = null;
    if (swcRefElem != null)
      swcRef = createXiReference(swcRefElem);
    return new Namespace(key.getKeyElement(0),
        ((WorkspaceContext) swcRef.getContext()).getWorkspaceId(),
        isUnderlying);
  }

  public QueryContext createQueryContext(XElement element)
      throws SerializationException {
    SerializationHelpers.checkElementName(element,
        "qc");
    // qcType and delMode are mandatory, and only the first character of delMode is used. useSyncT
    // defaults to true and clCtxOnly to false. Boolean.valueOf turns any text other than "true",
    // ignoring case, into false.
    String qcType = getMandatoryAttribute(element, "qcType");

    String deleteMode = getMandatoryAttribute(element,
        "delMode");
    char dMode = deleteMode.charAt(0);
    boolean useSyncTables = true;
    String useSyncT = element.getAttributeValue(
        "useSyncT");
    if (useSyncT != null)
      useSyncTables = (Boolean.valueOf(useSyncT)).booleanValue();

    boolean clCtxOnly = false;
    String considerCLCtxOnly = element.getAttributeValue(
        "clCtxOnly");
    if (considerCLCtxOnly != null) {
      clCtxOnly = (Boolean.valueOf(considerCLCtxOnly)).booleanValue();
    }

    // A clCxt child is required for every query context kind, because each factory below takes the
    // changelist context.
    XElement clElem = getMandatorySubElement(element,
        "clCxt");
    CLContext clCtx = createCLContext(clElem);

    if (qcType.equals("B")) {
      XElement bsElem = getMandatorySubElement(element,
          "bsName");
      String bs = getMandatoryAttribute(bsElem,
          "name");
      return QueryContext.Factory.Special.getBuSysQueryContext(bs, clCtx, dMode,
          useSyncTables);
    }
    // List definitions 'A', 'L', 'W' and 'B' map to predefined workspace selections. Any other
    // letter uses the explicit swcInfoList, or falls back to the all-with-SLD selection when no
    // list is present.
    if (qcType.equals("S")) {
      XElement swcListDefElem = getMandatorySubElement(element,
          "swcListDef");
      String swcListDefAtt = getMandatoryAttribute(swcListDefElem,
          "def");
      char listDef = swcListDefAtt.charAt(0);
      if (listDef == 'A')
        return QueryContext.Factory.Special.getWorkspaceQueryContextALL_WITH_SLD(clCtx, dMode, useSyncTables, clCtxOnly);
      else if (listDef == 'L')
        return QueryContext.Factory.Special.getWorkspaceQueryContextLATEST_SLD(clCtx, dMode, useSyncTables, clCtxOnly);
      else if (listDef == 'W') {
        return QueryContext.Factory.Special.getWorkspaceQueryContextALL(clCtx, dMode, useSyncTables, clCtxOnly);
      } else if (listDef == 'B') {
        return QueryContext.Factory.Special.getWorkspaceQueryContextALL_LOCAL(clCtx, dMode, useSyncTables, clCtxOnly);
      }
      XElement swcListElem = XDOMHelper.findSubElement(swcListDefElem,
          "swcInfoList");
      if (swcListElem != null) {
        XElement[] infosElem = XDOMHelper.selectSubElements(
            swcListElem, "swc");
        WorkspaceInfo[] infoList = new WorkspaceInfo[infosElem.length];
        for (int i = 0; i < infosElem.length; i++) {
          WorkspaceInfo info = createWorkspaceInfo(infosElem[i]);
          // adjust and remove the restrict
          infoList[i] = new WorkspaceInfo(info.getWorkspaceId(), info.considerUnderlying());
        }
        return QueryContext.Factory.Special.getWorkspaceQueryContextList(
            infoList, clCtx, dMode, useSyncTables, clCtxOnly);
      } else
        return QueryContext.Factory.Special.getWorkspaceQueryContextALL_WITH_SLD(clCtx, dMode, useSyncTables, clCtxOnly);
    }
    // The technical context takes only the optional base version set id, the changelist context
    // and the delete mode. useSyncT and clCtxOnly are not passed to it.
    if (qcType.equals("T")) {
      XElement baseElem = XDOMHelper.findSubElement(element,
          "baseVSID");
      IGUID guid = null;
      if (baseElem != null) {
        String baseAtt = getMandatoryAttribute(baseElem,
            "id");
        try {
          guid = GUIDFactory.getInstance().parseHexGUID(baseAtt);
        } catch (GUIDFormatException ge) {
          throw new SerializationException(ge);
        }
      }
      return QueryContext.Factory.getTechQueryContext(guid, clCtx, dMode);
    }
    if (qcType.equals("D")) {
      return QueryContext.Factory.Special.getDirQueryContext(clCtx, dMode, useSyncTables, clCtxOnly);
    }
    // else type not handled
    throw new SerializationException(SerializationException
        .createMsg_INVALID_QC_TYPE(qcType));
  }

  public WorkspaceInfo createWorkspaceInfo(XElement element)
      throws SerializationException {

    // id must be hex. sp defaults to -1, and a non-numeric value raises NumberFormatException from
    // Integer. underL is mandatory. For example, underL="false" without sp gives an info for
    // WorkspaceId(guid, -1) that does not consider underlying workspaces.
    WorkspaceInfo info = null;
    SerializationHelpers.checkElementName(element,
        "swc");
    String guidAtt = getMandatoryAttribute(element,
        "id");
    try {
      IGUID guid = GUIDFactory.getInstance().parseHexGUID(guidAtt);

      String spAtt = element.getAttributeValue("sp");
      int sp = -1;
      if (spAtt != null)
        sp = (new Integer(spAtt)).intValue();

      String underAtt = getMandatoryAttribute(element,
          "underL");
      boolean underlying = (Boolean.valueOf(underAtt)).booleanValue();
      // onlyMod and the restricting wkID are read only when underlying workspaces are considered,
      // and both are optional.
      if (underlying) {
        boolean returnOnlyModifications = false;
        String onlyModAtt = element.getAttributeValue(
            "onlyMod");
        if (onlyModAtt != null)
          returnOnlyModifications = (new Boolean(onlyModAtt)).booleanValue();
        WorkspaceId restrict2ThisUnderlyingWK = null;
        XElement resID = XDOMHelper.findSubElement(element,
            "wkID");
        if (resID != null)
          restrict2ThisUnderlyingWK = createWorkspaceId(resID);
        info = new WorkspaceInfo(new WorkspaceId(guid, sp),
            restrict2ThisUnderlyingWK, returnOnlyModifications);
      } else {
        info = new WorkspaceInfo(new WorkspaceId(guid, sp), underlying);
      }
      return info;
    } catch (GUIDFormatException e) {
      throw new SerializationException(e);
    }
  }

  /**
   * Create list of sub workspaces
   *
   * @param element
   * @return
   * @throws SerializationException
   */
  private List<SubWorkspace> createSubWorkspaceList(XElement element)
      throws SerializationException {
    // Reads two layouts: one or more subWrksBr groups holding subWrk children, or subWrk children
    // placed directly. When any subWrksBr exists, direct subWrk children are ignored.
    SubWorkspace subWorkspace = null;
    WorkspaceId workspaceId = null;
    List<SubWorkspace> subWrkSpList = new ArrayList<SubWorkspace>();
    XElement[] subWrkspcBr = XDOMHelper.selectSubElements(element,
        "subWrksBr");
    if (subWrkspcBr.length != 0) {
      for (int i = 0; i < subWrkspcBr.length; i++) {
        if (subWrkspcBr[i] != null) {
          XElement[] subWrkspcElems = XDOMHelper.selectSubElements(
              subWrkspcBr[i], "subWrk");
          for (int j = 0; j < subWrkspcElems.length; j++) {
            XElement wrkSpceIdElems = XDOMHelper.findSubElement(
                subWrkspcElems[j], "wkID");
            // Every subWrk needs a wkID child, or an InvalidArgumentException is thrown. depType
            // and name are mandatory attributes, and depType is parsed with String2int.
            if (wrkSpceIdElems == null) {
              throw new InvalidArgumentException("workspaceId", "null");
            }
            workspaceId = createWorkspaceId(wrkSpceIdElems);

            int depType = StringConversion.String2int(getAttributeValue(
                subWrkspcElems[j], "depType", true));
            String name = getAttributeValue(subWrkspcElems[j],
                "name", true);
            subWorkspace = new SubWorkspace(workspaceId, name, depType, null);
            subWrkSpList.add(subWorkspace);
          }
        }
      }
    } else {
      XElement[] subWrkspcElems = XDOMHelper.selectSubElements(element,
          "subWrk");
      for (int i = 0; i < subWrkspcElems.length; i++) {
        XElement wrkSpceIdElems = XDOMHelper.findSubElement(
            subWrkspcElems[i], "wkID");
        if (wrkSpceIdElems == null) {
          throw new InvalidArgumentException("workspaceId", "null");
        }
        workspaceId = createWorkspaceId(wrkSpceIdElems);

        int depType = StringConversion.String2int(
            getAttributeValue(subWrkspcElems[i], "depType", true));
        String name = getAttributeValue(subWrkspcElems[i],
                "name", true);
        subWorkspace = new SubWorkspace(workspaceId, name, depType, null);
        subWrkSpList.add(subWorkspace);
      }
    }
    return subWrkSpList;
  }

  public IWorkspace createWorkspace(XElement element,
                      boolean doAutoReplacement, SerializationOptions.Mode serializationMode)
                      throws SerializationException {
    Workspace workspace = null;
    SerializationHelpers.checkElementName(element, "wrksp");

    // All attributes are optional and are read as null when absent. String2boolean,
    // getLanguageByInternalCode and convertCsvToList then receive whatever value was found.
    String wsName = getAttributeValue(element, "name", false);
    String wsOrderName = getAttributeValue(element, "orderName", false);
    boolean isModifyAble = StringConversion.String2boolean(
                getAttributeValue(element, "isMod", false));
    boolean isOriginal = StringConversion.String2boolean(
        getAttributeValue(element, "isOrig", false));
    boolean hasExtDocu = StringConversion.String2boolean(
                    getAttributeValue(element, "hasExtDocu", false));
    Language originalLanguage = Language.getLanguageByInternalCode(
                    getAttributeValue(element, "originalLanguage", false));
    List<Language> allowedTargetLanguages = Language.convertCsvToList(
                    getAttributeValue(element, "targetLanguages", false));

    WorkspaceId workspaceId = null;
    // wkID, admInf and wrkSpDetails must all be present, otherwise an InvalidArgumentException is
    // thrown. subWrks is optional and defaults to an empty list.
    XElement wrkSpceIdElems = XDOMHelper.findSubElement(element, "wkID");
    if (wrkSpceIdElems == null)
      throw new InvalidArgumentException("workspaceId", "null");
    workspaceId = createWorkspaceId(wrkSpceIdElems);

    AdminInfo adminInfo = null;
    XElement adminInfoElem = XDOMHelper.findSubElement(element, "admInf");
    if (adminInfoElem == null)
      throw new InvalidArgumentException("adminInfoElem", null);
    adminInfo = createAdminInfo(adminInfoElem, element.getXName().getUri(), serializationMode);

    IWorkspaceDetails wsDetails = null;
    XElement wsDetailElem = XDOMHelper.findSubElement(element, "wrkSpDetails");
    if (wsDetailElem == null)
      throw new InvalidArgumentException("wsDetailElem", null);
    wsDetails = createWorkspaceDetails(wsDetailElem);

    List<SubWorkspace> subwsList;
    XElement subWorkspace = XDOMHelper.findSubElement(element, "subWrks");
    if (subWorkspace != null) {
      subwsList = createSubWorkspaceList(subWorkspace);
    } else {
      subwsList = new ArrayList<SubWorkspace>();
    }
    workspace = new Workspace(wsName, workspaceId);
    workspace.setIsModifyable(isModifyAble);
    workspace.setIsOriginal(isOriginal);
    workspace.setHasExternalDocumentation(hasExtDocu);
    workspace.setOrderName(wsOrderName);
    workspace.setAdminInfo(adminInfo);
    workspace.setOriginalLanguage(originalLanguage);
    workspace.setAllowedTargetLanguages(allowedTargetLanguages);
    workspace.setWorkspaceDetails(wsDetails);
    workspace.setSubWorkspaces(subwsList);
    // The old details are set from clone() of the parsed details, so the current details and the
    // old details are held as separate objects.
    workspace.setOldWorkspaceDetails((wsDetails == null) ? null
        : (IWorkspaceDetails) wsDetails.clone());
    // Auto replacement marks the workspace as neither modifiable nor original. For SWCV and LOCAL
    // workspaces it also clears the R3 info; BASIS and CONFIG details are null and left alone.
    if (doAutoReplacement) {
      workspace.setIsModifyable(false);
      workspace.setIsOriginal(false);
      // BASIS and CONFIG workspaces have null details, and their details are left as they are.
      if (workspace.getDetails() != null
          && (EWorkspaceType.SWCV.equals(workspace.getDetails()
          .getWorkspaceType())
          || EWorkspaceType.LOCAL.equals(workspace.getDetails()
              .getWorkspaceType()))) {
        LocalSwcvWsDetails localWsDetails = (LocalSwcvWsDetails) workspace
            .getDetails();
        localWsDetails.setR3Info(null);
      }
    }

    return workspace;
  }

  /**
   * create workspace details
   *
   * @param element
   * @return
   * @throws SerializationException
   */
  private IWorkspaceDetails createWorkspaceDetails(XElement element)
      throws SerializationException {

    IWorkspaceDetails wsDetails = null;
    SerializationHelpers.checkElementName(element,
        "wrkSpDetails");

    // depType is mandatory and mapped through getFromCode. BASIS and CONFIG return null details.
    // LOCAL reads wkID, r3info and devMode from this element. SWCV reads the nested wrkSwcDetails.
    EWorkspaceType depType = EWorkspaceType.getFromCode(getAttributeValue(element,
        "depType", true));

    if (EWorkspaceType.BASIS.equals(depType)) {
      // no details for basis workspaces
    } else if (EWorkspaceType.CONFIG.equals(depType)) {
      // no details for configuration workspaces
    } else if (EWorkspaceType.LOCAL.equals(depType)) {
      XElement wsIdElem = XDOMHelper.findSubElement(element,
          "wkID");
      WorkspaceId wsId = createWorkspaceId(wsIdElem);

      XElement r3InfoElem = XDOMHelper.findSubElement(element,
          "r3info");
      R3Info r3Info = createR3Info(r3InfoElem);

      XElement ldevModeElem = XDOMHelper.findSubElement(element,
          "devMode");
      DevModeDetails ldevMode = createDevModeInfo(ldevModeElem);

      wsDetails = new LocalSwcvWsDetails(wsId, r3Info, ldevMode);
    } else if (EWorkspaceType.SWCV.equals(depType)) {
      // get SLD information
      XElement swcvDetailsElem = XDOMHelper.findSubElement(element,
          "wrkSwcDetails");
      wsDetails = createSwcvDetails(swcvDetailsElem);
    } else if (EWorkspaceType.CONFIG.equals(depType)) {
      // nothing to be done
    } else
      throw new InvalidArgumentException("workspace type", depType);

    return wsDetails;
  }

  /**
   * id is mandatory hex, and a malformed value becomes a SerializationException. order defaults to
   * -1 when absent. For example, order="2" gives WorkspaceId(guid, 2).
   */
  public WorkspaceId createWorkspaceId(XElement element)
      throws SerializationException {

    SerializationHelpers.checkElementName(element,
        "wkID");
    String guidAtt = getMandatoryAttribute(element,
        "id");
    try {
      IGUID guid = GUIDFactory.getInstance().parseHexGUID(guidAtt);

      String orderAtt = element.getAttributeValue(
          "order");
      int order = -1;
      if (orderAtt != null)
        order = (new Integer(orderAtt)).intValue();
      return new WorkspaceId(guid, order);
    } catch (GUIDFormatException e) {
      throw new SerializationException(e);
    }
  }

  public WorkspaceLink createWorkspaceLink(XElement element)
      throws SerializationException {
    SerializationHelpers.checkElementName(element,
        "wkLink");
    // The wkID child is mandatory and is the only content of a workspace link.
    return new WorkspaceLink(createWorkspaceId((getMandatorySubElement(element,
        "wkID"))));
  }

  /**
   * @param element
   * @throws SerializationException
   */
  public TextObject createTextObject(XElement element)
      throws SerializationException {
    SerializationHelpers.checkElementName(element,
        "textObj");

    // The id and masterL attributes are optional, and type is a mandatory decimal. Each texts
    // element needs a lang and each text needs a label, and the label-to-text map is stored per
    // language.
    IGUID textID = getGUIDAttribute(element, "id",
        false);
    int type = StringConversion.String2int(getAttributeValue(element,
        "type", true));
    Language master = getLanguageAttribute(element,
        "masterL", false);

    TextHeader header = new TextHeader(textID, type);
    header.setMasterLanguage(master);
    TextObject textObj = new TextObject(header);

    XElement[] texts = XDOMHelper.selectSubElements(element,
        "texts");
    for (int i = 0; i < texts.length; i++) {
      Language lang = getLanguageAttribute(texts[i],
          "lang", true);
      Map<String, String> textMap = new HashMap<String, String>();
      XElement[] text = XDOMHelper.selectSubElements(texts[i],
          "text");
      for (int j = 0; j < text.length; j++) {
        String label = getAttributeValue(text[j],
            "label", true);
        String text1 = text[j].getText();
        // short texts are cut to 250 characters
        if ((type == 0)
            && (text1.length() > 250)) {
          logger
              .errorWithID(
                  "IBF.corelib.004657",
                  "Problem during text deserialization; class: Internal problem; details: "
                      +	"short text too long."
                      + text1.length() + ">" + 250 + " (textid="
                      + textID + ", label=\"" + label + "\")");
          text1 = text1.substring(0, 250);
        }
        textMap.put(label, text1);
      }
      textObj.setTexts(lang, textMap);
      // Each language read from XML is flagged as not modified right after its texts are set.
      textObj.setModified(lang, false);
    }

    return textObj;
  }

  public VersionContext createVersionContext(XElement element)
      throws SerializationException {
    SerializationHelpers.checkElementName(element, "vc");
    try {
      // vcType is mandatory and its first character selects the context. clCxt is optional and may
      // leave the changelist context null. Any other type character gives an INVALID_VC_TYPE
      // error.
      String vcType = getMandatoryAttribute(element, "vcType");
      CLContext clCtx = null;
      XElement clContextElem = XDOMHelper.findSubElement(element, "clCxt");
      if (clContextElem != null)
        clCtx = createCLContext(clContextElem);
      switch (vcType.charAt(0)) {
      case 'D':
        return VersionContext.Factory.getDirInstance(clCtx);
      case 'S':
        // swcGuid and sp are both optional. sp defaults to -1 and is parsed with Integer.parseInt,
        // so a non-numeric value throws NumberFormatException. A malformed GUID is reported as an
        // invalid version context.
        String swcGuid = element.getAttributeValue("swcGuid");
        IGUID swcGuidVal = (swcGuid != null) ? GUIDFactory.getInstance().parseHexGUID(swcGuid) : null;
        String supportPackage = element.getAttributeValue("sp");
        int sp = (supportPackage != null) ? Integer.parseInt(supportPackage) : -1;
        return VersionContext.Factory.getSwcInstance(swcGuidVal, sp, clCtx);
      case 'B':
        String bs = getMandatoryAttribute(element, "bs");
        BuSysContextImpl impl = (BuSysContextImpl) VersionContext.Factory.getBusinessSystemInstance(bs, clCtx);
        // A nested qc is cast to WorkspaceQueryContext, so a query context of another kind ends in
        // a ClassCastException.
        XElement wkQueryCtxElem = XDOMHelper.findSubElement(element, "qc");
        if (wkQueryCtxElem != null)
          impl.setWorkspaceQueryContext((WorkspaceQueryContext) createQueryContext(wkQueryCtxElem));
        return impl;
      default:
        throw new SerializationException(SerializationException.createMsg_INVALID_VC_TYPE(vcType));
      }
    } catch (GUIDFormatException e) {
      throw new SerializationException(SerializationException.createMsg_INVALID_VC(), e);
    }
  }

  public VersionSpecifier createVersionSpecifier(XElement element)
      throws SerializationException {
    SerializationHelpers.checkElementName(element,
        "vspec");
    try {
      // All three attributes are mandatory. type is parsed with Integer and deleted with
      // Boolean.valueOf, so any text other than "true" means not deleted.
      String typeAtt = getMandatoryAttribute(element,
          "type");
      int type = (new Integer(typeAtt)).intValue();
      String vidAtt = getMandatoryAttribute(element,
          "id");
      IGUID vid = GUIDFactory.getInstance().parseHexGUID(vidAtt);
      String delAtt = getMandatoryAttribute(element,
          "deleted");
      boolean deleted = (Boolean.valueOf(delAtt)).booleanValue();
      return VersionSpecifier.Factory.getInstance(type, vid, deleted);
    } catch (GUIDFormatException e) {
      throw new SerializationException(e);
    }
  }

  public XiChangelistData createXiChangelistData(XElement element)
      throws SerializationException {
    SerializationHelpers.checkElementName(element,
        "xiCl");

    // id and swcv are mandatory hex GUIDs and gen_by is optional. Any malformed GUID aborts with a
    // SerializationException.
    String clID = getMandatoryAttribute(element, "id");
    String swcvID = getMandatoryAttribute(element, "swcv");
    String genByID = element.getAttributeValue("gen_by");

    GUIDFactory guidFactory = GUIDFactory.getInstance();

    try {
      return new XiChangelistData(guidFactory.parseHexGUID(clID),
          guidFactory.parseHexGUID(swcvID), (genByID == null) ? null : guidFactory
          .parseHexGUID(genByID));
    } catch (GUIDFormatException e) {
      throw new SerializationException(e);
    }
  }

  public XiQueryReference createXiQueryReference(XElement element)
      throws SerializationException {
    SerializationHelpers.checkElementName(element, "qref");
    // Both flags and the nested ref are mandatory. The underlying vc is read only when isInUnderL
    // is true, and even then it may be absent.
    String modAtt = getMandatoryAttribute(element, "isMod");
    boolean isModified = (Boolean.valueOf(modAtt)).booleanValue();
    String underAtt = getMandatoryAttribute(element, "isInUnderL");
    boolean isInUnderlying = (Boolean.valueOf(underAtt)).booleanValue();
    XiReference ref = createXiReference(getMandatorySubElement(element,
            "ref"));
    VersionContext underlyingVersionContext = null;
    if (isInUnderlying) {
      // underlyingVersionContext might stay null
      XElement vcElem = XDOMHelper.findSubElement(element, "vc");
      if (vcElem != null)
        underlyingVersionContext = createVersionContext(vcElem);
    }
    return new XiQueryReferenceImpl(ref.getKey(), ref.getContext(),
        ref.getVersionSpecifier(), isModified, isInUnderlying, underlyingVersionContext);
  }

  /**
   *
   * @param element
   * @return
   * @throws SerializationException
   */
  public XiReference createXiReference(XElement element)
                    throws SerializationException {
    // Also accepts a lnk element, which is parsed through createXiLink with default options and an
    // empty state. That path has no version specifier.
    String elementName = element.getName();
    // Given reference could be a link
    if (elementName.equals("lnk")) {
      return createXiLink(element, new SerializationOptions(), SerializationState.getEmptyState());
    } else {
      SerializationHelpers.checkElementName(element, "ref");
      XiKey key = createXiKey(getMandatorySubElement(element, "key"), new SerializationOptions(), SerializationState.getEmptyState());
      XElement vcElem = XDOMHelper.findSubElement(element, "vc");
      VersionContext ctx = null;
      if (vcElem != null)
        ctx = createVersionContext(vcElem);
      // Without a version context the result holds only the key, and any vspec is ignored. With a
      // context, vspec is optional.
      if (ctx == null)
        return XiReference.Factory.getInstance(key,null,null);

      XElement vspecElem = XDOMHelper.findSubElement(element, "vspec");
      if (vspecElem != null)
        return XiReference.Factory.getInstance(key, ctx, createVersionSpecifier(vspecElem));
      return
        XiReference.Factory.getInstance(key, ctx);
    }
  }

  /**
   * Creates the administration information.
   * @param element XElement, representing the admin info
   * @param uri namespace uri of xml content
   * @param mode SerializationOptions.Mode

   * @return the AdminInfo object
   *
   * @throws SerializationException
   */
  public AdminInfo createAdminInfo(XElement element, String uri, SerializationOptions.Mode mode)
      throws SerializationException {
    // admInf may not carry any attribute; the first one found is reported as invalid. Exactly one
    // modifBy element is expected.
    SerializationHelpers.checkElementName(element, "admInf");
    Iterator attrs = element.getAttributes();
    // no attributes allowed
    if (attrs.hasNext()) {
      XAttribute invAttr = (XAttribute) attrs.next();
      throw new SerializationException(SerializationException.createMsg_INVALID_ATTR(
          invAttr.getName(), ""));
    }
    XElement[] modifByElements = XDOMHelper.selectSubElements(element, "modifBy",
        uri);
    SerializationHelpers.checkSubElements(modifByElements, "modifBy", 1);
    String modifiedBy = modifByElements[0].getText();

    Timestamp modifyTime = null;
    // modifAtLong, holding milliseconds since the epoch, is preferred. For example, "1000" gives a
    // time one second after the epoch. Only when it is absent is modifAt parsed with
    // Timestamp.valueOf.
    XElement[] modifAtElements = XDOMHelper.selectSubElements(element, "modifAtLong", uri);
    if ( modifAtElements==null || modifAtElements.length==0){
      modifAtElements = XDOMHelper.selectSubElements(element, "modifAt", uri);
      SerializationHelpers.checkSubElements(modifAtElements, "modifAt", 1);
      modifyTime = Timestamp.valueOf(modifAtElements[0].getText());
    } else {
      SerializationHelpers.checkSubElements(modifAtElements, "modifAtLong", 1);
      modifyTime =  new Timestamp(Long.valueOf(modifAtElements[0].getText()).longValue());
    }

    // The owner is optional, and only the first owner element is used.
    XElement[] ownerElements = XDOMHelper.selectSubElements(element, "owner", uri);
    AdminInfo adminInfo = new AdminInfo();
    adminInfo.setModification(modifiedBy, modifyTime);
    if (ownerElements.length > 0)
      adminInfo.setOwner(ownerElements[0].getText());
    return adminInfo;
  }

  public AIIBlob createBlob(XElement element) throws SerializationException,
      ResourceException {
    SerializationHelpers.checkElementName(element,
        "blob");
    // zipped defaults to false. The element text is decoded by String2AIIBlob, which unzips it
    // when the flag is true, matching appendBlob.
    boolean isZipped = false;
    String value = element.getAttributeValue("zipped");
    if (value != null)
      isZipped = (Boolean.valueOf(value)).booleanValue();
    String content = element.getText();
    AIIBlob blob = StringConversion.String2AIIBlob(content, isZipped);
    value = element.getAttributeValue("type");
    return blob;
  }

  public XiKey createXiKey(XElement element) throws SerializationException {
    // Convenience overload that parses with fresh default options and an empty state.
    return createXiKey(element, new SerializationOptions(), SerializationState.getEmptyState());
  }
  public XiKey createXiKey(XElement element,
                           SerializationOptions serializationOptions,
                           SerializationState state)
      throws SerializationException {
    // typeID is mandatory. oid is optional hex, and a malformed value raises INVALID_OBJECT_ID.
    // Every child element becomes a key string in document order, after a check that uses the name
    // elem.
    SerializationHelpers.checkElementName(element, "key");

    String typeID = element.getAttributeValue("typeID");
    SerializationHelpers.checkAttrExistence(typeID, "typeID");

    String objectID = element.getAttributeValue("oid");

    IGUID objectIDVal = null;
    try {
      objectIDVal = (objectID != null) ? GUIDFactory.getInstance().parseHexGUID(
          objectID) : null;
    } catch (GUIDFormatException e) {
      throw new SerializationException(SerializationException.createMsg_INVALID_OBJECT_ID(objectID), e);
    }
    XElement[] keyElements = XDOMHelper.subelementsToArray(element);
    SerializationHelpers.checkSubElements(keyElements, "elem", 1);
    String[] keyStrings = new String[keyElements.length];

    for (int i = 0; i < keyStrings.length; i++) {
      keyStrings[i] = keyElements[i].getText();
    }

    // An OperationMessage key with only two elements (name and namespace)
    // gets the empty string as third element (message type).

    XiTypeId xiTypeId = new XiTypeId(typeID);

    // For example, an operation message key read as ["Op", "urn:x"] becomes ["Op", "urn:x", ""],
    // so it always has three elements.
    if (XiTypeId.OPERATION_MESSAGE.equals(xiTypeId) && (keyStrings.length == 2)) {
      String[] newKeyStrings = new String[keyStrings.length + 1];
      for (int i = 0; i < keyStrings.length; i++) {
        newKeyStrings[i] = keyStrings[i];
      }
      newKeyStrings[keyStrings.length] = "";
      keyStrings = newKeyStrings;
    }
    // import of old objects
    if (
        SerializationOptions.Mode.IMPORT_MODE.equals(serializationOptions
            .getSerializationMode())) {
      logger.debug("Converting references for non generated keys");
      KeyGenService keyGenService = KeyGenServiceProvider.getKeyService();
      if (keyGenService.hasKeyGenerator(xiTypeId)) {
        logger.debug("Replacing old oid " + keyStrings[0]);
        objectIDVal = replaceOid(keyStrings,xiTypeId,objectIDVal,state);
        logger.debug("Replaced oid by " + keyStrings[0]);
      }
    }
    // Without an object id the key is built from the type and strings alone. Otherwise the object
    // id is attached.
    if (objectIDVal == null)
      return XiKeyImpl.getInstance(xiTypeId, keyStrings);
    else
      return XiKeyImpl.getInstance(xiTypeId, keyStrings, objectIDVal);
  }

  /**
   * Use this method to parse a <code>XiReference</code> from a stream that does
   * not contain header and generic data.
   *
   * @param element
   *          XElement containing a key and a version context
   * @param state
   * @return the new <code>XiReference</code> object.
   */
  public XiReference createXiLink(XElement element, SerializationState state)
      throws SerializationException {
    // Overload that keeps the caller's state but uses fresh default options.
    return createXiLink(element, new SerializationOptions(), state);
  }
  public XiReference createXiLink(XElement element,
                                  SerializationOptions serializationOptions,
                                  SerializationState state)
      throws SerializationException {
    // The key is mandatory and parsed with the given options and state, so import-mode replacement
    // applies to link targets. The vc is optional and only the first one is used. The resolve mode
    // is read separately, by setLink.
    String uri = element.getXNamespace().getUri();
    SerializationHelpers.checkElementName(element, "lnk");
    // key
    XElement[] keyElements = XDOMHelper.selectSubElements(element, "key", uri);
    SerializationHelpers.checkSubElements(keyElements, "key", 1);
    XiKey key = createXiKey(keyElements[0], serializationOptions, state);

    XElement[] vcElements = XDOMHelper.selectSubElements(element,
        "vc", uri);
    VersionContext vc = null;
    if (vcElements.length > 0) {
      vc = createVersionContext(vcElements[0]);
    }
    XiReference result = null;
    if (vc != null) {
      result = XiReference.Factory.getInstance(key, vc);
    } else {
      result = XiReference.Factory.getInstance(key, null, null);
    }
    return result;
  }

  public String getAttributeValue(XElement element, String name, boolean mandatory)
      throws SerializationException {
    // When the attribute is mandatory, checkAttrExistence handles a missing value. When it is
    // optional, an absent attribute returns null.
    String att = element.getAttributeValue(name);
    if (mandatory)
      SerializationHelpers.checkAttrExistence(att, name);
    else if (att == null)
      return null;
    return att;
  }

  public IGUID getGUIDAttribute(XElement element, String name,
      boolean mandatory) throws SerializationException {
    // Returns null for an absent optional attribute. A present value must be hex, and a malformed
    // GUID becomes a SerializationException.
    String guid = getAttributeValue(element, name, mandatory);
    if (guid == null)
      return null;
    try {
      return GUIDFactory.getInstance().parseHexGUID(guid);
    } catch (GUIDFormatException e) {
      throw new SerializationException(e);
    }
  }

  public Language getLanguageAttribute(XElement element, String name,
      boolean mandatory) throws SerializationException {
    // Returns null for an absent optional attribute. Otherwise the language is looked up by its
    // internal code.
    String lang = getAttributeValue(element, name, mandatory);
    if (lang == null)
      return null;
    return Language.getLanguageByInternalCode(lang);
  }

  public static String getMandatoryAttribute(XElement element, String name)
      throws SerializationException {
    // Static form of the mandatory attribute lookup, used by the create methods for required
    // attributes.
    String att = element.getAttributeValue(name);
    SerializationHelpers.checkAttrExistence(att, name);
    return att;
  }

  public static XElement getMandatorySubElement(XElement parent, String name)
      throws SerializationException {
    // A missing child raises MISSING_ELEMENT, naming both the parent element and the child name.
    XElement child = XDOMHelper.findSubElement(parent, name);
    if (child == null)
      throw new SerializationException(SerializationException.createMsg_MISSING_ELEMENT(parent.getName(), name));
    return child;
  }

  public InputStream serializeMetadata(Properties metadata)
      throws SerializationException {
    try {
      // Writes the metadata into a UTF-8 memory stream under the fixed namespace passed here and
      // returns the resulting XML as a binary stream. Every failure is reported as a metadata
      // serialization failure.
      XMLMemoryStream xmlStream = new XMLMemoryStream(0, "UTF-8");
      appendMetaData(xmlStream, "urn:sap-com:xi", metadata);
      XML xml = xmlStream.toXML();
      return xml.getBlob().getBinaryStream();
    } catch (ResourceException e) {
      throw new SerializationException(SerializationException
          .createMsg_MD_SERIALIZATION_FAILED(), e);
    } catch (XMLException e) {
      throw new SerializationException(SerializationException
          .createMsg_MD_SERIALIZATION_FAILED(), e);
    } catch (SerializationException e) {
      throw new SerializationException(SerializationException
          .createMsg_MD_SERIALIZATION_FAILED(), e);
    } catch (UnsupportedEncodingException e) {
      throw new SerializationException(SerializationException
          .createMsg_MD_SERIALIZATION_FAILED(), e);
    } catch (RuntimeException e) {
      throw new SerializationException(SerializationException
          .createMsg_MD_SERIALIZATION_FAILED(), e);
    }
  }

  public NonXiObjContainer deserializeNonXiObjects(
      InputStream inputStream,
      boolean doAutoReplacement,
      SerializationOptions serializationOptions)
      throws SerializationException {

    // A null stream returns null instead of an empty container. Parse failures of any kind are
    // reported as the same input-stream-to-XDOM failure.
    if (inputStream == null) {
      return null;
    }

    XElement xdoc = null;

    try {
      AIIBlob aiiBlob = BlobServices.getBlob(inputStream, -1, "xml");
      XML xml = XMLServices.getXML(aiiBlob);
      xdoc = XMLServices.getXDOM(xml);
    } catch (ResourceException e) {
      throw new SerializationException(
          SerializationException.createMsg_SLD_SWC_INPUTSTREAM2XDOM_FAILED(), e);
    } catch (XDOMException e) {
      throw new SerializationException(
          SerializationException.createMsg_SLD_SWC_INPUTSTREAM2XDOM_FAILED(), e);
    } catch (RuntimeException e) {
      throw new SerializationException(
          SerializationException.createMsg_SLD_SWC_INPUTSTREAM2XDOM_FAILED(), e);
    }

    // The parsed root is used as the nonXiObj element without checking its name. xiCl and wrksp
    // are looked up directly beneath it, and either may be absent.
    XElement rootElem = xdoc;

    XiChangelistData changeListData = null;
    XElement clTag = XDOMHelper.findSubElement(rootElem,
        "xiCl");
    if (clTag != null) {
      changeListData = createXiChangelistData(clTag);
      logger.debug("Got changeListData: " + changeListData);
    } else {
      logger.info("No XI_CHANGELIST_TAG found. changeListData is set to null");
    }

    IWorkspace[] workspaces = null;
    XElement wrkspceTag = XDOMHelper.findSubElement(rootElem,
        "wrksp");
    if (wrkspceTag != null) {
      // doAutoReplacement is passed to createWorkspace. The result array holds exactly one
      // workspace, or is null when no wrksp element exists.
      IWorkspace workspace = createWorkspace(wrkspceTag, doAutoReplacement, serializationOptions.getSerializationMode());
      logger.debug("Got workspace: " + workspace);
      workspaces = new IWorkspace[]{workspace};
    } else {
      logger.info("No WORKSPACE_TAG found. Workspaces is set to null");
    }
    return new NonXiObjContainer(changeListData, workspaces);

  }

  /**
   * This method serializes a workspace and a changelist header into an
   * input stream that has the following format: <nonXiObj> <wrksp>..</wrksp>
   * <xiCl id="..." swcv="..."/> </nonXiObj>
   */
  public InputStream serializeNonXiObjects(ChangeListData changeListData,
      IWorkspace workspace, SerializationOptions serializationOptions)
      throws SerializationException {

    // Writes nonXiObj holding the workspace (skipped when null) and then the changelist header
    // (skipped when null). deserializeNonXiObjects reads both back by name.
    XMLMemoryStream xmlStream = null;
    try {
      xmlStream = new XMLMemoryStream(0, "UTF-8");

      appendOpenTag(null, xmlStream, "nonXiObj");

      appendWorkspace(null, xmlStream, workspace, serializationOptions);

      if (changeListData != null)
        appendXiChangelistData(null, xmlStream, changeListData);

      xmlStream.closeTag();

      logger.debug("Converting result to XML.");
      XML xml = xmlStream.toXML();

      // If no XML is produced, an empty byte stream is returned. An unsupported encoding is
      // treated as an internal error rather than a serialization failure.
      if (xml == null) {
        return new ByteArrayInputStream(new byte[0]);
      } else {
        return xml.getBlob().getBinaryStream();
      }
    } catch (UnsupportedEncodingException e) {
      throw new InternalErrorException(e);
    } catch (XMLException e) {
      throw new SerializationException(
          SerializationException.createMsg_NON_XIOBJ_SERIAL_FAILED(), e);
    } catch (ResourceException e) {
      throw new SerializationException(
          SerializationException.createMsg_NON_XIOBJ_SERIAL_FAILED(), e);
    }
  }

  protected XiObject createEmptyObjectFromIdInfo(XElement[] infoElements,
      String uri, SerializationOptions serializationOptions,
      SerializationState state) throws SerializationException {
    // The single key is parsed with the caller's options and state. For the XI 3.0 release id in
    // the application "REPOSITORY", types in the classic migration list become MigrationObject
    // placeholders that carry only the key; all other keys go to TypeService.newInstance.
    XElement[] keyElements = XDOMHelper.selectSubElements(
        infoElements[0], "key", uri);
    SerializationHelpers.checkSubElements(keyElements,
                                          "key", 1);
    XiKey objKey = createXiKey(keyElements[0], serializationOptions, state);
    
    if (SerializationOptions.SerialReleaseId.SERIALIZATION_XI_3_0.equals(serializationOptions.getReleaseId())
        && "REPOSITORY"
            .equals(ApplicationComponent.getApplicationId())) {
      List lclassicMigTypes = XiTypeIdListProvider.getRepMigrationClassicTypes();
      if (lclassicMigTypes.contains(objKey.getTypeId()))
        return new MigrationObject(objKey);
    }
    TypeService typeService = TypeServiceProvider.getTypeService();
    return typeService.newInstance(objKey);
  }

  /**
   * @param genericTags
   * @param uri
   * @param xom
   * @param obj
   * @throws SerializationException
   */
  protected void setAdminInfoFromGenericTag(XElement[] genericTags, String uri,
      XiObjectManipulator xom, XiObject obj, SerializationOptions.Mode mode)
      throws SerializationException {
    // Exactly one admInf element is expected inside the first generic element, and it is applied
    // to the object through the manipulator.
    XElement[] admInfoElements = XDOMHelper.selectSubElements(
        genericTags[0], "admInf", uri);
    SerializationHelpers.checkSubElements(admInfoElements,
        "admInf", 1);
    xom.setAdminInfo(obj, createAdminInfo(admInfoElements[0], uri, mode));
  }

  protected void setLanguagesFromTextsTag(XElement[] textsElements,
      XiObjectManipulator xom, XiObject obj) throws SerializationException {
    // Only the first element is inspected. loadedL is applied only to objects that are not inner
    // objects. masterL becomes the object's original language.
    if (textsElements.length > 0) {
      String masterLang = textsElements[0]
          .getAttributeValue("masterL");
      String loadedLang = textsElements[0]
          .getAttributeValue("loadedL");
      if (loadedLang != null) {
        Language lang = Language.getLanguageByInternalCode(loadedLang);
        if (!(obj.isInnerObject()))
          xom.setLoadedLanguage(obj, lang);
      }
      if (masterLang != null) {
        Language lang = Language.getLanguageByInternalCode(masterLang);
        xom.setOriginalLanguage(obj, lang);
      }
    }
  }

  /**
   *
   * @param textsElements
   * @param uri
   * @param obj
   * @throws SerializationException
   */
  protected void setTextsFromTextsTag(XElement[] textsElements, String uri,
      XiObject obj) throws SerializationException {
    // texts
    if (textsElements.length > 0) {
      // Only the first element is inspected. descr becomes the description. Each txt is cut to 250
      // characters with a warning and stored under its label attribute.
      XElement[] descrElements = XDOMHelper.selectSubElements(
          textsElements[0], "descr", uri);
      if (descrElements.length > 0) {
        obj.setDescription(descrElements[0].getText());
      }
      XElement[] txtElements = XDOMHelper.selectSubElements(
          textsElements[0], "txt", uri);
      for (int i = 0; i < txtElements.length; i++) {
        String text = txtElements[i].getText();
        if (text.length() > 250) {
          logger.warning("text of object " + obj.getXiKey() + " too long (size=" + text.length() + ", max=" + 250 +")");
          text = text.substring(0, 250);
        }
        obj.setText(txtElements[i].getAttributeValue("label"), text);
      }
    }
  }

  /**
   * @param infoElements
   * @param uri
   * @param xom
   * @param obj
   * @throws SerializationException
   */
  protected void setVersionContextFromIdInfo(XElement[] infoElements,
      String uri, XiObjectManipulator xom, XiObject obj)
      throws SerializationException {
    // The version context is optional, and only the first vc inside the first idInfo is used.
    XElement[] vcElements = XDOMHelper.selectSubElements(
        infoElements[0], "vc", uri);
    if (vcElements.length > 0) {
      xom.setVersionContext(obj, createVersionContext(vcElements[0]));
    }
  }

  /**
   * @param infoElements
   * @param xom
   * @param obj
   * @throws SerializationException
   */
  protected void setVersionIDFromIdInfo(XElement[] infoElements,
      XiObjectManipulator xom, XiObject obj, SerializationOptions.Mode mode) throws SerializationException {
    String versionID = infoElements[0]
        .getAttributeValue("VID");
    // VID is mandatory for objects read this way, and a value that is not valid hex raises
    // INVALID_VERSION_ID naming that value.
    SerializationHelpers.checkAttrExistence(versionID,
        "VID");
    try {
      if (versionID != null)
        xom.setVersionId(obj, GUIDFactory.getInstance().parseHexGUID(
            versionID));
    } catch (GUIDFormatException e) {
      throw new SerializationException(SerializationException
          .createMsg_INVALID_VERSION_ID(versionID), e);
    }
  }

  /**
   *
   * @param linksElements
   * @param uri
   * @param obj
   * @throws SerializationException
   */
  public void setXiLinksFromLinksTag(XElement[] linksElements, String uri,
      XiObject obj, SerializationOptions serializationOptions, SerializationState state)
      throws SerializationException {
    // Only the first lnks element is read. Each lnkRole needs one lnk, a role name and a kpos
    // position; kpos is parsed with Integer.parseInt, so a missing or non-numeric value throws
    // NumberFormatException.
    if (linksElements.length > 0) {
      XElement[] xiLinkRoles = XDOMHelper.selectSubElements(
          linksElements[0], "lnkRole", uri);
      String linkRoleName = null;
      int linkRolePos = 0;
      XElement[] xiLinks = null;
      for (int i = 0; i < xiLinkRoles.length; i++) {
        xiLinks = XDOMHelper.selectSubElements(xiLinkRoles[i],
            "lnk", uri);
        SerializationHelpers.checkSubElements(xiLinks,
            "lnk", 1);
        linkRoleName = xiLinkRoles[i]
            .getAttributeValue("role");
        linkRolePos = Integer
            .parseInt(xiLinkRoles[i]
                .getAttributeValue("kpos"));
        ILinkRole role = ILinkRole.Factory.getInstance(linkRoleName, linkRolePos);
        // The link is created on the object for the role first. Its target is then parsed with the
        // caller's options and state, so import-mode key replacement applies to it.
        ObjectLinkImpl link = (ObjectLinkImpl) obj
            .createLink(role, null);
        XiReference ref = createXiLink(xiLinks[0], serializationOptions, state);
        // A parent-folder role also sets the object's parent folder from the target. The link
        // itself is set in both branches, so the parent-folder role is stored like any other.
        if(linkRoleName.equals(FolderObject.PARENT_FOLDER.getRole())){
          obj.setParentFolder(ref);
          // set the original link as we save the original parent folder role
          // in the database
          setLink(obj, serializationOptions, xiLinks, link, ref);
        } else {
          setLink(obj, serializationOptions, xiLinks, link, ref);
        }
      }
    }
  }

  /**
   *
   * @param obj
   * @param serializationOptions
   * @param xiLinks
   * @param link
   * @param ref
   */
  protected void setLink(XiObject obj,
      SerializationOptions serializationOptions, XElement[] xiLinks,
      ObjectLinkImpl link, XiReference ref) {
    // rMode is optional. When it is present, its first character selects the resolve mode. An
    // unknown character is logged as an error and replaced by RELATIVE. When rMode is absent, the
    // link keeps its existing mode.
    String resolveMode = xiLinks[0]
        .getAttributeValue("rMode");
    if (resolveMode != null) {
      char c = resolveMode.charAt(0);
      ObjectLink.ResolveMode mode;
      try {
        mode = ObjectLink.ResolveMode.getFromChar(c);
      } catch (Exception e) {
        logger
            .log(
                Level.ERROR,
                (Category) null,
                "IBF.corelib.004658",
                "Error during import object {0} contains link with illegal resolvemode '{1}' - changed it to relative link.", //$NON-NLS-1$
                e, new Object[] {obj.getXiKey(), Character.valueOf(c)});
        mode = ObjectLink.ResolveMode.RELATIVE;
      }
      link.setResolveMode(mode);
    }
    // in the repository, links to service interfaces are redirected to operations
    if (ApplicationComponent.getApplicationId().equals(
        "REPOSITORY")
        && (SerializationOptions.SerialReleaseId.LAST_RELEASE
            .equals(serializationOptions.getReleaseId()))) {

      XiKey key = ref.getKey();
      XiTypeId type = key.getTypeId();
      if (XiTypeId.SERVICE_INTERFACE.equals(type)) {
        XiKey newKey = XiKey.getNameInstance(XiTypeId.OPERATION, key
            .getName(), key.getNamespace());
        ref = XiReference.Factory.getInstance(newKey, ref
            .getContext());
      }
    }
    // The target, possibly redirected, is stored as the raw target, which appendLink later writes
    // back out.
    link.setRawTarget(ref);
  }

  public void extractCheckResult(String xml, CheckResult checkResult)
      throws XDOMException {

    XElement document = null;
    // Parses the text written by serializeCheckResult. Names are matched in no namespace, just as
    // appendCheckResult writes them unqualified.
    document = new XDOMInputter().parse(new InputSource(new StringReader(xml)));

    XName root_name = XDOMFactory.getXName("messages",
        XDOMFactory.NO_NAMESPACE);

    XName item_name = XDOMFactory.getXName("message",
        XDOMFactory.NO_NAMESPACE);

    XName etxt_name = XDOMFactory.getXName("errorText",
        XDOMFactory.NO_NAMESPACE);

    XName sever_name = XDOMFactory.getXName("severity",
        XDOMFactory.NO_NAMESPACE);

    XElement root = document;
    String txt = "";
    CheckMessage checkMessage;
    XElement item;

    // Only direct children named message are converted, and anything else is skipped. A missing
    // errorText gives an empty message text, and the severity attribute selects the level through
    // Level.getLevel.
    for (Iterator items = root.getSubElements(); items.hasNext();) {
      item = (XElement) items.next();

      if (item.getXName().equals(item_name)) {
        txt = "";
        if (XDOMHelper.findSubElement(item, etxt_name) != null)
          txt = XDOMHelper.findSubElement(item, etxt_name).getText();
        checkMessage = new CheckMessage(
            BabelMessage.createFromString(txt),
            Level.getLevel(item.getAttributeValue(sever_name)));
        checkResult.append(checkMessage);
      }
    }

    if (!root.getXName().equals(root_name)) {
      return;
    }
  }

  public String serializeCheckResult(
      com.sap.aii.utilxi.misc.api.CheckResult checkResult)
      throws XMLException, SerializationException, UnsupportedEncodingException {

    // Companion of extractCheckResult: the result is written into a UTF-8 memory stream and
    // returned as the stream's string form.
    XMLMemoryStream xmlStream = new XMLMemoryStream(0, "UTF-8");
    appendCheckResult(xmlStream, checkResult);
    return xmlStream.toString();
  }

  protected boolean isClassificationLink(ObjectLink objectLink) {
    // A null link is not a classification link. Otherwise the raw target's type id is compared
    // with CLASSIFICATION, so the target must be non-null.
    if (objectLink != null) {
      ObjectLinkImpl impl = (ObjectLinkImpl) objectLink;
      XiReference target = impl.getRawTarget();
      if(target.getTypeId().equals(XiTypeId.CLASSIFICATION))
        return true;
    }
    return false;
  }
}
