package com.sap.aii.utilxi.swing.framework;

import java.awt.Frame;

/**
 * Interface used to execute commands and to display proper modal messages
 * to the user.
 * <p>
 * Consecutively called <code>ExecutionContext</code> methods are executed in
 * the sequence of their appearance and only if the previous
 * <code>ExecutionContext</code> method returned sucessfully.
 */
public interface IExecutionContext {
  /**
   * @return <code>Application</code> that is associated with this context.
   */
  public Application getApplication();

  /**
   * Document container this context targets.
   */
  public DocumentContainer getTargetDC();

  /**
   * Activity container this context targets.
   */
  public ActivityContainer getTargetAC();

  /**
   * @return currently selected container that is associated with
   *         this context.
   */
  public GenericContainer getTargetContainer();

  /**
   * Executes the command in given context. If the command is
   * <code>IContextInterceptor</code> its <code>intercept()</code> method is invoked
   * before calling command' <code>execute()</code>. If then
   * <code>intercept()</code> returns <code>CommandOption.PROCEED</code>
   * only then the command' <code>execute()</code> method is invoked. After
   * invoking <code>execute()</code> the <code>postExecute()</code> method is called.
   * Before executing the command and after execution the <code>
   * updateActionStatus()</code> method is invoked on this context.
   * <p>
   * While calling <code>prepare()</code>, <code>intercept()</code>,
   * <code>execute()</code>, <code>postExecute()</code> on the command an
   * exception, thrown by any of the abovementioned methods is caught thus a
   * serious enough exception stops further usage of application. If possible
   * <code>&{framework:com.sap.ide.framework.GraphicalException}&</code> is
   * displayed along with the exception containing the text whose key is
   * <code>&{framework:DefaultCommandExecutor.unpredictable}&</code>. If
   * the exception is succesfully delivered to user for notification, the
   * application is terminated without saving activities and states.
   * The method <code>checkPreExecuteCommand()</code> is also invoked before executing
   * the command.
   */
  public boolean executeSafe(Command command);

  /**
   * Method with same funcionality as <code>executeSafe()</code> except
   * when called it rethrows the exception, occured during executing the
   * command.
   * No dialog is thrown. An excpetion is only thrown if Container inversion
   * takes plane, because the Application try to close the tos_tree then.
   */
  public void execute(Command command) throws ExecuteException;

  /*
   * Presents information messages to the user. Representation is up to
   * implementing class.
   *
   * @param message message to be presented. If message is
   *                <code>Exception</code> its
   *                <code>getLocalizedMessage()</code> message is presented to the
   *                user. If the parameter is <code>null</code> the
   *                translation for the key
   *                <code>framework:ExecutionContext.generic_success</code> is
   *                presented.
   *
   *
   */
  public void putMessage(Object message);

  /*
   * Presents warning messages to the user. Representation is up to
   * implementing class.
   *
   * @param message message to be presented. If message is
   *                <code>Exception</code> its
   *                <code>getLocalizedMessage()</code> message is presented to the
   *                user. If the parameter is <code>null</code> the
   *                translation for the key
   *                <code>framework:ExecutionContext.generic_success</code> is
   *                presented.
   *
   */
  public void putWarning(Object message);

  /*
   * Presents error messages to the user. Representation is up to
   * implementing class.
   *
   * @param message message to be presented. If message is
   *                <code>Exception</code> its
   *                <code>getLocalizedMessage()</code> message is presented to the
   *                user. If the parameter is <code>null</code> the
   *                translation for the key
   *                <code>framework:ExecutionContext.generic_success</code> is
   *                presented.
   *
   */
  public void putError(Object message);

  /*
   * Presents information messages to the user. The representation is
   * implementation dependent. In contrast to the warning messages an information message
   * may additionally present an icon to the user.<br>
   * The call is abandoned/not executed, if there is
   * a faulty state indicated by a former call of putWarning or putError.
   * Only calls of reset between the call of <code>putWarning()</code> or
   * <code>putError()</code> together with additional calls of <code>putErrorChecked()</code>
   * or <code>putWarningChecked()</code> may prevent a call.<br>
   * <code>putErrorChecked()</code> and <code>putWarningChecked()</code> are usually called from validation calls on
   * corresponding <code>DocumentContainer</code> to block the Container when putting these
   * message onto the <code>ExecutionContext</code>.
   * Only the <code>reset()</code> call can remove these validation messages.
   * This enables updateActionStatus implementations called in a subsequent action call to
   * still deliver the correct state of the containers
   *
   * A <code>Message</code> object must be preferred for parameter <code>pTitle</code> to deliver more information. For compatibility
   * reason it is afterwards checked if it fits to parameter <code>pMessage</code>. If it does, title and text is accordingly
   * set. If not also a <code>SAPIcon</code> is checked.
   *
   * @param pMessage Message to be presented. If message is
   * <code>Exception</code> its
   * <code>getLocalizedMessage()</code> message is presented to the
   * user. If the parameter is <code>null</code> the
   * translation for the key
   * <code>framework:ExecutionContext.generic_success</code> is
   * presented.
   * @param icon Message icon or the title of the message
   */
  public void putMessage(Object pMessage, String icon);

