/*
 * Carries a list of messages together with a separately supplied total message count. Both values
 * are set once in the constructor and only read afterwards, through getters that pass each call
 * and its return value to TRACE.entering and TRACE.exiting. TRACE is static, so it is not part of
 * the serialized state.
 */
package com.sap.engine.messaging.impl.app;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.Serializable;
import java.util.List;

public class MonitorBean implements Serializable{

	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/app/MonitorBean.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/** List of MessageBeans */
    private List 														messages;
    /** how many messages there are in total */
    private int															totalMessageCount 	= 0;

    /**
     * The list is stored as given rather than copied, so later changes made by the caller show
     * through getMessageBeans. Nothing ties totalMessageCount to the list's size.
     */
    public MonitorBean(List messages, int totalMessageCount){
    	String SIGNATURE = "MonitorBean(List, int)";
    	TRACE.entering(SIGNATURE, new Object[] {messages, new Integer(totalMessageCount)});		
        this.messages = messages;
        this.totalMessageCount = totalMessageCount;
		TRACE.exiting(SIGNATURE);		    	
    }

    public List getMessageBeans(){
    	String SIGNATURE = "getMessageBeans()";
    	TRACE.entering(SIGNATURE);
    	TRACE.exiting(SIGNATURE, this.messages);
        return messages;
    }

    public int getTotalMessageCount(){
    	String SIGNATURE = "getTotalMessageCount()";
    	TRACE.entering(SIGNATURE);
    	TRACE.exiting(SIGNATURE, new Integer(this.totalMessageCount));    	
        return totalMessageCount;
    }
}
