package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.core.xsd.table.XsTSearchHelpDescription;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.RB_F4;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.f4.SearchHelpUtilities;
import com.sap.aii.ib.gui.shelp.HelpService;
import com.sap.aii.ib.gui.shelp.HelpServiceProvider;
import com.sap.aii.ib.gui.shelp.ValueListAction;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.personalization.F4HelpResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Search help action.
 * 
 * "Search help" button is disabled if the table is not editable, the selected
 * cell has no search help or if no cell is selected.
 * 
 * Get the value of search help by clicking on the "search help" button and put
 * it in currentCell.
 */
public class SearchHelpAction extends TableAction {
	
	private static final long serialVersionUID = 42L;	
	
	/** The resource identifier for the resource bundle. */  
  protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";
  
  private static final String KEY_RESTRICTION = RB_F4.KEY_RESTRICTION.toString();
  
  private static F4HelpResource f4 = (F4HelpResource) PersonalizationManager.getResource("F4HelpResource");

	public SearchHelpAction(ITableAgent owner) {
		super(	ToolkitIcons.PERSONAL_HELP, 
				    BabelMessage.createString(RB_XSDTREETABLE + "SEARCH_HELP_NAME"),
            BabelMessage.createString(RB_XSDTREETABLE + "SEARCH_HELP_QUICKINFO"));
		// F4 opens the search help without a modifier key.
		setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
		setEnabled(true);
		setOwner(owner);
		TableActionFlags flags = getConfigurationFlags();
		// Clears configuration flag 64 for this action.
		flags.resetFlags(new int[]{64});
	}
	
	/** {@inheritDoc} */
	public boolean isEnabled() {
		int[] rowIndices = polyTable.getSelectedRows();
		int[] colIndices = polyTable.getSelectedColumns();

		if (!polyTable.isEditable()) {
			return false;
		}

		boolean rvalue = false;

		// Exactly one row and at least one column must be selected. Only the first selected column
		// is checked.
		if (polyTable.getSelectedRowCount() == 1 && polyTable.getSelectedColumnCount() > 0) {
			rvalue = isEnabled(polyTable, rowIndices[0], colIndices[0]);
		}
		return rvalue;
	} // method: isEnabled

	/**
	 * Controls the enable state of the Search Help Action for the table cell currently
	 * selected.
	 * 
	 * @param table Instance of the table that the action should be used for 
	 * @param row Row index of the selected cell
	 * @param col Column index of the selected cell
	 * @return True if a search help is available for the selected cell and false otherwise.
	 */
	public static boolean isEnabled(PolyTable table, int row, int col) {
		boolean rvalue = false;

		Object obj = table.getValueAt(row, col);

		// Enabled only for XsTCell values that carry a search help description.
		if ((obj != null) && (obj instanceof XsTCell)) {
			XsTCell aCell = (XsTCell) obj;
			XsTSearchHelpDescription shd = aCell.getSearchHelp();

			if (shd != null) {
				 rvalue = true;
			} // if
		} // if
		
		return rvalue;
	} // method: isEnabled

	/** {@inheritDoc} */
	public void actionPerformed(ActionEvent e) {
		
		if(!isEnabled()) {
			return;
		}

		// Commits any edit in progress before the selected cell is read.
		polyTable.stopEditing();

		int[] rowIndices = polyTable.getSelectedRows();
		int[] colIndices = polyTable.getSelectedColumns();
		
		performSearchHelpAction(polyTable, rowIndices[0], colIndices[0], null);
	    
	} // method: actionPerformed

