package com.sap.aii.ib.gui.xmleditor.doc.api;

/**
 * Константы для узлов дерева документа, такие как имена ключей свойств и т.д.
 */
public interface INodeConstants
{
    /**
     * Используемое для именования свойства <code>Value</code> текстового значения узла
     * дерева
     */
    public static final String PROP_VALUE = "value";
    
    /**
     * Используемое для именования свойства типа в терминах ComplexType узла
     */
    public static final String PROP_DISPL_TYPE = "type";

    /**
     * Used to provide description of the node.
     */
    public static final String PROP_DESCR = "Description";

    /**
     * Used to provide node details
     */
    public static final String PROP_DETAILS = "Details";

    /**
     * Property key for the occurrence information of a node.
     */
    public static final String PROP_OCCURENCES = "Occurences";
    
    /**
     * Used to describe node xml type name
     */
    public static final String PROP_XTYPE_NAME = "xtype";
 
    /**
     * Used to describe node xml type uri
     */
    public static final String PROP_XTYPE_URI = "xtypeUri";

}
