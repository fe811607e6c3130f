/*
 * Models a versioned content object identified by a key, holding version data, texts in several
 * languages, links to other objects keyed by link role, and a map of inner objects. An object
 * built with an outer object is an inner object: it takes its master and loaded language from the
 * outer object and reads version ID and version specifier from it. Links whose role name is
 * "_inner" mirror the inner-object map, so adding, replacing, renaming or removing them also
 * creates, keeps or drops map entries, and a cache of inner link roles and their target keys is
 * reset whenever those links change. Package-private accessors take a caller argument and work
 * only when that caller is an XiObjectManipulator. The parent folder is kept in a ParentReference,
 * either as an object ID or as a reference that is also stored as a parent-folder link.
 */
package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.docu.TextInfo;
import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.text.TextHeader;
import com.sap.aii.ib.bom.text.TextObject;
import com.sap.aii.ib.core.auth.fba.FbaCheckHistory;
import com.sap.aii.ib.core.versioning.EVersionState;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Abstract base class for XI content objects. Holds key, version information, texts, links and inner objects.
 */
public abstract class XiObject implements IXiObject {

    /**
     * Label under which the description is kept in the text object; getTextLabels hides it and
     * setText/removeText reject it, so only setDescription and setTexts write it.
     */
    public static final String DESCRIPTION_LABEL = "";
    private static final Logger sLogger = Logger.getLogger(XiObject.class);
    private static final long serialVersionUID = 42L;
    /**
     * Prefix joined with a key such as "NULL_LINK" or "EMPTY_LABEL" to form the id of the
     * BabelMessage thrown.
     */
    private static final String RB = "com.sap.aii.ib.bom.gen.rb_all.";
    /**
     * Master and loaded language of a top-level object until a manipulator changes them.
     */
    private static final Language DEFAULT_LANGUAGE = Language.EN;
    /**
     * Replaced only through setKey, which also drops the cached objectRef.
     */
    private XiKey key;
    private IGUID versionID;
    private boolean isDeleted;
    private boolean hasConflicts;
    private IGUID originalVersionID;
    private IGUID changeListID = null;
    private VersionContext versionContext;
    /**
     * When non-null, getActualContext returns this instead of versionContext.
     */
    private VersionContext actualContext = null;
    private VersionSpecifier versionSpecifier;
    /**
     * Lazily built by getObjectReference and reset to null whenever key, version context or
     * version specifier is set, so it never outlives the values it was built from.
     */
    private XiReference objectRef = null;
    /**
     * Stays -1 until setHistoricVersionNumber assigns a number.
     */
    private int versno = -1;
    /**
     * Null for a top-level object; set once by the inner-object constructor and decides whether
     * version data, root object and root type are read from here or from the outer object.
     */
    private final IXiObject outerObj;
    private AdminInfo adminInfo = new AdminInfo();
    /**
     * No method of this class sets this flag; isModified only reports it.
     */
    protected boolean objModified = false;
    /**
     * One link per role, where a role is a name plus a position; entries with role name "_inner"
     * correspond to entries in innerObjects.
     */
    private final Map<ILinkRole, ObjectLink> linkMap = new HashMap<ILinkRole, ObjectLink>();
    /**
     * Values may be null, because createEmptyInnerObject returns null unless a subclass overrides
     * it.
     */
    private final Map<XiKey, IInnerXiObject> innerObjects = new HashMap<XiKey, IInnerXiObject>();

    /** contains the serialized parent folder */
    private final ParentReference parentFolder = new ParentReference();
    /**
     * Language used by every text getter and setter; a null value makes the setters return without
     * change.
     */
    private Language loadedLanguage = DEFAULT_LANGUAGE;
    private TextObject textObject;
    private boolean readonly = false;
    private BabelMessage headerMsg = null;
    private boolean concurrentCheckoutAccepted = false;
    private PermissionHistory permissionCheckHistory = null;
    /**
     * Sorted snapshot of the "_inner" roles, used by addInnerLink to find the next free position;
     * null means stale and is set by every method that adds or removes inner links.
     */
    private ILinkRole[] m_InnerLinkRoles = null; // Cache for Inner Link Roles
    /**
     * Target keys of the roles in m_InnerLinkRoles; rebuilt only when that array is null, so the
     * two are valid only together.
     */
    private final HashSet<XiKey> m_InnerLinkKeySet = new HashSet<XiKey>(); // Cache of XiKeys of Inner Links

    private XiObject() {
        // block access, only called from deserialization
        outerObj = null;
    }

    protected XiObject(XiKey key) {
        // The key must be assigned before getEmptyTextObject, which reads the type id from it.
        this.key = key;
        this.textObject = getEmptyTextObject(DEFAULT_LANGUAGE);
        this.outerObj = null;
    }

    protected XiObject(XiKey key, IXiObject outerObj) {
        // Key first for the same reason as in the other constructor; outerObj must not be null
        // here, as its master language is read right away.
        this.key = key;
        this.textObject = getEmptyTextObject(outerObj.getMasterLanguage());
        this.outerObj = outerObj;
        // Copied once; later changes to the outer object's loaded language are not followed.
        this.loadedLanguage = outerObj.getLoadedLanguage();
    }

    public final XiKey getXiKey() {
        return this.key;
    }

    public IGUID getVersionID() {
        // An inner object never reports its own versionID field, even if one was set.
        if (this.outerObj != null) {
            return this.outerObj.getVersionID(); // handle delegation to outer object
        }

        return this.versionID;
    }

