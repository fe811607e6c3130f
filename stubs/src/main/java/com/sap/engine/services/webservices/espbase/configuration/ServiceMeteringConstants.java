// Stands in for the application server's web-service layer: names of the service-metering
// headers (calling application's type, name, component, company, system, user code) a proxy
// call carries. The names here are the host's own; both ends are the project's code.
package com.sap.engine.services.webservices.espbase.configuration;

import javax.xml.namespace.QName;

public final class ServiceMeteringConstants {

    public static final String NAMESPACE = "urn:engine-host:service-metering";

    public static final QName QNAME_HEADER_APPTYPE = new QName(NAMESPACE, "ApplicationType");

    public static final QName QNAME_HEADER_APPNAME = new QName(NAMESPACE, "ApplicationName");

    public static final QName QNAME_HEADER_COMPONENT = new QName(NAMESPACE, "Component");

    public static final QName QNAME_HEADER_COMPANY = new QName(NAMESPACE, "Company");

    public static final QName QNAME_HEADER_SYS = new QName(NAMESPACE, "System");

    public static final QName QNAME_HEADER_USER_CODE = new QName(NAMESPACE, "UserCode");

    private ServiceMeteringConstants() {
    }
}
