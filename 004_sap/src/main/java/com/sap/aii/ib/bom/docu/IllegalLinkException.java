/*
 * Exceptions for documentation links that break the syntax rules. Each subclass builds a
 * localizable message from its own resource key and the offending URL, and all of them are raised
 * with ERROR severity.
 */
package com.sap.aii.ib.bom.docu;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
<p>
<b>Goal:</b><br>
Syntax requirements for links within documentation were not respected.
</p>

*/
public class IllegalLinkException extends BaseException {
    static final long serialVersionUID = 42L;

    private final static String RB = "com.sap.aii.ib.bom.docu.rb_all.";

    private String url;

    /**
     * Protected, so instances come only from subclasses such as the nested ones below; the URL is
     * kept for getUrl.
     */
    protected IllegalLinkException(String url, BabelMessage msg) {
        super(msg);
        setSeverity(Level.ERROR);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public static class InvalidURL extends IllegalLinkException {
        static final long serialVersionUID = 42L;

        public InvalidURL(String url) {
            super(url, new BabelMessage(RB + "NO_DOCU_LINK", new Object[] { url }));
        }

    }

    public static class IllegalParameter extends IllegalLinkException {
        static final long serialVersionUID = 42L;

        private String parameter;

        /**
         * The parameter is stored for getParameter and also passed to the message as the second
         * argument, after the URL.
         */
        public IllegalParameter(String url, String parameter) {
            super(url, new BabelMessage(RB + "ILLEGAL_LINK_PARAMETER", new Object[] { url, parameter }));
            this.parameter = parameter;
        }

        public String getParameter() {
            return parameter;
        }

    }

    public static class WrongLinkType extends IllegalLinkException {
        static final long serialVersionUID = 42L;

        /**
         * The URL comes from the link itself; the message arguments are the docu base type, the
         * expected link type and the link's schema.
         */
        public WrongLinkType(DocuBase docuBase, String docuLinkType, DocuLink link) {
            super(link.toURL(),
                new BabelMessage(RB + "WRONG_LINK_TYPE", new Object[] {
                    docuBase.getType(), docuLinkType, link.getSchema() }));
        }
    }

}