    /**
     * Gets the version specifier; inner objects delegate to their outer object.
     */
    public VersionSpecifier getVersionSpecifier() {
        if (this.outerObj != null) {
            return this.outerObj.getVersionSpecifier();
        }
        return this.versionSpecifier;
    }

    public final boolean isReadonly() {
        return readonly;
    }

    public final BabelMessage getHeaderMsg() {
        return headerMsg;
    }

    public int getHistoricVersionNumber() {
        return this.versno;
    }

    public boolean hasVersionConflicts() {
        return this.hasConflicts;
    }

    public VersionContext getVersionContext() {
        return this.versionContext;
    }

    public final VersionContext getActualContext() {
        // Falls back to the version context when no actual context was set.
        return actualContext != null ? actualContext : getVersionContext();
    }

    public final XiReference getObjectReference() {
        XiReference ref = this.objectRef;
        // Built on first use from key, version context and version specifier, the latter taken
        // from the outer object for inner objects, then reused until a setter clears it.
        if (ref == null) {
            ref = XiReference.Factory.getInstance(this.key, getVersionContext(), getVersionSpecifier());
            this.objectRef = ref;
        }
        return ref;
    }

    public IGUID getChangeList() {
        return this.changeListID;
    }

    public AdminInfo getAdminInfo() {
        return this.adminInfo;
    }

    public final IGUID getParentFolder() {
        return parentFolder.getObjectId();
    }

    public final XiReference getParentFolderReference() {
        return parentFolder.getReference();
    }

    public final void setParentFolder(IGUID parent) {
        parentFolder.set(parent);
    }

    public final void setParentFolder(XiReference ref) {
        // A reference without a software component is rebuilt from its key in this object's
        // version context; either branch also stores the parent-folder link through
        // ParentReference.set.
        if (ref.getSwc() == null) {
            parentFolder.set(XiReference.Factory.getInstance(ref.getKey(), getVersionContext()));
        } else {
            parentFolder.set(ref);
        }
    }

    public final void removeParentFolder() {
        // Setting NULL_GUID clears the stored reference so hasParentFolder turns false; the link
        // is removed separately because the IGUID setter leaves links alone.
        setParentFolder(GUIDFactory.NULL_GUID);
        linkMap.remove(FolderObject.PARENT_FOLDER);
    }

    public final boolean hasParentFolder() {
        return parentFolder.hasParentFolder();
    }

    /**
     * Gets the language in which the object was initially created. This language will be used as standard language such
     * as for user interface language.
     * 
     * @return The language code of the standard language
     */
    public Language getMasterLanguage() {
        return textObject.getTextHeader().getMasterLanguage();
    }

    /**
     * May get the language in which the object is actually loaded.
     * 
     * @return The language code of the currently loaded language
     */
    public Language getLoadedLanguage() {
        return this.loadedLanguage;
    }

    /**
     * Gets the languages that are available on this object. In edit mode you can always access all languages on the
     * object and you will always get the full list of languages on the object (may be more languages than on persistent
     * layer and may be less).
     * 
     * @return List. The available languages
     */
    public final List<Language> getAvailableLanguages() {
        // Duplicates collapse in the set and the original language is always added, so the list
        // holds at least one language; its order is not defined, as it comes from a HashSet.
        Set<Language> availableLanguages = new HashSet<Language>(this.textObject.getLanguages());
        if (availableLanguages.size() == 0) { // No Text in the file service
            availableLanguages.add(getOriginalLanguage()); // Guarantees that we have at least the original language
        }
        availableLanguages.add(getOriginalLanguage()); // Not only that, but the original language is always there,
                                                       // too...
        return Collections.unmodifiableList(new ArrayList<Language>(availableLanguages));
    }

    /**
     * Sets the language in which the object was initially created. Once set, this language will be used as standard
     * language such as for user interface language. This method may be called once, otherwise language preference
     * handling will be broken.
     */
    final void setOriginalLanguage(Language pLanguage, Object pCaller) {
        checkMethodAccessAllowed(pCaller);
        // Writes into the same text header that getMasterLanguage reads, so both report the new
        // value.
        this.textObject.getTextHeader().setMasterLanguage(pLanguage);
    }

    /**
     * Gets the language in which the object was initially created. This language will be used as standard language such
     * as for user interface language.
     * 
     * @return The language code of the standard language, EN if it is not set
     */
    public final Language getOriginalLanguage() {
        Language originalLanguage = getMasterLanguage();
        // Example: a header whose master language is null yields EN.
        return (originalLanguage != null) ? originalLanguage : Language.EN;
    }

    public final String getDescription() {
        // DOCU objects never expose a description, whatever the text object holds.
        if (getXiKey().getTypeId().equals(XiTypeId.DOCU)) {
            return "";
        }
        // Read only in the loaded language; there is no fallback to the master language.
        String text = textObject.getText(getLoadedLanguage(), DESCRIPTION_LABEL);
        if (text == null) { // setting null for the description object has the same effect as having no description
            text = "";
        }
        return text;
    }

    public final void setDescription(String description) {
        if (getXiKey().getTypeId().equals(XiTypeId.DOCU)) { // ignore description for DOCU objects
            return;
        }
        // A null loaded language makes the call a silent no-op; a null description is passed on
        // and later read back as an empty result by getDescription.
        Language lang = getLoadedLanguage();
        if (lang == null) {
            return;
        }
        textObject.setText(lang, DESCRIPTION_LABEL, description);
    }