	/**
   * Performs the action associated with the Search Help button by opening
   * the corresponding search help dialog. If a search is carried out
   * against an external system, the namespace parameter must provide a
   * SAP namespace that is defined to that system. For a search against
   * the local system this parameter should be set to <code>null</code>.
	 * 
	 * @param table
	 * @param row
	 * @param col
	 * @param namespace
	 */
  public static void performSearchHelpAction(PolyTable table, int row, int col, String namespace) {
    Object obj = table.getValueAt(row, col);

    if ((obj != null) && (obj instanceof XsTCell)) {
      
      XsTCell aCell = (XsTCell) obj;
      XsTSearchHelpDescription shd = aCell.getSearchHelp();
      // shd is dereferenced here before the null check further down, so a cell without a search
      // help fails at this point.
      QueryCondition[] conditions = shd.getConditions();
      if (f4 != null && f4.getUserInput() != null){
        if (f4.getUserInput().contains(":")){
          // When the stored input contains a colon, it is replaced by the part of the cell value
          // after that same index. For example, input "ns:abc" has its colon at index 2, so a cell
          // value "ns:xyz" becomes "xyz". Cell and input are assumed to share the prefix length.
          f4.setUserInput(aCell.getValue().substring((f4.getUserInput().indexOf(":") + 1)));
        }
        //only create the SingleValueCondition if the user has entered something
        if (!f4.getUserInput().trim().equals("")){
          try {
            SingleValueCondition svc = new SingleValueCondition("NAME", 
                                                            "LIKE", 
                                                            f4.getUserInput());
                                                                
            // integrate the conditions for the searchhelp with the userinput
            QueryCondition[] tmp = new QueryCondition[conditions.length+1];
            for (int i = 0; i < conditions.length; i++){
              tmp[i] = conditions[i];
            }
            tmp[tmp.length-1] = svc;
            conditions = tmp;
          }
          catch (WrongOperatorException e) {
            Logger.getLogger(ValueListAction.class.getName()).warning("showValueList", e);
          }
        }
      }
     
      
      if (shd != null) {

        XiTypeId typeId = shd.getTypeId();
        QueryContext[] qctxs = shd.getContexts();

        // The namespace condition is only added for an external search. For a local search, null
        // or empty skips it.
        if (!StringUtil.isStringEmpty(namespace)) {
          SingleValueCondition nspCondition = new SingleValueCondition("NAMESPACE", namespace);
          
          QueryCondition[] tmp = new QueryCondition[conditions.length+1];
          for (int i = 0; i < conditions.length; i++){
            tmp[i] = conditions[i];
          }
          
          tmp[tmp.length-1] = nspCondition;
          conditions = tmp;
        }

        Object result = null;

        try {
          
          AbstractSearchHelp searchHelp = SearchHelpProvider.getSearchHelp(typeId);

          SearchHelpUtilities.configureSearchHelp(searchHelp,
                                                  table.getExecutionContext().getDialogOwner(),
                                                  qctxs[0],
                                                  conditions);
          ISearchCondition[] scs = searchHelp.getUsedConditions();
          for (ISearchCondition sc : scs){
            // Relabels the key restriction condition with the text from the F4 resource bundle.
            if ("QA_KEY_RESTRICTION".equals(sc.getAttributeId())){
              sc.setAttributeCaption(KEY_RESTRICTION);
            }
          }
          
          result = searchHelp.getValue();
        }
           catch (TypeNotRegisteredException tnre) {
          HelpService helpService = HelpServiceProvider.getHelpService(typeId);
          helpService.setExecutionContext(table.getExecutionContext());
          helpService.setQueryContext(qctxs[0]);
          result = helpService.getValue();
        }
        
        //reset the userInput in the resource - otherwise if the user changes only the type the old Input will be used
        if (f4 != null){
          // Cleared after every search, even one that returned nothing, so stale input is not
          // reused when only the type changes.
          f4.setUserInput(null);
        }

        // Results other than an XiItem, including a cancelled dialog, leave the cell unchanged.
        if (result instanceof XiItem) {
          XiReference ref = (XiReference) ((XiItem) result).getLink();
          aCell.setReference(ref.getKey());
          // The same cell object is written back after its reference is changed, so the table
          // registers the edit.
          table.setValueAt(aCell, row, col);
          // Reselects the edited row.
          table.setRowSelectionInterval(row, row);
        }
      }
    }
  } // performSearchHelpAction
}
