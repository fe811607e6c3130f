/*
 * Invocation handler that sits in front of a remote business bean through a dynamic proxy, passing
 * the login service up to BeanAccessHandler. Each call is forwarded reflectively to the wrapped
 * bean, timed, logged on entry and exit, and counted separately when it runs on the Swing event
 * dispatch thread. When serialization testing (J2EE_TEST role) or the static forceSerialization
 * flag is on, arguments and results are round-tripped through Java serialization. That round trip
 * counts bytes per direction and rejects classes from client-only packages.
 */
package com.sap.aii.ib.clsif.login;

import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.StatisticCounter;
import com.sap.aii.utilxi.misc.api.StatisticTimer;
import com.sap.aii.utilxi.perf.TimerFactory;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

class BeanProxy extends BeanAccessHandler implements InvocationHandler {

    private static final Logger log = Logger.getLogger(BeanProxy.class);

    private static final String PROPERTY_SERIALIZATION = "com.sap.aii.ib.client.beanProxy.testSerialization";
    private static final String PROPERTY_FORBIDDEN_PACKAGES = "com.sap.aii.ib.client.beanProxy.forbiddenPackages";
    /**
     * Entries are matched as package-name prefixes in serializeObject, so each one also covers its
     * subpackages.
     */
    private static String[] FORBIDDEN_PACKACGES;

    static {
        String dat = AIIProperties.getInstance().getProperty(PROPERTY_FORBIDDEN_PACKAGES);

        if (dat != null) {
            // The property holds a semicolon-separated list, e.g. "a.b;c.d" gives two prefixes.
            FORBIDDEN_PACKACGES = dat.split(";");
        } else {
            FORBIDDEN_PACKACGES = new String[] { "com.sap.aii.ibrep.gui", "com.sap.aii.ibdir.gui", "com.sap.aii.ib.client",
                    "com.sap.aii.ib.clsif", "com.sap.aii.ib.gui" };
        }
    }

    private GeneralBusinessInterface bean;

    private StatisticCounter messageToServerCounter = TimerFactory.getCounter("XI:IB:Client:BeanProxy/messagetoserver"); // serialized messages to server
    private StatisticCounter messageToClientCounter = TimerFactory.getCounter("XI:IB:Client:BeanProxy/messagetoclient"); // serialized messages to client
    private StatisticCounter counter = TimerFactory.getCounter("XI:IB:Client:BeanProxy.invoke");
    private StatisticCounter counterUIInvoke = TimerFactory.getCounter("XI:IB:Client:BeanProxy.invoke/UIthread");
    private StatisticTimer timer = new StatisticTimer(counter);

    private boolean testSerialization = false;

    /**
     * Static and shared by every proxy; set through BeanProxyHelper.setComputeMessageSize.
     */
    static boolean forceSerialization = false;

    public BeanProxy(GeneralBusinessInterface bean, LoginService loginService) {
        super(loginService);
        this.bean = bean;
        final String techRole = ApplicationComponent.getTechnicalRoleId();

        // Serialization testing is considered only for the J2EE_TEST technical role, where it is
        // on unless the property sets it to false.
        if (techRole.equals("J2EE_TEST")) {
            testSerialization = AIIProperties.getInstance().getBooleanProperty(PROPERTY_SERIALIZATION, true);
        }

        log.fine("created BeanProxy for " + bean.getClass().getName() + " (serialize=" + testSerialization + ")");
    }

