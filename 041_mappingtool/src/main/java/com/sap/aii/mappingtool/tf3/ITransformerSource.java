package com.sap.aii.mappingtool.tf3;

import java.io.OutputStream;
import java.util.Map;

/**
 * Interface of a mapping.
 */
public interface ITransformerSource extends ICommonTransformerSource {

  /**
   * To be called on exception
   *
   * @param _excp
   */
  public void exceptionCaught$(Throwable _excp);

  /**
   * @return map of uri 2 namespace mappings
   */
  public Map getUriMappings();

  /**
   * registers all values needed by the target transformer
   */
  public void registerNeededValues();

  /**
   * Sets the output stream to the transformer
   *
   * @param _out
   */
  public void setOutputStream(OutputStream _out);

  /**
   * @param _value_storage
   */
  public void setValueStorage(IValueStorage _value_storage);

  /**
   * Start transformation
   */
  public void start();
}
