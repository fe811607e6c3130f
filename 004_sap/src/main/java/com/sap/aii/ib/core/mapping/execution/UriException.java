/*
 * Wraps a MalformedURLException for a base and href pair. The message and getters expose both
 * strings, and the exception is kept as root cause.
 */
package com.sap.aii.ib.core.mapping.execution;

import java.net.MalformedURLException;

public final class UriException extends MappingRuntimeException{
	    
	private static final long serialVersionUID = 745L;
	    
	private final String base;

	private final String href;
	    
	public UriException(String base, String href, MalformedURLException e){
		super(RuntimeMessage.uriException(base, href), e);
		this.base = base;
		this.href = href;
	}
	    
	public String getBase(){
		return base;
  }
	    
  public String getHref(){
		return href;
  }
}
