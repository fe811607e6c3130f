/*
 * Builds a directory cache file from a bundled sample cache refresh plus three mapping steps,
 * starts an EngineHost on it and calls the mapping bean the way its callers get it from JNDI.
 * start() sets three system properties, starts the host, forces a full cache refresh and checks
 * that a step is loaded; stop() after each test stops the host and clears those properties. The
 * test maps with an XQuery program and a generated graphical program. It then uses the counting
 * program, whose instance count shows reuse between calls and a new instance after a cluster
 * message. A fourth interface mapping id without a step must fail with MappingException.
 */
package com.sap.aii.af.service.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.mapping.api.AbstractTransformation;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.api.TransformationOutput;
import com.sap.aii.mapping.cl.ServiceFrameImpl;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.Payload;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mapping bean as the host binds it, running the mapping programs of interface mappings
 * that the configuration cache holds (filled from the directory stand-in).
 */
class MappingBeanHostTest {

    /**
     * SWCV serves as VERSION_ID and STEP_VERSION_ID of every step and as the version argument of
     * every mapping call. Each of the three interface mapping ids below keys exactly one step.
     */
    static final String SWCV = "e1000000000000000000000000000001";
    static final String XQUERY_IM = "d1000000000000000000000000000001";
    static final String COUNTING_IM = "d2000000000000000000000000000002";
    static final String GRAPHICAL_IM = "d3000000000000000000000000000003";

    /** a mapping program that counts its instances and upper-cases the payload */
    public static class CountingMapping extends AbstractTransformation {
        /**
         * Static so the test can read the count of instances the host created; it rises once per
         * constructor call and is reset to 0 before the pooling check.
         */
        static final AtomicInteger INSTANCES = new AtomicInteger();

        public CountingMapping() {
            INSTANCES.incrementAndGet();
        }

