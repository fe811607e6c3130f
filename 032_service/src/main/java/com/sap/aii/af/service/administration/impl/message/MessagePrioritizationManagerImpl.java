/*
 * Holds message prioritization rules in memory, keyed by GUID and backed by GenericPersistence,
 * and picks a priority for each message from the rules that match it. startService registers for
 * the rule-changed and rule-deleted events, loads every stored rule, and binds the instance in
 * JNDI; stopService reverses the registration and the binding. Storing a rule persists it, puts it
 * in the map and then sends a changed event. Deleting a rule removes it only from persistence and
 * sends a deleted event, whose receipt drops the map entry. All access to the map after loading is
 * synchronized on rules_.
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
import com.sap.aii.af.service.administration.internal.message.ConflictingRuleException;
import com.sap.aii.af.service.administration.internal.message.MessagePrioritizationManager;
import com.sap.aii.af.service.administration.internal.message.MessagePrioritizationRule;
import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventCallback;
import com.sap.aii.af.service.event.api.EventManagerFactory;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.aii.af.service.persistence.PersistenceException;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.spi.MessagePriority;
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

public class MessagePrioritizationManagerImpl implements MessagePrioritizationManager, EventCallback,AdapterFrameworkService
{
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/message/MessagePrioritizationManagerImpl.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Rule cache keyed by rule GUID; the map also serves as the monitor for every read and write
   * after startup.
   */
  private Map<IGUID, MessagePrioritizationRuleImpl> rules_ = new HashMap();
  /**
   * Hands out one lock per rule, named by the GUID's hex string, so ruleChanged and ruleDeleted
   * for the same rule run one at a time.
   */
  private NamedLockManager lockManager_ = new NamedLockManager();

  /**
   * Only builds the rule object; it is neither persisted nor visible to getMessagePriority until
   * passed to storeMessagePrioritizationRule.
   */
  public MessagePrioritizationRule createMessagePrioritizationRule(String name, String fromParty, String fromService, String toParty, String toService, String iface, String ifaceNS, MessagePriority messagePriority)
  {
    String SIGNATURE = "createMessagePrioritizationRule(String, String, String, String, String, String, String, MessagePriority)";
    TRACE.entering(SIGNATURE, new Object[] { name, fromParty, fromService, toParty, toService, iface, ifaceNS, messagePriority });
    return (MessagePrioritizationRule)TRACE.exiting(SIGNATURE, new MessagePrioritizationRuleImpl(name, fromParty, fromService, toParty, toService, iface, ifaceNS, messagePriority));
  }

  /**
   * The rule must be a MessagePrioritizationRuleImpl, because both the Persistable cast and the
   * getID call depend on it; if deletion fails, AdminPersistenceException is thrown and no event
   * is sent.
   */
  public void deleteMessagePrioritizationRule(MessagePrioritizationRule rule)
    throws AdminPersistenceException
  {
    String SIGNATURE = "deleteMessagePrioritizationRule(MessagePrioritizationRule)";
    TRACE.entering(SIGNATURE, new Object[] { rule });
    try
    {
      GenericPersistence.getInstance().deleteObject((Persistable)rule);
    } catch (PersistenceException pex) {
      throw TRACE.throwing(SIGNATURE, new AdminPersistenceException("Unable to delete message prioritization rule", TRACE.catching(SIGNATURE, pex)));
    }

    // The map is not touched here; the entry is removed by ruleDeleted when this event is
    // received.
    EventManagerFactory.getEventManager().sendEvent(new MessagePrioritizationRuleDeletedEvent(((MessagePrioritizationRuleImpl)rule).getID()), true);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns clone() results rather than the cached instances, in the map's unspecified iteration
   * order, taken as one snapshot under the map lock.
   */
  public MessagePrioritizationRule[] getAllMessagePrioritizationRules()
  {
    String SIGNATURE = "getAllMessagePrioritizationRules";
    TRACE.entering(SIGNATURE, new Object[0]);

    synchronized (this.rules_)
    {
      MessagePrioritizationRule[] result = new MessagePrioritizationRule[this.rules_.size()];

      int jj = 0;

      for (Iterator ii = this.rules_.values().iterator(); ii.hasNext(); ) {
        result[(jj++)] = ((MessagePrioritizationRule)((MessagePrioritizationRuleImpl)ii.next()).clone());
      }

      return TRACE.exiting(SIGNATURE, result);
    }
  }

  /**
   * Gathers the matching rules under the lock, then chooses among them outside it; if no rule
   * matches, ABSTRACT_NORMAL is returned.
   */
  public MessagePriority getMessagePriority(Message message)
  {
    String SIGNATURE = "getMessagePriority(Message)";
    TRACE.entering(SIGNATURE, new Object[] { message });

    Set matchingRules = new HashSet();
    synchronized (this.rules_)
    {
      for (Iterator ii = this.rules_.values().iterator(); ii.hasNext(); ) {
        MessagePrioritizationRuleImpl rule = (MessagePrioritizationRuleImpl)ii.next();

        if (rule.matches(message)) matchingRules.add(rule); 
      }
    }
    MessagePriority result;

    if ( matchingRules.size() > 0 )
    {
      MessagePrioritizationRuleImpl mostSpecific = null;

      // The candidate replaces the current pick when the current pick includes it, so a narrower
      // rule beats a broader one. If rule A includes rule B, B wins whichever is seen first: seen
      // as A then B, B replaces A; seen as B then A, B stays. When neither includes the other, the
      // first rule in HashSet order wins.
      for (Iterator ii = matchingRules.iterator(); ii.hasNext(); )
      {
        MessagePrioritizationRuleImpl rule = (MessagePrioritizationRuleImpl)ii.next();

        if ( mostSpecific == null )
          mostSpecific = rule;
        else if (mostSpecific.includes(rule))
          mostSpecific = rule;
      }
    
      result = mostSpecific.getMessagePriority();
    
      TRACE.debugT( SIGNATURE, "Message priority {0} determined for message {1} by rule {2}", new Object[] { result, message.getMessageId(), mostSpecific.getID() } );
    }
    else
    {
      result = MessagePriority.ABSTRACT_NORMAL;
      
      TRACE.debugT( SIGNATURE, "No message priority rule matched the message {0}, returning default priority {1}", new Object[] { message.getMessageId(), result } );
    }
    
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * Rejects the rule when it clashes with another stored rule; otherwise it persists the rule,
   * caches it, and announces the change.
   */
  public void storeMessagePrioritizationRule(MessagePrioritizationRule mpr)
    throws AdminPersistenceException, ConflictingRuleException
  {
    String SIGNATURE = "storeMessagePrioritizationRule(MessagePrioritizationRule)";
    TRACE.entering(SIGNATURE, new Object[] { mpr });
    MessagePrioritizationRuleImpl ruleImpl = (MessagePrioritizationRuleImpl)mpr;
    List conflicts = new LinkedList();

    synchronized (this.rules_)
    {
      // A stored rule with a different ID counts as a conflict only if conflicts() is true and the
      // two rules are not in a strict one-way inclusion. If the stored rule includes the new one
      // but not the reverse, there is no conflict, because getMessagePriority picks the narrower
      // rule. If both include each other, or neither does, the rule is reported. Skipping the same
      // ID lets an existing rule be stored again without clashing with itself.
      for (MessagePrioritizationRuleImpl rule : rules_.values())
      {
        if ( !rule.getID().equals( ruleImpl.getID()) &&
             rule.conflicts(ruleImpl) &&
             !(rule.includes(ruleImpl) && !ruleImpl.includes(rule)) &&
             !(!rule.includes(ruleImpl) && ruleImpl.includes(rule)) ) {
          conflicts.add(rule);
        }
      }
      if (conflicts.size() > 0) {
        TRACE.errorT(SIGNATURE, "There are conflicting rules for the submitted rule: {0}", new Object[] { conflicts });
        throw TRACE.throwing(SIGNATURE, new ConflictingRuleException("There are conflicting rules for the submitted rule " + ruleImpl.getID(), conflicts));
      }

      // Persisting happens before the put and inside the lock, so the map changes only when the
      // database write succeeded.
      try
      {
        GenericPersistence.getInstance().persistObject(ruleImpl);
      }
      catch (PersistenceException pex)
      {
        throw TRACE.throwing(SIGNATURE, new AdminPersistenceException("Unable to persist message prioritization rule", TRACE.catching(SIGNATURE, pex)));
      }

      this.rules_.put(ruleImpl.getID(), ruleImpl);
    }

    // Sent after the lock is released; receivers reload the rule from persistence.
    EventManagerFactory.getEventManager().sendEvent(new MessagePrioritizationRuleChangedEvent(((MessagePrioritizationRuleImpl)mpr).getID()), true);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Events that are not AbstractGUIDEvent instances are ignored.
   */
  public void eventReceivedAsync(Event event, boolean remote)
  {
    String SIGNATURE = "eventReceivedAsync(Event, boolean)";
    TRACE.entering(SIGNATURE, new Object[] { event, Boolean.valueOf(remote) });

    if ((event instanceof AbstractGUIDEvent)) {
      AbstractGUIDEvent guidEvent = (AbstractGUIDEvent)event;
      if ((event instanceof MessagePrioritizationRuleChangedEvent)) {
        // Local changed events are skipped because storeMessagePrioritizationRule has already
        // updated this map. Deleted events are handled for local and remote senders alike, since
        // deleting never touches the map directly.
        if (remote)
        {
          ruleChanged(guidEvent.getGUID());
        }
      }
      else if ((event instanceof MessagePrioritizationRuleDeletedEvent)) {
        ruleDeleted(guidEvent.getGUID());
      }

    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Synchronous events are not handled; the method always answers null.
   */
  public Event eventReceivedSync(Event event, boolean remote)
  {
    String SIGNATURE = "eventReceivedSync(Event, boolean)";
    TRACE.entering(SIGNATURE, new Object[] { event, Boolean.valueOf(remote) });

    return (Event)TRACE.exiting(SIGNATURE, null);
  }

  /**
   * Fills the map without synchronization; it is called only from startService, before the JNDI
   * binding.
   */
  private void loadRules()
  {
    String SIGNATURE = "loadRules()";
    TRACE.entering(SIGNATURE);
    try
    {
      MessagePrioritizationRuleImpl[] rules = GenericPersistence.getInstance().retrieveAllObjects(MessagePrioritizationRuleImpl.class);

      for (int ii = 0; ii < rules.length; ii++)
        this.rules_.put(rules[ii].getID(), rules[ii]);
    }
    catch (PersistenceException pex)
    {
      TRACE.catching(SIGNATURE, pex);
      TRACE.errorT(SIGNATURE, "Unable to load load message prioritization rules from database into memory. Reason: {0}", pex);
      // The AdminRuntimeException propagates out of startService, so the JNDI binding is skipped.
      throw TRACE.throwing(SIGNATURE, new AdminRuntimeException("Unable to load message prioritization rules from database into memory", pex));
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Re-reads the rule from persistence and replaces the cached entry while holding that rule's
   * exclusive lock.
   */
  private void ruleChanged(IGUID id)
  {
    String SIGNATURE = "ruleChanged(IGUID)";
    TRACE.entering(SIGNATURE, new Object[] { id });

    SharedLock lock = this.lockManager_.getNamedLock(id.toHexString());
    SharedLockTicket lockTicket = lock.acquireExclusive();

    try
    {
      MessagePrioritizationRuleImpl rule = GenericPersistence.getInstance().retrieveObject(MessagePrioritizationRuleImpl.class, new Object[] { id });

      synchronized (this.rules_) { this.rules_.put(id, rule); }
    }
    catch (PersistenceException pex)
    {
      // On failure the error is only logged, and any previously cached version of the rule stays
      // in the map.
      TRACE.catching(SIGNATURE, pex);
      TRACE.errorT(SIGNATURE, "Unable to retrieve rule {0} from database after receiving ruleAdded event. Reason: {1}", new Object[] { id, pex });
    }
    finally
    {
      lockTicket.release();
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Removes the cached rule under its named lock; an unknown GUID leaves the map unchanged.
   */
  private void ruleDeleted(IGUID id)
  {
    String SIGNATURE = "ruleDeleted(IGUID)";
    TRACE.entering(SIGNATURE, new Object[] { id });

    SharedLock lock = this.lockManager_.getNamedLock(id.toHexString());
    SharedLockTicket lockTicket = lock.acquireExclusive();

    try
    {
      synchronized (this.rules_) { this.rules_.remove(id); }
    }
    finally
    {
      lockTicket.release();
    }

    TRACE.exiting(SIGNATURE);
  }

  public String getServiceName()
  {
    String SIGNATURE = "getServiceName()";
    TRACE.entering(SIGNATURE);

    return TRACE.exiting(SIGNATURE, "Message Prioritization Manager");
  }

  /**
   * Order matters: the event callbacks are registered, the rules are loaded, and only then is the
   * instance bound as "AAM_MessagePrioritizationManager". A JNDI lookup therefore finds a manager
   * whose map is already filled.
   */
  public void startService(ApplicationServiceContext appServiceContext) throws Exception
  {
    String SIGNATURE = "startService(ApplicationServiceContext)";
    TRACE.entering(SIGNATURE, new Object[] { appServiceContext });

    EventManagerFactory.getEventManager().registerEventCallback(this, MessagePrioritizationRuleChangedEvent.EVENT_NAME);
    EventManagerFactory.getEventManager().registerEventCallback(this, MessagePrioritizationRuleDeletedEvent.EVENT_NAME);

    loadRules();

    InitialContext ctx = new InitialContext();
    ctx.bind("AAM_MessagePrioritizationManager", this);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * The callbacks are unregistered before the unbind, so an unbind failure, wrapped in
   * ChainedRuntimeException, still leaves the manager deaf to rule events.
   */
  public void stopService() throws RuntimeException
  {
    String SIGNATURE = "stopService()";
    TRACE.entering(SIGNATURE);

    EventManagerFactory.getEventManager().unregisterEventCallback(this);
    try
    {
      InitialContext ctx = new InitialContext();
      ctx.unbind("AAM_MessagePrioritizationManager");
    }
    catch (NamingException nex)
    {
      TRACE.catching(SIGNATURE, nex);
      throw new ChainedRuntimeException("Failed to unregister from JNDI", nex);
    }

    TRACE.exiting(SIGNATURE);
  }
}
