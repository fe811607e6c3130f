/*
 * A structured combo box used as an object type chooser: each combo action is forwarded to every
 * registered modification listener, each receiving a fresh event sourced from this chooser.
 */
package com.sap.aii.ib.gui.search.misc;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class DefaultObjectTypeChooser extends StructuredComboBox implements SHObjectTypeChooser {
	private List<ModificationListener> listeners = new ArrayList<ModificationListener>();
	
	public DefaultObjectTypeChooser() {
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			  notifyListeners();
			}
		});
	}
	
	private void notifyListeners() {
		int n = listeners.size();
		for (int i = 0; i < n; ++i) {
			ModificationListener l = listeners.get(i);
			l.valueModified(new ModificationEvent(this));
		}
	}
	
	public void addModificationListener( ModificationListener listener ) {
		listeners.add(listener);
	}
	public XiTypeId getSelectedObjectType() {
		// The selected item must be an XiTypeId; any other non-null item makes this cast fail.
		return (XiTypeId) getSelectedItem();
	}
}
