/*
 * Holds the text of security profile names, per-profile setting keys, policy types and message
 * setting values as String constants gathered in one interface. Many keys are built by joining a
 * generic setting name, an underscore and a full profile name. For example, "applyWsuTimestamp" +
 * "_" + "SecurityProfileWSSEApplySignatureBodyResponse" ties the timestamp switch to that one
 * profile. Each field is a constant variable set from a literal, so the compiler copies its value
 * into every class that reads it, and those classes must be recompiled when a value here changes.
 * Nothing here holds state or needs calls in any order.
 */
package com.sap.aii.security.impl.cpa;

/**
 * Policies, attributes and their values as used in the CPA.
 */
public interface CPAConstants {

  /**
   * Interface fields are implicitly public, static and final, so the explicit modifiers change
   * nothing. The two keys here carry no profile suffix, and their values keep the constant's name
   * in camel case, one upper-case and one lower-case at the start.
   */
  public static final String PERSIST_DURATION = "PersistDuration";
  public static final String IS_MESSAGE_SECURITY = "isMessageSecurity";

  //Security Profiles
  public static final String SECURITY_PROFILE = "SecurityProfile";

  //Security Profiles for WSSE
  public static final String SECURITY_PROFILE_WSSE = "securityProfileWSSE";
  //Security Profiles for SMIME
  public static final String SECURITY_PROFILE_SMIME = "securityProfileSMIME";
  /**
   * The four short profile names below, such as "SMIMEProfileApply", are different strings from
   * the long "SecurityProfileWSSE..." names further down, and never compare equal to them. The two
   * lower-case names above, "securityProfileWSSE" and "securityProfileSMIME", also differ in case
   * from "SecurityProfile".
   */
  public static final String SECURITY_PROFILE_SMIME_APPLY = "SMIMEProfileApply";
  public static final String SECURITY_PROFILE_SMIME_VERIFY = "SMIMEProfileVerify";
  /**
   * Each WSSE apply and verify name also has a form ending in "Response". That gives a request and
   * its reply distinct keys, and so room for separate values.
   */
  public static final String SECURITY_PROFILE_WSSE_APPLY = "WSSEProfileApply";
  public static final String SECURITY_PROFILE_WSSE_APPLY_RESPONSE = "WSSEProfileApplyResponse";
  public static final String SECURITY_PROFILE_WSSE_VERIFY = "WSSEProfileVerify";
  public static final String SECURITY_PROFILE_WSSE_VERIFY_RESPONSE = "WSSEProfileVerifyResponse";
  
  /**
   * Each value in this group is its constant's name after the SECURITY_PROFILE_ prefix, written in
   * camel case: SECURITY_PROFILE_WSSE_APPLY_NONE_BODY gives "SecurityProfileWSSEApplyNoneBody".
   * Every name joins a direction (Apply or Verify), what is done to the body (None, Signature or
   * Encryption) and an optional "Response".
   */
  public static final String SECURITY_PROFILE_WSSE_APPLY_NONE_BODY = "SecurityProfileWSSEApplyNoneBody";
  public static final String SECURITY_PROFILE_WSSE_APPLY_NONE_BODY_RESPONSE = "SecurityProfileWSSEApplyNoneBodyResponse";
  public static final String SECURITY_PROFILE_WSSE_VERIFY_NONE_BODY = "SecurityProfileWSSEVerifyNoneBody";
  public static final String SECURITY_PROFILE_WSSE_VERIFY_NONE_BODY_RESPONSE = "SecurityProfileWSSEVerifyNoneBodyResponse";
  /**
   * The Signature and Encryption groups below repeat the four-name pattern of the None group:
   * apply, apply response, verify, verify response.
   */
  public static final String SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY = "SecurityProfileWSSEApplySignatureBody";
  public static final String SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_RESPONSE = "SecurityProfileWSSEApplySignatureBodyResponse";
  public static final String SECURITY_PROFILE_WSSE_VERIFY_SIGNATURE_BODY = "SecurityProfileWSSEVerifySignatureBody";
  public static final String SECURITY_PROFILE_WSSE_VERIFY_SIGNATURE_BODY_RESPONSE = "SecurityProfileWSSEVerifySignatureBodyResponse";
  public static final String SECURITY_PROFILE_WSSE_APPLY_ENCRYPTION_BODY = "SecurityProfileWSSEApplyEncryptionBody";
  public static final String SECURITY_PROFILE_WSSE_APPLY_ENCRYPTION_BODY_RESPONSE = "SecurityProfileWSSEApplyEncryptionBodyResponse";
  public static final String SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY = "SecurityProfileWSSEVerifyEncryptionBody";
  public static final String SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY_RESPONSE = "SecurityProfileWSSEVerifyEncryptionBodyResponse";
  /**
   * The combined apply names put Signature before Encryption. The verify names two lines down give
   * the same two steps in the reverse order, Encryption then Signature.
   */
  public static final String SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY = "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody";
  public static final String SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE = "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse";

