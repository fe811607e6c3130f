package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.swing.toolkit.memento.BaseMemento;

/**
 * The memento for the <code>LinkControl</code> class. This class implements 
 * the <code>BaseMemento</code> class by defining constants that represent 
 * the <code>LinkControl</code> properties. 
 * <br></br>
 * 
 */
public class LinkControlMemento extends BaseMemento {
	/**
	 * Each constant is a key under which one LinkControl property is stored in the memento.
	 */
	private static final long serialVersionUID = 42L;

	/** Key element (or: control type) for the "editable" option. */
	public final static String EDITABLE = "editable";
	/** Key element (or: control type) for the "strongly_typed" option. */
	public final static String STRONGLY_TYPED = "strongly_typed";
	/** Key element (or: control type) for the "indicator_visible" variable. */
	public final static String INDICATOR_VISIBLE = "indicator_visible";
	/** Key element (or: control type) for the "caption_visible" variable. */
	public final static String CAPTION_VISIBLE = "caption_visible";
	/** Key element (or: control type) for the "caption_visible" variable. */
	public final static String TYPE_CAPTION_VISIBLE = "caption_visible";
	/** Key element (or: control type) for the "vc_visible" variable. */
	public final static String VC_VISIBLE = "vc_visible";
	/** Key element (or: control type) for the right mouse menu activation. */
	public final static String CONTEXT_MENU_ENABLED = "context_menu_enabled";
	/** Key element (or: control type) for the "expanded" property. */
	public final static String EXPANDED = "expanded";

	/** Key element (or: control type) for the settings object for the keys. */
	public final static String KEY_SETTINGS = "key_settings";
	/** Key element (or: control type) for the settings object for the versioncontext. */
	public final static String VC_SETTINGS = "vc_settings";
	/** Key element (or: control type) for the settings object for the key elements. */
	public final static String ADD_SETTINGS = "add_settings";
	/** Key element (or: control type) for the settings object for the operation controls. */
	public final static String OPERATION_SETTINGS = "ops_settings";
	/** Key element (or: control type) for the list of visible operation controls. */
	public final static String OPERATIONS_VISIBLE = "ops_visible";
	/** Key element (or: control type) for shows whether the toolbar is visible. */
	public final static String OPERATION_BAR_VISIBLE = "operation_bar_visible";
	/** Key element (or: control type) for the list of acceptable types, computed from the filter. */
	public final static String ACCEPTABLE_TYPES = "acceptable_types";
	/** Key element (or: control type) that denotes <code>Boolean</code> value. */
	public final static String VISUALIZE_MANDATORY_FIELDS = "visualize_mandatory_fields";
	/** Key element (or: control type) for the tooltip support. */
	public final static String TOOLTIP_ENABLED = "tooltip_enabled";
	/** Key element (or: control type) for the drag and drop support. */
	public final static String DRAG_AND_DROP_ENABLED = "drag&dropEnabled";
	/** Key element (or: control type) for using the maximum length as visual length. */
	public final static String USE_MAXLENGTH_AS_VISUAL_LENGTH = "max_as_visual_length";
	/** Indicates wheter the technical keys or original keys (history!) are substituted in the linkcontrol. */
	public final static String SUBSTITUTE_TECHNICAL_KEYS = "substituteTK";
	/** Indicates, that the custom buttons can be visible or not. */
	public final static String CUSTOM_CONTROLS_VISIBLE = "custom_ctrls_visible";

	/**
	 * Creates a memento.
	 * @param linkControl A link control whose state will be stored in this memento.
	 */
	public LinkControlMemento(LinkControl linkControl) {
		super(linkControl);
	}
}
