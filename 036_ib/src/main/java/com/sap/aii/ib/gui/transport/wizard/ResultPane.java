/*
 * Swing panel for the wizard's last page that shows either a running state or an outcome (success,
 * warning, error, stop) by changing a status icon, a headline label and up to two read-only text
 * areas. A caller builds the pane and may attach one or two overview panes. It calls setProgress
 * while work runs, then one of the set... methods with the result. All these methods share the
 * icon, label, text areas and save button. The Throwable error path replaces the main text area
 * with a wrapped message list and a details button. saveToFile joins the visible texts, any error
 * messages and the overview descriptions into one file offered through a file chooser.
 */
package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.core.transport.api.TransportRBProvider;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.ib.core.transport.api.results.CtsTransportRequest;
import com.sap.aii.ib.core.transport.api.results.ExportResult;
import com.sap.aii.ib.core.transport.api.results.ITransportResult;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.IBaseException;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessageUtils;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;



/**
 * Result pane is shown on the last page of the transport wizard.
 * It shows a progress indicator while TRT is working.
 * If an error occures, this pane shows an error message and an
 * expandable list with detailed messages describing the error.
 * If the TRT has done its job successful the user will get
 * messages about the result.
 */
public class ResultPane extends JPanel {

  /**
   * Default file name proposed in the save dialog; it is static, so every instance proposes the
   * same name.
   */
  private static String summaryFilename = "summary.txt";
  /**
   * Starts with the progress icon so a freshly built pane already looks like the running state,
   * matching the initial headline set in initLayout.
   */
  protected JLabel iconLabel = new JLabel(ToolkitIcons.PROGRESS);
  protected JLabel messageLabel = Guitilities.createLabel();
  /**
   * Main result text in grid row 1; its contents are the first part of the saved summary.
   */
  public JTextArea textArea = Guitilities.createTextArea();
  /**
   * Nested result text; it is placed only by addOverviewPanes (row 4) and is appended after the
   * main text when saving.
   */
  public JTextArea textArea2 = Guitilities.createTextArea();
  /**
   * Disabled by setProgress and re-enabled by most outcome methods, so saving is only offered once
   * there is something to save.
   */
  protected JButton saveButton = Guitilities.createButton();
  /**
   * Set by addOverviewPane(s) and cleared by setProgress; when non-null, its description is added
   * to the saved summary.
   */
  private TransportResultOverviewPane overviewPane;
  private TransportResultOverviewPane overviewPane2;
  /**
   * Built only by setError(Throwable) and reset by setProgress; non-null means those messages are
   * appended to the saved text.
   */
  private MessageList errorMessageList;
  /**
   * Makes the success methods report a simulation instead of a real export.
   */
  private boolean isPreview;
  /**
   * Placed at grid cell (0,6) and hidden by initLayout; no method in this class makes it visible
   * again.
   */
  public JButton actReloCL = Guitilities.createButton();
  
  /**
   * Constructor.
   * @param isPreview true if this shall be the result pane of a preview; otherwise false
   */
  public ResultPane(boolean isPreview) {
    this.isPreview = isPreview;
  	// Builds all components at construction, so the pane is complete before any state method is
  	// called.
  	initLayout();
  }
  
  
  /**
   * Gives a fixed 500x300 preferred size and a read-only, word-wrapped area, so long result lines
   * fold instead of widening the pane.
   */
  private void setUpTextArea(JTextArea pTextArea) {
	  pTextArea.setPreferredSize(new Dimension(500,300));
	  pTextArea.setBackground(ColorFactory.getColor(2));
	  pTextArea.setEditable(false);
	  pTextArea.setWrapStyleWord(true);
	  pTextArea.setLineWrap(true);
  }
  
