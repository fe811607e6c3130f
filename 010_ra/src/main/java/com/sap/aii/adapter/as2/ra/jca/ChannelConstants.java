/*
 * Holds the string keys that name channel configuration parameters, dynamic attributes and a few
 * fixed tokens. They are grouped into receiver side, sender side, MDN handling, archiving, signing
 * and encryption, dynamic configuration, authentication, proxy and duplicate checks. The class has
 * no behaviour or state, and only the string values carry meaning. Those values are kept exactly
 * as written, including their mixed 'recipient' and 'receipient' spellings.
 */
package com.sap.aii.adapter.as2.ra.jca;

/**
 * Only static constants. The Java name does not always echo the key text, so match a key by its
 * value, not by its constant name.
 */
public class ChannelConstants
{
   // //////////////////////
   // this are the Channel config params
   // RECEIPIENT SIDE
   public static final String RECIPIENT_URL = "receipient.url";
   /**
    * Unlike its neighbours, this key has no side prefix. RECIPIENT_URL uses 'receipient.', while
    * RECIPIENT_FROM_NAME and the keys after it use 'recipient.'.
    */
   public static final String FILE_NAME = "fileName";
   /**
    * The left and right message id parts form a pair, with the compatible key beside them.
    * SENDER_MESSAGEID_LEFT and SENDER_MESSAGEID_RIGHT mirror this on the sender side.
    */
   public static final String RECIPIENT_MESSAGEID_LEFT = "receipient.messageId.left";
   public static final String RECIPIENT_MESSAGEID_RIGHT = "receipient.messageId.right";
   public static final String RECIPIENT_MESSAGEID_COMPATIBLE = "receipient.messageId.compatible";
   public static final String RECIPIENT_FROM_NAME = "recipient.fromName";
   public static final String RECIPIENT_TO_NAME = "recipient.toName";
   public static final String RECIPIENT_FROM_EMAIL = "recipient.fromEmail";
   public static final String RECIPIENT_SUBJECT = "recipient.subject";
   /**
    * Charset conversion comes as three keys: the switch, then the original charset and the target
    * charset. The sender-side SENDER_CHARSET_CONVERSION keys have the same shape.
    */
   public static final String RECIPIENT_CHARSET_CONVERSION = "recipient.convertCharset";
   public static final String RECIPIENT_CHARSET_CONVERSION_FROM = "recipient.convertCharset.original";
   public static final String RECIPIENT_CHARSET_CONVERSION_TO = "recipient.convertCharset.target";
   // SENDER SIDE
   public static final String SENDER_MESSAGEID_LEFT = "sender.messageId.left";
   public static final String SENDER_MESSAGEID_RIGHT = "sender.messageId.right";
   /**
    * The Java name contains RECEIPIENT, but the key is simply 'sender.messageId.compatible', the
    * sender counterpart of RECIPIENT_MESSAGEID_COMPATIBLE.
    */
   public static final String SENDER_RECEIPIENT_MESSAGEID_COMPATIBLE = "sender.messageId.compatible";
   public static final String SENDER_FROM_NAME = "sender.fromName";
   public static final String SENDER_TO_NAME = "sender.toName";
   public static final String SENDER_SUBJECT = "sender.subject";
   public static final String SENDER_SERVER_PATH = "sender.serverPath";
   public static final String SENDER_CHARSET_CONVERSION = "sender.convertCharset";
   public static final String SENDER_CHARSET_CONVERSION_FROM = "sender.convertCharset.original";
   public static final String SENDER_CHARSET_CONVERSION_TO = "sender.convertCharset.target";
   public static final String SENDER_AMBIVALENCEALERT = "sender.ambivalentError";
   // GENERAL
   public static final String CONTENT_TYPE = "recipient.contentType";
   // MDN
   public static final String MDN_REQUEST = "mdn.request";
   /**
    * This key has no 'mdn.' prefix, unlike the other keys in the MDN group.
    */
   public static final String ASYNC_MDN_TARGET_URL = "asynchronousMDNUrl";
   /**
    * MDN_NEW_MESSAGE_OPTIONS_SYNC extends this key with '.sync'. The three keys after it name the
    * sender channel, party and component under the same 'mdn.newMessage.' prefix.
    */
   public static final String MDN_NEW_MESSAGE_OPTIONS = "mdn.newMessage.options";
   public static final String MDN_NEW_MESSAGE_OPTIONS_SYNC = "mdn.newMessage.options.sync";
   public static final String MDN_NEW_MESSAGE_SENDER_CHANNEL = "mdn.newMessage.senderChannel";
   public static final String MDN_NEW_MESSAGE_SENDER_PARTY = "mdn.newMessage.senderParty";
   public static final String MDN_NEW_MESSAGE_SENDER_COMPONENT = "mdn.newMessage.senderComponent";
   /**
    * The requested hash is keyed 'mdn.hash'. MDN_CHECK_MIC further down is a separate key,
    * 'mdn.hash.check'.
    */
   public static final String MDN_MIC_REQUESTED = "mdn.hash";
   public static final String ASYNC_MDN_SEND_OPTIONS = "mdn.asyncSendOptions";
   /**
    * Basic authentication for asynchronous MDNs is a switch key plus user and password keys that
    * extend it. It mirrors RECEIPIENT_BASIC_AUTH, but under the 'mdn.async.recipient.' prefix.
    */
   public static final String ASYNC_MDN_RECIPIENT_BASIC_AUTH = "mdn.async.recipient.httpBasicAuthentication";
   public static final String ASYNC_MDN_RECIPIENT_BASIC_AUTH_USER = "mdn.async.recipient.httpBasicAuthentication.user";
   public static final String ASYNC_MDN_RECIPIENT_BASIC_AUTH_PASSWORD = "mdn.async.recipient.httpBasicAuthentication.password";
   // Proxy for asynchronous MDNs (outbound)
   public static final String ASYNC_MDN_RECIPIENT_PROXY = "mdn.async.recipient.proxy";
   /**
    * Host, port and auth keys all extend 'mdn.async.recipient.proxy', with user and password one
    * level further under '.auth'. This is the same shape as the RECEIPIENT_PROXY keys.
    */
   public static final String ASYNC_MDN_RECIPIENT_PROXY_HOST = "mdn.async.recipient.proxy.host";
   public static final String ASYNC_MDN_RECIPIENT_PROXY_PORT = "mdn.async.recipient.proxy.port";
   public static final String ASYNC_MDN_RECIPIENT_PROXY_BASIC_AUTH = "mdn.async.recipient.proxy.auth";
   public static final String ASYNC_MDN_RECIPIENT_PROXY_BASIC_AUTH_USER = "mdn.async.recipient.proxy.auth.user";
   public static final String ASYNC_MDN_RECIPIENT_PROXY_BASIC_AUTH_PASSWORD = "mdn.async.recipient.proxy.auth.password";

