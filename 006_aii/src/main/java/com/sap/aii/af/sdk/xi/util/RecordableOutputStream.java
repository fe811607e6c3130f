package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A <i>RecordableOutputStream</i> decorates another <i>OutputStream</i> and, while recording mode
 * is on (<i>setRecording(true)</i>), keeps a copy of every byte written to it in an internal
 * buffer. The counterpart of {@link RecordableInputStream}.
 */
public class RecordableOutputStream
  extends
    FilterOutputStream
  implements
    RecordableStream
{
    private boolean rec; // recording mode; true=record on
    private BinaryBufferOutputStream recout; // internal rec buffer

    /**
     * Constructs a recordable output stream decorating the given stream.
     *
     * @param out The underlying output stream
     */
    public RecordableOutputStream(OutputStream out)
    {
        super(out);
    }

    /**
     * Switches recording on or off. Each switch-on starts an empty record; switching off keeps the
     * bytes recorded so far.
     */
    public void setRecording(boolean rec)
    {
        this.rec = rec;
        if (rec)
        {
            // The buffer is created once and reused by later switch-ons, so each record starts
            // empty.
            if (recout == null) recout = new BinaryBufferOutputStream();
            else recout.reset();
        }
    }

    public boolean isRecording()
    {
        return rec;
    }

    /**
     * Returns the recorded bytes, or <i>null</i> if recording has never been switched on.
     */
    public Binary getRecord()
    {
        // The last record stays readable after recording is switched off.
        return (recout == null ? null : recout.toBinary());
    }

    /**
     * Clears the record without switching recording off.
     */
    public void clearRecord()
    {
        if (recout != null) recout.reset();
    }

    public void write(int b) throws IOException
    {
        out.write(b);
        // The underlying write comes first, so bytes it rejects by throwing are not recorded.
        // recout is non-null whenever rec is true, because setRecording(true) creates it.
        if (rec) recout.write(b);
    }

    /**
     * Overriding the range write passes the whole range on in one call instead of
     * FilterOutputStream's byte-by-byte loop, and records the same range.
     */
    public void write(byte[] b, int off, int len) throws IOException
    {
        out.write(b, off, len);
        if (rec) recout.write(b, off, len);
    }
}
