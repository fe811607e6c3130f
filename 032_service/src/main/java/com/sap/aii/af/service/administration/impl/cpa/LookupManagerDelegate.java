/*
 * Serves as the lookup manager that layers administrative channel state over
 * AbstractLookupManager. Lookups for a single object run the CommonCPA check and throw
 * CPAChannelStoppedException. List lookups run the check on each element and drop stopped entries
 * through the iterator. getCPAObject reads straight from the inherited cacheManager instead of
 * calling the superclass lookup. A single instance is created lazily by getInstance and released
 * by destroy. The methods getCPAObject (in its cache block), getAllCPAObjects and
 * getAllCachedCPAObjects all synchronize on that instance.
 */
package com.sap.aii.af.service.administration.impl.cpa;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPALookupManager;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.BindingUser;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;

import java.util.Iterator;
import java.util.LinkedList;

public class LookupManagerDelegate extends AbstractLookupManager implements CPALookupManager {

    /** Univocal ID of this class. */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/cpa/LookupManagerDelegate.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /** Singleton instance of LookupManager */
    private static LookupManagerDelegate singleton = null;

    /**
     * Only getInstance calls this constructor, which keeps creation behind the double check.
     */
    private LookupManagerDelegate() {
        final String SIGNATURE = "LookupManagerDelegate()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * The outer null test skips the lock once an instance exists. The inner test, made under the
     * class lock, makes sure that two racing first callers create only one instance. After
     * destroy, the next call builds a fresh one.
     */
    public static LookupManagerDelegate getInstance() {
        final String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);

        if (singleton == null) {
            synchronized (LookupManagerDelegate.class) {
                if (singleton == null) {
                    singleton = new LookupManagerDelegate();
                }
            }
        }
        TRACE.exiting(SIGNATURE, singleton);
        return singleton;
    }

