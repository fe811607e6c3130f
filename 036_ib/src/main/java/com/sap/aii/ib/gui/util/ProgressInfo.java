package com.sap.aii.ib.gui.util;

import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.toolkit.ConcurrentProgressDialog;

import java.awt.Frame;

/**
 * A class showing a progress dialog and performing a concurrent action
 * ("a job", see the {@link Action} interface).
 * <p>
 * It provides the following features:
 * <ul>
 * <li>you specify both the title of the progress dialog
 *     and the progress message.
 * <li>you register a concurrent {@link Action} that is executed 
 *     while the progress dialog is being shown.
 * <li>the action supplies a confirmation message that is used
 *     when the user cancels the running action.
 * <li>with {@link #display(String, Object, Action, Frame, boolean) display()}
 *     an exception dialog is shown if an exception occurs.
 * <li>with {@link #show(String, Object, Action, Frame, boolean) show()}
 *     an exception thrown by the action is delivered to the caller:
 *     a {@link BaseException} as it is, any other exception wrapped in a
 *     {@link ProgressInfoException}.
 * </ul>
 * Steps to follow:
 * <ol>
 * <li>instantiate an Action whose method <code>execute()</code>
 *     performs the job.
 * <li>call the static method 
 *     {@link #show(String, Object, Action, Frame, boolean) show()}
 *     or {@link #display(String, Object, Action, Frame, boolean) display()}.
 * </ol>
 */
public final class ProgressInfo {

  /** Disable instantiation */
  private ProgressInfo(){}


  /**
   * Shows a progress dialog, executes an <i>action</i> and afterwards
   * delivers any exception thrown by the action back to the caller.
   * There is no graphical feedback in case of an error.
   * 
   * @param progressDialogTitle         the title of the progress dialog
   * @param progressMessage             the progress message, typically some text,
   *                                      but can also be a component
   * @param action                        the action itself; should never be 
   *                                      <code>null</code>
   * @param frame                         the parent frame, typically the 
   *                                      application frame
   * @param modal                         whether the progress dialog is modal
   * @throws NullPointerException         if any object argument is null
   * @throws BaseException                      when the execution of
   *                                      <code>action</code> threw an exception
   */
  public static void show(
      String progressDialogTitle, 
      Object progressMessage, 
      Action action, 
      Frame frame, 
      boolean modal) 
  throws BaseException 
  {
    if (progressDialogTitle == null)
      throw new NullPointerException("Parameter \"progressDialogTitle\" must not be null.");
    if (progressMessage == null)
      throw new NullPointerException("Parameter \"progressMessage\" must not be null.");
    if (action == null)
      throw new NullPointerException("Parameter \"action\" must not be null.");
    if (frame == null)
      throw new NullPointerException("Parameter \"frame\" must not be null.");
    
    // The last argument false tells the dialog to keep its exception instead of showing it, so it
    // can be rethrown below.
    ConcurrentDialog d = 
      new ConcurrentDialog(
          frame, 
          progressDialogTitle, 
          modal,
          action, 
          progressMessage, 
          false);
    // When the dialog is modal, setVisible blocks until the action ends, so getException reflects
    // the result. A non-modal dialog returns at once, and a later failure is not reported here.
    d.run();
    // A BaseException is rethrown as it is; any other exception is wrapped so that callers only
    // need to handle BaseException.
    if (d.getException() != null)
      if (d.getException() instanceof BaseException)
        throw (BaseException)d.getException();
      else
        throw new ProgressInfoException(d.getException());
  }


