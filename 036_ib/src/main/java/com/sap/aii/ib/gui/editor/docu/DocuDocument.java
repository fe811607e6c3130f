package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.ib.bom.docu.DocuObject;
import com.sap.aii.ib.bom.docu.DocuSection;
import com.sap.aii.ib.bom.docu.DocuService;
import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The <code>DocuDocument</code> manages the documentation on IB objects.<br>
 * It usually belongs to another document (so called parent object) and is basically a plain text
 * note so this class extends <code>XiDocument</code>. The print header of the docu document consists of
 * the text "Documentation for...", the parent object type and the parent object's name.
 */
public class DocuDocument extends XiDocument {

    /* resource bundle path */
    protected static final String RB = "com.sap.aii.ib.gui.editor.docu.rb_all.";

    /**
     * Defines the related views
     */
    private Vector views = new Vector();
    /**
     * Internal views are kept apart from the DocuViews because refreshViews calls refreshControl
     * on them instead of refresh.
     */
    private Vector iviews = new Vector();

    /**
     * XiDocument used by this documentation document
     */
    protected XiDocument xidoc = null;

    /**
     * The docu service is fetched once per document and used for section lists, templates and HTML
     * building.
     */
    private DocuService ds = DocuServiceProvider.getDocuService();

    /**
     * Creates a new document.
     * 
     * @param doc XiDocument the related document
     */
    public DocuDocument(XiDocument doc) {
        // The related document may be null when the no-argument constructor is used. afterCreate
        // then fills no section templates.
        this.xidoc = doc;
    }

    /** Creates a <code>DocuDocument</code> instance */
    public DocuDocument() {
    }

    /**
     * Returns the <code>DocuObject</code>.
     * 
     * @return DocuObject
     */
    protected DocuObject getDocuObject() {
        // The object held by this document must be a DocuObject, or this cast fails.
        return (DocuObject) getXiObject();
    }

    /**
     * Add a specified View.
     * 
     * @param dview the specified DocuView
     */
    public void addView(DocuView dview) {
        views.add(dview);
    }

    /**
     * Add an internal view
     * 
     * @param idocv the internal view
     */
    public void addView(InternalDocuView idocv) {
        iviews.add(idocv);
    }

    /*
     * @see com.sap.aii.utilxi.swing.framework.XiContent#getVersionContext()
     */
    public VersionContext getVersionContext() {

        // The version context comes from this document's link, so the link must be set before this
        // is called.
        return getXiLink().getContext();
    }

    /*
     * @see com.sap.aii.utilxi.swing.framework.AbstractDocument#afterCreate()
     */
    protected void afterCreate() {

        // The document is flagged as loaded or created before any section is filled.
        setLoadedOrCreated(true);

        if (xidoc != null) {
            /* create standard documantaion for every active section of the xi-object */
            XiObject parentObj = xidoc.getXiObject();
            XiTypeId parentType = parentObj.getXiKey().getTypeId();
            // A new documentation is opened for editing, not for display only.
            setDisplayMode(false);
            // The locale uses only the loaded language code with an empty country, so templates
            // are looked up by language alone.
            Locale locale = new Locale(getDocuObject().getLoadedLanguage().toString(), "");
            List sections = ds.getSections(parentType);
            Iterator i = sections.iterator();
            while (i.hasNext()) {
                DocuSection docuSec = (DocuSection) i.next();
                String sectionID = docuSec.getId();
                // Inactive sections get no template and stay empty until the user writes them.
                if (docuSec.isActive()) {
                    String docu = ds.getSectionTemplate(parentObj, sectionID, locale);
                    getDocuObject().setDocu(sectionID, docu);
                }
            }
            // The filled-in templates are marked as modified so that they are saved with the new
            // documentation.
            setModified();
        }
    }

    /*
     * @see com.sap.aii.utilxi.swing.framework.AbstractDocument#afterLoad()
     */
    protected void afterLoad() {

        // Views show the freshly loaded content.
        refreshViews();
    }