  /**
   * Grid rows: 0 holds the icon and headline, 1 the main text spanning both columns, 3 a vertical
   * glue, 6 the buttons. Rows 4 and 5 stay free for addOverviewPanes.
   */
  public void initLayout() {
    this.setPreferredSize(new Dimension(500, 500));
    this.setLayout(new GridBagLayout());
 
    // Progress message
    messageLabel.setText(RB_all.MSG_EXPORT_RUNNING.toString());
    setUpTextArea(textArea);
    setUpTextArea(textArea2);
    
    saveButton.setText(RB_all.LABEL_SAVE_PROTOCOL.toString());
    actReloCL.setText(RB_all.RELOC_CL.toString());
    actReloCL.setVisible(false);
   
    // Delegates to saveToFile, so each click saves whatever text is current at that moment.
    saveButton.addActionListener(new ActionListener() {
    	 public void actionPerformed(ActionEvent event) {
    		 saveToFile();
     	 }
    });

    
    this.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
           , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        this.add(messageLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
           , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 6, 0, 12), 0, 0));
        this.add(textArea, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
           , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(24, 12, 0, 12), 0, 0));
        // The glue is the only component here with vertical weight 1.0, so it takes the spare
        // height and pushes the buttons to the bottom.
        this.add(Box.createGlue(), new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0
           , GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 12, 0, 12), 0, 0));
        // The save button sits in the right column and the relocation button in the left column of
        // the same row 6.
        this.add(saveButton, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
           , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(24, 12, 0, 12), 0, 0));
        this.add(actReloCL, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(24, 12, 0, 12), 0, 0));
  }

  

  /**
   * Adds an overview pane to this result pane. It shows a summary of the exportables 
   * that are exported by the wizard.
   */
  public void addOverviewPane(TransportResultOverviewPane op) {
    // Placed in row 3 with both weights 1.0, so the overview takes the height that the glue in the
    // same row would otherwise absorb.
    this.add(op, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
          , GridBagConstraints.WEST, GridBagConstraints.BOTH
          , new Insets(6, 0, 0, 0), 0, 0));
    overviewPane = op;
  }
  
  /**
   * Lays out the first overview in row 3, the nested text in row 4 and the second overview in row
   * 5. Both panes are stored so setProgress can remove them and saveToFile can read their
   * descriptions.
   */
  public void addOverviewPanes(TransportResultOverviewPane pOp1, TransportResultOverviewPane pOp2) {
	    this.add(pOp1, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
	          , GridBagConstraints.WEST, GridBagConstraints.BOTH
	          , new Insets(6, 0, 0, 0), 0, 0));
	    
	    this.add(textArea2, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0
	             , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(24, 12, 0, 12), 0, 0));
	    
	    this.add(pOp2, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
		          , GridBagConstraints.WEST, GridBagConstraints.BOTH
		          , new Insets(6, 0, 0, 0), 0, 0));
	    
	    
	    overviewPane= pOp1;
	    overviewPane2 = pOp2;
	  }
  
  
  /**
   * Starts progress in this pane.
   */
  public void setProgress() {
    // Returns to the running state: the text is cleared, saving is disabled, the overview panes
    // are detached and the error list is dropped.
    iconLabel.setIcon(ToolkitIcons.PROGRESS); 
    messageLabel.setText(RB_all.MSG_EXPORT_RUNNING.toString());
    textArea.setText("");
    saveButton.setEnabled(false);
    if (overviewPane!=null) remove(overviewPane);
    if (overviewPane2!=null) remove(overviewPane2);
    overviewPane = null;
    overviewPane2 = null;
    errorMessageList = null;
    // setError(Throwable) removes the main text area from this pane, so it is put back in row 1
    // only when it is no longer a child here.
    if (textArea.getParent() != this) {
      add(textArea, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
           , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(24, 12, 0, 12), 0, 0));
    }
    // Components were added or removed, so the layout must be recomputed.
    revalidate();
  }
  
  /**
   * Changes only the headline; the icon and text stay as they are.
   */
  public void setMessage(String text) {
    messageLabel.setText(text);
    saveButton.setEnabled(true);
    
  }
  
  public void setText(String text) {
    textArea.setText(text);
    saveButton.setEnabled(true);
  }

  /**
   * Shared part of the CMS success methods: OK icon and mode headline. A preview yields only the
   * simulation-success message. A real export yields the success message with the caption, plus
   * the wait message when active notification is on. The list is returned so callers can prefix
   * their text with it.
   */
  private MessageList setCmsSuccessBase(String pTpCaption, boolean pActiveCmsNotification) {
	    iconLabel.setIcon(ToolkitIcons.OK.getImageIcon());
	    messageLabel.setText(RB_all.COMBO_MODECMS.toString());
	    
	    MessageList messageList = new MessageList();
	    
	    if( isPreview)
		    messageList.add(TransportRBProvider.createMsg_EXPORT_SIM_SUC());
	    else {
	    	messageList.add(TransportRBProvider.createMsg_EXPRTABLE_SUCC_CMS(pTpCaption));
	    	if (pActiveCmsNotification) {
	    		messageList.add(TransportRBProvider.createMsg_WAIT_FOR_NOTIFICATION());
	    	}
	    }
	    
	    saveButton.setEnabled(true);	 
	    return messageList;
  }
  
  public void setCmsSuccessWithResult(String pTpCaption, ExportResult pExportResult) {
	  	  
	  MessageList messageList = setCmsSuccessBase(pTpCaption, pExportResult.isActiveCmsNotification());
	  // The resulting text is the message list followed by the path/files/format/count block built
	  // from the export result.
	  textArea.setText(messageList.toString() + createTextForTransportResult(pExportResult));
  }
  
  
  public void setCtsSuccessWithResult(String pTpCaption, ExportResult pExportResult) {
	  
	  // The request taken from the export result may be null; setCtsSuccessBase handles that.
	  MessageList messageList = setCtsSuccessBase(pTpCaption, pExportResult.getCtsTransportRequest());
	  textArea.setText(messageList.toString() + createTextForTransportResult(pExportResult));
  }
  
  
  
  /**
   * Fills only the nested area with the full result block; the result must be non-null, because
   * createTextForTransportResult reads it without a check.
   */
  public void setCmsSuccess2(String pTpCaption, ExportResult pNestedExportResult) {
	    textArea2.setText(createTextForTransportResult(pNestedExportResult));
  }
  
  
  
  private MessageList setCtsSuccessBase(String pTpCaption, CtsTransportRequest pCtsTransportRequest) {
	    iconLabel.setIcon(ToolkitIcons.OK.getImageIcon());
	    messageLabel.setText(RB_all.COMBO_MODECTS.toString());
	    
	    MessageList messageList = new MessageList();
	    
	    if( isPreview)
		    messageList.add(TransportRBProvider.createMsg_EXPORT_SIM_SUC());
	    else {
	    	// A null request gives an empty id in the message; unlike the CMS path, the wait
	    	// message is always added for a real export.
	    	String ctsRequestAsString = pCtsTransportRequest==null?"":pCtsTransportRequest.getCtsTransportRequestId4User();
	    	messageList.add(TransportRBProvider.createMsg_EXPRTABLE_SUCC_CTS(pTpCaption, ctsRequestAsString));
	    	messageList.add(TransportRBProvider.createMsg_WAIT_FOR_NOTIFICATION());
	    }
	    
	    saveButton.setEnabled(true);
	    return messageList;
	  }
  
  public void setCtsSuccess(String pTpCaption, CtsTransportRequest pCtsTransportRequest) {
	    
	  // Shows only the message list, with no result block.
	  MessageList messageList = setCtsSuccessBase(pTpCaption, pCtsTransportRequest);
	  textArea.setText(messageList.toString());
  }
  
  public void setCtsSuccess2(String pTpCaption, ExportResult pNestedExportResult) {

	     // A null nested result gives an empty string here, so passing null clears the nested
	     // area.
	     textArea2.setText(createTextForNestedTransportResult(pNestedExportResult));
  }
 
  
  
  private void setSuccessLabels() {
    iconLabel.setIcon(ToolkitIcons.OK.getImageIcon());
    // The headline reports a simulation success in preview mode, otherwise a file export success.
    messageLabel.setText( isPreview ? TransportRBProvider.createMsg_EXPORT_SIMULATION_SUC().toString() : RB_all.MSG_EXPORT_SUCCESS_FILE.toString());
    
    saveButton.setEnabled(true);
  }
  
  
  public void setSuccess(String text) {
	  setSuccessLabels();
      textArea.setText(text);
  }
  
  public void setSuccessWithResult(ExportResult pExportResult) {
	  setSuccessLabels();
      textArea.setText(createTextForTransportResult(pExportResult)); 
  }
  
  /**
   * Changes only the icon and headline; the text and the save button state are left untouched.
   */
  public void setSuccessRevReloc() {
	  iconLabel.setIcon(ToolkitIcons.OK.getImageIcon());
	  messageLabel.setText(RB_all.xMSG_RELOCATION_OK.toString());
  }
  
  public void setSuccess2( ExportResult pExportResult) {
	  // Sets the success headline and fills only the nested area; the main text keeps its previous
	  // content.
	  setSuccessLabels();
      textArea2.setText(createTextForNestedTransportResult(pExportResult));
  }
  
  

  /**
   * The warning, error and stop methods follow one pattern: an icon and headline for the state,
   * the given text, and saving enabled.
   */
  public void setWarning(String text) {
    iconLabel.setIcon(ToolkitIcons.MESSAGE_WARNING_SMALL.getImageIcon());
    messageLabel.setText(RB_all.MSG_EXPORT_WARNING.toString());
    textArea.setText(text);
    saveButton.setEnabled(true);
  }

  public void setError(String text) {
    iconLabel.setIcon(ToolkitIcons.MESSAGE_ERROR_SMALL.getImageIcon());
    messageLabel.setText(RB_all.MSG_EXPORT_ERROR.toString());
    textArea.setText(text);
    saveButton.setEnabled(true);
  }
  
  
  public void setStopInfo(String text) {
    iconLabel.setIcon(ToolkitIcons.MESSAGE_INFORMATION_SMALL.getImageIcon());
    messageLabel.setText(RB_all.MSG_EXPORT_STOP_FILE.toString());
    textArea.setText(text);
    saveButton.setEnabled(true);
  }
  
  

  
  /**
   * Set the message pane to error mode and show the throwable.
   * Pressing the button leads to a dialog where the whole information is
   * shown in tree and as raw text.
   */
  public void setError(Throwable pThrowable) {
    // The message list replaces the main text area; setProgress puts that area back later.
    iconLabel.setIcon(ToolkitIcons.MESSAGE_ERROR_SMALL.getImageIcon());
    messageLabel.setText(RB_all.MSG_EXPORT_ERROR.toString());
    remove(textArea);
    
    errorMessageList = new MessageList();
    // For IBaseException, the main message is kept only if its text is non-empty, and the
    // assistance message only if present.
    if(pThrowable instanceof IBaseException ) {
    	BabelMessage msg = ((IBaseException)pThrowable).getBabelMessage();
    	if(msg.toString().length() > 0) {
    		errorMessageList.add(msg);
    	}
    	Message assistance = ((IBaseException)pThrowable).getAssistanceMessage();
    	if (assistance != null) {
    		errorMessageList.add(assistance);
    	}
    	
    }else {
    	String msg = pThrowable.getMessage();
    	// A missing or empty message falls back to the class name; for example, an
    	// IllegalStateException without a message shows "java.lang.IllegalStateException".
    	if (msg==null || msg.length() == 0) {
    		msg = pThrowable.getClass().getName();
    	}
    	errorMessageList.add(BabelMessage.createFromString(msg));
    }
    
    // A throwable that also implements ICheckResult and holds entries adds its own message list
    // after the main message.
    if (pThrowable instanceof ICheckResult && ((ICheckResult)pThrowable).size() > 0) {
    	errorMessageList.add(((ICheckResult)pThrowable).getMessageList());
    }
    
    saveButton.setEnabled(true);
    // The wrapped list goes into row 3 with full weights, so it takes the free height like an
    // overview pane.
    JComponent c = IBMessageUtils.wrapMessage(errorMessageList);
    add(c, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH
            , new Insets(24, 12, 0, 12), 0, 0));
    
    // A new details button is created on each call; it opens a dialog with the whole throwable.
    JButton details = Guitilities.createButton();
    details.setText(RB_all.BTN_LABEL.toString());
    details.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        IBMessages.showException(getParent(), RB_all.MSG_EXPORT_ERROR, pThrowable, true);
      }
    });
    // Right-aligned in grid cell (1,0), the same cell the headline label occupies.
    add(details, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
           , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(24, 12, 0, 12), 0, 0));
    
    revalidate();
  }
  

  /**
   * Saved text order: main text, line break, error messages, then the first overview description
   * framed by line breaks, then the nested text and the second overview description. An
   * IOException is shown in a dialog instead of being thrown on.
   */
  private void saveToFile(){
	    FileChooser fc = FileChooser.getInstance(null, this);
	    // The platform line separator is used so the file's line ends match the local system.
	    String linebreak = System.getProperty("line.separator"); 
        try {
          String result = textArea.getText() + linebreak; 
          if (errorMessageList != null) 
             result = result.concat(errorMessageList.toString());
	
	      if (overviewPane != null)
	    	  result += linebreak+linebreak+overviewPane.getResultDescription() + linebreak + linebreak + linebreak;
	    	  	      
	      String nestedResultDescription = textArea2.getText() + linebreak;
	      if (overviewPane2 != null)
	    		nestedResultDescription += (linebreak+linebreak+overviewPane2.getResultDescription());
	      
	      String combinedResult = "";
	      if  (nestedResultDescription!=null) combinedResult=result+nestedResultDescription; 
	    	  
	      // Encoded as ISO-8859-1; String.getBytes replaces characters outside that charset with
	      // '?'.
	      InputStream iStream = new ByteArrayInputStream(combinedResult.getBytes("ISO-8859-1"));
	      fc.saveFile(iStream, summaryFilename);
        }
        catch(IOException e) {
          IBMessages.showException(this, null, e);  
        }    
  }

  /**
   * Utility method for creating text to be shown in the result pane
   * with information from the given transport result
   * @return result as text for the result pane
   */
  private String createTextForTransportResult(ExportResult pResult) {
	    
	  // The format label depends only on whether the target release equals RELEASE_300.
	  String outerFormat = TransportTargetRelease.RELEASE_300.equals(pResult.getTargetRelease()) ? "NW 2004(s) Compatible Format" : "Current Format"; 
	  String outerResultText;
	  // With a file name, the path and file lines come before the separator line. Without one,
	  // only the separator, the format and the count appear. The count is the number of references
	  // in the EXPORTED state.
	  if (pResult.getFilename() != null) {
	      outerResultText = RB_all.LABEL_EXPORTPATH.toString() + " " + pResult.getFilePath() + 
	      System.getProperty("line.separator") +
	      RB_all.LABEL_FILES.toString() + " " + pResult.getFilename() + 
	      System.getProperty("line.separator") +
	      "____________________________________________________________________" +
	      System.getProperty("line.separator") +
	      outerFormat + System.getProperty("line.separator") + 
	      RB_all.LABEL_NUMEXPORTED.toString() + " " + 
	      pResult.getXiReferences(ITransportResult.State.EXPORTED).size() +
	      System.getProperty("line.separator");	     
	    }
	    else {
	      outerResultText = "____________________________________________________________________" + 
	                   System.getProperty("line.separator")  + 
	                   outerFormat + System.getProperty("line.separator") +
	                   RB_all.LABEL_NUMEXPORTED.toString() + " " +
	                   pResult.getXiReferences(ITransportResult.State.EXPORTED).size() + 
	                   System.getProperty("line.separator");
	    }
	    
	    return outerResultText;
  }
  
  
  private String createTextForNestedTransportResult(ExportResult pNestedResult) {
	   
	  // Returns "" for null. Otherwise it builds the separator, a fixed format label and the
	  // exported count, with no trailing line break.
	  String nestedResultText = "";
	  
	  
	  if (pNestedResult !=null) {    
	      nestedResultText = 
		   "____________________________________________________________________" + 
		   System.getProperty("line.separator")  + 
		   "NW 2004(s) Compatible Format" + System.getProperty("line.separator") +
		   RB_all.LABEL_NUMEXPORTED.toString() + " " +
		   pNestedResult.getXiReferences(ITransportResult.State.EXPORTED).size();
	  }
    
	  return nestedResultText;
}

  public String createTextRelocationInfo(){ 
	  String activateRelocationCL = ""; 
	  // Builds the info text followed by the bold button hint, joined by string concatenation.
	  activateRelocationCL = RB_all.RELOCATION_INFO1.toString() +"" + BabelMessage.createBoldFromString(RB_all.RELOC_BUTT_INFO.toString());
	  return activateRelocationCL;
  }

  
}
