package com.sap.aii.utilxi.web.cachemonitoring.util.transformer;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.ProcessComponent;

import java.util.List;
import java.util.Vector;

/**
 * Instances of this class can be used to transform a List
 * of ProcessComponent instances
 * into a Vector of Vector of String, which can be displayed by
 * means of com.sapportals.htmlb.Table.
 */
public class ProcessComponentDataTransformer {
  
  /**
   * Returns a Vector of row Vectors, or null if the list is null.
   */
  public static Vector getProcessComponentAsAVector(final List pcS) {
    
    // Allocated before the null check; a null list still yields null rather than an empty Vector.
    Vector data = new Vector();
    
    if (pcS == null) {
      return null;
    }
    for (int i = 0; i < pcS.size(); i++) {
      Vector row = new Vector();
      ProcessComponent cur = (ProcessComponent) pcS.get(i);
      // Each row holds directory name, repository name, repository namespace and object id.
      row.add(cur.getDirName());
      row.add(cur.getRepName());
      row.add(cur.getRepNS());
      row.add(cur.getObjectId());
      data.add(row);
    }
    return data;
  }
  
}
