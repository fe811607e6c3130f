package com.sap.aii.af.service.administration.impl.cpa;

import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPALookupManager;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.impl.container.CPAObject;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.trace.Trace;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 *   Implementation of the CPA caching lookup interface methods. Its a
 * singleton to ensure that only one instance per VM can be created and
 * accessed.
 */
public class LookupManagerDelegate
   extends AbstractLookupManager implements CPALookupManager {
         
  /**
   * "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cpa/LookupManagerDelegate.java#1 $".
   */
  public static final String VERSION_ID =
      "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/cpa/LookupManagerDelegate.java#1 $";
      
  /**
   * static HELPER Trace object.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);  

  /**
   * static singleton instance.
   */
  private static LookupManagerDelegate singleton = null;

  /**
   *  private constructor. Only needs to be instantiated once.
   */
  private LookupManagerDelegate() {
    // Construction does nothing beyond tracing; all lookup state lives in AbstractLookupManager.
    final String SIGNATURE = "LookupManagerDelegate()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE);
  }

  /**
   *  Returns singleton instance of this class, creating it on first use.
   *
   * @return    <code>LookupManagerDelegate</code>    singleton Instance of this class
   */
  public static synchronized LookupManagerDelegate getInstance() {
    final String SIGNATURE = "getInstance()";
    TRACE.entering(SIGNATURE);

    // Lazy creation is safe only because the method is synchronized; destroy() shares the same
    // class lock.
    if (singleton == null) {
      singleton = new LookupManagerDelegate();        
    }
    TRACE.exiting(SIGNATURE, singleton);
    return singleton;
  }

  /**
   *   Drops the singleton instance so that the next call of
   * <code>getInstance()</code> creates a new one.
   */
  public static synchronized void destroy() {
    final String SIGNATURE = "destroy()";
    TRACE.entering(SIGNATURE);
    // Callers that still hold the old instance can keep using it; only later getInstance() calls
    // get a new one.
    singleton = null;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * get CPA object by GUID. If specify GUID not available, throwing exception
   *
   * @param cpaObjectType <code>CPAObjectType</code>
   * @param objectId  <code>String</code>
   *
   * @return    <code>CPAObject</code>
   *
   * @exception <code>CPAException</code>
   * @exception <code>CPAChannelStoppedException</code>
   */
  public synchronized CPAObject getCPAObject(CPAObjectType cpaObjectType,
                                             final String objectId)
                                      throws CPAException, CPAChannelStoppedException {
    final String SIGNATURE = "getCPAObject(CPAObjectType, String)";
    TRACE.entering(SIGNATURE, new Object[] {cpaObjectType, objectId});

    // check for Channel stopped
    if (cpaObjectType == CPAObjectType.CHANNEL) {
      // For a channel id the state check runs before the cache lookup. A stopped channel is
      // rejected even if it exists, and a suspended framework rejects any non-null id.
      CommonCPA.checkChannelState(objectId);
    }
    CPAObject result = super.getCPAObject(cpaObjectType, objectId);
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * get list of all cache objects of specified type.
   *
   * @param cpaObjectType  <code>CPAObjectType</code>
   *
   * @return    <code>LinkedList</code>
   *
   * @exception <code>CPAException</code>
   * @exception <code>CPAChannelStoppedException</code>
   */
  public synchronized LinkedList getAllCPAObjects(CPAObjectType cpaObjectType)
                                           throws CPAException, CPAChannelStoppedException {
    final String SIGNATURE = "getAllCPAObjects(CPAObjectType)";
    TRACE.entering(SIGNATURE, new Object[] {cpaObjectType});

    // The returned list is changed in place by the removals below, so it must be a list this
    // method can edit.
    LinkedList cpaObjects = super.getAllCPAObjects(cpaObjectType);

    // Other object types are returned unfiltered, including bindings whose channels are stopped.
    if (cpaObjectType == CPAObjectType.CHANNEL) {
      ListIterator iter = cpaObjects.listIterator();
      while (iter.hasNext()) {
        Channel ch = (Channel)iter.next();
        try {
          // Only a stopped exception removes the entry. Any other CPAException, such as an unknown
          // channel or a database error, ends the whole call.
          CommonCPA.checkChannelState(ch);
        } catch (CPAChannelStoppedException e) {
          TRACE.debugT(SIGNATURE, "catched CPAChannelStoppedException, removing this enrty...");
          iter.remove();
        }
      }
    }
    TRACE.exiting(SIGNATURE, cpaObjects);
    return cpaObjects;
  }

  /**
   *  get a list of channels defined for the specified adapter type.
   *
   * @param adapterType       <code>String</code>
   * @param adapterNamespace  <code>String</code>
   *
   * @return    <code>LinkedList</code>
   *
   * @exception <code>CPAException</code>
   * @exception <code>CPAChannelStoppedException</code>
   */
  public LinkedList getChannelsByAdapterType(final String adapterType, final String adapterNamespace)
                                      throws CPAException, CPAChannelStoppedException {
    final String SIGNATURE = "getChannelsByAdapterType(String, String)";

    TRACE.entering(SIGNATURE, new Object[] {adapterType, adapterNamespace});
    // Unlike the methods around it, this one is not synchronized, so the superclass list is
    // filtered without holding this instance's lock.
    LinkedList channels = super.getChannelsByAdapterType(adapterType, adapterNamespace);

    ListIterator iter = channels.listIterator();
    while (iter.hasNext()) {
      Channel ch = (Channel)iter.next();
      try {
        // While the framework is suspended every channel throws here, so the result becomes an
        // empty list rather than an exception.
        CommonCPA.checkChannelState(ch);
      } catch (CPAChannelStoppedException e) {
        TRACE.debugT(SIGNATURE, "catched CPAChannelStoppedException, removing this enrty...");
        iter.remove();
      }
    }
    TRACE.exiting(SIGNATURE, channels);
    return channels;
  }

  /**
   * Get channel specified by a party, a service and a channel name and belonging to an
   * instance of <code>adapterType</code>.
   *
   * @param party <code>String</code>
   * @param service <code>String</code>
   * @param channelName <code>String</code>
   * @param adapterType <code>String</code>
   * @param adapterNamespace <code>String</code>
   *
   * @return <code>Channel</code>
   * @exception <code>CPAException</code>
   * @exception <code>CPAChannelStoppedException</code>
   *
   * @see com.sap.aii.af.service.cpa.impl.container.Channel
   */
  public Channel getChannelByChannelName(final String party, final String service,
                                         final String channelName,
                                         final String adapterType, final String adapterNamespace)
                                  throws CPAException, CPAChannelStoppedException {
    final String SIGNATURE =
      "getChannelsByChannelName(String, String, String, String, String)";

    TRACE.entering(SIGNATURE,
      new Object[] {adapterType, adapterNamespace, party, service, channelName});
    Channel channel = super.getChannelByChannelName(party, service, channelName, adapterType, adapterNamespace);
    // A null result passes the check and is returned as null; a stopped channel throws instead of
    // being filtered out.
    CommonCPA.checkChannelState(channel);
    TRACE.exiting(SIGNATURE, channel);
    return channel;
  }

  /**
   * get binding by channelId.
   *
   * @param   channelId   <code>String</code>
   *
   * @return <code>Binding</code>
   * @exception <code>CPAException</code>
   * @exception <code>CPAChannelStoppedException</code>
   *
   * @see com.sap.aii.af.service.cpa.impl.container.Binding
   */

  public Binding getBindingByChannelId(String channelId)
                        throws CPAException, CPAChannelStoppedException {
    final String SIGNATURE =
      "getBindingByChannelId(String)";

    TRACE.entering(SIGNATURE, new Object[] {channelId});
    // The check comes first, so a stopped or unknown channel fails before the superclass lookup
    // runs.
    CommonCPA.checkChannelState(channelId);
    Binding binding = super.getBindingByChannelId(channelId);
    TRACE.exiting(SIGNATURE, binding);
    return binding;
  }

  /**
   * get Module sequence by channelId.
   *
   * @param  channelId <code>String</code>
   *
   * @return  <code>LinkedList</code>
   * @exception <code>CPAException</code>
   * @exception <code>CPAChannelStoppedException</code>
   *
   * @see com.sap.aii.af.service.cpa.impl.container.Module
   */

  public LinkedList getModuleSequenceByChannelId(String channelId)
                                          throws CPAException, CPAChannelStoppedException {
    final String SIGNATURE =
      "getModuleSequenceByChannelId(String)";

    TRACE.entering(SIGNATURE, new Object[] {channelId});
    // Module sequences of stopped channels are never handed out; the exception reaches the caller.
    CommonCPA.checkChannelState(channelId);
    LinkedList moduleSequence = super.getModuleSequenceByChannelId(channelId);
    TRACE.exiting(SIGNATURE, moduleSequence);
    return moduleSequence;
  }

  /**
   * get all configured module configuration for a given channel id.
   *
   * @param   channelId <code>String</code>
   *
   * @return  <code>LinkedList</code>
   *
   * @exception <code>CPAException</code>
   * @exception <code>CPAChannelStoppedException</code>
   */
  public LinkedList getModuleConfigByChannelId(String channelId)
                                        throws CPAException, CPAChannelStoppedException {
    final String SIGNATURE =
      "getModuleConfigByChannelId(String)";

    TRACE.entering(SIGNATURE, new Object[] {channelId});
    // The same precondition applies as for module sequences: the channel must exist and must not
    // be stopped.
    CommonCPA.checkChannelState(channelId);
    LinkedList moduleConfig = super.getModuleConfigByChannelId(channelId);    
    TRACE.exiting(SIGNATURE, moduleConfig);

    return moduleConfig;
  }

  /**
   * get module configurations with module definition's namespace = <code>moduleNS</code>.
   *
   * @param   channelId   <code>String</code>
   * @param   moduleNS    <code>String</code>
   *
   * @return  <code>LinkedList</code>
   *
   * @exception <code>CPAException</code>
   * @exception <code>CPAChannelStoppedException</code>
   */
   public LinkedList getModuleConfigByNamespace(String channelId, String moduleNS)
                                         throws CPAException, CPAChannelStoppedException {
    final String SIGNATURE =
      "getModuleConfigByNamespace(String, String)";
    TRACE.entering(SIGNATURE, new Object[] {channelId, moduleNS});
    // The state is checked before the namespace filter, so a stopped channel fails even when no
    // module matches moduleNS.
    CommonCPA.checkChannelState(channelId);
    LinkedList moduleConfRetList = super.getModuleConfigByNamespace(channelId, moduleNS);    
    TRACE.exiting(SIGNATURE, moduleConfRetList);
    return moduleConfRetList;
  }

  /**
   * Retrieve a binding by party, service and interface key fields specified by the parameters.
   *
   * @param adapterType <code>String</code>
   * @param adapterNamespace <code>String</code>
   * @param direction <code>Direction</code>
   * @param fromParty <code>String</code>
   * @param fromService <code>String</code>
   * @param toParty <code>String</code>
   * @param toService <code>String</code>
   * @param interfaceName <code>String</code>
   * @param interfaceNamespace <code>String</code>
   *
   * @return <code>Binding</code>
   * @exception <code>CPAException</code>
   * @exception <code>CPAChannelStoppedException</code>
   *
   * @see com.sap.aii.af.service.cpa.impl.container.Binding
   */
  public Binding getBinding(final String adapterType, final String adapterNamespace,
                            Direction direction, final String fromParty,
                            final String fromService, final String toParty,
                            final String toService, final String interfaceName,
                            final String interfaceNamespace)
                     throws CPAException, CPAChannelStoppedException {
    final String SIGNATURE =
      "getBinding(String, String, Direction, String, String, String, String, String, String)";

    TRACE.entering(SIGNATURE, new Object[] {adapterType, adapterNamespace, direction,
                   fromParty, fromService, toParty, toService, interfaceName, interfaceNamespace});
    Binding binding = super.getBinding(adapterType, adapterNamespace,
                                       direction, fromParty, fromService,
                              		   toParty, toService, interfaceName,
                              		   interfaceNamespace);

    // check for Channel stopped
    CommonCPA.checkChannelState(binding);

    TRACE.exiting(SIGNATURE, binding);
    return binding;
  }

  /**
   * get all binding or empty <code>LinkedList</code> for a given adapter type and
   * direction. Optionally fromParty and toParty can be used to retrieve more specific
   * bindings.
   * @param   adapterType   <code>String</code>
   * @param   adapterNamespace   <code>String</code>
   * @param   direction   <code>Direction</code>
   * @param   fromParty   <code>String</code>
   * @param   toParty   <code>String</code>
   *
   * @return  <code>LinkedList</code>
   * @exception <code>CPAException</code>
   * @exception <code>CPAChannelStoppedException</code>
   *
   * @see com.sap.aii.af.service.cpa.impl.container.Binding
   */
  public LinkedList getBindings(final String adapterType, final String adapterNamespace,
                                Direction direction, final String fromParty,
                                final String toParty)
                         throws CPAException, CPAChannelStoppedException {
    final String SIGNATURE =
      "getBindings(String, String, Direction, String, String)";

    TRACE.entering(SIGNATURE,
      new Object[] {adapterType, adapterNamespace, direction, fromParty, toParty});

    LinkedList bindings = super.getBindings(adapterType, adapterNamespace,
                                            direction, fromParty, toParty);
    ListIterator iter = bindings.listIterator();
    while (iter.hasNext()) {
      Binding b = (Binding)iter.next();
      try {
        // Bindings on stopped channels are dropped; bindings whose channel lookup fails are kept,
        // because that error is swallowed.
        CommonCPA.checkChannelState(b);
      } catch (CPAChannelStoppedException e) {
        TRACE.debugT(SIGNATURE,  "catched CPAChannelStoppedException, removing this enrty...");
        iter.remove();
      }
    }
    TRACE.exiting(SIGNATURE, bindings);
    return bindings;
  }

  /**
   * returns <code>LinkedList</code> of <code>String</code>s with user IDs having access to
   * the given binding.
   *
   * @param   binding   <code>Binding</code>
   *
   * @return    <code>LinkedList</code>
   *
   * @exception <code>CPAException</code>
   * @exception <code>CPAChannelStoppedException</code>
   */
  public LinkedList getBindingUsersByBinding(Binding binding)
                                      throws CPAException, CPAChannelStoppedException {
    final String SIGNATURE =
      "getBindingUsersByBinding(Binding)";

    TRACE.entering(SIGNATURE, new Object[] {binding});
    // check for channel stopped or AF stopped
    CommonCPA.checkChannelState(binding);

    LinkedList bindingUsers = super.getBindingUsersByBinding(binding);
    TRACE.exiting(SIGNATURE, bindingUsers);
    return bindingUsers;
  }

  /**
   *   Checks if the given user (ID) has access to the given binding.
   *
   * @param user <code>String</code>
   * @param binding <code>Binding</code>
   *
   * @return   <code>boolean</code>
   * @exception <code>CPAException</code>
   * @exception <code>CPAChannelStoppedException</code>
   */
  public boolean userHasPermission(String user, Binding binding)
                            throws CPAException, CPAChannelStoppedException {
    final String SIGNATURE =
      "userHasPermission(String, Binding)";

    TRACE.entering(SIGNATURE, new Object[] {user, binding});

    // check for Channel stopped or AF stopped
    CommonCPA.checkChannelState(binding);

    boolean userHasPermission = super.userHasPermission(user, binding);
    TRACE.exiting(SIGNATURE, new Boolean(userHasPermission));
    return userHasPermission;
  }

  /**
   * get all CPA objects currently cached in CPA cache.
   *
   * @return  <code>LinkedList</code>
   *
   * @exception <code>CPAException</code>
   * @exception <code>CPAChannelStoppedException</code>
   */
  public synchronized LinkedList getAllCachedCPAObjects()
                                throws CPAException, CPAChannelStoppedException {
    final String SIGNATURE =
      "getAllCachedCPAObjects()";

    TRACE.entering(SIGNATURE);

    // Channels and bindings are filtered by state, while objects of any other type are always
    // kept.
    LinkedList cachedCPAObjects = super.getAllCachedCPAObjects();
    ListIterator iter = cachedCPAObjects.listIterator();

    while (iter.hasNext()) {
      CPAObject o = (CPAObject)iter.next();
      try {
        // Objects are compared by type constant before the cast, so each cast matches the object's
        // own reported type.
        if (CPAObjectType.CHANNEL == o.getObjectType()) {
           CommonCPA.checkChannelState((Channel)o);
        } else if (CPAObjectType.BINDING == o.getObjectType()) {
          CommonCPA.checkChannelState((Binding)o);
        };
      } catch (CPAChannelStoppedException e) {
        TRACE.debugT(SIGNATURE, "catched CPAChannelStoppedException, removing this enrty...");
        iter.remove();
      }
    }
    TRACE.exiting(SIGNATURE, cachedCPAObjects);
    return cachedCPAObjects;
  }
}
