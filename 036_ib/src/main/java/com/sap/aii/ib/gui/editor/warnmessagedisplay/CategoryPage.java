/*
 * Wizard page showing one warning category's options as an editable table of question labels and
 * Boolean answers. The constructor rejects options from any other category. createPanel builds the
 * table from the options through the package's TableModel, and the title shows the category's
 * question.
 */
package com.sap.aii.ib.gui.editor.warnmessagedisplay;

import com.sap.aii.ib.core.util.WarnMessageCategory;
import com.sap.aii.ib.core.util.WarnMessageOption;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizardPage;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

public class CategoryPage extends BasicWizardPage {
	private final WarnMessageCategory category;
	private final List<WarnMessageOption> options;
	
	protected PolyTable filterTable;
	
	protected JPanel contentPanel;
	
	public CategoryPage(final WarnMessageCategory category, final List<WarnMessageOption> options) {
		super(category.getId());
		// Every option's category must equal the page's category, otherwise construction fails. An
		// empty list passes without checks.
		if (options.size() > 0) {
			for (WarnMessageOption option : options){
				if (!option.getCategory().equals(category)){
					throw new IllegalArgumentException("All options of type [WarnMessageOption] must have the same category.");
				}
			}
		}
		this.category = category;
		this.options 	 = options;
	}
	
	public JPanel createPanel() {
		filterTable = new PolyTable(createModel());
		filterTable.setRowSelectionAllowed(true);
		// Editing is enabled on the table, while the model only lets the answer column change.
		filterTable.setEditable(true);
		
		PolyTablePanel pPanel = new PolyTablePanel(filterTable);
		pPanel.setMargin(0,0,0,0);
		// The same 200 height is given for minimum, preferred and maximum size, so the panel asks
		// for one fixed height.
		pPanel.setMaximumSize(new Dimension(-1, 200));
		pPanel.setPreferredSize(new Dimension(-1, 200));
		pPanel.setMinimumSize(new Dimension(-1, 200));

		return pPanel;
	}
	
	public String getTitle() {
		return category.getQuestion().toString();
	}

	private javax.swing.table.TableModel createModel() {
		return new TableModel(options);
	}
}
