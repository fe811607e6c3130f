/*
 * Extends CertificateHelper, passing keystore, certificate and truststore unchanged to its
 * constructor, and obtains client key-and-certificate pairs from NWPIApiFactory.
 */
package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.common.NWPIApiFactory;
import com.sap.aii.module.oauth.lib.saml.CertificateHelper;

import iaik.security.ssl.KeyAndCert;

import java.security.GeneralSecurityException;

public class RESTCertificateHelper extends CertificateHelper
{
	public RESTCertificateHelper(String keystore, String certificate, String truststore)
	{
		super(keystore, certificate, truststore);
	}
	
	public KeyAndCert getClientKeyAndCert(String keystoreView, String certificateAlias) throws GeneralSecurityException
	{
		// Both arguments go unchanged to the instance returned by NWPIApiFactory.getInstance(),
		// and any GeneralSecurityException from it propagates to the caller.
		return NWPIApiFactory.getInstance().getClientKeyAndCert(keystoreView, certificateAlias);
	}
}
