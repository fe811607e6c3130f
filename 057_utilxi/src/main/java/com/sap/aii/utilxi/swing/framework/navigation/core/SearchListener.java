/*
 * Receives status events from a search, such as start, progress or a match.
 */
package com.sap.aii.utilxi.swing.framework.navigation.core;

import java.util.EventListener;

public interface  SearchListener extends EventListener {
	
    public void handleSearchEvent(SearchEvent e);
}
