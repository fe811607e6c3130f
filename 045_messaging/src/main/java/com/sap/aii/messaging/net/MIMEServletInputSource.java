package com.sap.aii.messaging.net;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * The same as MIMEInputSource but acts as input source for the servlet api
 * using class <code> ServletRequest </code>
 * @see MIMEInputSource
 */
public class MIMEServletInputSource extends MIMEInputSource {

    public static final String VERSION_ID =
        "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/MIMEServletInputSource.java#2 $";

    /**
     * trace object for function calls within this class
     */
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * Creates a new <code> MIMEServletInputSource </code> instance.
     */
    public MIMEServletInputSource() {
		super() ;
    }

    /**
     * Get a message context from an servlet incoming request.
     *
     * @param req ServletRequest object
     * @return MessageContext holding the <code> Message </code> object with
     *         incoming <code> Attachment </code>s
     *
     * @exception IOException if the parsing gets interrupted.
     */
    public MessageContext parse(ServletRequest req) throws IOException{
        // Builds a fresh Message and MessageContext on every call, so an instance keeps only the
        // most recent request.
        final String SIGNATURE = "parse(ServletRequest)";
        TRACE.entering(SIGNATURE, new Object[]{req});
        try {
	     	mo = new Message();
	        mc = new MessageContext(mo);
	        cid = null;
	        readHeader(req);
            InputStream in = req.getInputStream();
            MIMEReader mreader = new MIMEReader(in);
            // The body is read for any non-zero length, including -1, which the servlet API
            // returns when the length is unknown.
            if (this.clength != 0)
                readBody(mreader);
        }
        catch (OutOfMemoryError e) {
            String error = "Unable to eat more bytes";
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, error);
            throw new IOException(error);
        }
        TRACE.exiting(SIGNATURE);
        return mc;
	}

	/**
	 * reads the HTTP request header for <code> ServletRequest </code>.
	 * Information is set to the <code> MessageContext </code> data object
	 */
	protected void readHeader(ServletRequest req)
	{
        final String SIGNATURE = "readHeader(MIMEReader)";
        this.ctype = req.getContentType();
        if (this.ctype != null)
	        mc.setAttribute("Content-Type", ctype, 0);
        this.clength = req.getContentLength();

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
                "request header: content-type="+ctype+"; contentl-length="
                    + clength);
        }
		// Only HttpServletRequest exposes the header names; for a plain ServletRequest only
		// content type and length are recorded.
		if (!(req instanceof HttpServletRequest))
			return;

		Enumeration headerNames = ((HttpServletRequest)req).getHeaderNames();

		while (headerNames.hasMoreElements()) {
			String headername = (String)headerNames.nextElement();
			String headervalue = ((HttpServletRequest)req).getHeader(headername);
	        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
	            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
	                "reading header: (" + headername + ',' + headervalue + ')');
	        }

			// MIME-Version is dropped. The content headers go into their own fields, and some of
			// them also into the context; transfer encoding and encoding go into fields only.
			if (headername.equalsIgnoreCase("MIME-VERSION"))
				continue;
			else if (headername.equalsIgnoreCase("CONTENT-DESCRIPTION")) {
				this.cdescription = headervalue;
		        mc.setAttribute(headername, headervalue, 0);
			}
			else if (headername.equalsIgnoreCase("CONTENT-DISPOSITION")) {
				this.cdisposition = headervalue;
		        mc.setAttribute(headername, headervalue, 0);
			}
			else if (headername.equalsIgnoreCase("CONTENT-TRANSFER-ENCODING"))
				this.ctransferencoding = headervalue;
			else if (headername.equalsIgnoreCase("CONTENT-ENCODING"))
				this.cencoding = headervalue;
			else if (headername.equalsIgnoreCase("CONTENT-ID")) {
				this.cid = headervalue;
		        mc.setAttribute(headername, headervalue, 0);
			}
			else {
			    // addAttribute rather than setAttribute, so repeated headers are kept as several
			    // values.
			    mc.addAttribute(headername,headervalue, 0);
		    }

		} // while
	}

}
