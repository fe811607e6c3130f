/*
 * Shows a modal dialog that renders print options as an editable configuration panel and records
 * how the user closed it. The constructor adds a print-to-file button, a preview button only when
 * doPrintToFile is false, a cancel button, and the option panel. show marks the print as cancelled
 * before displaying, and only onPrint clears that flag. getData reads the entered values through
 * the property exchange that createOptionPanel creates, so it depends on the constructor having
 * run createOptionPanel.
 */
package com.sap.aii.ib.gui.printing;

import com.sap.aii.ib.bom.cpa.generic.ListMapPropertyExchange;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.gui.cpa.generic.ConfigurationPanel;
import com.sap.aii.ib.gui.cpa.generic.GuiBuilder;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;

public class PrintOptionDialog extends BaseDialog {

    private static final String RB = "com.sap.aii.ib.gui.printing.rb_printing.";
    
    private IExecutionContext context;      
    private boolean printCancelled;
    private boolean preview; 
    private boolean printFileExecuted;
    private List options;
    /**
     * This holds the entered option values; it is created in createOptionPanel and read by
     * getData.
     */
    private ListMapPropertyExchange propertyExchange;
    private ConfigurationPanel configPanel;

    
    /**
     * Creates a new print option dialog
     */
    public PrintOptionDialog(IExecutionContext context, String dialogTitle, List options, boolean doPrintToFile) {

        super(context.getDialogOwner(), dialogTitle, true);        
        this.context = context;
        this.options = options;
        
        
          JButton printButton = addButtonToPanel(new BabelMessage(RB+"TITLE_PRINT_TO_FILE"));
        printButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                onPrint();
            }
        });
        
        
        // The preview button only exists when doPrintToFile is false; PrintCommand passes true, so
        // there it is absent.
        JButton printPreview = 
            !doPrintToFile ?
            addButtonToPanel(new BabelMessage(RB+"TITLE_PRINTPREVIEW")):
                null;
        if(printPreview!=null) {
            printPreview.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent event) {
                    onPreview();
                }
            });
        }
        
        JButton cancelButton = addSpecialButton(3);
        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                onEscape();
            }
        
        });    
      
        
        getContentPanel().add(createOptionPanel());
        getContentPanel().getActionMap(); 
        
    }



    public boolean isPrintCancelled() {
        return printCancelled;
    }
    
    public boolean isPrintToFile() {
        return printFileExecuted;
    }
    
    public boolean isPreviewRequested() {
        return preview;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.toolkit.BaseDialog#show()
     */
    @Override
    public void show() {
        // Preset to true so that escape, the cancel button or closing the window all count as
        // cancelled; only onPrint sets it false.
        printCancelled = true;
        super.show();
    }
    
    @Override
    public void onEscape() {
        setVisible(false);
        dispose();
    }
    
    private void onPrint() {
        printCancelled = false;
        setVisible(false);
        dispose();
    }
    
    private void onPreview() {
        // Preview then follows the same close path as print, so a preview request also clears
        // printCancelled.
        preview = true;
        onPrint();
    }
    
    public Map getData() {
        return propertyExchange.getData().getData();
    }
    
    private JComponent createOptionPanel() {
        // Option labels are built in the session user's language, and the panel shares the
        // dialog's execution context.
        Language language = SessionInformation.getInstance().getUserLanguage();
        configPanel = GuiBuilder.createPanel(options, language);
        configPanel.setExecutionContext(context);
        propertyExchange = new ListMapPropertyExchange(options);
        configPanel.setPropertyExchange(propertyExchange);
        configPanel.setEditable(true);
        // The refresh fills the editable panel from the property exchange before the dialog is
        // packed.
        configPanel.refresh();
        return configPanel;
    }
}
