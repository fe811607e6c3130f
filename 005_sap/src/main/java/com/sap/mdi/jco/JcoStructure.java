/*
 * A structure with the same field access as JcoRecord and nothing added.
 */
package com.sap.mdi.jco;

public interface JcoStructure extends JcoRecord {
  
}
