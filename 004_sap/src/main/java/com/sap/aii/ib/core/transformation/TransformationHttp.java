/*
 * Fetches XML from a remote read service for a type and a set of references, acting as the client
 * side of a transformation. getXML chooses an HMI client by the running application component type
 * and asks getInput to build the request body, which calls appendType to write the type element
 * and its serialized references. It then invokes the remote method named by the locator and hands
 * the reply to parseXML2Result to load it into memory. Every failure along this path is rethrown
 * as a TransformationException, and the class keeps no per-call state in fields.
 */
package com.sap.aii.ib.core.transformation;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.hmi.IbHmiClientFactory;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.serializer.XI71Serializer;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.hmi.api.HmiClient;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.TransformationException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemory;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.api.XMLStream;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

public class TransformationHttp
{

  private static final Logger log = Logger
		.getLogger(TransformationHttp.class.getName());
  /**
   * Prefix for resource bundle keys; a suffix such as COULD_NOT_CREATE_REQUEST is appended to form
   * the full message key.
   */
  private static final String RB = "com.sap.aii.ib.core.transformation.rb_all.";
  private static final UriElement READ_SERVICE_URI = UriElement.getInstanceFromUriString("READ");

  public XMLMemory getXML(XiTypeId type, XiReference[] links, Properties properties,
		  					String locator)	throws TransformationException
  {
	log.debug("Get XML in Transformation HTTP ...");
    XMLMemory	result;
    HmiMethodInput Input;
    HmiMethodOutput Output;
    String method = locator;
    HmiClient client = null;
    
    try {
	//check if we are on a directory server or on a client
    if (ApplicationComponent.getTypeId().equals(
	"DIRECTORY_SERVER") ||
	ApplicationComponent.getTypeId().equals(
	"DIRECTORY_TEST")) {
		log.debug("Directory: Create hmi client at repository.");
//		  at directory create hmi client pointing to repository
        client = IbHmiClientFactory.getInstance().createClientAtApplication(READ_SERVICE_URI,
                   false, "REPOSITORY", "any");
	   
    } else if (ApplicationComponent.getTypeId().equals(
	"DIRECTORY_WSCLIENT") ||
	ApplicationComponent.getTypeId().equals(
	"REPOSITORY_WSCLIENT")) {
	    // at client, create HTTPClient pointing to
	    // repository server
		log.debug("Client: Create hmi client at server.");
        client = IbHmiClientFactory.getInstance().createClientAtApplication(READ_SERVICE_URI,
                 false, "self", "any");
      } else {
		// error, only wsclients and server can use this
		// class
		throw new TransformationException(
			new BabelMessage(RB
				+ "NOT_SUPPORTED_COMMUNICATION",
				new Object[] {}));
      } 

	Input = getInput(type, links, properties);
	log.debug("Invoke method...");
	// The locator string becomes the method URI as is, so it alone selects which operation the
	// read service runs.
	Output=client.invokeMethod(UriElement.getInstanceFromUriString(method),Input);
	log.debug("Invoke method...done");
    result = parseXML2Result(Output);
    } catch (HmiCoreException he) {
      throw new TransformationException(he);
    } catch (HmiMethodFault hm) {
      TransformationException te;
      // A fault whose details equal TYPE_AMBIGUOUS_RESULT gets the ambiguous-reference message and
      // that type set, so callers can tell it apart; null or other details fall to the generic
      // branch, which carries only the fault's root cause text.
      if (hm.getDetails()!=null && hm.getDetails().equals("TYPE_AMBIGUOUS_RESULT")) { 
      	te = new TransformationException(TransformationException.createMessage_AMBIGUOUS_REF());
         te.setType("TYPE_AMBIGUOUS_RESULT");   
      }
      else te = new TransformationException(BabelMessage.createFromString(hm.getRootCauseAsString()));
      
	  throw te;
	}
	log.debug("Get XML in Transformation HTTP ... done");
    return result;
  }
  
  
    /**
     * Prepares all parameters together to send. Marshalling of references and
     * type is here.
     */
    private HmiMethodInput getInput(XiTypeId type, XiReference[] links, Properties properties)
      throws TransformationException {
    log.debug("Creating input xml...");
    HmiMethodInput input = null;
    try {
      // The body takes the form list, then type with id and property attributes, then the
      // serialized references; with a null type it is just an empty list element. The finished
      // text is sent as the single input parameter named body.
      XMLMemoryStream	xml = new XMLMemoryStream(0, "UTF-8");
	    xml.openTag("", "list");
	  	 
	    appendType("", xml, type, properties, links);

	    xml.closeTag();
      input = new HmiMethodInput(Collections.singletonMap("body", xml.toString()));
      log.debug("Creating input xml...done");
    } catch (UnsupportedEncodingException ue) {
      throw new TransformationException(new BabelMessage(RB
		+ "COULD_NOT_CREATE_REQUEST", new Object[] {}), ue);
    } catch (XMLException xe) {
      throw new TransformationException(new BabelMessage(RB
		+ "COULD_NOT_CREATE_REQUEST", new Object[] {}), xe);
    } catch (HmiCoreException he) {
      throw new TransformationException(new BabelMessage(RB
	  	+ "COULD_NOT_CREATE_REQUEST", new Object[] {}), he);
    }
    return input;
  }

