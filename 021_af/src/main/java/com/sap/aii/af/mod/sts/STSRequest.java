/*
 * Builds one configured request type, sends it as an HTTP POST to a security token service or
 * reuses a cached, unexpired response, and publishes the result for later modules. execute drives
 * the path: readResponse renders the XML output, fills it from the predecessor response kept in
 * module supplemental data, and optionally signs and encrypts it. It then posts the request while
 * holding the shared token cache's lock. setSOAPInContext stores the response as the next
 * predecessor and, when the type names a SOAP request type, builds that second request into a SOAP
 * header. The destination, cached response and predecessor are looked up once and memoized in
 * fields.
 */
package com.sap.aii.af.mod.sts;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.mod.sts.callback.ParameterGetters;
import com.sap.aii.af.mod.sts.cfg.ConfigParams;
import com.sap.aii.af.mod.sts.cfg.Constants;
import com.sap.aii.af.mod.sts.cfg.Defaults;
import com.sap.aii.af.mod.sts.cfg.RequestParams;
import com.sap.aii.af.mod.sts.cfg.STSConfig;
import com.sap.aii.af.mod.sts.cfg.STSConfigException;
import com.sap.aii.af.mod.sts.keys.DigestPassword;
import com.sap.aii.af.mod.sts.keys.EncryptionKeyIdentifier;
import com.sap.aii.af.mod.sts.keys.Psha1;
import com.sap.aii.af.mod.sts.xml.DocumentParser;
import com.sap.aii.af.mod.sts.xml.ParsedOutput;
import com.sap.aii.af.mod.sts.xml.XmlOutput;
import com.sap.aii.af.mod.sts.xml.XmlRef;
import com.sap.aii.af.mod.sts.xml.XmlRefs;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.engine.lib.xml.dom.DOM;
import com.sap.engine.lib.xml.signature.elements.KeyInfo;
import com.sap.engine.lib.xml.signature.encryption.EncryptedKey;
import com.sap.engine.lib.xml.signature.encryption.EncryptedKeyGenerator;
import com.sap.engine.lib.xml.signature.encryption.XMLEncryptor;
import com.sap.engine.lib.xml.signature.generator.SignatureGenerator;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.HTTPDestination;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.naming.InitialContext;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents STS Request type sent to STS server for security token
 * @see RequestType
 */
public class STSRequest implements ConfigParams, RequestParams, Defaults, Constants
{
  private static final Location Tracer = Location.getLocation(STSRequest.class);
  /**
   * Module context; supplies the request type id when none is passed to the constructor.
   */
  private ModuleContext mc;
  /**
   * Module data; its principal data is cast to XIMessage, and its supplemental data carries the
   * predecessor response and the SOAP header between requests.
   */
  private ModuleData md;
  /**
   * Configured request type resolved in the constructor; it is never null after construction
   * because a missing type throws.
   */
  private RequestType rt;
  /**
   * Lazily resolved destination; it stays null when no destination name is configured, so the
   * lookup is repeated on every call in that case.
   */
  private HTTPDestination httpDestination;
  private byte[] entropy;
  private String requestId;
  private String userTokenId;
  /**
   * Set by readResponse: true when the response came from the cache, false after a fresh call; it
   * stays false if the call was skipped.
   */
  private boolean isCached = false;
  /**
   * Set by doSign so that doSignAndEncrypt knows whether the signing step still has to run after
   * encryption.
   */
  private boolean signed = false;
  /**
   * Memo of the cache lookup; once non-null it is never replaced for this instance, so later
   * reload requests have no effect.
   */
  private STSResponse cachedStsResponse;
  /**
   * Memo of the response left in supplemental data by the preceding request; it is the source of
   * assertions and signing keys.
   */
  private STSResponse predecessorStsResponse;
  /**
   * True only for the two-argument constructor, which marks the primary token request; it makes a
   * missing destination name an error instead of a trace entry.
   */
  private boolean isSTSRequest = true;
  private DigestPassword pwdDigest = null;
  private EncryptionKeyIdentifier encKeyIdentifier = null;
  
  
  /*
   * Constructor taking the request type from the module context
   */
  STSRequest(ModuleContext mc, ModuleData md) throws STSConfigException
  {
    // Null type id makes the base constructor read the type from the context parameter
    // "RequestType".
    this(null,mc,md,true);
  }
  
  /**
   * The constructor of STSRequest object.
   * @param reqTypeId The ID of the request type, configured in configuration file
   * @param mc Module context
   * @param md Module data;
   * @throws STSConfigException This exception is only thrown if STS Request type is configured incorrectly in configuration.
   * @see STSConfig
   */
  STSRequest(String reqTypeId, ModuleContext mc, ModuleData md) throws STSConfigException
  {
    // Marks this as a secondary request, such as the SOAP call built from SoapRequestId, so a
    // missing destination is tolerated.
    this(reqTypeId,mc,md,false);
  }
  
  
  /*
   * Base constructor
   */
  private STSRequest(String reqTypeId, ModuleContext mc, ModuleData md,  boolean isSTSRequest) throws STSConfigException
  {
    this.isSTSRequest = isSTSRequest;
    this.mc = mc;
    this.md = md;
    // An empty id from the caller falls back to the module parameter, so both constructors can end
    // up using the context value.
    if(Util.isEmpty(reqTypeId))
    {
      reqTypeId = mc.getContextData("RequestType");
    }
    Tracer.debugT("Creting new STSRequest for type: "+reqTypeId);
    if(Util.isEmpty(reqTypeId)) throw new STSConfigException("STS Request Type not specified as module parameter. See SAP Note: 000000 for possible configuration options for STSClientModule");
    // STSConfig.getInstance() provides the configured request types; an unknown id is rejected
    // immediately rather than when the request is sent.
    STSConfig config = STSConfig.getInstance();
    rt = config.getRequestTypeById(reqTypeId);
    if(rt == null) throw new STSConfigException("STS Request Type with Id: "+reqTypeId+ " not found in configuration file");
    String soapRequestId = rt.getSoapRequestId();
    // Only a direct self-reference is detected, compared without case: with Id "A" and
    // SoapRequestId "a" construction fails, while a longer chain such as A to B to A is not
    // checked here.
    if(soapRequestId != null && rt.getId().equalsIgnoreCase(soapRequestId))
    {
      throw new STSConfigException("Cicle dependencies found. Property: 'SoapRequestId' has the same value as property: 'Id'");
    }
    return;
  }
  
