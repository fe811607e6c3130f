package com.sap.aii.utilxi.hmi.util;

import com.sap.aii.utilxi.hmi.api.HmiClient;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.StringReader;

import org.xml.sax.InputSource;

/**
 * Provides a more convenient way to deal with HMI.
 * The interface usage is intended to be very similar to
 * the Java method invocation: Parameters go in, and
 * from the return value the result can be extracted.
 * Therefore a HmiParameters instance as parameter collecting class
 * is used and the return value is always an XElement that can be
 * queried for provided data, or further processed with XDOM methods.
 *
 */
public class XmlHmiClient
{
   private HmiClient hmiClient;

   /**
    * @param client  the underlying HMI client, to which the calls are delegated
    *
    */
   public XmlHmiClient(HmiClient client)
   {
      hmiClient = client;
   }

   /**
    * Invokes the method identified by methodID with the provided parameters.
    * @param methodID - the full method ID in Unicode-string form
    * @param input - the method invocation input as a HmiParameters parameter container.
    *                Non-string values are passed as their string form.
    * @throws HmiMethodFault
    * @throws HmiCoreException
    * @throws XDOMException
    * @return An XElement of the content of the method's return parameter
    **/
   public XElement invokeMethod(String methodID, HmiParameters input)
      throws HmiMethodFault, HmiCoreException, XDOMException
   {
      // Any non-string parameter has already been turned into text here.
      HmiMethodInput hmiInput = input.getHmiMethodInput();

      // A method fault or core error arrives as an exception from the client, so nothing below
      // runs for a failed call.
      HmiMethodOutput output =
            hmiClient.invokeMethod(UriElement.getInstanceFromUnicodeString(methodID), hmiInput);

      XDOMInputter inputter = new XDOMInputter();
      // The return string must be a well-formed XML document; anything else throws XDOMException.
      // A null output makes this line throw NullPointerException.
      return inputter.parse(new InputSource(new StringReader(output.getReturnString())));
   }
}
