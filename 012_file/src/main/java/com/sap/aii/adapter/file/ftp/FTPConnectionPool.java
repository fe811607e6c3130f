package com.sap.aii.adapter.file.ftp;

import com.sap.aii.adapter.file.configuration.XI2FileConfiguration;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.concurrent.AbstractResourcePool;
import com.sap.aii.af.lib.util.concurrent.ResourcePoolException;

/**
 * A resource pool of {@link FTPCl} connections, used to avoid continuously
 * creating FTP connections.
 */
public class FTPConnectionPool extends AbstractResourcePool<FTPCl>
{
	public static final String VERSION_ID =
		"$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/ftp/FTPConnectionPool.java#1 $";

	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);
	
	private XI2FileConfiguration cfg_;
	
	/**
	 * Pool constructor
	 * @param cfg the {@link XI2FileConfiguration} object which will be used to generate the resources to be
	 * contained in this pool.
	 *
	 */
	public FTPConnectionPool(XI2FileConfiguration cfg)
	{
		// The pool size is capped by the channel's maximum concurrency.
		super(cfg.getMaximumConcurrency());
		cfg_ = cfg;
	}

	/**
	 * Create and return a new resource
	 * @return an authenticated {@link FTPCl}
	 */
	@Override
	protected FTPCl createNewResource() throws Exception
	{
		final String SIGNATURE = "createNewResource()";
		TRACE.entering(SIGNATURE);
	
		String ftpUser = null;
		FTPCl result = null;
		ftpUser = cfg_.getFtpUser();
		
		TRACE.infoT(SIGNATURE, "Establishing new FTP connection to host " + cfg_.getFtpHost() + ", directory " + cfg_.getTargetDir());
		
		if( cfg_.getFtpUseClientCert() ) {
			// With a client certificate the proxy settings are not read, and the connection always
			// goes straight to the target host.
			result = new FTPCl(cfg_.getFtpHost(), cfg_.getFtpPort(), cfg_.isFtpActiveDataConnection(), cfg_.getFtpTimeout(), cfg_.getFtpSecurity(), cfg_.getFtpTrustStore(), cfg_.getFtpKeyStore(), cfg_.getFtpCertAlias(), cfg_.getAdvancedParameters(), cfg_.getStrictHostnameChecking());
			}
		else {
		  String ftpHost = cfg_.getFtpHost();
		  int ftpPort = cfg_.getFtpPort();
		  boolean useFtpProxy = cfg_.isUseFtpProxy();

		  if (useFtpProxy) {
		  	  // From here on, ftpHost and ftpPort address the proxy. The target is named only
		  	  // inside the user string. For user "u", host "h" and port 21, type 0 gives "u@h" and
		  	  // type 1 gives "u@h:21".
		  	  ftpHost     										= cfg_.getFtpProxyHostName();
			  ftpPort     										= cfg_.getFtpProxyPort();
			  int ftpProxyType								= cfg_.getFtpProxyType();
				if( ftpProxyType == 0 ) {
					// user@host
					ftpUser   										= cfg_.getFtpUser() + "@" + cfg_.getFtpHost();
				}
		    else if (ftpProxyType == 1) {
				  // user@host:port
					ftpUser   										= cfg_.getFtpUser() + "@" + cfg_.getFtpHost() + ":" + cfg_.getFtpPort();
		    }
			  else if (ftpProxyType == 2) {
					// custom template with USER, HOST and PORT placeholders
					ftpUser                    	= cfg_.getCustomFtpProxyType().replace("USER",cfg_.getFtpUser()).replace("HOST",cfg_.getFtpHost()).replace("PORT", new Integer(cfg_.getFtpPort()).toString()) ;
				}
	
    	  // connect to the proxy instead of the target host
			result =	new FTPCl(ftpHost, ftpPort, cfg_.isFtpActiveDataConnection(), cfg_.getFtpTimeout(), cfg_.getFtpSecurity(), cfg_.getFtpTrustStore(),cfg_.getAdvancedParameters(), cfg_.getStrictHostnameChecking());		  	
		  } 
		  else {
				result = new FTPCl(cfg_.getFtpHost(), cfg_.getFtpPort(), cfg_.isFtpActiveDataConnection(), cfg_.getFtpTimeout(), cfg_.getFtpSecurity(), cfg_.getFtpTrustStore(), cfg_.getAdvancedParameters(), cfg_.getStrictHostnameChecking());
			}
		}
		// In proxy mode ftpUser carries the target host, and port for type 1, for the proxy to
		// route on. Any other proxy type sends the plain user name. The password is always the
		// target's.
		result.authenticate(ftpUser, cfg_.getFtpPassword(), cfg_.getFtpAuthenticationMask());
		
		TRACE.exiting(SIGNATURE, result);
		return result;
	
	}

	/**
	 * Check if the a given resource is valid.
	 * 
	 * @param resource the resource to check
	 * @return <code>true</code> if the resource is valid, <code>false</code> if not
	 */	
	@Override
	protected boolean checkResourceIntegrity(FTPCl resource)
	{
		final String SIGNATURE = "checkResourceIntegrity(Object)";
		TRACE.entering(SIGNATURE, new Object[]{resource});
		boolean result;

			FTPCl ftpClient = resource;
			
			// a NOOP command is enough to check the connection
			try
			{
				// Any exception from the NOOP counts as a dead connection. Details are traced only
				// at debug level.
				ftpClient.nop();
				result = true;
			}
			catch (Exception e)
			{
				if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
				{
					TRACE.catching(SIGNATURE, "SOA.apt_file.0248", e);
				}  
				result = false;
			}
		
		TRACE.exiting(SIGNATURE, new Boolean(result));
		return result;
		
	}

	/**
	 * Recycle a resource.
	 * 
	 * @param resource the resource to recycle
	 */
	@Override
	protected void recycleResource(FTPCl resource)
	{
		final String SIGNATURE = "recycleResource(Object)";
		TRACE.entering(SIGNATURE, new Object[]{resource});

			FTPCl ftpClient = resource;
			
			try
			{
				// Failures on quit are swallowed, so recycling never throws.
				ftpClient.quit();
			}
			catch (Exception e)
			{
				if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
				{
					TRACE.catching(SIGNATURE, "SOA.apt_file.0249", e);
				}
			}

		TRACE.exiting(SIGNATURE);		
	}

	/**
	 * Prepares a pooled connection for reuse by changing to the target directory.
	 * If the channel is configured to disconnect after each message, the
	 * connection is closed and a {@link ResourcePoolException} is thrown instead.
	 * 
	 * @param resource the resource to reset
	 * @throws Exception if the connection cannot be reused
	 */
	@Override
	protected void resetResourceState(FTPCl resource) throws Exception	
	{
		final String SIGNATURE = "resetResourceState(Object)";
		TRACE.entering(SIGNATURE, new Object[]{resource});

			FTPCl ftpClient = resource;
			if ( cfg_.isFtpSingleConnect() )
			{
				// The connection is closed before throwing, so it is not left open when it is not
				// reused. Code 2 is passed with the exception.
				ftpClient.quit();
				
				throw new ResourcePoolException(	"File Adapter is configured to disconnect after each message processing. This is not an error", 2);
			}
			else
			{
				// Returning to the target directory means each reuse starts there, whatever
				// directory the previous user left it in.
				ftpClient.chdir(cfg_.getTargetDir());
			}
			
		TRACE.exiting(SIGNATURE);
	}
}
