package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.BuSysContext;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkRestrictions;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkService;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.client.query.Query;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.util.QueryUtils;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceIdUndefinedUtil;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.gui.editor.XiDocumentClassInfo;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.NameValueSearchCondition;
import com.sap.aii.ib.gui.f4.QuerySettings;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.f4.SearchHelpSettings;
import com.sap.aii.ib.gui.f4.SearchHelpUtilities;
import com.sap.aii.ib.gui.misc.ReferenceUtil;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.F4Configuration;
import com.sap.aii.ib.gui.shelp.F4TriggerButton;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.ib.gui.shelp.HelpService;
import com.sap.aii.ib.gui.shelp.HelpServiceProvider;
import com.sap.aii.ib.gui.shelp.IActionEnabler;
import com.sap.aii.ib.gui.shelp.InputBox;
import com.sap.aii.ib.gui.shelp.ValueListAction;
import com.sap.aii.ib.gui.shelp.ValueListDialog;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.ib.gui.shelp.ValueListSupport;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.LimitedTextField;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ShrinkPanel;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataSource;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;
import com.sap.aii.utilxi.swing.toolkit.memento.IMemento;
import com.sap.aii.utilxi.swing.toolkit.memento.IMementoHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.EventListenerList;

/**
 * This class represents the graphical view on a XiLink. It creates default
 * control renditions according to style attribute.
 */
