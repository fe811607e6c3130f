package com.sap.aii.ib.gui.cpa.generic.plugin.gen;

import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.gen.ExtObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.service.InternalService;

import java.util.Map;

/**
 * This interface provides access to the methods of an internal service that
 * is responsible to deliver help about an individual field of an adapter
 * configuration. The implementation of this service depends upon the attribute
 * to display help about.
 **/
public interface IInternalAdapterAttributeHelpService extends InternalService {

//-----------------------
// Attribute Help services
//-----------------------

  /**
   * Sets the attribute for which help is requested.
   * @param  anAttribute  the attribute
   **/
  public void setAttributeRequestedForHelp(Attribute anAttribute);


  /**
   * Retrieves an array containing the properties of the table columns.
   * @return  array containing the table properties
   **/
  public String[] getColumnNamesToShow();


  /**
   * Filters / Sorts result array.
   * @param   anExtObjectArray  the result array returned from access
   * @return  resorted/filtered result array
   **/
  public ExtObject[] filterResultArrayAfterAccess(ExtObject[] anExtObjectArray);


  /**
   * Retrieves the value of the selected object which will be put into the
   * text field (or other GUI element) where help is requested.
   * @param  extObject  the object with all values
   * @return  key or value to display in targetfield (or other GUI element)
   **/
  public String getAttributeValueForSelectedItem(ExtObject extObject);


  /**
   * Retrieves the type of the attribute for which help is requested.
   * @return  the type of the attribute for which help is requested
   **/
  public XiTypeId getAttributeTypeId();


  /**
   * Retrieves the query attributes for filtering the result.
   * @return  filter object (for filtering of access results)
   **/
  public Map<String, String> getQueryAttributes();


  /**
   * Retrieves the title that should be used for the help window.
   * @return  the title that should be used for the help window
   **/
  public String getHelpWindowTitle();

}
