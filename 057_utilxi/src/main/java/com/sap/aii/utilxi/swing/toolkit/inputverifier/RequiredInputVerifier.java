package com.sap.aii.utilxi.swing.toolkit.inputverifier;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import javax.swing.text.JTextComponent;

/**
 * An object of this class is an input verifier that requires for input to be done.
 */
public class RequiredInputVerifier extends BasicInputVerifier {

  public RequiredInputVerifier () {
  }


  /**
   * Verifies a JTextComponent.
   * @param    input   JTextComponent to verify against.
   * @return true, if the input is OK, otherwise false.
   */
  protected boolean verifyInternal (JTextComponent input) {

    String text = input.getText();
    // Whitespace counts as input: a single space passes.
    boolean result = (text.length() > 0);

    if (! result) {
      showErrorDialog(input, new BabelMessage(RB_INPUTVERIFIERS + "IV_ERROR_VALUE_REQUIRED", new Object[] { }));
    }

    return result;
  }

}
