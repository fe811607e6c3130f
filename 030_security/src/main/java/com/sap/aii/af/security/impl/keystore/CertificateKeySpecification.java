package com.sap.aii.af.security.impl.keystore;

import java.io.Serializable;

/**
 * 
 * The CertificateKeySpecification has to describe a Certificate/Key description.
 * 
 */
public class CertificateKeySpecification implements Serializable
{

}