  /**
   * Shows a progress dialog in a graphical manner and 
   * executes an <i>action</i>.
   * No exception is delivered back to the caller; instead an
   * exception dialog is shown to the user.
   * 
   * @param progressDialogTitle         the title of the progress dialog
   * @param progressMessage             the progress message, typically some text,
   *                                      but can also be a component
   * @param action                       the action itself; should never be 
   *                                      <code>null</code>
   * @param frame                        the parent frame, typically the 
   *                                      application frame
   * @param modal                        whether the progress dialog is modal
   * @throws NullPointerException        if any object argument is null
   */
  public static void display(
      String progressDialogTitle, 
      Object progressMessage, 
      Action action, 
      Frame frame, 
      boolean modal) 
  {
    if (progressDialogTitle == null)
      throw new NullPointerException("Parameter \"progressDialogTitle\" must not be null.");
    if (progressMessage == null)
      throw new NullPointerException("Parameter \"progressMessage\" must not be null.");
    if (action == null)
      throw new NullPointerException("Parameter \"action\" must not be null.");
    if (frame == null)
      throw new NullPointerException("Parameter \"frame\" must not be null.");
    
    // Passing true makes the dialog show any exception itself, so nothing reaches the caller.
    ConcurrentDialog d = 
      new ConcurrentDialog(
          frame, 
          progressDialogTitle, 
          modal,
          action, 
          progressMessage, 
          true);
    d.run();
  }

  
  // inner classes -----------------------------------------------------------
  
  
  /**
   * A <code>ConcurrentDialog</code> that actually does the work
   * of showing the progress dialog and executing the concurrent action.
   */
  private static final class ConcurrentDialog {

    private final String title;
    private final Action action;
    private final Object message;
    private final boolean showExceptionDialog;

    private final ConcurrentProgressDialog d;

    ConcurrentDialog(
        Frame frame, 
        String aTitle, 
        boolean isModal, 
        Action aAction, 
        Object aMessage, 
        boolean aShowExceptionDialog) 
    {
      // Frame is not asserted here; the public methods already reject a null frame.
      AssertUtil.assertTrue(aTitle != null);
      AssertUtil.assertTrue(aAction != null);
      AssertUtil.assertTrue(aMessage != null);

      this.title = aTitle;
      this.action = aAction;
      this.message = aMessage;
      this.showExceptionDialog = aShowExceptionDialog; 

      this.d = new ProgressD(frame, this.title, isModal);

    } // ctor

    void run() {
      this.d.setVisible(true);
    }


    Exception getException() {
      return this.d.getException();
    }


    /**
     * The progress dialog that does the job.
     */
    private class ProgressD
    extends ConcurrentProgressDialog 
    {
      /**
       * Fixed serialization id for this dialog subclass.
       */
      private static final long serialVersionUID = 0x1A4;

      ProgressD(Frame aFrame, String aTitle, boolean modal) {
        super(aFrame, aTitle, modal);
      }


      /**
       * The title passed to the superclass constructor is overridden by the stored title, so both
       * return the same value.
       */
      @Override
      public String getTitle() {
        return ConcurrentDialog.this.title;
      }


      public Object getMessage() {
        return ConcurrentDialog.this.message;
      }


      /**
       * Asked each time the user cancels, so the action may return different messages as it runs.
       */
      public Object getConfirmationMessage() {
        return ConcurrentDialog.this.action.getConfirmationMessage();
      }


      public void executeConcurrentAction() throws BaseException {
        ConcurrentDialog.this.action.execute();
      }


      /**
       * Conditionally disposes the dialog either completely or 
       * only the <em>inheriting</em> ConcurrentProgressDialog.
       */
      @Override
      public void dispose() {
        // super.dispose() is used when the dialog is to show exceptions itself; disposeSuper is
        // used when the caller reports them, which lets show() rethrow them.
        if (ConcurrentDialog.this.showExceptionDialog) 
          super.dispose();
        else
          super.disposeSuper();
      }
    } // inner class ProgressD

  } // inner class ConcurrentDialog




  /**
   * A subclass of {@link BaseException} that is thrown in case
   * of a failed execution of the {@link Action} run by a 
   * {@link ConcurrentProgressDialog}.
   */
  private static class ProgressInfoException
  extends BaseException 
  {
    private static final long serialVersionUID = 0x2A;

    ProgressInfoException(Throwable th) {
      super(th);
    }
  } // inner class ProgressInfoException



  /**
   * A concurrent action executed while the progress dialog is shown.
   */
  public interface Action {

    /**
     * Executes the concurrent action represented by this object.
     * 
     * @throws BaseException
     */
    void execute() throws BaseException;


    /**
     * Returns an entity which is used as the confirmation message
     * when the user cancels the running action.
     * It's up to the implementer of this method what to return.
     * 
     * @return Object
     */
    Object getConfirmationMessage();
  } // interface Action
}
