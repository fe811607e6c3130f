package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.core.collections.EnumException;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Enumeration class for interface patterns
 */
public abstract class InterfacePattern extends com.sap.aii.ib.core.util.Enum
{
    /** Serial UID */
    private static final long serialVersionUID = 420L;

    /** The label for this class */
    public static final BabelMessage LABEL =
        new BabelMessage("com.sap.aii.ib.bom.ifr.rb_labels.IFPATTERN", new Object[0]);

    /** Interface pattern stateless */
    public static final InterfacePattern STATELESS = new StatelessInterfacePattern();
    /** Interface pattern XI 3.0 compatible */
    public static final InterfacePattern XI30COMPATIBLE = new Xi30InterfacePattern();
    /** Interface pattern stateful */
    public static final InterfacePattern STATEFUL = new StatefulInterfacePattern();
    /** Interface pattern TUCC */
    public static final InterfacePattern TUCC = new TuccInterfacePattern();

    /**  This method returns the default interface pattern
     *  @return  The default interface pattern
     */
    public static InterfacePattern getDefault() {
      // Interfaces without an explicit pattern are treated as stateless, so this is the value
      // callers fall back to.
      return STATELESS;
    }
    
    /**  Gets the enumeration object for the specified code.
     *  @param  code ID of an enumeration object
     *  @return Matching enumeration object
     *  @throws EnumException No matching enumeration object
     */
    public static InterfacePattern getFromCode( String code )
         throws EnumException 
   {
      // Lookup goes through the shared Enum registry keyed by the class, so every subclass
      // instance is found by its code; an unknown code raises EnumException.
      return getFromCode( InterfacePattern.class,
                                             code);
   }
  /**  This method returns all possible enumeration values
   *  @return  List of all enumeration values
   */
  public static List<InterfacePattern> getValues() {
    // The list holds the four constants registered by the nested subclasses, since all of them
    // pass InterfacePattern.class as their enum type.
    return getValues(InterfacePattern.class);
  }
    
    /**
     * Indicates whether asynchronous operations can be called on this interface.
     * @return boolean
     */
    public boolean allowsAsynchronous()
    {
        // Only the stateful pattern overrides this to false; all other patterns accept
        // asynchronous operations.
        return true;
    }

    /**
     * Indicates whether this interface allows a P2P flag.
     * @return <code>true</code>, if P2P flag can be set
     */
    public boolean hasP2PFlag()
    {
        // Only the XI 3.0 compatible pattern overrides this to true.
        return false;
    }
    
    /**
     * Indicates whether this interface allows multiple operations
     * @return <code>true</code>, if multiple operations are allowed
     */
    public boolean allowsMultipleOperations()
    {
        // Only the XI 3.0 compatible pattern restricts an interface to a single operation.
        return true;
    }
    
    /**
     * Gives a list of interface security profiles which can be set
     * for this interfcae pattern.
     * @return list of allowed profiles
     */
    public List<InterfaceSecurityProfile> getAllowedInterfaceSecurityProfiles() 
    {
        // The list is unmodifiable, so callers must copy it before changing it.
        return allowedSecurityProfiles;
    }
    
    /**
     * Gives a list of operation patterns which can be set for
     * this interface pattern.
     * @return list of allowed operation patterns
     */
    public List<OperationPattern> getAllowedOperationPatterns()
    {
        // The list is unmodifiable; its order follows the list built by the subclass.
        return allowedPatterns;
    }
    
    /**
     * Gives a set of operation patterns which are required if
     * one operation pattern is set.
     * @return set of required operation patterns
     */
    public Set<OperationPattern> getRequiredPatterns()
    {
        // By default no pattern is required; only TUCC returns a non-empty set here.
        return Collections.emptySet();
    }
    
    /**
     * Gives a set of operation patterns which can only occur once
     * if any pattern is set.
     * @return set of unique patterns
     */
    public Set<OperationPattern> getUniquePatterns()
    {
        // By default no pattern is limited to one occurrence; only TUCC returns a non-empty set
        // here.
        return Collections.emptySet();
    }
    
    /**
     * The constructor is private, so only the nested classes below can create patterns and the set
     * of values stays closed at four.
     */
    private InterfacePattern(String code, String resourceId, 
                             List<OperationPattern> allowedPatterns,
                             List<InterfaceSecurityProfile> allowedSecurityProfiles)
    {
        // The resource id is appended to the label bundle prefix, so for example "STATELESS"
        // becomes "com.sap.aii.ib.bom.ifr.rb_labels.STATELESS".
        super(code, "com.sap.aii.ib.bom.ifr.rb_labels." + resourceId, InterfacePattern.class);
        // The lists are wrapped rather than copied, so builders must not keep and change the lists
        // they pass in.
        this.allowedPatterns = Collections.unmodifiableList(allowedPatterns);
        this.allowedSecurityProfiles = Collections.unmodifiableList(allowedSecurityProfiles);
    }
    
