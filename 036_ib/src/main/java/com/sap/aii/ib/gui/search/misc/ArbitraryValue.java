/*
 * A localized string adapter that stands for "any value" in search; every instance equals every
 * other, whatever its text.
 */
package com.sap.aii.ib.gui.search.misc;

import com.sap.aii.utilxi.hmi.api.StringAdapter;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public class ArbitraryValue extends StringAdapter {

    public ArbitraryValue() {
        super(BabelMessage.createString("com.sap.aii.ib.gui.cache.rb_cache.ARBITRARY"));
    }

    /**
     * Equality depends only on the class, so any two ArbitraryValue objects match regardless of
     * the adapted string.
     */
    public boolean equals(Object aObject) {
        return (aObject instanceof ArbitraryValue);
    }

    public int hashCode() {
        return super.hashCode();
    }
}
