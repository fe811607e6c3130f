package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.WrongMBeanException;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * This class represents an XI Busineess Component RFC Adapter.
 * 
 * 
 *  
 */
public class XIRFCAdapter extends XIExternalAdapter implements XIRFCAdapterMBean, XIEngineComponentIF
{
    /** Default Name for RFC Adapters */
    private final static String DEFAULT_NAME = "XIRFCAdapterInstance";

    /** Logging stuff */
    private final static Logger log =
        Logger.getLogger(XIRFCAdapter.class.getName());

    /** Counter for creating new objects */
    private static int counter = 0;

    /**
     * This field points to the associated server engine.
     * It is accessible only indirectly.
     */
    private XIServerEngine xiServerEngine;
    
    /**
     * Constructs a default RFC adapter.
     * This adapter belongs to a given server engine and to a given adapter engine.
     * 
     * @param xiServerEngine the associated server engine
     * @param xiAdapterEngine the associated adapter engine
     */
    public XIRFCAdapter(XIServerEngine xiServerEngine, 
                            XIAdapterEngine xiAdapterEngine)
    {
        // The counter is read before the increment, so names begin at "XIRFCAdapterInstance0";
        // concurrent calls may reuse a number.
        this(DEFAULT_NAME + Integer.toString(counter), 
             xiServerEngine, xiAdapterEngine);
        counter++;
    }

    /**
     * Constructs a custom RFC adapter with the given name.
     * This is done by cascading the call to a constructor that provides
     * also a caption string.
     * A caption string is generated automatically containing the original
     * instance name.
     * 
     * @param name the instance name of this adapter
     * @param xiServerEngine the associated server engine
     * @param xiAdapterEngine the associated adapter engine
     * @see XIRFCAdapter(String name, String caption, XIServerEngine xiServerEngine, 
                            XIAdapterEngine xiAdapterEngine)
     */
    public XIRFCAdapter(String name, XIServerEngine xiServerEngine, 
                            XIAdapterEngine xiAdapterEngine)
    {
        this(name, "XIRFCAdapter: " + name, xiServerEngine, xiAdapterEngine);
    }
    
    /**
     * Constructs an XIRFCAdapter instance with the given instance
     * name and caption.
     * This XIRFCAdapter belongs to a given
     * server engine and a given adapter engine.
     * Both are associated by filling the
     * enclosed references and using cross reference instance names in the
     * internal name string.
     * 
     * @param name the instance name of this adapter
     * @param caption a string serving as the caption in the Resource Browser 
     * @param xiServerEngine the associated server engine
     * @param xiAdapterEngine the associated adapter engine
     */
    public XIRFCAdapter(String name, String caption, XIServerEngine xiServerEngine, 
                            XIAdapterEngine xiAdapterEngine)
    {
        // This construction only works if the Key-Properties are set before
        // the Object is added to a landscape (-> Hierarchy)
        super(name, XIRFCAdapterMBean.TYPE_STRING, caption, xiAdapterEngine);

        // Link to the server engine
        Hashtable prop = this.name.getKeyPropertyList();
        // The server engine key must go into the ObjectName before the adapter is added to either
        // engine, since the name is fixed when it joins the hierarchy.
        prop.put("XIServerEngine", xiServerEngine.getName().getKeyProperty("name"));
        try
        {
            this.name = new ObjectName(this.name.getDomain(), prop);
            // The server engine reference is set only once the new ObjectName is valid; if it is
            // not, it stays null and the engine getters later throw.
            this.xiServerEngine = xiServerEngine;
            // The adapter is registered with the server engine first; if that throws
            // WrongMBeanException, it is never added to the adapter engine.
            xiServerEngine.addInternalAdapter(this);
            xiAdapterEngine.addXiAdapterService(this);
        }
        catch (WrongMBeanException wmbEx)
        { // adding the adapter to an engine did not succeed
            // Failures are only logged, so the adapter can exist half linked.
            log.log(wmbEx);
        }
        catch (MalformedObjectNameException monEx)
        { // the new ObjectName was not created correctly
            log.log(monEx);
        }
    }
    
    /**
     * @return Returns the server engine's name.
     */
    public ObjectName getXiIntegrationEngineName()
    {
        return xiServerEngine.getName();
    }
    
    /**
     * @return Returns the engine.
     */
    public XIIntegrationEngine getXiIntegrationEngine()
    {
        return xiServerEngine;
    }
    
    /**
     * @param mBean an XIRFCAdapter that is compliant to XI Naming Convention
     * @param intEngine the expected XIServerEngine
     * @param adapEngine the expected XIAdapterEngine
     * @return true if and only if mBean is compliant to XI Naming Convention and belongs to engine
     */    
    public static boolean isXICompliantMBean(ObjectName mBean, 
                                XIServerEngine intEngine, XIAdapterEngine adapEngine)
    {
        // domain must be XI
        if ( !mBean.getDomain().equals("com.sap.XI"))
            return false;
        
        // check keys
        String type = mBean.getKeyProperty("type");
        String name = mBean.getKeyProperty("name");
        String intEngineName = mBean.getKeyProperty("XIServerEngine");
        String adapEngineName = mBean.getKeyProperty("XIAdapterEngine");
        // An RFC adapter needs both engine keys, since it belongs to a server engine and also to
        // an adapter engine.
        if (type == null || name == null || intEngineName == null || adapEngineName == null)
            return false;
        
        // check if the engine is correct
        if (intEngineName.equals(intEngine.getName().getKeyProperty("name")) &&
            adapEngineName.equals(adapEngine.getName().getKeyProperty("name")))
            return true;
        else
            return false;
        
    }
}
