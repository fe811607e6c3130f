/*
 * Defines a closed set of six operation patterns, each a singleton instance of a private nested
 * subclass that fixes a code, a label key and an answer about allowed synchronicity. The class is
 * abstract and its constructor is private, so only the nested classes can extend it and no caller
 * can add a pattern. getFromCode and getValues pass OperationPattern.class to the superclass,
 * which is the same class every constructor passes, so all six patterns are reached through one
 * type.
 */
package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.core.collections.EnumException;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.List;

abstract public class OperationPattern extends com.sap.aii.ib.core.util.Enum {

  private static final long serialVersionUID = 420;
  public static final BabelMessage LABEL =
    new BabelMessage(
      "com.sap.aii.ib.bom.ifr.rb_labels.OPPATTERN",
      new Object[] {});
  /**
   * The six constants are built in declaration order during class initialization, after LABEL.
   * Each one runs its nested constructor, and through it the private super constructor, exactly
   * once.
   */
  public static final OperationPattern NORMAL = new NormalOperationPattern();
  public static final OperationPattern COMMIT = new CommitOperationPattern();
  public static final OperationPattern ROLLBACK =
    new RollbackOperationPattern();
  public static final OperationPattern TENTATIVE =
    new TentativeUpdateOperationPattern();
  public static final OperationPattern CONFIRM =
    new ConfirmOperationPattern();
  public static final OperationPattern COMPENSATE =
    new CompensateOperationPattern();

  private OperationPattern(String code, String label) {
    // Prefixes the label with the rb_labels bundle path, so COMMIT_OPERATION becomes
    // com.sap.aii.ib.bom.ifr.rb_labels.COMMIT_OPERATION. It passes OperationPattern.class rather
    // than the runtime subclass.
    super(code, "com.sap.aii.ib.bom.ifr.rb_labels." + label, OperationPattern.class);
  }

  public static OperationPattern getFromCode(String code) throws EnumException {
    return getFromCode(OperationPattern.class, code);
  }

  /**
   * Returns TRUE for commit, rollback and tentative, FALSE for confirm and compensate, and null
   * for NORMAL. Callers that unbox the result must test for null first, or they get a
   * NullPointerException.
   */
  public abstract Boolean getAllowedSynchronicity();

  public static List<OperationPattern> getValues() {
    return getValues(OperationPattern.class);
  }

  private static class CommitOperationPattern extends OperationPattern {
    private static final long serialVersionUID = 420;
    CommitOperationPattern(){
      super("C", "COMMIT_OPERATION");
    }
    public Boolean getAllowedSynchronicity() {
      return Boolean.TRUE;
    }

  }

  private static class RollbackOperationPattern extends OperationPattern {
    private static final long serialVersionUID = 420;
    RollbackOperationPattern(){
      super("R", "ROLLBACK_OPERATION");
    }
    public Boolean getAllowedSynchronicity() {
      return Boolean.TRUE;
    }

  }

  private static class NormalOperationPattern extends OperationPattern {
    private static final long serialVersionUID = 420;
    NormalOperationPattern(){
      super("", "NORMAL_OPERATION");
    }
    public Boolean getAllowedSynchronicity() {
      return null;
    }

  }

  private static class TentativeUpdateOperationPattern extends OperationPattern {
    private static final long serialVersionUID = 420;
    TentativeUpdateOperationPattern(){
      super("T", "TENTATIVE_OPERATION");
    }
    public Boolean getAllowedSynchronicity() {
      return Boolean.TRUE;
    }

  }

  private static class ConfirmOperationPattern extends OperationPattern {
    private static final long serialVersionUID = 420;
    ConfirmOperationPattern(){
      super("O", "CONFIRM_OPERATION");
    }
    public Boolean getAllowedSynchronicity() {
      return Boolean.FALSE;
    }

  }

  private static class CompensateOperationPattern extends OperationPattern {
    private static final long serialVersionUID = 420;
    CompensateOperationPattern(){
      super("K", "COMPENSATE_OPERATION");
    }
    public Boolean getAllowedSynchronicity() {
      return Boolean.FALSE;
    }

  }

}
