/*
 * Shows one custom attribute definition's version list in a sortable table, under a title that
 * carries the definition's name. initGUI runs from the constructor and builds the table model for
 * the definition GUID, the table and its titled panel; setHistoryReferences then replaces the
 * table rows. The name in the title comes from the definition, otherwise from the stored state
 * info, and otherwise is the raw GUID.
 */
package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.ib.core.versioning.history.HistoryReference;
import com.sap.aii.ib.gui.editor.mme.ca.ClientCADManager;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableToolTipCreator;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class CAHistoryPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private IExecutionContext context = null;
	private CAHistoryDialog owner=null;
	private final String cadGUID;
	/**
	 * Prefix of the resource key for the panel title; it is completed with CUSTOMATR_VERSIONS.
	 */
	private static final String RB = "com.sap.aii.ib.gui.editor.mme.rb_all.";
	private PolyTable contentTable = null;
	private CustomMetaDataVersionTableModel contentTableModel = null;
	
	public CAHistoryPanel(CAHistoryDialog owner,IExecutionContext context,String cadGUID){
		this.owner = owner;
		this.context = context;
		this.cadGUID = cadGUID;
		initGUI();
	}

	public void initGUI() {
		setLayout(new BorderLayout());
		setBorder( Guitilities.createEmptyBorder());

		//CustomMetadata Table
		contentTableModel = new CustomMetaDataVersionTableModel(cadGUID);
		contentTable = new PolyTable(contentTableModel);
		contentTable.addTableAgent(new SortableTableModelAgent(),true);
		contentTable.setExecutionContext(context);
		// Tooltips show the full text of a cell in the first column only; other columns, and
		// points outside any row, give an empty string.
		contentTable.setToolTipCreator(new ITableToolTipCreator(){
			
			public String createToolTip(MouseEvent e) {
				Point point = e.getPoint();
				int col = contentTable.columnAtPoint(point);
				if(col == 0){
					int row = contentTable.rowAtPoint(point);
					if(row >= 0){
						return contentTable.getValueAt(row, col).toString();
					}
				}
				return "";
			}});
		// Name lookup order: the definition's own name, then the name in the state-info map if an
		// entry exists and its name is non-null, otherwise the GUID itself. Example: with no
		// definition and no map entry, the title shows the GUID.
		IAttribute definition = ClientCADManager.getDefinition(cadGUID);
		final String name;
		String caGUIDTocaName=cadGUID;
		if(definition != null){
			caGUIDTocaName = definition.getName();
		}
		else if((ClientCADManager.getCADsWithStateInfo().containsKey(cadGUID)) && (ClientCADManager.getCADsWithStateInfo().get(cadGUID).getName() != null)){
			caGUIDTocaName= ClientCADManager.getCADsWithStateInfo().get(cadGUID).getName();
		}
		name = caGUIDTocaName;
		PolyTablePanel tablePanelForCustomMetadata =
			new PolyTablePanel(contentTable,
	    			  BabelMessage.createString(RB+"CUSTOMATR_VERSIONS",new Object[]{name}));
		 tablePanelForCustomMetadata.showToolBar(false);	    			  
		 tablePanelForCustomMetadata.setPreferredSize(new Dimension(500,250));	
		add(tablePanelForCustomMetadata,BorderLayout.CENTER);	
	}
	
	/**
	 * Existing rows are cleared first, so repeated calls replace the list instead of adding to it;
	 * an empty array leaves the table empty.
	 */
	public void setHistoryReferences(HistoryReference[] historyReferences) {
		contentTableModel.removeAllRows();
		for (HistoryReference historyReference : historyReferences) {
			contentTableModel.addRow(historyReference);
		}
	}
}
