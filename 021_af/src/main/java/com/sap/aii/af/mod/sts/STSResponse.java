/*
 * Holds what an STS answer yields for one request: the token bytes, its identifiers, validity
 * window, entropy and key details. The package-level constructor copies request data: the request
 * id, expected AppliesTo, entropy, destination URL, charset and default lifetime. read() must then
 * be called with the response stream. It parses the stream and dispatches to retrieveSTSToken or
 * retrieveAuthUserResponse, which fill the fields. Callers then use the getters and isExpired() to
 * decide whether to reuse the token. Fields the response does not supply keep their initial
 * defaults.
 */
package com.sap.aii.af.mod.sts;

import com.sap.aii.af.mod.sts.cfg.ConfigParams;
import com.sap.aii.af.mod.sts.cfg.Constants;
import com.sap.aii.af.mod.sts.cfg.STSConfig;
import com.sap.aii.af.mod.sts.xml.DocumentParser;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class STSResponse implements ConfigParams, Constants, Serializable
{
  public static final long serialVersionUID = 10l;
  private static final Location Tracer = Location.getLocation(STSResponse.class);

  private RequestType rt = null;

  private byte[] reqEntropy = null;
  private byte[] stsEntropy = null;
  private byte[] stsSecretKey = null;
  private byte[] assertion = null;

  private String assertionId = null;
  private String assertionRef = null;

  private String reqId = null;
  private String reqUrl = null;
  private String reqAppliesTo = null;

  /**
   * Reported when the response names no endpoint; getAppliesTo also maps null to this value.
   */
  private String appliesTo = "Unknown";
  private String relatesTo = null;
  /**
   * Both stay -1 until read() sets them from the response Lifetime or from the default lifetime.
   */
  private long validFrom = -1L;
  private long validTo = -1L;

  /**
   * Stays 256 unless the response has a KeySize element; the AuthenticateUser path sets it to -1.
   */
  private int keySize = 256;
  private String computedKey = "";
  private String keyType = "";
  private String tokenType = "";

  private String charSet = null;

  /**
   * Milliseconds added to the receive time when the response carries no Lifetime. It is set from
   * TokenLifetime, with a default of 3600000.
   */
  private long defaultTokenLifetime = 0L;

  /**
   * read() never touches this field; only setSTSSessionId sets it.
   */
  private String stsSesionId = null;

  /**
   * Only main() calls this, so every request-derived field stays null.
   */
  private STSResponse()

  {
  }

  /**
   * Parses a saved response through read() without any originating request.
   */
  public static void main(String[] args) throws Exception
  {
    STSResponse resp = new STSResponse();
    FileInputStream fis = new FileInputStream("c:/test/sts_response.txt");
    resp.read(fis);
  }

  STSResponse(STSRequest req)
    throws Exception
  {
    this.rt = req.getRequestType();

    // The charset turns AuthenticateUserResult text into bytes and defaults to utf-8.
    this.charSet = Util.getParameter(req, "Charset", "utf-8");

    // Defaults to 3600000 ms (one hour); only retrieveAuthUserResponse uses it.
    this.defaultTokenLifetime = Util.getParameterAsLong(req, "TokenLifetime", 3600000L);

    this.reqAppliesTo = req.getAppliesTo();
    this.reqId = req.getRequestId();
    this.reqEntropy = req.getEntropy();
    this.reqUrl = req.getDestinationUrl();
  }

  void read(InputStream is) throws Exception
  {
    DocumentParser document = null;

    // In debug mode the whole stream is buffered so it can be logged and then parsed from the
    // copy; the logging read consumes the original stream.
    if (Tracer.beDebug()) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] b = new byte[1024];
      int len = 0;
      while ((len = is.read(b)) > 0) {
        baos.write(b, 0, len);
      }
      byte[] ba = baos.toByteArray();
      // The log text is decoded with the platform default charset.
      Tracer.debugT("Replay from STS:\n" + new String(ba));
      ByteArrayInputStream bais = new ByteArrayInputStream(ba);
      document = new DocumentParser(bais, true);
    } else {
      document = new DocumentParser(is, true);
    }

    Element root = document.getRootElement();

    if (Tracer.beDebug()) {
      byte[] xml = document.getStringRepresentation(root);
      String s = new String(xml, "utf-8");
      Tracer.debugT("Received STS response by:\r\n" + toString());
      Tracer.debugT(s);
    }

    // A RelatesTo header ties the answer to the request. Its value must contain reqId as a
    // substring, so reqId "abc" matches relatesTo "uuid:abc".
    Element eRelatesTo = document.findFirstElement(root, "Header/RelatesTo", false);

    if (eRelatesTo != null) {
      this.relatesTo = document.getElementValue(eRelatesTo);

      if (this.relatesTo.indexOf(this.reqId) == -1) {
        throw new Exception("The STS response cannot be correlated to the request id: " + this.reqId + ". Response relatesTo=" + this.relatesTo);
      }

      retrieveSTSToken(document);
    } else {
      // Without the header the request id is assumed, so getRequestId still returns a value.
      this.relatesTo = this.reqId;

      // An AuthenticateUserResponse element selects the simple format; otherwise a WS-Trust token
      // response is expected.
      Element eUserResponse = document.findFirstElement(root, "AuthenticateUserResponse", false);

      if (eUserResponse != null)
        retrieveAuthUserResponse(document);
      else
        retrieveSTSToken(document);
    }
  }

  /**
   * After read(), this is either the response RelatesTo or the request id.
   */
  String getRequestId()
  {
    return this.relatesTo;
  }

  String getComputedKey() {
    return this.computedKey;
  }

  String getTokenType() {
    return this.tokenType;
  }

  String getKeyType() {
    return this.keyType;
  }

  String getSTSSessionId() {
    return this.stsSesionId;
  }

  void setSTSSessionId(String sessionId) {
    this.stsSesionId = sessionId;
  }

  /**
   * The byte getters go through checkPermission, which returns the array unchanged.
   */
  byte[] getRequestEntropy() throws Exception
  {
    return checkPermission(this.reqEntropy);
  }

  byte[] getStsEntropy() throws Exception
  {
    return checkPermission(this.stsEntropy);
  }

  byte[] getStsSecretKey() throws Exception
  {
    return checkPermission(this.stsSecretKey);
  }

  byte[] getAssertion() throws Exception
  {
    return checkPermission(this.assertion);
  }

  RequestType getRequestType() {
    return this.rt;
  }

  String getAppliesTo() {
    if (this.appliesTo == null) return "Unknown";
    return this.appliesTo;
  }

  String getUrl()
  {
    return this.reqUrl;
  }

  String getAssertionId()
  {
    return this.assertionId;
  }

  String getAssertionRef()
  {
    return this.assertionRef;
  }

  int getKeySize() {
    return this.keySize;
  }

  /**
   * Only validTo decides the result; validFrom is just logged.
   */
  boolean isExpired()
  {
    long curr = System.currentTimeMillis();

    int beforeExpiredInterval = STSConfig.getInstance().getGlobalPropertyAsInt("NEW_TOKEN_BEFORE_EXPIRED_INTERVAL", 300000);

    long validFrom = getValidFrom();
    long validTo = getValidTo();

    // The token counts as expired once its end lies within the interval of now. With the default
    // 300000, validTo = now + 200000 gives 200000 <= 300000, so it is expired, while now + 400000
    // is not.
    boolean expired = validTo - curr <= beforeExpiredInterval;

    if (expired)
      Tracer.warningT("STS response is expired or about to expire. Valid From=" + validFrom + ", Valid To=" + validTo + ". Current Time Is:" + curr + ". NEW_BEFORE_EXPIRED_INTERVAL=" + beforeExpiredInterval);
    else if (Tracer.beDebug()) {
      Tracer.debugT("Valid From=" + validFrom + ", Valid To=" + validTo + ". Current Time Is:" + curr);
    }
    return expired;
  }

  long getValidFrom() {
    return this.validFrom;
  }

  long getValidTo() {
    return this.validTo;
  }

  private byte[] checkPermission(byte[] value)
    throws Exception
  {
    return value;
  }

  /**
   * Builds a multi-line diagnostic dump in which entropy appears only as Yes/No. An exception from
   * a getter is traced and the text built so far is returned.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(1024);
    try {
      sb.append(getClass().getName()).append("\r\n");
      sb.append("STS url: ").append(getUrl()).append("\r\n");
      sb.append("Relates To: ").append(getRequestId()).append("\r\n");
      sb.append("Applies To: ").append(getAppliesTo()).append("\r\n");
      sb.append("Assertion? ").append(this.assertion != null ? "Yes" : "No").append("\r\n");
      sb.append("Assertion Id: ").append(this.assertionId).append("\r\n");
      sb.append("Assertion Ref: ").append(this.assertionRef).append("\r\n");
      sb.append("Valid From: ").append(Util.getTimeStamp(getValidFrom())).append("\r\n");
      sb.append("Valid To: ").append(Util.getTimeStamp(getValidTo())).append("\r\n");
      sb.append("Request Entropy? ").append(getRequestEntropy() != null ? "Yes" : "No").append("\r\n");
      sb.append("STS Entropy? ").append(getStsEntropy() != null ? "Yes" : "No").append("\r\n");
      sb.append("Key Size: ").append(getKeySize()).append("\r\n");
      sb.append("Computed Key: ").append(this.computedKey).append("\r\n");
      sb.append("Key Type: ").append(this.keyType).append("\r\n");
      sb.append("Token Type: ").append(this.tokenType).append("\r\n");
      sb.append("Request Type: ").append(getRequestType()).append("\r\n");
      sb.append("STS Session Id: ").append(this.stsSesionId);
    }
    catch (Exception e)
    {
      Tracer.traceThrowableT(500, "STSResponse.toString()", e);
    }

    return sb.toString();
  }

  /**
   * Parses a WS-Trust answer. It locates the RequestSecurityTokenResponse, either inside a
   * collection or at top level. It then takes the token element and its reference, the AppliesTo
   * address, lifetime, entropy, proof key, key size, computed key, key type and token type.
   * assertionId is taken from the first of several places that yields one.
   */
  private void retrieveSTSToken(DocumentParser document) throws Exception {
    Element root = document.getRootElement();

    Element rstr = document.findFirstElement(root, "RequestSecurityTokenResponseCollection/RequestSecurityTokenResponse", false);

    if (rstr == null) {
      rstr = document.findFirstElement(root, "RequestSecurityTokenResponse", true);
    }

    Element eToken = document.findFirstElement(rstr, "RequestedSecurityToken", true);

    Element eTokenContent = null;

    // A SecurityTokenReference means the token is not inline. Its URI must match, ignoring case,
    // the ID or Id attribute of some Assertion anywhere in the document.
    Element eTokenReferenced = document.findFirstElement(eToken, "SecurityTokenReference/Reference", false);

    if (eTokenReferenced != null) {
      String refId = document.getAttribute(eTokenReferenced, "URI");
      // The attribute is read as URI first, then as uri.
      if (refId == null) {
        refId = document.getAttribute(eTokenReferenced, "uri");
      }
      if (refId == null) {
        throw new Exception("SecurityTokenReference element does not have attribute URI");
      }

      NodeList nl = document.getElement(root, "Assertion", true);

      for (int e = 0; e < nl.getLength(); e++) {
        Element eAssertion = (Element)nl.item(e);

        String eId = document.getAttribute(eAssertion, "ID");
        if (eId == null) {
          eId = document.getAttribute(eAssertion, "Id");
        }
        // The first matching assertion wins.
        if ((eId != null) && (refId.equalsIgnoreCase(eId))) {
          this.assertionRef = refId;
          eTokenContent = eAssertion;
          break;
        }

      }

      if (eTokenContent == null)
        throw new Exception("Security Assertion with ID=" + refId + " not found");
    }
    else
    {
      // Inline case: the token is the first child element, of any name and namespace. Its ID or Id
      // is kept as assertionRef when non-empty.
      eTokenContent = document.getFirstElement(eToken, "*", "*", true);

      String refId = document.getAttribute(eTokenContent, "ID");
      if (refId == null) {
        refId = document.getAttribute(eTokenContent, "Id");
      }
      if (!Util.isEmpty(refId)) {
        this.assertionRef = refId;
      }
    }

    // The stored assertion is the serialized token element.
    this.assertion = document.getStringRepresentation(eTokenContent);

    Element eIdentifier = document.findFirstElement(eToken, "Identifier", false);
    if (eIdentifier != null) {
      this.assertionId = document.getElementValue(eIdentifier);
    }

    Element addr = document.findFirstElement(rstr, "AppliesTo/EndpointReference/Address", false);

    if (addr != null) {
      this.appliesTo = document.getElementValue(addr);

      // A mismatch is rejected only when both values exist and the response value is non-blank.
      // The comparison is exact and case-sensitive.
      if ((this.reqAppliesTo != null) && (this.appliesTo != null) && (this.appliesTo.trim().length() > 0) && (!this.appliesTo.equals(this.reqAppliesTo)))
      {
        throw new Exception("The STS response is not applied to: " + this.reqAppliesTo + ". Response AppliesTo=" + this.appliesTo);
      }

    }

    // The Lifetime Created and Expires texts become validFrom and validTo through
    // Util.getTimeStamp.
    Element eValidFrom = document.findFirstElement(rstr, "Lifetime/Created", true);

    String sValidFrom = document.getElementValue(eValidFrom);
    this.validFrom = Util.getTimeStamp(sValidFrom);

    Element eValidTo = document.findFirstElement(rstr, "Lifetime/Expires", true);

    String sValidTo = document.getElementValue(eValidTo);
    this.validTo = Util.getTimeStamp(sValidTo);

    // Entropy/BinarySecret holds the STS entropy and RequestedProofToken/BinarySecret holds the
    // proof key; both are Base64-decoded.
    Element binarySecret = document.findFirstElement(rstr, "Entropy/BinarySecret", false);

    if (binarySecret != null) {
      this.stsEntropy = Util.getBase64Decoded(document.getElementValue(binarySecret));
    }

    binarySecret = document.findFirstElement(rstr, "RequestedProofToken/BinarySecret", false);

    if (binarySecret != null) {
      this.stsSecretKey = Util.getBase64Decoded(document.getElementValue(binarySecret));
    }

    // KeySize, KeyType and TokenType are read with getFirstElement rather than findFirstElement. A
    // non-numeric KeySize makes parseInt throw NumberFormatException.
    Element eKeySize = document.getFirstElement(rstr, "KeySize", false);
    if (eKeySize != null) {
      this.keySize = Integer.parseInt(document.getElementValue(eKeySize));
    }

    Element eComputedKey = document.findFirstElement(rstr, "RequestedProofToken/ComputedKey", false);
    if (eComputedKey != null) {
      this.computedKey = document.getElementValue(eComputedKey);
    }

    Element eKeyType = document.getFirstElement(rstr, "KeyType", false);
    if (eKeyType != null) {
      this.keyType = document.getElementValue(eKeyType);
    }

    Element eTokenType = document.getFirstElement(rstr, "TokenType", false);

    if (eTokenType != null) {
      this.tokenType = document.getElementValue(eTokenType);
    }

    // Fallback order when Identifier gave no assertionId: the attached reference KeyIdentifier,
    // then the unattached one, then the AssertionID attribute of an Assertion inside the token.
    Element eKeyIdentifier = null;

    if (this.assertionId == null) {
      eKeyIdentifier = document.findFirstElement(rstr, "RequestedAttachedReference/KeyIdentifier", false);

      if (eKeyIdentifier != null) {
        this.assertionId = document.getElementValue(eKeyIdentifier);
      }

    }

    if (this.assertionId == null) {
      eKeyIdentifier = document.findFirstElement(rstr, "RequestedUnattachedReference/KeyIdentifier", false);

      if (eKeyIdentifier != null) {
        this.assertionId = document.getElementValue(eKeyIdentifier);
      }

    }

    if (this.assertionId == null) {
      Element eAssertion = document.findFirstElement(eToken, "Assertion", false);

      if (eAssertion != null)
        this.assertionId = document.getAttribute(eAssertion, "AssertionID");
    }
  }

  /**
   * Handles the AuthenticateUser answer. The token is the text of AuthenticateUserResult, encoded
   * with charSet. The answer carries no lifetime, so the window starts now and lasts
   * defaultTokenLifetime; with the default 3600000, validTo falls one hour after receipt. The key
   * fields are set to Unknown and keySize to -1.
   */
  private void retrieveAuthUserResponse(DocumentParser document)
    throws Exception
  {
    Element root = document.getRootElement();

    Element rstr = document.findFirstElement(root, "AuthenticateUserResponse", true);

    Element eToken = document.findFirstElement(rstr, "AuthenticateUserResult", true);

    if (eToken != null) {
      this.assertion = Util.getBytes(document.getElementValue(eToken), this.charSet);
    }

    this.appliesTo = "Unknown";

    this.validFrom = System.currentTimeMillis();
    this.validTo = (this.validFrom + this.defaultTokenLifetime);

    this.keySize = -1;
    this.computedKey = "Unknown";
    this.keyType = "Unknown";
    this.tokenType = "Unknown";
  }
}