  public static final String SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY_THEN_SIGNATURE_BODY = "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody";
  public static final String SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY_THEN_SIGNATURE_BODY_RESPONSE = "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse";
  
  
  /**
   * These two start lower case and contain neither WSSE nor SMIME, so they match none of the
   * "SecurityProfile..." values above.
   */
  public static final String  SECURITY_PROFILE_SIGN_AND_ENCRYPT = "securityProfileSignAndEncrypt";
  public static final String  SECURITY_PROFILE_VALIDATE_AND_DECRYPT = "securityProfileValidateAndDecrypt";
  
  /**
   * The only dotted key among the camel-case profile keys here.
   */
  public static final String WSSE_NAMESPACE = "wsse.namespace";

  /**
   * The three apply timestamp keys and the two verify keys below are generic; the blocks further
   * down pair each of them with particular profiles. A WS-Security wsu:Timestamp element carries a
   * creation time and may carry an expiry time, and these keys follow that split into a timestamp
   * switch, an expiry switch and an expiry time.
   */
  public static final String APPLY_WSU_TIMESTAMP = "applyWsuTimestamp";
  public static final String APPLY_WSU_TIMESTAMP_EXPIRES = "applyWsuTimestampExpires";
  public static final String APPLY_WSU_TIMESTAMP_EXPIRES_TIME = "applyWsuTimestampExpiresTime";

  /**
   * The verify side has a message-age key in place of the two expiry keys of the apply side.
   */
  public static final String VERIFY_WSU_TIMESTAMP = "verifyWsuTimestamp";
  public static final String VERIFY_WSU_TIMESTAMP_MESSAGE_AGE = "verifyWsuTimestampMessageAge";


  //APPLY_WSU_TIMESTAMP should be applied to following security profiles
  public static final String APPLY_WSU_TIMESTAMP_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_RESPONSE = "applyWsuTimestamp_SecurityProfileWSSEApplySignatureBodyResponse";
  /**
   * This value is APPLY_WSU_TIMESTAMP, then "_", then
   * SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY. The three keys of this block
   * cover only the signature-body response and the signature-then-encryption request and response.
   * No key here names the encryption-only or none-body profiles.
   */
  public static final String APPLY_WSU_TIMESTAMP_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY = "applyWsuTimestamp_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody";
  public static final String APPLY_WSU_TIMESTAMP_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE = "applyWsuTimestamp_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse";

  //APPLY_WSU_TIMESTAMP_EXPIRES should be applied to following security profiles
  public static final String APPLY_WSU_TIMESTAMP_EXPIRES_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_RESPONSE = "applyWsuTimestampExpires_SecurityProfileWSSEApplySignatureBodyResponse";
  /**
   * The same three profiles as the block above, now with the prefix "applyWsuTimestampExpires", so
   * each of them has its own expiry switch.
   */
  public static final String APPLY_WSU_TIMESTAMP_EXPIRES_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY = "applyWsuTimestampExpires_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody";
  public static final String APPLY_WSU_TIMESTAMP_EXPIRES_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE = "applyWsuTimestampExpires_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse";

