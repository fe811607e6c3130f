package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class abstracts a multipart message.
 * 
 * @see Part
 */
public class Multipart implements Serializable {

	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/Multipart.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	private static final String MNADDBODYPART = "addBodyPart(Part part)";
	private static final String MNCONSTRUCTOR = "Multipart(String boundary)";
	private static final String MNGETBODYPART = "getBodyPart(int index)";
	private static final String MNGETCONTENTTYPE = "getContentType()";
	private static final String MNGETCOUNT = "getCount()";
	private static final String MNREADFROM = "readFrom(Binary in)";
	private static final String MNREMOVEBODYPART = "removeBodyPart(int index)";
	private static final String MNWRITETO = "writeTo()";
	private static final String MNWRITETO2 = "writeTo(java.io.ByteArrayOutputStream byteStream)";

	private static final String cTypeMPR = "Multipart/Related";
	private static final Location loc = Location.getLocation("com.sap.aii.af.sdk.xi.net.Multipart");

	private String contentTypeBoundary;
	private String typeParam;
	private String startParam;
	private Vector bodyParts = new Vector();

	/**
	 * Constructs a multipart object
	 */
	public Multipart(String boundary) {
		contentTypeBoundary = boundary;
		if (loc.beLogged(Severity.DEBUG))
			loc.logT(100, MNCONSTRUCTOR, "multipart object with boundary {0} created ", new Object[] { contentTypeBoundary });
	}

	public void setStartParam(String param) {
		startParam = param;
	}

	public void setTypeParam(String param) {
		typeParam = param;
	}

