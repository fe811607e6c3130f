/*
 * Computes a message digest once, inside the constructor, either over a byte array or over the
 * whole content of an InputStream. It keeps both the resulting digest bytes and the MessageDigest
 * object that produced them. Two constructors register the IAIK provider and look the algorithm up
 * by the provider name "IAIK"; the other two use a Provider object supplied by the caller. Each
 * constructor checks its arguments first and logs through LOCATION and CATEGORY while debug
 * tracing is on. Lookup and read failures are logged and rethrown as SecurityException. Afterwards
 * the getters read either the stored bytes or metadata from the kept MessageDigest, and the static
 * isEqual compares two raw digest arrays without needing an instance.
 */
package com.sap.aii.security.lib.util;

import com.sap.aii.security.lib.exception.SecurityException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import iaik.security.provider.IAIK;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

/**
 * Der Wrapper für die IAIK Digest-Algorithmen.
 *
 * <p><b>Title: </b>Digest.java</p>
 * <p><b>Description: </b>IAIK Wrapper für die Digest-Algorithmen.</p>
 *
 *
 *
 */
public class Digest
{
    /**
     * Location.
     */
    private static final Location LOCATION = Location.getLocation( Digest.class );

    /**
     * Category.
     */
    private static final Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * Digest in Byte.
     */
    private byte[] digest = null;

    /**
     * MessageDigest.
     */
    private MessageDigest messageDigest = null;

