package com.sap.aii.security.lib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * The compression method deflate is established in the RFC 1951.
 *
 * <p><b>Title: </b>DEFLATE.java</p>
 * <p><b>Description: </b>DEFLATE-Methoden</p>
 *
 *
 *
 */
public class DEFLATE
{

    /**
     * Default-Contructor.
     *
     */
    private DEFLATE()
    {
        // The constructor is private, so getInstance is the only way to obtain a DEFLATE object;
        // the class holds no state, so every instance behaves the same.
        super();
    }

    /**
     * <br><b>Description: </b>Gibt eine neue Instanz des DEFLATE-Objektes zurück.
     *
     * @return      DEFLATE-Objekt.
     *
     */
    public static DEFLATE getInstance()
    {
        // Each call returns a new object rather than a shared one, but since there are no fields
        // the difference is invisible to callers.
        return new DEFLATE();
    }

    /**
     * <br><b>Description: </b>Gibt einen komprimierten OutputStream zurück. Der übergebene
     *                         OutputStream erhält bei der Übergabe die Nutzdaten. Der Empfänger
     *                         erhält den komprimierten OutputStream.<br>
     *                      Ist der übergebenen OutputStream = NULL wird NULL zurück gegeben.
     *
     * @param  aFilterOutputStream
     *            OutputStream.
     * @return
     *            komprimierter OutputStream.
     * <br><br>
     * @throws  IOException
     *            Exception.
     *
     * <br>
     *
     */
    public OutputStream deflaterOutputStreamToOutputStream( OutputStream aFilterOutputStream ) throws IOException
    {
        // A null target yields null instead of an exception, so callers must check the result
        // before writing to it.
        if ( aFilterOutputStream != null )
        {
            // Bytes written to the returned stream are compressed into the given stream in zlib
            // format (DEFLATE data with a zlib header and checksum), not raw RFC 1951 data. The
            // caller must call finish or close, or the trailing compressed block never reaches the
            // target.
            return new DeflaterOutputStream( aFilterOutputStream );
        }
        return null;
    }

    /**
     * <br><b>Description: </b>Übergibt das der byte[]-Array und wird komprimiert.
     *
     * @param  aByteArray
     *            byte[].
     * @return
     *            byte[] komprimierter OutputStream.
     * <br><br>
     * @throws  IOException
     *            Exception.
     *
     * <br>
     *
     */
    public OutputStream deflaterByteToOutputStream( byte[] aByteArray ) throws IOException
    {
        // A null array returns null; an empty array still produces a short, valid zlib stream
        // containing only the header, an empty block and the checksum.
        if ( aByteArray != null )
        {
            DeflaterOutputStream lDeflaterOutputStream = null;
            ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();
            try
            {
                // The deflater wraps an in-memory buffer, so the only IOException expected here is
                // one raised by the deflater itself.
                lDeflaterOutputStream = new DeflaterOutputStream( lByteArrayOutputStream );
                lDeflaterOutputStream.write( aByteArray, 0, aByteArray.length );
                // finish must run before the buffer is read, because the deflater holds back its
                // last block and the checksum until then.
                lDeflaterOutputStream.finish();
                lDeflaterOutputStream.flush();
            }
            finally
            {
                if ( lDeflaterOutputStream != null )
                {
                    // Closing the deflater also closes the ByteArrayOutputStream, which has no
                    // effect on it; the returned buffer still holds the compressed bytes and can
                    // be read with toByteArray.
                    lDeflaterOutputStream.close();
                }
            }
            // The returned stream already contains the complete compressed data and is not meant
            // for further writes; anything written to it afterwards would be appended after the
            // checksum.
            return lByteArrayOutputStream;
        }
        return null;
    }

