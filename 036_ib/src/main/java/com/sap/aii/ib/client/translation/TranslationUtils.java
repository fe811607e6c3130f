package com.sap.aii.ib.client.translation;

import com.sap.aii.ib.bom.docu.DocuService;
import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.docu.TextInfo;
import com.sap.aii.ib.bom.gen.IInnerXiObject;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.text.TextObject;
import com.sap.aii.ib.bom.workspace.IWorkspace;
import com.sap.aii.ib.client.session.ClientSessionInformationProvider;
import com.sap.aii.ib.client.workspace.WorkspaceHandler;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.util.PropertyUtil;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspacePermissionException;
import com.sap.aii.ib.core.workspace.WorkspaceServiceException;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.personalization.GeometryResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for the translation dialog.
 */
public final class TranslationUtils {

    /** No constructor */
    private TranslationUtils() {
    }

    /**
     * Places the dialog centered over the application main window.
     */
    public static void setInitialBounds(final Dialog pDialog) {
        // Resizes the dialog to the default, not only moving it.
        setInitialBounds(pDialog, false);
    }

    /**
     * Places the dialog centered over the application main window.
     * If the <code>pMaintainSize</code> flag is set (not false), then the
     * size is not changed.
     * 
     * @param pDialog Dialog to be set with a new geometry position
     * @param pMaintainSize if true, the size of the dialog will not be changed.
     */
    public static void setInitialBounds(final Dialog pDialog, final boolean pMaintainSize) {
        GeometryResource geometry = (GeometryResource) PersonalizationManager
        .getResource("GeometryResource");
        // Without a stored geometry a fresh resource supplies the main window bounds.
        if (geometry == null) {
            geometry = new GeometryResource();
        }

        Rectangle parentRect = geometry.getGeometryBounds(
                GeometryResource.ID_APPLICATION_MAIN_WINDOW, 0);
        Rectangle r = getTranslationDialogDefault(parentRect);
        if (pMaintainSize) {
            // Keep the current size but still use the centred position computed for the default
            // size.
            r.setSize(pDialog.getWidth(), pDialog.getHeight());
        }
        pDialog.setBounds(r);
    }

    /**
     * Returns the initial bounds for the translation dialog relative to the parent geometry.
     * @param parentRect Rectangle
     * @return Rectangle
     */
    private static Rectangle getTranslationDialogDefault(final Rectangle parentRect) {
        final double scale_x = 0.4;
        final double scale_y = 0.6;
        // Example: a 1000x800 parent gives 400x480, raised to 450x480 by the minimums below,
        // placed at x offset 275 and y offset 160.
        int width = (int) (parentRect.width * scale_x);
        int height = (int) (parentRect.height * scale_y);
        //Check whether the dimension of the dialog is an appropriate size or not.
        width = Math.max(width, 450);
        height = Math.max(height, 350);
        // If the minimum exceeds the parent size the offset goes negative and the dialog extends
        // past the parent.
        int x = parentRect.x + (parentRect.width - width) / 2;
        int y = parentRect.y + (parentRect.height - height) / 2;
        return new Rectangle(x, y, width, height);
    }

    /**
     * Returns a combination of the {@link Language#getDisplayText()} and
     * {@link Language#getInternalCode()} with an original language infotag.
     * 
     * @return original language text
     * @param pL Language to adapt
     */
    public static String getOriginalLanguageText(Language pL) {
        return getLanguageText(pL)
        + " - "
        + BabelMessage.createString("com.sap.aii.ib.gui.translation.rb_translation.ORIGINAL_LANGUAGE",
                new Object[] {});
    }

    /**
     * Returns a combination of the {@link Language#getDisplayText()} and
     * {@link Language#getInternalCode()}.
     * @param pL Language to be adapted
     * 
     * @return language text
     */
    public static String getLanguageText(Language pL) {
        final StringBuilder sb = new StringBuilder();
        // Produces "display text (code)".
        sb.append(pL.getDisplayText()).append(" (").append(pL.getInternalCode()).append(')');
        return sb.toString();
    }