    public final String[] getTextLabels() {
        if (getXiKey().getTypeId().equals(XiTypeId.DOCU)) { // ignore description for DOCU objects
            return new String[0];
        }
        Map<String, String> texts = textObject.getTexts(getLoadedLanguage());
        // Copied so that dropping the description label does not change the text object's own map.
        Set<String> labels = new HashSet<String>(texts.keySet());
        labels.remove(DESCRIPTION_LABEL);
        return labels.toArray(new String[labels.size()]);
    }

    public final String getText(String label) {
        if (getXiKey().getTypeId().equals(XiTypeId.DOCU)) { // ignore description for DOCU objects
            return null;
        }
        return textObject.getText(getLoadedLanguage(), label);
    }

    public final void setText(String label, String text) {
        if (getXiKey().getTypeId().equals(XiTypeId.DOCU)) { // ignore texts for DOCU objects
            return;
        }
        // The description can only be written through setDescription; a null label or the
        // description label throws instead.
        if (label == null || isDescription(label))
            throw new BaseRuntimeException(new BabelMessage(RB + "EMPTY_LABEL"));

        // A null text is stored as an empty string rather than removing the label.
        if (text == null)
            text = "";

        Language lang = getLoadedLanguage();
        if (lang == null) {
            return;
        }
        textObject.setText(lang, label, text);
    }

    private static boolean isDescription(String label) {
        return label.equals(DESCRIPTION_LABEL);
    }

    public final void removeText(String label) {
        if (getXiKey().getTypeId().equals(XiTypeId.DOCU)) { // ignore texts for DOCU objects
            return;
        }
        // Same guard as in setText: the description cannot be removed through this method.
        if (label == null || isDescription(label))
            throw new BaseRuntimeException(new BabelMessage(RB + "EMPTY_LABEL"));

        Language lang = getLoadedLanguage();
        if (lang == null) {
            return;
        }
        textObject.removeText(lang, label);
    }

    public final void setTexts(Map<String, String> texts) {
        if (getXiKey().getTypeId().equals(XiTypeId.DOCU)) { // ignore texts for DOCU objects
            return;
        } // pre: no null values
        Language lang = getLoadedLanguage();
        if (lang == null) {
            return;
        }
        // The caller's map is copied, any description entry in it is dropped and the current
        // description is put back, so replacing all texts never changes the description. Example:
        // existing description D and input {a=x, description=y} store {a=x, description=D}.
        Map<String, String> newTexts = new HashMap<String, String>(texts);
        newTexts.remove(DESCRIPTION_LABEL);
        String desc = textObject.getText(lang, DESCRIPTION_LABEL);
        if (desc != null) {
            newTexts.put(DESCRIPTION_LABEL, desc);
        }

        textObject.setTexts(lang, newTexts);
    }

    private TextObject getEmptyTextObject(Language aMasterLanguage) {
        // Called from the constructors, so the docu service must answer for this type before any
        // object can be built.
        final XiTypeId lTypeId = this.getXiKey().getTypeId();
        final TextInfo lTextInfo = DocuServiceProvider.getDocuService().getTextInfo(lTypeId);
        boolean lMayContainShort = lTextInfo.containsShortTexts();
        boolean lMayContainLong = lTextInfo.containsLongTexts();
        int lTextType = -1;
        // text type: 0 = short only, 1 = long only, 3 = short and long
        if (lMayContainShort && !lMayContainLong) {
            lTextType = 0;
        } else if (!lMayContainShort && lMayContainLong) {
            lTextType = 1;
        } else if (lMayContainShort && lMayContainLong) {
            lTextType = 3;
        } else {
            throw new IllegalStateException("TextInfo for type " + lTypeId
                    + " states that type can neither have short nor long texts!");
        }

        TextObject textObj = new TextObject(new TextHeader(null, lTextType));
        textObj.getTextHeader().setMasterLanguage(aMasterLanguage);
        return textObj;
    }

    /** @return link for linkRole if present, else null */
    public final ObjectLink getObjectLink(ILinkRole linkRole) {
        // Null when no link is stored for this exact role name and position.
        return this.linkMap.get(linkRole);
    }

    public final XiReference getLink(ILinkRole linkRole) {
        final ObjectLink link = getObjectLink(linkRole);
        // Resolves the target through the link service, so the result reflects the link's current
        // target.
        return ObjectLinkServiceProvider.getLinkService().getLinkTarget(link);
    }

    public final void setLink(ILinkRole linkRole, XiReference target) {
        // A null target or a target without a key throws BaseRuntimeException.
        if (target == null || target.getKey() == null) {
            throw new BaseRuntimeException(new BabelMessage(RB + "NULL_LINK"));
        }
        // Inner links must go through addInnerLink so that innerObjects and the inner-role cache
        // stay in step with the link map.
        if (linkRole.getRole().equals("_inner")) {
            throw new AssertionError("Use addInnerLink() to store an Inner Link");
        }
        setLinkInternal(linkRole, target);
    }

    private void setLinkInternal(ILinkRole linkRole, XiReference target) {
        // An existing link for the role is reused and only its target changed; a new one is first
        // registered by createLink, which for inner roles also adds an inner-object entry.
        ObjectLink link = this.linkMap.get(linkRole);
        if (link == null) {
            link = createLink(linkRole, target);
        }
        ObjectLinkServiceProvider.getLinkService().setLinkTarget(link, target);
    }

