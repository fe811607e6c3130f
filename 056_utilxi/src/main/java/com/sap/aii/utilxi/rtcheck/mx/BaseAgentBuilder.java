/*
 * Wires the BaseAgent singleton to the SapAgentImpl singleton on construction, so creating a
 * builder yields a BaseAgent ready to forward calls. Calling createBaseAgent again just re-links
 * the same two instances.
 */
package com.sap.aii.utilxi.rtcheck.mx;

import com.sap.aii.utilxi.log.api.Logger;

public class BaseAgentBuilder
{
    private static final Logger _log = Logger.getLogger(com.sap.aii.utilxi.rtcheck.mx.BaseAgentBuilder.class.getName());
    private BaseAgent _baseAgent;
    private AgentImpl _agentImpl;

    public BaseAgentBuilder()
    {
        createBaseAgent();
    }

    public BaseAgent getBaseAgent() {
        _log.debug(this._baseAgent.toString());

        return this._baseAgent;
    }

    public void createBaseAgent() {
        this._baseAgent = BaseAgent.getInstance();
        this._agentImpl = SapAgentImpl.getInstance();

        this._baseAgent.setImplementor(this._agentImpl);
    }

    protected AgentImpl getAgentImpl() {
        _log.debug(this._agentImpl.toString());

        return this._agentImpl;
    }
}
