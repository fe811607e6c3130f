package com.sap.aii.adapter.jdbc;

import java.io.Serializable;

/**
 * <p>Lists the data that are passed to an adapter when it is
 * deactivated.</p>
 */
public class DeactivateData implements Serializable {

  /**
   * This keeps the serialized form compatible across builds, so only change it when the field
   * layout changes incompatibly.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Enumerates causes for the deactivation.
   */
  public enum DeactivateCause {
    SHUTDOWN
  }

  private final DeactivateCause cause_;
  private final String causeMessage_;

  /**
   * A cause built without a message has a null text, so callers must handle null from getMessage.
   */
  public DeactivateData(DeactivateCause cause) {
    this.cause_ = cause;
    this.causeMessage_ = null;
  }

  public DeactivateData(DeactivateCause cause, String message) {
    this.cause_ = cause;
    this.causeMessage_ = message;
  }

  public DeactivateCause getCause() {
    return cause_;
  }

  /**
   * Cause message text, if any. Clients should check the
   * {@link #getCause()} to determine how to interpret this
   * text.
   * @return Text or {@code null}
   */
  public String getMessage() {
    return causeMessage_;
  }

}