    /*
     * @see com.sap.aii.utilxi.swing.framework.AbstractDocument#afterSave()
     */
    protected void afterSave() throws PersistenceException {

        // The modified flag is cleared before the views refresh, so they show the saved state.
        internalSetModified(false);

        refreshViews();
    }

    /**
     * Set a documentation. This method uses <code>DocuObject.setDocu(String)</code>
     * with the documentation.
     * 
     * @param documentation String
     */
    public void setDocumentation(String documentation) {

        getDocuObject().setDocu(documentation);
    }

    /**
     * Set a documentation in a specified language. This method uses <code>DocuObject.setDocu(Language,
     * String)</code>with the documentation.
     * 
     * @param l Language
     * @param documentation String
     */
    public void setDocumentation(Language l, String documentation) {

        getDocuObject().setDocu(l, documentation);
    }

    /**
     * Remove a documentation in a specified language. This method uses <code>DocuObject.removeLanguage(Language)</code>.
     * 
     * @param l Language
     */
    public void removeDocumentaion(Language l) {

        getDocuObject().removeLanguage(l);
    }

    /**
     * Get the documentation. This method uses <code>getDocuObject().getDocu()</code> to return the
     * document text. If the documentation text is <code>null</code> this method will return an
     * empty string - "".
     * 
     * @return String
     */
    public String getDocumentation() {

        // Both a missing DocuObject and a missing text give "", so callers never get null.
        if (getDocuObject() != null) {
            if (getDocuObject().getDocu() != null) {
                return getDocuObject().getDocu();
            }
            return "";
        }
        return "";
    }

    /**
     * Get the documentation in a specified language. This method uses
     * <code>getDocuObject().getDocu(Language)</code> to return the document text. If the
     * documentation text is <code>null</code> this method will return an empty string - "".
     * 
     * @param l the language for which to return the documentation
     * @return String
     */
    public String getDocumentation(Language l) {

        if (getDocuObject() != null) {
            if (getDocuObject().getDocu(l) != null) {
                return getDocuObject().getDocu(l);
            }
            return "";
        }
        return "";
    }

    /**
     * Get the header for printing the documentation. The header is build from the parent object
     * part and separated by a colon.
     * 
     * @return String
     */
    public String getPrintHeader() {

        StringBuffer buf = new StringBuffer();

        try {

            /*
             * Get the xikey of the parent object of the current document
             */
            XiKey docuKey = getXiLink().getKey();

            XiKey key;
            // An independent documentation has no parent object, so the header names the
            // documentation itself.
            if (ds.isIndependentDocu(docuKey)) {

                key = docuKey;
            } else {
                key = ObjectHandler.newInstance().getParentKeyFromDocuKey(docuKey);
            }

            /* get the parent object for name and type presentationitem */
            Link link = LinkFactory.createLink(key, getDocuObject().getVersionContext());

            /* get the presentationes to the parent object */
            buf.append(BabelMessage.createString(RB + "LABEL_DOCUMENTATION_FOR"));
            // The header has the form "<label>: <type caption>:<object caption>".
            buf.append(": ");
            // Exactly one link is passed in, so only the first returned item is used.
            XiItem item = XiItemServiceProvider.getXiItemService().createXiItems(new Link[] {link}, new String[0])[0];
            buf.append(item.getTypePresentationSet().getCaption());
            buf.append(":");
            buf.append(item.getPresentationSet().getCaption());
        } catch (Exception e) {
            // On failure the error is shown and whatever was already appended is still returned,
            // possibly an empty string.
            Guitilities.showExceptionDialog(e, xidoc.getContext().getDialogOwner(), BabelMessage.createString(RB + "ERROR_PRINTING_DOCU"));
        }

        return buf.toString();
    }

    /**
     * Sets the documentation-text for a specified section in the docuobject. This method uses
     * <code>getDocuObject().setDocu(String, String)</code>
     * 
     * @param key String documentation section
     * @param documentation String
     */
    public void setDocuSectionContent(String key, String documentation) {

        getDocuObject().setDocu(key, documentation);
    }