  /*
   * Presents warning messages to the user. The representation is
   * implementation dependent. In contrast to the error messages a warning message
   * may additionally present an icon to the user.<br>
   * The call is abandoned/not executed, if there is
   * a faulty state indicated by a former call of putWarning or putError.
   * Only calls of <code>reset()</code> between the call of <code>putWarning()</code> or
   * <code>putError()</code> together with additional calls of <code>putErrorChecked()</code>
   * or <code>putWarningChecked()</code> may prevent a call.<br>
   * <code>putErrorChecked()</code> and <code>putWarningChecked()</code> are usually called from validation calls on
   * corresponding <code>DocumentContainer</code> to block the Container when putting these
   * message onto the <code>ExecutionContext</code>.
   * Only the <code>reset()</code> call can remove these validation messages.
   * This enables updateActionStatus implementations called in a subsequent action call to
   * still deliver the correct state of the containers
   *
   * A <code>Message</code> object must be preferred for parameter <code>pTitle</code> to deliver more information. For compatibility
   * reason it is afterwards checked if it fits to parameter <code>pMessage</code>. If it does, title and text is accordingly
   * set. If not also a <code>SAPIcon</code> is checked.
   *
   * @param pMessage Message to be presented. If message is
   * <code>Exception</code> its
   * <code>getLocalizedMessage()</code> message is presented to the
   * user. If the parameter is <code>null</code> the
   * translation for the key
   * <code>framework:ExecutionContext.generic_success</code> is
   * presented.
   * @param icon Message icon or the title of the message
   */
  public void putWarning(Object pMessage, String icon);

  /*
   * Presents error messages to the user. The representation is
   * implementation dependent. In contrast to the warning messages an error message
   * may additionally present an icon to the user.<br>
   * The call is abandoned/not executed, if there is
   * a faulty state indicated by a former call of putWarning or putError.
   * Only calls of <code>reset()</code> between the call of <code>putWarning()</code> or
   * <code>putError()</code> together with additional calls of <code>putErrorChecked()</code>
   * or <code>putWarningChecked()</code> may prevent a call.<br>
   * <code>putErrorChecked()</code> and <code>putWarningChecked()</code> are usually called from validation calls on
   * corresponding <code>DocumentContainer</code> to block the Container when putting these
   * message onto the <code>ExecutionContext</code>.
   * Only the <code>reset()</code> call can remove these validation messages.
   * This enables updateActionStatus implementations called in a subsequent action call to
   * still deliver the correct state of the containers
   *
   * A <code>Message</code> object must be preferred for parameter <code>pTitle</code> to deliver more information. For compatibility
   * reason it is afterwards checked if it fits to parameter <code>pMessage</code>. If it does, title and text is accordingly
   * set. If not also a <code>SAPIcon</code> is checked.
   *
   * @param pMessage Message to be presented. If message is
   * <code>Exception</code> its
   * <code>getLocalizedMessage()</code> message is presented to the
   * user. If the parameter is <code>null</code> the
   * translation for the key
   * <code>framework:ExecutionContext.generic_success</code> is
   * presented.
   * @param icon Message icon or the title of the message
   */
  public void putError(Object pMessage, String icon);

  /** This method returns the <code>Frame</code> that guarantees the modality of a Dialog.
     * <p>
     * For instance, if a command is activated on a child <code>TypeContainer</code>
     * both <code>DocumentContainer</code> and <code>TypeContainer</code> are shown
     * in a reparented dialog from <code>ModalFrameParentFinder</code>.
     * The dialog's title is computed based on the <code>Application</code> of the
     * targetContainer, <code>DocumentContainer</code> and on the part of the
     * command's title.
     * <p>
     * If an action on <code>TypeContainer</code> brings up dialog whose
     * <code>getResult()</code> is re-executed on the <code>DocumentContainer</code>,
     * both the dialog box and the new executed command have
     * the same modality due to <code>PartitionContext</code> dependency.
     */
  public Frame getDialogOwner();
}
