/*
 * Supplies Audit proxies that discard every call, for places where the AuditFactory contract must
 * be met but no audit entries are wanted. The message and direction passed in are ignored.
 */
package com.sap.aii.adapter.rest.ejb.common.logging;

import com.sap.aii.adapter.rest.ejb.common.logging.facade.Audit;
import com.sap.aii.adapter.rest.ejb.common.logging.facade.AuditFactory;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.service.cpa.Direction;

import java.lang.reflect.Proxy;

public class DummyAuditFactory implements AuditFactory {
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Audit> T createLogger(Class<T> clazz,
                                            XIMessage message,
                                            Direction direction) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new DummyAuditHandler());
    }

}
