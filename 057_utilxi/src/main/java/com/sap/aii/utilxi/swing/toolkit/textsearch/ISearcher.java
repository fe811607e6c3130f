package com.sap.aii.utilxi.swing.toolkit.textsearch;

import java.util.List;

/** Searches a text in a component hit by hit, and reports its progress to listeners. */
public interface ISearcher {
    void startSearch(String searchPattern, boolean caseSensitive);

    void searchNext(String searchPattern, boolean caseSensitive);

    void searchPrevious(String searchPattern, boolean caseSensitive);

    List searchAll(String searchPattern, boolean caseSensitive);

    void cancelSearch();

    int getHitCount();

    void reset();

    void addSearchListener(SearchListener l);

    void removeSearchListener(SearchListener l);

    /**
     * Registers for the events of one search state only.
     */
    void addSearchListener(String state, SearchListener l);

    void removeSearchListener(String state, SearchListener l);
}
