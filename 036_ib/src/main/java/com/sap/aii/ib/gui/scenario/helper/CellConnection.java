package com.sap.aii.ib.gui.scenario.helper;

/**
 * This class helps to store the 'from' and 'to' cell coordinates and connection strings.
 * Each element/position of the below integer and string arrays refer to one set
 * <br><br>
 * Eg.,
     <pre>
     fromPS[0] = 0;    toPS[0] = 1;    connStr[0] = "subject,payload,string";
     fromPS[1] = 2;    toPS[1] = 3;    connStr[1] = "subject,payload,string";
     ....
     Please note the 1st element in the integer arrays has column numbers and second has the row number
     These are not coordinates and are just cell positions.
     </pre>
 *
 */
public class CellConnection {

    /**The array of values of 'from' process step column(X) and row (Y) cell position.
     */
    public int[] fromPS;

    /**The array of values of 'to' process step column(X) and row (Y) cell position.
     */
    public int[] toPS;

    /**The message details for each of the cell connection set.
     */
    public String[] connStr;
}
