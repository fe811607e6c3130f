/*
 * Search-help attribute, registered for all object types, that filters objects by their GUID. The
 * entered text is trimmed and parsed as a hex GUID first, and with the general GUID parser if the
 * hex form is rejected. The parsed GUID becomes an equality condition. isValidValue uses the same
 * two parsers, so any value it accepts is one createQueryCondition can turn into a condition.
 */
package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.util.Collection;
import java.util.Collections;

public class ObjectIdInformation extends DefaultAttributeInformation {
    public ObjectIdInformation() {
        super(SearchHelpInformationProvider.ALL_OBJECTS, "QA_KEY_RESTRICTION");
    }

    /**
     * Only equality is offered, and createQueryCondition ignores both the operator and value2
     * arguments.
     */
    public Collection getQueryOperators() {
        return Collections.singletonList("EQ");
    }

    public QueryCondition createQueryCondition(
           XiTypeId objectType,
           String attributeId,
           String operator,
           Object value1,
           Object value2) {
        try {

            String idString = (String) value1;
            idString = idString.trim();

            IGUID objectId;

            try {
                // A GUIDFormatException from the hex parser falls through to the general parser;
                // if that one also fails, control reaches the outer catch.
                objectId = GUIDFactory.getInstance().parseHexGUID(idString);
            }
            catch (GUIDFormatException e) {
                objectId = GUIDFactory.getInstance().parseGUID(idString);
            }

            return new SingleValueCondition(attributeId, objectId);
        }
        catch (Exception e) {
            // Any failure, including a value1 that is null or not a String, yields null instead of
            // a condition.
            return null;
        }
    }

    public String getAttributeLabel(XiTypeId objectType, String attributeId) {
        return OBJECTID_LABEL.toString();
    }

    public boolean isValidValue(Object attributeValue) {
        String idString = (String) attributeValue;

        try {

            // A null value reaches the parsers untrimmed, so its acceptance depends on them.
            if (idString != null) {
                idString = idString.trim();
            }

            GUIDFactory.getInstance().parseHexGUID(idString);

            return true;
        }

        catch (Exception e) {
            try {
                GUIDFactory.getInstance().parseGUID(idString);

                return true;
            }

            catch (Exception e2) {
                return false;
            }
        }

    }
    
    private static final BabelMessage OBJECTID_LABEL = new BabelMessage("com.sap.aii.ib.bom.gen.rb_labels.ID", new Object[0]);
}