  //APPLY_WSU_TIMESTAMP_EXPIRES_TIME should be applied to following security profiles attributes
  public static final String APPLY_WSU_TIMESTAMP_EXPIRES_TIME_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_RESPONSE = "applyWsuTimestampExpiresTime_SecurityProfileWSSEApplySignatureBodyResponse";
  /**
   * The same three profiles again, with the prefix "applyWsuTimestampExpiresTime", so each profile
   * holds its own expiry time value.
   */
  public static final String APPLY_WSU_TIMESTAMP_EXPIRES_TIME_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY = "applyWsuTimestampExpiresTime_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody";
  public static final String APPLY_WSU_TIMESTAMP_EXPIRES_TIME_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE = "applyWsuTimestampExpiresTime_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse";

  //VERIFY_WSU_TIMESTAMP should be applied to following security profiles attributes
  public static final String VERIFY_WSU_TIMESTAMP_SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY_RESPONSE = "verifyWsuTimestamp_SecurityProfileWSSEVerifySignatureBodyResponse";
  /**
   * The entry above joins VERIFY_WSU_TIMESTAMP to the profile part
   * "SecurityProfileWSSEVerifySignatureBodyResponse". This entry and the next join it to
   * SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY_THEN_SIGNATURE_BODY and to its Response form.
   */
  public static final String VERIFY_WSU_TIMESTAMP_SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY_THEN_SIGNATURE_BODY = "verifyWsuTimestamp_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody";
  public static final String VERIFY_WSU_TIMESTAMP_SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY_THEN_SIGNATURE_BODY_RESPONSE = "verifyWsuTimestamp_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse";

  //VERIFY_WSU_TIMESTAMP_MESSAGE_AGE should be applied to following security profiles attributes
  public static final String VERIFY_WSU_TIMESTAMP_MESSAGE_AGE_SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY_RESPONSE = "verifyWsuTimestampMessageAge_SecurityProfileWSSEVerifySignatureBodyResponse";
  /**
   * Each value in this block is the matching value of the block above with
   * "verifyWsuTimestampMessageAge" in place of "verifyWsuTimestamp". That includes the first one,
   * whose profile part is also "SecurityProfileWSSEVerifySignatureBodyResponse".
   */
  public static final String VERIFY_WSU_TIMESTAMP_MESSAGE_AGE_SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY_THEN_SIGNATURE_BODY = "verifyWsuTimestampMessageAge_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody";
  public static final String VERIFY_WSU_TIMESTAMP_MESSAGE_AGE_SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY_THEN_SIGNATURE_BODY_RESPONSE = "verifyWsuTimestampMessageAge_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse";
  
  /**
   * A dotted key like "Mail.ContentEncoding" below. The three constants after it hold the two- and
   * four-letter codes as they stand.
   */
  public static final String QUALITY_OF_SERVICE = "XI.QualityOfService";

  public static final String QUALITY_OF_SERVICE_BE = "BE";
  public static final String QUALITY_OF_SERVICE_EO = "EO";
  public static final String QUALITY_OF_SERVICE_EOIO = "EOIO";

  /**
   * Setting keys from here on come in triples: a base name, the base with "SignatureEncryption"
   * appended, and the base with "EncryptionSignature" appended. For example:
   * "compressZLIBEncryption", "compressZLIBEncryptionSignatureEncryption",
   * "compressZLIBEncryptionEncryptionSignature". The last two differ only in the order of those
   * two words.
   */
  public static final String COMPRESSION_ZLIB_ENCRYPTION =
    "compressZLIBEncryption";
  public static final String COMPRESSION_ZLIB_ENCRYPTION_SIGNATURE_ENCRYPTION =
    "compressZLIBEncryptionSignatureEncryption";
  public static final String COMPRESSION_ZLIB_ENCRYPTION_ENCRYPTION_SIGNATURE =
    "compressZLIBEncryptionEncryptionSignature";

