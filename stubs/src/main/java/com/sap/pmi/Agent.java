// Stands in for the agent API of the application server's process monitoring infrastructure
// (PMI), a monitoring server that is not rebuilt here (plain stand-in). No agent definitions are
// deployed, so an agent has no signatures; writeRecord traces the record (agent ID and status) to
// java.util.logging instead of sending it to a PMI server.
package com.sap.pmi;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class Agent
{
	private static final Logger LOG = Logger.getLogger(Agent.class.getName());
	private static final AgentSignature[] NO_SIGNATURES = new AgentSignature[0];

	private final String agentId;
	private int status;

	protected Agent(String agentId)
	{
		this.agentId = agentId;
	}

	/** @return the signatures deployed for this agent (none in the stand-in) */
	protected AgentSignature[] getSignatures()
	{
		return NO_SIGNATURES;
	}

	/** @return the current value of the signature with the ID */
	protected abstract String getValue(String signatureId);

	public void setStatus(int status)
	{
		this.status = status;
	}

	/** writes one record with the current values of the agent's signatures */
	public void writeRecord()
	{
		if (LOG.isLoggable(Level.FINE))
		{
			StringBuilder record = new StringBuilder("PMI record of agent ").append(agentId).append(" status ").append(status);
			for (AgentSignature signature : getSignatures())
			{
				record.append(' ').append(signature.getId()).append('=').append(getValue(signature.getId()));
			}
			LOG.fine(record.toString());
		}
	}
}
