/*
 * Static helpers that pull a file name out of MIME Content-Disposition or Content-Type header
 * values, unfold the headers of body parts and multiparts through AS2Receiver.unfold, read streams
 * into byte arrays, and build binary attachment body parts as plain MIME or S/MIME.
 * getFileNameFromHeaders tries the disposition's filename parameter first and falls back to the
 * type's name parameter, both going through fetchString to read the value.
 */
package com.sap.aii.adapter.as2.ra.api.util;

import com.sap.aii.adapter.as2.ra.api.AS2Receiver;
import com.sap.aii.adapter.as2.ra.api.pdu.AS2MessageAttachmentContent;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import iaik.smime.SMimeBodyPart;
import iaik.smime.SMimeMultipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * Helper methods for parsing MIME headers and building (S/MIME) body parts.
 */
public abstract class SecUtils {

	/**
	 * Tracer
	 */
	private static final ITrace TRACE = TraceFactory.getTrace(SecUtils.class
			.getName());
	
	/**
	 * Returns the text after the first '=', without surrounding double quotes, or "" when there is
	 * no '='. For example, name="smime.p7m" splits into name and "smime.p7m", and splitting the
	 * quoted half on the quote gives "" and smime.p7m, so smime.p7m is returned.
	 */
	static String fetchString(String param) {
		//content-disposition: attachment; filename=smime.p7m
		//content-type: application/pkcs7-mime; smime-type=envelope; name="smime.p7m"
		String []nameArr = param.split("=");
		if (nameArr.length > 1) {
			if (nameArr[1].startsWith("\"") && nameArr[1].endsWith("\"")) {
				return nameArr[1].split("\"")[1];
			}
			return nameArr[1];
		}
		return ""; //Means there were no filename
	}

	/**
	 * Strips up to two leading CR/LF bytes from the data.
	 */
	static byte[] removeCRLF(byte[] data) {
		// The second byte is counted only when the first was CR or LF, so at most two bytes are
		// cut. For example, "\r\nabc" gives a count of 2 and yields the 3 bytes "abc". data must
		// hold at least two bytes because data[1] is always read.
		int count = 0;
		if (data[0] == 13)
			count++;
		if (data[0] == 10)
			count++;
		if (data[1] == 13 && count > 0)
			count++;
		if (data[1] == 10 && count > 0)
			count++;
		if (count > 0) {
			// The copy is needed only when a prefix is found; otherwise the same array is
			// returned, not a copy.
			byte[] retShort = new byte[data.length - count];
			System.arraycopy(data, count, retShort, 0, retShort.length);
			return retShort;
		}
		return data;
	}

	/**
	 * Parses the Content-Disposition from header and returns the filename 
	 * @param contentDisposition
	 * @return filename - "" if there was no filename
	 */
	static String getFileNameFromContentDisposition(String contentDisposition) {
    	final String SIGNATURE = "getFileNameFromContentDisposition(String contentDisposition)";
    	TRACE.entering(SIGNATURE, new Object[]{contentDisposition});
		String filename = "";
		if (contentDisposition != null) {
			
			String []dispArr = contentDisposition.split(";");
			// The loop does not stop at the first match, so if several parameters start with
			// "filename" (case-insensitive), the last one wins.
			for(int j=0; j<dispArr.length; j++) {
				if (dispArr[j].trim().toLowerCase().startsWith("filename")) {
					filename = fetchString(dispArr[j].trim());
				}
			}
		}
		TRACE.exiting(SIGNATURE);
		return filename;
	}

	static String getFileNameFromHeaders(AS2MessageAttachmentContent attachContent) {
		String fName = "";
		// Any exception from either lookup is traced and swallowed, and whatever name was found by
		// then, often "", is returned.
		try {
			fName = getFileNameFromContentDisposition(attachContent.getContentDisposition());
			if (fName == null || fName.trim().length() == 0)
				fName = getFileNameFromContentType(attachContent.getContentType());
		} catch (Exception e) {
			TRACE.catching("getFileNameFromHeaders",e);
		}
		return fName;
	}
	
	static String getFileNameFromContentType(String contentType) {
    	final String SIGNATURE = "getFileNameFromContentType(String contentType)";
    	TRACE.entering(SIGNATURE, new Object[]{contentType});
		String filename = "";
		if (contentType != null) {
			
			String []dispArr = contentType.split(";");
			for(int j=0; j<dispArr.length; j++) {
				// The prefix test also matches other parameters whose names begin with "name". The
				// last match wins, as for the disposition.
				if (dispArr[j].trim().toLowerCase().startsWith("name")) {
					filename = fetchString(dispArr[j].trim());
				}
			}
		}
		TRACE.exiting(SIGNATURE);
		return filename;
	}
	
