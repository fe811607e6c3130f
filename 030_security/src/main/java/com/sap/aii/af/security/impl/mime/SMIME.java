package com.sap.aii.af.security.impl.mime;

import com.sap.aii.af.security.impl.keystore.CertificateKeySpecification;
import com.sap.aii.af.security.impl.keystore.KeyStoreManagerImplSystemLevel;
import com.sap.aii.af.security.impl.keystore.KeystoreObject;
import com.sap.aii.af.security.impl.keystore.X509CertificateBinding;
import com.sap.aii.af.security.impl.policy.PolicyElement;
import com.sap.aii.af.security.impl.policy.PolicyObject;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.net.MIMEInputSource;
import com.sap.aii.messaging.net.MIMEOutputSource;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.exception.CertificateException;
import com.sap.aii.security.lib.exception.SMIMEException;
import com.sap.aii.security.lib.mime.SMIMEManager;
import com.sap.aii.security.lib.util.Algorithm;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.ContentType;
import com.sap.aii.security.lib.util.ZLIB;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.Enumeration;

/**
 * Provides high level methods for S/MIME operations.
 */
public class SMIME
{
	private static final Location LOCATION = Location.getLocation( SMIME.class );
	/**
	 * <b>CATEGORY</b> is used to specify the category for severe level logging.
	 */
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	/**
	 * <b>CONTENT_TYPE</b> is the constant "<code>Content-Type</code>".
	 */
	public static final String CONTENT_TYPE = "Content-Type";
	/**
	 * <b>CONTENT_TYPE_APPLICATION_X_ZLIB</b> is the constant "<code>application/x-zlib</code>".
	 */
	public static final String CONTENT_TYPE_APPLICATION_X_ZLIB = "application/x-zlib";
	
	/**
	 * <b>CONTENT_TRANSFER_ENCODING</b> is the constant "<code>Content-Transfer-Encoding</code>".
	 */
	public static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
	/**
	 * <b>CONTENT_TRANSFER_ENCODING_BINARY</b> is the constant "<code>binary</code>".
	 */
	public static final String CONTENT_TRANSFER_ENCODING_BINARY = "binary";
	/**
	 * <b>CONTENT_TRANSFER_ENCODING_BASE64</b> is the constant "<code>base64</code>".
	 */
	public static final String CONTENT_TRANSFER_ENCODING_BASE64 = "base64";
	/**
	 * <b>CONTENT_TRANSFER_ENCODING_QUOTED_PRINTABLE</b> is the constant "<code>quoted-printable</code>".
	 */
	public static final String CONTENT_TRANSFER_ENCODING_QUOTED_PRINTABLE = "quoted-printable";
	
	/**
	 * <b>CONTENT_DISPOSITION</b> is the constant "<code>Content-Disposition</code>".
	 */
	public static final String CONTENT_DISPOSITION = "Content-Disposition";
	
	/**
	 * <b>messageContext</b> holds the composed message context of the SMIME class.
	 */
	private MessageContext messageContext = null;
	/**
	 * <b>policyObject</b> holds the policy object of the SMIME class.
	 */
	private PolicyObject policyObject = null;
	/**
	 * The manager is kept per instance because verifySignedData reads the signer chain back from
	 * it after verification, so the instance carries state between calls.
	 */
	private SMIMEManager sMIMEManager = null;
	private KeyStoreManager keyStoreManager = null;
	/**
	 * <b>noSOAPPart</b> indicates how to parse the MIME structure. If you call the constructor {@link #SMIME(
	 * MessageContext, PolicyObject )} the default is true!
	 */
	private boolean noSOAPPart = true;
	
