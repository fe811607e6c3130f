/*
 * Drives the host's /AdapterFramework servlet over HTTP through two HMI clients. Before the host
 * starts, the directory cache text is edited so that the sender channel's module chain ends in
 * Executor. One test reads a receiver agreement through the cache-monitoring provider. The other
 * connects an adapter-access client to the sender channel and then executes a payload on it.
 * Executor turns the message into one string, and that string comes back serialized in the HMI
 * output stream.
 */
package com.sap.aii.af.app.hmi.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.hmi.Constants;
import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.HmiClient;
import com.sap.aii.utilxi.hmi.api.HmiClientFactory;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.aii.utilxi.web.cachemonitoring.util.AECacheDataProvider;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Agreement;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Message;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An HMI client's calls to /AdapterFramework reach the methods that HmiAfServlet registers. */
class HmiAfServletHostTest {

    /**
     * This is the sender channel's object id in the directory resource; it is used both to place
     * Executor in that channel's chain and as the connect input.
     */
    static final String SENDER = "c1000000000000000000000000000001";

    /** the end of the sender channel's chain: answers an execute call with what it got */
    public static class Executor implements Module {
        /**
         * Replaces the message with a single space-separated string: channel id, execute flag,
         * from service, to service, action and document text, for example "c1…01 true Web
         * OrderSystem Order_Out <Order/>".
         */
        public ModuleData process(ModuleContext ctx, ModuleData data) {
            Message m = (Message) data.getPrincipalData();
            data.setPrincipalData(ctx.getChannelID() + " " + data.getSupplementalData("com.sap.aii.af.api.execute") + " "
                    + m.getFromService().getName() + " " + m.getToService().getName() + " " + m.getAction().getName() + " "
                    + new String(m.getDocument().getContent(), StandardCharsets.UTF_8));
            return data;
        }
    }

    @TempDir
    static Path dir;

    static EngineHost host;

    @BeforeAll
    static void start() throws Exception {
        String xml;
        try (InputStream in = HmiAfServletHostTest.class.getResourceAsStream("/standin/directory/cache-refresh.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // the sender channel's module chain ends in Executor
        int channel = xml.indexOf("<ChannelObjectId>" + SENDER + "</ChannelObjectId>");
        // The search starts at the sender's id, so the first closing Channel tag after it belongs
        // to that channel, and the PipelineConfig is inserted just before it, inside the channel.
        int end = xml.indexOf("</Channel>", channel);
        // Executor takes position 1 with module type C in namespace exec; its class name is the
        // module name.
        xml = xml.substring(0, end) + "<PipelineConfig><ChannelObjectId>" + SENDER + "</ChannelObjectId><Position>1</Position><ModuleName>"
                + Executor.class.getName() + "</ModuleName><ModuleType>C</ModuleType><ModuleNs>exec</ModuleNs></PipelineConfig>"
                + xml.substring(end);
        Path file = Files.write(dir.resolve("dir.xml"), xml.getBytes(StandardCharsets.UTF_8));
        // the HMI client reads the project's properties: an empty file, every setting at its default
        PropertySourceFactory.setPropertySource(new FilePropertySource(Files.createFile(dir.resolve("aii.properties")).toString()));
        // A free port is taken from port 0 and released before the host binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        host = new EngineHost();
        host.start();
        CacheManager.getInstance().performCacheUpdate(true, false);
    }

    @AfterAll
    static void stop() {
        // host is null if start failed before the host was created, so stop only stops a host that
        // exists.
        if (host != null) {
            host.stop();
        }
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay"}) {
            System.clearProperty(p);
        }
    }

    @Test
    void aCallThroughTheServletReadsTheReceiverAgreementOfTheCache() throws Exception {
        // The provider calls the servlet with the admin user; the agreement id is one from the
        // directory resource.
        AECacheDataProvider provider = new AECacheDataProvider("http://127.0.0.1:" + host.port() + "/AdapterFramework", "admin", "admin");

        Agreement ra = provider.getReceiverAgreement("b2000000000000000000000000000001");

        // Party and service are joined with "/", then interface and namespace follow, as in
        // "Shop/OrderSystem Order_In urn:shop:orders".
        assertEquals("Shop/OrderSystem Order_In urn:shop:orders", ra.getToParty() + "/" + ra.getToService() + " " + ra.getInterf() + " " + ra.getInterfNs());
    }

    @Test
    void theAdapterAccessMethodExecutesAPayloadOnTheChannelItConnectedTo() throws Exception {
        // One client for the adapter-access service; the connect call below must come before
        // execute, because execute runs on the channel that connect chose.
        HmiClient client = HmiClientFactory.createInstance("AE", "RWB", "http://127.0.0.1:" + host.port() + "/AdapterFramework")
                .createClient("web", true, Constants.SERVICE_ADAPTER_ACCESS_ID, "admin", "admin", Language.EN, new ApplCompLevel("*", "*"));
        Map<String, Object> connect = new HashMap<>();
        // The channel to connect to is passed as the bytes of its id.
        connect.put("CONNECT_REQUEST_INPUT_STREAM", new ByteArrayInputStream(SENDER.getBytes(StandardCharsets.UTF_8)));
        client.invokeMethod(Constants.METHOD_ID_CONNECT, new HmiMethodInput(connect));

        Map<String, Object> execute = new HashMap<>();
        // The payload is "<Order/>" as XML, sent from service Web with operation Order_Out, which
        // is why Executor's string holds Web and Order_Out.
        execute.put("PROCESS_REQUEST_INPUT_STREAM", new ByteArrayInputStream("<Order/>".getBytes(StandardCharsets.UTF_8)));
        execute.put("PAYLOAD_TYPE", "xml");
        execute.put("SENDER_SERVICE", "Web");
        execute.put("OPERATION_NAME", "Order_Out");
        execute.put("OPERATION_NAMESPACE", "urn:shop:orders");
        HmiMethodOutput out = client.invokeMethod(Constants.METHOD_ID_EXECUTE, new HmiMethodInput(execute));

        // The return stream holds a Java-serialized object, and readObject yields Executor's
        // string; true is the execute flag from the supplemental data.
        try (ObjectInputStream in = new ObjectInputStream(out.getReturnStream())) {
            assertEquals(SENDER + " true Web OrderSystem Order_Out <Order/>", in.readObject());
        }
    }
}
