package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

/**
 * This class specifies the layout configuration used in the repository.
 */

public class RepositoryLCLayout extends BasicLCLayout {

	protected RepositoryLCLayout() {
			
		// Name, Namespace and Version ID for large layout
		largeLayoutLabel.put("NAME", new TableLayoutConstraints(0,1)); //$NON-NLS-1$
		// Fields start in column 1 and span the rest of the columns, while labels stay in column
		// 0, one row per attribute.
		TableLayoutConstraints tlc = new TableLayoutConstraints(1,1);
		tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
		largeLayoutField.put("NAME", tlc); //$NON-NLS-1$

		largeLayoutLabel.put("NAMESPACE", new TableLayoutConstraints(0,2)); //$NON-NLS-1$
		tlc = new TableLayoutConstraints(1,2);
		tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
		largeLayoutField.put("NAMESPACE", tlc); //$NON-NLS-1$

		largeLayoutLabel.put("VERSIONID", new TableLayoutConstraints(0,3)); //$NON-NLS-1$
		tlc = new TableLayoutConstraints(1,3);
		tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
		largeLayoutField.put("VERSIONID", tlc); //$NON-NLS-1$

		// expanded layout ends after the third row
		expLastLabelRow = 3;
		expLastFieldRow = 3;
	}
}
