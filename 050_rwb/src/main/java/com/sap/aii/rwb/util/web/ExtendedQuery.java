/*
 * Adds an alias and a datasource name to a Query built from attribute names. The constructor
 * passes the attributes to Query and stores the other two values, which the setters can later
 * replace.
 */
package com.sap.aii.rwb.util.web;

public class ExtendedQuery extends Query
{
    //Instance Variables
    private String alias;
    private String datasource;

	public ExtendedQuery(String[] attributes, String alias, String datasource) 
	{
        super(attributes);
        this.alias        = alias;
        this.datasource   = datasource;
    }

    public String getAlias()	             { return alias; }
    public String getDatasource()            { return datasource; }

    public void setAlias(String alias)       { this.alias          = alias; }
    public void setDatasource(String datasource) { this.datasource = datasource; }


}
