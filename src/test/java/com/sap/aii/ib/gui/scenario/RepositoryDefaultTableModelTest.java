package com.sap.aii.ib.gui.scenario;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * The scenario table holds at most 500 rows, the size of its process step table.
 */
class RepositoryDefaultTableModelTest {

    @Test
    void insertNearTheTopCannotGrowTheTablePastFiveHundredRows() {
        // The insert position is far from the limit. Only the number of added rows can push the
        // table past 500.
        RepositoryDefaultTableModel model = new RepositoryDefaultTableModel();
        // The table starts with 101 rows; 400 more make 501.
        assertThrows(BaseException.class, () -> model.insert(0, 400));
    }
}
