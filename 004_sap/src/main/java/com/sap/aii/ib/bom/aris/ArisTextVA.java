/*
 * Text attribute whose id is the inherited virtAttr value with no prefix.
 */
package com.sap.aii.ib.bom.aris;

public class ArisTextVA extends BaseArisTextVA {

    public ArisTextVA(final String virtAttr) {
        super(virtAttr);
    }

    public String getId() {
        return this.virtAttr;
    }
}
