/*
 * Holds the upgrade process key, its EUpgradeProcessState, the protocol MessageList and the ID of
 * the last protocol, as returned by IUpgradeDataProvider.loadUpgradeData; all four fields are
 * final and set once by the constructor, and the getters hand them back as given.
 */
package com.sap.aii.ib.core.upgrade;

import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * Container for upgrade process data (upgrade process key, state and log)
 *
 */
public class UpgradeProcessData implements Serializable {
    
    /** Serial Version UID. */
    private static final long serialVersionUID = 42;
    
    public static final String DEFAULT_PROCESS_KEY = "NW7.10";
    
    private final String upgradeProcessKey;
    private final EUpgradeProcessState upgradeProcessState;
    private final MessageList protocolMessages;
    private final IGUID lastProtocolID;
    
    /**
     * No argument is checked, so a null key, state, message list or ID is stored and later
     * returned unchanged.
     */
    public UpgradeProcessData(String key, EUpgradeProcessState upgProcState, MessageList protocMsgs, IGUID id) {
	upgradeProcessKey = key;
        upgradeProcessState = upgProcState;
        protocolMessages = protocMsgs;
        lastProtocolID = id;
    }
    
    public String getUpgradeProcessKey() {
        return upgradeProcessKey;
    }
    
    public EUpgradeProcessState getUpgradeProcessState() {
	return upgradeProcessState;
    }
    
    public MessageList getProtocolMessages() {
        return protocolMessages;
    }
    
    public IGUID getLastProtocolID() {
        return lastProtocolID;
    }        
}
