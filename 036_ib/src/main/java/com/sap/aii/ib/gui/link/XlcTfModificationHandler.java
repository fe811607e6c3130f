/*
 * Passes edits made in a link control's fields and child components back to the LinkControl it was
 * built for. Document inserts, removals and attribute changes, and toolkit modification events,
 * are all handled the same way. When the control's fireFieldChangeEvent flag is false nothing
 * happens. Otherwise the control rebuilds its item through updateXiItem and then notifies its own
 * modification listeners, with itself as the source.
 */
package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class XlcTfModificationHandler implements DocumentListener, ModificationListener {
	private LinkControl linkControl;
	
	/**
	 * Constructor for class XlcTfModificationHandler
	 * @param aLinkControl
	 */
	public XlcTfModificationHandler(LinkControl aLinkControl) {
		this.linkControl = aLinkControl;
	}

	/* (Siehe Kommentar von javax.swing.event.DocumentListener)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e) {
		// A false flag makes every callback a no-op, so the control can change its fields without
		// its listeners hearing of it.
		if(linkControl.fireFieldChangeEvent == false) return;
		// The item is refreshed first, so listeners reached by fireValueModified read the new
		// value.
		linkControl.updateXiItem();
		linkControl.fireValueModified(linkControl);
	}

	/* (Siehe Kommentar von javax.swing.event.DocumentListener)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e) {
		if(linkControl.fireFieldChangeEvent == false) return;
		linkControl.updateXiItem();
		linkControl.fireValueModified(linkControl);
	}

	/* (Siehe Kommentar von javax.swing.event.DocumentListener)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent e) {
		if(linkControl.fireFieldChangeEvent == false) return;
		linkControl.updateXiItem();
		linkControl.fireValueModified(linkControl);
	}

	/* (Siehe Kommentar von com.sap.aii.utilxi.swing.toolkit.ModificationListener)
	 * @see com.sap.aii.utilxi.swing.toolkit.ModificationListener#valueModified(com.sap.aii.utilxi.swing.toolkit.ModificationEvent)
	 */
	public void valueModified(ModificationEvent e) {
		if(linkControl.fireFieldChangeEvent == false) return;
		linkControl.updateXiItem();
		linkControl.fireValueModified(linkControl);
	}
}
