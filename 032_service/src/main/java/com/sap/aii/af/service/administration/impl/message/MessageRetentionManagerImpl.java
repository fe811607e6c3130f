/*
 * Keeps an in-memory map of message retention rules, keyed by rule ID, loaded from generic
 * persistence at service start and kept current through changed and deleted events. Storing a rule
 * checks it against the map for conflicts, persists it, puts it in the map and then broadcasts a
 * changed event. Deleting a rule persists the removal and broadcasts a deleted event, which this
 * same class receives and applies to the map. getMessageRetentionPeriod reads the map to pick the
 * most specific matching rule. startService must run before lookups, because it registers the
 * event callbacks and loads the rules before binding the instance in JNDI and as the log retention
 * provider.
 */
package com.sap.aii.af.service.administration.impl.message;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.ChainedRuntimeException;
import com.sap.aii.af.lib.util.concurrent.NamedLockManager;
import com.sap.aii.af.lib.util.concurrent.SharedLock;
import com.sap.aii.af.lib.util.concurrent.SharedLockTicket;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.impl.util.AbstractGUIDEvent;
import com.sap.aii.af.service.administration.internal.message.ConflictingRetentionRuleException;
import com.sap.aii.af.service.administration.internal.message.MessageRetentionManager;
import com.sap.aii.af.service.administration.internal.message.MessageRetentionRule;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.aii.af.service.persistence.PersistenceException;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.guid.IGUID;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class MessageRetentionManagerImpl implements MessageRetentionManager, EventCallback, AdapterFrameworkService {
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/message/MessageRetentionManagerImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Guarded by synchronized(rules_) everywhere.
     */
    private Map<IGUID, MessageRetentionRuleImpl> rules_;

    /**
     * One lock per rule, named by the rule GUID's hex string, so that the change and delete
     * handlers for the same rule never overlap.
     */
    private NamedLockManager lockManager_;

    public MessageRetentionManagerImpl() {
        rules_ = new HashMap<IGUID, MessageRetentionRuleImpl>();
        lockManager_ = new NamedLockManager();
    }

    /**
     * Creates a message retention rule from the given values.
     * <p>
     * 
     * @return The new message retention rule
     * 
     */
    public MessageRetentionRule createMessageRetentionRule(String name, String fromParty, String fromService,
            String toParty, String toService, String iface, String ifaceNS, int numberOfDays) {
        // Only builds the rule object: it is not checked for conflicts, persisted or put into the
        // map until it is passed to storeMessageRetentionRule.
        final String SIGNATURE = "createMessageRetentionRule(String, String, String, String, String, String, String, MessagePriority)";
        TRACE.entering(SIGNATURE, new Object[] { name, fromParty, fromService, toParty, toService, iface, ifaceNS,
                numberOfDays });
        return TRACE.exiting(SIGNATURE, new MessageRetentionRuleImpl(name, fromParty, fromService, toParty, toService,
                iface, ifaceNS, numberOfDays));
    }

    /**
     * Deletes a message retention rule.
     * <p>
     * 
     * @param mpr
     *            The message retention rule to be deleted.
     * 
     * @throws AdminPersistenceException
     *             if the rule could not be deleted.
     */
    public void deleteMessageRetentionRule(MessageRetentionRule mpr) throws AdminPersistenceException {
        final String SIGNATURE = "deleteMessageRetentionRule(MessageRetentionRule)";
        TRACE.entering(SIGNATURE, new Object[] { mpr });
        try {
            // The caller must pass a MessageRetentionRuleImpl, because it is cast to Persistable
            // here and to the implementation class below; if persistence fails, no event is sent
            // and the map keeps the rule.
            GenericPersistence.getInstance().deleteObject((Persistable) mpr);
        } catch (PersistenceException e) {
            throw TRACE.throwing(SIGNATURE, new AdminPersistenceException("Unable to delete message Retention rule",
                    TRACE.catching(SIGNATURE, e)));
        }
        // The map is not touched here; the entry leaves rules_ only when the deleted event reaches
        // eventReceivedAsync, which applies deletions from local and remote senders alike.
        EventManagerFactory.getEventManager().sendEvent(
                new MessageRetentionRuleDeletedEvent(((MessageRetentionRuleImpl) mpr).getID()), true);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Retrieves an array of copies of all defined message retention rules.
     * <p>
     * 
     * @return The retrieved message retention rule array.
     * 
     */
    public MessageRetentionRule[] getAllMessageRetentionRules() {
        final String SIGNATURE = "getAllMessageRetentionRules";
        TRACE.entering(SIGNATURE, new Object[] {});
        MessageRetentionRule[] result;
        // Entries are cloned while the lock is held, so the array reflects one consistent state of
        // the map even if a store or event runs at the same time.
        synchronized (rules_) {
            result = new MessageRetentionRule[rules_.size()];
            int jj = 0;
            for (Iterator<MessageRetentionRuleImpl> ii = rules_.values().iterator(); ii.hasNext();) {
                result[jj++] = (MessageRetentionRule) (ii.next()).clone();
            }
        }
        return TRACE.exiting(SIGNATURE, result);
    }

    /**
     * Retrieves the retention period for a message.
     * <p>
     * 
     * @param message
     *            The message for which the retention period should be retrieved.
     * 
     * @return The retention period of the most specific matching rule, or -1 if no rule matches.
     */
    public int getMessageRetentionPeriod(Message message) {
        final String SIGNATURE = "getMessagePriority(Message)";
        TRACE.entering(SIGNATURE, new Object[] { message });
        // Matches are collected under the lock, and the most specific one is picked afterwards on
        // this private set, so the map is not locked during selection.
        Set<MessageRetentionRuleImpl> matchingRules = new HashSet<MessageRetentionRuleImpl>();
        synchronized (rules_) {
            for (Iterator<MessageRetentionRuleImpl> ii = rules_.values().iterator(); ii.hasNext();) {
                MessageRetentionRuleImpl rule = ii.next();
                if (rule.matches(message))
                    matchingRules.add(rule);
            }
        }
        // A result of -1 tells the caller that no rule applies to this message.
        int result = -1; // Default if no rule matches
        if (matchingRules.size() > 0) {
            // Choose the most specific rule from the matching rules
            MessageRetentionRuleImpl mostSpecific = null;
            // mostSpecific is replaced whenever it includes the next match, so a narrower rule
            // wins over a broader one that contains it. Example: A covers all senders and includes
            // B, which covers one sender. Starting from A, B replaces it; starting from B, A is
            // skipped because B does not include A. Between rules that do not include each other,
            // the first one the HashSet yields is kept.
            for (Iterator<MessageRetentionRuleImpl> ii = matchingRules.iterator(); ii.hasNext();) {
                MessageRetentionRuleImpl rule = ii.next();
                if (mostSpecific == null)
                    mostSpecific = rule;
                else {
                    if (mostSpecific.includes(rule))
                        mostSpecific = rule;
                }
            }
            // Use retention period from the most specific rule
            result = mostSpecific.getRetentionPeriod();
            TRACE.debugT(SIGNATURE, "Message priority {0} determined for message {1} by rule {2}", new Object[] {
                    Integer.valueOf(result), message.getMessageId(), mostSpecific.getID() });
        } else {
            TRACE.debugT(SIGNATURE, "No message priority rule matched the message {0}, returning default priority {1}",
                    new Object[] { message.getMessageId(), Integer.valueOf(result) });
        }
        return TRACE.exiting(SIGNATURE, Integer.valueOf(result));
    }

    /**
     * Saves a message retention rule.
     * <p>
     * 
     * @param mpr
     *            The message rule to be saved.
     * 
     * @throws AdminPersistenceException
     *             if the rule could not be saved.
     * @throws ConflictingRetentionRuleException
     *             if the submitted rule conflicts with other rules
     */
    public void storeMessageRetentionRule(MessageRetentionRule mpr) throws AdminPersistenceException,
            ConflictingRetentionRuleException {
        final String SIGNATURE = "storeMessageRetentionRule(MessageRetentionRule)";
        TRACE.entering(SIGNATURE, new Object[] { mpr });
        MessageRetentionRuleImpl ruleImpl = (MessageRetentionRuleImpl) mpr;
        List<MessageRetentionRuleImpl> conflicts = new LinkedList<MessageRetentionRuleImpl>();
        synchronized (rules_) {
            for (MessageRetentionRuleImpl rule : rules_.values()) {
                // A rule with the same ID is the stored version of the rule being updated, so it
                // is not compared against its replacement.
                if (!rule.getID().equals(ruleImpl.getID())) {
                    // The last two clauses together hold only when both rules include each other
                    // or neither does. Overlapping rules are therefore rejected unless one
                    // strictly contains the other, and in that case the narrower one wins at
                    // lookup. Example: rule X for one sender and rule Y for one receiver overlap,
                    // but neither includes the other, so Y is reported as a conflict for X.
                    if (rule.conflicts(ruleImpl) && (!rule.includes(ruleImpl) || ruleImpl.includes(rule))
                            && (rule.includes(ruleImpl) || !ruleImpl.includes(rule)))
                        conflicts.add(rule);
                }
            }
            if (conflicts.size() > 0) {
                TRACE.errorT(SIGNATURE, "There are conflicting rules for the submitted rule: {0}",
                        new Object[] { conflicts });
                throw TRACE.throwing(SIGNATURE, new ConflictingRetentionRuleException(
                        "There are conflicting rules for the submitted rule " + ruleImpl.getID(), conflicts));
            }
            // Persistence happens before the put and inside the lock, so a failed write leaves the
            // map unchanged and no other store can slip in between the conflict check and the put.
            try {
                GenericPersistence.getInstance().persistObject((Persistable) ruleImpl);
            } catch (PersistenceException e) {
                throw TRACE.throwing(SIGNATURE, new AdminPersistenceException("Unable to persist message Retention rule",
                        TRACE.catching(SIGNATURE, e)));
            }
            // The put replaces any earlier version with the same ID.
            this.rules_.put(ruleImpl.getID(), ruleImpl);
        }
        // The event is sent after the lock is released. Local receivers ignore it because the map
        // was already updated above.
        EventManagerFactory.getEventManager().sendEvent(
                new MessageRetentionRuleChangedEvent(((MessageRetentionRuleImpl) mpr).getID()), true);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Event callback
     */
    public void eventReceivedAsync(Event event, boolean remote) {
        final String SIGNATURE = "eventReceivedAsync(Event, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { event, Boolean.valueOf(remote) });
        if (event instanceof AbstractGUIDEvent) {
            AbstractGUIDEvent guidEvent = (AbstractGUIDEvent) event;
            if (event instanceof MessageRetentionRuleChangedEvent) {
                // Only remote changes are applied, because a local store has already put the rule
                // into this node's map.
                if (remote)
                    this.ruleChanged(guidEvent.getGUID());
            } else if (event instanceof MessageRetentionRuleDeletedEvent) {
                // Deletions are applied regardless of origin, because deleteMessageRetentionRule
                // never removes the entry from the map itself.
                this.ruleDeleted(guidEvent.getGUID());
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Event callback
     */
    public Event eventReceivedSync(Event event, boolean remote) {
        final String SIGNATURE = "eventReceivedSync(Event, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { event, Boolean.valueOf(remote) });
        // Synchronous events are not handled; null is always returned.
        return TRACE.exiting(SIGNATURE, null);
    }

    private void loadRules() {
        final String SIGNATURE = "loadRules()";
        TRACE.entering(SIGNATURE);
        try {
            // The map lock is held across the read and the puts, so an event handled meanwhile
            // is applied either before the read or after the load, never overwritten by it.
            synchronized (this.rules_) {
                MessageRetentionRuleImpl[] rules = GenericPersistence.getInstance()
                        .retrieveAllObjects(MessageRetentionRuleImpl.class);
                for (int ii = 0; ii < rules.length; ii++)
                    this.rules_.put(rules[ii].getID(), rules[ii]);
            }
        } catch (PersistenceException e) {
            TRACE.catching(SIGNATURE, (Throwable) e);
            TRACE.errorT(SIGNATURE, "Unable to load load message Retention rules from database into memory. Reason: {0}",
                    e);
            // This runtime exception leaves startService, so the JNDI binding and provider
            // registration that follow loadRules do not happen.
            throw TRACE.throwing(SIGNATURE, new AdminRuntimeException(
                    "Unable to load message Retention rules from database into memory", e));
        }
        TRACE.exiting(SIGNATURE);
    }

    private void ruleChanged(IGUID id) {
        final String SIGNATURE = "ruleChanged(IGUID)";
        TRACE.entering(SIGNATURE, new Object[] { id });
        // The exclusive per-rule lock keeps a deletion of the same rule from running between the
        // database read and the put below.
        SharedLock lock = this.lockManager_.getNamedLock(id.toHexString());
        SharedLockTicket lockTicket = lock.acquireExclusive();
        try {
            // The read happens outside the rules_ lock, so lookups are not blocked while the
            // database is queried.
            MessageRetentionRuleImpl rule = GenericPersistence.getInstance()
                    .retrieveObject(MessageRetentionRuleImpl.class, new Object[] { id });
            synchronized (this.rules_) {
                this.rules_.put(id, rule);
            }
        } catch (PersistenceException e) {
            TRACE.catching(SIGNATURE, (Throwable) e);
            TRACE.errorT(SIGNATURE,
                    "Unable to retrieve rule {0} from database after receiving ruleAdded event. Reason: {1}",
                    new Object[] { id, e });
        } finally {
            // The ticket is released in finally, so an exception cannot leave the rule's named
            // lock held.
            lockTicket.release();
        }
        TRACE.exiting(SIGNATURE);
    }

    private void ruleDeleted(IGUID id) {
        final String SIGNATURE = "ruleDeleted(IGUID)";
        TRACE.entering(SIGNATURE, new Object[] { id });
        SharedLock lock = this.lockManager_.getNamedLock(id.toHexString());
        SharedLockTicket lockTicket = lock.acquireExclusive();
        try {
            synchronized (this.rules_) {
                this.rules_.remove(id);
            }
        } finally {
            lockTicket.release();
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * @see com.sap.aii.af.service.impl.AdapterFrameworkService#getServiceName()
     */
    public String getServiceName() {
        final String SIGNATURE = "getServiceName()";
        TRACE.entering(SIGNATURE);
        return TRACE.exiting(SIGNATURE, "Message Retention Manager");
    }

    /**
     * Starts the message retention manager.
     * <p>
     * 
     * @param serviceContext
     *            The service context.
     * 
     * @throws Exception
     *             if an error occurs while initializing the service.
     */
    public void startService(ApplicationServiceContext serviceContext) throws Exception {
        final String SIGNATURE = "startService(ApplicationServiceContext)";
        TRACE.entering(SIGNATURE, new Object[] { serviceContext });
        // The callbacks are registered before loadRules, so events sent while the rules are
        // loading are still received; the locking in loadRules orders them relative to the load.
        EventManagerFactory.getEventManager().registerEventCallback(this,
                MessageRetentionRuleChangedEvent.EVENT_NAME);
        EventManagerFactory.getEventManager().registerEventCallback(this,
                MessageRetentionRuleDeletedEvent.EVENT_NAME);
        this.loadRules();
        // The instance is published through JNDI and as the log retention provider only after the
        // rules are in memory.
        InitialContext ctx = new InitialContext();
        ctx.bind("AAM_MessageRetentionManager", this);
        APIAccessFactory.getAPIAccess().registerLogRetentionProvider(this);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Stops the message retention manager.
     * <p>
     * 
     * @throws RuntimeException
     *             if an error occurs while stopping the service
     */
    public void stopService() throws RuntimeException {
        final String SIGNATURE = "stopService()";
        TRACE.entering(SIGNATURE);
        try {
            // If unregistering fails, the exception ends the stop here, and the event callbacks
            // and JNDI binding stay registered.
            APIAccessFactory.getAPIAccess().unregisterLogRetentionProvider();
        } catch (MessagingException e) {
            TRACE.catching(SIGNATURE, e);
            throw new ChainedRuntimeException("Failed to unregister from Message Logger", e);
        }
        // The event callback is removed before the JNDI unbind, so a naming failure still leaves
        // this instance detached from rule events.
        EventManagerFactory.getEventManager().unregisterEventCallback(this);
        try {
            InitialContext ctx = new InitialContext();
            ctx.unbind("AAM_MessageRetentionManager");
        } catch (NamingException e) {
            TRACE.catching(SIGNATURE, e);
            throw new ChainedRuntimeException("Failed to unregister from JNDI", e);
        }
        TRACE.exiting(SIGNATURE);
    }
}
