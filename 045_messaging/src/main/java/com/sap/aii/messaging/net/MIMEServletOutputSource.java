package com.sap.aii.messaging.net;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.AttachmentAttribute;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * The same as MIMEOutputSource but acts as output source for the servlet api
 * using class <code> ServletResponse </code>
 *
 * @see MIMEOutputSource
 * @see MessageContext
 */

public class MIMEServletOutputSource extends MIMEOutputSource {
    
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/MIMEServletOutputSource.java#2 $";
    
    /**
     * trace object for function calls within this class
     */
    private final static Trace TRACE = new Trace(VERSION_ID);
    
	/**
	 * default constructor
	 */
	public MIMEServletOutputSource() {
		super() ;
	}

	/**
	 * Serialize this message context to the HTTP server response object
	 *
	 * @param mc the MessageContext object to be serialized
	 * @param resp url servlet response object
	 * 
	 * @exception IOException if an error occured when writing to the output stream
	 */
	public void serialize(MessageContext mc, ServletResponse resp) throws IOException {
        // Chooses single-part or multipart output, writes the headers, then the body. When a
        // content length is needed and an encoding changes the size, the body is buffered first so
        // the length can be measured.
        final String SIGNATURE = "serialzie(MessageContext, ServletResponse)";
	    try {

			Message mo = mc.getMessage(); 
			boolean nosoappart = mo.hasNoSOAPPart();
			int attcount = mo.numberOfAttachments();
            mo.setSOAPNamespace(getSOAPNSURI());
            // The root document is rebuilt after the SOAP namespace is set, so that its serialized
            // form matches the selected SOAP version.
            mo.rebuildRootDocument(xmlenc);  // rebuild after changing soap version if required
            mo.getRootDocument();  // cause rebuild if needed for writing
 			checkMultipartParams(mc); // check settings of the multipart components
	        OutputStream dout=null; 
	        BinaryBufferOutputStream bufout=null;
			// Single-part output is used only when multipart is not forced and the message is
			// either a SOAP part with no attachments or has no SOAP part and at most one
			// attachment.
			if (!forcemp && (nosoappart || (attcount<=0)) && (!nosoappart || (attcount<=1))) {
    	        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        	        TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, 
        	            "serializing in singlepart ...");
                }
				// handle the case in which the generated message has a singlepart body
				// in this case only a SOAP envelope or an attachment may be sent
				// the sequence of the creation of the stream object is required that
				// if no content length has to be calculated no intermedeate streams will be created
				if (omitclen || ((enc==null) && (transenc==null))) {
			        dout = resp.getOutputStream();
			        int size=-1;
			        if (!omitclen)
			            size = sizeSinglepartBody(mo);
			        writeSinglepartHeader(resp, mo, size);
			        writeMessageContextHeader(resp, mc);
				}
				else {
					bufout = new BinaryBufferOutputStream();
					dout = new DataOutputStream(bufout);
				}
				OutputStream dout2=null;
				boolean needtransenc=needsTransEnc(mo);
				if (needtransenc)
					dout = dout2 = createEncodedStream(dout, transenc);
				if (enc!=null)
			        dout = createEncodedStream(dout, enc);
				writeSinglepartBody(dout, mo);
				if (enc!=null)
					finishEncodedStream(dout, enc);
				if (needtransenc)
					finishEncodedStream(dout2, transenc);
				// Buffered path: the finished buffer's length becomes Content-Length, and only
				// then are the headers and the body written to the response.
				if (!omitclen && ((enc!=null) || (transenc!=null))) {
					// write message by buffer because this is the only way for calculating a correct
					// length for the main package in the content-length parameter
					dout.flush();
			        Binary mentity = bufout.toBinary();
				    OutputStream out = resp.getOutputStream();
					writeSinglepartHeader(resp,mo,mentity.length());
                    writeMessageContextHeader(resp, mc);
					writeBinaryEntity(out, mentity);
				}
	        }
			else {
    	        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        	        TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, 
        	            "serializing in multipart ...");
            }
		        updateMultipartParams(mc);
                // In the multipart path transenc only decides whether the body is buffered; the
                // body is never wrapped in the transfer encoding.
                if (omitclen || ((enc==null) && (transenc==null))) {
        			dout = resp.getOutputStream();
                    int size=-1;
                    if (!omitclen)
                        size = sizeMultipartBody(mo);
	                writeMultipartHeader(resp,size);
	                writeMessageContextHeader(resp, mc);
				}
				else {
					bufout = new BinaryBufferOutputStream();
					dout = bufout;
				}
				if (enc!=null)
			        dout = createEncodedStream(dout,enc);
				writeMultipartBody(dout, mo);
				if (enc!=null)
					finishEncodedStream(dout,enc);
				if (!omitclen && ((enc!=null) || (transenc!=null))) {
					// write message by buffer because this is the only way for calculating a correct
					// length for the main package in the content-length parameter
					dout.flush();
			        Binary mentity = bufout.toBinary();
				    OutputStream out = resp.getOutputStream();
					writeMultipartHeader(resp,mentity.length());
					writeMessageContextHeader(resp, mc);
					writeBinaryEntity(out, mentity);
				}
	        }
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "serialized");
            }
        }
        catch (OutOfMemoryError e) {
            String error = "Unable to eat more bytes";
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, error);
            throw new IOException(error);
        }
    }

	/**
	 * write the http header of a binary entity.
	 *
	 * @param resp ServletResponse object
	 * @param att An <code> Attachment </code> object
	 * @param clength The length of the attachment data;
	 *                if -1 value do not print header line
	 *
	 * @exception IOException on any systemerror.
	 */
	protected void writeBinaryHeader(ServletResponse resp, Attachment att, int clength) throws IOException {
		String val = att.getType();
		if (val!=null)
			resp.setContentType(val);
		if (resp instanceof HttpServletResponse) {
            Enumeration e = att.getAttributes();
            // All attachment attributes except Content-Type become response headers; Content-Type
            // goes through setContentType.
            while (e.hasMoreElements()) {
                AttachmentAttribute attr = (AttachmentAttribute)e.nextElement();
                if (!attr.getName().equalsIgnoreCase("CONTENT-TYPE"))
                    ((HttpServletResponse)resp).setHeader(attr.getName(), attr.getValue());
            }
            if (dispoadded) {
                String cdispo = att.getAttribute("CONTENT-DISPOSITION");
                // A generated disposition is set only when the attachment has none of its own.
                if (cdispo == null) {
                    cdispo = generateDisposition(att);
                    ((HttpServletResponse)resp).setHeader("Content-Disposition", cdispo);
                }
            }
            if ((att.getAttribute("CONTENT-TRANSFER-ENCODING") == null) && (transenc!=null))
                ((HttpServletResponse)resp).setHeader("CONTENT-TRANSFER-ENCODING", transenc);
            if (enc!=null)
                ((HttpServletResponse)resp).setHeader("CONTENT-ENCODING", enc);
		}
		// A negative clength leaves Content-Length unset.
		if (clength>=0)
			resp.setContentLength(clength);
	}

	/**
	 * write the header for a mulipart entity.
	 *
	 * @param resp ServletResponse object
	 * @param clength The length of the attachment data;
	 *                if -1 value do not print header line
	 *
	 * @exception IOException on any systemerror.
	 */
	protected void writeMultipartHeader(ServletResponse resp, int clength) throws IOException{
        if (versionadded && (resp instanceof HttpServletResponse)) {
    		((HttpServletResponse)resp).setHeader("MIME-VERSION", "1.0"); 
    	}
		// The multipart Content-Type, which carries the boundary, comes from the parent class.
		String ctypevalue = encodeContentTypeContentType();
        resp.setContentType(ctypevalue);
		if (clength>=0)
			resp.setContentLength(clength);
	}

	/**
	 * write the header for a soap entity in a singlepart message entity.
	 *
	 * @param resp ServletResponse object
	 * @param mo message to serialize
	 * @param clength length of the serialized message
	 *
	 * @exception IOException on any systemerror.
	 */
	protected void writeSinglepartHeader(ServletResponse resp, Message mo, int clength) throws IOException{
        if (versionadded && (resp instanceof HttpServletResponse)) {
			((HttpServletResponse)resp).setHeader("MIME-VERSION", "1.0"); 
        }
		boolean nosoappart = mo.hasNoSOAPPart();
		if (nosoappart) {
			// A message with no SOAP part and no attachments gets no content headers at all.
			if (mo.numberOfAttachments()>0) {
				Attachment root = mo.getAttachment(0);
	            writeBinaryHeader(resp,root,clength);
			}
		}
		else {
			Attachment root = mo.getRootDocument();
            writeSOAPHeader(resp,root,clength);
		}
	}

	/**
	 * write the SOAP header in a singlepart message entity.
	 *
	 * @param resp ServletResponse object
	 * @param root the part containing the SOAP message
	 * @param clength length of the serialized message
	 *
	 * @exception IOException on any systemerror.
	 */
	protected void writeSOAPHeader(ServletResponse resp, Attachment root, int clength) throws IOException{
		String ctype = root.getAttribute("CONTENT-TYPE");
        resp.setContentType(ctype);
		if (resp instanceof HttpServletResponse) {
            Enumeration e = root.getAttributes();
            while (e.hasMoreElements()) {
                AttachmentAttribute attr = (AttachmentAttribute)e.nextElement();
                if (!attr.getName().equalsIgnoreCase("CONTENT-TYPE"))
                    ((HttpServletResponse)resp).setHeader(attr.getName(), attr.getValue());
            }
            if ((root.getAttribute("CONTENT-TRANSFER-ENCODING") == null) && (transenc != null))
                ((HttpServletResponse)resp).setHeader("Content-Transfer-Encoding", transenc);
            if (enc!=null)
                ((HttpServletResponse)resp).setHeader("Content-Encoding", enc);
		}
		if (clength>=0)
			resp.setContentLength(clength);
    }

	/**
	 * write the message context header into the servlet response object.
	 *
	 * @param resp ServletResponse object
	 * @param mc message context
	 *
	 * @exception IOException on any systemerror.
	 */
	protected void writeMessageContextHeader(ServletResponse resp, MessageContext mc) throws IOException{
		if (resp instanceof HttpServletResponse) {
            Enumeration e = mc.getAttributeKeys(1);
            while (e.hasMoreElements()) {
            	String key = (String)e.nextElement();
            	// do only use visible keys and non key beginning with the prefix "CONTENT-"
            	if ((key.charAt(0)!='$') && !key.startsWith("CONTENT-")) {
	                Object[] values = mc.getAttributes(key,1);
	                for (int i=0;i<values.length;i++) {
	                	String value = (String)values[i];
	                    ((HttpServletResponse)resp).addHeader(key, value);
                	}
            	}
            }
		}
	}

}
