/*
 * Copies a JMS message's ID, timestamp and a fixed set of archive properties into a serializable
 * holder whose fields can then be read or overwritten one by one. The constructor walks the
 * message's property names once and copies each recognised name through the typed JMS getter. It
 * ignores every other name. A null message gives an object with status 0, timestamp 0 and every
 * string null. The setters change only this holder, never the message.
 */
package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.Serializable;
import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * Diese Klasse stellt die in der JMSMMessageProperties-Klasse gespeicherten Properties zur Verfuegung.
 *
 */
public class JMSMessageProperties implements Serializable
{
    static final Location LOCATION = Location.getLocation(JMSMessageProperties.class);
    static final Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * Status stays 0 unless the message carries ARCHIVE_STATUS, so a 0 cannot tell an absent
     * property from one that was set to 0.
     */
    private int status = 0;
    private String returnMessage = null;
    private String jmsMessageID = null;
    private long jmsTimestamp = 0;
    private String process = null;
    private String collection = null;
    private String user = null;
    
    public JMSMessageProperties(Message message) throws JMSException
    {
        String METHOD = "JMSMessageProperties( Message )";

        // The field defaults are applied again, so a null message, or any property missing from
        // the message, leaves these values in place.
        status          = 0;
        returnMessage   = null;
        collection      = null;
        process         = null;
        jmsMessageID    = null;
        jmsTimestamp    = 0;
        user            = null;

        if (message != null)
        {
            jmsMessageID = message.getJMSMessageID();
            jmsTimestamp = message.getJMSTimestamp();

            // JMS returns the names as a raw Enumeration, so each element is cast to String below.
            Enumeration propertyNames = message.getPropertyNames();

            String key = null;
            while (propertyNames.hasMoreElements())
            {
                try
                {
                    // A name that is not a String is logged with its stack trace and rethrown as a
                    // JMSException, the only checked exception this constructor declares.
                    key = (String) propertyNames.nextElement();
                }
                catch (java.lang.ClassCastException ce)
                {
                    CATEGORY.logThrowableT(
                            Severity.ERROR,
                            LOCATION,
                            "JMSMessageProperties.JMSMessageProperties( Message )",
                            "ClassCastException. (String)enum.nextElement().",
                            new Object[] { },
                            ce);
                    throw new javax.jms.JMSException("ClassCastException in Method: JMSMessageProperties( Message ). (String)enum.nextElement()."); 
                }
                
                if (key != null)
                {
                    // Names are compared exactly and case-sensitively. When a name is absent from
                    // the message, the matching field keeps its default.
                    if ("COLLECTION".equals(key))
                    {
                        collection = message.getStringProperty("COLLECTION");
                    }
                    else if ("ARCHIVE_RETURN_MESSAGE".equals(key))
                    {
                        returnMessage = message.getStringProperty("ARCHIVE_RETURN_MESSAGE");
                    }
                    else if ("ARCHIVE_STATUS".equals(key))
                    {
                        // getIntProperty applies JMS type conversion, so a string value such as
                        // "3" is read as 3. A value that cannot be converted makes the call throw,
                        // which ends construction.
                        status = message.getIntProperty("ARCHIVE_STATUS");
                    }
                    else if ("ARCHIVE_PROCESS".equals(key))
                    {
                        process = message.getStringProperty("ARCHIVE_PROCESS");
                    }
                    else if ("ARCHIVE_USER".equals(key))
                    {
                        user = message.getStringProperty("ARCHIVE_USER");
                    }    
                }
            }
        }
    }

    /**
     * Setters replace only the value held here; the message is not read or changed after
     * construction.
     */
    public void setJMSMessageID(String jmsMessageID)
    {
        this.jmsMessageID = jmsMessageID;
    }

    public String getJMSMessageID()
    {
        return jmsMessageID;
    }

    public void setJMSTimestamp(long jmsTimestamp)
    {
        this.jmsTimestamp = jmsTimestamp;
    }

    public long getJMSTimestamp()
    {
        return jmsTimestamp;
    }    
    
    public void setUser(String user)
    {
        this.user = user;
    }

    public String getUser()
    {
        return user;
    }
    
    public void setProcess(String process)
    {
        this.process = process;
    }

    public String getProcess()
    {
        return process;
    }
    
    public void setCollection(String collection)
    {
        this.collection = collection;
    }

    public String getCollection()
    {
        return collection;
    }

    public void setReturnMessage(String returnMessage)
    {
        this.returnMessage = returnMessage;
    }

    public String getReturnMessage()
    {
        return returnMessage;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }
}
