/*
 * Turns JDK X509Certificate objects into IAIK X509Certificate objects by re-parsing each one's
 * encoded form. The array overload converts the certificates one by one in the same order. Any
 * CertificateException propagates, so no partly filled array is returned.
 * IAIKSSLContextInternalImpl uses it to build the KeyAndCert for client authentication.
 */
package com.sap.aii.security.lib.net.ssl.impl;

import com.sap.tc.logging.Location;

import iaik.x509.X509Certificate;

import java.security.cert.CertificateException;

/**
 * Helper class to convert java.security X.509 cert chain to its IAIK counterpart
 * 
 * 
 */
public class IAIKX509CertificateConverter {
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_security/_library/java/com/sap/aii/security/lib/net/ssl/impl/IAIKX509CertificateConverter.java#1 $";
	private static final Location TRACE =
		Location.getLocation(IAIKX509CertificateConverter.class);
	public static final String VERSION = "1622";

	protected IAIKX509CertificateConverter() {

	}

	static X509Certificate convert(java.security.cert.X509Certificate cert)
		throws CertificateException {
		final String SIGNATURE =
			"convert(java.security.cert.X509Certificate)";
		TRACE.entering(SIGNATURE, new Object[] { cert });

		// getEncoded can throw CertificateEncodingException, which is a CertificateException; the
		// IAIK constructor parses the encoded bytes.
		X509Certificate retVal =
			new X509Certificate(cert.getEncoded());

		TRACE.exiting(SIGNATURE, retVal);
		return retVal;
	}

	static X509Certificate[] convert(java.security.cert.X509Certificate cert[])
		throws CertificateException {
		final String SIGNATURE =
			"convert(java.security.cert.X509Certificate[])";
		TRACE.entering(SIGNATURE, new Object[] { cert });

		// An empty chain yields an empty array; a null array throws NullPointerException at
		// cert.length.
		X509Certificate[] retVal = new X509Certificate[cert.length];

		for (int i = 0; i < cert.length; i++) {
			retVal[i] = convert(cert[i]);
		}

		TRACE.exiting(SIGNATURE, retVal);
		return retVal;
	}

}
