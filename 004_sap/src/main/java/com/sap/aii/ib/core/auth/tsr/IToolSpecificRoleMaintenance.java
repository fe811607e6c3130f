package com.sap.aii.ib.core.auth.tsr;

/**
 * Provides method(s) to maintain tool specific roles for a particular tool.
 * <p>
 * Usually, if multiple tools run in the same session the client should only see
 * those part of the role maintenance that are relevant for its tool.
 * </p>
 */
public interface IToolSpecificRoleMaintenance 
{
	// <<< Role Definitions
	/** 
	 * Saves the given role definition under the given name of the role definition.  The saved object remains 
	 * unchanged - whether it is changed will be ignored (except for the name).
	 */
	public void addRoleDefinition(RoleDefinition aRoleDef);
	
	/** 
	 * Removes a role definition with the given name of the role definition from the role definition table.
	 */
	public void removeRoleDefinition(String aNameOfRoleDef);

	/** 
	 * Returns a <b>copy</b> of the role definition with the given name of the role definition from table of known role definitions or <code>null</code> if it is not known. 
	 */
	public RoleDefinition getRoleDefinition(String aNameOfRoleDef);
	
	/** 
	 * Returns an array with the names of all role definitions that are known within the table of role definitions.                         
	 */
	public String[] getNamesOfAllRoleDefinitions();
	// >>>
	
	// <<< Role Definition Structure
	/** 
	 * Returns the role definition structure.
	 */
	public IRoleDefinitionStructure getRoleDefinitionStructure();
	
	/** 
	 * The role definition structure specifies the following elements:<br>
	 * - the name of the tool to which this role definition structure belongs,<br>
	 * - all role definition structures,<br>
	 * - all permission definition structures. 
	 */
	public interface IRoleDefinitionStructure {
		
		/** 
		 * Returns the name of the tool to which this role definition structure belongs. 
		 */
		public String getToolName();
		
		/** 
		 * Returns the names of all permission state model definitions that are part of the tool's role definition structure. 
		 */
		public String[] getNamesOfAllPermissionDefinitionStructures();
		
		/** 
		 * Returns the permission state model definition structure that is associated with the given name or <code>null</code> if no such permission state model exists. 
		 */		 
		public PermissionDefinitionStructure getPermissionDefinitionStructure(String aNameOfModel);	

		/** 
		 * Returns the names of all role definition structures that are part of the tool's role definition structure. 
		 */
		public String[] getNamesOfAllRoleDefinitionStructures();
		
		/** 
		 * Returns the role definition structure that is associated with the given name or <code>null</code> if no such role definition structure exists. 
		 */		 
		public RoleDefinitionStructure getRoleDefinitionStructure(String aNameOfRole);	

	}
	// >>>
	
}
