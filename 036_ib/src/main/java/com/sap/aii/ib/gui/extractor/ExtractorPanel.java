/*
 * Builds the editing area of the extractor dialog from an ExtractorContext: a constant panel when
 * SHOW_KO is set, and an interface panel when SHOW_CO or SHOW_XP is set or interfaces come from
 * the container. The interface panel is a PanelInterfaceRep for repository or nowhere sources and
 * a PanelInterfaceCE for the container source, and both sub-panels get one shared ButtonGroup.
 * Validation and results are taken from whichever sub-panel reports hasResult, and refreshState
 * pushes the editable flag to both.
 */
package com.sap.aii.ib.gui.extractor;

import com.sap.aii.ib.bom.condition.Interface;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class ExtractorPanel extends JPanel implements ItemListener {

    protected static final Logger myLogger = Logger.getLogger(ExtractorPanel.class.getName());

    private AbstractExtractorPanel myInterfacePanel = null;
    private PanelConstant myConstantPanel = null;
    private ButtonGroup myButtonGroup = null;
    private IExecutionContext myExecutionContext = null;
    private ExtractorContext myExtractorContext = null;
    private Interface myInterface = null;
    private NamespaceMapping myNamespaceMap = null;
    private boolean editable = true;
    private boolean dataTypeEditable = false;
    private String myDataTypeDefault = null;

    private boolean showConstantPanel = false;
    private boolean showInterfacePanel = false;
    /**
     * True when exactly one sub-panel is shown; it is passed to both sub-panels.
     */
    private boolean justOnePanel = false;

    /**
     * Reads the display settings from the context before initGUI, because initGUI decides from
     * them which sub-panels to build; refreshState then applies the editable flag.
     */
    public ExtractorPanel(IExecutionContext executionContext, ExtractorContext extractorContext) {
        if (extractorContext == null) {
            throw new InvalidArgumentException("extractorContext", extractorContext);
        }

        myLogger.debug("start Panel with extrContext:" + extractorContext.toString());
        myNamespaceMap = extractorContext.getNamespaceMapping();
        myInterface = extractorContext.getInterface();

        myExecutionContext = executionContext;
        myExtractorContext = extractorContext;

        showConstantPanel = myExtractorContext.isShowPanelFlagSet(ExtractorContext.SHOW_KO);
        showInterfacePanel =
                myExtractorContext.isShowPanelFlagSet(ExtractorContext.SHOW_CO)
                        || myExtractorContext.isShowPanelFlagSet(ExtractorContext.SHOW_XP)
                        || myExtractorContext.ifFromContainer();
        dataTypeEditable = myExtractorContext.isDataTypeEditable();
        myDataTypeDefault = myExtractorContext.getDataTypeDefault();

        // With SHOW_KO alone and a repository source, 1 + 0 = 1 gives true; with SHOW_KO and
        // SHOW_CO set, 1 + 1 = 2 gives false.
        justOnePanel = (showConstantPanel ?  1 : 0) +  (showInterfacePanel ?  1 : 0) == 1;  

        // One group handed to both sub-panels, so any buttons they add to it allow a single
        // selection across both.
        myButtonGroup = new ButtonGroup();

        initGUI();
        refreshState();
    }

    protected void initGUI() {
        setLayout(new BorderLayout());

        if (showConstantPanel) {
            myConstantPanel = new PanelConstant(myExecutionContext, myButtonGroup, dataTypeEditable, myDataTypeDefault, justOnePanel);
            myLogger.debug("ConstantPanel-preferredSize.width: " + myConstantPanel.getPreferredSize().width);
            myLogger.debug("ConstantPanel-preferredSize.height: " + myConstantPanel.getPreferredSize().height);
            add(myConstantPanel, BorderLayout.NORTH);
        }

        if (showInterfacePanel) {
            if (myExtractorContext.ifFromRepository() || myExtractorContext.ifFromNowhere()) {
                myInterfacePanel =
                        new PanelInterfaceRep(myExecutionContext, myButtonGroup, myExtractorContext, justOnePanel);

            }
            else if (myExtractorContext.ifFromContainer()) {
                myInterfacePanel =
                        new PanelInterfaceCE(myExecutionContext, myButtonGroup, myExtractorContext, justOnePanel);
            }
            myLogger.debug("InterfacePanel-preferredSize.width: " + myInterfacePanel.getPreferredSize().width);
            myLogger.debug("InterfacePanel-preferredSize.height: " + myInterfacePanel.getPreferredSize().height);
            add(myInterfacePanel, BorderLayout.CENTER);
        }
    }

    /**
     * Any item change only reapplies the editable flag to the sub-panels.
     */
    public void itemStateChanged(ItemEvent e) {
        refreshState();
    }

    /**
     * 
     * @param state if true, all contained components are enabled/editable
     */
    public void setEditable(boolean state) {
        editable = state;
        refreshState();
    }

    public void refreshState() {
        if (myInterfacePanel != null) {
            myInterfacePanel.setEditable(editable);
        }
        if (myConstantPanel != null) {
            myConstantPanel.setEditable(editable);
        }
    }

    /**
     * The interface panel is asked first; when neither sub-panel holds a result, the check passes
     * with true.
     */
    public boolean checkOk() {
        boolean result = true;

        //die wichtigste Entscheidung  ist, ob das ConstantPanel oder das InterfacePanel 
        // nicht zeitgleich beides existiert, wenn der Extraktor ein vorbereiteter Extraktor ist

        if (myInterfacePanel != null && myInterfacePanel.hasResult()) {
            result = myInterfacePanel.checkOk();
        }
        else if (myConstantPanel != null && myConstantPanel.hasResult()) {
            result = myConstantPanel.checkOk();
        }

        return result;
    }

    /**
     * Here the constant panel takes precedence, the reverse of the order in checkOk; null means
     * there is nothing to report.
     */
    public MessageList checkResult() {

        //die wichtigste Entscheidung  ist, ob das ConstantPanel oder das InterfacePanel existiert 
        // nicht zeitgleich beides existiert, wenn der Extraktor ein vorbereiteter Extraktor ist
        if (myConstantPanel != null && myConstantPanel.hasResult()) {
            return myConstantPanel.checkResult();
        }
        else if (myInterfacePanel != null && myInterfacePanel.hasResult()) {
            return myInterfacePanel.checkResult();
        }

        return null;
    }

    public ExtractorXL getResult() {

        ExtractorXL result = null;

        //die wichtigste Entscheidung  ist, ob das ConstantPanel oder das InterfacePanel 
        // nicht zeitgleich beides existiert, wenn der Extraktor ein vorbereiteter Extraktor ist
        if (myConstantPanel != null && myConstantPanel.hasResult()) {
            result = myConstantPanel.getResult();
            // The constant panel's result receives this panel's current mapping, which
            // setNamespaceMapping may have replaced; the interface panel's result is returned as
            // it comes.
            result.setNamespaceMapping(myNamespaceMap);
        }
        else if (myInterfacePanel != null && myInterfacePanel.hasResult()) {
            result = myInterfacePanel.getResult();
        }

        return result;

    }

    public boolean hasResult() {
        return (myConstantPanel != null && myConstantPanel.hasResult())
                || (myInterfacePanel != null && myInterfacePanel.hasResult());
    }

    /**
     * Only a PanelInterfaceRep receives the new mapping; constant results get it later through
     * getResult.
     */
    public void setNamespaceMapping(NamespaceMapping namespaceMap) {
        myNamespaceMap = namespaceMap;
        if (myInterfacePanel != null && myInterfacePanel instanceof PanelInterfaceRep) {
            ((PanelInterfaceRep) myInterfacePanel).setNamespaceMapping(myNamespaceMap);
        }
    }

    public void setExtractor(Extractor extr) {

        // A null extractor, or one of type "KO", goes to the constant panel when that panel is
        // shown; every other case goes to the interface panel.
        if (showConstantPanel && (extr == null || extr.getType().equals("KO"))) {
            myConstantPanel.setExtractor(extr);
        }
        else {
            myInterfacePanel.setExtractor(extr);
        }
    }

}