  /**
   * The same triple pattern with the base "encryptionAlgorithmEncryption".
   */
  public static final String ENCRYPTION_ALGORITHM_ENCRYPTION =
    "encryptionAlgorithmEncryption";
  public static final String ENCRYPTION_ALGORITHM_ENCRYPTION_SIGNATURE_ENCRYPTION =
    "encryptionAlgorithmEncryptionSignatureEncryption";
  public static final String ENCRYPTION_ALGORITHM_ENCRYPTION_ENCRYPTION_SIGNATURE =
    "encryptionAlgorithmEncryptionEncryptionSignature";

  /**
   * The same triple pattern with the base "addCertificatesSignature".
   */
  public static final String ADD_CERTIFICATES_SIGNATURE =
    "addCertificatesSignature";
  public static final String ADD_CERTIFICATES_SIGNATURE_SIGNATURE_ENCRYPTION =
    "addCertificatesSignatureSignatureEncryption";
  public static final String ADD_CERTIFICATES_SIGNATURE_ENCRYPTION_SIGNATURE =
    "addCertificatesSignatureEncryptionSignature";

  /**
   * The base of a fourth triple. Its other two members come after the content-encoding constants.
   */
  public static final String CLEAR_DATA_SIGNATURE = "clearDataSignature";
  /**
   * "Mail.ContentEncoding" is the key. The three values below are the standard MIME
   * Content-Transfer-Encoding tokens, in the lower case the standard uses, and "quoted-printable"
   * includes its hyphen.
   */
  public static final String CONTENT_TRANSFER_ENCODING =
    "Mail.ContentEncoding";
  public static final String CONTENT_TRANSFER_ENCODING_BINARY = "binary";
  public static final String CONTENT_TRANSFER_ENCODING_BASE64 = "base64";
  public static final String CONTENT_TRANSFER_ENCODING_QUOTED_PRINTABLE =
    "quoted-printable";

  /**
   * The other two members of the clearDataSignature triple, built the same way as the triples
   * above.
   */
  public static final String CLEAR_DATA_SIGNATURE_SIGNATURE_ENCRYPTION =
    "clearDataSignatureSignatureEncryption";
  public static final String CLEAR_DATA_SIGNATURE_ENCRYPTION_SIGNATURE =
    "clearDataSignatureEncryptionSignature";

  //Apply rules
  // SecurityProfileWSSEApplySignatureBodyResponse
  public static final String APPLY_SIGNATURE_KEYSTORE_VIEW_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_RESPONSE =
    "applySignatureKeyStoreView_SecurityProfileWSSEApplySignatureBodyResponse";

  /**
   * Each apply profile gets a KeyStoreView key and a KeyStoreAlias key, both prefixed by
   * applySignature or applyEncryption and followed by "_" and the profile name. Here that is the
   * signature alias for the signature-body response.
   */
  public static final String APPLY_SIGNATURE_KEYSTORE_ALIAS_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_RESPONSE =
    "applySignatureKeyStoreAlias_SecurityProfileWSSEApplySignatureBodyResponse";

  //SecurityProfileWSSEApplyEncryptionBody
  public static final String APPLY_ENCRYPTION_KEYSTORE_VIEW_SECURITY_PROFILE_WSSE_APPLY_ENCRYPTION_BODY =
    "applyEncryptionKeyStoreView_SecurityProfileWSSEApplyEncryptionBody";

  /**
   * The encryption-body profile gets view and alias keys for both its request and its Response
   * form, each ending in the matching profile name.
   */
  public static final String APPLY_ENCRYPTION_KEYSTORE_VIEW_SECURITY_PROFILE_WSSE_APPLY_ENCRYPTION_BODY_RESPONSE =
    "applyEncryptionKeyStoreView_SecurityProfileWSSEApplyEncryptionBodyResponse";

