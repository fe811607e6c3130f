package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.xsd.api.XsdHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A template consisting of 
 *  a list of allowed types, these are XSD base types and/or DP types. 
 *  Here a proper logical name is expected!
 *  a default type 
 *  default facets
 * 
 */

public class SimpleTypeTemplate {
  
  public final List allowedTypes;
  
  public final String defaultType;
  
  public final Map defaultFacets;
  
  SimpleTypeTemplate(List allowedTypes, String defaultType, boolean includeDerivedTypes) {
    this(allowedTypes, defaultType, includeDerivedTypes, Collections.EMPTY_MAP);
  }
  
  /**
   * Copies allowedTypes, so later changes to the caller's list do not show up here. defaultFacets
   * is only wrapped, not copied, so changes to the caller's map remain visible.
   */
  SimpleTypeTemplate(List allowedTypes, String defaultType, boolean includeDerivedTypes,
    Map defaultFacets) {
      
    List temp = new ArrayList();    
    for(Iterator allowedIter = allowedTypes.iterator(); allowedIter.hasNext();){
      Object base = allowedIter.next();
      
      //add allowance of the type
      temp.add(base);
      //also add all derived types if the base is a String
      if(base instanceof String && includeDerivedTypes){
        // Only String entries are expanded into their derived types. Other entries are kept as
        // they are. Duplicates are not removed.
        temp.addAll(XsdHelper.getDerivedTypes((String)base, false));
      }
    }
    this.allowedTypes = Collections.unmodifiableList(temp);
    this.defaultType = defaultType;
    this.defaultFacets = Collections.unmodifiableMap(defaultFacets);
  }
}
