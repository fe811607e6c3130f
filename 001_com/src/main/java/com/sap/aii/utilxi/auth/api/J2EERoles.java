package com.sap.aii.utilxi.auth.api;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Each constant carries a role name, one or more group names and whether the role may edit; the
 * first group is the main one.
 */
public enum J2EERoles
{
 /**
  *  For LOGON_MODE_APPL_SERV_USER.
  *  This role is only used internally within the SAP XI engine
  *  for the shared cache synchronisation.
  */
	SAP_XI_APPL_SERV_USER("SAP_XI_APPL_SERV_USER",
			new String[]{"SAP_XI_APPL_SERV_USER"}, true),
			
	/**
	 * Role for the manual maintenance of the resources in the Adapter Engine.
	 */
	SAP_XI_ADMINISTRATOR_J2EE(
			"SAP_XI_ADMINISTRATOR_J2EE",
			new String[]{"SAP_XI_ADMINISTRATOR_J2EE", "SAP_ESR_ADMINISTRATOR"}, true),
			
	/**
	 * For LOGON_MODE_CMS_SERV_USER.
	 * This role is only used internally within the SAP XI engine
	 * for the shared cache synchronisation. See also SAP_XI_APPL_SERV_USER.
	 */
	SAP_XI_CMS_SERV_USER(
			"SAP_XI_CMS_SERV_USER",
			new String[]{"SAP_XI_CMS_SERV_USER", "SAP_ESR_CMS_SERV_USER"}, true),
			
	/**
	 * Configurator role.
	 */
	SAP_XI_CONFIGURATOR_J2EE(
			"SAP_XI_CONFIGURATOR_J2EE", new String[]{"SAP_XI_CONFIGURATOR_J2EE"}, true),
			

	/** 
	 * Extended configurator role.
	 */
	SAP_XI_CONFIGURATOR_EXT_J2EE(
			"SAP_XI_CONFIGURATOR_EXT_J2EE", new String[]{"SAP_XI_CONFIGURATOR_EXT_J2EE"}, true),
			
			
	/**
	 * Role to access the ESR repository, either with a configurator
	 * or via the CMS Transport web application.
	 */
	SAP_XI_CONTENT_ORGANIZER_J2EE(
			"SAP_XI_CONTENT_ORGANIZER_J2EE", new String[]{"SAP_XI_CONTENT_ORGANIZER_J2EE","SAP_ESR_CONTENT_ORGANIZER"}, true),
			
			
	/**
	 * Role to access the ESR repository for design time development.
	 */
	SAP_XI_DEVELOPER_J2EE(
			"SAP_XI_DEVELOPER_J2EE", new String[]{"SAP_XI_DEVELOPER_J2EE", "SAP_ESR_DEVELOPER"}, true),
			
	/**
	 * Role to display the configuration data (Integration Directory,
	 *  Service Registry) or the configuration control data (Adapter Engine).
	 */
	SAP_XI_DISPLAY_USER_J2EE(
			"SAP_XI_DISPLAY_USER_J2EE", new String[]{"SAP_XI_DISPLAY_USER_J2EE","SAP_ESR_DISPLAY_USER"}, false),
		
	/**
	 * For LOGON_MODE_ID_SERV_USER.
	 * This role is only used internally within the SAP XI engine
	 * for the shared cache synchronisation. See also SAP_XI_APPL_SERV_USER.
	 */
	SAP_XI_ID_SERV_USER("SAP_XI_ID_SERV_USER", new String[]{"SAP_XI_ID_SERV_USER"}, true),
	
	/**
	 * For LOGON_MODE_IR_SERV_USER.
	 * This role is only used internally within the SAP XI engine
	 * for the shared cache synchronisation. See also SAP_XI_APPL_SERV_USER.
	 */
	SAP_XI_IR_SERV_USER("SAP_XI_IR_SERV_USER",
			new String[]{"SAP_XI_IR_SERV_USER", "SAP_ESR_IR_SERV_USER"}, true),
			
	
	/**
	 * For LOGON_MODE_IS_SERV_USER.
	 * This role is only used internally within the SAP XI engine
	 * for the shared cache synchronisation. See also SAP_XI_APPL_SERV_USER.
	 */
	SAP_XI_IS_SERV_USER("SAP_XI_IS_SERV_USER", new String[]{"SAP_XI_IS_SERV_USER"}, true),
	
	/**
	 * With this role a user can display the messages and the running
	 * configuration of the Adapter Engine.
	 */	
	SAP_XI_MONITOR_J2EE("SAP_XI_MONITOR_J2EE", new String[]{"SAP_XI_MONITOR_J2EE"}, false),
	
	/**
	 * For LOGON_MODE_RWB_SERV_USER.
	 * This role is only used internally within the SAP XI engine
	 * for the shared cache synchronisation. See also SAP_XI_APPL_SERV_USER.
	 */
	SAP_XI_RWB_SERV_USER("SAP_XI_RWB_SERV_USER", new String[]{"SAP_XI_RWB_SERV_USER"}, true),
	
