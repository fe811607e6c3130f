package com.sap.aii.util.hmi.api;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.misc.api.Language;

/**
 * Classes which implement this interface can create instances of <code>HmiClientAdapter</code>
 * for in-process communication.
 */
public interface HmiInProcessClientFactory
{
  /**
   * Creates an instance of <code>HmiClientAdapter</code>.
   *
   * @param  aRequiresSession  indicates whether session information shall be kept.
   * @param  aServiceId  ID of the service which is addressed.
   * @param  aUser  User being authenticated.
   * @param  aPassword  Password needed for authentication.
   * @param  aLanguage  Language to be used.
   * @param  aLevel  Application component level.
   * @return  HmiClientAdapter
   * @exception  com.sap.aii.util.hmi.api.HmiCoreException
   */
  public HmiClientAdapter createClient(
                          boolean aRequiresSession, 
                          UriElement aServiceId, 
                          String aUser,
                          String aPassword,
                          Language aLanguage,
                          ApplCompLevel aLevel) throws HmiCoreException;


} // Class