   /** It will be denoted, if the as2.asyncMDN URL can be overwritten, by asyncMDN URL */
   public static final String ASYNC_MDN_OVERRITE_URL = "mdn.async.overrideURL";
   /**
    * Pairs with ASYNC_MDN_OVERRITE_URL, and both keys sit under 'mdn.async.'.
    */
   public static final String ASYNC_MDN_NEW_ASYNC_URL = "mdn.async.newAsyncURL";

   // ARCHIVING OPTIONS
   public static final String ARCHIVE_MESSAGE = "msg.archive";
   /**
    * Each archiving option in this block comes as a pair: an option key and the same key with
    * '.path' appended. For example, 'msg.archive' pairs with 'msg.archive.path'.
    */
   public static final String ARCHIVE_PATH = "msg.archive.path";
   /**
    * MDN archiving is split into positive and negative MDNs, each with its own path key, under
    * 'mdn.archive.' rather than 'msg.archive.'.
    */
   public static final String ARCHIVE_POSITIVE_MDN = "mdn.archive.positive";
   public static final String ARCHIVE_POSITIVE_MDN_PATH = "mdn.archive.positive.path";
   public static final String ARCHIVE_NEGATIVE_MDN = "mdn.archive.negative";
   public static final String ARCHIVE_NEGATIVE_MDN_PATH = "mdn.archive.negative.path";