    /**
     * <br><b>Description: </b>Übergibt das der byte[]-Array und wird komprimiert.
     *
     * @param  aByteArray
     *            byte[].
     * @return
     *            ByteArrayInputStream.
     * <br><br>
     * @throws  IOException
     *            Exception.
     *
     */
    public InputStream deflaterByteToInputStream( byte[] aByteArray ) throws IOException
    {
        if ( aByteArray != null )
        {
            DeflaterOutputStream lDeflaterOutputStream = null;
            ByteArrayInputStream lByteArrayInputStream = null;
            ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();
            try
            {
                // Same compression as deflaterByteToOutputStream, but the result is copied into a
                // fresh ByteArrayInputStream so the caller can read it directly.
                lDeflaterOutputStream = new DeflaterOutputStream( lByteArrayOutputStream );
                lDeflaterOutputStream.write( aByteArray, 0, aByteArray.length );
                lDeflaterOutputStream.finish();
                lDeflaterOutputStream.flush();
                lByteArrayOutputStream.flush();
                // toByteArray is taken after finish, so the copy contains the complete stream; if
                // it were taken earlier, the input stream would be missing its final block.
                lByteArrayInputStream = new ByteArrayInputStream( lByteArrayOutputStream.toByteArray() );
            }
            finally
            {
                if ( lDeflaterOutputStream != null )
                {
                    lDeflaterOutputStream.close();
                }
                if ( lByteArrayOutputStream != null )
                {
                    // The explicit close is redundant but harmless: ByteArrayOutputStream.close
                    // has no effect, and closing the deflater already closed it.
                    lByteArrayOutputStream.close();
                }
            }
            return lByteArrayInputStream;
        }
        return null;
    }

    /**
     * <br><b>Description: </b>Übergibt das der byte[]-Array und wird komprimiert.
     *
     * @param  aByteArray
     *            byte[].
     * @return
     *            byte[] komprimierter OutputStream.
     * <br><br>
     * @throws  IOException
     *            Exception.
     *
     */
    public byte[] deflaterByteToByte( byte[] aByteArray ) throws IOException
    {
        if ( aByteArray != null )
        {
            DeflaterOutputStream lDeflaterOutputStream = null;
            ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream();
            try
            {
                // Same steps as the other deflate methods; the result is a new array that is
                // independent of the internal buffer.
                lDeflaterOutputStream = new DeflaterOutputStream( lByteArrayOutputStream );
                lDeflaterOutputStream.write( aByteArray, 0, aByteArray.length );
                lDeflaterOutputStream.finish();
                lDeflaterOutputStream.flush();
                lByteArrayOutputStream.flush();
            }
            finally
            {
                if ( lDeflaterOutputStream != null )
                {
                    lDeflaterOutputStream.close();
                }
            }
            // This runs after the finally block has closed the deflater; that is allowed because
            // ByteArrayOutputStream stays readable after close.
            return lByteArrayOutputStream.toByteArray();
        }
        return null;
    }

    /**
     * <br><b>Description: </b>Gibt einen Stream zurück ({@link InflaterInputStream}).<br>
     *                      Ist der übergebene InputStream = NULL wird NULL zurück gegeben.
     *
     * @param  aFilterInputStream
     *            komprimierter InputStream.
     * @return
     *            InputStream.
     * <br><br>
     * @throws  IOException
     *            Exception.
     *
     */
    public InputStream inflaterInputStreamToInputStream( InputStream aFilterInputStream ) throws IOException
    {
        // The wrapper inflates lazily: a corrupt or non-zlib input is only detected on the first
        // read, as a ZipException.
        if ( aFilterInputStream != null )
        {
            // The returned stream owns the given stream; closing it also closes the underlying
            // stream.
            return new InflaterInputStream( aFilterInputStream );
        }
        return null;
    }