    /**
     * Sets the documentation-text for a specified section in the specified language. This method
     * uses <code>getDocuObject().setDocu(Language, String, String)</code>
     * 
     * @param l Language
     * @param key String
     * @param documentation String
     */
    public void setDocuSectionContent(Language l, String key, String documentation) {

        getDocuObject().setDocu(l, key, documentation);
    }

    /**
     * Returns the documentation-text for a specified section. This method uses
     * <code>getDocuObject().getDocu(String)</code>
     * 
     * @param key String
     * @return String
     */
    public String getDocuSectionContent(String key) {

        String content = getDocuObject().getDocu(key);
        // A section without text is returned as "", not null.
        return (content == null ? "" : content);
    }

    /**
     * Returns the documentation-text for a specified section in the specified language. This method
     * uses <code>getDocuObject().getDocu(Language, String)</code>
     * 
     * @param l Language
     * @param key String
     * @return String
     */
    public String getDocuSectionContent(Language l, String key) {

        String content = getDocuObject().getDocu(l, key);
        return (content == null ? "" : content);
    }

    /**
     * Returns the complete documentation, i.e. all sections with their headings, as one HTML
     * string. This string can be used to display the docuemntation on screen using a HTML browser
     * or in a file for printing etc.
     * 
     * @return String
     */
    public String getAllDocumentation() {

        return ds.buildDocu(getDocuObject());
    }

    /**
     * Returns the complete documentation in the specified language, i.e. all sections with their
     * headings, as one HTML string. This string can be used to display the docuemntation on screen
     * using a HTML browser or in a file for printing etc.
     * 
     * @param l Language
     * @return String
     */
    public String getAllDocumentation(Language l) {

        // The loaded language is switched to l only while the HTML is built and is then put back,
        // so the rest of the object sees no change.
        Language oldLoadedLanguage = getDocuObject().getLoadedLanguage();

        XiObjectManipulator om = XiObjectManipulator.getInstanceOf(getDocuObject());

        om.setLoadedLanguage(getDocuObject(), l);

        String docString = ds.buildDocu(getDocuObject());

        om.setLoadedLanguage(getDocuObject(), oldLoadedLanguage);

        return docString;
    }

    /**
     * Get the list of all documentation sections that are active for the parent type, plus the
     * inactive sections that contain some documentation.
     * 
     * @return List
     */
    protected List getDocuSections() {

        XiTypeId type;

        if (ds.isIndependentDocu(getDocuObject().getXiKey())) {

            // An independent documentation has only the MAIN section, whatever its type.
            return Arrays.asList( new DocuSection[] {DocuSection.MAIN});
        }
        type = ds.getParentTypeFromDocuKey(getDocuObject().getXiKey());

        /*
         * Get all known sections for the parent type. These sections are possibly not already saved
         * in the docu-object.
         */
        List allSections = ds.getSections(type);

        List activeSections = new ArrayList();

        // This list holds the labels that already exist in the object. It is used only for
        // membership tests.
        List currentSections = Arrays.asList(getDocuObject().getDocuLabels());

        Iterator i = allSections.iterator();

        while (i.hasNext()) {
            DocuSection section = (DocuSection) i.next();
            // An inactive section is listed only if it is stored and its text is non-empty. An
            // active section is always listed.
            if (section.isActive() || (currentSections.contains(section.getId()) && getDocuObject().getDocu(section.getId()).length() > 0)) {
                activeSections.add(section);
            }
        }

        return activeSections;
    }

