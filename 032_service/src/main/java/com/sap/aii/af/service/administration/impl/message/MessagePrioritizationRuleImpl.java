package com.sap.aii.af.service.administration.impl.message;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.service.administration.internal.message.MessagePrioritizationRule;
import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.spi.MessagePriority;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.sql.Types;

/**
 * A priority rule built from six message-header patterns. Each null field means "any value". Rules
 * are stored as rows of XI_AF_ADM_PRIO_RUL through GenericPersistence.
 */
public class MessagePrioritizationRuleImpl
    implements MessagePrioritizationRule, Persistable, Cloneable, Serializable
{
    //////////////////////////////////////////////////////////////////////////////
    // Version, trace, location & category info

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/message/MessagePrioritizationRuleImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);


    //////////////////////////////////////////////////////////////////////////////
    // Instance data 

    private static final long serialVersionUID = -3391642554333442288L;

    /**
     * Primary key of the stored row (column ID, VARCHAR 32).
     */
    private IGUID           id_;

    private String          name_;

    private String          fromParty_;

    private String          fromService_;

    private String          interface_;

    private String          interfaceNamespace_;

    private String          toParty_;

    private String          toService_;

    private MessagePriority messagePriority_;

    private static final String TABLE_NAME = "XI_AF_ADM_PRIO_RUL";


    //////////////////////////////////////////////////////////////////////////////
    // Construction

    /**
     * Construct MessagePrioritizationRuleImpl with parameters.
     * 
     */
    public MessagePrioritizationRuleImpl(
        String name,
        String fromParty,
        String fromService,
        String toParty,
        String toService,
        String iface,
        String ifaceNS,
        MessagePriority messagePriority)
    {
        final String SIGNATURE = "MessagePrioritizationRuleImpl(String, String, String, String, String, String, String, MessagePriority)";
        TRACE.entering(SIGNATURE, new Object[] { 
            name, fromParty, fromService, toParty, toService, iface, ifaceNS, messagePriority });

        // Create new rule ID as a type 1 GUID
        try {
            // A type 1 GUID is asked for explicitly. If that version is rejected, the default GUID
            // is used instead, so id_ is never left unset by this constructor.
            id_ = GUIDFactory.getInstance().createGUID(1);
        }
        catch (GUIDVersionException gve) {
            // Should never happen
            TRACE.catching(SIGNATURE, gve);

            // Fall back to a default GUID
            id_ = GUIDFactory.getInstance().createGUID();
        }

        // Save rule data
        name_ = name;
        fromParty_ = fromParty;
        fromService_ = fromService;
        toParty_ = toParty;
        toService_ = toService;
        interface_ = iface;
        interfaceNamespace_ = ifaceNS;
        // The priority is stored without the null check that setMessagePriority applies. A null
        // here makes getAttributeValues throw when the rule is persisted.
        messagePriority_ = messagePriority;
        
        TRACE.exiting(SIGNATURE);
    }


    //////////////////////////////////////////////////////////////////////////////
    // MessagePrioritizationRule methods

    /**
     * Returns the unique ID for this rule
     * 
     * @return The rule ID
     */
    public IGUID getID() {
        return id_;
    }
    
    /**
     * Returns the party sending the messages affected by this rule 
     * 
     * @return The sender party
     */
    public String getFromParty() {
        return fromParty_;
    }
    
    /**
     * Returns the service sending the messages affected by this rule 
     * 
     * @return The sender service
     */
    public String getFromService() {
        return fromService_;
    }
    
    /**
     * Returns the interface used in the messages affected by this rule 
     * 
     * @return The interface 
     */
    public String getInterface() {
        return interface_;
    }
    
    /**
     * Returns the interface namespace used in the messages affected by this rule 
     * 
     * @return The interface namespace 
     */
    public String getInterfaceNamespace() {
        return interfaceNamespace_;
    }
    
    /**
     * Returns the message priority for messages affected by this rule 
     * 
     * @return The message priority
     */
    public MessagePriority getMessagePriority() {
        return messagePriority_;
    }

    /**
     * Returns the rule name
     * 
     * @return The rule name
     */
    public String getName() {
        return name_;
    }
    
    /**
     * Returns the party receiving the messages affected by this rule 
     * 
     * @return The receiver party
     */
    public String getToParty() {
        return toParty_;
    }
    
    /**
     * Returns the service receiving the messages affected by this rule 
     * 
     * @return The receiver service
     */
    public String getToService() {
        return toService_;
    }
    
    /**
     * Set messages originator 
     * 
     * @param fromParty the party sending the messages affected by this rule
     */
    public void setFromParty(String fromParty) {
        final String SIGNATURE = "setFromParty(String)";
        TRACE.entering(SIGNATURE, new Object[] { fromParty });
        
        // Save value
        fromParty_ = fromParty;
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Set messages originator 
     * 
     * @param fromService the service sending the messages affected by this rule
     */
    public void setFromService(String fromService) {
        final String SIGNATURE = "setFromService(String)";
        TRACE.entering(SIGNATURE, new Object[] { fromService });
        
        // Save value
        fromService_ = fromService;
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Set message interface
     * 
     * @param iface interface used in the messages affected by this rule
     */
    public void setInterface(String iface) {
        final String SIGNATURE = "setInterface(String)";
        TRACE.entering(SIGNATURE, new Object[] { iface });
        
        // Save value
        interface_ = iface;

        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Set message interface namespace
     * 
     * @param ifaceNS interface namespace used in the messages affected by this rule
     */
    public void setInterfaceNamespace(String ifaceNS) {
        final String SIGNATURE = "setInterfaceNamespace(String)";
        TRACE.entering(SIGNATURE, new Object[] { ifaceNS });
        
        // Save value
        interfaceNamespace_ = ifaceNS;

        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Set message priority for messages affected by this rule
     * 
     * @param messagePriority the message priority, must not be null
     */
    public void setMessagePriority(MessagePriority messagePriority) {
        final String SIGNATURE = "setMessagePriority(MessagePriority)";
        TRACE.entering(SIGNATURE, new Object[] { messagePriority });

        // Ensure priority not null
        if (messagePriority == null) {
            // The NullPointerException is created explicitly so that it passes through
            // TRACE.throwing before it is raised.
            NullPointerException npe = new NullPointerException(
                "messagePriority must not be null");
            // TRACE.throwing returns the exception it is given, which is cast back and thrown.
            throw TRACE.throwing(SIGNATURE, npe);
        }
        
        // Save value
        messagePriority_ = messagePriority;
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Set rule name attribute 
     * 
     * @param name
     */
    public void setName(String name) {
        final String SIGNATURE = "setName(String)";
        TRACE.entering(SIGNATURE, new Object[]{name});

        // Save name
        name_ = name;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Set receiver party 
     * 
     * @param toParty the party receiving the messages affected by this rule
     */
    public void setToParty(String toParty) {
        final String SIGNATURE = "setToParty(String)";
        TRACE.entering(SIGNATURE, new Object[] { toParty });
                
        // Save value
        toParty_ = toParty;
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Set receiver service 
     * 
     * @param toService the service receiving the messages affected by this rule
     */
    public void setToService(String toService) {
        final String SIGNATURE = "setToService(String)";
        TRACE.entering(SIGNATURE, new Object[] { toService });
                
        // Save value
        toService_ = toService;
        
        TRACE.exiting(SIGNATURE);
    }


    //////////////////////////////////////////////////////////////////////////////
    // Helper methods

    /**
     * Indicates whether a given message is affected by this rule
     * 
     * @param message The message to test
     * @return true, if message is affected by this rule, false otherwise
     */
    public boolean matches(Message message) {
        final String SIGNATURE = "matches(Message)";
        TRACE.entering(SIGNATURE, new Object[] { message });

        boolean result = false;

        // A null field is a wildcard that matches any message. A non-null field is a pattern
        // compared against the message value by StringUtil.wildcmp with the last argument true.
        // All six fields must pass for a match, so a rule with every field null matches every
        // message.
        if ((fromParty_ == null || StringUtil.wildcmp(
                message.getFromParty().getName(), fromParty_, true)) &&
             
            (fromService_ == null || StringUtil.wildcmp(
                message.getFromService().getName(), fromService_, true)) &&
             
            (toParty_ == null || StringUtil.wildcmp(
                message.getToParty().getName(), toParty_, true)) &&
             
            (toService_ == null || StringUtil.wildcmp(
                message.getToService().getName(), toService_, true)) &&
             
            (interface_ == null || StringUtil.wildcmp(
                message.getAction().getName(), interface_, true)) &&
             
            (interfaceNamespace_ == null || StringUtil.wildcmp(
                message.getAction().getType(), interfaceNamespace_, true))) {

            result = true;
        }

        // TRACE.exiting returns its argument, so the result is passed through the trace and
        // unboxed again.
        return TRACE.exiting(SIGNATURE, 
            result ? Boolean.TRUE : Boolean.FALSE).booleanValue();
    }
    
    /**
     * Indicates whether this rule includes another one, i.e. this rule 
     * specifies the same or more generic conditions 
     * 
     * @param otherRule MessagePrioritizationRuleImpl to test
     * @return true, if this rule includes otherRule, false otherwise
     */
    public boolean includes(MessagePrioritizationRuleImpl otherRule) {
        final String SIGNATURE = 
            "includes(MessagePrioritizationRuleImpl)";
        TRACE.entering(SIGNATURE, new Object[] { otherRule });

        boolean result = false;

        // Same shape as matches, but the other rule's field values are tested against this rule's
        // patterns. A null here includes anything, including a null in otherRule. A non-null
        // pattern here is handed a null from otherRule, which therefore reaches wildcmp.
        if ((fromParty_ == null || StringUtil.wildcmp(
                otherRule.fromParty_, fromParty_, true)) &&
             
            (fromService_ == null || StringUtil.wildcmp(
                otherRule.fromService_, fromService_, true)) &&
             
            (toParty_ == null || StringUtil.wildcmp(
                otherRule.toParty_, toParty_, true)) &&
             
            (toService_ == null || StringUtil.wildcmp(
                otherRule.toService_, toService_, true)) &&
             
            (interface_ == null || StringUtil.wildcmp(
                otherRule.interface_, interface_, true)) &&
             
            (interfaceNamespace_ == null || StringUtil.wildcmp(
                otherRule.interfaceNamespace_, interfaceNamespace_, true))) {

            result = true;
        }

        return TRACE.exiting(SIGNATURE, 
            result ? Boolean.TRUE : Boolean.FALSE).booleanValue();
    }
    
    /**
     * Indicates whether this rule and another one have conditions that overlap
     * 
     * @param otherRule MessagePrioritizationRuleImpl to test
     * @return true, if this rule and otherRule conflict, false otherwise
     */
    public boolean conflicts(MessagePrioritizationRuleImpl otherRule) {
        final String SIGNATURE = 
            "conflicts(MessagePrioritizationRuleImpl)";
        TRACE.entering(SIGNATURE, new Object[] { otherRule });

        boolean result = false;

        // Overlap is symmetric. A field pair counts as overlapping if either side is null, or if
        // either value matches the other used as a pattern. For example, "A*" and "AB" overlap in
        // both directions. Each of the six fields must overlap for the rules to conflict.
        if ((fromParty_ == null || otherRule.fromParty_ == null ||
             StringUtil.wildcmp(otherRule.fromParty_, fromParty_, true) ||
             StringUtil.wildcmp(fromParty_, otherRule.fromParty_, true)) &&
             
            (fromService_ == null || otherRule.fromService_ == null || 
             StringUtil.wildcmp(otherRule.fromService_, fromService_, true) ||
             StringUtil.wildcmp(fromService_, otherRule.fromService_, true)) &&
             
            (toParty_ == null || otherRule.toParty_ == null || 
             StringUtil.wildcmp(otherRule.toParty_, toParty_, true) ||
             StringUtil.wildcmp(toParty_, otherRule.toParty_, true)) &&
             
            (toService_ == null || otherRule.toService_ == null || 
             StringUtil.wildcmp(otherRule.toService_, toService_, true) ||
             StringUtil.wildcmp(toService_, otherRule.toService_, true)) &&
             
            (interface_ == null || otherRule.interface_ == null || 
             StringUtil.wildcmp(otherRule.interface_, interface_, true) ||
             StringUtil.wildcmp(interface_, otherRule.interface_, true)) &&
             
            (interfaceNamespace_ == null || otherRule.interfaceNamespace_ == null || 
             StringUtil.wildcmp(otherRule.interfaceNamespace_, interfaceNamespace_, true) ||
             StringUtil.wildcmp(interfaceNamespace_, otherRule.interfaceNamespace_, true))) {

            result = true;
        }

        return TRACE.exiting(SIGNATURE, 
            result ? Boolean.TRUE : Boolean.FALSE).booleanValue();
    }
    
    
    //////////////////////////////////////////////////////////////////////////////
    // Clonable

    /**
     * Clones the MessagePrioritizationRuleImpl.
     */
    protected Object clone() {
        final String SIGNATURE = "clone()";
        TRACE.entering(SIGNATURE);

        Object result = null;

        try {
            // This is a shallow copy. The clone shares id_ and messagePriority_ with the original,
            // so both copies carry the same persistence key.
            result = super.clone();
        }
        catch (CloneNotSupportedException cnse) {
            // This should never happen
            TRACE.catching(SIGNATURE, cnse);
        }

        // If cloning were ever refused, null would be returned here instead of an exception being
        // thrown.
        return TRACE.exiting(SIGNATURE, result);
    }
    

    //////////////////////////////////////////////////////////////////////////////
    // Persistable

    /**
     * Following are Persistable implementations. Since rule persistence
     * is done via generic persistence, it implements Persistable with
     * registration to gPers declaring attributes of the rule.
     * 
     */

    /**
     * Declaration of the database attributes
     * 
     */
    private static final Attribute[] ATTRIBUTES = { 
        new KeyAttribute("ID", IGUID.class, Types.VARCHAR, 32),
        new Attribute("NAME", String.class, Types.VARCHAR, 255), 
        new Attribute("FROM_PARTY", String.class, Types.VARCHAR, 60),
        new Attribute("FROM_SERVICE", String.class, Types.VARCHAR, 60), 
        new Attribute("TO_PARTY", String.class, Types.VARCHAR, 60),
        new Attribute("TO_SERVICE", String.class, Types.VARCHAR, 60),
        new Attribute("INTERFACE", String.class, Types.VARCHAR, 120),
        new Attribute("INTERFACE_NS", String.class, Types.VARCHAR, 255),
        new Attribute("PRIORITY_TYPE", String.class, Types.VARCHAR, 1),
        new Attribute("PRIORITY", int.class, Types.INTEGER) };

    /**
     * Invoking mechanism to registerWithPersistence() with persistence layer
     * gPers
     */
    static {
        // Registration runs once, when the class is loaded. It needs TABLE_NAME and ATTRIBUTES,
        // which are declared above this block and therefore initialized before it runs.
        registerWithPersistence();
    }

    /**
     * Registration of MessagePrioritizationRuleImpl with gPers
     */
    private static void registerWithPersistence() {
        // Registers this class with the table name and the column layout. getTableName and
        // getDeclaredAttributes return the same objects, so the registered values and the reported
        // values are identical.
        GenericPersistence.getInstance().registerObjectType(
            MessagePrioritizationRuleImpl.class,
            TABLE_NAME, ATTRIBUTES);
    }

    /**
     * Rebuilds a rule from a stored row, with arguments in ATTRIBUTES column order. The ID is
     * taken as given rather than generated, so a loaded rule keeps its key.
     */
    public MessagePrioritizationRuleImpl(
        IGUID id,
        String name,
        String fromParty,
        String fromService,
        String toParty,
        String toService,
        String iface,
        String ifaceNS,
        String priorityType,
        int priorityValue) throws GUIDFormatException
    {
        final String SIGNATURE = "MessagePrioritizationRuleImpl(IGUID, String, String, String, String, String, String, String, String, int)";
        TRACE.entering(SIGNATURE, new Object[] { 
            id, name, fromParty, fromService, toParty, toService, iface, 
            ifaceNS, priorityType, Integer.valueOf(priorityValue) });

        // Construct rule impl with passed data
        id_ = id;
        name_ = name;
        fromParty_ = fromParty;
        fromService_ = fromService;
        toParty_ = toParty;
        toService_ = toService;
        interface_ = iface;
        interfaceNamespace_ = ifaceNS;
        // Only the first character of the stored type is used, so an empty priorityType throws
        // StringIndexOutOfBoundsException and a null one throws NullPointerException.
        messagePriority_ = 
            MessagePriority.valueOf(priorityType.charAt(0), priorityValue);
        
        TRACE.exiting(SIGNATURE);
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    public Attribute[] getDeclaredAttributes() {
        return ATTRIBUTES;
    }

    public Object[] getAttributeValues() {
        // Retrieve persistence attribute values
        Object[] attributes = new Object[10];
        
        // Order must match ATTRIBUTES index by index: ID, NAME, FROM_PARTY, FROM_SERVICE,
        // TO_PARTY, TO_SERVICE, INTERFACE, INTERFACE_NS, PRIORITY_TYPE, PRIORITY. Adding a column
        // means changing the array size, this list and the declaration together.
        attributes[0] = id_;
        attributes[1] = name_;
        attributes[2] = fromParty_;
        attributes[3] = fromService_;
        attributes[4] = toParty_;
        attributes[5] = toService_;
        attributes[6] = interface_;
        attributes[7] = interfaceNamespace_;
        // Priority is split into a one-character type column (VARCHAR length 1) and an integer
        // value column. The persistence constructor rebuilds it from exactly these two values, so
        // the formats must stay in step.
        attributes[8] = String.valueOf(messagePriority_.getType());
        // Autoboxed to Integer to fit the Object array; the declared Java type of this column is
        // int.
        attributes[9] = messagePriority_.getValue();

        return attributes;
    }
}
