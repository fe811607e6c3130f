package com.sap.aii.ib.gui.transport.search;

/** Entry of the search criteria's combo box for the state of a transport: shown by its label. */
class StateItem {

	private final String label;

	StateItem(String label) {
		this.label = label;
	}

	/**
	 * The combo box shows an entry by toString, so the label is what the user sees.
	 */
	public String toString() {
		return label;
	}
}
