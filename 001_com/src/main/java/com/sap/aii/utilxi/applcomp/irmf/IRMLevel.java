package com.sap.aii.utilxi.applcomp.irmf;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;

/**
 * 
 * Represents a IRM (ApplComp)Release. A release consists of release, subRelease, SP and Patch. This class represents a default release
 * version. It also implements the Comparable interface to order the releases.
 * 
 * 
 */

public class IRMLevel implements Comparable<IRMLevel> {

    /** Release version **/
    private final float release;

    /** SubRelease version **/
    private final int subRelease;

    /** SP Version **/
    private final int supportPackage;

    /** Patch Version **/
    private final int patch;

    /** computed hashcode **/
    private final int hashCode;

    /**
     * Stores the IRMLevel string.
     */
    private final String toString;

    /**
     * Creates a IRMLevel object with the given values
     * 
     * @param release
     *            - release passed as a float
     * @param subRelease
     *            - subrelease
     * @param sp
     *            - SP version
     * @param patch
     *            - Patch version
     */
    public IRMLevel(float release, int subRelease, int sp, int patch) {
        this.release = release;
        this.subRelease = subRelease;
        this.supportPackage = sp;
        this.patch = patch;
        // constant initialization
        this.toString = getString(release, subRelease, sp, patch);
        // The hash comes from the formatted string, so levels built from equal parts get equal
        // hashes, e.g. {7.1,0,3,1}.
        this.hashCode = this.toString.hashCode();
    }

    /**
     * Creates a string describing the IRMLevel 
     * 
     * @param release
     *            - release passed as a float
     * @param subRelease
     *            - subrelease
     * @param sp
     *            - SP version
     * @param patch
     *            - Patch version
     * @return IRM level string
     */
    private String getString(float release, int subRelease, int sp, int patch) {
        // The format is {release,subRelease,sp,patch}, e.g. 7.1f, 0, 3, 1 gives "{7.1,0,3,1}";
        // toString and toXml both return it.
        return "{" + release + "," + subRelease + "," + sp + "," + patch + "}";
    }

    /**
     * Builds IRM level from application component level
     * 
     * @param pLevel
     *            - Application component level
     * @throws IRMException
     *             - On any error
     */
    public IRMLevel(ApplCompLevel pLevel) throws IRMException {
        // Every part is read from the application component level and passed on to the numeric
        // constructor.
        this(pLevel.getRelease(), pLevel.getSubRelease(), pLevel.getSupportPackage(), pLevel.getPatchLevel());
    }

    /**
     * Creates a IRL level object with the passed string values. Null values in the subrelease,sp and patch are interpreted as 0 while
     * creating the IRMLevel
     * 
     * @param release
     *            - release passed as a string
     * @param subRelease
     *            - subrelease passed as a string
     * @param sp
     *            - SP version as String
     * @param patch
     *            - Patch version as String
     * @throws IRMException
     *             - if the release is null or the values are not valid (i.e it does not represent a float and int )
     */

    public IRMLevel(String release, String subRelease, String sp, String patch) throws IRMException {

        // Only the release is required; the other three parts may be null.
        if (release == null)
            throw new IRMException("Release is null");
        try {
            // A non-numeric or empty string in any part makes the parse fail, and that failure is
            // rethrown as IRMException.
            this.release = Float.parseFloat(release);
            // A null subRelease, sp or patch becomes 0, so ("7.1", null, null, null) equals
            // {7.1,0,0,0}.
            if (subRelease != null)
                this.subRelease = Integer.parseInt(subRelease);
            else
                this.subRelease = 0;
            if (sp != null)
                this.supportPackage = Integer.parseInt(sp);
            else
                this.supportPackage = 0;
            if (patch != null)
                this.patch = Integer.parseInt(patch);
            else
                this.patch = 0;
        } catch (NumberFormatException exc) {
            // The message repeats all four raw inputs, and the parse error is kept as the cause.
            throw new IRMException("Invalid Parameters for IRM Level {" + release + ", " + subRelease + ", " + sp + ", " + patch
                    + "} , argument passed is not valid number", exc);

        }

        // The cached string and hash are built from the parsed values, not the raw strings, so
        // "07" and "7" give the same level.
        this.toString = getString(this.release, this.subRelease, this.supportPackage, this.patch);
        this.hashCode = this.toString.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // An instanceof test rejects null and objects of any other type.
        if (!(obj instanceof IRMLevel))
            return false;

        IRMLevel another = (IRMLevel) obj;

        // The release floats are compared exactly, with no tolerance.
        if (this.release != another.release)
            return false;

        if (this.subRelease != another.subRelease)
            return false;

        if (this.supportPackage != another.supportPackage)
            return false;

        if (this.patch != another.patch)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return this.hashCode;
    }

    /**
     * @return an ApplComp representation of this IRMLevel
     */
    public ApplCompLevel getApplCompLevel() {

        // The last argument to ApplCompLevel is passed as null.
        return new ApplCompLevel(this.release + "", this.subRelease + "", this.supportPackage + "", this.patch + "", null);
    }

    /**
     * @return release level as a float
     */
    public float getRelease() {
        return release;
    }

    /**
     * @return - subRelease as int
     */
    public int getSubRelease() {
        return subRelease;
    }

    /**
     * @return - support package as int
     */
    public int getSupportPackage() {
        return supportPackage;
    }

    /**
     * @return - patch version
     */
    public int getPatch() {
        return patch;
    }

    /**
     * Method to allow comparison of 2 IRM Levels
     * 
     * @param another
     *            - IRMLevel to be compared with
     * @return 0 if equal,< 0 if this is lower than other, > 0 if this is higher than other
     */
    public int compareTo(IRMLevel another) {

        // Parts are compared in order of significance: release, then subRelease, then support
        // package, then patch. The release is compared through the sign of the float difference.
        float ret = this.release - another.release;
        if (ret > 0)
            return 1;
        else if (ret < 0)
            return -1;

        // release equal

        int retI = this.subRelease - another.subRelease;

        // A lower part is compared only when every higher part is equal, e.g. {7.1,0,5,0} is lower
        // than {7.1,1,0,0}.
        if (retI == 0) {
            // subrel equal

            retI = this.supportPackage - another.supportPackage;

            if (retI == 0) {
                // sp equal

                retI = this.patch - another.patch;

            }

        }

        // Convert to sign
        if (retI > 0)
            return 1;
        else if (retI < 0)
            return -1;

        // else return 0
        return retI;
    }

    /**
     * 
     * @return a string representation of the release in the form {release,subRelease,sp,patch}
     */
    @Override
    public String toString() {
        // The string is built once in the constructor, which is possible because all fields are
        // final.
        return toString;
    }

    /**
     * Returns the representation of the IRM Level used in XML
     *
     * @return the IRM level string
     */
    public String toXml() {
        return this.toString;
    }

}
