package com.sap.aii.rwb.util.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.security.Credential;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.jupiter.api.Test;

/**
 * The workbench's web application as the host serves it (its web.xml and JSP views): a page that
 * fails stores its exception in the session and sends the user to the error page, which shows the
 * exception's message.
 */
class ErrorPageTest {

    /** a page of the workbench that fails */
    public static class FailingPage extends HttpServlet {
        private static final long serialVersionUID = 1L;

        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
            try {
                throw new IllegalStateException("channel <File_Sender> is stopped");
            } catch (IllegalStateException e) {
                req.getSession(true).setAttribute(ErrorDynPage.EXCEPTION, e);
                req.getRequestDispatcher("/ErrorPage").forward(req, resp);
            }
        }
    }

    @Test
    void errorPageShowsTheExceptionsMessage() throws Exception {
        String webXml = getClass().getResource("/META-INF/host/050_rwb/web/rwb/web.xml").toString();
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        HashLoginService users = new HashLoginService("engine");
        UserStore store = new UserStore();
        store.addUser("admin", Credential.getCredential("admin"), new String[] {"administrator"});
        users.setUserStore(store);
        server.addBean(users);
        WebAppContext ctx = new WebAppContext();
        ctx.setContextPath("/rwb");
        ctx.setDefaultsDescriptor(null);
        ctx.setDescriptor(webXml);
        ctx.setResourceBase(webXml.substring(0, webXml.length() - "web.xml".length()));
        ctx.setParentLoaderPriority(true);
        ctx.setConfigurations(new Configuration[] {new WebXmlConfiguration()});
        ctx.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        ctx.addEventListener(new javax.servlet.ServletContextListener() {
            public void contextInitialized(javax.servlet.ServletContextEvent e) {
                try {
                    new JettyJasperInitializer().onStartup(null, e.getServletContext());
                } catch (ServletException x) {
                    throw new IllegalStateException(x);
                }
            }

            public void contextDestroyed(javax.servlet.ServletContextEvent e) {
            }
        });
        ctx.addServlet(new ServletHolder(new FailingPage()), "/failingPage");
        server.setHandler(ctx);
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/rwb/failingPage");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)));
            assertEquals(200, c.getResponseCode());
            String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("channel &lt;File_Sender&gt; is stopped"), page);
        } finally {
            server.stop();
        }
    }
}
