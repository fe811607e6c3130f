package com.sap.aii.mappingtool.tf3;

/**
 * Storage for the values. extends ValueListener
 */
public interface IValueStorage extends ValueListener {

  /**
   * Registers a requested value at _position, keyed by its full path name.
   */
  public void registerRequest(int _position, String _fullName, String _name, String _value);

  /**
   * @param _size
   */
  public void setBufferSize(int _size);

  /**
   * @param _index
   * @return value queue
   */
  public ResultQueue getQueue(int _index);

  /**
   * To be called after finish of parsing path. Procceses, the value storage and determines,
   * whether further passes are needed.
   * @return true if a new pass is needed.
   */
  public boolean isNewPassNeeded();

  /**
   * Reset the value storage in order to start a new pass
   */
  public void reset();

  /**
   * @param _new_pass
   */
  public void setNewPassNeeded(boolean _new_pass);

}
