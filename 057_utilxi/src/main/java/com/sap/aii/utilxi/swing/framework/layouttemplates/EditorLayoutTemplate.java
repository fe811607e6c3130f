package com.sap.aii.utilxi.swing.framework.layouttemplates;

import javax.swing.JPanel;

/** Public supertype for all layout templates; provides the panel
* which is added by the respective document container. */
public interface EditorLayoutTemplate {
	/**
	 * The returned panel is what the document container places on screen, so it must be the same
	 * instance on every call.
	 */
	public JPanel getPanel();
}
