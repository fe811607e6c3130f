/*
 * Adds a detail action to a PolyTable whose model implements IHtmlDetailTableModel. The action
 * asks the model for an HTML string describing the current selection and shows it in a popup
 * placed over the selected cell. setup stores the model, runs the inherited setup and registers
 * the agent on both the row and the column selection models. getDetailAction creates the action as
 * a ShowHtmlDetailsAction bound to this agent.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DetailViewHandler;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DetailViewPopup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.HtmlDetailViewPanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IHtmlDetailTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

public class HtmlDetailTableModelAgent extends AbstractDetailTableModelAgent
{
	protected IHtmlDetailTableModel htmlDetailModel;

	public HtmlDetailTableModelAgent()
	{
		super();
	}

	/**
	 * set up the agent with the table and table model.
	 */
	public void setup( PolyTable aTable, TableModel aModel )
	{
		if (aModel instanceof IHtmlDetailTableModel)
		{
			htmlDetailModel = (IHtmlDetailTableModel)aModel;
			super.setup(aTable,aModel);
			// Listening to both selection models means a change of either the selected row or the
			// selected column reaches the agent.
			aTable.getSelectionModel().addListSelectionListener(this);
			aTable.getColumnModel().getSelectionModel().addListSelectionListener(this);
		}
	}

	public Class getModelInterfaceType()
	{
		return IHtmlDetailTableModel.class;
	}

	protected TableAction getDetailAction()
	{
		return new ShowHtmlDetailsAction(this);
	}

	public class ShowHtmlDetailsAction extends TableAction
	{
		private static final long serialVersionUID = 42L;
		protected DetailViewPopup dvPopup;
		protected DetailViewHandler dvHandler;
		protected HtmlDetailViewPanel htmlPanel;

		public ShowHtmlDetailsAction(ITableAgent owner)
		{
			super(ToolkitIcons.INFORMATION,
			      BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.T_CMD_DETAIL", new Object[0]),
			      BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.D_CMD_DETAIL", new Object[0]));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, java.awt.event.InputEvent.CTRL_MASK));
			setOwner(owner);
		}
		public boolean isEnabled()
		{
			// Enabled only when exactly one row is selected and the model reports that it supports
			// detail for the current selection.
			return (HtmlDetailTableModelAgent.this.table.getSelectedRowCount()==1 &&
			        htmlDetailModel.supportsDetail(new TableSelection(HtmlDetailTableModelAgent.this.table)));
		}
		public void actionPerformed(ActionEvent e)
		{
			TableSelection whichcells = new TableSelection(HtmlDetailTableModelAgent.this.table);
//----- collect detail info
			String htmlString = htmlDetailModel.getHtmlString(whichcells);
			// A null string from the model means there is no detail, so nothing is built or shown.
			if (htmlString == null) return;
//----- create layout components
			htmlPanel = new HtmlDetailViewPanel(htmlString);
			dvPopup = new DetailViewPopup(htmlPanel);
			dvHandler = new DetailViewHandler(HtmlDetailTableModelAgent.this.table,dvPopup);
			// getSelectedRow and getSelectedColumn give the first selected row and column, and the
			// popup is placed at the centre of that cell: a cell rectangle at x 100, y 40, 80 wide
			// and 20 high yields the point (140, 50).
			int row=HtmlDetailTableModelAgent.this.table.getSelectedRow();
			int col=HtmlDetailTableModelAgent.this.table.getSelectedColumn();
			Rectangle rect = HtmlDetailTableModelAgent.this.table.getCellRect(row,col,true);
			Point location = new Point((int)rect.getCenterX(), (int)rect.getCenterY());
			dvPopup.layout();
			dvPopup.pack();
			dvHandler.setInvoker(HtmlDetailTableModelAgent.this.table);
			dvHandler.showPopup(location);
		}
	}
}
