package com.sap.aii.ib.bom.workspace;

import com.sap.aii.ib.bom.gen.AdminInfo;
import com.sap.aii.ib.core.workspace.EWorkspaceType;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.guid.IGUID;

import java.util.List;

/**
 * A workspace can be interpreted as a unit of glued (BOM) entities for a software component (or SWCV) - or there can be a job that contains more than
 * just this data.<br><br>
 * Conditional elements that may only occur in {@link EWorkspaceType#LOGICAL_LANDSCAPE}: <br>
 * -subWorkspace.size() == 1 : 1 contained SWCV<br>
 * -inPlan == true : belongs to {@link IScenario#getTargetPlan()} <br>
 * <br><br>
 * Compare: {@link IImplementationWorkspace}.
 * 
 */
public interface IWorkspace {

    /**
     * Get the id of the workspace. Note that this id can also be an ID assigned to a job.
     * 
     * @return id
     */
    public WorkspaceId getWorkspaceId();

    /**
     * Get the name of the workspace. Note that the name is only unique per workspace type.
     * 
     * @return the name
     */
    public String getName();

    /**
     * Get the user-assigned order name of the workspace. Note that the order name is only unique per workspace type.
     * 
     * @return the orderName
     */
    public String getOrderName();

    /**
     * Identifies the version tables; per setVersionSet, for LOCAL and EXTERNAL workspaces with
     * valid content it has the same id as the workspace.
     */
    public IGUID getVersionSet();

    /**
     * The (workspace) type of this workspace
     * 
     * @return a {@link EWorkspaceType}
     */
    public EWorkspaceType getType();

    /**
     * Dependent on the workspace type of the workspace {@link IWorkspaceDetails} gives you extra information on the particluar type of the
     * workspace
     * 
     * @return gives you a {@link LocalSwcvWsDetails} or a {@link SwcvImportWsDetails} or a {@link ShadowSwcvWsDetails}
     */
    public IWorkspaceDetails getDetails();

    /**
     * Get the {@link AdminInfo} bean belonging to the workspace
     * 
     * @return a {@link AdminInfo} bean
     */
    public AdminInfo getAdminInfo();

    /**
     * Get a immutable (shallow) copy of the list of workspaces that are contained in the workspace (valid only workspace type other than
     * {@link EWorkspaceType#SOFTWARE}). In a {@link EWorkspaceType#LOGICAL_LANDSCAPE} workspace, this list represents a independent
     * workspace for each SWCV that is involved in the scenario - and each of them can be of the type {@link EWorkspaceType#EXTERNAL} or
     * {@link EWorkspaceType#LOCAL} or {@link EWorkspaceType#TEMP_LOCAL}.
     * 
     * @return a List of {@link SubWorkspace}s
     */
    List<SubWorkspace> getSubWorkspaces();

    /**
     * Gets a (unique) list of names of the orders that are associated to the workspaces and available under the workspace type
     * @return a (unique) list of names of the orders that are associated to the workspaces and available under the workspace type
     */
    public String[] getNamesOfAvailableOrders();

    /**
     * Is this workspace an original version, as opposed to a shadow version? All workspace ids (and workspaces) have a original version and a shadow
     * version. For example, if you drop a SWCV on a blind scenario you do not get the original version but the shadow version of a Logical Landscape
     * (compare {@link EWorkspaceType}).<br>
     * For Shadow SWCV you cannot check in this way, as a Shadow SWCV is of type software for easier management (and is mutually exclusive with a corresponding
     * Local SWCV that sits in the same Logical Landscape): you should therefore check {@link ShadowSwcvWsDetails#getExtCheckoutType()} to determine whether
     * the SWCV is shadow SWCV and has what status. 
     * @return true if the workspace has original content
     * @see ShadowSwcvWsDetails
     */
    boolean isOriginal();

    /**
     * Does the workspace allow to create conflicting workspaces? Workspace types that are not modifyable are (at least partly) generated from other
     * workspaces - and an error or warning in the check will indicate you where you have to make the change. Workspace types that are not
     * modifyiable are: {@link EWorkspaceType#SOFTWARE}, {@link EWorkspaceType#LOGICAL_LANDSCAPE}.
     * 
     * @return true if the workspace is modifyable
     */
    boolean isModifyable();

    /**
     * Set the name of the workspace
     * 
     * @param name
     */
    void setName(String name);

    /**
     * Set the subworkspaces contained in the workspace. Note that the order of the workspaces received here is also the order in which they are stored
     * and returned. For replacing the subworkspaces of this workspace by another set of subworkspaces use {@link #getSubWorkspaces()} and call
     * {@link List#clear()} before using this method.
     * @param subWorkspaces
     */
    void setSubWorkspaces(List<SubWorkspace> subWorkspaces);

    /**
     * Set the orderName of the workspace
     * 
     * @param orderName the orderName to set
     */
    void setOrderName(String orderName);

    /**
     * Should generally be done only by implementations of the {@link IWorkspace} interfaces and not by framework or framework users
     * 
     * @param wsDetails
     */
    void setWorkspaceDetails(IWorkspaceDetails wsDetails);

    /**
     * Should generally be done only by implementations of the {@link IWorkspace} interfaces and not by framework or framework users
     * 
     * @param isOriginal
     */
    void setIsOriginal(boolean isOriginal);

    /**
     * @param modifyable the modifyable to set
     */
    void setIsModifyable(boolean modifyable);

    /**
     * Only functional in workspaces of the {@link EWorkspaceType#LOCAL} or {@link EWorkspaceType#EXTERNAL} type. Has the corresponding version tables
     * in the database of {@link IId#getId()} - and the content of the workspace is valid (this however can be changed if it is a
     * {@link EWorkspaceType#LOCAL}) and then the version set has the same id as the workspace.
     * 
     * @param versionSet
     */
    void setVersionSet(IGUID versionSet);

    /**
     * Converts the workspace object into a string
     * 
     * @return a String-representation of the workspace
     */
    String toString();

    /**
     * May differ from getName(), which is only unique per workspace type.
     */
    String getDisplayName();

    /**
     * Each array holds alternative versions of one subworkspace, the same shape as
     * SubWorkspace.getNextLevelSubWorkspaceWithOrder().
     */
    List<SubWorkspace[]> getAllVersionsSubWorkspace();

    /**
     * Languages into which the content may be translated; getOriginalLanguage gives the source
     * language.
     */
    public List<Language> getAllowedTargetLanguages();

    public void setAllowedTargetLanguages(List<Language> allowedTargetLanguages);

    public Language getOriginalLanguage();

    public void setOriginalLanguage(Language originalLanguage);

    /**
     * Flag stored through setHasExternalDocumentation.
     */
    public boolean hasExternalDocumentation();

    public void setHasExternalDocumentation(boolean b);

    /**
     * @param listOfSubws
     */
    public void setSubWorkspaceBasedOnList(List<SubWorkspace[]> listOfSubws);

    /**
     * Get the patch level of the workspace, representing the patch level of the content of the
     * version set {@link #getVersionSet()}.
     * @return the patch level
     */
    public int getPatchLevel();

    /**
     * set the patch level of the workspace, representing the patch level of the content of the
     * version set {@link #getVersionSet()}.
     * @param patchLevel
     */
    public void setPatchLevel(int patchLevel);

}
