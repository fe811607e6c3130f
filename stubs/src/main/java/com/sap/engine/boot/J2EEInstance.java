// Part of the application-server stand-in (see EngineHost): the server's MBean of its local J2EE
// instance (type SAP_J2EEInstance, name local), from which applications read the host name and
// the HTTP port the server's web container listens on.
package com.sap.engine.boot;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

final class J2EEInstance implements J2EEInstanceMBean, EngineHost.Unit {

    private final WebApps web;
    private ObjectName name;

    J2EEInstance(WebApps web) {
        this.web = web;
    }

    public String getHost() {
        return web.address();
    }

    public String getHttpPort() {
        return String.valueOf(web.port());
    }

    /** no HTTPS port: the host serves plain HTTP only */
    public String getHttpsPort() {
        return null;
    }

    public String describe() {
        return "J2EE instance MBean";
    }

    public void start() throws Exception {
        name = com.sap.jmx.ObjectNameFactory.getNameForServerChild("SAP_J2EEInstance", "local", null);
        ManagementFactory.getPlatformMBeanServer().registerMBean(this, name);
    }

    public void stop() throws Exception {
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(name);
    }
}