  //SecurityProfileWSSEApplyEncryptionBody
  public static final String APPLY_ENCRYPTION_KEYSTORE_ALIAS_SECURITY_PROFILE_WSSE_APPLY_ENCRYPTION_BODY =
    "applyEncryptionKeyStoreAlias_SecurityProfileWSSEApplyEncryptionBody";


  /**
   * The alias partner of the Response view key above.
   */
  public static final String APPLY_ENCRYPTION_KEYSTORE_ALIAS_SECURITY_PROFILE_WSSE_APPLY_ENCRYPTION_BODY_RESPONSE =
    "applyEncryptionKeyStoreAlias_SecurityProfileWSSEApplyEncryptionBodyResponse";

  //SecurityProfileWSSEApplySignatureBodyThenEncryptionBody
  public static final String APPLY_SIGNATURE_KEYSTORE_VIEW_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY =
    "applySignatureKeyStoreView_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody";

  /**
   * The signature-then-encryption profile gets one view/alias pair for each of its two steps, in
   * both request and Response form: eight keys in all, counting the encryption pairs below.
   */
  public static final String APPLY_SIGNATURE_KEYSTORE_VIEW_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE =
    "applySignatureKeyStoreView_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse";

  //SecurityProfileWSSEApplySignatureBodyThenEncryptionBody
  public static final String APPLY_SIGNATURE_KEYSTORE_ALIAS_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY =
    "applySignatureKeyStoreAlias_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody";


  public static final String APPLY_SIGNATURE_KEYSTORE_ALIAS_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE =
    "applySignatureKeyStoreAlias_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse";

  //SecurityProfileWSSEApplySignatureBodyThenEncryptionBody
  public static final String APPLY_ENCRYPTION_KEYSTORE_VIEW_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY =
    "applyEncryptionKeyStoreView_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody";

  /**
   * The encryption pair for the same signature-then-encryption profile, built the same way as the
   * signature pair above.
   */
  public static final String APPLY_ENCRYPTION_KEYSTORE_VIEW_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE =
    "applyEncryptionKeyStoreView_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse";

  //SecurityProfileWSSEApplySignatureBodyThenEncryptionBody
  public static final String APPLY_ENCRYPTION_KEYSTORE_ALIAS_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY =
    "applyEncryptionKeyStoreAlias_SecurityProfileWSSEApplySignatureBodyThenEncryptionBody";


  public static final String APPLY_ENCRYPTION_KEYSTORE_ALIAS_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE =
    "applyEncryptionKeyStoreAlias_SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse";


  //These attributes are common for all apply rules
  public static final String APPLY_SIGNATURE_KEYSTORE =
    "applySignatureKeyStore";
  /**
   * These keys carry no profile suffix. The SMIME keys below insert "SMIME" after "apply", so they
   * never equal these.
   */
  public static final String APPLY_SIGNATURE_ALIAS = "applySignatureAlias";

  public static final String APPLY_SMIME_SIGNATURE_KEYSTORE =
    "applySMIMESignatureKeyStore";
  public static final String APPLY_SMIME_SIGNATURE_ALIAS =
    "applySMIMESignatureAlias";
  
  /**
   * From here to the SMIME policies, each key store key has an alias partner. The middle of each
   * name is built from a role word, Signature or Encryption, plus, for most pairs, one of the
   * triple endings. For example, "applySignature" + "SignatureEncryption" + "KeyStore" gives
   * "applySignatureSignatureEncryptionKeyStore".
   */
  public static final String APPLY_ENCRYPTION_KEYSTORE =
    "applyEncryptionKeyStore";
  public static final String APPLY_ENCRYPTION_ALIAS = "applyEncryptionAlias";

  public static final String APPLY_SIGNATURE_ENCRYPTION_KEYSTORE =
    "applySignatureEncryptionKeyStore";
  public static final String APPLY_SIGNATURE_ENCRYPTION_ALIAS =
    "applySignatureEncryptionAlias";

