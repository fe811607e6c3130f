package com.sap.aii.utilxi.swing.framework.personalization;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.cmd.IFavouriteCommand;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Singleton helper class between Personalization and Application framework.
 * Processes information regarding opened objects and notifies the resource so
 * that the menu bar can be updated.
 * 
 */
public class FavouriteManager implements FrameworkListener,
        PropertyChangeListener {

    private static final FavouriteManager instance = new FavouriteManager();

    private static final String separatorPath = "/object/favouriteseparator";

    /**
     * The resource is looked up once, when the singleton is created; if it is not available then,
     * the listener is never registered.
     */
    private static AppearanceResource resource = null;

    private int currentNumFavourites;

    /**
     * 
     * @return the single instance of this class
     */
    public static final FavouriteManager getInstance() {
        return instance;
    }

    /**
     * Private constructor for singleton pattern
     */
    private FavouriteManager() {
        // Add property change listener for no of favorites
        resource = (AppearanceResource) PersonalizationManager.getResource("AppearanceResource");
        if (resource != null) {
            // The property name must match the one tested in propertyChange, including its
            // spelling.
            resource.addPropertyChangeListener("noOfFavourties", this);
        }
        currentNumFavourites = 0;
    }

    /**
     * Adjusts menu with new data.
     */
    public void applicationStarted() {
        // No null check here, unlike adjustMenu(); a missing favourites resource throws.
        IFavouriteResource resource = getResource();
        List favourites = resource.getFavourites();
        adjustMenu(favourites);

        // Register as listener
        Application.getInstance().addFrameworkListener(instance);
    }

    /**
     * Method for registering an object in the list of favorites.
     * 
     * @see com.sap.aii.utilxi.swing.framework.FrameworkListener#objectOpened(java.lang.Object)
     * @param objectKey
     */
    public void objectOpened(Object objectKey) {
        IFavouriteResource resource = getResource();
        resource.addFavourite(objectKey);

        List favourites = resource.getFavourites();
        adjustMenu(favourites);
    }

    /**
     * Method for removing an object from the list of favorites.
     * 
     * @param objectKey
     */
    public void removeObject(Object objectKey) {
        IFavouriteResource resource = getResource();
        boolean removed = resource.removeFavourite(objectKey);

        // The menu is rebuilt only when something was actually removed.
        if (removed == true) {
            List favourites = resource.getFavourites();
            adjustMenu(favourites);
        }
    }

    /**
     * Method for adjusting the menu.
     */
    public void adjustMenu() {
        if (getResource() != null) {
            List<IFavouriteCommand> favourites = getResource().getFavourites();
            adjustMenu(favourites);
        }
    }

    /**
     * Adds the favourites to the menu.
     * 
     * @param favourites a list of IFavouriteCommand objects
     */
    public void adjustMenu(List<IFavouriteCommand> favourites) {
        MenuBuilder mb = Application.getInstance().getMenuBuilder();
        if (mb != null) {
            try {
                if (mb.hasNode(separatorPath)) {
                    // remove separator
                    mb.removeMenuNode(separatorPath);
                }

                // First remove all existing nodes from path
                for (int i = 0; i < currentNumFavourites; i++) {
                    // Removal uses the count from the previous build, so every leaf added last
                    // time is removed even if the list has shrunk.
                    mb.removeMenuNode(getPath(i));
                }
                if (favourites.size() > 0) {
                    // With an empty list the count is not reset; the next call tries to remove the
                    // old paths again.
                    currentNumFavourites = favourites.size();
                    mb.addSeparator(separatorPath, "/object/xref");

                    // Leaves are added from last to first, each inserted relative to the
                    // separator, so that the menu shows them in list order.
                    for (int i = currentNumFavourites - 1; i >= 0; i--) {
                        IFavouriteCommand command = favourites.get(i);
                        Command info = command.getCommand();
                        // Disabled commands are skipped, but their index still counts, so paths
                        // can have gaps.
                        if (info.isEnabled()) {
                            mb.addLeaf(getPath(i), separatorPath, info);
                        }
                    }
                }

                // invoke later
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Application.getInstance().refreshMenuBar();
                    }
                });

            } catch (MenuBuilderException e) {
                Logger.getLogger(FavouriteManager.class).error(
                        "IBF.lib_gui.005252",
                        "Adjusting personalization menu failed", e);
            }
        }

    }

    /**
     * 
     * @return the IFavouriteResource.
     */
    private IFavouriteResource getResource() {
        return (IFavouriteResource) PersonalizationManager
            .getInstance().getResource("FavouritesResource");
    }

    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.FrameworkListener#documentCreated(com.sap.aii.utilxi.swing.framework.Application,
     *      java.lang.Object)
     * @param app
     * @param documentKey
     */
    public void documentCreated(Application app, Object documentKey) {
    }

    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.FrameworkListener#documentDeleted(com.sap.aii.utilxi.swing.framework.Application,
     *      java.lang.Object)
     * @param app
     * @param documentKey
     */
    public void documentDeleted(Application app, Object documentKey) {
        // Delete all related entries

        Collection col = (Collection) documentKey;
        Iterator xiReferencesIter = col.iterator();
        while (xiReferencesIter.hasNext()) {
            // The document key is taken to be a collection of favourite keys; each one is removed
            // and the menu rebuilt per removal.
            removeObject(xiReferencesIter.next());
        }
    }

    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.FrameworkListener#documentSaved(com.sap.aii.utilxi.swing.framework.Application,
     *      java.lang.Object)
     * @param app
     * @param documentKey
     */
    public void documentSaved(Application app, Object documentKey) {
    }

    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.FrameworkListener#genericFrameworkEvent(com.sap.aii.utilxi.swing.framework.Application,
     *      java.lang.String, java.lang.Object)
     * @param app
     * @param eventSpecifier
     * @param genericParameter
     */
    public void genericFrameworkEvent(Application app, String eventSpecifier,
            Object genericParameter) {
    }

    /**
     * Adjusts the menu when the number of favourites changes.
     * 
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     * @param evt
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ((evt != null)
                && ("noOfFavourties")
                        .equalsIgnoreCase(evt.getPropertyName())) {
            adjustMenu();
        }
    }

    /**
     * Generates the menu path of a favourite.
     * 
     * @param i the index of the favourite
     * @return the menu path
     */
    public String getPath(int i) {
        // For example, index 3 gives "/object/favourite3", a sibling of the separator.
        return separatorPath.substring(0, separatorPath.lastIndexOf('/'))
                + '/' + "favourite" + i;
    }
}
