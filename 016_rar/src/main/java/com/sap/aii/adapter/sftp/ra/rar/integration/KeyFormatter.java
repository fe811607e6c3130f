/*
 * Turns an RSA or DSA private key into PEM text held as bytes: a BEGIN line, the Base64 of the
 * key's traditional encoding in lines of at most 64 characters, then an END line. getEncodedKey
 * picks the encoding by key type and throws IOException for any other type. formatKey wraps that
 * result in the header and footer lines, and addBytes grows the output one piece at a time.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration;

import com.sap.aii.adapter.sftp.ra.rar.trace.ITrace;
import com.sap.aii.adapter.sftp.ra.rar.trace.TraceFactory;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateKey;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.DSAParameter;
import org.bouncycastle.util.encoders.Base64;

public class KeyFormatter {
	
	/** Version ID. */
    public static final String VERSION_ID = KeyFormatter.class.getName();
	
	/** Trace. */
    private static final ITrace TRACE = TraceFactory.getTrace(VERSION_ID);
    
    
	/**
	 * getEncodedKey runs before the type check below, so an unsupported key fails there and the
	 * empty type label is never written. No newline follows the END line.
	 */
	public static byte[] formatKey(PrivateKey privKey) throws IOException {

		final String SIGNATURE = "formatKey(PrivateKey privKey)";
		TRACE.entering(SIGNATURE, new Object[] { privKey });
		try {

			byte[] wholeKey = new byte[0];
			byte[] encodedKey = getEncodedKey(privKey);
			String privKey_type = "";
			if (privKey instanceof RSAPrivateKey) {
				privKey_type = "RSA PRIVATE KEY";
				TRACE.infoT(SIGNATURE, "Private key type is: " + privKey_type);

			} else if (privKey instanceof DSAPrivateKey) {
				privKey_type = "DSA PRIVATE KEY";
				TRACE.infoT(SIGNATURE, "Private key type is: " + privKey_type);
			}
			
			byte[] helpBytes = ("-----BEGIN " + privKey_type + "-----").getBytes();
			wholeKey = addBytes(helpBytes, wholeKey);
			helpBytes = "\n".getBytes();
			wholeKey = addBytes(helpBytes, wholeKey);
			char[] buf = new char[64];

			// write the Base64 body in lines of at most 64 characters
			for (int i = 0; i < encodedKey.length; i += buf.length) {

				// index counts the characters copied into this line and stops at 64 or at the end
				// of the data, so 130 encoded bytes give lines of 64, 64 and 2.
				int index = 0;
				while (index != buf.length) {
					if ((i + index) >= encodedKey.length) {
						break;
					}
					buf[index] = (char) encodedKey[i + index];
					index++;
				}
				// buf is reused and still holds characters from the previous line beyond index, so
				// only the first index bytes are kept; Base64 output is ASCII, one byte per char.
				helpBytes = new String(buf).getBytes();
				byte[] help = new byte[index];
				System.arraycopy(helpBytes, 0, help, 0, index);
				helpBytes = help;
				wholeKey = addBytes(helpBytes, wholeKey);
				helpBytes = "\n".getBytes();
				wholeKey = addBytes(helpBytes, wholeKey);
			}
			helpBytes = ("-----END " + privKey_type + "-----").getBytes();
			wholeKey = addBytes(helpBytes, wholeKey);

			TRACE.exiting(SIGNATURE);
			return wholeKey;

		} catch (IOException e) {
			TRACE.catching(SIGNATURE, e);
			throw e;
		}
	}
    
    /**
    * Returns the Base64 encoded private key.
    * 
    * @param key The key.
    * @return The Base64 encoded bytes.
    * @throws IOException on error or if the key is not recognised.
    */
	private static byte[] getEncodedKey(PrivateKey key) throws IOException {

		final String SIGNATURE = "getEncodedKey(PrivateKey o)";
		TRACE.entering(SIGNATURE, new Object[] { key });

		byte[] encoding = null;
		try {
			// key.getEncoded() is parsed as a PKCS#8 PrivateKeyInfo; for RSA the wrapped inner key
			// structure is what gets encoded.
			PrivateKeyInfo info = PrivateKeyInfo.getInstance(
					(ASN1Sequence) ASN1Primitive.fromByteArray(key.getEncoded()));

			String privKey_type = "";

			if (key instanceof RSAPrivateKey) {
				privKey_type = "RSA PRIVATE KEY";
				encoding = info.parsePrivateKey().toASN1Primitive().getEncoded();
			} else if (key instanceof DSAPrivateKey) {
				privKey_type = "DSA PRIVATE KEY";
				// The traditional DSA sequence of version 0, p, q, g, y and x is built from the
				// algorithm parameters. The public value y is recomputed as g^x mod p, because the
				// private key supplies only x.
				DSAParameter p = DSAParameter.getInstance(info
						.getPrivateKeyAlgorithm().getParameters());
				ASN1EncodableVector v = new ASN1EncodableVector();
				v.add(new ASN1Integer(0));
				v.add(new ASN1Integer(p.getP()));
				v.add(new ASN1Integer(p.getQ()));
				v.add(new ASN1Integer(p.getG()));
				BigInteger x = ((DSAPrivateKey) key).getX();
				BigInteger y = p.getG().modPow(x, p.getP());
				v.add(new ASN1Integer(y));
				v.add(new ASN1Integer(x));
				encoding = new DERSequence(v).getEncoded();
			} else {
				throw new IOException("Cannot identify private key");
			}

		}

		catch (IOException e) {
			TRACE.catching(SIGNATURE, e);
			throw e;
		}

		encoding = Base64.encode(encoding);

		TRACE.exiting(SIGNATURE);
		return encoding;
	}

	/**
	 * Returns a new array holding b2 followed by b1, so the first argument is appended to the
	 * second; neither input is changed.
	 */
	private static byte[] addBytes(byte[] b1, byte[] b2) {

		byte[] help = new byte[b2.length];
		System.arraycopy(b2, 0, help, 0, b2.length);

		b2 = new byte[b2.length + b1.length];
		System.arraycopy(help, 0, b2, 0, help.length);
		System.arraycopy(b1, 0, b2, help.length, b1.length);
		return b2;
	}
    
  

}
