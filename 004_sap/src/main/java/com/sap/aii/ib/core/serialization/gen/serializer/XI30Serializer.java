/*
 * Converts repository objects and their parts to and from an XML form: keys, references, version
 * and changelist contexts, query contexts, texts, admin info, links, blobs, metadata and check
 * results. Each append method writes one element onto an XMLStream and nests children by calling
 * sibling append methods before closing its own tag, so the tag order in the output follows the
 * call order. Each create method reverses one append method: it checks the element name and
 * required attributes, then builds the object, and reports missing or malformed data as
 * SerializationException. appendXiObject writes idInfo, generic and content in that order, and
 * createGenericXiObject reads idInfo and generic back through the protected set and create
 * helpers. Inner objects are skipped, and workspace ids, workspaces and language objects throw
 * instead of being handled.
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
import com.sap.aii.ib.bom.workspace.IWorkspace;
import com.sap.aii.ib.bom.workspace.R3Info;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.XiChangelistData;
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
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.UnsupportedReleaseIdException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.transport.api.constants.XiTypeIdListProvider;
import com.sap.aii.ib.core.transport.impl.utils.AnonymUtils;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.workspace.WorkspaceId;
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
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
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

import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.InputSource;

/**
 * Declared abstract even though every method here has a body, so it is used only through a
 * subclass. It keeps no per-call state apart from the shared manipulator field, and each call
 * works only on the stream or element passed in.
 */
public abstract class XI30Serializer implements ISerializer {

  private static final Logger logger = Logger.getLogger(XI30Serializer.class.getName());
  /**
   * Manipulator bound to this serializer. appendTexts uses it to read an object's text object, and
   * deserializeTexts fetches its own manipulator. createGenericXiObject works with a local one
   * obtained with an empty string, which hides this field inside that method.
   */
  private XiObjectManipulator xom = XiObjectManipulator.getInstanceOf(this);

  protected XI30Serializer() {
  }

  /**
   * Writes a clCxt element that createCLContext reads back. consider="A" means all user
   * changelists, optionally narrowed to one user name. consider="L" carries an explicit list. For
   * example, two changelist GUIDs give clCxt consider="L" with a clList holding two cl id
   * elements. A null context writes nothing at all.
   */
  public void appendCLContext(String namespace, XMLStream xmlStream, CLContext ctx) throws XMLException {

    if (ctx == null) {
      return;
    }

    appendOpenTag(namespace, xmlStream, "clCxt");
    if (ctx.considerAllUserChangelists()) {
      xmlStream.addAttr("consider", "A");
      if (ctx.getUserName() != null) {
        xmlStream.addAttr("user", ctx.getUserName());
      }
    } else {
      xmlStream.addAttr("consider", "L");
      // Each list entry is cast to IGUID, so the context must hold only GUIDs. An empty list
      // writes no clList, and createCLContext reads a missing clList back as NO_CHANGELISTS.
      List clList = ctx.getChangeLists();
      if (clList.size() > 0) {
        appendOpenTag(namespace, xmlStream, "clList");
        for (int i = 0; i < clList.size(); i++) {
          appendOpenTag(namespace, xmlStream, "cl");
          xmlStream.addAttr("id", ((IGUID) clList.get(i)).toHexString());
          xmlStream.closeTag(); // <cl>
        }
        xmlStream.closeTag(); // <clList>
      }
    }

    xmlStream.closeTag(); // <clCxt>
  }

  /**
   * Writes an nsp element holding the isUL flag, the namespace key, and a reference that carries
   * the software component. createNamespace reads back only the first key element, the workspace
   * id from that reference's context, and the flag.
   */
  public void appendNamespace(String namespace, XMLStream xmlStream, Namespace nsp) throws XMLException, SerializationException {

    if (nsp == null) {
      return;
    }

    appendOpenTag(namespace, xmlStream, "nsp");
    xmlStream.addAttr("isUL", "" + nsp.isUnderlying());
    appendXiKey(namespace, xmlStream, nsp.getKey());

    // Builds a key of the OLD_SWC_ID type with empty name parts so that the reference below has a
    // key to write. If setting the object id fails, the failure is logged at debug level and the
    // key is written without an oid attribute.
    XiKeyImpl key = (XiKeyImpl) XiKey.getInstance(QuerySerialisationUtil.OLD_SWC_ID, "", "", "", "");
    try {
      key.setObjectId(nsp.getSwc());
    } catch (XiKeyException e) {
      logger.debug(e.getMessage(), e);
    }

    appendXiReference(namespace, xmlStream, XiReference.Factory.getInstance(
      key,
      nsp.getSwc()));

    xmlStream.closeTag(); // <nsp>
  }

  /**
   * Writes a qc element with a one-letter qcType (D, S, B or T), the delete mode and the
   * sync-table flag, then the clCxt and any children for that type. A context of any other class
   * gets a qc element with no attributes or children. Every qc element this method writes omits
   * the clCtxOnly attribute, so createQueryContext reads it back as false.
   */
  public void appendQueryContext(String namespace, XMLStream xmlStream, QueryContext ctx) throws XMLException {

    if (ctx == null) {
      return;
    }

    appendOpenTag(namespace, xmlStream, "qc");

    if (ctx instanceof DirQueryContext) {
      xmlStream.addAttr("qcType", "D");
      xmlStream.addAttr("delMode", "" + ctx.getDeleteMode());
      xmlStream.addAttr("useSyncT", "" + ctx.useSyncTables());

      appendCLContext(namespace, xmlStream, ctx.getCLContext());

    } else if (ctx instanceof WorkspaceQueryContext) {

      // Workspace contexts also carry a swcListDef element. Its def attribute is the
      // list-definition character.
      WorkspaceQueryContext wkCtx = (WorkspaceQueryContext) ctx;

      xmlStream.addAttr("qcType", "S");
      xmlStream.addAttr("delMode", "" + ctx.getDeleteMode());
      xmlStream.addAttr("useSyncT", "" + ctx.useSyncTables());

      appendCLContext(namespace, xmlStream, ctx.getCLContext());

      /* <swcListDef> */
      appendOpenTag(namespace, xmlStream, "swcListDef");
      xmlStream.addAttr("def", "" + wkCtx.getWorkspaceListDefinition());

      /* <swcInfoList> */
      if (wkCtx.getWorkspaceListDefinition() == 'G') {
        appendOpenTag(namespace, xmlStream, "swcInfoList");
        WorkspaceInfo[] infos = wkCtx.getWorkspaceInfoList();
        for (int i = 0; i < infos.length; i++) {
          appendWorkspaceInfo(namespace, xmlStream, infos[i]);
        }
        xmlStream.closeTag(); // </swcInfoList>
      }
      xmlStream.closeTag(); // </swcListDef>
    } // end instanceof WorkspaceQueryContext

    else if (ctx instanceof BuSysQueryContext) {

      xmlStream.addAttr("qcType", "B");
      xmlStream.addAttr("delMode", "" + ctx.getDeleteMode());
      xmlStream.addAttr("useSyncT", "" + ctx.useSyncTables());

      appendCLContext(namespace, xmlStream, ctx.getCLContext());

      // The business system name goes in its own bsName child rather than in an attribute of qc.
      // createQueryContext requires this child for type B.
      BuSysQueryContext bsCtx = (BuSysQueryContext) ctx;
      appendOpenTag(namespace, xmlStream, "bsName");
      xmlStream.addAttr("name", bsCtx.getBusinessSystemName());
      xmlStream.closeTag(); // </bsName>
    } // end instanceof BuSysQueryContext
    else if (ctx instanceof TechQueryContext) {
      xmlStream.addAttr("qcType", "T");
      xmlStream.addAttr("delMode", "" + ctx.getDeleteMode());
      xmlStream.addAttr("useSyncT", "" + ctx.useSyncTables());
      appendCLContext(namespace, xmlStream, ctx.getCLContext());

      TechQueryContext context = (TechQueryContext) ctx;
      // The base version-set id is optional. When it is absent, createQueryContext passes a null
      // GUID to the technical query context factory.
      if (context.getVersionSetID() != null) {
        appendOpenTag(namespace, xmlStream, "baseVSID");
        xmlStream.addAttr("id", context.getVersionSetID().toHexString());
        xmlStream.closeTag();
      }
    } // end instanceof TechQueryContext

    xmlStream.closeTag(); // </qc>
  }

  /**
   * Writes one swc entry with the workspace GUID, the order as sp, and the underlying flag.
   * createWorkspaceInfo reads sp back as the support package of the WorkspaceId. The info must
   * have a workspace id.
   */
  public void appendWorkspaceInfo(String namespace, XMLStream xmlStream, WorkspaceInfo info) throws XMLException {
    appendOpenTag(namespace, xmlStream, "swc");
    xmlStream.addAttr("id", info.getWorkspaceId().getId().toHexString());
    xmlStream.addAttr("sp", "" + info.getOrder());
    xmlStream.addAttr("underL", "" + info.considerUnderlying());

    xmlStream.closeTag();
  }

