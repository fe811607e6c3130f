package com.sap.aii.utilxi.swing.toolkit.textsearch;

import java.util.EventListener;

/** Hears the steps of a text search. */
public interface SearchListener extends EventListener {
    void searchStateChanged(SearchEvent e);
}