   /**
    * Wired incoming and outgoing messages have their own keys. 'msg.archive.incoming.wired' is
    * distinct from ARCHIVE_INCOMING_MESSAGE's 'msg.archive.incoming'.
    */
   public static final String ARCHIVE_INCOMING_WIRED_MESSAGE = "msg.archive.incoming.wired";
   public static final String ARCHIVE_INCOMING_WIRED_MESSAGE_PATH = "msg.archive.incoming.wired.path";
   public static final String ARCHIVE_OUTGOING_WIRED_MESSAGE = "msg.archive.outgoing.wired";
   public static final String ARCHIVE_OUTGOING_WIRED_MESSAGE_PATH = "msg.archive.outgoing.wired.path";

   public static final String ARCHIVE_DECRYPTED_MESSAGE = "msg.archive.decrypted";
   public static final String ARCHIVE_DECRYPTED_MESSAGE_PATH = "msg.archive.decrypted.path";

   public static final String ARCHIVE_ENCODED_MESSAGE = "msg.archive.encoded";
   public static final String ARCHIVE_ENCODED_MESSAGE_PATH = "msg.archive.encoded.path";

   public static final String ARCHIVE_INCOMING_MESSAGE = "msg.archive.incoming";
   public static final String ARCHIVE_INCOMING_MESSAGE_PATH = "msg.archive.incoming.path";
   public static final String ARCHIVE_ERROR_MESSAGE = "msg.archive.onerror";
   public static final String ARCHIVE_ERROR_MESSAGE_PATH = "msg.archive.onerror.path";
   // Adapter status parameters are constants

   public static final String ADAPTER_STATUS = "adapterStatus";
   // parameters for Signature
   public static final String SIGN_MESSAGE = "sign.signMessage";
   /**
    * KEYSTORE_ constants map to keys ending in 'View', and KEY_ constants map to the matching key
    * without that suffix. Each certificate or private key is therefore chosen by a keystore-view
    * key plus an entry key. The encryption, MDN and sender-side groups below follow the same
    * pattern.
    */
   public static final String KEYSTORE_SENDER_CERT = "sign.secSenderCertificateView";
   public static final String KEY_SENDER_CERT = "sign.secSenderCertificate";
   public static final String KEYSTORE_SENDER_PK = "sign.secSenderKeyView";
   public static final String KEY_SENDER_PK = "sign.secSenderKey";
   // param for encrpytion / compression
   public static final String ENCRYPT_MESSAGE = "encryption.encryptMessage";
   /**
    * Compression has its own 'compression.' prefix, although it is grouped with the encryption
    * keys.
    */
   public static final String COMPRESS_MESSAGE = "compression.compressMessage";
   public static final String KEYSTORE_RECEIPIENT_CERT_ENCRYPT = "encryption.secReceipientCertificateView";
   public static final String KEY_RECEIPIENT_CERT_ENCRYPT = "encryption.secReceipientCertificate";
   public static final String ENCRYPTION_ALGORITHM = "encryption.algorithm";
   public static final String ENCRYPTION_KEYLENGTH = "encryption.keyLength";
   /**
    * Message signing and MDN signing algorithms use separate keys, 'signing.message.algorithms'
    * and 'signing.mdn.algorithms'.
    */
   public static final String SIGNING_ALGORITHM_MESSAGE = "signing.message.algorithms";
   public static final String SIGNING_ALGORITHM_MDN = "signing.mdn.algorithms";