  /**
   * Returns inner module context
   */
  public ModuleContext getModuleContext()
  {
     return mc;
  }
  
  /**
   * For internal use only
   */
  ModuleData getModuleData()
  {
     return md;
  }
  
  /**
   * @return Digest password of this request
   */
  public DigestPassword getDigestPassword()
  {
    return pwdDigest;
  }
  
  /**
   * Sets the digest password of this request
   */
  public void setDigestPassword(DigestPassword dp)
  {
    pwdDigest= dp;
  }
  
  /**
   * @return Encryption key identifier passed to STSRequest
   * @see EncryptionKeyIdentifier
   */
  public EncryptionKeyIdentifier getEncryptionkeyIdentifier()
  {
    return encKeyIdentifier;
  }
  
  /**
   * @see EncryptionKeyIdentifier
   */
  public void setEncryptionkeyIdentifier(EncryptionKeyIdentifier ki)
  {
    encKeyIdentifier = ki;
  }
  
  /**
   * @return STS request Id
   */
  public String getRequestId()
  {
    return requestId;
  }
  
  /**
   * @param uuid STS request Id
   */
  public void setRequestId(String uuid)
  {
    requestId = uuid;
  }
  
  /**
   * @return User Token ID of this request
   */
  public String getUserTokenId()
  {
    return userTokenId;
  }
  
  /**
   * Sets the user token id of this request
   */
  public void setUserTokenId(String uuid)
  {
    userTokenId = uuid;
  }
  
  /**
   * @return The entropy of this request, or null if none is set
   */
  public byte[] getEntropy()
  {
   return entropy;
  }
  
  /**
   * @see STSRequest#getEntropy()
   */
  public void setEntropy(byte[] ent)
  {
    entropy = ent;
  }
  
  
  /*
   * For internal use only
   */
  void execute()  throws STSConfigException, Exception
  {
    // readResponse may return null when the rendered request is empty; setSOAPInContext then falls
    // back to the cache before publishing the predecessor.
    STSResponse response = readResponse();
    setSOAPInContext(response);
  }
  
  
  
  /*
   * Returns: The RequestType
   */
  public RequestType getRequestType()
  {
    return rt;
  }
  
  
  /*
   * Returns: RequestType/Parameter@APPLIES_TO
   */
  String getAppliesTo()
  {
    // Falls back to "Unknown" when the request type has no APPLIES_TO parameter; the value is
    // presumably part of how responses are matched in the cache.
    return Util.getParameter(this, "APPLIES_TO", "Unknown");
  }
  
  
  /**
   * @return true if response to the request of this object is taken from the cache.
   * Can only be called after sending request or getting all info from cache, otherwise it will always return false.  
   */
  boolean isCached()
  {
    return isCached;
  }
  
  
  /**
   * Memoizes the first non-null cache result; a null result is not stored, so a later call with
   * reload true can still find a response.
   */
  private STSResponse getCachedSTSResponse(boolean reload) throws Exception
  {
    if(cachedStsResponse == null)
    {
      cachedStsResponse = getSTSResponseFromCache(reload);
    }
    return cachedStsResponse;
  }
  
  /*
   * Returns: STS Url
   */
  String getUrl()
  {
    // Prefers the URL stored in a cached response and otherwise uses the destination URL; any
    // failure is traced and null is returned, which keeps toString from throwing.
    String s = null;
    try
    {
      STSResponse response = getCachedSTSResponse(false);
      if(response != null)
      {
        s = response.getUrl();
      }
      else
      {
        s = getDestinationUrl();
      }
    }
    catch(Exception ex)
    {
      Tracer.traceThrowableT(Severity.ERROR, "getUrl",ex);
    }
    return s;
  }
  
