/*
 * Builds the "where used" menu command for an item, with either the plain or the extended form
 * picked by a flag. The flag sets the icon, title and description in init and goes into any
 * CrossReferenceKey this command creates. isEnabled takes the first document key, either passed in
 * or built from the target container's XiDocument. It then checks the item's link, using
 * hasSourceTypes for non-workspace links. hasSourceTypes caches the link service's source types
 * per type id in a static map shared by every instance.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.ObjectLinkService;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CrossReferenceCommand extends OpenCommand {

    /**
     * Resource-bundle prefix; init appends the message ids for title and description to it.
     */
    private static final String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument.";

    protected boolean extended;

    private static ObjectLinkService service;

    /**
     * Cache from type id to its set of source types, filled on first use by hasSourceTypes and
     * never cleared.
     */
    private static Map typeListMap = new HashMap();

    static {
        service = ObjectLinkServiceProvider.getLinkService();
    }

    public CrossReferenceCommand(CrossReferenceKey crossReferenceKey) {
        super(new Object[] { crossReferenceKey }, true);
        // The key's flag, not a separate argument, picks plain or extended mode for this
        // constructor.
        extended = crossReferenceKey.extended();
        init();
    }

    public CrossReferenceCommand(boolean extended) {
        super(true);
        this.extended = extended;
        init();
    }

    private void init() {
        setIcon(extended ? null : XiIcons.WHERE_USED_LIST);
        setTitle(BabelMessage.createString(RB + (extended ? "T_CMD_CROSSREF_ADV" : "T_CMD_CROSSREF"), new Object[0]));
        setShortDescription(BabelMessage.createString(RB + (extended ? "D_CMD_CROSSREF_ADV" : "D_CMD_CROSSREF"), new Object[0]));
        setAcceleratorKey(null);
        setScope((short) 2);
    }

    /**
     * Disabled unless the first document key is a CrossReferenceKey with a non-null item.
     */
    public boolean isEnabled() {
        Object keys[] = getDocumentKeys();
        if (keys == null || keys.length == 0 || (!(keys[0] instanceof CrossReferenceKey))) {
            return false;
        }
        CrossReferenceKey key = (CrossReferenceKey) keys[0];
        XiItem item = key.getItem();
        if (item == null)
            return false;
        if (item.getLink() instanceof WorkspaceLink) {
            // A workspace link is enabled only when its workspace id reports isInitial; any other
            // link is cast to XiReference and checked by type.
            return ((WorkspaceLink) item.getLink()).getWorkspaceId().isInitial();
        } else
            return hasSourceTypes((XiReference) item.getLink());
    }

    /**
     * The extra types are added only while the set is first built. So the cached set reflects the
     * application id at the time of the first call for that type id.
     */
    public boolean hasSourceTypes(XiReference ref) {
        Set types = (Set) typeListMap.get(ref.getTypeId());
        if (types == null) {
            types = new HashSet(service.getSourceTypes(ref.getTypeId(), true));
            if ((ApplicationComponent.getApplicationId().equals("DIRECTORY"))
                    && (ref.getTypeId().equals(XiTypeId.SERVICE) || ref.getTypeId().equals(XiTypeId.PARTY))) {
                types.add(XiTypeId.ROUTING_RELATION);
                types.add(XiTypeId.P2P_BINDING);
                types.add(XiTypeId.INBOUND_BINDING);
                types.add(XiTypeId.OUTBOUND_BINDING);
                types.add(XiTypeId.MAPPING_RELATION);
            }
            typeListMap.put(ref.getTypeId(), types);
        }
        // An empty set disables the command. Otherwise it is enabled when getSP is -1, or for any
        // SP value in the DIRECTORY application.
        return (types.size() > 0)
                && ((ref.getSP() == -1) || (ApplicationComponent.getApplicationId().equals("DIRECTORY")));
    }

    protected Object[] getDocumentKeys() {
        // Keys given to the constructor take precedence over the target container's document.
        Object[] keys = super.getDocumentKeys();
        if (keys != null && keys.length > 0)
            return keys;
        DocumentContainer dc = getTargetDC();
        if (dc != null) {
            Document doc = dc.getDocument();
            if (doc != null && doc instanceof XiDocument) {
                // The fallback key carries this command's extended flag, so both command variants
                // work on the same open document.
                return new Object[] { new CrossReferenceKey(((XiDocument) doc).getXiItem(), extended) };
            }
        }
        // An empty array, never null, makes isEnabled return false.
        return new Object[0];
    }

    public void setActionID() {
        setActionID("ESRPopupMenuID.WHERE_USED_LIST");
    }

}
