/*
 * Progress page that passes its key and title unchanged to the framework's progress page.
 */
package com.sap.aii.ib.gui.editor.warnmessagedisplay;

public class ProgressPage extends com.sap.aii.utilxi.swing.framework.wizard.ProgressPage {

    public ProgressPage(final String key, final String title) {
        super(key, title);
    }

	public void run() {
		
	}
}
