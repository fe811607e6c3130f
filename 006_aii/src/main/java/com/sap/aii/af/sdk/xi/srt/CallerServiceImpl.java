package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.MalformedMessageException;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.net.ClientIn;
import com.sap.aii.af.sdk.xi.net.ClientInOut;
import com.sap.aii.af.sdk.xi.net.EndpointFILEImpl;
import com.sap.aii.af.sdk.xi.net.EndpointHTTPImpl;
import com.sap.aii.af.sdk.xi.net.Factory;
import com.sap.aii.af.sdk.xi.net.Part;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.net.TransportMessage;
import com.sap.aii.af.sdk.xi.pkg.NoSuchProfileException;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.util.URI;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * remote service caller sending the serialized message over HTTP(S) or to a file
 * endpoint and parsing the response with the configured message profile.
 * 
 */
public class CallerServiceImpl implements CallerService {

	/**
	 * One shared factory for all instances, created when the class is initialised.
	 */
	private static Factory netfactory = Factory.createInstance();

	private ClientInOut clienthttp;
	private ClientIn clientfile;
	private Profile profile;
	private String xmlenc;
	private Hashtable defaultbinding;
	private boolean nosoap;

	/**
	 * constructor of a CallerServiceImpl with empty configuration properties.
	 * 
	 * @exception TransportException if something fails in the underlying TCP or HTTP logic
	 */
	public CallerServiceImpl() throws TransportException {
		this(new Hashtable());
	}

	/**
	 * constructor of a CallerServiceImpl with HTTP and file clients.
	 * 
	 * @param clientprops configuration properties
	 * @exception TransportException if something fails in the underlying TCP or HTTP logic
	 */
	public CallerServiceImpl(Hashtable clientprops)
			throws TransportException {
		// Both clients are created at construction time, so a transport failure here prevents the
		// caller from being built at all.
		clienthttp = netfactory.createClientInOut("http", clientprops);
		clientfile = netfactory.createClientIn("file", clientprops);
		defaultbinding = new Hashtable();
	}

	// CallerService
	public MessageContext call(MessageContext inmc, URI endpoint)
			throws BubbleException {
		try {
			MessageContext out = new MessageContext();
			Hashtable tbind = new Hashtable();
			mergeBinding(tbind, defaultbinding);
			Part pin = null;
			try {
				// setProfile must be called first; while profile is null this throws and ends up
				// wrapped as "failed to call the endpoint".
				pin = profile.serialize(inmc.getMessage(), xmlenc);
			} catch (IOException iox) {
				throw new BubbleException("failed to serialize the request message", iox);
			}
			// The transport message receives the same table that mergeContext and the
			// authorization header fill afterwards.
			TransportMessage tmsgin = new TransportMessage(tbind, pin);
			TransportMessage tmsgout = null;
			// Context attributes are merged after the defaults, so a context entry overrides a
			// default binding with the same key.
			mergeContext(tbind, inmc);
			String userinfo = endpoint.getUserInfo();
			String proto = endpoint.getScheme();
			// The scheme comparison is case-sensitive, and a URI without a scheme makes this line
			// throw.
			if (proto.equals("http") || proto.equals("https")) {
				if (userinfo != null) {
					// User info from the URI becomes a Basic header; "user:pw" is base64-encoded
					// to "dXNlcjpwdw==".
					tbind.put("authorization", "Basic "
							+ (new Binary(userinfo)).toBase64String());
				}
				tmsgout = clienthttp.call(tmsgin, new EndpointHTTPImpl(endpoint
						.toString()));
			} else if (proto.equals("file")) {
				// A file endpoint is send-only, so tmsgout stays null and parsing receives a null
				// transport message.
				clientfile.send(tmsgin, new EndpointFILEImpl(endpoint
						.toString()));
			} else {
				throw new BubbleException("Unknown protocol: " + proto);
			}
			extractContext(out, tmsgout == null ? null : tmsgout.getBinding());
			try {
				Message mout = profile.parse(tmsgout, nosoap);
				out.setMessage(mout);
				out.setBounced(true);
				return out;
			} catch (MalformedMessageException fmmx) {
				// When no HTTP call was made, the status is reported as "-1 no HTTP call".
				String tpstatus = tmsgout != null ? tmsgout.getStatusCode() + " "
						+ tmsgout.getStatusMessage()
						: "-1 no HTTP call";
				throw new BubbleException("failed to parse the response message: " + tpstatus, fmmx);
			}
		} catch (Exception ex) {
			// Catches everything, BubbleExceptions included, so every failure ends up wrapped once
			// more under this message.
			throw new BubbleException("failed to call the endpoint", ex);
		}
	}