  /**
   * Writes a textObj element with the header attributes, then one texts element per language, each
   * holding one text element per label. For example, languages EN and DE with one label each give
   * two texts elements with one text child each. A null text object writes nothing.
   */
  public void appendTextObject(String namespace, XMLStream xml, TextObject textObj) throws XMLException {

    if (textObj == null) {
      return;
    }

    if (namespace == null) {
      xml.openTag("textObj");
    } else {
      xml.openTag(namespace, "textObj");
    }
    TextHeader header = textObj.getTextHeader();
    // The text id and the master language are optional and are written only when set.
    // createTextObject reads both as optional attributes.
    if (header.getTextID() != null) {
      xml.addAttr("id", header.getTextID().toHexString());
    }
    // The type is written as a decimal string. On reading, type 0 marks short texts, which are cut
    // to 250 characters.
    xml.addAttr("type", StringConversion.int2String(header.getType()));
    if (header.getMasterLanguage() != null) {
      xml.addAttr("masterL", header.getMasterLanguage().toString());
    }

    Iterator i = textObj.getLanguages().iterator();
    while (i.hasNext()) {
      Language lang = (Language) i.next();
      Map texts = textObj.getTexts(lang);

      if (namespace == null) {
        xml.openTag("texts");
      } else {
        xml.openTag(namespace, "texts");
      }
      xml.addAttr("lang", lang.toString());

      Iterator j = texts.entrySet().iterator();
      Map.Entry entry = null;
      while (j.hasNext()) {
        entry = (Map.Entry) j.next();
        String label = (String) entry.getKey();
        String text = (String) entry.getValue();

        if (namespace == null) {
          xml.openTag("text");
        } else {
          xml.openTag(namespace, "text");
        }
        xml.addAttr("label", label);
        xml.addText(text);
        xml.closeTag(); // </text>
      } // end while (loop over labels)
      xml.closeTag(); // </texts>
    } // end while (loop over languages)

    xml.closeTag(); // </textObj>
  }

  /**
   * Always writes a textInfo wrapper, which is empty when the object has no text object. The
   * loaded language is an attribute of the wrapper, not of textObj, and deserializeTexts reads it
   * from there.
   */
  public void appendTexts(String namespace, XMLStream xmlStream, XiObject xiObject) throws XMLException {

    TextObject textObj = xom.getTextObject(xiObject);

    if (namespace == null) {
      xmlStream.openTag("textInfo");
    } else {
      xmlStream.openTag(namespace, "textInfo");
    }

    Language loadedLanguage = xiObject.getLoadedLanguage();
    if (loadedLanguage != null) {
      xmlStream.addAttr("loadedL", loadedLanguage.toString());
    }

    appendTextObject(namespace, xmlStream, textObj);

    xmlStream.closeTag(); // </textInfo>
  }

  /**
   * This form does not support language objects: every call throws UnsupportedReleaseIdException
   * carrying the LAST_RELEASE id.
   */
  public void appendLangObjs(String namespace, XMLStream xml, TextObject[] texts, XiReference[] refs) throws SerializationException {
    throw new UnsupportedReleaseIdException(SerializationOptions.SerialReleaseId.LAST_RELEASE);
  }

  /**
   * Writes a vc element whose vcType letter decides the extra content. D adds nothing, S adds the
   * software component GUID, support package and caption, and B adds the business system name and
   * an optional nested qc. All types end with the clCxt. A type letter other than D, S or B gets
   * only vcType and clCxt, and createVersionContext rejects such a letter.
   */
  public void appendVersionContext(String namespace, XMLStream xmlStream, VersionContext cxt) throws XMLException {

    if (cxt == null) {
      return;
    }

    appendOpenTag(namespace, xmlStream, "vc");
    xmlStream.addAttr("vcType", "" + cxt.getVcType());
    if ('D' == cxt.getVcType()) {
      // nothing to do here
    } else if ('S' == cxt.getVcType()) {
      SwcContext swcCxt = (SwcContext) cxt;
      // swcGuid and sp are written together or not at all. createVersionContext defaults each of
      // them on its own, to null and -1.
      if (swcCxt.getSwcGuid() != null) {
        xmlStream.addAttr("swcGuid", StringConversion.guid2HexString(swcCxt.getSwcGuid()));
        xmlStream.addAttr("sp", StringConversion.int2String(swcCxt.getSupportPackage()));
      }

      // The caption only aids display: createVersionContext never reads it. A lookup failure is
      // logged at debug level and the element is still written.
      try {
        String caption = SwcInformationProvider.getInstance().getDisplayName(swcCxt.getSwcGuid());
        if (caption != null) {
          xmlStream.addAttr("caption", caption);
        }
      } catch (ResourceException e) {
        logger.debug(e.getMessage(), e);
      }

    } else if ('B' == cxt.getVcType()) {
      BuSysContext bsCxt = (BuSysContext) cxt;
      xmlStream.addAttr("bs", bsCxt.getBusinessSystemName());

      if (bsCxt.getWorkspaceQueryContext() != null) {
        // The nested qc comes before the clCxt. createVersionContext finds both by name, so this
        // order is not needed for reading back.
        appendQueryContext(namespace, xmlStream, bsCxt.getWorkspaceQueryContext());
      }
    }

    // handle the CLContext - exists for all
    // version context types
    appendCLContext(namespace, xmlStream, cxt.getCLContext());

    // close the version context tag
    xmlStream.closeTag();
  }

  /**
   * Writes vspec with the numeric type, the version GUID and the deleted flag. The version id must
   * not be null because it is converted directly. All three attributes are required by
   * createVersionSpecifier.
   */
  public void appendVersionSpecifier(String namespace, XMLStream xmlStream, VersionSpecifier spec) throws XMLException {

    if (spec == null) {
      return;
    }
    appendOpenTag(namespace, xmlStream, "vspec");

    xmlStream.addAttr("type", "" + spec.getType());
    xmlStream.addAttr("id", spec.getVersionID().toHexString());
    xmlStream.addAttr("deleted", "" + spec.isDeleted());
    xmlStream.closeTag(); // </vspec>
  }

  /**
   * Writes xiCl with the changelist id and the assigned component id, both required. gen_by is
   * written only when present, matching the optional read in createXiChangelistData.
   */
  public void appendXiChangelistData(String namespace, XMLStream xmlStream, ChangeListData clHeader) throws XMLException {

    if (clHeader == null) {
      return;
    }
    appendOpenTag(namespace, xmlStream, "xiCl");
    xmlStream.addAttr("id", clHeader.getChangeListID().toHexString());
    xmlStream.addAttr("swcv", clHeader.getXiChangelistData().getAssignedComponentID().toHexString());
    if (clHeader.getXiChangelistData().getGeneratedBy() != null) {
      xmlStream.addAttr("gen_by", clHeader.getXiChangelistData().getGeneratedBy().toHexString());
    }
    xmlStream.closeTag();
  }

  /**
   * Wraps a plain ref element in a qref element that carries the modified and in-underlying flags.
   * createXiQueryReference requires both flags and the ref child.
   */
  public void appendXiQueryReference(String namespace, XMLStream xmlStream, XiQueryReference ref) throws XMLException,
    SerializationException {
    if (ref == null) {
      return;
    }
    appendOpenTag(namespace, xmlStream, "qref");
    xmlStream.addAttr("isMod", "" + ref.isModified());
    xmlStream.addAttr("isInUnderL", "" + ref.isInUnderlying());

    appendXiReference(namespace, xmlStream, ref);

    xmlStream.closeTag();
  }

  /**
   * Writes the ref children in the order vc, key, vspec. vc and vspec are skipped when null, but a
   * null key makes appendXiKey throw. createXiReference ignores vspec when no vc is present.
   */
  public void appendXiReference(String namespace, XMLStream xmlStream, XiReference ref) throws XMLException, SerializationException {
    if (ref == null) {
      return;
    }
    appendOpenTag(namespace, xmlStream, "ref");

    appendVersionContext(namespace, xmlStream, ref.getContext());
    appendXiKey(namespace, xmlStream, ref.getKey());
    appendVersionSpecifier(namespace, xmlStream, ref.getVersionSpecifier());
    xmlStream.closeTag();
  }

  /**
   * @see ISerializer
   */
  public void appendAdminInfo(String namespace, XMLStream xmlStream, AdminInfo adminInfo, SerializationOptions serializationOptions) throws XMLException {
    if (adminInfo == null) {
      return;
    }
    // The anonymized user is the default for both the modifier and the owner. The real names are
    // used only when the options do not request anonymization. The date is never anonymized.
    String anonymizedUser = AnonymUtils.getAnonymizedUser();
    // The modification date must be set. It is written twice: once as a Timestamp string, and once
    // as milliseconds since the epoch, so a date 1000 ms after the epoch gives modifAtLong "1000".
    // createAdminInfo prefers the millisecond form when it is present.
    String modifyUser = anonymizedUser, modifyDate = StringConversion.Timestamp2String(adminInfo.getModifyDate()), modifyDateAsLong = Long.toString(adminInfo.getModifyDate().getTime()), owner = anonymizedUser;
    if (!AnonymUtils.getAnonymize(serializationOptions)) {
      modifyUser = adminInfo.getModifyUser();
      owner = adminInfo.getOwner();
    }
    if (namespace == null) {
      xmlStream.openTag("admInf");
      xmlStream.addTextTag("modifBy", modifyUser);
      xmlStream.addTextTag("modifAt", modifyDate);
      xmlStream.addTextTag("modifAtLong", modifyDateAsLong);
      xmlStream.addTextTag("owner", owner);
    } else {
      xmlStream.openTag(namespace, "admInf");
      xmlStream.addTextTag(namespace, "modifBy", modifyUser);
      xmlStream.addTextTag(namespace, "modifAt", modifyDate);
      xmlStream.addTextTag("modifAtLong", modifyDateAsLong);
      xmlStream.addTextTag(namespace, "owner", owner);
    }

    xmlStream.closeTag();
  }

