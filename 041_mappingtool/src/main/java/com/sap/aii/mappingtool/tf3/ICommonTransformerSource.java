package com.sap.aii.mappingtool.tf3;

/**
 * This interface allows to start/finish transformer as well as to read out mapping
 * parameters
 */
public interface ICommonTransformerSource {

  /**
   * Is called when transformer is finished. Thus it can cleanup all resources.
   */
  public void mt$cleanUp();

  /**
   * @param _name
   * @return property from mapping header
   */
  public Object mt$getHeaderObj(String _name);

  /**
   * Read in properties.
   */
  public void mt$readProps();

  /**
   * Allows to set some properties from the mapping header
   *
   * @param _name
   * @param _obj
   */
  public void mt$setHeaderObj(String _name, Object _obj);

  /**
   * @return time needed for the transformation
   */
  public float getTransformationTime();
}
