package com.sap.aii.af.service.administration.monitoring.scheduling;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.impl.cpa.CPAUtil;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Channel set implementation providing access to a list of channels
 * described by way of channel filters. Each FilterChannelSet defines
 * one set of filter settings. A filter is defined by means of wildcards
 * for the channel party, the channel service and the channel name as
 * well as the required adapter namespace, the adapter name and a channel
 * direction (from adapter or to adapter).
 * <br>
 * The objects described by this class are intended to be used with the
 * XI Adapter Framework's <CODE>GenericPersistence</CODE> service.
 * 
 *  
 */
public class FilterChannelSet implements ChannelSet, Persistable {

  /**
   * Channel set defined by filter criteria. Membership is evaluated against the current CPA cache
   * on every call, not stored.
   */
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/monitoring/scheduling/FilterChannelSet.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  /** Required by implementation of Java Serializable interface. */
  private static final long serialVersionUID = 42;

  /** The channel set ID. */
  private IGUID id_;
  
  /** Used for channel selection. */
  private String party_;
  /** Used for channel selection. */
  private String service_;
  /** Used for channel selection. */
  private String channel_;
  /** Used for channel selection. */
  private String adapterNamespace_;
  /** Used for channel selection. */
  private String adapterName_;
  /** Used for channel selection. */
  private ChannelDirection direction_; 

  /** The database table name used with Persistence services. */
  private static final String TABLE_NAME = "XI_AF_ADM_SCHD_FCS";

