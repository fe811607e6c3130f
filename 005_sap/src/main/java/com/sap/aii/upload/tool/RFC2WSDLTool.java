/*
 * Builds a WSDL document for a list of remote function modules read over an SAP connection. The
 * public overloads wrap a JCO client, or connection and login data, in an SAPConnection and hand
 * it to the private worker. The worker uploads each named function into memory storage, fails if
 * any key could not be uploaded, and expands the stored objects and their references into one XML
 * list with Tools.expandCollected. It then runs that list through RFC2WSDL to get the result. Only
 * the overload that builds its own connection from data closes it; main parses the command line,
 * runs the tool and writes the WSDL to a file.
 */
package com.sap.aii.upload.tool;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.MemoryStorage;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.StorageException;
import com.sap.aii.upload.api.StorageInterface;
import com.sap.aii.upload.api.UploadControl;
import com.sap.aii.upload.api.UploadEngine;
import com.sap.aii.upload.api.UploadKey;
import com.sap.aii.upload.api.UploadResult;
import com.sap.aii.upload.sap.SAPConnection;
import com.sap.aii.upload.sap.SAPConnectionData;
import com.sap.aii.upload.sap.SAPLoginData;
import com.sap.aii.upload.sap.SAPUploadSource;
import com.sap.aii.upload.transformation.InvalidDocumentException;
import com.sap.aii.upload.transformation.NotSupportedSpecificationException;
import com.sap.aii.upload.transformation.RFC2WSDL;
import com.sap.aii.util.blob.api.BlobServices;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.InvalidArgumentException;
import com.sap.aii.util.misc.api.ResourceException;
import com.sap.aii.util.misc.api.UnexpectedException;
import com.sap.aii.util.prop.api.PropertySourceFactory;
import com.sap.aii.util.prop.impl.BasicPropertySource;
import com.sap.aii.util.xml.api.XML;
import com.sap.aii.util.xml.api.XMLServices;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.mw.jco.JCO;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * This Class supports the generation of Webservice descriptions (WSDL) 
 * for selected BAPI-/RFM-Implementations. 
 * For this the Java Connector is used to open a connection the given R/3-
 * system. The connection is closed again always, when the generation is complete.
 * <br>
 * The tool is invoked from commandline only. There is no UI yet.
 * The R/3-system must be specified by its hostname and system number.
 * The WSDL is written into a given file.
 * 
 */
public class RFC2WSDLTool {

  public RFC2WSDLTool() {
    super();
  }
  

  /**
   * Wraps the caller's JCO client in an SAPConnection; unlike the data overload, no close call on
   * that wrapper follows here.
   */
  public XML getWSDLforRFCs(JCO.Client connection, String[] rfcnames, String portTypeName ) throws ConnectionException, NotFoundException, StorageException, ResourceException, InvalidDocumentException, NotSupportedSpecificationException {
    return getWSDLforRFCs(new SAPConnection(connection), rfcnames, portTypeName);
  }
  
  
  