    public void removeLink(ILinkRole linkRole) {
        // The parent-folder role is redirected to removeParentFolder, which also clears
        // ParentReference; that path does not call back here, so there is no recursion.
        if (linkRole.getRole().equals(FolderObject.PARENT_FOLDER.getRole())) {
            sLogger.debug("Link role id FolderObject.PARENT_FOLDER is deprecated");
            removeParentFolder();
        }
        else {
            if (linkRole.getRole().equals("_inner")) {
                // read the target before the link is removed
                XiReference innerLink = getLink(linkRole);
                this.linkMap.remove(linkRole);
                // May keep the inner object under its own key if that differs from the link
                // target's key.
                removeInnerObject(innerLink.getKey());
                m_InnerLinkRoles = null; // clear cache
            } else {
                this.linkMap.remove(linkRole);
            }
        }

    }

    public final void removeLinks(String role) {
        // Matching roles are collected first and removed afterwards, because removing from the map
        // while iterating its key set would fail.
        Iterator<ILinkRole> keys = this.linkMap.keySet().iterator();
        Vector<ILinkRole> removes = new Vector<ILinkRole>();
        while (keys.hasNext()) {
            ILinkRole lr = keys.next();
            if (lr.getRole().equals(role)) {
                removes.add(lr);
            }
        }
        int n = removes.size();
        for (int i = 0; i < n; i++) {
            this.linkMap.remove(removes.get(i));
        }
        // For inner links every inner object is dropped as well, including any filed under a key
        // no link points to.
        if (role.equals("_inner")) {
            this.innerObjects.clear();
            m_InnerLinkRoles = null; // clear cache
        }
    }

    public final void removeLinks() {
        // Only roles whose name does not start with "_" are removed, so internal links such as
        // inner and original links, and with them innerObjects, remain.
        Iterator<ILinkRole> keys = this.linkMap.keySet().iterator();
        Vector<ILinkRole> removes = new Vector<ILinkRole>();
        while (keys.hasNext()) {
            ILinkRole lr = keys.next();
            if (!lr.isInternal()) {
                removes.add(lr);
            }
        }
        int n = removes.size();
        for (int i = 0; i < n; i++) {
            this.linkMap.remove(removes.get(i));
        }
    }

    public ILinkRole[] getLinkRoles() {
        // Order follows the HashMap and is not defined.
        Set<ILinkRole> keys = this.linkMap.keySet();
        return keys.toArray(new ILinkRole[keys.size()]);
    }

    public final ILinkRole[] getLinkRoles(String role) {
        // A null role name returns all roles unsorted; otherwise the TreeSet orders them by
        // LinkRole.compareTo, i.e. by ascending position for one role name.
        if (role == null) {
            return getLinkRoles();
        }
        Iterator<ILinkRole> it = this.linkMap.keySet().iterator();
        SortedSet<ILinkRole> oks = new TreeSet<ILinkRole>();
        while (it.hasNext()) {
            ILinkRole lr = it.next();
            if (lr.getRole().equals(role)) {
                oks.add(lr);
            }
        }
        ILinkRole[] ret = new ILinkRole[oks.size()];
        oks.toArray(ret);
        return ret;
    }

    public XiReference getOriginal() {
        // Found only because link roles compare by name and position, so a fresh role for
        // "_original" at position 0 matches the stored key.
        return getLink(new LinkRole("_original"));
    }

    public boolean isDeleted() {
        // The specifier's flag wins whenever a specifier exists; the field is used only without
        // one.
        if (getVersionSpecifier() != null)
            return getVersionSpecifier().isDeleted();
        else
            return this.isDeleted;
    }

    public final boolean isModified() {
        return this.objModified;
    }

    public final IXiObject getOuterObject() {
        return this.outerObj;
    }

    public final IInnerXiObject getInnerObject(XiKey innerObjectKey) {
        return this.innerObjects.get(innerObjectKey);
    }

    public final IXiObject getSubObject(XiKey subObjectKey) {
        // Looks only at this object and its direct inner objects; deeper levels need
        // searchInnerObject.
        assert subObjectKey != null : "Missing sub object key";
        if (getXiKey().equals(subObjectKey)) {
            return this;
        } else if (this.innerObjects.containsKey(subObjectKey)) {
            return getInnerObject(subObjectKey);
        } else
            return null;
    }

    /**
     * Inner class to hold the current inner object searched for and if it was found.
     */
    private static class SearchResult {
        private boolean objectFound = false; // Flag to hold information if this object was already found.
        private IInnerXiObject inObj = null; // The found inner object.
    }

    public final IInnerXiObject searchInnerObject(XiKey innerObjectKey) {
        // Returns null both when the key is not found and when it maps to a null inner object;
        // IsInnerObjectExist tells the two apart.
        SearchResult result = new SearchResult();
        searchForInnerObject(result, this, innerObjectKey);
        return result.inObj;
    }

