package com.sap.aii.af.service.statistic;

import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.io.Serializable;
import java.util.List;

/**
 * The basic interface definition for the processing of single view data values.<br>
 * The given methods allow the basic and generic access to the data values.<br>
 * {@link List}s are used to access multiple data values.
 */
public interface IViewData extends Comparable, Serializable {

  /**
   * Returns all view data keys.
   * 
   * @return The keys of all stored view data.
   */
  public List getDataKeys();

  /**
   * Returns the data Object which fits to the given key.
   * 
   * @param dataKey The getter key object.
   * 
   * @return The requested data object.
   */
  public Object getData(Object dataKey);

  /**
   * Returns all data.
   * 
   * @return All data.
   */
  public List getDatas();

  /**
   * Returns all data value keys.
   * 
   * @return The keys of all stored data values.
   */
  public List getDataValueKeys();

  /**
   * Returns the value which fits to the given key.
   * 
   * @param dataKey The getter key object.
   * 
   * @return The requested value object.
   */
  public Object getDataValue(Object dataKey);

  /**
   * Returns all data values.
   * 
   * @return All data values.
   */
  public List getDataValues();

  /**
   * Groups the data values of the given {@link IViewData} into this object.
   * 
   * @param iViewData The {@link IViewData} whose values are grouped.
   */
  public void groupDataValues(IViewData iViewData);

  /**
   * This method grants access to the grouped data values.
   * 
   * @return The grouped data values.
   */
  public List getDataValueGroups();

  /**
   * Returns the {@link IViewData} for the given {@link IView}.
   * 
   * @param iView The {@link IView}.
   * 
   * @return The {@link IViewData} for the {@link IView}.
   */
  public IViewData getIViewData(IView iView);

  /**
   * Compares this object with the given object.
   * 
   * @param obj the object to compare with
   * 
   * @return the comparison result
   */
  public int compareTo(Object obj);

  /**
   * Returns a clone copy of the current object.
   * 
   * @return Clone copy of current object.
   */
  public Object clone();

  /**
   * Returns the internal data as String array representation.
   *
   * @param asValueGroup If true the values are returned grouped.
   * @param locale The locale of the names.
   * 
   * @return The string array representation.
   */
  public String[] toStringArray(boolean asValueGroup, java.util.Locale locale);

  /**
   * Get MessageKeys via the status that the value has.
   * 
   * @param status The searched processing status.
   * 
   * @return The resulting {@link MessageKey}s.
   */
  public MessageKey[] getMessageKeysFromStatus(String status);

  /**
   * Returns the error label ID.
   * 
   * @return The errorLabelID.
   */
  public int getErrorLabelId();


  /**
   * @return the data value of the key converted to its attribute's type.
   */
  public Object getTypedData(Object dataKey);

  /**
   * @return the data values converted to their attributes' types.
   */
  public List<Object> getTypedData();

  /**
   * @return the keys of the value groups.
   */
  public List<String> getDataValueGroupKeys();
}
