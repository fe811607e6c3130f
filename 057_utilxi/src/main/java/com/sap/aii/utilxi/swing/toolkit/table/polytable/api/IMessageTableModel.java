package com.sap.aii.utilxi.swing.toolkit.table.polytable.api;

import com.sap.aii.utilxi.swing.toolkit.MessageListener;

/** A table model that reports messages (such as check results) to its listeners. */
public interface IMessageTableModel {
    void addMessageListener(MessageListener l);

    void removeMessageListener(MessageListener l);
}
