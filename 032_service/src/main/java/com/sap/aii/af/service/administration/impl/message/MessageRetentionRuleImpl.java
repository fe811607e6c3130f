package com.sap.aii.af.service.administration.impl.message;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.service.administration.internal.message.MessageRetentionRule;
import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.sql.Types;

/**
 * Stores a rule used to determine the retention period of a given message.
 * As a rule of thumb all of the fields identifying a message are allowed to be
 * null which means "any party", "any interface" or "any namespace".
 */
public class MessageRetentionRuleImpl implements MessageRetentionRule, Persistable, Cloneable, Serializable
{
    /* Version tracking */
    static private final String VERSION_ID =
    	"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/message/MessageRetentionRuleImpl.java#1 $";
    /**
     * Trace categories for this class are keyed by the version string.
     */
    static private final Trace TRACE = new Trace(VERSION_ID);
    
	/** Serialization UID */
	static private final long serialVersionUID = -3391642554333442288L;
	
    // ---------------------------------------------------------------------------------------------
    //  M E M B E R   V A R I A B L E S
    // ---------------------------------------------------------------------------------------------
    /** The GUID uniquely identifying this rule */
    private IGUID id_;
    
    /** The meaningful name of this rule */
    private String name_;
    
    /** The sender party */
    private String fromParty_;
    
    /** The sender service */
    private String fromService_;
    
    /** The interface name */
    private String interface_;
    
    /** The interface namespace */
    private String interfaceNamespace_;
    
    /** The receiver party */
    private String toParty_;

    /** The receiver service */
    private String toService_;

    /** The message retention period in days */
    private int numberOfDays_; 
    
    /**
     * Database table holding one row per retention rule; it is shared by registerWithPersistence
     * and getTableName.
     */
    private static final String TABLE_NAME = "XI_AF_ADM_RETE_RUL";
    
    // ---------------------------------------------------------------------------------------------
    //  C O N S T R U C T O R
    // ---------------------------------------------------------------------------------------------
	/**
	 * Creates a new message retention rule with a freshly generated ID.
	 * 
	 * @param name
	 *            The meaningful name of the rule
	 * @param fromParty
	 *            The sender party
	 * @param fromService
	 *            The sender service
	 * @param toParty
	 *            The receiver party
	 * @param toService
	 *            The receiver service
	 * @param iface
	 *            The interface name
	 * @param ifaceNS
	 *            The interface namespace
	 * @param numberOfDays
	 *            The message retention period in days
	 */
    public MessageRetentionRuleImpl(String name, String fromParty, String fromService,
    								 String toParty, String toService, String iface,
    								 String ifaceNS, int numberOfDays)
    {
        final String SIGNATURE = "MessageRetentionRuleImpl(String, String, String, String, String, String, String, MessagePriority)";
                       TRACE.entering(SIGNATURE, new Object[] { name,
                                                                fromParty,
                                                                fromService,
                                                                toParty,
                                                                toService,
                                                                iface,
                                                                ifaceNS,
                                                                Integer.valueOf(numberOfDays) });
        
        try
        {
            // A version 1 GUID is requested first. If the factory rejects that version, the catch
            // falls back to its default GUID, so id_ is set on both paths.
            id_ = GUIDFactory.getInstance().createGUID(1);
        }
        catch (GUIDVersionException gve)
        {
                         TRACE.catching(SIGNATURE, gve);
            id_ = GUIDFactory.getInstance().createGUID();
        }
        
        // Null values are stored as given; in matching, null stands for any value of that field.
        name_          = name;
        fromParty_     = fromParty;
        fromService_   = fromService;
        toParty_       = toParty;
        toService_     = toService;
        interface_	   = iface;
        interfaceNamespace_ = ifaceNS;
        numberOfDays_          = numberOfDays;

        TRACE.exiting(SIGNATURE);
    }
	
    // ---------------------------------------------------------------------------------------------
    //  I N T E R F A C E :   M E S S A G E    R E T E N T I O N   R U L E
    // ---------------------------------------------------------------------------------------------
    /**
     * Gets the unique ID of this rule.
     * 
     * @return An IGUID
     */
    public IGUID getID()
    {
        // The ID is assigned by a constructor and never changed afterwards, since no setter exists
        // for it.
        return id_;
    }
    
    /**
     * Get the sender party of this rule.
     * 
     * @return The rule's sender party
     */
    public String getFromParty()
    {
        return fromParty_;
    }
    