    /**
     * Depth-first: if obj has an inner link to the key, its map value is taken, even null;
     * otherwise each linked inner object is searched in link order and the first hit stops the
     * walk. Example: A links B and B links C; searching C from A misses A's links, recurses into B
     * and returns B's object for C.
     */
    private void searchForInnerObject(SearchResult result, IXiObject obj, XiKey innerObjectKey) {
        IInnerXiObject child = null;
        boolean objectFound = false;
        if (obj != null && innerObjectKey != null) {
            final boolean keyAvailable = IsMatchingInnerObjectKeyAvailable(obj, innerObjectKey);
            if (keyAvailable) {
                child = (IInnerXiObject) obj.getInnerObject(innerObjectKey);
                objectFound = true;
            }
            if (objectFound) {
                result.inObj = child;
                result.objectFound = objectFound;
            } else {
                XiReference[] innerRefs = obj.getInnerLinks();
                for (int i = 0; i < innerRefs.length; i++) {
                    XiReference ref = innerRefs[i];
                    XiKey key = ref.getKey();
                    IInnerXiObject inObj = (IInnerXiObject) obj.getInnerObject(key);
                    if (inObj == null) {
                        continue;
                    }
                    searchForInnerObject(result, inObj, innerObjectKey);
                    if (result.objectFound) {
                        return; // objectfound return immediately.
                    }
                }
            }
        }
    }

    /**
     * This method looks for a key (inner object id) within innerLinks
     * 
     * @param obj
     * @param innerObjectKey
     * @return
     */
    private boolean IsMatchingInnerObjectKeyAvailable(IXiObject obj, XiKey innerObjectKey) {
        // Matches against link targets, not map keys, so an object stored without a link is not
        // found.
        XiReference[] innerRefs = obj.getInnerLinks();
        boolean keyAvailable = false;
        for (int i = 0; i < innerRefs.length; i++) {
            if (innerRefs[i].getKey().equals(innerObjectKey)) {
                keyAvailable = true;
                break;
            }
        }
        return keyAvailable;
    }

    /**
     * This Method Checks if inner object exists.
     * 
     * @param innerObjectKey
     * @return
     */
    public final boolean IsInnerObjectExist(XiKey innerObjectKey) {
        // A null key returns false without searching; otherwise true even when the key maps to a
        // null inner object.
        if (innerObjectKey == null) {
            return false;
        }
        SearchResult result = new SearchResult();
        searchForInnerObject(result, this, innerObjectKey);
        return result.objectFound;
    }

    /**
     * Retrieves the links that point to inner content objects. The yielded result describes the (direct) relationships
     * between the objects.
     * 
     * @return An array of links to inner content objects. The length of the array equals the number of inner objects.
     *         The links are ordered by their link role position.
     */
    public final XiReference[] getInnerLinks() {
        ArrayList<XiReference> result = new ArrayList<XiReference>();
        // Positions may have gaps after removals, so array index and role position can differ.
        ILinkRole[] roles = getLinkRoles("_inner"); // sorted
        for (int i = 0, n = roles.length; i < n; i++) {
            result.add(getLink(roles[i]));
        }
        return result.toArray(new XiReference[result.size()]);
    }

    /**
     * Adds a link to an inner content object.
     * 
     * @param innerObjectKey The key of the inner content object to be linked
     */
    public void addInnerLink(XiKey innerObjectKey) {
        // Refresh inner link cache if needed
        if (m_InnerLinkRoles == null) {
            // Rebuilt only after a change to inner links set the cache to null.
            m_InnerLinkRoles = getLinkRoles("_inner");
            m_InnerLinkKeySet.clear();
            for (int i = 0, n = m_InnerLinkRoles.length; i < n; i++) {
                m_InnerLinkKeySet.add(getLink(m_InnerLinkRoles[i]).getKey());
            }
        }

        // Now check if link is already present
        if (!m_InnerLinkKeySet.contains(innerObjectKey)) {
            // The new position is one above the highest existing position, read from the last
            // entry of the sorted array, or 0 when there is none. Example: positions 0, 1 and 4
            // give 5; gaps are not reused.
            int newInnerLinkRolePos = (m_InnerLinkRoles.length == 0) ? 0 : (m_InnerLinkRoles[m_InnerLinkRoles.length - 1]
                    .getRolePos() + 1);
            ILinkRole linkRole = ILinkRole.Factory.getInstance("_inner", newInnerLinkRolePos);
            // The link is created in this object's version context and specifier; creating it
            // resets the cache through putNewLink, so the next call rebuilds it.
            setLinkInternal(linkRole, XiReference.Factory.getInstance(innerObjectKey, getVersionContext(),
                    getVersionSpecifier()));
        }
        // For an already linked key no second link is made; this call then only ensures a map
        // entry, and for a new link it finds the entry createLink already added.
        addEmptyInnerObjectIfRequired(innerObjectKey);
    }

    /**
     * Replaces all links to inner content objects with the links provided in the parameter list. The inner content
     * objects are kept for inner links which were already existing before.
     * 
     * @param innerLinks a set of links to the (new) inner content objects.
     */
    public final void replaceInnerLinks(XiReference[] innerLinks) {
        // Refresh inner link cache, or reset, since all inner Links are removed.
        Map<XiKey, IInnerXiObject> oldInnerObjects = new HashMap<XiKey, IInnerXiObject>(this.innerObjects);

        removeLinks("_inner");

        // A null array leaves no inner links and no inner objects.
        if (innerLinks == null)
            return;

        ILinkRole role = null;
        VersionContext ctxForAll = this.getVersionContext();
        VersionSpecifier versSpecForAll = getVersionSpecifier();
        XiKey innerObjKey = null;
        for (int i = 0, n = innerLinks.length; i < n; i++) {
            // Positions are renumbered from 0 in array order, closing any gaps.
            role = ILinkRole.Factory.getInstance("_inner", i);
            innerObjKey = innerLinks[i].getKey();
            // Only each reference's key is used; context and specifier come from this object.
            setLinkInternal(role, XiReference.Factory.getInstance(innerObjKey, ctxForAll, versSpecForAll));
            // Restores the earlier inner object for keys that were linked before, so their state
            // survives; other keys get a fresh empty object.
            if (oldInnerObjects.containsKey(innerObjKey))
                this.innerObjects.put(innerObjKey, oldInnerObjects.get(innerObjKey));
            else
                this.innerObjects.put(innerObjKey, createEmptyInnerObject(innerObjKey));
        }

    }

