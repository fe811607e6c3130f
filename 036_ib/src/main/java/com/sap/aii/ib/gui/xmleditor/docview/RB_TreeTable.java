/*
 * Collects the tree table view's texts as ready-made BabelMessage values, so callers hand over a
 * message object rather than a raw key string. Messages without arguments are static final fields.
 * Each is created once when the class is initialized and then shared by every caller. Messages
 * with an argument are static methods. Each call builds a new BabelMessage that wraps its single
 * parameter in a one-element array. The class holds no per-instance state, so nothing ever needs
 * to create an instance.
 */
package com.sap.aii.ib.gui.xmleditor.docview;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Catalog of messages for the tree table view.
 */
public class RB_TreeTable
{
    /**
     * Prefix of every key built below. It ends with a dot, so RB+"ADD_BTN" yields
     * com.sap.aii.ib.gui.xmleditor.docview.rb_TreeTable.ADD_BTN. Editing this one string changes
     * the key of every message in the class at once.
     */
    public static final String RB = "com.sap.aii.ib.gui.xmleditor.docview.rb_TreeTable.";
    
    
    // Messages of type BabelMessage are collected here.
    // Each message key is RB followed by the name of the constant or method.
    
    
    public static final BabelMessage ADD_ATTRIBUTE_MENU = new BabelMessage(RB+"ADD_ATTRIBUTE_MENU", new Object[0]);
    /**
     * An empty Object array means the message carries no arguments. Because the field is static
     * final, every caller receives this same BabelMessage object.
     */
    public static final BabelMessage ADD_BTN = new BabelMessage(RB+"ADD_BTN", new Object[0]);
    /**
     * The key literal repeats the field name letter for letter. The string literal, not the field
     * name, decides the key: renaming only the field keeps the key, while editing only the literal
     * changes it.
     */
    public static final BabelMessage ADD_ELEMENT_MENU = new BabelMessage(RB+"ADD_ELEMENT_MENU", new Object[0]);
    public static final BabelMessage ADD_VARIABLE_MENU = new BabelMessage(RB+"ADD_VARIABLE_MENU", new Object[0]);
    /**
     * Unlike the fields, this method returns a new BabelMessage on every call, with par as its
     * only argument. For ATTRIBUTE_EXISTS("x") the key is RB+"ATTRIBUTE_EXISTS" and the argument
     * array is {"x"}. par goes into the array as given, null included.
     */
    public static final BabelMessage ATTRIBUTE_EXISTS(Object par) {return new BabelMessage(RB+"ATTRIBUTE_EXISTS", new Object[] {par});}
    public static final BabelMessage ATTRIBUTE_NAME_MSG = new BabelMessage(RB+"ATTRIBUTE_NAME_MSG", new Object[0]);
    public static final BabelMessage BROWSER_PREVIEW = new BabelMessage(RB+"BROWSER_PREVIEW", new Object[0]);
    public static final BabelMessage COLLAPSE_RECURSION_MENU = new BabelMessage(RB+"COLLAPSE_RECURSION_MENU", new Object[0]);
    public static final BabelMessage COLLAPSE_TREE = new BabelMessage(RB+"COLLAPSE_TREE", new Object[0]);
    public static final BabelMessage COLUMN_DESCRIPTION = new BabelMessage(RB+"COLUMN_DESCRIPTION", new Object[0]);
    public static final BabelMessage COLUMN_DETAILS = new BabelMessage(RB+"COLUMN_DETAILS", new Object[0]);
    /**
     * OCCURENCES is spelled the same in the field and in the key string. Code that uses the field
     * and anything keyed on this exact string both depend on the two staying in step.
     */
    public static final BabelMessage COLUMN_OCCURENCES = new BabelMessage(RB+"COLUMN_OCCURENCES", new Object[0]);
    public static final BabelMessage COLUMN_PREVIEW = new BabelMessage(RB+"COLUMN_PREVIEW", new Object[0]);
    public static final BabelMessage COLUMN_SELECTION = new BabelMessage(RB+"COLUMN_SELECTION", new Object[0]);
    public static final BabelMessage COLUMN_TREE = new BabelMessage(RB+"COLUMN_TREE", new Object[0]);
    public static final BabelMessage COLUMN_TYPE = new BabelMessage(RB+"COLUMN_TYPE", new Object[0]);
    public static final BabelMessage COLUMN_VALUE = new BabelMessage(RB+"COLUMN_VALUE", new Object[0]);
    public static final BabelMessage COPY_PATH_MENU = new BabelMessage(RB+"COPY_PATH_MENU", new Object[0]);
    public static final BabelMessage COPY_VALUE_MENU = new BabelMessage(RB+"COPY_VALUE_MENU", new Object[0]);
    public static final BabelMessage DELETE_DUPLICATED_MENU = new BabelMessage(RB+"DELETE_DUPLICATED_MENU", new Object[0]);
    public static final BabelMessage DELETE_NODE_MENU = new BabelMessage(RB+"DELETE_NODE_MENU", new Object[0]);
    public static final BabelMessage DISABLE_FIELD_MENU = new BabelMessage(RB+"DISABLE_FIELD_MENU", new Object[0]);
    /**
     * An argument-free message like the others, so the single shared instance is used wherever it
     * is referenced.
     */
    public static final BabelMessage DOCUMENTATION_TOOLTIP_HEADER = new BabelMessage(RB+"DOCUMENTATION_TOOLTIP_HEADER", new Object[0]);
    public static final BabelMessage DOCUMENT_SOURCE_VIEW = new BabelMessage(RB+"DOCUMENT_SOURCE_VIEW", new Object[0]);
    public static final BabelMessage DUPLICATE_NODE_MENU = new BabelMessage(RB+"DUPLICATE_NODE_MENU", new Object[0]);
    public static final BabelMessage ELEMENT_NAME_MSG = new BabelMessage(RB+"ELEMENT_NAME_MSG", new Object[0]);
    public static final BabelMessage ENABLE_FIELD_MENU = new BabelMessage(RB+"ENABLE_FIELD_MENU", new Object[0]);
    public static final BabelMessage EXPAND_RECURSION_MENU = new BabelMessage(RB+"EXPAND_RECURSION_MENU", new Object[0]);
    public static final BabelMessage EXPAND_TREE = new BabelMessage(RB+"EXPAND_TREE", new Object[0]);
    public static final BabelMessage EXPORT_SOURCE = new BabelMessage(RB+"EXPORT_SOURCE", new Object[0]);
    /**
     * Same pattern as ATTRIBUTE_EXISTS: one argument, wrapped in a one-element array, in a new
     * message on each call.
     */
    public static final BabelMessage FEED_TO_SELECTION(Object par) {return new BabelMessage(RB+"FEED_TO_SELECTION", new Object[] {par});}
    public static final BabelMessage FIELD_NOT_USED = new BabelMessage(RB+"FIELD_NOT_USED", new Object[0]);
    public static final BabelMessage FILTER_DESCR = new BabelMessage(RB+"FILTER_DESCR", new Object[0]);
    public static final BabelMessage FILTER_OFF = new BabelMessage(RB+"FILTER_OFF", new Object[0]);
    public static final BabelMessage FILTER_ON = new BabelMessage(RB+"FILTER_ON", new Object[0]);
    public static final BabelMessage FILTER_SHOW_SELECTED = new BabelMessage(RB+"FILTER_SHOW_SELECTED", new Object[0]);
    public static final BabelMessage FILTER_TREE = new BabelMessage(RB+"FILTER_TREE", new Object[0]);
    public static final BabelMessage FORMAT_XML_DESCR = new BabelMessage(RB+"FORMAT_XML_DESCR", new Object[0]);
    public static final BabelMessage INVALID_XML_TITLE = new BabelMessage(RB+"INVALID_XML_TITLE", new Object[0]);
    public static final BabelMessage MIXED_CONTENT_WARNING = new BabelMessage(RB+"MIXED_CONTENT_WARNING", new Object[0]);
    /**
     * Because the key is built from RB, this message ends up under the same prefix as all the
     * others, even though its name is a single short word.
     */
    public static final BabelMessage MORE = new BabelMessage(RB+"MORE", new Object[0]);
    public static final BabelMessage NO_DOCUMENTATION_TOOLTIP = new BabelMessage(RB+"NO_DOCUMENTATION_TOOLTIP", new Object[0]);
    public static final BabelMessage PROBLEM_CREATING_TEXTVIEW = new BabelMessage(RB+"PROBLEM_CREATING_TEXTVIEW", new Object[0]);
    public static final BabelMessage PROBLEM_CREATING_TREE = new BabelMessage(RB+"PROBLEM_CREATING_TREE", new Object[0]);
    /**
     * The key string repeats PROMLEM exactly as the field name does. Any rename that also edits
     * the literal produces a different key than before.
     */
    public static final BabelMessage PROMLEM_DISPLAYING_SCHEMA = new BabelMessage(RB+"PROMLEM_DISPLAYING_SCHEMA", new Object[0]);
    public static final BabelMessage SEARCH = new BabelMessage(RB+"SEARCH", new Object[0]);
    public static final BabelMessage SEARCH_FAILED = new BabelMessage(RB+"SEARCH_FAILED", new Object[0]);
    public static final BabelMessage SEARCH_TOOLTIP = new BabelMessage(RB+"SEARCH_TOOLTIP", new Object[0]);
    public static final BabelMessage SEARCH_TOOLTIP_CLOSE = new BabelMessage(RB+"SEARCH_TOOLTIP_CLOSE", new Object[0]);
    public static final BabelMessage SELECTION_COLUMN_HIDE = new BabelMessage(RB+"SELECTION_COLUMN_HIDE", new Object[0]);
    public static final BabelMessage SELECTION_COLUMN_SHOW = new BabelMessage(RB+"SELECTION_COLUMN_SHOW", new Object[0]);
    public static final BabelMessage SELECT_ALL = new BabelMessage(RB+"SELECT_ALL", new Object[0]);
    public static final BabelMessage SELECT_INVERSE = new BabelMessage(RB+"SELECT_INVERSE", new Object[0]);
    public static final BabelMessage SELECT_NONE = new BabelMessage(RB+"SELECT_NONE", new Object[0]);
    public static final BabelMessage SHOW_FULL_PATH = new BabelMessage(RB+"SHOW_FULL_PATH", new Object[0]);
    public static final BabelMessage SPACES_NOT_ALLOWED_MSG = new BabelMessage(RB+"SPACES_NOT_ALLOWED_MSG", new Object[0]);
    /**
     * One argument per call. Keeping it in a one-element array matches the layout used by every
     * other parameterized message here.
     */
    public static final BabelMessage STRING_NOT_FOUND(Object par) {return new BabelMessage(RB+"STRING_NOT_FOUND", new Object[] {par});}
    public static final BabelMessage TOO_MANY_WHERE_USED_ENTRIES = new BabelMessage(RB+"TOO_MANY_WHERE_USED_ENTRIES", new Object[0]);
    public static final BabelMessage TRACE_RESULTS = new BabelMessage(RB+"TRACE_RESULTS", new Object[0]);
    public static final BabelMessage TRACING = new BabelMessage(RB+"TRACING", new Object[0]);
    public static final BabelMessage TREE_AND_TABLE_VIEW = new BabelMessage(RB+"TREE_AND_TABLE_VIEW", new Object[0]);
    public static final BabelMessage TREE_VIEW = new BabelMessage(RB+"TREE_VIEW", new Object[0]);
    /**
     * Builds a fresh message each time, so callers can pass a different argument on every call
     * without affecting one another.
     */
    public static final BabelMessage UNSUPPORTED_ENCODING(Object par) {return new BabelMessage(RB+"UNSUPPORTED_ENCODING", new Object[] {par});}
    /**
     * Same single-argument pattern as ATTRIBUTE_EXISTS, under its own key.
     */
    public static final BabelMessage VARIABLE_EXISTS(Object par) {return new BabelMessage(RB+"VARIABLE_EXISTS", new Object[] {par});}
    public static final BabelMessage VARIABLE_NAME_MSG = new BabelMessage(RB+"VARIABLE_NAME_MSG", new Object[0]);
    /**
     * Last entry. The entries are ordered by name, and a new message follows the same form: a
     * field for no arguments, a method for one.
     */
    public static final BabelMessage WHERE_USED = new BabelMessage(RB+"WHERE_USED", new Object[0]);
}
