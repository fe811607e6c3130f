package com.sap.aii.adapter.file.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTable;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationTableRow;
import com.sap.aii.af.service.cpa.TableData;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper to convert TableData into a map. The key is taken from one TableColumn
 * , the value is taken from the other one. All other TableColumns are ignored.
 */
public class TableDataHelper
{
   /**
    * The source revision Id
    */
   public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/util/TableDataHelper.java#1 $";

   /**
    * Message trace
    */
   private static final Trace TRACE = new Trace(VERSION_ID);

   /**
    * The version string
    */
   private static final String VERSION = "1925";

   /**
    * CTOR
    */
   private TableDataHelper()
   {
      // avoid instantiation
   }

   /**
    * Convert a TableData to a map.
    * 
    * @param tableData
    *           The TableData.
    * @param keyName
    *           The name of the column which will be used as key in the map.
    * @param valueName
    *           The name of the column which will be used as value in the map.
    * @return The converted TableData.
    */
   public static Map<String, String> toMap(final TableData tableData, final String keyName, final String valueName)
   {
      final String SIGNATURE = "toMap(TableData, String, String)";
      TRACE.entering(SIGNATURE, new Object[] { VERSION, tableData, keyName, valueName });

      // A null table yields null, not an empty map. A table with no rows yields an empty map.
      Map<String, String> map = null;

      if (null != tableData)
      {
         map = new HashMap<String, String>();

         for (int i = 0; i < tableData.getRowCount(); ++i)
         {
            TableData.Row row = tableData.getRow(i);
            // With duplicate keys the later row wins. HashMap accepts null keys and values, so
            // whatever getFieldValue returns for a missing field is stored as is.
            map.put(row.getFieldValue(keyName), row.getFieldValue(valueName));
         }
      }

      TRACE.exiting(SIGNATURE, map);

      return map;
   }

   /**
    * Convert a ConfigurationTable to a map.
    * 
    * @param table
    *           The ConfigurationTable.
    * @param keyName
    *           The name of the column which will be used as key in the map.
    * @param valueName
    *           The name of the column which will be used as value in the map.
    * @return The converted table.
    */
   public static Map<String, String> toMap(final ConfigurationTable table, final String keyName, final String valueName)
   {
      final String SIGNATURE = "toMap(ConfigurationTable, String, String)";
      TRACE.entering(SIGNATURE, new Object[] { VERSION, table, keyName, valueName });

      Map<String, String> map = null;

      if (null != table)
      {
         map = new HashMap<String, String>();

         for (int i = 0; i < table.getRowCount(); ++i)
         {
            ConfigurationTableRow row = table.getRow(i);
            // Same rules as the TableData variant: later rows overwrite earlier ones with equal
            // keys, and field values are stored unchanged.
            map.put(row.getFieldValue(keyName), row.getFieldValue(valueName));
         }
      }

      TRACE.exiting(SIGNATURE, map);

      return map;
   }
}
