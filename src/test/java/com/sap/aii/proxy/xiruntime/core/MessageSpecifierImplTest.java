/*
 * Adds one receiver with service, interface namespace and interface name, and checks that the
 * first receiver enumerated carries all three.
 */
package com.sap.aii.proxy.xiruntime.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Receivers added to a message specifier. */
class MessageSpecifierImplTest {

    @Test
    void receiverWithInterfaceIsAdded() {
        MessageSpecifierImpl spec = new MessageSpecifierImpl();
        // The arguments are ordered service, namespace, name; each one is checked through its own
        // getter on the TransX.
        spec.addReceiver("BS_1", "urn:ns", "SI_Out");

        MessageSpecifierImpl.TransX receiver = (MessageSpecifierImpl.TransX) spec.getReceivers().nextElement();
        assertEquals("BS_1", receiver.getService());
        assertEquals("SI_Out", receiver.getInterfaceLocalname());
        assertEquals("urn:ns", receiver.getInterfaceNamespace());
    }
}