  /*
   * Sends request to STS if response is not cached previously
   * Returns: STS response
   */
  private STSResponse readResponse() throws STSConfigException,  Exception
  {
    // The XML output is rendered first: an empty result means this request type has nothing to
    // send, and the call is skipped without touching the cache.
    ParsedOutput xmlOutput = getXMLOutput();
    if(xmlOutput.isEmpty())
    {
      if(Tracer.beDebug())Tracer.debugT("STS call is skipped since STS Request is empty.");
      return null; //if it is empty it means that the STS call should be skipped
    }
    isCached = false;
    // A first lookup is made without the lock so the common case of a valid cached token avoids
    // serializing threads.
    STSResponse stsResponse = getCachedSTSResponse(false);
    if(stsResponse == null)
    {
      //Only one thread at a time may fetch a new response from the STS;
      //the cache is reloaded under the lock in case another one already did.
      SecurityTokenCache stc = SecurityTokenCache.getInstance();
      try
      {
        // Both the JVM monitor and the cache's own lock are held; the second lookup with reload
        // true re-reads the cache so that a response stored meanwhile by another holder of the
        // lock is reused instead of fetching a new token. It works because cachedStsResponse is
        // still null at this point.
        synchronized(stc)
        {
          stc.lock();
          if(Tracer.beDebug())Tracer.debugT("Global lock acquired");
          stsResponse = getCachedSTSResponse(true);
          if(stsResponse == null)
          {
            // The request is built only after the lock is held and the cache missed, so signing
            // keys and encryption keys are generated only for requests actually sent.
            byte[] xml = getRequest(xmlOutput);
            HttpURLConnection connection = null;
            int responseCode = 0;
            InputStream is = null;
            OutputStream os = null;
            byte[] b = null;
            int len = 0;
            try
            {
              connection = getConnection();
              os = connection.getOutputStream();
              os.write(xml);
              is = connection.getInputStream();
              responseCode = connection.getResponseCode();
              if(responseCode != 200 && responseCode != 202)
              {
                // Only with debug tracing enabled is the error body read and logged; in every case
                // an exception with the status code follows, so nothing is cached.
                if(Tracer.beDebug())
                {
                  StringBuffer dump = new StringBuffer(2048);
                  Tracer.debugT("Replay from STS: "+connection.getURL());
                  b = new byte[1024];
                  len = 0;
                  while((len = is.read(b)) > 0)
                  {
                    dump.append(new String(b,0,len));
                  }
                  Tracer.debugT(dump.toString());
                }
                throw new Exception("Request to STS failed. Server responded with code: "+responseCode);
              }
              stsResponse = new STSResponse(this);
              stsResponse.read(is );
              // Cookie names are matched case-insensitively against the prefix, which is
              // lowercased here; the header list is looked up under both spellings of Set-Cookie.
              String sessionIdPrefix = Util.getParameter(this, "SessionIdPrefix", "BIGipServer").toLowerCase(); 
              List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
              if(cookies == null)
              {
               cookies = connection.getHeaderFields().get("set-cookie"); 
              }
              if(cookies != null)
              {
                String paramName, paramValue;
                for(String cookie:cookies)
                {
                  // Only the part before the first ";" is used, and it must split into exactly two
                  // parts on "="; a pair such as "k=a=b" gives three parts and is skipped. Example
                  // with prefix "route": "RouteA=xyz; Path=/" stores session id "RouteA:xyz".
                  String [] cookieParams = cookie.split(";");
                  String [] cookieNameAndValue = cookieParams[0].split("=");
                  if(cookieNameAndValue.length == 2)
                  {
                    paramName = cookieNameAndValue[0].trim();
                    //the first cookie whose name starts with the configured prefix is kept as STS session id
                    if(paramName.toLowerCase().startsWith(sessionIdPrefix))
                    {
                      paramValue = cookieNameAndValue[1].trim();
                      stsResponse.setSTSSessionId(paramName+":"+paramValue);
                      break;
                    }
                  }
                }
              }
              // The response is cached only after a successful parse; the connection is
              // disconnected in the finally block whether or not this point is reached.
              stc.putResponse(stsResponse);
              if(Tracer.beDebug())Tracer.debugT("STS Response put into the cache");
            }
            finally
            {
              if(connection != null)connection.disconnect();
            }
          }
          else
          {
            isCached = true;
            if(Tracer.beDebug())
            {
              Tracer.debugT("STS Response is aquired by another process or server node");
              Tracer.debugT("Got STS Response from cache:\r\n"+stsResponse.toString());
            }
          }
        }
      }
      finally
      {
        // Unlock runs in a finally block, so a failed request or parse still releases the cache
        // lock for other threads.
        stc.unlock();
        if(Tracer.beDebug())Tracer.debugT("Global lock released");
      }
    }
    else
    {
      isCached = true;
      if(Tracer.beDebug())Tracer.debugT("Got STS Response from cache:\r\n"+stsResponse.toString());
    }
    // Both fresh and cached responses publish their session id as a message context attribute, so
    // later modules see it either way.
    if(stsResponse != null)
    {
      String stsSessionId = stsResponse.getSTSSessionId();
      if(stsSessionId != null)
      {
        XIMessage xiMsg = getXIMessage();
        xiMsg.getMessageContext().setAttribute("SAP@STS_SESSION_ID", stsSessionId, 0);
      }      
    }
    return stsResponse;
  }
  
  private ParsedOutput getXMLOutput()
  {
    // XmlOutput renders the request template of this request type; parameters in it are filled
    // later by prepareRequest.
    return XmlOutput.getOutput(this);
  }
  