    /**
     * Collects all translatable texts of an (root)XiObject and all its inner
     * objects.
     * 
     * @param pXiObject XiObject
     * @param pCaller Object
     * @param pTextObjectReferences the method returns the collected
     *            TextObjects together with their XIObject key in this map.
     *            The key must be an unique identification within the object
     *            tree.
     * @return the translations holding the collected texts
     * @throws XiKeyException if object is damaged in some way
     */
    public static final Translations prepareTranslationTexts(XiObject pXiObject, Object pCaller,
            Map<String, TextObject> pTextObjectReferences, Set<Language> pAllowedLanguages)
    throws XiKeyException {

        /*
         * Every root has all AllowedLanguages, to enable the user, to copy
         * texts to the languages that are defined in the "maintain target
         * languages" dialog of the workspace.
         */
        Set<Language> allowedLanguages = new HashSet<Language>(pAllowedLanguages);
        // The original language is always allowed even if the caller's set omits it.
        allowedLanguages.add(pXiObject.getOriginalLanguage());
        
        Translations translations = new Translations(pXiObject.getOriginalLanguage(), allowedLanguages);
        
        // The original allowed set is passed on, so the union of text keys ignores the added
        // original language.
        List<TextEntry> textEntries = collectTranslatableTexts(pXiObject, pCaller, pTextObjectReferences, pAllowedLanguages);
        
        for (TextEntry e : textEntries) {
            translations.addTranslation(e);
        }
        
        return translations;
    }

    /**
     * Collects all translatable texts of an (root)XiObject and all its inner
     * objects.
     * 
     * @param pXiObject XiObject
     * @param pCaller Object
     * @param pTextObjectReferences the method returns the collected
     *            TextObjects together with their XIObject key in this map.
     *            The key must be an unique identification within the object
     *            tree.
     * @return list of TextEntry
     * @throws XiKeyException if object is damaged in some way
     */
    private static final List<TextEntry> collectTranslatableTexts(XiObject pXiObject, Object pCaller,
            Map<String, TextObject> pTextObjectReferences, Set<Language> pAllowedLanguages)
    throws XiKeyException {
        
        List<TextEntry> textEntries = new ArrayList<TextEntry>(100);
        
        final XiObjectManipulator xom = XiObjectManipulator.getInstanceOf(pCaller);
        
        // prepare own objects
        TextObject to = xom.getTextObject(pXiObject);
        // Keyed by object id alone; createComplexKey builds on this id, and saveTranslationTexts
        // looks the text object up by it.
        pTextObjectReferences.put(createXiObjectKey(pXiObject), to);

        /*
         * prepare TextEntry Objects
         */
        
        // collect the text keys of all allowed languages
        Set<String> allLanguageKeys = new HashSet<String>();
        for (Language language : pAllowedLanguages) {
            // Union of keys over all allowed languages, so every language gets an entry for each
            // key that exists in any of them.
            allLanguageKeys.addAll(to.getTexts(language).keySet());
        }

        DocuService ds = DocuServiceProvider.getDocuService();
        TextInfo ti = ds.getTextInfo(pXiObject.getRootTypeId());
        XiItemService itemService = XiItemServiceProvider.getXiItemService();
        XiItem[] items = itemService.createXiItems(
                new Link[] { pXiObject.getObjectReference() }, null);
        String objCaption;
        // Falls back to the object id if no single item caption is available.
        if (items.length == 1) {
            objCaption = items[0].getPresentationSet().getCaption();
        } else {
            objCaption = createXiObjectKey(pXiObject);
        }

        // create a TextEntry object for each existing language and key
        Set<Language> languages = to.getLanguages();
        Language origLanguage = pXiObject.getOriginalLanguage();
        
        for (Language language : languages) {
            
            Map<String, String> textMap = to.getTexts(language);
            
            for (String key : allLanguageKeys) {
                
                String complexKey;
                String attrCaption;
                String objDisplayName;
                String value;
                if (!textMap.containsKey(key)) {
                    // add missing texts as empty texts
                    value = "";
                    // Writes an empty text into the text object itself, so the object is changed
                    // while collecting.
                    to.setText(language, key, value);
                } else {
                    value = textMap.get(key);
                }

                // Entries share the complex key across languages; only the language differs.
                attrCaption = ti.getDisplayName(pXiObject, key).toString();
                complexKey = createComplexKey(pXiObject, key);
                objDisplayName = objCaption + "/" + attrCaption;
                
                textEntries.add(new TextEntry(complexKey, objDisplayName, language, value));
            }
        }

        // Add entries for the current original language
        // if this language not yet exists.
        // To avoid this pattern of adding missing languages, the object must be touched before.
        // Touching the object adds in any case the key if the key does not exist.
        // Then in case here also the original language must be in the list it must be added.
        // This avoids the need to getAndList the DICs for each object. 
        if (!languages.contains(origLanguage)) {

            for (String key : allLanguageKeys) {

                String complexKey;
                String attrCaption;
                String objDisplayName;
                String value;
                value = "";
                to.setText(origLanguage, key, "");
                attrCaption = ti.getDisplayName(pXiObject, key).toString();
                complexKey = createComplexKey(pXiObject, key);
                objDisplayName = objCaption + "/" + attrCaption;
                
                textEntries.add(new TextEntry(complexKey, objDisplayName, origLanguage, ""));
            }
        }

        // handle inner objects
        for (XiReference ref : pXiObject.getInnerLinks()) {
            // Inner objects are recursed into; inner links without a loaded object are skipped.
            IInnerXiObject innerObject = pXiObject.getInnerObject(ref.getKey());
            if (innerObject != null) {
                
                List<TextEntry> entries = collectTranslatableTexts((XiObject)innerObject,
                        pCaller,
                        pTextObjectReferences,
                        pAllowedLanguages);
                
                for (TextEntry e : entries) {
                    textEntries.add(e);
                }
            }
        }

        return textEntries;
    }

