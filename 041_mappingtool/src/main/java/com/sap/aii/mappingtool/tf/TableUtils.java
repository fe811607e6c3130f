package com.sap.aii.mappingtool.tf;

import com.sap.aii.mappingtool.tf3.rt.ResultList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TableUtils {
    private TableUtils() {
        // nothing to do
    }

    /**
     * Transfer tables dictinct values into hash map.
     * @param keys - table with distinct values
     * @param values - table for translation ("__cC_" separated)
     * @return hash map that have key of distinct value
     */
    public static Map parseTable(String[] keys, String[] values) {
        Map map = new HashMap();
        
        int j = 0;
        for (int i = 0; i < keys.length; i++) {
            // Keys are compared by reference to the separator constant, so only the interned
            // literal "__cC_" counts as a separator.
            if (keys[i] == "__cC_") continue;
            
            final String key = keys[i];
            String value = null;
            // Each key takes the group of values up to the next separator; when a group has
            // several values only the last one is kept, and when it is empty no entry is made. For
            // example, keys {a,b} with values {x,__cC_,y,z} give a=x and b=z.
            while(values.length > j && values[j] != "__cC_") {
                value  = values[j];   
                j++;
            }
            j++;
            if (value != null) map.put(key, value);
        }
        return map;
    }
    
    public static Map parseOneToNTable(String[] keys, String[] values) {
        Map map = new HashMap();
        
        int j = 0;
        for (int i = 0; i < keys.length; i++) {
            // Separator keys use no value group, so keys and values stay aligned only when both
            // arrays hold matching context structure.
            if (keys[i] == "__cC_") continue;
            
            final String key = keys[i];
            ArrayList list = new ArrayList();
            // Unlike parseTable, an empty group still maps the key to an empty array.
            while(values.length > j && values[j] != "__cC_") {
                list.add(values[j]);
                j++;
            }
            j++;

            String[] array = new String[list.size()];
            array = (String[]) list.toArray(array);
            map.put(key, array);
        }
        return map;
    }
    
    private static String[] EMPTY_STRING_ARRAY = new String[] {};

    /**
     * Looking up the values in suplied table.
     * @param queue Table with queue
     * @param map Hash map that represents lookup structure
     * @param defaultValue value used when no entry is found, or null to fail instead
     * @return Looked up queue
     */
    public static String[] translateQueue(String[] queue, Map map, String defaultValue) {
        ArrayList res = new ArrayList();

        for (int i = 0; i < queue.length; i++) {
            String s = queue[i];
            // Context separators are passed through unchanged, so the output keeps the context
            // structure of the input.
            if (s == "__cC_") {
                res.add("__cC_");
            } else {
                Object obj = map.get(s);
                
                // One input value can expand to several output values when the map was built by
                // parseOneToNTable.
                if (obj instanceof String[]) {
                    String[] strings = (String[]) obj;
                    for (int j = 0; j < strings.length; j++) {
                        String string = strings[j];
                        res.add(string);
                    }
                } else if (obj instanceof String) {
                    res.add(obj);
                } else {
                    // A null defaultValue makes a missing key a failure rather than a silent
                    // substitution.
                    if (defaultValue == null) {
                        throw new IllegalStateException("value not found");
                    } else {
                        res.add(defaultValue);
                    }
                }
            }
        }
        return (String[]) res.toArray(EMPTY_STRING_ARRAY);
    }

    public static void queueToResultList(String[] queue, ResultList resultList) {
        for (int i = 0; i < queue.length; i++) {
            String s = queue[i];
            resultList.addValue(s);
        }
    }
}
