/*
 * Abstract base for agreements. It takes the sender, receiver and interface identity passed up to
 * P2PAgreement and adds XML attributes, a channel reference and id, a user list, prefixes, SWCV
 * and valMode. Subclasses reach attributes and channel directly as protected fields.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import com.sap.aii.utilxi.xml.api.XML;

import java.util.List;
import java.util.Vector;

public abstract class Agreement extends P2PAgreement {
    
    protected XML attributes;
    
    //ref to sender or receiver channel
    protected Channel channel;
    
    /**
     * Kept apart from channel: setChannel does not update channelId, and setChannelId does not
     * look up a Channel, so the two can disagree unless the caller sets both.
     */
    private String channelId;
    
    private Vector users;
    
    private String SWCV;
    
    private String valMode;
    
    /**
     * Package-private, so classes in this package can read or replace it without going through the
     * accessors.
     */
    List prefixes;
    
    
    public Agreement(String objectId,
                      String fromParty,
                      String fromService,
                      String toParty,
                      String toService,
                      String interf,
                      String interfNs) {
        super(objectId,
              fromParty,
              fromService,
              toParty,
              toService,
              interf,
              interfNs);
    }
    
    public XML getAttributes() {
        return attributes;
    }
    
    public Channel getChannel() {
        return channel;
    }
    
    public void setAttributes(XML attributes) {
        this.attributes = attributes;
    }
    
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Vector getUsers() {
        return users;
    }

    /**
     * Stores the given Vector itself, so later changes made by the caller show through getUsers.
     */
    public void setUsers(Vector users) {
        this.users = users;
    }

    public List getPrefixes() {
        return prefixes;
    }

    public void setPrefixes(List prefixes) {
        this.prefixes = prefixes;
    }

    public String getSWCV() {
        return SWCV;
    }

    public void setSWCV(String SWCV) {
        this.SWCV = SWCV;
    }

    public String getValMode() {
        return valMode;
    }

    public void setValMode(String valMode) {
        this.valMode = valMode;
    }

    
}
