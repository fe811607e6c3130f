/*
 * String constants for htmlb event names, grouped into general, tray and table events. Several
 * values equal the names of handler methods in AbstractXiDynPage, such as onButtonClick,
 * onListSelect, onHeaderClick and onTableNavigation.
 */
package com.sap.aii.utilxi.web.htmlb;

public interface IEventIds {
	public static final String ON_ButtonClick = "onButtonClick";
	public static final String ON_ListSelect = "onListSelect";
	public static final String OnTableNavigation = "onTableNavigation";
	public static final String OnTableRowSelection = "onTableRowSelection";
	public static final String onHeaderClick = "onHeaderClick";
	public static final String OnTabSelect = "OnTabSelect";

	public interface TrayEvents {
		public static final String ON_Collapse = "onCollapse";
		public static final String ON_Expand = "onExpand";
		/**
		 * The two search tray values equal the AbstractXiDynPage handlers that set the search tray
		 * collapsed flag on the first entry of the page state.
		 */
		public static final String OnSearchTrayCollapsed = "onSearchTrayCollapsed";
		public static final String OnSearchTrayExpanded = "onSearchTrayExpanded";
		public static final String OnResultTrayCollapsed = "onResultTrayCollapsed";
		public static final String OnResultTrayExpanded = "onResultTrayExpanded";
	}

	public interface TableEvents {
		public static final String ON_CellClick = "onCellClick";
	}	
}
