/*
 * Holds the resource-bundle keys and localized message objects for the custom attribute editor.
 * Each entry pairs a KEY_ string with a BabelMessage built from the RB prefix plus that key and an
 * empty argument array. The one exception, CUSTOMATR_VERSIONS, is a method that takes a single
 * argument. CustomMetaDataView uses the clear and history tooltips, and ToggleListToTreeAction
 * uses the tree and list tooltips.
 */
package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_all
{
    /**
     * The path to the resource.
     */
    public static final String RB = "com.sap.aii.ib.gui.editor.mme.rb_all.";

    /**
     * RB and every KEY_ string are compile-time constants, so RB+KEY_ is folded when compiling and
     * does not depend on field order. For example, this yields
     * "com.sap.aii.ib.gui.editor.mme.rb_all.COLUMN_ATTRIBUTE_VALUE".
     */
    public static final String KEY_COLUMN_ATTRIBUTE_VALUE = "COLUMN_ATTRIBUTE_VALUE";
    public static final BabelMessage COLUMN_ATTRIBUTE_VALUE = new BabelMessage(RB+KEY_COLUMN_ATTRIBUTE_VALUE, new Object[0]);
    
    public static final String KEY_COLUMN_CREATION_DATE = "COLUMN_CREATION_DATE";
    public static final BabelMessage COLUMN_CREATION_DATE = new BabelMessage(RB+KEY_COLUMN_CREATION_DATE, new Object[0]);
    
    public static final String KEY_COLUMN_CREATION_TIME = "COLUMN_CREATION_TIME";
    public static final BabelMessage COLUMN_CREATION_TIME = new BabelMessage(RB+KEY_COLUMN_CREATION_TIME, new Object[0]);
    
    public static final String KEY_COLUMN_CREATOR = "COLUMN_CREATOR";
    public static final BabelMessage COLUMN_CREATOR = new BabelMessage(RB+KEY_COLUMN_CREATOR, new Object[0]);
    
    public static final String KEY_CUSTOMATR_VERSIONS = "CUSTOMATR_VERSIONS";
    /**
     * Unlike the shared constants, this builds a new message on every call, passing par as its
     * only argument, so each caller gets text for its own value.
     */
    public static final BabelMessage CUSTOMATR_VERSIONS(Object par)
    {
        return new BabelMessage(RB+KEY_CUSTOMATR_VERSIONS,
        		                  new Object[]{par});
    }
    
    public static final String KEY_CUSTOM_ATTRIBUTE_HISTORY_TITLE = "CUSTOM_ATTRIBUTE_HISTORY_TITLE";
    public static final BabelMessage CUSTOM_ATTRIBUTE_HISTORY_TITLE = new BabelMessage(RB+KEY_CUSTOM_ATTRIBUTE_HISTORY_TITLE, new Object[0]);
    
    public static final String KEY_D_CMD_MME_SAVE = "D_CMD_MME_SAVE";
    public static final BabelMessage D_CMD_MME_SAVE = new BabelMessage(RB+KEY_D_CMD_MME_SAVE, new Object[0]);
    
    public static final String KEY_D_CMD_MME_SETDISPLAYMODE = "D_CMD_MME_SETDISPLAYMODE";
    public static final BabelMessage D_CMD_MME_SETDISPLAYMODE = new BabelMessage(RB+KEY_D_CMD_MME_SETDISPLAYMODE, new Object[0]);
    
    public static final String KEY_D_CMD_MME_SETEDITMODE = "D_CMD_MME_SETEDITMODE";
    public static final BabelMessage D_CMD_MME_SETEDITMODE = new BabelMessage(RB+KEY_D_CMD_MME_SETEDITMODE, new Object[0]);
    
    public static final String KEY_D_CMD_MME_TOGGLEDISPLAYEDIT = "D_CMD_MME_TOGGLEDISPLAYEDIT";
    public static final BabelMessage D_CMD_MME_TOGGLEDISPLAYEDIT = new BabelMessage(RB+KEY_D_CMD_MME_TOGGLEDISPLAYEDIT, new Object[0]);
    
    /**
     * FilterTreeAction uses this message's toString() as the short description of the filter
     * action.
     */
    public static final String KEY_FILTER = "FILTER";
    public static final BabelMessage FILTER = new BabelMessage(RB+KEY_FILTER, new Object[0]);
    
    public static final String KEY_FILTER_SEARCH = "FILTER_SEARCH";
    public static final BabelMessage FILTER_SEARCH = new BabelMessage(RB+KEY_FILTER_SEARCH, new Object[0]);
    
    public static final String KEY_TOGGLE_TOVIEW = "TOGGLE_TOVIEW";
    public static final BabelMessage TOGGLE_TOVIEW = new BabelMessage(RB+KEY_TOGGLE_TOVIEW, new Object[0]);
    
    /**
     * CustomMetaDataView's title component sets this as the tooltip on the button that clears
     * selected attribute values.
     */
    public static final String KEY_TOOLTIP_CLEAR_CA = "TOOLTIP_CLEAR_CA";
    public static final BabelMessage TOOLTIP_CLEAR_CA = new BabelMessage(RB+KEY_TOOLTIP_CLEAR_CA, new Object[0]);
    
    /**
     * The title component sets this as the tooltip on the button that opens the attribute history.
     */
    public static final String KEY_TOOLTIP_HISTORY_CA = "TOOLTIP_HISTORY_CA";
    public static final BabelMessage TOOLTIP_HISTORY_CA = new BabelMessage(RB+KEY_TOOLTIP_HISTORY_CA, new Object[0]);
    
    public static final String KEY_TOOLTIP_LIST_VIEW = "TOOLTIP_LIST_VIEW";
    public static final BabelMessage TOOLTIP_LIST_VIEW = new BabelMessage(RB+KEY_TOOLTIP_LIST_VIEW, new Object[0]);
    
    public static final String KEY_TOOLTIP_PATTERN_FIELD = "TOOLTIP_PATTERN_FIELD";
    public static final BabelMessage TOOLTIP_PATTERN_FIELD = new BabelMessage(RB+KEY_TOOLTIP_PATTERN_FIELD, new Object[0]);
    
    /**
     * ToggleListToTreeAction shows this tooltip while the model is a flat list, offering the
     * switch back to the tree.
     */
    public static final String KEY_TOOLTIP_TREE_VIEW = "TOOLTIP_TREE_VIEW";
    public static final BabelMessage TOOLTIP_TREE_VIEW = new BabelMessage(RB+KEY_TOOLTIP_TREE_VIEW, new Object[0]);
    
    public static final String KEY_T_CMD_MME_SAVE = "T_CMD_MME_SAVE";
    public static final BabelMessage T_CMD_MME_SAVE = new BabelMessage(RB+KEY_T_CMD_MME_SAVE, new Object[0]);
    
    public static final String KEY_T_CMD_MME_SETDISPLAYMODE = "T_CMD_MME_SETDISPLAYMODE";
    public static final BabelMessage T_CMD_MME_SETDISPLAYMODE = new BabelMessage(RB+KEY_T_CMD_MME_SETDISPLAYMODE, new Object[0]);
    
    public static final String KEY_T_CMD_MME_SETEDITMODE = "T_CMD_MME_SETEDITMODE";
    public static final BabelMessage T_CMD_MME_SETEDITMODE = new BabelMessage(RB+KEY_T_CMD_MME_SETEDITMODE, new Object[0]);
    
    public static final String KEY_T_CMD_MME_TOGGLEDISPLAYEDIT = "T_CMD_MME_TOGGLEDISPLAYEDIT";
    public static final BabelMessage T_CMD_MME_TOGGLEDISPLAYEDIT = new BabelMessage(RB+KEY_T_CMD_MME_TOGGLEDISPLAYEDIT, new Object[0]);
    
}
