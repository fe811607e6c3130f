/*
 * Modal dialog that collects the settings for a repeated open, edit, save and close performance
 * run and returns them as a TestMemSettings. The constructor builds a two-column form with run
 * counts, sleep times and action check boxes. Below these it adds a SWCV GUID field and a
 * multi-select list of the object types exported by the current application. The caller shows the
 * dialog and reads getResult to learn whether Execute (0) or Cancel (2) closed it. It then calls
 * getData, which parses every field into a new settings object.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.transport.api.constants.XiTypeIdListProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class TestMemDialog extends BaseDialog 
	 						implements ActionListener {
	
	private static final String RB = "com.sap.aii.ib.gui.operations." + "rb_commands.";
	private static final Logger logger = Logger.getLogger("com.sap.aii.ib.gui.operations.TestMemDialog");

	/**
	 * Numeric input fields; getData reads each one with Integer.parseInt.
	 */
	protected JTextField runsTF;
	protected JTextField switchTF;
	protected JTextField saveTF;
	protected JTextField revertTF;
	protected JTextField submitTF;
	protected JTextField sleditTF;
	protected JTextField slrunsTF;
	protected JTextField slopenTF;
	
	/**
	 * Action toggles; every one except close has a count field beside it in column 1.
	 */
	protected JCheckBox switchCB;
	protected JCheckBox saveCB;
	protected JCheckBox closeCB;
	protected JCheckBox closeAllCB;
	protected JCheckBox revertCB;
	protected JCheckBox submitCB;
	
	protected IExecutionContext context;
	
	protected JButton okBtn;
  	protected JButton cancelBtn;
 
  	/**
  	 * Starts at 2, the cancel value; only a click on Execute changes it to 0, so closing the
  	 * dialog any other way counts as not executed.
  	 */
  	private int result = 2;

    /**
     * Hex text for the software component version GUID; getData parses it and treats a failed
     * parse as no SWCV selection.
     */
    protected JTextField iSwcvGuid;
    /**
     * Type ids offered in the list, index-aligned with lTypeIdLabels so a selected list index maps
     * straight back to its type id.
     */
    protected Vector lTypeIds;
    protected Vector lTypeIdLabels;
    protected JList iSwcvSelectTypeids;
    
  	public TestMemDialog(IExecutionContext context) {
		// The final true makes the dialog modal, so showing it blocks the caller until
		// actionPerformed hides it again.
		super(context.getDialogOwner(), "Performance Tests", true);

        this.context = context;
        
	    okBtn = addSpecialButton(0);
	    okBtn.setText("Execute");
	    // Both buttons report to actionPerformed, which stores the result code and hides the
	    // dialog.
	    okBtn.addActionListener(this);
	    
	    cancelBtn = addSpecialButton(3);
	    cancelBtn.addActionListener(this);
	    // With Cancel as the default button, pressing Enter closes the dialog without starting a
	    // test.
	    setStandardDefaultButton(cancelBtn);
        
        setBounds(150, 150, 600, 500);
        
	    getContentPanel().setLayout(new BorderLayout());
	    getContentPanel().add(createContentPanel(), BorderLayout.CENTER);        
    }
    
    
    protected JPanel createContentPanel() {
        
        JPanel panel = new JPanel();
        // Column 0 holds the labels and check boxes and column 1 the inputs; row tracks the next
        // free grid row as the widgets are added.
        panel.setLayout(new TableLayout(new int[] {200, 300}, 20, 2, 2, 10, 10));
        
        int row = 0;
        // Shared default text for all three sleep fields.
        String lDefaultSleepTime = "10";
        
        JLabel runsLabel = new JLabel("number of runs");
        panel.add(runsLabel, new TableLayoutConstraints(0, row));
        runsTF = new JTextField("1");
        panel.add(runsTF, new TableLayoutConstraints(1, row));
        row++;
        
        JLabel slrunsLabel = new JLabel("sleep time between runs");
        panel.add(slrunsLabel, new TableLayoutConstraints(0, row));
        slrunsTF = new JTextField(lDefaultSleepTime);
        panel.add(slrunsTF, new TableLayoutConstraints(1, row));
        row++;
        
        JLabel slopenLabel = new JLabel("sleep time after open");
        panel.add(slopenLabel, new TableLayoutConstraints(0, row));
        slopenTF = new JTextField(lDefaultSleepTime);
        panel.add(slopenTF, new TableLayoutConstraints(1, row));
        row++;
        
        switchCB = new JCheckBox("switch display/edit");
        panel.add(switchCB, new TableLayoutConstraints(0, row));
        switchTF = new JTextField("0");
        panel.add(switchTF, new TableLayoutConstraints(1, row));
        row++;
        
        JLabel sleditLabel = new JLabel("sleep in edit mode");
        panel.add(sleditLabel, new TableLayoutConstraints(0, row));
        sleditTF = new JTextField(lDefaultSleepTime);
        panel.add(sleditTF, new TableLayoutConstraints(1, row));
        row++;
         
        saveCB = new JCheckBox("save document");
        panel.add(saveCB, new TableLayoutConstraints(0, row));
        saveTF = new JTextField("0");
        panel.add(saveTF, new TableLayoutConstraints(1, row));
        row++;
        
        // Close is the only action that is preselected; it and close-all have no count field.
        closeCB = new JCheckBox("close document", true);
        panel.add(closeCB, new TableLayoutConstraints(0, row));
        row++;
        
        closeAllCB = new JCheckBox("close all documents");
        panel.add(closeAllCB, new TableLayoutConstraints(0, row));
        row++;
        
        revertCB = new JCheckBox("revert changelist");
        panel.add(revertCB, new TableLayoutConstraints(0, row));
        revertTF = new JTextField("0");
        panel.add(revertTF, new TableLayoutConstraints(1, row));
        row++;        
        
        submitCB = new JCheckBox("submit changelist");
        panel.add(submitCB, new TableLayoutConstraints(0, row));
        submitTF = new JTextField("0");
        panel.add(submitTF, new TableLayoutConstraints(1, row));
        row++;
        
        {
	        // The SWCV block starts on the row after the submit row. The label and GUID field
	        // share that row, and the type list starts one row below in column 1, spanning five
	        // rows.
	        final int lSwcvFirstRow = row;
	        
	        JLabel lSwcvAccess = new JLabel("Object selection based on SWCV:");
	        panel.add(lSwcvAccess, new TableLayoutConstraints(0, lSwcvFirstRow));
	        // Prefilled GUID text, parsed as hex in getData.
	        iSwcvGuid = new JTextField("44e373700da911d797abc4470a114abb");
	        panel.add(iSwcvGuid, new TableLayoutConstraints(1, lSwcvFirstRow));
	        // The offered types depend on the running application; any id other than the two
	        // handled here makes construction fail with IllegalStateException.
	        if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {
	            lTypeIds = new Vector(Arrays.asList(XiTypeIdListProvider.getTypesForRepositoryExport()));
	        } else if ("DIRECTORY".equals(ApplicationComponent.getApplicationId())) {
	            lTypeIds = new Vector(Arrays.asList(XiTypeIdListProvider.getTypesForDirectoryExport()));
	        } else {
	        	throw new IllegalStateException("Application is neither repository nor directory?!");
	        }
	        final TypeService lTis = TypeServiceProvider.getTypeService();
	        lTypeIdLabels = new Vector(lTypeIds.size());
	        // Builds one label per type in the same order. If the type information lookup throws,
	        // the exception goes to the ignored-exception handler and the type id's own string
	        // becomes the label.
	        for (int i=0; i<lTypeIds.size(); i++) {
	            XiTypeId lTypeId = (XiTypeId) lTypeIds.elementAt(i);
	            String lLabel;
	            try {
					lLabel = lTis.getTypeInformation(lTypeId).getLabel().toString();
				} catch (Exception ex) {
					ExceptionUtil.handleIgnoredException(ex);
					lLabel = lTypeId.toString();
				}
	            lTypeIdLabels.add(i, lLabel);
	        }
	        iSwcvSelectTypeids = new JList(lTypeIdLabels);
	        // Several separate ranges of types can be selected at once.
	        iSwcvSelectTypeids.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	        JScrollPane jsp = Guitilities.createScrollPane(iSwcvSelectTypeids);
	        TableLayoutConstraints tlc = new TableLayoutConstraints(1, lSwcvFirstRow+1);
	        tlc.setRowSpan(5);
	        panel.add(jsp, tlc);
        }
        
        return panel;        
    }
    
    
    /**
     * Each numeric field is parsed without a guard, so a blank or non-numeric entry throws
     * NumberFormatException out of this method. Only the SWCV part below catches its errors.
     */
    protected TestMemSettings getData() {
        TestMemSettings tms = new TestMemSettings();
        tms.numRuns = Integer.parseInt(runsTF.getText());
        
        tms.doClose = closeCB.isSelected();
        tms.doCloseAll = closeAllCB.isSelected();
        tms.doRevert = revertCB.isSelected();
        tms.doSubmit = submitCB.isSelected();
        
        tms.doSave = saveCB.isSelected();
        tms.doSwitch = switchCB.isSelected();
        
        tms.numSwitch = Integer.parseInt(switchTF.getText());
        tms.numSave = Integer.parseInt(saveTF.getText());
        tms.numSubmit = Integer.parseInt(submitTF.getText());
        tms.numRevert = Integer.parseInt(revertTF.getText());
        
        tms.sleepEdit = Integer.parseInt(sleditTF.getText());
        tms.sleepOpen = Integer.parseInt(slopenTF.getText());
        tms.sleepRunStart = Integer.parseInt(slrunsTF.getText());
        
        try {
            // Turns the selected indices back into type ids through the index-aligned vector; for
            // example, selecting rows 0 and 2 gives a set with lTypeIds elements 0 and 2, and no
            // selection gives an empty set.
            int[] lSelectedIndices = iSwcvSelectTypeids.getSelectedIndices();
            Set lSelectedTypeIds = new HashSet();
            for (int i=0; i<lSelectedIndices.length; ) {
              lSelectedTypeIds.add(lTypeIds.elementAt(lSelectedIndices[i++]));
            }
            tms.swcvAccessSettings = new TestMemSettings.SwcvAccessSettings(GUIDFactory.getInstance().parseHexGUID(iSwcvGuid.getText()), lSelectedTypeIds);
            logger.info("Selection based on SWCV with GUID "+iSwcvGuid.getText());
        } catch (Exception e) {
            logger.error("Invalid SWCV access settings!", e);
            tms.swcvAccessSettings = null;
        }
        
        return tms;
    }

   
  	
  	/**
  	 * Returns the result of the dialog.
  	 * @return 0 if the user has selected Execute, 2 otherwise
  	 */
   public int getResult() {
  	 return result;
   }
  	
   /**
    * Compares the event source with both buttons; each one stores its code and hides the modal
    * dialog, which releases the caller that showed it.
    */
   public void actionPerformed(ActionEvent e) {
    	if (e.getSource().equals(okBtn)) {
    	 	result = 0;
    		setVisible(false);
    	}
    	if (e.getSource().equals(cancelBtn)) {
    	 	result = 2;
    		setVisible(false);
    	}    	
   }  	
    
}
