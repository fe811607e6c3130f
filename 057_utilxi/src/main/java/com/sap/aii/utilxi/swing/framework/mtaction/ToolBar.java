package com.sap.aii.utilxi.swing.framework.mtaction;

import java.awt.Dimension;

public class ToolBar extends javax.swing.JComponent {

	private static javax.swing.border.Border BORDER = new HorizLineBorder();

	private final HorizontalLayout HL = new HorizontalLayout(0);
	private final VerticalLayout VL = new VerticalLayout(0);

	private boolean horiz = true;

	/** konstruktor */
	public ToolBar() {
		// The horizontal layout is the default; setDirection switches between the two kept
		// instances.
		super.setLayout(HL);
	}

	/**
	 * Constructs a new tool bar with the given name.
	 */
	public ToolBar(String panelName) {
		super.setLayout(HL);
		super.setName(panelName);
	}

	/**
	 * Create a button for <I>action</I>, add the action to the end of
	 * the toolbar
	 */
	public void addAction(javax.swing.Action action) {
		if (action instanceof MTSeparatorAction) {
			add(new Separator());
		} else if (action instanceof MTActionGroup && !((MTActionGroup) action).isPopup()) {
			addActions((MTActionGroup) action);
		} else {
			// Any other Action must be an AbstractAction, or this cast throws.
			IBToolButton button = new IBToolButton((javax.swing.AbstractAction) action);
			add(button);
		}//if-toto
	}// addAction

	public void addActions(MTActionGroup actGrp) {
		int actCount = actGrp.getActionCount();
		for (int i = 0; i < actCount; i++) {
			javax.swing.Action act = actGrp.getAction(i);
			if (act instanceof MTActionGroup && !((MTActionGroup) act).isPopup()) {
				// A separator goes before each nested non-popup group, but not after it.
				addSeparator();
				addActions((MTActionGroup) act); //call recursive; it fetches the depper item
			} else {
				addAction(act);
			}//if-toto
		}//for-cyklus
	}

	/**
	 * Add a Separator
	 */
	public void addSeparator() {
		add(new Separator());
	}

	/**
	 * Add a Separator
	 */
	public void addSeparator(Dimension charWidth) {
		add(new Separator(charWidth));
	}

	/**
	 * Return an instance of <I>HorizLineBorder</I> as the <I>ToolBar's</I> border.
	 */
	public javax.swing.border.Border getBorder() {
		// Every toolbar returns the same shared border instance.
		return BORDER;
	}//getBorder

	/** Return an instance of <I>Dimension</I> with respect to the <I>ToolBar's</I> size. */
	public Dimension getPreferredSize() {
		return getLayout().preferredLayoutSize(this);
	}//getPreferredSize

	// pokud by je potřeba utřídění dle směru (horiz. či vertik.)
	public void setDirection(boolean aHoriz) {
		this.horiz = aHoriz;
		if (horiz) {
			setLayout(HL);
		} else {
			setLayout(VL);
		}
	}//setDirection
}
