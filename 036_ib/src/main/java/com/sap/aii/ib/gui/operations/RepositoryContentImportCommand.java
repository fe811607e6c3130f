package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;

/**
 * Tools > import of the repository: imports a transport file of this client or of the server's
 * import directory; afterwards the navigation shows the imported objects.
 */
public class RepositoryContentImportCommand extends ContentImportCommand {

  /** the navigation reloads its trees, as for a changed filter: the import may bring new namespaces */
  public void notifyFilterResource() {
    // The event carries no payload, so listeners reload as after a filter change instead of
    // updating single objects.
    NavigationServiceProvider.getNavigationService().genericFrameworkEvent(getApplication(),
        FrameworkListener.NAVIGATION_FILTER_CHANGED, null);
  }

  /** tells the listeners of the imported objects and the conflicts of the import */
  public void notify(FrameworkListener listener) {
    notifyTrees(listener);
  }
}
