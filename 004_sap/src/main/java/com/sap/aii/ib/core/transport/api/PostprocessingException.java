/*
 * Signals a failure after the main transport work has finished, as a TransportCsException subtype
 * that carries a localisable BabelMessage, an optional assist message, a root cause and a
 * severity. Static factories build the messages for this case, each from a bundle key and its
 * arguments.
 */
package com.sap.aii.ib.core.transport.api;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public class PostprocessingException extends TransportCsException {
  private static final long serialVersionUID = 42;
  /**
   * Message keys are resolved under the TransportCsException bundle name, so these keys share one
   * resource bundle with that class.
   */
  private static final String MSG_PREFIX = "com.sap.aii.ib.core.transport.api.rb_" + TransportCsException.class.getSimpleName() + '.';

  public PostprocessingException(final Throwable pRootCause) {
    super(pRootCause);
  }

  public PostprocessingException(final BabelMessage pMsg, final Throwable pRootCause) {
    super(pMsg, pRootCause);
  }

  public PostprocessingException(final BabelMessage pMsg) {
    super(pMsg);
  }

  public PostprocessingException(final Level pSeverity, final BabelMessage pMsg, final BabelMessage pAssistMsg, final Throwable pRootCause) {
    super(pMsg, pAssistMsg, pRootCause);
    // The three-message superclass constructor takes no severity, so severity is set afterwards; a
    // null severity is passed on unchanged.
    this.setSeverity(pSeverity);
  }

  public PostprocessingException(final Level pSeverity, final BabelMessage pMsg) {
    super(pSeverity, pMsg);
  }

  //~ Methods ------------------------------------------------------------------------------------

  public static BabelMessage createMsg_OBJ_ALREADY_IN_CL(final XiReference pObject, final String pContainerName, final String pUser) {
    // Arguments fill the message placeholders in this order: object, container name, user.
    return new BabelMessage(MSG_PREFIX + "OBJ_ALREADY_IN_CL", new Object[] {pObject, pContainerName, pUser});
  }

  public static BabelMessage createMsg_OBJ_ALREADY_IN_CL_A(final XiReference pObject) {
    return new BabelMessage(MSG_PREFIX + "OBJ_ALREADY_IN_CL_A", new Object[] {pObject});
  }

  public static BabelMessage createMsg_SOLVE_PROBLEM_AND_START() {
    return new BabelMessage(MSG_PREFIX + "SOLVE_PROBLEM_AND_START", new Object[]{});
  }  
}
