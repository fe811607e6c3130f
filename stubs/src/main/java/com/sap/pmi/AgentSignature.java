// Stands in for the signature type of the application server's process monitoring
// infrastructure (PMI): one value an agent reports, named by its ID.
package com.sap.pmi;

public class AgentSignature
{
	private final String id;

	public AgentSignature(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}
}