  public static final String APPLY_ENCRYPTION_SIGNATURE_KEYSTORE =
    "applyEncryptionSignatureKeyStore";
  public static final String APPLY_ENCRYPTION_SIGNATURE_ALIAS =
    "applyEncryptionSignatureAlias";

  /**
   * The "SignatureEncryption" and "EncryptionSignature" endings here match the triple endings used
   * by the compression, algorithm and certificate keys above.
   */
  public static final String APPLY_SIGNATURE_SIGNATURE_ENCRYPTION_KEYSTORE =
    "applySignatureSignatureEncryptionKeyStore";
  public static final String APPLY_SIGNATURE_SIGNATURE_ENCRYPTION_ALIAS =
    "applySignatureSignatureEncryptionAlias";

  public static final String APPLY_SIGNATURE_ENCRYPTION_SIGNATURE_KEYSTORE =
    "applySignatureEncryptionSignatureKeyStore";
  public static final String APPLY_SIGNATURE_ENCRYPTION_SIGNATURE_ALIAS =
    "applySignatureEncryptionSignatureAlias";

  public static final String APPLY_ENCRYPTION_SIGNATURE_ENCRYPTION_KEYSTORE =
    "applyEncryptionSignatureEncryptionKeyStore";
  public static final String APPLY_ENCRYPTION_SIGNATURE_ENCRYPTION_ALIAS =
    "applyEncryptionSignatureEncryptionAlias";

  public static final String APPLY_ENCRYPTION_ENCRYPTION_SIGNATURE_KEYSTORE =
    "applyEncryptionEncryptionSignatureKeyStore";
  public static final String APPLY_ENCRYPTION_ENCRYPTION_SIGNATURE_ALIAS =
    "applyEncryptionEncryptionSignatureAlias";

  //SMIME Apply Policies
  
  public final static String POLICY_TYPE_APPLY_SMIME_SIGNED_DATA = "applySignedData";
  /**
   * Signed data and enveloped data are the two CMS content types that S/MIME uses for signing and
   * encryption. The four values cover each one alone and both in either order. The verify set near
   * the end repeats the same four endings with "verify" in place of "apply".
   */
  public final static String POLICY_TYPE_APPLY_SMIME_ENVELOPED_DATA = "applyEnvelopedData";
  public final static String POLICY_TYPE_APPLY_SMIME_SIGNED_DATA_THEN_ENVELOPED_DATA = "applySignedDataThenEnvelopedData";
  public final static String POLICY_TYPE_APPLY_SMIME_ENVELOPED_DATA_THEN_SIGNED_DATA = "applyEnvelopedDataThenSignedData";

  //SecurityProfileWSSEVerifySignatureBodyResponse
  public static final String VERIFY_SIGNATURE_KEYSTORE_CA_VIEW_SECURITY_PROFILE_WSSE_VERIFY_SIGNATURE_BODY_RESPONSE =
    "verifySignatureKeyStoreCAView_SecurityProfileWSSEVerifySignatureBodyResponse";

  /**
   * Where apply keys pair a key store view with an alias, these verify-signature keys pair a CA
   * view with an issuer DN and a subject DN. Each key ends in
   * "_SecurityProfileWSSEVerifySignatureBodyResponse".
   */
  public static final String VERIFY_SIGNATURE_ISSUER_DN_SECURITY_PROFILE_WSSE_VERIFY_SIGNATURE_BODY_RESPONSE =
    "verifySignatureIssuerDN_SecurityProfileWSSEVerifySignatureBodyResponse";

  public static final String VERIFY_SIGNATURE_SUBJECT_DN_SECURITY_PROFILE_WSSE_VERIFY_SIGNATURE_BODY_RESPONSE =
    "verifySignatureSubjectDN_SecurityProfileWSSEVerifySignatureBodyResponse";

