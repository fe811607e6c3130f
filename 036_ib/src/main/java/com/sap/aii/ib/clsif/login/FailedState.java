/*
 * Reconnect state whose getProcessInfo builds a ReconnectRuntimeException from the
 * RECONNECT_FAILED message with RECONNECT_A as second message and false as third argument.
 */
package com.sap.aii.ib.clsif.login;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;

/**
 * This state indicates that a reconnect has failed.
 */

class FailedState extends ReconnectState {

    @Override
    protected ReconnectRuntimeException getProcessInfo() {
        return new ReconnectRuntimeException(new BabelMessage("com.sap.aii.ib.clsif.login.rb_all.RECONNECT_FAILED"), new BabelMessage(
                "com.sap.aii.ib.clsif.login.rb_all.RECONNECT_A"), false);
    }

}
