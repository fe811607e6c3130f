package com.sap.aii.ib.gui.editor;

/**
 * Signals an error during field mapping.
 * A message which describes the error could
 * be passed as argument for creating an exception object.
 *
 */
public class FieldMapperException extends Exception {

  /**
   * Creates a FieldMapperException without further information.
   */
  public FieldMapperException() {
  }

  /**
   * Creates a FieldMapperException with a message describing the error.
   *
   * @param message a detail message describing the exception.
   */
  public FieldMapperException(String message) {
    // The message is available through getMessage().
    super(message);
  }
}
