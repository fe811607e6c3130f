package com.sap.aii.rwb.util.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.rwb.util.tableconfig.LayoutType;
import com.sap.aii.rwb.util.tableconfig.TableLayout;
import com.sap.aii.rwb.util.tableconfig.TableLayoutManager;
import com.sap.aii.rwb.util.web.ExtendedQuery;
import com.sap.aii.rwb.util.web.Query;
import com.sap.aii.rwb.util.web.QueryProcessor;
import com.sap.engine.boot.EngineHost;

import java.sql.Timestamp;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A user's saved selection filters, queries (jdbc/SAP/BC_XIRWB) and table layouts
 * (jdbc/SAP/BC_XI_AF) are saved, read back and deleted, on the DataSources the host binds.
 */
class SavedSelectionsTest {

    private static EngineHost host;

    @BeforeAll
    static void startProgram() throws Exception {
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
    }

    @Test
    void filterIsSavedReadAndDeleted() throws Exception {
        FilterPersistenceService filters = FilterPersistenceServiceImpl.getFilterPersistenceService();
        SelectionFilter f = new SelectionFilter(new SelectionFilterHeader("errors of ERP", "messages", "failed ones",
                "alice", new Timestamp(System.currentTimeMillis())), new HashMap());
        f.addSelFilterAttribute(new SelectionFilterAttribute("errors of ERP", "senderService", "ERP_100", String.class));
        f.addSelFilterAttribute(new SelectionFilterAttribute("errors of ERP", "status", "systemError", String.class));
        filters.saveSelFilter(f);

        assertTrue(filters.getFilterNames("messages", false).contains("errors of ERP"));
        SelectionFilter read = filters.openSelFilter("errors of ERP");
        assertEquals("ERP_100", read.getSelFilterAttribute("senderService").getValue());
        assertEquals("systemError", read.getSelFilterAttribute("status").getValue());
        assertEquals("alice", read.getSelFilterHeader().getChangeUser());

        filters.deleteSelFilter("errors of ERP");
        assertFalse(filters.getFilterNames("messages", false).contains("errors of ERP"));
    }

    @Test
    void queryIsSavedReadAndDeleted() throws Exception {
        QueryProcessor queries = new QueryProcessor();
        queries.setQuery(new Query(new String[] {"ERP_100", "", "OrderOut"}), "messages", "orders");
        assertTrue(queries.getAliases().contains("orders"));
        ExtendedQuery read = queries.getExtendedQuery("orders");
        assertEquals("messages", read.getDatasource());
        assertEquals("ERP_100", read.getAttributes()[0]);
        assertEquals("OrderOut", read.getAttributes()[2]);
        queries.deleteQuery("orders");
        assertFalse(queries.getAliases().contains("orders"));
    }

    @Test
    void tableLayoutIsSavedReadAndDeleted() throws Exception {
        TableLayoutManager layouts = new TableLayoutManager("messageList", "alice");
        HashMap<String, Boolean> columns = new HashMap<String, Boolean>();
        columns.put("sender", Boolean.TRUE);
        columns.put("payloadSize", Boolean.FALSE);
        layouts.saveLayout("compact", false, "fewer columns", columns);
        layouts.setDefaultLayoutForUser("compact");

        TableLayout read = layouts.getDefaultLayoutForUser();
        assertEquals("compact", read.getHeader().getLayoutName());
        assertEquals(columns, read.getColumnConfiguration());
        assertEquals(1, layouts.getLayouts(LayoutType.USER_SPECIFIC).size());

        layouts.deleteLayout("compact");
        assertTrue(layouts.getLayouts(LayoutType.USER_SPECIFIC).isEmpty());
    }
}
