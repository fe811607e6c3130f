/*
 * Creates audit loggers as dynamic proxies of the requested Audit subinterface. Each proxy is
 * backed by an AuditHandler bound to one XI message and direction, so each call on the interface
 * becomes an audit-log entry for that message.
 */
package com.sap.aii.adapter.rest.ejb.common.logging;

import com.sap.aii.adapter.rest.ejb.common.logging.facade.Audit;
import com.sap.aii.adapter.rest.ejb.common.logging.facade.AuditFactory;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.service.cpa.Direction;

import java.lang.reflect.Proxy;

public class AuditFactoryImpl implements AuditFactory {

    @SuppressWarnings({ "unchecked","rawtypes" })
    @Override
    public <T extends Audit> T createLogger(Class<T> clazz, XIMessage message, final Direction direction) {
        // Uses the interface's own class loader so the proxy class is visible wherever the
        // interface is.
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new AuditHandler(message, direction));
    }

}
