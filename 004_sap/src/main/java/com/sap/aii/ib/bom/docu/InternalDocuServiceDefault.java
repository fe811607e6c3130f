/*
 * Default documentation service. It renders a DocuObject as HTML with a linked table of contents
 * and a heading plus text block for each filled section. It takes section templates from an
 * object's description and builds docu keys that encode the owning object's id and type. buildDocu
 * and getStyleSheetDef are final, so a subclass can change the section list and the templates but
 * not the rendering.
 */
package com.sap.aii.ib.bom.docu;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class InternalDocuServiceDefault
        implements InternalDocuService {

    protected static final String RB = "com.sap.aii.ib.bom.docu.rb_labels.";

    /**
     * The fixed section order used for both the table of contents and the body; the list built
     * from it is unmodifiable, so callers of getSections cannot change it.
     */
    private static final DocuSection[] sections =
            new DocuSection[] {
                DocuSection.INACTIVE_MAIN, DocuSection.INACTIVE_DESCRIPTION, DocuSection.USAGE,
                DocuSection.INACTIVE_INSTRUCTIONS };

    private static final List list = Collections.unmodifiableList(Arrays.asList(sections));

    @Override
    public List getSections() {
        return list;
    }

    @Override
    public String getSectionTemplate(XiObject obj, String sectionID, Locale locale) {
        // The description section always gets the object's description, in whatever language is
        // loaded.
        if (DocuSection.DESCRIPTION.getId().equals(sectionID)) {
            return obj.getDescription();

        } else if ("".equals(sectionID)) {
            // For the empty id, the description is returned only when the locale's language
            // matches the loaded language, ignoring case; an empty description yields "".
            if (locale.getLanguage().equalsIgnoreCase(obj.getLoadedLanguage().toString())) {
                if (StringUtil.isStringEmpty(obj.getDescription())) {
                    return "";
                } else {
                    return obj.getDescription();
                }
            } else {
                return "";
            }

        }
        // Any other section id has no template and gets "".
        return "";
    }

    @Override
    public String buildDocu(DocuObject docu) {
        return buildDocu(docu, (short) 2, false);
    }

    /**
     * If pBodyOnly is true only the content of the html body is returned (the html, head and body tags are left out)
     */
    @Override
    public final String buildDocu(DocuObject docu, short level, boolean pBodyOnly) {
        if (docu == null) {
            return "";
        }

        // Section titles are localized using the loaded language, or the master language when no
        // language is loaded.
        Language lang = docu.getLoadedLanguage();
        if (lang == null) {
            lang = docu.getMasterLanguage();
        }
        Locale locale = new Locale(lang.toString(), "");

        StringBuffer result = new StringBuffer();
        // Body-only output leaves out the html, head and body wrapper along with the style sheet,
        // so the style classes used below are undefined in that output unless the embedding page
        // defines them.
        if (!pBodyOnly) {
            result.append("<html><head>");
            result.append(getStyleSheetDef());
            result.append("</head>");
            result.append("<body bgcolor=\"white\">");
        }
        List documentSections = getSections();
        String sectionID;
        String title;
        String text;
        // The table of contents and the section bodies are emitted only when there is more than
        // one section; with a single section the result is just the wrapper. Each entry is an
        // anchor named O_<id> that links to #_<id>, and each heading is an anchor named _<id> that
        // links back to #O_<id>. For id VERWENDUNG that gives O_VERWENDUNG and _VERWENDUNG.
        if (documentSections.size() > 1) {
            Iterator i = documentSections.iterator();
            while (i.hasNext()) {
                DocuSection section = (DocuSection) i.next();
                title = section.getTitle().toString(locale);
                sectionID = section.getId();
                // A section with empty text gets no table-of-contents entry, just as the body loop
                // below skips it.
                if (!StringUtil.isStringEmpty(docu.getDocu(sectionID))) {
                    result.append("<div class=\"urLnk\"><a class=\"TOC\" name=\"O_" + sectionID + "\" href=\"#_" +
                        sectionID + "\">");
                    result.append(title);
                    result.append("</a></div>");
                }
            }
        }
        if (documentSections.size() > 1) {
            Iterator i = documentSections.iterator();
            while (i.hasNext()) {
                DocuSection section = (DocuSection) i.next();
                title = section.getTitle().toString(locale);
                sectionID = section.getId();
                text = docu.getDocu(sectionID);
                if (section.equals(DocuSection.MAIN.getId()) || StringUtil.isStringEmpty(text)) {
                    continue;
                }

                // level sets the heading tag, so level 2 produces <h2 class=...>...</h2>; the
                // value is not range-checked here.
                result.append("<h" + level + " class=\"urTxtH1\"><a name=\"_" + sectionID + "\" href=\"#O_" + sectionID + "\">");
                result.append(title);
                result.append("</a></h" + level + ">");

                if (text != null) {
                    result.append("<div class=\"urTxtStd\">");
                    // Section text is appended as it is, so its markup becomes part of the page.
                    result.append(text);
                    result.append("</div>");
                }
            }
        }
        if (!pBodyOnly) {
            result.append("</body></html>");
        }
        return result.toString();
    }

    @Override
    public XiKey getDocuKey(XiKey objKey) {
        // the docu-key is a DOCU key in the namespace of the object-key, its object-name
        // is an internal name, which is built from the object-id and the object-type
        // e.g. "_ID_<OBJECT_ID>_<TYPE_NAME>"
        try {
            // DocuServiceProvider reads this name back at fixed offsets: the GUID occupies indexes
            // 4 to 35 and the type id starts at index 37, after the separating underscore.
            String name = "_ID_" + objKey.getObjectId().toHexString() + "_" + objKey.getTypeId().toString();
            String ns = objKey.getNamespace();
            // A null namespace is replaced by the empty string before the key is built.
            if (ns == null) {
                ns = "";
            }
            return XiKey.getInstance(XiTypeId.DOCU, name, ns);
        } catch (XiKeyException e) {
            // internal error
            throw new UnexpectedException(e);
        }
    }

    /**
     * Inline CSS that buildDocu places in the head; it defines the urTxtH1, urTxtStd, urLnk and
     * TOC classes the generated markup uses.
     */
    public final String getStyleSheetDef() {
        return "<style TYPE=\"text/css\">" +
            ".urTrcTitFrm{font-family: Arial, Helvetica, sans-serif;font-size:12px;font-weight:bold;" +
            "color:#225A8D;padding:1px 0 -1px 6px;}" + // trace title frame style

            ".urTxtH1{font-family:Arial, Helvetica, sans-serif;font-size:10px;font-weight:bold;color:#003365;text-decoration:none;}" + // heading 1
            ".urTxtStd{font-family:Arial, Helvetica, sans-serif;font-size:10px;font-style:normal;color:#000;font-weight: normal;white-space: normal; height: 10px;padding-bottom: 0px;padding-top: 0px;}" + // text

            ".urLnk{" +
            "font-family: Arial, Helvetica, sans-serif;" +
            "font-size: 12px;" +
            "color:#225A8D;" +
            "text-decoration: none;" +
            "}" +

            ".urLnk:link{color:#225A8D}" +
            ".urLnk:visited{color:#225a8d}" +
            ".urLnk:active{color:#FF9A00}" +
            ".urLnk:hover{color:#4B8BC7;text-decoration:underline}" +

            ".TOC{color:#225A8D}" +

            "</style>";
    }

}