  /**
   * @see ISerializer
   */
  public void appendBlob(String namespace, XMLStream xmlStream, AIIBlob blob, boolean zipContent) throws XMLException, ResourceException {

    if (blob == null) {
      return;
    }

    // An empty string replaces a null namespace so that the two-argument openTag can be used in
    // both cases.
    if (namespace == null) {
      namespace = "";
    }

    xmlStream.openTag(namespace, "blob");
    xmlStream.addAttr("type", blob.getMimeType());
    xmlStream.addAttr("zipped", "" + zipContent);
    // The content becomes element text through StringConversion with the zip flag. createBlob
    // reverses this with String2AIIBlob, using the zipped attribute and treating a missing
    // attribute as false.
    xmlStream.addText(StringConversion.AIIBlob2String(blob, zipContent, true));
    xmlStream.closeTag();
  }

  /**
   * @see ISerializer
   */
  public void appendBlob(String namespace, XMLStream xmlStream, byte[] data, boolean zipContent) throws XMLException {
    // Wraps the raw bytes in a blob of mime type "any" and reuses the blob overload. A
    // ResourceException becomes an unchecked UnexpectedException because this signature declares
    // only XMLException.
    try {
      appendBlob(namespace, xmlStream, BlobServices.getBlobFromArray(data, "any"), zipContent);
    } catch (ResourceException e) {
      throw new UnexpectedException(e);
    }

  }

  /**
   * @see ISerializer
   */
  public void appendCheckResult(XMLStream xmlStream, CheckResult checkResult) throws XMLException, SerializationException {
    // Writes a namespace-free messages element with one message per entry. The severity goes in an
    // attribute and the message's toString in an errorText child. extractCheckResult parses
    // exactly this shape.
    xmlStream.openTag("messages");

    CheckMessage checkMessage = null;
    // Entries are written in index order from 0 to size minus 1, so extractCheckResult appends
    // them back in the same order.
    for (int i = 0; i < checkResult.size(); i++) {
      checkMessage = checkResult.get(i);
      xmlStream.openTag("message");
      xmlStream.addAttr("severity", checkMessage.getSeverity().toString());
      if (checkMessage.toString() != null) {
        xmlStream.addTextTag("errorText", checkMessage.toString());
      }
      xmlStream.closeTag();
    }

    xmlStream.closeTag();
  }

  /**
   * Writes one elem text element per string, in array order. createXiKey rebuilds the key strings
   * by position, so this order is part of the key. A null array writes nothing.
   */
  public void appendElements(String namespace, XMLStream xmlStream, String[] elements) throws XMLException {

    if (elements == null) {
      return;
    }

    for (int i = 0; i < elements.length; i++) {
      if (namespace == null) {
        xmlStream.addTextTag("elem", elements[i]);
      } else {
        xmlStream.addTextTag(namespace, "elem", elements[i]);
      }
    }
  }

  /**
   * Writes lnk with the resolve-mode character, then the raw target's version context and key. The
   * target's version specifier is not written, and createXiLink reads back only key and context.
   * The link must be an ObjectLinkImpl because of the cast.
   */
  public void appendLink(String namespace, XMLStream xmlStream, ObjectLink objLink) throws XMLException, SerializationException {
    if (objLink == null) {
      return;
    }
    ObjectLinkImpl impl = (ObjectLinkImpl) objLink;
    ObjectLink.ResolveMode resolveMode = impl.getResolveMode();
    XiReference target = impl.getRawTarget();

    // links to operations are not serialized
    if (XiTypeId.OPERATION.equals(target.getKey().getTypeId())) {
      return;
    }

    if (namespace == null) {
      xmlStream.openTag("lnk");
    } else {
      xmlStream.openTag(namespace, "lnk");
    }

    xmlStream.addAttr("rMode", StringConversion.char2String(resolveMode.getChar()));
    appendVersionContext(namespace, xmlStream, target.getContext());
    appendXiKey(namespace, xmlStream, target.getKey());

    xmlStream.closeTag();
  }

  /**
   * Writes lnkRole with the role name and the key position kpos, with the lnk inside it. Because
   * operation targets return before any tag is opened, a lnkRole element is never written without
   * its lnk child, which setXiLinksFromLinksTag requires.
   */
  public void appendLinkRole(String namespace, XMLStream xmlStream, ObjectLink xiLink, ILinkRole lnkRole) throws XMLException, SerializationException {
    if (lnkRole == null) {
      return;
    }
    ObjectLinkImpl impl = (ObjectLinkImpl) xiLink;
    XiReference target = impl.getRawTarget();

    // Logs the target type id at info level for every role written.
    logger.info("typeID:" + target.getKey().getTypeId());

    // links to operations are not serialized, so neither is their role
    if (XiTypeId.OPERATION.equals(target.getKey().getTypeId())) {
      return;
    }

    if (namespace == null) {
      xmlStream.openTag("lnkRole");
    } else {
      xmlStream.openTag(namespace, "lnkRole");
    }

    String role = lnkRole.getRole();

    xmlStream.addAttr("role", role);
    xmlStream.addAttr("kpos", "" + lnkRole.getRolePos());
    appendLink(namespace, xmlStream, xiLink);

    xmlStream.closeTag();
  }

  /**
   * Writes the lnks wrapper only when the object has at least one role. Roles are visited in array
   * order, and the parent-folder role is left out. If every role is skipped, an empty lnks element
   * is still written, and setXiLinksFromLinksTag reads it back as no links.
   */
  public void appendLinks(String namespace, XMLStream xmlStream, XiObject xiObject) throws XMLException, SerializationException {
    if (xiObject.getLinkRoles() == null) {
      return;
    }

    ILinkRole[] linkRoles = xiObject.getLinkRoles();
    if (linkRoles.length > 0) {
      if (namespace == null) {
        xmlStream.openTag("lnks");
      } else {
        xmlStream.openTag(namespace, "lnks");
      }

      for (int i = 0; i < linkRoles.length; i++) {
        ILinkRole lnkRole = linkRoles[i];
        if (!FolderObject.PARENT_FOLDER.equals(lnkRole)) {
          appendLinkRole(namespace, xmlStream, xiObject.getObjectLink(lnkRole), lnkRole);
        }
      }
      xmlStream.closeTag();
    }
  }

  /**
   * Writes metaData with one child per property, using the property name as the tag name and the
   * value as text, so each name must be a legal XML element name. The children carry no namespace
   * even when the wrapper does.
   */
  public void appendMetaData(XMLStream xmlStream, String namespace, Properties metadata) throws XMLException, SerializationException {

    if (namespace == null) {
      xmlStream.openTag("metaData");
    } else {
      xmlStream.openTag(namespace, "metaData");
    }

    // output the related metadata elements.
    final Enumeration attribNames = metadata.propertyNames();
    String attribName, value;
    while (attribNames.hasMoreElements()) {
      attribName = (String) attribNames.nextElement();
      value = metadata.getProperty(attribName);
      if (value != null) {
        xmlStream.addTextTag(attribName, value);
      }
    }

    xmlStream.closeTag();
  }

  /**
   * Shared helper that picks the plain or the namespaced openTag. Most writers call it so that a
   * null namespace produces unqualified tags.
   */
  public void appendOpenTag(String namespace, XMLStream xmlStream, String tag) throws XMLException {
    if (namespace == null) {
      xmlStream.openTag(tag);
    } else {
      xmlStream.openTag(namespace, tag);
    }
  }

  /**
   * Writes one txt element per text label, with the label in an attribute and the text as content.
   * setTextsFromTextsTag reads txt elements of this shape and cuts them to 250 characters. A null
   * object or a null label array writes nothing.
   */
  public void appendTextLabels(String namespace, XMLStream xmlStream, XiObject xiObject) throws XMLException {

    if (xiObject == null) {
      return;
    }

    String[] textLabels = xiObject.getTextLabels();
    if (textLabels != null) {
      for (int i = 0; i < textLabels.length; i++) {
        String textLabel = textLabels[i];
        String textForLabel = xiObject.getText(textLabel);
        if (namespace == null) {
          xmlStream.openTag("txt");
        } else {
          xmlStream.openTag(namespace, "txt");
        }

        xmlStream.addAttr("label", textLabel);
        xmlStream.addText(textForLabel);

        xmlStream.closeTag();
      }
    }
  }

  /**
   * Adds VID as an attribute of the tag that is open at that moment, so it must be called right
   * after idInfo is opened and before any child is written. A null id writes nothing, but
   * setVersionIDFromIdInfo requires VID when reading.
   */
  public void appendVid(XMLStream xmlStream, IGUID versionId) throws XMLException, SerializationException {
    if (versionId != null) {
      xmlStream.addAttr("VID", StringConversion.guid2HexString(versionId));
    }
  }

  /**
   * Writes key with typeID, an optional oid and the name parts as elem children. A null key or a
   * null type id fails with SerializationException before anything is written.
   */
  public void appendXiKey(String namespace, XMLStream xmlStream, XiKey xiKey) throws XMLException, SerializationException {

    if (xiKey == null) {
      throw new SerializationException(SerializationException.createMsg_INVALID_KEY(xiKey));
    }

    XiTypeId xiTypeId = xiKey.getTypeId();
    if (xiTypeId == null) {
      throw new SerializationException(SerializationException.createMsg_INCOMPLETE_OBJECT("XiTypeId = null"));
    }

    // namespace declarations are written with the software component type id
    if (XiTypeId.NAMESPACE_DECL.equals(xiTypeId)) {
      xiTypeId = XiTypeId.swcID;
    }

    if (namespace == null) {
      xmlStream.openTag("key");
    } else {
      xmlStream.openTag(namespace, "key");
    }

    xmlStream.addAttr("typeID", xiTypeId.toString());
    IGUID objectID = null;
    // A key whose object id cannot be given is written without oid. createXiKey then builds it
    // through the two-argument getInstance.
    try {
      objectID = xiKey.getObjectId();
    } catch (XiKeyException e) {
      logger.debug("Generating xml for key with <null> as OID.");
    }
    if (objectID != null) {
      xmlStream.addAttr("oid", StringConversion.guid2HexString(objectID));
    }

    // append child elements of key
    appendElements(namespace, xmlStream, xiKey.getKeyElements());

    xmlStream.closeTag(); // </key>
  }

