/*
 * Provides a servlet backed by one HMI server, which lazily builds a single service with "echo"
 * registered under "hostcheck" for any application component level. init hands that shared server
 * to the base servlet, so every instance of this servlet in the JVM serves the same service and
 * method register. The register is a ConcurrentHashMap, which tolerates lookups from concurrent
 * request threads.
 */
package com.sap.aii.utilxi.hmis.web;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmis.server.HmisAbsoluteMethodId;
import com.sap.aii.utilxi.hmis.server.HmisEnvironmentAdapter;
import com.sap.aii.utilxi.hmis.server.HmisMethod;
import com.sap.aii.utilxi.hmis.server.HmisMethodExecutionContext;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.server.HmisServiceImpl;

/**
 * A concrete HMI servlet for the host check (the program's own HMI servlets come with the
 * applications that register methods): service "hostcheck" with the method "echo".
 */
public class HostCheckHmiServlet extends HmisServletImpl {

    private static final long serialVersionUID = 1L;

    static final UriElement SERVICE = UriElement.getInstanceFromUnicodeString("hostcheck");

    static final UriElement ECHO = UriElement.getInstanceFromUnicodeString("echo");

    /**
     * Calls the base init with the shared server, creating the server on the first call.
     */
    public void init() throws ServletException {
        super.init(null, Server.instance());
    }

    static final class Server extends HmisServer {
        private static Server instance;

        private Server(HmisServiceImpl service) {
            super(service);
        }

        /**
         * Synchronized so that concurrent first calls create exactly one service and server. Later
         * calls return the cached instance.
         */
        static synchronized Server instance() {
            if (instance == null) {
                HmisServiceImpl service = HmisServiceImpl.createInstance(new Environment());
                // ApplCompLevel("*", "*") is the same pair that the HTTP test's client sends when
                // it is created.
                service.registerMethodImpl(SERVICE, ECHO, new ApplCompLevel("*", "*"), new Echo());
                instance = new Server(service);
            }
            return instance;
        }
    }

    /** the adapter's environment, with a method register */
    static final class Environment extends HmisEnvironmentAdapter {
        public Map<HmisAbsoluteMethodId, HmisMethod> createMethodRegister(String title) {
            return new ConcurrentHashMap<>();
        }
    }

    /** answers "echo:" and the input parameter "text" */
    static final class Echo implements HmisMethod {
        public HmiMethodOutput process(UriElement methodId, HmiMethodInput input, HmisMethodExecutionContext context) {
            // With text=hello the output is "echo:hello".
            return new HmiMethodOutput("echo:" + input.getParameters().get("text"));
        }
    }
}