   // configuration parameter MDN - Verification
   public static final String MDN_VERIFY_SIGNATURE = "mdn.checkSignature";
   public static final String MDN_KEYSTORE_CERT_SIGN = "mdn.sign.secSignerCertificateView";
   /**
    * Here the entry key is named ALIAS, where the other groups use a KEY_ prefix for the same
    * role.
    */
   public static final String MDN_ALIAS_CERT_SIGN = "mdn.sign.secSignerCertificate";
   /**
    * The value 'mdn.sign' is also the leading text of the two signer certificate keys above, while
    * signature checking is the separate key 'mdn.checkSignature'.
    */
   public static final String MDN_SIGNATURE_REQUESTED = "mdn.sign";
   public static final String MDN_CHECK_MIC = "mdn.hash.check";

   // sender side config parameters

   public static final String DECRYPT = "sender.encryption.decrypt";
   /**
    * Sender-side security keys all begin with 'sender.'. This keeps them apart from the
    * receiver-side 'sign.' and 'encryption.' keys of the same shape.
    */
   public static final String KEYSTORE_RECEIPIENT_KEY_DECRYPT = "sender.encryption.secKeyView";
   public static final String KEY_RECEIPIENT_KEY_DECRYPT = "sender.encryption.secKey";
   public static final String VERIFY_SIGNATURE = "sender.sign.checkSignature";
   public static final String KEYSTORE_VERIFICATION_SENDER_CERT = "sender.sign.secSenderCertificateView";
   public static final String KEY_VERIFICATION_SENDER_CERT = "sender.sign.secSenderCertificate";
   public static final String SIGN_MDN = "sender.mdn.sign";

   // parameter for dynamic configuration
   public static final String DYN_SET = "dynamic.setParams";
   /**
    * DYN_SET and DYN_GET are dotted channel keys. The AS2-prefixed values that follow are undotted
    * names, a different naming scheme from the rest of the class.
    */
   public static final String DYN_GET = "dynamic.evaluateParams";
   public static final String DYN_URL = "AS2URL";
   public static final String DYN_SUBJECT = "AS2Subject";
   public static final String DYN_FROM = "AS2From";
   public static final String DYN_TO = "AS2To";
   public static final String DYN_FROM_EMAIL = "AS2FromEmail";

   /**
    * The full message id and its left and right parts each have their own dynamic name.
    */
   public static final String DYN_MESSAGE_ID = "AS2MessageId";
   public static final String DYN_MESSAGE_ID_LEFT = "AS2MessageIdLeft";
   public static final String DYN_MESSAGE_ID_RIGHT = "AS2MessageIdRight";

   public static final String DYN_CONTENTTYPE = "AS2ContentType";
   public static final String DYN_FILENAME = "AS2Filename";
   /**
    * The dynamic name for the MDN URL is 'AS2ReceiptDeliveryOption', which does not follow the
    * constant's name.
    */
   public static final String DYN_MDN_URL = "AS2ReceiptDeliveryOption";

   // basic Authentication
   public static final String RECEIPIENT_BASIC_AUTH = "receipient.httpBasicAuthentication";
   /**
    * The user and password keys extend the RECEIPIENT_BASIC_AUTH key with '.user' and '.password'.
    */
   public static final String RECEIPIENT_BASIC_AUTH_USER = "receipient.httpBasicAuthentication.user";
   public static final String RECEIPIENT_BASIC_AUTH_PASSSWORD = "receipient.httpBasicAuthentication.password";

   // proxy parameters
   public static final String RECEIPIENT_PROXY = "receipient.proxy";
   /**
    * Host, port and auth extend 'receipient.proxy', and the auth user and password extend
    * 'receipient.proxy.auth' one step further.
    */
   public static final String RECEIPIENT_PROXY_HOST = "receipient.proxy.host";
   public static final String RECEIPIENT_PROXY_PORT = "receipient.proxy.port";
   public static final String RECEIPIENT_PROXY_AUTH = "receipient.proxy.auth";
   public static final String RECEIPIENT_PROXY_AUTH_USER = "receipient.proxy.auth.user";
   public static final String RECEIPIENT_PROXY_AUTH_PASS = "receipient.proxy.auth.password";

