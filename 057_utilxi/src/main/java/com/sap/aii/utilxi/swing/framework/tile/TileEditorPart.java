/*
 * Defines what an editor part supplies to the tile framework: a Swing component built for a given
 * parent, a link to its controller, update and refresh hooks, save and close callbacks, and the
 * focus handling it inherits.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import java.awt.Component;

public interface TileEditorPart extends  TileFocusHandler{
    /**
     * @param parent
     */
    public Component CreatePartControl(Object parent);
    /**
     * sets the controller of the part
     */
    public void setController(TileController container);
    public void Update(String eventType,Object value);
    

    public void Refresh();
    
    public void afterSave();
    
    
    public void beforeSave(); 

    public void beforeClose();
    
    
    public Object getStateForContext(String actionID);
    
    
    public void ModelChanged();

}
