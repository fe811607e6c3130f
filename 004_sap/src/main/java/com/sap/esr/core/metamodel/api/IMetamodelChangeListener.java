package com.sap.esr.core.metamodel.api;

/**
 * This listener can be registered at an {@link IMetaModelProvider}. The
 * listener will be notified, when a change of the metamodel occurs (e.g. when
 * an extension is deleted or updated).
 */
public interface IMetamodelChangeListener
{
	/**
	 * This callback is called when a new extension is added.
	 */
	void extensionAdded(IExtension extension);

	/**
	 * This callback is called when an extension is deleted.
	 */
	void extensionRemoved(IExtension extension);

	/**
	 * This callback is called when an extension is updated.
	 */
	void extensionUpdated(IExtension extension);
}
