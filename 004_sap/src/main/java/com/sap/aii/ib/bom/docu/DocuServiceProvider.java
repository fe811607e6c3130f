/*
 * Static registry and entry point for documentation: per-type InternalDocuService and TextInfo
 * implementations are registered by XiTypeId, and callers reach them through the single
 * DocuService that getDocuService returns. That service reads the docu key to decide whether
 * documentation is independent or attached to a parent object. Attached documentation is routed to
 * the implementation registered for the parent's type, which renders the HTML. Registration also
 * records every section in a shared id-to-section map. DocuBase lookups return null until a
 * DocuBaseService has been registered. All state lives in static fields, so every caller of the
 * returned service sees the same registrations.
 */
package com.sap.aii.ib.bom.docu;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.service.ServiceBase;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AbstractMessage;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.RenditionContext;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DocuServiceProvider {
    private static final Logger log = Logger.getLogger(DocuServiceProvider.class.getName());
    protected static final String RB = "com.sap.aii.ib.bom.docu.rb_labels.";

    /**
     * Per-type docu implementations keyed by XiTypeId; registerServiceImpl fills it and
     * DocuServiceImpl.getInternalService reads it. The ServiceBase is given an
     * InternalDocuServiceDefault instance when it is created.
     */
    private static ServiceBase<XiTypeId, InternalDocuService> docuServices =
        ServiceBase.createServiceBase("DocuService", InternalDocuService.class, new InternalDocuServiceDefault());

    /**
     * Per-type TextInfo implementations; registerTextInfo may store them wrapped in
     * GenericTextInfoWrapper.
     */
    private static ServiceBase<XiTypeId, TextInfo> textInfo =
        ServiceBase.createServiceBase("TextInfoService", TextInfo.class, new TextInfoDefault());

    /**
     * The one shared DocuServiceImpl; it keeps no state of its own and works only on the static
     * fields of this class.
     */
    private static DocuServiceImpl instance = new DocuServiceImpl();

    /**
     * Stays null until registerDocuBaseServiceImpl is called; getDocuBase checks for that case.
     */
    private static DocuBaseService docuBaseService = null;

    private static TranslationInfoService translationInfoService = null;

    /**
     * The map containing the section-IDs mapped to the corresponding DocuSection objects, filled in
     * invocations of registerServiceImpl.
     */
    private static Map<String, DocuSection> allSections = new HashMap<>();

    public static DocuService getDocuService() {
        return instance;
    }

    public static TranslationInfoService getTranslationInfoService() {
        return translationInfoService;
    }

    /**
     * Compares each section's id with every earlier section in the same list, then records the
     * sections and registers the service. A duplicate is only logged and does not stop
     * registration. Because allSections is keyed by id, a later section with the same id replaces
     * the earlier entry, both within one type and across types.
     */
    public static void registerServiceImpl(XiTypeId pTypeId, InternalDocuService pService) {

        List sections = pService.getSections();
        DocuSection sec1;
        DocuSection sec2;
        for (int i = 0; i < sections.size(); i++) {
            sec1 = (DocuSection) sections.get(i);
            for (int j = 0; j < i; j++) {
                sec2 = (DocuSection) sections.get(j);
                if (sec1.getId().equals(sec2.getId())) {
                    log.log(Level.ERROR,
                        null,
                        "IBF.corelib.002550",
                        "Duplicate section ID {0} registered for type \" {1} \"",
                        null,
                        new Object[]{ sec1.getId(), pTypeId.toString()});
                }
            }
            allSections.put(sec1.getId(), sec1);
        }

        docuServices.registerServiceImpl(pTypeId, pService);
    }
    
    /**
     * Read-only view backed by the live map, so sections registered later also appear in a view
     * obtained earlier.
     */
    public static Map<String, DocuSection> getAllSections(){
    	return Collections.unmodifiableMap(allSections);
    }

    /**
     * With pGenericDescription set, the TextInfo is wrapped so that the empty label gets fixed
     * description settings, while all other labels still reach the given TextInfo.
     */
    public static void registerTextInfo(XiTypeId pTypeId, TextInfo pTextInfo, boolean pGenericDescription) {
        if (pGenericDescription) {
            pTextInfo = new GenericTextInfoWrapper(pTextInfo);
        }
        textInfo.registerServiceImpl(pTypeId, pTextInfo);
    }

    /**
     * Registers the actual DocuBaseService.
     */
    public static void registerDocuBaseServiceImpl(DocuBaseService docuBaseServiceImpl) {
        docuBaseService = docuBaseServiceImpl;
    }

    /**
     * Passes every call through to the wrapped TextInfo, except that the empty label gets fixed
     * answers: max length 250, a fixed text type, technical-text translation settings, not a long
     * text, and the generic description label.
     */
    private static class GenericTextInfoWrapper implements TextInfo {
        private final TextInfo textInfo;

        GenericTextInfoWrapper(TextInfo pTextInfo) {
            this.textInfo = pTextInfo;
        }

        @Override
        public boolean containsLongTexts() {
            return textInfo.containsLongTexts();
        }

        @Override
        public boolean containsShortTexts() {
            // Always true, because the wrapper itself supplies a short text for the empty label.
            return true;
        }

        @Override
        public Collection getAllTranslationSettings() {
            return textInfo.getAllTranslationSettings();
        }

        @Override
        public int getMaxLength(String pLabel) {
            return "".equals(pLabel) ? 250 : textInfo.getMaxLength(pLabel);
        }

        @Override
        public String getTextType(String pLabel) {
            return "".equals(pLabel) ? "XFLD" : textInfo.getTextType(pLabel);
        }

        @Override
        public TranslationSettings getTranslationSettings(String pLabel) {
            if("".equals(pLabel)) {
                return TranslationSettings.TECHNICAL_TEXT;
            }
            
            return textInfo.getTranslationSettings(pLabel);
        }

        @Override
        public boolean isLongText(String pLabel) {
            return "".equals(pLabel) ? false : textInfo.isLongText(pLabel);
        }

        @Override
        public BabelMessage getDisplayName(XiObject pXio, String pLabel) {
            return "".equals(pLabel) ? RB_Labels.LABEL_DESCRIPTION : textInfo.getDisplayName(pXio, pLabel);
        }
    }

    /**
     * Wraps prebuilt HTML as a Message; both renderings return that same string whatever locale,
     * rendition context or base URL is passed.
     */
    private static final class DocuAsMessage extends AbstractMessage {
        private static final long serialVersionUID = 42L;
        private String htmlString;

        DocuAsMessage(String htmlString) {
            this.htmlString = htmlString;
        }

        @Override
        public String toHTML(Locale locale, RenditionContext rc, URL pRelictsBaseUrl) {
            return htmlString;
        }

        @Override
        public String toString(Locale locale) {
            return htmlString;
        }

        @Override
        public void finallyLocalize(Locale locale) {
            // the parameter is not relevant for the documentation message
        }
    }

    /**
     * The single DocuService implementation; each call is sent by type to the registered
     * InternalDocuService or TextInfo.
     */
    private static class DocuServiceImpl implements DocuService {
        private InternalDocuService getInternalService(XiTypeId type) {
            return docuServices.getServiceImpl(type);
        }

        @Override
        public String buildDocu(DocuObject docu) {
            // Heading level 2 is the default, so section titles become h2 elements.
            return buildDocu(docu, (short) 2);
        }

        @Override
        public String buildDocu(DocuObject docu, short level) {
            // Independent documentation is returned as stored and ignores level; only
            // documentation tied to a parent object is rendered by the service registered for that
            // object's type.
            if (isIndependentDocu(docu.getXiKey())) {
                return docu.getDocu();
            } else {
                XiTypeId type = getParentTypeFromDocuKey(docu.getXiKey());
                return getInternalService(type).buildDocu(docu, level, false);
            }
        }

        @Override
        public Message buildDocuFragmentAsMessage(DocuObject docu,short level) {
            String htmlString;
            // The body-only flag reaches the type service only for attached documentation;
            // independent documentation comes back in full, as stored.
            if (isIndependentDocu(docu.getXiKey())) {
                htmlString = docu.getDocu();
            } else {
                XiTypeId type = getParentTypeFromDocuKey(docu.getXiKey());
                htmlString = getInternalService(type).buildDocu(docu, level, true);
            }
            return new DocuAsMessage(htmlString);
        }

        @Override
        public Message buildDocuAsMessage(DocuObject docu, short level) {
            String htmlString = buildDocu(docu, level);
            return new DocuAsMessage(htmlString);
        }

        @Override
        public List getSections(XiTypeId xi) {
            return getInternalService(xi).getSections();
        }

        /**
         * Linear search of the type's section list by id; returns null when no section has that
         * id. This method is not part of the DocuService interface.
         */
        public DocuSection getSection(XiTypeId pTypeId, String pSectionID) {

            List sections = getSections(pTypeId);
            Iterator i = sections.iterator();
            while (i.hasNext()) {
                DocuSection section = (DocuSection) i.next();
                if (section.getId().equals(pSectionID)) {
                    return section;
                }
            }

            return null;
        }

        @Override
        public String getSectionTemplate(XiObject obj, String sectionID, Locale locale) {
            return getInternalService(obj.getXiKey().getTypeId()).getSectionTemplate(obj, sectionID, locale);
        }

        @Override
        public XiKey getDocuKey(XiKey objKey) {
            return getInternalService(objKey.getTypeId()).getDocuKey(objKey);
        }

        @Override
        public boolean isIndependentDocu(XiKey docuKey) {
            // A key counts as independent exactly when its first element lacks the _ID_ prefix,
            // because only then is the parsed parent id null.
            return getParentIdFromDocuKey(docuKey) == null;
        }

        @Override
        public IGUID getParentIdFromDocuKey(XiKey docuKey) {
            IGUID objectID = null;
            // The first key element holds the name built by InternalDocuServiceDefault.getDocuKey:
            // "_ID_", then the hex GUID, an underscore and the type id.
            String name = docuKey.getKeyElement(0);
            if (name.startsWith("_ID_")) {
                try {
                    // Indexes 4 to 35 are the 32 hex digits that follow the four-character prefix;
                    // a malformed GUID is rethrown as UnexpectedException instead of the checked
                    // GUIDFormatException.
                    objectID = GUIDFactory.getInstance().parseHexGUID(name.substring(4, 36));
                } catch (GUIDFormatException e) {
                    throw new UnexpectedException(e);
                }
            }
            return objectID;
        }

        @Override
        public XiTypeId getParentTypeFromDocuKey(XiKey docuKey) {
            XiTypeId type = null;
            String name = docuKey.getKeyElement(0);
            if (name.startsWith("_ID_")) {
                // The ID part of the keys name consists of 32 characters and the underscore so the
                // type id can be read starting from index 37: "_ID_" + GUID(32) + "_"
                type = XiTypeId.getInstance(name.substring(37));
            }
            return type;
        }

        /**
         * Returns the default DocuBase
         */
        @Override
        public DocuBase getDefaultDocuBase() {
            return getDocuBase(DocuBase.DEFAULT_ID, false);
        }

        /**
         * Returns the DocuBase instance with the given guid.
         */
        @Override
        public DocuBase getDocuBase(IGUID docuBaseId, boolean defaultIfNotFound) {
            // With no DocuBaseService registered, the lookup logs an error and returns null, even
            // when defaultIfNotFound is true.
            if (docuBaseService == null) {
                log.errorWithID("IBF.corelib.002551",
                    "Internal error : DocuBaseService not set. You may not be able to view external documentation.");
                return null;
            }
            DocuBase result = docuBaseService.getDocuBase(docuBaseId);
            // Falls back to the default id only when the lookup misses and the caller asked for
            // it; the fallback itself can still be null.
            if (result == null && defaultIfNotFound) {
                result = docuBaseService.getDocuBase(DocuBase.DEFAULT_ID);
            }
            return result;
        }

        /**
         * Returns type specific message texts
         */
        @Override
        public TextInfo getTextInfo(XiTypeId xi) {
            // Returns the TextInfo registered for the type, which may be a GenericTextInfoWrapper
            // created by registerTextInfo.
            return textInfo.getServiceImpl(xi);
        }

    }

}
