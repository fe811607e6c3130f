package com.sap.aii.rwb.util.web;

/**
 * A saved query of the workbench: the values of its selection attributes, in the column order of
 * the queries table (see QueryProcessor).
 */
public class Query
{
    private String[] attributes;

    public Query(String[] attributes)
    {
        // Kept as passed, not copied, so the caller and this query share later changes.
        this.attributes = attributes;
    }

    public String[] getAttributes()
    {
        return attributes;
    }
}
