/*
 * Holds one message status change: the message id, its direction, and its old and new status, with
 * an optional timestamp. It is a serializable record whose fields are public and can be changed
 * after construction.
 */
package com.sap.aii.af.service.statistic.impl;

import java.io.Serializable;
import java.sql.Timestamp;

public class ProfCacheEntry implements Serializable
{
    
    public String msgId;
    public String direction;
    public String oldStatus;
    public String newStatus;
    public Timestamp transDelvTime; 
    
    /**
     * Leaves transDelvTime null, which toString prints as null.
     */
    public ProfCacheEntry(String msgId, String msgDirection, String oldMsgStatus, String newMsgStatus ){
    	this.msgId = msgId;
    	this.direction = msgDirection;
    	this.oldStatus = oldMsgStatus;
    	this.newStatus = newMsgStatus;
    }

    public ProfCacheEntry(String msgId, String msgDirection, String oldMsgStatus, String newMsgStatus, Timestamp transDelvTime ){
    	this.msgId = msgId;
    	this.direction = msgDirection;
    	this.oldStatus = oldMsgStatus;
    	this.newStatus = newMsgStatus;
    	this.transDelvTime = transDelvTime;
    }
    
	@Override
	public String toString() {
		// Prints newStatus before oldStatus, and shows each field in its string form, nulls
		// included.
		return "ProfCacheEntry [  msgId=" + msgId + " ," +
				                 "direction=" + direction
                                + ", newStatus=" + newStatus
                                + ", oldStatus=" + oldStatus
                                + ", transDelvTime=" + transDelvTime + "]";
	}
    
}
