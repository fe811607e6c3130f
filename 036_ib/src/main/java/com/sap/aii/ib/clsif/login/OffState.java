package com.sap.aii.ib.clsif.login;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;

/**
 * This state is the entry for all logout cases.
 */
class OffState extends ReconnectState {

    @Override
    protected ReconnectRuntimeException getProcessInfo() {
        // Unlike the other states, it uses only one message.
        return new ReconnectRuntimeException(new BabelMessage("com.sap.aii.ib.clsif.login.rb_all.RECONNECT_MSG3"), false);
    }

}
