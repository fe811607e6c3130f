/*
 * Adapts a TransportMessage so an Apache HttpCore server can send it as a HttpResponse. The
 * constructor copies an existing message through the superclass. writeToHttpResponse then adds the
 * binding entries as headers whenever a binding exists. It streams the body when the message has
 * an input stream, and otherwise sends the content bytes together with the content type,
 * description and remaining header fields.
 */
package com.sap.aii.af.sdk.xi.net.http.apache.server;

import com.sap.aii.af.sdk.xi.net.HeaderField;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.net.TransportMessage;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;

public class TransportMessageWrapper extends TransportMessage {
	private final static Location loc = Location.getLocation( TransportMessageWrapper.class);
	
	/**
	 * Constructor taking a common TransportMessage and wrapping it to make it
	 * writeable to a HttpResponse. 
	 * @param tm
	 */
	public TransportMessageWrapper(TransportMessage tm) {
		super(tm);
	}

	/**
	 * On the stream path only the binding headers and the streamed entity are set. Content-Length,
	 * content type, description and other header fields are written only on the byte-array path.
	 * addHeader appends rather than replaces, so a name can appear more than once.
	 */
	public void writeToHttpResponse(HttpResponse response) throws IOException, TransportException {
		Hashtable binding = getBinding();
		InputStream in = getInputStream();
		// write header
		if (binding != null) {
			// write the binding
			for (Iterator<Object> iterator = binding.keySet().iterator(); iterator.hasNext();) {
				// Binding keys and values are cast to String, so a non-String entry throws
				// ClassCastException here.
				final String name = (String) iterator.next();
				final String value = (String) binding.get(name);
				response.addHeader(name, value);
				loc.debugT("HTTP Response Header [{1}:{2}] added to response [0]", new Object[]{response, name, value});
			}
		} else {
			loc.debugT("No HTTP Headers from binding to response [0]", new Object[]{response});
		}

		if (in != null) {
			HttpEntity responseBody = new InputStreamEntity(in);
			response.setEntity(responseBody);
		} else {
			byte[] bodyBytes = this.getContentBytes();
			int contentLength = -1;
			if (bodyBytes == null) {
				// A null body yields Content-Length 0 and no entity, while a 12-byte body yields
				// 12 and a ByteArrayEntity.
				contentLength = 0;
			} else {
				contentLength = bodyBytes.length;
				ByteArrayEntity responseBody = new ByteArrayEntity(bodyBytes);
				response.setEntity(responseBody);
			}
			/* set the length explicitly although this is done by the httpClient too (only in case of filling entity with bytearray) */
			response.addHeader("content-length", Integer.toString(contentLength));

			if (contentType != null) {
				if (contentType.size() != 0) {
					response.addHeader(contentType.getName(), contentType.valuesToString());
				}
			}
			if (description != null) {
				if (description.size() != 0) {
					response.addHeader(description.getName(), description.valuesToString());
				}
			}
			for (Iterator<Object> iterator = headers.keySet().iterator(); iterator.hasNext();) {
				String headerName = (String) iterator.next();
				// These three names are skipped in any case because type and description come from
				// their own fields above and the length was set explicitly; a stored Content-Type
				// key is therefore not sent twice.
				if (!"content-type".equalsIgnoreCase(headerName)
					&& !"content-description".equalsIgnoreCase(headerName)
					&& !"content-length".equalsIgnoreCase(headerName)) {
				
					HeaderField hf = (HeaderField) headers.get(headerName);
					response.addHeader(headerName, hf.valuesToString());
				}
			}
		}
	}

}
