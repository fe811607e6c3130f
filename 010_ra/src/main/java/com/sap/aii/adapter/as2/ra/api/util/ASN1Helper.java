package com.sap.aii.adapter.as2.ra.api.util;

import iaik.asn1.structures.AlgorithmID;

import org.bouncycastle.mail.smime.SMIMEEnvelopedGenerator;
import org.bouncycastle.mail.smime.SMIMESignedGenerator;

public class ASN1Helper
{

	/**
	 * 
	 * @param asn1Identifier
	 *           ASN1 Identifier OID for given Algorithm
	 * @return The human readable algorithm name, or the identifier itself if it is unknown
	 */
	public static String getHumanReadableAlgorithmNameByAsnIdentifier(String asn1Identifier)
	{
		if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA1))
			return ("sha1 (" + asn1Identifier + ")").toUpperCase();
		if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA224))
			return ("sha224 (" + asn1Identifier + ")").toUpperCase();
		if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA256))
			return ("sha256 (" + asn1Identifier + ")").toUpperCase();
		if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA384))
			return ("sha384 (" + asn1Identifier + ")").toUpperCase();
		if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA512))
			return ("sha512 (" + asn1Identifier + ")").toUpperCase();
		if (asn1Identifier.equals(SMIMEEnvelopedGenerator.AES128_CBC)) return AlgorithmID.aes128_CBC.toString();
		if (asn1Identifier.equals(SMIMEEnvelopedGenerator.AES192_CBC)) return AlgorithmID.aes192_CBC.toString();
		if (asn1Identifier.equals(SMIMEEnvelopedGenerator.AES256_CBC)) return AlgorithmID.aes256_CBC.toString();
		if (asn1Identifier.equals(SMIMEEnvelopedGenerator.DES_EDE3_CBC)) return AlgorithmID.des_EDE3_CBC.toString();
		if (asn1Identifier.equals(SMIMEEnvelopedGenerator.RC2_CBC)) return AlgorithmID.rc2_CBC.toString();

		return asn1Identifier;
	}

	/**
	 * 
	 * @param asn1Identifier
	 *           ASN1 Identifier OID of the algorithm
	 * @return The simple algorithm identifier, or the OID itself if it is unknown
	 */
	public static String getAlgorithmIdByAsnIdentifier(String asn1Identifier)
	{
		if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA1)) return "sha1";
		if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA224)) return "sha224";
		if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA256)) return "sha256";
		if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA384)) return "sha384";
		if (asn1Identifier.equals(SMIMESignedGenerator.DIGEST_SHA512)) return "sha512";

		return asn1Identifier;
	}

	/**
	 * 
	 * @param alogrithm simple algorithm identifier
	 *           
	 * @return ASN1 Identifier OID of the given algorithm
	 */
	public static String getASN1ObjectIdByAlogrithmName(String alogrithm)
	{
		// Matching is case-sensitive, so "SHA256" is treated as unknown. The five names are
		// exactly the ones getAlgorithmIdByAsnIdentifier returns, so the two methods round-trip.
		if (alogrithm.equals("sha1")) return SMIMESignedGenerator.DIGEST_SHA1;
		if (alogrithm.equals("sha224")) return SMIMESignedGenerator.DIGEST_SHA224;
		if (alogrithm.equals("sha256")) return SMIMESignedGenerator.DIGEST_SHA256;
		if (alogrithm.equals("sha384")) return SMIMESignedGenerator.DIGEST_SHA384;
		if (alogrithm.equals("sha512")) return SMIMESignedGenerator.DIGEST_SHA512;

		// unknown names fall back to SHA-1
		return SMIMESignedGenerator.DIGEST_SHA1;
	}

}