  /**
   * Writes xiObj containing idInfo, then generic (admin info, links, texts), then content filled
   * by the type-specific service looked up by key type. XMLException and RuntimeException are
   * wrapped at each stage into UnexpectedException naming the object key. The outer catch turns
   * every UnexpectedException into SerializationException. A null object fails before any tag is
   * written.
   */
  public void appendXiObject(String namespace, XMLStream xmlStream, XiObject xiObject, SerializationOptions serializationOptions) throws SerializationException {
    if (xiObject == null) {
      throw new SerializationException(
        SerializationException.createMsg_INCOMPLETE_OBJECT("xiObject == null"));
    }

    InternalXiObjSerialService internalSerialService = null;
    try {
    try {

      if (namespace != null) {
        xmlStream.openTag(
          namespace,
          "xiObj");
      } else {
        xmlStream.openTag("xiObj");
      }

      appendIdInfo(
        namespace,
        xmlStream,
        xiObject.getVersionID(),
        xiObject.getObjectReference());

      if (namespace != null) {
        xmlStream.openTag(
          namespace,
          "generic");
      } else {
        xmlStream.openTag("generic");
      }

      appendAdminInfo(
        namespace,
        xmlStream,
        xiObject.getAdminInfo(),
        serializationOptions);
      appendLinks(
        namespace,
        xmlStream,
        xiObject);

      appendTexts(
        namespace,
        xmlStream,
        xiObject);

      // Closes generic. The content and xiObj tags stay open until the final block below.
      xmlStream.closeTag();

      if (namespace != null) {
        xmlStream.openTag(
          namespace,
          "content");
      } else {
        xmlStream.openTag("content");
      }

      // serialize the type specific object content
      try {
        internalSerialService =
          SerializationServiceImpl.getInternalXiObjSerialService(xiObject.getXiKey().getTypeId());
      } catch (TypeNotRegisteredException e) {
        throw new SerializationException(SerializationException.createMsg_XIOBJECT2XML_FAILED(xiObject.getXiKey().toString()),
          e);
      }
    } catch (XMLException e) {
      String key4Log;
      key4Log = xiObject == null ? "null" : "" + xiObject.getXiKey();
      throw new UnexpectedException(
        "Generic serialization of the xiObject " + key4Log + " failed", e);
    } catch (RuntimeException e) {
      String key4Log;
      key4Log = xiObject == null ? "null" : "" + xiObject.getXiKey();
      throw new UnexpectedException(
        "Generic serialization of the xiObject " + key4Log + " failed", e);
    }

    // Only objects that are not deleted get type-specific content. A deleted external definition
    // gets a single extdef placeholder text element instead. Any other deleted object gets an
    // empty content element.
    if (!xiObject.isDeleted()) {
      try {
        internalSerialService.serializeContent(
          xiObject,
          xmlStream,
          serializationOptions);
      } catch (RuntimeException e) {
        String key4Log;
        key4Log = xiObject == null ? "null" : "" + xiObject.getXiKey();
        throw new UnexpectedException(
          "Non generic serialization of the xiObject " + key4Log + " failed", e);
      } catch (XMLException e) {
        String key4Log;
        key4Log = xiObject == null ? "null" : "" + xiObject.getXiKey();
        throw new UnexpectedException(
          "Non generic serialization of the xiObject " + key4Log + " failed", e);
      }
    } else if (XiTypeId.EXTERNAL_DEFINITION.equals(xiObject.getXiKey().getTypeId())) {
      try {
        String tag_extdef = "extdef";
        if (namespace != null) {
          xmlStream.addTextTag(namespace, tag_extdef, "DummyText");
        } else {
          xmlStream.addTextTag(tag_extdef, "DummyText");
        }
      } catch (XMLException e) {
        String key4Log;
        key4Log = xiObject == null ? "null" : "" + xiObject.getXiKey();
        throw new UnexpectedException(
          "Generic serialization of the xiObject " + key4Log + " failed", e);
      } catch (RuntimeException e) {
        String key4Log;
        key4Log = xiObject == null ? "null" : "" + xiObject.getXiKey();
        throw new UnexpectedException(
          "Generic serialization of the xiObject " + key4Log + " failed", e);
      }
    }

    // The first closeTag ends content and the second ends xiObj. These two closes, together with
    // the earlier generic close, balance the three tags opened above.
    try {
      xmlStream.closeTag();

      logger.debug("No serialization of inner objects necessary (for XI 3.0 compatible export)");

      xmlStream.closeTag();
    } catch (RuntimeException e) {
      String key4Log;
      key4Log = xiObject == null ? "null" : "" + xiObject.getXiKey();
      throw new UnexpectedException(
        "Generic serialization of the xiObject " + key4Log + " failed", e);
    } catch (XMLException e) {
      String key4Log;
      key4Log = xiObject == null ? "null" : "" + xiObject.getXiKey();
      throw new UnexpectedException(
        "Generic serialization of the xiObject " + key4Log + " failed", e);
    }
    } catch (UnexpectedException e) {
      throw new SerializationException(e);
    }
  }

  /**
   * Writes nothing, so an exported object never carries nested inner objects. addInnerObjects
   * likewise creates none when reading.
   */
  public void appendInnerXiObjects(
    String namespace,
    XMLStream xmlStream,
    XiObject outerXiObject,
    SerializationOptions serializationOptions) throws XMLException, SerializationException {
    // inner objects are not serialized for XI 3.0
    return;
  }

  /**
   * Writes a namespace-free r3info element with client, group, host and sysid attributes, each
   * passed through StringUtil.getString. It closes the tag by name. createR3Info reads the same
   * four attributes back.
   */
  public void appendR3Info(XMLStream xmlStream, R3Info info) throws XMLException {
    if (info == null) {
      return;
    }
    xmlStream.openTag("r3info");
    xmlStream.addAttr(
      "client",
      StringUtil.getString(info.getClient()));
    xmlStream.addAttr(
      "group",
      StringUtil.getString(info.getGroup()));
    xmlStream.addAttr(
      "host",
      StringUtil.getString(info.getHost()));
    xmlStream.addAttr(
      "sysid",
      StringUtil.getString(info.getSysid()));
    xmlStream.closeTag("r3info");
  }

  // XI 3.0 default implementation for version ID and key
  public void appendIdInfo(String namespace, XMLStream xmlStream, IGUID versionId, XiReference ref) throws XMLException, SerializationException {
    // The reference must not be null because its context and key are read directly. VID is added
    // before any child so that it stays an attribute of idInfo.
    if (namespace != null) {
      xmlStream.openTag(
        namespace,
        "idInfo");
    } else {
      xmlStream.openTag("idInfo");
    }

    appendVid(
      xmlStream,
      versionId);
    appendVersionContext(
      namespace,
      xmlStream,
      ref.getContext());
    appendXiKey(
      namespace,
      xmlStream,
      ref.getKey());

    xmlStream.closeTag(); // </idInfo>
  }