  /*
   * Returns: message content as byte[]
   */
  private byte[] getRequest(ParsedOutput xmlOutput) throws STSConfigException, Exception
  {
    // A null argument comes from setSOAPInContext, which builds the SOAP request in one step;
    // readResponse passes its already rendered output to avoid rendering twice.
    if(xmlOutput == null) //no output passed in, build it from this request
    {
       xmlOutput = getXMLOutput();
    }
    prepareRequest(xmlOutput);
    byte[] xml = doSignAndEncrypt(xmlOutput);
    // toString in this branch calls getUrl and the cache lookup, so debug tracing can also
    // populate cachedStsResponse.
    if(Tracer.beDebug())
    {
      String cs = getCharset();
      String s = new String(xml,cs);
      if(isSTSRequest)
      {
       Tracer.debugT("Building STS Request by:\r\n"+toString());
       Tracer.debugT("Build STS Request:\r\n"+s);
      }
      else
      {
       Tracer.debugT("Building WS Call By:\r\n"+toString());
       Tracer.debugT("Build WS Call:\r\n"+s);
      }  
    }
    return xml;
  }
  
  
  /**
   * reload refreshes the shared cache before the lookup; an expired entry is treated as missing so
   * a new token is requested.
   */
  private STSResponse getSTSResponseFromCache(boolean reload) throws Exception
  {
    if(reload)SecurityTokenCache.getInstance().reload();
    STSResponse resp =  SecurityTokenCache.getInstance().getResponse(this);
    if(resp != null)
    {
      if(resp.isExpired())
      {
        resp = null;
      }
    }
    return resp;
  }
  
  
  
  
  private HTTPDestination getHttpDestination() throws STSConfigException, Exception
  {
    if(httpDestination == null)
    {
      // The destination name is a parameter of the request type; the destination itself is then
      // resolved by name through the destination service.
      String destName = Util.getParameter(this, "SapDestinationName");
      if(Util.isEmpty(destName)) 
      {
        if(isSTSRequest)
        {
          // A primary token request cannot be sent without a destination, so configuration fails
          // here instead of at connect time.
          throw new STSConfigException(new StringBuilder().append("STS Request Type with Id: ").append(rt.getId()).append(
                  " is not configured properly. Missing configuration property named: ").append("SapDestinationName").toString());
        }
        else
        {
          // Secondary requests only trace the gap and return null, letting getDestinationUrl and
          // getDestinationProperties return empty values.
          Tracer.pathT("SAP Destination name for Request Type id: '"+rt.getId()+"' is empty");
        }
      }
      else
      {
        String httpProtocol = "HTTP";
        InitialContext ctx = new InitialContext();
        // The destination service is obtained by a JNDI lookup; an unknown destination name is
        // rejected before getDestination is called.
        DestinationService destinationService = (DestinationService)ctx.lookup("tc~sec~destinations~service");
        if(!destinationService.existsDestination(httpProtocol, destName))
        {
          throw new STSConfigException("HTTP Destination: '"+destName+"' does not exist");
        }
      
        httpDestination = (HTTPDestination)destinationService.getDestination(httpProtocol, destName);
      }
    }
    return httpDestination;
  }
  
 
  private HttpURLConnection getConnection() throws Exception
  {
    
    HTTPDestination dest = getHttpDestination();
    
    // A destination without a URL is rejected before a connection object is requested from it.
    if(Util.isEmpty(dest.getUrl()))
    {
      throw new Exception("HTTP Destination named: "+dest.getName()+" does not have URL defined");
    }
    
    HttpURLConnection urlConnection = dest.getURLConnection();
    // Timeouts come from global configuration in milliseconds, defaulting to 60000 (one minute)
    // for connect and 300000 (five minutes) for read.
    int connectionTimeout = STSConfig.getInstance().getGlobalPropertyAsInt("CONNECTION_CONNECT_TIMEOUT", 60000);
    urlConnection.setConnectTimeout(connectionTimeout);
    if(Tracer.beDebug())Tracer.debugT("Connection Timeout is: "+urlConnection.getConnectTimeout());

    int readTimeout = STSConfig.getInstance().getGlobalPropertyAsInt("CONNECTION_READ_TIMEOUT", 300000);
    urlConnection.setReadTimeout(readTimeout);
    if(Tracer.beDebug()) Tracer.debugT("Read Timeout is: "+urlConnection.getReadTimeout());
   
    // The default content type declares UTF-8; if Charset is set to another value, ContentType
    // should be changed to match the bytes produced by getCharset.
    String ct = Util.getParameter(this, "ContentType", "application/soap+xml; charset=utf-8");
    urlConnection.setRequestProperty("Content-Type", ct);
    // SOAPAction is sent only when configured and non-empty, because an empty header value would
    // otherwise be added.
    String soapAction = Util.getParameter(this, "SOAPAction", "");
    if(!Util.isEmpty(soapAction))
    {
      urlConnection.setRequestProperty("SOAPAction", soapAction);
    }
    urlConnection.setDoOutput(true);
    urlConnection.setDoInput(true);
    urlConnection.setRequestMethod("POST");
    return urlConnection;
  }

  
  private  void prepareRequest(ParsedOutput output) throws Exception
  {
    // Without a predecessor the placeholders are left untouched and the request is sent as
    // rendered.
    STSResponse prevResponse = getPredecessorSTSResponse();
    if(prevResponse != null)
    {
      // Each placeholder is filled only when the template declares it, and a declared placeholder
      // with no matching value in the predecessor aborts the request.
      if(output.hasParam("SAP@STS_ASSERTION"))
      {
        byte[] stsAssertion = prevResponse.getAssertion(); 
        if(stsAssertion == null) throw new Exception("There is no saml assertion acquired by the predecesors!");
        output.setParam("SAP@STS_ASSERTION", stsAssertion);
      }
      if(output.hasParam("SAP@STS_ASSERTION_ID"))
      {
        String stsAssertionId = prevResponse.getAssertionId(); 
        if(stsAssertionId == null) throw new Exception("There is no saml assertion Id specified by the predecessor STS response");
        output.setParam("SAP@STS_ASSERTION_ID", stsAssertionId);
      }
      if(output.hasParam("SAP@STS_ASSERTION_REF"))
      {
        String stsAssertionRef = prevResponse.getAssertionRef(); 
        if(stsAssertionRef == null) throw new Exception("There is no saml assertion Id specified by the predecessor STS response");
        output.setParam("SAP@STS_ASSERTION_REF", stsAssertionRef);
      }
      
      // predecessorStsResponse is non-null here because getPredecessorSTSResponse has just
      // populated the field.
      if(Tracer.beDebug())Tracer.debugT("Found predecessor STS Response:\r\n"+predecessorStsResponse.toString());
    }
    else
    {
      if(Tracer.beDebug())Tracer.debugT("There is no predecessor STS Response.");
    }
  }
  
  
  String getDestinationUrl() throws Exception
  {
    HTTPDestination dest = getHttpDestination();
    // Returns an empty string rather than null when no destination is configured for a secondary
    // request.
    if(dest == null) return "";
    return dest.getUrl();
  }
  
  
  Properties getDestinationProperties() throws Exception
  {
    HTTPDestination dest = getHttpDestination();
    // An empty Properties object stands in for a missing destination, so callers can read from the
    // result without a null check.
    if(dest == null) return new Properties();
    return dest.getDestinationProperties();    
  }
  
  
  private  byte[] doSignAndEncrypt(ParsedOutput output) throws Exception
  {
    // The rendered text is computed first; a prepared SOAP envelope takes precedence over a SOAP
    // header, and the rendered text is used only when neither parameter is present.
    String sText = output.getText(this);
    StringBuffer sb = new StringBuffer(4096);
    if(output.hasParam("SAP@SOAP_ENVELOPE"))
    {
      sb.append(output.getParam("SAP@SOAP_ENVELOPE"));
    }
    else if(output.hasParam("SAP@SOAP_HEADER"))
    {
      sb.append(output.getParam("SAP@SOAP_HEADER"));
    }
    else
    {
      sb.append(sText);
    }
    String mlText = sb.toString();
    
    String security = Util.getParameter(this, "Security");
    
    String cs = getCharset();
    
    // Without a Security parameter the text is returned as bytes in the configured charset,
    // unparsed.
    if(security == null) return mlText.getBytes(cs);
    
    boolean doSign = false;
    boolean doEncrypt = false;
    boolean doSignFirst = true;
    
    
    // Tokens are compared without trimming, so "sign, encrypt" enables only signing. Order decides
    // sequence: "sign,encrypt" leaves doSignFirst true (sign, then encrypt); "encrypt,sign" sets
    // doSignFirst to false because doSign is still false when encrypt is read, so encryption runs
    // first.
    StringTokenizer st = new StringTokenizer(security, ",");
    while(st.hasMoreTokens())
    {
      String sec = st.nextToken();
      if(sec.equalsIgnoreCase("sign"))
      {
        doSign = true;
      }
      else if(sec.equalsIgnoreCase("encrypt"))
      {
        doEncrypt = true;
        doSignFirst = doSign;
      }
    }
    
    if(!doSign && !doEncrypt) return mlText.getBytes(cs);
    
    ByteArrayInputStream bais = new ByteArrayInputStream(mlText.getBytes(cs));
    // The text is parsed into a DOM so that signature and encryption work on elements addressed by
    // their Id attributes.
    DocumentParser document = new DocumentParser(bais,true);
    XmlRefs refs = new XmlRefs(output);
    if(doSign)
    {
      // The generator's references are fixed before any encryption; with encryption first, the
      // encrypted elements keep the original Id values, so the same references then cover the
      // encrypted data.
      SignatureGenerator generator = getSignatureGenerator(document, refs);
      if(doSignFirst)
      {
        doSign(generator,document,output);
      }
      if(doEncrypt)
      {
        doEncrypt(document, output, refs);
      }
      // signed is false only when the first signing step was skipped, so this runs the deferred
      // signature after encryption.
      if(!signed)
      {
        doSign(generator,document,output);
      }
    }
    else if(doEncrypt)
    {
      doEncrypt(document, output, refs);
    }
    // The result is re-serialized from the root element of the modified document, including any
    // signature and encrypted parts.
    return document.getStringRepresentation(document.getRootElement());
  }
  
  
  private SignatureGenerator getSignatureGenerator(DocumentParser dp, XmlRefs refs) throws Exception
  {
    // Ids are resolved through the "Id" attribute in the configured namespace, which defaults to
    // the WS-Security utility namespace.
    SignatureGenerator generator = new SignatureGenerator();
    String digestAlgorithm = Util.getParameter(this, "Sign.DigestAlgorithm", "http://www.w3.org/2000/09/xmldsig#sha1");
    String transformAlgorithm = Util.getParameter(this, "Sign.TransformAlgorithm", "http://www.w3.org/2001/10/xml-exc-c14n#");
    String idAttributeNS = Util.getParameter(this, "IdAttributeNS", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
    generator.setIDAttribute("Id", idAttributeNS);
    
    // One reference is added per key in XmlRefs, each using the shared digest algorithm and its
    // own transformation built from the document.
    List keys = refs.getKeys();
    Iterator itr = keys.iterator();
    while(itr.hasNext())
    {
      String key = (String)itr.next();
      XmlRef ref = refs.getRef(key);
      generator.addReference(ref.getId(), ref.getTransformation(dp, transformAlgorithm), digestAlgorithm);
    }
    return generator;
  }
  
  
  private void doSign(SignatureGenerator generator,DocumentParser document,ParsedOutput output) throws Exception
  {
    String digestAlgorithm = Util.getParameter(this, "Sign.DigestAlgorithm", "http://www.w3.org/2000/09/xmldsig#sha1");
    String signatureAlgorithm = null;
    boolean usePredefinedKeyInfo = output.hasParam("SAP@SIGN_KEY_INFO");
    // A secret key exists only when the predecessor response supplies one, directly or through
    // entropy; it selects HMAC signing with no KeyInfo, otherwise RSA with the configured private
    // key.
    SecretKey key = getSecretKey();
    if(key != null)
    {
      signatureAlgorithm = Util.getParameter(this, "Sign.SignatureAlgorithm", "http://www.w3.org/2000/09/xmldsig#hmac-sha1");
      generator.setSharedKey(key);
      generator.showKeyInfo = false;
      Tracer.debugT("Signing STS Request by Symmetric Key with algorithm: " + signatureAlgorithm);
    }
    else
    {
      signatureAlgorithm = Util.getParameter(this, "Sign.SignatureAlgorithm", "http://www.w3.org/2000/09/xmldsig#rsa-sha1");
      // The private key and certificate are obtained through ParameterGetters; a missing private
      // key aborts, while the certificate is used only for the generated KeyInfo.
      PrivateKey pKey = (PrivateKey)ParameterGetters.SIGNING_KEY.getValue(this);
      if(pKey == null) throw new Exception("Private Key for signing is null or not specified");
      generator.setPrivateKey(pKey);
      Tracer.debugT("Signing STS Request by Private Key with algorithm: " + signatureAlgorithm);
      Certificate cert = (Certificate)ParameterGetters.SIGNING_CERT.getValue(this);
      // A predefined KeyInfo from the template replaces the generated one; it is imported into the
      // Signature element after generation.
      if(usePredefinedKeyInfo)
      {
        generator.showKeyInfo = false;
        Tracer.debugT("Using Predefined KeyInfo Element");
      }
      else
      {
        generator.showKeyInfo = true;
        generator.setCertificate(cert);
        Tracer.debugT("Using WSS KeyInfo Element");
      }
    }
    
    String signerTransformAlgorithm = Util.getParameter(this, "Sign.TransformAlgorithm", "http://www.w3.org/2001/10/xml-exc-c14n#");
    generator.setCanonicalizationAlgorithm(signerTransformAlgorithm);
    generator.setSignatureAlgorithmURI(signatureAlgorithm);
    generator.setDigestAlgorithm(digestAlgorithm);
    
    generator.setKeyName(null);
    generator.showKeyValue(false);
    // The signature is placed into the first WS-Security Security element; without one nothing is
    // generated, yet signed is still set to true below, so no later signing step runs.
    NodeList nl = document.getElement("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security", true);
    if(nl != null && nl.getLength() > 0)
    {
      Element security = (Element)nl.item(0);
      generator.generate(security);
      
      // Each Transform using the STR-Transform algorithm gets TransformationParameters naming
      // exclusive canonicalization, added after the signature has been generated.
      NodeList nlRef = document.findElement(security, "Signature/SignedInfo/Reference", false);
      if(nlRef != null)
      {
        for(int i = 0; i < nlRef.getLength(); i++)
        {
          Element e1 = (Element)nlRef.item(i);
          NodeList nlTransform = document.findElement(e1, "Transforms/Transform", false);
          if(nlTransform != null)
          {
            for(int j = 0; j < nlTransform.getLength(); j++)
            {
              Element e2 = (Element)nlTransform.item(j);
              String algorithm = document.getAttribute(e2, "Algorithm");
              if(!Util.isEmpty(algorithm))
              {
                if(algorithm.equalsIgnoreCase("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#STR-Transform"))
                {
                  document.importXmlToElement(e2, "<o:TransformationParameters><ds:CanonicalizationMethod Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"/></o:TransformationParameters>".getBytes());
                }
              }
            }
          }
        }
      }
      
      if(usePredefinedKeyInfo)
      {
         String sPredefinedKeyInfo = output.getParam("SAP@SIGN_KEY_INFO");
         // The last Signature element found under Security is the one just generated, so the
         // predefined KeyInfo is attached to it.
         Element eKeyInfo = document.findLastElement(security, "Signature", true);
         document.importXmlToElement(eKeyInfo, sPredefinedKeyInfo.getBytes());
      }
      
      
    }
    signed = true;
  }
  
  
  STSResponse getPredecessorSTSResponse()
  {
    // Read lazily from supplemental data, where setSOAPInContext of the previous request stored
    // its response.
    if(predecessorStsResponse == null)
    {
      predecessorStsResponse = (STSResponse)md.getSupplementalData("SAP@STS_PREDECESSOR");
    }
    return predecessorStsResponse;
  }
  
  
  private void setSOAPInContext(STSResponse response) throws Exception 
  {
    STSResponse currResponse = null;
    if(response == null)
    {
      // A skipped call (null response) still publishes a valid cached response as predecessor when
      // one exists.
      currResponse = getCachedSTSResponse(false);
    }
    else
    {
      currResponse = response;
    }
    
    if(currResponse != null)
    {
      // Stored responses become the predecessor for the next request in the chain; null is stored
      // when there is none, so a stale value is not carried over.
      md.setSupplementalData("SAP@STS_PREDECESSOR", currResponse);
      if(Tracer.beDebug())Tracer.debugT("Set modules supplemental data parameter: 'SAP@STS_PREDECESSOR'");
    }
    else
    {
      md.setSupplementalData("SAP@STS_PREDECESSOR", null);
      if(Tracer.beDebug())Tracer.debugT("Removed modules supplemental data parameter: 'SAP@STS_PREDECESSOR' as there is no STSResponse for this request");
    }
    
      
    String soapRequestId = rt.getSoapRequestId();
    if(!Util.isEmpty(soapRequestId))
    {
      // The SOAP request is a secondary request built with the same module data; it reads the
      // predecessor just stored above, so the token obtained here can be used in its header.
      STSRequest soapRequest = new STSRequest(soapRequestId,mc,md);
      byte[] xml = soapRequest.getRequest(null);
      // The bytes are decoded with the platform default charset here, while getRequest encoded
      // them with getCharset.
      md.setSupplementalData("SAP@SOAP_HEADER", new String(xml));
      Tracer.debugT("Set modules supplemental data parameter: 'SAP@SOAP_HEADER'");
      String updateHeaders = Util.getParameter(this, "UpdateHeaders", "true");
      Tracer.debugT("Parameter: UpdateHeaders is set to: "+updateHeaders);
      // Headers are applied by Sts2Xi unless UpdateHeaders is set to something other than "true"
      // (compared without case).
      if(!Util.isEmpty(updateHeaders) && updateHeaders.equalsIgnoreCase("true"))
      {
        Sts2Xi sts2Xi = new Sts2Xi(this);
        sts2Xi.execute(xml);
      }
    }
    else
    {
      // Clearing the parameter keeps a header from an earlier request from being reused when this
      // type has no SoapRequestId.
      md.setSupplementalData("SAP@SOAP_HEADER", null);
      Tracer.debugT("Removed modules supplemental data parameter: 'SAP@SOAP_HEADER' as parameter: SoapRequestId is not set for this request");
    }
    
  }
  
  
  private SecretKey getSecretKey() throws Exception
  {
    SecretKeySpec sks = null;
    STSResponse predecessorResponse = getPredecessorSTSResponse();
    if(predecessorResponse != null)
    {
      String signAlgorithm = Util.getParameter(this, "Sign.SignatureAlgorithm", "http://www.w3.org/2000/09/xmldsig#hmac-sha1");
      // A key sent by the server is used as is; otherwise a key is computed from both entropies
      // and the key size only when both entropies are present, else null is returned and RSA
      // signing is used.
      byte[] stsSeckretKey = predecessorResponse.getStsSecretKey();
      if(stsSeckretKey != null)
      {
        sks = new SecretKeySpec(stsSeckretKey,signAlgorithm);
        Tracer.debugT("Secret key received from the server");
      }
      else
      {
        byte[] stsEntropy = predecessorResponse.getStsEntropy();
        byte[] reqEntropy = predecessorResponse.getRequestEntropy();
        int keySize = predecessorResponse.getKeySize();
        if(stsEntropy != null && reqEntropy != null)
        {
          Tracer.debugT("Calculating secret key from nonce and seed. Signing algortihm is: " + signAlgorithm);
          // Psha1.createKey combines the request entropy and the server entropy into a key of the
          // size the predecessor response reports.
          byte[] bKey = Psha1.createKey(reqEntropy, stsEntropy, keySize);
          sks = new SecretKeySpec(bKey,signAlgorithm);
        }  
      }
    }
    
    return sks;
  }
  
  
  
  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer(1024);
    try
    {
      // Calling getUrl and getCachedSTSResponse here can perform a destination or cache lookup as
      // a side effect; failures are traced and the partial text is returned.
      sb.append(getClass().getName()).append("\r\n");
      sb.append("STS url: ").append(getUrl()).append("\r\n");
      sb.append("Entropy? ").append(getEntropy() != null ? "Yes":"No").append("\r\n");
      sb.append("Request Id: ").append(getRequestId()).append("\r\n");
      sb.append("User Token Id: ").append(getUserTokenId()).append("\r\n");
      sb.append("Cached? ").append(isCached() ? "Yes":"No").append("\r\n");
      sb.append("Signed? ").append(signed ? "Yes":"No").append("\r\n");
      sb.append("Predecessor STSResponse? ").append(getPredecessorSTSResponse() != null ? "Yes":"No").append("\r\n");
      sb.append("Cached STSResponse? ").append(getCachedSTSResponse(false) != null ? "Yes":"No").append("\r\n");
      sb.append("Request Type:").append("\r\n");
      sb.append(getRequestType().toString(this));
    }
    catch(Exception ex)
    {
      Tracer.traceThrowableT(Severity.ERROR, "STSResponse.toString()",ex);
    }
    return sb.toString();
  }


  
  /**
   * Returns: XI Message stored in the module data principal data.
   *  Changes can be made directly to the message, i.e. modules will see them.
   *  @see XIMessage
   */
  public Message getMessage()
  {
    // Casts the XMB message of the principal XIMessage; changes made through the result affect the
    // message seen by later modules.
    Message msg = (Message)getXIMessage().getXMBMessage();
    return msg;
  }
  
  /**
   * Sets the message in the XI message stored in the module data principal data.
   *  @see XMBMessage 
   */
  public void setMessage(XMBMessage msg) throws Exception
  {
    getXIMessage().setXMBMessage(msg);
  }
  
  
  /**
   * Returns: XI Message stored in the module data principal data.
   *  Changes can be made directly to the message, i.e. modules will see them.
   */
  public XIMessage getXIMessage()
  {
    // The principal data is assumed to be an XIMessage; other content would fail the cast.
    Object obj = md.getPrincipalData();
    XIMessage xiMsg = (XIMessage)obj;
    return xiMsg;
  }
  
  private void doEncrypt(DocumentParser document,ParsedOutput output,XmlRefs refs) throws Exception
  {
    String idAttributeNS = Util.getParameter(this, "IdAttributeNS", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
    String encryptAlgorithm = Util.getParameter(this, "Encrypt.EncryptAlgorithm", "http://www.w3.org/2001/04/xmlenc#aes128-cbc");
    boolean usePredefinedKeyInfo = output.hasParam("SAP@ENCRYPT_KEY_INFO");
    
    // The encryption certificate comes from ParameterGetters; only its public key is used, to wrap
    // a fresh symmetric key.
    Certificate cert = (Certificate)ParameterGetters.ENCRYPTION_KEY.getValue(this);
    if(cert == null) throw new Exception("Public Key for encryption is null or not specified");
    Key key = cert.getPublicKey();
    
    if(usePredefinedKeyInfo)
    {
      Tracer.debugT("Using Predefined KeyInfo Element for encryption");
    }
    else
    {
      Tracer.debugT("Using WSS KeyInfo Element for encryption");
    }
    
    Element root = document.getRootElement();
    
    EncryptedKey ek = null;
    Key symmetricKey = null;
    if (key instanceof PublicKey)
    {
      if(symmetricKey == null)
      {
        // The data key follows the algorithm URI: AES 128, 192 or 256 bits, or DESede with the
        // provider's default size; any other URI gets an AES 128-bit key while the URI itself is
        // still passed to the encryptor.
        String keyAlg = "AES";
        int keySize = 128;
        if ("http://www.w3.org/2001/04/xmlenc#aes128-cbc".equals(encryptAlgorithm))
        {
          keyAlg = "AES";
        } 
        else if ("http://www.w3.org/2001/04/xmlenc#aes192-cbc".equals(encryptAlgorithm)) 
        {
          keyAlg = "AES";
          keySize = 192;
        }
        else if ("http://www.w3.org/2001/04/xmlenc#aes256-cbc".equals(encryptAlgorithm)) {
          keyAlg = "AES";
          keySize = 256;
        } 
        else if ("http://www.w3.org/2001/04/xmlenc#tripledes-cbc".equals(encryptAlgorithm)) 
        {
          keyAlg = "DESede";
        }
        KeyGenerator keyGen = null;
        keyGen = KeyGenerator.getInstance(keyAlg);
  
        if(!"DESede".equals(keyAlg))
        {
          keyGen.init(keySize);
        }
        symmetricKey = keyGen.generateKey();
        // With predefined KeyInfo no EncryptedKey element is written, so the template's KeyInfo
        // must identify the key on its own.
        if(!usePredefinedKeyInfo)
        {
          EncryptedKeyGenerator ekg = new EncryptedKeyGenerator();
          // The EncryptedKey is placed in Header/Security when present, else in Header, else under
          // the root element.
          Element eHeader = document.findFirstElement(root, "Header", false);
          if(eHeader != null)
          {
            Element eSecurity = document.findFirstElement(eHeader, "Security", false);
            if(eSecurity != null)
            {
              ekg.init(eSecurity);
            }
            else
            {
              ekg.init(eHeader);
            } 
          }
          else 
          {
            ekg.init(root);
          }
          ekg.setType(null); 
          // The symmetric key is wrapped with RSA-1_5 under the certificate's public key; the Id
          // "_encKey_0" set on it is the target of the RetrievalMethod added to each encrypted
          // element.
          ek = ekg.getEncryptedKey("http://www.w3.org/2001/04/xmlenc#rsa-1_5", (PublicKey) key, symmetricKey);
          KeyInfo keyInfo = new KeyInfo(ek);
          keyInfo.setPublicKey((PublicKey) key);
          keyInfo.addKeyValue(key.getAlgorithm());
          ekg.startNewReferenceList();
          ek.appendChild(keyInfo);
          ((Element)ek.getDomRepresentation()).setAttributeNS(idAttributeNS, "u:Id", "_encKey_0");
        }
      }
    } 
    else 
    {
      symmetricKey = key;
    } 
    
    if(symmetricKey != null)
    {
      List keys = refs.getKeys();
      Iterator itr = keys.iterator();
      while(itr.hasNext())
      {
        String refKey = (String)itr.next();
        XmlRef ref = refs.getRef(refKey);
        String refId = ref.getId();
        // Reference ids are stored as URIs such as "#body"; the leading "#" is stripped to match
        // the Id attribute value "body".
        if(refId.startsWith("#")) refId = refId.substring(1);
        
        Element toEncrypt = (Element)DOM.getElementByAttribute(root, "Id", idAttributeNS, refId);
        XMLEncryptor encryptor = new XMLEncryptor();
        encryptor.setEncryptionKey(symmetricKey);
        // The encrypted node receives the original Id, so references and DataReference URIs that
        // point at the element still resolve after encryption.
        org.w3c.dom.Node encrypted = encryptor.encrypt(toEncrypt,encryptAlgorithm,false);
        ((Element)encrypted).setAttributeNS(idAttributeNS, "u:Id", refId);
        if(usePredefinedKeyInfo)
        {
          String sPredefinedKeyInfo = output.getParam("SAP@ENCRYPT_KEY_INFO");
          document.importXmlToElement((Element)encrypted, sPredefinedKeyInfo.getBytes());
          
        }
        else
        {
          Element keyInfo = root.getOwnerDocument().createElementNS("http://www.w3.org/2000/09/xmldsig#", "ds:KeyInfo");
          Element retrievalMethod = (Element)keyInfo.appendChild(root.getOwnerDocument().createElementNS("http://www.w3.org/2000/09/xmldsig#","ds:RetrievalMethod"));
          retrievalMethod.setAttribute("URI","#_encKey_0");
          retrievalMethod.setAttribute("Type","http://www.w3.org/2001/04/xmlenc#EncryptedKey");
          (((Element)encrypted)).appendChild(keyInfo);
          // Each encrypted element is listed by a DataReference in the EncryptedKey's
          // ReferenceList, which links the key to every part it protects.
          if(ek != null)
          {
            Element dataReference = root.getOwnerDocument().createElementNS("http://www.w3.org/2001/04/xmlenc#","xenc:DataReference");
            dataReference.setAttribute("URI","#"+refId);
            ((Element)(DOM.getChildElementsByTagNameNS((Element)ek.getDomRepresentation(),"http://www.w3.org/2001/04/xmlenc#", "ReferenceList")).get(0)).appendChild(dataReference);
          }
        }
      }   
    }
    else
    {
      Tracer.errorT("Symmetric Key for encryption is null!");
    }
  }
  
  public String getCharset()
  {
    // Defaults to "utf-8"; it is used both to encode the request bytes and to decode them for
    // debug tracing.
    return Util.getParameter(this, "Charset", "utf-8");
  }

  
}