   /**
    * The duplicate-check keys share the 'duplicateCheck.' prefix. The time window is split into a
    * value key and a separate unit key.
    */
   public static final String DUPLICATE_CHECK_ENABLED = "duplicateCheck.enable";
   public static final String DUPLICATE_CHECK_THRESHOLD = "duplicateCheck.threshold";
   public static final String DISABLE_CHANNEL_ON_DUPLICATE = "duplicateCheck.disableChannel";
   public static final String DUPLICATE_CHECK_TIME = "duplicateCheck.timeValue";
   public static final String DUPLICATE_CHECK_TIME_UNIT = "duplicateCheck.timeUnit";
   /**
    * This key has no prefix, and the four DELIVERY_SEMANTICS_ constants below share its name.
    */
   public static final String DELIVERY_SEMANTICS = "deliverySemantics";

   /**
    * 'eo', 'eoio' and 'be' are short undotted tokens, while DELIVERY_SEMANTICS_EOIO_SEQUENCEID is
    * the dotted 'eoio.sequenceId'.
    */
   public static final String DELIVERY_SEMANTICS_EO = "eo";
   public static final String DELIVERY_SEMANTICS_EOIO = "eoio";
   public static final String DELIVERY_SEMANTICS_BE = "be";
   public static final String DELIVERY_SEMANTICS_EOIO_SEQUENCEID = "eoio.sequenceId";

   /**
    * The transport names are upper-case tokens rather than dotted keys.
    */
   public static final String TRANSPORT_HTTP = "HTTP";
   public static final String TRANSPORT_AS2_MDN = "AS2MDN";

   /**
    * The file-name duplicate check has its own 'duplicateFileNameCheck.' keys. It has a time value
    * key and an MDN type key, but no unit key.
    */
   public static final String DUPLICATE_FILENAME_CHECK = "duplicateFileNameCheck.enable";
   public static final String DUPLICATE_FILENAME_CHECK_TIME = "duplicateFileNameCheck.timeValue";
   public static final String DUPLICATE_FILENAME_CHECK_MDNTYPE = "duplicateFileNameCheck.mdnType";
   public static final String FILENAME_POLICY = "sender.filenamePolicy";

   // include AS2 headers into Payload?
   public static final String RESPECT_AS2_HEADERS = "dynamic.respectHeaders";
   // trading partner management

   /** Denotes, whether an adapter specific module is used (as2.trading) */
   public static final String TPM_ENABLED = "tpm.enable";
   /** Denotes, the trading partner ID is set for a specified channel */
   public static final String TP_ID = "tpm.tpID";
   // synchronous or asynchronous MDN
   public final static String ASYNC_MDN = "MDNProcessing/async";
   // signed MDN
   public final static String SIGNED_MDN = "MDNProcessing/signed";

   /** If the client authentication is enabled. */
   public static final String CLIENT_AUTHENTICATION = "client.auth";
   /** if Client authentication is enabled, denotest the keystore */
   public static final String CLIENT_AUTHENTICATION_KEYSTORE = "client.auth.keystore";
   /** Entry in the Keystore, is used to identify the client certificate to be used */
   public static final String CLIENT_AUTHENTICATION_ALIAS = "client.auth.alias";

   /** If the client authentication is enabled. */
   public static final String MDN_CLIENT_AUTHENTICATION = "mdn.client.auth";
   /** if Client authentication is enabled, denotest the keystore */
   public static final String MDN_CLIENT_AUTHENTICATION_KEYSTORE = "mdn.client.auth.keystore";
   /** Entry in the Keystore, is used to identify the client certificate to be used */
   public static final String MDN_CLIENT_AUTHENTICATION_ALIAS = "mdn.client.auth.alias";

   /** Enable the attachments from XI */
   public static final String AS2_ATTACHMENTS = "enable.attachments";

   /** The Signing Algorithm Selection of the user, not agency configured. */
   public static final String SIGNING_ALGORITHM_ID = "signing.algorithm.id";
   /** The Encryption Algorithm Selection of the user, not agency configured. */
   public static final String ENCRYPTION_ALGORITHM_ID = "encryption.algorithm.id";

}
