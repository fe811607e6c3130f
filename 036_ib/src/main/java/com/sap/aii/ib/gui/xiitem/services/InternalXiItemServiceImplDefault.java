/*
 * Fallback item service: captions are the key's string form, and the type item is a generic SAP
 * icon with a placeholder or type-id caption.
 */
package com.sap.aii.ib.gui.xiitem.services;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 *  This class provides the default InternalItemService function.
 */
public class InternalXiItemServiceImplDefault extends InternalXiItemService {

    private static final String NOXIKEY = "Unknown Object: no xikey available";
    private static final String NOXITYPEID = "Unknown Type: no xitypeid available";
    private static final String NOVERSIONCONTEXT =
        "no versioncontext available";

    private XiTypeId myTypeId;
    private PresentationSet myTypePresentationSet;

    /**
     * Without a type id, getSupportedTypes returns null instead of an array.
     */
    public InternalXiItemServiceImplDefault() {
        myTypePresentationSet =
            new PresentationSet(ToolkitIcons.SAP, NOXITYPEID, NOXITYPEID);
    }
    
   public InternalXiItemServiceImplDefault(XiTypeId typeId) {
      myTypeId= typeId;
      myTypePresentationSet =
            new PresentationSet(ToolkitIcons.SAP,
                                                myTypeId.toString(), myTypeId.toString());
   } 

    public XiTypeId[] getSupportedTypes() {
      if (myTypeId != null) {
          return new XiTypeId[] { myTypeId };
      } else {
          return null;
      }
    }

    /**
     * Sets only the caption; the icon the caller already placed in pset is left as it is.
     */
    public void fillInPresentationSet(Link lnk, PresentationSet pset) {
        XiKey key = lnk.getKey();
        String caption = null;
        if (key != null) {
            caption = key.toString();
        } else {
            caption = NOXIKEY;
        }
        pset.setCaption(caption);
    }

    /**
     * Creates a new item on each call, but every item shares the same type presentation set, and
     * the argument is not used.
     */
    public XiItem getTypeXiItem(XiTypeId typeId) {
        return new XiItem(myTypePresentationSet, null, null, null, null);
    }

}