        /**
         * Reads the whole input payload as UTF-8, upper-cases it with the default locale and
         * writes it back as UTF-8, so "abc" becomes "ABC". An IOException is rethrown unchecked
         * because this override declares no checked exceptions.
         */
        public void transform(TransformationInput in, TransformationOutput out) {
            try {
                byte[] b = in.getInputPayload().getInputStream().readAllBytes();
                out.getOutputPayload().getOutputStream().write(
                        new String(b, StandardCharsets.UTF_8).toUpperCase().getBytes(StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @TempDir
    Path dir;

    private EngineHost host;

    @AfterEach
    void stop() {
        // host stays null when start() fails before creating it, and some tests may not call
        // start() at all.
        if (host != null) {
            host.stop();
        }
        // Cleared so that a later test in the same JVM does not pick up this test's port, cache
        // file or update delay.
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay"}) {
            System.clearProperty(p);
        }
    }

    /**
     * One SMPPMAP3 row: step 1 of interface mapping im in version SWCV with VERSION_SP -1, running
     * the class named by program. The lookup in start() uses the same key (im, SWCV, -1).
     */
    static String step(String im, String program) {
        return "<SMPPMAP3><OBJECT_ID>" + im + "</OBJECT_ID><VERSION_ID>" + SWCV + "</VERSION_ID>"
                + "<VERSION_SP>-1</VERSION_SP><DIRECTION>1</DIRECTION><STEP>1</STEP><MAPREQUIRED>2</MAPREQUIRED>"
                + "<MAPTYPE>JAVA_JDK</MAPTYPE><STEP_NS>urn:shop</STEP_NS><STEP_VERSION_ID>" + SWCV + "</STEP_VERSION_ID>"
                + "<STEP_VERSION_SP>-1</STEP_VERSION_SP><PROG>" + program + "</PROG><MAPNS>urn:shop</MAPNS>"
                + "<MAPNAME>OrderMapping</MAPNAME></SMPPMAP3>";
    }

    /**
     * The three steps are wrapped in one MPP_MAP element and inserted just before the closing
     * CacheRefresh tag, so the rest of the sample stays as it is.
     */
    void start() throws Exception {
        String sample;
        try (InputStream in = getClass().getResourceAsStream("/standin/directory/cache-refresh.xml")) {
            sample = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String xml = sample.replace("</CacheRefresh>", "<MPP_MAP>"
                + step(XQUERY_IM, "com.beltenia.pi.xquery.XQueryMappingDemo")
                + step(COUNTING_IM, CountingMapping.class.getName())
                + step(GRAPHICAL_IM, com.sap.aii.mappingtool.tf7.OrderSummaryMapping.class.getName()) + "</MPP_MAP></CacheRefresh>");
        Path file = Files.write(dir.resolve("dir.xml"), xml.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the OS choose a free port; the socket is closed again before the host binds
        // that port.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        // All three properties are set before the host is created and started.
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        host = new EngineHost();
        host.start();
        // notStarted() is searched as text, and the same text is the failure message, so a failure
        // shows what did not start.
        assertFalse(host.notStarted().toString().contains("MappingBean"), host.notStarted().toString());
        assertFalse(host.notStarted().toString().contains("com.sap.aii.mapping.cl"), host.notStarted().toString());
        // a full refresh from the directory stand-in (the one at start may come before /dir is served)
        CacheManager.getInstance().performCacheUpdate(true, false);
        // Proves that the counting program's step reached the lookup before any mapping is run;
        // the key parts are the interface mapping id, SWCV and -1, as written by step().
        assertFalse(LookupManager.getInstance().getCPAObjectsByPartialKey(InternalCPAObjectType.MAPPING_STEP,
                new Object[] {COUNTING_IM, SWCV, Integer.valueOf(-1)}).isEmpty());
    }

    /** the bean the way its callers get it: the home from JNDI, then its create() */
    static MappingInterface bean() throws Exception {
        Object home = new InitialContext().lookup(MappingInterface.JNDI_NAME);
        // create() is called reflectively because the home's type is only known at run time; each
        // call to bean() asks the home for a new bean.
        return (MappingInterface) home.getClass().getMethod("create").invoke(home);
    }

    /** a request message with the given main payload */
    static Message message(String content) {
        // The one-element array lets the handler replace the content. A mapping result written
        // through setContent is what getContent, and so the test, reads afterwards.
        byte[][] body = {content.getBytes(StandardCharsets.UTF_8)};
        Payload payload = (Payload) Proxy.newProxyInstance(Payload.class.getClassLoader(), new Class<?>[] {Payload.class},
                (p, m, a) -> {
                    if (m.getName().equals("getContent")) {
                        return body[0];
                    }
                    if (m.getName().equals("setContent")) {
                        body[0] = (byte[]) a[0];
                    }
                    // Every other Payload method answers null.
                    return null;
                });
        return (Message) Proxy.newProxyInstance(Message.class.getClassLoader(), new Class<?>[] {Message.class},
                (p, m, a) -> {
                    // Only the main payload, the message class and the id "m1" are answered; each
                    // call to message() builds a new payload.
                    switch (m.getName()) {
                        case "getMainPayload": return payload;
                        case "getMessageClass": return MessageClass.APPLICATION_MESSAGE;
                        case "getMessageId": return "m1";
                        default: return null;
                    }
                });
    }

    @Test
    void mapsThePayloadWithTheProgramOfTheInterfaceMappingAndClearsItsPoolOnAMappingUpdate() throws Exception {
        start();
        Message po = message("<PORDCR102><IDOC><E1PORDCR1>"
                + "<E1BPMEPOHEADER><PO_NUMBER>4500000001</PO_NUMBER><VENDOR>V1</VENDOR><CURRENCY>USD</CURRENCY></E1BPMEPOHEADER>"
                + "<E1BPMEPOITEM><PO_ITEM>00010</PO_ITEM><MATERIAL>M1</MATERIAL><QUANTITY>3</QUANTITY><NET_PRICE>2.5</NET_PRICE></E1BPMEPOITEM>"
                + "</E1PORDCR1></IDOC></PORDCR102>");

        bean().executeMapping(XQUERY_IM, SWCV, po);

        String mapped = new String(po.getMainPayload().getContent(), StandardCharsets.UTF_8);
        assertTrue(mapped.contains("<PurchaseOrder number=\"4500000001\">"), mapped);
        // The expected total is quantity 3 times net price 2.5, that is 7.5.
        assertTrue(mapped.contains("<Total>7.5</Total>"), mapped);

        // a generated graphical mapping program (on tf7.AMappingProgram)
        String summary = new String(bean().executeMappingAndReturnResult(GRAPHICAL_IM, SWCV, message("<Order><Customer>acme</Customer>"
                + "<Date>2026-12-01</Date><Item><Name>bolt</Name><Qty>4</Qty><Price>0.5</Price></Item></Order>")), StandardCharsets.UTF_8);
        // The amount is Qty 4 times Price 0.5, that is 2, and the customer and item names come out
        // upper-cased.
        assertTrue(summary.contains("<Summary><Customer>ACME</Customer><Line pos=\"1\"><Name>BOLT</Name><Amount>2</Amount>"), summary);

        // instances are pooled between calls; a mapping update from another node empties the pool
        CountingMapping.INSTANCES.set(0);
        assertEquals("ABC", new String(bean().executeMappingAndReturnResult(COUNTING_IM, SWCV, message("abc")), StandardCharsets.UTF_8));
        bean().executeMappingAndReturnResult(COUNTING_IM, SWCV, message("d"));
        // Two calls created one instance, so the second call reused the first call's instance.
        assertEquals(1, CountingMapping.INSTANCES.get());
        // A cluster message with an empty body is handed straight to the mapping cluster
        // controller, as if it came from another node.
        ServiceFrameImpl.getInstance().getMappingClusterController().receive(2, 1, new byte[0], 0, 0);
        long until = System.currentTimeMillis() + 10000;
        // The pool may be emptied after receive returns, so the program keeps mapping every 100
        // ms, for up to 10 s, until a call has to create a new instance.
        while (CountingMapping.INSTANCES.get() == 1 && System.currentTimeMillis() < until) {
            bean().executeMappingAndReturnResult(COUNTING_IM, SWCV, message("e"));
            Thread.sleep(100);
        }
        // Exactly 2: one new instance after the pool was emptied, then reused by any further calls
        // in the loop.
        assertEquals(2, CountingMapping.INSTANCES.get());

        // This id has no step in the cache, so the bean must refuse it with the stated message
        // instead of mapping.
        MappingException e = assertThrows(MappingException.class,
                () -> bean().executeMapping("d9000000000000000000000000000009", SWCV, message("x")));
        assertTrue(e.getMessage().contains("has no mapping program"), e.getMessage());
    }
}
