/*
 * Tile view that shows the variables of a condition in an editable table. CreatePartControl builds
 * the table panel. Update, when given a Vector of names, rebuilds the table rows and the list from
 * it; other state types are ignored. The inner panel owns the JTable and its model and reinstalls
 * the Local/External binding editor each time the model is set.
 */
package com.sap.aii.utilxi.swing.framework.tile.TestConditionParser;

import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileViewPart;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class  VariableView implements TileViewPart {

	JList jlist = Guitilities.createList();	
	/**
	 * Null until CreatePartControl runs, so Update relies on that call having happened first.
	 */
	VariableTableComponent component = null;

	public VariableView() {
		
	}
	@SuppressWarnings("boxing")
	public Component CreatePartControl(Object editor) {
		component = new VariableTableComponent();
		return component;		
	}

	public void setController(TileController workspace) {
		
	}

	@SuppressWarnings("boxing")
	public void Update(String srcId, int srcType, Object state) {
		if (state instanceof Vector) {
			// The inner class's private setModel is reachable here because it is nested in this
			// class.
			component.setModel((Vector) state);
			jlist.setListData((Vector) state);	
		  jlist.updateUI();
		}
	}

	@SuppressWarnings("boxing")
	public void onClose() {
		
	}

	public void beforeSave() {
		
	}

	public void Refresh() {
		
	}

	public Object getStateForContext(String context) {
		return null;
	}

	public void afterSave() {
		
	}

	public void gotFocus() {
		
	}

	public void lostFocus() {
		
	}

	public Component getFocusableComponent() {
		return null;
	}

	public void keyActionPerformed(String actionid, ActionEvent e) {
		
	}

	private class VariableTableComponent extends JPanel {

    private JTable cnttbl = null;
    private VariableTableModel model = null;

    public VariableTableComponent() {
      setLayout(new BorderLayout());
      model = new VariableTableModel();

      cnttbl = new JTable();
      cnttbl.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      cnttbl.setRowSelectionAllowed(true);
      cnttbl.setColumnSelectionAllowed(true);
      cnttbl.setRowSelectionAllowed(true);
      cnttbl.getTableHeader().setVisible(true);
      cnttbl.getTableHeader().setReorderingAllowed(false);
    
      // Starts with an empty model: setList(null) gives zero rows but still three headed columns.
      setModel(null);

      JScrollPane cntpane = Guitilities.createScrollPane(cnttbl);
      add(cntpane, BorderLayout.CENTER);

    }

    
    private void setModel(Vector list) {
      if (model == null) {
        model = new VariableTableModel();
      }
      model.setList(list);
      
      // For a default-constructed JTable, setModel rebuilds the columns from the new model and
      // drops any editor set earlier, so the combo editor below must be installed after this call,
      // each time.
      cnttbl.setModel(model);
      cnttbl.setVisible(true);

      JComboBox box = Guitilities.createComboBox();
      box.addItem("Local");
      box.addItem("External");

      // Column 1 is Binding, the only column VariableTableModel allows editing.
      cnttbl.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(box));

      cnttbl.revalidate();
      cnttbl.repaint();
    }
	}
	
}
