// Part of the application-server stand-in (see EngineHost): the attributes of the J2EE instance MBean.
package com.sap.engine.boot;

public interface J2EEInstanceMBean {
    String getHost();

    String getHttpPort();

    String getHttpsPort();
}
