package com.sap.aii.utilxi.swing.toolkit.inputverifier;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.text.JTextComponent;

/**
 * This class validates input as a number.
 */
public class NumberInputVerifier extends BasicInputVerifier {

  NumberFormat numberFormater = null;

  public NumberInputVerifier ()   {
    // The format uses the default locale at construction, so grouping and decimal separators
    // follow that locale.
    numberFormater = NumberFormat.getInstance();
  }


  /**
   * Verifies a JTextComponent.
   * @param    input   JTextComponent to verify against.
   * @return true, if the input is OK, otherwise false.
   */
  protected boolean verifyInternal (JTextComponent input)  {

    String text = input.getText();
    // getText is assumed non-null here.
    if (text.length() == 0) // empty values are OK.
      return true;

    boolean result = true;
    ParsePosition parsePosition = new ParsePosition(0);
    // parse stops at the first character it cannot use; the error index is not read.
    numberFormater.parse(text, parsePosition);

    // The whole text must be consumed. With an English default locale "12a" stops at index 2 of 3
    // and is rejected, while "1,234" is accepted.
    if (parsePosition.getIndex() != text.length()) {
      showErrorDialog(input, new BabelMessage(RB_INPUTVERIFIERS + "IV_ERROR_INVALID_NUMBER", new Object[] { }));
      result = false;
    }
    else {
      result = true;
    }

    return result;
  }

}
