/*
 * Converts an XMB message header and its reliable-messaging header to and from a flat
 * key=value&key=value string in two layouts: the current one, tagged version 3.0, and an older 1.0
 * layout with different keys. Encoding passes each non-null field to writeValue, which URL-encodes
 * it and appends '&', and then trims the final '&'. Decoding splits the string on '&' and picks
 * the layout from the first token. It feeds every token to readValue or readValueV1, which fill
 * the caller's header objects in place. For the old layout it then fills in missing defaults.
 */
package com.sap.aii.messaging.srt.xmb;

import com.sap.aii.messaging.mo.xmb.XMBMessageHeader;
import com.sap.aii.messaging.mo.xmb.XMBParty;
import com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.DatetimeFormatException;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.MessageClass;
import com.sap.aii.messaging.util.ProcessingMode;
import com.sap.aii.messaging.util.QualityOfService;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class XMBMessageHeaderCodec
{
	/**
	 * Version threshold: a parsed version below 3 selects the 1.0 layout, and 3 or more, or an
	 * unreadable value, selects the current one.
	 */
	private static final int VERSION3 = 3;

	/**
	 * Fills and returns the given header rather than creating a new one. reliableHeader is touched
	 * only when a QualityOfService or QueueId token appears, and it must then be non-null. Every
	 * token needs an '=', because without one the substring call fails.
	 */
	public static XMBMessageHeader decode(String data, XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader)
	{
		int dpos, pos;
		String token;
		String name;
		String value;
		int datalength;
		int parseversion;
		
		// -1 means the layout is not known yet; the first token always sets it, and no later token
		// changes it.
		parseversion = -1;	// don't know
		for (pos = 0, datalength = data.length(); pos < datalength; pos++)
		{
			dpos = data.indexOf('&', pos);
			if (dpos < 0)
				dpos = datalength;
			token = data.substring(pos, dpos);
			// Moving pos onto the '&' lets the loop's pos++ step past it to the next token's
			// start; after the last token pos equals datalength and the loop ends.
			pos = dpos;
			if (parseversion < 0)
			{
				dpos = token.indexOf('=');
				name = URLDecoder.decode(token.substring(0, dpos));
				value = URLDecoder.decode(token.substring(dpos + 1));
				if (name.equals("version"))
				{
					try
					{
						// The float is truncated, so "3.0" gives 3 and "1.0" gives 1. The version
						// token itself is still passed to the reader below, which ignores that
						// name.
						parseversion = (int)Float.parseFloat(value);
					}
					catch (NumberFormatException ex)
					{
						parseversion = VERSION3;
					}
				}
				else
				{
					// Data that does not start with a version token is read in the current layout.
					parseversion = VERSION3;
				}
			}
			if (parseversion < VERSION3 )
			{
				readValueV1(token, header, reliableHeader);
			}
			else
			{
				readValue(token, header, reliableHeader);
			}
		}
		// With empty data no token is read, parseversion stays -1, and the old-layout defaults are
		// still applied.
		if (parseversion < VERSION3 )
		{
			augumentValuesV1(header, reliableHeader);
		}
		return header;
	}

	public static String encode(XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader)
	{
		StringWriter writer;
		String data;
		String messageclass;
		String processingmode;
		IGUID messageid;
		IGUID reftomessageid;
		String conversationid;
		Datetime timestamp;
		String fname;
		String tname;
		String fservice;
		String tservice;
		String interfacelcname;
		String interfacensuri;
		String qualityofservice;
		String queueid;
		XMBParty[] tparties;
		XMBParty fparty;
		XMBParty tparty;
		int i;

		writer = new StringWriter();
		// Always written first, so decode can detect the layout, and the buffer is never empty
		// when the trailing '&' is cut.
		writeValue("version", "3.0", writer);
		messageclass = header.getMessageClass();
		if (messageclass != null)
		{
			writeValue("MessageClass", messageclass, writer);
		}
		processingmode = header.getProcessingMode();
		if (processingmode != null)
		{
			writeValue("ProcessingMode", processingmode, writer);
		}
		messageid = header.getMessageId();
		if (messageid != null)
		{
			writeValue("MessageId", messageid.toString(), writer);
		}
		reftomessageid = header.getRefToMessageId();
		if (reftomessageid != null)
		{
			writeValue("RefToMessageId", reftomessageid.toString(), writer);
		}
		conversationid = header.getConversationId();
		if (conversationid != null)
		{
			writeValue("ConversationId", conversationid, writer);
		}
		timestamp = header.getTimeSent();
		if (timestamp != null)
		{
			writeValue("TimeSent", timestamp.toString(), writer);
		}
		fparty = header.getSenderParty();
		if (fparty != null)
		{
			fname = fparty.getName();
			if (fname != null)
			{
				// Packed as agency:scheme:name. readValue splits on the last two colons, so an
				// agency that contains colons survives the round trip.
				writeValue("Sender.Party", new StringBuffer().append(fparty.getPartyAgency()).append(':').append(fparty.getPartyScheme()).append(':').append(fname).toString(), writer);
			}
			fservice = fparty.getService();
			if (fservice != null)
			{
				writeValue("Sender.Service", fservice, writer);
			}
		}
		tparties = header.getToPartiesArray();
		for (i = 0; i < tparties.length; i++)
		{
			tparty = tparties[i];
			// A null entry fails here at getName.
			tname = tparty.getName();
			if (tname != null)
			{
				writeValue("Receiver.Party", new StringBuffer().append(tparty.getPartyAgency()).append(':').append(tparty.getPartyScheme()).append(':').append(tname).toString(), writer);
			}
			tservice = tparty.getService();
			if (tservice != null)
			{
				writeValue("Receiver.Service", tservice, writer);
			}
		}
		interfacensuri = header.getInterfaceNamespace();
		interfacelcname = header.getInterface();
		if (interfacensuri != null && interfacelcname != null)
		{
			// Namespace and interface are joined by '^' and written only when both are set;
			// readValue splits the value at the first '^'.
			writeValue("Interface", new StringBuffer().append(interfacensuri).append('^').append(interfacelcname).toString(), writer);
		}
		if (reliableHeader != null)
		{
			qualityofservice = reliableHeader.getQualityOfService();
			if (qualityofservice != null)
			{
				writeValue("QualityOfService", qualityofservice, writer);
			}
			queueid = reliableHeader.getQueueId();
			if (queueid != null)
			{
				writeValue("QueueId", queueid, writer);
			}
		}
		data = writer.toString();
		// Drops the '&' that writeValue left after the last pair.
		return data.substring(0, data.length() - 1);
	}

	/**
	 * Writes the 1.0 layout: sender and receiver services go out as From.Name and To.Name, and the
	 * message class is reduced to a Direction of Request or Response. Party agency, scheme, name
	 * and processing mode are not written.
	 */
	private static String encodeV1(XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader)
	{
		StringWriter writer;
		String data;
		String messageclass;
		MessageClass msgcls;
		IGUID messageid;
		IGUID reftomessageid;
		Datetime timestamp;
		String interfacelcname;
		String interfacensuri;
		String qualityofservice;
		String queueid;
		XMBParty[] tparties;
		XMBParty fparty;
		XMBParty tparty;
		int i;

		writer = new StringWriter();
		writeValue("version", "1.0", writer);
		fparty = header.getSenderParty();
		interfacensuri = header.getInterfaceNamespace();
		interfacelcname = header.getInterface();
		if (fparty != null)
		{
			if (fparty.getService() != null)
			{
				writeValue("From.Name", fparty.getService(), writer);
			}
			// Repeated for each party because the 1.0 layout ties the interface to each end; a
			// null namespace or interface is appended as the text "null".
			writeValue("From.Interface", new StringBuffer().append(interfacensuri).append('^').append(interfacelcname). toString(), writer);
		}
		tparties = header.getToPartiesArray();
		for (i = 0; i < tparties.length; i++)
		{
			tparty = tparties[i];
			if (tparty.getService() != null)
			{
				writeValue("To.Name", tparty.getService(), writer);
			}
			writeValue("To.Interface", new StringBuffer().append(interfacensuri).append('^').append(interfacelcname). toString(), writer);
		}
		messageid = header.getMessageId();
		if (messageid != null)
		{
			writeValue("MessageId", messageid.toString(), writer);
		}
		reftomessageid = header.getRefToMessageId();
		if (reftomessageid != null)
		{
			writeValue("RefToMessageId", reftomessageid.toString(), writer);
		}
		if (reliableHeader != null)
		{
			qualityofservice = reliableHeader.getQualityOfService();
			if (qualityofservice != null)
			{
				writeValue("QualityOfService", qualityofservice, writer);
			}
			queueid = reliableHeader.getQueueId();
			if (queueid != null)
			{
				writeValue("QueueId", queueid, writer);
			}
		}
		timestamp = header.getTimeSent();
		if (timestamp != null)
		{
			writeValue("TimeSent", timestamp.toString(), writer);
		}
		messageclass = header.getMessageClass();
		if (messageclass != null)
		{
			msgcls = MessageClass.valueOf(messageclass);
			// Only the application-message class maps to Request; every other class becomes
			// Response.
			if (msgcls == MessageClass.APPLICATION_MESSAGE)
			{
				writeValue("Direction", "Request", writer);
			}
			else
			{
				writeValue("Direction", "Response", writer);
			}
		}
		data = writer.toString();
		return data.substring(0, data.length() - 1);
	}

	/**
	 * Selects the layout by number: 1 uses encodeV1, while 3, 4 or any larger value uses the
	 * current encode.
	 */
	public static String encode(XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader, int version)
	{
		if (version < VERSION3)
		{
			return encodeV1(header, reliableHeader);
		}
		else
		{
			return encode(header, reliableHeader);
		}
	}

	/**
	 * URL-encoding the key and value turns any '&' or '=' inside them into percent escapes, so
	 * they cannot split tokens on decode; the '&' after each pair is the separator.
	 */
	private static void writeValue(String key, String value, StringWriter writer)
	{
		writer.write(URLEncoder.encode(key));
		writer.write('=');
		writer.write(URLEncoder.encode(value));
		writer.write('&');
	}

	private static void readValue(String token, XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader)
	{
		int dpos, dp1, dp2;
		String name;
		String value;

		XMBParty fparty;
		XMBParty tparty;

		dpos = token.indexOf('=');
		name = URLDecoder.decode(token.substring(0, dpos));
		value = URLDecoder.decode(token.substring(dpos + 1));

		// MessageClass, ProcessingMode, Sender, Receiver and Interface are matched by prefix, the
		// rest by full name; names that match nothing fall through and are dropped.
		if (name.startsWith("MessageClass"))
		{
			header.setMessageClass(MessageClass.valueOf(value));
		}
		else if (name.startsWith("ProcessingMode"))
		{
			header.setProcessingMode(ProcessingMode.valueOf(value));
		}
		else if (name.equals("MessageId"))
		{
			try
			{
				// A value that is not a valid GUID is swallowed and leaves the id unset; TimeSent
				// below behaves the same way with an unreadable date.
				IGUID messageid = GUIDFactory.getInstance().parseGUID(value);
				header.setMessageId(messageid);
			}
			catch (GUIDFormatException ex)
			{}
		}
		else if (name.equals("RefToMessageId"))
		{
			try
			{
				IGUID reftomessageid = GUIDFactory.getInstance().parseGUID(value);
				header.setRefToMessageId(reftomessageid);
			}
			catch (GUIDFormatException ex)
			{}

		}
		else if (name.equals("ConversationId"))
		{
			header.setConversationId(value);
		}
		else if (name.equals("TimeSent"))
		{
			try
			{
				Datetime timestamp = new Datetime(value);
				header.setTimeSent(timestamp);
			}
			catch (DatetimeFormatException ex)
			{}
		}
		else if (name.startsWith("Sender"))
		{
			fparty = header.getSenderParty();
			// Index 7 skips "Sender" and the dot, so this matches "Sender.Party"; the same holds
			// for "Service".
			if (name.startsWith("Party", 7))
			{
				// Example: "a:b:S:N" puts dp2 at the last colon and dp1 at the one before it,
				// giving agency "a:b", scheme "S" and name "N". With one colon or none, dp1 is -1,
				// so the default agency and scheme are used and the whole value becomes the name.
				dp2 = value.lastIndexOf(':');
				dp1 = value.lastIndexOf(':', dp2 - 1);
				if (dp2 >= 0 && dp1 >= 0)
				{
					fparty.setPartyAgency(value.substring(0, dp1));
					fparty.setPartyScheme(value.substring(dp1 + 1, dp2));
					fparty.setName(value.substring(dp2 + 1));
				}
				else
				{
					fparty.setPartyAgency("http://sap.com/xi/XI");
					fparty.setPartyScheme("XIParty");
					fparty.setName(value);
				}
			}
			else if (name.startsWith("Service", 7))
			{
				fparty.setService(value);
			}
		}
		else if (name.startsWith("Receiver"))
		{
			// Offset 9 skips "Receiver" and the dot; each Party token adds a new receiver.
			if (name.startsWith("Party", 9))
			{
				tparty = header.addToParty();
				dp2 = value.lastIndexOf(':');
				dp1 = value.lastIndexOf(':', dp2 - 1);
				if (dp2 >= 0 && dp1 >= 0)
				{
					tparty.setPartyAgency(value.substring(0, dp1));
					tparty.setPartyScheme(value.substring(dp1 + 1, dp2));
					tparty.setName(value.substring(dp2 + 1));
				}
				else
				{
					tparty.setPartyAgency("http://sap.com/xi/XI");
					tparty.setPartyScheme("XIParty");
					tparty.setName(value);
				}
			}
			else if (name.startsWith("Service", 9))
			{
				// encode writes each receiver's Party token before its Service token, so in its
				// output this token follows the Party token that added the receiver.
				tparty = header.getToParty();
				tparty.setService(value);
			}
		}
		else if (name.startsWith("Interface"))
		{
			// Splits at the first '^'; a value without one makes dpos -1 and the substring call
			// fails.
			dpos = value.indexOf('^');
			header.setInterfaceNamespace(value.substring(0, dpos));
			header.setInterface(value.substring(dpos + 1));
		}
		else if (name.equals("QualityOfService"))
		{
			reliableHeader.setQualityOfService(QualityOfService.valueOf(value));
		}
		else if (name.equals("QueueId"))
		{
			reliableHeader.setQueueId(value);
		}
		// ignore all other fields
	}

	/**
	 * Reads one token of the 1.0 layout: index 5 skips "From." and index 3 skips "To.", and each
	 * To.Name adds a new receiver that holds only a service.
	 */
	private static void readValueV1(String token, XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader)
	{
		int dpos;
		String name;
		String value;

		dpos = token.indexOf('=');
		name = URLDecoder.decode(token.substring(0, dpos));
		value = URLDecoder.decode(token.substring(dpos + 1));
		if (name.startsWith("From"))
		{
			if (name.startsWith("Name", 5))
			{
				header.getSenderParty().setService(value);
			}
			else if (name.startsWith("Interface", 5))
			{
				dpos = value.indexOf('^');
				header.setInterfaceNamespace(value.substring(0, dpos));
				header.setInterface(value.substring(dpos + 1));
			}
		}
		else if (name.startsWith("To"))
		{
			if (name.startsWith("Name", 3))
			{
				header.addToParty().setService(value);
			}
			else if (name.startsWith("Interface", 2))
			{}
		}
		else if (name.startsWith("Fault"))
		{
			dpos = value.indexOf('^');
		}
		else if (name.equals("MessageId"))
		{
			try
			{
				IGUID messageid = GUIDFactory.getInstance().parseGUID(value);
				header.setMessageId(messageid);
			}
			catch (GUIDFormatException ex)
			{}
		}
		else if (name.equals("RefToMessageId"))
		{
			try
			{
				IGUID reftomessageid = GUIDFactory.getInstance().parseGUID(value);
				header.setRefToMessageId(reftomessageid);
			}
			catch (GUIDFormatException ex)
			{}

		}
		else if (name.equals("QualityOfService"))
		{
			reliableHeader.setQualityOfService(QualityOfService.valueOf(value));
		}
		else if (name.equals("QueueId"))
		{
			reliableHeader.setQueueId(value);
		}
		else if (name.equals("TimeSent"))
		{
			try
			{
				Datetime timestamp = new Datetime(value);
				header.setTimeSent(timestamp);
			}
			catch (DatetimeFormatException ex)
			{}
		}
		else if (name.equals("Direction"))
		{
			// Direction is this layout's only source of message class; any value other than
			// Request or Response leaves the class unset, and augumentValuesV1 then defaults it.
			if (value.equals("Request"))
			{
				header.setMessageClass(MessageClass.APPLICATION_MESSAGE);
			}
			else if (value.equals("Response"))
			{
				header.setMessageClass(MessageClass.APPLICATION_RESPONSE);
			}
		}
		else if (name.equals("TraceLevel"))
		{}
		else if (name.equals("Logging"))
		{}
		else if (name.equals("Document"))
		{}
		// ignore all other fields		
	}

	/**
	 * Fills in what the 1.0 layout may lack: an unset message class becomes an application message
	 * and an unset processing mode becomes synchronous, while values already read are kept.
	 */
	private static void augumentValuesV1(XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader)
	{
		String messageclass;
		String processingmode;

		messageclass = header.getMessageClass();
		if (messageclass == null)
		{
			header.setMessageClass(MessageClass.APPLICATION_MESSAGE);
		}
		processingmode = header.getProcessingMode();
		if (processingmode == null)
		{
			header.setProcessingMode(ProcessingMode.SYNCHRONOUS);
		}
	}
}
