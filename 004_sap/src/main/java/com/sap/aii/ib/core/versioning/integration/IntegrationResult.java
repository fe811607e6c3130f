package com.sap.aii.ib.core.versioning.integration;

import com.sap.aii.utilxi.misc.api.CheckResult;

import java.io.Serializable;

/***
 * Contains all version conflicts and the check result of an integration result or of the collide method.
 * 
 *
 */
public final class IntegrationResult implements Serializable
{
  static final private long serialVersionUID = 42L;

  // Contains all versionconflict that exist for the integration
  // or calculated by the colide-method.
  private final VersionConflict[] versionConflicts;
  //contains the check results during the integration or by the colide method.
  private final CheckResult checkResult;
  
  //defines, if process finished or not
  private boolean done = true;

  /**
   * Constructor for a given VersionConflict-Array and a CheckResult
   *
   * @param versionConflicts
   * @param checkResult
   */
  public IntegrationResult( VersionConflict[] versionConflicts, CheckResult checkResult )
  {
    this(versionConflicts, checkResult, true);
  }
  
  /**
   * Constructor for a given VersionConflict-Array and a CheckResult
   *
   * @param versionConflicts
   * @param checkResult
   */
  public IntegrationResult( VersionConflict[] versionConflicts, CheckResult checkResult, boolean finished )
  {
    this.done = finished;
    // A null conflict array becomes an empty array, so the getters and merge never see null.
    if ( versionConflicts == null )
    {
      this.versionConflicts = new VersionConflict[ 0 ];
    }
    else
    {
      // The array is copied defensively so the caller cannot change this result afterwards; the
      // VersionConflict elements themselves are shared.
      this.versionConflicts = new VersionConflict[ versionConflicts.length ];
      System.arraycopy(
          versionConflicts,
          0,
          this.versionConflicts,
          0,
          versionConflicts.length
         );
    }
    
    // The check result is copied into a fresh CheckResult rather than stored directly, keeping it
    // independent of the caller's instance.
    this.checkResult= new CheckResult();
    this.checkResult.append(checkResult);
  }

  /**
   * Returns a copy of all identified version conflicts.
   */
  public VersionConflict[] getVersionConflicts()
  {
    // A new array is returned on each call, so callers may modify it freely.
    VersionConflict[] retVal = new VersionConflict[versionConflicts.length];
    System.arraycopy(
        versionConflicts,
        0,
        retVal,
        0,
        versionConflicts.length
       );
    return retVal;
  }

  /**
   * Returns a copy of the check result of the integration or of the collide method.
   */
  public CheckResult getCheckResult()
  {
    CheckResult ret = new CheckResult();
    ret.append(checkResult);
    return ret;
  }
  
  /**
   * Returns a value regarding the execution status of the operation.
   * <code>true</code> means that the method has finished successfully. 
   * <code>false</code> means that the operation was aborted by some service or by the user which has started the method.
   * In this case you have to re-call the method to finished the process, pay attention to not make endless loops!
   *  
   */
  public boolean getIsIntegrationComplete()
  {
    return this.done;
  }

  /**
   * Defines the merge of two integration results. All checkresults are added and all conflicts in the given versionConflicts.
   * The return value is set to 'done' only if the this.done and additionalIR.done value are both true.
   * 
   */
  public IntegrationResult merge(IntegrationResult additionalIR)
  {
    // Conflicts are concatenated with this result's conflicts first; duplicates are not removed.
    // For example, 2 and 3 conflicts give an array of 5.
    int vcSize = versionConflicts.length + additionalIR.versionConflicts.length;
    VersionConflict[] conflicts = new VersionConflict[vcSize];
    System.arraycopy(versionConflicts, 0, conflicts, 0, versionConflicts.length);
    System.arraycopy(additionalIR.versionConflicts, 0, conflicts, versionConflicts.length, additionalIR.versionConflicts.length);
    CheckResult cr= new CheckResult();
    cr.append(checkResult);
    cr.append(additionalIR.checkResult);
    // The merged result counts as complete only if both inputs are complete; a single unfinished
    // part makes the whole result unfinished.
    boolean done_int = done && additionalIR.done;
    return new IntegrationResult(conflicts, cr, done_int);
  }
}
