/*
 * Value help for selecting import files. The help service fixes the type id and a filter of five
 * result attributes, then builds a dialog whose query panel is hidden and whose result table is
 * refreshed by a button or F5. Once the dialog's footer is built, its checkboxes are stored in
 * static fields. The two static-backed getters therefore read whichever dialog was built last and
 * return defaults before any dialog exists.
 */
package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class InternalHelpServiceImport extends
		InternalHelpServiceImplDefault {

	private static final String RB = "com.sap.aii.ib.gui.shelp.rb_shelp."; //$NON-NLS-1$
	
	/**
	 * Result columns requested through the filter: file name, type, date, size and export system.
	 */
	private static String[] resultAttributes = { 
		"filename", "type", "date", "size", "exportsystem" };
		
	/**
	 * Static, so shared by all instances; each footer build overwrites them with new checkboxes.
	 */
	private static JCheckBox autoActivationCheckBox;
	private static JCheckBox skipImportIfAlreadyDoneCheckBox;
 
	
    /**
     * The filter is created here, so the inherited getFilter never returns null for this service.
     */
    public InternalHelpServiceImport(XiTypeId typeId) {
    	super();
    	this.typeId = typeId;
    	this.filter = new Filter();
    	filter.addResultAttributeList(resultAttributes);
    }
    
     
	/**
	 * Replaces the default dialog with ImportQueryDialog and hides the query panel, so results
	 * come only from queries started by the dialog itself.
	 */
	protected QueryDialog getQueryDialog(int selection) {
				
		QueryDialog dialog = new ImportQueryDialog(executionContext, typeId);
		dialog.getQueryPanel().setQueryAccessor(
			new StandardQueryAccessor(typeId, queryContext));
			
		dialog.getQueryPanel().setVisible(false);
			
		dialog.init(
			typeId,
			queryContext,
			filter,
			executionContext,
			selection,
			showConditionTable);

		return dialog;
	}
	
	
	
	/**
	 * False until a dialog footer has created the checkbox; afterwards it is the checkbox's
	 * current selection.
	 */
	public boolean isEnabledAutoActivation() {
		if (autoActivationCheckBox != null) {
			return autoActivationCheckBox.isSelected();
		}
		return false;
	}
	
	/**
	 * Inverse of the skip checkbox: a checked skip box means no overwrite; with no checkbox yet,
	 * overwriting is assumed.
	 */
	public boolean isEnabledOverwriteImport() {
		if (skipImportIfAlreadyDoneCheckBox != null) {
			return !skipImportIfAlreadyDoneCheckBox.isSelected();
		}
		return true;
	}
	
	
	private static class ImportQueryDialog extends QueryDialog {

		private boolean isRepositoryClient = false;
		private boolean isDirectoryClient = false;

		private static final Icon REFRESH_ICON = XiIcons.REFRESH;
		private static final String REFRESH_TT =
			  BabelMessage.createString(RB + "REFRESH_RESULT");
		
		private XiTypeId typeId;
		private JTextField numberOfResultsField;
		
		
		public ImportQueryDialog(IExecutionContext executionContext, XiTypeId typeId) {
			super(executionContext);
			this.typeId = typeId;

		    // F5 triggers the same refresh as the header button, both from the result table and
		    // from the dialog itself.
		    KeyAdapter accelerator = new KeyAdapter() {
		    	public void keyPressed(KeyEvent e) {
		    		if (e.getKeyCode() == KeyEvent.VK_F5) {
						refreshResult();
		    		}
		    	}			
		    };
		    
			this.xiSelectTable.addKeyListener(accelerator);
			this.addKeyListener(accelerator);
		}
		
		public void init(
			XiTypeId typeId,
			QueryContext queryContext,
			Filter filter,
			IExecutionContext executionContext,
			int selection,
			boolean showConditionTable) {
			// The superclass set-up runs first, so the selection table and query panel exist
			// before listeners are attached to them.
			super.init(typeId, queryContext, filter, executionContext, selection, showConditionTable);
			
			// enable ok button only if there is something selected   
			getSelectionTable().getTable().getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Any change of selection re-evaluates the OK button, e.g. clearing the
						// selection disables it.
						getOkbutton().setEnabled(getSelectionTable().getTable().getSelectedRowCount() > 0);
					}
				});
			
			// after query is finished, select first row automatically

			queryPanel.addQueryListener(
				new QueryListener() {
					public void processQueryResult(Vector results) {
						// After each query the old selection is dropped; with at least one row,
						// row 0 is selected, which also enables OK through the listener above.
						getSelectionTable().getTable().getSelectionModel().clearSelection();
						int rowCount = getSelectionTable().getTable().getModel().getRowCount();
						if (rowCount > 0) {
							getSelectionTable().getTable().getSelectionModel().addSelectionInterval(0,0);
						}
					}	
				});
		}
		
		
		protected JPanel createSelectionPanelHeader() {
			JPanel panel = super.createSelectionPanelHeader();
			
			// The glue pushes the refresh button to the right edge of the header.
			panel.add(Box.createHorizontalGlue());
			
			JButton refreshButton = Guitilities.createButton();
			refreshButton.setIcon(REFRESH_ICON);
			refreshButton.setToolTipText(REFRESH_TT);
			refreshButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						refreshResult();
					}
				}
			);
			panel.add(refreshButton);
			return panel;
		}
		
		/**
		 * Clears the table before querying, so a failed query leaves it empty.
		 */
		private void refreshResult() {
			// remove all rows from table
			xiSelectTable.removeAllLines();
			try {
				// start query
				queryPanel.startQuery();
			} catch (ExecuteException e) {
				// The type's plural caption fills the error dialog title.
				String typePluralCaption = 
					XiItemServiceProvider.getXiItemService().getTypeXiItem(typeId, "")
						.getPresentationSet().getPluralCaption();
						
				Guitilities.showExceptionDialog(e,
					context.getDialogOwner(),
					BabelMessage.createString(RB + "QUERY_ERROR_TITLE", new Object[] { typePluralCaption }));
			}
		}
		
		/**
		 * The selection area is a group box with three stacked rows: header, result table and
		 * footer.
		 */
		protected JComponent buildSelectionPanel() {
	                
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
	            
			JPanel panel = GroupBoxFactory.getGroupBox();
	          
	            
			GridBagLayout layout = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
	            
			panel.setLayout(layout);
	            
			c.weightx = 0;
			c.weighty = 0;
			                    
			c.insets = new Insets(5, 0, 0, 0);
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
				
			selectionPanelHeader = createSelectionPanelHeader();
			panel.add(selectionPanelHeader, c);
	            
			// build select table
			xiSelectTable = new XiItemSelectTable();
	            
			// Only the table row gets vertical weight 1.0, so extra height goes to the table while
			// the header and footer keep their preferred heights.
			c.fill = GridBagConstraints.BOTH;
			c.anchor = GridBagConstraints.NORTH;
			c.gridwidth = GridBagConstraints.REMAINDER; //end row
			c.gridx = 0;
			c.gridy = 1;
			c.weightx = 1.0;
			c.weighty = 1.0;
			panel.add(xiSelectTable, c);
	            
			// create select panel footer
			c.gridx = 0;
			c.gridy = 2;
			c.weightx = 1.0;
			c.weighty = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			panel.add(createSelectionPanelFooter(), c);
	            
	     
	        mainPanel.add(panel, BorderLayout.CENTER);
	            
	        return mainPanel;
	    }
	    	
	    
		/**
		 * The footer layout depends on the client kind and on configuration properties. A
		 * directory client with the show flag gets the auto-activation line, plus a second
		 * skip-import line if the property is defined. Otherwise a defined skip property puts the
		 * skip box on the first line, and failing both, only the result count remains. Both
		 * checkboxes are always created, even when not shown, so the static getters read them
		 * anyway.
		 */
		protected JComponent createSelectionPanelFooter() {
	            
			JPanel panel = Guitilities.createPanel();
	        panel.setOpaque(false);
	        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	            

	        // The client kind comes from the application component type id: two repository ids and
	        // two directory ids; any other id is neither kind.
	        isRepositoryClient = ApplicationComponent.getTypeId().equals("REPOSITORY_WSCLIENT") 
									|| ApplicationComponent.getTypeId().equals("REPOSITORY_TEST");

			isDirectoryClient = ApplicationComponent.getTypeId().equals("DIRECTORY_WSCLIENT")
								|| ApplicationComponent.getTypeId().equals("DIRECTORY_TEST");
	        
			
			
			boolean showAutoActivationFlag = getShowAutoActivationFlag();

			boolean autoActivationFlag = getAutoActivationFlag();

			// The property value wins when it is set; the computed flag is only the fallback used
			// when the property is missing.
			autoActivationCheckBox = Guitilities.createCheckBox(BabelMessage.createString(RB + "CAPTION_AUTO_ACTIVATION"),
				AIIProperties.getInstance().getBooleanProperty("com.sap.aii.ibdir.core.transport.autoActivation.default", autoActivationFlag));
			
			boolean isSkipImportAiiPropertyDefined = isSkipImportAiiPropertyDefined();
			boolean skipImportFlag = getSkipImportFlag();
			
			// For example, with overwriteMode=true the skip box starts checked, so
			// isEnabledOverwriteImport returns false.
			skipImportIfAlreadyDoneCheckBox = Guitilities.createCheckBox(BabelMessage.createString(RB + "CAPTION_SKIP_IMPORT"), skipImportFlag);

			if (isDirectoryClient && showAutoActivationFlag) {
					panel.add(createFirstline(autoActivationCheckBox));
					if (isSkipImportAiiPropertyDefined) {
						panel.add(createSecondline(skipImportIfAlreadyDoneCheckBox));
					}
					
			} else if (isSkipImportAiiPropertyDefined) {
				
					panel.add(createFirstline(skipImportIfAlreadyDoneCheckBox));

			} else {	
					panel.add(createFirstline(null));
			}

			return panel;
		}
		
		
		/**
		 * True only for a directory client that is not also a repository client and whose
		 * auto-activation default property is true.
		 */
		private boolean getAutoActivationFlag() {
			
			// auto activation is preset only for directory clients

			boolean autoActivationFlag = !isRepositoryClient && AIIProperties.getInstance()
															.getBooleanProperty("com.sap.aii.ibdir.core.transport.autoActivation.default", false)
														  && isDirectoryClient;   	    

			return autoActivationFlag;
		}

		
		/**
		 * A directory client shows the flag unless the showFlag property is explicitly false;
		 * other clients never show it.
		 */
		private boolean getShowAutoActivationFlag() {

			boolean showAutoActivationFlag = isDirectoryClient && AIIProperties.getInstance()
																			  .getBooleanProperty("com.sap.aii.ibdir.core.transport.autoActivation.showFlag",true);
			return showAutoActivationFlag;
		}
		
		
		/**
		 * Reads the overwriteMode property of the matching client kind, defaulting to false; for
		 * other clients it stays false.
		 */
		private boolean getSkipImportFlag() {
			
			boolean skipImportFlag = false;
			
			if (isDirectoryClient) {
				skipImportFlag = AIIProperties.getInstance()
									.getBooleanProperty("com.sap.aii.ibdir.core.transport.import.overwriteMode", false);
			} else if (isRepositoryClient) {
				skipImportFlag = AIIProperties.getInstance()
									.getBooleanProperty("com.sap.aii.ibrep.core.transport.import.overwriteMode", false);
			} 
				
			return skipImportFlag;
			
		}

		
		/**
		 * Lays out, from left to right, the optional component, glue, the result-count label, a
		 * 10-pixel gap, a read-only right-aligned count field and a 5-pixel gap.
		 */
		private JComponent createFirstline(JComponent additionalComponent) {
			JPanel panel = Guitilities.createPanel();

	        panel.setOpaque(false);
	        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
	        
	        if (additionalComponent != null) {
	        	panel.add(additionalComponent);
	        }
			panel.add(Box.createHorizontalGlue());
	        
	        JLabel label = Guitilities.createLabel(BabelMessage.createString(RB + "LABEL_NUMBER_OF_RESULTS"));
	        panel.add(label);
	      
	        panel.add(Box.createHorizontalStrut(10));
	        
	        // The field is 40 pixels wide by preference and at most 190, with the height of its
	        // three-space initial text.
	        numberOfResultsField = new JTextField("   ");
	        Dimension dim = numberOfResultsField.getPreferredSize();
	        numberOfResultsField.setMaximumSize(new Dimension(190, (int) dim.getHeight()));
	        numberOfResultsField.setPreferredSize(new Dimension(40, (int) dim.getHeight()));
	        
	        numberOfResultsField.setHorizontalAlignment(JTextField.RIGHT);
	        numberOfResultsField.setEditable(false);
	        
	        panel.add(numberOfResultsField);
	        
	        panel.add(Box.createHorizontalStrut(5));
	        
	        return panel;
		}

		/**
		 * Holds only the given component, left-aligned by trailing glue.
		 */
		private JComponent createSecondline(JComponent additionalComponent) {
			JPanel panel = Guitilities.createPanel();

	        panel.setOpaque(false);
	        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
	        
	        if (additionalComponent != null) {
	        	panel.add(additionalComponent);
	        }
			panel.add(Box.createHorizontalGlue());
	        
	        return panel;
		}
		
		
		
		/**
		 * Checks whether the property exists, not its value, so an explicit false still counts as
		 * defined.
		 */
		private boolean isSkipImportAiiPropertyDefined() {
			
			if (isDirectoryClient) {
				return AIIProperties.getInstance()
				.getProperty("com.sap.aii.ibdir.core.transport.import.overwriteMode") != null;
				
			} else if (isRepositoryClient) {
				return AIIProperties.getInstance()
							.getProperty("com.sap.aii.ibrep.core.transport.import.overwriteMode") != null;
				
			} else {
				return false;
			}
		}
		
	}
}
