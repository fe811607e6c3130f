package com.sap.aii.rwb.core;

import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * <p>Used to describe adapter instances which are not registered on an XI-AE instance and 
 *     but assigned via the adapter description.</p>
 */
public class XIExternalAdapter extends XIAdapterService implements XIExternalComponentIF, XIExternalAdapterMBean {

    /**
     * Generic names are this prefix plus the counter, for example XIExternalAdapterInstance0, then
     * XIExternalAdapterInstance1.
     */
    private final static String DEFAULT_NAME = "XIExternalAdapterInstance";

    private static final Logger log = Logger.getLogger(XIExternalAdapter.class.getName());

    /**
     * Shared by all instances. It counts the generic-name constructions and is never reset.
     */
    private static int counter = 0;

    private XIAdapterEngine xiAdapterEngine;
 
    private String url = null;
    private String secureUrl = null;
    private String caption = "";
    

    /**
     * Constructor to create an XIExternalAdapter from an XIAdapterService
     * @param adapter adapter bean from the SLD, used to get instance name and type
     * @param xiAdapterEngine The Adapter Engine to which this object is assigned
     */
    public XIExternalAdapter( com.sap.aii.utilxi.sld.XIAdapterService adapter, XIAdapterEngine xiAdapterEngine )
    {
      // Uses the SLD instance name with an empty caption. The adapter type is assigned after the
      // delegated constructors run, so it replaces any value they set.
      this( adapter.getSldInstanceName(), "", xiAdapterEngine );
      adapterType = adapter.getAdapterType();
      description = "";
    }


    /**
     * Constructor creates new XIExternalAdapter with generic name.
     * @param xiAdapterEngine The Adapter Engine to which this object is assigned
     */
    public XIExternalAdapter( XIAdapterEngine xiAdapterEngine )
    {
      // The counter is read before the increment, so the first generic name ends in 0.
      this( DEFAULT_NAME.concat( Integer.toString( counter ) ), xiAdapterEngine );
      counter++;
    }


    /**
     * Constructor with instance name.
     * @param name instance name
     * @param xiAdapterEngine The Adapter Engine to which this object is assigned
     */
    public XIExternalAdapter( String name, XIAdapterEngine xiAdapterEngine )
    {
      // The default caption is "<name>: XIAdapterService", for example "a1: XIAdapterService".
      this( name, name + ": " + "XIAdapterService", xiAdapterEngine );
    }

    /**
     * Constructor with instance name and caption.
     * @param name instance name
     * @param xiAdapterEngine The Adapter Engine to which this object is assigned
     * @param caption caption for location where this adapter last appeared
     */
    public XIExternalAdapter(String name, String caption, XIAdapterEngine xiAdapterEngine) {
      this(name, "XIAdapterService", caption, xiAdapterEngine);
      
    }
    /**
     * Constructor with instance name, type and caption.
     * @param name instance
     * @param type type
     * @param caption caption 
     * @param xiAdapterEngine The Adapter Engine to which this object is assigned
     */
    protected XIExternalAdapter( String name, String type, String caption, XIAdapterEngine xiAdapterEngine )
    {
      super( name, type );
      this.setCaption( caption );
      Hashtable prop = this.name.getKeyPropertyList();
      // xiAdapterEngine must not be null. Adding the engine name as key XIAdapterEngine keeps
      // equal instance names under different engines apart, and isXICompliantMBean matches on this
      // key.
      prop.put( "XIAdapterEngine", xiAdapterEngine.getName().getKeyProperty( "name" ) );

      try
      {
        this.name = new ObjectName( this.name.getDomain(), prop );
      }
      catch ( MalformedObjectNameException e )
      {
        // On failure the name stays without the engine key, and the exception is only logged.
        log.log( e );
      }

      this.xiAdapterEngine = xiAdapterEngine;

    }

    /**
     * @return ObjectName name of xi adapter engine
     */
    public ObjectName getXiAdapterEngineName()
    {
      return xiAdapterEngine.getName();
    }

    public XIAdapterEngine getXiAdapterEngine()
    {
      return xiAdapterEngine;
    }

    /**
     * @return String name of adapter type
     */
    @Override
    public String getAdapterType()
    {
      return adapterType;
    }

    /**
     * @param mBean name of mbean to check
     * @param xiAdapterEngine Adapter engine of which an adapter connection might be a sub component
     * @return  true if this MBean belongs to the SAP NetWeaver com.sap.XI domain.
     */
    public static boolean isXICompliantMBean( ObjectName mBean, XIAdapterEngine xiAdapterEngine )
    {
      // true only for domain com.sap.XI with type, name and XIAdapterEngine keys all present, and
      // the engine key equal to the given engine's name.
      if ( !mBean.getDomain().equals( "com.sap.XI" ) )
      {
        return false;
      }

      String type = mBean.getKeyProperty( "type" );
      String name = mBean.getKeyProperty( "name" );
      String engineName = mBean.getKeyProperty( "XIAdapterEngine" );

      if ( ( type == null ) || ( name == null ) || ( engineName == null ) )
      {
        return false;
      }

      if ( engineName.equals( xiAdapterEngine.getName().getKeyProperty( "name" ) ) )
      {
        return true;
      }

      return false;
    }

    /**
     * @return url for secured internet connection
     */
    public String getSecureUrl() {
      return secureUrl;
    }

    /**
     * @return url for unsecured internet connection
     */
    public String getUrl() {
      return url;
    }

    /**
     * @param string url for secured internet connection
     */
    public void setSecureUrl(String string) {
      secureUrl = string;
    }

    /**
     * @param string url for unsecured internet connection
     */
    public void setUrl(String string) {
      url = string;
    }

    /**
     * Get the caption key.
     * 
     * @return String
     */
    @Override
    protected String getKeyForCaption()
    {
        return "adpCaption";
    }

    /**
     * Get the system identifier
     * 
     * @return String with the adapter type
     */
    @Override
    protected String getSystemIdForCaption()
    {
      return Utilities.asString( getAdapterType() ) ;
    }
    
    /**
     * Sets caption for the location where this connection was last used
     * 
     * @param caption The caption to set.
     */
    public void setCaption( String caption )
    {
      this.caption = caption;
    }
}
