package com.sap.aii.util.applcomp;

/**
 * Reflects a piece of deployable software (e.g. an application, some rich client, a test case, ...)
 * together with the identifiers and the level describing it at runtime.
 */
public interface IApplicationComponent {
	
	/**
	 * Application identifiers.
	 */
	public static interface ApplicationIds {
		/**
		 * Constant for external applications.
		 */
		String EXTERNAL_APPLICATION = "EXTERNAL_APPLICATION";
		/**
		 * Constant for unknown applications.
		 */
		String UNKNOWN_APPLICATION = "UNKNOWN_APPLICATION";
		/**
		 * Application identifiers are plain strings, so comparisons must use equals and not the
		 * identity of the constant.
		 */
		String REPOSITORY = "REPOSITORY";
		String DIRECTORY = "DIRECTORY";
		String RUNTIME = "RUNTIME";
		String JCB = "JCB";  


	}
	
	/**
	 * Technical role identifiers.
	 */
	public static interface TechnicalRoleIds {
		/**
		 * Constant for unknown technical roles.
		 */
		String UNKNOWN_TECHNICAL_ROLE = "UNKNOWN_TECHNICAL_ROLE";
		/**
		 * Technical roles describe how an application runs, not which application it is; a type
		 * identifier combines the two.
		 */
		String J2EE_SERVER= "J2EE_SERVER";
		String J2EE_WSCLIENT= "J2EE_WSCLIENT";
		String STANDALONE= "STANDALONE";
		String J2EE_TEST = "J2EE_TEST";
		
	}
	
	/**
	 * Type identifiers.
	 */
	public static interface TypeIds {
		/**
		 * Constant for unknown types.
		 */
		String UNKNOWN_TYPE = "UNKNOWN_TYPE";
		/**
		 * Type identifiers are named application plus technical role, such as REPOSITORY with
		 * J2EE_SERVER giving REPOSITORY_SERVER.
		 */
		String JCB_STANDALONE= "JCB_STANDALONE";
		String REPOSITORY_SERVER= "REPOSITORY_SERVER";
		String REPOSITORY_WSCLIENT= "REPOSITORY_WSCLIENT";
		String REPOSITORY_TEST= "REPOSITORY_TEST";
		String DIRECTORY_SERVER= "DIRECTORY_SERVER";
		String DIRECTORY_WSCLIENT= "DIRECTORY_WSCLIENT";
		String DIRECTORY_TEST= "DIRECTORY_TEST";
		String RUNTIME_SERVER= "RUNTIME_SERVER";
		String RUNTIME_TEST= "RUNTIME_TEST";
		
	}
	
	/**
	 * Returns the application ID.
	 * @return the application ID of the application
	 */
	String getApplicationId();

	/**
	 * Returns the technical role ID.
	 * @return the technical role ID, describing how this application is running
	 */
	String getTechnicalRoleId();

	/**
	 * Returns the type ID.
	 * @return the type ID, describing what kind of application component this is
	 */
	String getTypeId();

	/**
	 * Returns the Logical System Name.
	 * @return the Logical System Name this application is running on
	 */
	String getLogicalSystemName();
	
	/**
	 * Returns the level of this application component.
	 * @return the release and support package this application component is a part of
	 */
	ApplCompLevel getLevel();

	/**
	 * Returns the user identifier of the service user.
	 * @return the user identifier of the service user
	 */
	String getUserIdOfServiceUser();

	/**
	 * Returns the password of the service user.
	 * @return the password of the service user
	 */
	String getPasswordOfServiceUser();
	
	/**
	 * Checks whether the application is running as web start client.
	 * @return whether the application is running as web start client
	 */
	boolean isRunningAsWebStartClient();
	

}
