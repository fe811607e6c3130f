/*
 * Implements the translation client contract against a live server by turning each call into one
 * HMI request through the inherited invokeHmiTransport. Every request names its operation in the
 * innerMethod parameter and adds that operation's arguments, and arrays travel as a single string
 * via StringConversion. Server-side method faults become XiTranslationException, while transport
 * failures stay ResourceException. Construction already reaches the server, because the base
 * constructor queries the server version.
 */
package com.sap.aii.ibtranslationclient.impl;

import com.sap.aii.ibtranslationclient.XiTranslationClient;
import com.sap.aii.ibtranslationclient.XiTranslationException;
import com.sap.aii.ibtranslationclient.impl.gen.XiHmiClient;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.api.HmiMethodFault;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.ResourceException;
import com.sap.aii.util.misc.api.StringConversion;

import java.io.InputStream;
import java.net.URL;

public class XiTranslationClientImpl extends XiHmiClient implements XiTranslationClient {

    private static final Logger logger = Logger.getLogger(XiTranslationClientImpl.class.getName());

    //locale resource for exceptions
    private static final String RB = "com.sap.aii.translation.impl.rb_TranslationException.";

    /**
     * Passes the shared service element, the outer method id and the XI_30_N component level; the
     * base constructor builds the HMI client and asks the server for its version, throwing
     * ResourceException if that setup fails.
     */
    public XiTranslationClientImpl(URL serverUrl, String serviceUser, String serviceUserPw) throws ResourceException {
        super(serverUrl, serviceUser, serviceUserPw, MltHmiConstantsCopy.HMI_TRANSLATION_SERVICE, MltHmiConstantsCopy.METHOD_ID_TRANSLATION,
                ApplCompLevel.Constants.XI_30_N);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ibtranslationclient.XiTranslationClient#getOriginals(java.lang.String)
     */
    public String[] getOriginals(String activity) throws ResourceException, XiTranslationException {
        try {
            logger.debug("Getting originals for activity " + activity);
            // The server answers with one packed string, which String2StringArray turns back into
            // the array of originals.
            String originalsAsString = (String) invokeHmiTransport(new HmiParameter[] {
                    new HmiParameter(MltHmiConstantsCopy.PARAM_TRANSLATION_METHOD, MltHmiConstantsCopy.METHOD_ID_GET_ORIGINALS),
                    new HmiParameter(MltHmiConstantsCopy.PARAM_ACTIVITY, activity) });
            return StringConversion.String2StringArray(originalsAsString);
        } catch (HmiMethodFault mf) {
            // Wrapping keeps the server's fault as the cause, so callers see one checked type for
            // server-side errors.
            throw new XiTranslationException(mf);
        }
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ibtranslationclient.XiTranslationClient#getI2X(java.lang.String, java.lang.String)
     */
    public InputStream getI2X(String original, String activity) throws ResourceException, XiTranslationException {
        logger.debug("Getting i2x document for original " + original + " and activity " + activity);
        try {
            // The cast relies on the server returning the document as a stream; invokeHmiTransport
            // passes streams through unread.
            return (InputStream) invokeHmiTransport(new HmiParameter[] {
                    new HmiParameter(MltHmiConstantsCopy.PARAM_TRANSLATION_METHOD, MltHmiConstantsCopy.METHOD_ID_GET_I2X),
                    new HmiParameter(MltHmiConstantsCopy.PARAM_ORIGINAL, original), new HmiParameter(MltHmiConstantsCopy.PARAM_ACTIVITY, activity) });
        } catch (HmiMethodFault mf) {
            throw new XiTranslationException(mf);
        }
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ibtranslationclient.XiTranslationClient#setI2X(java.io.InputStream)
     */
    public void setI2X(InputStream s2xStream) throws ResourceException, XiTranslationException {
        logger.debug("Setting i2x document");
        try {
            // The stream itself goes into the parameter map, and the server's return value is
            // discarded.
            invokeHmiTransport(new HmiParameter[] { new HmiParameter(MltHmiConstantsCopy.PARAM_TRANSLATION_METHOD, MltHmiConstantsCopy.METHOD_ID_SET_I2X),
                    new HmiParameter(MltHmiConstantsCopy.PARAM_S2X_STREAM, s2xStream) });
        } catch (HmiMethodFault mf) {
            throw new XiTranslationException(mf);
        }
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ibtranslationclient.XiTranslationClient#checkIn(java.lang.String[])
     */
    public String checkIn(String[] originals) throws ResourceException, XiTranslationException {
        logger.debug("Creating propagation list");
        try {
            // Mirrors getOriginals: the array is packed into one string with StringArray2String,
            // and the returned string is the propagation list id.
            return (String) invokeHmiTransport(new HmiParameter[] {
                    new HmiParameter(MltHmiConstantsCopy.PARAM_TRANSLATION_METHOD, MltHmiConstantsCopy.METHOD_ID_CHECK_IN),
                    new HmiParameter(MltHmiConstantsCopy.PARAM_ORIGINALS, StringConversion.StringArray2String(originals)) });
        } catch (HmiMethodFault mf) {
            throw new XiTranslationException(mf);
        }
    }


}