public class LinkControl extends ShrinkPanel implements InputBox, Accessible,
		IMementoHandler {
	private static final long serialVersionUID = 42L;

	protected static final String RB = "com.sap.aii.ib.gui.link.rb_linkControl.";

	protected static final String ROLE = "ROLE";

	/**
	 * Constants for the specific properties represented via this. LinkControl
	 * This constant represents the editable property
	 */
	public static final String EDITABLE_PROPERTY = "editable";

	/**
	 * This constant represents the type caption property
	 */
	public static final String TYPE_CAPTION_PROPERTY = "type_caption";

	/**
	 * This constant represents the object caption property
	 */
	public static final String CAPTION_PROPERTY = "caption";

	/**
	 * This constant represents the indicator property
	 */
	public static final String INDICATOR_PROPERTY = "indicator";

	public static final String TOOLTIP_PROPERTY = "tooltip";

	/**
	 * This constant represents the operationBar property
	 */
	public static final String OPERATION_BAR_PROPERTY = "operation_bar";

	/**
	 * This constant represents the context menu property
	 */
	public static final String CONTEXT_MENU_PROPERTY = "context_menu";

	/** This constant represents the dropable property */
	public static final String DROP_PROPERTY = "dropable";

	/**
	 * This constant represents the mandatory property.
	 */
	public static final String MANDATORY_PROPERTY = "mandatory";

	public static final String MAX_VISIBLE_PROPERTY = "maxVisible";

	public static final String SUBSTITUTE_TK_PROPERTY = "substituteTK";

	public static final String CUSTOM_CONTROLS_VISIBLE = "custom_ctrl_visible";

	/**
	 * this constant represents the strongly typed property
	 */
	public static final String STRONGLY_TYPED_PROPERTY = "strongly_typed";

	/**
	 * This constant represents the view property
	 */
	public static final String VIEW_PROPTERTY = "view";

	/**
	 * Constant for property link, represents the link changed vent.
	 */
	public static final String LINK_PROPERTY = "link";

	/**
	 * Represents the expanded view.
	 */
	public static final int EXPANDED_VIEW = 0;

	/**
	 * Represents the collapsed view.
	 */
	public static final int COLLAPSED_VIEW = 1;

	/**
	 * Represents the different requests send to a ServiceRequestListener. This
	 * constant represents an open request.
	 */
	public static final String OPEN_REQUEST = "open";

	/**
	 * Constant for create request.
	 */
	public static final String CREATE_REQUEST = "create";

	/**
	 * Constant to describe what milestone in the life time of control has been
	 * reached.
	 */
	public static final String REFERENCE = "reference";

	/**
	 * Entry to retrieve the context information related to the trigger element
	 * location.
	 */
	public static final String TRIGGER_LOCATION = "location";

	/**
	 * Entry to retrieve the context information related to the triggering
	 * component.
	 */
	public static final String TRIGGERING_COMPONENT = "component";

	/**
	 * Client property key to specify a collection of additional, custom
	 * controls.
	 */
	public static final String CUSTOM_CTRL_COLLECTION = "customControls";

	/**
	 * Client property key to specify a container for custom C0ntrols specified
	 * using this collection. The key needs no be specified when using
	 * appendCustomControl() or any of its derivates.
	 */
	public static final String CUSTOM_CTRL_CONTAINER = "customContainer";

	/**
	 * Client property key to insert a custom controls at a specific row (index
	 * in container).
	 */
	public static final String CUSTOM_CTRL_APPEND_AT = "appendAt";

	/**
	 * This style represents a default link. This style is default. It presnets
	 * the caption followed by key input boxes and a toolbar containing the
	 * operation buttons.
	 */
	public final static int LINK = 0x00;

	/**
	 * This style represents a header style. It presents the caption and caption
	 * label followed by all version context fields.
	 */
	public final static int HEADER = 0x01;

	/**
	 * This style represents a create style. It presents the caption followed by
	 * key input boxes and a toolbar containing the operation buttons.
	 */
	public final static int CREATE = 0x02;

	/**
	 * This style represents a table entry layout
	 */
	public final static int TABLEENTRY = 0x03;

	// types
	/**
	 * Represents label controls inside this LinkControl
	 */
	public static final int LABEL = 0;

	/**
	 * Represents field controls inside this LinkControl.
	 */
	public static final int FIELD = 1;

	public final static String ACT_PREFIX = "act";

	public final static String OPS_PREFIX = "ops";

	protected final static String DND_PREFIX = "dnd";

	protected final static String KEY_PREFIX = "key";

	protected final static String EXTKEY_PREFIX = "extkey";

	protected final static String VERSION_PREFIX = "version";

	public static final String LINK_CONTROL = "LinkControl";

	/**
	 * Several ids share a value: DRAG and COPY are both 0, DROP and PASTE are both 1, and F4 and
	 * QUERY are both 3. Lookups by any of these names therefore reach the same action, button and
	 * feature-table column. Value 2 is not used by any operation.
	 */
	public static interface Operations {

		public static final int DRAG = 0x00;

		public static final int COPY = 0x00;

		public static final int DROP = 0x01;

		public static final int PASTE = 0x01;

		public static final int F4 = 0x03;

		/**
		 * ID representing a query operation for repository citizen this LC is
		 * representing.
		 */
		public static final int QUERY = 0x03;

		/**
		 * ID representing a create operation for repository citizen this
		 * LinkControl is representing.
		 */
		public static final int CREATE = 0x04;

		/**
		 * ID representing a clear operation for this LinkControl.
		 */
		public static final int CLEAR = 0x05;

		/**
		 * ID representing a cut operation for this LinkControl.
		 */
		public static final int CUT = 0x06;

		/**
		 * ID representing a open operation for the repository citizen this
		 * LinkControl is representing.
		 */
		public static final int OPEN = 0x07;

		/**
		 * ID representing an expand operation for this LinkControl.
		 */
		public static final int EXPAND = 0x08;

		/**
		 * ID representing a collapse operation for this LinkControl.
		 */
		public static final int COLLAPSE = 0x09;

		/**
		 * Keeping all valid operation IDs for fast iteration.
		 */
		public static final int[] ALL = { DRAG, DROP, QUERY, CREATE, CLEAR,
				CUT, OPEN, EXPAND, COLLAPSE };
	}

	// Listener management members.
	protected EventListenerList listenerList = new EventListenerList();

	protected ValueListSupport vlSupport = new ValueListSupport(this);

	protected PropertyChangeSupport boundSupport;

	protected VetoableChangeSupport constrainedSupport;

	protected ServiceRequestSupport serviceRequestSupport;

	protected boolean fireFieldChangeEvent = true;

	protected Logger logger = Logger.getLogger(LinkControl.class.getName());

	protected XlcContextMenu contextMenu;

	// Management members.
	protected Map controlMap = Collections
			.synchronizedMap(new HashMap<Object, Object>());

	protected ElementOperations elementOperations;

	/**
	 * Rows follow the style constants LINK, HEADER, CREATE and TABLEENTRY in that order. Columns
	 * follow the Operations ids: 0 is DRAG and COPY, 1 is DROP and PASTE, 2 has no operation, 3 is
	 * F4 and QUERY, then CREATE, CLEAR, CUT, OPEN, EXPAND and COLLAPSE at 4 to 9. A new style
	 * constant needs a new row here and in featuresWhenNotEditable, or isSupported will index past
	 * the end.
	 */
	private static boolean[][] featuresWhenEditable = {
			// LINK
			{ true, true, true, true, true, true, true, true, true, true },
			// HEADER (join facet)
			{ true, false, false, false, false, false, false, false, true, true },
			// CREATE
			{ false, true, true, true, false, true, false, false, false, false },
			// TABLEENTRY
			{ true, true, true, true, true, true, true, true, true, true } };

	/**
	 * This is the read-only counterpart of featuresWhenEditable, with the same row and column
	 * order. For example, a LINK control that is not editable still allows drag (0), create (4),
	 * open (7), expand (8) and collapse (9), but not drop (1) or clear (5).
	 */
	private static boolean[][] featuresWhenNotEditable = {
			// LINK
			{ true, false, false, false, true, false, false, true, true, true },
			// HEADER (join facet)
			{ true, false, false, false, false, false, false, true, false,
					false },
			// CREATE
			{ false, false, false, false, false, false, false, false, false,
					false },
			// TABLEENTRY
			{ true, false, false, false, true, false, false, true, true, true } };

	// GUI members
	protected JComponent layoutComponent;

	protected String roleName = "";

	protected transient XiItem xiItem;

	protected int style;

	protected boolean editable = false;

	protected boolean isExpanded = true;

	protected boolean stronglyTyped = true;

	protected boolean captionVisible = false;

	protected boolean typeCaptionVisible = true;

	protected boolean operationsVisible = true;

	protected boolean operationBarVisible = true;

	protected boolean dropEnabled = true;

	protected boolean toolTipEnabled = true;

	protected boolean visualizeMandatoryFields = true;

	protected boolean contextMenuEnabled = true;

	protected boolean useMaxLengthAsVisualLength = false;

	protected boolean substituteTK = true;

	protected boolean customControlsVisible = true;

	protected VersionContext vcontext = null;

	protected QueryContext qContext;

	protected IExecutionContext executionContext;

	protected transient Filter filter;

	protected Object searchHelpKey;

	protected Vector<LabelAndField> keyControls = new Vector<LabelAndField>();

	protected Vector<LabelAndField> keySubstituteControls = new Vector<LabelAndField>();

	protected Vector<LabelAndField> versionContextControls = new Vector<LabelAndField>();

	protected Vector<JComponent> operationControls = new Vector<JComponent>();

	protected Vector<Action> actions = new Vector<Action>();

	protected XiTypeId[] acceptableTypes = new XiTypeId[] {};

	protected XlcActionGroup f4ActionGroup;

	protected IActionEnabler actionEnabler = new XlcF4ActionEnabler(this);

	protected IXlcAction dragAndCopyAction;

	protected IXlcAction queryAction;

	protected IXlcAction createAction;

	protected IXlcAction openAction;

	protected IXlcAction clearAction;

	protected IXlcAction copyAction;

	protected IXlcAction cutAction;

	protected IXlcAction pasteAction;

	protected IXlcAction expandAction;

	protected IXlcAction collapseAction;

	protected IXlcAction contextMenuAction;

	protected JButton dragAndCopyIndicator;

	protected F4TriggerButton queryButton;

	protected JButton createButton;

	protected JButton openButton;

	protected JButton clearButton;

	protected JButton copyButton;

	protected JButton cutButton;

	protected JButton pasteButton;

	protected JButton expandButton;

	protected JButton collapseButton;

	protected XlcLabel captionValue;

	protected XlcLabel captionLabel;

	private LinkRestrictions restrictions = null;

	private ObjectLink objLink = null;

	// not intended for persistence and resource management
	protected transient DataSource dataSource;

	protected transient DataSource iDataSource;

	protected transient DataTarget dataTarget;

	protected transient DataTarget iDataTarget;

	/**
	 * Creates a new LinkControl using default style.
	 * 
	 * @param typeId
	 *            a valid xi type id
	 */
	public LinkControl(XiTypeId typeId) {
		this(typeId, LINK);
	}

	/**
	 * Creates a LinkControl using the specified style.
	 * 
	 * @param typeId
	 *            a valid xi type id
	 * @param style
	 *            valid link style
	 */
	public LinkControl(XiTypeId typeId, int style) {
		// When not given, mandatory-field marking defaults to on only for the CREATE and LINK
		// styles.
		this(typeId, style, style == CREATE || style == LINK);
	}

	/**
	 * Creates a LinkControl using the specified style.
	 * 
	 * @param typeId
	 *            a valid xi type id
	 * @param style
	 *            a valid link style
	 * @param visualizeMandatoryFields
	 *            visualize the mandatory fields
	 */
	public LinkControl(XiTypeId typeId, int style,
			boolean visualizeMandatoryFields) {
		// we will replace the panel in setup
		super(2, new BorderLayout());

		// The type is needed to build the empty item, so null is rejected before any service call.
		if (typeId == null)
			throw new IllegalArgumentException();

		XiItem linkItem = XiItemServiceProvider.getXiItemService()
				.createEmptyXiItem(typeId);
		linkItem = setVersionContext(linkItem);

		init(linkItem, style, visualizeMandatoryFields);
	}

	/**
	 * Creates a LinkControl using the specified style.
	 * 
	 * @param linkItem
	 *            a valid xiLink
	 */
	public LinkControl(XiItem linkItem, int style) {
		this(linkItem, style, style == CREATE || style == LINK);
	}

	/**
	 * Creates a LinkControl using the specified style.
	 * 
	 * @param linkItem
	 *            a valid xiLink
	 */
	public LinkControl(XiItem linkItem, int style,
			boolean visualizeMandatoryFields) {
		// we will replace the panel in setup
		super(2, new BorderLayout());
		init(linkItem, style, visualizeMandatoryFields);
	}

	/**
	 * This constructor creates a LinkControl from the target of an object link.
	 * 
	 * @param style
	 *            valid link style
	 * 
	 * @param link
	 *            a valid object link.
	 */
	public LinkControl(ObjectLink link, int style) {
		this(link, style, style == CREATE || style == LINK);
	}

	public LinkControl(ObjectLink link, int style,
			boolean visualizeMandatoryFields) {
		// we will replace the panel in setup
		super(2, new BorderLayout());
		this.objLink = link;
		ObjectLinkService ls = ObjectLinkServiceProvider.getLinkService();
		// Restrictions are set before init so that they already apply to the type checks during
		// the first setup.
		setRestrictions(ls.getLinkRestrictions(link));
		XiReference target = ls.getLinkTarget(link);
		XiItem item = XiItemServiceProvider.getXiItemService().createXiItems(
				new Link[] { target }, new String[0])[0];
		init(item, style, visualizeMandatoryFields);
	}

	/**
	 * Creates a LinkControl using the specified style.
	 * 
	 * @param context
	 *            The execution context to be used by this component.
	 * @param typeId
	 *            a valid xi type id
	 * @param style
	 *            valid link style
	 */
	public LinkControl(IExecutionContext context, XiTypeId typeId, int style) {
		this(typeId, style);
		this.executionContext = context;
	}

	/**
	 * Creates a LinkControl using the specified style.
	 * 
	 * @param context
	 *            The execution context to be used by this component.
	 * @param typeId
	 *            a valid xi type id
	 * @param style
	 *            a valid link style
	 * @param visualizeMandatoryFields
	 *            visualize the mandatory fields
	 */
	public LinkControl(IExecutionContext context, XiTypeId typeId, int style,
			boolean visualizeMandatoryFields) {
		this(typeId, style, visualizeMandatoryFields);
		this.executionContext = context;
	}

	/**
	 * Creates a LinkControl using the specified style.
	 * 
	 * @param context
	 *            The execution context to be used by this component.
	 * @param linkItem
	 *            a valid xi item
	 * @param style
	 *            valid link style
	 * @param visualizeMandatoryFields
	 *            visualize the mandatory fields
	 */
	public LinkControl(IExecutionContext context, XiItem linkItem, int style,
			boolean visualizeMandatoryFields) {
		this(linkItem, style, visualizeMandatoryFields);
		this.executionContext = context;
	}

	/**
	 * Creates a LinkControl using the specified style.
	 * 
	 * @param context
	 *            The execution context to be used by this component.
	 * @param linkItem
	 *            a valid xi item
	 * @param style
	 *            a valid link style
	 */
	public LinkControl(IExecutionContext context, XiItem linkItem, int style) {
		this(context, linkItem, style, style == CREATE || style == LINK);
	}

	private void init(XiItem linkItem, int style,
			boolean visualizeMandatoryFields) {
		if (!isSupportedStyle(style))
			throw new IllegalArgumentException();

		this.visualizeMandatoryFields = visualizeMandatoryFields;
		toolTipEnabled = style != CREATE && style != HEADER;

		if (boundSupport == null)
			boundSupport = new PropertyChangeSupport(this);

		// Both support objects are recreated on each init, but boundSupport keeps listeners that
		// were added before init.
		constrainedSupport = new VetoableChangeSupport(this);
		serviceRequestSupport = new ServiceRequestSupport(this);

		setXiItem(linkItem, style);
	}

	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null)
			accessibleContext = new AccessibleLinkControl();
		return accessibleContext;
	}

	/**
	 * @see com.sap.aii.ib.gui.shelp.InputBox#addValuesToHistory()
	 */
	public void addValuesToHistory() {
		// nothing to add
	}

	/**
	 * Sets the execution context.
	 * 
	 * @param executionContext
	 *            The execution context for this control
	 */
	public void setExecutionContext(IExecutionContext executionContext) {
		this.executionContext = executionContext;
	}

	/**
	 * Sets the QueryContext for this LinkControl. <P style="color:red"> Note
	 * that the impact of setting this context depends on the querying layer
	 * implementation.</P> Null is a valid input and will cause the
	 * determination of the necessary level to be performed by this.
	 * 
	 * @param qctx
	 *            the QueryContext.
	 */
	public void setQueryContext(QueryContext qctx) {
		qContext = qctx;
	}

	/**
	 * Returns the QueryContext for this LinkControl.
	 * 
	 * @return the QueryContext or null.
	 */
	public QueryContext getQueryContext() {
		return qContext;
	}

	/**
	 * This method inserts the specified components as a control under the
	 * control specified as FIELD and LABEL on to the existing entries. Custom
	 * controls are guarded against reparenting.
	 * 
	 * @param propertyName
	 *            the bean propertyname
	 * @param label
	 *            the label component
	 * @param field
	 *            the edit control
	 */
	public void appendCustomControl(String propertyName, JComponent label,
			JComponent field) {
		// First we ensure that we have a holder for the custom controls.
		Map customControls = (Map) getClientProperty(CUSTOM_CTRL_COLLECTION);
		// The custom control map is created lazily and lives in a client property, so it survives
		// setup, unlike controlMap.
		if (customControls == null) {
			customControls = new HashMap();
			putClientProperty(CUSTOM_CTRL_COLLECTION, customControls);
		}

		// Next we see if we are character which 'row' to append next.
		JComponent customComponent = (JComponent) getClientProperty(CUSTOM_CTRL_CONTAINER);
		Integer insertAtRow = (Integer) getClientProperty(CUSTOM_CTRL_APPEND_AT);

		int i = insertAtRow.intValue();
		int vGap = UILayoutSettings.getVGapRelatedComps();

		customComponent.add(label, new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 6), 0, 0));

		customComponent.add(field, new GridBagConstraints(1, i, 1, 1, 0.3, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, vGap, 0), 0, 0));

		// The next free row is stored back, so successive calls stack controls downward below the
		// version fields.
		i++;
		insertAtRow = new Integer(i);
		putClientProperty(CUSTOM_CTRL_APPEND_AT, insertAtRow);

		// Without a property name, the control is placed but is not tracked for visibility,
		// editability or clearing.
		if (propertyName != null) {
			LabelAndField laf = new LabelAndField(label, field);
			customControls.put(propertyName, laf);
		}
	}

	/**
	 * This method sets now brings up the custom controls
	 * 
	 * @param show
	 *            true to show them
	 */
	protected void showCustomControls(boolean show) {
		Map customControls = (Map) getClientProperty(CUSTOM_CTRL_COLLECTION);
		if (customControls == null)
			return;

		Iterator iter = customControls.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			LabelAndField laf = (LabelAndField) customControls.get(key);

			JComponent l = laf.getLabel();
			JComponent f = laf.getField();

			if (l != null)
				l.setVisible(show);
			if (f != null)
				f.setVisible(show);
		}
		customControlsVisible = show;
		// The old value is derived as the negation, so the event always reports a change, even if
		// the state did not change.
		boundSupport.firePropertyChange(CUSTOM_CONTROLS_VISIBLE,
				!customControlsVisible, customControlsVisible);
	}

	/**
	 * This method sets(or resets) all components which can be manipulated by a
	 * property named 'editable'.
	 */
	protected void setCustomControlsEditable(boolean enabled) {
		Map customControls = (Map) getClientProperty(CUSTOM_CTRL_COLLECTION);
		if (customControls == null)
			return;

		Iterator iter = customControls.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			LabelAndField laf = (LabelAndField) customControls.get(key);

			JComponent c = laf.getField();
			if (c == null)
				continue;

			// Reflection lets any field type with a setEditable(boolean) method take part. Fields
			// without one are skipped.
			try {
				Class cl = c.getClass();
				Method m = cl.getMethod("setEditable", new Class[] { Boolean.TYPE });
				m.invoke(c, new Object[] { enabled ? Boolean.TRUE : Boolean.FALSE });
			} catch (Exception e) {
				// we ignore all exceptions caused by missing methods when
				// trying to set the component.
			}
		}
	}

	/**
	 * This method sets all components to an empty value string
	 */
	protected void setCustomControlsEmpty() {
		Map customControls = (Map) getClientProperty(CUSTOM_CTRL_COLLECTION);
		if (customControls == null)
			return;

		Iterator iter = customControls.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			LabelAndField laf = (LabelAndField) customControls.get(key);

			JComponent c = laf.getField();
			if (c == null)
				continue;

			try {
				Class cl = c.getClass();
				Method m = cl.getMethod("setText", new Class[] { String.class });
				m.invoke(c, new Object[] { "" });
			} catch (Exception e) {
				ExceptionUtil.handleIgnoredException(e);
			}
		}
	}

	/**
	 * This method attempts to restore the version info part from original a
	 * xiitem represented by this LinkControl. Thereby it will cause creation of
	 * a new xiitem which will then be set as a new value for this
	 * LinkControl.
	 * 
	 * @param vctx
	 *            the version info
	 */
	public void setVersionContext(VersionContext vctx) {
		XiItem oldItem = getXiItem();
		XiItem newItem = setVersionContext(oldItem, vctx);
		setXiItem(newItem, getPresentationStyle());
		this.vcontext = vctx;
	}

	/**
	 * This method attempts to restore the version info part from original
	 * xiLink. Thereby it will cause creation of a new xilink which represents
	 * the same object but within the given version context.
	 */
	protected XiItem setVersionContext(XiItem oldItem, VersionContext vctx) {
		PresentationSet pSet = oldItem.getPresentationSet();
		PresentationSet tpSet = oldItem.getTypePresentationSet();
		Map attributeMap = oldItem.getAttributeMap();
		Link oldLink = oldItem.getLink();
		XiTypeId typeId = oldItem.getTypeId();

		XiKey oldKey = oldLink.getKey();
		Link newLink = null;
		// Only the key is kept. The presentation data and attributes of the old item are reused,
		// so the caption may not match the new context until the item is reread.
		newLink = XiReference.Factory.getInstance(oldKey, vctx);

		XiItem newItem = new XiItem(pSet, newLink, typeId, tpSet, attributeMap);

		return newItem;
	}

	/**
	 * This method attempts to wrap the given xiitem into a link which is able
	 * to handle version information. The kind of the version related information
	 * id determined by the origin of the specified xiitem:
	 * <li>- repository originated: WS (workspace, default)
	 * <li>- directory originated: D (directory)
	 * 
	 * @param item
	 *            the xiitem to wrap
	 * @return a clone or the original xiitem, wrapped into either a repository
	 *         item or a directory item
	 */
	protected XiItem setVersionContext(XiItem item) {
		XiTypeInformation xti = TypeServiceProvider.getTypeService()
				.getTypeInformation(item.getTypeId());
		String applId = xti.getOwnerApplicationId();
		// Types owned by neither the repository nor the directory are returned unchanged, without
		// a version context.
		VersionContext vctx = null;

		if (applId.equals("REPOSITORY")) {
			vctx = VersionContext.Factory
					.getSwcInstance(GUIDFactory.NULL_GUID);
			item = setVersionContext(item, vctx);
		} else if (applId.equals("DIRECTORY")) {
			vctx = VersionContext.Factory.getDirInstance();
			item = setVersionContext(item, vctx);
		}
		return item;
	}

	/**
	 * This method extracts the version context information if any available and
	 * returns it. The null value or a value if partially filled might be caused
	 * by:
	 * <li>type assumes versioning but wasn't set
	 * <li>type doesn't support versioning
	 * <li>type was deleted, again
	 */
	public VersionContext getVersionContext() {
		// A context set explicitly takes precedence over the one stored in the current link.
		if (vcontext != null)
			return vcontext;

		Link lnk = getXiItem().getLink();
		if (lnk instanceof XiReference) {
			return ((XiReference) lnk).getContext();
		} else
			return null;
	}

	/**
	 * @return the execution context of this c0ntrol.
	 * 
	 * @see #setExecutionContext(IExecutionContext)
	 * @see com.sap.aii.ib.gui.shelp.InputBox#getExecutionContext()
	 */
	public IExecutionContext getExecutionContext() {
		return executionContext;
	}

	/**
	 * Sets the desired filter to limit the search help range. This fiter will
	 * be passed to the service granting the range determination. Depending on
	 * its implementation it might be possible to limit its scope further than
	 * usual. For repository citizens <tt>null</tt> will have the identical
	 * result as if the default lookup would have been performed.
	 * 
	 * @param filter
	 *            an object defining the filter.
	 * @see com.sap.aii.ib.gui.shelp.InputBox#setFilter(Filter)
	 */
	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	/**
	 * @return the filter represented by this LinkControl.
	 * 
	 * @see com.sap.aii.ib.gui.shelp.InputBox#getFilter()
	 */
	public Filter getFilter() {
		return filter;
	}

	public void setSearchHelpKey(Object searchHelpKey) {
		this.searchHelpKey = searchHelpKey;
	}

	public Object getSearchHelpKey() {
		return searchHelpKey;
	}

	private boolean isSupportedStyle(int style) {
		return style >= LINK && style <= TABLEENTRY;
	}

	/**
	 * Returns wrapped XiItem.
	 * 
	 * @return the currently wrapped XiItem
	 */
	public Object getValue() {
		return getXiItem();
	}

	/**
	 * Wraps the given XiItem. The value has to be a instance of this or
	 * XiReference.
	 * 
	 * @param value
	 *            an instance of XiItem, XiServerItem, XiReference
	 */
	public void setValue(Object value) {
		if (value instanceof XiItem) {
			setXiItem((XiItem) value, getPresentationStyle());
		} else if (value instanceof XiReference) {
			setReference((XiReference) value);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Provides access to the xi item maintained by the link control.
	 * 
	 * @return an xi item.
	 */
	public XiItem getXiItem() {
		return xiItem;
	}

	/**
	 * This method is to retrieve the value of a specific (key) element of this
	 * LinkControl.
	 * 
	 * @param name
	 *            the name of an element.
	 * @return the value of the element.
	 */
	public Object getKeyElementValue(String name) {
		XiKey key = getXiItem().getLink().getKey();

		XiItemService itemService = XiItemServiceProvider.getXiItemService();
		XiTypeInformation typeInformation = itemService
				.getXiTypeInformation(getTypeId());
		int idx = typeInformation.getKeyElementIndex(name);
		String value = key.getKeyElement(idx);

		return value;
	}

	/**
	 * This method wraps the given item. It uses the current default
	 * presentation style to maintain the layout.
	 * 
	 * @param linkItem
	 *            a valid xi item. if version information has been set but not
	 *            filled. Values as needed will be retrieved from the service
	 *            prior to exposure. Note that the values related to the version
	 *            info must be filled in order to avoid rereads.
	 */
	public void setXiItem(XiItem linkItem) {
		setXiItem(linkItem, getPresentationStyle());
	}

	/**
	 * This method wraps the given item and uses the specified visualization
	 * style. Style changes will cause the related type to proof the possibility
	 * for representation.
	 * 
	 * @param linkItem
	 *            a valid xi item.
	 * @param style
	 *            the layout setting for the type info representation. if
	 *            version information has been set but not filled. Values as
	 *            needed will be retrieved from the service prior to the actual
	 *            exposure.
	 */
	public void setXiItem(XiItem linkItem, int style) {
		if (linkItem == null || !(linkItem instanceof XiItem)
				|| !isSupportedStyle(style))
			throw new IllegalArgumentException();
		Link link = linkItem.getLink();
		VersionContext vc;
		// An XiReference without a version context is completed with a default one here.
		// Repository types get the SWC context with the null GUID, and directory types get the
		// directory context. This happens before any layout runs, so that the version fields can
		// be built.
		if (link instanceof XiReference) {
			vc = ((XiReference) link).getContext();
			if (vc == null) {
				linkItem = setVersionContext(linkItem);
			}
		}

		// Switched off for the duration of the rebuild. Field listeners can consult this flag so
		// that programmatic value pushes are not reported as user edits. It is switched back on
		// before the events below are fired.
		fireFieldChangeEvent = false;
		boolean wasInitialized = xiItem != null;
		// The event is built before xiItem is reassigned, so its old value is the previous item.
		// On the first call the old value is null.
		PropertyChangeEvent event = new PropertyChangeEvent(this, // source
				LINK_PROPERTY, // property key
				xiItem, // old
				linkItem); // new

		// if ot the first setup or a replace has been forced
		// or there was no need for replace we run setup.

		if (!wasInitialized
				|| (!xiItem.getTypeId().equals(linkItem.getTypeId()) && needsSetup(
						xiItem.getTypeId(), linkItem.getTypeId()))) {
			xiItem = linkItem;
			this.style = style;
			setup(xiItem, style);
		} else {
			xiItem = linkItem;
			this.style = style;
			replace(xiItem, style);
		}
		fireFieldChangeEvent = true;
		boundSupport.firePropertyChange(event);
		fireValueModified(this);

		setToolTipEnabled(style != CREATE && style != HEADER && isToolTipEnabled());

		// When the control was built from an ObjectLink, every new value is written back as that
		// link's target. This keeps the ObjectLink in step with what is shown.
		if (objLink != null && xiItem.getLink() instanceof XiReference) {
			ObjectLinkServiceProvider.getLinkService().setLinkTarget(objLink,
					(XiReference) xiItem.getLink());
		}
		createToolTip(xiItem);
		updateActionEnabling(this);
	}

	/**
	 * This method sets the reference to be used for this link control. It is
	 * essentailly a short cut to avoid the creation of a new item and setting
	 * to the the linkcontrol.
	 * 
	 * @param xiref
	 *            non complete referneces are allowed.
	 */
	public void setReference(XiReference xiref) {
		XiItem item;
		// A null reference clears the control to an empty item of the current type. A failing
		// conversion is shown to the user and also ends in an empty item.
		if (xiref == null) {
			item = XiItemServiceProvider.getXiItemService()
					.createEmptyXiItem(getTypeId());
		} else {
			try {
				XiItem[] items = XiItemServiceProvider.getXiItemService()
						.createXiItems(new XiReference[] { xiref }, null);
				item = items[0];
			} catch (Exception e) {
				showException(e);
				item = XiItemServiceProvider.getXiItemService()
						.createEmptyXiItem(getTypeId());
			}
		}
		setXiItem(item, style);
	}

	/**
	 * This method switches all fields to editable mode. Operations are enabled
	 * based on the assumption that a type wants to provide all possible and
	 * available operations if no style setting prohibits those.
	 */
	public void setEditable(boolean enabled) {
		editable = enabled;

		// The header style always shows fields read-only, but the requested flag is still stored
		// and reported.
		if (style == HEADER) {
			enabled = false;
		}

		Iterator iter = getKeyControls().iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			// A field becomes editable only if it is activated and the control is editable, so
			// deactivated elements stay read-only.
			boolean activated = ((XlcInputComponent) laf.getField())
					.isActivated();
			((XlcInputComponent) laf.getField()).setEditable(enabled
					&& activated);
		}

		iter = keySubstituteControls.iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			boolean activated = ((XlcInputComponent) laf.getField())
					.isActivated();
			((XlcInputComponent) laf.getField()).setEditable(enabled
					&& activated);
		}

		iter = getVersionContextControls().iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			boolean activated = ((XlcInputComponent) laf.getField())
					.isActivated();
			((XlcInputComponent) laf.getField()).setEditable(enabled
					&& activated);
		}

		setCustomControlsEditable(enabled);

		updateActionEnabling(this);
		boundSupport.firePropertyChange(EDITABLE_PROPERTY, !editable, editable);
	}

	public void hideAllLabels(boolean hidden) {
		Iterator iter = getKeyControls().iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			((XlcComponent) laf.getLabel()).setHidden(hidden);
			laf.getLabel().setVisible(!hidden);
		}

		iter = keySubstituteControls.iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			((XlcComponent) laf.getLabel()).setHidden(hidden);
			laf.getLabel().setVisible(!hidden);
		}

		iter = getVersionContextControls().iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			((XlcComponent) laf.getLabel()).setHidden(hidden);
			laf.getLabel().setVisible(!hidden);
		}
	}

	public boolean isToolTipEnabled() {
		return toolTipEnabled;
	}

	public void setToolTipEnabled(boolean enabled) {
		toolTipEnabled = enabled;
		createToolTip(xiItem);
		boundSupport.firePropertyChange(TOOLTIP_PROPERTY, !toolTipEnabled,
				toolTipEnabled);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setStronglyTyped(boolean stronglyTyped) {
		this.stronglyTyped = stronglyTyped;
		// Turning strong typing off clears the acceptable types. Turning it on keeps the existing
		// list.
		acceptableTypes = stronglyTyped ? acceptableTypes : new XiTypeId[0];
		boundSupport.firePropertyChange(STRONGLY_TYPED_PROPERTY,
				!stronglyTyped, stronglyTyped);
	}

	public boolean isStronglyTyped() {
		return stronglyTyped;
	}

	public void setAcceptableTypes(XiTypeId[] acceptableTypes) {
		this.acceptableTypes = acceptableTypes;
		// Setting explicit acceptable types switches strong typing off, without firing
		// STRONGLY_TYPED_PROPERTY.
		stronglyTyped = false;
	}

	public boolean hasAcceptableTypes() {
		return acceptableTypes.length > 0;
	}

	public boolean isOperationsVisible() {
		return operationsVisible;
	}

	public boolean isOperationBarVisible() {
		return operationBarVisible;
	}

	public boolean isAcceptableType(String typeName) {
		XiTypeId type = XiTypeId.getInstance(typeName);

		// Link restrictions from an ObjectLink take precedence. When present, the local
		// acceptable-types list is not consulted at all.
		if (restrictions != null) {
			return restrictions.getAllowedTypes().contains(type);
		}

		for (int i = 0; i < acceptableTypes.length; i++) {
			String acceptableName = acceptableTypes[i].toString();
			if (typeName.equalsIgnoreCase(acceptableName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * This function return <code>true</code> if the referred object exists.
	 * Otherwise it returns <code>false</code>.
	 */
	public boolean doesReferredObjectExist() {
		XiKey key = getXiItem().getLink().getKey();
		VersionContext vctx = null;
		if (getXiItem().getLink() instanceof XiReference)
			vctx = ((XiReference) getXiItem().getLink()).getContext();
		boolean rval = false;
		try {
			rval = ObjectHandler.newInstance().exists(
					XiReference.Factory.getInstance(key, vctx));
		} catch (ClientServerException e) {
			showException(e);
		}
		return rval;
	}

	/**
	 * Checks whether the link is complete.
	 * 
	 * @see ReferenceUtil#isReferenceComplete(XiReference)
	 */
	public boolean isReferenceComplete() {
		XiItem item = getXiItem();
		Link link = item.getLink();
		if (link instanceof XiReference) {
			return ReferenceUtil.isReferenceComplete((XiReference) link);
		} else
			return false;
	}

	/**
	 * Checks whether the link key is complete. A link key is complete if all
	 * key elements are filled with a string value.
	 */
	public boolean isKeyComplete() {
		XiItem item = getXiItem();
		Link link = item.getLink();
		return ReferenceUtil.isKeyComplete((XiReference) link);
	}

	/**
	 * Checks whether the link key is empty. A link key is empty if no key
	 * element is filled with a string value.
	 */
	public boolean isKeyEmtpy() {
		XiItem item = getXiItem();
		Link link = item.getLink();
		return ReferenceUtil.isKeyEmpty((XiReference) link);
	}

	/**
	 * This method sets the underlying xiitem to an empty state.
	 */
	public void setEmpty() {
		XiTypeId typeId = getTypeId();

		XiItem item = XiItemServiceProvider.getXiItemService()
				.createEmptyXiItem(typeId);
		setXiItem(item, getPresentationStyle());

		// as createEmptyItem is not very useful 4 the remaining
		// fields
		setCustomControlsEmpty();

	}

	public XiTypeId getTypeId() {
		return getXiItem().getTypeId();
	}

	public int getPresentationStyle() {
		return style;
	}

	public void setPresentationStyle(int style) {
		this.style = style;
	}

	public boolean isVisualizeMandatoryFields() {
		return visualizeMandatoryFields;
	}

	public void setVisualizeMandatoryFields(boolean mandatory) {
		boolean old = visualizeMandatoryFields;
		if (mandatory != visualizeMandatoryFields) {
			visualizeMandatoryFields = mandatory;
			// A change of mandatory visualization needs new labels. The current state is saved,
			// the controls are rebuilt, and the state is applied again, so that user-visible
			// settings survive the rebuild.
			IMemento mem = createMemento();
			setup(xiItem, style);
			setMemento(mem);
			boundSupport.firePropertyChange(MANDATORY_PROPERTY, old, mandatory);
		}
	}

	public boolean getUseMaxLengthAsVisualLength() {
		return useMaxLengthAsVisualLength;
	}

	public void setVisualLengthToMaxLength(boolean enabled) {
		useMaxLengthAsVisualLength = enabled;

		Iterator iter = controlMap.values().iterator();
		while (iter.hasNext()) {
			Object current = iter.next();
			if (!(current instanceof LabelAndField)) {
				continue;
			}
			JComponent field = ((LabelAndField) current).getField();
			// This assumes every InputBox in the map is an XlcInputBox with a LimitedTextField.
			// Zero columns let the layout size the field.
			if (field instanceof InputBox) {
				LimitedTextField tf = (LimitedTextField) ((XlcInputBox) field)
						.getInputTextField();
				tf.setColumns(enabled ? tf.getMaxLength() : 0);
			}
		}

		boundSupport
				.firePropertyChange(MAX_VISIBLE_PROPERTY, !enabled, enabled);
	}

	public void setSubstituteTechnicalKeys(boolean substitute) {
		substituteTK = substitute;

		substituteTechnicalKeys(xiItem, substitute);

		boundSupport.firePropertyChange(SUBSTITUTE_TK_PROPERTY, !substitute,
				substitute);
	}

	public boolean getSubstituteTechnicalKeys() {
		return substituteTK;
	}

	/**
	 * Provides access to an Action wrapping a graphical representation. Each
	 * Action is returned and not graphical component to avoid side effects in
	 * different sub panels. The identifiers used around are not pure indices
	 * into this panel but specific XlcXyAction identifiers.
	 * 
	 * @param id
	 *            the identifier of the action
	 * @return the action or null, if the specified identifier does not refer
	 *         anywhere.
	 */
	public Action getActionForOperation(int id) {
		// The null check leaves the result unchanged: a missing id gives null either way.
		Action tmp = (Action) controlMap.get(ACT_PREFIX + "." + id);
		if (tmp != null)
			return tmp;
		else
			return null;
	}

	/**
	 * Returns the components which make up and compose the context menu.
	 * 
	 * @return the menu components.
	 */
	public Vector getContextMenuComponents() {
		return contextMenu.getContextMenuComponents();
	}

	/**
	 * This method switches on/off all operations and associated components and
	 * enables/disables related actions. It covers all operations, that is, if
	 * you want to fine tune on viisbility vs. being triggerable you will fist
	 * have to switch off the last and hoping no operation is executed before
	 * you switch on.
	 * 
	 * @param activate
	 *            sets the actions to be enabled
	 * @param visible
	 *            switch on/off the visibility of the components.
	 */
	public void activateAllOperations(boolean activate, boolean visible) {
		for (int i = 0; i < Operations.ALL.length; i++) {
			activateOperation(Operations.ALL[i], activate, visible);
		}
		// hide whole bar based on visibility state
		showOperationBar(visible);
	}

	/**
	 * Activates specified operation, Setting the visibility state is optional
	 * and can be switched 'off' if wanted. Visiblity state is especially usable
	 * for states in which user needs no direct functionality but he might need
	 * to perform a datadrop on that LinkControl.
	 * 
	 * @param id
	 *            the identifier of the operation
	 * @param activate
	 *            changes the enable state of the operation
	 * @param visible
	 *            sets the visible state of the button representing the
	 *            operation.
	 */
	public void activateOperation(int id, boolean activate, boolean visible) {

		IXlcAction action = (IXlcAction) getActionForOperation(id);

		if (action != null) {
			JComponent comp = getControlForOperation(id);
			if (comp == null)
				return;

			int style = getPresentationStyle();

			// Enabling needs both the activated flag and style support in the current editable
			// mode. Visibility is set independently, so a button can be shown while disabled.
			action.setActivated(activate);
			action.setEnabled(action.isActivated()
					&& isSupported(style, id, isEditable()));
			comp.setVisible(visible);
		}

		// hide whole bar based on visibility state
		showOperationBar(isOperationBarVisible());
	}

	public void activateKeyElement(String name, boolean activate,
			boolean visible) {
		JComponent field = getControlForKeyElement(name, FIELD);
		JComponent label = getControlForKeyElement(name, LABEL);

		if (field != null) {
			((XlcInputComponent) field).setActivated(activate);
			((XlcInputComponent) field).setHidden(!visible);
			((XlcInputComponent) field).setEditable(activate && isEditable());
			field.setVisible(visible);
		}

		if (label != null)
			label.setVisible(visible && !((XlcComponent) label).isHidden());
	}

	public void activateKeySubstituteElement(String name, boolean activate,
			boolean visible) {
		JComponent field = getControlForKeySubstituteElement(name, FIELD);
		JComponent label = getControlForKeySubstituteElement(name, LABEL);

		if (field != null) {
			((XlcInputComponent) field).setActivated(activate);
			((XlcInputComponent) field).setHidden(!visible);
			((XlcInputComponent) field).setEditable(activate && isEditable());
			field.setVisible(visible);
		}

		if (label != null)
			label.setVisible(visible && !((XlcComponent) label).isHidden());
	}

	public void activateVersionElement(String name, boolean activate,
			boolean visible) {
		JComponent field = getControlForVersionContextElement(name, FIELD);
		JComponent label = getControlForVersionContextElement(name, LABEL);

		if (field != null) {
			((XlcInputComponent) field).setActivated(activate);
			((XlcInputComponent) field).setHidden(!visible);
			((XlcInputComponent) field).setEditable(activate && isEditable());
			field.setVisible(visible);
		}

		if (label != null)
			label.setVisible(visible && !((XlcComponent) label).isHidden());
	}

	/**
	 * This method switches on/off the visibility of all operations.
	 * 
	 * @param show
	 *            the visiblity state to set
	 */
	public void showOperations(boolean show) {
		Vector comps = getOperationControls();

		Iterator iter = comps.iterator();
		while (iter.hasNext()) {
			JComponent comp = (JComponent) iter.next();

			comp.setVisible(show);

			Container c = comp.getParent();
			if (c != null) {
				c.setVisible(show);
			}
		}

		operationsVisible = show;

		// hide whole bar based on visibility state
		showOperationBar(operationBarVisible);
	}

	public void showOperationBar(boolean visible) {
		boolean oneVisible = false;

		// The CREATE button is used only to find the toolbar that holds all operation buttons.
		// This throws if setup has not yet filled controlMap.
		Container parent = getControlForOperation(Operations.CREATE).getParent();
		if (parent == null)
			return;

		Component[] comps = parent.getComponents();
		for (int i = 0; i < comps.length; i++) {
			Component c = comps[i];
			// Labels do not count. The bar is shown only if at least one real button is visible
			// and the caller asked for it.
			if (!(c instanceof JLabel) && c.isVisible()) {
				oneVisible = true;
				break;
			}
		}

		boolean old = operationBarVisible;
		operationBarVisible = visible;
		parent.setVisible(oneVisible && operationBarVisible);
		boundSupport.firePropertyChange(OPERATION_BAR_PROPERTY, old,
				operationBarVisible);
	}

	/**
	 * This method switches on/off the visibility of the type caption and then
	 * of the object caption.
	 * 
	 * @param show
	 *            the visiblity state to set
	 */
	public void showCaption(boolean show) {
		showTypeCaption(show);
		showCaptionValue(show);
	}

	/**
	 * This method switches on/off the visibility of the object caption.
	 * 
	 * @param show
	 *            the visiblity state to set
	 */
	public void showCaptionValue(boolean show) {
		JComponent c = getControlForCaption();
		captionVisible = show;
		c.setVisible(captionVisible);
		boundSupport.firePropertyChange(CAPTION_PROPERTY, !captionVisible,
				captionVisible);
	}

	public boolean isCaptionValueVisible() {
		return captionVisible;
	}

	/**
	 * This method switches on/off the visibility of the type caption.
	 * 
	 * @param show
	 *            the visiblity state to set
	 */
	public void showTypeCaption(boolean show) {
		JComponent c = getControlForCaptionLabel();
		typeCaptionVisible = show;
		c.setVisible(typeCaptionVisible);
		boundSupport.firePropertyChange(TYPE_CAPTION_PROPERTY,
				!typeCaptionVisible, typeCaptionVisible);
	}

	public boolean isTypeCaptionVisible() {
		return typeCaptionVisible;
	}

	public void setContextMenuEnabled(boolean enabled) {
		contextMenuEnabled = enabled;
		boundSupport.firePropertyChange(CONTEXT_MENU_PROPERTY,
				!contextMenuEnabled, contextMenuEnabled);
	}

	public boolean isContextMenuEnabled() {
		return contextMenuEnabled;
	}

	/**
	 * Returns the state of the indicator used for the dnd functionality.
	 * 
	 * @return true if the indicator is visible
	 */
	public boolean isIndicatorVisible() {
		JComponent indicator = getControlForIndicator();
		return indicator.isVisible();
	}

	/**
	 * This method switches on/off the visibility of the indicator giving
	 * optical hint for its usability as drag and/or drop pad.
	 * 
	 * @param show
	 *            the visibility state to set
	 */
	public void showIndicator(boolean show) {
		JComponent indicator = getControlForIndicator();
		indicator.setVisible(show);
		boundSupport.firePropertyChange(INDICATOR_PROPERTY, !show, show);
	}

	/**
	 * When this method is called the LinkControl will adopts its collapsed
	 * view.
	 */
	public void setCollapsed() {
		// The expand and collapse actions are toggled as a pair so that only the one that applies
		// is available.
		isExpanded = false;
		changeView(isExpanded);
		expandAction.setActivated(true);
		expandAction.setEnabled(expandAction.isActivated());
		collapseAction.setActivated(false);
		collapseAction.setEnabled(false);
		boundSupport.firePropertyChange(VIEW_PROPTERTY, EXPANDED_VIEW,
				COLLAPSED_VIEW);
	}

	/**
	 * When this method is called the LinkControl will adopts its expanded view.
	 */
	public void setExpanded() {
		isExpanded = true;
		changeView(isExpanded);
		expandAction.setActivated(false);
		expandAction.setEnabled(false);
		collapseAction.setActivated(true);
		collapseAction.setEnabled(collapseAction.isActivated());
		boundSupport.firePropertyChange(VIEW_PROPTERTY, COLLAPSED_VIEW,
				EXPANDED_VIEW);
	}

	/**
	 * Switches the components showing the xi item fields on or off. The
	 * currently hidden property will be sudied to adapt this components
	 * visibility. If a control is switched off graphically also the related
	 * label is switched of in visibility to avoid layout problems.
	 * 
	 * @param expanded
	 *            true for switching them on otherwise false.
	 */
	protected void changeView(boolean expanded) {
		Iterator iter = getKeyControls().iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			boolean isHidden = ((XlcInputComponent) laf.getField()).isHidden();
			laf.getLabel().setVisible(expanded && !isHidden);
			laf.getField().setVisible(expanded && !isHidden);
		}

		iter = keySubstituteControls.iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			boolean isHidden = ((XlcInputComponent) laf.getField()).isHidden();
			laf.getLabel().setVisible(expanded && !isHidden);
			laf.getField().setVisible(expanded && !isHidden);
		}

		iter = versionContextControls.iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			boolean isHidden = ((XlcInputComponent) laf.getField()).isHidden();
			laf.getLabel().setVisible(expanded && !isHidden);
			laf.getField().setVisible(expanded && !isHidden);
		}

		// showOperationBar overwrites operationBarVisible with the value it receives. The user's
		// setting is saved and restored here so that collapsing hides the bar without forgetting
		// whether it should reappear on expand. The custom controls below use the same
		// save-and-restore pattern.
		boolean tmp = operationBarVisible;
		showOperationBar(expanded && operationBarVisible);
		operationBarVisible = tmp;

		tmp = customControlsVisible;
		showCustomControls(expanded && customControlsVisible);
		customControlsVisible = tmp;

	}

	/**
	 * Returns whether this LinkControl currently shows its expanded view.
	 * 
	 * @return true if expanded.
	 */
	public final boolean isExpanded() {
		return isExpanded;
	}

	public void setValueForKeyField(String name, String value) {
		XlcInputComponent xlcc = (XlcInputComponent) getControlForKeyElement(
				name, FIELD);
		if (xlcc == null)
			throw new IllegalArgumentException();
		xlcc.setValue(value);
	}

	public void setValueForKeySubstituteField(String name, String value) {
		XlcInputComponent xlcc = (XlcInputComponent) getControlForKeySubstituteElement(
				name, FIELD);
		if (xlcc == null)
			throw new IllegalArgumentException();
		xlcc.setValue(value);
	}

	public void setValueForVersionContextField(String name, VersionContext value) {
		XlcInputComponent xlcc = (XlcInputComponent) getControlForVersionContextElement(
				name, FIELD);
		if (xlcc == null)
			throw new IllegalArgumentException();
		xlcc.setValue(value);
	}

	public boolean isDropEnabled() {
		return dropEnabled;
	}

	public void setDropEnabled(boolean enabled) {
		boolean old = dropEnabled;
		dropEnabled = enabled;
		boundSupport.firePropertyChange(DROP_PROPERTY, old, enabled);
	}

	public boolean isSearchHelpEnabled() {
		return getControlForOperation(Operations.F4).isEnabled();
	}

	public void setSearchHelpEnabled(boolean enabled) {
		// The action group is enabled only while the control is editable, but the activated flag
		// remembers the request for later.
		f4ActionGroup.setEnabled(enabled && isEditable());
		f4ActionGroup.setActivated(enabled);
	}

	public void setSearchHelpEnabled(String fieldName, boolean enabled) {
		JComponent comp = getControlForKeyElement(fieldName, FIELD);
		if (comp == null)
			comp = getControlForVersionContextElement(fieldName, FIELD);

		// Key element fields are tried first, then version fields. Unknown names are ignored.
		if (comp != null && comp instanceof InputBox)
			((InputBox) comp).setSearchHelpEnabled(enabled);
	}

	/**
	 * Returns if this instance is currently in editing mode.
	 * 
	 * @return True if one of the subfields is in EDIT mode.
	 * 
	 * @see com.sap.aii.ib.gui.shelp.InputBox#isEditing()
	 */
	public boolean isEditing() {
		boolean isEditing = false;
		Iterator iter = controlMap.values().iterator();
		while (iter.hasNext()) {
			Object current = iter.next();
			if (!(current instanceof LabelAndField)) {
				continue;
			}
			JComponent field = ((LabelAndField) current).getField();
			if (field instanceof XlcInputBox
					&& ((XlcInputBox) field).isEditing()) {
				isEditing = true;
				break;
			}
		} // END OF while

		return isEditing;
	}

	/**
	 * Enables or disables the edit mode for the requested field. If the
	 * fieldname is invalid the operation will fail silently.
	 * 
	 * @see com.sap.aii.ib.gui.shelp.InputBox#setFieldEditingEnabled(boolean)
	 */
	public void setFieldEditingEnabled(String fieldName, boolean enabled) {
		JComponent comp = getControlForKeyElement(fieldName, FIELD);
		if (comp == null)
			comp = getControlForVersionContextElement(fieldName, FIELD);

		if (comp != null && comp instanceof BasicTfInputBox)
			((BasicTfInputBox) comp).setFieldEditingEnabled(enabled);
	}

	/**
	 * Enables or disables the permanent visibility of help button for the
	 * requested field. If the fieldname is invalid the operation will fail
	 * silently.
	 * 
	 * @see com.sap.aii.ib.gui.shelp.InputBox#setSearchHelpButtonPermanent(boolean)
	 */
	public void setSearchHelpButtonPermanent(String fieldName, boolean enabled) {
		JComponent comp = getControlForKeyElement(fieldName, FIELD);
		if (comp == null)
			comp = getControlForVersionContextElement(fieldName, FIELD);

		if (comp != null && comp instanceof BasicTfInputBox)
			((BasicTfInputBox) comp).setSearchHelpButtonPermanent(enabled);
	}

	public void enableAllSearchHelpFields(boolean enabled) {
		String[] ibs = getInputBoxNames();
		for (int i = 0; ibs != null && i < ibs.length; i++)
			setSearchHelpEnabled(ibs[i], enabled);
	}

	public void setRoleName(String role) {
		roleName = role == null ? "" : role;
		layoutComponent.getAccessibleContext().setAccessibleName(roleName);
	}

	/**
	 * The text shown is the object caption, which is " " for an empty caption.
	 */
	public String toString() {
		return ((JLabel) getControlForCaption()).getText();
	}

	public void setActionEnabler(IActionEnabler actionEnabler) {
		this.actionEnabler = actionEnabler;

		if (queryButton != null)
			queryButton.setActionEnabler(actionEnabler);
	}

	public IActionEnabler getActionEnabler() {
		return actionEnabler;
	}

	/**
	 * Registers the given action as default/top priority.
	 * 
	 * @param action
	 */
	protected void registerDefaultActionAccelerator(Action action) {
		/*
		 * If the defaultAction already exists, remove it and re-register the
		 * new one.
		 */
		unregisterDefaultActionAccelerator();
		String name = (String) action.getValue(Action.NAME);

		if (name != null) {
			InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			ActionMap actionMap = getActionMap();

			// The default action always takes queryAction's accelerator, whatever its own
			// accelerator is.
			inputMap.put(queryAction.getAccelerator(), name);
			actionMap.put(name, action);
		}
	}

	/**
	 * Unregisters the defaultAction from the InputMap/ActionMap.
	 */
	protected void unregisterDefaultActionAccelerator() {
		if (f4ActionGroup.hasDefaultAction()) {
			InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			ActionMap actionMap = getActionMap();
			// The name registered for the query accelerator is looked up so that the matching
			// ActionMap entry can also be removed.
			String name = (String) inputMap.get(queryAction.getAccelerator());

			if (name != null) {
				inputMap.remove(queryAction.getAccelerator());
				actionMap.remove(name);
			}

		}
		// Make sure that we have the popupAction registered.
		registerPopupAction();
	}

	/**
	 * Registers the popupAction (if exists) as default/top priority.
	 */
	protected void registerPopupAction() {
		if (queryButton == null) {
			return;
		}

		Action popupAction = queryButton.getPopupAction();
		if (popupAction != null) {
			String name = (String) popupAction.getValue(Action.NAME);
			KeyStroke ks = (KeyStroke) popupAction
					.getValue(Action.ACCELERATOR_KEY);
			InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			ActionMap actionMap = getActionMap();

			inputMap.put(ks, name);
			actionMap.put(name, popupAction);
		}
	}

	/**
	 * Adds a server/repository push template/action.
	 */
	public void addF4Action(ValueListAction action, boolean asDefault) {
		f4ActionGroup.add(action);

		if (asDefault) {
			ValueListAction[] actions = getF4Actions();
			// All actions whose F4 name matches become the default in turn. With duplicate names
			// the last match wins.
			for (int i = 0; i < actions.length; i++) {
				if (actions[i].getF4Name().equals(action.getF4Name())) {
					registerDefaultActionAccelerator(action);
					f4ActionGroup.setDefaultAction(i);
				}
			}
		}
	}

	/**
	 * Adds a server/repository push template/action.
	 */
	public void addF4Action(int index, ValueListAction action,
			boolean asDefault) {
		f4ActionGroup.add(index, action);

		if (asDefault) {
			registerDefaultActionAccelerator(action);
			f4ActionGroup.setDefaultAction(index);
		}
	}

	/**
	 * Removes the given action. If no action is left afterwards, the default
	 * value list action is added again.
	 */
	public void removeF4Action(ValueListAction action) {
		int i = f4ActionGroup.getActionIndex(action);
		if (i >= 0) {
			int di = f4ActionGroup.getDefaultAction();
			if (i == di) {
				// The default is cleared before removal so that the index does not point at
				// another action afterwards.
				f4ActionGroup.setDefaultAction(-1);
				registerPopupAction();
			}
			f4ActionGroup.remove(action);
		}

		// The group is never left empty. The last removal restores the default value list action
		// and its accelerator.
		if (f4ActionGroup.getActionCount() == 0) {
			f4ActionGroup.add(new DefaultValueListAction(this, queryAction));
			registerDefaultActionAccelerator(queryAction);
		}
	}

	/**
	 * Adds a local f4 help to this linkcontrol.
	 */
	public void addF4Help(F4Configuration f4c, boolean asDefault) {
		// Adding a local F4 help first removes any action named "valuelist", so at most one local
		// help exists at a time.
		removeF4Help("valuelist");
		ValueListAction action = new ValueListAction(this, f4c);
		f4ActionGroup.add(action);

		if (asDefault) {
			if (action.getAccelerator() == null) {
				action.setAccelerator(queryAction.getAccelerator());
			}
			registerDefaultActionAccelerator(action);
			// The action was appended at the end, so the default index is count - 1. For example,
			// with two actions already present it is 2.
			f4ActionGroup.setDefaultAction(f4ActionGroup.getActionCount() - 1);
		}
	}

	/**
	 * Adds a local f4 help to this linkcontrol.
	 */
	public void addF4Help(int index, F4Configuration f4c, boolean asDefault) {
		removeF4Help("valuelist");
		ValueListAction action = new ValueListAction(this, f4c);
		f4ActionGroup.add(index, action);

		if (asDefault) {
			if (action.getAccelerator() == null) {
				action.setAccelerator(queryAction.getAccelerator());
			}
			registerDefaultActionAccelerator(action);
			f4ActionGroup.setDefaultAction(index);
		}
	}

	/**
	 * Returns the f4 actions registered for this linkcontrol.
	 */
	public ValueListAction[] getF4Actions() {
		return Arrays.asList(f4ActionGroup.getActions()).toArray(
				new ValueListAction[] {});
	}

	/**
	 * Returns the f4 action specified by action name.
	 */
	public ValueListAction getF4Action(String name) {
		ValueListAction rval = null;
		ValueListAction[] actions = getF4Actions();
		for (int i = 0; i < actions.length; i++) {
			if (actions[i].getF4Name().equals(name)) {
				rval = actions[i];
				break;
			}
		}
		return rval;
	}

	/**
	 * Removes the F4 action from this LinkControl.
	 * 
	 * @param f4Name
	 */
	public void removeF4Help(String f4Name) {
		ValueListAction[] actions = getF4Actions();
		for (int i = 0; i < actions.length; i++) {
			if (f4Name.equals(actions[i].getF4Name())) {
				removeF4Action(actions[i]);
			}
		}
	}

	/**
	 * Removes all f4 actions.
	 */
	public void removeAllF4Helps() {
		f4ActionGroup.removeAll();
		f4ActionGroup.setDefaultAction(-1);
	}

	/**
	 * Sets the f4 action, which is performed by default.
	 * 
	 * @param index
	 *            index/position of action.
	 */
	public void setDefaultAction(int index) {
		f4ActionGroup.setDefaultAction(index);
	}

	/**
	 * Propagates a ValueListRequestEvents to all listeners.
	 */
	public boolean propagateValueListEvent(String f4Name) {
		if (vlSupport != null) {
			// Listeners registered for this F4 name take precedence. Only when there are none do
			// general listeners get an event. The return value is false when nobody listened.
			if (vlSupport.hasListeners(f4Name))
				return vlSupport.fireValueListRequested(f4Name);
			else if (vlSupport.hasListeners()) {
				ValueListRequestEvent event = new ValueListRequestEvent(this,
						f4Name);
				return vlSupport.fireValueListRequested(event);
			}
		}
		return false;
	}

	public void showValueList() {

		// Search helps need the dialog owner from the execution context, so the query is refused
		// with a message when none is set.
		if (executionContext == null) {
			// This is to prevent exceptions caused by searchhelps which need
			// the execution context.
			OptionPaneWrapper
					.showMessageDialog(
							this, // component
							"To perform a query the execution context must be set " // message
							, "LinkControl", // title
							JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		Cursor oldCursor = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try {
			// An explicit search help key overrides the default key, which is the item type.
			Object shelpKey = searchHelpKey != null ? searchHelpKey
					: getXiItem().getTypeId();
			QueryContext qc = determineF4QueryContext();

			Object result;
			try {
				AbstractSearchHelp searchHelp = SearchHelpProvider
						.getSearchHelp(shelpKey);

				SearchHelpUtilities.configureSearchHelp(searchHelp,
						executionContext.getDialogOwner(), qc, filter);
				result = searchHelp.getValue();
			} catch (TypeNotRegisteredException e) {
				HelpService helpService = HelpServiceProvider
						.getHelpService(shelpKey);
				helpService.setExecutionContext(executionContext);
				helpService.setQueryContext(qc);
				helpService.setFilter(filter);
				result = helpService.getValue();
			}

			// A result that is not an XiItem, such as a cancelled dialog, leaves the value
			// unchanged.
			if (result instanceof XiItem) {
				setXiItem((XiItem) result, getPresentationStyle());
			}

		} catch (Exception e) {
			showException(e);
		}

		// The cursor is restored after caught exceptions too, since every exception is handled
		// inside.
		setCursor(oldCursor);
	}

	protected QueryContext determineF4QueryContext(boolean repStandard) {
		/*
		 * Determine the necessary querycontext based on the configuration
		 * derived from the current vcontext.
		 */
		QueryContext qctx = null;
		// The order of preference is: an explicitly set query context first, then one derived from
		// the version context set through setVersionContext, then the all-workspaces standard
		// context. Only vcontext is consulted, not the context stored inside the current link.
		if (qContext != null) {
			qctx = qContext;
		} else {
			VersionContext vctx = null;
			if (vcontext != null)
				vctx = vcontext;

			if (vctx != null) {
				/*
				 * If we have a workspace context and a hint to generate a
				 * standard query context we can do so...
				 */
				if (vctx instanceof WorkspaceContext && repStandard) {
					WorkspaceId wrkspId = ((WorkspaceContext) vctx)
							.getWorkspaceId();
					qctx = QueryContext.Factory
							.getWorkspaceQueryContextStandard(wrkspId);
				} else if (vctx instanceof WorkspaceContext) {
					WorkspaceId wrkspId = ((WorkspaceContext) vctx)
							.getWorkspaceId();
					if (wrkspId.getId().equals(GUIDFactory.NULL_GUID))
						qctx = QueryContext.Factory
								.getWorkspaceQueryContextALLStandard();
				} else {
					// For all other cases we take advantage of the ordinary
					// transformation method.
					qctx = QueryUtils
							.transform2QueryContext(vctx, 'D');
				}
			} else {
				qctx = QueryContext.Factory.getWorkspaceQueryContextALLStandard();
			}
		}

		return qctx;
	}

	protected QueryContext determineF4QueryContext() {
		return determineF4QueryContext(false);
	}

	/**
	 * Shows the valuelist presenting the given content.
	 */
	public void showValueList(Collection values) {

		Cursor oldCursor = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		Object[] valuesAsArray = values.toArray();

		ValueListDialog vl = new ValueListDialog((Frame) null, "Value List",
				"", true);

		vl.setAvailableItems(valuesAsArray);

		vl.pack();
		vl.setLocationRelativeTo(this);
		vl.setVisible(true);

		if (vl.getResultAction() == JOptionPane.OK_OPTION) {
			Object[] selectedItems = vl.getSelectedItems();

			// With several selections each one is set in turn, so the last selected item stays.
			for (int i = 0; i < selectedItems.length; i++) {
				setXiItem((XiItem) selectedItems[i], style);
			}
		}
		setCursor(oldCursor);
	}

	/**
	 * Shows the value list based on the configuration of the requested action.
	 */
	public void showValueList(String f4Name) {
		ValueListAction action = getF4Action(f4Name);
		if (action != null) {
			action.executeF4Help();
		} else
			showValueList();
	}

	/**
	 * Adds a <code>ValueListListener</code> to the listener list.
	 * 
	 * @param vlListener
	 *            The vlListener to be added.
	 * @see com.sap.aii.ib.gui.shelp.InputBox#addValueListListener(ValueListListener)
	 */
	public void addValueListListener(ValueListListener vlListener) {
		vlSupport.addValueListListener(vlListener);
	}

	/**
	 * Removes a <code>ValueListListener</code> from the listener list.
	 * 
	 * @param vlListener
	 *            The listener to be removed.
	 */
	public void removeValueListListener(ValueListListener vlListener) {
		vlSupport.removeValueListListener(vlListener);
	}

	/**
	 * Adds a value list listener to the configured input box. The listener will
	 * be informed about imminent value list request events.
	 * 
	 * @param inputBoxName
	 *            the name of the related input box
	 * @param vlListener
	 *            the listener to attach
	 */
	public void addValueListListener(String inputBoxName,
			ValueListListener vlListener) {
		JComponent field = getControlForKeyElement(inputBoxName, FIELD);
		if (field == null)
			field = getControlForVersionContextElement(inputBoxName, FIELD);

		if (field != null && field instanceof XlcInputBox)
			((InputBox) field).addValueListListener(vlListener);
		else
			throw new IllegalArgumentException();
	}

	/**
	 * Removes a value list listener from the configured input box.
	 * 
	 * @param inputBoxName
	 *            the name of the related input box
	 * @param vlListener
	 *            the listener to remove
	 */
	public void removeValueListListener(String inputBoxName,
			ValueListListener vlListener) {
		JComponent field = getControlForKeyElement(inputBoxName, FIELD);
		if (field == null)
			field = getControlForVersionContextElement(inputBoxName, FIELD);

		if (field != null && field instanceof XlcInputBox)
			((InputBox) field).removeValueListListener(vlListener);
		else
			throw new IllegalArgumentException();
	}

	/**
	 * Adds a value list listener to the notify list for the specified property
	 * value list request events.
	 * 
	 * @param inputBoxName
	 *            the name of the related input box
	 * @param f4Name
	 *            the identifier for the connection type of this listener (if
	 *            <tt>null</tt> is specified, all events independent from its
	 *            type will be handed over).
	 * @param vlListener
	 *            the listener to attach
	 */
	public void addValueListListener(String inputBoxName, String f4Name,
			ValueListListener vlListener) {
		// A null name or "LinkControl" addresses the control itself rather than one of its fields.
		if (inputBoxName == null || "LinkControl".equals(inputBoxName)) {
			vlSupport.addValueListListener(f4Name, vlListener);
		} else {

			JComponent field = getControlForKeyElement(inputBoxName, FIELD);
			if (field == null)
				field = getControlForVersionContextElement(inputBoxName, FIELD);

			if (field != null && field instanceof XlcInputBox)
				((InputBox) field).addValueListListener(f4Name, vlListener);
			else
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Removes a value list listeneer to the confinged input box from the notify
	 * list for the specified property value list request events.
	 * 
	 * @param inputBoxName
	 *            the name of the related input box
	 * @param f4Name
	 *            the identifier for the action to attach to
	 * @param vlListener
	 *            the listener to attach
	 */
	public void removeValueListListener(String inputBoxName, String f4Name,
			ValueListListener vlListener) {
		if (inputBoxName == null || "LinkControl".equals(inputBoxName)) {
			vlSupport.removeValueListListener(f4Name, vlListener);
		} else {
			JComponent field = getControlForKeyElement(inputBoxName, FIELD);
			if (field == null)
				field = getControlForVersionContextElement(inputBoxName, FIELD);

			if (field != null && field instanceof XlcInputBox)
				((InputBox) field).removeValueListListener(f4Name, vlListener);
			else
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Add a xiLink operation listener.
	 * 
	 * @param l
	 *            the listener to add.
	 */
	public void addOperationListener(OperationListener l) {
		listenerList.add(OperationListener.class, l);
	}

	/**
	 * Removes a xiLink operation listener.
	 * 
	 * @param l
	 *            the listener to remove.
	 */
	public void removeOperationListener(OperationListener l) {
		listenerList.remove(OperationListener.class, l);
	}

	/**
	 * We use the bean property names as names here.
	 * 
	 * @return the names of all inputboxes
	 */
	public String[] getInputBoxNames() {
		Vector<String> names = new Vector<String>();

		Iterator iter = controlMap.values().iterator();
		while (iter.hasNext()) {
			Object current = iter.next();
			if (!(current instanceof LabelAndField)) {
				continue;
			}

			JComponent field = ((LabelAndField) current).getField();

			if (field instanceof InputBox) {
				names.add(((XlcInputBox) field).getPropertyName());
			}
		}
		return names.toArray(new String[] {});
	}

	public String[] getKeyElementIds() {
		Link link = xiItem.getLink();

		XiTypeInformation xti = TypeServiceProvider.getTypeService()
				.getTypeInformation(link.getTypeId());
		// The ids come from the current link's type information, in key element order.
		return xti.getKeyAttributeIds();
	}

	public String[] getVersionContextElementIds() {
		return new String[] { "VERSIONID" };
	}

	/**
	 * This metod returns the top level component which contains the specified
	 * point.
	 * 
	 * @param src
	 *            the origin of the dropped position
	 * @param p
	 *            the position inside the event.
	 */
	protected Component findComponent(Component src, java.awt.Point p) {
		p = SwingUtilities.convertPoint(src, p, this);
		return getComponentAt(p);
	}

	/**
	 * Adds a new <b>ServiceRequestListener </b> to the current objects notify
	 * list.
	 * 
	 * @param l
	 *            The listener which should be informed if a specific service is
	 *            searched for. On how to use the <b>ServiceRequestEvent </b>
	 *            consult the documentation of
	 *            ServiceRequestListener#serviceRequested(ServiceRequestEvent).
	 */
	public void addServiceRequestListener(ServiceRequestListener l) {
		serviceRequestSupport.addServiceRequestListener(l);
	}

	/**
	 * Adds a new <b>ServiceRequestListener </b> for a certain <code>request
	 * </code> to the current objects notify list.
	 * 
	 * @param request
	 *            The <code>request</code> that shall be handled by the delivered
	 *            <code>listener</code>.
	 * @param l
	 *            The listener which should be informed if a specific service is
	 *            searched for. On how to use the <b>ServiceRequestEvent </b>
	 *            consult the documentation of
	 *            ServiceRequestListener#serviceRequested(ServiceRequestEvent).
	 */
	public void addServiceRequestListener(Object request,
			ServiceRequestListener l) {
		serviceRequestSupport.addServiceRequestListener(request, l);
	}

	/**
	 * Removes a <code>ServiceRequestListener</code> from the internal notify
	 * list.
	 * 
	 * @param l
	 *            The listener to be removed.
	 * @see #addServiceRequestListener(ServiceRequestListener).
	 */
	public void removeServiceRequestListener(ServiceRequestListener l) {
		serviceRequestSupport.removeServiceRequestListener(l);
	}

	/**
	 * Removes a <code>ServiceRequestListener</code> from the internal notify
	 * list for the given <code>request</code>.
	 * 
	 * @param request
	 *            The <code>request</code> for which the delivered
	 *            <code>listener</code> shall be removed.
	 * @param l
	 *            The listener to be removed.
	 * @see #addServiceRequestListener(Object, ServiceRequestListener)
	 */
	public void removeServiceRequestListener(Object request,
			ServiceRequestListener l) {
		serviceRequestSupport.removeServiceRequestListener(request, l);
	}

	/**
	 * Checks whether there are listeners at all or whether there are any
	 * listeners for a certain service <code>request</code>.
	 * 
	 * @param request
	 *            The service request for which the existence of listeners shall
	 *            be checked. This parameter may also be
	 *            <b>null </b> so that it is checked if there are any listeners
	 *            <b>at all</b>.
	 * @return The method returns <b>true</b> if listeners for the certain
	 *         <code>request</code> exist and <b>false</b> if there is no such
	 *         listener.<br>
	 *         If the parameter <code>request</code> is <b>null</b> the method
	 *         will return <b>true</b> if there is at least one listener and
	 *         <b>false</b> if there is no listener at all.
	 * @see #addServiceRequestListener(Object, ServiceRequestListener).
	 */
	public boolean hasServiceRequestListeners(Object request) {
		return serviceRequestSupport.hasListeners(request);
	}

	/**
	 * Adds a ModificationListener to the internal notify list.
	 * 
	 * @param l
	 *            The listener to be added.
	 */

	public void addModificationListener(ModificationListener l) {
		listenerList.add(ModificationListener.class, l);
	}

	/**
	 * Removes a ModificationListener from the internal notify list.
	 * 
	 * @param l
	 *            The listener to be removed.
	 */
	public void removeModificationListener(ModificationListener l) {
		listenerList.remove(ModificationListener.class, l);
	}

	/**
	 * @see java.awt.Component#addPropertyChangeListener( PropertyChangeListener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		// Lazy creation is needed because Swing can add listeners during superclass construction,
		// before init has run.
		if (boundSupport == null)
			boundSupport = new PropertyChangeSupport(this);
		boundSupport.addPropertyChangeListener(l);
	}

	/**
	 * @see java.awt.Component#removePropertyChangeListener(PropertyChangeListener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		boundSupport.removePropertyChangeListener(l);
	}

	/**
	 * @see java.awt.Component#addPropertyChangeListener(String,
	 *      PropertyChangeListener)
	 */
	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener l) {
		boundSupport.addPropertyChangeListener(propertyName, l);
	}

	/**
	 * @see java.awt.Component#removePropertyChangeListener(String,
	 *      PropertyChangeListener)
	 */
	public void removePropertyChangeListener(String propertyName,
			PropertyChangeListener l) {
		boundSupport.removePropertyChangeListener(propertyName, l);
	}

	/**
	 * Rgister a listener for the VetoableChange event.
	 * 
	 * @see javax.swing.JComponent#addVetoableChangeListener(VetoableChangeListener)
	 */
	public void addVetoableChangeListener(VetoableChangeListener l) {
		constrainedSupport.addVetoableChangeListener(l);
	}

	/**
	 * Remove the listener from this component.
	 * 
	 * @see javax.swing.JComponent#removeVetoableChangeListener(VetoableChangeListener)
	 */
	public void removeVetoableChangeListener(VetoableChangeListener l) {
		constrainedSupport.removeVetoableChangeListener(l);
	}

	/**
	 * Rgister a listener for the VetoableChange event of the given property.
	 */
	public void addVetoableChangeListener(String propertyName,
			VetoableChangeListener l) {
		constrainedSupport.addVetoableChangeListener(propertyName, l);
	}

	/**
	 * Remove the listener for the given property from this component.
	 */
	public void removeVetoableChangeListener(String propertyName,
			VetoableChangeListener l) {
		constrainedSupport.removeVetoableChangeListener(propertyName, l);
	}

	/**
	 * This method creates the state object based on the current settings of
	 * this LinkControl. As this state information is strongly related to all
	 * related subfields the state must not be used in time intervals after
	 * service access.
	 * 
	 * @return the state object.
	 * 
	 * @see com.sap.aii.utilxi.swing.toolkit.memento.IMementoHandler#createMemento()
	 */
	public IMemento createMemento() {
		IMemento memento = new LinkControlMemento(this);

		// a) editable status
		memento.setStateEntry(EDITABLE_PROPERTY, new Boolean(isEditable()));

		// b) strong type checking
		memento.setStateEntry(STRONGLY_TYPED_PROPERTY,
				new Boolean(isStronglyTyped()));

		// c) indicator visibility
		memento.setStateEntry("indicator_visible", new Boolean(
				getControlForIndicator().isVisible()));

		// d) caption visibility
		memento.setStateEntry("caption_visible", new Boolean(captionVisible));

		// e) type caption visibility
		memento.setStateEntry("caption_visible", new Boolean(typeCaptionVisible));

		// f) popup menu enabling
		memento.setStateEntry("context_menu_enabled", new Boolean(
				contextMenuEnabled));

		// g) layout style
		memento.setStateEntry("expanded", new Boolean(isExpanded));

		// h) visibility of operation bar
		memento.setStateEntry("operation_bar_visible", new Boolean(
				operationBarVisible));

		// i) visualization mandatory fields
		memento.setStateEntry("visualize_mandatory_fields", new Boolean(
				visualizeMandatoryFields));

		// j) tooltip registration
		memento.setStateEntry("tooltip_enabled", new Boolean(toolTipEnabled));

		// k) drop enabling
		memento.setStateEntry("drag&dropEnabled", new Boolean(dropEnabled));

		// l) edit length setting
		memento.setStateEntry("max_as_visual_length", new Boolean(
				useMaxLengthAsVisualLength));

		// m) substitute technical keys
		memento.setStateEntry("substituteTK", new Boolean(substituteTK));

		// n) custom controls
		memento.setStateEntry("custom_ctrls_visible", new Boolean(
				customControlsVisible));

		/*
		 * Now we settings starting with the standard input boxes. In general we
		 * store all local manipulated attributes in reference to the (constant)
		 * propertynames of the subcontrols. These keys serve also as way to
		 * reconnect the set information.
		 */
		// o) key elements

		// The structure for values is as follows:
		// { visible, hidden, activated, searchHelpEnabled, searchHelpPermanent,
		// fieldEditingEnabled, labelVisible, labelHidden}
		HashMap<String, boolean[]> keySettings = new HashMap<String, boolean[]>();

		// Each element is stored as 8 flags in this order: field visible, hidden, activated,
		// search help enabled, search help permanent, field editing enabled, label visible, label
		// hidden. setMemento reads the same indices, so both sides must change together.
		Iterator iter = keyControls.iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			JComponent field = laf.getField();
			JComponent label = laf.getLabel();

			boolean[] values = new boolean[8];
			XlcInputBox ibox = (XlcInputBox) field;

			values[0] = ibox.isVisible();
			values[1] = ibox.isHidden();
			values[2] = ibox.isActivated();
			values[3] = ibox.isSearchHelpEnabled();
			values[4] = ibox.isSearchHelpButtonPermanent();
			values[5] = ibox.isFieldEditingEnabled();

			values[6] = label.isVisible();
			values[7] = ((XlcComponent) label).isHidden();

			keySettings.put(((XlcComponent) field).getPropertyName(), values);
		}
		memento.setStateEntry("key_settings", keySettings);

		// p) additional oude elements
		iter = keySubstituteControls.iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			JComponent field = laf.getField();
			JComponent label = laf.getLabel();

			boolean[] values = new boolean[8];
			XlcInputBox ibox = (XlcInputBox) field;

			values[0] = ibox.isVisible();
			values[1] = ibox.isHidden();
			values[2] = ibox.isActivated();
			values[3] = ibox.isSearchHelpEnabled();
			values[4] = ibox.isSearchHelpButtonPermanent();
			values[5] = ibox.isFieldEditingEnabled();

			values[6] = label.isVisible();
			values[7] = ((XlcComponent) label).isHidden();

			keySettings.put(((XlcComponent) field).getPropertyName(), values);
		}
		// The same keySettings map is stored here after the substitute entries are added. The
		// entry therefore holds both key and substitute settings, keyed by property name.
		memento.setStateEntry("add_settings", keySettings);

		// q) version context
		HashMap<String, boolean[]> vcSettings = new HashMap<String, boolean[]>();
		iter = versionContextControls.iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			JComponent field = laf.getField();
			JComponent label = laf.getLabel();

			boolean[] values = new boolean[8];
			XlcInputBox ibox = (XlcInputBox) field;

			values[0] = ibox.isVisible();
			values[1] = ibox.isHidden();
			values[2] = ibox.isActivated();
			values[3] = ibox.isSearchHelpEnabled();
			values[4] = ibox.isSearchHelpButtonPermanent();
			values[5] = ibox.isFieldEditingEnabled();

			values[6] = label.isVisible();
			values[7] = ((XlcComponent) label).isHidden();

			vcSettings.put(((XlcComponent) field).getPropertyName(), values);
		}
		memento.setStateEntry("vc_settings", vcSettings);

		// r) all operation buttons
		Boolean[] opsSettings = new Boolean[operationControls.size() * 2];
		iter = operationControls.iterator();

		boolean active = true;
		int i = 0;
		while (iter.hasNext()) {
			JComponent comp = (JComponent) iter.next();
			if (comp instanceof AbstractButton) {
				IXlcAction action = (IXlcAction) ((AbstractButton) comp)
						.getAction();
				// For a component that is not an AbstractButton, the activated flag of the
				// previous control is carried over, and it is true for the first one.
				active = action.isActivated();
			} else if (comp instanceof F4TriggerButton) {
			}
			opsSettings[i] = new Boolean(active); // activated
			opsSettings[i + 1] = new Boolean(comp.isVisible()); // visibilty
			i += 2;
		}
		memento.setStateEntry("ops_settings", opsSettings);

		// s) complete operation visibility
		memento.setStateEntry("ops_visible", new Boolean(operationsVisible));

		memento.setStateEntry("acceptable_types", acceptableTypes);

		return memento;
	}

	/**
	 * This method treates the given state as necessary to actually apply the
	 * related settings to this LinkControl. Attempts to restore settings
	 * invalid may cause side effects and are not ensured to produce the
	 * expected result. As the state doesn't contain any field related
	 * information this method must be exceuted in short intervals to field
	 * creation. Apart from that most settings should survive unless related
	 * agains.
	 * 
	 * @param memento
	 *            the state to apply. If null the method returns without
	 *            applying.
	 * 
	 * @see com.sap.aii.utilxi.swing.toolkit.memento.IMementoHandler#setMemento(IMemento)
	 */
	public void setMemento(IMemento memento) {
		if (memento == null) {
			return;
		}

		// a) editable status
		Boolean editable = (Boolean) memento.getStateEntry(EDITABLE_PROPERTY);
		if (editable != null)
			setEditable(editable.booleanValue());

		// c) indicator visibility
		Boolean indicatorVisible = (Boolean) memento
				.getStateEntry("indicator_visible");
		if (indicatorVisible != null)
			showIndicator(indicatorVisible.booleanValue());

		// d) caption visibility
		Boolean captionLabelVisible = (Boolean) memento
				.getStateEntry("caption_visible");
		// Both blocks below read the single "caption_visible" entry. The second one, through
		// showCaption, applies the value to the type caption and the object caption together.
		if (captionLabelVisible != null) {
			typeCaptionVisible = captionLabelVisible.booleanValue();
			showTypeCaption(typeCaptionVisible);
		}

		Boolean captionValueVisible = (Boolean) memento
				.getStateEntry("caption_visible");
		if (captionValueVisible != null) {
			captionVisible = captionValueVisible.booleanValue();
			showCaption(captionVisible);
		}

		// f) popup menu enabling
		Boolean popupEnabled = (Boolean) memento
				.getStateEntry("context_menu_enabled");
		if (popupEnabled != null)
			contextMenuEnabled = popupEnabled.booleanValue();

		// i) visible mandatory fields
		Boolean mandatoryFields = (Boolean) memento
				.getStateEntry("visualize_mandatory_fields");
		if (mandatoryFields != null)
			visualizeMandatoryFields = mandatoryFields.booleanValue();

		// h) visibility of operation bar
		Boolean opsBarVisible = (Boolean) memento
				.getStateEntry("operation_bar_visible");
		if (opsBarVisible != null) {
			operationBarVisible = opsBarVisible.booleanValue();
			showOperationBar(operationBarVisible);
		}

		// j) tooltip registration
		Boolean quickInfoEnabled = (Boolean) memento
				.getStateEntry("tooltip_enabled");
		if (quickInfoEnabled != null)
			toolTipEnabled = quickInfoEnabled.booleanValue();

		// k) drag & drop enabling
		Boolean dragdropEnabled = (Boolean) memento
				.getStateEntry("drag&dropEnabled");
		if (dragdropEnabled != null)
			dropEnabled = dragdropEnabled.booleanValue();

		// k) length settings
		Boolean maxvisual = (Boolean) memento.getStateEntry("max_as_visual_length");
		if (maxvisual != null)
			useMaxLengthAsVisualLength = maxvisual.booleanValue();

		// m) substitute technical keys
		Boolean subTK = (Boolean) memento.getStateEntry("substituteTK");
		if (subTK != null) {
			substituteTK = subTK.booleanValue();
			substituteTechnicalKeys(xiItem, substituteTK);
		}

		// n) custom controls
		Boolean customCtrls = (Boolean) memento.getStateEntry("custom_ctrls_visible");
		if (customCtrls != null) {
			customControlsVisible = customCtrls.booleanValue();
			showCustomControls(customControlsVisible);
		}

		// o) key elements
		HashMap keySettings = (HashMap) memento.getStateEntry("key_settings");
		if (keySettings != null) {
			Iterator iter = keyControls.iterator();
			while (iter.hasNext()) {
				LabelAndField laf = (LabelAndField) iter.next();
				JComponent field = laf.getField();
				JComponent label = laf.getLabel();

				boolean[] values = (boolean[]) keySettings
						.get(((XlcComponent) field).getPropertyName());
				if (values != null) {
					XlcInputBox ibox = (XlcInputBox) field;
					ibox.setVisible(values[0]);
					ibox.setHidden(values[1]);
					ibox.setActivated(values[2]);
					ibox.setSearchHelpEnabled(values[3]);
					ibox.setSearchHelpButtonPermanent(values[4]);
					ibox.setFieldEditingEnabled(values[5]);

					label.setVisible(values[6]);
					((XlcComponent) label).setHidden(values[7]);
				}
			}
		}

		// p) additional oude elements
		HashMap addSettings = (HashMap) memento.getStateEntry("add_settings");
		if (addSettings != null) {
			Iterator iter = keySubstituteControls.iterator();
			while (iter.hasNext()) {
				LabelAndField laf = (LabelAndField) iter.next();
				JComponent field = laf.getField();
				JComponent label = laf.getLabel();

				boolean[] values = (boolean[]) addSettings
						.get(((XlcComponent) field).getPropertyName());

				if (values != null) {
					XlcInputBox ibox = (XlcInputBox) field;
					ibox.setVisible(values[0]);
					ibox.setHidden(values[1]);
					ibox.setActivated(values[2]);
					ibox.setSearchHelpEnabled(values[3]);
					ibox.setSearchHelpButtonPermanent(values[4]);
					ibox.setFieldEditingEnabled(values[5]);

					label.setVisible(values[6]);
					((XlcComponent) label).setHidden(values[7]);
				}
			}
		}

		HashMap vcSettings = (HashMap) memento.getStateEntry("vc_settings");
		if (vcSettings != null) {
			Iterator iter = versionContextControls.iterator();
			while (iter.hasNext()) {
				LabelAndField laf = (LabelAndField) iter.next();
				JComponent field = laf.getField();
				JComponent label = laf.getLabel();

				boolean[] values = (boolean[]) vcSettings
						.get(((XlcComponent) field).getPropertyName());

				if (values != null) {
					XlcInputBox ibox = (XlcInputBox) field;
					ibox.setVisible(values[0]);
					ibox.setHidden(values[1]);
					ibox.setActivated(values[2]);
					ibox.setSearchHelpEnabled(values[3]);
					ibox.setSearchHelpButtonPermanent(values[4]);
					ibox.setFieldEditingEnabled(values[5]);

					label.setVisible(values[6]);
					((XlcComponent) label).setHidden(values[7]);
				}
			}
		}

		// r) all operation buttons
		Boolean operationsVisible = (Boolean) memento.getStateEntry("ops_visible");
		if (operationsVisible != null)
			showOperations(operationsVisible.booleanValue());

		Boolean[] opsSettings = (Boolean[]) memento.getStateEntry("ops_settings");
		// Entries are applied by position, so the memento is only valid for a control with the
		// same operation controls in the same order as when it was created.
		if (opsSettings != null) {
			Iterator iter = operationControls.iterator();

			int i = 0;
			while (iter.hasNext()) {
				JComponent comp = (JComponent) iter.next();
				if (comp instanceof AbstractButton) {
					IXlcAction action = (IXlcAction) ((AbstractButton) comp)
							.getAction();
					action.setActivated(opsSettings[i].booleanValue());
				} else if (comp instanceof F4TriggerButton) {
				}
				comp.setVisible(opsSettings[i + 1].booleanValue());
				i += 2;
			}
		}

		XiTypeId[] accTypes = (XiTypeId[]) memento.getStateEntry("acceptable_types");
		if (accTypes != null)
			acceptableTypes = accTypes;

		// g) layout style
		Boolean expanded = (Boolean) memento.getStateEntry("expanded");
		if (expanded != null && expanded.booleanValue()) {
			setExpanded();
		} else {
			setCollapsed();
		}
	}

	/**
	 * This method creates the state object based on the current settings of
	 * this LinkControl. As this state information is strongly related to all
	 * related subfields the state must not be used in time intervals after
	 * service access.
	 * 
	 * @return the state object.
	 * 
	 * @deprecated use createMemento() instead
	 */
	@Deprecated
	public LinkControlState createState() {
		IMemento lcm = createMemento();
		return new LinkControlState(lcm);
	}

	/**
	 * This method treates the given state as necessary to actually apply the
	 * related settings to this LinkControl. Attempts to restore settings
	 * invalid may cause side effects and are not ensured to produce the
	 * expected result. As the state doesn't contain any field related
	 * information this method must be exceuted in short intervals to field
	 * creation. Apart from that most settings should survive unless related
	 * agains.
	 * 
	 * @param lcstate
	 *            the state to apply. If null the method returns without
	 *            applying.
	 * 
	 * @deprecated use setMemento(IMemento) instead
	 */
	@Deprecated
	public void setState(LinkControlState lcstate) {
		if (lcstate == null) {
			return;
		}

		LinkControlMemento memento = (LinkControlMemento) lcstate.getState();
		setMemento(memento);
	}

	/**
	 * Fires a modified event when something internal has been changed.
	 */
	protected void fireValueModified(Object source) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		ModificationEvent e = null;
		// Listeners are stored as class and instance pairs, so the loop steps by 2, from last to
		// first. The event is only created if a modification listener exists.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ModificationListener.class) {
				if (e == null) {
					e = new ModificationEvent(source);
				}
				((ModificationListener) listeners[i + 1]).valueModified(e);
			}
		}
	}

	/**
	 * This method fires a service request for the specific request and the
	 * given parameter.
	 * 
	 * @param request
	 *            The request which shall be fired.
	 * @param parameter
	 *            A Map which contains information about the precondition from
	 *            which the next value shall be got in the <b>ServiceRequest</b>
	 *            -environment. <br>
	 *            There might be some information in the map which might be
	 *            important for the service-provider so that he might be able to
	 *            provide you with a service that is closer to your needs.
	 */
	protected boolean fireServiceRequested(Object request, Map parameter) {
		return serviceRequestSupport.fireServiceRequested(request, parameter);
	}

	protected void fireOperationPerformed(Object source, int whichOperation) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		OperationEvent e = new OperationEvent(source, whichOperation);

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == OperationListener.class)
				((OperationListener) listeners[i + 1])
						.operationPerformed(e);
		}
	}

	/**
	 * This method returns the control serving as indicator for drag and drop
	 * operation.
	 * 
	 * @return the identifier of the control representing the indicator.
	 */
	public JComponent getControlForIndicator() {
		return dragAndCopyIndicator;
	}

	/**
	 * This method returns the control contain information about the related
	 * type and the object represented.
	 * 
	 * @return the identifier of the control representing the caption.
	 */
	public JComponent getControlForCaption() {
		return captionValue;
	}

	/**
	 * This method returns the control contain information about the related
	 * type and the object represented.
	 * 
	 * @return the identifier of the control containing the caption.
	 */
	public JComponent getControlForCaptionLabel() {
		return captionLabel;
	}

	/**
	 * This method returns the descriptor defining the local controls used to
	 * display and entry the key element of a xilink.
	 * 
	 * @return a descriptor representing the controls related to a key element.
	 */
	public Vector getKeyControls() {
		return keyControls;
	}

	/**
	 * This method returns the descriptor defining the local controls used to
	 * display and entry the version context element of a xilink.
	 * 
	 * @return the controls related to the version context.
	 */
	public Vector getVersionContextControls() {
		return versionContextControls;
	}

	/**
	 * This method returns the components administered for the operations in the
	 * standard style (toolbar).
	 * 
	 * @return the components representing all the operations full available.
	 */
	public Vector getOperationControls() {
		return operationControls;
	}

	/**
	 * This method returns the udnerlying control representing the type info of
	 * the key elements.
	 * 
	 * @param key
	 *            the key element name as used internally by this LinkControl
	 * @param type
	 *            valid values are LABEL and FIELD.
	 * @return the identifier for the specified component or null, if either the
	 *         specified combination or the type (LABEL vs. FIELD) isn't
	 *         supported by this mgt.
	 * 
	 * @see #LABEL
	 * @see #FIELD
	 */

	public JComponent getControlForKeyElement(String key, int type) {
		LabelAndField laf = (LabelAndField) controlMap.get(KEY_PREFIX + "."
				+ key);
		if (laf != null) {
			if (type == LABEL)
				return laf.getLabel();
			else if (type == FIELD)
				return laf.getField();
		}
		return null;
	}

	/**
	 * This method returns the udnerlying control representing the type info of
	 * the key substitute elements.
	 * 
	 * @param key
	 *            the key element name as used internally by this LinkControl
	 * @param type
	 *            valid values are LABEL and FIELD.
	 * @return the identifier for the specified component or null, if either the
	 *         specified combination or the type (LABEL vs. FIELD) isn't
	 *         supported by this mgt.
	 * 
	 * @see #LABEL
	 * @see #FIELD
	 */

	public JComponent getControlForKeySubstituteElement(String key, int type) {
		LabelAndField laf = (LabelAndField) controlMap.get(EXTKEY_PREFIX + "."
				+ key);
		if (laf != null) {
			if (type == LABEL)
				return laf.getLabel();
			else if (type == FIELD)
				return laf.getField();
		}
		return null;
	}

	/**
	 * This method returns the udnerlying control representing the type info of
	 * the version context elements.
	 * 
	 * @param key
	 *            the element name as used internally by this LinkControl
	 * @param type
	 *            valid values are LABEL and FIELD.
	 * @return the identifier for the specified component or null, if either the
	 *         specified combination or the type (LABEL vs. FIELD) isn't
	 *         supported by this mgt.
	 * 
	 * @see #LABEL
	 * @see #FIELD
	 */

	public JComponent getControlForVersionContextElement(String key, int type) {
		LabelAndField laf = (LabelAndField) controlMap.get(VERSION_PREFIX + "."
				+ key);
		if (laf != null) {
			if (type == LABEL)
				return laf.getLabel();
			else if (type == FIELD)
				return laf.getField();
		}
		return null;
	}

	/**
	 * This method returns the component representing the operations execution
	 * point.
	 * 
	 * @param id
	 *            the id of the operation
	 * @return the component.
	 */
	public JComponent getControlForOperation(int id) {
		JComponent tmp = (JComponent) controlMap.get(OPS_PREFIX + "." + id);
		if (tmp != null)
			return tmp;
		else
			return null;
	}

	protected JComponent createLayoutComponent(XiItem linkItem, int style) {
		JComponent comp = null;
		if (style == LINK)
			comp = createDefaultLinkLayout(linkItem);
		else if (style == HEADER)
			comp = createDefaultHeaderLayout(linkItem);
		else if (style == CREATE)
			comp = createDefaultCreateLayout(linkItem);
		else if (style == TABLEENTRY)
			comp = createDefaultTableEntryLayout(linkItem);
		return comp;
	}

	protected JComponent createDefaultLinkLayout(XiItem linkItem) {
		GridBagLayout layout = new GridBagLayout();

		JFocusablePanel panel = new JFocusablePanel();
		panel.setLayout(layout);
		panel.setBackground(getBackground());

		JComponent keyComp = createKeyLayout(panel, linkItem, style);
		JComponent operationComp = createOperationLayout(panel, style);
		JComponent captionComp = createCaptionLayoutForLink(panel, linkItem);

		panel.add(captionComp, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0)
						, 0, 0));

		panel.add(dragAndCopyIndicator, new GridBagConstraints(3, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0)
						, 0, 0));

		panel.add(keyComp, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		panel.add(operationComp, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));

		return panel;
	}

	protected JComponent createCaptionLayoutForLink(JComponent parent,
			XiItem linkItem) {
		JPanel panel = new JPanel();

		GridBagLayout keyPanelLayout = new GridBagLayout();
		panel.setLayout(keyPanelLayout);
		panel.setBackground(parent.getBackground());

		JComponent caption = getControlForCaption();
		caption.setBackground(panel.getBackground());

		JComponent label = getControlForCaptionLabel();
		label.setBackground(panel.getBackground());

		panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 6), 0, 0));

		panel.add(caption, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		// fills up the surrounding of this panel. This is usefull as we won't
		// handle a drop event for the surrounding component
		panel.add(Box.createHorizontalGlue(), new GridBagConstraints(2, 0, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		return panel;
	}

	protected JComponent createDefaultHeaderLayout(XiItem linkItem) {
		GridBagLayout layout = new GridBagLayout();

		JFocusablePanel panel = new JFocusablePanel();
		panel.setLayout(layout);
		Border xiControlBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
		panel.setBorder(xiControlBorder);
		panel.setBackground(getBackground());

		JComponent caption = getControlForCaption();
		caption.setBackground(panel.getBackground());
		caption.setFont(new Font("SansSerif", Font.ITALIC, 12));

		JComponent captionComp = createCaptionLayoutForHeader(panel, linkItem);
		JComponent keyComp = createKeyLayout(panel, linkItem, style);

		// Header layouts are always read-only, and their version fields are drawn without a
		// border.
		setEditable(false);

		Vector controls = getVersionContextControls();
		Iterator iter = controls.iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			laf.getField().setBorder(null);
		}

		panel.add(captionComp, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		panel.add(dragAndCopyIndicator, new GridBagConstraints(3, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0)
						, 0, 0));

		panel.add(keyComp, new GridBagConstraints(0, 1, 1, 1, 0.3, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		return panel;
	}

	protected JComponent createDefaultCreateLayout(XiItem linkItem) {
		GridBagLayout layout = new GridBagLayout();

		JFocusablePanel panel = new JFocusablePanel();
		panel.setLayout(layout);
		panel.setBackground(getBackground());

		JPanel topLeftPanel = new JPanel();
		topLeftPanel.setBackground(panel.getBackground());

		JComponent caption = getControlForCaption();
		caption.setBackground(panel.getBackground());
		caption.setFont(new Font("SansSerif", Font.ITALIC, 12));

		JComponent keyComp = createKeyLayout(panel, linkItem, style);
		JComponent operationComp = createOperationLayout(panel, style);

		panel.add(caption, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		panel.add(dragAndCopyIndicator, new GridBagConstraints(3, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0)
						, 0, 0));

		panel.add(keyComp, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,
						0, 0, 0), 0, 0));

		panel.add(operationComp, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						0, 0, 3, 0), 0, 0));

		return panel;
	}

	protected JComponent createDefaultTableEntryLayout(XiItem linkItem) {
		GridBagLayout layout = new GridBagLayout();

		JFocusablePanel panel = new JFocusablePanel();
		panel.setLayout(layout);
		panel.setBackground(getBackground());

		JComponent caption = getControlForCaption();
		caption.setBackground(panel.getBackground());
		caption.setFont(new Font("SansSerif", Font.ITALIC, 12));

		JComponent keyComp = createKeyLayout(panel, linkItem, style);

		panel.add(caption, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		panel.add(dragAndCopyIndicator, new GridBagConstraints(3, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0)
						, 0, 0));

		panel.add(keyComp, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		return panel;
	}

	protected JComponent createKeyLayout(JComponent parent, XiItem linkItem,
			int style) {
		JPanel panel = new JPanel();

		GridBagLayout keyPanelLayout = new GridBagLayout();
		panel.setLayout(keyPanelLayout);
		panel.setBackground(parent.getBackground());

		int vGap = UILayoutSettings.getVGapRelatedComps();
		Vector controls = getKeyControls();
		Iterator iter = controls.iterator();

		int i = 0;
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();

			// Labels take column 0 and fields column 1, sharing one running row index across key,
			// substitute and version controls.
			panel.add(laf.getLabel(), new GridBagConstraints(0, i, 1, 1, 0.0,
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(i == 0 ? 0 : 0, 0, vGap, 6), 0, 0));
			panel.add(laf.getField(), new GridBagConstraints(1, i, 1, 1, 1.0,
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(i == 0 ? 0 : 0, 0, vGap, 0), 0, 0));

			laf.getLabel().setBackground(panel.getBackground());

			i++;
		}

		controls = keySubstituteControls;
		iter = controls.iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();

			panel.add(laf.getLabel(), new GridBagConstraints(0, i, 1, 1, 0.0,
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(i == 0 ? 0 : 0, 0, vGap, 6), 0, 0));
			panel.add(laf.getField(), new GridBagConstraints(1, i, 1, 1, 1.0,
					0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
					new Insets(i == 0 ? 0 : 0, 0, vGap, 0), 0, 0));

			laf.getLabel().setBackground(panel.getBackground());

			i++;
		}

		controls = getVersionContextControls();
		iter = controls.iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();

			// The first version row gets a top inset of 6 only when it is also the first row
			// overall.
			panel.add(laf.getLabel(),
					new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(i == 0 ? 6
									: 0, 0, vGap, 6), 0, 0));
			panel.add(laf.getField(),
					new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(i == 0 ? 6
									: 0, 0, vGap, 0), 0, 0));

			laf.getLabel().setBackground(panel.getBackground());

			i++;
		}

		// remember the container and the next free row for custom controls
		Integer insertAtRow = new Integer(i);

		// This records the container and the next free row for appendCustomControl. Custom
		// controls therefore always follow the version fields.
		putClientProperty(CUSTOM_CTRL_CONTAINER, panel);
		putClientProperty(CUSTOM_CTRL_APPEND_AT, insertAtRow);

		return panel;
	}

	protected JComponent createCaptionLayoutForHeader(JComponent parent,
			XiItem linkItem) {
		JPanel panel = new JPanel();

		GridBagLayout keyPanelLayout = new GridBagLayout();
		panel.setLayout(keyPanelLayout);
		panel.setBackground(parent.getBackground());

		JComponent caption = getControlForCaption();
		caption.setBackground(panel.getBackground());
		caption.setFont(new Font("SansSerif", Font.BOLD, 14));

		JComponent label = getControlForCaptionLabel();
		label.setBackground(panel.getBackground());
		label.setFont(new Font("Dialog", Font.PLAIN, 14));

		panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 6), 0, 0));

		panel.add(caption, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		return panel;
	}

	protected JComponent createOperationLayout(JComponent parent, int style) {
		JToolBar toolbar = Guitilities.createToolBar();
		toolbar.add(getControlForOperation(Operations.F4));
		toolbar.add(getControlForOperation(Operations.CREATE));
		toolbar.add(getControlForOperation(Operations.OPEN));
		toolbar.setBackground(ColorFactory.getColor(7));

		return toolbar;
	}

	protected void setup(XiItem linkItem, int style) {
		beforeSetup(linkItem, style);

		// Controls must exist before the layout, since the layout methods only place components
		// already held in the vectors and in controlMap.
		createControls(linkItem, style);

		elementOperations = new ElementOperations(this);

		layoutComponent = createLayoutComponent(linkItem, style);

		// enhance accessibility
		String description = createAccessibleDescription();
		layoutComponent.getAccessibleContext().setAccessibleDescription(
				description);
		layoutComponent.getAccessibleContext().setAccessibleName(roleName);

		getAccessibleContext().setAccessibleDescription(description);
		getAccessibleContext().setAccessibleName(roleName);

		// The previous layout is discarded entirely. Listeners and drag and drop registrations
		// below are installed on the new components only.
		this.removeAll();
		this.add(layoutComponent, BorderLayout.CENTER);
		this.validate();
		setBorder(null);

		contextMenu = createContextMenu(style);
		setEventHandlers();
		createDragAndDropSupport(style);
		registerAccelerators(layoutComponent);
		// This reapplies the stored editable flag to the new fields, which are created without it.
		// setExpanded then aligns field and bar visibility with the new layout.
		setEditable(isEditable());
		setExpanded();

		// propagate background and foreground changes to the layout component
		super.addPropertyChangeListener(new PanelPropertyHandler(layoutComponent));

		boolean bool = isRepository()
				|| XiTypeId.FOLDER.equals(linkItem.getTypeId());
		// Technical-key types show name and namespace substitutes instead of their raw key fields,
		// but only in the repository or for folders and only while substitution is enabled.
		if (substituteTK && bool
				&& XiTypeId.getTechnicalKeyTypes().contains(linkItem.getTypeId()))
			substituteTechnicalKeys(linkItem, substituteTK);

		afterSetup(linkItem, style);
	}

	protected void beforeSetup(XiItem item, int style) {
		// nothing to do;
	}

	protected void afterSetup(XiItem item, int style) {
		showIndicator(false);
		showTypeCaption(typeCaptionVisible);
	}

	/**
	 * This method performs a minimal replace on the existing layout. Layout
	 * aspects are not affected and must be re-performed if necssary.
	 */
	protected void replace(XiItem linkItem, int style) {
		Link link = linkItem.getLink();
		XiKey key = link.getKey();

		PresentationSet ps = linkItem.getPresentationSet();

		captionValue.setValue(ps.getCaption() != null
				&& ps.getCaption().length() > 0 ? ps.getCaption() : " ");
		// replace keeps the existing controls. The fields of keyControls are assumed to match the
		// new key element by element, which needsSetup guarantees by comparing the key attribute
		// ids.
		captionLabel.setValue(linkItem.getTypePresentationSet().getCaption());
		// The type caption and icon are refreshed because replace can also be used for a different
		// type with the same key layout.
		captionLabel.setIcon(linkItem.getTypePresentationSet().getIcon());

		String[] keyElements = key.getKeyElements();

		Iterator iter = getKeyControls().iterator();
		int i = 0;
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			XlcComponent xlcc = (XlcComponent) laf.getField();
			xlcc.setValue(keyElements[i]);
			i++;
		}

		// NOTE: The type namespace is a bit specific regarding the version
		// context. So let us display the name.
		if (linkItem.getTypeId() == XiTypeId.NAMESPACE
				&& versionContextControls.size() > 0) {
			LabelAndField vf = versionContextControls
					.elementAt(0);
			XlcComponent xlcComponent = (XlcComponent) vf.getField();
			try {
				String caption = SwcInformationProvider.getInstance()
						.getDisplayName(link.getSwc());
				xlcComponent.setValue(caption);
			} catch (ResourceException e) {
				logger.warning("Could not determine caption for SWC :"
						+ link.getSwc().toHexString());
			}
		}

		// This part is to handle the substitutes correctly....
		boolean bool = isRepository() || XiTypeId.FOLDER.equals(linkItem.getTypeId());
		if (substituteTK && bool
				&& XiTypeId.getTechnicalKeyTypes().contains(linkItem.getTypeId()))
			substituteTechnicalKeys(linkItem, substituteTK);

		// Note we need to set the caption of the versioncontext
		if (link instanceof XiReference && versionContextControls.size() > 0) {
			XiReference xiLink = (XiReference) link;
			LabelAndField vf = versionContextControls
					.elementAt(0);
			XlcComponent xlcc = (XlcComponent) vf.getField();
			String caption = null;
			VersionContext vContext = xiLink.getContext();

			// Without a version context the field is cleared and the method ends here. The
			// accessibility update below is skipped in that case.
			if (vContext == null) {
				xlcc.setValue("");
				return;
			}

			// 'S' is a software component context and 'B' a business system context. Other types
			// leave the caption null.
			if (vContext.getVcType() == 'S') {
				SwcContext swcContext = (SwcContext) vContext;
				try {
					caption = SwcInformationProvider.getInstance().getDisplayName(
							swcContext.getSwcGuid());
				} catch (ResourceException e) {
					logger.warning("Could not determine caption for SWC :"
							+ swcContext.getSwcGuid().toHexString());
				}
			} else if (vContext.getVcType() == 'B') {
				BuSysContext bsContext = (BuSysContext) vContext;
				caption = bsContext.getBusinessSystemName();
			}
			xlcc.setValue(caption);
			// henceforth enhance layoutcomponent accessibility
			String description = createAccessibleDescription();
			layoutComponent.getAccessibleContext().setAccessibleDescription(
					description);
			layoutComponent.getAccessibleContext()
					.setAccessibleName(roleName);
			getAccessibleContext().setAccessibleDescription(
					description);
			getAccessibleContext().setAccessibleName(roleName);
		}

	}

	/**
	 * This method checks wether the current setup will be impacted by the
	 * access to the specified type information.
	 * 
	 * @param firstId
	 *            the first xi type id.
	 * @param secondId
	 *            the second xi type id.
	 * @return true switches on a setup, false a replace.
	 */
	private boolean needsSetup(XiTypeId firstId, XiTypeId secondId) {

		// Equal or missing ids never force a rebuild. Otherwise a rebuild is needed when the key
		// attribute ids differ in count or in order. For example, ids ["NAME","NAMESPACE"] against
		// ["NAME"] give true.
		if (firstId == null || secondId == null || firstId.equals(secondId)) {
			return false;
		}

		XiItemService itemService = XiItemServiceProvider.getXiItemService();
		XiTypeInformation typeInformation = itemService
				.getXiTypeInformation(firstId);
		String[] keyNames1 = typeInformation.getKeyAttributeIds();
		typeInformation = itemService.getXiTypeInformation(secondId);
		String[] keyNames2 = typeInformation.getKeyAttributeIds();

		if (keyNames1.length != keyNames2.length) {
			return true;
		}

		for (int i = 0; i < keyNames1.length; i++) {
			if (!keyNames1[i].equals(keyNames2[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * This method manages the switching to/from the substitutes
	 * 
	 * @param substitute
	 *            the indicator
	 */
	protected void substituteTechnicalKeys(XiItem aItem, boolean substitute) {
		Link link = aItem.getLink();

		XiTypeId typeId = link.getTypeId();
		boolean isWorkspace = XiTypeId.WORKSPACE.equals(typeId);

		XiItemService itemService = XiItemServiceProvider.getXiItemService();
		XiTypeInformation typeInfo = itemService.getXiTypeInformation(link
				.getTypeId());

		String[] attrIds = typeInfo.getKeyAttributeIds();
		// Raw key fields are hidden while substitutes are shown, and the other way round. Each
		// field keeps its activated state.
		for (int i = 0; i < attrIds.length; i++) {
			XlcInputComponent xlcComp = (XlcInputComponent) getControlForKeyElement(
					attrIds[i], FIELD);
			if (xlcComp != null)
				activateKeyElement(attrIds[i], xlcComp.isActivated(),
						!substitute);
		}

		// Take over the caption and caption value.
		XlcInputComponent xlcc = (XlcInputComponent) getControlForKeySubstituteElement(
				"NAME", FIELD);
		if (xlcc != null) {
			activateKeySubstituteElement("NAME", xlcc.isActivated(),
					substitute);
			xlcc.setValue(aItem.getPresentationSet().getCaption());
		}

		xlcc = (XlcInputComponent) getControlForKeySubstituteElement(
				"NAMESPACE", FIELD);
		if (xlcc != null) {
			activateKeySubstituteElement("NAMESPACE", xlcc.isActivated(),
					substitute && !isWorkspace);
			xlcc.setValue(aItem.getPresentationSet().getPathInfo());
		}

		if (isWorkspace) {
			activateVersionElement("VERSIONID", false, false);
		}
	}

	/**
	 * This method updates the inner xi item.
	 * 
	 * After xi item update this method also updates the tool tip.
	 */
	protected void updateXiItem() {
		XiTypeInformation xti = TypeServiceProvider.getTypeService()
				.getTypeInformation(xiItem.getTypeId());
		String applId = xti.getOwnerApplicationId();

		XiItem oldItem = getXiItem();
		Link oldLink = oldItem.getLink();
		XiTypeId typeId = oldItem.getTypeId();

		// The new key is read back from the visible fields in keyControls order. That order must
		// match the key elements of the type. A field with no value contributes null.
		String[] keyElements = new String[oldLink.getKey()
				.getNumberOfKeyElements()];
		Iterator iter = getKeyControls().iterator();
		int i = 0;
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			XlcInputComponent field = (XlcInputComponent) laf.getField();

			keyElements[i] = field.getValue() != null ? field.getValue()
					.toString() : null;
			i++;
		}
		XiKey newKey = XiKey.getInstance(typeId, keyElements);

		VersionContext oldVersionContext = null;

		if (oldLink instanceof XiReference) {
			XiReference oldReference = (XiReference) oldLink;
			// For repository types the old link's context is kept only while the VERSIONID field
			// has a value. An empty field falls back to the null GUID software component context.
			if (applId.equals("REPOSITORY")) {
				JComponent c = getControlForVersionContextElement(
						"VERSIONID", FIELD);
				if (c != null && c instanceof XlcInputBox) {
					XlcInputBox xlcib = (XlcInputBox) c;
					Object o = xlcib.getValue();
					if (o != null) {
						XiReference oldXiLink = (XiReference) oldLink;
						oldVersionContext = oldXiLink.getContext();
					} else
						oldVersionContext = VersionContext.Factory
								.getSwcInstance(GUIDFactory.NULL_GUID);
				}
			} else if (applId.equals("DIRECTORY")) {
				oldVersionContext = oldReference.getContext();
			}
		}

		// If no context could be taken from the link, the fallback order is: the context set
		// through setVersionContext, then the default for the owning application.
		if (oldVersionContext == null) {
			if (vcontext != null) {
				oldVersionContext = vcontext;
			} else if (applId.equals("REPOSITORY")) {
				oldVersionContext = VersionContext.Factory
						.getSwcInstance(GUIDFactory.NULL_GUID);
			} else if (applId.equals("DIRECTORY")) {
				oldVersionContext = VersionContext.Factory.getDirInstance();
			}
		}

		Link newLink = XiReference.Factory.getInstance(newKey,
				oldVersionContext);

		XiItem newItem = null;

		XiItemService service = XiItemServiceProvider.getXiItemService();
		// If item creation fails, the error is shown and the current item is kept.
		try {
			XiItem[] items = service.createXiItems(new Link[] { newLink },
					null);
			newItem = items[0];
			PresentationSet ps = newItem.getPresentationSet();

			captionValue.setValue(ps.getCaption() != null
					&& ps.getCaption().length() > 0 ? ps.getCaption() : " ");
		} catch (Exception e) {
			showException(e);
			return;
		}

		xiItem = newItem;
		PropertyChangeEvent event = new PropertyChangeEvent(this, // source
				LINK_PROPERTY, // property key
				oldItem, // old
				newItem); // new
		boundSupport.firePropertyChange(event);

		createToolTip(xiItem);
		updateActionEnabling(this);
	}

	/**
	 * This method creates a corsePions tooltop and assignes it to al related
	 * components.
	 * 
	 * @param item
	 *            the item to use as kind of node filter
	 */
	protected void createToolTip(XiItem item) {
		// This reads the field xiItem, not the parameter. Tooltips are only built for XiReference
		// links.
		if (!(xiItem.getLink() instanceof XiReference)) {
			return;
		}

		String ttip = toolTipEnabled ? XlcToolTipCreator.createKeyToolTip(xiItem)
				: null;

		if (layoutComponent != null)
			layoutComponent.setToolTipText(ttip);

		Iterator iter = getKeyControls().iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			JComponent field = laf.getField();
			JComponent label = laf.getLabel();

			field.setToolTipText(ttip);
			label.setToolTipText(ttip);
		}

		iter = getVersionContextControls().iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			JComponent field = laf.getField();
			JComponent label = laf.getLabel();

			field.setToolTipText(ttip);
			label.setToolTipText(ttip);
		}
	}

	protected void createControls(XiItem linkItem, int style) {
		controlMap.clear();
		createOperationControls(style);
		createCaptionControl(linkItem, style);
		createIndicatorControl(linkItem, style);
		createKeyControls(linkItem, style);
		createKeySubstituteControls(linkItem, style);
		createVersionContextControls(linkItem, style);
		controlMap.put(DND_PREFIX, dragAndCopyIndicator);
	}

	protected void createCaptionControl(XiItem linkItem, int style) {
		String caption = linkItem.getPresentationSet().getCaption();
		// An empty caption is shown as a single space so that the label keeps its height in the
		// layout.
		caption = (caption == null || caption.length() < 1) ? " " : caption;
		captionValue = new XlcLabel("objectCaption", caption);
		captionLabel = new XlcLabel("typeCaption", linkItem.getTypePresentationSet().getCaption());
		captionLabel.setIcon(linkItem.getTypePresentationSet().getIcon());
	}

	protected void createIndicatorControl(XiItem linkItem, int style) {
		dragAndCopyAction = new XlcDragAndCopyAction(this);
		dragAndCopyIndicator = Guitilities.createToolbarButton();
		dragAndCopyIndicator.setAction(dragAndCopyAction);
		dragAndCopyIndicator.setText("");
		dragAndCopyIndicator.setIcon(ToolkitIcons.DRAG_AND_DROP);
		// The preferred size is fixed to the icon size so that the indicator takes no extra room
		// beside the caption.
		dragAndCopyIndicator.setPreferredSize(new Dimension(
				ToolkitIcons.DRAG_AND_DROP.getIconWidth(),
				ToolkitIcons.DRAG_AND_DROP.getIconHeight()));

		// register this fake button for AT support
		dragAndCopyIndicator.getAccessibleContext().setAccessibleName(dragAndCopyAction.getName());
		dragAndCopyIndicator.getAccessibleContext().setAccessibleDescription(dragAndCopyAction.getShortDescription());
	}

	/**
	 * This method creates the required descriptors for the key element related
	 * compoenents its labels and the field. Corresponding to the style applied
	 * components are selected and ned identifiers are assigned.
	 * 
	 * @param linkItem
	 *            the xiitem to visualize
	 */
	protected void createKeyControls(XiItem linkItem, int style) {
		keyControls.clear();
		Link link = linkItem.getLink();

		XiKey key = link.getKey();
		String[] keyElements = key.getKeyElements();
		XiItemService itemService = XiItemServiceProvider.getXiItemService();
		XiTypeInformation typeInformation = itemService
				.getXiTypeInformation(link.getTypeId());

		// The result is discarded. Only the call itself takes effect.
		typeInformation.getLabel().toString();

		for (int i = 0; i < keyElements.length; i++) {

			BabelMessage elementLabel = typeInformation.getKeyElementLabel(i);
			String elementName = typeInformation.getKeyElementAttributeId(i);

			XiAttributeInformation attrInfo = typeInformation
					.getAttributeInformation(elementName);

			// unlimited unless the attribute defines a maximum length
			int maxLength = Integer.MAX_VALUE;
			if (attrInfo.hasMaxLength()) {
				maxLength = attrInfo.getMaxLength();
			}

			XlcLabel labelCtrl = new XlcLabel(elementName, elementLabel.toString(),
					visualizeMandatoryFields && attrInfo.isMandatory());

			XlcInputBox fieldCtrl = null;

			// add ValueListEnhancedXlcInputBox, so that the data types can be
			// searched via Searchhelps
			// in order to assign the existing datatype instances to the link
			// elements
			DocumentContainer container = (DocumentContainer) Application
					.getInstance().getWindowManager().getNavHistory()
					.getCurrent();

			XiDocumentClassInfo info = null;

			if (container != null
					&& container.getDocumentClassInfo() instanceof XiDocumentClassInfo)
				info = (XiDocumentClassInfo) container.getDocumentClassInfo();

			if (style != CREATE
					&& info != null
					&& (info.getTypeId().equals(XiTypeId.DT_ENHANCEMENT) || info.getTypeId().equals(XiTypeId.DATA_TYPE)))
				fieldCtrl = new ValueListEnhancedXlcInputBox(this, elementName);
			else
				fieldCtrl = new XlcInputBox(this, elementName, keyElements[i]);

			fieldCtrl.setMaxLength(maxLength);
			fieldCtrl.setMandatory(attrInfo.isMandatory());
			LabelAndField laf = new LabelAndField(labelCtrl, fieldCtrl);
			labelCtrl.setLabelFor(fieldCtrl);
			keyControls.add(laf);
			controlMap.put(KEY_PREFIX + "." + elementName, laf);
		}
	}

	protected void createKeySubstituteControls(XiItem linkItem, int style) {
		keySubstituteControls.clear();

		boolean bool = isRepository()
				|| XiTypeId.FOLDER.equals(linkItem.getTypeId());

		// Substitute controls exist only for technical-key types in the repository or folders. For
		// all other types the vector stays empty.
		if (!(bool && XiTypeId.getTechnicalKeyTypes().contains(linkItem.getTypeId())))
			return;

		XiServerItem sItem = linkItem.getXiServerItem();
		XiItemService itemService = XiItemServiceProvider.getXiItemService();
		XiItem[] item = itemService
				.createXiItems(new XiServerItem[] { sItem });
		XiTypeInformation dtxti = TypeServiceProvider
				.getTypeService().getTypeInformation(XiTypeId.DATA_TYPE);
		// The NAME and NAMESPACE labels are taken from the first two key element labels of the
		// data type.
		String strLabel = dtxti.getKeyElementLabel(0).toString();
		XlcLabel captionLabel = new XlcLabel("NAME", strLabel);

		XlcInputBox captionField = new XlcInputBox(this, "NAME", item[0]
				.getPresentationSet().getCaption());
		captionField.setActivated(false);
		captionField.setVisible(true);

		LabelAndField laf = new LabelAndField(captionLabel, captionField);

		keySubstituteControls.add(laf);
		controlMap.put(EXTKEY_PREFIX + "." + "NAME", laf);

		strLabel = dtxti.getKeyElementLabel(1).toString();
		XlcLabel pathLabel = new XlcLabel("NAMESPACE", strLabel);

		XlcInputBox pathField = new XlcInputBox(this, "NAMESPACE", item[0]
				.getPresentationSet().getPathInfo());

		pathField.setActivated(false);
		pathField.setVisible(true);

		laf = new LabelAndField(pathLabel, pathField);

		keySubstituteControls.add(laf);
		controlMap.put(EXTKEY_PREFIX + "." + "NAMESPACE", laf);
	}

	/**
	 * This method creates the desciptor defining the local controls used to
	 * display and entry the version context element of a xilink.
	 * 
	 * @param linkItem
	 *            the xiitem to visualize
	 */
	protected void createVersionContextControls(XiItem linkItem, int style) {
		versionContextControls.clear();
		String ctxName = "";
		String vContextLabel = "";
		VersionContext vContext = null;

		Link link = linkItem.getLink();
		if (link instanceof XiReference)
			vContext = ((XiReference) link).getContext();

		// Without a version context no VERSIONID control is built. Directory ('D') and unknown
		// context types are also skipped. Code that looks up "VERSIONID" must therefore handle
		// null.
		if (vContext == null)
			return;

		XiTypeInformation xti = null;
		if (vContext.getVcType() == 'S') {
			xti = TypeServiceProvider.getTypeService().getTypeInformation(
					XiTypeId.WORKSPACE);
			vContextLabel = xti.getLabel().toString();
			SwcContext swcContext = (SwcContext) vContext;
			try {
				ctxName = SwcInformationProvider.getInstance().getDisplayName(
						swcContext.getSwcGuid());
			} catch (ResourceException e) {
				logger.warning("Could not determine caption for SWC :"
						+ swcContext.getSwcGuid().toHexString());
			}
		} else if (vContext.getVcType() == 'B') {
			xti = TypeServiceProvider.getTypeService().getTypeInformation(
					XiTypeId.BUSINESS_SYSTEM_EXT_TYPE);
			vContextLabel = xti.getLabel().toString();
			BuSysContext bsContext = (BuSysContext) vContext;
			ctxName = bsContext.getBusinessSystemName();
		} else if (vContext.getVcType() == 'D') {
			return;
		} else {
			return;
		}

		int maxLength = Integer.MAX_VALUE;
		String attrName = xti.getKeyElementAttributeId(0);
		XiAttributeInformation attrInfo = xti
				.getAttributeInformation(attrName);

		if (attrInfo.hasMaxLength())
			maxLength = attrInfo.getMaxLength();

		// The version label is marked mandatory whenever mandatory visualization is on.
		XlcLabel labelCtrl = new XlcLabel("VERSIONID", vContextLabel,
				visualizeMandatoryFields);

		XlcInputBox fieldCtrl = new XlcInputBox(this, "VERSIONID",
				ctxName);

		fieldCtrl.setMaxLength(maxLength);
		LabelAndField laf = new LabelAndField(labelCtrl, fieldCtrl);

		labelCtrl.setLabelFor(fieldCtrl);
		versionContextControls.add(laf);
		controlMap.put(VERSION_PREFIX + "." + "VERSIONID", laf);
	}

	/**
	 * This method creates the standard facets (action) required for the various
	 * operations.
	 */
	protected void createStandardActions() {
		queryAction = new XlcQueryAction(this);
		createAction = new XlcCreateAction(this);
		openAction = new XlcOpenAction(this, (XlcCreateAction) createAction);
		clearAction = new XlcClearAction(this);
		copyAction = new XlcCopyAction(this);
		cutAction = new XlcCutAction(this);
		pasteAction = new XlcPasteAction(this);
		expandAction = new XlcExpandAction(this);
		collapseAction = new XlcCollapseAction(this);
		contextMenuAction = new XlcContextMenuAction(this);

		// register a default f4helpaction
		f4ActionGroup = new XlcActionGroup(this);

		// These two F4 actions are registered on every setup. The value list action becomes the
		// default and owns the query accelerator.
		addF4Action(new DefaultValueListAction(this, queryAction), true);
		addF4Action(new ClearValueListAction(this, clearAction), false);
	}

	/**
	 * This method creates the control responsible for presenting the operations
	 * (buttons) they might depend on style settings.
	 * 
	 * @param style the style setting.
	 */
	protected void createOperationControls(int style) {
		operationControls.clear();
		actions.clear();

		createStandardActions();

		queryButton = new F4TriggerButton(this, f4ActionGroup);
		queryButton.setActionEnabler(getActionEnabler());

		createButton = Guitilities.createToolbarButton(createAction);
		openButton = Guitilities.createToolbarButton(openAction);
		clearButton = Guitilities.createToolbarButton(clearAction);
		copyButton = Guitilities.createToolbarButton(copyAction);
		cutButton = Guitilities.createToolbarButton(cutAction);
		pasteButton = Guitilities.createToolbarButton(pasteAction);
		expandButton = Guitilities.createToolbarButton(expandAction);
		collapseButton = Guitilities.createToolbarButton(collapseAction);

		// these fake buttons serve as labels on the toolbar by giving their
		// action name to the accessible context
		queryButton.getAccessibleContext().setAccessibleName(queryAction.getName());
		createButton.getAccessibleContext().setAccessibleName(createAction.getName());
		openButton.getAccessibleContext().setAccessibleName(openAction.getName());
		clearButton.getAccessibleContext().setAccessibleName(clearAction.getName());
		copyButton.getAccessibleContext().setAccessibleName(copyAction.getName());
		cutButton.getAccessibleContext().setAccessibleName(cutAction.getName());
		pasteButton.getAccessibleContext().setAccessibleName(pasteAction.getName());
		expandButton.getAccessibleContext().setAccessibleName(expandAction.getName());
		collapseButton.getAccessibleContext().setAccessibleName(collapseAction.getName());
		// the same for the description. The short description gives the longer
		// tooltip of the action
		queryButton.getAccessibleContext().setAccessibleDescription(queryAction.getShortDescription());
		createButton.getAccessibleContext().setAccessibleDescription(createAction.getShortDescription());
		openButton.getAccessibleContext().setAccessibleDescription(openAction.getShortDescription());
		clearButton.getAccessibleContext().setAccessibleDescription(clearAction.getShortDescription());
		copyButton.getAccessibleContext().setAccessibleDescription(copyAction.getShortDescription());
		cutButton.getAccessibleContext().setAccessibleDescription(cutAction.getShortDescription());
		pasteButton.getAccessibleContext().setAccessibleDescription(pasteAction.getShortDescription());
		expandButton.getAccessibleContext().setAccessibleDescription(expandAction.getShortDescription());
		collapseButton.getAccessibleContext().setAccessibleDescription(collapseAction.getShortDescription());

		// The F4 entry maps to the action group, not to queryAction. Operation ids that share a
		// value (COPY and DRAG, PASTE and DROP) resolve to the same entries.
		controlMap.put(ACT_PREFIX + "." + Operations.F4, f4ActionGroup);
		controlMap.put(ACT_PREFIX + "." + Operations.CREATE, createAction);
		controlMap.put(ACT_PREFIX + "." + Operations.OPEN, openAction);
		controlMap.put(ACT_PREFIX + "." + Operations.CLEAR, clearAction);
		controlMap.put(ACT_PREFIX + "." + Operations.COPY, copyAction);
		controlMap.put(ACT_PREFIX + "." + Operations.CUT, cutAction);
		controlMap.put(ACT_PREFIX + "." + Operations.PASTE, pasteAction);
		controlMap.put(ACT_PREFIX + "." + Operations.EXPAND, expandAction);
		controlMap.put(ACT_PREFIX + "." + Operations.COLLAPSE, collapseAction);

		// This is the initial enabling only. updateActionEnabling refines it once the item and the
		// editable state are known.
		queryAction.setEnabled(isSupported(style, Operations.F4));
		createAction.setEnabled(isSupported(style, Operations.CREATE));
		openAction.setEnabled(isSupported(style, Operations.OPEN));
		clearAction.setEnabled(isSupported(style, Operations.CLEAR));
		copyAction.setEnabled(isSupported(style, Operations.COPY));
		cutAction.setEnabled(isSupported(style, Operations.CUT));
		pasteAction.setEnabled(isSupported(style, Operations.PASTE));
		expandAction.setEnabled(isSupported(style, Operations.EXPAND));
		collapseAction.setEnabled(isSupported(style, Operations.COLLAPSE));

		controlMap.put(OPS_PREFIX + "." + Operations.F4, queryButton);
		controlMap.put(OPS_PREFIX + "." + Operations.CREATE, createButton);
		controlMap.put(OPS_PREFIX + "." + Operations.OPEN, openButton);
		controlMap.put(OPS_PREFIX + "." + Operations.CLEAR, clearButton);
		controlMap.put(OPS_PREFIX + "." + Operations.COPY, copyButton);
		controlMap.put(OPS_PREFIX + "." + Operations.CUT, cutButton);
		controlMap.put(OPS_PREFIX + "." + Operations.PASTE, pasteButton);
		controlMap.put(OPS_PREFIX + "." + Operations.EXPAND, expandButton);
		controlMap.put(OPS_PREFIX + "." + Operations.COLLAPSE, collapseButton);

		// This order defines the positions used by ops_settings in the memento, and actions below
		// mirrors it. Adding or reordering a button changes how stored mementos are read.
		operationControls.add(queryButton);
		operationControls.add(createButton);
		operationControls.add(openButton);
		operationControls.add(copyButton);
		operationControls.add(cutButton);
		operationControls.add(pasteButton);
		operationControls.add(clearButton);
		operationControls.add(expandButton);
		operationControls.add(collapseButton);

		actions.add(f4ActionGroup);
		actions.add(createAction);
		actions.add(openAction);
		actions.add(copyAction);
		actions.add(cutAction);
		actions.add(pasteAction);
		actions.add(clearAction);
		actions.add(expandAction);
		actions.add(collapseAction);

	}

	/**
	 * This method provides access to the listener list maintained by this link
	 * mgt.
	 * 
	 * @return the event listener list.
	 */
	protected EventListenerList getListenerList() {
		return listenerList;
	}

	protected XlcContextMenu getContextMenu() {
		return contextMenu;
	}

	/**
	 * This method applies all keyboard accelerators of all actions to the
	 * input map/action map of the given component.
	 */
	protected void registerAccelerators(JComponent comp) {
		InputMap inputMap = comp.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = comp.getActionMap();

		Iterator iter = actions.iterator();
		while (iter.hasNext()) {
			IXlcAction xlca = (IXlcAction) iter.next();
			KeyStroke ks = xlca.getAccelerator();

			String name = xlca.getName();
			if (name != null && ks != null) {
				inputMap.put(ks, name);
				actionMap.put(name, xlca);
			}
		}
	}

	protected DataSource getDataSource() {
		return dataSource;
	}

	protected DataTarget getDataTarget() {
		return dataTarget;
	}

	public void registerForDrag(Component c) {
		DataSource.makeDefaultDataSource(c, new LinkDataProvider(this));
	}

	public void registerForDrop(Component c) {
		DataTarget.makeDefaultDropTarget(c, new LinkDataTarget(this));
	}

	protected void createDragAndDropSupport(int style) {

		if (isSupported(style, Operations.DRAG)) {
			dataSource = DataSource.makeDefaultDataSource(layoutComponent,
					new LinkDataProvider(this));
			iDataSource = DataSource.makeDefaultDataSource(
					getControlForIndicator(), new LinkDataProvider(this));
		}

		if (isSupported(style, Operations.DROP)) {
			dataTarget = DataTarget.makeDefaultDropTarget(layoutComponent,
					new LinkDataTarget(this));

			iDataTarget = DataTarget.makeDefaultDropTarget(
					getControlForIndicator(), new LinkDataTarget(this));
		}

		// ensure that all key related components serve as drag and drop
		// partners
		Iterator iter = getKeyControls().iterator();
		// Key and substitute labels act as drag sources and drop targets regardless of style,
		// unlike the layout and the indicator, which depend on the feature tables.
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			JComponent dragComp = laf.getLabel();
			DataSource
					.makeDefaultDataSource(dragComp, new LinkDataProvider(this));
			DataTarget
					.makeDefaultDropTarget(dragComp, new LinkDataTarget(this));
		}

		iter = keySubstituteControls.iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			JComponent dragComp = laf.getLabel();
			DataSource
					.makeDefaultDataSource(dragComp, new LinkDataProvider(this));
			DataTarget
					.makeDefaultDropTarget(dragComp, new LinkDataTarget(this));
		}
	}

	// methods for data target support.
	private boolean acceptData(DataContext context, String className,
			String name) {

		if (!isDropEnabled()) {
			// just bail out if has been disallowed by the application before
			// any further work in on the to be accepted object has been done.
			return false;
		}

		XiTypeId ti = getXiItem().getTypeId();
		String typeInfo = ti.toString();

		/*
		 * The flavor is used to tell whether the transferable represents
		 * something suitable
		 */
		boolean isAcceptableClass = false;
		try {
			// An unknown class name rejects the drop instead of propagating the exception.
			Class transferableClass = Class.forName(className);
			isAcceptableClass = XiReference.class
					.isAssignableFrom(transferableClass);
		} catch (ClassNotFoundException e) {
			// false
			return false;
		}

		/*
		 * the drop shall be accepted only if (i) the models are editable and
		 * (ii) the available class type is the wanted, (iii) if the models
		 * assume to really research the type. (iv) if the models do not have
		 * acceptable types specified and are not assuming strict behavior
		 */
		return isEditable()
				&& isAcceptableClass
				&& (            // is strong type checking selected ?
				(isStronglyTyped() && name.equalsIgnoreCase(typeInfo)) || (
						// have we restrictions and it is an acceptable name of
						// these?
						isAcceptableType(name))
						// or do we have no restrictions an aren't strong ?
						|| (!hasAcceptableTypes() && !isStronglyTyped()));
	}

	/**
	 * This method advices the LinkControl to set the specified data. In this
	 * case we allow LinkControl data related like XiItems , XiServerItems and
	 * XiReferences.
	 */
	protected void setData(DataContext context, Object data, String id) {

		/*
		 * At first we check if we have a tooltype configured and if so we
		 * proofing the data against this.
		 */
		Boolean isAcceptable = checkObjectAgainstF4Actions((Link) data);
		boolean acceptable = false;
		if (isAcceptable != null)
			acceptable = isAcceptable.booleanValue();
		else {
			/*
			 * Otherwise we perform a local default query to see if we really
			 * have a valid reply.
			 */
			QueryContext qctx = qContext;
			if (qctx == null) {
				qctx = determineF4QueryContext();
			}

			Filter aFilter = filter;
			if (aFilter == null) {
				aFilter = new Filter();
			}
			acceptable = checkObjectAgainstFilterConditions(qctx, aFilter,
					(Link) data);
		}

		if (acceptable) {
			XiItemService service = XiItemServiceProvider.getXiItemService();
			XiItem[] items = service
					.createXiItems(new Link[] { (Link) data }, null);
			setXiItem(items[0], getPresentationStyle());
		} else if (executionContext != null) {
			String msg = BabelMessage
					.createString(
							"com.sap.aii.ib.gui.link.rb_linkControl.CONDITION_CHECK_MSG",
							new Object[] {});

			String title = BabelMessage
					.createString(
							"com.sap.aii.ib.gui.link.rb_linkControl.CONDITION_CHECK_TITLE",
							new Object[] {});
			executionContext.putMessage(msg, title);
		}
	}

	/**
	 * Checks the given aLink against the given constraints. This implementation
	 * uses the querysettings derived from the given filter to proof the link.
	 * 
	 * @param qctx
	 *            the querycontext. Not null.
	 * @param aFilter
	 *            the filter derived limiting the range. Not null.
	 * @param aLink
	 *            the link to check against. Not null.
	 * @return true if the query has found at least one item and has executed
	 *         without error apart from that its false.
	 */
	protected boolean checkObjectAgainstFilterConditions(QueryContext qctx, Filter aFilter, Link aLink) {
		boolean rvalue = false;
		if (qctx != null && aFilter != null && aLink != null) {
			List<QueryCondition> conditions = aFilter.getConditions();
			// The link itself is added as a key restriction, so the query answers whether this
			// exact object lies within the filter's range.
			SingleValueCondition objectCondition = new SingleValueCondition("QA_KEY_RESTRICTION",
					(Object) aLink);

			// The filter's list is copied first so that the added key restriction does not change
			// the filter itself.
			conditions = new ArrayList<QueryCondition>(conditions);
			conditions.add(objectCondition);
			ISearchCondition[] searchConditions = SearchHelpUtilities.deriveSearchConditions(qctx, conditions);
			QuerySettings qs = SearchHelpUtilities.deriveQuerySettings(searchConditions);

			try {
				Query query = Query.getInstance();
				boolean exists = query.resultObjectExists(new XiTypeId[] { aLink.getTypeId() }, qs.getQueryContext(),
						qs.getQueryCondition());
				rvalue = exists;
			} catch (QueryServiceException e) {
				showException(e);
			} catch (ResourceException e) {
				showException(e);
			} catch (UserAuthorizationException e) {
				showException(e);
			}

			return rvalue;
		} else
			throw new IllegalArgumentException("parameters must not be null");
	}

	/**
	 * Checks the given link against all actions containing limiting conditions.
	 * The first met limitation will govern.
	 * 
	 * @param aLink
	 *            the link to check.
	 * @return TRUE if the query limits have been met, FALSE if they have not
	 *         been met, NULL if no limits are defined.
	 */
	protected Boolean checkObjectAgainstF4Actions(Link aLink) {
		Boolean rvalue = null;
		NameValueSearchCondition objectCondition;
		objectCondition = new NameValueSearchCondition("QA_KEY_RESTRICTION", aLink.getKey());
		List<ISearchCondition> conditions = null;
		QuerySettings qs;
		ISearchCondition[] searchConditions;
		ISearchCondition[] iscs;
		ValueListAction vla;
		F4Configuration f4c;
		SearchHelpSettings shs;

		Action[] f4Actions = f4ActionGroup.getActions();

		// The first action whose conditions accept the link wins, and the method returns TRUE at
		// once. Actions without an F4Configuration or without used conditions are skipped. If
		// every checked action rejects the link, the last result is returned. If none applied,
		// null is returned, and the caller then falls back to the filter query.
		for (Action f4a : f4Actions) {
			if (f4a instanceof ValueListAction) {
				vla = (ValueListAction) f4a;
				f4c = vla.getF4Configuration();
				if (f4c == null) {
					continue;
				}
				shs = f4c.getSearchHelpSettings();
				if (shs != null) {
					iscs = shs.getUsedConditions();
					if (iscs == null) {
						continue;
					}

					conditions = new ArrayList<ISearchCondition>(Arrays.asList(iscs));
					// Namespaces cannot be restricted by key on the server. For them, the key
					// condition is left out and matching happens client-side by comparing the
					// first key element of each result.
					if (!XiTypeId.NAMESPACE.equals(aLink.getTypeId()))
						conditions.add(objectCondition);
					searchConditions = conditions.toArray(new ISearchCondition[conditions.size()]);
					qs = SearchHelpUtilities.deriveQuerySettings(searchConditions);
					if (XiTypeId.NAMESPACE.equals(aLink.getTypeId())) {
						// Namespace has to be filtered in client-side way.
						try {
							XiItem[] items = XiItemServiceProvider.getXiItemService().queryXiItems(XiTypeId.NAMESPACE,
									qs.getQueryContext(), qs.getQueryCondition(), new String[] { "name" });
							String namespace = aLink.getKey().getKeyElement(0);
							for (int k = 0; k < items.length; k++) {
								Link link = items[k].getLink();
								if (link.getKey().getKeyElement(0).equals(namespace)) {
									rvalue = Boolean.TRUE;
									break;
								}
							}

						} catch (BaseException e) {
							showException(e);
						}

					} else {

						Query query = Query.getInstance();
						try {
							boolean exists = query.resultObjectExists(new XiTypeId[] { aLink.getTypeId() },
									qs.getQueryContext(), qs.getQueryCondition());
							rvalue = exists ? Boolean.TRUE : Boolean.FALSE;
						} catch (QueryServiceException e) {
							showException(e);
						} catch (ResourceException e) {
							showException(e);
						} catch (UserAuthorizationException e) {
							showException(e);
						}
					}
				}
			}
			if (Boolean.TRUE.equals(rvalue)) {
				return rvalue;
			} // END OF if ()
		} // END OF forEach

		return rvalue;
	}

	protected class LinkDataProvider extends AbstractDataProvider {
		protected LinkControl linkCtrl;

		public LinkDataProvider(LinkControl linkCtrl) {
			this.linkCtrl = linkCtrl;
		}

		/**
		 * Only complete references can be dragged. Incomplete ones add no data, so the drag
		 * carries nothing.
		 */
		public void getDataItems(IDataObject obj) {
			String typeInfo = linkCtrl.getXiItem().getTypeId().toString()
					.toLowerCase();

			Link lnk = linkCtrl.getXiItem().getLink();
			if (lnk instanceof XiReference
					&& !ReferenceUtil.isReferenceComplete((XiReference) lnk))
				return;

			obj.addObject(lnk, typeInfo);

			// The string info uses the enclosing control's item, which is the same object as
			// linkCtrl's for the controls this provider is created with.
			obj.setStringInfo(xiItem.getPresentationSet().getCaption());
		}
	}

	protected static class LinkDataTarget extends AbstractDataTarget {
		LinkControl linkCtrl;

		public LinkDataTarget(LinkControl linkCtrl) {
			this.linkCtrl = linkCtrl;
		}

		public boolean acceptData(DataContext context, String className,
				String name) {
			return linkCtrl.acceptData(context, className, name);
		}

		public void setData(DataContext context, Object data, String id) {
			linkCtrl.setData(context, data, id);
		}
	}

	/**
	 * This method creates the contwxt menu object regarding the given style.
	 * 
	 * @param style
	 *            identifier of the style
	 * @return the context menu reflecting the styles result.
	 */
	protected XlcContextMenu createContextMenu(int style) {

		HashMap<IXlcAction, IXlcAction> groups = new HashMap<IXlcAction, IXlcAction>();
		groups.put(openAction, openAction);

		// The open action is passed as its own group entry for the context menu.
		return new XlcContextMenu(this, actions, groups);
	}

	/**
	 * This method installs on all relevant components the central mouse
	 * listeners administrating for menu and double click events.
	 */
	private void setEventHandlers() {
		// context menus
		layoutComponent.addMouseListener(new XlcContextMenuHandler(this,
				layoutComponent, contextMenu));
		dragAndCopyIndicator.addMouseListener(new XlcContextMenuHandler(this,
				dragAndCopyIndicator, contextMenu));

		// double click support on all key elements
		XlcMouseHandler mh = new XlcMouseHandler(this);
		layoutComponent.addMouseListener(mh);

		Iterator iter = getKeyControls().iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			laf.getLabel().addMouseListener(
					new XlcContextMenuHandler(this, laf.getLabel(), contextMenu));
			laf.getField().addMouseListener(
					new XlcContextMenuHandler(this, laf.getField(), contextMenu));
			laf.getField().addMouseListener(new XlcMouseHandler(this, laf.getField()));
		}

		iter = keySubstituteControls.iterator();
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			laf.getLabel().addMouseListener(
					new XlcContextMenuHandler(this, laf.getLabel(), contextMenu));
			laf.getField().addMouseListener(
					new XlcContextMenuHandler(this, laf.getField(), contextMenu));
			laf.getField().addMouseListener(new XlcMouseHandler(this, laf.getField()));
		}

		JComponent cl = getControlForVersionContextElement(
				"VERSIONID", LABEL);
		JComponent cf = getControlForVersionContextElement(
				"VERSIONID", FIELD);

		// Version controls exist only for some contexts, so each listener is attached only when
		// its control was built.
		if (cl != null) {
			cl.addMouseListener(new XlcContextMenuHandler(this, cl, contextMenu));
			cl.addMouseListener(mh);
		}
		if (cf != null) {
			cf.addMouseListener(new XlcContextMenuHandler(this, cf, contextMenu));
			cf.addMouseListener(new XlcMouseHandler(this, cf));
		}
	}

	/**
	 * This method condenses all entries related to enabling/disabling operation
	 * regarding to the settings of style and editable state.
	 * 
	 * @param style
	 *            the style to proof
	 * @param feature
	 *            the indentifier of the feature to query
	 * @param isEditable
	 *            the state of editability.
	 * @return true if the specified operation is allowed. false otherwise.
	 * @see #isSupported(int style, int feature)
	 */
	protected boolean isSupported(int style, int feature, boolean isEditable) {
		boolean rvalue = false;

		// Out-of-range feature ids deliberately return true, so unknown operations are not
		// blocked. The style index is not checked here: it must be 0 to 3, which setXiItem and
		// init enforce.
		if (feature < 0 || feature >= featuresWhenEditable[style].length) {
			// signal wrong usage
			return true;
		}

		// check link context
		Link link = getXiItem().getLink();
		XiReference ref = null;

		if (link instanceof XiReference)
			ref = (XiReference) link;

		if (isEditable) {
			rvalue = featuresWhenEditable[style][feature];
			// In the repository, opening is not possible while the reference has an undefined
			// software component version GUID, whatever the feature table says.
			if (ref != null && feature == Operations.OPEN && isRepository()) {
				rvalue = WorkspaceIdUndefinedUtil.hasUndefinedSwcvGuid(ref) ? false
						: rvalue;
			}
		} else {
			rvalue = featuresWhenNotEditable[style][feature];

			if (ref != null && feature == Operations.OPEN && isRepository()) {
				rvalue = WorkspaceIdUndefinedUtil.hasUndefinedSwcvGuid(ref) ? false
						: rvalue;
			} else if (ref != null && feature == Operations.CREATE && isRepository()) {
				// Read-only create in the repository needs a complete reference with a defined
				// software component version. Either missing condition turns the table value into
				// false.
				rvalue = ReferenceUtil.isReferenceComplete(ref) ? rvalue
						: false;
				rvalue = WorkspaceIdUndefinedUtil.hasUndefinedSwcvGuid(ref) ? false
						: rvalue;
			}
		}

		return rvalue;
	}

	/**
	 * This method condenses all entries related to enabling/disabling operation
	 * regarding to the settings of style.
	 * 
	 * @param style
	 *            the style to proof
	 * @param feature
	 *            the indentifier of the feature to query
	 * @return true if the specified operation is allowed. false otherwise.
	 * @see #isSupported(int style, int feature, boolean isEditable)
	 */
	protected boolean isSupported(int style, int feature) {
		// This ignores the editable state. An operation counts as supported if the style allows it
		// in either mode. This is used at creation time, before the editable state is applied.
		return (featuresWhenEditable[style][feature] == true)
				|| featuresWhenNotEditable[style][feature] == true;
	}

	public boolean isRepository() {
		XiTypeInformation xti = TypeServiceProvider.getTypeService()
				.getTypeInformation(xiItem.getTypeId());
		return xti.getOwnerApplicationId().equals("REPOSITORY");
	}

	/**
	 * This method shall serve as gate for the internal exception handling,
	 * Depending on the availability of an execution context the dialog owner
	 * will be taken as basis all other shows up as separate frame.
	 * 
	 * @param e
	 *            the exception to show.
	 */
	public void showException(Throwable e) {
		showException(e, null);
	}

	/**
	 * This method shall serve as gate for the internal exception handling,
	 * Depending on the availability of an execution context the dialog owner
	 * will be taken as basis all other shows up as separate frame.
	 * 
	 * @param e
	 *            the exception to show.
	 * @param title
	 *            the messagebox title
	 */
	public void showException(Throwable e, String title) {
		IExecutionContext ectx = getExecutionContext();
		Frame frame = null;
		if (ectx != null) {
			frame = ectx.getDialogOwner();
		}

		String msgTitle = title != null ? title : "LinkControl";

		ExceptionDialog exD = new ExceptionDialog(e, frame, msgTitle);
		exD.showIt();
	}

	// accessibility helper method.
	private String createAccessibleDescription() {
		// The texts of non-empty key fields are joined with ".". With fields "a", "" and "c" the
		// result is "a.c". With "a", "b" and "" it is "a.b.", because the separator depends only
		// on position.
		StringBuffer sb = new StringBuffer();
		Iterator iter = getKeyControls().iterator();
		int size = getKeyControls().size();
		int i = 0;
		while (iter.hasNext()) {
			LabelAndField laf = (LabelAndField) iter.next();
			XlcInputComponent field = (XlcInputComponent) laf.getField();
			String fieldText = ((JTextField) field.getInputComponent()).getText();
			if (!fieldText.isEmpty()) {
				sb.append(fieldText);
				if (i < size - 1) {
					sb.append(".");
				}
			}
			i++;
		}
		return sb.toString();
	}

	public static class LabelAndField {
		JComponent label;

		JComponent field;

		public LabelAndField(JComponent label, JComponent field) {
			this.label = label;
			this.field = field;
		}

		public JComponent getLabel() {
			return label;
		}

		public JComponent getField() {
			return field;
		}
	}

	protected static class PanelPropertyHandler implements PropertyChangeListener {

		Component target;

		/**
		 * @param target
		 */
		public PanelPropertyHandler(Component target) {
			this.target = target;
		}

		public void propertyChange(PropertyChangeEvent e) {
			if (Component.class.isAssignableFrom(e.getSource().getClass())) {
				if (e.getPropertyName().equals("background")) {
					changeBackground(target,
							((Component) e.getSource()).getBackground());
				} else if (e.getPropertyName().equals("foreground")) {
					changeForeground(target,
							((Component) e.getSource()).getForeground());
				}
			}
		}

		private void changeBackground(Component comp, Color color) {
			comp.setBackground(color);
			if (comp instanceof Container) {
				for (int i = 0; i < ((Container) comp).getComponentCount(); i++) {
					Component current = ((Container) comp).getComponent(i);

					// Input components keep their own colours. Everything else in the layout takes
					// the panel's new background or foreground, recursively.
					if (current instanceof XlcInputComponent)
						continue;

					current.setBackground(color);
					if (current instanceof Container) {
						changeBackground(current, color);
					}
				}
			}
		}

		private void changeForeground(Component comp, Color color) {
			comp.setForeground(color);
			if (comp instanceof Container) {
				for (int i = 0; i < ((Container) comp).getComponentCount(); i++) {
					Component current = ((Container) comp).getComponent(i);

					if (current instanceof XlcInputComponent)
						continue;

					current.setForeground(color);
					if (current instanceof Container) {
						changeForeground(current, color);
					}
				}
			}
		}

	} // END OF class PanelPropertyHandler

	/**
	 * @return Returns the restrictions.
	 */
	public LinkRestrictions getRestrictions() {
		return restrictions;
	}

	/**
	 * @param restrictions
	 *            The restrictions to set.
	 */
	public void setRestrictions(LinkRestrictions restrictions) {
		this.restrictions = restrictions;
	}

	public void setOperationEnabling(int operationId, String[] names,
			boolean isSupported) {
		elementOperations.setOperationEnabling(operationId, names, isSupported);
	}

	public boolean isSupported(int operationId, String elementName) {
		return elementOperations.isSupported(operationId, elementName);
	}

	protected void updateActionEnabling(Component triggeringComponent) {
		String elementName = null;
		if (triggeringComponent instanceof XlcInputComponent)
			elementName = ((XlcInputComponent) triggeringComponent)
					.getPropertyName();
		else
			elementName = LINK_CONTROL;

		Iterator iter = actions.iterator();
		while (iter.hasNext()) {

			IXlcAction anAction = (IXlcAction) iter.next();

			// An action is enabled only if three things hold: the style and editable tables allow
			// it, the action is activated, and the per-element rules in ElementOperations allow it
			// for the field that triggered the update. LINK_CONTROL names the control as a whole.
			anAction.setEnabled(isSupported(style, anAction.getActionId(),
					isEditable()) && anAction.isActivated()
					&& elementOperations.isSupported(anAction.getActionId(),
							elementName));

		}
	}

	static class AccessibleTfInputBoxRole extends AccessibleRole {

		public static final AccessibleTfInputBoxRole TFINPUTBOX_ROLE = new AccessibleTfInputBoxRole(
				"ROLE");

		protected AccessibleTfInputBoxRole(String resBundleKey) {
			super(resBundleKey);
		}

		@Override
		protected String toDisplayString(String rb, Locale locale) {
			return new BabelMessage(rb + key, new Object[] {}).toString(locale);
		}

		@Override
		public String toDisplayString(Locale locale) {
			return toDisplayString(RB, BabelMessage.getLocale());
		}

		@Override
		public String toDisplayString() {
			return toDisplayString(BabelMessage.getLocale());
		}

		@Override
		public String toString() {
			return toDisplayString();
		}

	}

	protected class AccessibleLinkControl extends AccessibleJComponent {

		private static final long serialVersionUID = 42L;

		public AccessibleLinkControl() {
			super();
		}

		@Override
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.GROUP_BOX;
		}

		@Override
		public AccessibleStateSet getAccessibleStateSet() {
			// Editable and expanded states are added to the state set of the layout component.
			AccessibleStateSet stateSet = layoutComponent.getAccessibleContext().getAccessibleStateSet();
			if (isEditable()) {
				stateSet.add(AccessibleState.EDITABLE);
			}

			if (isExpanded()) {
				stateSet.add(AccessibleState.EXPANDED);
			} else {
				stateSet.add(AccessibleState.COLLAPSED);
			}

			return stateSet;
		}
	}
}