    /**
     * Creates the <code>textEntries</code> map key.
     * 
     * @param pXiObject XiObject
     * @param pLabel key
     * @return complex key
     * @throws XiKeyException if object is damaged in some way
     */
    private static String createComplexKey(XiObject pXiObject, String pLabel) throws XiKeyException {
        // Example: object id 42 and key "desc" give "42/desc".
        return createXiObjectKey(pXiObject) + "/" + pLabel;
    }

    /**
     * Creates the key of the XiObject from its object id.
     * 
     * @param pXiObject XiObject
     * @return XiObject key
     * @throws XiKeyException if object is damaged in some way
     */
    private static String createXiObjectKey(XiObject pXiObject) throws XiKeyException {
        return pXiObject.getObjectReference().getKey().getObjectId() + "";
    }

    /**
     * Extracts the XiObject of a composite key.
     * 
     * @param pComplexKey key
     * @return XiObject key
     */
    private static String parseXiObjectIdFromComplexKey(String pComplexKey) {
        // Splits at the first slash, so the object id must not contain one while the label may; a
        // key without slash throws.
        return pComplexKey.substring(0, pComplexKey.indexOf("/"));
    }

    /**
     * Cuts the LabelID of a composite key.
     * 
     * @param pComplexKey key
     * @return text key
     */
    private static String parseTextKeyFromComplexKey(String pComplexKey) {
        return pComplexKey.substring(pComplexKey.indexOf("/") + 1);
    }

