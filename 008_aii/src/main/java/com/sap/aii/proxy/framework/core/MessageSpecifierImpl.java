package com.sap.aii.proxy.framework.core;

import com.sap.mw.jco.JCO;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

/**
 * Implementation of the interface {@link MessageSpecifier}.
 */ 
class MessageSpecifierImpl
implements MessageSpecifier 
{
    private static final long serialVersionUID = 63014102003L;
		
    /**
     * Transient because the client is not serialisable; writeObject and readObject carry its
     * properties instead.
     */
    private transient JCO.Client jcoClient = null;
    
    public MessageSpecifierImpl()
    {}
	
    /**
     * Set an instance of JCO.Client for the usage in sending the JCO call to a messaging service.
     * Note: the JCO.Client is transient; on serialisation only its properties are written
     * and a new client is created from them on deserialisation.
     */
    public void setJcoClient(JCO.Client theJCoClient) {
    	jcoClient = theJCoClient;
    }
    
    /**
     * Get an instance of JCO.Client for the usage in sending the JCO call to a messaging service.
     * @return JCO.Client
     */
    public JCO.Client getJcoClient() {
    	return jcoClient;
    }
    
    /**
     * Removes the JCO.Client.
     */
    public void clear() {
        jcoClient = null;
    }
    
    /**
     * Copy from another <code>MessageSpecifierImpl</code>.
     */
    void copy(MessageSpecifierImpl source)
    {
        // Guards self-copy; otherwise clear() would null the client before it is read from source.
        if( this == source ) return;
        clear();
        // Shares the same client instance rather than creating a new one.
        this.jcoClient = source.jcoClient;
    }
    
    /**
     * Serialisation code.
     */
    private void writeObject( ObjectOutputStream oos )
    throws IOException
    {
        oos.defaultWriteObject();

        // The flag is written before the properties so readObject knows whether an object follows.
        boolean hasJcoClient = (jcoClient != null);
        oos.writeBoolean(hasJcoClient);
        if (hasJcoClient) {
            Properties jcoProperties = jcoClient.getProperties();
            // Only the connection properties travel, so a deserialised copy gets a new, separate
            // client.
            oos.writeObject(jcoProperties);
        }
                
        oos.flush();
    }

    /**
     * Serialisation code. 
     */
    private void readObject( ObjectInputStream ois )
    throws IOException, ClassNotFoundException
    {
        ois.defaultReadObject();
        
        // Must read in the same order as writeObject: the flag first, then the properties.
        boolean hasJcoClient = ois.readBoolean();
        if (hasJcoClient) {
            java.util.Properties jcoProperties = (java.util.Properties) ois.readObject();
            // A new client is built from the properties, not the original connection.
            this.jcoClient = JCO.createClient(jcoProperties);
        }
    }

}
