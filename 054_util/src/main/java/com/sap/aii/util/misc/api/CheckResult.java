/*
 * Collects check messages in the order they are appended, except that headlines are put at the
 * front. The severity queries scan every stored message. getMessageList turns the flat list into a
 * display structure: each headline stays at top level, and each run of other messages between
 * headlines is grouped into one nested list.
 */
package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Level;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects check messages, each with its own severity, and optional headlines.
 */
public class CheckResult implements ICheckResult, Serializable {
    private static final long serialVersionUID = 42L;
    /**
     * Raw list that holds only CheckMessage objects, which get casts back.
     */
    private List checkMessages = new ArrayList();

    /**
     * @see com.sap.aii.util.misc.api.ICheckResult#append(ICheckResult)
     */
    public void append(ICheckResult checkResult) {
        for (int i=0; i < checkResult.size(); i++) {
            CheckMessage checkMessage = checkResult.get(i);
            append(checkMessage);
        }
    }

    /**
     * @see com.sap.aii.util.misc.api.ICheckResult#append(CheckMessage)
     */
    public void append(CheckMessage checkMessage) {
        checkMessages.add(checkMessage);
    }
       
    /**
     * @see com.sap.aii.util.misc.api.ICheckResult#addHeadline(BabelMessage)
     */
    public void addHeadline(BabelMessage heading) {
        // Each headline goes to index 0, so headlines come out in reverse call order: adding A and
        // then B gives B, A, followed by the earlier messages.
        CheckMessage checkMessage = new CheckMessage(heading, CheckMessage.HEADLINE_LEVEL);
        checkMessages.add(0, checkMessage);
    }

    /**
     * @see com.sap.aii.util.misc.api.ICheckResult#size()
     */
    public int  size() {
        return checkMessages.size();
    }
    /**
     * @see com.sap.aii.util.misc.api.ICheckResult#get(int)
     */
    public CheckMessage  get(int i) {
        return (CheckMessage) checkMessages.get(i); 
    }

    /**
     * @see com.sap.aii.util.misc.api.ICheckResult#getMaxSeverity()
     */
    public Level getMaxSeverity() {
        // Starts from the headline level, so an empty result returns HEADLINE_LEVEL.
        Level maxSeverity = CheckMessage.HEADLINE_LEVEL; // the lowest severity 
        Level severity;
        for (int i=0; i < checkMessages.size(); i++) {
            severity = get(i).getSeverity();
            if (maxSeverity.compareTo(severity) < 0) 
                maxSeverity = severity;
        }
        return maxSeverity;
    }
    /**
     * @see com.sap.aii.util.misc.api.ICheckResult#hasAtLeastSeverity(com.sap.aii.util.log.api.Level)
     */
    public boolean hasAtLeastSeverity(Level minimalLevel) {
        Level severity;
        for (int i=0; i < checkMessages.size(); i++) {
            severity = get(i).getSeverity();
            // Stops at the first message whose severity is at or above the given level; an empty
            // result gives false.
            if (minimalLevel.compareTo(severity) <= 0)
                return true;
        }
        return false;
    }

    /**
     * @see com.sap.aii.util.misc.api.ICheckResult#getMessageList()
     */
    public MessageList getMessageList()  {
        // A headline closes the pending run of other messages. For example, [H1, m1, m2, H2, m3]
        // becomes [H1, list(m1, m2), H2, list(m3)].
        MessageList mainList = new MessageList();
        MessageList bulletedList = null;
        for (int i=0; i < checkMessages.size(); i++) {
            CheckMessage currentMessage = get(i);
            if (currentMessage.isHeadline()) {
                if(bulletedList != null) {
                    mainList.add(bulletedList);
                    bulletedList = null;
                }
                mainList.add(currentMessage);
            } else {
                if (bulletedList == null) {
                    bulletedList = new MessageList(2);
                }
                bulletedList.add(currentMessage);
            }
        }
        // Adds the run that follows the last headline, which no headline closed.
        if (bulletedList != null) {
            mainList.add(bulletedList);
        }
        return mainList;
    }
    
}