    /**
     * @see java.lang.reflect.InvocationHandler#invoke(Object, Method, Object[])
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = StringUtil.getClassName(method.getDeclaringClass()) + "." + method.getName();
        log.debug("enter " + name);

        if (testSerialization || forceSerialization) {
            // Arguments are replaced by deserialized copies, so a non-serializable argument fails
            // here, before the bean is called, and the bean never sees the caller's own objects.
            args = (Object[]) serializeObject(args, true);
        }

        timer.start();
        Object result = null;

        try {
            // The bean is called with the proxy's arguments; reflective errors other than
            // InvocationTargetException propagate unchanged.
            result = method.invoke(bean, args);
        } catch (InvocationTargetException e) {
            Throwable origException = e.getCause();
            log.log(Level.DEBUG, "exception in " + name, origException);

            // Rethrowing the cause lets callers see the bean's own exception instead of the
            // reflection wrapper.
            throw origException;
        } finally {
            // Runs on normal and exceptional exit, so failed calls are timed and counted too.
            long time = timer.stop();
            log.debug("exit  " + name + " = " + time + " ms");
            boolean isEventDispatchThread = SwingUtilities.isEventDispatchThread();

            if (isEventDispatchThread) {
                // For example a 750 ms call on the dispatch thread logs a warning and a 200 ms
                // call only an info line; both add one to the UI-thread counter.
                if (time > 500) {
                    log.warning("Long RMI call in event dispatching thread: " + name + " (" + time + " ms)");
                } else {
                    log.info("RMI call in event dispatching thread: " + name);
                }

                counterUIInvoke.add(1);
            }
        }

        // Reached only after a successful call, so results are copied and measured but exceptions
        // are not.
        if (testSerialization || forceSerialization) {
            result = serializeObject(result, false);
        }

        return result;
    }

    /**
     * Serialize and deserialize the given object using the <code>ObjectOutputStream</code> and <code>ObjectInputStream</code> way to detect serialization
     * errors on the client and to count the message size.
     */
    private Object serializeObject(Object obj, boolean toServer) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // annotateClass is called for each class descriptor written, so every class in the
            // object graph is checked; a throw here aborts writeObject.
            ObjectOutputStream oos = new ObjectOutputStream(baos) {

                @Override
                protected void annotateClass(Class<?> cl) throws IOException {
                    super.annotateClass(cl);

                    // Classes without a Package object, such as array classes, are not checked.
                    if (FORBIDDEN_PACKACGES.length > 0) {
                        if ((cl != null) && (cl.getPackage() != null)) {
                            String packageName = cl.getPackage().getName();

                            for (String element : FORBIDDEN_PACKACGES) {
                                if (packageName.startsWith(element)) {
                                    // For example com.sap.aii.ib.gui.Foo matches the prefix
                                    // com.sap.aii.ib.gui; the exception ends in the generic catch
                                    // below and becomes a BaseRuntimeException.
                                    throw new InvalidObjectException("Package " + packageName + " is unknown at server side");
                                }
                            }
                        }
                    }
                }
            };
            oos.writeObject(obj);
            // Closing flushes the stream's internal buffer, so the size read next includes every
            // written byte.
            oos.close();
            baos.close();

            // The size includes the stream header and class descriptors, not just field data.
            long size = baos.size();

            if (toServer) {
                messageToServerCounter.add(size);
            } else {
                messageToClientCounter.add(size);
            }

            // Reading the bytes back yields an independent copy and surfaces deserialization
            // errors such as a missing class.
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object newObj = ois.readObject();
            ois.close();
            bais.close();

            return newObj;
        } catch (NotSerializableException e) {
            String msg = "Class " + e.getMessage() + " is not serializable";
            log.log(Level.ERROR, (Category) null, "IBF.clntlib.005103", "Class {0} is not serializable", e, new Object[] { e.getMessage() });

            throw new BaseRuntimeException(msg, e);
        }

        catch (Exception e) {
            // Covers forbidden packages, class-not-found on reading and other I/O failures, all
            // wrapped in a BaseRuntimeException.
            String msg = "Caught " + e.getClass().getName() + " during serialization in BeanProxy";
            log.log(Level.ERROR, (Category) null, "IBF.clntlib.005104", "Caught {0} during serialization in BeanProxy", e, new Object[] { e.getClass()
                    .getName() });

            throw new BaseRuntimeException(msg, e);
        }
    }

}
