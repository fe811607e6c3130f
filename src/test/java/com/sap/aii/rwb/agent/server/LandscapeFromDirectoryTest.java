package com.sap.aii.rwb.agent.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.rwb.agent.client.EJBAgent;
import com.sap.aii.rwb.util.RWBApplication;
import com.sap.aii.rwb.view.XIComponentTreeNode;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.rprof.ExchangeProfileFilePropertySource;
import com.sap.engine.boot.EngineHost;
import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cim.CIMInstance;
import com.sap.lcr.api.cim.CIMInstancename;
import com.sap.lcr.api.cim.CIMObjectReference;
import com.sap.lcr.api.cimclient.InMemoryCIMOM;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_XIIntegrationServerLogicalIdentity;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The workbench's landscape agent, bound by the host as SLDAgentBean, builds the landscape from
 * the landscape directory: the integration server of the exchange profile with its domain, this
 * engine's adapter framework as it registered itself, and a business system served by the
 * integration server; the landscape is shown as a tree and its components are MBeans.
 */
class LandscapeFromDirectoryTest {

    @TempDir
    static Path dir;

    private static EngineHost host;

    /** the exchange profile of an engine whose integration server runs on this machine */
    static void writeProfile(Path dir) throws Exception {
        String[][] p = {
            {"com.sap.aii.connect.integrationserver.name", "localhost"},
            {"com.sap.aii.connect.integrationserver.httpport", "50000"},
            {"com.sap.aii.connect.integrationserver.r3.httpport", "50000"},
            {"com.sap.aii.connect.integrationserver.r3.ashost", "localhost"},
            {"com.sap.aii.connect.integrationserver.r3.sysnr", "00"},
            {"com.sap.aii.connect.integrationserver.r3.client", "100"},
            {"com.sap.aii.connect.integrationserver.r3.r3name", "XI1"},
            {"com.sap.aii.connect.rwb.name", "localhost"},
            {"com.sap.aii.connect.rwb.httpport", "50000"},
            {"com.sap.aii.connect.landscape.name", "localhost"},
            {"com.sap.aii.connect.landscape.httpport", "50000"},
            {"com.sap.aii.connect.landscape.client", "LEGACY_CIM"},
            {"com.sap.aii.rwb.serviceuser.name", "XIRWBUSER"},
            {"com.sap.aii.rwb.serviceuser.pwd", "secret"},
        };
        StringBuilder xml = new StringBuilder("<profile>\n  <section name=\"default\">\n");
        for (String[] e : p) {
            xml.append("    <parameter name=\"").append(e[0]).append("\" value=\"").append(e[1]).append("\"/>\n");
        }
        xml.append("  </section>\n</profile>\n");
        Files.write(dir.resolve("exchange_profile.xml"), xml.toString().getBytes(StandardCharsets.UTF_8));
        AIIProperties.init(new ExchangeProfileFilePropertySource(dir.toString(), null));
    }

    @BeforeAll
    static void startProgram() throws Exception {
        writeProfile(dir);
        System.setProperty("host.port", "0");
        if (System.getProperty("java.naming.factory.initial") == null) {
            System.setProperty("java.naming.factory.initial", "com.sap.engine.boot.naming.MemoryContextFactory");
        }
        host = new EngineHost();
        host.start();
    }

    @AfterAll
    static void stopProgram() {
        if (host != null) {
            host.stop();
        }
        AIIProperties.clearInstance();
    }

    @Test
    void landscapeIsBuiltFromTheDirectoryAndShownAsTree() throws Exception {
        // this engine's adapter framework registers itself in the directory
        RWBApplication.instance().getSubSystemFactory()
                .createAfFromAiiProps("localhost", String.valueOf(host.port()), null).registerWithSld();
        // a business system whose messages go through the integration server
        InMemoryCIMOM sld = InMemoryCIMOM.getDefault();
        CIMObjectReference is = null;
        for (Object n : sld.enumerateInstanceNames(new CIMClassname("SAP_XIIntegrationServer"))) {
            is = ((CIMInstancename) n).toCIMObjectReference();
        }
        SAP_BusinessSystem isAsBs = new SAP_BusinessSystem("SAP_BusinessSystem", "INTEGRATION_SERVER_XI1");
        sld.createInstance(isAsBs.toCIMInstance());
        sld.createInstance(new SAP_XIIntegrationServerLogicalIdentity(is, isAsBs.toCIMObjectReference()).toCIMInstance());
        SAP_BusinessSystem erp = new SAP_BusinessSystem("SAP_BusinessSystem", "ERP_100");
        sld.createInstance(erp.toCIMInstance());
        CIMInstance exchange = new CIMInstance(new CIMClassname("SAP_BusinessSystemExchangeServer"));
        exchange.setProperty("Antecedent", erp.toCIMObjectReference(), true);
        exchange.setProperty("Dependent", isAsBs.toCIMObjectReference(), true);
        sld.createInstance(exchange);

        EJBAgent agent = new EJBAgent();
        agent.refreshXILandscapeTree();
        XIComponentTreeNode root = agent.getXILandscapeTree();
        XIComponentTreeNode[] domains = root.getSubNodesByType("XIDomain");
        assertEquals(1, domains.length);
        assertEquals("domain.00.localhost", domains[0].getName());
        List<String> components = new ArrayList<String>();
        for (XIComponentTreeNode n : domains[0].getSubNodes()) {
            components.add(n.getType() + " " + n.getName());
        }
        assertTrue(components.contains("XIServerEngine is.00.localhost"), components.toString());
        assertTrue(components.contains("BusinessSystem ERP_100"), components.toString());
        assertTrue(components.stream().anyMatch(c -> c.startsWith("XIAdapterFramework af.")), components.toString());

        // the host registered the landscape's components as MBeans at start
        assertTrue(ManagementFactory.getPlatformMBeanServer()
                .queryNames(new ObjectName("com.sap.XI:*"), null).stream()
                .anyMatch(n -> "domain.00.localhost".equals(n.getKeyProperty("name"))));
    }
}
