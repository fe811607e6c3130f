/*
 * Holds one cached communication channel, identified by party, service and channel name on top of
 * the CacheObject id. Those three are fixed by the constructor. Direction, engine, protocol, party
 * agency and schema details, XML attributes, the adapter type and the pipeline and module lists
 * are filled later through setters. Nothing here validates or relates the fields, and each getter
 * returns null until its setter has run.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import com.sap.aii.utilxi.xml.api.XML;

import java.util.ArrayList;

public class Channel extends CacheObject {

    private String party = null;
    private String service = null;
    private String channel = null;
    
    /**
     * Holds an AdapterType object rather than a string, so its type, namespace and swcv are
     * reached through it. The reference is shared, so a later setSwcv on that AdapterType shows
     * through here.
     */
    private AdapterType adapterType;

    private String direction = null;
    
    private String engineType = null;
    private String engineName = null;
    private String msgProt = null;
    private String msgProtVers = null;
    private String trnsProt = null;
    private String trnsProtVers = null;
    
    /**
     * Agency and schema are stored for the from side and the to side as four separate strings with
     * no default.
     */
    private String fromPartyAgency = null;
    private String fromPartySchema = null;
    private String toPartyAgency = null;
    private String toPartySchema = null;
    

    private XML attributes;
    
    
    /**
     * Raw ArrayLists whose element type this class does not fix. The setters keep the caller's
     * list, so changes made to it afterwards are seen by the getters.
     */
    private ArrayList pipelineConfig;
    private ArrayList moduleConfig;

    
    /**
     * Constructor for channel
     * @param objectId
     * @param party
     * @param service
     * @param channel
     */
    public Channel(String objectId,
                    String party,
                    String service,
                    String channel) {
        // party, service and channel have no setters, so these three identify the channel for the
        // object's whole life.
        super(objectId);
        this.party = party;
        this.service = service;
        this.channel = channel;
    }
    public String getParty() {
        return party;
    }
    public String getService() {
        return service;
    }
    public String getChannel() {
        return channel;
    }
    /**
     * Null until setDirection runs; that setter accepts any string.
     */
    public String getDirection() {
        return direction;
    }

    public  XML getAttributes() {
        return attributes;
    }  

    public String getEngineType() {
        return engineType;
    }
    public String getEngineName() {
        return engineName;
    }
    public String getTrnsProt() {
        return trnsProt;
    }
    public String getTrnsProtVers() {
        return trnsProtVers;
    }
    public String getMsgProt() {
        return msgProt;
    }
    public String getMsgProtVers() {
        return msgProtVers;
    }
    
    public String getFromPartyAgency() {
        return fromPartyAgency;
    }
    public String getFromPartySchema() {
        return fromPartySchema;
    }
    public String getToPartyAgency() {
        return toPartyAgency;
    }
    public String getToPartySchema() {
        return toPartySchema;
    }

    public ArrayList getPipelineConfig() {
        return pipelineConfig;
    }
    
    public ArrayList getModuleConfig() {
        return moduleConfig;
    }
    
    
    public void setAttributes(XML attributes) {
        this.attributes = attributes;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setEngineName(String engineName) {
        this.engineName = engineName;
    }
    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }
    public void setTrnsProt(String trnsProt) {
        this.trnsProt = trnsProt;
    }
    public void setTrnsProtVers(String trnsProtVers) {
        this.trnsProtVers = trnsProtVers;
    }
    public void setMsgProt(String msgProt) {
        this.msgProt = msgProt;
    }
    public void setMsgProtVers(String msgProtVers) {
        this.msgProtVers = msgProtVers;
    }
    public void setFromPartyAgency(String fromPartyAgency) {
        this.fromPartyAgency = fromPartyAgency;
    }
    public void setFromPartySchema(String fromPartySchema) {
        this.fromPartySchema = fromPartySchema;
    }
    public void setToPartyAgency(String toPartyAgency) {
        this.toPartyAgency = toPartyAgency;
    }
    public void setToPartySchema(String toPartySchema) {
        this.toPartySchema = toPartySchema;
    }
    public void setModuleConfig(ArrayList moduleConfig) {
        this.moduleConfig = moduleConfig;
    }

    public void setPipelineConfig(ArrayList pipelineConfig) {
        this.pipelineConfig = pipelineConfig;
    }
	public AdapterType getAdapterType() {
		return adapterType;
	}
	public void setAdapterType(AdapterType adapterType) {
		this.adapterType = adapterType;
	}
}
