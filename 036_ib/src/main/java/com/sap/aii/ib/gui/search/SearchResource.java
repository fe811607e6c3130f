/*
 * Holds the search UI's personalization settings. These are boolean properties for docked or
 * undocked display, simple or advanced editor and usage-profile search, plus a list of extra
 * result column ids per object type and a list of favourite software component version GUIDs.
 * decodeXML and encodeXML let the superclass handle the plain properties, then round-trip the two
 * lists in their own XML sections. Each setter marks the resource as non-default, while reset
 * restores the defaults and marks it default again. A lazily created inner customizer supplies a
 * panel with two radio groups, which read the current properties when built and write them back on
 * apply.
 */
package com.sap.aii.ib.gui.search;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.framework.personalization.ICustomizedResource;
import com.sap.aii.utilxi.swing.framework.personalization.IResourceCustomizer;
import com.sap.aii.utilxi.swing.framework.personalization.PropertyResource;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JRadioButtonExt;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class SearchResource extends PropertyResource implements ICustomizedResource {

    /**
     * Property key read by isDocked and written by setDocked as the string form of a Boolean.
     */
    public static final String DOCKED_PROPERTY = "DOCKED";
    public static final String EDITOR_PROPERTY = "EDITOR_PROPERTY";

    private static final String ATRIBUTEID_TAG = "attribute_id";
    private static final String ATTRIB_TAG = "additional_attributes";
    private static final String OBJECT_TAG = "object";
	private static final String FAVOURITES = "favourite_context";
	private static final String SWCV_GUID = "swcv_guid";
    private static final String RB = "com.sap.aii.ib.gui.search.rb_search.";
    private static final String TYPE_ATTRIB = "type";

    private static final Logger logger = Logger.getLogger(SearchResource.class.getName());

    /**
     * Maps an XiTypeId to the list of extra attribute ids chosen for that type's result table; a
     * type with no entry yields null from getAdditionalAttributes.
     */
    private HashMap additionalAttributes = new HashMap();
	private static final int FAVOURITE_SIZE = 3;
	/**
	 * Holds IGUID objects in the order they were decoded or set.
	 */
	private List favouriteSWCVs = new ArrayList();
    /**
     * Created on the first getCustomizer call and reused afterwards, so all callers share one
     * panel.
     */
    private IResourceCustomizer searchCustomizer = null;

    public int getScope() {
        return 1;
    }


    public void decodeXML(XElement element, String version) {
        super.decodeXML(element, version);
        // extract additional attributes
        XElement attributeSection = XDOMHelper.findSubElement(element, ATTRIB_TAG);
        if (attributeSection != null) {
            // Each object element carries the type id in its type attribute and one attribute_id
            // child per column, so <object
            // type="X"><attribute_id>A</attribute_id><attribute_id>B</attribute_id></object>
            // stores [A, B] under X. If two object elements name the same type, the later one
            // replaces the earlier list.
            XElement[] types = XDOMHelper.selectSubElements(attributeSection, OBJECT_TAG);
            for (int i = 0; i < types.length; i++) {
                XElement type = types[i];
                String typeId = type.getAttributeValue(TYPE_ATTRIB);
                XiTypeId objectType = XiTypeId.getInstance(typeId);
                XElement[] attributes = XDOMHelper.selectSubElements(type, ATRIBUTEID_TAG);
                ArrayList ids = new ArrayList(attributes.length);
                for (int j = 0; j < attributes.length; j++) {
                    XElement attribute = attributes[j];
                    ids.add(attribute.getText());
                }
                additionalAttributes.put(objectType, ids);
            }
        }

		// Favourites are appended to whatever the list already holds; each swcv_guid text is
		// parsed as a hex GUID.
		XElement favouriteSection = XDOMHelper.findSubElement(element, FAVOURITES);
		if (favouriteSection != null) {
			XElement[] favourites = XDOMHelper.selectSubElements(favouriteSection, SWCV_GUID);
			GUIDFactory factory = GUIDFactory.getInstance();
			for (int i = 0, n = favourites.length; i < n; i++) {
				XElement favourite = favourites[i];
				String hexGuid = favourite.getText();
				// A GUID that fails to parse is logged and skipped, so the remaining favourites
				// still load.
				try {
					IGUID swcvGuid = factory.parseHexGUID(hexGuid);
					favouriteSWCVs.add(swcvGuid);
				} catch (Exception e) {
					logger.error("IBF.clntlib.000457", "Exception during deserialization of favourite SWCV Ids.",e);
				}
			}
		}
    }

    public void encodeXML(XMLStream xmlStream) {
        super.encodeXML(xmlStream);
        // encode the additional attributes
        try {
            // All writing shares one try block, so an XMLException in the attributes section also
            // skips the favourites section, and the error is only logged.
            xmlStream.openTag(ATTRIB_TAG);
            Iterator types = additionalAttributes.keySet().iterator();
            while (types.hasNext()) {
                XiTypeId type = (XiTypeId) types.next();
                List attributes = getAdditionalAttributes(type);
                xmlStream.openTag(OBJECT_TAG);
                // decodeXML passes this attribute's value to XiTypeId.getInstance to rebuild the
                // map key.
                xmlStream.addAttr(TYPE_ATTRIB, type.toString());
                for (int i = 0; i < attributes.size(); i++) {
                    // Each stored attribute must be a String, or this cast throws
                    // ClassCastException.
                    xmlStream.addTextTag(ATRIBUTEID_TAG, (String) attributes.get(i));
                }
                xmlStream.closeTag(OBJECT_TAG);
            }
            xmlStream.closeTag(ATTRIB_TAG);
			xmlStream.openTag(FAVOURITES);
			for (int i = 0, n = favouriteSWCVs.size(); i < n; i++) {
				IGUID swcvGuid = (IGUID) favouriteSWCVs.get(i);
				// Written as hex text, the form decodeXML reads with parseHexGUID.
				xmlStream.addTextTag(SWCV_GUID, swcvGuid.toHexString());
			}
			xmlStream.closeTag(FAVOURITES);

        } catch (XMLException e) {
            logger.error("IBF.clntlib.000458", "Error during encoding search resource (additional attributes)", e);
        }
    }

    public List getAdditionalAttributes(XiTypeId objectType) {
        return (List) additionalAttributes.get(objectType);
    }

	/**
	 * Returns the field itself, not a copy, so changes made through it do not get the
	 * setDefault(false) that setFavouriteSWCVS performs.
	 */
	public List getFavouriteSWCVS() {
		return favouriteSWCVs;
	}

	/**
	 * Clears the existing list and then copies the elements in, so the argument must be a
	 * different list from the one getFavouriteSWCVS returns, which would be emptied before the
	 * copy.
	 */
	public void setFavouriteSWCVS(List swcvGUIDs) {
		favouriteSWCVs.clear();
		favouriteSWCVs.addAll(swcvGUIDs);
        setDefault(false);
	}

	/**
	 * The owner panel is not used; the same customizer is returned on every call.
	 */
	public IResourceCustomizer getCustomizer(JPanel owner) {
        if (searchCustomizer == null) {
            searchCustomizer = new SearchCustomizer();
        }
        return searchCustomizer;
    }

    public float getOrder() {
        return 20;
    }

    public String getName() {
        return "SearchResource";
    }

    public PresentationSet getPresentationSet() {
        return new PresentationSet(
                null,
                BabelMessage.createString(RB + "SEARCH_TAB_LABEL"),
                BabelMessage.createString(RB + "SEARCH_TAB_LABEL"));
    }

    public boolean isApplicable() {
        return true;
    }

    public boolean isDocked() {
        return getBooleanProperty(DOCKED_PROPERTY);
    }

    public boolean isSimpleEditor() {
        return getBooleanProperty(EDITOR_PROPERTY);
    }

    /**
     * Each pair, docked/undocked and simple/advanced, sits in its own ButtonGroup, so selecting
     * one button deselects its partner.
     */
    protected class SearchCustomizer implements IResourceCustomizer {

        protected JRadioButtonExt docked;
        protected JRadioButtonExt undocked;
        private JRadioButtonExt simple;
        private JRadioButtonExt advanced;
        private JPanel searchCustomizerPanel;

        public SearchCustomizer() {
            initCustomizerPanel();
        }

        /**
         * Initial selections come from isDocked and isSimpleEditor at build time; later property
         * changes reach the buttons only through cancel or reset.
         */
        private void initCustomizerPanel() {
            searchCustomizerPanel = Guitilities.createPanel();
            searchCustomizerPanel.setLayout(new BoxLayout(searchCustomizerPanel, BoxLayout.Y_AXIS));

            LabelFieldGroupBox window = GroupBoxFactory.getLabelFieldGroupBox(BabelMessage.createString("com.sap.aii.ib.gui.search.rb_search.LABEL_VIEW"));
            docked = Guitilities.createRadioButton(BabelMessage.createString("com.sap.aii.ib.gui.search.rb_search.LABEL_SEARCH_DOCKED"), isDocked());
            undocked = Guitilities.createRadioButton(BabelMessage.createString("com.sap.aii.ib.gui.search.rb_search.LABEL_SEARCH_UNDOCKED"), !isDocked());

            ButtonGroup group = new ButtonGroup();
            group.add(docked);
            group.add(undocked);

            window.addComponent(0, docked);
            window.nextRow();
            window.addComponent(0, undocked);

            searchCustomizerPanel.add(window);
            searchCustomizerPanel.add(Box.createVerticalStrut(5));

            LabelFieldGroupBox editor = GroupBoxFactory.getLabelFieldGroupBox(BabelMessage.createString("com.sap.aii.ib.gui.search.rb_search.LABEL_START_WITH"));
            simple = Guitilities.createRadioButton(BabelMessage.createString("com.sap.aii.ib.gui.search.rb_search.LABEL_ALWAYS_SIMPLE"), isSimpleEditor());
            advanced = Guitilities.createRadioButton(BabelMessage.createString("com.sap.aii.ib.gui.search.rb_search.LABEL_ALWAYS_ADVANCED"), !isSimpleEditor());

            group = new ButtonGroup();
            group.add(simple);
            group.add(advanced);

            editor.addComponent(0, simple);
            editor.nextRow();
            editor.addComponent(0, advanced);

            searchCustomizerPanel.add(editor);
        }


        /**
         * Only docked and simple are read, since the ButtonGroup fixes their partners' state. Both
         * calls go through setters that mark the resource non-default, even when nothing changed.
         */
        public void applySettings() {
            if (docked != null) {
                setDocked(docked.isSelected());
            }

            if (simple != null) {
                setSimpleEditor(simple.isSelected());
            }
        }

        /**
         * Discards unsaved selections by reading the stored properties back into all four buttons.
         */
        public void cancel() {
            if ((docked != null) && (undocked != null)) {
                docked.setSelected(isDocked());
                undocked.setSelected(!isDocked());
            }
            if ((simple != null) && (advanced != null)) {
                simple.setSelected(isSimpleEditor());
                advanced.setSelected(!isSimpleEditor());
            }
        }

        /**
         * Selects docked and simple, matching the defaults the outer reset writes, and the
         * ButtonGroups clear the partner buttons. Only the buttons change here, so nothing is
         * stored until applySettings runs.
         */
        public void reset() {
            if (docked != null) {
                docked.setSelected(true);
            }
            if (simple != null) {
                simple.setSelected(true);
            }
        }

        /**
         * Rebuilds the panel only if it is missing, since the constructor already builds it.
         */
        public JPanel getPanel() {
            if (searchCustomizerPanel == null) {
                initCustomizerPanel();
            }
            return searchCustomizerPanel;
        }
    }

    /**
     * Notification follows the caller's choice while the defaults are written, then is switched
     * back on. setDefault(true) is repeated at the end because setDocked, setSimpleEditor and
     * setUsageProfileSearch each call setDefault(false).
     */
    public void reset(boolean withNotification) {
        super.reset(withNotification);
        setEnableNotification(withNotification);
        setDocked(true);
        setDefault(true);
        setSimpleEditor(true);
        if (additionalAttributes != null) {
            additionalAttributes.clear();
        }
        if (favouriteSWCVs != null) {
            favouriteSWCVs.clear();
        }
        // Keeps an already built panel in step with the restored defaults.
        if (searchCustomizer != null) {
            ((SearchCustomizer) searchCustomizer).reset();
        }
        setUsageProfileSearch(true);
        setEnableNotification(true);
        setDefault(true);
    }


    public boolean isVisible() {
        return true;
    }

    /**
     * Stores the given list object under the type, replacing any earlier list;
     * XiResultTableController passes a fresh copy.
     */
    public void setAdditionalAttributes(XiTypeId objectType, List attributes) {
        additionalAttributes.put(objectType, attributes);
        setDefault(false);
    }

	public void setDocked(boolean docked) {
		setProperty(DOCKED_PROPERTY, new Boolean(docked).toString());
		setDefault(false);
	}


	public static final String USAGE_PROFILE_SEARCH = "Usage_profile_search";
	public void setUsageProfileSearch(boolean checked) {
		setProperty(USAGE_PROFILE_SEARCH, new Boolean(checked).toString());
		setDefault(false);
	}

	public void setSimpleEditor(boolean simpleEditor) {
		setProperty(EDITOR_PROPERTY, new Boolean(simpleEditor).toString());
		setDefault(false);
	}


}
