package com.sap.aii.utilxi.swing.framework.personalization;

/**
 * This interface extends the IResource interface by the ability
 * for saving this resource as a tempalte resource.
 * This is an optional features for a resource.
 */
public interface ITemplateResource extends IResource
{
	/**
	 * checks weather save as template is allowed.
	 * @return true if save as template is allowed.
	 */
	public boolean canSaveAsTemplate();
}