    /**
     * Removes a link to an inner content object.
     * 
     * @param innerObjectKey The key of the inner content object to be unlinked
     */
    public final void removeInnerLink(XiKey innerObjectKey) {
        // Only the first link whose target matches is removed; an unknown key changes nothing.
        ILinkRole[] innerLinkRoles = getLinkRoles("_inner");
        for (int i = 0, n = innerLinkRoles.length; i < n; i++) {
            if (getLink(innerLinkRoles[i]).getKey().equals(innerObjectKey)) {
                this.linkMap.remove(innerLinkRoles[i]);
                removeInnerObject(innerObjectKey);
                // Refresh inner link cache.
                m_InnerLinkRoles = null;
                return;
            }
        }
    }

    /** Redirects the inner links and the inner object map from the old key to the new key of a renamed inner object. */
    final void propagateInnerObjectRename(XiKey oldInnerKey, XiKey newInnerKey, Object caller) {
        // Every inner link to the old key is redirected, and InvalidParameterException is thrown
        // when there is none.
        checkMethodAccessAllowed(caller);
        ILinkRole[] innerLinkRoles = getLinkRoles("_inner");

        boolean found = false;
        for (ILinkRole linkRole : innerLinkRoles) {
            XiReference link = getLink(linkRole);
            if (link.getKey().equals(oldInnerKey)) {
                setLinkInternal(linkRole, XiReference.Factory.getInstance(newInnerKey, getVersionContext(),
                        getVersionSpecifier()));
                found = true;
                // setLinkInternal reuses the existing link without calling putNewLink, so the
                // cache must be reset here or its key set would still hold the old key.
                m_InnerLinkRoles = null; // clear cache
            }
        }
        if (!found) {
            throw new InvalidParameterException("Object to be renamed from " + oldInnerKey + " to " + newInnerKey
                    + " is no inner object of " + this.getXiKey());
        }

        // The inner object must already carry the new key; a missing or null entry is tolerated
        // and simply dropped.
        IInnerXiObject innerObj = this.innerObjects.remove(oldInnerKey);
        if (innerObj != null) {
            if (innerObj.getXiKey().equals(newInnerKey)) {
                this.innerObjects.put(newInnerKey, innerObj);
            } else {
                throw new InvalidParameterException("Key of inner object must already be set to " + newInnerKey
                        + " (Actual key is " + innerObj.getXiKey() + "; outer object is " + this.getXiKey() + ")");
            }
        }
    }

    public final boolean isInnerObject() {
        return getOuterObject() != null;
    }

    /**
     * True when the key is reachable through inner links at any depth, checking direct links
     * before descending; the loop stops as soon as a nested call returns true.
     */
    public final boolean isRootForInnerLink(XiKey innerObjectKey) {
        XiReference[] innerLinks = getInnerLinks();
        boolean isRoot = false;
        for (int i = 0, n = innerLinks.length; i < n && !isRoot; i++) {
            if (innerLinks[i].getKey().equals(innerObjectKey)) {
                return true;
            } else {
                IXiObject innerObj = getInnerObject(innerLinks[i].getKey());
                if (innerObj != null) {
                    isRoot = innerObj.isRootForInnerLink(innerObjectKey);
                }
            }
        }
        return isRoot;
    }

    public XiTypeId getRootTypeId() {
        // Follows outer objects up to the top-level object and reports that object's type.
        if (getOuterObject() == null) {
            return getXiKey().getTypeId();
        }
        return getOuterObject().getRootTypeId();
    }

    /** Removes the inner object; keeps it under its own key if that differs from the given key. */
    private void removeInnerObject(XiKey innerObjectKey) {
        // An entry found under a key other than the inner object's own reference key is put back
        // under its own key instead of being dropped. Example: stored under K1 with a reference
        // key of K2, it ends up under K2.
        IInnerXiObject innerObj = this.innerObjects.remove(innerObjectKey);
        if (innerObj == null) {
            return;
        }
        XiKey objKey = innerObj.getObjectReference().getKey();
        if (!objKey.equals(innerObjectKey)) {
            this.innerObjects.put(objKey, innerObj);
        }
    }

    /**
     * Subclasses supply real inner objects by overriding this; the base version stores null
     * values.
     */
    protected IInnerXiObject createEmptyInnerObject(XiKey innerObjKey) {
        return null;
    }

    void addEmptyInnerObjectIfRequired(XiKey innerObjectKey) {
        // Existing entries, including null ones, are kept.
        if (!this.innerObjects.containsKey(innerObjectKey)) {
            this.innerObjects.put(innerObjectKey, createEmptyInnerObject(innerObjectKey));
        }
    }

