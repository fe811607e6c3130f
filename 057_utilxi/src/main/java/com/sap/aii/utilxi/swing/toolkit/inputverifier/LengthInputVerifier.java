package com.sap.aii.utilxi.swing.toolkit.inputverifier;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import javax.swing.text.JTextComponent;

/**
 * This class verifies a string's length.
 */
public class LengthInputVerifier extends BasicInputVerifier {

  /**
   * Max. allowed length.
   */
  private final int maxlength;



  /**
   * @param        maxlen  Max. allowed length
   */
  public LengthInputVerifier(int maxlen) {
    maxlength = maxlen;
  }


  /**
   * @param    input   JTextComponent to verify against.
   * @return true, if the input is OK, otherwise false.
   */
  protected boolean verifyInternal(JTextComponent input) {

    boolean result;
    String text = input.getText();

    // A null text counts as invalid; a length exactly equal to maxlength is still accepted.
    result = (text != null) && (text.length() <= maxlength);

    if (! result) {
      // maxlength is passed as the message argument so the dialog can state the limit, for example
      // 40.
      BabelMessage msg =
        new BabelMessage(RB_INPUTVERIFIERS + "IV_ERROR_STRING_TOO_LONG",
                         new Object[] { new Integer(maxlength)});
      showErrorDialog(input, msg);
    }

    return result;
  }

}