   /**
     * Adds the XML representation for XI type to the
     * stream. Uses the namespace provided as parameter. In case of null
     * type nothing is added to stream.
     */
    private void appendType(String namespace, XMLStream xml, XiTypeId type,
      Properties properties, XiReference[] links) throws TransformationException {
		try {
		  // When type is non-null, links must be non-null because its length is read without a
		  // check, and every property key must be a String or the cast below fails.
		  if (type != null) {
			xml.openTag(namespace, "type"); 
			xml.addAttr("id", type.toString()); 
			if(properties!=null){
			  // keySet covers only keys set directly on this Properties object, not its defaults,
			  // and its iteration order is unspecified, so attribute order can vary between calls.
			  Iterator it=properties.keySet().iterator();
			  while(it.hasNext()){
				String key=(String)it.next();
				xml.addAttr(key, properties.getProperty(key)); 
			  }
			}
            // FIXME - Uses serialization package - invert
			XI71Serializer serializationUtils = SerializationServiceProvider.getXI71Serializer();
      for (int i=0; i<links.length; i++) {
        serializationUtils.appendXiReference(namespace, xml, links[i]);
      }
		xml.closeTag();
		  }
	} catch (XMLException xe) {
			throw new TransformationException(new BabelMessage(RB
				+ "COULD_NOT_CREATE_REQUEST", new Object[] {}), xe);
	} catch (SerializationException se) {
			throw new TransformationException(new BabelMessage(RB
				+ "COULD_NOT_CREATE_REQUEST", new Object[] {}), se);
	}
    }

  //parse xml into object--------------------------------------------

  /**
   * Converts the result string to XML Memory containing objects
   */
  private XMLMemory
    parseXML2Result(
      HmiMethodOutput out)
      throws TransformationException {
    // The reply string is encoded as UTF-8 bytes, wrapped in a blob of type xml, parsed, and then
    // loaded into memory; encoding, argument and resource failures all map to
    // COULD_NOT_PARSE_RESULT.
    String xml = out.getReturnString();
	XMLMemory ret = null;
    try {
	  log.debug("Parsing result...");
      ret =
        XMLServices.getXMLIntoMemory(
          XMLServices.getXML(BlobServices.getBlobFromArray(xml.getBytes("UTF-8"), "xml")));
      log.debug("Parsing result...done");
    } catch (InvalidArgumentException ie) {
      throw new TransformationException(new BabelMessage(RB + "COULD_NOT_PARSE_RESULT", new Object[] {}), ie);
    } catch (UnsupportedEncodingException ue) {
      throw new TransformationException(new BabelMessage(RB + "COULD_NOT_PARSE_RESULT", new Object[] {}), ue);
    } catch (ResourceException re) {
      throw new TransformationException(new BabelMessage(RB + "COULD_NOT_PARSE_RESULT", new Object[] {}), re);
    }
    return ret;
  }

}
