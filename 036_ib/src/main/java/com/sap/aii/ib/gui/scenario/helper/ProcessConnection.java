package com.sap.aii.ib.gui.scenario.helper;

/**
 * This class helps to store the 'cols' and 'rows' which is equivalent to the Process step
 * position in multiples of maximum width and height of each cell.  This data is used for
 * storing and retrieving the values to/from file.
 */
public class ProcessConnection {

    /** cell row numbers.
     */
    public int[] rows   ;

    /** cell column numbers.
     */
    public int[] cols   ;

    /** message info of each cell.
     */    
    public String[] conn;

}
