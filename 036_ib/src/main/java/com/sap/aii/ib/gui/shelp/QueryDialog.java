package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.IntervalCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WorkspaceInfo;
import com.sap.aii.ib.core.query.WorkspaceQueryContext;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.gui.shelp.table.SelectTableModel;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Supports execution of basic search (using user defined queries) as well as special queries.
 * Combines basic search panel QueryPanel and list of result values as well as selected values
 * in the ObjectSelctTable.
 */
public class QueryDialog extends BaseDialog implements QueryListener {

	// resource bundles    
    private final static String RB = "com.sap.aii.ib.gui.shelp.rb_shelp.";
    private final static String RB_SWC_LABEL = "com.sap.aii.ib.bom.swc.rb_labels.";

	// the panel supporting user defined queries
    QueryPanel queryPanel;
    
    // selected values
    protected Vector values = null;
    
    // previous cursor
    private Cursor previousCursor;
    
    // labels
	protected JLabel searchResultLabel;
    private JTextField numberOfResultsField;
	private JTextField searchContextField;

	// the selection table
    protected XiItemSelectTable xiSelectTable;
    
    // the current execution context
    protected IExecutionContext context;
    
    protected JPanel selectionPanelHeader;
    
    /**
     * Shared by the OK button and the table's select action, so both close the dialog through
     * setResult(0).
     */
    private Action okAction = new OkAction();

	private int result;

	private static final Logger logger = Logger.getLogger(QueryDialog.class.getName());
	private JButton okbutton;
	private JButton cancelbutton;
	public QueryDialog dialog;


    /**
     * Returns the selection table.
     * @return - the selection table object
     */
    public XiItemSelectTable getSelectionTable() {
    	return xiSelectTable;
    }

    /**
     * Construct a new query dialog.
     * Basic settings are done be super class and in here.
     *
     * @param executionContext execution context of dialog
     */
    public QueryDialog(IExecutionContext executionContext) {
        // Modal dialog: showDialog blocks in setVisible(true) until close() hides it.
        super(executionContext.getDialogOwner(), "", true);
        this.context=executionContext;
        // The cursor is saved before the wait cursor is set, because init() and showDialog()
        // restore this saved value.
        previousCursor = this.getCursor();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The query panel must exist before the query listener is registered, so the content panel
        // is built first.
        setSize(new Dimension(540, 600));

        
        okbutton = addButtonToPanel(new BabelMessage("com.sap.aii.utilxi.swing.framework.rb_framework.TT_BUTTON_OK"));
        setStandardDefaultButton(okbutton);
		okbutton.addActionListener(okAction);      
        
		// special button 3 is the cancel button
		cancelbutton = addSpecialButton(3);
        cancelbutton.addActionListener(new ActionListener() { 
		    /**
			 * Action to close the dialog and cancel the process
             * @param e The event that triggered the action.
             */
			public void actionPerformed(ActionEvent e) {
					// Result code 2 means cancel; setResult clears the selection for it.
					setResult(2);
            }});

        JPanel queryContentPanel = createQueryContentPanel();
        
        JPanel contentPanel = getContentPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(queryContentPanel, BorderLayout.CENTER);
        
        // From here on, query results arrive through processQueryResult, which fills the selection
        // table.
        queryPanel.addQueryListener(this);

        dialog = this;
    }

    /**
     * Get values selected in the table.
     *
     * @return selected values.
     */
    protected Vector getValues() {
        return values;
    }

    /**
     * Get query panel.
     *
     * @return the query panel.
     */
    public QueryPanel getQueryPanel() {
        return queryPanel;
    }

    /**
     * Handle result table update for query.
     *
     * @param results of query
     */
    public void processQueryResult(Vector results) {
        // Guards against a call before the footer has been built; a field created here is not
        // placed in any panel, so its count is not shown.
        if (null == numberOfResultsField)
            numberOfResultsField=new JTextField();
        // Shows the result count, for example "12" for twelve items; an empty result shows "0".
        numberOfResultsField.setText(""+results.size());
        numberOfResultsField.repaint();
        xiSelectTable.setTableData(results);
    }


