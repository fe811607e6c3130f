/*
 * Edits a condition in a table whose ConditionTableModel holds the condition, with a read-only
 * preview area below that shows the model's preview text. The panel listens to the model, so every
 * table change rewrites the preview. setCondition swaps in a whole new model rather than updating
 * the current one, and the table and listeners are reattached each time. checkOk commits any open
 * cell edit, then runs the model's check and turns a thrown BaseException into an error message
 * plus a false result.
 */
package com.sap.aii.ib.gui.condition;

import com.sap.aii.ib.bom.condition.Condition;
import com.sap.aii.ib.gui.extractor.ExtractorContext;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ConditionEditorPanel extends JPanel implements ChangeListener, TableModelListener
{
	private static final String RB = "com.sap.aii.ib.gui.condition.rb_ConditionEditor.";
	
	/**
	 * Holds the context passed in by the owner; this panel never replaces it, so
	 * getExtractorContext returns the same object.
	 */
	protected ExtractorContext myExtractorContext;


	protected ConditionTableModel tableModel;
    protected ConditionObjectTable condTable;
    
   
    protected JPanel previewPanel;
    protected JPanel tablesPanel;
    protected IExecutionContext context;
    protected JTextArea previewArea;
    protected String[] items = null;

    /**
     * Kept so that dialogs opened from the editor can use this dialog as their parent.
     */
    protected JDialog owner = null;
    
    public ConditionEditorPanel(JDialog owner, IExecutionContext context, ExtractorContext extrContext)
    {
        this.owner = owner;
        this.context = context;
        myExtractorContext = extrContext;
        initGUI();

    }

    
    /**
     * Gets the owner dialog which should be used to parent dialogs
     */
    public JDialog getOwner()
    {
        return owner;
    }
    
    
    /**
     * Return the edited context
     */
    public ExtractorContext getExtractorContext()
    {
        return myExtractorContext;
    }

    
    /**
     * Creates and lays out the GUI
     */
    public void initGUI() 
    {
        setLayout(new BorderLayout());
        // Starts with a model on an empty condition, so the table and its listeners exist before
        // setCondition is called.
        tableModel = new ConditionTableModel(new Condition(), context, this);
        condTable = new ConditionObjectTable(tableModel);
        condTable.setExecutionContext(context);
        tableModel.setupTable(condTable);
        tableModel.addChangeListener(this);
        tableModel.addTableModelListener(this);
        tableModel.setEditable(true);
        condTable.setBorder(Guitilities.createEmptyBorder());
        
        tablesPanel = Guitilities.createPanel();
        tablesPanel.setLayout(new BorderLayout());
        tablesPanel.setOpaque(false);
        tablesPanel.add(condTable, BorderLayout.CENTER);

        previewPanel = GroupBoxFactory.getGroupBox(new BabelMessage(RB+"LABEL_PREVIEW").toString());
        previewArea = Guitilities.createTextArea();
        previewArea.setLineWrap(true);
        previewArea.setWrapStyleWord(true);
        previewArea.setEditable(false);
        // The preview is read-only and wraps at word boundaries so that long condition texts stay
        // visible without horizontal scrolling.
        previewArea.setBackground(ColorFactory.getColor(0));
        JScrollPane jsp = Guitilities.createScrollPane(previewArea);
        jsp.setBorder(null);
        previewPanel.setLayout(new BorderLayout());
        previewPanel.add(jsp, BorderLayout.CENTER);
        
        tablesPanel.add(previewPanel, BorderLayout.SOUTH);
        
        add(tablesPanel, BorderLayout.CENTER);
    }
    
    
    /**
     * Sets a condition to be displayed
     */
    public void setCondition(Condition cond)
    {
        // A fresh model replaces the previous one, and this panel registers itself again on the
        // new model for preview updates.
        tableModel = new ConditionTableModel(cond, context, this);
        tableModel.addTableModelListener(this);
        tableModel.addChangeListener(this);
        // condTable.setModel also updates the table's own model field, so its insert and delete
        // commands act on the new model.
        condTable.setModel(tableModel);
        // Every new model starts editable, so a read-only state must be set with setEditable after
        // setCondition or it is lost.
        tableModel.setEditable(true);
        tableModel.setupTable(condTable);
        // Selects the first row when the condition has any rows; an empty table is left without a
        // selection.
        if (condTable.getTable().getRowCount()>0) condTable.getTable().setRowSelectionInterval(0, 0);
        // The preview is set directly because a freshly attached model has not fired a table
        // change yet.
        previewArea.setText(tableModel.getPreview());
    }

   
    /**
     * Gets a condition from the table form
     */
    public Condition getCondition()
    {
        // Reads the condition back from the current model, so it reflects all edits made in the
        // table.
        return tableModel.getCondition();
    }
    
    
	/**
	 * Propagates the read-only state to the table
	 */
	public void setEditable(boolean state)
	{
		tableModel.setEditable(state);
		// The commands' enabled state depends on the model's editable flag, so their enabling is
		// refreshed after each change.
		condTable.updateEnabling();
	}
	
	
    
    public void stateChanged(ChangeEvent e) 
    {
    }
    
    
    /**
     * Update the preview area contents
     */
	public void tableChanged(TableModelEvent e)
	{
		// Called for every change the model fires, so the preview always reflects the current
		// table content.
		previewArea.setText(tableModel.getPreview());
	}
	
	
    /**
     * Stops editing and checks the table model.
     * A failed check is reported as error message to the context and false is returned.
     */
    public boolean checkOk()
    {
    	// Commits a cell that is still being edited so that the check sees its value.
    	condTable.stopEditing();
    	boolean result = false;
    	try{
			tableModel.check();
	    	result = true;
    	}catch(BaseException bex){
    		// The failure is reported through the execution context with an error title, and false
    		// keeps the caller's dialog open.
    		context.putError(bex.getBabelMessage(), BabelMessage.createString(RB+"TITLE_ERROR_CHECK"));
    	}
    	return result;
    }
}
