package com.sap.aii.messaging.net;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.logging.LogController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/*
 * multipart send
 */
public class Multipart implements Serializable 
{
	public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/Multipart.java#1 $" ;
	private static final Trace TRACE = new Trace (VERSION_ID);
	private static final String MNADDBODYPART = "addBodyPart(Part part)";
	private static final String MNCONSTRUCTOR = "Multipart(String boundary)";
	private static final String MNGETBODYPART = "getBodyPart(int index)";
	private static final String MNGETCONTENTTYPE = "getContentType()";
	private static final String MNGETCOUNT = "getCount()";
	private static final String MNREADFROM = "readFrom(Binary in)";
	private  static final String MNREMOVEBODYPART = "removeBodyPart(int index)";
	private static final String MNWRITETO = "writeTo()";
	private static final String MNWRITETO2 = "writeTo(java.io.ByteArrayOutputStream byteStream)";

	private static final String cTypeMPR = "Multipart/Related";
	private static final Location loc = Location.getLocation (
		"com.sap.aii.messaging.net.Multipart");

	private Vector bodyParts = new Vector();
	private String contentTypeBoundary; 
	private String startParam;
	private String typeParam;
/**
 * Constructor for Multipart
 * @param boundary The boundary for parsing of the MIME body 
 * (which separates the subparts, given by the MIME protocol
 * block in the HTTP header).
 */
public Multipart (String boundary) 
{
	contentTypeBoundary = boundary;
	if (loc.beLogged(Severity.DEBUG)) 
	{
		loc.logT(100, MNCONSTRUCTOR, "multipart object with boundary {0} created ", 
			new Object[]{ contentTypeBoundary});
	}
}

/**
 ** Set the ROOT value of the content id
 ** (the header field <B>start</B>) for the
 ** the multipart/related MIME message.
 **/ 
public void setStartParam (String param)
{
	startParam = param;
}

/**
 ** Set the Content-Type of the ROOT part of the
 ** multipart message (the parameter <B>type</B>)
 **/
public void setTypeParam (String param)
{
	typeParam = param;
}
/**
 * return the body part
 * @return com.sap.aii.messaging.net.Part
 * @param index int
 */
public Part getBodyPart (int index) 
{
	if (loc.beLogged(Severity.DEBUG)) 
	{
		loc.logT(100, MNGETBODYPART, "return part at index {0}", 
			new Object[]{ new String(Integer.toString(index))});
	}
	// to be done: index-order verification
	return (Part) bodyParts.get(index);
}
/**
 * return content type and boundary using prepend tag Multipart-Related
 * @return java.lang.String
 */
public String getContentType () 
{
	// The type and start parameters are quoted and added only when set. The boundary is added
	// without quotes, so it must not contain characters that need quoting.
	StringBuffer retval = new StringBuffer();
	retval.append(cTypeMPR);
	retval.append("; boundary=").append(contentTypeBoundary);
	
	//
	// Append the root part type if there is one
	//
	
	if ( typeParam == null )
		retval.append("") ;
	else
		retval.append("; type=\"").append(typeParam).append("\"") ;

	//
	// Append the Start param is there is one
	//
	if ( startParam == null )
		retval.append("");
	else
		retval.append("; start=\"").append(startParam).append("\"");

	if (loc.beLogged(Severity.DEBUG)) 
	{
		loc.logT(100, MNGETCONTENTTYPE, "return contentType {0}", 
			new Object[]{ cTypeMPR + "; boundary=" + contentTypeBoundary});
	}
	return retval.toString();
}
/**
 * get the count of bodyparts in the multipart message
 * @return int
 */
public int getCount ()
{
	if (loc.beLogged(Severity.DEBUG)) 
	{
		loc.logT(100, MNGETCOUNT, "return count {0}", 
			new Object[]{ new String(Integer.toString(bodyParts.size()))});
	}
  	return bodyParts.size(); 
}

/***
 ** Return the content id of the ROOT part of the
 ** multipart (the "start" parameter) or null
***/

public String getStartParam ()
{
	return startParam;
}

/***
 * Return the Content Type of the ROOT part of the
 * multipart message (the parameter "type")
 ***/
public String getTypeParam ()
{
	return typeParam;
}


/**
 * Adds a body part to this multipart container.
 * @param part The part to be added
 */
public void addBodyPart (Part part) 
{
	bodyParts.addElement(part);
	if (loc.beLogged(Severity.DEBUG)) 
	{
		loc.logT(100, MNADDBODYPART, "added body part with index {0}", 
			new Object[]{ new String(Integer.toString(bodyParts.size()))});
	}
}
/**
 * Fills the content/bodyParts of the multipart conatiner from 
 * the binary input.
 * 
 * @param in Binary stream with the body part to be set.
 */
public void readFrom (Binary in) throws IOException, TransportException
{
	final String SIGNATURE = "readFrom(Binary)";
	TRACE.entering(SIGNATURE);
	int length_body = in.length(); 
	TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "length of body : {0}",
		new Object[]{new Integer(length_body)});

	// readFrom looks for these as UTF-8 bytes, so a boundary with non-ASCII characters must be
	// written with the same encoding to be found again.
	String sboundary = "--"+contentTypeBoundary;  
	// Bei der MIME Signatur folgt noch '--' beim end boundary
	String sboundaryend = "--"+contentTypeBoundary+"--";
		
