package com.sap.aii.ib.bom.gen.api;

import com.sap.aii.ib.core.workspace.WorkspaceId;

/**
 * This interface represents a workspace in the repository, which is the framework of the network
 * of objects containing the Xi artifacts. This interface provides access to the caption of this workspace,
 * i.e. the name of the workspace the user would identify it with and the intermal workspace ID by which
 * the workspace can be addressed for any operation with the API.
 * <p>
 * Therefore a workspace respresents the place where any artifact that should be stored in the repository
 * is connected to and any request to the API regarding this workspace needs to use this instance of
 * <tt>Workspace</tt> to identify this workspace from which perspective the user accesses the repository.
 */
public interface Workspace {
  
  /**
   * Returns the actual caption of this workspace, i.e. name of this workspace the end user will
   * probably identify this workspace with.
   * @return the workspace caption. This is a string of text length 0 if no caption at all exists.
   */
  public String getCaption();
  
  /**
   * The ID passed to Repository.getWorkspace; it differs from the caption shown to users.
   */
  public String getID();
  /**
   * The internal ID as used by the workspace layer, as opposed to the string ID exposed by this
   * API.
   */
  public WorkspaceId getInternalID();

}
