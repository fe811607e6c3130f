/*
 * Resolves a credential reference into a Credential whose user name and password are read from a
 * channel configuration object, using the reference as the channel id. resolve does no lookup
 * itself; it returns an anonymous Credential, and each call to getName or getPasswordChars fetches
 * the channel again through getValueFromReferencedChannel. The protocol given at construction is
 * only reported by getType and named in the failure trace.
 */
package com.sap.aii.af.service.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.CredentialReferenceResolver;

public class ChannelBasedCredentialReferenceResolver implements CredentialReferenceResolver {
	private static final long serialVersionUID = -4797224003611851696L;

	/*************************************************/
	/*      Version Information - CVS/Perforce       */

	/**
	 * CVS/Perforce version information
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/ms/ChannelBasedCredentialReferenceResolver.java#1 $";
	
	/**
	 * Trace instance
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	private static final String PW_FIELD = "LogonPassword";
	private static final String USER_FIELD = "LogonUser";
	
	private String protocol;

	/**	
	 * Constructs a new resolver for the given protocol.
	 */
	public ChannelBasedCredentialReferenceResolver(String protocol) {
		this.protocol = protocol;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.engine.interfaces.messaging.spi.transport.CredentialReferenceResolver#getType()
	 */
	public String getType() {
		return protocol;
	}

	/* (non-Javadoc)
	 * @see com.sap.engine.interfaces.messaging.spi.transport.CredentialReferenceResolver#resolve(java.lang.String)
	 */
	public Credential resolve(final String ref) {
		// A null reference yields no Credential at all, while a non-null one always yields an
		// object, even if no such channel can later be read.
		if (ref != null) {
			// Lookup is deferred, so a channel that cannot be read only shows up later as null
			// from getName or getPassword, not as a failure here.
			return new Credential() {
				public String getCredentialAsString() {
					return null;
				}
				public String getName() {
					return getValueFromReferencedChannel(ref, USER_FIELD);
				}
				public String getPassword() {
					// getPassword goes through getPasswordChars, so each call does its own channel
					// lookup and reflects the channel's current value.
					char[] chars = getPasswordChars();
					return chars != null ? new String(chars) : null;
				}
				public char[] getPasswordChars() {
					String value = getValueFromReferencedChannel(ref, PW_FIELD);
					return value != null ? value.toCharArray() : null;
				}
				public String getType() {
					return null;
				}
			};
		} else {
			return null;
		}
	}
	
	
	private String getValueFromReferencedChannel(String channelId, String valueKey) {
		final String SIG = "getValueFromReferencedChannel()";
		try {
            Channel channel = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, channelId);
            return channel.getValueAsString(valueKey);
		} catch (CPAException e) {
            TRACE.traceThrowable(500, "Channel access failed.", e);
            TRACE.fatalT(SIG, "Unable to resolve reference credential for {0} due to {1}", new Object[] {protocol, e.getMessage()});
            return null;
		}
	}
}
