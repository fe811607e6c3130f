/*
 * Provides the ARIS icon constants as static fields. All of them are looked up once, when the
 * class is first initialized, from the shared IconFactory under the ARIS domain. Each field pairs
 * with one entry of the ARIS icon enum. Callers only read the fields, since every field is final.
 */
package com.sap.aii.ib.gui.aris;

import com.sap.aii.ib.core.xiitem.IconEnums;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.icons.SAPIcon;

/**
 * Icon resource repository for ARIS icons
 */
public class ArisIcons
{
    public static final SAPIcon ARIS_Model;
    public static final SAPIcon ARIS_Object;

    public static final SAPIcon ARIS_Connect;
    public static final SAPIcon ARIS_TextDef;
    public static final SAPIcon ARIS_ComDef;

    public static final SAPIcon ARIS_CONFIG_REPORTS;
    public static final SAPIcon ARIS_CONFIG_REPORTS_OPEN;
    public static final SAPIcon ARIS_CONFIG_MACROS;
    public static final SAPIcon ARIS_CONFIG_MACROS_OPEN;
    public static final SAPIcon ARIS_CONFIG_WEBPUBLISHER;
    public static final SAPIcon ARIS_CONFIG_WEBPUBLISHER_OPEN;
    public static final SAPIcon ARIS_CONFIG_FILTER;
    public static final SAPIcon ARIS_CONFIG_FILTER_OPEN;

    public static final SAPIcon CONFIG;
    public static final SAPIcon CONFIG_OPEN;

    static
    {
        IconEnums.Domain d = IconEnums.Domain.ARIS;

        IconFactory fac = IconFactory.getInstance();
        // The ARIS domain is registered with the factory before any lookup, because every
        // getIconByName call below names this domain.
        fac.addDomain(d);

        ARIS_Model = fac.getIconByName(d, IconEnums.Aris.AMODEL);
        ARIS_Object = fac.getIconByName(d, IconEnums.Aris.AOBJECT);
        ARIS_Connect = fac.getIconByName(d, IconEnums.Aris.ACONNECT);
        ARIS_TextDef = fac.getIconByName(d, IconEnums.Aris.ATEXTDEF);
        ARIS_ComDef = fac.getIconByName(d, IconEnums.Aris.ACOMDEF);

        ARIS_CONFIG_REPORTS = fac.getIconByName(d, IconEnums.Aris.CONFIG_REPORTS);
        ARIS_CONFIG_REPORTS_OPEN = fac.getIconByName(d, IconEnums.Aris.CONFIG_REPORTS_OPEN);
        ARIS_CONFIG_MACROS = fac.getIconByName(d, IconEnums.Aris.CONFIG_MACROS);
        ARIS_CONFIG_MACROS_OPEN = fac.getIconByName(d, IconEnums.Aris.CONFIG_MACROS_OPEN);
        ARIS_CONFIG_WEBPUBLISHER = fac.getIconByName(d, IconEnums.Aris.CONFIG_WEBPUBLISHER);
        ARIS_CONFIG_WEBPUBLISHER_OPEN = fac.getIconByName(d, IconEnums.Aris.CONFIG_WEBPUBLISHER_OPEN);
        // Both filter icons come from the CONVENTIONS entries of the ARIS enum, not from an entry
        // named after filters.
        ARIS_CONFIG_FILTER = fac.getIconByName(d, IconEnums.Aris.CONVENTIONS);
        ARIS_CONFIG_FILTER_OPEN = fac.getIconByName(d, IconEnums.Aris.CONVENTIONS_OPEN);

        // The general CONFIG pair comes from the CONFIGURATIONS entries.
        CONFIG = fac.getIconByName(d, IconEnums.Aris.CONFIGURATIONS);
        CONFIG_OPEN = fac.getIconByName(d, IconEnums.Aris.CONFIGURATIONS_OPEN);
    }

}
