/*
 * Reacts to a change of the active filter by refreshing the favourites menu and closing document
 * containers. It closes each open container whose XI type the new filter no longer allows, then
 * every container showing search results. The work is queued with SwingUtilities.invokeLater so
 * that it runs later on the event dispatch thread. getInstance hands out one shared instance, and
 * beforeFilterChanged does nothing.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.core.filter.FilterEvent;
import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.core.filter.IFilter;
import com.sap.aii.ib.core.filter.IFilterListener;
import com.sap.aii.ib.gui.editor.XiDocumentClassInfo;
import com.sap.aii.ib.gui.search.SearchDocument;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.cmd.CloseContainerCommand;
import com.sap.aii.utilxi.swing.framework.personalization.FavouriteManager;

import javax.swing.SwingUtilities;

public class FilterChangedListener
    implements IFilterListener {
    /**
     * Created lazily on the first getInstance call and returned by later calls.
     */
    private static FilterChangedListener singleton;

    private FilterChangedListener() {
    }

    public static FilterChangedListener getInstance() {
        if (singleton == null) {
            singleton = new FilterChangedListener();
        }
        return singleton;
    }

    /**
     * @see com.sap.aii.ib.core.filter.IFilterListener#filterChanged(FilterEvent)
     */
    public void filterChanged(FilterEvent event) {
        SwingUtilities.invokeLater(
            new Runnable() { // execute later on the event dispatch thread

                public void run() {
                    // reset favourites menu
                    FavouriteManager manager = FavouriteManager.getInstance();
                    manager.adjustMenu();

                    // close document container with forbidden type
                    DocumentContainer[] containers = // collect open containers
                        Application.getInstance().getDocumentContainers();
                    // The filter is read when the runnable runs, not when the event arrives, so
                    // the check uses whatever filter is current at that moment.
                    IFilter filter =
                        FilterServiceProvider.getFilterService().getFilter();
                    for (DocumentContainer dc: containers) {
                        DocumentClassInfo dci = dc.getDocumentClassInfo();
                        // Only containers whose class info is an XiDocumentClassInfo carry a type
                        // id to test; this loop leaves all others open.
                        if (dci instanceof XiDocumentClassInfo) {
                            XiDocumentClassInfo xdci =
                                (XiDocumentClassInfo)dci;
                            if (!filter.isTypeAllowed(xdci.getTypeId())) {
                                dc.executeSafe(new CloseContainerCommand());
                            }
                        }
                    }

                    // close search result docs
                    for (DocumentContainer dc: containers) {
                        DocumentClassInfo dci = dc.getDocumentClassInfo();
                        // The null check skips containers that have no class info.
                        if (dci != null && SearchDocument.class.equals(dci.getDocumentClass())) {
                            dc.executeSafe(new CloseContainerCommand());
                        }
                    }
                }
            });
    }

    /**
     * @see com.sap.aii.ib.core.filter.IFilterListener#beforeFilterChanged(FilterEvent)
     */
    public void beforeFilterChanged(FilterEvent event) {
    }

}
