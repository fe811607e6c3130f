package com.sap.aii.ib.gui.aris;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.sysinfo.InternalInfo;
import com.sap.aii.ib.core.virtualobjects.NamespaceConstants;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.gui.aris.ArisTooltipProvider.ValueRow;
import com.sap.aii.ib.gui.xiitem.CommonInternalXiItemService;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.InternalXiItemServiceBase;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * XiService Registration for ArisS data types
 */
public class ArisXiServiceRegistration
{
    /**
     * Resource bundle id
     */
    public static final String RB = "com.sap.aii.ibrep.gui.aris.resources.rb_aris_standard.";

    /**
     * Lazily filled cache of the modelling namespace presentation set, shared by every service
     * below.
     */
    private static PresentationSet modPset = null;

    /**
     * Returns the caption of the ARIS modelling namespace, used as path info
     *
     * @return Namespace caption
     */
    static String getModPset()
    {
        // Filled once on first use and not synchronized; concurrent first calls may each fill it,
        // with the same result.
        if (modPset == null)
        {
            modPset = new PresentationSet(null, null, null);
            new CommonInternalXiItemService.ForNamespace().fillInPresentationSet(NamespaceConstants.ARIS_MODELLING_NAMESPACE, modPset);
        }
        // Only the caption is used, passed through getSecure before it becomes path info.
        return PresentationSet.getSecure(modPset.getCaption());
    }

    /**
     * Registers the ArisS services with the Service Registry
     */
    public static void registerInternalXiItemService()
    {
        // The Ext variants of model and object definition are defined but not registered here.
        XiItemServiceProvider.registerService(new ForArisModel());
        XiItemServiceProvider.registerService(new ForArisObjDef());
        XiItemServiceProvider.registerService(new ForArisCxnDef());
        XiItemServiceProvider.registerService(new ForArisComDef());
        XiItemServiceProvider.registerService(new ForArisTextDef());
    }



    /**
     * Base class for ARIS AbstractXiItemServices.
     */
    private static class ForBaseService extends InternalXiItemServiceBase
    {
        /**
         * Constructor
         * @param virtTypeId Type constant
         * @param typeTypeId Type constant
         * @param icon Icon
         */
        public ForBaseService(XiTypeId virtTypeId, XiTypeId typeTypeId, SAPIcon icon)
        {
            super(virtTypeId, typeTypeId, icon);
        }

        /**
         * Method is not supported
         * @param link Virtual link
         * @param pset PresentationSet to be filled in
         */
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset)
        {
            // Only the three-argument overload with an attribute map is served; this two-argument
            // form always throws.
            throw new IllegalArgumentException();
        }

        /**
         * Creates an empty XiLink of the specified type id
         * @param p_typeId
         * @return Virtual Link
         */
        @Override
        public Link createEmptyLink(XiTypeId p_typeId)
        {
            // The key has a single empty element, matching the single-element keys read through
            // getKeyElement(0).
            return LinkFactory.createLink(XiKey.getInstance(p_typeId, new String[] {""}));
        }

        /**
         * Returns an "unknown name" string
         * @param link XiLink
         * @return "Unknown" string with translation
         */
        public String getUnknownName(Link link)
        {
            // The key element is passed on but ignored; every unknown name is the same translated
            // text.
            return getUnknownName(link.getKey().getKeyElement(0));
        }

