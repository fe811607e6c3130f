package com.sap.aii.ib.bom.mapping;

public interface TemplateReferences
{
	/**
	 * Adds the given templRef to the existing reference list.<br>
	 *  
	 * @param templRef the templRef
	 */
	public abstract void addTemplateReference(TemplateReference templRef);

	/**
	 * Returns the template references.
	 * @return The template references.
	 */
	public abstract TemplateReference[] getTempateReferences();

	/**
	 * Replaces the template references.
	 * @param templRefs The template references.
	 */
	public abstract void setTemplateReferences(TemplateReference[] templRefs);

	/**
	 * Implementations keep these paths aligned with the template reference links by position.
	 */
	abstract public void setTemplateRefPathes(TemplateReferencePathes[] pathes);

	abstract public TemplateReferencePathes[] getTemplateRefPathes();
}
