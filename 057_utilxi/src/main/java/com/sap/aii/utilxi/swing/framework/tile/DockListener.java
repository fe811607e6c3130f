/*
 * Callbacks for a docking container that report tile removal, docking, floating, full-screen
 * changes, closing and focus, identified by an int location.
 */
package com.sap.aii.utilxi.swing.framework.tile;

public interface DockListener {

    public void controlRemoved(int totalTiles, Object removedTile);

    public void dockControl(int location);

    public void floatControl(int location);
    
    public void showFullScreen(int location);
    
    public void revertFullScreen(int location);
    
    public void closeControl(int location);
    
    public void focusGained(int location, Object focuscontrol);
    
    public void tabClosed(boolean tablength);
}