	/**
	 * The constructor of this class.
	 * 
	 * @param messageContext MessageContext
	 * @param policyObject PolicyObject
	 * @throws SMIMEException
	 */
	public SMIME( MessageContext messageContext, PolicyObject policyObject ) throws SMIMEException
	{
		final String METHOD = "SMIME( MessageContext, PolicyObject )";
		// Context, policy and policy type must be set because process dispatches on the policy
		// type. An unknown type is only rejected when process runs.
		if ( messageContext == null )
		{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", MessageContext.class.getName() }, null );
		}
		if ( policyObject == null )
		{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", PolicyObject.class.getName() }, null );
		}
		if ( policyObject.getPolicyType() == null )
		{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", "Policy-Type" }, null );
		}
		this.messageContext = messageContext;
		this.policyObject = policyObject;
		
		this.sMIMEManager = new SMIMEManager();
		
		try
		{
			// The key store manager loads the profiles and supplies the trust anchors for chain
			// verification. If it cannot be created, construction fails.
			this.keyStoreManager = new KeyStoreManagerImplSystemLevel( true );
		}
		catch ( KeyStoreException keyStoreException )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "KeyStoreException - couldn't instantiate the KeyStoreManager. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ keyStoreException.getLocalizedMessage(), keyStoreException.toString() }, keyStoreException );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "KeyStoreException", METHOD, "Couldn't instantiate the KeyStoreManager. LocalizedMessage " + keyStoreException.getLocalizedMessage() + " To-String: " + keyStoreException.toString() }, keyStoreException );
		}
	}
	
	/**
	 * Sets the no SOAP Part of the SMIME class.
	 * 
	 * @param noSOAPPart boolean
	 */
	public void setNoSOAPPart( boolean noSOAPPart )
	{
		final String METHOD = "setNoSOAPPart( boolean )";
		if ( LOCATION.beDebug() )
		{
			LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "NoSOAPPart: {0}.", new Object[]{ new Boolean( noSOAPPart ).toString() } );
		}
		// This flag affects only how MIME recovered by decryption, verification or decompression
		// is parsed. Messages built by the apply methods and compressData always set no SOAP part.
		this.noSOAPPart = noSOAPPart;
	}
	
	/**
	 * Executes the steps of a policy object. Creates an array of ISsfProfiles and triggers the right methods with this
	 * object array. After this method is successfully processed the message contains the modified MIME parts in the
	 * attachments.
	 * 
	 * @throws SMIMEException
	 */
	public void process() throws SMIMEException
	{
		final String METHOD = "process()";
		// Profile i pairs with policy element i, because getISsfProfile builds the array in
		// element order. Single-step types require exactly one element and combined types exactly
		// two. Unknown types are rejected in the final else.
		ISsfProfile[] aISsfProfile = getISsfProfile( policyObject.getPolicyElements() );
		if ( aISsfProfile == null )
		{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", ISsfProfile[].class.getName() }, null );
		}
		if ( "applyEnvelopedData".equals( policyObject.getPolicyType() ) )
		{
			if ( aISsfProfile.length != 1 )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}
			// In this branch only element 0 decides compression, and compression happens before
			// enveloping.
			if ( policyObject.getPolicyElements()[0].getCompression() )
			{
				/*
				 * compress
				 */
				compressData();
			}
			applyEnvelopedData( aISsfProfile[0], policyObject.getPolicyElements()[0], false );
			
		}
		else if ( "verifyEnvelopedData".equals( policyObject.getPolicyType() ) )
		{
			if ( aISsfProfile.length != 1 )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}
			verifyEnvelopedData( aISsfProfile[0] );
			// Decompression is triggered by the decrypted Content-Type being application/x-zlib,
			// which compressData sets, not by the policy's compression flag. Uncompressed content
			// passes through unchanged.
			if ( isMIMEType( messageContext, new String[] { SMIME.CONTENT_TYPE_APPLICATION_X_ZLIB } ) )
			{
				/*
				 * decompress
				 */
				decompressData();
			}
		}
		else if ( "applySignedData".equals( policyObject.getPolicyType() ) )
		{
			if ( aISsfProfile.length != 1 )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}
			applySignedData( aISsfProfile[0], policyObject.getPolicyElements()[0], false );
		}
		else if ( "verifySignedData".equals( policyObject.getPolicyType() ) )
		{
			if ( aISsfProfile.length != 1 )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}
			verifySignedData( aISsfProfile[0] );
		}
		else if ( "applySignedDataThenEnvelopedData".equals( policyObject.getPolicyType() ) )
		{
			if ( aISsfProfile.length != 2 )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}
			// Signing runs with addContentTransferEncoding true because its output becomes the
			// input of the enveloping step. Compression from element 1 applies to the signed
			// result, so the receiver must decrypt, decompress, then verify, as
			// verifyEnvelopedDataThenSignedData does.
			applySignedData( aISsfProfile[0], policyObject.getPolicyElements()[0], true );
			if ( policyObject.getPolicyElements()[1].getCompression() )
			{
				/*
				 * compress
				 */
				compressData();
			}
			applyEnvelopedData( aISsfProfile[1], policyObject.getPolicyElements()[1], false );
		}
		else if ( "verifyEnvelopedDataThenSignedData".equals( policyObject.getPolicyType() ) )
		{
			if ( aISsfProfile.length != 2 )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}
			// This is the reverse of applySignedDataThenEnvelopedData: decrypt, decompress if the
			// result is application/x-zlib, then check the inner signature.
			verifyEnvelopedData( aISsfProfile[0] );
			if ( isMIMEType( messageContext, new String[] { SMIME.CONTENT_TYPE_APPLICATION_X_ZLIB } ) )
			{
				/*
				 * decompress
				 */
				decompressData();
			}
			verifySignedData( aISsfProfile[1] );
		}
		else if ( "applyEnvelopedDataThenSignedData".equals( policyObject.getPolicyType() ) )
		{
			if ( aISsfProfile.length != 2 )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}
			if ( policyObject.getPolicyElements()[0].getCompression() )
			{
				/*
				 * compress
				 */
				compressData();
			}
			// The envelope is stored base64-encoded because it then becomes the content that
			// applySignedData signs.
			applyEnvelopedData( aISsfProfile[0], policyObject.getPolicyElements()[0], true );
			applySignedData( aISsfProfile[1], policyObject.getPolicyElements()[1], false );
		}
		else if ( "verifySignedDataThenEnvelopedData".equals( policyObject.getPolicyType() ) )
		{
			if ( aISsfProfile.length != 2 )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, Integer.toString( aISsfProfile.length ), "ISsfProfilet-Array-Length" }, null );
			}
			// The outer signature is checked first, then the envelope is opened. Decompression can
			// only follow decryption, because compression happens before enveloping on the sending
			// side.
			verifySignedData( aISsfProfile[0] );
			verifyEnvelopedData( aISsfProfile[1] );
			if ( isMIMEType( messageContext, new String[] { SMIME.CONTENT_TYPE_APPLICATION_X_ZLIB } ) )
			{
				/*
				 * decompress
				 */
				decompressData();
			}
		}
		else
		{
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, policyObject.getPolicyType(), "Policy-Type" }, null );
		}
	}
	
	/**
	 * Apply the enveloped data processing with the given certificate on the message context. It adds the encrypted MIME
	 * of the message context to this method as enveloped data.
	 * 
	 * @param iSsfProfile ISsfProfile object with the recipient certificate used for the encryption.
	 * @param policyElement PolicyElement with information for applyEnvelopedData What kind of attributes you get to
	 *        read from the envelope, depends on the policy elements in the policy objects. The policy elements list
	 *        comes from the parameter.
	 * @param addContentTransferEncoding boolean defines whether you add the base64 coding in the
	 *        construction of the body part. If you create signed data then inside the enveloped data and you have clear
	 *        data as input, you set this parameter to true and add base64 coding in the attachment.
	 * @throws SMIMEException
	 */
	private void applyEnvelopedData( ISsfProfile iSsfProfile, PolicyElement policyElement, boolean addContentTransferEncoding ) throws SMIMEException
	{
		final String METHOD = "applyEnvelopedData( ISsfProfile, PolicyElement, boolean )";
		try
		{
			/*
			 * prepare objects
			 */
			X509Certificate[] aX509Certificate = new X509Certificate[]{ iSsfProfile.getCertificate() };
			/*
			 * put message content from message context into byte array
			 */
			MIMEOutputSource mIMEOutputSource = new MIMEOutputSource();
			// These serialized bytes are exactly what gets encrypted; the message context is
			// replaced by the envelope afterwards.
			mIMEOutputSource.setNoContentLength( true );
			ByteArrayOutputStream mimeStream = new ByteArrayOutputStream();
			mIMEOutputSource.serialize( messageContext, mimeStream );
			mimeStream.flush();
			byte[] aMime = mimeStream.toByteArray();
			mimeStream.close();
			
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( aMime );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "MIME: {0}.", new Object[]{ base64St } );
			}
			
			/*
			 * Apply Enveloped Data
			 */
			BinaryBufferOutputStream binaryBufferOutputStream = new BinaryBufferOutputStream();
			// The profile's own certificate is the only recipient. The encryption algorithm comes
			// from the policy element.
			sMIMEManager.applyEnvelopedData( new ByteArrayInputStream( aMime ), aX509Certificate, policyElement.getEncryptionAlgorithm(), 2048, binaryBufferOutputStream );
			binaryBufferOutputStream.flush();
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( ( (Binary) binaryBufferOutputStream.toBinary() ).toByteArray() );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "EnvelopedData-Part in Base64: {0}.", new Object[]{ base64St } );
			}
			
			/*
			 * Prepare modified message
			 */
			Message message = new Message();
			// The new message replaces the whole original message, so the original attachments
			// survive only inside the encrypted MIME.
			message.setNoSOAPPart( true );
			Attachment attachment = new Attachment();
			if ( addContentTransferEncoding )
			{
				/*
				 * add the enveloped data Base64 encoded
				 */
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( ( (Binary) binaryBufferOutputStream.toBinary() ).toByteArray() );
				// The base64 text carries an explicit Content-Transfer-Encoding header so the
				// following signing step receives it as encoded text.
				attachment.setData( new Binary( base64St ), "application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m" );
				attachment.setAttribute( CONTENT_TRANSFER_ENCODING, CONTENT_TRANSFER_ENCODING_BASE64 );
			}
			else
			{
				attachment.setData( binaryBufferOutputStream.toBinary(), "application/pkcs7-mime; smime-type=enveloped-data; name=smime.p7m" );
			}
			attachment.setAttribute( SMIME.CONTENT_DISPOSITION, "attachment; filename=smime.p7m" );
			message.addAttachment( "EnvelopedData", attachment );
			messageContext.setMessage( message );
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				aMime = serializeMessageContext( messageContext );
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( aMime );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "EnvelopedData: {0}.", new Object[]{ base64St } );
			}
		}
		catch ( IOException iOException )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ iOException.getLocalizedMessage(), iOException.toString() }, iOException );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "IOException", METHOD, "LocalizedMessage " + iOException.getLocalizedMessage() + " To-String: " + iOException.toString() }, iOException );
		}
	}
	
	/**
	 * Apply the verify enveloped data processing with the given certificate on the message context. You get the decrypt
	 * data MIME part out which you store in the attachment.
	 * 
	 * @param iSsfProfile ISsfProfile object with the private key and certificate used to decrypt the enveloped data.
	 * @throws SMIMEException
	 */
	private void verifyEnvelopedData( ISsfProfile iSsfProfile ) throws SMIMEException
	{
		final String METHOD = "verifyEnvelopedData( ISsfProfile )";
		try
		{
			boolean isApplicationPKCS7MIME = false;
			if ( isMIMEType( this.messageContext, new String[]{ "application/pkcs7-mime", "application/x-pkcs7-mime" } ) )
			{
				isApplicationPKCS7MIME = true;
			}
			/*
			 * application/octet-stream is accepted if the name from the Content-Type header or the file name from the
			 * Content-Disposition header has the p7m extension
			 */
			else if ( isMIMEType( this.messageContext, new String[]{ "application/octet-stream" } ) )
			{
				String contentType = getMIMEHeader( this.messageContext, SMIME.CONTENT_TYPE );
				
				/*
				 * determine "name" from the Content-Type: application/octet-stream; name="filename.p7m" parsing header
				 * value
				 */
				ContentType cType = ContentType.getInstance();
				cType.parse( contentType, true );
				String[] aValue = cType.getParameterValue( "name", false );
				// The name check is a case-insensitive substring test for "P7M" anywhere in the
				// value, so "order.p7m" and "P7Mfile.bin" both pass. The Content-Disposition
				// filename is consulted only if this check fails.
				if ( aValue != null && aValue.length > 0 && aValue[0].toUpperCase().indexOf( "P7M" ) > -1 )
				{
					isApplicationPKCS7MIME = true;
				}
				/*
				 * determine file name from the Content-Disposition header
				 */
				if ( !isApplicationPKCS7MIME )
				{
					contentType = getMIMEHeader( this.messageContext, SMIME.CONTENT_DISPOSITION );
					if ( contentType != null )
					{
						/*
						 * determine "filename" from Content-Disposition: attachment; filename="filename.p7m" parsing
						 * header value
						 */
						cType.parse( contentType, true );
						aValue = cType.getParameterValue( "filename", false );
						if ( aValue != null && aValue.length > 0 && aValue[0].toUpperCase().indexOf( "P7M" ) > -1 )
						{
							isApplicationPKCS7MIME = true;
						}
					}
				}
			}
			
			// Any content type other than pkcs7-mime, x-pkcs7-mime or a p7m-named octet-stream is
			// rejected before decryption.
			if ( !isApplicationPKCS7MIME )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "IllegalArgumentException", METHOD, "Wrong Content-Type: " + getMIMEHeader( this.messageContext, SMIME.CONTENT_TYPE ) + ". Expected Content-Type: " + "application/pkcs7-mime" + " or " + "application/x-pkcs7-mime" + ". Please verify your configuration and partner agreement." }, null );
			}
			
			Message message = this.messageContext.getMessage();
			if ( message == null )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", Message.class.getName() }, null );
			}
			// Only the first attachment is decrypted; further attachments are ignored.
			Attachment attachment = message.getAttachment( 0 );
			if ( attachment == null )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", Attachment.class.getName() }, null );
			}
			byte[] aEnvelopedData = ( (Binary) attachment.getData() ).toByteArray();
			
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( aEnvelopedData );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "EnvelopedData-Part in Base64: {0}.", new Object[]{ base64St } );
			}
			
			/*
			 * Verify Enveloped Data
			 */
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( aEnvelopedData );
			InputStream envelopedDataStream = sMIMEManager.verifyEnvelopedData( byteArrayInputStream, iSsfProfile.getPrivateKey(), iSsfProfile.getCertificate() );
			/*
			 * read enveloped data
			 */
			ByteArrayOutputStream byteArrayOuputStream = new ByteArrayOutputStream();
			byte[] aByte = new byte[2048];
			int number = 0;
			// The loop stops at end of stream (-1) and also on a read that returns zero bytes.
			while ( ( number = envelopedDataStream.read( aByte ) ) > 0 )
			{
				byteArrayOuputStream.write( aByte, 0, number );
			}
			byteArrayOuputStream.flush();
			byte[] aMIME = byteArrayOuputStream.toByteArray();
			byteArrayOuputStream.close();
			
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( aMIME );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "MIME: {0}.", new Object[]{ base64St } );
			}
			
			/*
			 * Build MessageContext from MIME
			 */
			MIMEInputSource mIMEInputSource = new MIMEInputSource();
			mIMEInputSource.setNoSOAPPart( this.noSOAPPart );
			MessageContext messageContext = mIMEInputSource.parse( new ByteArrayInputStream( aMIME ) );
			
			updateMessageContext( this.messageContext, messageContext );
			
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				byte[] sMIME = serializeMessageContext( this.messageContext );
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( sMIME );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "EnvelopedData: {0}.", new Object[]{ base64St } );
			}
		}
		catch ( ParseException parseException )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "ParseException. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ parseException.getLocalizedMessage(), parseException.toString() }, parseException );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "ParseException", METHOD, "LocalizedMessage " + parseException.getLocalizedMessage() + " To-String: " + parseException.toString() }, parseException );
		}
		catch ( IOException iOException )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ iOException.getLocalizedMessage(), iOException.toString() }, iOException );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "IOException", METHOD, "LocalizedMessage " + iOException.getLocalizedMessage() + " To-String: " + iOException.toString() }, iOException );
		}
	}
	
	/**
	 * Apply the signed data processing with the given certificate on the message context. It adds a MIME structure with
	 * the clear data of the message context as signed data.
	 * 
	 * @param iSsfProfile ISsfProfile
	 * @param policyElement PolicyElement with information for applySignedData What kind of attributes you get to read
	 *        from the envelope, depends on the policy elements in the policy objects. The policy elements list comes
	 *        from the parameter.
	 * @param addContentTransferEncoding boolean defines whether you add the base64 coding in the construction of the
	 *        body part. If you create signed data then inside the enveloped data and you have clear data as input, you
	 *        set this parameter to true and add base64 coding in the attachment.
	 * @throws SMIMEException
	 */
	private void applySignedData( ISsfProfile iSsfProfile, PolicyElement policyElement, boolean addContentTransferEncoding ) throws SMIMEException
	{
		final String METHOD = "applySignedData( ISsfProfile[], PolicyElement, boolean )";
		try
		{
			/*
			 * if add content transfer encoding attribute to the attachment
			 */
			if ( policyElement.getClearDataSignature() && ( addContentTransferEncoding || policyElement.getContentTransferEncoding() != null ) )
			{
				// The encoding is applied to every attachment before the MIME is serialized, so
				// the signature covers the encoded bytes. Re-encoding after signing would break
				// verification. addContentTransferEncoding forces base64 over the policy's choice.
				if ( addContentTransferEncoding || SMIME.CONTENT_TRANSFER_ENCODING_BASE64.equals( policyElement.getContentTransferEncoding() ) )
				{
					for ( Enumeration enumeration = messageContext.getMessage().getAttachments(); enumeration.hasMoreElements(); )
					{
						Attachment attachment = (Attachment) enumeration.nextElement();
						/*
						 * encode attachments data with base64
						 */
						byte[] aByte = ( (Binary) attachment.getData() ).toByteArray();
						Base64 base64 = Base64.getBase64();
						String base64St = base64.encode( aByte );
						attachment.setData( new Binary( base64St ) );
						/*
						 * set the transfer attribute
						 */
						attachment.setAttribute( CONTENT_TRANSFER_ENCODING, CONTENT_TRANSFER_ENCODING_BASE64 );
					}
				}
				else if ( SMIME.CONTENT_TRANSFER_ENCODING_QUOTED_PRINTABLE.equals( policyElement.getContentTransferEncoding() ) )
				{
					for ( Enumeration enumeration = messageContext.getMessage().getAttachments(); enumeration.hasMoreElements(); )
					{
						Attachment attachment = (Attachment) enumeration.nextElement();
						/*
						 * encode attachments data with quoted-printable
						 */
						byte[] aByte = ( (Binary) attachment.getData() ).toQuotedPrintableByteArray();
						attachment.setData( new Binary( aByte ) );
						/*
						 * set the transfer attribute
						 */
						attachment.setAttribute( CONTENT_TRANSFER_ENCODING, CONTENT_TRANSFER_ENCODING_QUOTED_PRINTABLE );
					}
				}
			}
			
			/*
			 * put message content from message context into byte array
			 */
			MIMEOutputSource mIMEOutputSource = new MIMEOutputSource();
			mIMEOutputSource.setNoContentLength( true );
			ByteArrayOutputStream mimeStream = new ByteArrayOutputStream();
			mIMEOutputSource.serialize( messageContext, mimeStream );
			mimeStream.flush();
			byte[] aMime = mimeStream.toByteArray();
			mimeStream.close();
			
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( aMime );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "MIME: {0}.", new Object[]{ base64St } );
			}
			
			/*
			 * Apply Signed Data
			 */
			X509Certificate[] aX509Certificate = iSsfProfile.getCertificateChain();
			// If the profile has no chain, only the signer certificate is passed on.
			if ( aX509Certificate == null || aX509Certificate.length == 0 )
			{
				aX509Certificate = new X509Certificate[]{ iSsfProfile.getCertificate() };
			}
			BinaryBufferOutputStream binaryBufferOutputStream = new BinaryBufferOutputStream();
			sMIMEManager.applySignedData( new ByteArrayInputStream( aMime ), iSsfProfile.getPrivateKey(), aX509Certificate, policyElement.getGetCertificate(), !policyElement.getClearDataSignature(), 2048, binaryBufferOutputStream );
			binaryBufferOutputStream.flush();
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( ( (Binary) binaryBufferOutputStream.toBinary() ).toByteArray() );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "SignedData-Part in Base64: {0}.", new Object[]{ base64St } );
			}
			
			/*
			 * Prepare modified message
			 */
			if ( policyElement.getClearDataSignature() )
			{
				/*
				 * create new message context
				 */
				Message message = new Message();
				message.setNoSOAPPart( true );
				
				/*
				 * create attachment for data
				 */
				Attachment attachmentData = new Attachment();
				attachmentData.setPart( new Binary( aMime ) );
				
				/*
				 * set attachment (data) in message object
				 */
				message.addAttachment( "data", attachmentData );
				
				/*
				 * create attachment for signature
				 */
				Attachment attachmentSignedData = new Attachment();
				attachmentSignedData.setAttribute( SMIME.CONTENT_DISPOSITION, "attachment; filename=smime.p7s" );
				if ( addContentTransferEncoding )
				{
					/*
					 * add the signature Base64 encoded
					 */
					Base64 base64 = Base64.getBase64();
					String base64St = base64.encode( ( (Binary) binaryBufferOutputStream.toBinary() ).toByteArray() );
					attachmentSignedData.setData( new Binary( base64St ), "application/pkcs7-signature; name=smime.p7s" );
					attachmentSignedData.setAttribute( CONTENT_TRANSFER_ENCODING, CONTENT_TRANSFER_ENCODING_BASE64 );
				}
				else
				{
					attachmentSignedData.setData( binaryBufferOutputStream.toBinary(), "application/pkcs7-signature; name=smime.p7s" );
				}
				
				/*
				 * set attachment (signature) in message object
				 */
				message.addAttachment( "SignedData", attachmentSignedData );
				
				/*
				 * add Content-Type: header to message context
				 */
				messageContext.setAttribute( SMIME.CONTENT_TYPE, "multipart/signed; micalg=SHA-1; protocol=\"application/pkcs7-signature\"", 1 );
				
				/*
				 * set message in message context
				 */
				messageContext.setMessage( message );
			}
			else
			{
				Message message = new Message();
				message.setNoSOAPPart( true );
				Attachment attachment = new Attachment();
				if ( addContentTransferEncoding )
				{
					/*
					 * add the signed data Base64 encoded
					 */
					Base64 base64 = Base64.getBase64();
					String base64St = base64.encode( ( (Binary) binaryBufferOutputStream.toBinary() ).toByteArray() );
					attachment.setData( new Binary( base64St ), "application/pkcs7-mime; smime-type=signed-data; name=smime.p7m" );
					attachment.setAttribute( CONTENT_TRANSFER_ENCODING, CONTENT_TRANSFER_ENCODING_BASE64 );
				}
				else
				{
					attachment.setData( binaryBufferOutputStream.toBinary(), "application/pkcs7-mime; smime-type=signed-data; name=smime.p7m" );
				}
				attachment.setAttribute( SMIME.CONTENT_DISPOSITION, "attachment; filename=smime.p7m" );
				message.addAttachment( "SignedData", attachment );
				messageContext.setMessage( message );
			}
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				byte[] sMIME = serializeMessageContext( messageContext );
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( sMIME );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "SignedData: {0}.", new Object[]{ base64St } );
			}
		}
		catch ( IOException iOException )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ iOException.getLocalizedMessage(), iOException.toString() }, iOException );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "IOException", METHOD, "LocalizedMessage " + iOException.getLocalizedMessage() + " To-String: " + iOException.toString() }, iOException );
		}
	}
	
	/**
	 * Apply the verify signed data processing with the given certificate on the message context. You get the clear data
	 * or a detached signature data MIME part out which you store in the attachment.
	 * 
	 * @param iSsfProfile ISsfProfile object with the certificate which you need to verify the signing data.
	 * @throws SMIMEException
	 */
	private void verifySignedData( ISsfProfile iSsfProfile ) throws SMIMEException
	{
		final String METHOD = "verifySignedData( ISsfProfile )";
		try
		{
			Message message = this.messageContext.getMessage();
			if ( message == null )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", Message.class.getName() }, null );
			}
			/*
			 * Verify Signed Data
			 */
			ByteArrayOutputStream byteArrayOuputStream = new ByteArrayOutputStream();
			// multipart/signed means a detached signature, laid out as applySignedData builds it:
			// content at attachment 0, signature at attachment 1. Any other type must be an opaque
			// pkcs7 signature.
			if ( isMIMEType( this.messageContext, new String[]{ "multipart/signed" } ) )
			{
				Attachment attachmentData = message.getAttachment( 0 );
				if ( attachmentData == null )
				{
					throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", Attachment.class.getName() }, null );
				}
				Attachment attachmentSignature = message.getAttachment( 1 );
				if ( attachmentSignature == null )
				{
					throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", Attachment.class.getName() }, null );
				}
				byte[] aSignedData = ( (Binary) attachmentSignature.getData() ).toByteArray();
				
				/*
				 * debug
				 */
				if ( LOCATION.beDebug() )
				{
					Base64 base64 = Base64.getBase64();
					String base64St = base64.encode( aSignedData );
					LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "SignedData-Part in Base64: {0}.", new Object[]{ base64St } );
				}
				
				// Detached signatures are accepted only with SHA-1 or MD5 digests. In both
				// branches the verified content lands in byteArrayOuputStream and is parsed below.
				sMIMEManager.verifySignedData( new ByteArrayInputStream( aSignedData ), attachmentData.getInputStream(), new Algorithm[]{ Algorithm.SHA1, Algorithm.MD5 }, iSsfProfile.getCertificate(), byteArrayOuputStream );
			}
			else
			{
				boolean isApplicationPKCS7MIME = false;
				if ( isMIMEType( this.messageContext, new String[]{ "application/pkcs7-mime", "application/x-pkcs7-mime" } ) )
				{
					isApplicationPKCS7MIME = true;
				}
				/*
				 * application/octet-stream is accepted if the name from the Content-Type header or the file name from
				 * the Content-Disposition header has the p7m extension
				 */
				else if ( isMIMEType( this.messageContext, new String[]{ "application/octet-stream" } ) )
				{
					String contentType = getMIMEHeader( this.messageContext, SMIME.CONTENT_TYPE );
					
					/*
					 * determine "name" from the Content-Type: application/octet-stream; name="filename.p7m" parsing
					 * header value
					 */
					ContentType cType = ContentType.getInstance();
					cType.parse( contentType, true );
					String[] aValue = cType.getParameterValue( "name", false );
					// Same P7M rule as in verifyEnvelopedData: the Content-Type name first, then
					// the Content-Disposition filename.
					if ( aValue != null && aValue.length > 0 && aValue[0].toUpperCase().indexOf( "P7M" ) > -1 )
					{
						isApplicationPKCS7MIME = true;
					}
					/*
					 * determine file name from the Content-Disposition header
					 */
					if ( !isApplicationPKCS7MIME )
					{
						contentType = getMIMEHeader( this.messageContext, SMIME.CONTENT_DISPOSITION );
						/*
						 * determine "filename" from Content-Disposition: attachment; filename="filename.p7m" parsing
						 * header value
						 */
						cType.parse( contentType, true );
						aValue = cType.getParameterValue( "filename", false );
						if ( aValue != null && aValue.length > 0 && aValue[0].toUpperCase().indexOf( "P7M" ) > -1 )
						{
							isApplicationPKCS7MIME = true;
						}
					}
				}
				if ( !isApplicationPKCS7MIME )
				{
					throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "IllegalArgumentException", METHOD, "Wrong Content-Type: " + getMIMEHeader( this.messageContext, SMIME.CONTENT_TYPE ) + ". Expected Content-Type: " + "application/pkcs7-mime" + " or " + "application/x-pkcs7-mime" + ". Please verify your configuration and partner agreement." }, null );
				}
				
				Attachment attachment = message.getAttachment( 0 );
				if ( attachment == null )
				{
					throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", Attachment.class.getName() }, null );
				}
				byte[] aSignedData = ( (Binary) attachment.getData() ).toByteArray();
				
				/*
				 * debug
				 */
				if ( LOCATION.beDebug() )
				{
					Base64 base64 = Base64.getBase64();
					String base64St = base64.encode( aSignedData );
					LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "SignedData-Part in Base64: {0}.", new Object[]{ base64St } );
				}
				
				sMIMEManager.verifySignedData( new ByteArrayInputStream( aSignedData ), iSsfProfile.getCertificate(), byteArrayOuputStream );
			}
			byteArrayOuputStream.flush();
			byte[] aMIME = byteArrayOuputStream.toByteArray();
			byteArrayOuputStream.close();
			
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( aMIME );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "MIME: {0}.", new Object[]{ base64St } );
			}
			
			/*
			 * perform the chain verification of the signer certificate
			 */
			/*
			 * fetch certificate chain from signature container
			 */
			X509Certificate[] aX509Certificate = sMIMEManager.getX509Certificates();
			/*
			 * get trusted Root Certificate from Key Store Manager that will act as Trusted Cert Entries in X509CertificateBinding
			 */
			String[] aKeyStoreView = keyStoreManager.getAllKeyStoreViews();
			KeyStore[] aKeyStore = keyStoreManager.getKeyStores( aKeyStoreView );
			ISsfPab iSsfPab = keyStoreManager.getISsfPab( aKeyStore );
			if ( iSsfPab == null )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", ISsfPab.class.getName() }, null );
			}
			X509Certificate[] aTrustedX509Certificate = iSsfPab.getCertificates();
			/*
			 * start chain verification
			 */
			X509CertificateBinding x509CertificateBinding = new X509CertificateBinding( iSsfProfile.getCertificate(), aX509Certificate, aTrustedX509Certificate );
			// The profile's certificate is checked against the chain carried in the signature
			// container, with certificates from every keystore view as trust anchors.
			// getX509Certificates reads state left by the verifySignedData call above, so it must
			// stay after that call and use the same manager. A failed check throws before
			// this.messageContext is touched.
			boolean trusted = x509CertificateBinding.verifyChain();
			if ( !trusted )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "SMIMEException", METHOD, "Chain-Validation failed! The chain is NOT a trusted chain." }, null );
			}
			
			/*
			 * Build MessageContext from MIME
			 */
			MIMEInputSource mIMEInputSource = new MIMEInputSource();
			mIMEInputSource.setNoSOAPPart( this.noSOAPPart );
			// The message is replaced only after both the signature and the chain check passed.
			MessageContext messageContext = mIMEInputSource.parse( new ByteArrayInputStream( aMIME ) );
			
			updateMessageContext( this.messageContext, messageContext );
			
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				byte[] sMIME = serializeMessageContext( this.messageContext );
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( sMIME );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "SignedData: {0}.", new Object[]{ base64St } );
			}
		}
		catch ( ParseException parseException )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "ParseException. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ parseException.getLocalizedMessage(), parseException.toString() }, parseException );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "ParseException", METHOD, "LocalizedMessage " + parseException.getLocalizedMessage() + " To-String: " + parseException.toString() }, parseException );
		}
		catch ( IOException iOException )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ iOException.getLocalizedMessage(), iOException.toString() }, iOException );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "IOException", METHOD, "LocalizedMessage " + iOException.getLocalizedMessage() + " To-String: " + iOException.toString() }, iOException );
		}
		catch ( KeyStoreException keyStoreException )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "KeyStoreException. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ keyStoreException.getLocalizedMessage(), keyStoreException.toString() }, keyStoreException );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "KeyStoreException", METHOD, "LocalizedMessage " + keyStoreException.getLocalizedMessage() + " To-String: " + keyStoreException.toString() }, keyStoreException );
		}
		catch ( com.sap.aii.af.security.impl.exception.IllegalArgumentException iae )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "IllegalArgumentException. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ iae.getLocalizedMessage(), iae.toString() }, iae );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "IllegalArgumentException", METHOD, "LocalizedMessage " + iae.getLocalizedMessage() + " To-String: " + iae.toString() }, iae );
		}
		catch ( CertificateException certificateException )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "CertificateException. Chain-Validation Failed! LocalizedMessage: {0}; To-String: {1}.", new Object[]{ certificateException.getLocalizedMessage(), certificateException.toString() }, certificateException );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "CertificateException", METHOD, "Chain-Validation Failed! LocalizedMessage " + certificateException.getLocalizedMessage() + " To-String: " + certificateException.toString() }, certificateException );
		}
	}
	
	/**
	 * Performs a zlib compression on the message context. It adds the compressed MIME of the message context to this
	 * method as MIME part.
	 * 
	 * @throws SMIMEException
	 */
	private void compressData() throws SMIMEException
	{
		final String METHOD = "compressData()";
		try
		{
			/*
			 * put message content from message context into byte array
			 */
			MIMEOutputSource mIMEOutputSource = new MIMEOutputSource();
			mIMEOutputSource.setNoContentLength( true );
			ByteArrayOutputStream mimeStream = new ByteArrayOutputStream();
			mIMEOutputSource.serialize( messageContext, mimeStream );
			mimeStream.flush();
			byte[] aMime = mimeStream.toByteArray();
			mimeStream.close();
			
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( aMime );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "MIME: {0}.", new Object[]{ base64St } );
			}
			
			/*
			 * compress
			 */
			ZLIB zLIB = ZLIB.getInstance();
			byte[] aCompressedMIME = zLIB.zlibByteToByte( aMime );
			Base64 base64 = Base64.getBase64();
			String base64St = base64.encode( aCompressedMIME );
			if ( LOCATION.beDebug() )
			{
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Compressed-Part in Base64: {0}.", new Object[]{ base64St } );
			}
			
			/*
			 * Prepare modified message
			 */
			Message message = new Message();
			message.setNoSOAPPart( true );
			Attachment attachment = new Attachment();
			// The x-zlib Content-Type set here is what process checks after decryption to decide
			// on decompressData. The data is stored as base64 text.
			attachment.setData( new Binary( base64St ), SMIME.CONTENT_TYPE_APPLICATION_X_ZLIB );
			attachment.setAttribute( CONTENT_TRANSFER_ENCODING, CONTENT_TRANSFER_ENCODING_BASE64 );
			message.addAttachment( "CompressedData", attachment );
			messageContext.setMessage( message );
			
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				aMime = serializeMessageContext( messageContext );
				base64 = Base64.getBase64();
				base64St = base64.encode( aMime );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Compressed-MIME: {0}.", new Object[]{ base64St } );
			}
		}
		catch ( IOException iOException )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ iOException.getLocalizedMessage(), iOException.toString() }, iOException );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "IOException", METHOD, "LocalizedMessage " + iOException.getLocalizedMessage() + " To-String: " + iOException.toString() }, iOException );
		}
	}
	
	/**
	 * Performs a zlib decompression on the message context. It adds the decompressed data of the message context to
	 * this method as MIME part.
	 * 
	 * @throws SMIMEException
	 */
	private void decompressData() throws SMIMEException
	{
		final String METHOD = "decompressData()";
		try
		{
			Message message = this.messageContext.getMessage();
			if ( message == null )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", Message.class.getName() }, null );
			}
			Attachment attachment = message.getAttachment( 0 );
			if ( attachment == null )
			{
				throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", Attachment.class.getName() }, null );
			}
			byte[] aCompressedMIME = ( (Binary) attachment.getData() ).toByteArray();
			
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( aCompressedMIME );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Compressed-Part in Base64: {0}.", new Object[]{ base64St } );
			}
			
			/*
			 * decompress
			 */
			ZLIB zLIB = ZLIB.getInstance();
			// Only attachment 0 is decompressed, and its result replaces the message via
			// updateMessageContext.
			byte[] aMIME = zLIB.unzlibByteToByte( aCompressedMIME );
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( aMIME );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Decompressed-MIME: {0}.", new Object[]{ base64St } );
			}
			
			/*
			 * Build MessageContext from MIME
			 */
			MIMEInputSource mIMEInputSource = new MIMEInputSource();
			mIMEInputSource.setNoSOAPPart( this.noSOAPPart );
			MessageContext messageContext = mIMEInputSource.parse( new ByteArrayInputStream( aMIME ) );
			
			/*
			 * replace old MessageContext attribute and message with new one
			 */
			updateMessageContext( this.messageContext, messageContext );
			
			/*
			 * debug
			 */
			if ( LOCATION.beDebug() )
			{
				byte[] cMIME = serializeMessageContext( this.messageContext );
				Base64 base64 = Base64.getBase64();
				String base64St = base64.encode( cMIME );
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Decompressed-Data: {0}.", new Object[]{ base64St } );
			}
		}
		catch ( IOException iOException )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ iOException.getLocalizedMessage(), iOException.toString() }, iOException );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "IOException", METHOD, "LocalizedMessage " + iOException.getLocalizedMessage() + " To-String: " + iOException.toString() }, iOException );
		}
	}
	
	/**
	 * Replaces the message from MessageContext of the SMIME <code>this.messageContext</code> by the message from the
	 * parameter MessageContext <code>messageContext</code>. Additionally add the Attributes and MIME Header values of
	 * the parameter MessageContext. Especially if the <code>messageContext</code> includes more complex MIME
	 * structures, in contrast to the <code>this.messageContext</code> you have additional content types in the
	 * Attributes and MIME Header. You must synchronize this, after the removing of signed or encrypt MIME.
	 * 
	 * @param srcMessageContext MessageContext
	 * @param messageContext MessageContext
	 */
	private void updateMessageContext( MessageContext srcMessageContext, MessageContext messageContext )
	{
		final String METHOD = "updateMessageContext( MessageContext, MessageContext )";
		// If either context is null, the source stays unchanged. Content-* attributes of scope 0
		// are dropped first, so headers of the removed S/MIME layer, such as
		// application/pkcs7-mime, cannot survive when the new content lacks them.
		if ( srcMessageContext == null )
		{
			return;
		}
		if ( messageContext == null )
		{
			return;
		}
		/*
		 * remove "Content-*" attribute values
		 */
		for ( Enumeration enumeration = srcMessageContext.getAttributeKeys( 0 ); enumeration.hasMoreElements(); )
		{
			String key = (String) enumeration.nextElement();
			if ( key == null )
			{
				continue;
			}
			String keyUpper = key.toUpperCase();
			if ( keyUpper.startsWith( "CONTENT-" ) )
			{
				srcMessageContext.removeAttribute( key, 0 );
			}
		}
		/*
		 * get attribute values - update or add
		 */
		for ( Enumeration enumeration = messageContext.getAttributeKeys( 0 ); enumeration.hasMoreElements(); )
		{
			// A new attribute overwrites a source key that matches case-insensitively, keeping the
			// source spelling; otherwise it is added. Example: source {content-type:
			// application/pkcs7-mime, X-Id: 1} and parsed {Content-Type: text/xml, x-id: 2} give
			// {X-Id: 2, Content-Type: text/xml}.
			boolean equal = false;
			String key = (String) enumeration.nextElement();
			if ( key == null )
			{
				continue;
			}
			String keyUpper = key.toUpperCase();
			for ( Enumeration enumOrig = srcMessageContext.getAttributeKeys( 0 ); enumOrig.hasMoreElements(); )
			{
				String keyOrig = (String) enumOrig.nextElement();
				if ( keyOrig == null )
				{
					continue;
				}
				String keyOrigUpper = keyOrig.toUpperCase();
				if ( keyOrigUpper.equals( keyUpper ) )
				{
					srcMessageContext.setAttribute( keyOrig, messageContext.getAttribute( key, 0 ), 0 );
					if ( LOCATION.beDebug() )
					{
						LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Attribute-Key: {0}; Attribute-Value: {1}.", new Object[]{ keyOrig, messageContext.getAttribute( key, 0 ) } );
					}
					equal = true;
					break;
				}
			}
			if ( !equal )
			{
				srcMessageContext.setAttribute( key, messageContext.getAttribute( key, 0 ), 0 );
				if ( LOCATION.beDebug() )
				{
					LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Attribute-Key: {0}; Attribute-Value: {1}.", new Object[]{ key, messageContext.getAttribute( key, 0 ) } );
				}
			}
		}
		// The message is swapped after the attributes, so headers and body describe the same
		// layer.
		srcMessageContext.setMessage( messageContext.getMessage() );
	}
	
	/**
	 * Gets the array of ISsfProfiles from the PolicyElements array. The used certificate and private key is
	 * determined by an array of CertificateKeySpecification.
	 * 
	 * @param aPolicyElement PolicyElements
	 * @return ISsfProfile[]
	 * @throws SMIMEException
	 */
	private ISsfProfile[] getISsfProfile( PolicyElement[] aPolicyElement ) throws SMIMEException
	{
		final String METHOD = "getISsfProfile( PolicyElement )";
		// A null element array returns null, which process turns into an exception. A null or
		// non-KeystoreObject specification, or an alias without a profile, throws. Otherwise the
		// result has one profile per element.
		if ( aPolicyElement == null )
		{
			return null;
		}
		ISsfProfile[] aISsfProfile = null;
		try
		{
			KeystoreObject[] aKeystoreObject = new KeystoreObject[aPolicyElement.length];
			aISsfProfile = new ISsfProfile[aPolicyElement.length];
			for ( int i = 0; i < aPolicyElement.length; i++ )
			{
				CertificateKeySpecification certificateKeySpecification = aPolicyElement[i].getCertificateKeySpecification();
				if ( certificateKeySpecification == null )
				{
					throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL", CertificateKeySpecification.class.getName() }, null );
				}
				// Only KeystoreObject specifications are supported, because the view and alias are
				// needed to load the profile.
				if ( !( certificateKeySpecification instanceof KeystoreObject ) )
				{
					throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, aPolicyElement[0].getCertificateKeySpecification().getClass().getName(), KeystoreObject.class.getName() }, null );
				}
				aKeystoreObject[i] = (KeystoreObject) certificateKeySpecification;
				KeyStore keyStore = keyStoreManager.getKeyStore( aKeystoreObject[i].getView() );
				aISsfProfile[i] = keyStoreManager.getISsfProfile( keyStore, aKeystoreObject[i].getAlias(), null );
				if ( aISsfProfile[i] == null )
				{
					throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0101", new Object[]{ "SMIMEException", METHOD, "NULL of Iteration " + Integer.toString( i ), ISsfProfile.class.getName() }, null );
				}
			}
			return aISsfProfile;
		}
		catch ( KeyStoreException keyStoreException )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "KeyStoreException - couldn't instantiate the ISsfProfile. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ keyStoreException.getLocalizedMessage(), keyStoreException.toString() }, keyStoreException );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "KeyStoreException", METHOD, "Couldn't instantiate the ISsfProfile. LocalizedMessage " + keyStoreException.getLocalizedMessage() + " To-String: " + keyStoreException.toString() }, keyStoreException );
		}
	}
	
	/*
	 * Provide supporting MIME functionality in PI MessageContext.
	 */
	/**
	 * Gets the MIME Header value by a given MIME Header attribute key from the given MessageContext.
	 * 
	 * @param messageContext MessageContext
	 * @param mIMEHeader String
	 * @return the MIME header with the given MIME header attribute key from the given MessageContext.
	 */
	public String getMIMEHeader( MessageContext messageContext, String mIMEHeader )
	{
		final String METHOD = "getMIMEHeader( MessageContext, String )";
		if ( messageContext == null )
		{
			return null;
		}
		if ( mIMEHeader == null )
		{
			return null;
		}
		for ( Enumeration enumeration = messageContext.getAttributeKeys( 0 ); enumeration.hasMoreElements(); )
		{
			String key = (String) enumeration.nextElement();
			if ( key != null )
			{
				String keyUpper = key.toUpperCase();
				String mIMEHeaderUpper = mIMEHeader.toUpperCase();
				// Header names match case-insensitively, and only scope 0 attributes are searched.
				// The first match in enumeration order wins. A null context, null name or absent
				// header gives null.
				if ( keyUpper.equals( mIMEHeaderUpper ) )
				{
					if ( LOCATION.beDebug() )
					{
						LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Attribute-Key: {0}; Attribute-Value: {1}.", new Object[]{ key, messageContext.getAttribute( key, 0 ) } );
					}
					return (String) messageContext.getAttribute( key, 0 );
				}
			}
		}
		return null;
	}
	
	/**
	 * Checks the MIMEType info from the given MessageContext.
	 * 
	 * @param messageContext MessageContext
	 * @param aMIMEType String[]
	 * @return if you have one of the MIMETypes in String[] you return true. It takes only the type/subtype.
	 */
	public boolean isMIMEType( MessageContext messageContext, String[] aMIMEType )
	{
		final String METHOD = "isMIMEType( MessageContext, String[] )";
		// A null type array, or no type/subtype from the header, yields false.
		if ( aMIMEType != null )
		{
			String contentType = getMIMEHeader( messageContext, SMIME.CONTENT_TYPE );
			ContentType cType = ContentType.getInstance();
			try
			{
				// A parse failure is only logged, not thrown. The result then depends on what
				// getMimeType returns afterwards.
				cType.parse( contentType, true );
			}
			catch ( ParseException parseException )
			{
				CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "ParseException - couldn't parse content-type to access mime-type. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ parseException.getLocalizedMessage(), parseException.toString() }, parseException );
			}
			String mimeType = cType.getMimeType();
			if ( LOCATION.beDebug() )
			{
				LOCATION.debugT( CATEGORY, "SMIME." + METHOD, "Content-Type: {0}; Type/Subtype: {1}.", new Object[]{ contentType, mimeType } );
			}
			if ( mimeType != null )
			{
				String mimeTypeUpper = mimeType.toUpperCase();
				for ( int i = 0; i < aMIMEType.length; i++ )
				{
					// This is a case-insensitive substring test on type/subtype.
					// "application/pkcs7-mime" does not match "application/x-pkcs7-mime", so
					// callers list both.
					if ( mimeTypeUpper.indexOf( aMIMEType[i].toUpperCase() ) > -1 )
					{
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Serialize the message context to a byte array for debug.
	 * 
	 * @param messageContext MessageContext
	 * @return byte[]
	 * @throws SMIMEException
	 */
	public byte[] serializeMessageContext( MessageContext messageContext ) throws SMIMEException
	{
		final String METHOD = "serializeMessageContext( MessageContext )";
		// Used here only for debug output. A null context returns null. It uses the same
		// no-Content-Length setting as the processing steps, so the logged MIME matches what they
		// serialize.
		if ( messageContext == null )
		{
			return null;
		}
		byte[] sMIME = null;
		try
		{
			MIMEOutputSource mimeOutputSource = new MIMEOutputSource();
			mimeOutputSource.setNoContentLength( true );
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			mimeOutputSource.serialize( messageContext, byteStream );
			byteStream.flush();
			sMIME = byteStream.toByteArray();
			byteStream.close();
		}
		catch ( IOException iOException )
		{
			CATEGORY.logThrowableT( 500, LOCATION, "SMIME." + METHOD, "IOException. LocalizedMessage: {0}; To-String: {1}.", new Object[]{ iOException.getLocalizedMessage(), iOException.toString() }, iOException );
			throw new SMIMEException( LOCATION, "SMIMEResourceAccessor_0100", new Object[]{ "IOException", METHOD, "LocalizedMessage " + iOException.getLocalizedMessage() + " To-String: " + iOException.toString() }, iOException );
		}
		return sMIME;
	}
}
