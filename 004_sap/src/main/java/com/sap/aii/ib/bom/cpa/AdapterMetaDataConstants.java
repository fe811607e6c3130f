/*
 * Table and field names for stored adapter metadata, together with a length for each field.
 */
package com.sap.aii.ib.bom.cpa;

/**
 * Constants for adapter metadata
 */
public interface AdapterMetaDataConstants {
	public static final String keyTable = "ADAPTERMD";
	public static final String dataTable = "ADAPTMD";
	public static final String FIELD_ADAPTERTYPE = "ADAPTERTYPE";
  public static final String FIELD_DEFINITION = "DEFINITION";
	
	public static final int LENGTH_FIELD_ADAPTERTYPE = 20;
  public static final int LENGTH_FIELD_DEFINITION = 0;
}