  /** Constructor for use with the factory; creates a new channel set ID. */
  public FilterChannelSet(String party, String service, String channel, String adapterNamespace, String adapterName, ChannelDirection direction) {
    final String SIGNATURE = "FilterChannelSet(String, String, String, String, String, ChannelDirection)";
    try {
		// Asks for a version-1 GUID. If that version is unsupported, it falls back to the
		// factory's default GUID version.
		id_ = GUIDFactory.getInstance().createGUID(1);
	} catch (GUIDVersionException e) {
		TRACE.catching(SIGNATURE, e);
		id_ = GUIDFactory.getInstance().createGUID();
	}
    party_ = party;
    service_ = service;
    channel_ = channel;
    adapterNamespace_ = adapterNamespace;
    adapterName_ = adapterName;
    direction_ = direction;
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.af.service.administration.monitoring.scheduling.ChannelSet#containsChannel(com.sap.aii.af.service.cpa.Channel)
   */
  public boolean containsChannel(Channel channel) {
    final String SIGNATURE = "containsChannel(Channel)";
    TRACE.entering(SIGNATURE, new Object[] {channel});
    
    // A filter left null matches any channel; party, service and channel name are wildcard patterns.
    if ((adapterName_ != null && ! adapterName_.equals(channel.getAdapterType()))
        || (adapterNamespace_ != null && ! adapterNamespace_.equals(channel.getAdapterNamespace()))
        || (direction_ != null && CPAUtil.getCPADirection(direction_) != channel.getDirection())
        || (party_ != null && ! StringUtil.wildcmp(channel.getParty(), party_, false))
        || (service_ != null && ! StringUtil.wildcmp(channel.getService(), service_, false))
        || (channel_ != null && ! StringUtil.wildcmp(channel.getChannelName(), channel_, false))) {
      TRACE.exiting(SIGNATURE, new Boolean(false));
      return false;
    }

    TRACE.exiting(SIGNATURE, new Boolean(true));
    return true;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.af.service.administration.monitoring.scheduling.ChannelSet#getChannels()
   */
  public Channel[] getChannels() throws AdminException {
    final String SIGNATURE = "getChannels()";
    TRACE.entering(SIGNATURE);

    List resultList = new LinkedList();

    List channels;
    try {
      // Loads every channel from the CPA cache and filters it here, so the cost grows with the
      // total number of channels. A lookup failure is turned into AdminException instead of
      // returning a partial result.
      channels = LookupManager.getInstance().getAllCPAObjects(CPAObjectType.CHANNEL);
    }
    catch (CPAException e) {
      TRACE.catching(SIGNATURE, e);
      AdminException ae = new AdminException("Unable to retrieve channels from CPA Cache when determining channels matching filter", e);
      TRACE.throwing(SIGNATURE, ae);
      throw ae;
    }
    
    for (Iterator ii = channels.iterator();  ii.hasNext(); ) {
      Channel channel = (Channel) ii.next();
      if (containsChannel(channel)) {
        TRACE.debugT(SIGNATURE, "Channel {0} contained in channel set, adding it to the result", new Object[] {channel.getObjectId()});
        resultList.add(channel);
      }
      else {
        TRACE.debugT(SIGNATURE, "Channel {0} not contained in channel set, not adding it to the result", new Object[] {channel.getObjectId()});
      }
    }
    
    // Returns an empty array, never null, when nothing matches.
    Channel[] result = (Channel[]) resultList.toArray(new Channel[0]);
    
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /* (non-Javadoc)
   * Return some nice debugging output.
   */
  public String toString() {
    return StringUtil.getShortClassName(super.toString()) + '[' +
      "party = " + party_ +
      ", service = " + service_ +
      ", channel = " + channel_ +
      ", adapterNamespace = " + adapterNamespace_ +
      ", adapterName = " + adapterName_ +
      ", direction = " + direction_ +
      ']';
  }

  /**
   * @return Returns the adapterName.
   */
  public String getAdapterName() {
    return adapterName_;
  }
  /**
   * @return Returns the adapterNamespace.
   */
  public String getAdapterNamespace() {
    return adapterNamespace_;
  }
  /**
   * @return Returns the channel.
   */
  public String getChannel() {
    return channel_;
  }
  /**
   * @return Returns the direction.
   */
  public ChannelDirection getDirection() {
    return direction_;
  }
  /**
   * @return Returns the party.
   */
  public String getParty() {
    return party_;
  }
  /**
   * @return Returns the service.
   */
  public String getService() {
    return service_;
  }

  

  // Required part of Persistable implementation
   
  /** The Attribute definitions for use with Persistence services. */
  private static final Attribute[] ATTRIBUTES = new Attribute[] {
    new KeyAttribute("ID", String.class, Types.VARCHAR, 32),
    new Attribute("PARTY", String.class, Types.VARCHAR, 255),
    new Attribute("SERVICE", String.class, Types.VARCHAR, 255),
    new Attribute("CHANNEL", String.class, Types.VARCHAR, 255),
    new Attribute("ADAPTER_NS", String.class, Types.VARCHAR, 255),
    new Attribute("ADAPTER_NAME", String.class, Types.VARCHAR, 255),
    new Attribute("DIRECTION", String.class, Types.VARCHAR, 10),
  };

  static {
    // Registration runs when the class is loaded, so ATTRIBUTES and TABLE_NAME must be declared
    // before this static block, which they are.
    registerWithPersistence();
  }

  /** Registers the class with its table name and attribute definitions at the GenericPersistence service. */
  private static void registerWithPersistence() {
    GenericPersistence.getInstance().registerObjectType(FilterChannelSet.class, FilterChannelSet.TABLE_NAME, FilterChannelSet.ATTRIBUTES);
  }
  
  /** This is the constructor used by the Persistence service when retrieving a record from the database. */
  public FilterChannelSet(String id, String party, String service, String channel, String adapterNamespace, String adapterName, String direction) throws GUIDFormatException {
    // Used for rows read from storage. A null direction column means any direction. Otherwise the
    // stored text must equal a ChannelDirection constant name, or valueOf throws.
    this(party, service, channel, adapterNamespace, adapterName, direction == null ? null : ChannelDirection.valueOf(direction));
    // Replaces the freshly generated ID from the delegated constructor with the stored one.
    id_ = GUIDFactory.getInstance().parseHexGUID(id);
  }


  // Required Persistable interface methods.

  /** Get the table name. */
  public String getTableName() {
    return FilterChannelSet.TABLE_NAME;
  }
  /** Get the Attribute definitions for use with Persistence services. */
  public Attribute[] getDeclaredAttributes() {
    return FilterChannelSet.ATTRIBUTES;
  }
  /** Get the values corresponding to the Attribute definitions retured by getDeclaredAttributes. */
  public Object[] getAttributeValues() {
    // The order must match ATTRIBUTES: ID, party, service, channel, adapter namespace, adapter
    // name, direction. Direction is written with toString, and the read-back constructor parses it
    // with valueOf.
    return new Object[] {
        id_.toHexString(),
        party_,
        service_,
        channel_,
        adapterNamespace_,
        adapterName_,
        direction_ == null ? null : direction_.toString(),
    };
  }
  
}
