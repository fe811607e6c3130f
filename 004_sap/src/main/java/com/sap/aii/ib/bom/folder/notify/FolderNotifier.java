package com.sap.aii.ib.bom.folder.notify;

import com.sap.aii.ib.bom.folder.FolderObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Class for delivering notifications for recently added / removed / modified folders
 */
public abstract class FolderNotifier {
    /**
     * The listeners
     */
    private static Collection s_colListeners = new ArrayList();

    /**
     * Adds a listener.
     *
     * @param p_listener the listener to add
     */
    public static void addImplementation(IFolderNotifyListener p_listener) {
        // Registration locks on the class, the same lock notifyListeners holds, so the list cannot
        // change during an iteration.
        synchronized (FolderNotifier.class) {
            s_colListeners.add(p_listener);
        }
    }


    /**
     * Removes a listener.
     *
     * @param p_listener the listener to remove
     */
    public static void removeImplementation(IFolderNotifyListener p_listener) {
        synchronized (FolderNotifier.class) {
            s_colListeners.remove(p_listener);
        }
    }


    /**
     * Calls the folderChanged method of all registered folder listeners.
     *
     * @param p_folder the folder impacted by a modification
     */
    public static void notifyListeners(FolderObject p_folder) {
        synchronized (FolderNotifier.class) {
            // Listeners are called while the class lock is held. A listener that adds or removes a
            // listener from another thread waits until all callbacks finish. The same thread can
            // re-enter the lock but then changes the list under a running iterator.
            for (Iterator itListeners = s_colListeners.iterator();
                              itListeners.hasNext();) {
                IFolderNotifyListener listener = (IFolderNotifyListener)itListeners.next();
                listener.folderChanged(p_folder);
            }
        }
    }
}
