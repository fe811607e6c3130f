/*
 * Supplies the inputs for XML generation: a format string, the WSDL/XSD generation mode, a
 * reference, a set of objects, language settings, and a title for a given mode.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.WsdlXsdGenerationMode;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Set;

public interface IXmlGenerationParameter
{
    public String getXmlFormat();

    public WsdlXsdGenerationMode getWsdlXsdGenerationMode();

    public XiReference getXiReference();

    public Set<XiObject> getXiObjects();

    public LanguageSettings getLanguageSettings();

    public BabelMessage getTitle(final WsdlXsdGenerationMode pMode);
}
