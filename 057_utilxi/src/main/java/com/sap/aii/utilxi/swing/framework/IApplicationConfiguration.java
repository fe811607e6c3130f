package com.sap.aii.utilxi.swing.framework;

/**
 * Configuration of an application regarding local and remote objects.
 *
 */
public interface IApplicationConfiguration  {

	// local access
	boolean isObjectLocal(Object aiiObjectKey) ;

	// remote access
	public IRemoteObjOpener getRemoteObjOpenFactory(String remoteEntId);

	/**
	 * Maps an object key to the application responsible for it.
	 */
	public String getApplicationForKey(Object aiiObjectKey);

	boolean isRemoteAllowed(Object extIfKey);


	/**
	 * Getter and setter pair for the configuration used by create dialogs.
	 */
	CreateDialogConfiguration getCreateDialogConfiguration() ;
	void setCreateDialogConfiguration(CreateDialogConfiguration createDialogConfiguration);

}