    /**
     * Get the list of all documentation sections that are active for the parent type, plus the
     * inactive sections that contain some documentation in the given language.
     * 
     * @param l the language
     * @return The docuSections value
     */
    protected List getDocuSections(Language l) {

        XiTypeId type;

        if (ds.isIndependentDocu(getDocuObject().getXiKey())) {
            return Arrays.asList( new DocuSection[] {DocuSection.MAIN});
        } else {
            type = ds.getParentTypeFromDocuKey(getDocuObject().getXiKey());
        }

        /*
         * Get all known sections for the parent type. These sections are possibly not already saved
         * in the docu-object.
         */
        List allSections = ds.getSections(type);

        List activeSections = new ArrayList();

        // Labels are read for the given language only, so another language's content does not keep
        // an inactive section listed.
        List currentSections = Arrays.asList(getDocuObject().getDocuLabels(l));

        Iterator i = allSections.iterator();

        while (i.hasNext()) {
            DocuSection section = (DocuSection) i.next();
            if (section.isActive() || (currentSections.contains(section.getId()) && getDocuObject().getDocu(l, section.getId()).length() > 0)) {
                activeSections.add(section);
            }
        }
        return activeSections;
    }

    /**
     * Translate the section title into the loaded language of the docu object, or its master
     * language if none is loaded.
     * 
     * @param section the section
     * @return The sectionTitle value
     */
    public String getSectionTitle(DocuSection section) {

        XiTypeId type;

        if (ds.isIndependentDocu(getDocuObject().getXiKey())) {
            // Independent documentation has no section titles.
            return "";
        } else {
            type = ds.getParentTypeFromDocuKey(getDocuObject().getXiKey());
        }

        // When no language is loaded the master language is used. For example, if the loaded
        // language is null and the master language is "en", the title is rendered for Locale("en",
        // "").
        return section.getTitle().toString(new Locale(((getDocuObject().getLoadedLanguage() == null) ? getDocuObject().getMasterLanguage() : getDocuObject().getLoadedLanguage()).toString(), ""));
    }

    /**
     * Translate the section title into the given language.
     * 
     * @param l the language
     * @param section the section
     * @return The sectionTitle value
     */
    public String getSectionTitle(Language l, DocuSection section) {

        XiTypeId type;

        if (ds.isIndependentDocu(getDocuObject().getXiKey())) {
            // Independent documentation has no section titles.
            return "";
        } else {
            type = ds.getParentTypeFromDocuKey(getDocuObject().getXiKey());
        }

        return section.getTitle().toString(new Locale(l.toString(), ""));
    }

    /**
     * Refreshes all connected views (including the internal views).
     */
    public void refreshViews() {
        // The order is: external views, then internal views, then the container's own view, if
        // there is one.
        if (views.isEmpty() == false) {
            for (int i = 0; i < views.size(); i++) {
                ((DocuView) views.elementAt(i)).refresh();
            }
        }

        if (iviews.isEmpty() == false) {
            for (int i = 0; i < iviews.size(); i++) {
                ((InternalDocuView) iviews.elementAt(i)).refreshControl();
            }
        }
        if ((getContainer() != null) && (getContainer().getView() != null)) {
            getContainer().getView().refresh();
        }
    }

    /**
     * Checks if the current object is <code>null</code>
     * 
     * @return true if it is no null object else false
     */
    protected boolean isValid() {

        // A document without a DocuObject counts as invalid. Refreshing views skips their content
        // update in that case.
        if (getDocuObject() != null) {
            return true;
        }
        return false;
    }

    /*
     * @see com.sap.aii.utilxi.swing.framework.AbstractDocument#close()
     */
    public void close() {

        // Closing only runs beforeClose here.
        beforeClose();
    }

    /*
     * @see com.sap.aii.utilxi.swing.framework.AbstractDocument#setContainer(com.sap.aii.utilxi.swing.framework.DocumentContainer)
     */
    public void setContainer(DocumentContainer con) {
        /*
         * If the document already has a container, the NEW container is discarded to avoid an
         * overwrite of the existing one.
         */
        if (getContainer() != null && con != null) {
            // Once a container is set, a non-null container cannot replace it, but passing null
            // still clears it.
            super.setContainer(getContainer());
        } else {
            super.setContainer(con);
        }
    }

    public boolean objectExists() throws PersistenceException {

        // Existence is decided by the persistence handler, not by the loaded object.
        return getPersistenceHandler().objectExists();
    }
}
