package com.sap.aii.mappingtool.tf3;

import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Generalized exception to be thrown by mapping-related classes.
 */
public class MessageMappingException extends BaseRuntimeException {
  /**
   * Wraps the root cause with a mapping-specific message.
   */
  public MessageMappingException(String msg, Throwable rootCause) {
    super(msg, rootCause);
  }
}
