/*
 * Fills a String column that translates the role stored under ROLE_FIELD in an item's attribute
 * map into localized text. The role texts live in one static map that starts with four roles and
 * grows through registered providers.
 */
package com.sap.aii.ib.gui.shelp.table.accessors;

import com.sap.aii.ib.bom.ifr.IfrTypeRegistration;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.HashMap;
import java.util.Map;

public class RoleCrossRefAccessor implements AttributeAccessor {

    public static final String ROLE_FIELD = "ROLE_FIELD";
    private static final String RB = "com.sap.aii.ib.gui.shelp.table.accessors.rb_shelp.";
    /**
     * Shared by all instances. Keys are role strings, and each value's toString gives the text
     * that is shown.
     */
    private static final Map<String, BabelMessage> role2Text = new HashMap<String, BabelMessage>();

    static {
        role2Text.put("_original", new BabelMessage(RB + "ROLE_ORIGINAL", new Object[0]));
        role2Text.put("FAULT", new BabelMessage(RB + "ROLE_FAULT", new Object[0]));
        role2Text.put(IfrTypeRegistration.OPER_ROLE_REQUEST.getRole(), new BabelMessage(RB + "ROLE_REQUEST", new Object[0]));
        role2Text.put(IfrTypeRegistration.OPER_ROLE_RESPONSE.getRole(), new BabelMessage(RB + "ROLE_RESPONSE", new Object[0]));
    }

    /** {@inheritDoc} */
    public String getColumnCaption(String attributeID) {
        return BabelMessage.createString(RB + "ROLE", new Object[0]);
    }

    /** {@inheritDoc} */
    public Object getAttributeValue(XiItem item, String attributeID) {
        Map map = item.getAttributeMap();
        if (map != null) {
            String role = (String) map.get(ROLE_FIELD);
            if (role == null) {
                // An item with no role, or with a role the map lacks, shows an empty string; only
                // a missing attribute map gives null.
                return "";
            }
            Object value = role2Text.get(role);
            return (value != null) ? value.toString() : "";
        } else {
            return null;
        }
    }

    /** {@inheritDoc} */
    public Class getColumnClass(String attributeID) {
        return String.class;
    }

    public static void registerLinkRole2TextProvider(LinkRole2TextProvider lp) {
        // An entry whose role key already exists replaces the built-in text, so a provider can
        // override, for example, the FAULT label.
        role2Text.putAll(lp.getLinkRole2TextMap());
    }
}
