/*
 * Swing action that switches an XML view between two WSDL/XSD generation modes: the mode supplied
 * by the generation parameter and its counterpart, EXTERNAL or INTERNAL. The inherited boolean
 * state picks the mode from the modes map. Each click flips state, re-renders the panel's XML in
 * the new mode and republishes an export parameter that reports that mode. The action's name comes
 * from the parameter's title for a mode, and the action puts itself on the panel's tool bar the
 * first time it is used.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.WsdlXsdGenerationMode;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractAction;

public class ToggleXmlFormatAction extends ShowXmlAction {

    private static final long serialVersionUID = 42L;
    /**
     * Keyed by the inherited state: true maps to the parameter's own mode and false to the
     * opposite one; fillModes rebuilds it whenever a parameter is set.
     */
    protected HashMap<Boolean, WsdlXsdGenerationMode> modes = new HashMap<Boolean, WsdlXsdGenerationMode>(2);
    protected boolean firstTime = true;

    public ToggleXmlFormatAction(XmlTextPanel xmlTextPanel) {
        super(xmlTextPanel);
        putValue(AbstractAction.SMALL_ICON, null);
        configureAction();
        fillModes(xmlParameter);
        configureExportAction();
    }

    public void actionPerformed(ActionEvent e) {
        if (firstTime) // on first use, add this action to the tool bar
        {
            firstTime = false;
            xmlTextPanel.appendToolBarSeparator();
            xmlTextPanel.appendToToolBar(this);
        }
        // Runs before state flips, so the name is computed from the mode in effect before this
        // click.
        configureAction();
        state = !state;
        setXml();
        configureExportAction();
    }

    @Override
    public void setXml() {
        WsdlXsdGenerationMode genMode = modes.get(state);
        xmlTextPanel.setXml(xmlParameter.getXiReference(),
                xmlParameter.getLanguageSettings(),
                xmlParameter.getXiObjects(),
                xmlParameter.getXmlFormat(),
                genMode);
    }

    public void configureExportAction() {
        xmlTextPanel.setExportParameter(createParameter(xmlParameter));
    }

    @Override
    public void setXmlGenerationParameter(IXmlGenerationParameter param) {
        super.setXmlGenerationParameter(param);
        fillModes(param);
        configureExportAction();
        configureAction();
    }

    private void configureAction() {
        putValue(AbstractAction.NAME, xmlParameter.getTitle(modes.get(state)).toString());
    }

    private void fillModes(IXmlGenerationParameter param) {
        // Reads the xmlParameter field rather than the argument.
        WsdlXsdGenerationMode genMode = xmlParameter.getWsdlXsdGenerationMode();
        modes.put(true, genMode);
        // Anything other than EXTERNAL, including null, pairs with EXTERNAL; e.g. INTERNAL gives
        // {true: INTERNAL, false: EXTERNAL}, while EXTERNAL gives {true: EXTERNAL, false:
        // INTERNAL}.
        genMode = WsdlXsdGenerationMode.EXTERNAL.equals(genMode) ? WsdlXsdGenerationMode.INTERNAL : WsdlXsdGenerationMode.EXTERNAL;
        modes.put(false, genMode);
    }

    private IXmlGenerationParameter createParameter(final IXmlGenerationParameter parameter) {
        IXmlGenerationParameter copy = new IXmlGenerationParameter() {

            public String getXmlFormat() {
                return parameter.getXmlFormat();
            }

            public WsdlXsdGenerationMode getWsdlXsdGenerationMode() {
                // Looked up on each call rather than captured, so the export parameter follows
                // later toggles of state.
                return modes.get(state);
            }

            public XiReference getXiReference() {
                return parameter.getXiReference();
            }

            public Set<XiObject> getXiObjects() {
                return parameter.getXiObjects();
            }

            public LanguageSettings getLanguageSettings() {
                return parameter.getLanguageSettings();
            }

            public BabelMessage getTitle(WsdlXsdGenerationMode mode) {
                return parameter.getTitle(mode);
            }
        };

        return copy;
    }
}
