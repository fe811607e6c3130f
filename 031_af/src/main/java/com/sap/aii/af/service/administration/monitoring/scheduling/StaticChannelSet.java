package com.sap.aii.af.service.administration.monitoring.scheduling;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;

import java.sql.Types;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Channel set implementation providing access to an enumerable list of channels.
 * The objects described by this class are intended to be used with the
 * XI Adapter Framework's <CODE>GenericPersistence</CODE> service.
 * 
 *  
 */
public class StaticChannelSet implements ChannelSet, Persistable {

  /**
   * Channel set holding a fixed list of channel object IDs. Channels are resolved against the CPA
   * cache only when getChannels is called.
   */
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/monitoring/scheduling/StaticChannelSet.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  /** Required by implementation of Java Serializable interface. */
  private static final long serialVersionUID = 42;

  /** The channel set ID. */
  private IGUID id_;
  
  /** The list of channels, represented as LookupManager ObjectId strings. */
  private Set channels_;

  /** The database table name used with Persistence services. */
  private static final String TABLE_NAME = "XI_AF_ADM_SCHD_SCS";
  
  
  /** Constructor for use by the factory. */
  public StaticChannelSet(Channel[] channels) {
    final String SIGNATURE = "StaticChannelSet(Channel[])";
    try {
		// Tries a version-1 GUID first and falls back to the default version if it is unsupported.
		id_ = GUIDFactory.getInstance().createGUID(1);
	} catch (GUIDVersionException e) {
		TRACE.catching(SIGNATURE, e);
		id_ = GUIDFactory.getInstance().createGUID();
	}
	
    // Stores object IDs, not Channel objects, and a HashSet drops duplicates. A null array or a
    // null element throws NullPointerException.
    channels_ = new HashSet();
    for (int ii=0;  ii<channels.length; ii++) {
      channels_.add(channels[ii].getObjectId());
    }
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.administration.monitoring.scheduling.ChannelSet#containsChannel(com.sap.aii.af.service.cpa.Channel)
   */
  public boolean containsChannel(Channel channel) {
    final String SIGNATURE = "containsChannel(Channel)";
    TRACE.entering(SIGNATURE, new Object[] {channel});
    // Membership is decided by object ID only, so a channel whose ID is in the set matches even if
    // its other attributes have changed.
    boolean result = channels_.contains(channel.getObjectId());
    TRACE.exiting(SIGNATURE, new Boolean(result));
    return result;
  }

  public Channel[] getChannels() throws AdminException {
    final String SIGNATURE = "getChannels()";
    TRACE.entering(SIGNATURE);

    List resultList = new LinkedList();
    
    for (Iterator ii = channels_.iterator();  ii.hasNext(); ) {
      String channelId = (String) ii.next();
      try {
        // IDs no longer in the CPA cache are skipped with a warning. The result can therefore be
        // shorter than the stored set, and its order follows HashSet iteration, not insertion
        // order.
        Channel channel = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, channelId);
        resultList.add(channel);
      }
      catch (CPAException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.warningT(SIGNATURE, "Did not find channel {0} in CPA Cache, dropping it from channel list", new Object[] {channelId});
        // don't throw this exception, continue with what we can get.
      }
    }
    
    // Returns an empty array, never null, when no stored ID resolves.
    Channel[] result = (Channel[]) resultList.toArray(new Channel[0]);
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /* (non-Javadoc)
   * Return some nice debugging output.
   */
  public String toString() {
    return
      StringUtil.getShortClassName(super.toString())
      + '['
      + channelListAsString()
      + ']';
  }

  /**
   * Return the channel IDs as a comma separated list.
   */
  private String channelListAsString() {
    StringBuffer result = new StringBuffer();
    int jj = 0;
    for (Iterator ii = channels_.iterator(); ii.hasNext(); ) {
      
      // Puts a separator before every entry except the first. For example, IDs a and b give "a,
      // b".
      if (jj++ > 0) result.append(", ");
      result.append(ii.next());
    }
    return result.toString();
  }
  
  

  // Required part of Persistable implementation
  
  /** The Attribute definitions for use with Persistence services. */
  private static final Attribute[] ATTRIBUTES = new Attribute[] {
    new KeyAttribute("ID", String.class, Types.VARCHAR, 32),
    new Attribute("CHANNELS", String[].class, Types.ARRAY),
  };

  static {
    // Registers the type with GenericPersistence when the class loads. ATTRIBUTES is initialized
    // earlier in the source, so it is set by then.
    registerWithPersistence();
  }

  /** Registers the class with its table name and attribute definitions at the GenericPersistence service. */
  private static void registerWithPersistence() {
    GenericPersistence.getInstance().registerObjectType(StaticChannelSet.class, StaticChannelSet.TABLE_NAME, StaticChannelSet.ATTRIBUTES);
  }
  
  /** This is the constructor used by the Persistence service when retrieving a record from the database. */
  public StaticChannelSet(String id, String[] channels) throws GUIDFormatException {
    // Used for rows read from storage. An ID that is not valid hex GUID text raises
    // GUIDFormatException, and a null channel array throws NullPointerException.
    id_ = GUIDFactory.getInstance().parseHexGUID(id);
    channels_ = new HashSet();
    for (int ii=0;  ii<channels.length; ii++) {
      channels_.add(channels[ii]);
    }
  }


  // Required Persistable interface methods.

  /** Get the table name. */
  public String getTableName() {
    return TABLE_NAME;
  }
  /** Get the Attribute definitions for use with Persistence services. */
  public Attribute[] getDeclaredAttributes() {
    return ATTRIBUTES;
  }
  /** Get the values corresponding to the Attribute definitions retured by getDeclaredAttributes. */
  public Object[] getAttributeValues() {
    // The order must match ATTRIBUTES: the ID as hex text, then the channel IDs as a String array.
    return new Object[] {
        id_.toHexString(),
        channels_.toArray(new String[channels_.size()])
    };
  }
  
}