	/**
	 * Returns an indexed body part.
	 * 
	 * @param index
	 *            Index of the body part.
	 * @return Indexed body part.
	 */
	public Part getBodyPart(int index) {
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, MNGETBODYPART, "return part at index {0}", new Object[] { new String(Integer.toString(index)) });
		}
		return (Part) bodyParts.elementAt(index);
	}

	/**
	 * Returns the content type of this multipart object. The type will have
	 * 'multipart/related' value.
	 * 
	 * @return Content type for this multipart object.
	 */
	public String getContentType() {
		if (loc.beLogged(Severity.DEBUG))
			loc.logT(100, MNGETCONTENTTYPE, "return contentType {0}", new Object[] { cTypeMPR + "; boundary=" + contentTypeBoundary });
		// The boundary is unquoted while type and start are quoted. With boundary b1, type
		// text/xml and start <p1> this gives: Multipart/Related; boundary=b1; type="text/xml";
		// start="<p1>". The log line above shows only the boundary.
		return cTypeMPR + "; boundary=" + contentTypeBoundary + (typeParam == null ? "" : "; type=\"" + typeParam + "\"") + (startParam == null ? "" : "; start=\"" + startParam + "\"");
	}

	/**
	 * Returns the count of body parts.
	 * 
	 * @return The count of body parts.
	 */
	public int getCount() {
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, MNGETCOUNT, "return count {0}", new Object[] { new String(Integer.toString(bodyParts.size())) });
		}
		return bodyParts.size();
	}

	/**
	 * Returns the start parameter of the multipart document.
	 * 
	 * @return The start parameter.
	 */
	public String getStartParam() {
		return startParam;
	}

	/**
	 * Returns the type parameter of the multipart document.
	 * 
	 * @return The type parameter.
	 */
	public String getTypeParam() {
		return typeParam;
	}

	/**
	 * Adds a body part.
	 * 
	 * @param part
	 *            Body part to be added.
	 */
	public void addBodyPart(Part part) {
		bodyParts.addElement(part);
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, MNADDBODYPART, "added body part with index {0}", new Object[] { new String(Integer.toString(bodyParts.size())) });
		}
	}

	/**
	 * Initializes the multipart object reading the content of the binary
	 * 
	 * @param in
	 *            Binary object which should contain the multipart message.
	 * @exception IOException
	 *                Could not read the data.
	 * @exception TransportException
	 *                Could not decode the message.
	 */
	public void readFrom(Binary in) throws IOException, TransportException {

		// Parts are appended to any already held; existing parts are not cleared.
		final String SIGNATURE = "readFrom(Binary)";
		TRACE.entering(SIGNATURE);

		int length_body = in.length();
		TRACE.debugT(SIGNATURE, Categories.XI_SDK, "length of body : {0}", new Object[] { new Integer(length_body) });

		String sboundary = "--" + contentTypeBoundary;
		String sboundaryend = "--" + contentTypeBoundary + "--";

		// boundaries are encoded as UTF-8
		Binary xboundary = new Binary(sboundary.getBytes("UTF-8"));
		Binary xboundaryend = new Binary(sboundaryend.getBytes("UTF-8"));

		TRACE.debugT(SIGNATURE, Categories.XI_SDK, "searching for boundary : {0}", new Object[] { sboundary });
		Vector vector = new Vector();
		// Each delimiter is assumed to be followed by exactly two bytes (CRLF), and each part to
		// be followed by two bytes before the next delimiter.
		int offset1 = in.indexOf(xboundary) + xboundary.length() + 2;
		int offset2 = offset1;
		// The closing delimiter starts with the same bytes as xboundary, so it ends the last part.
		// xboundaryend is used only for its length. Example with boundary b and body
		// "--b\r\nA\r\n--b\r\nB\r\n--b--\r\n" (23 bytes): offset1 starts at 5 and the bound is 23
		// - 5 - 2 = 16. Delimiters are found at 8 and 16, extracting A and B. The loop stops once
		// offset2 reaches 16.
		while (offset2 < length_body - xboundaryend.length() - 2) {
			offset2 = in.indexOf(xboundary, offset1);
			if (offset2 < 0)
				break;

			// Adjacent delimiters produce no part.
			if (offset2 > offset1) {
				TRACE.debugT(SIGNATURE, Categories.XI_SDK, "extract Part ... starting at  {0} ending at  {1}", new Object[] { new Integer(offset1), new Integer(offset2) });
				// offset2 - 2 drops the CRLF that precedes the delimiter.
				Binary bsubvalue = in.substring(offset1, offset2 - 2);
				vector.addElement(bsubvalue);
			}
			offset1 = offset2 + xboundary.length() + 2;
		}

		TRACE.debugT(SIGNATURE, Categories.XI_SDK, "found  {0} parts", new Object[] { new Integer(vector.size()) });
		for (int i = 0; i < vector.size(); i++) {
			TRACE.debugT(SIGNATURE, Categories.XI_SDK, "create part object {0} ", new Object[] { new Integer(i) });
			Part part = new Part();
			part.readFrom((Binary) vector.get(i));
			bodyParts.addElement(part);
			TRACE.debugT(SIGNATURE, Categories.XI_SDK, "part object {0} created ", new Object[] { new Integer(i) });
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Removes a body part.
	 * 
	 * @param index
	 *            Index of the body part.
	 */
	public void removeBodyPart(int index) {
		bodyParts.removeElementAt(index);
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, MNREMOVEBODYPART, "removed body part with index {0}", new Object[] { new String(Integer.toString(index)) });
		}
	}

	/**
	 * Serializes the multipart object onto an output byte stream.
	 * 
	 * @param byteStream
	 *            The output stream to receive the multipart data.
	 * 
	 * @exception IOException
	 *                Could not write data to the stream.
	 * @exception TransportException
	 *                Could not write the multipart.
	 */
	public void writeTo(ByteArrayOutputStream byteStream) throws IOException, TransportException {
		try {
			if (loc.beLogged(Severity.PATH))
				loc.entering(MNWRITETO2);

			String sboundary = "--" + contentTypeBoundary;
			String sboundaryend = "--" + contentTypeBoundary + "--";

			byte[] xboundary = sboundary.getBytes();
			byte[] xboundaryend = sboundaryend.getBytes();

			// Layout per part: delimiter, CRLF, part bytes, CRLF. This is the shape readFrom
			// expects. With no parts, only the closing delimiter and CRLF are written.
			for (int i = 0; i < bodyParts.size(); i++) {

				byteStream.write(xboundary);
				// add to final byteStream

				Part part = (Part) bodyParts.get(i);
				// add additional return and feed
				byteStream.write("\r\n".getBytes()); // TODO : use constant

				byteStream.write(part.writeTo());

				// add additional return and feed
				byteStream.write("\r\n".getBytes()); // TODO : use constant

			}
			// write last boundary and return and feed
			byteStream.write(xboundaryend);
			// The closing delimiter is followed by CRLF, as readFrom's loop bound allows for.
			byteStream.write("\r\n".getBytes(), 0, 2); // return and feed as part of the end

		} finally {
			if (loc.beLogged(Severity.PATH))
				loc.exiting();
		}
	}

	/**
	 * Serializes the multipart object returning the result as a <code>Binary</code>.
	 * 
	 * @return Multipart message as a binary object.
	 * 
	 * @exception IOException
	 *                Could not write data to the stream.
	 * @exception TransportException
	 *                Could not write the multipart.
	 */
	public Binary writeTo() throws IOException, TransportException {
		try {
			if (loc.beLogged(Severity.PATH))
				loc.entering(MNWRITETO);

			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			writeTo(byteStream);
			if (loc.beLogged(Severity.PATH))
				loc.exiting();

			return new Binary(byteStream.toByteArray());
		} finally {
			if (loc.beLogged(Severity.PATH))
				loc.exiting();
		}
	}

}
