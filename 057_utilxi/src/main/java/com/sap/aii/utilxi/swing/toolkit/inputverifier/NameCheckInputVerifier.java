package com.sap.aii.utilxi.swing.toolkit.inputverifier;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.namecheck.NameCheckFactory;
import com.sap.aii.utilxi.namecheck.NameChecker;
import com.sap.aii.utilxi.namecheck.Rule;

import javax.swing.text.JTextComponent;

/**
 * An object of this class is an input verifier based on a name checker class.  This input verifier
 * is used for names only, e.g. TextBox for a Route Name or Composite Name.  The cookies and the
 * names of the other parts are ignored.
 * <p>
 * For example: an IBSimpleName or a IBCompoundName == IBSimpleName.IBSimpleName.
 */
public class NameCheckInputVerifier extends NameCheckerInputVerifier {
  
  /**
   * NameChecker which uses the ruleset of Rule to check the names.
   */
  protected NameChecker checker = null;

  /** 
   * Creates a new NameCheckInputVerifier.
   * All checks use the default rule, which is the same as configure checks.
   */
  public NameCheckInputVerifier()
  {
    this(NameCheckFactory.getInstance().createNameChecker());
  }

  /** 
   * Creates a new NameCheckInputVerifier.
   * Different checks for security cookie, name and suffix.
   */
  public NameCheckInputVerifier(Rule lenRule,Rule checksRule,Rule uniqueRule)
  {
    this(NameCheckFactory.getInstance().createNameChecker(lenRule,checksRule,uniqueRule));
  }

  /**
   * The one checker is handed to super and kept in the checker field that verifyInternal reads.
   */
  private NameCheckInputVerifier(NameChecker aChecker)
  {
    // TITLE is static, so it is initialised before this constructor runs even though it is
    // declared further down.
    super(aChecker,TITLE);
    checker = aChecker;
  }

  /**
   * Verifies a component.
   * @return true, if the input is OK, otherwise false.
   */
  protected boolean verifyInternal (JTextComponent input)
  {
    String value   = input.getText();
    // This reads the protected checker field of this class, which holds the checker handed to
    // super.
    Message error = checker.checkName(value);

    boolean rc = (error == null);
    if (! rc) {
      showErrorDialog(input, error);
    }
    return rc;
  }

  /**
   * The title is resolved once when the class loads, so it keeps the locale in effect at that
   * moment.
   */
  private final static String TITLE = new BabelMessage(RB_INPUTVERIFIERS + "IV_ERROR_TITLE", new Object[] {}).toString();

}
