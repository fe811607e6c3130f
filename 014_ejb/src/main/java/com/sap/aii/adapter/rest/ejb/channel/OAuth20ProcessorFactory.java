/*
 * Chooses the OAuth 2.0 processor for a configuration; building one runs its initFlow, so
 * configuration errors surface here as HttpCallException.
 */
package com.sap.aii.adapter.rest.ejb.channel;

import com.sap.aii.adapter.rest.ejb.common.exception.HttpCallException;

/**
 *
 * Factory for creating OAuth 2.0 handler
 */
public class OAuth20ProcessorFactory {

    
    public static AbstractOAuth20Processor createProcessor (OAuthAttribute oAuthAttribute, ProxyAttribute proxy, String credentials) throws HttpCallException {
        // Passes a null request type, which gives HEADER for the client credentials grant.
        return createProcessor (oAuthAttribute, proxy, credentials, null);
    }

     public static AbstractOAuth20Processor createProcessor (OAuthAttribute oAuthAttribute, ProxyAttribute proxy, String credentials, String oauth20AtuthorizationserveRequestType) throws HttpCallException {
        OAuthAttribute.OAuth20GrantTypes type = oAuthAttribute.getOauth20GrantType_();
	OAuthAttribute.OAuth20SFGrantTypes sftype = oAuthAttribute.getOauth20SFGrantType_();
	AbstractOAuth20Processor processor = null;
	// A non-null SF grant type takes precedence over the ordinary grant type and gets the SF
	// client credentials processor with a null request type.
	if (sftype != null) {
	    processor = new OAuth20SFClientCredentialsProcessor(oAuthAttribute, proxy, credentials, null);
	} else {
	    // Grant types other than the two handled cases leave processor null, and null is returned.
	    switch (type) {
		case ClientCredentialsGrant :
		    processor = new OAuth20ClientCredentialsProcessor(oAuthAttribute, proxy, credentials, AbstractOAuth20Processor.Oauth20AuthServerRequestType.parse(oauth20AtuthorizationserveRequestType));
		    break;
		case ResourceOwnerPasswordCredentialsGrant :
		    processor = new OAuth20ResourceOwnerPasswordCredentialsProcessor(oAuthAttribute, proxy, credentials);
		    break;
	    }
	}
	return processor;
    }
}