	private void mergeBinding(Hashtable dst, Hashtable src) {
		for (Enumeration e = src.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			// Values are cast to String, so any non-String default binding value causes a
			// ClassCastException.
			dst.put(key, (String) src.get(key));
		}
	}

	private void mergeContext(Hashtable dst, MessageContext in) {
		if (in != null) {
			for (Enumeration e = in
					.getAttributeKeys(1); e
					.hasMoreElements();) {
				String key = (String) e.nextElement();
				// An empty key causes StringIndexOutOfBoundsException here.
				char fc = key.charAt(0);
				// keys starting with '$' are internal and not put into the binding
				if (fc != '$') {
					dst.put(key, in.getAttribute(key, 1));
				}
			}
		}
	}

	private void extractContext(MessageContext dst, Hashtable tbind) {
		if (dst != null) {
			if (tbind != null) {
				for (Enumeration e = tbind.keys(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					// Response binding keys are upper-cased in English locale, so "content-type"
					// is stored as "CONTENT-TYPE" in scope 0.
					dst.setAttribute(key.toUpperCase(Locale.ENGLISH), tbind.get(key).toString(),
							0);
				}
			}
		}
	}

	/**
	 * adds the default binding to the caller.
	 * 
	 * @param key binding key
	 * @param value binding value
	 */
	public void setDefaultBinding(String key, String value) {
		defaultbinding.put(key, value);
	}

	/**
	 * returns the default binding for the caller.
	 * 
	 * @param key binding key
	 * @return binding value
	 */
	public String getDefaultBinding(String key) {
		return (String) defaultbinding.get(key);
	}

	/**
	 * returns the default binding keys.
	 * 
	 * @return binding keys in an Enumeration
	 */
	public Enumeration getDefaultBindingKeys() {
		return defaultbinding.keys();
	}

	/**
	 * sets the message type profile by name.
	 * 
	 * @see Profile
	 */
	public void setProfile(String profile) throws NoSuchProfileException {
		this.profile = Profile.getInstance(profile);
	}

	/**
	 * returns the name of the message type profile.
	 * 
	 * @return profile type name
	 */
	public String getProfile() {
		// Throws NullPointerException until setProfile has been called.
		return profile.getName();
	}

	/**
	 * sets an xml encoding scheme, for example, ISO-8859-1.
	 * 
	 * @param xmlenc xml encoding scheme type name
	 */
	public void setXMLEncoding(String xmlenc) {
		this.xmlenc = xmlenc;
	}

	/**
	 * returns an xml encoding scheme, for example, ISO-8859-1.
	 * 
	 * @return xml encoding scheme type name
	 */
	public String getXMLEncoding() {
		return xmlenc;
	}

	/**
	 * set/unset the no SOAP wrapping option
	 * 
	 * @param nosoap
	 *            a boolean 
	 */
	public void setNoSOAP(boolean nosoap) {
		this.nosoap = nosoap;
	}
	
	/**
	 * Retrieve the no SOAP wrapping option
	 * @return the no soap option
	 */
	public boolean getNoSOAP() {
		return nosoap;			
	}

}
