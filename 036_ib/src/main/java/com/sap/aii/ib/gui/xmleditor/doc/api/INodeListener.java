/*
 * Receives three kinds of node change events, structure, content and reference changes, each
 * delivered through its own callback with its own event type.
 */
package com.sap.aii.ib.gui.xmleditor.doc.api;

import com.sap.aii.ib.gui.xmleditor.doc.events.ContentChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.RefChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.StrucChangedEvent;

/**
 * Слушатель изменений узла: структуры, содержимого и ссылок
 */
public interface INodeListener
{
   
    public void  structureChanged( StrucChangedEvent event);
    public void  contentChanged( ContentChangedEvent event);
    public void  refChanged( RefChangedEvent event);

}
