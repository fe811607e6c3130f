package com.sap.aii.utilxi.swing.toolkit.textsearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the listeners of a searcher, for all states or for one state, and tells them of a step. */
public class SearchSupport {
    private final Object source;
    private final List<SearchListener> all = new ArrayList<SearchListener>();
    private final Map<String, List<SearchListener>> byState = new HashMap<String, List<SearchListener>>();

    public SearchSupport(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public synchronized void addSearchListener(SearchListener l) {
        all.add(l);
    }

    public synchronized void removeSearchListener(SearchListener l) {
        all.remove(l);
    }

    public synchronized void addSearchListener(String state, SearchListener l) {
        byState.computeIfAbsent(state, k -> new ArrayList<SearchListener>()).add(l);
    }

    public synchronized void removeSearchListener(String state, SearchListener l) {
        List<SearchListener> ls = byState.get(state);
        if (ls != null) {
            ls.remove(l);
        }
    }

    public void fireSearchEvent(SearchEvent e) {
        List<SearchListener> targets;
        synchronized (this) {
            targets = new ArrayList<SearchListener>(all);
            List<SearchListener> ls = byState.get(e.getState());
            if (ls != null) {
                targets.addAll(ls);
            }
        }
        for (SearchListener l : targets) {
            l.searchStateChanged(e);
        }
    }
}
