/*
 * Round-trips objects through IoUtils and checks that deserialize refuses a class it was not
 * given, but reads back an object built only from the classes it was given.
 */
package com.sap.aii.adapter.file.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.adapter.file.DeactivateData;
import com.sap.aii.adapter.file.DeactivateData.DeactivateCause;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Reading back the deactivation data that a node sends to the others of the cluster. */
class IoUtilsTest {

    @Test
    void theDeactivateDataIsReadButAClassThatIsNotListedIsRefused() throws Exception {
        // The list holds a Date, which is not among the classes named in the call, so reading it
        // back must fail with InvalidClassException.
        byte[] dates = IoUtils.serialize(new ArrayList<Object>(List.of(new Date(0))));
        assertThrows(InvalidClassException.class, () -> IoUtils.deserialize(dates, ArrayList.class));

        byte[] data = IoUtils.serialize(new DeactivateData(DeactivateCause.DUPLICATE, "stop"));
        // An enum constant's serialized form names its enum class and java.lang.Enum, so both are
        // listed beside DeactivateData.
        DeactivateData read = IoUtils.deserialize(data, DeactivateData.class,
                DeactivateCause.class.getName(), Enum.class.getName());
        assertEquals(DeactivateCause.DUPLICATE, read.getCause());
        assertEquals("stop", read.getMessage());
    }
}
