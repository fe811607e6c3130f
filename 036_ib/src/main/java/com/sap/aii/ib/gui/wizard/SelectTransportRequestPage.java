/*
 * Shows the CTS transport request that the transport service preselects for the wizard's source
 * object, and decides whether Next and Finish may be used. enableButtons drives the page: in CTS
 * mode it calls setUpPanelContent, which fetches the request through getSelectedTransportRequest
 * and rebuilds mainPanel as a GridBagLayout of a head row, a message panel and one caption/value
 * row per request attribute. The field panelRow is the shared row counter that every layout helper
 * advances. createPanel must run before enableButtons, because mainPanel is only created there.
 * Service failures are reported in the message panel and turn off both forward buttons.
 */
package com.sap.aii.ib.gui.wizard;

import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.transport.api.TransportCsException;
import com.sap.aii.ib.core.transport.api.results.CtsTransportRequest;
import com.sap.aii.ib.core.transport.api.results.CtsTransportRequests;
import com.sap.aii.ib.core.transport.api.services.TransportServiceSe;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.transport.search.OpenTpMaintainance;
import com.sap.aii.ib.gui.transport.wizard.SelectObjectsPage;
import com.sap.aii.ib.gui.transport.wizard.SelectSourcePage;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizard;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizardPage;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.guid.IGUID;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The class <code>SelectTransportRequestPage</code> is a wizard page that
 * shows the preselected CTS transport request.
 * 
 * 
 */
