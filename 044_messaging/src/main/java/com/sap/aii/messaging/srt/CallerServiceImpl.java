package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.mo.MalformedMessageException;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.net.ClientIn;
import com.sap.aii.messaging.net.ClientInOut;
import com.sap.aii.messaging.net.EndpointFILEImpl;
import com.sap.aii.messaging.net.EndpointHTTPImpl;
import com.sap.aii.messaging.net.Factory;
import com.sap.aii.messaging.net.Part;
import com.sap.aii.messaging.net.TransportException;
import com.sap.aii.messaging.net.TransportMessage;
import com.sap.aii.messaging.pkg.NoSuchProfileException;
import com.sap.aii.messaging.pkg.Profile;
import com.sap.aii.messaging.util.URI;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Provides access to a remote service end-point.
 **/

public class CallerServiceImpl implements CallerService {

/**
 * One factory is shared by all instances. The HTTP and file clients are created per instance from
 * the given properties.
 */
private static Factory netfactory = Factory.createInstance();

private ClientInOut clienthttp;
private ClientIn  clientfile;
private Hashtable defaultbinding;
private Profile   profile;
private String    xmlenc;
private boolean   nosoap;

public CallerServiceImpl()
  throws TransportException {

  this(new Hashtable());
}

public CallerServiceImpl(Hashtable props)
  throws TransportException {

  clienthttp = netfactory.createClientInOut("http",props);
  clientfile = netfactory.createClientIn("file",props);
  defaultbinding = new Hashtable();
}

/**
 * Performs a call of an external remote component.
 * @return the message which is returned back from the external component
 * @exception com.sap.aii.messaging.srt.BubbleException
 * if some endpoint-specific problem occured during message processing
 **/

public MessageContext call(MessageContext inmc, URI endpoint)
  throws BubbleException {

  try {

    MessageContext  out = new MessageContext();
    Hashtable    tbind = new Hashtable();
    // The defaults are copied into a fresh table for each call, so per-call headers never change
    // the defaults.
    mergeBinding(tbind, defaultbinding);
    Part            pin = null;

    try {
      // Throws NullPointerException if setProfile was never called. The outer catch then wraps it
      // as a failed call.
      pin = profile.serialize(inmc.getMessage(), xmlenc);
    } catch (IOException e) {
      throw new BubbleException("failed to serialize the request message",e);
    }

    TransportMessage  tmsgin = new TransportMessage(tbind,pin);
    TransportMessage tmsgout = null;

    // Context attributes are added after the defaults and override them on equal keys. The message
    // was built with this same table, so it carries them too.
    mergeContext(tbind,inmc);

    String userinfo = endpoint.getUserInfo();
    String proto = endpoint.getScheme();

    if (proto.equals("http") || proto.equals("https")) {

      // encode user info and put in Authorization header field
      if (userinfo != null) {
        // Basic authentication uses the Base64 of the URI user info as it appears, e.g. "user:pw".
        tbind.put("authorization","Basic "+new Binary(userinfo).toBase64String());
      }

      tmsgout = clienthttp.call(tmsgin,new EndpointHTTPImpl(endpoint.toString()));

    } else if (proto.equals("file")) {

      // File endpoints are send-only. tmsgout stays null, so no response binding is extracted and
      // the profile parses a null response.
      clientfile.send(tmsgin,new EndpointFILEImpl(endpoint.toString()));

    } else {
      throw new BubbleException("Unknown protocol: "+proto);
    }

    // Response binding keys become upper-case attributes in scope 0, e.g. "content-type" becomes
    // "CONTENT-TYPE".
    extractContext(out, tmsgout == null ? null : tmsgout.getBinding());

    try {

      Message mout = profile.parse(tmsgout, nosoap);
      out.setMessage(mout);
      // The result is marked as bounced so later processing can tell it came back from an external
      // call.
      out.setBounced(true);

      return out;

    } catch (MalformedMessageException e) {

      // When there was no HTTP call the status is reported as "-1 no HTTP call".
      String tpstatus = tmsgout != null
        ?  tmsgout.getStatusCode() + " " + tmsgout.getStatusMessage()
        : "-1 no HTTP call" ;

      throw new BubbleException("failed to parse the response message: "+tpstatus,e);
    }

  } catch (Exception e) {

    // Every failure, including the BubbleExceptions thrown above, is wrapped again here, so
    // callers always see "failed to call the endpoint" with the real reason as the cause.
    throw new BubbleException("failed to call the endpoint",e);
  }
}

// Service utilities

private void mergeBinding(Hashtable dst, Hashtable src) {

  Enumeration e = src.keys();
  String key;

  while (e.hasMoreElements()) {
    key  = (String) e.nextElement();
    // Every value in the default binding must be a String, or this cast throws ClassCastException.
    dst.put(key,(String) src.get(key));
  }
}

private void mergeContext(Hashtable dst, MessageContext in) {

  if (in == null) return;

  Enumeration e = in.getAttributeKeys(1);
  String key;

  while (e.hasMoreElements()) {

    key  = (String) e.nextElement();
    // An empty attribute key throws StringIndexOutOfBoundsException here.
    char fc = key.charAt(0);

    if (fc == '$') continue; // keys starting with '$' are not passed on

    dst.put(key,in.getAttribute(key,1));
  }
}

private void extractContext(MessageContext dst, Hashtable tbind) {

  if (dst == null || tbind == null) return;

  Enumeration e = tbind.keys();
  String key;

  while (e.hasMoreElements()) {

    key  = (String) e.nextElement();
    // A null value in the binding throws NullPointerException on toString.
    dst.setAttribute(key.toUpperCase(),tbind.get(key).toString(),0);
  }
}

/**
 * Sets the default binding parameter
 **/

public void setDefaultBinding(String name, String value) {

  defaultbinding.put(name,value);
}

/**
 * Retirieves the default binding parameter
 **/

public String getDefaultBinding(String name) {

  return (String) defaultbinding.get(name);
}

public Enumeration getDefaultBindingKeys() {

  return defaultbinding.keys();
}

/**
 * Sets the name of the SOAP&nbsp;profile to be used by this object
 **/

public void setProfile(String name)
  throws NoSuchProfileException  {

  profile = Profile.getInstance(name);
}

/**
 * Retirieves the name of the SOAP&nbsp;profile used by this object
 **/

public String getProfile() {

  // Throws NullPointerException if no profile has been set.
  return profile.getName();
}

/**
 * Sets character encoding name of XML documents.
 **/

public void setXMLEncoding(String xmlenc) {

  this.xmlenc = xmlenc;
}

public String getXMLEncoding() {

  return xmlenc;
}

/**
 * Turns on or off SOAP processing: in the "No-SOAP" mode, this service
 * performs pass-through operations between request and response.
 **/

public void setNoSOAP(boolean nosoap) {

  this.nosoap = nosoap;
}

public boolean getNoSOAP() {

  return nosoap;
}

}