  //SecurityProfileWSSEVerifyEncryptionBody
  public static final String VERIFY_ENCRYPTION_KEYSTORE_VIEW_SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY =
    "verifyEncryptionKeyStoreView_SecurityProfileWSSEVerifyEncryptionBody";

  /**
   * The encryption-body verify keys mirror the apply ones: a view and an alias, each for the
   * request and the Response profile.
   */
  public static final String VERIFY_ENCRYPTION_KEYSTORE_VIEW_SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY_RESPONSE =
    "verifyEncryptionKeyStoreView_SecurityProfileWSSEVerifyEncryptionBodyResponse";

  //SecurityProfileWSSEVerifyEncryptionBody
  public static final String VERIFY_ENCRYPTION_KEYSTORE_ALIAS_SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY =
    "verifyEncryptionKeyStoreAlias_SecurityProfileWSSEVerifyEncryptionBody";


  public static final String VERIFY_ENCRYPTION_KEYSTORE_ALIAS_SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY_RESPONSE =
    "verifyEncryptionKeyStoreAlias_SecurityProfileWSSEVerifyEncryptionBodyResponse";

  //SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody
  public static final String VERIFY_ENCRYPTION_KEYSTORE_VIEW_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY =
    "verifyEncryptionKeyStoreView_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody";

  /**
   * In this block the constant names contain APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY. Their
   * values, like the entry above, end in
   * "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody" or its Response form, the text of
   * SECURITY_PROFILE_WSSE_VERIFY_ENCRYPTION_BODY_THEN_SIGNATURE_BODY.
   */
  public static final String VERIFY_ENCRYPTION_KEYSTORE_VIEW_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE =
    "verifyEncryptionKeyStoreView_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse";

  //SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody
  public static final String VERIFY_ENCRYPTION_KEYSTORE_ALIAS_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY =
    "verifyEncryptionKeyStoreAlias_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody";


  public static final String VERIFY_ENCRYPTION_KEYSTORE_ALIAS_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE =
    "verifyEncryptionKeyStoreAlias_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse";

  //SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody
  public static final String VERIFY_SIGNATURE_KEYSTORE_CA_VIEW_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY =
    "verifySignatureKeyStoreCAView_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody";

  /**
   * The signature step of the same verify profile uses the CA view, issuer DN and subject DN keys,
   * with the same value pattern as the entries above.
   */
  public static final String VERIFY_SIGNATURE_KEYSTORE_CA_VIEW_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE =
    "verifySignatureKeyStoreCAView_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse";

  //SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody
  public static final String VERIFY_SIGNATURE_ISSUER_DN_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY =
    "verifySignatureIssuerDN_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody";


  /**
   * Request and Response forms of the issuer DN key. As in the block above, the value's profile
   * part is the verify encryption-then-signature name.
   */
  public static final String VERIFY_SIGNATURE_ISSUER_DN_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE =
    "verifySignatureIssuerDN_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse";

  //SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody
  public static final String VERIFY_SIGNATURE_SUBJECT_DN_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY =
    "verifySignatureSubjectDN_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody";


  /**
   * The Response form of the subject DN key, with the same value pattern as the entry above.
   */
  public static final String VERIFY_SIGNATURE_SUBJECT_DN_SECURITY_PROFILE_WSSE_APPLY_SIGNATURE_BODY_THEN_ENCRYPTION_BODY_RESPONSE =
    "verifySignatureSubjectDN_SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse";

  //Verify Rules
  public static final String VERIFY_SIGNATURE_KEYSTORE = "verifySignatureKeyStore";
 
  /**
   * As on the apply side, "SMIME" after "verify" keeps this key distinct from
   * "verifySignatureKeyStore".
   */
  public static final String VERIFY_SMIME_SIGNATURE_KEYSTORE = "verifySMIMESignatureKeyStore";
  
