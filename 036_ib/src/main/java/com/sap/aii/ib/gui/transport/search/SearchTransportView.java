/*
 * Lays out the transport search with a border layout: the criteria panel in the north, the result
 * panel taking the remaining centre.
 */
package com.sap.aii.ib.gui.transport.search;

import java.awt.BorderLayout;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.framework.View;

/**
 * View of the transport search: the search criteria above, the found transports below.
 */
public class SearchTransportView extends View<SearchTransportDocument> {

	public static final SAPIcon SEARCH_ICON = ToolkitIcons.SEARCH;

	protected SearchCriteriaPanel criteriaPanel;
	protected ResultPanel resultPanel;

	public SearchTransportView() {
		super();
		// The layout is set before the panels are added, because add uses its region constraints.
		setLayout(new BorderLayout());
		criteriaPanel = new SearchCriteriaPanel();
		resultPanel = new ResultPanel(null);
		add(criteriaPanel, BorderLayout.NORTH);
		add(resultPanel, BorderLayout.CENTER);
	}
}