	/**
	 * With this role a user can display the messages and the running
	 * configuration of the Integration Engine and all SAP-technology based systems
	 * residing within the landscape.
	 */	
	SAP_XI_SUPPORT_J2EE(
			"SAP_XI_SUPPORT_J2EE", new String[]{"SAP_XI_SUPPORT_J2EE","SAP_ESR_SUPPORT"}, false),
			
			
	/** 
	 * With this role a user is allowed to read and modify queued messages. 
	 */
	SAP_XI_MESSAGE_MODIFY("SAP_XI_MESSAGE_MODIFY", new String[]{"SAP_XI_MESSAGE_MODIFY"}, false),
			
			
	/** 
	 * With this role a user is allowed to display queued messages
	 */
	SAP_XI_MONITOR_ENHANCED("SAP_XI_MONITOR_ENHANCED", new String[]{"SAP_XI_MONITOR_ENHANCED"}, false),
			
	/**
	 * Role necessary to manage BPM engine (start/stop).
	 * Granting this role to a user/group allows them to call SAI_BpmService
	 * methods that are related to engine administration - to start/stop
	 * the engine and its components.
	 */
	SAP_XI_BPE_ADMINISTRATOR_J2EE("SAP_XI_BPEADMINISTRATOR_J2EE",
			new String[]{"SAP_XI_BPE_ADMINISTRATOR_J2EE"}, true),
	
	/**
	 * Role necessary to monitor BPM engine.
	 * Granting this role to a user/group allows them to call SAI_BpmService
	 * methods that are related to engine monitoring
	 * but without possibility to stop/start engine and its components.
	 */
	SAP_XI_BPE_MONITOR_J2EE("SAP_XI_BPE_MONITOR_J2EE",
			new String[]{"SAP_XI_BPE_MONITOR_J2EE"}, false),
			
	/**
	 * The PCK roles have no group with an SAP_ESR_ prefix, unlike several roles above.
	 */
	SAP_XI_PCK_ADMIN("SAP_XI_PCK_ADMIN", new String[]{"SAP_XI_PCK_ADMIN"}, true),
	
	SAP_XI_PCK_CONFIG("SAP_XI_PCK_CONFIG", new String[]{"SAP_XI_PCK_CONFIG"}, true),
	
	SAP_XI_PCK_MONITOR("SAP_XI_PCK_MONITOR", new String[]{"SAP_XI_PCK_MONITOR"}, false),
	
	/**
	 * Both spellings are kept as groups, so either group name maps to this role.
	 */
	SAP_XI_PCK_COMMUNICATION("SAP_XI_PCK_COMMUNICATION",
			new String[] { "SAP_XI_PCK_COMMUNICATION", "SAP_XI_PCK_COMUNICATION" }, false),
	
	
	/**
	 * Its only group is SAP_ESR_ADMINISTRATOR, also listed for SAP_XI_ADMINISTRATOR_J2EE, so that
	 * group maps to two roles.
	 */
	NWA_SUPERADMIN("NWA_SUPERADMIN", new String[]{"SAP_ESR_ADMINISTRATOR"}, false);
	
	private static final long serialVersionUID = 421L;
	private final String[] mGroup;
	private final String mRoleName;
	private final boolean mIsEditRole;
	private static final java.util.HashSet<String> sEditRoles=new java.util.HashSet<String>();
	private static final java.util.HashSet<String> sRoles=new java.util.HashSet<String>();
	/**
	 * Runs after every constant is built, so values() here is complete and both sets are fixed
	 * once the class is loaded.
	 */
	static
	{
		for(J2EERoles role:values())
		{
			sRoles.add(role.mRoleName);
		}
		// Edit roles are a subset of sRoles: only constants built with true go in, e.g.
		// SAP_XI_PCK_ADMIN but not SAP_XI_PCK_MONITOR.
		for(J2EERoles role:values())
		{
			if(role.mIsEditRole)
			{
				sEditRoles.add(role.mRoleName);
			}
		}
	}

	J2EERoles(String aRole, String[] aGroup, boolean editRole)
	{
		this.mRoleName = aRole;
		this.mGroup = aGroup;
		this.mIsEditRole=editRole;
	}

	/**
	 * Every constant gives at least one group, so index 0 always exists.
	 */
	public String getGroup()
	{
		return mGroup[0];
	}

	/**
	 * Returns the internal array itself; writing into it changes the groups seen by every caller.
	 */
	public String[] getGroups()
	{
		return mGroup;
	}
	
	/**
	 * Role names in the three-tier structure.
	 * @return role name in the three-tier structure.
	 * You may provide a role similar to the groups go to j2ee engine.
	 */
	public String getRoleName()
	{
		return mRoleName;
	}
	
	/**
	 * A read-only view over the static set, so callers cannot add or remove role names.
	 */
	public static Set<String> getAllRoles()
	{
		return Collections.unmodifiableSet(sRoles);
	}
	
	public static Set<String> getEditRoles()
	{
		return Collections.unmodifiableSet(sEditRoles);
	}
	
}
//eof J2EERoles