    /**
     * Get the sender service of this rule.
     * 
     * @return The rule's sender service
     */
    public String getFromService()
    {
        return fromService_;
    }    
    
    /**
     * Gets the interface to affect.
     * 
     * @return The interface to affect
     */
    public String getInterface()
    {
        return interface_;    
    }
    
    /**
     * Gets the interface namespace.
     *
     * @return the interface namespace
     */
    public String getInterfaceNamespace()
    {
        return interfaceNamespace_;
    }    
    
    /**
     * Gets the message retention period.
     * 
     * @return The message retention period
     */
    public int getRetentionPeriod()
    {
        return numberOfDays_;
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName()
    {
        return name_;
    }

    /**
     * Gets the to-party.
     * 
     * @return The to-party
     */
    public String getToParty()
    {
        return toParty_;
    }

    /**
     * Gets the to-service.
     * 
     * @return The to-service
     */
    public String getToService()
    {
        return toService_;
    }
	
    /**
     * Sets the sender party this rule applies for.
     * 
     * @param fromParty
     *            The sender party
     */
    public void setFromParty(String fromParty)
    {
        final String SIGNATURE = "setFromParty(String)";
                       TRACE.entering(SIGNATURE, new Object[] { fromParty });
        
        fromParty_ = fromParty;
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Sets the sender service this rule applies for.
     * 
     * @param fromService
     *            The sender service
     */    
    public void setFromService(String fromService)
    {
    	 final String SIGNATURE = "setFromService(String)";
         			TRACE.entering(SIGNATURE, new Object[] { fromService });
         
        fromService_ = fromService;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets the interface for which this rule is valid.
     * 
     * @param iface
     *            The interface to affect
     */
    public void setInterface(String iface)
    {
        final String SIGNATURE = "setInterface(String)";
                       TRACE.entering(SIGNATURE, new Object[] { iface });
        interface_ = iface;
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Sets the interface namespace.
     * 
     * @param ifaceNS The interface namespace this rule falls under
     */
    public void setInterfaceNamespace(String ifaceNS)
    {
        final String SIGNATURE = "setInterfaceNamespace(String)";
                       TRACE.entering(SIGNATURE, new Object[] { ifaceNS });
        interfaceNamespace_ = ifaceNS;
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Sets the message retention period.
     * 
     * @param numberOfDays
     *            The message retention period, at least 1
     */
    public void setRetentionPeriod(int numberOfDays)
    {
        final String SIGNATURE = "setRetentionPeriod(int)";
                       TRACE.entering(SIGNATURE, new Object[] { Integer.valueOf(numberOfDays) });
        
        // Zero and negative periods are rejected here. The constructors assign numberOfDays
        // without this check, so a rule built or loaded with a value below 1 keeps it.
        if (numberOfDays < 1) {
            IllegalArgumentException iae = new IllegalArgumentException("Message retention period must be positive number");
            throw TRACE.throwing(SIGNATURE, iae);
        }
        numberOfDays_ = numberOfDays;
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Sets the name.
     * 
     * @param name The name.
     */
    public void setName(String name)
    {
        final String SIGNATURE = "setName(String)";
                       TRACE.entering(SIGNATURE, new Object[] { name });
        name_ = name;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets the to-party.
     * 
     * @param toParty The to-party.
     */
    public void setToParty(String toParty)
    {
        final String SIGNATURE = "setToParty(String)";
                       TRACE.entering(SIGNATURE, new Object[] { toParty });
        toParty_ = toParty;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets the to-service.
     * 
     * @param toService The to-service.
     */
    public void setToService(String toService)
    {
        final String SIGNATURE = "setToService(String)";
                       TRACE.entering(SIGNATURE, new Object[] { toService });
        toService_ = toService;
        TRACE.exiting(SIGNATURE);
    }
	
    /**
     * Checks if the rule matches the given message.
     * 
     * @param message The message to check
     * @return true if the rule matches the given message
     */
    public boolean matches(Message message)
    {
        final String SIGNATURE = "matches(Message)";
                       TRACE.entering(SIGNATURE, new Object[] { message });
    	
    	boolean result = false;

		// Each field that is null matches any value; otherwise the message's value must fit the
		// field as a case-insensitive wildcard pattern. All six conditions must hold, so one
		// non-matching field rejects the message.
		if (    (fromParty_ == null || StringUtil.wildcmp(message.getFromParty().getName(), fromParty_, true))
			 && (fromService_ == null || StringUtil.wildcmp(message.getFromService().getName(), fromService_, true))
			 && (toParty_ == null || StringUtil.wildcmp(message.getToParty().getName(), toParty_, true))
			 && (toService_ == null || StringUtil.wildcmp(message.getToService().getName(), toService_, true))
			 && (interface_ == null || StringUtil.wildcmp(message.getAction().getName(), interface_, true))
			 && (interfaceNamespace_ == null ||
			 	 StringUtil.wildcmp(message.getAction().getType(), interfaceNamespace_, true)) ) {
			result = true;
		}
    	
    	// The result is passed through the trace exit call and unboxed, so the returned value is
    	// the one that was traced.
    	return(TRACE.exiting(SIGNATURE, Boolean.valueOf(result)).booleanValue());
    }
    
    /**
     * Checks if the rule represented by this object includes another rule, i.e.
     * whether each field of this rule is null or matches the given rule's field as a pattern.
     * 
     * @param included
     *            The included rule
     * @return true if this rule includes the given rule
     */
    public boolean includes(MessageRetentionRuleImpl included)
    {
        final String SIGNATURE = "includes(MessageRetentionRuleImpl)";
                       TRACE.entering(SIGNATURE, new Object[] { included });
        
        boolean result = false;

		// The other rule's field is the value and this rule's field is the pattern. A null here
		// accepts anything, so a rule with all six fields null includes every other rule.
		if (    (fromParty_ == null || StringUtil.wildcmp(included.fromParty_, fromParty_, true))
			 && (fromService_ == null || StringUtil.wildcmp(included.fromService_, fromService_, true))
			 && (toParty_ == null || StringUtil.wildcmp(included.toParty_, toParty_, true))
			 && (toService_ == null || StringUtil.wildcmp(included.toService_, toService_, true))
			 && (interface_ == null || StringUtil.wildcmp(included.interface_, interface_, true))
			 && (interfaceNamespace_ == null ||
			 	 StringUtil.wildcmp(included.interfaceNamespace_, interfaceNamespace_, true)) ) {
			result = true;
		}
    	
    	return(TRACE.exiting(SIGNATURE, Boolean.valueOf(result)).booleanValue());
    }
    
    /**
     * Checks if two rules conflict, i.e. if for every field it is null in one of the rules
     * or the patterns of both rules match each other in either direction.
     * 
     * @param rule
     *            The rule to compare with
     * @return true if the rules conflict
     */
    public boolean conflicts(MessageRetentionRuleImpl rule)
    {
        final String SIGNATURE = "conflicts(MessageRetentionRuleImpl)";
                       TRACE.entering(SIGNATURE, new Object[] { rule });
        
        boolean result = false;

		// A field conflicts when either side is null or either pattern matches the other. For
		// example, the patterns "A*" and "AB" conflict because "AB" fits "A*". All six fields must
		// conflict for the rules to conflict.
		if ( (fromParty_ == null || rule.fromParty_ == null || StringUtil.wildcmp(rule.fromParty_, fromParty_, true) || StringUtil.wildcmp(fromParty_, rule.fromParty_, true) )
			 && (fromService_ == null || rule.fromService_ == null || StringUtil.wildcmp(rule.fromService_, fromService_, true) || StringUtil.wildcmp(fromService_, rule.fromService_, true) )
			 && (toParty_ == null || rule.toParty_ == null || StringUtil.wildcmp(rule.toParty_, toParty_, true) || StringUtil.wildcmp(toParty_, rule.toParty_, true) )
			 && (toService_ == null || rule.toService_ == null || StringUtil.wildcmp(rule.toService_, toService_, true) || StringUtil.wildcmp(toService_, rule.toService_, true) )
			 && (interface_ == null || rule.interface_ == null || StringUtil.wildcmp(rule.interface_, interface_, true) || StringUtil.wildcmp(interface_, rule.interface_, true) )
			 && (interfaceNamespace_ == null || rule.interfaceNamespace_ == null || StringUtil.wildcmp(rule.interfaceNamespace_, interfaceNamespace_, true) || StringUtil.wildcmp(interfaceNamespace_, rule.interfaceNamespace_, true) )
		   ) {
        	result = true;
        }
    	
    	return(TRACE.exiting(SIGNATURE, Boolean.valueOf(result)).booleanValue());
    }
    
    /**
     * @see Object#clone()
     */
    protected Object clone()
    {
        final String SIGNATURE = "clone()";
                       TRACE.entering(SIGNATURE);
        
        Object result = null;
        
        try 
        {
            // This is a shallow copy: the clone shares the same IGUID and string references. If
            // CloneNotSupportedException is caught, null is returned instead of a copy.
            result = super.clone();
        }
        catch (CloneNotSupportedException cnse) 
        {
                         TRACE.catching(SIGNATURE, cnse);
        }
        
        return(TRACE.exiting(SIGNATURE, result));
    }
    
	// ---------------------------------------------------------------------------------------------
	//  P E R S I S T E N C E   C O D E
	// ---------------------------------------------------------------------------------------------
	private final static Attribute[] ATTRIBUTES = new Attribute[] {
		new KeyAttribute   ("ID",               IGUID.class, Types.VARCHAR, 32),
		new Attribute      ("NAME",             String.class, Types.VARCHAR, 255),
		new Attribute      ("FROM_PARTY",       String.class, Types.VARCHAR, 60),
		new Attribute      ("FROM_SERVICE",     String.class, Types.VARCHAR, 60),
		new Attribute      ("TO_PARTY",         String.class, Types.VARCHAR, 60),
		new Attribute      ("TO_SERVICE",       String.class, Types.VARCHAR, 60),
		new Attribute      ("INTERFACE",        String.class, Types.VARCHAR, 120),
		new Attribute      ("INTERFACE_NS",     String.class, Types.VARCHAR, 255),
		new Attribute      ("PERIOD",           int.class, Types.INTEGER)
	};

	/**
	 * Init the persistence layer for this table
	 */
	static {
		// Registration runs once, when the class is loaded, so the table mapping exists before any
		// instance is persisted or loaded.
		registerWithPersistence();
	}

	/* Register this type with the persistence layer */
	private static void registerWithPersistence() {
		// ATTRIBUTES is declared above this static block so that it is already initialized when it
		// is passed here.
		GenericPersistence.getInstance().registerObjectType(MessageRetentionRuleImpl.class,
		                                                    TABLE_NAME,
		                                                    ATTRIBUTES);
	}

	/**
	 * Loading constructor used by the persistence layer.
	 * 
	 * @param id The IGUID loaded from the database
	 * @param name The rule's name.
	 * @param fromParty The rule's from-party
	 * @param fromService The rule's from-service
	 * @param toParty The rule's to-party
	 * @param toService The rule's to-service
	 * @param iface The rule's interface name
	 * @param ifaceNS The rule's interface namespace
	 * @param numberOfDays The rule's message retention period
	 * @throws GUIDFormatException Declared for the persistence layer
	 */
	public MessageRetentionRuleImpl(IGUID id, String name, String fromParty, String fromService,
	                         String toParty, String toService, String iface, String ifaceNS, int numberOfDays)
	    throws GUIDFormatException
	{
		final String SIGNATURE = "MessageRetentionRuleImpl(IGUID, String, String, String, String, String, String, String, int)";
                       TRACE.entering(SIGNATURE, new Object[] { id, name, fromParty, fromService, toParty, toService, iface, ifaceNS, Integer.valueOf(numberOfDays) });
                       
    	// The loaded ID is kept as it is; no new GUID is generated, so the persisted key stays
    	// stable across loads.
    	id_ = id;
    	name_ = name;
    	fromParty_ = fromParty;
    	fromService_ = fromService;
    	toParty_ = toParty;
    	toService_ = toService;
    	interface_ = iface;
    	interfaceNamespace_ = ifaceNS;
    	numberOfDays_ = numberOfDays;
    	
    	TRACE.exiting(SIGNATURE);
	}

	/**
	 * @see Persistable#getTableName()
	 */
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * @see Persistable#getDeclaredAttributes()
	 */
	public Attribute[] getDeclaredAttributes() {
		return(ATTRIBUTES);
	}

	/**
	 * @see Persistable#getAttributeValues()
	 */
	public Object[] getAttributeValues() {
		// The order and count of these values must match ATTRIBUTES, with the ID first as the key
		// and the period boxed last, since both arrays describe the same table row.
		return(new Object[] { id_,
							  name_,
		                      fromParty_,
		                      fromService_,
		                      toParty_,
		                      toService_,
		                      interface_,
		                      interfaceNamespace_,
		                      Integer.valueOf(numberOfDays_) });
	}
}
