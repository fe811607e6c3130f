/*
 * Text attribute whose id prefixes virtAttr with "ArisTextLongVA", e.g. X gives ArisTextLongVAX.
 */
package com.sap.aii.ib.bom.aris;

public class ArisTextLongVA extends BaseArisTextVA {

    public ArisTextLongVA(final String virtAttr) {
        super(virtAttr);
    }

    public String getId() {
        return "ArisTextLongVA" + virtAttr;
    }
}