public class SelectTransportRequestPage extends BasicWizardPage implements
	ActionListener {

	/**
	 * Prefix for resource keys; each key is appended to it, as in RB + "TITLE_SELECTREQUESTPAGE".
	 */
	protected static final String RB = "com.sap.aii.ib.gui.transport.rb_all.";
	
	/**
	 * createMessagePanel fills and returns this same instance, so the panel keeps its identity
	 * across every rebuild of mainPanel.
	 */
	protected JPanel msgPanel = Guitilities.createPanel();

	protected JPanel mainPanel;

	/**
	 * Set only when a preselected request is found; a later fetch that finds none leaves the old
	 * value here.
	 */
	private CtsTransportRequest selectedRequest = null; 

	/**
	 * Next free GridBag row in mainPanel; createHead, addLine and the link button each advance it.
	 */
	private int panelRow = 0;

	private static final int COLUMN_0 = 0;

	private static final int COLUMN_1 = 1;

	/**
	 * Decides in enableButtons whether Next or Finish may be enabled at all.
	 */
	private boolean isRequestSelected = false;

	/**
	 * 1-based list position of the preselected request, as returned by the service; -1 until the
	 * first fetch.
	 */
	private int preselection = -1;

	/**
	 * False until the refresh button is pressed; from then on every fetch passes true to the
	 * transport service.
	 */
	private boolean refreshMode = false;

    /**
     * Used to reach wizard pages 0 and 1 and as parent of the exception dialogs.
     */
    private GenericContentWizardDialog wDialog;
    
	protected JLabel iconLabel = new JLabel();

	protected JTextArea messageArea = Guitilities.createTextArea();

	/**
	 * 
	 * @param wDialog1 actual dialog
	 */
	public SelectTransportRequestPage(GenericContentWizardDialog wDialog1) {
		super("selectRequest");
		wDialog = wDialog1;				
	}
	
	// Enables the transport panels of all pages with name or without name.
	// @true - name
	// @false - without name 
	public void enableTransportPanel(boolean setName) {
		// just empty implementation
	}    
	
	/**
	 * enableTransportPanel is empty here, so the visible effect comes from enableButtons.
	 */
	public void actionPerformed(ActionEvent e) {
		enableTransportPanel(false);
		enableButtons();		
	}

    /**
     * 
     * @return panel
     */
    public JPanel createPanel() {
    	// Other methods dereference mainPanel, so this must be called before enableButtons or any
    	// rebuild.
    	mainPanel = Guitilities.createPanel();
        mainPanel.setPreferredSize(new Dimension(500, 500));
        
    	mainPanel.setLayout(new GridBagLayout());
    	
    	createHead(null);

        return mainPanel;
    }
    
    /**
     * Puts the title, or alternativeTitel when given, and the refresh button on the current row,
     * then the message panel on the next row with weights 1.0 so it takes the spare space.
     */
    private void createHead(JComponent alternativeTitel) {
    	JButton refreshButton = Guitilities.createButton(new RefreshAction());
    	
    	JComponent titelComponent = alternativeTitel; 
    	if (titelComponent== null) {
	        JLabel title = Guitilities.createLabel();
	        Font font = title.getFont();
	        Font boldfont = font.deriveFont(Font.BOLD);                
	        title.setText(BabelMessage.createString(RB + "TITLE_SELECTREQUESTPAGE", new Object[0]));
	        title.setFont(boldfont);
	                        
	        titelComponent = title;
    	}
    	
		mainPanel.add(titelComponent, new GridBagConstraints(COLUMN_0, panelRow,
				1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 12, 0, 6), 0, 0));
		mainPanel.add(refreshButton, new GridBagConstraints(COLUMN_1, panelRow,
				1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(6, 12, 0, 6), 0, 0));
		
		++panelRow;
		
		msgPanel = createMessagePanel();
		mainPanel.add(msgPanel, new GridBagConstraints(COLUMN_0, panelRow,
				1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(6, 12, 0, 6), 0, 0));
    }
    
	/**
	 * Opens the transport maintenance command; the command is created on first use and reused by
	 * this action instance.
	 */
	private class TpMaintainanceAction extends AbstractAction{
		private static final long serialVersionUID = 42L;
		private Command tpMaintainanceCommand;
		public TpMaintainanceAction() {
			putValue(ACTION_COMMAND_KEY, "TpMaintainance_command"); //$NON-NLS-1$
			putValue(NAME, BabelMessage.createString(RB + "LABEL_SELECT_TPMAINTAINANCE", new Object[0]));
			putValue(SHORT_DESCRIPTION, BabelMessage.createString(RB + "LABEL_SELECT_TPMAINTAINANCE", new Object[0]));
			putValue(LONG_DESCRIPTION, BabelMessage.createString(RB + "LABEL_SELECT_TPMAINTAINANCE", new Object[0]));
		}

		public void actionPerformed(ActionEvent evt) {
			Application.getInstance().getDefaultExecutionContext(null).executeSafe(getTpMaintainanceCommand());
		}
		
		private Command getTpMaintainanceCommand() {
			if (tpMaintainanceCommand == null) {
				tpMaintainanceCommand = new OpenTpMaintainance();
			}
			return tpMaintainanceCommand;
		}
	}

	/**
	 * 
	 * @return XiItem
	 */
	public XiItem getObject() {
	    // Returns null while the page has no owner wizard; page 0 is used when it is a
	    // SelectSourcePage, otherwise page 1 must be one or the cast fails.
	    BasicWizard obj = getOwner();
	    if ( null == obj )
	        return null;
	    
	    BasicWizardPage wp = getOwner().getPage(0);
	    XiItem source;
	    if ( wp instanceof SelectSourcePage ) {
	        source = ((SelectSourcePage)wp).getSource();
	    }
	    else { // otherwise the source page is the second page
	        source = ((SelectSourcePage)getOwner().getPage(1)).getSource();
	    }
	    return source;
	}

	/**
	 * 
	 * @return the page title
	 */
	public String getTitle() {
		return BabelMessage.createString("com.sap.aii.ib.gui.transport.rb_all.TITLE_SELECTREQUESTPAGE", new Object[0]);
	}

	/**
	 * Enable next and finish buttons if option cts request is selected.
	 * 
	 */
	public void enableButtons() {
        // Both casts assume page 0 is a SelectSourcePage and page 1 a SelectObjectsPage.
        SelectSourcePage sp = (SelectSourcePage) wDialog.getBasicWizard().getPage(0);
		SelectObjectsPage op = (SelectObjectsPage) wDialog.getBasicWizard().getPage(1);
		if (sp != null) {
			if (sp.getModeSelection().equals(SelectSourcePage.strCtsSelection) ){
				mainPanel.setVisible(true);
				setUpPanelContent(refreshMode);
				if (!isRequestSelected) {
					getOwner().setCanNext(false);
					getOwner().setCanFinish(false);
				} else {								
					// With a request found, skip preview true gives Next off and Finish on; skip
					// preview false gives Next on and Finish off.
					getOwner().setCanNext(!op.getSkipPreview());
					getOwner().setCanFinish(op.getSkipPreview());									
				}
			} else {
				mainPanel.setVisible(false);	
				getOwner().setCanNext(false);
				getOwner().setCanFinish(false);		
			}
		} else {
			// Without a source page only the panel is hidden; button states stay as they were.
			mainPanel.setVisible(false);
		}
	}
	
	
	/**
	 * Called from every error path of the request fetch.
	 */
	private void disableForwardAndFinishButton () {
		getOwner().setCanNext(false);
		getOwner().setCanFinish(false);
	}

	/**
	 * Returns the currently selected CtsTransportRequest
	 * 
	 * @return  currently selected CtsTransportRequest
	 */
	public CtsTransportRequest getSelectedRequest(){
		return selectedRequest;
	}	
	
	protected class RefreshAction extends TableAction {
		
		public RefreshAction (){
			putValue(SMALL_ICON, ToolkitIcons.REFRESH.getImageIcon());
			putValue(SHORT_DESCRIPTION, RB_all.BUTTON_REFRESH);
		}
		
		public void actionPerformed(ActionEvent arg0) {
			refreshMode = true;
			enableButtons();
		}		
	}
	
	/**
	 * The message is cleared before the fetch so that an error message set during the fetch
	 * survives; createHead runs after the fetch and its message panel shows only if that text is
	 * non-empty.
	 */
	private void setUpPanelContent(boolean refreshMode){
		mainPanel.removeAll();
		clearMessage();			
		
		 SingleCtsRequest singleRequest = getSelectedTransportRequest(refreshMode);
		 if (singleRequest != null) {
			 isRequestSelected = true;
			 selectedRequest = singleRequest.request;
		     createHead(null);

		     // Captions and attribute values are parallel arrays: caption i is paired with value
		     // i, one row each.
		     for (int i=0; i<singleRequest.captions.length; i++ ){
		    	 addLine(singleRequest.captions[i], singleRequest.request.getAttributeValues()[i]);
		     }
		     
		     // The maintenance link goes on its own row below the attribute rows.
		     mainPanel.add(Guitilities.createLinkButton(new TpMaintainanceAction()), new GridBagConstraints(COLUMN_0, panelRow++,
		    	        1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		    	        GridBagConstraints.NONE, new Insets(6, 12, 0, 6), 0, 0));
		     
		 } else {
			 isRequestSelected = false; 			 
			 // Without a request the maintenance link replaces the title in the head row.
			 createHead(Guitilities.createLinkButton(new TpMaintainanceAction()));

			 // Adds one row with an empty label and no text field.
			 addLine(null, null);
			 
		 }
		 
		// Add "vertical glue" to show all components at the top of the panel
			mainPanel.add(Box.createVerticalGlue(), new GridBagConstraints(COLUMN_0,
					panelRow, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTH,
					GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		 
		 // Re-lays out the panel after removeAll and the new additions.
		 mainPanel.validate();
	}
	
	
	/**
	 * Uses exactly one row: label in column 0, and in column 1 a read-only text field, or vertical
	 * glue when val is null.
	 */
	private void addLine(String prop, String val){

		String caption = (prop!= null) ? prop : "";
			JLabel label = Guitilities.createLabel(caption);
			mainPanel.add(label, new GridBagConstraints(COLUMN_0, panelRow,
					1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(6, 12, 0, 6), 0, 0));
			
			Component right = null;
            if(val != null){
				JTextField textfield = Guitilities.createTextField(val);
				textfield.setEnabled(true);
				textfield.setEditable(false);
				right = textfield;
			}else{
				right = Box.createVerticalGlue();
			}
			
			mainPanel.add(right, new GridBagConstraints(COLUMN_1, panelRow++,
					1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(6, 12, 0, 6), 0, 0));
	}


	/**
	 * Pairs the chosen request with the attribute captions of the whole result.
	 */
	private class SingleCtsRequest{
		public CtsTransportRequest request;
		public String[] captions;
	}
	
	private SingleCtsRequest getSelectedTransportRequest(boolean refreshMode) {
		TransportServiceSe ts = TransportServiceProvider.getTransportService();
		
		XiItem obj = getObject();
		SingleCtsRequest result = null;
		try {
			IGUID swcv = null;
			// Only the REPOSITORY application asks with the source object's software component
			// version; any other application passes the null GUID.
			if("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {
				swcv = obj.getLink().getSwc(); 
			}
			else {
                swcv = GUIDFactory.NULL_GUID;
			}
			SelectSourcePage op = (SelectSourcePage) wDialog.getBasicWizard().getPage(0);
			CtsTransportRequests ctsTransportRequests = ts.getCtsTransportRequests(swcv, op.getTransportName(), refreshMode);
			List ctsTransportRequest = ctsTransportRequests.getCtsTransportRequests();
			preselection = ctsTransportRequests.getPreselection();
			
			Iterator iter = ctsTransportRequest.iterator();
			// Example: preselection 2 returns the second request; -1, 0 or a value above the list
			// size returns null after the loop.
			int cnt=1;
			
			// the preselection is the 1-based position of the request in the list
			while(iter.hasNext()) {
				CtsTransportRequest req = (CtsTransportRequest)iter.next();
				if(cnt++ == preselection) {
					result = new SingleCtsRequest();
					result.request = req;
					result.captions = ctsTransportRequests.getAttributeCaptions();
					return result;
				}
			}
			
			return result;
		} catch (ResourceException e) {
			// FATAL and ERROR severities also open an exception dialog; any other severity only
			// shows the message. Both cases disable Next and Finish.
			if (e.getSeverity() == Level.FATAL || e.getSeverity() == Level.ERROR) {
		        Guitilities.showExceptionDialog(e, wDialog, BabelMessage.createString(RB + "TITLE_OPENDIRTRANSPORT", new Object[0]));
		        setMessage(ToolkitIcons.MESSAGE_ERROR_SMALL, e.getMessage());
			}
	        else {
	            setMessage(ToolkitIcons.MESSAGE_ERROR_SMALL, e.getMessage());
	        }
			disableForwardAndFinishButton();
		} catch (TransportCsException e) {
			if (e.getSeverity() == Level.FATAL || e.getSeverity() == Level.ERROR) {
		        Guitilities.showExceptionDialog(e, wDialog, BabelMessage.createString(RB + "TITLE_OPENDIRTRANSPORT", new Object[0]));
		        setMessage(ToolkitIcons.MESSAGE_ERROR_SMALL, e.getMessage());
			}
	        else {
	            setMessage(ToolkitIcons.MESSAGE_ERROR_SMALL, e.getMessage());
	        }
			disableForwardAndFinishButton();			
		} catch (UserAuthorizationException e) {
			if (e.getSeverity() == Level.FATAL || e.getSeverity() == Level.ERROR) {
		        Guitilities.showExceptionDialog(e, wDialog, BabelMessage.createString(RB + "TITLE_OPENDIRTRANSPORT", new Object[0]));
		        setMessage(ToolkitIcons.MESSAGE_ERROR_SMALL, e.getMessage());
			}
	        else {
	            setMessage(ToolkitIcons.MESSAGE_ERROR_SMALL, e.getMessage());
	        }
			disableForwardAndFinishButton();			
		} catch (Exception e) {
	        Guitilities.showExceptionDialog(e, wDialog, BabelMessage.createString(RB + "TITLE_OPENDIRTRANSPORT", new Object[0]));
	        setMessage(ToolkitIcons.MESSAGE_ERROR_SMALL, e.getMessage());
			disableForwardAndFinishButton();					
		}					
		// Reached only after a catch, so result is null here.
		return result;
	}	

	/**
	 * Creates the message panel.
	 * 
	 * @return  the message panel.
	 */
	protected JPanel createMessagePanel() {
        // Adds the icon in column 0 and the text area in column 1, which takes the extra width.
        msgPanel.setLayout(new GridBagLayout());

        msgPanel.add(iconLabel, new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));

        messageArea.setPreferredSize(new Dimension(500, 50));

        messageArea.setBackground(ColorFactory.getColor(2));
        messageArea.setEditable(false);

        msgPanel.add(messageArea, new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 6, 0, 0),
                0,
                0));
        
        msgPanel.setMaximumSize(new Dimension(500, 50));
        
        // Shown only while the message area holds non-empty text.
        msgPanel.setVisible(!StringUtil.isStringEmpty(messageArea.getText()));
        return msgPanel;
    }

    /**
     * Sets and shows a message in the message area with a given <code>icon</code>
     * 
     * @param icon  The icon to show before the message
     * @param message   The message to show in the message area
     */
    public void setMessage(Icon icon, String message) {
        iconLabel.setIcon(icon);
        messageArea.setText(message);
        // An empty or null message hides the panel while keeping the icon.
        msgPanel.setVisible(!StringUtil.isStringEmpty(message));
    }

    /**
     * clears the message area.
     */
    public void clearMessage() {
        // Resets icon and text together so the next createMessagePanel call hides the panel.
        iconLabel.setIcon(null);
        messageArea.setText("");
        msgPanel.setVisible(false);
    }    
	
}