    /**
     * XI 3.0 compatible interfaces allow only the low and high profiles, and never NONE or MEDIUM.
     */
    private static List<InterfaceSecurityProfile> getXI30SecurityProfiles()
    {
        List<InterfaceSecurityProfile> ret = new ArrayList<InterfaceSecurityProfile>(2);
        ret.add(InterfaceSecurityProfile.LOW_BASIC);
        ret.add(InterfaceSecurityProfile.HIGH_STRONG);
        return ret;
    }
    
    private static List<InterfaceSecurityProfile> getSecurityProfiles()
    {
        // The capacity of 2 is only an initial size; the list grows to hold all four profiles.
        List<InterfaceSecurityProfile> ret = new ArrayList<InterfaceSecurityProfile>(2);
        ret.add(InterfaceSecurityProfile.NONE);
        ret.add(InterfaceSecurityProfile.LOW_BASIC);
        ret.add(InterfaceSecurityProfile.MEDIUM);
        ret.add(InterfaceSecurityProfile.HIGH_STRONG);
        return ret;
    }
    
    /**
     * This base class is for patterns that allow only the NORMAL operation pattern, which is
     * shared by stateless and XI 3.0 compatible.
     */
    private abstract static class NoStateInterfacePattern extends InterfacePattern
    {
        private static final long serialVersionUID = 420L;
        /**
         * An immutable singleton list, shared by every subclass instance.
         */
        private static final List<OperationPattern> patterns = 
                            Collections.singletonList(OperationPattern.NORMAL);
        
        
        NoStateInterfacePattern(String code, String resourceId, 
                                List<InterfaceSecurityProfile> allowedSecurityProfiles)
        {
            super(code, resourceId, patterns, allowedSecurityProfiles);
        }
    }
    
    private static class Xi30InterfacePattern extends NoStateInterfacePattern
    {
        private static final long serialVersionUID = 420L;
        
        Xi30InterfacePattern()
        {
            // The code is the empty string, so this pattern is the one found by getFromCode("").
            super("", "XI30COMPATIBLE", getXI30SecurityProfiles());
        }
        
        public boolean hasP2PFlag()
        {
            return true;
        }
        
        public boolean allowsMultipleOperations()
        {
            return false;
        }
    }
    
    private static class StatelessInterfacePattern extends NoStateInterfacePattern
    {
        private static final long serialVersionUID = 420L;
        
        StatelessInterfacePattern()
        {
            super("L", "STATELESS", getSecurityProfiles());
        }
    }
    
    private static class StatefulInterfacePattern extends InterfacePattern
    {
        private static final long serialVersionUID = 420L;
        
        StatefulInterfacePattern()
        {
            // Stateful interfaces allow NORMAL plus the COMMIT and ROLLBACK operations.
            super("S", "STATEFUL", getPatterns(), getSecurityProfiles());
        }
        
        /**
         * Stateful interfaces are synchronous only.
         */
        public boolean allowsAsynchronous()
        {
            return false;
        }
        
        private static List<OperationPattern> getPatterns()
        {
            List<OperationPattern> ret = new ArrayList<OperationPattern>(3);
            ret.add(OperationPattern.NORMAL);
            ret.add(OperationPattern.COMMIT);
            ret.add(OperationPattern.ROLLBACK);
            return ret;
        }
    }
    
    private static class TuccInterfacePattern extends InterfacePattern
    {
        private static final long serialVersionUID = 420L;
        /**
         * If any operation pattern is set, TENTATIVE, CONFIRM and COMPENSATE must all be present.
         */
        private static final Set<OperationPattern> REQUIRED;
        /**
         * COMPENSATE may occur at most once.
         */
        private static final Set<OperationPattern> UNIQUE =
                                        Collections.singleton(OperationPattern.COMPENSATE);
        
        static
        {
            Set<OperationPattern> required = new HashSet<OperationPattern>(3);
            required.add(OperationPattern.TENTATIVE);
            required.add(OperationPattern.CONFIRM);
            required.add(OperationPattern.COMPENSATE);
            REQUIRED = Collections.unmodifiableSet(required);
        }
        
        TuccInterfacePattern()
        {
            // The allowed list also includes NORMAL, which is not part of the required set.
            super("T", "TUCC", getPatterns(), getSecurityProfiles());
        }
        
        private static List<OperationPattern> getPatterns()
        {
            List<OperationPattern> ret = new ArrayList<OperationPattern>(4);
            ret.add(OperationPattern.NORMAL);
            ret.add(OperationPattern.TENTATIVE);
            ret.add(OperationPattern.CONFIRM);
            ret.add(OperationPattern.COMPENSATE);
            return ret;
        }
        
        public Set<OperationPattern> getRequiredPatterns()
        {
            return REQUIRED;
        }
        
        public Set<OperationPattern> getUniquePatterns()
        {
            return UNIQUE;
        }
    }
    
    private final List<OperationPattern> allowedPatterns;
    private final List<InterfaceSecurityProfile> allowedSecurityProfiles;
}
