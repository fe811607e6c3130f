/*
 * Checks that a mapping stored in the local configuration runs when a message reaches its receiver
 * agreement. The host starts from a routing XML in which Recorder is spliced into the receiver
 * channel's chain. The mapping object is stored and linked to the agreement, and the host restarts
 * in PCK cache mode so lookups read that local configuration. The first test runs the mapping
 * directly, and the second sends orders through the "AFW" listener so Recorder captures what the
 * chain got. The third splits a multi-message document with no host involvement. The static host
 * and delivered map are shared by all tests, and start must finish before any of them.
 */
package com.sap.aii.af.app.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beltenia.pi.xquery.XQueryMappingDemo;
import com.sap.aii.adapter.xi.mapping.MappingService;
import com.sap.aii.adapter.xi.mapping.MultiStructureDocumentHandler;
import com.sap.aii.adapter.xi.ms.XIEventHandler;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.auditlog.impl.AuditLogEntry;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.object.MappingImpl;
import com.sap.aii.af.service.cpa.impl.pck.BindingAccessor;
import com.sap.aii.af.service.cpa.impl.pck.LocalAccessManager;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.listener.MessageListener;
import com.sap.engine.messaging.impl.util.auditlog.AuditLogManager;
import com.sap.engine.messaging.runtime.MessagingSystem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mapping module (localejbs/MappingModuleBean) as its callers reach it in the local
 * configuration mode (PCK): the receiver agreement of Note_Out (directory stand-in's
 * ico-routing.xml) gets the XQuery mapping of 002 in the local configuration; the protocol
 * adapter's mapping and the module processor's mapping step run it through the module.
 */
class MappingModuleHostTest {

    /**
     * The binding id that agreement() looks up and start gives the mapping.
     */
    static final String AGREEMENT = "b1000000000000000000000000000004";
    /**
     * The channel whose chain start extends with Recorder, matched by its ChannelObjectId in the
     * directory XML.
     */
    static final String RECEIVER = "c2000000000000000000000000000002";

    /** what the receiver channel's chain got, by message id */
    static final Map<String, String> delivered = new ConcurrentHashMap<>();

    /**
     * Recorder is placed at position 1 of the receiver chain by class name (module type C), so the
     * delivered map shows each payload after mapping. It then sets the principal data to null
     * before returning the module data.
     */
    public static class Recorder implements Module {
        public ModuleData process(ModuleContext ctx, ModuleData data) {
            Message m = (Message) data.getPrincipalData();
            delivered.put(m.getMessageId(), new String(m.getDocument().getContent(), StandardCharsets.UTF_8));
            data.setPrincipalData(null);
            return data;
        }
    }

    @TempDir
    static Path dir;

    static EngineHost host;

