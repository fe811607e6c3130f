package com.sap.aii.af.sdk.xi.net;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The file adapter's name filter, with '*' standing for one character. */
class SdkFilenameFilterTest {

    @Test
    void wildcardNameMatchesFileOfSameShape() {
        FilenameFilterImpl filter = new FilenameFilterImpl("order*.xml");
        assertTrue(filter.accept(new File("."), "order1.xml"));
    }
}
