package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Business object interface for an object in the SAP XI repository.
 * 
 * An IXiObject optionally contains a business key (XiKey for managed objects, AdminInfo, "subkey") and links
 * (incoming targeted edges). Besides these items, an IXiObject may also contain attributes like text attributes, etc.
 */
public interface IXiObject extends Serializable {

   /**
    * Returns the target stored for the given link role.
    */
   XiReference getLink(ILinkRole role);

   /**
    * Stores the target for the role given; see getLink for reading it back.
    */
   void setLink(ILinkRole role, XiReference target);

   void removeLinks();
   
   XiReference getObjectReference();

   /**
    * @return the identifying key
    */
   XiKey getXiKey();

   AdminInfo getAdminInfo();

   Language getMasterLanguage();

   IGUID getChangeList();

   int getHistoricVersionNumber();

   /**
    * Return link to SWC, from which this object was (re)activated or copied.
    */
   XiReference getOriginal();

   /**
    * Returns the version context that was specified in the constructor. Never returns <code>null</code>.
    */
   VersionContext getVersionContext();

   /**
    * Return version ID or <code>null</code> if this object is not a version.
    */
   IGUID getVersionID();

   /**
    * Return the version specifier which identifies implicitly or explicitly this object or
    * <code>VSR_NONE</code> if not a version.
    */
   VersionSpecifier getVersionSpecifier();

   /**
    * Returns whether this IXiObject is a version and has child violations.
    */
   boolean hasVersionConflicts();

   /**
    * Returns <code>true</code> if object does not exist in this context because it was deleted.
    * 
    * @return true, if Object does not exist
    */
   boolean isDeleted();

   /**
    * @return The outer object, i.e. a containing {@link IXiObject}. If this is not an inner object, the method returns {@code null}.
    */
   IXiObject getOuterObject();

   /**
    * Unlike getSubObject, no creation is promised here; use getSubObject when the inner object
    * must exist afterwards, and searchInnerObject when nothing may be created.
    */
   IXiObject getInnerObject(XiKey key);

   /**
    * Creates if necessary the inner object with given key for this SWC. If the inner object does not already exist, it doesn't have version
    * flags.
    * 
    * @precondition {@code xiKey != null}
    * @postcondition {@code returnValue != null}
    */
   IXiObject getSubObject(XiKey xiKey);

   /**
    * Returns the object (root object or inner object) with the given key. A particular root object has to exist and if inner objects are
    * involved all inner objects on the path to the object have to exist.
    * 
    * No new objects are created.
    * 
    * @precondition {@code xiKey != null}
    */
   IXiObject searchInnerObject(XiKey xiKey);

   /**
    * Existence check for an inner object by key; the method name keeps its capital I.
    */
   boolean IsInnerObjectExist(XiKey key);

   XiReference[] getInnerLinks();

   void addInnerLink(XiKey key);

   /**
    * Despite the parameter name, the argument is an array of references that becomes the whole
    * inner link list.
    */
   void replaceInnerLinks(XiReference[] key);

   void removeInnerLink(XiKey key);

   /**
    * Tells whether this object is the root that owns the inner link for the given key.
    */
   boolean isRootForInnerLink(XiKey key);

   XiTypeId getRootTypeId();

   void removeText(String id);

   List<Language> getAvailableLanguages();

   Language getOriginalLanguage();

   XiReference getParentFolderReference();

   void setParentFolder(XiReference parentFolder);

   void removeParentFolder();

   boolean hasParentFolder();

   /**
    * For an inner object this is the outermost containing object, as opposed to getOuterObject,
    * which gives the direct container.
    */
   IXiObject getRootObject();

   ObjectLink createLink(ILinkRole role, XiReference target);

   ObjectLink createParentFolderLink();

   /**
    * Compare getVersionContext, which returns the context given to the constructor.
    */
   VersionContext getActualContext();

   String getDescription();

   BabelMessage getHeaderMsg();

   ILinkRole[] getLinkRoles();

   /**
    * Narrows getLinkRoles to one role category; removeLinks(String) uses the same category
    * argument.
    */
   ILinkRole[] getLinkRoles(String roleCategory);

   Language getLoadedLanguage();

   ObjectLink getObjectLink(ILinkRole role);

   String getText(String id);

   String[] getTextLabels();

   boolean isInnerObject();

   boolean isModified();

   boolean isReadonly();

   void removeLink(ILinkRole role);

   void removeLinks(String roleCategory);

   void setDescription(String description);

   void setText(String id, String text);

   void setTexts(Map<String, String> textMap);
 
}
