/*
 * Starts a whole EngineHost for each test with directory.cache.file pointing at a cache-refresh
 * document written to a temporary directory, then drives CacheManager refreshes and checks what
 * LookupManager, the runtime lookups, normalization, the refresh history and monitoring return.
 * Tests rewrite the file between refreshes to produce deltas, deletions and parse errors. Tests
 * that use a file database through host.db.dir check what survives a restart and reset the
 * DataSourceManager singleton before and after. The host field holds the running host so
 * @AfterEach can stop it and clear every system property the tests set.
 */
package com.sap.aii.af.service.cpa.impl.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.CallbackController;
import com.sap.aii.af.service.cpa.CallbackInterface;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.InboundRuntimeLookup;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.NormalizationManager;
import com.sap.aii.af.service.cpa.OutboundRuntimeLookup;
import com.sap.aii.af.service.cpa.impl.cache.directory.DirectoryDataParseErrorInfo;
import com.sap.aii.af.service.cpa.impl.cache.history.History;
import com.sap.aii.af.service.cpa.impl.cache.history.HistoryAccess;
import com.sap.aii.af.service.cpa.impl.cache.monitor.RWBChacheDisplayDataProvider;
import com.sap.aii.af.service.cpa.impl.exception.CPACacheException;
import com.sap.aii.af.service.cpa.impl.object.ChannelImpl;
import com.sap.aii.af.service.cpa.impl.object.PartyImpl;
import com.sap.aii.af.service.cpa.impl.object.ServiceImpl;
import com.sap.aii.af.service.cpa.impl.pck.LocalAccessManager;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.cpa.test.TestAccess;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;
import com.sap.engine.boot.EngineHost;

import java.io.InputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The configuration cache as the host starts it in DIRECTORY mode, filled from the directory
 * stand-in, which serves the cache-refresh document from a file.
 */
class CacheRefreshHostTest {

    /**
     * Adapter namespace used for every adapter-type lookup below.
     */
    static final String NS = "http://sap.com/xi/XI/System";
    /**
     * Object ids of the channels OrdersIn and OrdersOut in the sample document.
     */
    static final String IN_CHANNEL = "c1000000000000000000000000000001";
    static final String OUT_CHANNEL = "c2000000000000000000000000000002";

    @TempDir
    Path dir;

    private EngineHost host;

    @AfterEach
    void stop() {
        if (host != null) {
            host.stop();
        }
        // Clears every property any test may set, host.db.dir and cpa.cacheType included, so the
        // next test starts without them.
        for (String p : new String[] {"host.port", "host.db.dir", "directory.cache.file", "cpa.cacheUpdateDelay", "cpa.cacheType"}) {
            System.clearProperty(p);
        }
    }

    static String sample() throws Exception {
        // The sample is read afresh on each call, so tests can derive changed documents from it
        // with string edits.
        try (InputStream in = CacheRefreshHostTest.class.getResourceAsStream("/standin/directory/cache-refresh.xml")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** starts the program with the directory file and a refresh at start after the delay */
    EngineHost start(Path file, int refreshDelaySeconds) throws Exception {
        // Port 0 asks the operating system for a free port, which is released before the host
        // binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("directory.cache.file", file.toString());
        // Seconds until the refresh at start: tests pass 1 to have it run and 3600 to keep it out
        // of the test and refresh explicitly.
        System.setProperty("cpa.cacheUpdateDelay", String.valueOf(refreshDelaySeconds));
        host = new EngineHost();
        host.start();
        // the cache and the directory stand-in started (parts of other issues may still be missing)
        assertTrue(host.notStarted().stream().noneMatch(s -> s.contains("cpa") || s.contains("directory")), host.notStarted().toString());
        return host;
    }

    Path write(String name, String content) throws Exception {
        // Files.write replaces an existing file, so writing dir.xml again changes the document the
        // next refresh reads.
        return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.UTF_8));
    }

