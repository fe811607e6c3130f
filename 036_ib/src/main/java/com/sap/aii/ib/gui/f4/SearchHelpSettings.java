/*
 * Settings a search help reads: owner, conditions in use, title, the multiple-selection flag, and
 * a hook that initializes a help.
 */
package com.sap.aii.ib.gui.f4;

public interface SearchHelpSettings {

	public Object getOwner();
	
	public ISearchCondition[] getUsedConditions();
	
	public String getTitle();
	
	public void setMultipleSelection(boolean multipleSelectionAllowed);
	
	public boolean isMultipleSelection();
	
	public void initializeSearchHelp(AbstractSearchHelp help);
	
}