    /**
     * <br><b>Description: </b>Gibt den dekomprimierten byte-Array zurück.
     *                         Ist der übergebene byte-Array = NULL wird NULL zurück gegeben.
     *
     * @param  aFilterByteArray
     *            byte[].
     * @return
     *            byte[] dekomprimierter OutputStream.
     * <br><br>
     * @throws  IOException
     *            Exception.
     *
     */
    public byte[] inflaterByteToByte( byte[] aFilterByteArray ) throws IOException
    {
        byte[] lOutContent = null;
        if ( aFilterByteArray != null )
        {
            InflaterInputStream lInflaterInputStream = null;
            ByteArrayOutputStream lByteArray = null;
            // A 4096-byte buffer only limits how much is copied per pass; output of any size is
            // collected in the growing ByteArrayOutputStream.
            byte[] lTmpBuf = new byte[4096];
            int lByte = 0;
            try
            {
                lByteArray = new ByteArrayOutputStream();
                lInflaterInputStream = new InflaterInputStream( new ByteArrayInputStream( aFilterByteArray ) );
                // read returns -1 at the end of the zlib stream. A zero-length read cannot end the
                // loop, and any bytes after the checksum are ignored.
                while ( ( lByte = lInflaterInputStream.read( lTmpBuf ) ) != -1 )
                {
                    // Only the lByte bytes actually read are copied, because the last pass usually
                    // fills only part of the buffer.
                    lByteArray.write( lTmpBuf, 0, lByte );
                }
                lByteArray.flush();
                lOutContent = lByteArray.toByteArray();
            }
            finally
            {
                if ( lInflaterInputStream != null )
                {
                    lInflaterInputStream.close();
                }
                if ( lByteArray != null )
                {
                    lByteArray.close();
                }
            }
        }
        // This returns null for a null input; for an empty but non-null array, the inflater throws
        // EOFException because the stream is truncated.
        return lOutContent;
    }

    /**
     * <br><b>Description: </b>Gibt den dekomprimierten byte-Array zurück.
     *                         Ist der übergebene byte-Array = NULL wird NULL zurück gegeben.
     *
     * @param  aFilterByteArray
     *            byte[].
     * @return
     *            ByteArrayOutputStream.
     * <br><br>
     * @throws  IOException
     *            Exception.
     *
     */
    public OutputStream inflaterByteToOutputStream( byte[] aFilterByteArray ) throws IOException
    {
        ByteArrayOutputStream lByteArray = null;
        if ( aFilterByteArray != null )
        {
            InflaterInputStream lInflaterInputStream = null;
            byte[] lTmpBuf = new byte[4096];
            int lByte = 0;
            try
            {
                // The buffer is created inside the null check, so a null input returns null rather
                // than an empty stream.
                lByteArray = new ByteArrayOutputStream();
                lInflaterInputStream = new InflaterInputStream( new ByteArrayInputStream( aFilterByteArray ) );
                while ( ( lByte = lInflaterInputStream.read( lTmpBuf ) ) != -1 )
                {
                    lByteArray.write( lTmpBuf, 0, lByte );
                }
                lByteArray.flush();
            }
            finally
            {
                if ( lInflaterInputStream != null )
                {
                    lInflaterInputStream.close();
                }
            }
        }
        // The decompressed bytes are returned in the still-open buffer; the caller reads them with
        // toByteArray.
        return lByteArray;
    }

    /**
     * <br><b>Description: </b>Gibt den dekomprimierten byte-Array zurück.
     *                         Ist der übergebene byte-Array = NULL wird NULL zurück gegeben.
     *
     * @param  aFilterByteArray
     *            byte[].
     * @return
     *            ByteArrayInputStream.
     * <br><br>
     * @throws  IOException
     *            Exception.
     *
     */
    public InputStream inflaterByteToInputStream( byte[] aFilterByteArray ) throws IOException
    {
        ByteArrayInputStream lByteArrayInputStream = null;
        ByteArrayOutputStream lByteArray = null;
        if ( aFilterByteArray != null )
        {
            InflaterInputStream lInflaterInputStream = null;
            byte[] lTmpBuf = new byte[4096];
            int lByte = 0;
            try
            {
                lByteArray = new ByteArrayOutputStream();
                lInflaterInputStream = new InflaterInputStream( new ByteArrayInputStream( aFilterByteArray ) );
                while ( ( lByte = lInflaterInputStream.read( lTmpBuf ) ) != -1 )
                {
                    lByteArray.write( lTmpBuf, 0, lByte );
                }
                lByteArray.flush();
                // The copy is made before the finally block runs, so the returned input stream is
                // independent of the buffer that is closed afterwards.
                lByteArrayInputStream = new ByteArrayInputStream( lByteArray.toByteArray() );
            }
            finally
            {
                if ( lInflaterInputStream != null )
                {
                    lInflaterInputStream.close();
                }
                if ( lByteArray != null )
                {
                    lByteArray.close();
                }
            }
        }
        return lByteArrayInputStream;
    }

