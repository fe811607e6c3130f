/*
 * Declares a cache table with a name and a structure, filled through appendRow and typed setters
 * that each take the value first and the field name second, and written to an XMLStream by
 * appendXML or serialize.
 */
package com.sap.aii.ib.core.abapcache.data;

import com.sap.aii.ib.core.abapcache.CacheRefreshException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.IOException;

/**
 * The interface IAbapTable describes client prepared ABAP table data container.
 */
public interface IAbapTable
{
  public String getName();

  public String getStructure();

  public void appendRow();

  public boolean isEmpty();

   public void setGUID(IGUID guid, String name);
   
   /**
    * setHexGUID takes the same arguments as setGUID; only the method name sets the two apart.
    */
   public void setHexGUID(IGUID guid, String name);   

  public void setBoolean(boolean bool, String name);

  public void setInt(int value, String name);

  public void setString(String value, String name);

  public void appendXML(XMLStream out, int encoding, boolean last) throws XMLException, GUIDFormatException, ResourceException, IOException;

  public void serialize(XMLStream out) throws CacheRefreshException;

}
