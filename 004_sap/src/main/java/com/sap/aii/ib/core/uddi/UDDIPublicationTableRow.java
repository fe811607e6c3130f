package com.sap.aii.ib.core.uddi;

import java.io.Serializable;

/**
 * One row of a three-column table: object type, logical key and publication info.
 */
public class UDDIPublicationTableRow implements Serializable {

    /** Serial ID. */
    private static final long serialVersionUID = 1L;

    /** srObjectType of a service registry entry. */
    private String srObjectType             = null;

    /** srLogicalKey of a service registry entry. */
    private String srLogicalKey             = null;

    /** Information about publication of the service registry entry at UDDI side. */
    private String info                     = null;

    /**
     * Creates an instance of UDDIPublicationTableRow.
     */
    public UDDIPublicationTableRow() {
    }

    /**
     * Creates an instance of UDDIPublicationTableRow with all mandatory attributes set.
     * 
     * @param srObjectType Object type of the service registry entry.
     * @param srLogicalKey Logical key of the service registry entry.
     * @param info         Publication information.
     */
    public UDDIPublicationTableRow(String srObjectType, String srLogicalKey,
            String info) {
        this.srObjectType = srObjectType;
        this.srLogicalKey = srLogicalKey;
        this.info         = info;
    }

    /**
     * Returns the value of the specified column of this row.
     * 
     * @param row    Column ID to be obtained.
     * 
     * @return       Column value.
     */
    public String getValueAt(int row) {
        // The parameter selects a column, not a row: 0 is the object type, 1 the logical key and 2
        // the info. Any other index throws.
        if (row == 0) {
            return srObjectType;
        }
        else if (row == 1) {
            return srLogicalKey;
        }
        else if (row == 2) {
            return info;
        }
        else {
            throw new IllegalArgumentException();
        }
    }

}
