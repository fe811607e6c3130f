package com.sap.aii.utilxi.swing.toolkit.textsearch;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Connects a search panel to a searcher: ENTER or "find" starts a new search, "next" goes on to
 * the next hit, closing the panel cancels the search; the panel shows the hits found.
 */
public class SearchPanelController implements SearchListener {
    private static final String RB = "com.sap.aii.utilxi.swing.toolkit.textsearch.rb_search.";

    private final SearchPanel panel;
    private final ISearcher searcher;

    public SearchPanelController(final SearchPanel panel, final ISearcher searcher, boolean isInitiallyOpen) {
        this.panel = panel;
        this.searcher = searcher;
        searcher.addSearchListener(this);
        panel.setOpen(isInitiallyOpen);
        ActionListener start = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                searcher.startSearch(panel.getSearchField().getText(), panel.isCaseSensitive());
            }
        };
        panel.searchField.addActionListener(start);
        panel.findButton.addActionListener(start);
        panel.nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                searcher.searchNext(panel.getSearchField().getText(), panel.isCaseSensitive());
            }
        });
        panel.openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean open = panel.openButton.isSelected();
                if (!open) {
                    searcher.cancelSearch();
                }
                panel.setOpen(open);
            }
        });
    }

    public void searchStateChanged(SearchEvent e) {
        if ("finished".equals(e.getState())) {
            panel.setStatus(BabelMessage.createString(RB + "STATUS_FINISHED", Integer.valueOf(searcher.getHitCount())));
        } else if ("found".equals(e.getState())) {
            panel.setStatus(BabelMessage.createString(RB + "STATUS_FOUND", Integer.valueOf(e.getHitCount())));
        }
    }
}