    /**
     * Constructor.
     * Es wird ein Standard-IAIK-Provider verwendet.
     * Es wird der Digest erstellt, basierend auf dem übergebenen byte-Array.
     *
     * @param  aByteArray
     *            der Inhalt für den Digest.
     * @param  anDigestAlgorithm
     *            Digest-Algorithmus.
     *<br><br>
     * @throws  SecurityException
     *            Security-Exception.
     *
     * <br>
     *
     */
    public Digest( byte[] aByteArray, Algorithm anDigestAlgorithm ) throws SecurityException
    {
        // METHOD is used only in the three argument-check messages; the log calls and exception
        // texts further down spell out the signature string themselves.
        final String METHOD = "Digest( byte[], Algorithm )";
        // The arguments are checked before any provider work starts, so a null argument yields a
        // SecurityException with no cause, and neither field is set.
        if ( aByteArray == null )
        {
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100", new Object[]{ "SecurityException", METHOD, "The byte[]-Array is NULL." }, null );
        }
        if ( anDigestAlgorithm == null )
        {
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100", new Object[]{ "SecurityException", METHOD, "The Algorithm is NULL." }, null );
        }
        // The beDebug guard skips building the Object array and calling toString when debug
        // tracing is off.
        if ( LOCATION.beDebug() )
        {
            LOCATION.debugT( CATEGORY, "Digest.Digest( byte[], Algorithm )", "Algorithm: {0}.", new Object[]{ anDigestAlgorithm.toString() } );
        }
        // The provider is registered and the algorithm looked up inside the try, so their checked
        // exceptions can be turned into SecurityException below.
        try
        {
            /**
             * IAIK-Provider hinzufügen für den Algorithmus.
             */
            IAIK.addAsProvider( true );
            /**
             * Erstellen dem MessageDigest.
             */
            MessageDigest lMessageDigest = MessageDigest.getInstance( anDigestAlgorithm.toString(), "IAIK" );
            /**
             * Übergabe des Contents.
             */
            lMessageDigest.update( aByteArray );
            /**
             * Erstellen des Digest, basierend auf dem übergebenen byte-Array.
             */
            this.digest = lMessageDigest.digest();
            // The MessageDigest is kept even though digest() has already reset its state, because
            // getDigestLength, getAlgorithm, getProvider and toString read from it. Every
            // constructor sets both fields before it returns normally, or throws.
            this.messageDigest = lMessageDigest;
            if ( LOCATION.beDebug() )
            {
                // getDigestLength comes from the MessageDigest and not from the stored array; a
                // MessageDigest may report 0 if its provider does not support that query.
                LOCATION.debugT( CATEGORY, "Digest.Digest( byte[], Algorithm )", "Digest-Length: {0}.", new Object[]{ Integer.toString( lMessageDigest.getDigestLength() ) } );
            }
        }
        catch ( NoSuchAlgorithmException ex )
        {
            // Logging at severity 500 before rethrowing records the stack trace here, even if the
            // caller handles the SecurityException silently.
            CATEGORY.logThrowableT( 500, LOCATION, "Digest.Digest( byte[], Algorithm )",
                                    "NoSuchAlgorithmException. This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment. Algorithm: {0}. LocalizedMessage: {1}.",
                                    new Object[]{ anDigestAlgorithm.toString(), ex.getLocalizedMessage() }, ex );
            // The wrapper carries the algorithm name and the localized message, and keeps ex as
            // its cause so the original trace stays available.
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100",
                                         new Object[]{ "Digest", "Digest( byte[], Algorithm )",
                                         "This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment.  Algorithm: " + anDigestAlgorithm.toString()
                                         + ". LocalizedMessage: " + ex.getLocalizedMessage() + "." }, ex );
        }
        catch ( NoSuchProviderException ex )
        {
            // Reached when no provider is registered under the name "IAIK" at the time of the
            // lookup, even after the addAsProvider call above.
            CATEGORY.logThrowableT( 500, LOCATION, "Digest.Digest( byte[], Algorithm )",
                                    "NoSuchProviderException. This exception is thrown when a particular security provider is requested but is not available in the environment. Provider: IAIK. LocalizedMessage: {0}.",
                                    new Object[]{ ex.getLocalizedMessage() }, ex );
            // The text names IAIK explicitly, because this constructor never receives a Provider
            // object that could report its own name.
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100",
                                         new Object[]{ "Digest", "Digest( byte[], Algorithm )",
                                         "This exception is thrown when a particular security provider is requested but is not available in the environment. Provider: IAIK. LocalizedMessage: "
                                         + ex.getLocalizedMessage() + "." }, ex );
        }
    }

    /**
     * Constructor.
     * Es wird ein Provider gesetzt.
     * Es wird der Digest erstellt, basierend auf dem übergebenen byte-Array.
     *
     * @param  aByteArray
     *            der Inhalt für den Digest.
     * @param  aProvider
     *            Provider.
     * @param  anDigestAlgorithm
     *            Digest-Algorithmus.
     *<br><br>
     * @throws  SecurityException
     *            Security-Exception.
     *
     * <br>
     *
     */
    public Digest( byte[] aByteArray, Provider aProvider, Algorithm anDigestAlgorithm ) throws SecurityException
    {
        // This variant takes the provider from the caller instead of registering IAIK, so the
        // caller controls which implementation is used.
        final String METHOD = "Digest( byte[], Provider, Algorithm )";
        if ( aByteArray == null )
        {
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100", new Object[]{ "SecurityException", METHOD, "The byte[]-Array is NULL." }, null );
        }
        // A null Provider is rejected here; passing it on to getInstance would not select any
        // default provider.
        if ( aProvider == null )
        {
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100", new Object[]{ "SecurityException", METHOD, "The Provider is NULL." }, null );
        }
        if ( anDigestAlgorithm == null )
        {
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100", new Object[]{ "SecurityException", METHOD, "The Algorithm is NULL." }, null );
        }
        if ( LOCATION.beDebug() )
        {
            // aProvider.getName is safe to call at this point, because the null check above has
            // already passed.
            LOCATION.debugT( CATEGORY, "Digest.Digest( byte[], Provider, Algorithm )", "Provider: {0}; Algorithm: {1}.", new Object[]{ aProvider.getName(), anDigestAlgorithm.toString() } );
        }
        // There is no IAIK registration and no NoSuchProviderException catch here: getInstance
        // with a Provider object uses that object directly rather than looking a provider up by
        // name.
        try
        {
            /**
             * Erstellen dem MessageDigest.
             */
            MessageDigest lMessageDigest = MessageDigest.getInstance( anDigestAlgorithm.toString(), aProvider );
            /**
             * Übergabe des Contents.
             */
            lMessageDigest.update( aByteArray );
            /**
             * Erstellen des Digest, basierend auf dem übergebenen byte-Array.
             */
            this.digest = lMessageDigest.digest();
            // As in the IAIK variant, the kept MessageDigest is what getProvider later returns,
            // here the caller's provider.
            this.messageDigest = lMessageDigest;
            if ( LOCATION.beDebug() )
            {
                LOCATION.debugT( CATEGORY, "Digest.Digest( byte[], Provider, Algorithm )", "Digest-Length: {0}.", new Object[]{ Integer.toString( lMessageDigest.getDigestLength() ) } );
            }
        }
        catch ( NoSuchAlgorithmException ex )
        {
            // Only an algorithm that aProvider does not offer can fail the lookup in this variant.
            CATEGORY.logThrowableT( 500, LOCATION, "Digest.Digest( byte[], Provider, Algorithm )",
                                    "NoSuchAlgorithmException. This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment. Algorithm: {0}. LocalizedMessage: {1}.",
                                    new Object[]{ anDigestAlgorithm.toString(), ex.getLocalizedMessage() }, ex );
            // The cause is kept, and the message carries the algorithm name for diagnosis.
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100",
                                         new Object[]{ "Digest", "Digest( byte[], Provider, Algorithm )",
                                         "This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment.  Algorithm: " + anDigestAlgorithm.toString() + ". LocalizedMessage: "
                                         + ex.getLocalizedMessage() + "." }, ex );
        }
    }

    /**
     * Constructor.
     * Es wird ein Standard-IAIK-Provider verwendet.
     * Es wird der Digest erstellt, basierend auf dem übergebenen {@link InputStream}-Inhalt.
     *
     * @param  aInputStream
     *            InputStream-Inhalt.
     * @param  anDigestAlgorithm
     *            Digest-Algorithmus.
     *<br><br>
     * @throws  SecurityException
     *            Security-Exception.
     *
     * <br>
     *
     */
    public Digest( InputStream aInputStream, Algorithm anDigestAlgorithm ) throws SecurityException
    {
        // This variant hashes everything the stream still yields, starting from its current
        // position, and does not need the length in advance.
        final String METHOD = "Digest( InputStream, Algorithm )";
        // The stream is checked before the algorithm, so when both are null the message names the
        // InputStream.
        if ( aInputStream == null )
        {
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100", new Object[]{ "SecurityException", METHOD, "The InputStream is NULL." }, null );
        }
        if ( anDigestAlgorithm == null )
        {
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100", new Object[]{ "SecurityException", METHOD, "The Algorithm is NULL." }, null );
        }
        if ( LOCATION.beDebug() )
        {
            LOCATION.debugT( CATEGORY, "Digest.Digest( InputStream, Algorithm )", "Algorithm: {0}.", new Object[]{ anDigestAlgorithm.toString() } );
        }
        // Reading the stream happens inside the same try, so an IOException is wrapped like the
        // lookup failures.
        try
        {
            /**
             * IAIK-Provider hinzufügen für den Algorithmus.
             */
            IAIK.addAsProvider( true );
            /**
             * Erstellen dem MessageDigest.
             */
            MessageDigest lMessageDigest = MessageDigest.getInstance( anDigestAlgorithm.toString(), "IAIK" );
            // DigestInputStream passes every byte it reads into lMessageDigest as a side effect;
            // the buffer contents themselves are thrown away.
            DigestInputStream lDigestInputStream = new DigestInputStream( aInputStream, lMessageDigest );
            // 2048 only sets the chunk size. For example, a 5000-byte stream is read as 2048, 2048
            // and 904 bytes, and then the read returns -1.
            byte[] lBuffer = new byte[2048];
            // The loop ends at the first read that returns -1 at end of stream, or any other count
            // that is not positive.
            while ( lDigestInputStream.read( lBuffer ) > 0 )
            {
                // Der Stream wird vollständig gelesen, jedes Byte fließt in den Digest ein.
            }
            /**
             * Erstellen des Digest, basierend auf dem übergebenen InputStream-Inhalt.
             */
            this.digest = lMessageDigest.digest();
            // digest() finishes the computation over all bytes read and resets lMessageDigest; the
            // finished value lives only in this.digest.
            this.messageDigest = lMessageDigest;
            // Closing the DigestInputStream also closes the caller's stream. This happens only
            // after a full read; if an exception is thrown earlier, the close is skipped.
            lDigestInputStream.close();
            if ( LOCATION.beDebug() )
            {
                LOCATION.debugT( CATEGORY, "Digest.Digest( InputStream, Algorithm )", "Digest-Length: {0}.", new Object[]{ Integer.toString( lMessageDigest.getDigestLength() ) } );
            }
        }
        catch ( IOException ex )
        {
            // An IOException can come from any read in the loop or from close, and both cases are
            // logged the same way.
            CATEGORY.logThrowableT( 500, LOCATION, "Digest.Digest( InputStream, Algorithm )",
                                    "IOException. LocalizedMessage: {0}.",
                                    new Object[]{ ex.getLocalizedMessage() }, ex );
            // The IOException becomes the cause of the SecurityException, so callers only need to
            // handle SecurityException.
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100",
                                         new Object[]{ "Digest", "Digest( InputStream, Algorithm )",
                                         "IOException: LocalizedMessage: " + ex.getLocalizedMessage() + "." }, ex );
        }
        catch ( NoSuchAlgorithmException ex )
        {
            // Thrown by getInstance before any byte has been read, so the stream is left at its
            // starting position.
            CATEGORY.logThrowableT( 500, LOCATION, "Digest.Digest( InputStream, Algorithm )",
                                    "NoSuchAlgorithmException. This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment. Algorithm: {0}. LocalizedMessage: {1}.",
                                    new Object[]{ anDigestAlgorithm.toString(), ex.getLocalizedMessage() }, ex );
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100",
                                         new Object[]{ "Digest", "Digest( InputStream, Algorithm )",
                                         "This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment.  Algorithm: " + anDigestAlgorithm.toString() + ". LocalizedMessage: "
                                         + ex.getLocalizedMessage() + "." }, ex );
        }
        catch ( NoSuchProviderException ex )
        {
            // Raised when "IAIK" cannot be found by name during the lookup; the caller's stream is
            // not touched in that case.
            CATEGORY.logThrowableT( 500, LOCATION, "Digest.Digest( InputStream, Algorithm )",
                                    "NoSuchProviderException. This exception is thrown when a particular security provider is requested but is not available in the environment. Provider: IAIK. LocalizedMessage: {0}.",
                                    new Object[]{ ex.getLocalizedMessage() }, ex );
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100",
                                         new Object[]{ "Digest", "Digest( InputStream, Algorithm )",
                                         "This exception is thrown when a particular security provider is requested but is not available in the environment. Provider: IAIK. LocalizedMessage: "
                                         + ex.getLocalizedMessage() + "." }, ex );
        }
    }

    /**
     * Constructor.
     * Es wird ein Provider gesetzt.
     * Es wird der Digest erstellt, basierend auf dem übergebenen {@link InputStream}-Inhalt.
     *
     * @param  aInputStream
     *            InputStream-Inhalt.
     * @param  aProvider
     *            Provider.
     * @param  anDigestAlgorithm
     *            Digest-Algorithmus.
     *<br><br>
     * @throws  SecurityException
     *            Security-Exception.
     *
     * <br>
     *
     */
    public Digest( InputStream aInputStream, Provider aProvider, Algorithm anDigestAlgorithm ) throws SecurityException
    {
        // This variant combines a stream input with a Provider object supplied by the caller, and
        // performs no IAIK registration.
        final String METHOD = "Digest( InputStream, Provider, Algorithm )";
        if ( aInputStream == null )
        {
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100", new Object[]{ "SecurityException", METHOD, "The InputStream is NULL." }, null );
        }
        // The Provider is checked between the stream and the algorithm, so the first null found
        // decides which message is reported.
        if ( aProvider == null )
        {
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100", new Object[]{ "SecurityException", METHOD, "The Provider is NULL." }, null );
        }
        if ( anDigestAlgorithm == null )
        {
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100", new Object[]{ "SecurityException", METHOD, "The Algorithm is NULL." }, null );
        }
        if ( LOCATION.beDebug() )
        {
            LOCATION.debugT( CATEGORY, "Digest.Digest( InputStream, Provider, Algorithm )", "Provider: {0}; Algorithm: {1}.", new Object[]{ aProvider.getName(), anDigestAlgorithm.toString() } );
        }
        try
        {
            /**
             * Erstellen dem MessageDigest.
             */
            MessageDigest lMessageDigest = MessageDigest.getInstance( anDigestAlgorithm.toString(), aProvider );
            // The wrapping and read loop work exactly as in the IAIK stream variant, but use the
            // caller's provider.
            DigestInputStream lDigestInputStream = new DigestInputStream( aInputStream, lMessageDigest );
            byte[] lBuffer = new byte[2048];
            // The stream is consumed to its end; any bytes the caller had already read before the
            // call are not part of the digest.
            while ( lDigestInputStream.read( lBuffer ) > 0 )
            {
                // Der Stream wird vollständig gelesen, jedes Byte fließt in den Digest ein.
            }
            /**
             * Erstellen des Digest, basierend auf dem übergebenen InputStream-Inhalt.
             */
            this.digest = lMessageDigest.digest();
            // The kept MessageDigest has already been reset by digest(), but it still reports the
            // caller's provider and the algorithm name.
            this.messageDigest = lMessageDigest;
            // Closes the caller's stream as well, and only after a successful read.
            lDigestInputStream.close();
            if ( LOCATION.beDebug() )
            {
                LOCATION.debugT( CATEGORY, "Digest.Digest( InputStream, Provider, Algorithm )", "Digest-Length: {0}.", new Object[]{ Integer.toString( lMessageDigest.getDigestLength() ) } );
            }
        }
        catch ( IOException ex )
        {
            // The IOException handling matches the IAIK stream variant, apart from the method name
            // given in the log entry.
            CATEGORY.logThrowableT( 500, LOCATION, "Digest.Digest( InputStream, Provider, Algorithm )",
                                    "IOException. LocalizedMessage: {0}.",
                                    new Object[]{ ex.getLocalizedMessage() }, ex );
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100",
                                         new Object[]{ "Digest", "Digest( InputStream, Provider, Algorithm )",
                                         "IOException: LocalizedMessage: " + ex.getLocalizedMessage() + "." }, ex );
        }
        catch ( NoSuchAlgorithmException ex )
        {
            // As with the byte-array variant that takes a Provider, getInstance cannot throw
            // NoSuchProviderException here, so only this lookup failure and IOException are
            // caught.
            CATEGORY.logThrowableT( 500, LOCATION, "Digest.Digest( InputStream, Provider, Algorithm )",
                                    "NoSuchAlgorithmException. This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment. Algorithm: {0}. LocalizedMessage: {1}.",
                                    new Object[]{ anDigestAlgorithm.toString(), ex.getLocalizedMessage() }, ex );
            throw new SecurityException( LOCATION, "SecurityResourceAccessor_0100",
                                         new Object[]{ "Digest", "Digest( InputStream, Provider, Algorithm )",
                                         "This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment.  Algorithm: " + anDigestAlgorithm.toString() + ". LocalizedMessage: "
                                         + ex.getLocalizedMessage() + "." }, ex );
        }
    }

    /**
     * Der Digest als Byte-Array.
     *
     * @return
     *            Der Digest als Byte-Array.
     *
     */
    public byte[] getDigest()
    {
        // Returns the stored array itself without copying it, so changes a caller makes to it show
        // up in later calls and in toString.
        return this.digest;
    }

    /**
     * Die Länge des Digest in Byte.
     *
     * @return
     *            Die Länge des Digest in Byte.
     *
     */
    public int getDigestLength()
    {
        // Asks the kept MessageDigest instead of using the stored array length; the two can differ
        // if the provider reports 0.
        return this.messageDigest.getDigestLength();
    }

    /**
     * Der Digest-Algorithmus.
     *
     * @return
     *            Der Digest-Algorithmus.
     *
     */
    public String getAlgorithm()
    {
        // The name reported by the MessageDigest that getInstance returned.
        return this.messageDigest.getAlgorithm();
    }

    /**
     * Der verwendete Provider.
     *
     * @return
     *            Der verwendete Provider.
     *
     */
    public Provider getProvider()
    {
        // For the IAIK constructors, this is whichever provider was registered under "IAIK" at the
        // time of the lookup.
        return this.messageDigest.getProvider();
    }

    /**
     * Ein statischer Vergleich von 2 Digest.
     *
     * @param   aDigest
     *            das erste Digest in Byte.
     * @param   bDigest
     *            das zweite Digest in Byte.
     * @return
     *            true, wenn beide Digest gleich sind.
     */
    public static boolean isEqual( byte[] aDigest, byte[] bDigest )
    {
        // Static, so it can compare stored or received digests without building an instance. For
        // example, getDigest of two Digest objects built over the same bytes with the same
        // algorithm and provider compare true.
        return MessageDigest.isEqual( aDigest, bDigest );
    }

    /**
     * ToString mit einigen Infos über den Digest.
     *
     * @return
     *            ToString mit einigen Infos über den Digest.
     *
     */
    public String toString()
    {
        // A successfully built instance always has digest set, so the first branch is the one
        // normally taken.
        if ( this.digest != null )
        {
            // CRLF separates the two parts. For example, a 20-byte digest prints as
            // "Digest-Length: 20", a line break, then "Algorithm:" followed by the name the
            // MessageDigest reports.
            return "Digest-Length: " + this.digest.length + "\r\n" + "Algorithm: " + this.messageDigest.getAlgorithm();
        }
        return "Algorithm: " + this.messageDigest.getAlgorithm();
    }
}
