package com.sap.aii.af.service.administration.api.i18n;

import com.sap.aii.af.service.util.ChainedException;

import java.io.Serializable;

/**
An exception indicating problems with the localization of strings.
*/
public class LocalizationNotPossibleException 
  extends ChainedException
  implements Serializable
{
 	/**
	Creates exception without source.
	*/
	public LocalizationNotPossibleException()
	{
		// No source or cause is set; getMessage depends on the ChainedException default.
		super();
	}
	
	/**
	Creates exception with source
	*/
	public LocalizationNotPossibleException(String source)
	{
		// The source is passed on as the exception message.
		super(source);
	}

  /**
  @param source a source description
  @param cause a cause for the exception
   */
  public LocalizationNotPossibleException(String source, Throwable cause) {
    // ResourceBundleLocalizationCallback passes the MissingResourceException in as the cause here.
    super(source, cause);
  }
}
