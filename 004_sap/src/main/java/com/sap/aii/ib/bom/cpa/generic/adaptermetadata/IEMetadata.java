package com.sap.aii.ib.bom.cpa.generic.adaptermetadata;

import com.sap.aii.ib.bom.cpa.generic.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter metadata for XI adapter.
 */
public class IEMetadata
{

	/**
	 * Private constructor: the class only holds static metadata for adapter type "XI".
	 */
	private IEMetadata() {
	}

	/**
	 * Adapter type.
	 */
	public static String adapterType = "XI";

	// Attribute definitions according to XI adapter configuration
	/** Addressing mode. */
	public static Attribute attributeAddressingMode = new Attribute("addressingMode", "xsd:string", 0, true, false);
	/** HTTP destination. */
	public static Attribute attributeHTTPDestination = new Attribute("httpDestination", "xsd:string", 0, false, false);
	/** Host. */
	public static Attribute attributeHost = new Attribute("host", "xsd:string", 0, false, false);
	/** Port. */
	public static Attribute attributePort = new Attribute("port", "xsd:string", 0, false, false);
	/** Path. */
	public static Attribute attributePath = new Attribute("path", "xsd:string", 0, false, false);
	/** Authentication mode (basic, anonymous). */
	public static Attribute attributeAuthenticationModeBasicAnon = new Attribute("authenticationModeBasicAnon", "xsd:string", 0, true, false);
	/** Logon user. */
	public static Attribute attributeLogonUser = new Attribute("logonUser", "xsd:string", 0, true, false);
	/** Logon password. */
	public static Attribute attributeLogonPassword = new Attribute("logonPassword", "xsd:string", 0, true, true);
	/** Logon language. */
	public static Attribute attributeLogonLanguage = new Attribute("logonLanguage", "xsd:string", 0, false, false);
	/** Logon client. */
	public static Attribute attributeLogonClient = new Attribute("logonClient", "xsd:string", 0, false, false);
	/** Is message security used. */
	public static Attribute attributeIsMessageSecurity = new Attribute("isMessageSecurity", "xsd:string", 0, true, false);
	/** PassHopList parameter. */
	public static Attribute attributePassHopList = new Attribute("passHopList", "xsd:string", 0, false, false);
	/** Security profile for signature validation and decryption. */
	public static Attribute attributeSecurityProfileValidateAndDecrypt = new Attribute("securityProfileValidateAndDecrypt", "xsd:string", 0, false, false);
	/** Security profile for signing and encrypting. */
	public static Attribute attributeSecurityProfileSignAndEncrypt = new Attribute("securityProfileSignAndEncrypt", "xsd:string", 0, false, false);
	/** The keystore of the key used in a digital signature. */
	public static Attribute attributeApplySignatureKeyStore = new Attribute("applySignatureKeyStore", "xsd:string", 0, false, false);
	/** The alias of the key used in a digital signature. */
	public static Attribute attributeApplySignatureAlias = new Attribute("applySignatureAlias", "xsd:string", 0, false, false);
	/** The keystore of the key used to encrypt the interface message. */
	public static Attribute attributeApplyEncryptionKeyStore = new Attribute("applyEncryptionKeyStore", "xsd:string", 0, false, false);
	/** The alias of the key used to encrypt the interface message. */
	public static Attribute attributeApplyEncryptionAlias = new Attribute("applyEncryptionAlias", "xsd:string", 0, false, false);
	/** The encryption keystore of the key used to decrypt an EncryptedSignature. */
	public static Attribute attributeApplySignatureEncryptionKeyStore = new Attribute("applySignatureEncryptionKeyStore", "xsd:string", 0, false, false);
	/** The encryption alias of the key used to decrypt an EncryptedSignature. */
	public static Attribute attributeApplySignatureEncryptionAlias = new Attribute("applySignatureEncryptionAlias", "xsd:string", 0, false, false);
	/** The encryption keystore of the key used to sign the EncryptedSignature. */
	public static Attribute attributeApplyEncryptionSignatureKeyStore = new Attribute("applyEncryptionSignatureKeyStore", "xsd:string", 0, false, false);
	/** The encryption alias of the key used to sign the EncryptedSignature. */
	public static Attribute attributeApplyEncryptionSignatureAlias = new Attribute("applyEncryptionSignatureAlias", "xsd:string", 0, false, false);
	/** The keystore of the key used to verify a digital signature. */
	public static Attribute attributeVerifySignatureKeyStore = new Attribute("verifySignatureKeyStore", "xsd:string", 0, false, false);
	/** The Issuer DN of the certificate used to verify a digital signature. */
	public static Attribute attributeVerifySignatureIssuerDN = new Attribute("verifySignatureIssuerDN", "xsd:string", 0, false, false);
	/** The Subject DN of the certificate used to verify a digital signature. */
	public static Attribute attributeVerifySignatureSubjectDN = new Attribute("verifySignatureSubjectDN", "xsd:string", 0, false, false);
	/** The keystore of the key used to encrypt the interface message. */
	public static Attribute attributeVerifyEncryptionKeyStore = new Attribute("verifyEncryptionKeyStore", "xsd:string", 0, false, false);
	/** The alias of the key used to encrypt the interface message. */
	public static Attribute attributeVerifyEncryptionAlias = new Attribute("verifyEncryptionAlias", "xsd:string", 0, false, false);
	/** The Issuer DN of the certificate used to verify the encrypted signature. */
	public static Attribute attributeVerifySignatureEncryptionIssuerDN = new Attribute("verifySignatureEncryptionIssuerDN", "xsd:string", 0, false, false);
	/** The Subject DN of the certificate used to verify the encrypted signature. */
	public static Attribute attributeVerifySignatureEncryptionSubjectDN = new Attribute("verifySignatureEncryptionSubjectDN", "xsd:string", 0, false, false);
	/** The keystore of the encrypted signature. */
	public static Attribute attributeVerifySignatureEncryptionKeyStore = new Attribute("verifySignatureEncryptionKeyStore", "xsd:string", 0, false, false);
	/** The keystore of the signature which signs the encrypted signature. */
	public static Attribute attributeVerifyEncryptionSignatureKeyStore = new Attribute("verifyEncryptionSignatureKeyStore", "xsd:string", 0, false, false);
	/** The alias of the signature which signs the encrypted signature. */
	public static Attribute attributeVerifyEncryptionSignatureAlias = new Attribute("verifyEncryptionSignatureAlias", "xsd:string", 0, false, false);