    /**
     * <br><b>Description: </b>Gibt den dekomprimierten byte-Array zurück.
     *                         Ist der übergebene InputStream = NULL wird NULL zurück gegeben.
     *
     * @param  aFilterInputStream
     *            komprimierter InputStream.
     * @return
     *            byte[] dekomprimierter OutputStream.
     * <br><br>
     * @throws  IOException
     *            Exception.
     *
     */
    public byte[] inflaterInputStreamToByte( InputStream aFilterInputStream ) throws IOException
    {
        // Only a null stream returns null. A non-null stream is read to the end and then closed,
        // so the caller must not use it afterwards.
        if ( aFilterInputStream != null )
        {
            InflaterInputStream lInflaterInputStream = null;
            ByteArrayOutputStream lByteArray = null;
            byte[] lOutContent = null;
            byte[] lTmpBuf = new byte[4096];
            int lByte = 0;
            try
            {
                lByteArray = new ByteArrayOutputStream();
                // The inflater reads the caller's stream directly and may pull extra bytes beyond
                // the end of the zlib data into its internal buffer.
                lInflaterInputStream = new InflaterInputStream( aFilterInputStream );
                while ( ( lByte = lInflaterInputStream.read( lTmpBuf ) ) != -1 )
                {
                    lByteArray.write( lTmpBuf, 0, lByte );
                }
                lByteArray.flush();
                lOutContent = lByteArray.toByteArray();
            }
            finally
            {
                if ( lInflaterInputStream != null )
                {
                    // Closing the inflater also closes the caller's stream, even when
                    // decompression fails partway.
                    lInflaterInputStream.close();
                }
                if ( lByteArray != null )
                {
                    lByteArray.close();
                }
            }
            return lOutContent;
        }
        return null;
    }

    /**
     * <br><b>Description: </b>Gibt den dekomprimierten byte-Array zurück.
     *                         Ist der übergebene InputStream = NULL wird NULL zurück gegeben.
     *
     * @param  aFilterInputStream
     *            komprimierter InputStream.
     * @return
     *            ByteArrayOutputStream.
     * <br><br>
     * @throws  IOException
     *            Exception.
     *
     */
    public OutputStream inflaterInputStreamToOutputStream( InputStream aFilterInputStream ) throws IOException
    {
        if ( aFilterInputStream != null )
        {
            InflaterInputStream lInflaterInputStream = null;
            ByteArrayOutputStream lByteArray = null;
            byte[] lTmpBuf = new byte[4096];
            int lByte = 0;
            try
            {
                lByteArray = new ByteArrayOutputStream();
                // As in inflaterInputStreamToByte, the caller's stream is consumed and then closed
                // by the finally block.
                lInflaterInputStream = new InflaterInputStream( aFilterInputStream );
                while ( ( lByte = lInflaterInputStream.read( lTmpBuf ) ) != -1 )
                {
                    lByteArray.write( lTmpBuf, 0, lByte );
                }
                lByteArray.flush();
            }
            finally
            {
                if ( lInflaterInputStream != null )
                {
                    lInflaterInputStream.close();
                }
            }
            // Even if this method throws, the caller's stream has already been closed by the
            // finally block.
            return lByteArray;
        }
        return null;
    }
}
