package com.sap.aii.ib.bom.scenario;

/**
 * Scenario visitor to visit all scenario elements.
 * This visitor can be subclassed and utilized by all methods that traverse a scenario
 * or process and perform some operation on certain objects within the hierarchy such
 * as processes, connections, ...* <p>
 * Remark: a scenario visitor does not exist. It would introduce additional complexity
 * as the generic way to treat all processes as one would introduce the necessity to
 * distinguish them again.
 * </p>
 */
public abstract class AScenarioVisitor {

  /** Visit base process */
  public abstract void visitProcess(Process processToVisit);

  /** Visit component process */
  public abstract void visitComponentProcess(ComponentProcess processToVisit);

  /** Visit exception process */
  public abstract void visitProcessStepProcess(ProcessStepProcess processToVisit);

  /** Visit connection */
  public abstract void visitConnection(Connection connectionToVisit);
}
