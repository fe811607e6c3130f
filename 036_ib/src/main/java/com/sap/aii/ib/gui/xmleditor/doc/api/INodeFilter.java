package com.sap.aii.ib.gui.xmleditor.doc.api;

import com.sap.aii.ib.gui.xmleditor.doc.Node;

/**
 * Filter that selects tree nodes.
 */
public interface INodeFilter
{
    /**
     * Проверяет, принимается ли узел фильтром
     */
    public boolean accept( Node node );
}