        /**
         * Returns an "unknown name" string
         * @param text
         * @return "Unknown" string with translation
         */
        public String getUnknownName(String text)
        {
            return new BabelMessage(RB + "UNKNOWN").toString();
        }
    }

    /**
     * Class that represents an ARIS Model.
     */
    public static class ForArisModelBase extends ForBaseService
    {
        /**
         * Constructor
         * @param p_typeId Type constant
         * @param p_virtTypeId Type constant
         * @param p_icon Icon
         */
        public ForArisModelBase(XiTypeId p_typeId, XiTypeId p_virtTypeId, SAPIcon p_icon)
        {
            super(p_typeId, p_virtTypeId, p_icon);
        }

        /**
         * @param link The XiLink that is to be described
         * @param pset The PresentationSet to be filled
         * @param attrMap A map containing the attributes for the tooltiptext
         * @See InternalXiItemServiceBase#fillInPresentationSet(com.sap.aii.ib.bom.gen.Link, com.sap.aii.utilxi.swing.toolkit.PresentationSet, java.util.Map)
         */
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset, Map attrMap)
        {
            String name = null;
            // MODELNAME present but null also falls back to the unknown name via the next check.
            if(attrMap != null && attrMap.containsKey("MODELNAME"))
            {
                 name = (String) attrMap.get("MODELNAME");
            }
            else
            {
                name = getUnknownName(link);
            }
            if (name == null)
            {
                name = getUnknownName(link);
            }
            if (attrMap != null)
            {
                // Writes the resolved name back into the caller's map, so later readers see a
                // non-null MODELNAME.
                attrMap.put("MODELNAME", name);
            }
            String type = null;
            if (attrMap != null)
            {
                // A non-empty type GUID takes precedence; the type number goes along as a second
                // argument. Otherwise only the number is used, and a missing number is passed as
                // null.
                if ((attrMap.containsKey("MODEL_TYPGUID")) && (!"".equals(attrMap.get("MODEL_TYPGUID"))))
                {
                    type = ArisTypeProvider.getInstance().getModelTypeNameByGUID(attrMap.get("MODEL_TYPGUID").toString(), (Integer) attrMap.get("MODEL_TYPENUM"));
                }
                else
                {
                    type = ArisTypeProvider.getInstance().getModelTypeName((Integer) attrMap.get("MODEL_TYPENUM"));
                }
            }
            // Example: name "Order" with type "EPC" gives "Order (EPC)"; with no type, just
            // "Order".
            String caption = name + (type == null ? "" : " (" + type + ")");
            pset.setCaption(caption);
            pset.setPathInfo(getModPset());
            List<ValueRow> rowList = new ArrayList<ValueRow>();
            rowList.add(new ValueRow(BabelMessage.createString(RB+"MODEL_NAME"), name));
            rowList.add(new ValueRow(BabelMessage.createString(RB+"MODEL_TYPE"), type));
            // The object id row is shown only in developer mode.
            if (InternalInfo.isDeveloperMode())
            {
                rowList.add(new ValueRow("OID", link.getKey().getKeyElement(0)));
            }
            addUnderlayingDecoration(link, pset, attrMap, rowList);
            // typePSet is inherited from the base service and supplies icon and caption of the
            // tooltip title.
            pset.setToolTipBuilder(new ArisTooltipProvider(typePSet, rowList));
        }
    }

    /**
     * Aris Model
     */
    public static class ForArisModel extends ForArisModelBase
    {
        public ForArisModel()
        {
            super(XiTypeId.ARIS_MODEL, XiTypeId.TYPE_ARIS_MODEL, ArisIcons.ARIS_Model);
        }
    }

    /**
     * Ext Aris Model
     */
    public static class ForArisModelExt extends ForArisModelBase
    {
        public ForArisModelExt()
        {
           super(XiTypeId.ARIS_MODEL_EXT, XiTypeId.TYPE_ARIS_MODEL_EXT, ArisIcons.ARIS_Model);
        }
    }

    /**
     * Class that represents an Aris Object or ArisObject definition
     */
    public static class ForArisObjDefBase extends ForBaseService
    {
        /**
         * Constructor for the Aris ObjDef Class
         * @param p_typeId Type constant
         * @param p_virtTypeId Type constant
         * @param p_icon Icon
         */
        public ForArisObjDefBase(XiTypeId p_typeId, XiTypeId p_virtTypeId, SAPIcon p_icon)
        {
            super(p_typeId, p_virtTypeId, p_icon);
        }

        /**
         * Fills in a PresentationSet with the information given in a XiLink an an attributeMap
         *
         * @param link The XiLink that is to be described
         * @param pset The PresentationSet to be filled
         * @param attrMap A map containing the attributes for the tooltiptext
         */
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset, Map attrMap)
        {
            String name = null;
            // Same fallback as for models, but the resolved name is not written back into the map.
            if(attrMap != null && attrMap.containsKey("OBJDEFNAME"))
            {
                 name = (String) attrMap.get("OBJDEFNAME");
            }
            else
            {
                name = getUnknownName(link);
            }
            if (name == null)
            {
                name = getUnknownName(link);
            }
            String type = null;
            if(attrMap != null )
            {
                 // The type comes only from DEF_TYPENUM; there is no GUID lookup for object
                 // definitions.
                 type = ArisTypeProvider.getInstance().getObjDefTypeName( (Integer) attrMap.get("DEF_TYPENUM"));
            }

            String caption = name
                    + (type == null ? "" : (" (" + type + ")"));
            pset.setCaption(caption);
            pset.setPathInfo(getModPset());
            List<ValueRow> rowList = new ArrayList<ValueRow>();
            rowList.add(new ValueRow(BabelMessage.createString(RB+"OBJDEF_NAME"), name));
            rowList.add(new ValueRow(BabelMessage.createString(RB+"OBJDEF_TYPE"), type));
            if (InternalInfo.isDeveloperMode())
            {
                rowList.add(new ValueRow("OID", link.getKey().getKeyElement(0)));
            }
            addUnderlayingDecoration(link, pset, attrMap, rowList);
            pset.setToolTipBuilder(new ArisTooltipProvider(typePSet, rowList));
        }
    }

    /**
     * Aris Object definition
     */
    public static class ForArisObjDef extends ForArisObjDefBase
    {
        public ForArisObjDef()
        {
           super(XiTypeId.ARIS_OBJDEF, XiTypeId.TYPE_ARIS_OBJDEF, ArisIcons.ARIS_Object);
        }
    }

    /**
     * Ext Aris Object definition
     */
    public static class ForArisObjDefExt extends ForArisObjDefBase
    {
        public ForArisObjDefExt()
        {
           super(XiTypeId.ARIS_OBJDEF_EXT, XiTypeId.TYPE_ARIS_OBJDEF_EXT, ArisIcons.ARIS_Object);
        }
    }

    /**
     * DT Connector-Definition
     */
    public static class ForArisCxnDef extends ForBaseService
    {
        /**
         * Constructor
         */
        public ForArisCxnDef()
        {
            super(XiTypeId.ARIS_CXNDEF, XiTypeId.TYPE_ARIS_CXNDEF, ArisIcons.ARIS_Connect);
        }

        /**
         * Fills in a PresentationSet with the information given in a XiLink an an attributeMap
         *
         * @param link The XiLink that is to be described
         * @param pset The PresentationSet to be filled
         * @param attrMap A map containing the attributes for the tooltiptext
         */
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset, Map attrMap)
        {
            String nameFrom = null;
            // The id values are fed to getUnknownName, so with only ids present both ends show the
            // translated unknown text, not the ids.
            if(attrMap != null && attrMap.containsKey("FROMOBJDEFID"))
            {
                 nameFrom = getUnknownName((String) attrMap.get("FROMOBJDEFID"));
            }
            String nameTo = null;
            if(attrMap != null && attrMap.containsKey("TOOBJDEFID"))
            {
                 nameTo = getUnknownName((String) attrMap.get("TOOBJDEFID"));
            }
            // Link entries override the id-based text with the caption of an item built from the
            // linked server item.
            if (attrMap != null)
            {
                if (attrMap.containsKey("CXNDEFTARGETLINK"))
                {
                    XiServerItem refTo = (XiServerItem)attrMap.get("CXNDEFTARGETLINK");
                    // Exactly one item is requested, so index 0 is its result.
                    XiItem item = XiItemServiceProvider.getXiItemService().createXiItems(new XiServerItem[] {refTo})[0];
                    nameTo = item.getPresentationSet().getCaption();
                }
                if (attrMap.containsKey("CXNDEFSOURCELINK"))
                {
                    XiServerItem refFrom = (XiServerItem)attrMap.get("CXNDEFSOURCELINK");
                    XiItem item = XiItemServiceProvider.getXiItemService().createXiItems(new XiServerItem[] {refFrom})[0];
                    nameFrom = item.getPresentationSet().getCaption();
                }
            }

            String type = null;
            if(attrMap != null )
            {
                 type = ArisTypeProvider.getInstance().getCxnDefTypeName((Integer) attrMap.get("TYPENUM"));
            }
            String caption = null;
            // Example: "A uses B"; without a type, "A - B". A missing end prints as "null",
            // because no fallback is applied to these names.
            caption = nameFrom + " "
                    + (type == null ? "-" : (type))
                    + " " + nameTo;
            pset.setCaption(caption);
            pset.setPathInfo(getModPset());
            List<ValueRow> rowList = new ArrayList<ValueRow>();
            rowList.add(new ValueRow(BabelMessage.createString(RB+"CXNDEF_FROMOBJDEF"), nameFrom));
            rowList.add(new ValueRow(BabelMessage.createString(RB+"CXNDEF_TYPE"), type));
            rowList.add(new ValueRow(BabelMessage.createString(RB+"CXNDEF_TOOBJDEF"), nameTo));
            if (InternalInfo.isDeveloperMode())
            {
                rowList.add(new ValueRow("OID", link.getKey().getKeyElement(0)));
            }
            addUnderlayingDecoration(link, pset, attrMap, rowList);
            pset.setToolTipBuilder(new ArisTooltipProvider(typePSet, rowList));
        }
    }

    /**
     * DT Text-Definition
     */
    public static class ForArisTextDef extends ForBaseService
    {
        /**
         * Constructor
         */
        public ForArisTextDef()
        {
            super(XiTypeId.ARIS_TEXTDEF, XiTypeId.TYPE_ARIS_TEXTDEF, ArisIcons.ARIS_TextDef);
        }

        /**
         * Fills in a PresentationSet with the information given in a XiLink an an attributeMap
         *
         * @param link The XiLink that is to be described
         * @param pset The PresentationSet to be filled
         * @param attrMap A map containing the attributes for the tooltiptext
         */
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset, Map attrMap)
        {
            String name = null;
            // No null check follows, so a TEXTDEFNAME mapped to null gives a null caption and no
            // name row.
            if(attrMap != null && attrMap.containsKey("TEXTDEFNAME"))
            {
                 name = (String) attrMap.get("TEXTDEFNAME");
            }
            else
            {
                name = getUnknownName(link);
            }
            String caption = name;
            pset.setCaption(caption);
            pset.setPathInfo(getModPset());
            List<ValueRow> rowList = new ArrayList<ValueRow>();
            rowList.add(new ValueRow(BabelMessage.createString(RB+"TEXTDEF_NAME"), name));
            addUnderlayingDecoration(link, pset, attrMap, rowList);
            pset.setToolTipBuilder(new ArisTooltipProvider(typePSet, rowList));
        }
    }

    /**
     * DT Comment-Definition
     */
    public static class ForArisComDef extends ForBaseService
    {
        /**
         * Constructor
         */
        public ForArisComDef()
        {
            super(XiTypeId.ARIS_COMDEF, XiTypeId.TYPE_ARIS_COMDEF, ArisIcons.ARIS_ComDef);
        }

        /**
         * Fills in a PresentationSet with the information given in a XiLink an an attributeMap
         *
         * @param link The XiLink that is to be described
         * @param pset The PresentationSet to be filled
         * @param attrMap A map containing the attributes for the tooltiptext
         */
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset, Map attrMap)
        {
            String name = null;
            // Same rule as for text definitions: a null COMDEFNAME stays null and its row is
            // dropped.
            if(attrMap != null && attrMap.containsKey("COMDEFNAME"))
            {
                 name = (String) attrMap.get("COMDEFNAME");
            }
            else
            {
                name = getUnknownName(link);
            }
            String caption = name;
            pset.setCaption(caption);
            pset.setPathInfo(getModPset());
            List<ValueRow> rowList = new ArrayList<ValueRow>();
            rowList.add(new ValueRow(BabelMessage.createString(RB+"COMDEF_NAME"), name));
            addUnderlayingDecoration(link, pset, attrMap, rowList);
            pset.setToolTipBuilder(new ArisTooltipProvider(typePSet, rowList));
        }
    }
}
