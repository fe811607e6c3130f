package com.sap.aii.utilxi.xml.xdom;

/**
 * <p> 
 * <B>Class description.</B>
 *
 * Hash map key that consists of two values. 
 * Order of values matters - this implementation is not commuting. 
 * 
 * </p> 
 *
 */
final class CompositeKey {

    public CompositeKey(String first, String second){
        this.first   = first;
        this.second  = second;
        // Hash computed once here. A null first or second fails with NullPointerException at
        // construction.
        this.hash    = first.hashCode() + second.hashCode();
    }

    /**
     * Because the two hashes are summed, (a, b) and (b, a) share a hash but are not equal.
     */
    public final int hashCode() {
        return hash;
    }

    /*
     * For now this code is ok for naive usage of HashMap.
     * However, since the hash is a plain sum of both hash codes,
     * an attacker can use it to create many collisions in a HashMap.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof CompositeKey) {
            return first.equals(((CompositeKey) obj).first) && second.equals(((CompositeKey) obj).second);
        } else
            return false;
    }

    /**
     * Fields are public and mutable. Changing one after insertion leaves the stored hash out of
     * date, and map lookups then miss.
     */
    public String  second;
    public String  first;
    public int hash;

}
