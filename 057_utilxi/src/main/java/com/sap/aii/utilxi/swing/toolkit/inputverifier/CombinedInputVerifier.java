package com.sap.aii.utilxi.swing.toolkit.inputverifier;

import javax.swing.text.JTextComponent;

/**
 * An object of this class is an input verifier that is a combination of input
 * verifiers.
 */
public class CombinedInputVerifier extends BasicInputVerifier {

  /**
   * Order matters: the verifiers run in array order and the first failure stops the rest, so only
   * one error dialog appears per check.
   */
  protected final BasicInputVerifier[] verifiers;


  /**
   * @param    verifiers      verifiers to be applied
   */
  public CombinedInputVerifier (final BasicInputVerifier[] verifiers) {
    // The array is stored as given, not copied, so later changes by the caller affect
    // verification.
    this.verifiers = verifiers;
  }



  /**
   * Verifies a JTextComponent.
   * @param    input   JTextComponent to verify against.
   * @return true, if the input is OK, otherwise false.
   */
  protected boolean verifyInternal (JTextComponent input) {

    boolean result = true;

    for (int i = 0; i < verifiers.length; i++) {
      // verifyInternal is called directly on the child verifiers, bypassing their verify type
      // check, which the outer verify has already done.
      result &= verifiers[i].verifyInternal (input);
      if (! result) {
        break;
      }
    }

    return result;
  }

}
