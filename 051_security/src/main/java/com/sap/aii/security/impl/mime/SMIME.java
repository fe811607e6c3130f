package com.sap.aii.security.impl.mime;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.net.MIMEInputSource;
import com.sap.aii.af.sdk.xi.net.MIMEOutputSource;
import com.sap.aii.security.impl.keystore.KeyStoreManagerImplSystemLevel;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.aii.security.lib.exception.SMIMEException;
import com.sap.aii.security.lib.keystore.Key;
import com.sap.aii.security.lib.mime.SMIMEManager;
import com.sap.aii.security.lib.policy.PolicyElement;
import com.sap.aii.security.lib.policy.PolicyObject;
import com.sap.aii.security.lib.util.Algorithm;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.ContentType;
import com.sap.aii.security.lib.util.ZLIB;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Locale;

/**
 *
 * <p>
 * This class provides the functionality for S/MIME (Secure/Multipurpose Internet Mail Extensions).
 * </p><p>
 * S/MIME adds digital signature and encryption to Internet MIME (Multipurpose Internet Mail Extensions)
 * messages.
 * </p><p>
 * S/MIME defines two Application/PKCS7 MIME types (smime-type
 * parameters in parenthesis):
 * <ul>
 * <li>Enveloped Data ("enveloped-data") and</li>
 * <li>Signed Data ("signed-data").</li>
 * </ul>
 * </p>
 */
public class SMIME
{
	/**
	 * Location for logging and tracing.
	 */
	private final static Location LOCATION = Location.getLocation(SMIME.class);

	/**
	 * Category for logging.
	 */
	private final static Category CATEGORY = Categories.SECURITY_ROOT;

	/** MIME header <b><code>Content-Type</code></b>. <br/>*/
	public final static String CONTENT_TYPE = "Content-Type";

	/** MIME content-type "<b>application/x-zlib</b>". <br/>*/
	public final static String CONTENT_TYPE_APPLICATION_X_ZLIB = "application/x-zlib";

	/** MIME header <b><code>Content-Transfer-Encoding</code></b>. <br/>*/
	public final static String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";

	/** MIME content-transfer-encoding "<b>binary</b>". <br/>*/
	public final static String CONTENT_TRANSFER_ENCODING_BINARY = "binary";

	/** MIME content-transfer-encoding "<b>base64</b>". <br/>*/
	public final static String CONTENT_TRANSFER_ENCODING_BASE64 = "base64";

	/** MIME content-transfer-encoding "<b>quoted-printable</b>". <br/>*/
	public final static String CONTENT_TRANSFER_ENCODING_QUOTED_PRINTABLE = "quoted-printable";

	/** MIME header <b><code>Content-Disposition</code></b>. <br/>*/
	public final static String CONTENT_DISPOSITION = "Content-Disposition";

	/**
	 * MessageContext that this class works on.
	 */
	private MessageContext messageContext = null;

	/**
	 * PolicyObject that defines what class will do.
	 */
	private PolicyObject policyObject = null;

	/**
	 * <p>
	 * Will be used to process data according to the PKCS#7 Cryptographic Message Syntax.
	 * </p>
	 */
	private SMIMEManager sMIMEManager = null;

	/** KeyStoreManager for key management.
	 * The certificate and the private key read from this key store will be used.
	 * */
	private KeyStoreManager keyStoreManager = null;

	/**
	 * Whether parsed messages have no SOAP part.
	 */
	private boolean noSOAPPart = true;

	/**
	 * This is the constructor of this class. The MessageContext this class works
	 * on will be set by means of this constructor. The PolicyObject defines what this class will do.
	 * @param messageContext the MessageContext this class works on. Must not be null.
	 * @param policyObject the PolicyObject that defines what this class will do. Must not be null.
	 * If its Policy-Type is null, an exception will be thrown.
	 * @throws SMIMEException
	 * 	    In case an error occurs while validating the <code>messageContext</code> and
	 *      <code>policyObject</code> or while instantiating the <code>KeyStoreManager</code>.
	 */
	public SMIME( final MessageContext messageContext, final PolicyObject policyObject )
	throws SMIMEException
	{
		final String METHOD = "SMIME( MessageContext, PolicyObject )";

	    if( messageContext == null )
		{
		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
			new Object[] { "SMIMEException", METHOD, "NULL", MessageContext.class.getName() }, null );
		}

