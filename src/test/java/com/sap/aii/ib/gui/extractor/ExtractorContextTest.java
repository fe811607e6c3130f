/*
 * Registers the type registration and a context-information service, builds an extractor context
 * for the repository case and asks it for the address objects and then for the header objects. The
 * header answer must have the same names, in the same order, as the complete header list. If the
 * first request's list were buffered and handed out again, the second answer would hold address
 * names.
 */
package com.sap.aii.ib.gui.extractor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.condition.ContextObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.CtxInformationServiceProvider;
import com.sap.aii.ib.bom.ifr.InternalCtxInformationService;
import com.sap.aii.ib.bom.ifr.IfrTypeRegistration;
import com.sap.aii.utilxi.xml.api.XPathMap;

/**
 * The context objects offered by the extractor editor: header and address objects are buffered
 * separately, so asking for one after the other gives each its own list.
 */
class ExtractorContextTest {

    @Test
    void headerObjectsAfterAddressObjectsAreTheHeaderList() throws Exception {
        // Both registrations happen before the context is built. The anonymous service answers
        // null for every reference.
        IfrTypeRegistration.register();
        CtxInformationServiceProvider.registerCtxInformationService(new InternalCtxInformationService() {
            protected XPathMap getContextObjectInformation(XiReference xir) {
                return null;
            }
        });
        ExtractorContext context = new ExtractorContext(ExtractorContext.IF_FROM_REPOSITORY, null, null, null);
        // Only the fourth flag is set here and only the third in the next call; the answer of this
        // first call is thrown away.
        context.getContextObjects(false, false, false, true, false);

        assertEquals(names(ContextObjectLists.getAllHeaderContextObjects()),
                names(context.getContextObjects(false, false, true, false, false)));
    }

    /**
     * Takes a raw list, casts each element to ContextObject and collects the names, so the two
     * lists are compared by name, not by object identity.
     */
    private static List<String> names(List contextObjects) {
        List<String> names = new ArrayList<String>();
        for (Object co : contextObjects) {
            names.add(((ContextObject) co).getName());
        }
        return names;
    }
}
