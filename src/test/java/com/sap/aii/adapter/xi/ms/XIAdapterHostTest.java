/*
 * Starts one EngineHost for the whole class and drives the XI protocol adapter end to end through
 * it. Covered are condition-based routing, parsing of receiver-determination results, interface
 * mapping, schema validation, virus scanning, the transport round trip, HTTP sends and calls back
 * to the engine's own inbound endpoint, retries with alerting, rebuilding of the stage processor,
 * and acknowledgements. start() copies the routing configuration and writes a schema into a static
 * temporary directory, then publishes their locations, a free port and the scan mode as system
 * properties before starting the host; stop() clears them. Asynchronous outcomes arrive on other
 * threads: JNDI-bound listener homes fill the static lists, and the tests poll those lists and
 * message statuses through waitFor.
 */
package com.sap.aii.adapter.xi.ms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.xi.mapping.MappingService;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.adapter.xi.routing.RoutingManagerFactory;
import com.sap.aii.adapter.xi.routing.handler.Receiver;
import com.sap.aii.adapter.xi.routing.handler.ReceiverDeterminationMappingResultParser;
import com.sap.aii.adapter.xi.util.InterfaceDeterminationHelper;
import com.sap.aii.adapter.xi.validator.ValidationHandlerProxy;
import com.sap.aii.adapter.xi.validator.XMLValidationErrorCodes;
import com.sap.aii.adapter.xi.validator.pblocks.XMLValidationInboundAsync;
import com.sap.aii.adapter.xi.virusscan.VirusScannerException;
import com.sap.aii.adapter.xi.virusscan.config.XIAdapterVirusScannerSettingProvider;
import com.sap.aii.adapter.xi.virusscan.operations.BasicVirusScanOperations;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.HTTPHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The protocol adapter as the host starts it. An integrated configuration of the configuration cache (from the directory stand-in) routes a
 * sender's message to the receiver whose condition on the payload holds, with the interface of its interface
 * determination and its interface mapping; the virus scan of the server's virus-scan interface; the
 * message's transport form.
 */
class XIAdapterHostTest {

    @TempDir
    static Path dir;

    /**
     * Passed as the origin endpoint whenever a message is rebuilt from a TransportPackage in
     * onCreateMessage.
     */
    static final Endpoint FROM = new Endpoint(Transport.HTTP, "http://127.0.0.1/MessagingSystem/receive/AFW/XI");

    /**
     * Started once in start() and stopped once in stop(), so all tests share one engine with its
     * JNDI bindings and registered connections.
     */
    static EngineHost host;

    @BeforeAll
    static void start() throws Exception {
        // The resource is copied to a file in the temporary directory rather than read in place,
        // because the routing-condition test rewrites this file and then reloads the cache from
        // it.
        Path file = dir.resolve("dir.xml");
        try (InputStream in = XIAdapterHostTest.class.getResourceAsStream("/standin/directory/ico-routing.xml")) {
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
        // Binding port 0 lets the OS pick a free port; the socket closes at the end of the try
        // block, so the number is only known to be free at that moment, and it is then published
        // as host.port, which endpoint() and the HTTP tests read.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        // the sender's interface Order_Out validates against Order.xsd in the schema folder
        Path xsd = dir.resolve("validation/schema/5a000000000000000000000000000001/urn~shop~orders/Order_Out/Order.xsd");
        // Files.write does not create missing parent folders, so the deep schema path has to exist
        // first.
        Files.createDirectories(xsd.getParent());
        // The schema allows exactly one element, Order, holding one Country string. So order("DE")
        // is valid, while "<Order><Land>DE</Land></Order>" fails validation in the validation
        // test.
        Files.write(xsd, ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"Order\"><xs:complexType>"
                + "<xs:sequence><xs:element name=\"Country\" type=\"xs:string\"/></xs:sequence></xs:complexType></xs:element></xs:schema>")
                .getBytes(StandardCharsets.UTF_8));
        // The folder given is the temporary directory itself; the validation/schema/... path below
        // it was built above.
        System.setProperty("xi.schemafolder", dir.toString());
        // the virus scan checks the main payload too
        System.setProperty("xi.virusscan.mode", "2");
        // the exchange profile holds only the usage type (an integration server's engine, whose alerting is active)
        java.util.Properties profile = new java.util.Properties();
        profile.setProperty(com.sap.aii.utilxi.prop.api.AIIProperties.ESR_USAGE_TYPE, "XPI");
        // This initialises AIIProperties with a profile holding only the usage type; it is done
        // before the host is created and started.
        com.sap.aii.utilxi.prop.api.AIIProperties.init(profile);
        host = new EngineHost();
        // All system properties above are set before this call.
        host.start();
        // Fails start-up if the host's list of components that did not start contains "020_xi";
        // the whole list is used as the failure message.
        assertFalse(host.notStarted().toString().contains("020_xi"), host.notStarted().toString());
        // Loads the configuration cache after start-up; the routing-condition test makes the same
        // call after rewriting dir.xml.
        CacheManager.getInstance().performCacheUpdate(true, false);
    }