    /**
     * Creates the content panel of the dialog.
     *
     * @return query content panel
     */
    public JPanel createQueryContentPanel() {

        JPanel editorPanel = new JPanel();
        editorPanel.setLayout(new BoxLayout(editorPanel, BoxLayout.Y_AXIS));

        // panel holding the query dialog
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        // queryPanel- always visible
        queryPanel = createQueryPanel();
        panel.add(queryPanel, BorderLayout.NORTH);

        // selection panel - always visible
        panel.add(buildSelectionPanel(), BorderLayout.CENTER);

        editorPanel.add(panel);

        return editorPanel;
    }


    protected QueryPanel createQueryPanel() {
        
        QueryPanel qp = new QueryPanel();
        qp.setPreferredSize(new Dimension(50, 150));
        return qp;
    }

    /**
     * create the table for selection results
     * @return component which contains result table.
     */
    protected JComponent buildSelectionPanel () {

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        JPanel panel= GroupBoxFactory.getGroupBox();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(layout);

        //selection header panel
		// search results and context
		
		c.weightx=0;
		c.weighty=0;
		c.insets = new Insets(5, 0, 0, 0);
		c.anchor = GridBagConstraints.WEST;
        // Kept in a field because buildNamespaceHeader later replaces its contents.
        selectionPanelHeader = createSelectionPanelHeader();
        panel.add(selectionPanelHeader, c);


        //selection panel
		// selection table
		xiSelectTable = new XiItemSelectTable();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTH;
		// The table spans the rest of the row and takes all extra space (weights 1, 1), so it
		// grows with the dialog while the header and footer keep their height.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 1;
		panel.add(xiSelectTable, c);

        c.gridx = 0;
		c.gridy = 2;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createSelectionPanelFooter(), c);

