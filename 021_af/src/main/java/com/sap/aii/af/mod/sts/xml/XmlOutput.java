/*
 * Turns a request into a ParsedOutput. It loads the template file of the request type, decodes it
 * with the request's charset, registers the request type's properties as parameters, and then adds
 * each placeholder name not yet set. The resulting object renders the text later, asking the
 * shared getter table for "SAP@" parameters that still have no value.
 */
package com.sap.aii.af.mod.sts.xml;

import com.sap.aii.af.mod.sts.RequestType;
import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.Util;
import com.sap.aii.af.mod.sts.callback.ParameterGetter;
import com.sap.aii.af.mod.sts.callback.ParameterGetters;
import com.sap.aii.af.mod.sts.cfg.RequestParams;
import com.sap.aii.af.mod.sts.cfg.STSConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Builds a request's output from the template file that its request type names
 * ("RequestFileName") in the STS configuration.
 */
public class XmlOutput implements RequestParams
{
  /**
   * Shared by every ParsedOutput built here. It is filled once in the static block below and
   * afterwards only read, by name.
   */
  private static final Map<String, ParameterGetter> GETTERS = new HashMap<String, ParameterGetter>();

  static
  {
    GETTERS.put(REQUEST_PARAM_REQUEST_ID, ParameterGetters.REQUEST_ID);
    GETTERS.put(REQUEST_PARAM_PI_MESSAGE_ID, ParameterGetters.PI_MESSAGE_ID);
    GETTERS.put(REQUEST_PARAM_TIMESTAMP_CREATED, ParameterGetters.TIME_STAMP_CREATED);
    GETTERS.put(REQUEST_PARAM_TIMESTAMP_EXPIRED, ParameterGetters.TIME_STAMP_EXPIRED);
    GETTERS.put(REQUEST_PARAM_USER_TOKEN_ID, ParameterGetters.USER_TOKEN_ID);
    GETTERS.put(REQUEST_PARAM_USER_NAME, ParameterGetters.USER_NAME);
    GETTERS.put(REQUEST_PARAM_USER_LOGON_ID, ParameterGetters.USER_LOGON_ID);
    GETTERS.put(REQUEST_PARAM_USER_PASSWORD_TEXT, ParameterGetters.USER_PASSWORD);
    GETTERS.put(REQUEST_PARAM_USER_PASSWORD_DIGEST, ParameterGetters.USER_PASSWORD_DIGEST);
    GETTERS.put(REQUEST_PARAM_USER_CERT, ParameterGetters.USER_CERT);
    GETTERS.put(REQUEST_PARAM_ENTROPY_BINARY_SECRET_ID, ParameterGetters.UUID);
    GETTERS.put(REQUEST_PARAM_ENTROPY_SECRET_NONCE, ParameterGetters.ENTROPY_NONCE);
    GETTERS.put(REQUEST_PARAM_PASSWORD_DIGEST_NONCE, ParameterGetters.DIGEST_PASSWORD_NONCE);
    GETTERS.put(REQUEST_PARAM_PASSWORD_DIGEST_CREATED, ParameterGetters.DIGEST_PASSWORD_CREATED);
    GETTERS.put(REQUEST_PARAM_ENCRYPT_KEY_INFO_SERIAL, ParameterGetters.ENCRYPTION_KEY_SERIAL);
    GETTERS.put(REQUEST_PARAM_ENCRYPT_KEY_INFO_ISSUER, ParameterGetters.ENCRYPTION_KEY_ISSUER);
    GETTERS.put(REQUEST_PARAM_ENCRYPT_KEY_INFO_SKI, ParameterGetters.ENCRYPTION_KEY_SKI);
  }

  /**
   * The parameters are the request type's properties and the template's placeholders; a value
   * set in the module context or the request type is taken at once, the others are left to their
   * getters. An empty output means the request is not sent.
   */
  public static ParsedOutput getOutput(STSRequest request)
  {
    RequestType rt = request.getRequestType();
    String fileName = rt.getRequestFileName();
    // A missing file name, or a file the configuration cannot read, leaves the template null, and
    // ParsedOutput treats that as an empty template.
    byte[] cnt = Util.isEmpty(fileName) ? null : STSConfig.getInstance().readFile(fileName);
    String template = null;
    if (cnt != null)
    {
      try
      {
        template = new String(cnt, request.getCharset());
      }
      catch (UnsupportedEncodingException e)
      {
        // Falls back to the platform default charset when the request's charset name is not
        // supported.
        template = new String(cnt);
      }
    }
    ParsedOutput output = new ParsedOutput(template, GETTERS);
    for (Iterator itr = rt.getPropertyKeys().iterator(); itr.hasNext(); )
    {
      String key = (String) itr.next();
      // Properties go in before placeholders, so the hasParam check below leaves them as they are.
      output.setParam(key, Util.getParameter(request, key, rt.getProperty(key)));
    }
    if (template != null)
    {
      Matcher m = ParsedOutput.PLACEHOLDER.matcher(template);
      while (m.find())
      {
        String name = m.group(1);
        // A "_B64" placeholder shares the parameter of its plain name: ${Token_B64} is stored
        // under Token and rendered base64-encoded.
        if (name.endsWith(SAP_REQUEST_BASE64_SUFFIX))
          name = name.substring(0, name.length() - SAP_REQUEST_BASE64_SUFFIX.length());
        // A null value is still stored, so hasParam becomes true. For a "SAP@" name that has a
        // getter, getText then asks that getter when rendering.
        if (!output.hasParam(name))
          output.setParam(name, Util.getParameter(request, name, null));
      }
    }
    return output;
  }
}
