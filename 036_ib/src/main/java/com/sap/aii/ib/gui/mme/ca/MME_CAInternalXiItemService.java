/*
 * Supplies presentation data for custom attribute items by looking up the object that owns each
 * attribute. fillInPresentationSet reads the owner's object id and type id from the item key,
 * resolves the owner key through ObjectHandler, builds a link to the owner in the same context or
 * software component, and turns the owner item's caption and path into this item's caption, path
 * info and tooltip. When no owner is found, the caption falls back to the bare custom attribute
 * message text.
 */
package com.sap.aii.ib.gui.mme.ca;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.InternalXiItemServiceBase;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.swing.toolkit.ITooltipBuilder;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolTip;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

/**
 * Internal XiItemService for handling MME objects. Retruns presentation set for MME xiitem node.  
 */
public class MME_CAInternalXiItemService extends InternalXiItemServiceBase {

	/**
	 * Logging instance for MME_CAInternalXiItemService
	 **/
	private static final Logger sLogger = Logger.getLogger(MME_CAInternalXiItemService.class.getName());
	
	/*
	 * Constructs omplete xiItemService along with the 
	 * service name.
	 */
	public MME_CAInternalXiItemService() {
		super(XiTypeId.MME_CA, null, XiIcons.ICON_CA);
	}

	/**
	 * @see InternalXiItemServiceBase
	 * 
	 * @param link
	 *            add presentation info for XiItem constructed from this link
	 * @param pset
	 *            add presentation info to this pset
	 */
	public void fillInPresentationSet(Link link, PresentationSet pset) {
		XiKey key = link.getKey();
		// Key element positions are looked up by name from the type information, so the key layout
		// is not fixed in this class.
		int ownerOidIndex = (TypeServiceProvider.getTypeService().getTypeInformation(key.getTypeId()))
				.getKeyElementIndex("OWNER_OID");
		String ownerOid = key.getKeyElement(ownerOidIndex);
		String captiontext = null;
		String partialpath = "";
		try {
			// A malformed owner id is logged and rethrown as UnexpectedException below, so
			// presentation fails outright instead of falling back.
			IGUID ownerObjectIDGuid = GUIDFactory.getInstance().parseHexGUID(ownerOid);
			ObjectHandler ohandler = ObjectHandler.newInstance();
			int ownerTypeIdIndex = (TypeServiceProvider.getTypeService()
					.getTypeInformation(key.getTypeId())).getKeyElementIndex("OWNER_TYPEID");
			//Get the Parent Key, given the parent ownerid and ownertypeid
			XiKey parentKey = ohandler.getXiKey(ownerObjectIDGuid, XiTypeId.getInstance(key.getKeyElement(ownerTypeIdIndex)));
			XiItem parentItem = null;
			if (parentKey != null) {
				Link parentLink = null;
				// A reference keeps its context, so the owner is resolved within that same
				// context; any other link resolves the owner in the item's software component.
				if (link instanceof XiReference) {
					parentLink = LinkFactory.createLink(parentKey, ((XiReference) link).getContext());
				} else {
					parentLink = LinkFactory.createLink(parentKey, link.getSwc());
				}
				// Only one link is passed, so element 0 is the owner item; the caption becomes the
				// MME_CA message text, a hyphen and the owner's caption.
				parentItem = XiItemServiceProvider.getXiItemService().createXiItems(new Link[] { parentLink },
						null)[0];
				if (parentItem != null) {
					captiontext = RB_ca.MME_CA.toString() + "-" + parentItem.getPresentationSet().getCaption();
					partialpath = parentItem.getPresentationSet().getPathInfo();
				} else {
					captiontext = RB_ca.MME_CA.toString();
				}
			} else {
				captiontext = RB_ca.MME_CA.toString();
			}

		} catch (GUIDFormatException e) {
			sLogger.debug("Unable to parse parent object id: " + ownerOid.toString() + " for Custom Attribute XiItem :"+ key.toLogString(), e);
			throw new UnexpectedException(e);
		} catch (ObjectAccessException e) {
			// When object access fails or the owner is not found, the error is only logged at
			// debug level; captiontext then stays null and the path empty, and these values are
			// still written to the set below.
			sLogger.debug("Unable to fetch parent key: " + ownerOid.toString() + " for Custom Attribute XiItem :"+ key.toLogString(), e);
		} catch (NotFoundException e) {
			sLogger.debug("Unable to find parent object key: " + ownerOid.toString() + " for Custom Attribute XiItem :"+ key.toLogString(), e);
		}

		pset.setCaption(captiontext);
		pset.setPathInfo(partialpath);
		// The tooltip reuses the caption as its name and the owner's path info as its second
		// entry.
		pset.setToolTipBuilder(new MME_CAToolTipBuilder(captiontext, partialpath, typePSet));
	}
	
	private class MME_CAToolTipBuilder implements ITooltipBuilder
	{
		private String name;
		private String nmspc;
		private PresentationSet typePSet;
		
		public MME_CAToolTipBuilder(String name, String description, PresentationSet typePSet) {
			this.name = name;
			this.nmspc = description;
			this.typePSet = typePSet;
		}
		
		/**
		 * @see ITooltipBuilder
		 */
		public String getTooltipText()
		{
			// Two-column tooltip whose title row shows the icon and caption of typePSet, followed
			// by label and value pairs.
			ToolTip tt = new ToolTip(2);
			tt.setHasTitle(true);
			tt.add(typePSet.getIcon(), 8, 2);
			tt.add(typePSet.getCaption(), 1);
			tt.add(BabelMessage.createString("com.sap.aii.ib.gui.xiitem.rb_all.NAME") + ":");
			tt.add(name);
			// The path row, labelled as namespace, appears only when an owner path was found, so
			// the fallback cases show just the title and the name.
			if (nmspc != null && !"".equals(nmspc)) {
				tt.add(BabelMessage.createString("com.sap.aii.ib.gui.xiitem.rb_all.NAMESPACE_GENERAL") + ":");
				tt.add(nmspc);
			}
			return tt.toString();
		}
	}
}