  /**
   * The generic verify signature keys offer an alias as well as issuer and subject DNs. Unlike the
   * suffixed keys above, none carries a profile name.
   */
  public static final String VERIFY_SIGNATURE_ALIAS = "verifySignatureAlias";
  public static final String VERIFY_SIGNATURE_ISSUER_DN =
    "verifySignatureIssuerDN";
  public static final String VERIFY_SIGNATURE_SUBJECT_DN =
    "verifySignatureSubjectDN";

  /**
   * The encryption verify pair uses a key store and an alias, in the same form as its apply
   * counterpart.
   */
  public static final String VERIFY_ENCRYPTION_KEYSTORE =
    "verifyEncryptionKeyStore";
  public static final String VERIFY_ENCRYPTION_ALIAS =
    "verifyEncryptionAlias";

  /**
   * Of the key store groups from here on, only this one has IssuerDN and SubjectDN keys. Each of
   * the others pairs a key store with an alias.
   */
  public static final String VERIFY_SIGNATURE_ENCRYPTION_KEYSTORE =
    "verifySignatureEncryptionKeyStore";
  public static final String VERIFY_SIGNATURE_ENCRYPTION_ISSUER_DN =
    "verifySignatureEncryptionIssuerDN";
  public static final String VERIFY_SIGNATURE_ENCRYPTION_SUBJECT_DN =
    "verifySignatureEncryptionSubjectDN";

  /**
   * Same composition as on the apply side: a role word, a triple ending, then KeyStore or Alias.
   */
  public static final String VERIFY_ENCRYPTION_SIGNATURE_KEYSTORE =
    "verifyEncryptionSignatureKeyStore";
  public static final String VERIFY_ENCRYPTION_SIGNATURE_ALIAS =
    "verifyEncryptionSignatureAlias";

  public static final String VERIFY_ENCRYPTION_ENCRYPTION_SIGNATURE_KEYSTORE =
    "verifyEncryptionEncryptionSignatureKeyStore";
  public static final String VERIFY_ENCRYPTION_ENCRYPTION_SIGNATURE_ALIAS =
    "verifyEncryptionEncryptionSignatureAlias";

  public static final String VERIFY_ENCRYPTION_SIGNATURE_ENCRYPTION_KEYSTORE =
    "verifyEncryptionSignatureEncryptionKeyStore";
  public static final String VERIFY_ENCRYPTION_SIGNATURE_ENCRYPTION_ALIAS =
    "verifyEncryptionSignatureEncryptionAlias";

  public static final String VERIFY_SIGNATURE_ENCRYPTION_SIGNATURE_KEYSTORE =
    "verifySignatureEncryptionSignatureKeyStore";
  public static final String VERIFY_SIGNATURE_ENCRYPTION_SIGNATURE_ALIAS =
    "verifySignatureEncryptionSignatureAlias";

  public static final String VERIFY_SIGNATURE_SIGNATURE_ENCRYPTION_KEYSTORE =
    "verifySignatureSignatureEncryptionKeyStore";
  public static final String VERIFY_SIGNATURE_SIGNATURE_ENCRYPTION_ALIAS =
    "verifySignatureSignatureEncryptionAlias";
  
  
  //SMIME Verify Policies
  
  public final static String POLICY_TYPE_VERIFY_SMIME_SIGNED_DATA = "verifySignedData";
  /**
   * The four verify policy values are the apply ones with "verify" in place of "apply", in the
   * same order: signed, enveloped, signed then enveloped, enveloped then signed.
   */
  public final static String POLICY_TYPE_VERIFY_SMIME_ENVELOPED_DATA = "verifyEnvelopedData";
  public final static String POLICY_TYPE_VERIFY_SMIME_SIGNED_DATA_THEN_ENVELOPED_DATA = "verifySignedDataThenEnvelopedData";
  public final static String POLICY_TYPE_VERIFY_SMIME_ENVELOPED_DATA_THEN_SIGNED_DATA = "verifyEnvelopedDataThenSignedData";
  
}
