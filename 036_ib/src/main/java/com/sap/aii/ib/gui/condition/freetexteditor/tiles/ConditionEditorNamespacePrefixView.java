/*
 * Shows the condition's namespace mapping as an editable prefix table and carries prefix renames
 * back into the condition text. CreatePartControl reads the DataManager and the execution context
 * from the controller's model document, so setController must run first. When the table model
 * reports a change to a different prefix, the listener stores the table model's namespace map on
 * the data manager's parent container. It then sends the condition editor a refresh object built
 * from the condition tokens and the old and new prefixes. A broker class returns the prefix
 * entries sorted by key and sends a rejected prefix to the message log view.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

import com.sap.aii.ib.bom.condition.xi71.data.DataManager;
import com.sap.aii.ib.gui.condition.freetexteditor.ConditionEditorBusinessObject;
import com.sap.aii.ib.gui.condition.freetexteditor.IConditionPrefixViewInterface;
import com.sap.aii.ib.gui.condition.freetexteditor.PrefixTableModel;
import com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionUICentral;
import com.sap.aii.ib.gui.extractor.NamespaceTableModel;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTable;
import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileViewPart;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ConditionEditorNamespacePrefixView implements TileViewPart {

	private TileController wrkSpace;

	private DataManager manager;

	private Map prefixList;

	private JFocusablePanel panel = new JFocusablePanel();

	private ArrayList prefixArray;
	

	/**
	 * Created in CreatePartControl as a PrefixTableModel; the listener casts it back to that type
	 * to read the previous and new prefix.
	 */
	private NamespaceTableModel nsTableModel;

	@Override
	public Component CreatePartControl(Object editor) {
		manager = ( (ConditionEditorBusinessObject) wrkSpace
			.getModelDocument() ).getCondition().getDataManager();

		IExecutionContext myExecutionContext =
			( (ConditionEditorBusinessObject) (wrkSpace.getModelDocument()) )
				.getDocument().getContext();
		NamespaceMapping myNamespaceMap =
			manager.getNamespaceMapping();

		panel.setBackground(ColorFactory.getColor(0));
		
		nsTableModel =
			new PrefixTableModel(
				myNamespaceMap,
				myExecutionContext);
		ObjectTable nsTable = null;
		nsTable = new ObjectTable(nsTableModel, true);
		// Each change to the model runs NSPrefixTableModel.tableChanged.
		nsTableModel.addTableModelListener(new NSPrefixTableModel());
		nsTable.setExecutionContext(myExecutionContext);
		nsTableModel.setEditable(true);
		panel.setLayout(new BorderLayout());
		panel.add(nsTable, BorderLayout.CENTER);
		
		return panel;
	}
	
	private class NSPrefixTableModel implements TableModelListener {
		public void tableChanged(TableModelEvent event) {
			if (nsTableModel != null) {
				// Both prefixes are wrapped as ".prefix:", so ns0 becomes ".ns0:". The refresh
				// object gets the whole condition token string along with both wrapped forms.
				String previousPrefix = "."
						+ (String) ((PrefixTableModel) nsTableModel)
								.getPreviousPrefixValue() + ":";
				String conditionString = ((ConditionEditorBusinessObject) wrkSpace
						.getModelDocument()).getCondition().getTokens();
				String newPrefix = "."
						+ (String) ((PrefixTableModel) nsTableModel).getNewPrefixValue()
						+ ":";
				// An edit that leaves the prefix unchanged does nothing. Otherwise the namespace
				// map is stored on the parent container before the condition editor is updated.
				if (!(previousPrefix.equals(newPrefix))) {
					IConditionRefreshObject obj = new ConditionStringRefreshObject(
							conditionString, previousPrefix, newPrefix);
					/* New prefixMap returned from NamespaceTableModel needs to be set.
					 * */
					manager.getParentContainer().setNamespaceMap(nsTableModel.getNamespaceMap());
					wrkSpace
							.updateEditor(
									ConditionUICentral.CONDITION_EDITOR_ID,
									ConditionUICentral.NAM_SPC_VIEW_ID, obj,
									false);
				}

			}
		}
	}

	/**
	 * Copies prefixList into a TreeMap, so the returned Map.Entry objects come in ascending key
	 * order.
	 */
	private ArrayList getPrefixArray() {

		ArrayList array = new ArrayList();

		TreeMap ts = new TreeMap(prefixList);
		Set tempSet = ts.entrySet();
		Iterator itr = tempSet.iterator();

		while (itr.hasNext()) {
			Map.Entry entrySet = (Map.Entry) itr.next();
			array.add(entrySet);
		}

		return array;
	}

	@Override
	public void setController(TileController workspace) {

		wrkSpace = workspace;

	}

	@Override
	public void Update(String srcId, int srcType, Object state) {
		System.out.println("ConditionEditorNamespacePrefixView : Update");
	}

	@Override
	public void onClose() {

	}

	@Override
	public void beforeSave() {

	}

	@Override
	public void Refresh() {
		System.out.println("ConditionEditorNamespacePrefixView : Refresh");

	}

	@Override
	public Object getStateForContext(String context) {
		return null;
	}

	@Override
	public void afterSave() {

	}

	@Override
	public void gotFocus() {

	}

	@Override
	public void lostFocus() {

	}

	@Override
	public Component getFocusableComponent() {
		return null;
	}

	@Override
	public void keyActionPerformed(String actionid, ActionEvent e) {

	}

	/**
	 * Provides the prefix list as an ArrayList to the view and applies
	 * prefix changes to the namespace mapping.
	 * 
	 */
	private class PrefixViewBroker implements IConditionPrefixViewInterface {

		@Override
		public ArrayList getPrefixList() {
			return getPrefixArray();
		}

		@Override
		public boolean setValueAt(Object value, int row) {
			// row indexes prefixArray, which must already hold the sorted entries; the entry's
			// value is the namespace that receives the new prefix.
			Map.Entry entryObject = (Map.Entry) prefixArray.get(row);
			String nameSpace = (String) entryObject.getValue();
			try {
				manager.getNamespaceMapping().setNamespace(
					(String) value,
					nameSpace);
			}
			catch (InvalidCallException e) {
				// A prefix already in use makes setNamespace throw. The message is logged, wrapped
				// in a CheckResult and sent to the message log view tile, and false tells the
				// caller that the edit was rejected.
				Logger logger = Logger.getLogger(getClass());

				logger.info("Prefix value already asinged please enter another value");
				ICheckResult cr = new CheckResult();
				cr
					.append(new CheckMessage(
						"Prefix value already asinged please enter another value"));
				wrkSpace.updateView(
					ConditionUICentral.MSG_LOG_VIEW_ID,
					ConditionUICentral.NAM_SPC_VIEW_ID,
					2,
					cr,
					false);
				return false;
			}
			return true;
		}

	}

}