		mainPanel.add(panel, BorderLayout.CENTER);
        return mainPanel;
    }

   /**
    * create the header for the selection panel displaying the query context
    */
    JPanel createSelectionPanelHeader() {
		
		JPanel panel = Guitilities.createPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		// Search results label
		searchResultLabel = Guitilities.createLabel();
		searchResultLabel.setFont(searchResultLabel.getFont().deriveFont(Font.BOLD));
    	panel.add(searchResultLabel);
		panel.add(Box.createHorizontalStrut(10));
		
		// search context field
		
		// text field with context of search
    	//TODO introduce more readable control - with tooltip  
		searchContextField = Guitilities.createTextField();
		searchContextField.setEditable(false);
		Dimension d = searchContextField.getPreferredSize();
		
		// minimum size small enoghe to show link if namespace & version doesnt cover the whole
		// text
		searchContextField.setMinimumSize(new Dimension(40, d.height));
		// depends on the search context
		searchContextField.setPreferredSize(new Dimension(270, d.height));
		// maximum so the text field doesnt cover everything but very long names can be sgown
		searchContextField.setMaximumSize(new Dimension(1000, d.height));
		
		panel.add(searchContextField);
		panel.add(Box.createHorizontalStrut(5));
		return panel;
	}

	JComponent createSelectionPanelFooter() {
    	JPanel panel = Guitilities.createPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

    	// create the glue to align the number of entries on the right edge
    	panel.add(Box.createHorizontalGlue());
    	
    	// label - number of entries
    	JLabel label = Guitilities.createLabel(BabelMessage.createString(RB + "LABEL_NUMBER_OF_RESULTS"));
    	panel.add(label);
    	
    	panel.add(Box.createHorizontalStrut(10));
    	
    	// text object withnumber of entries
		numberOfResultsField = new JTextField("   "); //$NON-NLS-1$
		Dimension dim = numberOfResultsField.getPreferredSize();
		numberOfResultsField.setMaximumSize(new Dimension(190,(int) dim.getHeight()));
		numberOfResultsField.setPreferredSize(new Dimension(40, (int) dim.getHeight()));
		numberOfResultsField.setHorizontalAlignment(SwingConstants.RIGHT);
		numberOfResultsField.setEditable(false);
		panel.add(numberOfResultsField);
		
		panel.add(Box.createHorizontalStrut(5));
		return panel;
    }

    /**
     * Init the query dialog with the relevant parameter:
     * @param typeId - the type to search for
     * @param queryContext the search context
     * @param filter a filter for the initial setup
     * @param context current context of connected client
     * @param preSelection selection mode; 2 allows multiple selection
     * @param showConditionTable set to true if it will be initializetd with the namespace property
     */
	public void init(XiTypeId typeId, QueryContext queryContext, Filter filter, IExecutionContext context,  int preSelection, boolean showConditionTable) {
        
        // set the title of the query dialog
		super.setTitle(getQueryPanel().getQueryAccessor().getTitle());		
		
		// set up search results label and search context information
		if (queryContext != null && queryContext instanceof WorkspaceQueryContext) {
			WorkspaceInfo[] swcInfo = ((WorkspaceQueryContext) queryContext).getWorkspaceInfoList();
			// No workspace in the context means all software components were searched, so no
			// context text is shown.
			if (swcInfo.length == 0) {
				searchResultLabel.setText(BabelMessage.createString(RB + "LABEL_SEARCH_RESULTS_ALL_SWCS"));
				searchContextField.setVisible(false);
			} else if (swcInfo.length == 1) {
				searchResultLabel.setText(BabelMessage.createString(RB + "LABEL_SEARCH_RESULTS_FOR_SWC"));
				String swcDisplayName = "";
				try {
					// On a resource failure the name stays empty; the header is still built with
					// an empty component name.
					swcDisplayName = SwcInformationProvider.getInstance().getDisplayName(swcInfo[0].getWorkspaceId());
				} catch (ResourceException e) {
					logger.warning("resource exception", e);
				}
				searchContextField.setText(swcDisplayName);
				// The field is pinned to the preferred size of its current text, so the component
				// name is neither cut nor stretched.
				Dimension dim = searchContextField.getPreferredSize();
				searchContextField.setMinimumSize(dim);
				searchContextField.setMaximumSize(dim);
				searchContextField.setVisible(true);

				// In case a namespace filter condition then display the namespace and "Search results for" label.
				buildNamespaceHeader (filter, swcDisplayName);
			} else { // several workspaces selected
				searchResultLabel.setText(BabelMessage.createString(RB + "LABEL_SEARCH_RESULTS"));
				searchContextField.setVisible(false);
			}
        } else { // the user has currently no workspace open or the search is not workspace dependent
			searchResultLabel.setText(BabelMessage.createString(RB + "LABEL_SEARCH_RESULTS"));
			searchContextField.setVisible(false);
		}

		// determine the initial result attributes and store them
		String[] resultAttributes = null;
		if (filter != null) {
			resultAttributes = filter.getResultAttributeArray();
		}
		
		// Only the value 2 enables multiple selection; every other value gives single selection.
		boolean multiSelect = (preSelection == 2);
		xiSelectTable.init (typeId, resultAttributes, multiSelect);
		xiSelectTable.setSelectAction(okAction);
		xiSelectTable.addKeyListener(new TableKeyListener());
		queryPanel.init(typeId, queryContext, filter, context, showConditionTable);
		// The wait cursor set in the constructor stays until setup has finished.
		setCursor(previousCursor);
	}

    /**
     * Closes the dialog; on cancel (2) the selected values are cleared,
     * otherwise they are taken from the selection table.
     * @param result Used to indicate the selection made by the user.
     */
    protected void setResult(int result) {
        // Any code other than 2 counts as a confirmation and takes the table selection.
        if (result == 2) {
            this.values = null;
            close();
        } else {
            this.values = xiSelectTable.getSelection();
            close();
        }
    }
	
	private void buildNamespaceHeader(Filter filter, String swcDisplayName) {
		if (swcDisplayName == null) {
			// An empty name is allowed; only null is refused.
			throw new InvalidArgumentException("swcDisplayName", "null"); //$NON-NLS-1$ //$NON-NLS-2$	
		}
		
		// return if filter yields no namespace restriction
		if (filter == null) {
			return;
		}
		String namespace = getNamespaceRestriction(filter);
		
		// no namespace restriction needs to be displayed on the panel
		if (namespace == null) {
			return;
		}
		
		// the restriction could be determine successfully build it into
		// the panel
		
		// namespace version section
		LabelFieldGroupBox labelField = GroupBoxFactory.getLabelFieldGroupBox(
			new BabelMessage(RB + "LABEL_SEARCH_RESULTS_FOR").toString(), 250);
		// Both fields use the preferred size of the context field, which init has just fitted to
		// the component name, so the two rows line up.
		Dimension dim = searchContextField.getPreferredSize();
		
		// version
		JLabel versionLabel = Guitilities.createLabel();
		versionLabel.setText(new BabelMessage(RB_SWC_LABEL + "SWC").toString());
		JTextField versionTextField = Guitilities.createTextField();
		versionTextField.setText(swcDisplayName);
		versionTextField.setEditable(false);
		versionTextField.setMinimumSize(dim);
		versionTextField.setPreferredSize(dim);
		versionTextField.setMaximumSize(dim);
		labelField.addComponent(0, versionLabel);
		labelField.addComponent(1, versionTextField);
	
		// namespace
		JLabel namespaceLabel = Guitilities.createLabel();
		namespaceLabel.setText(new BabelMessage(RB_SWC_LABEL + "NAMESPACE").toString());
		JTextField namespaceTextField = Guitilities.createTextField();
		namespaceTextField.setText(namespace);
		namespaceTextField.setEditable(false);
		namespaceTextField.setMinimumSize(dim);
		namespaceTextField.setPreferredSize(dim);
		namespaceTextField.setMaximumSize(dim);
		labelField.nextRow();
		labelField.addComponent(0, namespaceLabel);
		labelField.addComponent(1, namespaceTextField);

		// remove the components build in the method
		// createSelectionPanelHeader()
		selectionPanelHeader.removeAll();
		selectionPanelHeader.setLayout(new BorderLayout());
		selectionPanelHeader.add(labelField, BorderLayout.CENTER);
	}

    /**
     * Determines the namespace restriction (if any) by evaluating the search
     * filter restrictions. If the namespace value appears more than once then
     * no restriction is returned.
     * 
     * @param filter the filter containing the query conditions
     * @return the namespace value if a condition tests namespace = namespaceValue,
     *         otherwise null is returned
     */
    private String getNamespaceRestriction(Filter filter) {
        if (filter == null) {
            throw new InvalidArgumentException("filter", "null"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        Vector condVec = filter.getConditions();

        // condVec contains the conditions
        if (condVec == null) {
            // A filter without conditions gives no restriction.
            return null;
        } //end if (condVec == null)

        // get all relevant conditions (i.e. conditins testing the namespace
        Iterator iter = condVec.iterator();
        // namespaceConds will contain the query conditions testing namespace
        ArrayList namespaceConds = new ArrayList();
        // Null entries and entries that are not QueryCondition objects are skipped silently.
        while (iter.hasNext()) {
            Object ob = iter.next();
            if (ob == null) {
                continue;
            } //end if (ob == null)
            if (!(ob instanceof QueryCondition)) {
                continue;
            } //end if (!(ob instanceof QueryCondition))

            // add the conditions to the namespace conditions
            addNamespaceConditions((QueryCondition) ob, namespaceConds);
        } //end while (iter.hasNext)

        // There is no namespace condition
        if (namespaceConds.size() < 1) {
            return null;
        }

        // There is more than one namespace condition
        if (namespaceConds.size() > 1) {
            return null;
        }

        QueryCondition qc = (QueryCondition) namespaceConds.get(0);
        if (!(qc instanceof SingleValueCondition)) {
            return null;
        }

        SingleValueCondition svc = (SingleValueCondition) qc;
        // Only equality is displayed; a pattern or range on the namespace gives no header.
        if (!"EQ".equals(svc.getOperator())) { //$NON-NLS-1$
            return null;
        }

        // A non-string value, including null, gives no restriction.
        if (!(svc.getValue() instanceof String)) {
            return null;
        }
        return (String) svc.getValue();
    }

    /**
     * Adds all QueryConditions contained in this queryCondition that test a namespace
     * of this object.
     * All single value and interval conditions will be compared to NAMESPACE
     * if one matches the condition will be added to namespaceConds.
     * 
     * @param queryCondition Condition used for the search filter.
     * @param namespaceConds All conditions that test the namespace are added to
     * this list
     */
    private void addNamespaceConditions (QueryCondition queryCondition, ArrayList namespaceConds) {
        if (queryCondition == null) {
            throw new InvalidArgumentException("queryCondition", "null"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (namespaceConds == null) {
            throw new InvalidArgumentException("namespaceConds", "null"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Leaf conditions are tested directly; complex conditions are walked recursively, so
        // nested namespace tests are found at any depth. Other condition types are ignored.
        if ((queryCondition instanceof SingleValueCondition)
            || (queryCondition instanceof IntervalCondition)) {
            // add it only if the condition contains the NAMESPACE key
            addIfContainsNamespaceKey(queryCondition, namespaceConds);
        } else if (queryCondition instanceof ComplexQueryCondition) {

            // invoke this method recursvly on the contained query conditions
            ComplexQueryCondition cqc = (ComplexQueryCondition) queryCondition;
            QueryCondition[] qcs = cqc.getQueryConditions();

            // An empty or null list of sub-conditions adds nothing.
            if (qcs == null || qcs.length < 1) {
                return;
            } //end if (qcs == null || qcs.length < 1)

            for (int i = 0; i < qcs.length; i++) {
                addNamespaceConditions(qcs[i], namespaceConds);
            } //end for (int i = 0; i < qcs.length; i++)
        } //end if ((queryCondition instanceof SingleValueCondition)
	}
    
    /**
     * Adds the queryCondition to namespaceConds if it resides
     * within the namespace definition.
     * 
     * @param queryCondition Condition used for the search filter.
     * @param namespaceConds All conditions that test the namespace are added to
     * this list
     */
    private void addIfContainsNamespaceKey (QueryCondition queryCondition, ArrayList namespaceConds) {
        if (namespaceConds == null) {
            throw new InvalidArgumentException("namespaceConds", "null"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (queryCondition == null) {
            throw new InvalidArgumentException("queryCondition", "null"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Callers must pass a leaf condition; any other type is an argument error.
        if (!(queryCondition instanceof SingleValueCondition)
            && !(queryCondition instanceof IntervalCondition)) {
            throw new InvalidArgumentException (
                "queryCondition.getClass()", queryCondition.getClass().getName()); //$NON-NLS-1$
        }

        List keyList = queryCondition.getKeys();
        if (keyList == null) {
            return;
        }

        // A condition counts as a namespace test if any of its keys is "NAMESPACE", even when it
        // also tests other keys.
        if (keyList.contains("NAMESPACE")) { //$NON-NLS-1$
            namespaceConds.add(queryCondition);
        } //end if (keyList.contains("NAMESPACE"))
	}
    

/**
	 * Class to handle enter while selection table has focus:
	 * If results are available, the ENTER is handled like the OK button
	 * If no results are available yet, ENTER is handled as default.
	 */
	class TableKeyListener extends KeyAdapter {
		/**
		 * React to key pressed events.
		 */
		public void keyPressed (KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				// determine if a search was performed
				SelectTableModel model = (SelectTableModel) xiSelectTable.getModel();
				// Enter only closes the dialog when results exist and the table is not in select
				// mode; otherwise it keeps its default handling.
				if (model.resultsAvailable() && !model.isShowSelect()) {
					// Enter confirms like the OK button, whichever row is selected.
					setResult(0);
					e.consume();
				}
			}
			// Escape cancels regardless of the table state.
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				setResult(2);
			}
		}

	}

	/**
	 * Closes the dialog and frees resources used
	 */
	protected void close(){
		this.setVisible(false);
		// After dispose the dialog cannot be shown again; a new instance is needed.
		this.dispose();
	}
    
	private class OkAction extends AbstractAction {
    
		/**
	 	 * Action to close the dialog and evaluate the results
	 	 * @param e The event that triggered the action.
	 	 */
		public void actionPerformed(ActionEvent e) {
			setResult(0);			
    	} 
	}

	/**
	 *  the dialog is show and waits, here is our left off.
	 */
	public int showDialog (){
			context.getDialogOwner().setCursor(previousCursor);
            Dimension theDim = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension theSize = this.getSize();
            // Centers the dialog on the screen, for example (1920-540)/2 = 690 for a 540 pixel
            // wide dialog.
            this.setLocation( (theDim.width - theSize.width)/2,
                              (theDim.height - theSize.height)/2);
            this.setVisible(true);
            // The result field is never assigned in this class, so the value returned is the
            // default 0; the outcome is read through getValues().
            return result;
	}


	/**
	 * Gets the okButton
	 * @return the OK button
	 */
	public JButton getOkbutton() {
		return okbutton;
	}

}
