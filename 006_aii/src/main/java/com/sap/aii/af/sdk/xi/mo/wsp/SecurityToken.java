/*
 * Parses a security token whose content must start with a TokenType, followed by optional runs of
 * repeated children in a fixed order: TokenIssuer, KeystoreKey, P12Key, KeystoreCertificate,
 * Claims, TrustedCAList. Each run keeps reading while the next start element matches, and reading
 * stops at the first element that fits no remaining run. writeContent emits the children in the
 * same order, so a token that was read is written back with the same structure. The getters expose
 * the live vectors, and the setters replace them.
 */
package com.sap.aii.af.sdk.xi.mo.wsp;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class SecurityToken extends XMLMarshallableObject {

  public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";
  public static final String LCNAME = "SecurityToken";
  public static final String PREFIX = "wsp";
  private TokenType eTokenType;
  private Vector eTokenIssuers = new Vector();
  private Vector eKeystoreKeys = new Vector();
  private Vector eP12Keys = new Vector();
  private Vector eKeystoreCertificates = new Vector();
  private Vector eClaimss = new Vector();
  private Vector eTrustedCALists = new Vector();

  public SecurityToken() {
    this(NSURI, LCNAME, PREFIX);
  }

  public SecurityToken(String nsuri, String lcname, String defaultPrefix) {
    super(nsuri, lcname, defaultPrefix);
  }

  protected void readContent(XMLScanner scanner) throws XMLScanException {
    // The content must begin with a TokenType in NSURI; otherwise an XMLScanException names the
    // element actually found, e.g. "Unexpected element: {ns}Claims" when a Claims element comes
    // first.
    if (scanner.atStartElement(NSURI, TokenType.LCNAME)) {
      if (scanner.atStartElement(NSURI, TokenType.LCNAME)) {
        eTokenType = new TokenType(NSURI, TokenType.LCNAME, TokenType.PREFIX);
        eTokenType.unmarshal(scanner);
        // Each loop consumes only consecutive matching elements, and the loops run once in order,
        // so for TokenType, KeystoreKey, TokenIssuer the issuer is not collected, because its loop
        // has already ended.
        while (scanner.atStartElement(NSURI, TokenIssuer.LCNAME)) {
          TokenIssuer eTokenIssuer = new TokenIssuer(NSURI, TokenIssuer.LCNAME, TokenIssuer.PREFIX);
          eTokenIssuer.unmarshal(scanner);
          eTokenIssuers.addElement(eTokenIssuer);
        }
        // KeystoreKey, P12Key, KeystoreCertificate and TrustedCAList are matched in
        // Policy.SAP_NSURI, while TokenType, TokenIssuer and Claims are matched in this class's
        // NSURI; a child in the other namespace ends its run.
        while (scanner.atStartElement(Policy.SAP_NSURI, "KeystoreKey")) {
          KeystoreKey eKeystoreKey = new KeystoreKey(Policy.SAP_NSURI, "KeystoreKey", "sap");
          eKeystoreKey.unmarshal(scanner);
          eKeystoreKeys.addElement(eKeystoreKey);
        }
        while (scanner.atStartElement(Policy.SAP_NSURI, "P12Key")) {
          P12Key eP12Key = new P12Key(Policy.SAP_NSURI, "P12Key", "sap");
          eP12Key.unmarshal(scanner);
          eP12Keys.addElement(eP12Key);
        }
        while (scanner.atStartElement(Policy.SAP_NSURI, "KeystoreCertificate")) {
          KeystoreCertificate eKeystoreCertificate = new KeystoreCertificate(Policy.SAP_NSURI, "KeystoreCertificate", "sap");
          eKeystoreCertificate.unmarshal(scanner);
          eKeystoreCertificates.addElement(eKeystoreCertificate);
        }
        while (scanner.atStartElement(NSURI, "Claims")) {
          Claims eClaims = new Claims(NSURI, "Claims", "wsp");
          eClaims.unmarshal(scanner);
          eClaimss.addElement(eClaims);
        }
        while (scanner.atStartElement(Policy.SAP_NSURI, TrustedCAList.LCNAME)) {
          TrustedCAList eTrustedCAList = new TrustedCAList(Policy.SAP_NSURI, TrustedCAList.LCNAME, TrustedCAList.PREFIX);
          eTrustedCAList.unmarshal(scanner);
          eTrustedCALists.addElement(eTrustedCAList);
        }
      }
      else
        throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
    }
    else
      throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
  }

  /**
   * eTokenType is dereferenced without a check, so it must be set by reading or by setTokenType
   * before marshalling.
   */
  protected void writeContent(XMLWriter writer) throws IOException {
    eTokenType.marshal(writer);
    // A vector set to null is skipped, and so is an empty one, so that group writes no elements.
    if(eTokenIssuers!=null) {
      for(int i=0; i<eTokenIssuers.size(); i++) {
        TokenIssuer eTokenIssuer = (TokenIssuer)eTokenIssuers.elementAt(i);
        eTokenIssuer.marshal(writer);
      }
    }
    if(eKeystoreKeys!=null) {
      for(int i=0; i<eKeystoreKeys.size(); i++) {
        KeystoreKey eKeystoreKey = (KeystoreKey)eKeystoreKeys.elementAt(i);
        eKeystoreKey.marshal(writer);
      }
    }
    if(eP12Keys!=null) {
      for(int i=0; i<eP12Keys.size(); i++) {
        P12Key eP12Key = (P12Key)eP12Keys.elementAt(i);
        eP12Key.marshal(writer);
      }
    }
    if(eKeystoreCertificates!=null) {
      for(int i=0; i<eKeystoreCertificates.size(); i++) {
        KeystoreCertificate eKeystoreCertificate = (KeystoreCertificate)eKeystoreCertificates.elementAt(i);
        eKeystoreCertificate.marshal(writer);
      }
    }
    if(eClaimss!=null) {
      for(int i=0; i<eClaimss.size(); i++) {
        Claims eClaims = (Claims)eClaimss.elementAt(i);
        eClaims.marshal(writer);
      }
    }
    if(eTrustedCALists!=null) {
      for(int i=0; i<eTrustedCALists.size(); i++) {
        TrustedCAList eTrustedCAList = (TrustedCAList)eTrustedCALists.elementAt(i);
        eTrustedCAList.marshal(writer);
      }
    }
  }

  public TokenType getTokenType() {
    return eTokenType;
  }

  public void setTokenType(TokenType eTokenType) {
    this.eTokenType = eTokenType;
  }

  /**
   * Returns the live vector, so changes to it appear in the next marshal.
   */
  public Vector getTokenIssuers() {
    return eTokenIssuers;
  }

  public void setTokenIssuers(Vector eTokenIssuers) {
    this.eTokenIssuers = eTokenIssuers;
  }

  public Vector getKeystoreKeys() {
    return eKeystoreKeys;
  }

  public void setKeystoreKeys(Vector eKeystoreKeys) {
    this.eKeystoreKeys = eKeystoreKeys;
  }

  public Vector getP12Keys() {
    return eP12Keys;
  }

  public void setP12Keys(Vector eP12Keys) {
    this.eP12Keys = eP12Keys;
  }

  public Vector getKeystoreCertificates() {
    return eKeystoreCertificates;
  }

  public void setKeystoreCertificates(Vector eKeystoreCertificates) {
    this.eKeystoreCertificates = eKeystoreCertificates;
  }

  public Vector getClaimss() {
    return eClaimss;
  }

  public void setClaimss(Vector eClaimss) {
    this.eClaimss = eClaimss;
  }

  public Vector getTrustedCALists() {
    return eTrustedCALists;
  }

  public void setTrustedCALists(Vector eTrustedCALists) {
    this.eTrustedCALists = eTrustedCALists;
  }
}
