package com.sap.mdi.jco;

/**
 * Does the same as JCO.ParameterList
 */
public interface JcoParameterList extends JcoRecord {
  
}
