package com.sap.aii.security.lib.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Der Wrapper für die IAIK Digest-Algorithmen.
 *
 * <p><b>Title: </b>DigestFilterInputStream .java</p>
 * <p><b>Description: </b>Erstellt einen IDigest-Wrapper basierend auf einem InputStream.</p>
 *
 *
 *
 * <br>
 */
public class DigestFilterInputStream extends FilterInputStream
{

    /**
     * IDigest.
     */
    private IDigest iDigest = null;

    /**
     * Gibt an, ob gelesene Bytes in den IDigest einfließen.
     */
    private boolean on = true;

    /**
     * Constructor.
     *
     * @param  anInputStream
     *          anInputStream, InputStream.
     * @param  iDigest
     *          Initialisierte IDigest.
     *<br><br>
     *
     * <br>
     */
    public DigestFilterInputStream( final InputStream anInputStream, final IDigest iDigest )
    {
        // The IDigest is not checked for null; with a null value, the first read that updates the
        // digest fails.
        super( anInputStream );
        this.iDigest = iDigest;
    }

    /**
     * Liest das nächste Byte des InputStreams.
     *
     * @return
     *            das nächste Byte des InputStreams.
     *<br><br>
     * @throws IOException
     *            Exception.
     * <br>
     */
    public int read() throws IOException
    {
        final int lByte = in.read();
        // The end-of-stream marker is never passed to the digest, and bytes read while updating is
        // switched off never reach it either.
        if ( lByte != -1 && this.on )
        {
            iDigest.update( (byte)lByte );
        }
        return lByte;
    }

    public int read( final byte[] anElementArray ) throws IOException
    {
        // This is routed to the three-argument read so that bulk reads also update the digest.
        return read( anElementArray, 0, anElementArray.length );
    }

    public int read( final byte[] anElementArray, final int anOffset, final int aLength ) throws IOException
    {
        final int lByte = in.read( anElementArray, anOffset, aLength );
        if ( lByte != -1 && this.on )
        {
            // Only the lByte bytes actually read are added, starting at anOffset, so a short read
            // does not hash stale data left in the array.
            iDigest.update( anElementArray, anOffset, lByte );
        }
        return lByte;
    }

    /**
     * Schließt den InputStream.
     *<br><br>
     * @throws IOException
     *            Exception.
     * <br>
     */
    public void close() throws IOException
    {
        in.close();
    }

    public boolean markSupported()
    {
        // Mark and reset are not supported, because rereading bytes would add them to the digest a
        // second time.
        return false;
    }

    /**
     * Schaltet die Aktualisierung des IDigest beim Lesen ein oder aus.
     *
     * @param  aFlag
     *          true, wenn gelesene Bytes in den IDigest einfließen sollen.
     */
    public void on( final boolean aFlag )
    {
        // The flag applies only to later reads; bytes already added to the digest are not removed.
        this.on = aFlag;
    }

    /**
     * Information über den Wrapper.
     *
     *
     * @return  Details über den {@link IDigest}.
     * <br>
     */
    public String toString()
    {
        return iDigest.toString();
    }
}
