package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.service.trace.Trace;

/**
 * The Version class contains the version information of a given TREX
 * search engine implementation.
 */

public class Version {

    /**
     * The trace below is created from this string, so the class's trace output is identified by
     * it.
     */
    static final String VERSION_ID =
        "$Id: " + "//tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/trex/impl/Version.java" + "#1" + " $";

    private static final Trace TRACE = new Trace( VERSION_ID );

    private int    majorVersion;
    private int    minorVersion;
    private int    supportPackageVersion;
    private String tREXVersion;

    /**
     * Creates a new Version object.
     *
     * @param   majorVersion             major version number.
     * @param   minorVersion             minor version number.
     * @param   supportPackageVersion    support package version number.
     * @param   tREXVersion              tREX version.
     */
    public Version( int majorVersion, int minorVersion, int supportPackageVersion, String tREXVersion ) {

        // Only used as the trace location label; its text is not checked against the real
        // parameter types.
        final String SIGNATURE = "Version( itn, int, int, int )";

        // Each number is turned into a String first so the message placeholders get plain digits.
        TRACE.debugT( SIGNATURE,
                      "Entered with major version: {0}; minor version: {1}; support package version: {2}; TREX version: {3}.",
                      new Object[]{ Integer.toString( majorVersion ),
                                    Integer.toString( minorVersion ),
                                    Integer.toString( supportPackageVersion ),
                                    tREXVersion } );

        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.supportPackageVersion = supportPackageVersion;
        this.tREXVersion = tREXVersion;
    }

    /**
     * Gets the major version.
     *
     * @return     major version.
     */
    public int getMajorVersion() {
        return this.majorVersion;
    }

    /**
     * Gets the minor version.
     *
     * @return     minor version.
     */
    public int getMinorVersion() {
        return this.minorVersion;
    }

    /**
     * Gets the support package version.
     *
     * @return     support package version.
     */
    public int getSupportPackageVersion() {
        return this.supportPackageVersion;
    }

    /**
     * Gets the TREX version of this Version object.
     *
     * @return    tREX version.
     */
    public String getTREXVersion() {
        return this.tREXVersion;
    }

    /**
     * Returns a string representation of the Version object.
     *
     * @return    string representation of the Version object.
     */
    public String toString() {
        // Lines are joined with CRLF; the TREX version comes last with no trailing line break.
        return new StringBuffer()
                .append( "Major version: " + Integer.toString( this.majorVersion ) + "\r\n" )
                .append( "Minor version: " + Integer.toString( this.minorVersion ) + "\r\n" )
                .append( "Support package version: " + Integer.toString( this.supportPackageVersion ) + "\r\n" )
                .append( "TREX version: " + this.tREXVersion )
                .toString();
    }
}
