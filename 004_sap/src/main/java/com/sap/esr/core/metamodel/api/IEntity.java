/*
 * Entity extension that holds attributes; reading or changing them may throw ProviderException.
 */
package com.sap.esr.core.metamodel.api;

public interface IEntity extends IExtension 
{
	IAttribute[] getAttributes() throws ProviderException;
	
	void addAttribute(IAttribute attribute) throws ProviderException;
	
	void removeAttribute(IAttribute attribute) throws ProviderException;
}
