/*
 * Reconnect state for an aborted reconnect, reported as a ReconnectRuntimeException built from the
 * RECONNECT_ABORTED message pair with false as third argument.
 */
package com.sap.aii.ib.clsif.login;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;

class AbortedState extends ReconnectState {

    @Override
    protected ReconnectRuntimeException getProcessInfo() {
        return new ReconnectRuntimeException(new BabelMessage("com.sap.aii.ib.clsif.login.rb_all.RECONNECT_ABORTED"), new BabelMessage(
                "com.sap.aii.ib.clsif.login.rb_all.RECONNECT_ABORTED_A"), false);
    }

}
