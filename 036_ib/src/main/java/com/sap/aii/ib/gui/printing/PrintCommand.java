/*
 * Exports a printable HTML view of a repository object as a Swing command bound to Ctrl+P. The
 * command first resolves the object reference: an explicitly set key wins, otherwise it uses the
 * XiDocument in the target container. It is enabled only when the print view registry has a
 * service for the object's type. On execute, a modified document must be saved first.
 * PrintOptionDialog then collects the options, the service builds a Message, and the Message is
 * wrapped in an HTML frame with the documentation stylesheet. The file chooser saves the HTML as
 * UTF-8.
 */
package com.sap.aii.ib.gui.printing;

import com.sap.aii.ib.bom.docu.InternalDocuServiceDefault;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.client.printing.PrintViewServiceRegistry;
import com.sap.aii.ib.core.printing.IPrintViewService;
import com.sap.aii.ib.core.printing.PrintViewServiceException;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageHtmlFrame;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.cmd.RB_commands;
import com.sap.aii.utilxi.swing.framework.cmd.SaveCommand;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;
import com.sap.aii.utilxi.swing.toolkit.protocol.ProtocolArea;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class PrintCommand extends Command {

    /**
     * Resource key prefixes are joined with key names before being passed to BabelMessage; RB2
     * addresses the framework command bundle and is used only by the crash warning message.
     */
    private static final String RB = "com.sap.aii.ib.gui.printing.rb_printing.";
    private static final String RB2 = "com.sap.aii.utilxi.swing.framework.cmd.rb_commands.";
    
    /**
     * When null, getObjectKey falls back to the document of the target container, so an explicit
     * key overrides whatever editor is active.
     */
    private XiReference objectKey;
    /**
     * This is a field rather than a local so the anonymous print listener in previewForDebugging
     * can set it; it is read after the modal dialog returns.
     */
    private boolean doPrint;

    
    /**
     * Creates a new print command
     */
    public PrintCommand() {
        // The final true makes the Ctrl+P keystroke fire on key release rather than key press.
        super(
                ToolkitIcons.PRINT,
                BabelMessage.createString(RB+"TITLE_PRINT"),
                BabelMessage.createString(RB+"DESCRIPTION_PRINT"),
                KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK, true)
                );
        this.setScope((short) 2);
    }

    /**
     * Returns the XI reference to the object to be printed.
     * This returns either <br>
     *   - the object key explicitly set via method <code>setObjectKey()</code> or<br>  
     *   - the XI reference of the document obtained from the target document container.
     * <p> 
     * The document must be an instance of class <code>XiDocument</code>.
     * This method considers this document to be the object to be printed.
     * @return the XI reference associated with this command 
     */
    public XiReference getObjectKey() {
        XiReference result = null;
        if(objectKey!=null) {
            result = objectKey;            
        }
        else {           
            // The fallback only applies to an XiDocument; any other document type, or no
            // container, yields null, and isEnabled then reports false.
            DocumentContainer dc = getTargetDC();
            if(dc!=null) {
                Document doc = dc.getDocument();
                if(doc!=null && doc instanceof XiDocument) {                
                    return ((XiDocument)doc).getXiLink();
                }
            }
        }
        return result;
    }

    /**
     * Sets the XI reference of the object to be printed.
     * @param objectKey XI reference to the object to be printed
     */
    public void setObjectKey(XiReference objectKey) {
        this.objectKey = objectKey;
    }

    @Override
    public boolean isEnabled() {
        // Availability depends only on whether the registry has an implementation for the
        // reference's type id, not on the object itself.
        XiReference xiref = getObjectKey();
        if(xiref==null) {
            return false;
        }
        // Is service implementation available for given type?
        PrintViewServiceRegistry pvsr = PrintViewServiceRegistry.getInstance();
        return pvsr.isServiceImplAvailable(xiref.getTypeId());
    }

    @Override
    public void execute() throws ExecuteException{
        try {
            
            // nothing to print without an object and a print view service for its type
            if (!isEnabled()) {
                return;
            }
            // The container may be null when only an explicit key was set, and in that case no
            // save check happens.
            DocumentContainer dc = getTargetDC();
            Document doc = dc != null ? dc.getDocument() : null;
            
            //save the editor before printing!
            if (doc != null && doc.isModified()){
                // If the user does not choose save, this throws SilentCancellationException, so
                // execute ends here without showing the option dialog.
                saveBeforePrinting(dc,doc);
            }
            
            XiReference xiref = getObjectKey();
            String xiObjCaption = getCaption(xiref);
            PrintViewServiceRegistry pvsr = PrintViewServiceRegistry.getInstance();
            IPrintViewService pvs = pvsr.getPrintViewService(xiref.getTypeId());
            // This list drives both the option dialog's generated panel and the property exchange
            // from which getData later reads.
            List options = pvs.getAvailablePrintOptions(xiref);
            String optionDialogTitle = getOptionDialogTitle(xiObjCaption);
            // True suppresses the preview button in PrintOptionDialog, leaving only print-to-file
            // and cancel.
            boolean doPrintToFile = true;
            PrintOptionDialog optionDialog = new PrintOptionDialog(getContext(), optionDialogTitle, options, doPrintToFile);
            Guitilities.packAndCenterDialog(optionDialog);
            // The modal show blocks until the dialog closes, and only its print button clears the
            // cancelled flag that show sets.
            optionDialog.show();
            if(optionDialog.isPrintCancelled()) {
                return;
            }
            
            // generate the printable and save it as HTML file
            Map map = optionDialog.getData();
            Message rawMessage = pvs.createPrintable(xiref, map);
            MessageHtmlFrame result = new MessageHtmlFrame(); 
            result.setBody(rawMessage);
            result.setHead(new InternalDocuServiceDefault().getStyleSheetDef());

            
            // The chooser is limited to the html extension and uses the already closed option
            // dialog as its parent.
            FileChooser fc = FileChooser.getInstance(new String[]{"html"}, optionDialog);
            InputStream is=null;
            try {
                String toBeSaved = result.toHTML();
                is = IOUtil.toInputStream(toBeSaved, "UTF-8");
                fc.saveFile(is, "filename");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch(PrintViewServiceException e) {
            // Failures from the options lookup or from createPrintable reach callers as
            // ExecuteException.
            throw new ExecuteException(e);
        }
    }

    /**
     * Shows the given printable in a preview dialog for debugging.
     * @return <code>true</code> if the user chose to print
     */
    private boolean previewForDebugging(Message msg) {
        // The flag is reset so a true left over from an earlier preview cannot leak into this
        // result.
        doPrint = false;

        final BaseDialog dialog = new BaseDialog(getContext().getDialogOwner(), "Preview for debugging", true);
        // Add "print" button
        JButton printButton = dialog.addButtonToPanel(new BabelMessage(RB+"TITLE_PRINT_TO_FILE"));
        
        printButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                doPrint = true;
                 dialog.setVisible(false);
                 dialog.dispose();
            }
        });
        
        
        // The cancel button only closes the dialog, so doPrint stays false.
        JButton canelButton = dialog.addSpecialButton(3);
        canelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
        
        /* build protocol area */ 
        
        final ProtocolArea pa = new ProtocolArea();
        pa.setMessage(msg);
        dialog.getContentPanel().setLayout(new BoxLayout(dialog.getContentPanel(), BoxLayout.X_AXIS));
        // A fixed 800 by 600 preferred size sets the preview area before pack sizes the dialog
        // around it.
        Dimension size = new Dimension(800,600);
        pa.getProtocolComponent().setPreferredSize(size);
        dialog.getContentPanel().add(pa.getProtocolComponent());
        Guitilities.packAndCenterDialog(dialog);
        // The modal show blocks, so doPrint already reflects the clicked button when it is
        // returned.
        dialog.show();
        return doPrint;
    }

    /**
     * Asks the user to save the modified document; printing is cancelled otherwise.
     */
    private void saveBeforePrinting(DocumentContainer dc, Document doc) throws ExecuteException {
        // The default 1 equals JOptionPane.NO_OPTION, so in test mode no prompt appears and
        // printing is always cancelled.
        int n = 1;
        if (!getApplication().isTestMode()){
            n = IBMessages.promptUser(
                    getContext().getDialogOwner(), 
                    RB_commands.INFO_SAVEBEFOREPRINT(doc.getTitle()),
                    RB_commands.TITLE_SAVEBEFOREPRINT(doc.getTitle()),
                    RB_commands.BUTTON_SAVE,
                    RB_commands.BUTTON_CLOSEWITHOUTSAVE);      
        }
        // Only YES_OPTION (0) saves; NO_OPTION or any other value from the prompt, such as a
        // closed window, cancels silently.
        switch (n) {
        case JOptionPane.YES_OPTION: {
            // The save runs through the container, so the document is persisted before
            // getObjectKey and the print service read it.
            dc.execute(new SaveCommand());
            break;
        }
        case JOptionPane.NO_OPTION:
        default: {
            throw new SilentCancellationException();
        }
        }
    }
    
    private String getOptionDialogTitle(String objCaption) {
        return BabelMessage.createString(RB+"TITLE4PRINTOPTIONS", new Object[] { objCaption });
    }

    /**
     * Generates a caption for the given XI reference. 
     */
    private String getCaption(XiReference xiref) {
        // A single reference is wrapped in an array and the caption is taken from the first
        // created item.
        XiItem[] xiItems = XiItemServiceProvider.getXiItemService().createXiItems(new XiReference[] { xiref }, null);
        String objCaption = xiItems[0].getPresentationSet().getCaption();
        BabelMessage typeCaption = TypeServiceProvider.getTypeService().getTypeInformation(xiref.getTypeId()).getLabel();
        // The leading empty string makes + a string concatenation, producing the type label, a
        // space, then the object caption.
        return "" + typeCaption+" "+objCaption;
    }

    /**
     * shows a warning dialog that JVM might crash if JRE 1.5 is used
     */
    private void showSaveWarningDialog() {
        OptionPaneWrapper.showMessageDialog(getContext().getDialogOwner(), new BabelMessage(RB2+"JVM_CRASH",
                new Object[] { "JVM 1.5" }), BabelMessage.createString(RB2+"JVM_CRASH_TITLE"), JOptionPane.WARNING_MESSAGE);
    }
    
    /**
     * This returns the index of the chosen button; the initial 1 is always overwritten by the
     * prompt result.
     */
    private int showWarningDialog() {
        int n = 1;
        n = IBMessages.promptUser(
                getContext().getDialogOwner(),
                RB_commands.JVM_CRASH_TITLE,
                RB_printing.JVM_CRASH_WARNING,
                RB_printing.BUTTON_CONTINUE,
                RB_printing.TITLE_PRINT_TO_FILE);      
        return n;    
    }
}
