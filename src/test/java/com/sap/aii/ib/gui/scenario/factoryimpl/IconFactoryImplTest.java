/*
 * Exercises three caches of the scenario icon factory: letter-shape polygons keyed by token,
 * process connections between steps, and connection info per table cell. Each test takes its own
 * factory from getNewInstance instead of sharing one. A helper builds a one-cell connection.
 */
package com.sap.aii.ib.gui.scenario.factoryimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.gui.scenario.factory.IconFactory;
import com.sap.aii.ib.gui.scenario.helper.CellConnection;
import com.sap.aii.ib.gui.scenario.helper.ProcessConnection;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

/**
 * Connection icons of the scenario table are built from letter shapes, and the factory keeps the
 * connections of steps and cells.
 */
class IconFactoryImplTest {

    @Test
    void multiLetterTokenIsCachedWithItsOwnShapeOnly() {
        IconFactory factory = IconFactoryImpl.getNewInstance();
        // The compound token is drawn first, so any shapes cached for its parts exist before "bc"
        // is asked for alone.
        factory.createPolygon("a:bc", 100, 60);
        // "b" and "c" have three points each; "a" adds four more.
        assertEquals(6, factory.createPolygon("bc", 100, 60).npoints);
    }

    @Test
    void syncConnectionStoredInReverseIsDeletedWhileTheStartStepHasOtherConnections() {
        IconFactory factory = IconFactoryImpl.getNewInstance();
        // The connection is stored under this GUID, and the deletion below must name the same one.
        IGUID reverse = GUIDFactory.getInstance().createGUID();
        ProcessConnection stored = connection();
        // Stored from step 2 to step 1, the reverse of the order later passed to delConnection.
        factory.loadProcessConnection(2, 1, reverse, stored);
        // A second connection leaves step 1 with another connection, to step 3, while the first is
        // deleted.
        factory.loadProcessConnection(1, 3, GUIDFactory.getInstance().createGUID(), connection());

        // Deleting 1 to 2 with the last argument true must find and return the connection stored
        // as 2 to 1.
        assertEquals(stored, factory.delConnection(1, 2, reverse, true));
    }

    @Test
    void deletingAnEmptyCellKeepsTheOtherCellOfTheRow() {
        IconFactory factory = IconFactoryImpl.getNewInstance();
        CellConnection cell = new CellConnection();
        cell.fromPS = new int[] {1};
        cell.toPS = new int[] {2};
        cell.connStr = new String[] {"d"};
        // Only row 5, column 2 gets cell info; column 3 of that row is never filled.
        factory.setCellInfo(5, 2, cell);

        // Deleting the empty neighbouring cell must leave column 2's info in place.
        factory.deleteCellInfoCache(5, 3);

        assertNotNull(factory.getCellInfo(5, 2));
    }

    /**
     * One cell at row 1, column 1, carrying the connection string "d".
     */
    private static ProcessConnection connection() {
        ProcessConnection connection = new ProcessConnection();
        connection.rows = new int[] {1};
        connection.cols = new int[] {1};
        connection.conn = new String[] {"d"};
        return connection;
    }
}
