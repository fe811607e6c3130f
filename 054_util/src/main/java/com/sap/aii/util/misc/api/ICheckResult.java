package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Level;

/**
 * Abstraction of a configuration check result
 * This is used to return BASIS configuration check results to an upper layer,
 * which decides for showing the result to the administrator 
 * or not
 */
public interface ICheckResult {
    
    /**
     * add all check messages of the given <code>checkResult</code> ICheckResult
     * @param checkResult
     */
    public void append(ICheckResult checkResult);
    
    /**
     * add the given <code>CheckMessage</code> 
     * @param checkMessage
     */
    public void append(CheckMessage checkMessage);
    
    /**
     * add the given <code>BabelMessage</code> as subject line
     * @param headline
     */
    public void addHeadline(BabelMessage headline);
    
    
    /**
     * return the number of check messages
     */
    public int size();

    /**
     * return the check message in the list at the given <code>index</code> position
     * 
     * @param index
     */
    public CheckMessage get(int index);
    
    /**
     * return the highest severity of all check messages
     */
    public Level getMaxSeverity();
        
    /**
     * verify for at least one check message with the given <code>severity</code>
     * 
     * @param severity
     * @return boolean 
     */
    public boolean hasAtLeastSeverity(Level severity);
    
    /**
     * returns the underlying message list
     * @return MessageList list containing all messages
     */
    public MessageList getMessageList();
    
}
