/*
 * Holds the settings for generating an XML rendering of repository objects (format such as XSD or
 * WSDL, internal or external generation mode, language settings) and supplies the reference and
 * objects to render. Explicitly set values win; otherwise getXiReference and getXiObjects fall
 * back to the document of the target container in the default execution context found for the
 * stored component. getTitle chooses a localized title key from the format and the mode passed to
 * it.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.WsdlXsdGenerationMode;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

/**
 * Default implementation of {@link IXmlGenerationParameter}
 * 
 */
public class DfltXmlGenerationParameter implements IXmlGenerationParameter {

    /**
     * Key prefix for the titles built in getTitle.
     */
    private static final String RB = "com.sap.aii.ib.gui.editor.rb_toggle_int_xml."; //$NON-NLS-1$

    /**
     * Stays null with the no-argument constructor and is then passed as null to
     * getDefaultExecutionContext.
     */
    protected Component component; // for determine the execution context, see getExecutionContext()
    protected String xmlFormat = "WSDL"; //$NON-NLS-1$
    /**
     * Defaults to the login language; getLanguageSettings also falls back to it when this is set
     * to null.
     */
    protected LanguageSettings languageSettings = LanguageSettings.getLoginLanguage();

    protected XiReference xiReference;
    /**
     * When null, getXiObjects builds a new set on every call instead of returning a stored one.
     */
    protected Set<XiObject> xiObjects;

    protected WsdlXsdGenerationMode generationMode = WsdlXsdGenerationMode.EXTERNAL;

    /**
     * Replaces the WSDL and EXTERNAL defaults with the given format and mode.
     */
    public DfltXmlGenerationParameter(String xmlFormat, WsdlXsdGenerationMode genMode, Component c) {
        this.xmlFormat = xmlFormat;
        this.generationMode = genMode;
        this.component = c;
    }

    public DfltXmlGenerationParameter() {
        // empty constructor
    }

    private IExecutionContext getExecutionContext() {
        return Application.getInstance().getDefaultExecutionContext(component);
    }

    /**
     * @see com.sap.aii.ib.gui.editor.IXmlGenerationParameter#getXmlFormat()
     */
    public String getXmlFormat() {
        return xmlFormat;
    }

    /**
     * Sets the format to generate the XML in: XSD,WSDL,...
     * 
     * @param xmlFormat
     */
    public void setXmlFormat(String xmlFormat) {
        this.xmlFormat = xmlFormat;
    }

    /**
     * @see com.sap.aii.ib.gui.editor.IXmlGenerationParameter#getWsdlXsdGenerationMode()
     */
    public WsdlXsdGenerationMode getWsdlXsdGenerationMode() {
        return generationMode;
    }

    /**
     * Set the mode for generating the structures (internal or external mode)
     * 
     * @param generationMode
     *            the mode
     * @see WsdlXsdGenerationMode
     */
    public void setWsdlXsdGenerationMode(WsdlXsdGenerationMode generationMode) {
        this.generationMode = generationMode;
    }

    /**
     * @see com.sap.aii.ib.gui.editor.IXmlGenerationParameter#getXiReference()
     * @return the reference for the current edited {@link XiDocument}
     */
    public XiReference getXiReference() {

        // first look for known reference
        if (xiReference != null) {
            return xiReference;
        }

        // fallback
        XiReference aReference = null;
        // Each fallback step returns null when the execution context or target container is
        // missing, or when the target document is not an XiDocument.
        IExecutionContext exeContext = getExecutionContext();
        if (exeContext == null) {
            return aReference;
        }

        // if no known reference
        // try to return the reference of the target document
        DocumentContainer dc = exeContext.getTargetDC();
        if (dc == null) {
            return aReference;
        }
        Document doc = dc.getDocument();
        if (doc instanceof XiDocument) {
            XiDocument xiDoc = (XiDocument) doc;
            aReference = xiDoc.getXiLink();
        }
        return aReference;
    }

    public void setXiReference(XiReference xiReference) {
        this.xiReference = xiReference;
    }

    /**
     * @see com.sap.aii.ib.gui.editor.IXmlGenerationParameter#getXiObjects()
     * @return set of {@link XiObject}
     */
    public Set<XiObject> getXiObjects() {
        if (xiObjects != null) {
            return xiObjects;
        }
        // The local set shadows the field, so the field stays null; the set holds at most one
        // object, that of the target XiDocument.
        HashSet<XiObject> xiObjects = new HashSet<XiObject>(); // empty set
        IExecutionContext exeContext = getExecutionContext();
        if (exeContext == null) {
            return xiObjects;
        }
        DocumentContainer dc = exeContext.getTargetDC();
        if (dc == null) {
            return xiObjects;
        }

        Document doc = dc.getDocument();
        if (doc instanceof XiDocument) {
            XiDocument xiDoc = (XiDocument) doc;
            xiObjects.add(xiDoc.getXiObject());
        }
        return xiObjects;
    }

    public void setXiObjects(Set<XiObject> xiObjects) {
        this.xiObjects = xiObjects;
    }

    /**
     * @see com.sap.aii.ib.gui.editor.IXmlGenerationParameter#getLanguageSettings()
     */
    public LanguageSettings getLanguageSettings() {
        // Never returns null, because a null field falls back to the login language.
        return languageSettings != null ? languageSettings : LanguageSettings.getLoginLanguage();
    }

    public void setLanguageSettings(LanguageSettings ls) {
        this.languageSettings = ls;
    }

    /**
     * @see com.sap.aii.ib.gui.editor.IXmlGenerationParameter#getTitle(WsdlXsdGenerationMode)
     * @return the localized title for the XML value editor
     */
    public BabelMessage getTitle(final WsdlXsdGenerationMode mode) {
        BabelMessage aBabelMessage = null;

        // Uses the mode argument, not the stored generationMode; e.g. format WSDL with INTERNAL
        // gives INT_WSDL_FORMAT, any other mode gives EXT_WSDL_FORMAT, and a format other than XSD
        // or WSDL gives null.
        if ("XSD".equals(xmlFormat)) {
            if (WsdlXsdGenerationMode.INTERNAL.equals(mode)) {
                aBabelMessage = new BabelMessage(RB + "INT_XSD_FORMAT", new Object[]{});
            } else {
                aBabelMessage = new BabelMessage(RB + "EXT_XSD_FORMAT", new Object[]{});
            }
        } else if ("WSDL".equals(xmlFormat)) {
            if (WsdlXsdGenerationMode.INTERNAL.equals(mode)) {
                aBabelMessage = new BabelMessage(RB + "INT_WSDL_FORMAT", new Object[]{});
            } else {
                aBabelMessage = new BabelMessage(RB + "EXT_WSDL_FORMAT", new Object[]{});
            }
        }

        return aBabelMessage;
    }
}
