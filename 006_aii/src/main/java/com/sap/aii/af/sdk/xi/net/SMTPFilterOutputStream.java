package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.lib.trace.Trace;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A filter stream that transforms lines, that start with a ".", to two ".."
 * as required by the protocol. 
 */
public class SMTPFilterOutputStream extends BufferedOutputStream {

    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/SMTPFilterOutputStream.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Starting as if after CRLF, so a '.' as the very first byte is doubled too.
     */
    private int prev1 = '\r';
    private int prev = '\n';

    /**
     * Constructs a filter stream wrapping the given stream.
     *
     * @param                   out       stream being wrapped
     */
    public SMTPFilterOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Writes out bytes to this output stream.
     */
	 public void write(byte[] b) throws IOException {
		final String SIGNATURE = "write(byte[])";
		TRACE.entering(SIGNATURE, new Object[] {b} );
		// Routed through the single-byte write so the CRLF state carries across calls: a CRLF
		// ending one write and a '.' starting the next still gives "..".
		this.write(b, 0, b.length);
		TRACE.exiting(SIGNATURE);
	 }

    /**
     * Writes out a byte to this output stream.
     */
	 public void write(int b) throws IOException {
		// Only a '.' right after CRLF is doubled, so "a\r\n.b" becomes "a\r\n..b". A '.' after a
		// bare LF is left as is.
		if (b == '.' && prev1 == '\r' && prev == '\n') {
			// Writes go straight to out, bypassing the inherited buffer, which is why flush only
			// flushes out.
			out.write('.');
		}
		out.write(b);
		prev1 = prev;
		prev = b;
	}

    /**
     * Writes out bytes to this output stream.
     */
	 public void write(byte[] b ,int off, int len) throws IOException {
		final String SIGNATURE = "write(byte[],int,int)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
			TRACE.entering(SIGNATURE, new Object[] {b, Integer.toString(off), Integer.toString(len)} );
		int n = off+len;
		for (int i=off; i<n; ++i)
			this.write(b[i]);
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
			TRACE.exiting(SIGNATURE);
	 }

	/**  
	 * Flushes this output stream.
	 *
	 * @exception                   IOException if an I/O error occured
	 */
	public void flush()
		throws IOException {
		out.flush();
	}

	/**  
	 * Closes the stream.
	 *
	 * @exception                   IOException if an I/O error occured
	 */
	public void close()
		throws IOException {
		if (out != null) {
			out.close();
		}
	}


}
