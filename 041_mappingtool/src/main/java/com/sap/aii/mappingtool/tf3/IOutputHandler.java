package com.sap.aii.mappingtool.tf3;

import java.io.OutputStream;

/**
 * These are methods needed for the mapping output handler.
 */
public interface IOutputHandler {
  /**
   * Upper bound on nesting depth for output handlers.
   */
  public static final int MAX_DEPTH = 100;

  /**
   * Stops mapping. Must be called after <code>closing tag</code>
   */
  void documentEnd();

  /**
   * Starts mapping.
   */
  void documentStart();

  /**
   * Produces a tag with the given name.
   *
   * @param _name
   */
  void startTag(String _name);

  /**
   * Adds attribute with the given name and value to the current tag. This is useful, if you do not
   * know the name, or the value. Otherwise consider to use <code>addRawAttribute</code>
   *
   * @param _slname
   * @param _value
   */
  void addAttribute(String _slname, String _value);

  /**
   * Adds the ready attribute string to the current tag.
   *
   * @param _in
   */
  void addRawAttribute(String _in);

  /**
   * Closes the current tag.
   */
  void closeTag();

  /**
   * Sets the index in the output stream from which outputs will be produced.
   *
   * @param _startIndex
   */
  void setStartPos(int _startIndex);

  /**
   * Returns the current index in the output stream. Usually one needs this method together with
   * <code>setStartPos</code>.
   *
   * @return current index in the output stream
   */
  int getLastIndex();

  /**
   * Outputs the array of bytes to the stream. No attempt to base64 them is done
   *
   * @param _val
   */
  void putBytes(byte[] _val);

  /**
   * Outputs _val escaped
   *
   * @param _val
   */
  void putValue(String _val);

  /**
   * Like <code>putValue</code>, but does not escape _val
   *
   * @param _val
   */
  void putValueUnescaped(String _val);

  /**
   * The encoding is used for everything written after this call.
   */
  void setOutputStream(OutputStream _out, String _enc);

  public boolean isError();

  public Exception getException();

  public String getCurTag();

  public String getCurPath();
}
