package com.sap.aii.utilxi.web.cachemonitoring.util.transformer;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.AdapterMetaData;

import java.util.List;
import java.util.Vector;

/**
 * Wraps Aii cache ADMD (Adapter Engine Meta data) to a vector
 * based model.
 */
public class AEDataTransformer extends DataTransformer {
  
  /**
   * Converts a list of AdapterMetaData into a vector based model, one row
   * (name, namespace, software component version, object id) per entry.
   * <p/>
   * @param someADMDs the list to be converted to a Vector based model
   * @return the vector based model with the adapter metadata, or null if the list is null
   */  
  public static Vector getADMDsAsVector(List someADMDs) {
     // Each row has four strings in fixed order: name, namespace, software component version,
     // object id. Columns read by index depend on this order.
     Vector<Vector> data = new Vector<Vector>();
     // A null list gives null, not an empty model; an empty list gives an empty model.
     if (someADMDs == null){
       return null;
     }
     for (int i = 0; i < someADMDs.size(); i++) {
       Vector<String> row = new Vector<String>();
       // Every element must be an AdapterMetaData, or the cast throws ClassCastException.
       AdapterMetaData cur = (AdapterMetaData) someADMDs.get(i);
       row.add(cur.getName());
       row.add(cur.getNs());
       row.add(cur.getSwcv());
       row.add(cur.getObjectId());
       data.add(row);           
     }
    return data;
  }
}
