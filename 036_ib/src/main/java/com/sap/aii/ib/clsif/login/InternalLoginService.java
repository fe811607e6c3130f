/*
 * Holder pairing a home interface class with a bean implementation class name; both are set only
 * in the constructor and read by package code through the two getters.
 */
package com.sap.aii.ib.clsif.login;

import com.sap.aii.ib.core.service.InternalService;

class InternalLoginService implements InternalService {

    private Class homeInterfaceClass;
    private String beanImplementationClassName;

    InternalLoginService(Class homeInterfaceClass, String beanImplementationClassName) {

        this.homeInterfaceClass = homeInterfaceClass;
        this.beanImplementationClassName = beanImplementationClassName;
    }

    Class getHomeInterfaceClass() {
        return homeInterfaceClass;
    }

    String getBeanImplementationClassName() {
        return beanImplementationClassName;
    }
}