	// Some constant values
	/**
	 * Adapter metadata: TransportProtocolName fixed value.
	 */
	public static String valueTransportProtocolNameHTTP = "HTTP";
	/**
	 * Adapter metadata: TransportProtocolVersion fixed value.
	 */
	public static String valueTransportProtocolVersion10 = "1.0";
	/**
	 * Adapter metadata: MessageProtocolName fixed value.
	 */
	public static String valueMessageProtocolNameXI = "XI";
	/**
	 * Adapter metadata: MessageProtocolVersion fixed value.
	 */
	public static String valueMessageProtocolVersion20 = "2.0";

	/**
	 * Adapter metadata: MessageProtocolVersion fixed value.
	 */
	public static String valueMessageProtocolVersion30 = "3.0";
	/**
	 * Adapter metadata: AddressingMode = URL mode.
	 */
	public static String valueAddressingModeUrl = "url";
	/**
	 * Adapter metadata: AddressingMode = Destination mode.
	 */
	public static String valueAddressingModeDestination = "destination";
	/**
	 * Adapter metadata: AuthenticationModeBasicAnon = Basic SAP.
	 */
	public static String valueAuthenticationModeBasicAnonBasicSAP = "basicSAP";
	/**
	 * Adapter metadata: AuthenticationModeBasicAnon = Basic non-SAP.
	 */
	public static String valueAuthenticationModeBasicAnonBasicNonSAP = "basicNonSAP";
	/**
	 * Adapter metadata: AuthenticationModeBasicAnon = Anonymous.
	 */
	public static String valueAuthenticationModeBasicAnonAnonymous = "anonymous";
	/**
	 * Adapter metadata: Is message security true.
	 */
	public static String valueIsMessageSecurityTrue = "1";
	/**
	 * Adapter metadata: Is message security false.
	 */
	public static String valueIsMessageSecurityFalse = "0";
	/**
	 * Adapter metadata: PassHopList value 1.
	 */
	public static String valuePassHopListTrue = "1";
	/**
	 * Adapter metadata: PassHopList value 0.
	 */
	public static String valuePassHopListFalse = "0";