	    if( policyObject == null )
		{
		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
			new Object[] { "SMIMEException", METHOD, "NULL", PolicyObject.class.getName() }, null );
		}

	    // A missing Policy-Type is rejected here, so process() only has to deal with unknown
	    // values.
	    if( policyObject.getPolicyType() == null )
		{
		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
			new Object[] { "SMIMEException", METHOD, "NULL", "Policy-Type" }, null );
		}

	    this.messageContext = messageContext;

	    this.policyObject = policyObject;

	    //  instantiate SMIMEManager
	    sMIMEManager = new SMIMEManager();

	    //  instantiate the KeyStoreManager
		try
		{
		// One key store manager serves this instance. It supplies the profiles for the policy
		// elements and the trusted certificates for chain validation.
		keyStoreManager = new KeyStoreManagerImplSystemLevel(true);
		}
		catch( KeyStoreException e )
		{
		CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "KeyStoreException - couldn't instantiate the KeyStoreManager. LocalizedMessage: {0}; To-String: {1}.",
			new Object[] { e.getLocalizedMessage(), e.toString() }, e );
		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
			new Object[] { "KeyStoreException", METHOD, "Couldn't instantiate the KeyStoreManager. LocalizedMessage " + e.getLocalizedMessage() + " To-String: " + e.toString() }, e );
		}
	}

	/**
	 * Sets the noSOAPPart property.
	 * @param noSOAPPart
	 */
	public void setNoSOAPPart( final boolean noSOAPPart )
	{
		final String METHOD = "setNoSOAPPart( boolean )";

		if( LOCATION.beDebug() )
		{
		LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "NoSOAPPart: {0}.", new Object[] { new Boolean( noSOAPPart ).toString() } );
		}

		// Only the parsing steps read this flag: verifyEnvelopedData, verifySignedData and
		// decompressData. It must be set before process() to take effect and defaults to true.
		this.noSOAPPart = noSOAPPart;
	}

	/**
	 * Applies or verifies S/MIME on the messageContext according to the Policy-Type
	 * of the PolicyObject.
	 * @throws SMIMEException
	 */
	public void process()
	throws SMIMEException
	{
		final String METHOD = "process()";

		//  get ISsfProfile
		ISsfProfile[] aISsfProfile = getISsfProfile( policyObject.getPolicyElements() );

		// Null is returned only when the policy object has no array of policy elements.
		if( aISsfProfile == null )
		{
		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
			new Object[] { "SMIMEException", METHOD, "NULL", ISsfProfile[].class.getName() }, null );
		}

		//  apply EnvelopedData according to S/MIME
		if( "applyEnvelopedData".equals( policyObject.getPolicyType() ) )
		{
		// getISsfProfile returns one profile per policy element. This length check therefore also
		// guarantees that getPolicyElements()[0] exists before it is read.
		if( aISsfProfile.length != 1 )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}

		// Compression must come before encryption. The application/x-zlib part it produces is what
		// gets encrypted, and the receiving side looks for that Content-Type after decrypting.
		if( policyObject.getPolicyElements()[0].getCompression() )
			{
			compressData();
			}

		applyEnvelopedData( aISsfProfile[0], policyObject.getPolicyElements()[0], false );
		}
		//  verify EnvelopedData according to S/MIME
		else if( "verifyEnvelopedData".equals( policyObject.getPolicyType() ) )
		{
		if( aISsfProfile.length != 1 )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}

		verifyEnvelopedData( aISsfProfile[0] );

		// Decompression after decryption depends only on the decrypted Content-Type, not on any
		// policy flag, so uncompressed content is accepted too.
		if( isMIMEType( messageContext, new String[] { SMIME.CONTENT_TYPE_APPLICATION_X_ZLIB } ) )
			{
			decompressData();
			}
		}
		//  apply SignedData according to S/MIME
		else if( "applySignedData".equals( policyObject.getPolicyType() ) )
		{
		if( aISsfProfile.length != 1 )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}

		applySignedData( aISsfProfile[0], policyObject.getPolicyElements()[0], false );
		}
		//  verify SignedData according to S/MIME
		else if( "verifySignedData".equals( policyObject.getPolicyType() ) )
		{
		if( aISsfProfile.length != 1 )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}

		verifySignedData( aISsfProfile[0] );
		}
		//  apply SignedData then EnvelopedData according to S/MIME (i.e. SMIME wrapped in SMIME)
		else if( "applySignedDataThenEnvelopedData".equals( policyObject.getPolicyType() ) )
		{
		// The two-layer types need exactly two elements. Index 0 describes the first step
		// performed, index 1 the second.
		if( aISsfProfile.length != 2 )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}

		// As the inner layer, the signature is base64 encoded and marked. Its output becomes the
		// message that applyEnvelopedData serializes next.
		applySignedData( aISsfProfile[0], policyObject.getPolicyElements()[0], true );

		// Compression is decided by the second policy element, the one for the outer
		// EnvelopedData. It runs between signing and encryption, so the signed MIME is what gets
		// compressed.
		if( policyObject.getPolicyElements()[1].getCompression() )
			{
			compressData();
			}

		applyEnvelopedData( aISsfProfile[1], policyObject.getPolicyElements()[1], false );
		}
		//  verify EnvelopedData then SignedData according to S/MIME (i.e. SMIME wrapped in SMIME)
		else if( "verifyEnvelopedDataThenSignedData".equals( policyObject.getPolicyType() ) )
		{
		if( aISsfProfile.length != 2 )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}

		verifyEnvelopedData( aISsfProfile[0] );

		//  messageContext is replaced by decrypted contents, i.e. does contain SMIME
		if( isMIMEType( messageContext, new String[] { SMIME.CONTENT_TYPE_APPLICATION_X_ZLIB } ) )
			{
			decompressData();
			}

		verifySignedData( aISsfProfile[1] );
		}

		//  apply EnvelopedData then SignedData according to S/MIME (i.e. SMIME wrapped in SMIME)
		else if( "applyEnvelopedDataThenSignedData".equals( policyObject.getPolicyType() ) )
		{
		if( aISsfProfile.length != 2 )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}

		// Compression runs before encryption, so the compressed part becomes the message that
		// applyEnvelopedData serializes.
		if( policyObject.getPolicyElements()[0].getCompression() )
			{
			compressData();
			}

		// Here the EnvelopedData is the inner layer, so it is base64 encoded and marked before
		// applySignedData serializes it as the content to sign.
		applyEnvelopedData( aISsfProfile[0], policyObject.getPolicyElements()[0], true );

		applySignedData( aISsfProfile[1], policyObject.getPolicyElements()[1], false );
		}
		//  verify SignedData then EnvelopedData according to S/MIME (i.e. SMIME wrapped in SMIME)
		else if( "verifySignedDataThenEnvelopedData".equals( policyObject.getPolicyType() ) )
		{
		if( aISsfProfile.length != 2 )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}

		// The outer signature is checked first. The content it yields is the EnvelopedData that is
		// decrypted next.
		verifySignedData( aISsfProfile[0] );

		//  messageContext is replaced by verified contents, i.e. does contain S/MIME
		verifyEnvelopedData( aISsfProfile[1] );

		if( isMIMEType( messageContext, new String[] { SMIME.CONTENT_TYPE_APPLICATION_X_ZLIB } ) )
			{
			decompressData();
			}
		}
		else
		{
		// Any Policy-Type other than the eight names above is rejected, and the message is left
		// untouched.
		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
			new Object[] { "SMIMEException", METHOD, policyObject.getPolicyType(), "Policy-Type" }, null );
		}
	}

   /**
	* <p>
	* Applies EnvelopedData according to S/MIME.
	* </p><p>
	* The serialized messageContext is encrypted for the recipient whose certificate is
	* found in the profile. The EnvelopedData replaces the message of the messageContext.
	* </p>
	* @param iSsfProfile the Profile of the recipient's certificate.
	* @param policyElement defines what this method will do
	* @param addContentTransferEncoding if the EnvelopedData should be base64 encoded and marked with Content-Transfer-Encoding: base64
	* @throws SMIMEException
	*/
	private void applyEnvelopedData( final ISsfProfile iSsfProfile,
					 final PolicyElement policyElement,
					 final boolean addContentTransferEncoding )
	throws SMIMEException
	{
		final String METHOD = "applyEnvelopedData( ISsfProfile, PolicyElement, boolean )";

		try
		{
		//  access certificate of recipient
		X509Certificate[] aX509Certificate =
			{
			iSsfProfile.getCertificate()
			};

		//  serialize the messageContext
		MIMEOutputSource mIMEOutputSource = new MIMEOutputSource();
		// Every serialization in this class uses the same setting, so the bytes that are
		// encrypted, signed or compressed have the same form.
		mIMEOutputSource.setNoContentLength( true );

		ByteArrayOutputStream mimeStream = new ByteArrayOutputStream();

		// The whole current message, including its headers, is serialized. The encrypted content
		// therefore carries its own Content-Type, and parsing it after decryption restores those
		// headers.
		mIMEOutputSource.serialize( messageContext, mimeStream );
		mimeStream.flush();

		byte[] aMime = mimeStream.toByteArray();

		mimeStream.close();

		if( LOCATION.beDebug() )
			{
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( aMime );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "MIME: {0}.", new Object[] { base64St } );
			}

		BinaryBufferOutputStream binaryBufferOutputStream = new BinaryBufferOutputStream();

		// The value 2048 is the same one passed to applySignedData.
		sMIMEManager.applyEnvelopedData( new ByteArrayInputStream( aMime ),
										 aX509Certificate,
										 policyElement.getEncryptionAlgorithm(),
										 2048,
										 binaryBufferOutputStream );

		binaryBufferOutputStream.flush();

		if( LOCATION.beDebug() )
			{
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( binaryBufferOutputStream.toBinary().toByteArray() );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "EnvelopedData-Part in Base64: {0}.", new Object[] { base64St } );
			}

		Message message = new Message();

		// The replacement message holds only the EnvelopedData attachment and no SOAP part.
		message.setNoSOAPPart( true );

		Attachment attachment = new Attachment();

		// The caller asks for base64 when this EnvelopedData will itself be wrapped by a further
		// S/MIME layer; see process().
		if( addContentTransferEncoding )
			{
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( binaryBufferOutputStream.toBinary().toByteArray() );
			attachment.setData( new Binary( base64St ), "application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m" );
			attachment.setAttribute( CONTENT_TRANSFER_ENCODING, CONTENT_TRANSFER_ENCODING_BASE64 );
			}
		else
			{
			attachment.setData( binaryBufferOutputStream.toBinary(), "application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m" );
			}

		attachment.setAttribute( "Content-Disposition", "attachment; filename=smime.p7m" );

		message.addAttachment( "EnvelopedData", attachment );

		// Only the message is replaced. The headers of messageContext are left as they were.
		messageContext.setMessage( message );

		if( LOCATION.beDebug() )
			{
			byte[] sMIME = serializeMessageContext( messageContext );
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( sMIME );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "EnvelopedData: {0}.", new Object[] { base64St } );
			}
		}
		catch( IOException e )
		{
		CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.",
			new Object[] { e.getLocalizedMessage(), e.toString() }, e );

		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
			new Object[] { "IOException", METHOD, "LocalizedMessage " + e.getLocalizedMessage() + " To-String: " + e.toString() }, e );
		}
	}

   /**
	* <p>
	* Verifies EnvelopedData according to S/MIME. It will check if the messageContext does contain EnvelopedData.
	* If this is true then it will decrypt the EnvelopedData with the private key and certificate
	* of the profile and replace the messageContext contents by the decrypted contents.
	* </p>
	* @param iSsfProfile the Profile of the recipient's certificate.
	* @throws SMIMEException
	*/
	private void verifyEnvelopedData( final ISsfProfile iSsfProfile )
	throws SMIMEException
	{
		final String METHOD = "verifyEnvelopedData( ISsfProfile )";

		try
		{
		boolean isApplicationPKCS7MIME = false;

		// Content counts as PKCS#7 when its type is application/pkcs7-mime or
		// application/x-pkcs7-mime. It also counts when it is application/octet-stream with "P7M",
		// in any case, inside the name parameter or the Content-Disposition filename; for example
		// name=smime.p7m matches.
		if( isMIMEType( messageContext, new String[] { "application/pkcs7-mime", "application/x-pkcs7-mime" } ) )
			{
			//  MIME-Type is application/pkcs7-mime or application/x-pkcs7-mime
			isApplicationPKCS7MIME = true;
			}
		else if( isMIMEType( messageContext, new String[] { "application/octet-stream" } ) )
			{
			//  MIME-Type is application/octet-stream
			String contentType = getMIMEHeader( messageContext, CONTENT_TYPE );
			ContentType cType = ContentType.getInstance();
			cType.parse( contentType, true );

			String[] aValue = cType.getParameterValue( "name", false );

			if( aValue != null && aValue.length > 0 )
				{
				//  MIME-Type is application/octet-stream; name="smime.p7m"
				if( aValue[0].toUpperCase( Locale.ENGLISH ).indexOf( "P7M" ) > -1 )
					{
					isApplicationPKCS7MIME = true;
					}
				}

			if( !isApplicationPKCS7MIME )
				{
				String contentDisposition = getMIMEHeader( messageContext, CONTENT_DISPOSITION );
				// The ContentType instance is reused, so this parse replaces the result of the
				// Content-Type parse above.
				cType.parse( contentDisposition, true );

				// MIME-Type is application/octet-stream; Content-Disposition: attachment; filename="smime.p7m"
				String[] aValueFileName = cType.getParameterValue( "filename", false );

				if( aValueFileName != null && aValueFileName.length > 0 )
					{
					if( aValueFileName[0].toUpperCase( Locale.ENGLISH ).indexOf( "P7M" ) > -1 )
						{
						isApplicationPKCS7MIME = true;
						}
					}
				}
			}

		if( isApplicationPKCS7MIME == false )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
				new Object[] { "IllegalArgumentException", METHOD, "Wrong Content-Type: " + getMIMEHeader( messageContext, CONTENT_TYPE )
					+ ". Expected Content-Type: "
					+ "application/pkcs7-mime" + " or " + "application/x-pkcs7-mime"
					+". Please verify your configuration and partner agreement." }, null );
			}

		Message message = messageContext.getMessage();

		if( message == null )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, "NULL", Message.class.getName() }, null );
			}

		// Only the first attachment is decrypted. Any further attachments are dropped when the
		// message is replaced.
		Attachment attachment = message.getAttachment( 0 );

		if( attachment == null )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, "NULL", Attachment.class.getName() }, null );
			}

		byte[] aEnvelopedData = attachment.getData().toByteArray();

		if( LOCATION.beDebug() )
			{
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( aEnvelopedData );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "EnvelopedData-Part in Base64: {0}.", new Object[] { base64St } );
			}

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( aEnvelopedData );

		InputStream envelopedDataStream =
			sMIMEManager.verifyEnvelopedData( byteArrayInputStream,
							  iSsfProfile.getPrivateKey(),
							  iSsfProfile.getCertificate() );

		ByteArrayOutputStream byteArrayOuputStream = new ByteArrayOutputStream();

		byte[] aByte = new byte[2048];

		int number = 0;

		// Copying stops at the first read that returns 0 or -1.
		while( ( number = envelopedDataStream.read( aByte ) ) > 0 )
			{
			byteArrayOuputStream.write( aByte, 0, number );
			}

		//  flush
		byteArrayOuputStream.flush();

		byte[] aMIME = byteArrayOuputStream.toByteArray();

		byteArrayOuputStream.close();

		if( LOCATION.beDebug() )
			{
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( aMIME );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "MIME: {0}.", new Object[] { base64St } );
			}

		MIMEInputSource mIMEInputSource = new MIMEInputSource();
		mIMEInputSource.setNoSOAPPart( noSOAPPart );

		MessageContext messageContext = mIMEInputSource.parse( new ByteArrayInputStream( aMIME ) );

		// The decrypted MIME is merged into the field's MessageContext in place, so the caller's
		// object carries the decrypted headers and message afterwards.
		updateMessageContext( this.messageContext, messageContext );

		if( LOCATION.beDebug() )
			{
			byte[] sMIME = serializeMessageContext( this.messageContext );
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( sMIME );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "EnvelopedData: {0}.", new Object[] { base64St } );
			}
		}
		catch( ParseException e )
		{
		CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "ParseException. LocalizedMessage: {0}; To-String: {1}.",
			new Object[] { e.getLocalizedMessage(), e.toString() }, e );

		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
			new Object[] { "ParseException", METHOD, "LocalizedMessage " + e.getLocalizedMessage() + " To-String: " + e.toString() }, e );
		}
		catch( IOException e )
		{
		CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.",
			new Object[] { e.getLocalizedMessage(), e.toString() }, e );

		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
			new Object[] { "IOException", METHOD, "LocalizedMessage " + e.getLocalizedMessage() + " To-String: " + e.toString() }, e );
		}
	}

	/**
	 * <p>
	 * Applies SignedData according to S/MIME.
	 * </p><p>
	 * The serialized messageContext is signed with the sender's private key and certificate
	 * chain found in the profile. With a clear data signature the data and a detached signature
	 * form a multipart/signed message; otherwise the SignedData replaces the message.
	 * </p>
	 * @param iSsfProfile the Profile of the sender's certificate and private key.
	 * @param policyElement defines what this method will do
	 * @param addContentTransferEncoding if the parts should be base64 encoded and marked with Content-Transfer-Encoding: base64
	 * @throws SMIMEException
	 */
	private void applySignedData( final ISsfProfile iSsfProfile,
				      final PolicyElement policyElement,
				      final boolean addContentTransferEncoding )
	throws SMIMEException
	{
		final String METHOD = "applySignedData( ISsfProfile[], PolicyElement, boolean )";

		try
		{
		//  ClearDataSignature
		if( policyElement.getClearDataSignature() )
			{
			if( addContentTransferEncoding
			    ||
			    policyElement.getContentTransferEncoding() != null )
				{
				//  the Content-Transfer-Encoding base64 is requested by the caller or
				//  explicitly set by the policy element
				if( addContentTransferEncoding
				    ||
				    CONTENT_TRANSFER_ENCODING_BASE64.equals( policyElement.getContentTransferEncoding() ) )
					{
					// Every attachment of the current message is encoded in place, before the
					// message is serialized below.
					Enumeration enumeration = messageContext.getMessage().getAttachments();

					while( enumeration.hasMoreElements() )
						{
						Attachment attachment = (Attachment)enumeration.nextElement();

						//  get data
						byte[] aByte = attachment.getData().toByteArray();

						Base64 base64 = Base64.getBase64();
						String base64St = base64.encode( aByte );

						//  set the base64 encoded (Binary-)Data
						attachment.setData( new Binary( base64St ) );

						//  set the Content-Transfer-Encoding header
						attachment.setAttribute( CONTENT_TRANSFER_ENCODING, CONTENT_TRANSFER_ENCODING_BASE64 );
						}
					}
				//  the Content-Transfer-Encoding quoted-printable is explicitly set by the policy element
				else if( CONTENT_TRANSFER_ENCODING_QUOTED_PRINTABLE.equals( policyElement.getContentTransferEncoding() ) )
					{
					Enumeration enumeration = messageContext.getMessage().getAttachments();

					while( enumeration.hasMoreElements() )
						{
						Attachment attachment = (Attachment)enumeration.nextElement();

						byte[] aByte = attachment.getData().toQuotedPrintableByteArray();

						//  set the quoted-printable encoded (Binary-)Data
						attachment.setData( new Binary( aByte ) );

						//  set the Content-Transfer-Encoding header
						attachment.setAttribute( CONTENT_TRANSFER_ENCODING, CONTENT_TRANSFER_ENCODING_QUOTED_PRINTABLE );
						}
					}
				}
			}

		//  serialize the messageContext
		MIMEOutputSource mIMEOutputSource = new MIMEOutputSource();
		mIMEOutputSource.setNoContentLength( true );

		ByteArrayOutputStream mimeStream = new ByteArrayOutputStream();

		mIMEOutputSource.serialize( messageContext, mimeStream );
		mimeStream.flush();

		byte[] aMime = mimeStream.toByteArray();

		mimeStream.close();

		if( LOCATION.beDebug() )
			{
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( aMime );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "MIME: {0}.", new Object[] { base64St } );
			}

		//  get certificate
		X509Certificate[] aX509Certificate = iSsfProfile.getCertificateChain();

		// When the profile has no chain, the chain falls back to a single element, the profile's
		// own certificate.
		if( aX509Certificate == null
		    ||
		    aX509Certificate.length == 0 )
			{
			aX509Certificate = new X509Certificate[] { iSsfProfile.getCertificate() };
			}

		BinaryBufferOutputStream binaryBufferOutputStream = new BinaryBufferOutputStream();

		//  signedData
		sMIMEManager.applySignedData( new ByteArrayInputStream( aMime ),
					      iSsfProfile.getPrivateKey(),
					      aX509Certificate,
					      policyElement.getGetCertificate(),
					      !( policyElement.getClearDataSignature() ),
					      2048,
					      binaryBufferOutputStream );
		binaryBufferOutputStream.flush();

		if( LOCATION.beDebug() )
			{
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( binaryBufferOutputStream.toBinary().toByteArray() );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "SignedData-Part in Base64: {0}.", new Object[] { base64St } );
			}

		if( policyElement.getClearDataSignature() )
			{
			Message message = new Message();

			message.setNoSOAPPart( true );

			Attachment attachmentData = new Attachment();
			// The data part holds the serialized bytes that were signed, unchanged, so the
			// receiver checks the signature against the same bytes.
			attachmentData.setPart( new Binary( aMime ) );
			message.addAttachment( "data", attachmentData );

			Attachment attachmentSignedData = new Attachment();
			attachmentSignedData.setAttribute( "Content-Disposition", "attachment; filename=smime.p7s" );
			if( addContentTransferEncoding )
				{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( binaryBufferOutputStream.toBinary().toByteArray() );
				attachmentSignedData.setData( new Binary( base64St ), "application/pkcs7-signature; name=smime.p7s" );
				attachmentSignedData.setAttribute( CONTENT_TRANSFER_ENCODING, CONTENT_TRANSFER_ENCODING_BASE64 );
				}
			else
				{
				attachmentSignedData.setData( binaryBufferOutputStream.toBinary(), "application/pkcs7-signature; name=smime.p7s" );
				}

			message.addAttachment( "SignedData", attachmentSignedData );

			// The multipart/signed Content-Type is set on the messageContext because it describes
			// the outer structure. The parts are data then SignedData, and verifySignedData reads
			// them at index 0 and 1.
			messageContext.setAttribute( CONTENT_TYPE, "multipart/signed; micalg=SHA-1; protocol=\"application/pkcs7-signature\"", 1 );
			messageContext.setMessage( message );
			}
		else
			{
			// Without a clear data signature, the SignedData alone replaces the message.
			Message message = new Message();

			message.setNoSOAPPart( true );

			Attachment attachment = new Attachment();
			if( addContentTransferEncoding )
				{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( binaryBufferOutputStream.toBinary().toByteArray() );
				attachment.setData( new Binary( base64St ), "application/pkcs7-mime; smime-type=signed-data; name=smime.p7m" );
				attachment.setAttribute( CONTENT_TRANSFER_ENCODING, CONTENT_TRANSFER_ENCODING_BASE64 );
				}
			else
				{
				attachment.setData( binaryBufferOutputStream.toBinary(), "application/pkcs7-mime; smime-type=signed-data; name=smime.p7m" );
				}

			attachment.setAttribute( "Content-Disposition", "attachment; filename=smime.p7m" );

			message.addAttachment( "SignedData", attachment );

			messageContext.setMessage( message );
			}

		if( LOCATION.beDebug() )
			{
			byte[] sMIME = serializeMessageContext( messageContext );
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( sMIME );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "SignedData: {0}.", new Object[] { base64St } );
			}
		}
		catch( IOException e )
		{
		CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.",
			new Object[] { e.getLocalizedMessage(), e.toString() }, e );

		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
			new Object[] { "IOException", METHOD, "LocalizedMessage " + e.getLocalizedMessage() + " To-String: " + e.toString() }, e );
		}
	}

   /**
	* <p>
	* Verifies SignedData according to S/MIME. It will check if the messageContext does contain SignedData.
	* If this is true then it will verify the SignedData with the certificate that is provided within
	* the profile, validate the certificate chain against the trusted certificates of the key stores
	* and replace the messageContext contents by the signed contents.
	* </p>
	* @param iSsfProfile the Profile of the sender's certificate.
	* @throws SMIMEException
	*/
	private void verifySignedData( final ISsfProfile iSsfProfile )
	throws SMIMEException
	{
		final String METHOD = "verifySignedData( ISsfProfile )";

		try
		{
		Message message = messageContext.getMessage();

		if( message == null )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, "NULL", Message.class.getName() }, null );
			}

		ByteArrayOutputStream byteArrayOuputStream = new ByteArrayOutputStream();

		// The multipart/signed form is checked first. Its part 0 holds the data and part 1 the
		// detached signature, the order applySignedData writes them in.
		if( isMIMEType( messageContext, new String[] { "multipart/signed" } ) )
			{
			//  the signed data is the first part, the signature the second part

			Attachment attachmentData = message.getAttachment( 0 );

			if( attachmentData == null )
				{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
					new Object[] { "SMIMEException", METHOD, "NULL", Attachment.class.getName() }, null );
				}

			Attachment attachmentSignature = message.getAttachment( 1 );

			if( attachmentSignature == null )
				{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
					new Object[] { "SMIMEException", METHOD, "NULL", Attachment.class.getName() }, null );
				}

			byte[] aSignedData = attachmentSignature.getData().toByteArray();

			if( LOCATION.beDebug() )
				{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( aSignedData );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "SignedData-Part in Base64: {0}.", new Object[] { base64St } );
				}

			//  verifySignedData
			sMIMEManager.verifySignedData( new ByteArrayInputStream( aSignedData ),
						       attachmentData.getInputStream(),
						       new Algorithm[] { Algorithm.SHA1, Algorithm.MD5 },
						       iSsfProfile.getCertificate(),
						       byteArrayOuputStream );
			}
		else
			{
			boolean isApplicationPKCS7MIME = false;

			if( isMIMEType( messageContext, new String[] { "application/pkcs7-mime", "application/x-pkcs7-mime" } ) )
				{
				//  MIME-Type is application/pkcs7-mime or application/x-pkcs7-mime
				isApplicationPKCS7MIME = true;
				}
			else if( isMIMEType( messageContext, new String[] { "application/octet-stream" } ) )
				{
				//  MIME-Type is application/octet-stream
				String contentType = getMIMEHeader( messageContext, CONTENT_TYPE );
				ContentType cType = ContentType.getInstance();
				cType.parse( contentType, true );

				String[] aValue = cType.getParameterValue( "name", false );

				if( aValue != null && aValue.length > 0 )
					{
					//  MIME-Type is application/octet-stream; name="smime.p7m"
					if( aValue[0].toUpperCase( Locale.ENGLISH ).indexOf( "P7M" ) > -1 )
						{
						isApplicationPKCS7MIME = true;
						}
					}

				if( !isApplicationPKCS7MIME )
					{
					String contentDisposition = getMIMEHeader( messageContext, CONTENT_DISPOSITION );
					cType.parse( contentDisposition, true );

					// MIME-Type is application/octet-stream; Content-Disposition: attachment; filename="smime.p7m"
					String[] aValueFileName = cType.getParameterValue( "filename", false );

					if( aValueFileName != null && aValueFileName.length > 0 )
						{
						if( aValueFileName[0].toUpperCase( Locale.ENGLISH ).indexOf( "P7M" ) > -1 )
							{
							isApplicationPKCS7MIME = true;
							}
						}
					}
				}

			if( isApplicationPKCS7MIME == false )
				{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
					new Object[] { "IllegalArgumentException", METHOD, "Wrong Content-Type: " + getMIMEHeader( messageContext, CONTENT_TYPE )
						+ ". Expected Content-Type: "
						+ "application/pkcs7-mime" + " or " + "application/x-pkcs7-mime"
						+". Please verify your configuration and partner agreement." }, null );
				}

			Attachment attachment = message.getAttachment( 0 );

			if( attachment == null )
				{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
					new Object[] { "SMIMEException", METHOD, "NULL", Attachment.class.getName() }, null );
				}

			byte[] aSignedData = attachment.getData().toByteArray();

			if( LOCATION.beDebug() )
				{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( aSignedData );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "SignedData-Part in Base64: {0}.", new Object[] { base64St } );
				}

			//  verifySignedData
			sMIMEManager.verifySignedData( new ByteArrayInputStream( aSignedData ), iSsfProfile.getCertificate(), byteArrayOuputStream );
			}

		//  flush
		byteArrayOuputStream.flush();

		byte[] aMIME = byteArrayOuputStream.toByteArray();

		byteArrayOuputStream.close();

		if( LOCATION.beDebug() )
			{
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( aMIME );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "MIME: {0}.", new Object[] { base64St } );
			}

		//  get certificate chain from incoming data
		X509Certificate[] aX509Certificate = sMIMEManager.getX509Certificates();

		//  get all key stores
		String[] aKeyStoreView = keyStoreManager.getAllKeyStoreViews();
		// The trusted certificates come from all key store views, not only from the view of the
		// profile used for the signature.
		KeyStore[] aKeyStore = keyStoreManager.getKeyStores( aKeyStoreView );

		//  get trusted certificates of the key stores
		ISsfPab iSsfPab = keyStoreManager.getISsfPab( aKeyStore );

		if( iSsfPab == null )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, "NULL", ISsfPab.class.getName() }, null );
			}

		X509Certificate[] aTrustedX509Certificate = iSsfPab.getCertificates();

		//  The 'originator-' certificate is the first element of the certificate
		//  chain array (in case of the normal case this array will have only a size of one)
		//  and the self-signed 'Trust-Anchor' is the last element of the certificate chain array.
		X509CertificateBinding x509CertificateBinding = new X509CertificateBinding( iSsfProfile.getCertificate(), aX509Certificate, aTrustedX509Certificate );

		boolean trusted = x509CertificateBinding.verifyChain();

		// Chain validation runs after the signature check but before the merge below. When it
		// fails, the messageContext still holds the signed form and the unverified content is
		// never put in its place.
		if( !trusted )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
				new Object[] { "SMIMEException", METHOD, "Chain-Validation failed! The chain is NOT a trusted chain." }, null );
			}

		MIMEInputSource mIMEInputSource = new MIMEInputSource();
		mIMEInputSource.setNoSOAPPart( noSOAPPart );

		MessageContext messageContext = mIMEInputSource.parse( new ByteArrayInputStream( aMIME ) );

		// The parsed local context shadows the field. The merge writes into this.messageContext in
		// place instead of assigning it, so a caller holding that object sees the verified
		// content.
		updateMessageContext( this.messageContext, messageContext );

		if( LOCATION.beDebug() )
			{
			byte[] sMIME = serializeMessageContext( this.messageContext );
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( sMIME );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "SignedData: {0}.", new Object[] { base64St } );
			}
		}
		catch( ParseException e )
		{
		CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "ParseException. LocalizedMessage: {0}; To-String: {1}.",
			new Object[] { e.getLocalizedMessage(), e.toString() }, e );

		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
			new Object[] { "ParseException", METHOD, "LocalizedMessage " + e.getLocalizedMessage() + " To-String: " + e.toString() }, e );
		}
		catch( IOException e )
		{
		CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.",
			new Object[] { e.getLocalizedMessage(), e.toString() }, e );

		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
			new Object[] { "IOException", METHOD, "LocalizedMessage " + e.getLocalizedMessage() + " To-String: " + e.toString() }, e );
		}
		catch( KeyStoreException e )
		{
		CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "KeyStoreException. LocalizedMessage: {0}; To-String: {1}.",
			new Object[] { e.getLocalizedMessage(), e.toString() }, e );

		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
			new Object[] { "KeyStoreException", METHOD, "LocalizedMessage " + e.getLocalizedMessage() + " To-String: " + e.toString() }, e );
		}
		catch( CertificateException e )
		{
		CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "CertificateException. Chain-Validation Failed! LocalizedMessage: {0}; To-String: {1}.",
			new Object[] { e.getLocalizedMessage(), e.toString() }, e );

		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
			new Object[] { "CertificateException", METHOD, "Chain-Validation Failed! LocalizedMessage " + e.getLocalizedMessage() + " To-String: " + e.toString() }, e );
		}
	}

	/**
	 * This method will compress the messageContext with ZLIB.
	 * The compressed messageContext will be added base64 encoded as
	 * attachment to the messageContext and the original
	 * contents will be removed from the messageContext.
	 * @throws SMIMEException
	 */
	private void compressData()
	throws SMIMEException
	{
		final String METHOD = "compressData()";

		try
		{
		//  serialize the messageContext
		MIMEOutputSource mIMEOutputSource = new MIMEOutputSource();
		mIMEOutputSource.setNoContentLength( true );

		ByteArrayOutputStream mimeStream = new ByteArrayOutputStream();

		mIMEOutputSource.serialize( messageContext, mimeStream );
		mimeStream.flush();

		byte[] aMime = mimeStream.toByteArray();

		mimeStream.close();

		if( LOCATION.beDebug() )
			{
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( aMime );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "MIME: {0}.", new Object[] { base64St } );
			}

		//  compressing
		ZLIB zLIB = ZLIB.getInstance();
		byte[] aCompressedMIME = zLIB.zlibByteToByte( aMime );

		// The encoding is done outside the debug branch because the attachment below needs it.
		Base64 base64 = Base64.getBase64();
		String base64St = base64.encode( aCompressedMIME );

		if( LOCATION.beDebug() )
			{
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Compressed-Part in Base64: {0}.", new Object[] { base64St } );
			}

		Message message = new Message();

		message.setNoSOAPPart( true );

		Attachment attachment = new Attachment();
		// On the receiving side, process() checks for exactly this Content-Type to decide whether
		// decompressData runs.
		attachment.setData( new Binary( base64St ), CONTENT_TYPE_APPLICATION_X_ZLIB );
		attachment.setAttribute( CONTENT_TRANSFER_ENCODING, CONTENT_TRANSFER_ENCODING_BASE64 );

		message.addAttachment( "CompressedData", attachment );

		messageContext.setMessage( message );

		if( LOCATION.beDebug() )
			{
			byte[] sMIME = serializeMessageContext( messageContext );
			base64 = Base64.getBase64();
			base64St = base64.encode( sMIME );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Compressed-MIME: {0}.", new Object[] { base64St } );
			}
		}
		catch( IOException e )
		{
		CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.",
			new Object[] { e.getLocalizedMessage(), e.toString() }, e );

		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
			new Object[] { "IOException", METHOD, "LocalizedMessage " + e.getLocalizedMessage() + " To-String: " + e.toString() }, e );
		}
	}

	/**
	 * This method will decompress the messageContext with ZLIB.
	 * The original contents of the messageContext will be replaced by the decompressed
	 * contents.
	 * @throws SMIMEException
	 */
	private void decompressData()
	throws SMIMEException
	{
		final String METHOD = "decompressData()";

		try
		{
		Message message = messageContext.getMessage();

		if( message == null )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, "NULL", Message.class.getName() }, null );
			}

		// Only the first attachment is decompressed, the one compressData creates as the sole
		// part.
		Attachment attachment = message.getAttachment( 0 );

		if( attachment == null )
			{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
				new Object[] { "SMIMEException", METHOD, "NULL", Attachment.class.getName() }, null );
			}

		byte[] aCompressedMIME = attachment.getData().toByteArray();

		if( LOCATION.beDebug() )
			{
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( aCompressedMIME );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Compressed-Part in Base64: {0}.", new Object[] { base64St } );
			}

		//  uncompressing
		ZLIB zLIB = ZLIB.getInstance();
		byte[] aMIME = zLIB.unzlibByteToByte( aCompressedMIME );

		if( LOCATION.beDebug() )
			{
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( aMIME );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Decompressed-MIME: {0}.", new Object[] { base64St } );
			}

		MIMEInputSource mIMEInputSource = new MIMEInputSource();
		mIMEInputSource.setNoSOAPPart( noSOAPPart );

		// The decompressed MIME is parsed with the same noSOAPPart setting as the other parsing
		// steps.
		MessageContext messageContext = mIMEInputSource.parse( new ByteArrayInputStream( aMIME) );

		updateMessageContext( this.messageContext, messageContext );

		if( LOCATION.beDebug() )
			{
			byte[] cMIME = serializeMessageContext( this.messageContext );
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( cMIME );
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Decompressed-Data: {0}.", new Object[] { base64St } );
			}
		}
		catch( IOException e )
		{
		CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.",
			new Object[] { e.getLocalizedMessage(), e.toString() }, e );

		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
			new Object[] { "IOException", METHOD, "LocalizedMessage " + e.getLocalizedMessage() + " To-String: " + e.toString() }, e );
		}
	}

	/**
	 * Updates the <code>srcMessageContext</code> with the <code>messageContext</code>.
	 * @param srcMessageContext receives the Attribute-Key/Value pair(s) and the Message.
	 * @param messageContext provides the Content (i.e. the Message) and the
	 * Attribute-Key/Value pair(s).
	 */
	private void updateMessageContext( MessageContext srcMessageContext, MessageContext messageContext )
	{
		final String METHOD = "updateMessageContext( MessageContext, MessageContext )";

		// If either context is null, nothing is changed.
		if( srcMessageContext != null
		    &&
		    messageContext != null )
			{
			//  removing Content...-MIME-Headers from existing messageContext
			Enumeration enumeration = srcMessageContext.getAttributeKeys( 0 );

			while( enumeration.hasMoreElements() )
				{
				String key = (String)enumeration.nextElement();

				if( key != null )
					{
					String keyUpper = key.toUpperCase( Locale.ENGLISH );

					// All Content-* headers are removed, ignoring case. Headers of the outer
					// layer, such as Content-Transfer-Encoding: base64 or Content-Disposition,
					// therefore do not stay on the inner content.
					if( keyUpper.startsWith( "CONTENT-" ) )
						{
						srcMessageContext.removeAttribute( key, 0 );
						}
					}
				}

			//  updating existing messageContext with new messageContext
			enumeration = messageContext.getAttributeKeys( 0 );

			while( enumeration.hasMoreElements() )
				{
				boolean equal = false;

				String key = (String)enumeration.nextElement();

				if( key != null )
					{
					String keyUpper = key.toUpperCase( Locale.ENGLISH );

					//  set attribute if new and orig are the same ...
					Enumeration enumOrig = srcMessageContext.getAttributeKeys( 0 );

					while( enumOrig.hasMoreElements() )
						{
						String keyOrig = (String)enumOrig.nextElement();

						if( keyOrig == null )
							{
							continue;
							}

						String keyOrigUpper = keyOrig.toUpperCase( Locale.ENGLISH );

						// A key that already exists is matched ignoring case and keeps its
						// existing spelling. This avoids two entries such as "content-type" and
						// "Content-Type".
						if( keyOrigUpper.equals( keyUpper ) )
							{
							srcMessageContext.setAttribute( keyOrig, messageContext.getAttribute( key, 0 ), 0 );

							if( LOCATION.beDebug() )
								{
								LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Attribute-Key: {0}; Attribute-Value: {1}.", new Object[] { keyOrig, messageContext.getAttribute( key, 0 ) } );
								}

							equal = true;

							break;
							}
						}

					//  ... or set attribute if new is not equal orig
					if( !equal )
						{
						// Keys with no existing counterpart are added under the spelling of the
						// parsed context.
						srcMessageContext.setAttribute( key, messageContext.getAttribute( key, 0 ), 0 );

						if( LOCATION.beDebug() )
							{
							LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Attribute-Key: {0}; Attribute-Value: {1}.", new Object[] { key, messageContext.getAttribute( key, 0 ) } );
							}
						}
					}
				}

			// The message is taken over last, after the headers are merged.
			srcMessageContext.setMessage( messageContext.getMessage() );
			}
	}

	/**
	 * Will return instances of ISsfProfile from KeyStore-View and alias.
	 * The keys of the parameter <code>PolicyElement[] aPolicyElement</code> must
	 * be <code>KeyStore</code> instances.
	 * @param aPolicyElement an array of PolicyElements which define which certificates should be used
	 * @return array of ISsfProfile instances with the size of aPolicyElement.length, or null if aPolicyElement is null
	 * @throws SMIMEException
	 */
	private ISsfProfile[] getISsfProfile( PolicyElement[] aPolicyElement )
		throws SMIMEException
	{
		final String METHOD = "getISsfProfile( PolicyElement )";

		// A null array yields null, which process() rejects.
		if( aPolicyElement == null )
			{
			return null;
			}

		ISsfProfile[] aISsfProfile = null;

		try
		{
		com.sap.aii.security.lib.keystore.KeyStore[] aKeyStore = new com.sap.aii.security.lib.keystore.KeyStore[aPolicyElement.length];
		aISsfProfile = new ISsfProfile[aPolicyElement.length];

		for( int i = 0; i < aPolicyElement.length; i++ )
			{
			Key key = aPolicyElement[i].getKey();

			if( key == null )
				{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
					new Object[] { "SMIMEException", METHOD, "NULL", Key.class.getName() }, null );
				}

			// Every policy element must hold a KeyStore key, naming a key store view and an alias.
			// Other Key types are rejected.
			if( !( key instanceof com.sap.aii.security.lib.keystore.KeyStore ) )
				{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
					new Object[] { "SMIMEException", METHOD, key.getClass().getName(), com.sap.aii.security.lib.keystore.KeyStore.class.getName() }, null );
				}

			aKeyStore[i] = (com.sap.aii.security.lib.keystore.KeyStore)key;

			KeyStore keyStore = keyStoreManager.getKeyStore( aKeyStore[i].getView() );

			// Profile i belongs to policy element i, so callers can index both arrays alike. A
			// missing profile fails with the index in the message.
			aISsfProfile[i] = keyStoreManager.getISsfProfile( keyStore, aKeyStore[i].getAlias(), null );

			if( aISsfProfile[i] == null )
				{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101",
					new Object[] { "SMIMEException", METHOD, "NULL of Iteration " + Integer.toString( i ), ISsfProfile.class.getName() }, null );
				}
			}
		}
		catch( KeyStoreException e )
		{
		CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "KeyStoreException - couldn't instantiate the ISsfProfile. LocalizedMessage: {0}; To-String: {1}.",
			new Object[] { e.getLocalizedMessage(), e.toString() }, e );
		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
			new Object[] { "KeyStoreException", METHOD, "Couldn't instantiate the ISsfProfile. LocalizedMessage " + e.getLocalizedMessage() + " To-String: " + e.toString() }, e );
		}

		return aISsfProfile;
	}

	/**
	 * Gets the value of the MIME-Header <code>mIMEHeader</code>.
	 * Returns null if there is no existing value.
	 * @param messageContext contains the MIME-Header(s)
	 * @param mIMEHeader the MIME-Header
	 * @return the value of the MIME-Header
	 */
	public String getMIMEHeader( MessageContext messageContext, String mIMEHeader )
	{
		final String METHOD = "getMIMEHeader( MessageContext, String )";

		// A null context or a null header name gives null, the same as an absent header.
		if( messageContext == null )
			{
			return null;
			}

		if( mIMEHeader == null )
			{
			return null;
			}

		Enumeration enumeration = messageContext.getAttributeKeys( 0 );

		while( enumeration.hasMoreElements() )
			{
			String key = (String)enumeration.nextElement();

			if( key != null )
				{
				String keyUpper = key.toUpperCase( Locale.ENGLISH );
				String mIMEHeaderUpper = mIMEHeader.toUpperCase( Locale.ENGLISH );

				// Header names are compared ignoring case, and the value of the first matching key
				// is returned.
				if( keyUpper.equals( mIMEHeaderUpper ) )
					{
					if( LOCATION.beDebug() )
						{
						LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Attribute-Key: {0}; Attribute-Value: {1}.", new Object[] { key, messageContext.getAttribute( key, 0 ) } );
						}

					return (String)messageContext.getAttribute( key, 0 );
					}
				}
			}

		return null;
	}

	/**
	 * Returns true if the MIME-Type of the Content-Type header contains any of the MIME-Types.
	 * @param messageContext contains the Content-Type header
	 * @param aMIMEType array of MIME-Types
	 * @return true or false
	 */
	public boolean isMIMEType( MessageContext messageContext, String[] aMIMEType )
	{
		final String METHOD = "isMIMEType( MessageContext, String[] )";

		// A null array of types always gives false.
		if( aMIMEType != null )
			{
			String contentType = getMIMEHeader( messageContext, CONTENT_TYPE );
			ContentType cType = ContentType.getInstance();
			try
				{
				cType.parse( contentType, true );
				}
			catch( ParseException e )
				{
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "ParseException - couldn't parse content-type to access mime-type. LocalizedMessage: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() }, e );
				}

			String mimeType = cType.getMimeType();

			if( LOCATION.beDebug() )
				{
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Content-Type: {0}; Type/Subtype: {1}.", new Object[] { contentType, mimeType } );
				}

			if( mimeType != null )
				{
				String mimeTypeUpper = mimeType.toUpperCase( Locale.ENGLISH );

				for( int i = 0; i < aMIMEType.length; i++ )
					{
					// The check is a substring match ignoring case, on type/subtype only.
					// "application/pkcs7-mime" is not a substring of "application/x-pkcs7-mime",
					// so callers list both.
					if( mimeTypeUpper.indexOf( aMIMEType[i].toUpperCase( Locale.ENGLISH ) ) > -1 )
						{
						return true;
						}
					}
				}
			}

		return false;
	}

	/**
	 * Serializes the MessageContext-Object.
	 * @param messageContext message to be serialized
	 * @return serialized MessageContext-Object
	 * @throws SMIMEException
	 */
	public byte[] serializeMessageContext( MessageContext messageContext )
		throws SMIMEException
	{
		final String METHOD = "serializeMessageContext( MessageContext )";

		// A null context gives null. The result is only used for debug tracing in this class.
		if( messageContext == null )
			{
			return null;
			}

		byte[] sMIME = null;

		try
		{
		MIMEOutputSource mimeOutputSource = new MIMEOutputSource();
		mimeOutputSource.setNoContentLength( true );

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		mimeOutputSource.serialize( messageContext, byteArrayOutputStream );
		byteArrayOutputStream.flush();

		sMIME = byteArrayOutputStream.toByteArray();

		byteArrayOutputStream.close();
		}
		catch( IOException e )
		{
		CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.",
			new Object[] { e.getLocalizedMessage(), e.toString() }, e );

		throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100",
			new Object[] { "IOException", METHOD, "LocalizedMessage " + e.getLocalizedMessage() + " To-String: " + e.toString() }, e );
		}

		return sMIME;
	}
}
