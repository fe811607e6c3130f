/*
 * Pop-up menu that shows one component inside a borderless scroll pane with an etched outline,
 * moving keyboard focus to itself when shown and back to its invoker when hidden.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class DetailViewPopup extends JPopupMenu {

	private static final long serialVersionUID = 42L;
	
	protected JComponent jComponent;
	
	public DetailViewPopup(JComponent jComponent) {
		this.jComponent = jComponent;
		setup();
	}

	void setup() {
		/* add component to a scrollpane and the pane to the popup */
		JScrollPane scrollPane = new JScrollPane(jComponent);
		scrollPane.setBorder(null);
		add(scrollPane);
		setBorder(BorderFactory.createEtchedBorder());
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JPopupMenu#setVisible(boolean)
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
		
		if(b == true){
			requestFocus();			
		} else {
			// Hiding relies on an invoker having been set, as show(invoker, x, y) does.
			getInvoker().requestFocus();
		}
	}
}
