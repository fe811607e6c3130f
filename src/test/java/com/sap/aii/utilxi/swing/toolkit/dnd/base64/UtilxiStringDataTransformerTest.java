/*
 * Packs a DnDInfoObject into a Base64StringSelection, the same way a drag does, and reads it back
 * through StringDataTransformer.getDnDInfoObject. A payload holding a java.awt.Point must come
 * back as null. A VersionConflictListLink must survive the round trip with its nested creation
 * timestamp intact.
 */
package com.sap.aii.utilxi.swing.toolkit.dnd.base64;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.sql.Timestamp;

import com.sap.aii.ib.core.versioning.VersionSetData;
import com.sap.aii.ib.core.versioning.integration.VSIID;
import com.sap.aii.ib.core.versioning.integration.VersionConflictList;
import com.sap.aii.ib.core.versioning.integration.VersionConflictListLink;
import com.sap.aii.utilxi.swing.toolkit.dnd.DnDInfoObject;
import com.sap.guid.GUID;

import org.junit.jupiter.api.Test;

/** xi/dnd data is read back only for classes of the application. */
class UtilxiStringDataTransformerTest {

    private static Transferable dragged(DnDInfoObject obj) {
        // The object's own class names and ids go along as the selection's metadata, so the reader
        // sees the same class list the payload was written with.
        return new Base64StringSelection("info", obj, obj.getClassNames(), obj.getIds());
    }

    @Test
    void dataOfAClassOutsideTheApplicationIsNotRead() {
        DnDInfoObject obj = new DnDInfoObject();
        // Point belongs to the JDK and not to the application, so reading this payload back is
        // expected to give null instead of an object.
        obj.addObject(new Point(1, 2), "point");

        assertNull(new StringDataTransformer().getDnDInfoObject(dragged(obj)));
    }

    @Test
    void draggedConflictListLinkIsReadBack() {
        VersionSetData source = new VersionSetData(new GUID(), "vs", null, "user", null, null, null,
                new Timestamp(1000L), null);
        DnDInfoObject obj = new DnDInfoObject();
        VersionConflictList list = new VersionConflictList(new VSIID(new GUID(), new GUID(), 1, new GUID()), source, null);
        obj.addObject(new VersionConflictListLink(list), "versConflList");

        DnDInfoObject read = new StringDataTransformer().getDnDInfoObject(dragged(obj));

        assertNotNull(read);
        VersionConflictListLink link = (VersionConflictListLink) read.getObject(0);
        // Following link, then list, then source version set proves the nested object graph was
        // restored, not only the top object.
        assertEquals(new Timestamp(1000L), link.getList().getSourceVersionSet().getCreationTimestamp());
    }
}