    static Channel channel(String id) throws Exception {
        return LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, id);
    }

    /**
     * full true asks for a full update and false for a delta; the tests treat a null result as a
     * refresh without errors.
     */
    static DirectoryDataParseErrorInfo refresh(boolean full) throws Exception {
        return CacheManager.getInstance().performCacheUpdate(full, false);
    }

    @Test
    void fullRefreshAtStartFillsTheLookupsOfTheAdapters() throws Exception {
        start(write("dir.xml", sample()), 1);
        // Waits up to 60 seconds for the refresh at start, due after one second, to put OrdersIn
        // into the cache.
        long until = System.currentTimeMillis() + 60000;
        while (!CacheManager.getInstance().cacheItemExists(new ChannelImpl(IN_CHANNEL))
                && System.currentTimeMillis() < until) {
            Thread.sleep(200);
        }
        LookupManager lm = LookupManager.getInstance();

        assertEquals("OrdersIn", channel(IN_CHANNEL).getChannelName());
        // Both channels of the sample use the File adapter.
        assertEquals(2, lm.getChannelsByAdapterType("File", NS).size());
        assertEquals(OUT_CHANNEL, lm.getChannelByChannelName("Shop", "OrderSystem", "OrdersOut", "File", NS).getObjectId());
        assertEquals("Shop", lm.getServiceByPartyService("Shop", "OrderSystem").getParty());
        assertEquals("123456789", lm.getPartyIdentifiersByParty(
                lm.getCPAObject(CPAObjectType.PARTY, "a1000000000000000000000000000001")).getFirst().getPartyIdentifier());
        assertEquals("CallSapAdapter", lm.getModuleSequenceByChannelId(IN_CHANNEL).getFirst().getModuleName());

        // the integrated configuration: the sender's interface comes in on OrdersIn ...
        InboundRuntimeLookup in = new InboundRuntimeLookup("File", NS, "Shop", "", "OrderSystem", "", "Order_Out", "urn:shop:orders");
        assertEquals(IN_CHANNEL, in.getChannel().getObjectId());
        // Channel attributes are read by name, both as a string and as an int.
        assertEquals("/tmp/orders/in", in.getChannelValueAsString("file.sourceDir"));
        assertEquals(30, in.getChannelValueAsInt("file.pollInterval"));
        // ... and goes out to the receiver interface on OrdersOut
        OutboundRuntimeLookup out = new OutboundRuntimeLookup("File", NS, "Shop", "Shop", "OrderSystem", "OrderSystem", "Order_In", "urn:shop:orders");
        assertEquals(OUT_CHANNEL, out.getChannel().getObjectId());
        assertEquals("order.xml", out.getChannelValueAsString("file.targetFileName"));
    }

    @Test
    void theRefreshAfterTheStartDelayIsDroppedWhenItsThreadIsStoppedBeforeThen() throws Exception {
        start(write("dir.xml", sample()), 3600);
        // A refresh delayed by 3600000 ms, one hour, runs on its own thread, so the test can
        // interrupt it during the wait.
        Thread scheduled = new Thread(CacheManager.getInstance().new CacheUpdateRunnable(3600000));
        scheduled.start();
        // the host interrupts the threads of a service that stops
        scheduled.interrupt();
        // Waits up to 60 seconds for the thread to end after the interrupt.
        scheduled.join(60000);

        // No history entry means the interrupted runnable never refreshed the cache.
        assertEquals(0, new HistoryAccess().getCPACacheHistory(true).size());
    }

    @Test
    void deltaRefreshReplacesChangedChannelsDropsDeletedOnesAndTellsTheCallbacks() throws Exception {
        Path file = write("dir.xml", sample());
        start(file, 3600);
        // Runs before the callback is registered, so the callback hears only the delta below.
        assertNull(refresh(false)); // the first refresh of a new cache is a full one
        // A synchronized list, since the test does not control which thread calls the callbacks.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        CallbackInterface cb = new CallbackInterface() {
            public void channelAdded(Channel c) {
                heard.add("added " + c.getChannelName());
            }

            public void channelUpdated(Channel c) {
                heard.add("updated " + c.getChannelName());
            }

            public void channelRemoved(Channel c) {
                heard.add("removed " + c.getChannelName());
            }
        };
        // Registered for File channels in NS; the finally removes it so it does not outlive this
        // test.
        CallbackController.registerCallback("File", NS, cb);
        try {
            // The second version changes the target folder of OrdersOut.
            String v2 = sample().replace("/tmp/orders/out<", "/tmp/orders/archive<");
            // Cuts from the first "  <Channel>" through the first "  </Channel>", removing the
            // first channel element, which in the sample is OrdersIn.
            v2 = v2.substring(0, v2.indexOf("  <Channel>")) + v2.substring(v2.indexOf("  </Channel>") + "  </Channel>".length());
            write("dir.xml", v2);

            assertNull(refresh(false));

            // The delta brought the new target folder.
            assertEquals("/tmp/orders/archive", channel(OUT_CHANNEL).getValueAsString("file.targetDir"));
            // Only OrdersOut remains for the File adapter.
            assertEquals(1, LookupManager.getInstance().getChannelsByAdapterType("File", NS).size());
            assertThrows(Exception.class, () -> channel(IN_CHANNEL));
            // a changed channel is reported as removed and added again
            assertTrue(heard.contains("removed OrdersIn") && !heard.contains("added OrdersIn")
                    && heard.lastIndexOf("added OrdersOut") > heard.indexOf("removed OrdersOut"), heard.toString());
        } finally {
            CallbackController.removeCallback("File", NS, cb);
        }
    }

    @Test
    void deltaThatCarriesAnIntegratedConfigurationAgainReplacesItsReceivers() throws Exception {
        start(write("dir.xml", sample()), 3600);
        // Fills the cache first, so both rounds of the loop are deltas.
        assertNull(refresh(false));
        // each delta carries the integrated configuration again (its element changed by a space)
        for (String space : new String[] {" ", "  "}) {
            // One space and then two after the AllInOne start tag change the element in each round
            // without changing any value.
            write("dir.xml", sample().replace("<AllInOne version=\"150\">", "<AllInOne version=\"150\">" + space));
            assertNull(refresh(false));
        }

        String ico = "e1000000000000000000000000000001";
        // Exactly one entry remains under this key after two deltas, so each delta replaced the
        // earlier entry instead of adding another.
        assertEquals(1, LookupManager.getInstance().getCPAObjectsByPartialKey(
                com.sap.aii.af.service.cpa.InternalCPAObjectType.INTERFACE_DETERMINATION, ico).size());
        InboundRuntimeLookup in = new InboundRuntimeLookup("File", NS, "Shop", "", "OrderSystem", "", "Order_Out", "urn:shop:orders");
        assertEquals(IN_CHANNEL, in.getChannel().getObjectId());
    }

    @Test
    void cacheComesBackFromTheDatabaseAfterARestartWithoutARefresh() throws Exception {
        // A file database under the temporary directory, so the cache survives from the first
        // start to the second.
        System.setProperty("host.db.dir", dir.resolve("db").toString());
        // the library keeps a DataSource once looked up for the life of the process; this test's
        // program runs on a file database that earlier tests of this process did not use
        forgetDataSources();
        try {
            start(write("dir.xml", sample()), 3600);
            // The full refresh writes the cache and one history entry to the database.
            assertNull(refresh(true));
            host.stop();

            // the directory is gone: nothing can be refreshed
            start(dir.resolve("missing.xml"), 3600);

            // Found without any refresh on the second start, so the channel was read from the
            // database.
            assertEquals("OrdersIn", channel(IN_CHANNEL).getChannelName());
            // One entry only: the second start made no refresh, since its file is missing and its
            // delay is an hour.
            assertEquals(1, new HistoryAccess().getCPACacheHistory(true).size());
        } finally {
            host.stop();
            host = null;
            forgetDataSources();
        }
    }

    @Test
    void aChannelDeletedFromTheFileIsDroppedByTheDeltaRefreshAfterARestart() throws Exception {
        System.setProperty("host.db.dir", dir.resolve("db").toString());
        forgetDataSources();
        try {
            Path file = write("dir.xml", sample());
            start(file, 3600);
            assertNull(refresh(true));
            host.stop();
            String v2 = sample();
            // Removes the first channel element, OrdersIn, while the host is down.
            write("dir.xml", v2.substring(0, v2.indexOf("  <Channel>")) + v2.substring(v2.indexOf("  </Channel>") + "  </Channel>".length()));

            start(file, 3600);
            // The delta on the restarted host works against the cache read from the database and
            // drops OrdersIn.
            assertNull(refresh(false));

            assertThrows(Exception.class, () -> channel(IN_CHANNEL));
            assertEquals("OrdersOut", channel(OUT_CHANNEL).getChannelName());
        } finally {
            host.stop();
            host = null;
            forgetDataSources();
        }
    }

    /**
     * Sets DataSourceManager's static singleton to null by reflection, so the next lookup builds a
     * DataSource for the current host.db.dir.
     */
    private static void forgetDataSources() throws Exception {
        java.lang.reflect.Field f = com.sap.aii.af.lib.util.DataSourceManager.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    void documentThatDoesNotParseIsReportedInTheHistoryAndTheLastGoodCacheStays() throws Exception {
        Path file = write("dir.xml", sample());
        start(file, 3600);
        assertNull(refresh(true));
        // Without its closing root tag the document no longer parses.
        write("dir.xml", sample().replace("</CacheRefresh>", ""));

        DirectoryDataParseErrorInfo errors = refresh(true);

        // A parse error is global, unlike the per-object error of a channel whose adapter has no
        // metadata.
        assertTrue(errors != null && errors.hasGlobalError());
        // Index 0 is the newest entry, the failed refresh, which records status E.
        History last = new HistoryAccess().getCPACacheHistory(true).get(0);
        assertEquals("E", last.getStatus());
        String report = new HistoryAccess().getHistoryEntry(last.getHistoryID()).getConfirmationXML();
        // The confirmation XML of the entry carries the parser's message.
        assertTrue(report.contains("parse Configuration Data cache update XML") && report.contains("must start and end"), report);
        // The cache from the earlier good refresh still answers.
        assertEquals("OrdersIn", channel(IN_CHANNEL).getChannelName());
    }

    @Test
    void localAccessorsWriteWhatTheLookupsFindAndAPckCacheServesItFromTheDatabase() throws Exception {
        System.setProperty("host.db.dir", dir.resolve("db").toString());
        forgetDataSources();
        try {
            // The file is never written; this test fills the database through LocalAccessManager
            // instead of a refresh.
            start(dir.resolve("unused.xml"), 3600);
            String sample = sample();
            // Reuses the sample's AdapterTypeMetaData element as the metadata stored for the File
            // adapter.
            String schema = sample.substring(sample.indexOf("<AdapterTypeMetaData>"),
                    sample.indexOf("</AdapterTypeMetaData>") + "</AdapterTypeMetaData>".length());
            LocalAccessManager local = LocalAccessManager.getInstance();
            // Metadata, party and service are stored before the channel that names them.
            local.storeCPAObject(new AdapterTypeMetaData("File", NS, "swcv1", "swcv1", "sap.com", "SAP BASIS", "7.50", schema));
            local.storeCPAObject(new PartyImpl("Shop"));
            local.storeCPAObject(new ServiceImpl("Shop", "OrderSystem", "BS"));
            ChannelImpl written = new ChannelImpl("Shop", "OrderSystem", "LocalIn", "AE", "af.local", "File", NS, "swcv1",
                    Direction.INBOUND, "File", "3.0", "File", "3.0", null, null, null, null,
                    "<AdapterTypeData><Attribute><Name>file.sourceDir</Name><Value>/tmp/local</Value></Attribute></AdapterTypeData>");
            local.storeCPAObject(written);
            Channel found = LookupManager.getInstance().getChannelByChannelName("Shop", "OrderSystem", "LocalIn", "File", NS);
            assertEquals(written.getObjectId(), found.getObjectId());
            host.stop();

            // The second start runs the cache in PCK mode on the file database the first start
            // wrote.
            System.setProperty("cpa.cacheType", "PCK");
            start(dir.resolve("unused.xml"), 3600);

            found = LookupManager.getInstance().getChannelByChannelName("Shop", "OrderSystem", "LocalIn", "File", NS);
            assertEquals("/tmp/local", found.getValueAsString("file.sourceDir"));
            assertEquals("OrderSystem", LookupManager.getInstance().getServiceByPartyService("Shop", "OrderSystem").getService());
            // a PCK cache is not refreshed from the directory
            assertThrows(CPACacheException.class, () -> refresh(false));
        } finally {
            host.stop();
            host = null;
            forgetDataSources();
        }
    }

    @Test
    void aFullRefreshThatCannotClearTheCacheLeavesTheSecureStoreFreeForTheNextRefresh() throws Exception {
        start(write("dir.xml", sample()), 3600);
        assertNull(refresh(true));
        // another transaction holds the channel rows, so the next full refresh cannot clear them
        try (java.sql.Connection other = com.sap.aii.af.service.cpa.impl.db.ConnectionManager.getInstance().getConnection(true)) {
            // The DELETE is never committed: the rollback below restores the rows.
            other.createStatement().executeUpdate("DELETE FROM "
                    + com.sap.aii.af.service.cpa.impl.constants.Constants.getTableName(CPAObjectType.CHANNEL));
            // While the other transaction holds the rows, the full refresh ends with a global
            // error.
            assertTrue(refresh(true).hasGlobalError());
            other.rollback();
        }

        // After the rollback the next full refresh has to succeed within 60 seconds;
        // assertTimeoutPreemptively fails the test instead of letting it hang if the failed
        // refresh had kept the secure store.
        assertNull(assertTimeoutPreemptively(java.time.Duration.ofSeconds(60), () -> refresh(true)));
        assertEquals("OrdersIn", channel(IN_CHANNEL).getChannelName());
    }

    @Test
    void aResyncOfTheNodeDropsAChannelDeletedFromTheDatabase() throws Exception {
        start(write("dir.xml", sample()), 3600);
        assertNull(refresh(true));
        // Removes the row of OrdersIn straight from the channel table, without going through the
        // cache.
        try (java.sql.Connection c = com.sap.aii.af.service.cpa.impl.db.ConnectionManager.getInstance().getConnection();
                java.sql.PreparedStatement delete = c.prepareStatement("DELETE FROM "
                        + com.sap.aii.af.service.cpa.impl.constants.Constants.getTableName(CPAObjectType.CHANNEL) + " WHERE OBJECT_ID = ?")) {
            delete.setString(1, IN_CHANNEL);
            delete.executeUpdate();
        }

        // The sync runnable runs on the test thread, so its result is in place when run returns.
        CacheManager.getInstance().new CacheSyncRunnable().run();

        assertThrows(Exception.class, () -> channel(IN_CHANNEL));
        assertEquals("OrdersOut", channel(OUT_CHANNEL).getChannelName());
    }

    @Test
    void aLongChannelAttributeIsReadFromTheAttributesAsALongObject() throws Exception {
        // Declares pollInterval as xsd:long instead of xsd:integer, so the attribute is held as a
        // long.
        start(write("dir.xml", sample().replace("pollInterval</Name><DataType>xsd:integer", "pollInterval</Name><DataType>xsd:long")), 3600);
        assertNull(refresh(true));

        assertEquals(Long.valueOf(30), channel(IN_CHANNEL).getValueAsLongObject("file.pollInterval"));
    }

    @Test
    void partyAndServiceIdentifiersNormalizeToTheirNamesAndBack() throws Exception {
        start(write("dir.xml", sample()), 3600);
        assertNull(refresh(true));
        NormalizationManager nm = NormalizationManager.getInstance();

        // A DUNS identifier under code 016 maps to party Shop, and an unknown identifier gives
        // null.
        assertEquals("Shop", nm.getXIParty("016", "DUNS", "123456789").getParty());
        assertNull(nm.getXIParty("016", "DUNS", "999999999"));
        assertEquals("123456789", nm.getAlternativePartyIdentifier("016", "DUNS", "Shop").getPartyIdentifier());
        // Service identifiers map within their party, here a GLN for OrderSystem of Shop, and back
        // again.
        assertEquals("OrderSystem", nm.getXIService("Shop", "GLN", "4000001000005").getService());
        assertEquals("4000001000005", nm.getAlternativeServiceIdentifier("GLN", "Shop", "OrderSystem").getServiceIdentifier());
    }

    @Test
    void monitoringShowsTheRefreshHistoryAndTheCacheContents() throws Exception {
        start(write("dir.xml", sample()), 3600);
        assertNull(refresh(true));
        assertNull(refresh(false));

        List<History> history = new HistoryAccess().getCPACacheHistory(true);
        // One entry per refresh, newest first: the delta at index 0 has mode C and the full
        // refresh at index 1 mode F; across these tests S marks a refresh without errors, W one
        // with object errors and E one that failed.
        assertEquals(2, history.size());
        assertEquals("C", history.get(0).getUpdateMode());
        assertEquals("F", history.get(1).getUpdateMode());
        assertEquals("S", history.get(0).getStatus());

        // The hitlist key picks the listing; the channel key below filters it by channel name.
        Map<String, String> all = new HashMap<>(Map.of("hitlist", "channels"));
        String channels = (String) RWBChacheDisplayDataProvider.toCSV(all);
        assertTrue(channels.contains("OrdersIn") && channels.contains("OrdersOut"), channels);
        Map<String, String> one = new HashMap<>(Map.of("hitlist", "channels", "channel", "OrdersOut"));
        String filtered = (String) RWBChacheDisplayDataProvider.toCSV(one);
        assertTrue(filtered.contains("OrdersOut") && !filtered.contains("OrdersIn"), filtered);
        // The cachestate listing comes back as bytes and is decoded here as UTF-8.
        String state = new String((byte[]) RWBChacheDisplayDataProvider.toCSV(new HashMap<>(Map.of("hitlist", "cachestate"))),
                StandardCharsets.UTF_8);
        assertTrue(state.contains("S"), state);
    }

    @Test
    void monitoringPageShowsTheLastRefreshAndTheChannelsOfTheCacheOverHmi() throws Exception {
        // the page's HMI client reads the project's properties: an empty file, every setting at its default
        PropertySourceFactory.setPropertySource(new FilePropertySource(write("aii.properties", "").toString()));
        start(write("dir.xml", sample()), 3600);
        assertNull(refresh(true));
        // The cookie manager keeps any session cookie the page sets for the posts that follow.
        HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        String page = "http://127.0.0.1:" + host.port() + "/cpa/monitor";
        String login = "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
        // A first GET opens the page before any form is posted.
        http.send(HttpRequest.newBuilder(URI.create(page)).header("Authorization", login).build(), BodyHandlers.ofString());

        // Posts the search button event with the channel pattern Orders* and direction 0, which
        // lists both channels.
        String search = "htmlbPosted=htmlb_form_1&htmlbevt_onButtonClick=searchButton%7Ctype%3Dbutton"
                + "&party=&service=&channel=Orders*&dirListBox=0&XiDynPage_TypeId=AEChannel&XiDynPage_ThreadId=0";
        String html = http.send(HttpRequest.newBuilder(URI.create(page)).header("Authorization", login)
                .header("Content-Type", "application/x-www-form-urlencoded").POST(BodyPublishers.ofString(search)).build(),
                BodyHandlers.ofString()).body();

        assertTrue(html.contains("<td>OrdersIn</td>") && html.contains("<td>OrdersOut</td>"), html);
        assertTrue(html.contains("Last cache refresh: S at "), html);
        // the party column shows its label from the page's texts (rb_CMXI7), not its key
        assertTrue(html.contains("value=\"hLT|column=1\">Party</button>"), html);

        // Takes the first row-selection event in the result list; its name and value are posted
        // back to select that row, which the check below shows to be OrdersOut.
        java.util.regex.Matcher row = java.util.regex.Pattern.compile("name=\"(htmlbevt_[^\"]+)\" value=\"([^\"]+\\|row=\\d+)\"").matcher(html);
        assertTrue(row.find(), html);
        // The value is URL-encoded because it holds '|' and '='.
        String select = "htmlbPosted=htmlb_form_1&" + row.group(1) + "=" + java.net.URLEncoder.encode(row.group(2), StandardCharsets.UTF_8)
                + "&XiDynPage_TypeId=AEChannel&XiDynPage_ThreadId=0";
        html = http.send(HttpRequest.newBuilder(URI.create(page)).header("Authorization", login)
                .header("Content-Type", "application/x-www-form-urlencoded").POST(BodyPublishers.ofString(select)).build(),
                BodyHandlers.ofString()).body();
        assertTrue(html.contains("name=\"cnnlDetail\" readonly=\"readonly\" value=\"OrdersOut\"")
                && html.contains("name=\"adprName\" readonly=\"readonly\" value=\"File\""), html);
        // the channel's attributes in their box
        assertTrue(java.util.regex.Pattern.compile("name=\"genAtr\"[^>]*>[^<]*file\\.targetFileName[^<]*order\\.xml").matcher(html).find(), html);

        // the direction: Inbound (key 2, receiver channels "O") chosen by the list's select event stays
        // selected, and the search then lists only OrdersOut
        String form = "htmlbPosted=htmlb_form_1&XiDynPage_TypeId=AEChannel&XiDynPage_ThreadId=0&channel=Orders*&dirListBox=";
        html = http.send(HttpRequest.newBuilder(URI.create(page)).header("Authorization", login)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(BodyPublishers.ofString(form + "2&htmlbevt_onListSelect=dirListBox%7Ctype%3Dlist")).build(), BodyHandlers.ofString()).body();
        assertTrue(html.contains("<option value=\"2\" selected=\"selected\">Inbound</option>"), html);
        html = http.send(HttpRequest.newBuilder(URI.create(page)).header("Authorization", login)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(BodyPublishers.ofString(form + "2&htmlbevt_onButtonClick=searchButton%7Ctype%3Dbutton")).build(), BodyHandlers.ofString()).body();
        assertTrue(html.contains("<td>OrdersOut</td>") && !html.contains("<td>OrdersIn</td>"), html);

        // Reads agreements through the host's /cpa endpoint with the same admin credentials as the
        // page.
        com.sap.aii.utilxi.web.cachemonitoring.util.AECacheDataProvider provider =
                new com.sap.aii.utilxi.web.cachemonitoring.util.AECacheDataProvider("http://127.0.0.1:" + host.port() + "/cpa", "admin", "admin");
        com.sap.aii.utilxi.web.cachemonitoring.util.container.Agreement sa = provider.getSenderAgreement("e1000000000000000000000000000001");
        com.sap.aii.utilxi.web.cachemonitoring.util.container.Agreement ra = provider.getReceiverAgreement("b2000000000000000000000000000001");
        // The sender agreement gives the sending side and the receiver agreement the receiving
        // side of the same order interfaces.
        assertEquals("Shop/OrderSystem Order_Out urn:shop:orders", sa.getFromParty() + "/" + sa.getFromService() + " " + sa.getInterf() + " " + sa.getInterfNs());
        assertEquals("Shop/OrderSystem Order_In urn:shop:orders", ra.getToParty() + "/" + ra.getToService() + " " + ra.getInterf() + " " + ra.getInterfNs());
    }

    @Test
    void channelOfAnAdapterWithoutMetadataIsReportedAndTheRestIsCached() throws Exception {
        String sample = sample();
        // Only the text from the name of OrdersOut onward is edited, so replaceFirst renames the
        // adapter of OrdersOut alone to Mail.
        int out = sample.indexOf("<ChannelName>OrdersOut</ChannelName>");
        String doc = sample.substring(0, out) + sample.substring(out).replaceFirst("<AdapterName>File<", "<AdapterName>Mail<");
        start(write("dir.xml", doc), 3600);

        DirectoryDataParseErrorInfo errors = refresh(true);

        // An object error without a global one: the refresh goes on with the other channel and the
        // history records W.
        assertTrue(errors != null && errors.hasError() && !errors.hasGlobalError());
        assertTrue(errors.renderToXML().contains("OrdersOut"), errors.renderToXML());
        assertEquals("W", new HistoryAccess().getCPACacheHistory(true).get(0).getStatus());
        assertEquals("OrdersIn", channel(IN_CHANNEL).getChannelName());
        assertThrows(Exception.class, () -> channel(OUT_CHANNEL));
    }

    @Test
    void aModifyOfAnObjectThatIsNotStoredLeavesItOutOfTheCache() throws Exception {
        start(write("dir.xml", sample()), 3600);
        PartyImpl party = new PartyImpl("Nobody");

        // Modifying a party that was never stored returns false and does not insert the party.
        assertFalse(LocalAccessManager.getInstance().modifyCPAObject(party));
        assertThrows(CPAObjectNotFoundException.class,
                () -> LookupManager.getInstance().getCPAObject(CPAObjectType.PARTY, party.getObjectId()));
    }

    @Test
    void testUploadReturnsTheIdsOfTheObjectsItStored() throws Exception {
        start(write("dir.xml", sample()), 3600);

        // The ids returned are the type name followed by the object id in brackets, as the check
        // below expects.
        List<String> ids = Arrays.asList(TestAccess.uploadTestConfiguration(sample()));

        assertTrue(ids.contains("Channel[" + IN_CHANNEL + "]") && ids.contains("Party[a1000000000000000000000000000001]"), ids.toString());
    }
}