  /**
   * Opens a new connection from the given data; the finally block closes it whether generation
   * returns or throws.
   */
  public XML getWSDLforRFCs(SAPConnectionData cdata, SAPLoginData ldata, String[] rfcnames, String portTypeName ) throws ConnectionException, NotFoundException, StorageException, ResourceException, InvalidDocumentException, NotSupportedSpecificationException{
    SAPConnection con = new SAPConnection(cdata, ldata);
    try {
      return getWSDLforRFCs(con, rfcnames, portTypeName);
    } finally {
      con.close();
    }
  }
  
  
  private XML getWSDLforRFCs(SAPConnection con, String[] rfcnames, String portTypeName ) throws ConnectionException, NotFoundException, StorageException, ResourceException, InvalidDocumentException, NotSupportedSpecificationException{
    Logger log = Logger.getLogger(RFC2WSDLTool.class.getName());

    // Uploaded definitions land in this storage, and expandCollected later reads them back from it
    // by key.
    StorageInterface  storage = MemoryStorage.getInstance();
    
    // One key of type "rfc" per requested name; the same set drives both the upload and the later
    // expansion.
    Set objects = new HashSet();
    for (int i = 0; i<rfcnames.length; i++) {
      objects.add(new SimpleUploadKey("rfc", rfcnames[i]));
    }

    log.debug("reading rfc definitions from R/3");
    SAPUploadSource source = new SAPUploadSource(con);

    try {
      UploadEngine engine      = new UploadEngine(storage);
      UploadControl c          = new UploadControl();
      c.setLoadDocuRefs(false);  //no documentation necessary
      UploadResult r           = new UploadResult();
      engine.uploadObjects(c,source,objects,r);
      // Keys under either status make the whole call fail, but only one of them is named in the
      // exception: whichever the HashSet iterator yields first.
      Set failed = new HashSet(r.getObjectkeys(-2)); //not found
      failed.addAll(r.getObjectkeys(-1)); //with error
      if (!failed.isEmpty()) {
        throw new NotFoundException((UploadKey)failed.iterator().next());
      }

    } finally {
      // Closed in finally so the source is released even when the upload or the failure check
      // throws; the expansion below needs only the storage.
      source.close();
    }

    log.debug("generating wsdl");
    // With a null root the list has no root entry, so every requested key and every reference
    // reached from it appears under links.
    XML xml = com.sap.aii.upload.tool.Tools.expandCollected(storage,null,objects);
    
    try {
      RFC2WSDL t = new RFC2WSDL();
      Properties p = new Properties();
      //We always create a SAPBINDING wsdl, covering all supported sap binding variants
      p.setProperty("SAPBINDING","TRUE");
      // Properties.setProperty rejects a null value with a NullPointerException, so a null
      // portTypeName fails here.
      p.setProperty("porttypename", portTypeName);
     t.setProperties(p);
      t.transform(XMLServices.getXDOM(xml));

      // The transformed bytes are wrapped back into an XML object, which replaces the expanded
      // input list as the return value.
      xml = XMLServices.getXML(BlobServices.getBlobFromArray(t.getDocument(), "xml"));
    
    } catch (InvalidArgumentException e) {
      throw new UnexpectedException(e);
    } catch (XDOMException e) {
      throw new UnexpectedException(e);
    }
    return xml;
  }
  
  /**
   * Sets log.initialConfiguration to NONE only when no value was already given as a system
   * property, then installs an empty property source.
   */
  private static void initMain() {
    if (System.getProperty("log.initialConfiguration")==null) {
      System.setProperty("log.initialConfiguration","NONE");
    }
    Properties prop = new Properties();
    PropertySourceFactory.setPropertySource(new BasicPropertySource(prop,""));
    
  }
  
  public static void main(String[] args) throws Exception {
    initMain();
    
    RFC2WSDLTool tool = new RFC2WSDLTool();
    
    String user = "user";
    String passwd = "pw";
    String host = "";
    String sysnr = "";
    String client = "";
    String outputfile = "";

    // connection data and RFM names from the command line
    if (args.length<7) {
      System.out.println("Usage: RFC2WSDLTool <outputfile> <Host> <SystemNr> <Client> <user> <password>  <List of RFMs>\n");
      System.exit(1);
    } else {
      outputfile = args[0];
      host = args[1];
      sysnr = args[2];
      client = args[3];
      user = args[4];
      passwd = args[5];
    }
    
    // Example: with 8 arguments rfms gets length 2 and holds args[6] and args[7].
    String[] rfms = new String[args.length-6];
    for (int i = 6; i<args.length; i++) {
      rfms[i-6] = args[i];
    }
    
    File file = new File(outputfile);
    // The old output file is deleted before connecting, so it is gone even if the generation below
    // then throws.
    if (file.exists()) {
      file.delete();
    }
    
    SAPConnectionData cdata = new SAPConnectionData(host, sysnr, client);
    SAPLoginData ldata = new SAPLoginData(user, passwd);
    
    // Command-line runs always use the fixed port type name "dummy".
    XML wsdl = tool.getWSDLforRFCs(cdata, ldata, rfms, "dummy");
    
    System.out.println("writing wsdl to file \""+file.getCanonicalPath()+"\"");
    FileOutputStream fos = new FileOutputStream(file);
    wsdl.sendToOutputstream(fos);
    
    fos.close();
    System.out.println("ok.");

  }
  
}
