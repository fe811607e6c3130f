package com.sap.aii.af.service.cpa;

/**
 * A channel carries party, service, adapter data and protocol names. Engine type and engine name
 * can be null or empty when not set. The from/to party agency and schema describe how party
 * identifiers are qualified on each side of the exchange.
 */
public interface Channel extends AttributeExtendedCPAObject {

    /**
     * Returns the associated Party.
     *
     * @return string object which contains the party.
     */
    public String getParty();

    /**
     * Returns the associated Service.
     *
     * @return string object which contains the service.
     */
    public String getService();

    /**
     * Returns the channel name.
     *
     * @return string object which contains the name.
     */
    public String getChannelName();

    /**
     * Returns the engine type, this is a container id (like XI,ACE) or "" if not exist.
     *
     * @return Value string or null if not exist.
     */
    public String getEngineType();

    /**
     * Returns the Engine Name; this is used to identify a container within the
     * cluster or "" if not exist.
     *
     * @return Value string or null if not exist.
     */
    public String getEngineName();

    /**
     * Returns the message protocol.
     *
     * @return string object with the message protocol.
     */
    public String getMsgProt();

    /**
     * Returns the message protocol version
     *
     * @return string object with the message protocol version
     */
    public String getMsgProtVers();

    /**
     * Returns the transport protocol.
     *
     * @return string object which contains the transport protocol.
     */
    public String getTransProt();

    /**
     * Returns the transport protocol version
     *
     * @return string object which contains the the transport protocol version.
     */
    public String getTransProtVers();

    /**
     * Returns the Party Agency name for the from party, e.g. UN/EDIFACT.
     *
     * @return string object which contains the name.
     */
    public String getFromPartyAgency();

    /**
     * Returns the Party Schema name for the from party, e.g. UN/EDIFACT.
     *
     * @return string object which contains the schema name.
     */
    public String getFromPartySchema();

    /**
     * Returns the Party Agency name for the to party, e.g. UN/EDIFACT.
     *
     * @return string object which contains the name.
     */
    public String getToPartyAgency();

    /**
     * Returns the Party Schema name for the to party, e.g. UN/EDIFACT.
     *
     * @return string object which contains the schema name.
     */
    public String getToPartySchema();

}
