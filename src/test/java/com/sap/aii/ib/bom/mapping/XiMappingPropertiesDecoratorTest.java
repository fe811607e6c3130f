/*
 * Feeds the decorator a dynamic proxy of the properties interface, then checks that the full
 * program name joins package and program name with a dot.
 */
package com.sap.aii.ib.bom.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/** The full program name is package name, then program name. */
class XiMappingPropertiesDecoratorTest {

    @Test
    void fullProgramNameStartsWithThePackage() {
        IXiMappingProperties props = (IXiMappingProperties) Proxy.newProxyInstance(
                IXiMappingProperties.class.getClassLoader(), new Class<?>[] { IXiMappingProperties.class },
                (proxy, method, args) -> "getPackageName".equals(method.getName()) ? "com.example.map"
                        : "getProgramName".equals(method.getName()) ? "OrderToInvoice" : null);

        assertEquals("com.example.map.OrderToInvoice", new XiMappingPropertiesDecorator(props).getFullProgramName());
    }
}