	static void unfoldHeaders(MimeBodyPart bodyPart) throws MessagingException {
		Enumeration<?> allHeaders = bodyPart.getAllHeaders();
		List<Header> headerList = new ArrayList<Header>();
		// Headers are first copied into a list so the body part is not changed while its header
		// enumeration is still being walked.
		while(allHeaders.hasMoreElements()) {
			Header hdr = (Header)allHeaders.nextElement();
			headerList.add(new Header(hdr.getName(), AS2Receiver.unfold(hdr.getValue())));
		}
		for(Header header : headerList) {
			// Because each header is removed by name before being set, a name that occurs more
			// than once ends up with only its last unfolded value.
			bodyPart.removeHeader(header.getName());
			bodyPart.setHeader(header.getName(), header.getValue());
		}
		
	}
	static void unfoldHeaders(SMimeMultipart multiBodyPart) throws MessagingException {
		int partsCount = multiBodyPart.getCount();
		for(int i=0; i<partsCount; i++) {
			// Each part is cast to SMimeBodyPart, so a part of any other class throws
			// ClassCastException.
			unfoldHeaders((SMimeBodyPart)multiBodyPart.getBodyPart(i));
		}
	}

	static void unfoldHeaders(MimeMultipart multiBodyPart) throws MessagingException {
		int partsCount = multiBodyPart.getCount();
		for(int i=0; i<partsCount; i++) {
			unfoldHeaders((MimeBodyPart)multiBodyPart.getBodyPart(i));
		}
	}
    /**
     * Read entire content of an input stream to a byte array.
     * 
     * @param inputStream
     *                input stream to read
     * @return byte array containing the input stream's content
     * @exception IOException
     *                exception on input errors
     */
    public static byte[] readInputStream(InputStream inputStream)
            throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int read = -1;
        byte[] buf = new byte[1024];
        // Reads in 1024-byte chunks until end of stream. The stream is left open for the caller to
        // close.
        while ((read = inputStream.read(buf)) != -1) {
            if (read > 0) {
                bos.write(buf, 0, read);
            }
        }
        return bos.toByteArray();
    }

	static MimeBodyPart prepareBodyPart(String fileName,
			String contentType, String contentId, String contentDescription, byte[] content)
			throws MessagingException {
		final String SIGNATURE = "prepareBodyPart(String fileName,String contentType, String contentId, String contentDescription, byte[] content) throws MessagingException";
		TRACE.entering(SIGNATURE, new Object[] { fileName, contentType,
				contentId, contentDescription });
		InternetHeaders headers = new InternetHeaders();
		// The file name is wrapped in quotes, which is the form fetchString strips when reading it
		// back.
		headers.addHeader("Content-Disposition", "attachment; filename=\""
				+ fileName + "\"");
		headers.addHeader("Content-Type", contentType);
		headers.addHeader("Content-Id", contentId);
		// The content bytes are declared binary, so they are not base64 or quoted-printable
		// encoded.
		headers.addHeader("Content-Transfer-Encoding", "binary");
		headers.addHeader("Content-Description", contentDescription);
		TRACE.exiting(SIGNATURE);
		return new MimeBodyPart(headers, content);
	}

	static SMimeBodyPart prepareSBodyPart(String fileName,
			String contentType, String contentId, String contentDescription, byte[] content)
			throws MessagingException {
		final String SIGNATURE = "prepareBodyPart(String fileName,String contentType, String contentId, String contentDescription, byte[] content) throws MessagingException";
		TRACE.entering(SIGNATURE, new Object[] { fileName, contentType,
				contentId, contentDescription });
		InternetHeaders headers = new InternetHeaders();
		headers.addHeader("Content-Disposition", "attachment; filename=\""
				+ fileName + "\"");
		headers.addHeader("Content-Type", contentType);
		headers.addHeader("Content-Id", contentId);
		headers.addHeader("Content-Transfer-Encoding", "binary");
		headers.addHeader("Content-Description", contentDescription);
		TRACE.exiting(SIGNATURE);
		// Same headers as prepareBodyPart, but wrapped as an S/MIME body part so that it can be
		// signed or encrypted.
		return new SMimeBodyPart(headers, content);
	}

	static ByteArrayOutputStream getByteFromInputStream(InputStream is) {
		final String SIGNATURE = "getByteFromInputStream(InputStream is)";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// Reads one byte per call until -1. An IOException is traced rather than thrown, so
			// the caller gets the bytes read before the failure.
			int next = is.read();
			while (next > -1) {
				bos.write(next);
				next = is.read();
			}
			bos.flush();
		} catch (IOException e) {
			TRACE.catching(SIGNATURE, e);
		}

		return bos;
	}

}
