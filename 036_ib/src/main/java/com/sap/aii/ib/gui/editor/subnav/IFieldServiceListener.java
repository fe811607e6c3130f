/*
 * Service request listener that also reports which field names it handles.
 */
package com.sap.aii.ib.gui.editor.subnav;

import com.sap.aii.ib.gui.link.ServiceRequestListener;

import java.util.Set;

public interface IFieldServiceListener extends ServiceRequestListener {
    public Set getFields();
}