    @AfterAll
    static void stop() {
        host.stop();
        // Clears exactly the five properties set in start(), so later test classes in the same JVM
        // do not see them.
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay", "xi.schemafolder", "xi.virusscan.mode"}) {
            System.clearProperty(p);
        }
    }

    /**
     * The country is inserted without escaping; every caller passes a plain two-letter code.
     */
    static String order(String country) {
        return "<Order><Country>" + country + "</Country></Order>";
    }

    static XIMessage message(String payload) throws Exception {
        // The receiver party and service are empty, so routing has to fill in the receiver;
        // route() and its test check the service that routing chose.
        XIMessage m = (XIMessage) new XIEventHandler().onCreateMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Order_Out", "urn:shop:orders"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent(payload.getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        // Each message built here is ExactlyOnce; callers that need in-order delivery override
        // this afterwards.
        m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        return m;
    }

    static XIMessage[] route(String payload) throws Exception {
        XIMessage m = message(payload);
        // The sender agreement is looked up from the message's sender and interface and cast to
        // BindingImpl, the type performAllInOneRouting takes.
        BindingImpl senderAgreement = (BindingImpl) ValidationHandlerProxy.getBinding(m);
        // Returns one message per receiver whose condition holds; the routing test expects exactly
        // one for DE and one for US.
        return RoutingManagerFactory.getRoutingManagerFactory().getRoutingManager().performAllInOneRouting(m, senderAgreement);
    }

    @Test
    void eachReceiverIsPickedByItsConditionAndNoMatchIsARoutingError() throws Exception {
        // The payload's Country picks the receiver: DE routes to service ERP with interface
        // Order_In, and US routes to Warehouse with Shipment_In, as read back from each message's
        // interface-determination object.
        XIMessage[] de = route(order("DE"));
        assertEquals(1, de.length);
        assertEquals("ERP", de[0].getToService().getName());
        assertEquals("Order_In", InterfaceDeterminationHelper.retrieveInterfaceDetermination(
                de[0].getInterfaceDeterminationObjectId()).getInterfaceName());
        XIMessage[] us = route(order("US"));
        assertEquals(1, us.length);
        assertEquals("Warehouse", us[0].getToService().getName());
        assertEquals("Shipment_In", InterfaceDeterminationHelper.retrieveInterfaceDetermination(
                us[0].getInterfaceDeterminationObjectId()).getInterfaceName());

        // No receiver's condition holds for FR, so routing throws instead of returning an empty
        // array, with error code NO_RECEIVER_FOUND.
        MessagingException none = assertThrows(MessagingException.class, () -> route(order("FR")));
        assertEquals("NO_RECEIVER_FOUND", none.getErrorCode());
    }

    @Test
    void aReceiverDeterminationMappingResultKeepsPartyAndServiceWhole() throws Exception {
        // Both texts contain &amp;. A SAX parser may deliver text around an entity reference in
        // several characters() calls, so the parser must join those pieces for the values to come
        // out whole as "Smith & Sons" and "Shop&Co".
        String result = "<Receivers><Receiver><Party agency=\"016\" scheme=\"DUNS\">Smith &amp; Sons</Party>"
                + "<Service>Shop&amp;Co</Service></Receiver></Receivers>";
        ReceiverDeterminationMappingResultParser parser = new ReceiverDeterminationMappingResultParser();

        // The result parser is itself the SAX handler, so parsing fills its receiver list
        // directly.
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8)), parser);

        Receiver r = parser.getReceivers().get(0);
        assertEquals("Smith & Sons", r.getParty());
        assertEquals("Shop&Co", r.getService());
    }

    @Test
    void theInterfaceMappingOfTheChosenReceiverChangesThePayload() throws Exception {
        // The Country value DE inside the IDoc header makes routing pick the ERP receiver, whose
        // interface mapping is then run.
        XIMessage[] routed = route("<PORDCR102><IDOC><E1PORDCR1><E1BPMEPOHEADER><PO_NUMBER>4500000001</PO_NUMBER>"
                + "<VENDOR>V1</VENDOR><CURRENCY>USD</CURRENCY><Country>DE</Country></E1BPMEPOHEADER>"
                + "<E1BPMEPOITEM><PO_ITEM>00010</PO_ITEM><MATERIAL>M1</MATERIAL><QUANTITY>3</QUANTITY><NET_PRICE>2.5</NET_PRICE>"
                + "</E1BPMEPOITEM></E1PORDCR1></IDOC></PORDCR102>");

        // executeMapping returns an array of messages; only the first is checked.
        XIMessage mapped = (XIMessage) MappingService.getInstance().executeMapping(routed[0])[0];

        assertEquals("Order_In", mapped.getAction().getName());
        String content = new String(mapped.getDocument().getContent(), StandardCharsets.UTF_8);
        // PO_NUMBER 4500000001 becomes the number attribute of PurchaseOrder.
        assertTrue(content.contains("<PurchaseOrder number=\"4500000001\">"), content);
        // Total is QUANTITY times NET_PRICE of the single item: 3 × 2.5 = 7.5.
        assertTrue(content.contains("<Total>7.5</Total>"), content);
    }

    @Test
    void xmlValidationPassesAValidPayloadAndStopsAnInvalidOne() throws Exception {
        // The block is constructed directly, not taken from the stage configuration.
        XMLValidationInboundAsync block = new XMLValidationInboundAsync("XMLValidationInbound", 0);
        java.util.Map<String, Object> context = new java.util.HashMap<>();
        XIMessage valid = message(order("DE"));
        // The block reads the sender agreement from the context under the key "binding"; the same
        // map is reused for the invalid message, whose sender and interface are the same.
        context.put("binding", ValidationHandlerProxy.getBinding(valid));
        // A valid message comes back unchanged as the first element of the result.
        assertEquals(valid, block.process(null, valid, context)[0]);
        RoutingException invalid = assertThrows(RoutingException.class,
                () -> block.process(null, message("<Order><Land>DE</Land></Order>"), context));
        assertEquals(XMLValidationErrorCodes.XML_VALIDATION_ERROR, invalid.getErrorCode());
    }

    @Test
    void virusScanStopsTheTestSignatureAndLetsACleanAttachmentPass() throws Exception {
        // This is the standard EICAR antivirus test string, which scanners report as infected
        // although it is harmless; the backslash is Java escaping for a single one.
        String eicar = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
        BasicVirusScanOperations scan = new BasicVirusScanOperations();
        // A clean attachment must pass without an exception, and the same scan object is reused
        // for the infected cases.
        scan.performVirusScanOnMessage(withAttachment("clean"), new XIAdapterVirusScannerSettingProvider());
        assertThrows(VirusScannerException.class, () -> scan.performVirusScanOnMessage(withAttachment(eicar),
                new XIAdapterVirusScannerSettingProvider()));
        // in the main payload (mode 2 of the service's setting)
        assertThrows(VirusScannerException.class, () -> scan.performVirusScanOnMessage(message("<Order>" + eicar + "</Order>"),
                new XIAdapterVirusScannerSettingProvider()));
    }

    static XIMessage withAttachment(String content) throws Exception {
        // The main payload is a valid order, so in the attachment cases only the attachment
        // decides the outcome.
        XIMessage m = message(order("DE"));
        Payload file = m.createPayload();
        file.setName("file");
        // ISO-8859-1 maps each character of the EICAR string to exactly one byte, so the
        // attachment holds the signature byte for byte.
        file.setContent(content.getBytes(StandardCharsets.ISO_8859_1));
        m.addAttachment(file);
        return m;
    }

    @Test
    void aMessageWithPayloadAttachmentAndSequenceSurvivesItsTransportForm() throws Exception {
        // The same handler both builds the outgoing message and parses it back in.
        XIEventHandler handler = new XIEventHandler();
        XIMessage out = (XIMessage) handler.onCreateMessage(new Party("Shop"), new Party(""), new Service("OrderSystem"),
                new Service("ERP"), new Action("Order_Out", "urn:shop:orders"));
        XMLPayload doc = out.createXMLPayload();
        doc.setContent("<Order><Id>7</Id></Order>".getBytes(StandardCharsets.UTF_8));
        out.setDocument(doc);
        Payload att = out.createPayload();
        att.setName("note");
        att.setContent(new byte[] {1, 2, 3});
        out.addAttachment(att);
        out.setDeliverySemantics(DeliverySemantics.ExactlyOnceInOrder);
        out.setSequenceId("ORDERS_1");

        // The message is rebuilt only from its transport headers and body, so each field checked
        // below must have survived serialization.
        XIMessage in = (XIMessage) handler.onCreateMessage(
                new TransportPackage(out.getTransportHeaders(), out.getTransportBody()), FROM, null);

        assertEquals(out.getMessageId(), in.getMessageId());
        assertEquals("Order_Out", in.getAction().getName());
        assertEquals("urn:shop:orders", in.getAction().getType());
        assertEquals("OrderSystem", in.getFromService().getName());
        assertEquals("ERP", in.getToService().getName());
        assertEquals(DeliverySemantics.ExactlyOnceInOrder, in.getDeliverySemantics());
        assertEquals("ORDERS_1", in.getSequenceId());
        assertEquals("<Order><Id>7</Id></Order>", new String(in.getDocument().getContent(), StandardCharsets.UTF_8));
        assertEquals(1, in.countAttachments());
        Iterator<?> attachments = in.getAttachmentIterator();
        assertTrue(attachments.hasNext());
        assertArrayEquals(new byte[] {1, 2, 3}, ((Payload) attachments.next()).getContent());

        // The uppercase "ORDERS_1" was accepted above, while the lowercase "orders_1" is rejected
        // with InvalidParamException.
        assertThrows(InvalidParamException.class, () -> out.setSequenceId("orders_1"));
        // A plain POST whose body is not an XI message fails to parse with error code
        // ERROR_PARSING_PI_MESSAGE.
        MessagingException garbled = assertThrows(MessagingException.class, () -> handler.onCreateMessage(
                new TransportPackage(new HTTPHeaders("POST"), new TransportBody("no message".getBytes(StandardCharsets.UTF_8))), FROM, null));
        assertEquals("ERROR_PARSING_PI_MESSAGE", garbled.getErrorCode());
    }

    /**
     * Builds one extractor element of the condition model. The test uses type XP with the value
     * //Country on the left side and type KO with a country literal on the right side.
     */
    static String extractor(String id, String type, String value) {
        return "<TRD_EXTRACTOR><EXTRACTORID>" + id + "</EXTRACTORID><TYPE>" + type + "</TYPE><VALUE>" + value
                + "</VALUE><DATATYPE>xsd:string</DATATYPE><MULTLINE>0</MULTLINE></TRD_EXTRACTOR>";
    }

    /**
     * Builds one EQ comparison line, with counter 1, between a left and a right extractor in the
     * given comparison group. The two lines of the condition sit in groups 1 and 2.
     */
    static String line(int group, String left, String right) {
        return "<CONDLINE><COMPGROUP>" + group + "</COMPGROUP><COUNTER>1</COUNTER><COMPOP>EQ</COMPOP><LEXTRACTOR>" + left
                + "</LEXTRACTOR><REXTRACTOR>" + right + "</REXTRACTOR></CONDLINE>";
    }

    @Test
    void aRoutingConditionOfTheObjectModelIsEvaluatedByTheRuntimeAgainstTheMessage() throws Exception {
        // the object model's routing condition "//Country = AT OR //Country = CH", parsed from its form and checked
        com.sap.aii.ib.bom.condition.Condition c = new com.sap.aii.ib.bom.condition.Condition(new com.sap.aii.utilxi.xml.xdom.XDOMInputter()
                .parse(new java.io.ByteArrayInputStream(("<RDS_CONDSHORT><CONDITIONID>d3000000000000000000000000000003</CONDITIONID>"
                        + line(1, extractor("97000000000000000000000000000007", "XP", "//Country"), extractor("98000000000000000000000000000008", "KO", "AT"))
                        + line(2, extractor("99000000000000000000000000000009", "XP", "//Country"), extractor("9a00000000000000000000000000000a", "KO", "CH"))
                        + "</RDS_CONDSHORT>").getBytes(StandardCharsets.UTF_8))));
        // check() runs on the parsed condition before it is serialized and used.
        c.check();
        // written into the integrated configuration as the directory hands it to the configuration cache
        com.sap.aii.utilxi.xml.api.XMLMemoryStream form = new com.sap.aii.utilxi.xml.api.XMLMemoryStream(2);
        // Serializes the condition into its XML form, as the configuration cache reads it.
        c.serialize(form);
        Path file = Path.of(System.getProperty("directory.cache.file"));
        // The regular expression strips a leading XML declaration so the fragment can sit inside
        // the existing Conditions element. String.replace inserts it after every "<Conditions>" in
        // the file, and the edited file stays in place for later tests.
        Files.writeString(file, Files.readString(file).replace("<Conditions>", "<Conditions>" + form.toString().replaceFirst("^<\\?xml[^>]*>", "")));
        // Reloads the cache so the new condition, found by its ID, is known at run time.
        CacheManager.getInstance().performCacheUpdate(true, false);

        for (String country : new String[] {"AT", "CH", "DE"}) {
            // The condition is looked up by the hex form of its ID. AT and CH must hold and DE
            // must not, because the condition is an OR of the two equality lines.
            boolean holds = RoutingManagerFactory.getRoutingManagerFactory().createRoutingContext("e1000000000000000000000000000001",
                    message(order(country))).getConditionEvaluator().evaluateCondition(c.getID().toHexString());
            assertEquals(!"DE".equals(country), holds, country);
        }
    }

    static com.sap.engine.interfaces.messaging.api.Connection afw() throws Exception {
        // Every connection is created with the name AFW and started before the caller sends on it.
        com.sap.engine.interfaces.messaging.api.Connection c = ((com.sap.engine.interfaces.messaging.api.ConnectionFactory)
                new javax.naming.InitialContext().lookup("MessagingConnectionFactory")).createConnection("AFW");
        c.start();
        return c;
    }

    /**
     * Returns null on any failure, including a message that has not been stored yet, so waitFor
     * keeps polling until the message exists.
     */
    static com.sap.engine.interfaces.messaging.api.MessageStatus status(com.sap.engine.interfaces.messaging.api.MessageKey key) {
        try {
            return ((com.sap.engine.interfaces.messaging.api.APIAccess) new javax.naming.InitialContext().lookup(
                    "com.sap.engine.interfaces.messaging.api")).getMessageAccess().getMessageData(key).getStatus();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    void aMessageTravelsOverHttpToTheEnginesInboundEndpoint() throws Exception {
        com.sap.engine.interfaces.messaging.api.Connection c = afw();
        XIMessage m = (XIMessage) c.createMessageFactory("XI").createMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Note_Out", "urn:shop:notes"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent("<Note>hello</Note>".getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        // the message names the integration server and its user itself: the engine's own inbound endpoint
        String xi = "http://sap.com/xi/XI/System/XI";
        // The test headers point the message at the engine's own inbound endpoint with user admin,
        // so the send loops back into this host.
        m.setMessageProperty(xi, "TestISURL", "http://127.0.0.1:" + System.getProperty("host.port") + "/MessagingSystem/receive/AFW/XI");
        m.setMessageProperty(xi, "TestISUser", "admin");
        m.setMessageProperty(xi, "TestISPassword", "admin");
        // the messaging system keeps the message and sends it over HTTP to the engine's inbound endpoint
        c.send(m);
        // The received copy is stored under the same message ID with direction INBOUND, beside the
        // outbound original.
        com.sap.engine.interfaces.messaging.api.MessageKey in = new com.sap.engine.interfaces.messaging.api.MessageKey(m.getMessageId(),
                com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND);
        // The test waits first for the inbound copy to exist and then for the outbound original to
        // reach DELIVERED.
        waitFor(() -> status(in) != null, "received by the engine's inbound endpoint");
        waitFor(() -> status(m.getMessageKey()) == com.sap.engine.interfaces.messaging.api.MessageStatus.DELIVERED, "sent");
        XIMessage received = (XIMessage) ((com.sap.engine.interfaces.messaging.api.APIAccess) new javax.naming.InitialContext().lookup(
                "com.sap.engine.interfaces.messaging.api")).getMessageAccess().getMessage(in);
        assertEquals("Note_Out", received.getAction().getName());
        assertEquals("<Note>hello</Note>", new String(received.getDocument().getContent(), StandardCharsets.UTF_8));
        // sent where nobody is logged on: the passport names the anonymous user
        assertNotNull(received.getPassport());
    }

    /** the receiver of the synchronous call: answers each request with its text reversed */
    public static class AnswererHome {
        public com.sap.engine.interfaces.messaging.api.listener.MessageListener create() {
            // Each request gets a reply on the XICALL connection: parties and services are
            // swapped, the text is reversed, and refToMessageId links the reply to its request so
            // the waiting call can match it.
            return request -> {
                com.sap.engine.interfaces.messaging.api.Connection c = ((com.sap.engine.interfaces.messaging.api.ConnectionFactory)
                        lookup("MessagingConnectionFactory")).createConnection("XICALL");
                XIMessage answer = (XIMessage) c.createMessageFactory("XI").createMessage(request.getToParty(), request.getFromParty(),
                        request.getToService(), request.getFromService(), new Action("Price_Resp", "urn:shop:notes"));
                XMLPayload doc = answer.createXMLPayload();
                doc.setContent(new StringBuilder(new String(request.getDocument().getContent(), StandardCharsets.UTF_8)).reverse()
                        .toString().getBytes(StandardCharsets.UTF_8));
                answer.setDocument(doc);
                answer.setRefToMessageId(request.getMessageId());
                answer.setDeliverySemantics(DeliverySemantics.BestEffort);
                c.send(answer);
            };
        }
    }

    /**
     * Turns the checked NamingException into an unchecked IllegalStateException that carries it as
     * the cause.
     */
    static Object lookup(String name) {
        try {
            return new javax.naming.InitialContext().lookup(name);
        } catch (javax.naming.NamingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void aSynchronousCallOverHttpReturnsTheReceiversResponse() throws Exception {
        // The home is bound under test/Answerer first, so that the XICALL connection registered
        // next can name it as its message listener.
        new javax.naming.InitialContext().rebind("test/Answerer", new AnswererHome());
        ((com.sap.engine.interfaces.messaging.spi.MSAdmin) lookup(com.sap.engine.interfaces.messaging.spi.MSAdmin.JNDI_NAME)).registerConnection(
                "(name=XICALL, messageListener=test/Answerer, pollInterval=1000, pollAttempts=1"
                + ", Send.maxConsumers=1, Recv.maxConsumers=1, Call.maxConsumers=1, Rqst.maxConsumers=1)");
        com.sap.engine.interfaces.messaging.api.Connection c = afw();
        XIMessage m = (XIMessage) c.createMessageFactory("XI").createMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Note_Out", "urn:shop:notes"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent("<Price/>".getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        m.setDeliverySemantics(DeliverySemantics.BestEffort);
        String xi = "http://sap.com/xi/XI/System/XI";
        // Unlike the send test, the URL names the XICALL connection, so the request reaches the
        // answerer's listener.
        m.setMessageProperty(xi, "TestISURL", "http://127.0.0.1:" + System.getProperty("host.port") + "/MessagingSystem/receive/XICALL/XI");
        m.setMessageProperty(xi, "TestISUser", "admin");
        m.setMessageProperty(xi, "TestISPassword", "admin");
        // call blocks until the response arrives or the 20_000 limit runs out.
        XIMessage response = (XIMessage) c.call(m, 20_000);
        assertEquals(m.getMessageId(), response.getRefToMessageId());
        // The request text "<Price/>" reversed character by character gives ">/ecirP<".
        assertEquals(">/ecirP<", new String(response.getDocument().getContent(), StandardCharsets.UTF_8));
    }

    @Test
    void withoutTestHeadersTheMessageLogsOnWithThePasswordReferenceOfItsProtocol() throws Exception {
        com.sap.engine.interfaces.messaging.api.Connection c = afw();
        XIMessage m = (XIMessage) c.createMessageFactory("XI").createMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Note_Out", "urn:shop:notes"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent("<Note>by reference</Note>".getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        // No TestISURL, TestISUser or TestISPassword properties are set here, unlike in note() and
        // the other HTTP tests.
        m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        // the integration server's URL and the password store entry "XI" come from the service's settings (host.admin.user)
        c.send(m);
        com.sap.engine.interfaces.messaging.api.MessageKey in = new com.sap.engine.interfaces.messaging.api.MessageKey(m.getMessageId(),
                com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND);
        waitFor(() -> status(in) != null, "received by the engine's inbound endpoint");
        // the message carried no password, only the reference "XI" of the protocol XI ...
        com.sap.engine.interfaces.messaging.spi.transport.Credential sent = ((XIMessage) ((com.sap.engine.interfaces.messaging.api.APIAccess)
                lookup("com.sap.engine.interfaces.messaging.api")).getMessageAccess().getMessage(m.getMessageKey())).getCredential();
        // The stored outbound message's credential is compared as type and name joined by a space.
        assertEquals("PasswordReference XI", sent.getType() + " " + sent.getName());
        // ... and the endpoint takes no message without the host user's logon: the reference was resolved into it
        java.net.HttpURLConnection anonymous = (java.net.HttpURLConnection) new java.net.URL(endpoint("AFW")).openConnection();
        anonymous.setDoOutput(true);
        anonymous.setRequestMethod("POST");
        // The POST has an empty body and no Authorization header; a 401 response shows the
        // endpoint demands a logon, so the message above could only have arrived with the resolved
        // credential.
        anonymous.getOutputStream().close();
        assertEquals(401, anonymous.getResponseCode());
    }

    @Test
    void theMessageLoggerKeepsAMessageWithItsProcessingFeatures() throws Exception {
        XIMessage m = message(order("DE"));
        com.sap.engine.interfaces.messaging.api.MessageProcessingFeatures mpf = new com.sap.engine.interfaces.messaging.api.MessageProcessingFeatures();
        // Only the LOGGING feature is set, and the test checks it on the copy read back.
        mpf.setFeature(com.sap.engine.interfaces.messaging.api.MessageProcessingFeature.LOGGING);
        m.setMessageProcessingFeatures(mpf);
        com.sap.engine.interfaces.messaging.api.APIAccess api = (com.sap.engine.interfaces.messaging.api.APIAccess) lookup(
                "com.sap.engine.interfaces.messaging.api");
        api.getMessageLogger("AM").log(m);
        // The message is read back by its key from the logger access under the same name "AM" it
        // was logged with.
        com.sap.engine.interfaces.messaging.api.Message logged = api.getMessageLoggerAccess().getMessage(m.getMessageKey(), "AM");
        assertTrue(logged.getMessageProcessingFeatures().isFeatureSet(com.sap.engine.interfaces.messaging.api.MessageProcessingFeature.LOGGING));
    }

    /**
     * Builds a Note_Out message from the given connection, with ExactlyOnce delivery and test
     * headers that send it to url as user admin.
     */
    static XIMessage note(com.sap.engine.interfaces.messaging.api.Connection c, String text, String url) throws Exception {
        XIMessage m = (XIMessage) c.createMessageFactory("XI").createMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Note_Out", "urn:shop:notes"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent(text.getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        String xi = "http://sap.com/xi/XI/System/XI";
        m.setMessageProperty(xi, "TestISURL", url);
        m.setMessageProperty(xi, "TestISUser", "admin");
        m.setMessageProperty(xi, "TestISPassword", "admin");
        return m;
    }

    /**
     * The inbound endpoint of the named connection on this host's port; host.port must already be
     * set by start().
     */
    static String endpoint(String connection) {
        return "http://127.0.0.1:" + System.getProperty("host.port") + "/MessagingSystem/receive/" + connection + "/XI";
    }

    /**
     * The connection string has the same form as in the synchronous-call test, but sets Send and
     * Recv max consumers to 2.
     */
    static void register(String connection, String listener) throws Exception {
        ((com.sap.engine.interfaces.messaging.spi.MSAdmin) lookup(com.sap.engine.interfaces.messaging.spi.MSAdmin.JNDI_NAME)).registerConnection(
                "(name=" + connection + ", messageListener=" + listener + ", pollInterval=1000, pollAttempts=1"
                + ", Send.maxConsumers=2, Recv.maxConsumers=2, Call.maxConsumers=1, Rqst.maxConsumers=1)");
    }

    /**
     * Polls every 100 ms for up to 30 s. The condition is checked before the deadline, so a
     * condition that already holds returns at once; a timeout fails the test with the given
     * description.
     */
    static void waitFor(java.util.function.BooleanSupplier done, String what) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting: " + what);
            Thread.sleep(100);
        }
    }

    /** what the receiver of the sequence got, in the order it got it */
    static final java.util.List<String> sequence = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /** the receiver of the sequence: takes its time over the first message */
    public static class SequenceHome {
        public com.sap.engine.interfaces.messaging.api.listener.MessageListener create() {
            return m -> {
                String text = new String(m.getDocument().getContent(), StandardCharsets.UTF_8);
                // Of "<Seq>1</Seq>", "<Seq>2</Seq>" and "<Seq>3</Seq>", only the first contains
                // "1". It is held for 700 ms, so without in-order delivery 2 and 3 would be added
                // before it.
                if (text.contains("1")) {
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that the catch cleared, and the text is
                        // still recorded.
                        Thread.currentThread().interrupt();
                    }
                }
                sequence.add(text);
            };
        }
    }

    @Test
    void messagesOfOneSequenceArriveInOrderOverHttp() throws Exception {
        // The listener home is bound before register() names it for the XIEOIO connection.
        new javax.naming.InitialContext().rebind("test/Sequence", new SequenceHome());
        register("XIEOIO", "test/Sequence");
        com.sap.engine.interfaces.messaging.api.Connection c = afw();
        java.util.List<String> sent = java.util.Arrays.asList("<Seq>1</Seq>", "<Seq>2</Seq>", "<Seq>3</Seq>");
        for (String text : sent) {
            XIMessage m = note(c, text, endpoint("XIEOIO"));
            // All three messages share the sequence ID NOTES_1 and ExactlyOnceInOrder delivery, so
            // the receiver must get them in the order they were sent.
            m.setDeliverySemantics(DeliverySemantics.ExactlyOnceInOrder);
            m.setSequenceId("NOTES_1");
            c.send(m);
        }
        waitFor(() -> sequence.size() == 3, "three messages at the receiver");
        assertEquals(sent, sequence);
    }

    @Test
    void aFailedDeliveryIsRetriedAndThenAlerted() throws Exception {
        int closed;
        // The port is opened and closed at once, so the send goes to a port where nothing is left
        // listening and delivery fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // the administrator lowers the adapter's retries, as the service's runtime configuration hands them on
        java.util.Map<String, String> settings = new java.util.HashMap<>();
        settings.put("xiadapter.outbound.numberRetries.default", "1");
        settings.put("xiadapter.outbound.retryInterval.default", "1000");
        settings.put("xiadapter.inbound.numberRetries.default", "1");
        settings.put("xiadapter.inbound.retryInterval.default", "1000");
        // One retry at an interval of 1000 in each direction, so the failed send soon ends as
        // NON_DELIVERED.
        XIAdapter.initialize(settings);
        try {
            // the adapter framework's default retries are the adapter's, which it answers for on request
            com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings defaults = com.sap.aii.af.service.administration
                    .monitoring.MonitoringAdapterAdminManagerFactory.getInstance().getRetryManager().getDefaultChannelRetrySettings();
            // The framework's default channel retries must now report the 1 set above.
            assertEquals(1, defaults.getRetries());
            com.sap.engine.interfaces.messaging.api.Connection c = afw();
            XIMessage m = note(c, "<Note>nobody listens</Note>", "http://127.0.0.1:" + closed + "/MessagingSystem/receive/AFW/XI");
            c.send(m);
            waitFor(() -> status(m.getMessageKey()) == com.sap.engine.interfaces.messaging.api.MessageStatus.NON_DELIVERED, "non-delivered");
            java.util.List<String> audit = new java.util.ArrayList<>();
            // Collects the text key of each audit entry for the outbound message; at least one
            // SEND_RETRY must be among them.
            for (Object e : com.sap.engine.messaging.impl.util.auditlog.AuditLogManager.getInstance()
                    .getAuditEntryList(new com.sap.aii.af.service.auditlog.AuditMessageKey(m.getMessageKey()))) {
                audit.add(((com.sap.aii.af.service.auditlog.impl.AuditLogEntry) e).getTextKey());
            }
            assertTrue(audit.contains("SEND_RETRY"), audit.toString());
            // after the last retry the message's error is alerted through the alerting route
            javax.naming.InitialContext ctx = new javax.naming.InitialContext();
            javax.jms.Queue queue = null;
            // The alert queue is looked up again every 200 ms for up to 20 s, because it may not
            // be bound yet; a null queue after that fails the assertion below.
            for (long end = System.currentTimeMillis() + 20_000L; queue == null && System.currentTimeMillis() < end; ) {
                try {
                    queue = (javax.jms.Queue) ctx.lookup("jmsqueues/alertingLocalVP/jms/queue/xi/monitoring/event/error");
                } catch (javax.naming.NamingException e) {
                    Thread.sleep(200);
                }
            }
            assertTrue(queue != null, "the alert route's queue");
            javax.jms.QueueConnection connection = ((javax.jms.QueueConnectionFactory) ctx.lookup(
                    "jmsfactory/alertingLocalVP/AlertingConnectionFactory")).createQueueConnection();
            try {
                connection.start();
                javax.jms.QueueSession session = connection.createQueueSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
                javax.jms.QueueReceiver alerts = session.createReceiver(queue, null);
                // Waits up to 20_000 for the first alert, which must name the failed message's ID.
                javax.jms.TextMessage alert = (javax.jms.TextMessage) alerts.receive(20_000L);
                assertTrue(alert != null, "the alert");
                assertTrue(alert.getText().contains(m.getMessageId()), alert.getText());
                // the core service alerts the same error: the queue is left empty for later tests
                while (alerts.receive(1_000L) != null) {
                    continue;
                }
            } finally {
                connection.close();
            }
        } finally {
            // Runs whether or not the test passed. Every key containing "Interval" is set to
            // "300000" and every other key to "3", so the retry intervals go to 300000 and the
            // retry counts to 3.
            settings.replaceAll((k, v) -> k.contains("Interval") ? "300000" : "3");
            XIAdapter.initialize(settings);
        }
    }

    /**
     * Static flag read by the block-factory lambda each time it builds, and switched by the test
     * to make exactly one build fail.
     */
    static boolean stageFails;

    @Test
    void aChangedStageConfigurationIsBuiltOnTheNextCallAfterBuildingItFailedOnce() throws Exception {
        com.sap.aii.adapter.xi.ms.processor.ProcessorProvider provider = new com.sap.aii.adapter.xi.ms.processor.ProcessorProvider(
                (modes, ids, classes) -> {
                    if (stageFails) {
                        throw new MessagingException("stage not available");
                    }
                    return new com.sap.engine.interfaces.messaging.spi.stage.ProcessingBlock[0];
                });
        // each processor a new one
        provider.injectProcessorFactory(blocks -> new com.sap.engine.interfaces.messaging.spi.stage.Processor() {
            public void processMessage(com.sap.engine.interfaces.messaging.spi.Services services,
                    com.sap.engine.interfaces.messaging.spi.TransportableMessage message, java.util.Map<String, Object> context) {
            }
        });
        // The processor built under the configuration in place before the change.
        com.sap.engine.interfaces.messaging.spi.stage.Processor old = provider.getLegacyProcessor();
        // the administrator changes the stage configuration; building its processor fails once
        java.util.Map<String, String> settings = new java.util.HashMap<>();
        settings.put("xiadapter.stage.conf", "MS=1/MS=1");
        XIAdapter.initialize(settings);
        try {
            stageFails = true;
            // The first call after the configuration change tries to build and fails.
            assertThrows(MessagingException.class, provider::getLegacyProcessor);
            stageFails = false;

            // With the flag cleared, the next call must build a processor for the new
            // configuration rather than hand back the old one.
            assertNotSame(old, provider.getLegacyProcessor(), "the processor of the old configuration is still served");
        } finally {
            // Put back in finally so the later tests run under the stage configuration "MS=3".
            settings.put("xiadapter.stage.conf", "MS=3");
            XIAdapter.initialize(settings);
        }
    }

    /** the acknowledgements the engine handed on, as the module named in the sender's hop got them */
    static final java.util.List<XIMessage> acks = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    /** the acknowledgement module, a bean home whose create() gives the module */
    static Object ackModule() {
        // Two dynamic proxies: the module records the principal data of each process call's second
        // argument, then returns that module data unchanged. The home returns that same module on
        // every create(), and any other method on either proxy returns null.
        ClassLoader loader = XIAdapterHostTest.class.getClassLoader();
        Object module = java.lang.reflect.Proxy.newProxyInstance(loader, new Class<?>[] {com.sap.aii.af.lib.mp.module.ModuleLocal.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("process")) {
                        acks.add((XIMessage) ((com.sap.aii.af.lib.mp.module.ModuleData) args[1]).getPrincipalData());
                        return args[1];
                    }
                    return null;
                });
        return java.lang.reflect.Proxy.newProxyInstance(loader, new Class<?>[] {com.sap.aii.af.lib.mp.module.ModuleLocalHome.class},
                (proxy, method, args) -> method.getName().equals("create") ? module : null);
    }

    /** the receiver: takes the message in and acknowledges its delivery, as a receiver adapter does */
    public static class AcknowledgingHome {
        /**
         * Each message received on XIACK is confirmed by calling deliveryAck with its key on a
         * connection of the same name.
         */
        public com.sap.engine.interfaces.messaging.api.listener.MessageListener create() {
            return m -> ((com.sap.engine.interfaces.messaging.api.ConnectionFactory) lookup("MessagingConnectionFactory"))
                    .createConnection("XIACK").deliveryAck(m.getMessageKey());
        }
    }

    @Test
    void aMessageOverHttpIsAcknowledgedOverHttpToTheIntegrationServer() throws Exception {
        javax.naming.InitialContext ctx = new javax.naming.InitialContext();
        ctx.rebind("test/AckModule", ackModule());
        ctx.rebind("test/Acknowledging", new AcknowledgingHome());
        // Both bindings have to exist before the connection is registered and the message arrives.
        register("XIACK", "test/Acknowledging");
        // the integration server's message: its hop names where its acknowledgements go
        XIMessage m = message("<Note>please confirm</Note>");
        // Asynchronous mode with a system acknowledgement request; the hop list header then names
        // test/AckModule as where the acknowledgement goes.
        m.setProcessingMode(com.sap.aii.af.sdk.xi.util.ProcessingMode.ASYNCHRONOUS);
        m.setAckRequestType(com.sap.aii.af.sdk.xi.util.AckRequestType.SYSTEM);
        com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator.setHopListHeader((com.sap.aii.af.sdk.xi.mo.Message) (Object) m.getXMBMessage(),
                "2026-01-01T00:00:00Z", true, "is.local", "IS", "XI", "http://sap.com/xi/XI/System", m.getMessageGuid(), "test/AckModule");
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(endpoint("XIACK")).openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        // Content-Type is taken from the message's own transport headers, so the posted raw body
        // can be parsed as a message; the Basic header logs on as admin:admin.
        http.setRequestProperty("Content-Type", String.valueOf(m.getTransportHeaders().getHeaderIgnoreCase("Content-Type")));
        http.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)));
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(m.getTransportBody().toByteArray());
        }
        // 202 means the endpoint accepted the message for asynchronous processing.
        assertEquals(202, http.getResponseCode());
        // the receiver acknowledges the delivery; the engine sends the acknowledgement over HTTP to the
        // integration server (its own inbound endpoint here), which hands it to the module of the hop
        waitFor(() -> acks.stream().anyMatch(a -> m.getMessageId().equals(a.getRefToMessageId())), "the acknowledgement");
        XIMessage ack = acks.stream().filter(a -> m.getMessageId().equals(a.getRefToMessageId())).findFirst().get();
        assertTrue(ack.isAck(com.sap.engine.interfaces.messaging.api.AckType.SYSTEM), "a positive system acknowledgement");
        // The acknowledgement's own inbound copy must also reach DELIVERED before the test ends.
        waitFor(() -> status(new com.sap.engine.interfaces.messaging.api.MessageKey(ack.getMessageId(),
                com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND)) == com.sap.engine.interfaces.messaging.api.MessageStatus.DELIVERED,
                "the acknowledgement received and delivered");
    }
}
