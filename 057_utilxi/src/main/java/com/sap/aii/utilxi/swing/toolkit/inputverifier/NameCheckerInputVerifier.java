package com.sap.aii.utilxi.swing.toolkit.inputverifier;

import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.Timer;
import com.sap.aii.utilxi.namecheck.NameChecker;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * An object of this class is an input verifier based on a name checker class.
 */
public class NameCheckerInputVerifier extends BasicInputVerifier {
  private final NameChecker checker;
  private final String title;
  private String oldText;
  private boolean oldResult;
  /**
   * Each verifier owns its own timer, so the two second suppression window is tracked per
   * instance.
   */
  private Timer timer = new Timer();

  /**
   * Constructor for NameCheckerInputVerifier.
   * @param aChecker masked name checker, it is needed to validate name and handle errors, may not be <code>null</code>
   * @param aTitle title for error messages, may not be <code>null</code>
   * @throws NullPointerException if the parameters aChecker or aTitle were <code>null</code>.
   */
  public NameCheckerInputVerifier(NameChecker aChecker, String aTitle) {
    // Both arguments are checked eagerly so a bad setup fails at construction, not on the first
    // focus change.
    if (aChecker == null) {
      throw new NullPointerException("Parameter \"aChecker\" must not be null.");
    }
    if (aTitle == null) {
      throw new NullPointerException("Parameter \"title\" must not be null.");
    }
    checker = aChecker;
    title   = aTitle;
  }

  /**
   * Verifies a component.
   * @return true, if the input is OK, otherwise false.
   */
  protected boolean verifyInternal(JTextComponent input) {
    String value = input.getText();
    if (value == null) {
      return true;
    }
    // check only if the text has changed or some time has elapsed
    if (value.equals(oldText) && timer.isRunning() && (timer.getTime() < 2000)) {
      return oldResult;
    }
    // The text is remembered and the timer restarted before checking, so a failed value is also
    // suppressed for the next 2000 ms.
    oldText = value;
    timer.start();
    Message error = checker.checkName(value);

    boolean rc = (error == null);
    oldResult = rc;
    if (! rc) {
      showErrorDialog(input, error);
      // The checker keeps messages between calls; clearing them after reporting keeps old errors
      // out of the next check.
      checker.clearMessages();
    }
    return rc;
  }


  /**
   * Displays an error dialog according to the current locale.
   * @param aParent component reference to the parent component
   * @param sErrorMessage message string to display
   */
  protected void showErrorDialog(JComponent aParent, Message sErrorMessage) {
    // This overrides the base dialog so the error uses the title given to the constructor.
    IBMessages.showUserError(aParent, title, sErrorMessage);
  }

}
