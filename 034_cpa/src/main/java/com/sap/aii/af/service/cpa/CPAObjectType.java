package com.sap.aii.af.service.cpa;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * This Typesafe Enum class represents the different types of CPA objects.
 *
 */
public class CPAObjectType<T extends CPAObject> implements Serializable {

    /**
     * Kept fixed so serialized type constants can still be read and resolved by readResolve.
     */
    private static final long serialVersionUID = 42L;

    /**
     * These names are both what toString returns and what valueOf accepts, compared ignoring case
     * and surrounding spaces.
     */
    private static final String _PARTY = "Party";
    private static final String _PARTY_IDENTIFIER = "PartyIdentifier";
    private static final String _SERVICE = "Service";
    private static final String _SERVICE_IDENTIFIER = "ServiceIdentifier";
    private static final String _SERVICE_USER = "ServiceUser";
    private static final String _CHANNEL = "Channel";
    private static final String _BINDING = "Binding";
    private static final String _BINDING_USER = "BindingUser";
    private static final String _MODULE_CONFIG = "ModuleConfig";


    /**
     * CPA object of type Party.
     * @see Party
     */
    public static final CPAObjectType<Party> PARTY = new CPAObjectType<Party>(_PARTY);

    /**
     * CPA object of type PartyIdentifier.
     * @see PartyIdentifier
     */
    public static final CPAObjectType<PartyIdentifier> PARTY_IDENTIFIER = new CPAObjectType<PartyIdentifier>(_PARTY_IDENTIFIER);

    /**
     * CPA object of type Service.
     * @see Service
     */
    public static final CPAObjectType<Service> SERVICE = new CPAObjectType<Service>(_SERVICE);

    /**
     * CPA object of type ServiceIdentifier.
     * @see ServiceIdentifier
     */
    public static final CPAObjectType<ServiceIdentifier> SERVICE_IDENTIFIER = new CPAObjectType<ServiceIdentifier>(_SERVICE_IDENTIFIER);

    /**
     * CPA object of type ServiceUser.
     * @see ServiceUser
     */
    public static final CPAObjectType<ServiceUser> SERVICE_USER = new CPAObjectType<ServiceUser>(_SERVICE_USER);

    /**
     * CPA object of type Channel.
     * @see Channel
     */
    public static final CPAObjectType<Channel> CHANNEL = new CPAObjectType<Channel>(_CHANNEL);

    /**
     * CPA object of type Binding.
     * @see Binding
     */
    public static final CPAObjectType<Binding> BINDING = new CPAObjectType<Binding>(_BINDING);

    /**
     * CPA object of type BindingUser.
     * @see BindingUser
     */
    public static final CPAObjectType<BindingUser> BINDING_USER = new CPAObjectType<BindingUser>(_BINDING_USER);

    /**
     * CPA object of type ModuleConfig.
     * @see ModuleConfig
     */
    public static final CPAObjectType<ModuleConfig> MODULE_CONFIG = new CPAObjectType<ModuleConfig>(_MODULE_CONFIG);

    /**
     * Must come after the constants. Static fields are initialized in order, so an earlier
     * declaration would fill the array with nulls.
     */
    private static final CPAObjectType[] allCPAObjectTypes = {
            PARTY, PARTY_IDENTIFIER, SERVICE, SERVICE_IDENTIFIER, SERVICE_USER, CHANNEL, BINDING, BINDING_USER, MODULE_CONFIG
        };

    /**
     * -1 marks "not computed yet". A value whose String hash is -1 is just computed again on each
     * call, with the same result.
     */
    private int hashCode = -1;

    private String value;

    /**
     * Protected, so subclasses can add types while equality still depends only on the value
     * string.
     */
    protected CPAObjectType(String value) {
        this.value = value;
    }

    /**
     * Convert to a String representation
     *
     * @return the String representation
     */
    public String toString() {
        return value;
    }

    /**
     * Convert the String representation to a CPAObjectType.
     * Strings that match none of the types above are passed to
     * InternalCPAObjectType.valueOf.
     *
     * @param s A String to convert into a value.
     * @return A CPAObjectType value for the String.
     * @throws java.lang.NullPointerException If the String is null.
     */
    public static CPAObjectType valueOf(String s) {

        // Raise exception if argument is null
        if(s == null) {
            NullPointerException e = new NullPointerException("CPAObjectType is <null>.");
            throw e;
        }

        // Trimmed and case-insensitive: " channel " gives CHANNEL.
        if(s.trim().equalsIgnoreCase(_PARTY)) {
            return PARTY;
        } else if(s.trim().equalsIgnoreCase(_PARTY_IDENTIFIER)) {
            return PARTY_IDENTIFIER;
        } else if(s.trim().equalsIgnoreCase(_SERVICE)) {
            return SERVICE;
        } else if(s.trim().equalsIgnoreCase(_SERVICE_IDENTIFIER)) {
            return SERVICE_IDENTIFIER;
        } else if(s.trim().equalsIgnoreCase(_SERVICE_USER)) {
            return SERVICE_USER;
        } else if(s.trim().equalsIgnoreCase(_CHANNEL)) {
            return CHANNEL;
        } else if(s.trim().equalsIgnoreCase(_BINDING)) {
            return BINDING;
        } else if(s.trim().equalsIgnoreCase(_BINDING_USER)) {
            return BINDING_USER;
        } else if(s.trim().equalsIgnoreCase(_MODULE_CONFIG)) {
            return MODULE_CONFIG;
        }
        else {
            // Any other string, empty ones included, is resolved by InternalCPAObjectType.valueOf.
            return InternalCPAObjectType.valueOf(s);
        }
    }

    /**
     * Returns the internal array itself, so callers must not change its elements.
     */
    public static CPAObjectType[] getAllCPAObjectTypes() {
        return allCPAObjectTypes;
    }

    /*
     * The following is needed only to make the class equal if deserialized or deep cloned.
     */
    protected Object readResolve() throws ObjectStreamException {
        // Replaces a deserialized copy with the constant for its value, so comparisons with ==
        // keep working after serialization.
        Object o = null;
        try {
            o = valueOf(value);
        } catch(Exception e) {
            ObjectStreamException ee = new InvalidObjectException("Invalid value " + value);
            throw ee;
        }
        return o;
    }

    public int hashCode() {
        if(hashCode == -1) {
            hashCode = value.hashCode();
        }
        return hashCode;
    }

    public boolean equals(Object obj) {
        // Any subclass instance with the same value counts as equal, and the value compare here is
        // case-sensitive.
        if(obj == null || !(obj instanceof CPAObjectType)) {
            return false;
        } else {
            return ((CPAObjectType)obj).value.equals(value);
        }
    }
}
