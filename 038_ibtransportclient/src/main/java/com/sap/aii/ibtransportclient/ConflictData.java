package com.sap.aii.ibtransportclient;

/**
 * This interface gives access to the conflict informations of an
 * integration. Via <code>getNumberOfConflicts()</code> it informs about the
 * number of conflicts occured during integration.
 * 
 * <p>
 * The method <code>getIntegrationConflicts()</code> returns per conflict
 * additional details about the incoming version of an integrated core object
 * and the currently active version. It may return a null reference if no
 * details are available.
 * </p>
 */
public interface ConflictData {

  /**
   * Gets the number of conflicts detected at integration time
   * 
   * @return number of conflicts detected at integration time
   */

  int getNumberOfConflicts();

  /**
   * Gets more details about the conflicts within one versionset detected at
   * integration.
   * 
   * @return details about conflicts for one versionset (see
   *         {@link CmsIntegrationConflict})
   */
  CmsIntegrationConflict[] getIntegrationConflicts();

}