    /**
     * Only the static reference is cleared; callers that already hold the old instance keep using
     * it.
     */
    public static synchronized void destroy() {
        final String SIGNATURE = "destroy()";
        TRACE.entering(SIGNATURE);
        singleton = null;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * For CHANNEL lookups the state check runs before the cache is touched, so a stopped id throws
     * CPAChannelStoppedException even when the channel is cached. For other types it runs no
     * check. An object absent from the cache region raises CPAObjectNotFoundException; no other
     * source is consulted here.
     */
    public <E extends CPAObject> E getCPAObject(CPAObjectType<E> cpaObjectType, String objectId) throws CPAException,
            CPAChannelStoppedException {
        final String SIGNATURE = "getCPAObject(CPAObjectType, String)";
        TRACE.entering(SIGNATURE, new Object[] { cpaObjectType, objectId });
        if (cpaObjectType == CPAObjectType.CHANNEL) {
            CommonCPA.checkChannelState(objectId);
        }
        // This freshly created object serves only to derive the cache region name and key. If the
        // cache holds an entry, that entry replaces it.
        E cpaObject = CPAObjectAccessor.create(cpaObjectType, objectId);
        String cacheKey = CPAObjectAccessor.getCacheKey(cpaObject);
        boolean readFromCache = false;
        // The cache read holds the same monitor as the two synchronized listing methods, so it
        // does not overlap with them.
        synchronized (this) {
            E tmpObject = (E) cacheManager.getCacheItemDataFromRegion(cpaObject.getObjectName(), cacheKey);
            if (tmpObject != null) {
                cpaObject = tmpObject;
                readFromCache = true;
            }
        }
        if (!readFromCache) {
            // The message reports the computed cache key, not the raw objectId argument.
            String error = cpaObjectType + " object with Id " + cacheKey + " not available in CPA Cache.";
            CPAObjectNotFoundException cpaException = new CPAObjectNotFoundException(error);
            TRACE.throwing(SIGNATURE, cpaException);
            throw cpaException;
        }

        TRACE.exiting(SIGNATURE, cpaObject);
        return cpaObject;
    }

    /**
     * Filtering applies only to the CHANNEL type; other types are returned exactly as the
     * superclass produced them. A channel whose status lookup fails with a different CPAException
     * aborts the whole listing, because only the stop exception is caught.
     */
    @SuppressWarnings("unchecked")
    public synchronized <E extends CPAObject> LinkedList<E> getAllCPAObjects(
            CPAObjectType<E> cpaObjectType) throws CPAException, CPAChannelStoppedException {
        final String SIGNATURE = "getAllCPAObjects(CPAObjectType)";
        TRACE.entering(SIGNATURE, new Object[] { cpaObjectType });
        LinkedList<E> cpaObjects = super.getAllCPAObjects(cpaObjectType);
        if (cpaObjectType == CPAObjectType.CHANNEL) {
            for (Iterator iter = cpaObjects.iterator(); iter.hasNext();) {
                Channel ch = (Channel) iter.next();
                try {
                    CommonCPA.checkChannelState(ch);
                } catch (CPAChannelStoppedException e) {
                    TRACE.debugT(SIGNATURE, "catched CPAChannelStoppedException, removing this enrty...");
                    // Entries are removed through the iterator, because removing from the list
                    // directly while iterating would throw ConcurrentModificationException.
                    iter.remove();
                }
            }
        }
        TRACE.exiting(SIGNATURE, cpaObjects);
        return cpaObjects;
    }

    /**
     * This method filters the same way as getAllCPAObjects but is not synchronized. An unknown or
     * unreadable channel state also propagates here and aborts the result.
     */
    @SuppressWarnings("unchecked")
    public LinkedList<Channel> getChannelsByAdapterType(String adapterType, String adapterNamespace)
            throws CPAException, CPAChannelStoppedException {
        final String SIGNATURE = "getChannelsByAdapterType(String, String)";
        TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace });
        LinkedList<Channel> channels = super.getChannelsByAdapterType(adapterType, adapterNamespace);
        for (Iterator iter = channels.iterator(); iter.hasNext();) {
            Channel ch = (Channel) iter.next();
            try {
                CommonCPA.checkChannelState(ch);
            } catch (CPAChannelStoppedException e) {
                TRACE.debugT(SIGNATURE, "catched CPAChannelStoppedException, removing this enrty...");
                iter.remove();
            }
        }
        TRACE.exiting(SIGNATURE, channels);
        return channels;
    }

    public Channel getChannelByChannelName(String party, String service, String channelName, String adapterType,
            String adapterNamespace) throws CPAException, CPAChannelStoppedException {
        final String SIGNATURE = "getChannelsByChannelName(String, String, String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, party, service, channelName });
        Channel channel = super.getChannelByChannelName(party, service, channelName, adapterType, adapterNamespace);
        // A stopped channel is reported by exception rather than by a null return. A null result
        // from the superclass passes through unchecked.
        CommonCPA.checkChannelState(channel);
        TRACE.exiting(SIGNATURE, channel);
        return channel;
    }

    public Binding getBindingByChannelId(String channelId) throws CPAException, CPAChannelStoppedException {
        final String SIGNATURE = "getBindingByChannelId(String)";
        TRACE.entering(SIGNATURE, new Object[] { channelId });
        // The check runs before the superclass lookup, so a stopped or suspended channel id never
        // reaches the binding search. The three module lookups that follow use the same order.
        CommonCPA.checkChannelState(channelId);
        Binding binding = super.getBindingByChannelId(channelId);
        TRACE.exiting(SIGNATURE, binding);
        return binding;
    }

    public LinkedList<ModuleSequence> getModuleSequenceByChannelId(String channelId) throws CPAException,
            CPAChannelStoppedException {
        final String SIGNATURE = "getModuleSequenceByChannelId(String)";
        TRACE.entering(SIGNATURE, new Object[] { channelId });
        // A channel id unknown to the administration layer fails here with CPALookupException
        // before any module sequence is read.
        CommonCPA.checkChannelState(channelId);
        LinkedList<ModuleSequence> moduleSequence = super.getModuleSequenceByChannelId(channelId);
        TRACE.exiting(SIGNATURE, moduleSequence);
        return moduleSequence;
    }

    public LinkedList<ModuleConfig> getModuleConfigByChannelId(String channelId) throws CPAException,
            CPAChannelStoppedException {
        final String SIGNATURE = "getModuleConfigByChannelId(String)";
        TRACE.entering(SIGNATURE, new Object[] { channelId });
        CommonCPA.checkChannelState(channelId);
        LinkedList<ModuleConfig> moduleConfig = super.getModuleConfigByChannelId(channelId);
        TRACE.exiting(SIGNATURE, moduleConfig);
        return moduleConfig;
    }

    public LinkedList<ModuleConfig> getModuleConfigByNamespace(String channelId, String moduleNS) throws CPAException,
            CPAChannelStoppedException {
        final String SIGNATURE = "getModuleConfigByNamespace(String, String)";
        TRACE.entering(SIGNATURE, new Object[] { channelId, moduleNS });
        // The namespace only narrows the superclass result; the state check depends on the channel
        // id alone.
        CommonCPA.checkChannelState(channelId);
        LinkedList<ModuleConfig> moduleConfRetList = super.getModuleConfigByNamespace(channelId, moduleNS);
        TRACE.exiting(SIGNATURE, moduleConfRetList);
        return moduleConfRetList;
    }

    public Binding getBinding(String adapterType, String adapterNamespace, Direction direction, String fromParty,
            String fromService, String toParty, String toService, String interfaceName, String interfaceNamespace)
            throws CPAException, CPAChannelStoppedException {
        final String SIGNATURE = "getBinding(String, String, Direction, String, "
                + "String, String, String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, direction, fromParty, fromService,
                toParty, toService, interfaceName, interfaceNamespace });
        Binding binding = super.getBinding(adapterType, adapterNamespace, direction, fromParty, fromService, toParty,
                toService, interfaceName, interfaceNamespace);
        // The check has to run after the lookup, because the channel id is known only from the
        // resulting binding. Since the Binding overload is used, a failed status lookup still
        // returns the binding.
        CommonCPA.checkChannelState(binding);
        TRACE.exiting(SIGNATURE, binding);
        return binding;
    }

    @SuppressWarnings("unchecked")
    public LinkedList<Binding> getBindings(String adapterType, String adapterNamespace, Direction direction,
            String fromParty, String toParty) throws CPAException, CPAChannelStoppedException {
        final String SIGNATURE = "getBindings(String, String, Direction, String, String)";
        TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, direction, fromParty, toParty });
        // Only bindings whose channel is stopped, or all bindings when the framework is suspended,
        // are removed. Bindings whose channel status cannot be read stay in the list, because the
        // Binding overload swallows those errors.
        LinkedList<Binding> bindings = super.getBindings(adapterType, adapterNamespace, direction, fromParty, toParty);
        for (Iterator iter = bindings.iterator(); iter.hasNext();) {
            Binding b = (Binding) iter.next();
            try {
                CommonCPA.checkChannelState(b);
            } catch (CPAChannelStoppedException e) {
                TRACE.debugT(SIGNATURE, "catched CPAChannelStoppedException, removing this enrty...");
                iter.remove();
            }
        }
        TRACE.exiting(SIGNATURE, bindings);
        return bindings;
    }

    public LinkedList<BindingUser> getBindingUsersByBinding(Binding binding) throws CPAException,
            CPAChannelStoppedException {
        final String SIGNATURE = "getBindingUsersByBinding(Binding)";
        TRACE.entering(SIGNATURE, new Object[] { binding });
        // A binding on a stopped channel throws here, before its users are read.
        CommonCPA.checkChannelState(binding);
        LinkedList<BindingUser> bindingUsers = super.getBindingUsersByBinding(binding);
        TRACE.exiting(SIGNATURE, bindingUsers);
        return bindingUsers;
    }

    public boolean userHasPermission(String user, Binding binding) throws CPAException, CPAChannelStoppedException {
        final String SIGNATURE = "userHasPermission(String, Binding)";
        TRACE.entering(SIGNATURE, new Object[] { user, binding });
        // A stopped channel makes this method throw instead of answering false, so callers must
        // handle both outcomes.
        CommonCPA.checkChannelState(binding);
        boolean userHasPermission = super.userHasPermission(user, binding);
        // The boolean is boxed only to pass it to the trace call.
        TRACE.exiting(SIGNATURE, new Boolean(userHasPermission));
        return userHasPermission;
    }

    @SuppressWarnings("unchecked")
    public synchronized LinkedList<CPAObject> getAllCachedCPAObjects() throws CPAException,
            CPAChannelStoppedException {
        final String SIGNATURE = "getAllCachedCPAObjects()";
        TRACE.entering(SIGNATURE);
        // The cached list mixes object types. Channels and bindings are checked, and every other
        // type is kept without a check.
        LinkedList<CPAObject> cachedCPAObjects = super.getAllCachedCPAObjects();

        for (Iterator iter = cachedCPAObjects.iterator(); iter.hasNext();) {
            CPAObject o = (CPAObject) iter.next();
            try {
                // A channel whose status lookup fails propagates its CPAException and aborts the
                // scan, while the same failure for a binding is swallowed by the Binding overload.
                if (CPAObjectType.CHANNEL == o.getObjectType()) {
                    CommonCPA.checkChannelState((Channel) o);
                } else if (CPAObjectType.BINDING == o.getObjectType()) {
                    CommonCPA.checkChannelState((Binding) o);
                }
            } catch (CPAChannelStoppedException e) {
                TRACE.debugT(SIGNATURE, "catched CPAChannelStoppedException, removing this enrty...");
                iter.remove();
            }
        }

        TRACE.exiting(SIGNATURE, cachedCPAObjects);
        return cachedCPAObjects;
    }
}
