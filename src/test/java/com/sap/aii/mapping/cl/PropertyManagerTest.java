/*
 * Checks that PropertyManager.init reads the check interval from the service-state properties of
 * the context it is given. The context is built from two dynamic proxies, so no engine has to run.
 */
package com.sap.aii.mapping.cl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.state.ServiceState;

import java.lang.reflect.Proxy;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PropertyManagerTest {

	/** a service context whose only answer is the service state with the given properties */
	private static ApplicationServiceContext context(Properties props) {
		// The handler answers getProperties with the given properties and every other call with
		// null; a proxied method with a primitive return type would therefore throw
		// NullPointerException.
		ServiceState state = (ServiceState) Proxy.newProxyInstance(ServiceState.class.getClassLoader(),
				new Class[] { ServiceState.class },
				(proxy, method, args) -> "getProperties".equals(method.getName()) ? props : null);
		// Only getServiceState is answered, so init works here only if it needs nothing else from
		// the context.
		return (ApplicationServiceContext) Proxy.newProxyInstance(ApplicationServiceContext.class.getClassLoader(),
				new Class[] { ApplicationServiceContext.class },
				(proxy, method, args) -> "getServiceState".equals(method.getName()) ? state : null);
	}

	@Test
	void startUsesTheConfiguredCheckInterval() {
		Properties props = new Properties();
		props.setProperty("mapping.check.interval", "60000");
		PropertyManager manager = new PropertyManager();
		manager.init(context(props));
		// The property string "60000" has to come back as the long value 60000.
		assertEquals(60000L, manager.getCheckInterval());
	}
}
