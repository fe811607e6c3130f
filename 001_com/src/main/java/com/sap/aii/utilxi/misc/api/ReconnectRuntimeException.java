package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

/**
 * Thrown when a connection should be reinitialized.<br>
 * The success of the reinitialization is held in {@link #success}.
 */
public class ReconnectRuntimeException extends BaseRuntimeException {
  private static final long serialVersionUID= 420;
  /**
   * Says if the reinitialization was successful.
   * <code>true</code> indicates <b>success</b>,
   * <code>false</code> indicates <b>failure</b>.
   * 
   * @see #setSuccess(boolean)
   * @see #getSuccess()
   */
  private boolean success = false;
  
  /**
   * Creates a new instance of <code>ReconnectRuntimeException</code> 
   * with the given <code>BabelMessage</code>.
   * 
   * The reinitialization is supposed to fail.
   *
   * @param babelMessage the BabelMessage of an exception
   *
   * @see com.sap.aii.utilxi.misc.api.BaseRuntimeException
   */
  public ReconnectRuntimeException(BabelMessage babelMessage) {
    // success stays false, and the severity is left as the base class sets it.
    super(babelMessage);
  }
  /**
   * Creates a new instance of <code>ReconnectRuntimeException</code> 
   * with the given <code>BabelMessage</code> and the given success
   * of the reinitialization.
   * 
   * @param babelMessage the BabelMessage of an exception
   * @param success the success of reinitialization
   *
   * @see com.sap.aii.utilxi.misc.api.BaseRuntimeException
   */
  public ReconnectRuntimeException(BabelMessage babelMessage, boolean success) {
    super(babelMessage);
    // Going through setSuccess keeps the severity in line with the flag.
    setSuccess(success);
  }
  /**
   * Creates a new instance of <code>ReconnectRuntimeException</code> 
   * with the given <code>BabelMessage</code>,
   * the assistance <code>BabelMessage</code> and the given success
   * of the reinitialization.
   *
   * @param babelMessage the BabelMesssage of an exception
   * @param assistanceMessage a BabelMessage containing additional information
   * @param success the success of reinitialization
   * 
   * @see com.sap.aii.utilxi.misc.api.BaseRuntimeException
   */
  public ReconnectRuntimeException(BabelMessage babelMessage, BabelMessage assistanceMessage, boolean success) {
    super(babelMessage, assistanceMessage);
    setSuccess(success);
  }

  /**
   * Creates a new instance of <code>ReconnectRuntimeException</code> 
   * with the given <code>BabelMessage</code> and
   * the detail <code>Throwable</code>.
   * 
   * The reinitialization is supposed to fail.
   *
   * @param babelMessage the BabelMesssage of an exception
   * @param rootCause the detail exception
   * 
   * @see com.sap.aii.utilxi.misc.api.BaseRuntimeException
   */
  public ReconnectRuntimeException(BabelMessage babelMessage, Throwable rootCause) {
    super(babelMessage, rootCause);
  }
  /**
   * Returns the success value in {@link #success}.
   * 
   * @return <code>success</code>
   * @see #success
   */
  public boolean getSuccess() {
    return success;
  }
  /**
   * Sets the success value in {@link #success}.
   * 
   * If <code>true</code>, the severity is set to warning,
   * else it is set to error.
   * 
   * @param success value of the success of reinitialization
   * 
   * @see #success
   */ 
  private void setSuccess(boolean success) {
    this.success = success;
    // A successful reconnect is still reported, but only as a warning; a failed one is an error.
    if (success) setSeverity(Level.WARNING);
    else setSeverity(Level.ERROR);
  }
}
