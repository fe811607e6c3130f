/*
 * Derives and checks an authentication hash: getPasswordHash digests "username#password" with MD5,
 * and checkHash compares a supplied value with the auth hash stored on the current client session.
 */
package com.sap.aii.ib.gui.script;

import com.sap.aii.ib.client.session.ClientSessionInformationProvider;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ScriptUtil
{
  private static final Logger log = Logger.getLogger(ScriptUtil.class.getName());

  public static String getPasswordHash( String username, String password ) throws NoSuchAlgorithmException, UnsupportedEncodingException
  {
    // For example, user "admin" with password "pw" gives the digest input "admin#pw"; its UTF-8
    // bytes are what MD5 receives.
    String input = username + "#" + password;

    MessageDigest messageDigest = MessageDigest.getInstance("MD5");

    messageDigest.update(input.getBytes("UTF-8"));

    return new String(messageDigest.digest(),"UTF-8");
  }

  public static boolean checkHash( String hash ) throws NoSuchAlgorithmException
  {
    // Returns false when the session holds no hash. The given hash is only logged as present or
    // absent, never its value.
    Object myhash = ClientSessionInformationProvider.getInstance().getCurrentClientSession().getAuthHash();

    log.debug("given hash =" + (hash != null ? "<hidden>" : null));
    log.debug("my hash is the same=" + (myhash != null && myhash.equals(hash)));

    return myhash != null && myhash.equals(hash);
  }

}
