package com.sap.aii.ib.clsif.login;

import com.sap.aii.ib.core.ejbutil.BeanInfo;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.lang.reflect.Proxy;

/**
 * This class provides an easy to use interface for all users of the LoginService. It permits registering of beans.
 */
public class LoginServiceProvider {

    public static final String VERSION_ID = "$Id: //tc/xpi.ib/NW731EXT_08_REL/src/_ib_client_library_module/libm/api/com/sap/aii/ib/clsif/login/LoginServiceProvider.java#1 $";

    private static final LoginServiceImpl instance = new LoginServiceImpl();

    private LoginServiceProvider() {
        // no instances needed
    }

    /**
     * Registers the bean. Doesn't connect to the bean.
     * 
     * @param jndiName The name, with which the bean can be found on the J2EE application server.
     * @param homeInterfaceClassName The full qualified name of the bean's home interface which is deployed in the
     *            application server.
     * @param beanClassName The full qualified name of the bean's session bean.
     */
    public static void registerBean(String jndiName, String homeInterfaceClassName, String beanClassName) {

        try {
            // The home interface class is loaded right away, so a wrong name fails at registration
            // rather than at first use.
            instance.registerBeanInformation(jndiName, new InternalLoginService(Class.forName(homeInterfaceClassName),
                    beanClassName));
        } catch (ClassNotFoundException e) {
            throw new BaseRuntimeException(e);
        }
    }

    /**
     * @param success the reconnect outcome to use when testing reconnects
     */
    public static void setReconnectTest(boolean success) {
        // Makes later reconnects succeed or fail on purpose, for tests.
        ReconnectProcessor.getInstance().setReconnectTest(success);
    }

    /**
     * Register a provider which optionally encapsulates the bean reference into a layer.
     */
    public static void registerBeanProxyProvider(BeanProxyProvider beanProvider) {
        // Cached business interfaces are dropped first so that beans fetched later get wrapped by
        // the new provider.
        instance.invalidateBusinessInterfaces();
        beanProviderInstance = beanProvider;
    }

    public interface BeanProxyProvider {
        GeneralBusinessInterface getBeanProxy(GeneralBusinessInterface beanRef, BeanInfo beanInfo, LoginService aLoginService);
    }

    /**
     * Not synchronized; the lazy default in getBeanProxyProvider can race with
     * registerBeanProxyProvider.
     */
    private static BeanProxyProvider beanProviderInstance;

    public static BeanProxyProvider getBeanProxyProvider() {
        if (beanProviderInstance == null) {
            beanProviderInstance = new WrapperBeanProxyProvider();
        }

        return beanProviderInstance;
    }

    /**
     * Default provider used internally to allow interception of bean calls.
     */
    public static class WrapperBeanProxyProvider implements BeanProxyProvider {

        public GeneralBusinessInterface getBeanProxy(GeneralBusinessInterface beanRef, BeanInfo beanInfo, LoginService aLoginService) {
            // The proxy implements only the interfaces declared directly on beanRef's class, not
            // inherited ones.
            GeneralBusinessInterface proxy = (GeneralBusinessInterface) Proxy.newProxyInstance(beanRef.getClass().getClassLoader(), beanRef
                    .getClass().getInterfaces(), new BeanProxy(beanRef, aLoginService));

            return proxy;
        }
    }

    /**
     * Provider to disable the interception.
     */
    public static class NoProxyProvider implements BeanProxyProvider {

        public GeneralBusinessInterface getBeanProxy(GeneralBusinessInterface beanRef, BeanInfo beanInfo, LoginService aLoginService) {
            return beanRef;
        }
    }

    public static LoginService getLoginService() {
        return instance;
    }
}
