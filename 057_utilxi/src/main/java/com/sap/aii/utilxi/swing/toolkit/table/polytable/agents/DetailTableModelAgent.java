package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DetailViewHandler;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DetailViewPanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DetailViewPopup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DetailViewTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IDetailTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

/**
 * A component agent that coordinates the behavior of table model providing a detailed view of
 * a table row via a mediator object of type IDetailTableModel. Note: even if a supplied
 * detail table model is purely passive, a DefaultTableModelAgent should be used to render 
 * the table.
 * <br><br>
 * Optionally adds a show detail action item (TableAction) to the table for client reconfiguration:<br>
 * The show details action adds an ACCELERATOR of Ctrl-I (information).
 * <br>
 * <br>
 * <b>Design Structure :</b><br>
 * DetailTableModelAgent<br>
 * <br>
 * Intended To Plug Into:ITableModelAgent<br>
 * <br>
 * Interacts With: IDetailTableModel<br>
 * <br>
 * Responsibilities:<br>
 *     - Interfaces with supplied IDetailTableModel<br>
 *     - Displays detail information window<br>
 *     - Optionally removes empty entries from details window<br>
 * <br>
 * @see IDetailTableModel
 * @see DetailViewTableModel
 * 
 */
public class DetailTableModelAgent extends AbstractDetailTableModelAgent {

	public static final String SHOW_DETAILS_ACTION="CShowDetailsAction";

	protected IDetailTableModel detailModel;
	protected boolean removeEmptyEntries = true;	
	
	public DetailTableModelAgent() {
		super();
	}

	public DetailTableModelAgent(boolean removeEmptyEntries) {
		super();
		this.removeEmptyEntries = removeEmptyEntries;
	}

	public void setup(PolyTable table, TableModel model) {
		// Models that are not IDetailTableModel are ignored, leaving the agent not set up.
		if (model instanceof IDetailTableModel) {
			this.detailModel=(IDetailTableModel)model;
			super.setup(table,model);

			// need to add this to get selection changes associated with selectCell, etc. 
			table.getSelectionModel().addListSelectionListener(this);
			table.getColumnModel().getSelectionModel().addListSelectionListener(this);							
		}
	}
 
	public Class getModelInterfaceType() {
		return IDetailTableModel.class;
	}

	protected TableAction getDetailAction() {
		return new ShowDetailsAction(this);
	}
	
	public class ShowDetailsAction extends TableAction {
		
		private static final long serialVersionUID = 42L;
		
		protected DetailViewPopup dvPopup;
		protected DetailViewHandler dvHandler;
		protected DetailViewPanel dvPanel;

	
		public ShowDetailsAction(ITableAgent owner) {
			super(ToolkitIcons.INFORMATION,
				  BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.T_CMD_DETAIL", new Object[0]),
				  BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.D_CMD_DETAIL", new Object[0]));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,KeyEvent.CTRL_MASK));
			setOwner(owner);
			// do not show on toolbar by default (flag 64)
			TableActionFlags flags=getConfigurationFlags();
			// Clears toolbar flag 64, so this action only appears where menus or the accelerator
			// expose it.
			flags.resetFlags(64);
		}
		
		public boolean isEnabled() {
			// Enabled only for exactly one selected row that the detail model accepts.
			return table.getSelectedRowCount() == 1 && 
					detailModel.supportsDetail(new TableSelection(table));
		}
		
		public void actionPerformed(ActionEvent e) {
			
			TableSelection ts = new TableSelection(table);
			
			TableModel detailsModel = detailModel.getDetails(ts);
			
			if (removeEmptyEntries)
				detailsModel = removeEmptyEntries(detailsModel);
						
			// A fresh panel, popup and handler are built on each invocation; the fields keep only
			// the latest, which the close listener uses.
			dvPanel = new DetailViewPanel(detailsModel);
			dvPanel.addCloseActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dvPopup.setVisible(false);
				}
			});
			dvPopup = new DetailViewPopup(dvPanel);
			dvHandler = new DetailViewHandler(table, dvPopup);

			int row=table.getSelectedRow();
			int col=table.getSelectedColumn();
			// With no column selected (-1), column 0 is used so the popup still anchors on the
			// selected row.
			Rectangle rect=table.getCellRect(row,col<0?0:col,true);
			Point location=new Point((int)rect.getCenterX(),(int)rect.getCenterY());
			dvPopup.pack();
			dvHandler.setInvoker(table);
			dvHandler.showPopup(location);			
		}
		
		private TableModel removeEmptyEntries(TableModel detailsModel) {
			
			TableModel retTableModel = detailsModel;
			
			// Filtering applies only to DetailViewTableModel; other model types are returned
			// unchanged.
			if (detailsModel instanceof DetailViewTableModel) {
				DetailViewTableModel dvtm = (DetailViewTableModel) detailsModel;
				retTableModel = new DetailViewTableModel(dvtm.getColumnIdentifiers());
			
				Vector data = dvtm.getDataVector();
				for (int i = 0; i < data.size(); i++) {
					Vector v = (Vector) data.elementAt(i);
					// Column 1 is the value checked; rows whose value is null or whose text is
					// empty are dropped, and the original row vectors are reused.
					Object value = v.elementAt(1);
					
					if (value != null) {
						if (!StringUtil.isStringEmpty(value.toString()))
							((DetailViewTableModel) retTableModel).addRow(v);		
					}
				}		
			}
				
			return retTableModel;
		}
	}
}