    final void setKey(XiKey key, Object caller) {
        // Every package-private accessor with a caller argument starts with the same manipulator
        // check.
        checkMethodAccessAllowed(caller);
        this.key = key;
        // Dropping the cached reference makes getObjectReference rebuild it with the new key.
        this.objectRef = null;
    }

    void setVersionID(IGUID versionID, Object caller) {
        checkMethodAccessAllowed(caller);
        this.versionID = versionID;
    }

    void setVersionContext(VersionContext versionContext, Object caller) {
        checkMethodAccessAllowed(caller);
        this.versionContext = versionContext;
        // Clears the cached reference because it embeds the version context.
        this.objectRef = null;
    }

    void setVersionSpecifier(VersionSpecifier versionSpecifier, Object caller) {
        checkMethodAccessAllowed(caller);
        this.versionSpecifier = versionSpecifier;
        // Clears the cached reference because it embeds the version specifier.
        this.objectRef = null;
    }

    void setAdminInfo(AdminInfo adminInfo, Object caller) {
        checkMethodAccessAllowed(caller);
        this.adminInfo = adminInfo;
    }

    void setLoadedLanguage(Language language, Object caller) {
        checkMethodAccessAllowed(caller);
        this.loadedLanguage = language;
    }

    final void setReadonly(boolean readonly, Object caller) {
        checkMethodAccessAllowed(caller);
        this.readonly = readonly;
    }

    final void setHeaderMsg(BabelMessage headerMsg, Object caller) {
        checkMethodAccessAllowed(caller);
        this.headerMsg = headerMsg;
    }

    void setHistoricVersionNumber(int versno, Object caller) {
        checkMethodAccessAllowed(caller);
        this.versno = versno;
    }

    void setChangeList(IGUID changeListID, Object caller) {
        checkMethodAccessAllowed(caller);
        this.changeListID = changeListID;
    }

    final Map getLinkMap(Object caller) {
        checkMethodAccessAllowed(caller);
        // Read-only view: later changes to the link map show through it, but callers cannot modify
        // it.
        return Collections.unmodifiableMap(this.linkMap);
    }

    final void setActualContext(VersionContext ctx, Object caller) {
        checkMethodAccessAllowed(caller);
        this.actualContext = ctx;
    }

    final TextObject getTextObject(Object caller) {
        checkMethodAccessAllowed(caller);
        return this.textObject;
    }

    final void setTextObject(TextObject textObject, Object caller) {
        checkMethodAccessAllowed(caller);
        this.textObject = textObject;
    }

    IGUID getOriginalVersionID(/* internal */Object caller) {
        checkMethodAccessAllowed(caller);
        return this.originalVersionID;
    }

    final void setOriginalVersionID(IGUID originalVersionID, Object caller) {
        checkMethodAccessAllowed(caller);
        this.originalVersionID = originalVersionID;
    }

    final boolean getConcurrentCheckoutAccepted(Object caller) {
        checkMethodAccessAllowed(caller);
        return this.concurrentCheckoutAccepted;
    }

    final void setConcurrentCheckoutAccepted(boolean isAccepted, Object caller) {
        checkMethodAccessAllowed(caller);
        this.concurrentCheckoutAccepted = isAccepted;
    }

    void setIsDeleted(boolean isDeleted, Object caller) {
        checkMethodAccessAllowed(caller);

        final VersionSpecifier versSpec = this.getVersionSpecifier();
        // Only an OPEN specifier is replaced with one carrying the new deleted flag, so isDeleted,
        // which prefers the specifier, reports the change; the field is set in every case.
        if (versSpec != null && versSpec.getVersionState().equals(EVersionState.OPEN)) {
            VersionSpecifier updated = VersionSpecifier.Factory.getInstance(versSpec.getType(), versSpec.getVersionID(),
                    isDeleted);

            this.setVersionSpecifier(updated, caller);
        }

        this.isDeleted = isDeleted;
    }

    void setHasConflicts(boolean hasConflicts, Object caller) {
        checkMethodAccessAllowed(caller);
        this.hasConflicts = hasConflicts;
    }

    final void setPermissionCheckHistory(PermissionHistory history, Object caller) {
        checkMethodAccessAllowed(caller);
        this.permissionCheckHistory = history;
    }

    final PermissionHistory getPermissionCheckHistory(Object caller) {
        checkMethodAccessAllowed(caller);
        return this.permissionCheckHistory;
    }

    private void checkMethodAccessAllowed(Object caller) throws AssertionError {
        // Only XiObjectManipulator instances pass; with assertions enabled a null caller fails
        // with "Unspecified caller".
        if (!(caller instanceof XiObjectManipulator)) {
            assert caller != null : "Unspecified caller";
            throw new AssertionError("Accessing this method is not allowed for caller of class "
                    + caller.getClass().getName());
        }
    }

    /** @return the link created, based on ObjectLinkImpl */
    public final ObjectLink createLink(ILinkRole role, XiReference target) {
        // Stored in the map under the role, replacing any earlier link; for inner roles a map
        // entry for the target is ensured.
        final ObjectLink link = new LinkImpl(role, target);
        this.putNewLink(role, link);
        if (target != null && role.getRole().equals("_inner")) {
            addEmptyInnerObjectIfRequired(target.getKey());
        }
        return link;
    }