	//utf-8 content type
	Binary xboundary = new Binary(sboundary.getBytes("UTF-8"));
	Binary xboundaryend = new Binary(sboundaryend.getBytes("UTF-8"));
	TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "searching for boundary : {0}",
		new Object[]{sboundary});
	
	int offset1 = 0 , offset2 = 0 ;

	Vector vector = new Vector();
	
	// Everything before the first boundary (the preamble) is skipped, so parsing starts at the
	// first delimiter.
	offset1 += in.indexOf(xboundary);
	
	//	Calculate start offset for the message body
	offset1 += xboundary.length()+2;	// remove the delimiter
	offset2 = offset1; 
	// The loop stops once fewer bytes remain than the closing delimiter plus its CRLF, so the
	// closing "--boundary--" is not read as the start of another part.
	while ( offset2 < length_body-xboundaryend.length()-2 )
	{
		// The closing delimiter also begins with "--boundary", so this search finds it and ends
		// the last part there.
		offset2 = in.indexOf(xboundary, offset1);
		if (offset2 < 0)
			break;
		// Two delimiters with nothing between them produce no part.
		if (offset2 > offset1)  // if there is not a boundary directly follow a boundary
		{
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "extract Part ... starting at  {0} ending at  {1}",
				new Object[]{new Integer(offset1), new Integer(offset2)});
			// The -2 drops the CRLF that precedes the next delimiter, which belongs to the
			// delimiter and not to the part content.
			Binary bsubvalue = in.substring(offset1, offset2-2);
			vector.addElement(bsubvalue);
		}
		// The next part begins after this delimiter and its trailing CRLF, the same +2 as above.
		offset1 = offset2 + xboundary.length()+2;
	}
	TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "found  {0} parts", 
		new Object[]{new Integer(vector.size())});

	Part part = null;
	// Parsed parts are appended after any existing body parts. The list is not cleared first, so
	// calling readFrom twice accumulates parts.
	for ( int i=0; i< vector.size(); i++)
	{
		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "create part object {0} ", 
			new Object[]{new Integer(i)});
		part = new Part();
		part.readFrom((Binary)vector.get(i));
		bodyParts.addElement(part);
		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "part object {0} created ", 
			new Object[]{new Integer(i)});
	}
	TRACE.exiting(SIGNATURE);
}

/**
 * remove the body part from the Multipart object
 * @param index int
 */
public void removeBodyPart (int index) 
{
	bodyParts.removeElementAt(index);
	if (loc.beLogged(Severity.DEBUG)) 
	{
		loc.logT(100, MNREMOVEBODYPART, "removed body part with index {0}", 
			new Object[]{ new String(Integer.toString(index))});
	}
}
/**
 * Same functionality as writeTo method, but using a byteArrayoutputstream.
 * This method generates a stream with the complete content, with the
 * concatenation of the body parts of the multipart container.
 * @param byteStream Stream the multipart content is written to.
 */
public void writeTo (ByteArrayOutputStream byteStream) throws IOException,TransportException
{
	try 
	{
		if (loc.beLogged(Severity.PATH)) 
		{
			loc.entering(MNWRITETO2);
		}
		// Each part is framed as "--boundary" CRLF, then the content, then CRLF. The stream ends
		// with "--boundary--" CRLF. With no parts, only the closing line is written.
		String sboundary = "--"+contentTypeBoundary;  
		// Bei der MIME Signatur folgt noch '--' beim end boundary
		String sboundaryend = "--"+contentTypeBoundary+"--";
		
		// String.getBytes() uses the platform default charset here, while readFrom matches UTF-8
		// bytes. The two agree for ASCII boundaries.
		byte[] xboundary = sboundary.getBytes();
		byte[] xboundaryend = sboundaryend.getBytes();
		
		Part part = null;

		for (int i =0; i < bodyParts.size() ; i++ )
		{
			byteStream.write(xboundary);
			part = (Part) bodyParts.get(i);
			byteStream.write("\r\n".getBytes());
			byteStream.write(part.writeTo());
			// add mime CRLF between parts and around boundary
			byteStream.write("\r\n".getBytes());
		}
		byteStream.write(xboundaryend);
		byteStream.write("\r\n".getBytes(), 0, 2);
	}
	finally 
	{
		if (loc.beLogged(Severity.PATH)) 
		{
			loc.exiting();
		}
	}	
}

/**
 * This method generates a Binary stream with the complete content,
 * with the concatenation of the body parts of the multipart container.
 * @return Binary stream with the body part to be set.
 */

public Binary writeTo () throws IOException,TransportException
{
	try 
	{
		if (loc.beLogged(Severity.PATH)) 
		{
			loc.entering(MNWRITETO);
		}
		// The whole multipart body is built in memory before it is wrapped in a Binary.
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		writeTo(byteStream);	
		if (loc.beLogged(Severity.PATH)) 
		{
			loc.exiting();
		}
		return new Binary(byteStream.toByteArray()) ;
	}
	finally 
	{
		if (loc.beLogged(Severity.PATH)) 
		{
			loc.exiting();
		}
	}		
}
}
