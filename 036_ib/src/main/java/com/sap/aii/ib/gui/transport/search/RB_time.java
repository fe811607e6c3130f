/*
 * Holds message keys under the rb_time bundle prefix and the BabelMessage objects built from them.
 * Messages without parameters are single static instances created at class load. The X_ methods
 * build a new message, carrying the given argument, on each call.
 */
package com.sap.aii.ib.gui.transport.search;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_time {

    public static final String RB = "com.sap.aii.ib.gui.transport.search.rb_time.";

    public static final String KEY_LIMITED = "LIMITED";

    /**
     * The full key is always RB plus the matching KEY_ constant, so changing a KEY_ value changes
     * the key that is looked up.
     */
    public static final BabelMessage LIMITED = new BabelMessage(RB + KEY_LIMITED);

    public static final String KEY_ONE_MONTH = "ONE_MONTH";

    public static final BabelMessage ONE_MONTH = new BabelMessage(RB + KEY_ONE_MONTH);

    public static final String KEY_ONE_WEEK = "ONE_WEEK";

    public static final BabelMessage ONE_WEEK = new BabelMessage(RB + KEY_ONE_WEEK);

    public static final String KEY_TODAY = "TODAY";

    public static final BabelMessage TODAY = new BabelMessage(RB + KEY_TODAY);

    public static final String KEY_TRANSPORT_LOG = "TRANSPORT_LOG";

    public static final BabelMessage TRANSPORT_LOG = new BabelMessage(RB + KEY_TRANSPORT_LOG);

    public static final String KEY_UNLIMITED = "UNLIMITED";

    public static final BabelMessage UNLIMITED = new BabelMessage(RB + KEY_UNLIMITED);

    public static final String KEY_X_DAYS = "X_DAYS";

    /**
     * Returns a fresh message per call, e.g. X_DAYS(3) gives key RB + "X_DAYS" with the parameter
     * 3. X_MONTHS and X_WEEKS follow the same scheme.
     */
    public static final BabelMessage X_DAYS(Object par) {
        return new BabelMessage(RB + KEY_X_DAYS, par);
    }

    public static final String KEY_X_MONTHS = "X_MONTHS";

    public static final BabelMessage X_MONTHS(Object par) {
        return new BabelMessage(RB + KEY_X_MONTHS, par);
    }

    public static final String KEY_X_WEEKS = "X_WEEKS";

    public static final BabelMessage X_WEEKS(Object par) {
        return new BabelMessage(RB + KEY_X_WEEKS, par);
    }
}