    public final ObjectLink createParentFolderLink() {
        if (hasParentFolder()) {
            // Built fresh on each call with RELATIVE resolve mode and not stored in the link map;
            // null without a parent folder.
            final ObjectLinkImpl link = new LinkImpl(FolderObject.PARENT_FOLDER, getParentFolderReference());
            link.setResolveMode(ObjectLink.ResolveMode.RELATIVE);
            return link;
        }
        return null;
    }

    private void putNewLink(ILinkRole role, ObjectLink link) {
        this.linkMap.put(role, link);
        // Any new inner link invalidates the inner-role cache used by addInnerLink.
        if (role.getRole().equals("_inner")) {
            m_InnerLinkRoles = null; // clear cache
        }
    }

    public IXiObject getRootObject() {
        // Follows outer objects up to the object without one.
        if (outerObj == null) {
            return this;
        } else {
            return outerObj.getRootObject();
        }
    }

    /**
     * Value type for a link role: a name of at most 32 characters plus a position. Equality and
     * hash use both parts, and ordering sorts by name, then position; toString gives for example
     * "_inner#2".
     */
    static class LinkRole implements ILinkRole, Comparable {
        private static final long serialVersionUID = 42L;
        private String role;
        private int rolePos;

        private LinkRole() {
        }

        public String toString() {
            return role + "#" + rolePos;
        }

        LinkRole(String role, int rolePos) {
            // Role names longer than 32 characters are rejected with TypeServiceException.
            if (role.length() > 32) {
                throw TypeServiceException.newLinkRoleIdIsTooLong(role);
            }
            this.role = role;
            this.rolePos = rolePos;
        }

        LinkRole(String role) {
            if (role.length() > 32) {
                throw TypeServiceException.newLinkRoleIdIsTooLong(role);
            }
            this.role = role;
            this.rolePos = 0;
        }

        public String getRole() {
            return role;
        }

        public int getRolePos() {
            return rolePos;
        }

        public boolean equals(Object o) {
            // Any object other than a LinkRole is unequal, even if it has the same name and
            // position.
            if (o instanceof LinkRole) {
                return this.equals((LinkRole) o);
            } else {
                return false;
            }
        }

        public boolean equals(LinkRole lr) {
            return role.equals(lr.role) && rolePos == lr.rolePos;
        }

        public int hashCode() {
            // Consistent with equals, as both combine name and position.
            return role.hashCode() + rolePos;
        }

        public int compareTo(Object o) {
            // Throws ClassCastException when compared with something that is not a LinkRole.
            LinkRole l = (LinkRole) o;
            if (role.equals(l.role)) {
                return rolePos - l.rolePos;
            } else {
                return role.compareTo(l.role);
            }
        }

        public boolean isInternal() {
            // Names starting with "_" are internal, and removeLinks() leaves them.
            return role.startsWith("_");
        }
    }

    /**
     * Plain holder with public mutable fields, stored and read through the manipulator-only
     * accessors.
     */
    public static class PermissionHistory implements Serializable {
        private static final long serialVersionUID = 42L;

        public FbaCheckHistory fbaHistory = null;
        public String kbaAction = null;
        public boolean kbaCheckOk = false;
    }

    /**
     * Non-static so that getSource reports the owning object's current reference, even after its
     * key or context changes.
     */
    private class LinkImpl extends ObjectLinkImpl {
        private static final long serialVersionUID = 42L;

        LinkImpl(ILinkRole role, XiReference target) {
            super(null, role, target);
        }

        public XiReference getSource() {
            return XiObject.this.getObjectReference();
        }
    }

    /**
     * Serializable parent folder reference. Holds the parent folder of this object either as an object ID or as an
     * XiReference.
     */
    private final class ParentReference implements Serializable {
        private static final long serialVersionUID = 42L;
        private IGUID objectId = GUIDFactory.NULL_GUID;
        private XiReference reference = null;

        /** Sets the parent folder reference and the parent folder link. */
        public void set(XiReference ref) {
            reference = ref;
            objectId = GUIDFactory.NULL_GUID;

            if (ref != null) {
                // The link is set as well, so getLink and createParentFolderLink see the new
                // folder; a null reference removes the link instead.
                XiObject.this.setLink(FolderObject.PARENT_FOLDER, ref);
            } else {
                XiObject.this.removeLink(FolderObject.PARENT_FOLDER);
            }
        }

        public void set(IGUID objectId) {
            // Null is rejected; NULL_GUID is accepted and means no parent folder.
            if (objectId == null) {
                throw new BaseRuntimeException(new IllegalArgumentException(
                        "Parameter 'parent' must not be null. Use method removeParentFolder()"));
            }
            this.objectId = objectId;
            this.reference = null;
        }

        public IGUID getObjectId() {
            // With a reference set, the ID is taken from its key and cached; if the key fails, the
            // ID held before is returned.
            if (reference != null) {
                try {
                    this.objectId = reference.getKey().getObjectId();
                } catch (XiKeyException e) {
                    sLogger.debug("Parent folder reference is broken"); // should not happen
                }
            }
            return objectId;
        }

        public XiReference getReference() {
            if (reference != null) {
                return reference;
            } else {
                // With only an ID stored, the reference is resolved from the parent-folder link in
                // the link map.
                return XiObject.this.getLink(FolderObject.PARENT_FOLDER);
            }
        }

        public boolean hasParentFolder() {
            // A parent folder exists when a non-null ID or a reference is held.
            return !(objectId.equals(GUIDFactory.NULL_GUID)) || (reference != null);
        }
    }

}