  /**
   * Rebuilds a changelist context from clCxt. consider="A" gives ALL_USER_CHANGELISTS, or a
   * user-specific context when a user attribute is present. Any other value is read as an explicit
   * list: a missing or empty clList gives NO_CHANGELISTS. Otherwise each cl id is parsed in
   * document order, and a malformed hex GUID becomes SerializationException.
   */
  public CLContext createCLContext(XElement element) throws SerializationException {
    CLContext clCtx = null;
    SerializationHelpers.checkElementName(
      element,
      "clCxt");

    String considerAtt = getMandatoryAttribute(
      element,
      "consider");
    if ("A".equals(considerAtt)) {
      String userName = getAttributeValue(
        element,
        "user",
        false);
      if (userName == null) {
        clCtx = CLContext.ALL_USER_CHANGELISTS;
      } else {
        clCtx = new CLContext(userName);
      }
    } else // "L"
    {
      XElement clListElem = XDOMHelper.findSubElement(
        element,
        "clList");

      if (clListElem == null) {
        clCtx = CLContext.NO_CHANGELISTS;
      } else {
        XElement[] cls = XDOMHelper.selectSubElements(
          clListElem,
          "cl");
        if (cls.length == 0) {
          clCtx = CLContext.NO_CHANGELISTS;
        } else {
          List guidList = new Vector();
          for (int i = 0; i < cls.length; i++) {
            String guidAtt = getMandatoryAttribute(
              cls[i],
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
   * Reads an xiObj element that appendXiObject wrote, but rebuilds only the generic part: key,
   * version id, version context, admin info, links and texts. Children are looked up with the
   * namespace URI of xiObj itself. Exactly one idInfo and one generic child are checked for. A
   * RuntimeException during the steps after object creation is reported as
   * GENERIC_DESERIALIZATION_FAILED with the object key.
   */
  public XiObject createGenericXiObject(XElement element, SerializationOptions serializationOptions, SerializationState state) throws SerializationException {

    String uri = element.getXName().getUri();

    SerializationHelpers.checkElementName(element, "xiObj");
    XElement[] infoElements = XDOMHelper.selectSubElements(element, "idInfo", uri);
    SerializationHelpers.checkSubElements(infoElements, "idInfo", 1);

    XiObjectManipulator xom = XiObjectManipulator.getInstanceOf("");

    // create and set key
    XiObject xiObj = createEmptyObjectFromIdInfo(infoElements, uri, serializationOptions);

    try {
      setVersionIDFromIdInfo(infoElements, xom, xiObj, serializationOptions.getSerializationMode());

      setVersionContextFromIdInfo(infoElements, uri, xom, xiObj);

      XElement[] genericTags = XDOMHelper.selectSubElements(element, "generic", uri);
      SerializationHelpers.checkSubElements(genericTags, "generic", 1);

      // create and set admin info
      setAdminInfoFromGenericTag(genericTags, uri, xom, xiObj, serializationOptions.getSerializationMode());

      // create links and set them for further processing (additional links)
      XElement[] linksElements = XDOMHelper.selectSubElements(genericTags[0], "lnks", uri);
      setXiLinksFromLinksTag(linksElements, uri, xiObj, serializationOptions, state);

      // deserialize texts
      deserializeTexts(xiObj, genericTags);

      return xiObj;
    } catch (RuntimeException e) {

      throw new SerializationException(
        SerializationException.createMsg_GENERIC_DESERIALIZATION_FAILED(
          xiObj == null
            ? "null"
            : "" + xiObj.getXiKey()),
        e);
    }
  }

  /**
   * Accepts two layouts. In one, textObj sits inside a textInfo wrapper whose optional loadedL
   * sets the loaded language, or sets it to null when loadedL is missing. In the other, a bare
   * textObj sits directly under generic, and the loaded language is left unchanged. With no
   * textObj, no text object is set.
   */
  protected void deserializeTexts(XiObject xiObj, XElement[] genericTags) throws SerializationException {

    XElement textInfoElement = XDOMHelper.findSubElement(genericTags[0], "textInfo");

    XElement textObjElement = null;
    XiObjectManipulator xom = XiObjectManipulator.getInstanceOf(this);

    if (textInfoElement != null) {
      // set loaded language
      String loadedLang = textInfoElement.getAttributeValue("loadedL");
      // for old(XI 3.0) xml-files optional loaded language:
      Language lang = (loadedLang == null) ? null : Language.getLanguageByInternalCode(loadedLang);
      xom.setLoadedLanguage(
        xiObj,
        lang);

      // create and set text object
      textObjElement = XDOMHelper.findSubElement(textInfoElement, "textObj");
    } else {
      textObjElement = XDOMHelper.findSubElement(genericTags[0], "textObj");
    }

    if (textObjElement != null) {
      TextObject textObj = this.createTextObject(textObjElement);

      xom.setTextObject(
        xiObj,
        textObj);
    }
  }

  // default is not create inner objs
  public void addInnerObjects(XElement outerObjElement, XiObject outerXiObject, SerializationOptions serializationOptions, SerializationState state)
    throws SerializationException {
  }

  /**
   * Reads nsp. isUL is required and parsed with Boolean.valueOf, so any value other than "true" in
   * any case gives false. The namespace name is the first key element. The workspace id comes from
   * the context of the ref child, which is expected to be present and to hold a WorkspaceContext.
   */
  public Namespace createNamespace(XElement element) throws SerializationException {
    SerializationHelpers.checkElementName(element, "nsp");
    String isUnderlyingAtt = getMandatoryAttribute(element, "isUL");
    boolean isUnderlying = Boolean.valueOf(isUnderlyingAtt).booleanValue();

    XElement keyElem = getMandatorySubElement(element, "key");
    XiKey key = createXiKey(keyElem);

    // if the target of the id is a swc xiRef contains a WorkspaceContext
    XElement swcRefElem = XDOMHelper.findSubElement(element, "ref");
    XiReference swcRef = null;
    if (swcRefElem != null) {
      swcRef = createXiReference(swcRefElem);
    }

    return new Namespace(
      key.getKeyElement(0),
      ((WorkspaceContext) swcRef.getContext()).getWorkspaceId(),
      isUnderlying);
  }

  /**
   * Reads qc. qcType, delMode and a clCxt child are required. Only the first character of delMode
   * counts. useSyncT defaults to true and clCtxOnly to false when absent. For example, qcType="S"
   * with swcListDef def="A" returns the ALL_WITH_SLD workspace context, and def="G" with a
   * swcInfoList returns a list context built from the swc entries.
   */
  public QueryContext createQueryContext(XElement element) throws SerializationException {
    SerializationHelpers.checkElementName(
      element,
      "qc");
    String qcType = getMandatoryAttribute(
      element,
      "qcType");
    String deleteMode = getMandatoryAttribute(
      element,
      "delMode");
    char dMode = deleteMode.charAt(0);

    boolean useSyncTables = true;
    String useSyncT = element.getAttributeValue("useSyncT");
    if (useSyncT != null) {
      useSyncTables = Boolean.valueOf(useSyncT).booleanValue();
    }

    boolean clCtxOnly = false;
    String considerCLCtxOnly = element.getAttributeValue("clCtxOnly");
    if (considerCLCtxOnly != null) {
      clCtxOnly = Boolean.valueOf(considerCLCtxOnly).booleanValue();
    }

    XElement clElem = getMandatorySubElement(element, "clCxt");
    CLContext clCtx = createCLContext(clElem);

    String qcTypeVal = qcType;
    if (qcTypeVal.equals("B")) // bu sys context
    {
      XElement bsElem = getMandatorySubElement(element, "bsName");
      String bs = getMandatoryAttribute(bsElem, "name");
      return QueryContext.Factory.Special.getBuSysQueryContext(bs, clCtx, dMode, useSyncTables);
    } else if (qcTypeVal.equals("S")) // swc context
    {
      XElement swcListDefElem = getMandatorySubElement(element, "swcListDef");
      String swcListDefAtt = getMandatoryAttribute(swcListDefElem, "def");
      char listDef = swcListDefAtt.charAt(0);

      if (listDef == 'A') {
        return QueryContext.Factory.Special.getWorkspaceQueryContextALL_WITH_SLD(clCtx, dMode, useSyncTables, clCtxOnly);

      } else if (listDef == 'L') {
        return QueryContext.Factory.Special.getWorkspaceQueryContextLATEST_SLD(clCtx, dMode, useSyncTables, clCtxOnly);

      } else if (listDef == 'W') {
        return QueryContext.Factory.Special.getWorkspaceQueryContextALL(clCtx, dMode, useSyncTables, clCtxOnly);

      } else if (listDef == 'B') {
        return QueryContext.Factory.Special.getWorkspaceQueryContextALL_LOCAL(clCtx, dMode, useSyncTables, clCtxOnly);

      } else {
        // Any definition letter other than A, L, W or B lands here. Without a swcInfoList the
        // method falls back to the same ALL_WITH_SLD context as 'A'.
        XElement swcListElem = XDOMHelper.findSubElement(swcListDefElem, "swcInfoList");
        if (swcListElem != null) {
          // take SWC infos from XML content
          XElement[] infosElem = XDOMHelper.selectSubElements(swcListElem, "swc");
          WorkspaceInfo[] infoList = new WorkspaceInfo[infosElem.length];
          for (int i = 0; i < infosElem.length; i++) {
            WorkspaceInfo info = createWorkspaceInfo(infosElem[i]);
            // A fresh WorkspaceInfo is built from only the workspace id and the underlying flag of
            // the parsed entry. Entries keep their document order in the array.
            infoList[i] = new WorkspaceInfo(info.getWorkspaceId(), info.considerUnderlying());
          }
          return QueryContext.Factory.Special.getWorkspaceQueryContextList(infoList, clCtx, dMode, useSyncTables, clCtxOnly);
        } else {
          return QueryContext.Factory.Special.getWorkspaceQueryContextALL_WITH_SLD(clCtx, dMode, useSyncTables, clCtxOnly);
        }
      }
    } else if (qcTypeVal.equals("T")) {
      // Technical contexts ignore useSyncT and clCtxOnly. Only the optional base version-set id,
      // the changelist context and the delete mode are passed to the factory.
      XElement baseElem = XDOMHelper.findSubElement(element, "baseVSID");
      IGUID guid = null;
      if (baseElem != null) {
        String baseAtt = getMandatoryAttribute(baseElem, "id");
        try {
          guid = GUIDFactory.getInstance().parseHexGUID(baseAtt);
        } catch (GUIDFormatException ge) {
          throw new SerializationException(ge);
        }
      }
      return QueryContext.Factory.getTechQueryContext(guid, clCtx, dMode);
    } else if (qcTypeVal.equals("D")) {
      return QueryContext.Factory.Special.getDirQueryContext(clCtx, dMode, useSyncTables, clCtxOnly);
    } else {
      // An unknown qcType, which includes the empty qc element written for other context classes,
      // is reported as INVALID_QC_TYPE.
      throw new SerializationException(SerializationException.createMsg_INVALID_QC_TYPE(qcTypeVal));
    }
  }

  /**
   * Reads one swc entry. id and underL are required, while sp is optional and defaults to -1. The
   * sp value becomes the support package of the WorkspaceId. A malformed GUID becomes
   * SerializationException.
   */
  public WorkspaceInfo createWorkspaceInfo(XElement element) throws SerializationException {

    WorkspaceInfo info = null;
    SerializationHelpers.checkElementName(
      element,
      "swc");
    String guidAtt = getMandatoryAttribute(
      element,
      "id");
    try {
      IGUID guid = GUIDFactory.getInstance().parseHexGUID(guidAtt);
      String spAtt = element.getAttributeValue("sp");
      int sp = -1;
      if (spAtt != null) {
        sp = new Integer(spAtt).intValue();
      }
      String underAtt = getMandatoryAttribute(
        element,
        "underL");
      boolean underlying = Boolean.valueOf(underAtt).booleanValue();
      info = new WorkspaceInfo(new WorkspaceId(guid, sp), underlying);
    } catch (GUIDFormatException e) {
      throw new SerializationException(e);
    }
    return info;
  }

  /**
   * Reads textObj. The id and masterL attributes are optional and type is required. Each texts
   * child adds one language with a label-to-text map. Within one language, a repeated label keeps
   * the text read last because the map is overwritten.
   */
  public TextObject createTextObject(XElement element) throws SerializationException {
    SerializationHelpers.checkElementName(element, "textObj");

    IGUID textID = getGUIDAttribute(element, "id", false);
    int type = StringConversion.String2int(getAttributeValue(element, "type", true));
    Language master = getLanguageAttribute(element, "masterL", false);

    TextHeader header = new TextHeader(textID, type);
    header.setMasterLanguage(master);

    TextObject textObj = new TextObject(header);
    XElement[] texts = XDOMHelper.selectSubElements(element, "texts");
    for (int i = 0; i < texts.length; i++) {
      Language lang = getLanguageAttribute(texts[i], "lang", true);
      Map textMap = new HashMap();
      XElement[] text = XDOMHelper.selectSubElements(texts[i], "text");
      for (int j = 0; j < text.length; j++) {
        String label = getAttributeValue(text[j], "label", true);
        String textValue = text[j].getText();
        // short texts (type 0) longer than 250 characters are logged and cut
        if (type == 0 && textValue.length() > 250) {
          logger.errorWithID(
            "IBF.corelib.004657",
            "Problem during text deserialization; class: Internal problem; details: short text too long."
              + textValue.length()
              + ">"
              + 250
              + " (textid="
              + textID
              + ", label=\""
              + label
              + "\")");
          textValue = textValue.substring(0, 250);
        }
        textMap.put(
          label,
          textValue);
      }
      textObj.setTexts(lang, textMap);
      // Marks the language as unmodified, so that texts just read are not flagged as local
      // changes.
      textObj.setModified(lang, false);
    }

    return textObj;
  }

  /**
   * Reads vc. vcType is required and only its first character counts. The clCxt is optional and
   * passed on as null when missing. S reads an optional swcGuid and sp, defaulting to null and -1.
   * B reads a required bs and an optional nested qc. A malformed GUID is reported as INVALID_VC.
   */
  public VersionContext createVersionContext(XElement element) throws SerializationException {
    SerializationHelpers.checkElementName(
      element,
      "vc");

    try {
      String vcType = getMandatoryAttribute(
        element,
        "vcType");

      String vcTypeVal = vcType;
      CLContext clCtx = null;
      XElement clContextElem = XDOMHelper.findSubElement(
        element,
        "clCxt");
      if (clContextElem != null) {
        clCtx = createCLContext(clContextElem);
      }

      switch (vcTypeVal.charAt(0)) {
        case 'D' :
          return VersionContext.Factory.getDirInstance(clCtx);

        case 'B' :
          String bs = getMandatoryAttribute(
            element,
            "bs");
          BuSysContextImpl impl = (BuSysContextImpl) VersionContext.Factory.getBusinessSystemInstance(bs, clCtx);

          // the workspace query context is optional
          XElement wkQueryCtxElem = XDOMHelper.findSubElement(
            element,
            "qc");
          if (wkQueryCtxElem != null) {
            // The nested query context is cast to WorkspaceQueryContext, so the qc inside a
            // business system context must describe a workspace context for this cast to hold.
            impl.setWorkspaceQueryContext((WorkspaceQueryContext) createQueryContext(wkQueryCtxElem));
          }

          return impl;

        case 'S' :
          String swcGuid = element.getAttributeValue("swcGuid");

          IGUID swcGuidVal = swcGuid != null ? GUIDFactory.getInstance().parseHexGUID(swcGuid) : null;

          String sp = element.getAttributeValue("sp");

          int spVal = sp != null ? Integer.parseInt(sp) : -1;

          return VersionContext.Factory.getSwcInstance(swcGuidVal, spVal, clCtx);

        default :
          throw new SerializationException(SerializationException.createMsg_INVALID_VC_TYPE(vcTypeVal));
      }
    } catch (GUIDFormatException e) {
      throw new SerializationException(SerializationException.createMsg_INVALID_VC(), e);
    }
  }

  /**
   * Reads vspec. type, id and deleted are all required. The type is parsed as a decimal integer.
   * deleted is true only for the text "true" in any case.
   */
  public VersionSpecifier createVersionSpecifier(XElement element) throws SerializationException {
    SerializationHelpers.checkElementName(
      element,
      "vspec");
    try {
      String typeAtt = getMandatoryAttribute(
        element,
        "type");
      int type = new Integer(typeAtt).intValue();

      String vidAtt = getMandatoryAttribute(
        element,
        "id");
      IGUID vid = GUIDFactory.getInstance().parseHexGUID(vidAtt);
      String delAtt = getMandatoryAttribute(
        element,
        "deleted");
      boolean deleted = Boolean.valueOf(delAtt).booleanValue();

      return VersionSpecifier.Factory.getInstance(type, vid, deleted);

    } catch (GUIDFormatException e) {
      throw new SerializationException(e);
    }
  }

  /**
   * Reads xiCl. The changelist and component ids are required and gen_by is optional. All of them
   * are parsed as hex GUIDs, and any bad value becomes SerializationException.
   */
  public XiChangelistData createXiChangelistData(XElement element) throws SerializationException {
    SerializationHelpers.checkElementName(
      element,
      "xiCl");

    String clID = getMandatoryAttribute(
      element,
      "id");
    String swcvID = getMandatoryAttribute(
      element,
      "swcv");
    String genByID = element.getAttributeValue("gen_by");

    GUIDFactory guidFactory = GUIDFactory.getInstance();

    try {
      return new XiChangelistData(
        guidFactory.parseHexGUID(clID),
        guidFactory.parseHexGUID(swcvID),
        (genByID == null) ? null : guidFactory.parseHexGUID(genByID));
    } catch (GUIDFormatException e) {
      throw new SerializationException(e);
    }
  }

  /**
   * Reads the required flags, then builds the query reference from the key, context and specifier
   * of the required ref child.
   */
  public XiQueryReference createXiQueryReference(XElement element) throws SerializationException {
    SerializationHelpers.checkElementName(
      element,
      "qref");
    String modAtt = getMandatoryAttribute(
      element,
      "isMod");
    boolean isModified = Boolean.valueOf(modAtt).booleanValue();
    String underAtt = getMandatoryAttribute(
      element,
      "isInUnderL");
    boolean isInUnderlying = Boolean.valueOf(underAtt).booleanValue();

    XiReference ref = createXiReference(getMandatorySubElement(
      element,
      "ref"));

    return new XiQueryReferenceImpl(ref.getKey(), ref.getContext(), ref.getVersionSpecifier(), isModified, isInUnderlying);
  }

  /**
   * Accepts either a lnk element, which goes to createXiLink with an empty state, or a ref
   * element. The key child is required. Without a vc the result has neither context nor specifier,
   * even when a vspec is present. With a vc the vspec stays optional.
   */
  public XiReference createXiReference(XElement element) throws SerializationException {
    String elementName = element.getName();
    if (elementName.equals("lnk")) {
      return createXiLink(element, SerializationState.getEmptyState());
    }

    SerializationHelpers.checkElementName(element, "ref");

    XiKey key = createXiKey(getMandatorySubElement(element, "key"));

    XElement vcElem = XDOMHelper.findSubElement(element, "vc");
    VersionContext ctx = null;

    if (vcElem != null) {
      ctx = createVersionContext(vcElem);
    }

    if (ctx == null) {
      return XiReference.Factory.getInstance(key, null, null);
    }

    XElement vspecElem = XDOMHelper.findSubElement(element, "vspec");
    if (vspecElem != null) {
      return XiReference.Factory.getInstance(key, ctx, createVersionSpecifier(vspecElem));
    }

    return XiReference.Factory.getInstance(key, ctx);
  }

  /**
   * Reads admInf. The element must have no attributes, and the modifBy child is required. The
   * modification time comes from modifAtLong as milliseconds when that child exists, otherwise
   * from modifAt in the format Timestamp.valueOf accepts. The owner is optional, and the first
   * owner child is used.
   */
  public AdminInfo createAdminInfo(XElement element, String uri, SerializationOptions.Mode mode) throws SerializationException {

    SerializationHelpers.checkElementName(
      element,
      "admInf");
    Iterator attrs = element.getAttributes();
    if (attrs.hasNext()) // admInf must not carry attributes
    {
      XAttribute invAttr = (XAttribute) attrs.next();
      throw new SerializationException(SerializationException.createMsg_INVALID_ATTR(invAttr.getName(), ""));
    }

    XElement[] modifByElements = XDOMHelper.selectSubElements(
      element,
      "modifBy",
      uri);

    SerializationHelpers.checkSubElements(modifByElements, "modifBy", 1);
    String modifiedBy = modifByElements[0].getText();

    Timestamp modifyTime = null;
    XElement[] modifAtElements = XDOMHelper.selectSubElements(
      element,
      "modifAtLong",
      uri);
    if ((modifAtElements == null) || (modifAtElements.length == 0)) {
      modifAtElements = XDOMHelper.selectSubElements(
        element,
        "modifAt",
        uri);
      SerializationHelpers.checkSubElements(modifAtElements, "modifAt", 1);
      // Example: modifAt "2000-01-31 12:00:00.0" is parsed by Timestamp.valueOf. A text in any
      // other layout makes valueOf throw IllegalArgumentException.
      modifyTime = Timestamp.valueOf(modifAtElements[0].getText());
    } else {
      SerializationHelpers.checkSubElements(modifAtElements, "modifAtLong", 1);
      modifyTime = new Timestamp(Long.valueOf(modifAtElements[0].getText()).longValue());
    }

    XElement[] ownerElements = XDOMHelper.selectSubElements(
      element,
      "owner",
      uri);

    AdminInfo adminInfo = new AdminInfo();
    adminInfo.setModification(modifiedBy, modifyTime);
    if (ownerElements.length > 0) {
      adminInfo.setOwner(ownerElements[0].getText());
    }

    return adminInfo;
  }

  /**
   * @param element The blob type element, which contains the data.
   * @return A prepared AIIBlob containing the content of the given element.
   * @throws ResourceException
   */
  public AIIBlob createBlob(XElement element) throws SerializationException, ResourceException {

    // Checks the element name, then decodes the element text into a blob. zipped defaults to false
    // when the attribute is absent, which matches what appendBlob writes for unzipped content.
    AIIBlob blob;
    boolean isZipped = false;

    SerializationHelpers.checkElementName(
      element,
      "blob");

    String value = element.getAttributeValue("zipped");
    if (value != null) {
      isZipped = Boolean.valueOf(value).booleanValue();
    }

    String content = element.getText();
    blob = StringConversion.String2AIIBlob(content, isZipped);

    value = element.getAttributeValue("type");

    // the type attribute is read but not applied to the blob
    return blob;
  }

  /**
   * The options are not used. Reading a link depends only on the element and the state.
   */
  public XiReference createXiLink(XElement element, SerializationOptions serializationOptions, SerializationState state) throws SerializationException {
    return createXiLink(element, state);
  }

  /**
   * The options and state are not used. This overload gives the same key as the one-argument
   * createXiKey.
   */
  public XiKey createXiKey(XElement element, SerializationOptions serializationOptions, SerializationState state) throws SerializationException {
    return createXiKey(element);
  }

  /**
   * Reads key. typeID is required and oid is optional. A bad oid is reported as INVALID_OBJECT_ID.
   * Every direct child becomes one key string in document order, so elem a, elem b gives the parts
   * {"a", "b"}.
   */
  public XiKey createXiKey(XElement element) throws SerializationException {
    SerializationHelpers.checkElementName(element, "key");
    String typeID = element.getAttributeValue("typeID");
    SerializationHelpers.checkAttrExistence(typeID, "typeID");

    String objectID = element.getAttributeValue("oid");
    IGUID objectIDVal = null;
    try {
      objectIDVal = (objectID != null) ? GUIDFactory.getInstance().parseHexGUID(objectID) : null;
    } catch (GUIDFormatException e) {
      throw new SerializationException(SerializationException.createMsg_INVALID_OBJECT_ID(objectID), e);
    }

    XElement[] keyElements = XDOMHelper.subelementsToArray(element);

    // A key must carry at least one subelement, and every subelement must be named "elem".
    SerializationHelpers.checkSubElements(keyElements, "elem", 1);

    String[] keyStrings = new String[keyElements.length];

    for (int i = 0; i < keyStrings.length; i++) {
      keyStrings[i] = keyElements[i].getText();
    }

    // The two getInstance overloads keep a key without an object id separate from one that has it.
    if (objectID == null) {
      return XiKeyImpl.getInstance(new XiTypeId(typeID), keyStrings);
    } else {
      return XiKeyImpl.getInstance(new XiTypeId(typeID), keyStrings, objectIDVal);
    }

  }

  /**
   * Reads lnk using the element's own namespace URI. One key child is checked for, and only the
   * first vc child is used, if any. The rMode attribute is not read here: setXiLinksFromLinksTag
   * applies it to the link.
   */
  public XiReference createXiLink(XElement element, SerializationState state) throws SerializationException {

    String uri = element.getXNamespace().getUri();

    SerializationHelpers.checkElementName(element, "lnk");

    XElement[] keyElements = XDOMHelper.selectSubElements(element, "key", uri);
    SerializationHelpers.checkSubElements(keyElements, "key", 1);
    XiKey key = createXiKey(keyElements[0]);

    XElement[] vcElements = XDOMHelper.selectSubElements(element, "vc", uri);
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

  /**
   * For a required attribute the existence check throws when it is absent. For an optional one the
   * result is null when it is absent.
   */
  public String getAttributeValue(XElement element, String name, boolean mandatory) throws SerializationException {
    String att = element.getAttributeValue(name);

    if (mandatory) {
      SerializationHelpers.checkAttrExistence(att, name);
    } else if (att == null) {
      return null;
    }
    return att;
  }

  /**
   * Returns null for an absent optional attribute. A malformed hex GUID becomes
   * SerializationException.
   */
  public IGUID getGUIDAttribute(XElement element, String name, boolean mandatory) throws SerializationException {
    String guid = getAttributeValue(element, name, mandatory);
    if (guid == null) {
      return null;
    }
    try {
      return GUIDFactory.getInstance().parseHexGUID(guid);
    } catch (GUIDFormatException e) {
      throw new SerializationException(e);
    }
  }

  /**
   * Returns null for an absent optional attribute. Otherwise the value is looked up as an internal
   * language code.
   */
  public Language getLanguageAttribute(XElement element, String name, boolean mandatory) throws SerializationException {
    String lang = getAttributeValue(element, name, mandatory);
    if (lang == null) {
      return null;
    }
    return Language.getLanguageByInternalCode(lang);
  }

  /**
   * Same as getAttributeValue with mandatory set to true.
   */
  public String getMandatoryAttribute(XElement element, String name) throws SerializationException {
    String att = element.getAttributeValue(name);
    SerializationHelpers.checkAttrExistence(att, name);
    return att;
  }

  /**
   * Returns the first child with the given name. A missing child is reported with both the
   * parent's name and the missing child's name.
   */
  public XElement getMandatorySubElement(XElement parent, String name) throws SerializationException {
    XElement child = XDOMHelper.findSubElement(parent, name);
    if (child == null) {
      throw new SerializationException(SerializationException.createMsg_MISSING_ELEMENT(
        parent.getName(),
        name));
    }
    return child;
  }

  /**
   * Writes the metadata into a UTF-8 memory stream under a fixed namespace URI and returns the
   * bytes as a stream. Each of the four checked failure kinds is reported as
   * MD_SERIALIZATION_FAILED with the original cause attached.
   */
  public InputStream serializeMetadata(Properties metadata) throws SerializationException {
    try {
      XMLMemoryStream xmlStream = new XMLMemoryStream(0, "UTF-8");
      appendMetaData(
        xmlStream,
        "urn:sap-com:xi",
        metadata);

      XML xml = xmlStream.toXML();
      return xml.getBlob().getBinaryStream();
    } catch (XMLException e) {
      throw new SerializationException(SerializationException.createMsg_MD_SERIALIZATION_FAILED(), e);
    } catch (SerializationException e) {
      throw new SerializationException(SerializationException.createMsg_MD_SERIALIZATION_FAILED(), e);
    } catch (ResourceException e) {
      throw new SerializationException(SerializationException.createMsg_MD_SERIALIZATION_FAILED(), e);
    } catch (UnsupportedEncodingException e) {
      throw new SerializationException(SerializationException.createMsg_MD_SERIALIZATION_FAILED(), e);
    }
  }

  /**
   * Reads the required key from idInfo. A lightweight MigrationObject is returned only when the
   * release id is XI 3.0, the application id is REPOSITORY, and the key type is in the classic
   * migration list or is OLD_SWC_ID. Every other case gets a typed instance from the type service.
   */
  protected XiObject createEmptyObjectFromIdInfo(XElement[] infoElements, String uri, SerializationOptions serializationOptions) throws SerializationException {
    // create and set key
    XElement[] keyElements = XDOMHelper.selectSubElements(infoElements[0], "key", uri);
    SerializationHelpers.checkSubElements(keyElements, "key", 1);
    XiKey objKey = createXiKey(keyElements[0]);

    boolean createMigrationObj = false;
    // If Serialization target version is XI 30 and this is running in the repository
    // and the XiKey type is one of the types that has to be migrated then create
    // a LightWeightPublicPartObject (MigrationObject)
    if ((SerializationOptions.SerialReleaseId.SERIALIZATION_XI_3_0.equals(serializationOptions.getReleaseId())) && 
      ("REPOSITORY".equals(ApplicationComponent.getApplicationId()))) {
      List lclassicMigTypes = XiTypeIdListProvider.getRepMigrationClassicTypes();
      // store as lightweight object in XI 3.0
      if (lclassicMigTypes.contains(objKey.getTypeId())
          || QuerySerialisationUtil.OLD_SWC_ID.equals(objKey.getTypeId())) {
        createMigrationObj = true;
      }
    }

    if (createMigrationObj) {
      return new MigrationObject(objKey);
    }

    TypeService typeService = TypeServiceProvider.getTypeService();
    return typeService.newInstance(objKey);
  }

  /**
   * One admInf child of generic is checked for, and the admin info parsed from it is stored on the
   * object.
   */
  protected void setAdminInfoFromGenericTag(
    XElement[] genericTags,
    String uri,
    XiObjectManipulator xom,
    XiObject obj,
    SerializationOptions.Mode mode) throws SerializationException {
    XElement[] admInfoElements = XDOMHelper.selectSubElements(genericTags[0], "admInf", uri);
    SerializationHelpers.checkSubElements(admInfoElements, "admInf", 1);
    xom.setAdminInfo(obj, createAdminInfo(admInfoElements[0], uri, mode));
  }

  /**
   * Reads masterL and loadedL from the first texts element only. Each one sets the original or the
   * loaded language when present, and a missing attribute leaves the object unchanged.
   */
  protected void setLanguagesFromTextsTag(XElement[] textsElements, XiObjectManipulator xom, XiObject obj) throws SerializationException {
    if (textsElements.length > 0) {
      String masterLang = textsElements[0].getAttributeValue("masterL");
      String loadedLang = textsElements[0].getAttributeValue("loadedL");

      Language lang;

      if (loadedLang != null) {
        lang = Language.getLanguageByInternalCode(loadedLang);
        xom.setLoadedLanguage(
          obj,
          lang);
      }

      if (masterLang != null) {
        lang = Language.getLanguageByInternalCode(masterLang);
        xom.setOriginalLanguage(
          obj,
          lang);
      }
    }
  }

  /**
   * From the first texts element, sets the description from the first descr child and one text per
   * txt label. Example: a 260-character text logs a warning and is stored as its first 250
   * characters.
   */
  protected void setTextsFromTextsTag(XElement[] textsElements, String uri, XiObject obj) throws SerializationException {
    if (textsElements.length > 0) {
      XElement[] descrElements = XDOMHelper.selectSubElements(textsElements[0], "descr", uri);
      if (descrElements.length > 0) {
        obj.setDescription(descrElements[0].getText());
      }

      XElement[] txtElements = XDOMHelper.selectSubElements(textsElements[0], "txt", uri);
      for (int i = 0; i < txtElements.length; i++) {
        String text = txtElements[i].getText();
        if (text.length() > 250) {
          logger.warning("text of object "
            + obj.getXiKey()
            + " too long (size="
            + text.length()
            + ", max="
            + 250
            + ")");
          text = text.substring(0, 250);
        }
        obj.setText(
          txtElements[i].getAttributeValue("label"),
          text);
      }
    }
  }

  /**
   * The version context is optional. An idInfo without vc leaves the object's context unchanged.
   */
  protected void setVersionContextFromIdInfo(XElement[] infoElements, String uri, XiObjectManipulator xom, XiObject obj) throws SerializationException {
    XElement[] vcElements = XDOMHelper.selectSubElements(infoElements[0], "vc", uri);
    if (vcElements.length > 0) {
      xom.setVersionContext(obj, createVersionContext(vcElements[0]));
    }
  }

  /**
   * VID is required. Its hex value becomes the object's version id, and a malformed value is
   * reported as INVALID_VERSION_ID.
   */
  protected void setVersionIDFromIdInfo(XElement[] infoElements, XiObjectManipulator xom, XiObject obj, SerializationOptions.Mode mode) throws SerializationException {
    String versionID = infoElements[0].getAttributeValue("VID");
    SerializationHelpers.checkAttrExistence(versionID, "VID");
    try {
      if (versionID != null) {
        xom.setVersionId(obj, GUIDFactory.getInstance().parseHexGUID(versionID));
      }
    } catch (GUIDFormatException e) {
      throw new SerializationException(SerializationException.createMsg_INVALID_VERSION_ID(versionID), e);
    }
  }

  /**
   * For each lnkRole in the first lnks element, creates a link on the object for the role name and
   * the decimal kpos. It then applies rMode from the lnk, if present, and sets the raw target read
   * by createXiLink. Roles are processed in document order, and a missing lnks element adds no
   * links.
   */
  public void setXiLinksFromLinksTag(
    XElement[] linksElements,
    String uri,
    XiObject obj,
    SerializationOptions serializationOptions,
    SerializationState state) throws SerializationException {
    if (linksElements.length > 0) // should be 1
    {
      XElement[] xiLinkRoles = XDOMHelper.selectSubElements(linksElements[0], "lnkRole", uri);
      String linkRoleName = null;
      int linkRolePos = 0;
      XElement[] xiLinks = null;
      for (int i = 0; i < xiLinkRoles.length; i++) {
        xiLinks = XDOMHelper.selectSubElements(xiLinkRoles[i], "lnk", uri);

        SerializationHelpers.checkSubElements(xiLinks, "lnk", 1);

        linkRoleName = xiLinkRoles[i].getAttributeValue("role");
        linkRolePos = Integer.parseInt(xiLinkRoles[i].getAttributeValue("kpos"));
        ILinkRole role = ILinkRole.Factory.getInstance(linkRoleName, linkRolePos);

        // The link is created without a target. setRawTarget at the end of the loop body supplies
        // it after the resolve mode has been set.
        ObjectLinkImpl link = (ObjectLinkImpl) obj.createLink(role, null);

        String resolveMode = xiLinks[0].getAttributeValue("rMode");
        if (resolveMode != null) {
          char c = resolveMode.charAt(0);
          ObjectLink.ResolveMode mode;
          try {
            mode = ObjectLink.ResolveMode.getFromChar(c);
          } catch (Exception e) {
            logger.log(
              Level.ERROR,
              (Category) null,
              "IBF.corelib.004658",
              "Error during import object {0} contains link with illegal resolvemode '{1}' - changed it to relative link.",
              e,
              new Object[] { obj.getXiKey(), Character.valueOf(c)});
            // Only the first character of rMode counts. A character that getFromChar rejects is
            // logged with the object key and replaced by RELATIVE, so reading continues.
            mode = ObjectLink.ResolveMode.RELATIVE;
          }
          link.setResolveMode(mode);
        }

        XiReference ref = createXiLink(xiLinks[0], state);

        // Only in the REPOSITORY application with the LAST_RELEASE id, a target of type
        // SERVICE_INTERFACE is replaced by an OPERATION key with the same name and namespace. The
        // original version context is kept.
        if (ApplicationComponent.getApplicationId().equals("REPOSITORY")
          && SerializationOptions.SerialReleaseId.LAST_RELEASE.equals(serializationOptions.getReleaseId())) {
          XiKey key = ref.getKey();
          XiTypeId type = key.getTypeId();
          if (XiTypeId.SERVICE_INTERFACE.equals(type)) {
            XiKey newKey = XiKey.getNameInstance(XiTypeId.OPERATION, key.getName(), key.getNamespace());
            ref = XiReference.Factory.getInstance(newKey, ref.getContext());
          }
        }

        link.setRawTarget(ref);
      }
    }
  }

  /**
   * Parses the string and appends one CheckMessage for each message child of the root, in document
   * order, skipping children with other names. A missing errorText gives an empty text. The
   * severity attribute is turned into a level by Level.getLevel. Only direct children of the root
   * are examined.
   */
  public void extractCheckResult(String xml, CheckResult checkResult) throws XDOMException {
    XElement document = null;
    document = new XDOMInputter().parse(new InputSource(
      new StringReader(xml)));

    XName root_name = XDOMFactory.getXName("messages", XDOMFactory.NO_NAMESPACE);
    XName item_name = XDOMFactory.getXName("message", XDOMFactory.NO_NAMESPACE);
    XName etxt_name = XDOMFactory.getXName("errorText", XDOMFactory.NO_NAMESPACE);
    XName sever_name = XDOMFactory.getXName("severity", XDOMFactory.NO_NAMESPACE);

    XElement root = document;
    Iterator items = root.getSubElements();
    while (items.hasNext()) {
      XElement item = (XElement) items.next();
      if (!item.getXName().equals(item_name)) // only "message" elements are read
      {
        continue;
      }

      String txt = "";
      if (XDOMHelper.findSubElement(item, etxt_name) != null) {
        txt = XDOMHelper.findSubElement(item, etxt_name).getText();
      }

      CheckMessage checkMessage = new CheckMessage(BabelMessage.createFromString(txt), Level.getLevel(item.getAttributeValue(sever_name)));
      checkResult.append(checkMessage);
    }

    if (!root.getXName().equals(root_name)) {
      return;
    }
  }

  /**
   * Builds the messages element in a UTF-8 memory stream and returns it as a string, which
   * extractCheckResult can parse back.
   */
  public String serializeCheckResult(CheckResult checkResult) throws XMLException, SerializationException, UnsupportedEncodingException {
    XMLMemoryStream xmlStream = new XMLMemoryStream(0, "UTF-8");
    appendCheckResult(xmlStream, checkResult);
    return xmlStream.toString();
  }

  /**
   * Workspace ids have no representation in this form, so every call throws.
   */
  public void appendWorkspaceID(String namespace, XMLStream xmlStream, WorkspaceId id) throws XMLException {
    throw new UnsupportedOperationException("appendWorkspaceID is not supported for XI 3.0 Serialization");
  }

  /**
   * Workspace ids cannot be read in this form, so every call throws.
   */
  public WorkspaceId createWorkspaceId(XElement element) throws SerializationException {
    throw new UnsupportedOperationException("createWorkspaceId is not supported for XI 3.0 Serialization");
  }

  /**
   * Returns null for a null element. Missing attributes are passed on as null values. The
   * constructor takes client, host, sysid and group in that order, which differs from the order
   * appendR3Info writes them in.
   */
  public R3Info createR3Info(XElement xelement) {
    if (xelement == null) {
      return null;
    }
    return new R3Info(
      xelement.getAttributeValue("client"),
      xelement.getAttributeValue("host"),
      xelement.getAttributeValue("sysid"),
      xelement.getAttributeValue("group"));
  }

  /**
   * Workspaces cannot be read in this form, so every call throws regardless of the flags.
   */
  public IWorkspace createWorkspace(XElement element, boolean noReplacement, SerializationOptions.Mode serializationMode) throws SerializationException {
    throw new UnsupportedOperationException("createWorkspace is not supported for XI 3.0 deserialization.");
  }
}
