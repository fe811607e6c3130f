/*
 * Invocation handler that ignores the method and its arguments and returns null for every call.
 */
package com.sap.aii.adapter.rest.ejb.common.logging;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class DummyAuditHandler implements InvocationHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return null;
    }
}
