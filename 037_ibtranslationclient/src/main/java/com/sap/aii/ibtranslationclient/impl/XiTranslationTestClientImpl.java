/*
 * Answers every translation operation locally with fixed data and log output instead of sending
 * HMI requests. The inherited constructor still builds the HMI client and queries the server
 * version, so creating this client needs a reachable server even though its methods never contact
 * it.
 */
package com.sap.aii.ibtranslationclient.impl;

import com.sap.aii.ibtranslationclient.XiTranslationClient;
import com.sap.aii.ibtranslationclient.XiTranslationException;
import com.sap.aii.ibtranslationclient.impl.gen.XiHmiClient;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.ResourceException;
import com.sap.aii.util.misc.api.StringConversion;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

public class XiTranslationTestClientImpl extends XiHmiClient implements XiTranslationClient {

    private static final Logger logger = Logger.getLogger(XiTranslationTestClientImpl.class.getName());

    //locale resource for exceptions
    private static final String RB = "com.sap.aii.translation.impl.rb_TranslationException.";

    public XiTranslationTestClientImpl(URL serverUrl, String serviceUser, String serviceUserPw) throws ResourceException {
      super(serverUrl, serviceUser, serviceUserPw, MltHmiConstantsCopy.HMI_TRANSLATION_SERVICE, MltHmiConstantsCopy.METHOD_ID_TRANSLATION, ApplCompLevel.Constants.XI_30_N);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ibtranslationclient.XiTranslationClient#getOriginals(java.lang.String)
     */
    public String[] getOriginals(String activity) throws ResourceException, XiTranslationException {
        logger.debug("Returning originals for activity " + activity);
        // Returns a new two-element array on each call, whatever the activity.
        return new String[] { "31875a00355311d6bc70efe50a1145a_57c2ad4d06e8011d79376e4900a1402f1",
                              "31875a00355311d6bc70efe50a1145f_57c2ad4d06e8011d79376e4900a1402f2" };
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ibtranslationclient.XiTranslationClient#getI2X(java.lang.String, java.lang.String)
     */
    public InputStream getI2X(String original, String activity) throws ResourceException, XiTranslationException {
        logger.debug("Returning S2XDocument for original " + original + " and activity " + activity);
        // Each call yields a fresh stream over the bytes StringConversion produces for a fixed
        // text, so callers may read and close it without affecting later calls.
        return new ByteArrayInputStream(StringConversion.String2byteArray("123 test"));
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ibtranslationclient.XiTranslationClient#setI2X(java.io.InputStream)
     */
    public void setI2X(InputStream s2xStream) throws ResourceException, XiTranslationException {
       // Only the stream's string form is logged; the stream is neither read nor closed.
       logger.debug("Received S2XDocument " + s2xStream);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ibtranslationclient.XiTranslationClient#checkIn(java.lang.String[])
     */
    public String checkIn(String[] originals) throws ResourceException, XiTranslationException {
        // The given originals are ignored, and the same id comes back every time.
        return "31875a00355311d6bc70efe50a1145f";
    }


}
