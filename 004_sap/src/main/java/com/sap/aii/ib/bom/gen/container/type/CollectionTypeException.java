package com.sap.aii.ib.bom.gen.container.type;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

/**
 * Indicates a problem regarding type of asset collection
 */
public class CollectionTypeException extends BaseException {

   /* internal member */
   private NavigationTarget navigationTarget = null;

  /**
   * Exception without further describing text.
   */
  public CollectionTypeException() {
    // No message and no cause; the navigation target stays null until a subclass sets it.
    super();
  }

  /**
   * Exception caused by a detail exception.
   *
   * @param rootCause underlying exception of problem described by new exception.
   *
   */
  public CollectionTypeException(Throwable rootCause) {
    super(rootCause);
  }

  /**
   * Asset type of collection not supported.
   *
   * @param msg text describing the exception.
   *
   */
  public CollectionTypeException(String msg) {
    super(msg);
  }

  /**
   * Asset type of collection not supported due to problem of detail exception.
   *
   * @param msg text describing the exception.
   * @param rootCause Root cause
   */
  public CollectionTypeException(String msg, Throwable rootCause) {
    super(msg, rootCause);
  }

  /**
   * Exception caused by a babel message.
   *
   * @param babelMessage BabelMessage describing the exception context.
   */
  public CollectionTypeException(BabelMessage babelMessage) {
    super(babelMessage);
  }

  /**
   * Exception caused by a babel message with specific severity.
   *
   * @param severity Severity of this exception.
   * @param babelMessage BabelMessage describing the exception context.
   */
  public CollectionTypeException(com.sap.aii.utilxi.log.api.Level severity,
      BabelMessage babelMessage) {
    super(severity, babelMessage);
  }

  /**
   * Carries a second message meant to help the user resolve the problem, in addition to the main
   * message and its severity.
   */
  public CollectionTypeException(com.sap.aii.utilxi.log.api.Level severity,
      BabelMessage babelMessage, BabelMessage assistanceMessage) {
    super(severity, babelMessage, assistanceMessage);
  }

  /**
   * Exception caused by a babel message.
   *
   * @param babelMessage BabelMessage describing the exception context.
   * @param rootCause Root cause
   */
  public CollectionTypeException(BabelMessage babelMessage, Throwable rootCause) {
    super(babelMessage, rootCause);
  }

  /**
   * Retrieve NavigatioTarget used by UI to display a detail page.
   */
  public NavigationTarget getNavigationTarget() {
    // Null unless a subclass called setNavigationTarget, so callers must check before use.
    return navigationTarget;
  }

  /**
   * Set NavigatioTarget used by UI to display a detail page.
   *
   * @param target to be displayed
   */
  protected void setNavigationTarget(NavigationTarget target) {
    // Protected, so only subclasses or classes in this package can attach a target; the field is
    // never filled by any constructor.
    navigationTarget = target;
  }
}
