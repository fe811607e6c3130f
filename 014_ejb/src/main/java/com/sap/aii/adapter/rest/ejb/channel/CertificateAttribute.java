/*
 * Configuration attribute for client-certificate authentication: a switch plus a key store view
 * and a key store entry, both declared required and conditioned on UseClientCertificates being 1.
 * The group label states that these settings apply only over HTTPS. The getters return the bound
 * values as stored.
 */
package com.sap.aii.adapter.rest.ejb.channel;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class CertificateAttribute extends ComplexAttributeImpl {

    @Parameter(name = "UseClientCertificates", label = "Use Client Certificates", deflt = "0")
    private boolean useCertificates_;
    
    @Parameter(name = "KeyStoreView", label = "Key Store View", required = true, keystoreButton = true,
            conditions = { @Condition(attribute = "UseClientCertificates", value = "1") })
    private String keyStore_;

    @Parameter(name = "KeyStoreEntry", label = "Key Store Entry", keynameButton = true, required = true, 
            conditions = { @Condition (attribute = "UseClientCertificates", value = "1") })
    private String keyAlias_;
    
    public CertificateAttribute () {
        // Registered under the name ssl and marked bare through the base class.
        super("ssl");
        setBare(true);
    }

    @Override
    protected String getGroupName() {
    // The group name specifies the name group where the attribute is shown
        return "Client Certificate Authentication (only active when using HTTPS)";
    }
    
    public boolean useCertificates() {
        return this.useCertificates_;
    }

    public String keyStore() {
        return this.keyStore_;
    }
    
    public String keyAlias() {
        return this.keyAlias_;
    }
}
