/*
 * Starts one host for the whole class on a free port, looks up the destination service and stores
 * an RFC destination named SWF_XI_NWA whose JCo properties point at a back-end description file
 * from the test resources. The test reaches two MBeans only by object name on the JVM's platform
 * MBean server. It asks for process instances in a UTC period with a limit of one, then for the
 * completed steps of the instance it found, checking identifiers, state and step order. The host
 * is shared by the class and stopped once after the test.
 */
package com.sap.tc.xi.ccbpm.pilist.mbean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.boot.EngineHost;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.RFCDestination;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceBaseFilter;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceList;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceListElem;
import com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAFlatListStep;
import com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepBaseFilter;
import com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepFlatList;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The process-monitoring MBeans as the host registers them, reading the process engine's
 * instances and steps over the RFC destination SWF_XI_NWA from the back-end stand-in, whose
 * description (backend.xml beside this test's package) holds them.
 */
class ProcessMonitoringHostTest {

    private static EngineHost host;
    /**
     * The MBeans are never looked up through the host; they must be registered on this platform
     * server for the invokes below to find them.
     */
    private static final MBeanServer MBS = ManagementFactory.getPlatformMBeanServer();

    @BeforeAll
    static void start() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        host = new EngineHost();
        host.start();
        DestinationService destinations = (DestinationService) new InitialContext().lookup("tc~sec~destinations~service");
        RFCDestination bpe = (RFCDestination) destinations.createDestination("RFC");
        // The name is set before storeDestination, so the destination is stored as SWF_XI_NWA.
        bpe.setName("SWF_XI_NWA");
        Properties p = new Properties();
        p.setProperty("jco.client.client", "100");
        p.setProperty("jco.client.user", "PIAPPLUSER");
        p.setProperty("jco.client.passwd", "monitor");
        // The classpath URL is turned into a file path, which needs the resource to be a file on
        // disk; it goes with the other JCo settings of the destination.
        p.setProperty("jco.client.backend",
                new File(ProcessMonitoringHostTest.class.getResource("/com/sap/tc/xi/ccbpm/backend.xml").toURI()).getPath());
        bpe.setJCoProperties(p);
        destinations.storeDestination("RFC", bpe);
    }

    @AfterAll
    static void stop() {
        // host stays null if construction fails, so the guard keeps stop from throwing and the
        // port property is still cleared.
        if (host != null) {
            host.stop();
        }
        System.clearProperty("host.port");
    }

    @Test
    void processInstancesAndTheirStepsAreListedFromTheBackEnd() throws Exception {
        // instances created since the 11th, at most one (the back end applies the row limit)
        SAP_ITSAMSWFXINWAProcessInstanceBaseFilter period = new SAP_ITSAMSWFXINWAProcessInstanceBaseFilter();
        // Both bounds are fourteen-digit UTC strings, from the year down to the seconds.
        period.setFromUTC("20261211000000");
        period.setUntilUTC("20261231000000");
        // The operation name, arguments and signature strings must match the MBean's operation;
        // the limit 1 is boxed to Integer in the argument array but declared as int.
        SAP_ITSAMSWFXINWAProcessInstanceList list = (SAP_ITSAMSWFXINWAProcessInstanceList) MBS.invoke(
                new ObjectName("com.sap.aii.monitoring:type=SAP_ITSAMSWFXINWAProcessInstList"), "RetrieveProcInstLstBaseSearch",
                new Object[] {period, 1}, new String[] {period.getClass().getName(), "int"});
        // On failure the reported error message becomes the assertion message.
        assertTrue(list.getOperationInfo().getIsSuccess(), list.getOperationInfo().getErrorMsg());
        SAP_ITSAMSWFXINWAProcessInstanceListElem[] instances = list.getProcessInstanceList();
        assertEquals(1, instances.length);
        // The identifier is compared as a twelve-digit string, leading zeros included, and the
        // same string is passed to the step query below.
        assertEquals("000000001002", instances[0].getProcessInstanceID());
        assertEquals("Shop", instances[0].getParty());
        assertEquals("STARTED", instances[0].getProcessInstanceState());
        assertTrue(instances[0].getIsWaitingForMessages());

        SAP_ITSAMSWFXINWAPIStepBaseFilter completed = new SAP_ITSAMSWFXINWAPIStepBaseFilter();
        completed.setStepStatus("COMPLETED");
        // The step query takes the instance identifier, the status filter and the language EN,
        // with all three types named for the invoke.
        SAP_ITSAMSWFXINWAPIStepFlatList steps = (SAP_ITSAMSWFXINWAPIStepFlatList) MBS.invoke(
                new ObjectName("com.sap.aii.monitoring:type=SAP_ITSAMSWFXINWAPIStepList"), "RetrieveStepsByBaseFilter",
                new Object[] {"000000001002", completed, "EN"},
                new String[] {"java.lang.String", completed.getClass().getName(), "java.lang.String"});
        assertTrue(steps.getOperationInfo().getIsSuccess(), steps.getOperationInfo().getErrorMsg());
        SAP_ITSAMSWFXINWAFlatListStep[] flat = steps.getPIStepFlatList();
        assertEquals(2, flat.length);
        // The order of the two steps is checked, not just that both are there.
        assertEquals("ReceiveOrder", flat[0].getStepName());
        assertEquals("CheckOrder", flat[1].getStepName());
        assertEquals("TRANSFORMATION", flat[1].getStepType());
    }
}