    @BeforeAll
    static void start() throws Exception {
        String xml;
        try (InputStream in = MappingModuleHostTest.class.getResourceAsStream("/standin/directory/ico-routing.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Searches for the first closing Channel tag after the receiver's id, so the
        // PipelineConfig is inserted inside that channel's element and not inside an earlier one.
        int end = xml.indexOf("</Channel>", xml.indexOf("<ChannelObjectId>" + RECEIVER + "</ChannelObjectId>"));
        xml = xml.substring(0, end) + "<PipelineConfig><ChannelObjectId>" + RECEIVER + "</ChannelObjectId><Position>1</Position><ModuleName>"
                + Recorder.class.getName() + "</ModuleName><ModuleType>C</ModuleType><ModuleNs>rec</ModuleNs></PipelineConfig>" + xml.substring(end);
        // Port 0 makes the OS pick a free port, and the socket is closed on leaving the block so
        // the host can bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("directory.cache.file", Files.write(dir.resolve("dir.xml"), xml.getBytes(StandardCharsets.UTF_8)).toString());
        System.setProperty("host.db.dir", dir.resolve("db").toString());
        System.setProperty("cpa.cacheUpdateDelay", "3600");
        // Nulls DataSourceManager's static singleton so the host started next builds its own
        // manager and cannot reuse one left by an earlier host.
        forgetDataSources();
        // the cache from the directory, and the agreement's mapping in the local configuration
        host = new EngineHost();
        host.start();
        // Loads the directory file into the configuration cache, which agreement() needs before it
        // can find the binding.
        CacheManager.getInstance().performCacheUpdate(true, false);
        MappingImpl mapping = new MappingImpl(XQueryMappingDemo.class.getName());
        // The mapping is stored first because the binding refers to it through
        // mapping.getObjectId().
        LocalAccessManager.getInstance().modifyOrStoreCPAObject(mapping);
        // The mapped action name and namespace set below become the message's action after
        // mapping, which the first test checks as PurchaseOrder_In.
        Binding agreement = agreement();
        BindingAccessor.setMappingId(agreement, mapping.getObjectId());
        BindingAccessor.setMappedActionName(agreement, "PurchaseOrder_In");
        BindingAccessor.setMappedActionNamespace(agreement, "urn:shop:orders");
        LocalAccessManager.getInstance().modifyCPAObject(agreement);
        // Restarts with cpa.cacheType=PCK so the new host reads bindings from the local
        // configuration, which now holds the changed agreement. host.db.dir is unchanged, so that
        // store carries over to the new host.
        host.stop();
        forgetDataSources();
        System.setProperty("cpa.cacheType", "PCK");
        host = new EngineHost();
        host.start();
    }

    @AfterAll
    static void stop() throws Exception {
        if (host != null) {
            host.stop();
        }
        // Clears every property that start set, so another test class in the same JVM starts from
        // none of them.
        for (String p : new String[] {"host.port", "directory.cache.file", "host.db.dir", "cpa.cacheUpdateDelay", "cpa.cacheType"}) {
            System.clearProperty(p);
        }
        forgetDataSources();
    }

    static void forgetDataSources() throws Exception {
        java.lang.reflect.Field f = com.sap.aii.af.lib.util.DataSourceManager.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, null);
    }

    static Binding agreement() throws Exception {
        return LookupManager.getInstance().getCPAObject(CPAObjectType.BINDING, AGREEMENT);
    }

    /** an order of Shop's OrderSystem for Note_Out: 002's purchase order with the number and first quantity */
    static XIMessage order(String number, String quantity) throws Exception {
        // String.replace changes every occurrence of the default order number and of a quantity
        // element holding 4, not only the first.
        String po;
        try (InputStream in = XQueryMappingDemo.class.getResourceAsStream("/xquery/PORDCR102.xml")) {
            po = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("4500017311", number).replace("<QUANTITY>4<",
                    "<QUANTITY>" + quantity + "<");
        }
        // The message carries the sender Shop/OrderSystem and the Note_Out action, which the
        // agreement is keyed on, and is sent ExactlyOnce.
        XIMessage m = (XIMessage) new XIEventHandler().onCreateMessage(new Party("Shop"), new Party(""), new Service("OrderSystem"),
                new Service(""), new Action("Note_Out", "urn:shop:notes"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent(po.getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        return m;
    }

    /**
     * Collects the text keys of all audit entries recorded under this message's key, so tests can
     * look for keys such as MAPPING_SUCCESS_IF.
     */
    static List<String> audit(XIMessage m) throws Exception {
        List<String> texts = new ArrayList<>();
        for (Object e : AuditLogManager.getInstance().getAuditEntryList(new AuditMessageKey(m.getMessageKey()))) {
            texts.add(((AuditLogEntry) e).getTextKey());
        }
        return texts;
    }

    @Test
    void theAgreementsMappingMapsAMessageAndGivesItTheMappedInterface() throws Exception {
        XIMessage m = order("4500017311", "4");

        // Maps the message in place: its document and action are replaced, so the assertions below
        // read them from the same object.
        MappingService.getInstance().executePckMapping(m, agreement());

        String mapped = new String(m.getDocument().getContent(), StandardCharsets.UTF_8);
        assertTrue(mapped.startsWith("<PurchaseOrder number=\"4500017311\">") && mapped.contains("<Total>250</Total>"), mapped);
        assertEquals("PurchaseOrder_In", m.getAction().getName());
        assertTrue(audit(m).contains("MAPPING_SUCCESS_IF"), audit(m).toString());
    }

    @Test
    void theModuleProcessorMapsBeforeTheChainAndAMappingThatFailsIsInTheAuditLog() throws Exception {
        // The module processor's listener; onMessage runs the agreement's mapping and then the
        // receiver chain, where Recorder stores the result.
        MessageListener listener = MessagingSystem.getResources().getMessageListener("AFW", false, true);
        XIMessage m = order("4500017312", "7");

        listener.onMessage(m);

        assertTrue(delivered.get(m.getMessageId()).contains("<Total>287.5</Total>"), delivered.toString());
        // A non-numeric quantity makes the mapping fail. The test expects onMessage to throw, the
        // chain never to reach Recorder, and the audit log to hold MAPPING_ERROR.
        XIMessage bad = order("4500017313", "four");
        assertThrows(MessagingException.class, () -> listener.onMessage(bad));
        assertFalse(delivered.containsKey(bad.getMessageId()));
        assertTrue(audit(bad).contains("MAPPING_ERROR"), audit(bad).toString());
    }

    @Test
    void aPrettyPrintedMultiMappingResultSplitsIntoWellFormedPayloadsPerMessage() throws Exception {
        // The indentation between elements is pretty-printing, and Message3 holds only whitespace.
        // The test expects three lists, one per MessageN element, with an empty list for Message3.
        String doc = "<ns0:Messages xmlns:ns0=\"http://sap.com/xi/XI/SplitAndMerge\">\n"
                + "  <ns0:Message1>\n    <a:Order xmlns:a=\"urn:orders\"><a:Id>1</a:Id></a:Order>\n  </ns0:Message1>\n"
                + "  <ns0:Message2>\n    <a:Invoice xmlns:a=\"urn:invoices\"><a:Id>2</a:Id></a:Invoice>\n  </ns0:Message2>\n"
                + "  <ns0:Message3>\n  </ns0:Message3>\n</ns0:Messages>";

        List<List<byte[]>> split = new MultiStructureDocumentHandler().splitMultiSourceDoc(doc.getBytes(StandardCharsets.UTF_8), true);

        assertEquals(3, split.size());
        assertEquals(1, split.get(0).size());
        assertEquals(1, split.get(1).size());
        assertTrue(split.get(2).isEmpty());
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // Parsing the second payload on its own shows that the a prefix's namespace declaration
        // travels with the split-out element.
        assertEquals("urn:invoices", f.newDocumentBuilder().parse(new ByteArrayInputStream(split.get(1).get(0)))
                .getDocumentElement().getNamespaceURI());
    }
}
