/*
 * Keeps documentation texts for an XI object, per language and per section, and passes every read
 * and write to the TextObject that a shared XiObjectManipulator gives for this object. Overloads
 * without a Language use getLoadedLanguage(), and those without a section id use MAIN_SECTION. For
 * example, setDocu("x") writes section MAIN_SECTION in the loaded language.
 */
package com.sap.aii.ib.bom.docu;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.text.TextObject;
import com.sap.aii.utilxi.core.strings.Language;

import java.util.Map;

/**
 * This class is a specialized XIObject which can be used to store documentation strings
 * for an XIObject.
 */
public class DocuObject extends XiObject {

    private static final long serialVersionUID = 42L;

    /**
     * One manipulator, created at class load, serves all instances.
     */
    private static XiObjectManipulator xom = XiObjectManipulator.getInstanceOf("");
    
    public DocuObject(XiKey key) {
        super(key);
    }

    public void setDocuMap(Map texts) {
        xom.getTextObject(this).setTexts(getLoadedLanguage(), texts);
    }
    
    public Map getDocuMap() {
        return xom.getTextObject(this).getTexts(getLoadedLanguage());
    }

    public Map getDocuMap(Language l) {
        return xom.getTextObject(this).getTexts(l);
    }

    public String[] getDocuLabels() {
        // The labels are the keys of the map for the loaded language.
        return (String[]) getDocuMap().keySet().toArray(new String[0]);
    }

    public String[] getDocuLabels(Language l) {
        return (String[]) getDocuMap(l).keySet().toArray(new String[0]);
    }
    
    public String getDocu(String sectionID) {
        String text = xom.getTextObject(this).getText(getLoadedLanguage(), sectionID);
        // A missing section reads as an empty string, never as null.
        return (text != null) ? text : "";
    }
    
    public String getDocu(Language l, String sectionID) {
        String text = xom.getTextObject(this).getText(l, sectionID);
        return (text != null) ? text : "";
    }

    public void setDocu(String sectionID, String docuText) {
        TextObject to = xom.getTextObject(this);
        // An empty text removes the section instead of storing it, so setDocu(id, "") followed by
        // getDocu(id) still gives "". A null text fails here with NullPointerException.
        if(docuText.length() == 0) {
            to.removeText(getLoadedLanguage(),sectionID);
        } else {
            to.setText(getLoadedLanguage(),sectionID,docuText);
        }
    }
    
    public void setDocu(Language l, String sectionID, String docuText) {
        TextObject to = xom.getTextObject(this);
        if(docuText.length() == 0) {
            to.removeText(l, sectionID);
        } else {
            to.setText(l,sectionID,docuText);
        }
    }

    /**
     * Drops every section for the language at once.
     */
    public void removeLanguage(Language l) {
        TextObject to = xom.getTextObject(this);
        to.removeLanguage(l);
    }
    
    //
    // main section
    //
    public static final String MAIN_SECTION =  DocuSection.MAIN.getId();

    public String getDocu() {
        return getDocu(MAIN_SECTION);
    }

    public String getDocu(Language l) {
        return getDocu(l, MAIN_SECTION);
    }

    public void setDocu(String docu) {
        setDocu(MAIN_SECTION,docu);
    }

    public void setDocu(Language l, String docu) {
        setDocu(l, MAIN_SECTION, docu);
    }

}