    /**
     * Stores all changes of the translation texts.
     * 
     * @param pXiObject XiObject
     * @param pTranslations ITranslations
     * @param pDocumentContainer DocumentContainer
     * @param pTextObjectReferences is a map with all TextObject that can be
     *            modified, as collected by
     *            {@link #prepareTranslationTexts(XiObject, Object, Map, Set)}
     */
    public static void saveTranslationTexts(XiObject pXiObject, Translations pTranslations,
            DocumentContainer pDocumentContainer, Map<String, TextObject> pTextObjectReferences) {

        // cleanup languages
        List<Language> removedLanguages = new ArrayList<Language>(pXiObject.getAvailableLanguages());
        // Languages present on the object but absent from the translations are removed from every
        // collected text object.
        removedLanguages.removeAll(pTranslations.getLanguages());
        for (Language removedLanguage : removedLanguages) {
            for (TextObject textObject : pTextObjectReferences.values()) {
                textObject.removeLanguage(removedLanguage);
            }
        }

        // add translations to the text objects corresponding to the XI Objects
        for (String complexKey : pTranslations.getKeys()) {
            
            String xiKey = parseXiObjectIdFromComplexKey(complexKey);
            String labelKey = parseTextKeyFromComplexKey(complexKey);
            
            // Expects every object id in the keys to be present in the map collected earlier;
            // otherwise to is null.
            TextObject to = pTextObjectReferences.get(xiKey);
            for (Language language : pTranslations.getLanguages()) {
                String value = pTranslations.getTranslation(complexKey, language);
                // A missing translation is stored as an empty string, not removed.
                to.setText(language, labelKey, value != null ? value : "");
            }
        }

        // caption may be changed -> fire update event
        // set this document as modified
        Document doc = pDocumentContainer.getDocument();
        // Lets XiDocument react before the document is marked modified and the view reloaded.
        if (doc instanceof XiDocument) {
            ((XiDocument) doc).afterTranslation();
        }
        pDocumentContainer.getDocument().internalSetModified(true);
        pDocumentContainer.getView().initFromDocument();
        pDocumentContainer.refreshView();
    }

    /**
     * Finds the allowed languages of a given workspace.
     * 
     * @param pXiObject object to find workspace for
     * 
     * @throws WorkspaceServiceException in case of server error
     * @throws WorkspacePermissionException if the user does not have permission
     *             to access it at all
     */
    public static Set<Language> findAllowedLanguages(XiObject pXiObject)
        throws NotFoundException, WorkspacePermissionException, WorkspaceServiceException {

        Set<Language> allowedLanguages = new HashSet<Language>();

        XiReference xiRef = pXiObject.getObjectReference();
        VersionContext vc = xiRef.getContext();

        // 'S' reads the workspace's target and original languages; 'D' uses all content languages;
        // any other type throws.
        if (vc.getVcType() == 'S') {
            WorkspaceContext workspaceContext = (WorkspaceContext) vc;
            WorkspaceId workspaceId = workspaceContext.getWorkspaceId();
            IWorkspace workSpace = WorkspaceHandler.newInstance().read(workspaceId);
            
            allowedLanguages.addAll(workSpace.getAllowedTargetLanguages());
            allowedLanguages.add(workSpace.getOriginalLanguage());
        } else if (vc.getVcType() == 'D') {
            
            allowedLanguages.addAll(Arrays.asList(PropertyUtil.getContentLanguages()));

        } else {
            throw new UnreachableException();
        }

        // Returned set is read-only.
        return Collections.unmodifiableSet(allowedLanguages);
    }
    
    /**
     * Finds the original of a single object in the object tree.
     * <p>
     * <b>Attention:</b> In case the object cannot be identified unambiguously the method fails.
     * That means the same workspace cannot contain the same type twice.
     * </p>
     * @param pXiObject object
     * 
     * @return the original language
     * 
     * @throws WorkspaceServiceException in case of server error
     * @throws WorkspacePermissionException if the user does not have permission to access it at all
     * @see IWorkspace#getOriginalLanguage()
     */
    public static Language findComponentOriginalLanguage(XiObject pXiObject) 
        throws NotFoundException, WorkspacePermissionException, WorkspaceServiceException {
        
        XiReference xiRef = pXiObject.getObjectReference();
        VersionContext vc = xiRef.getContext();
        
        Language col;
        
        if (vc.getVcType() == 'S') {
            WorkspaceContext workspaceContext = (WorkspaceContext) vc;
            WorkspaceId workspaceId = workspaceContext.getWorkspaceId();
            IWorkspace workSpace = WorkspaceHandler.newInstance().read(workspaceId);
            col = workSpace.getOriginalLanguage();
        } else if (vc.getVcType() == 'D') {
            // For 'D' the user's preferred content language of the current session serves as the
            // original language.
            col = ClientSessionInformationProvider.getInstance().getCurrentSession().getUserPreferredContentLanguage();
        } else {
            throw new UnreachableException();
        }
        
        return col;
    }
}