	/**
	 * The list of adapter metadata attributes
	 * @return list of {@link Attribute} entries
	 */
	public static List getMetadata() {
		// Builds a new list on every call. The order matches the field declarations: connection,
		// then logon, then message security, then the apply and verify key settings.
		List attributes = new ArrayList();
		// Addressing fields come first. addressingMode uses valueAddressingModeUrl "url" or
		// valueAddressingModeDestination "destination", which decides whether httpDestination or
		// host, port and path apply.
		attributes.add(attributeAddressingMode);
		attributes.add(attributeHTTPDestination);
		attributes.add(attributeHost);
		attributes.add(attributePort);
		attributes.add(attributePath);
		attributes.add(attributeAuthenticationModeBasicAnon);
		attributes.add(attributeLogonUser);
		// logonPassword is the only attribute in this list whose last constructor flag is true.
		attributes.add(attributeLogonPassword);
		attributes.add(attributeLogonLanguage);
		attributes.add(attributeLogonClient);
		// isMessageSecurity is typed xsd:string, not xsd:boolean. It still holds "1" or "0" via
		// valueIsMessageSecurityTrue and valueIsMessageSecurityFalse, and passHopList does the
		// same.
		attributes.add(attributeIsMessageSecurity);
		attributes.add(attributePassHopList);
		// The security profile and key store attributes are all optional strings with length 0.
		// Only isMessageSecurity is marked true in the fourth argument, alongside addressingMode,
		// authenticationModeBasicAnon, logonUser and logonPassword.
		attributes.add(attributeSecurityProfileValidateAndDecrypt);
		attributes.add(attributeSecurityProfileSignAndEncrypt);
		// Apply entries describe keys for outgoing signing and encryption. Each keystore entry is
		// followed by its alias, so keep each pair adjacent when reordering.
		attributes.add(attributeApplySignatureKeyStore);
		attributes.add(attributeApplySignatureAlias);
		attributes.add(attributeApplyEncryptionKeyStore);
		attributes.add(attributeApplyEncryptionAlias);
		attributes.add(attributeApplySignatureEncryptionKeyStore);
		attributes.add(attributeApplySignatureEncryptionAlias);
		attributes.add(attributeApplyEncryptionSignatureKeyStore);
		attributes.add(attributeApplyEncryptionSignatureAlias);
		// Verify entries describe incoming checks. Signatures are identified by issuer DN and
		// subject DN, not by alias, except for the encryption and encrypted-signature keys.
		attributes.add(attributeVerifySignatureKeyStore);
		attributes.add(attributeVerifySignatureIssuerDN);
		attributes.add(attributeVerifySignatureSubjectDN);
		attributes.add(attributeVerifyEncryptionKeyStore);
		attributes.add(attributeVerifyEncryptionAlias);
		attributes.add(attributeVerifySignatureEncryptionIssuerDN);
		attributes.add(attributeVerifySignatureEncryptionSubjectDN);
		attributes.add(attributeVerifySignatureEncryptionKeyStore);
		attributes.add(attributeVerifyEncryptionSignatureKeyStore);
		// The 32 entries end here. Any new attribute must be added both as a field and here, or
		// callers never see it.
		attributes.add(attributeVerifyEncryptionSignatureAlias);
		return attributes;
	}
}
