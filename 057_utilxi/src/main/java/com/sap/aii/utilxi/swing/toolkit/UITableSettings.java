package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Utility class that provides colors, borders and fonts for tables from the UIManager defaults.
 *
 */
public final class UITableSettings {
    /**
     * Holds no state. All values are read from UIManager on each call.
     */
    private static final UITableSettings _instance = new UITableSettings();
    
    /**
     * Returns the singleton.
     *
     */
    public static UITableSettings getInstance() {
        return _instance;
    }
    
    //no instanciation
    private UITableSettings(){}

    /**
     * Returns the UIManager keys used for the table settings.
     */
    static String[] getKeys(){
    	// Returns a new array on each call. getBackground reads "TextField.inactiveBackground",
    	// which is not in this list.
    	return new String[]{    	
        "Table.foreground",                   //  Color
        "Table.background",                   //  Color
        "Table.editableBackground",           //  Color
        "Table.selectionForeground",          //  Color
        "Table.selectionBackground",          //  Color
        "Table.gridColor",                    //  Color
        "Table.focusCellBackground",          //  Color
        "Table.focusCellForeground",          //  Color
        "TableHeader.foreground",             //  Color
        "TableHeader.background",             //  Color
        "TableHeader.cellBorder",             //  Border
        "Table.focusCellHighlightBorder",     //  Border
        "Table.scrollPaneBorder",             //  Border
        "Table.font",                         //  Font
        "TableHeader.font",                   //  Font
        "Table.errorFont",                    //  Font
        "Table.errorForeground",              //  Color
    	"Tree.background3",					  //  Color, alternating background
      };

    }
    
    /**
     * Returns the color for table cell foreground.
     */
    public static Color getForeground(){
        return getColor("Table.foreground");
    }
    
    /**
     * Returns the color for table cell background.
     */
    public static Color getBackground(){
        // The cell background comes from the text field inactive key, not from "Table.background".
        return getColor( "TextField.inactiveBackground" );
    }
    
    /**
     * Returns the color for selected table cell foreground.
     */
    public static Color getSelectionForeground(){
        return getColor( "Table.selectionForeground" );
    }
    
    /**
     * Returns the color for selected table cell background.
     */
    public static Color getSelectionBackground(){
        return getColor( "Table.selectionBackground" );
    }

    /**
     * Returns the color for horizontal and vertical grid lines for tables.
     */
    public static Color getGridColor(){
        return getColor( "Table.gridColor" );
    }
    
    /**
     * Returns the color for focussed cell (current cell) background of a table.
     */
    public static Color getFocusCellBackground(){
        return getColor( "Table.focusCellBackground" );
    }
    
    /**
     * Returns the color for focussed cell (current cell) foreground of a table.
     */
    public static Color getFocusCellForeground(){
        return getColor( "Table.focusCellForeground" );
    }
    
    /**
     * Returns the color for column header labels foreground.
     */
    public static Color getHeaderForeground(){
        return getColor( "TableHeader.foreground" );
    }
    
    /**
     * Returns the color for column header labels background.
     */
    public static Color getHeaderBackground(){
        return getColor( "TableHeader.background" );    
    }
    
    /**
     * Returns the color for table cell background for editable cells.
     */
    public static Color getEditableBackground(){
        return getColor( "Table.editableBackground" );  
    }
    
    /**
     * Returns the color for table cell foreground for editable cells.
     * @return the cell foreground color
     * @see #getForeground()
     */
    public static Color getEditableForeground(){
        // Editable cells share the normal foreground.
        return getForeground();
    }
    
    /**
     * Returns the color for table cell foreground for cells with invalid content.
     */
    public static Color getErrorForeground(){
        return getColor( "Table.errorForeground" );
    }
    
    /**
     * Returns the color for the alternative background of a table cell (background is used every 2nd line).
     */
    public static Color getAlternatingBackground(){
    	// The alternating row color is read from a Tree key.
    	return getColor( "Tree.background3" );
    }
    
    /**
     * Returns a border for a focussed table cell.
     */
    public static Border getFocusCellHighlightBorder(){
        // Borders and fonts are returned as UIManager gives them, without a copy, and may be null
        // if the key is undefined.
        return UIManager.getBorder( "Table.focusCellHighlightBorder" );  
    }

    /**
     * Returns a border for a table header cell.
     */
    public static Border getHeaderCellBorder(){
        return UIManager.getBorder( "TableHeader.cellBorder" );
    }
    
    /**
     * Returns a border for a table view inside a scroll pane.
     */
    public static Border getScrollPaneBorder(){
        return UIManager.getBorder( "Table.scrollPaneBorder" );           
    }
    
    /**
     * Returns a border for a tool bar inside a table view.
     */
    public static Border getToolbarBorder(){
        // Creates a new border on each call.
        return BorderFactory.createLineBorder(Color.gray, 1);
    }
    
    /**
     * Returns the default font for regular (non-bold) table cell text.
     */
    public static Font getFont(){
        return UIManager.getFont( "Table.font" );
    }
    
    /**
     * Returns the default font for mismatching (error) table cell text.
     */
    public static Font getErrorFont(){
        return UIManager.getFont( "Table.errorFont" );
    }
    
    /**
     * Returns the default font for table column headers.
     */
    public static Font getHeaderFont(){
        return UIManager.getFont( "TableHeader.font" );
    }
    
    /**
     * Returns a copy of the UIManager color for the key, or null if none is defined.
     */
    private static Color getColor( String key ){
        // The copy is opaque and is a plain Color, so a color with alpha 128 comes back fully
        // opaque. An undefined key gives null.
        Color c = UIManager.getColor( key );
        return c == null
            ? null
            : new Color( c.getRGB() );
    }

    /**
     * A generic retrieval facility to obtain any value from the UIManager defaults.
     * @param key a key identifying an entry of the UIManager defaults
     * @return the defaults value corresponding to the key
     */
    public static Object get( String key ){
        // Returns the raw defaults value of any type, without a copy.
        return UIManager.get( key );
    }
}
