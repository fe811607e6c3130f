/*
 * Models a task type as a repository object. The constructor creates a container with a new GUID
 * and no parent, a bindings PropertySet that reports to this object, a link-role registry named
 * "Bindings", one deadline holder for each of the five codes, and a default UI action. The
 * business object, node and business-object action references are object links under three roles.
 * The title, the descriptions and a default-description marker are kept as the object's text
 * labels, and the other attributes are fields with defaults. The deadline map and the UI action
 * map are handed out directly, and setAllUIActions replaces the UI action map wholesale. The
 * PropertyListener methods return the bindings and the registry and otherwise do nothing.
 */
package com.sap.aii.ib.bom.btm.tasktype;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.LinkRoleRegistry;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyException;
import com.sap.aii.ib.bom.gen.property.PropertyFactory;
import com.sap.aii.ib.bom.gen.property.PropertyListener;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The Business User TaskType as part of the business process administration
 * context.
 */
public class BTMTaskType extends XiObject implements PropertyListener, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Replaced only by setContainer, which ignores null.
	 */
	private Container container;

	/**
	 * The constructor registers this object as its listener; setBindings swaps in a set without
	 * doing so.
	 */
	private PropertySet bindings;

	// Attributes of the Task Type
	private String taskTypeCategory = "BT";
	/**
	 * Defaults: usage "ST", UI category "URL", archiving behavior "A" and priority 2, stored as
	 * given by their setters with no checks.
	 */
	private String taskUsageType = "ST";
	private String taskUICategory = "URL";
	private String taskArchBehavior = "A";
	private int taskPrio = 2;
	private String taskUIAppl = null;
	private boolean bForwardFlag = false;
	private boolean bManualCancelFlag = false;
	private boolean bManualCompleteFlag = false;
	private boolean bAckFlag = false;
	private boolean bNotifyFrntEndFlag = false;
	private boolean bDistributeFlag = false;
	private boolean bSingletonFlag = false;
	private boolean bOWLRelavantFlag = false;
	/**
	 * Starts at 0, like the reaction task ID starts null, until a setter is called.
	 */
	private int AT_Retry_Count;
	private IGUID AT_ReactionTaskId = null;

	/**
	 * Keyed by deadline code; the constructor fills all five codes.
	 */
	private HashMap dlHashMap = new HashMap(); // hashmap of deadline types and their settings
	
	/**
	 * Keyed by action name and starting with the single entry action_0.
	 */
	private HashMap uiActionHashMap = new HashMap();
	
	// Special attributes stored in object texts containers
	public static final String TITLE_TEXT_KEY = "title";
	public static final String DESC_TEXT_PREFIX = "description_";
	/**
	 * Key of the default UI action, which setUIAction refuses to overwrite.
	 */
	private static final String DEFAULT_AUTH_CHECK_ACN_NAME = "action_0";
	/**
	 * Static and never reset, so description keys keep counting across every task type in the JVM:
	 * the first call of setDescriptionText on any object uses description_1, the next call on any
	 * object description_2.
	 */
	private static int counter=1;
	/**
	 * Text label whose value is the key of the default description.
	 */
	private static final String DEFAULT_DESC = "defaultdesc"; 

	// list of attributes stored in object properties
	public static final ILinkRole BO_LINK_ROLE = ILinkRole.Factory
			.getInstance("BO");

	public static final ILinkRole BO_NAME_LINK_ROLE = ILinkRole.Factory
			.getInstance("BONODE");

	/**
	 * Name under which the link-role registry for the bindings is obtained.
	 */
	private static final String BINDING_REGISTRY = "Bindings";
	public static final ILinkRole AT_BO_ACTION = ILinkRole.Factory.getInstance("BOACTION");
	private LinkRoleRegistry registry;

	protected BTMTaskType(XiKey key) {
		super(key);
		// Builds a container with its own GUID and no parent only when none is set yet, and does
		// the same for the bindings set.
		if (container == null) {
			this.container = new Container();
			container.newGUID();
			container.setParent(null);
		}
		if (bindings == null) {
			bindings = new PropertySet();
			bindings.setListener(this);
		}

		// The registry is kept in a field and returned by getBindingRegistry.
		registry = LinkRoleRegistry.getRegistry(this, new String[] { BINDING_REGISTRY });

		createDeadlineObjects();
		createDefaultValues();
	}

	public static XiTypeId getTypeId() {
		return XiTypeId.BTM_TASK_TYPE;
	}

	public Container getContainer() {
		return container;
	}

	public void setContainer(Container container) {
		// A null container is ignored. Otherwise the container is replaced and bindings are
		// generated from it into the current bindings set; on a PropertyException the trace is
		// printed and the new container stays set.
		if (container != null) {
			this.container = container;
			try {
				PropertyFactory.generateBinding(bindings, container);
			} catch (PropertyException e) {
				e.printStackTrace();
			}
		}
	}

	public PropertySet getBindings() {
		return bindings;
	}

	public void setBindings(PropertySet bindings) {
		// Stores the set as given; this object is not made its listener, unlike the set built in
		// the constructor.
		this.bindings = bindings;
	}

	// Business Object Link
	public XiReference getBORef() {
		return getLink(BO_LINK_ROLE);
	}

	public void setBORef(XiReference link) {
		// Null removes the business object link; any other value replaces it.
		if (link == null) {
			removeLink(BO_LINK_ROLE);
		} else {
			setLink(BO_LINK_ROLE, link);
		}
	}

	// Business ObjectNode Name
	public XiReference getBONode() {
		return getLink(BO_NAME_LINK_ROLE);
	}

	public void setBONode(XiReference link) {
		if (link == null) {
			removeLink(BO_NAME_LINK_ROLE);
		} else {
			setLink(BO_NAME_LINK_ROLE, link);
		}
	}
	
	public XiReference getAT_BOAction(){
		return getLink(AT_BO_ACTION);
	}

	public void setAT_BOAction(XiReference link) {
		// Null removes the business-object action link; any other value replaces it.
		if (link == null) {
			removeLink(AT_BO_ACTION);
		} else {
			setLink(AT_BO_ACTION, link);
		}
	}

	/// Getters and Setters for Special Properties stored in Text Container
	
	public void setTitleText(String title) {
		setText(TITLE_TEXT_KEY, title);
	}

	public String getTitleText() {
		return getText(TITLE_TEXT_KEY);
	}

	/**
	 * Helper for setting Description text.
	 * The key of the description is suffixed by an incremental counter defined at the top
	 * @param text, the new text value
	 */
	private void setDescriptionText(String text) {
		// Example: with the counter at 3 the key is description_3 and the counter becomes 4.
		String key = DESC_TEXT_PREFIX + counter;
		counter++;
		setText(key, text);
	}
	
	/**
	 * Allows Setting of a collection of newly sent descriptions
	 * The old descriptions are erased
	 * @param itr
	 */
	public void setDescriptions(Iterator itr) {
		// remove old descs first
		String arr[] = this.getTextLabels();
		// Every label except the title is removed, including the default-description marker, so
		// the default is captured before the loop.
		int size = arr.length;
		String sDefaultDesc = getDefaultDescription();
		
		for(int i = 0; i<size; i++){
			if (!TITLE_TEXT_KEY.equals(arr[i])) {
				removeText(arr[i]);
			}
		}
		
		// now set all the descriptions
		while (itr.hasNext()) {
			Map.Entry obj = (Map.Entry)itr.next();
			String key = (String)obj.getKey();
			// check if incoming key is default desc
			if ( sDefaultDesc != null && sDefaultDesc.equals(key) ) {
				this.setDefaultDescription(key);
			}
			setText(key, (String)obj.getValue());
		}
	}


	// Returns the description text stored against a key
	public String getDesriptionText(String key) {
		return getText(key);
	}

	// Allows to remove Description Text based on a key
	public void removeDescriptionText (String key) {
		removeText(key);
	}

	// gets list of description texts.
	public Iterator getAllDescriptionTexts() {
		HashMap hashDesc = getAllDescriptionTextsHashMap();
		// The iterator runs over a fresh map, so removing through it leaves the object's texts
		// unchanged.
		return hashDesc.entrySet().iterator();
	}
	
	public int getDescTextCount() {
		HashMap hashtemp = getAllDescriptionTextsHashMap();
		// Counts every text label, the title and the default marker included; a title, two
		// descriptions and a default give 4.
		return hashtemp.size();
	}
	
	/**
	 * Private helper - fetches all the available description text lines as an hashmap
	 */	
	private HashMap getAllDescriptionTextsHashMap() {
		// Copies every label with its text, with no filter on the description prefix.
		HashMap hashtemp = new HashMap();
		String[] keys = this.getTextLabels();
		String descText = null;
		String key = null;
		for(int i = 0; i<keys.length; i++){
			key = keys[i];
			descText = this.getText(key);
			hashtemp.put(key,descText);
		}
		return hashtemp;
	}

	// Sets the default description to be used
	public void setDefaultDescription(String sDefault) {
		// The stored value is a description key, which setDescriptions compares with incoming
		// keys.
		setText(DEFAULT_DESC, sDefault);
	}

	public String getDefaultDescription() {
		return getText(DEFAULT_DESC);
	}

	public void removeDefaulDescrition() {
		removeText(DEFAULT_DESC);
	}

	public String getTaskTypeCategory() {
		return taskTypeCategory;
	}

	public void setTaskTypeCategory(String taskTypeCategory) {
		this.taskTypeCategory = taskTypeCategory;
	}

	public String getTaskUsageType() {
		return taskUsageType;
	}

	public void setTaskUsageType(String taskUsageType) {
		this.taskUsageType = taskUsageType;
	}

	public String getTaskUICategory() {
		return taskUICategory;
	}

	public void setTaskUICategory(String taskUICategory) {
		this.taskUICategory = taskUICategory;
	}

	public String getTaskUIAppl() {
		return taskUIAppl;
	}

	public void setTaskUIAppl(String taskUIAppl) {
		this.taskUIAppl = taskUIAppl;
	}

	public boolean isForwardFlag() {
		return bForwardFlag;
	}

	public void setForwardFlag(boolean forwardFlag) {
		this.bForwardFlag = forwardFlag;
	}

	public boolean isManualCancelFlag() {
		return bManualCancelFlag;
	}

	public void setManualCancelFlag(boolean manualCancelFlag) {
		this.bManualCancelFlag = manualCancelFlag;
	}

	public boolean isManualCompleteFlag() {
		return bManualCompleteFlag;
	}

	public void setManualCompleteFlag(boolean manualCompleteFlag) {
		this.bManualCompleteFlag = manualCompleteFlag;
	}

	public boolean isAckFlag() {
		return bAckFlag;
	}

	public void setAckFlag(boolean ackFlag) {
		this.bAckFlag = ackFlag;
	}

	public boolean isNotifyFlag() {
		return bNotifyFrntEndFlag;
	}

	public void setNotifyFlag(boolean notifyFlag) {
		this.bNotifyFrntEndFlag = notifyFlag;
	}

	public boolean isSharedFlag() {
		return bDistributeFlag;
	}

	public void setSharedFlag(boolean distributeFlag) {
		this.bDistributeFlag = distributeFlag;
	}

	public boolean isSingletonFlag() {
		return bSingletonFlag;
	}

	public void setSingletonFlag(boolean singletonFlag) {
		this.bSingletonFlag = singletonFlag;
	}

	public boolean isOWLRelavantFlag (){
		return bOWLRelavantFlag;
	}
	public void setOWLRelavantFlag (boolean relavantFlag){
		bOWLRelavantFlag = relavantFlag;
	}

	public String getTaskArchBehavior() {
		return taskArchBehavior;
	}

	public void setTaskArchBehavior(String taskArchBehavior) {
		this.taskArchBehavior = taskArchBehavior;
	}

	public int getTaskPrio() {
		return taskPrio;
	}

	public void setTaskPrio(int taskPrio) {
		this.taskPrio = taskPrio;
	}

	
	/// --- Deadline Handling ---////
	
	private void createDeadlineObjects() {
		// One holder per code, each built with its code as its name.
		dlHashMap.put(BTMTaskDeadline.DL_AC,new BTMTaskDeadline(BTMTaskDeadline.DL_AC));
		dlHashMap.put(BTMTaskDeadline.DL_LS,new BTMTaskDeadline(BTMTaskDeadline.DL_LS));
		dlHashMap.put(BTMTaskDeadline.DL_LE,new BTMTaskDeadline(BTMTaskDeadline.DL_LE));
		dlHashMap.put(BTMTaskDeadline.DL_ES,new BTMTaskDeadline(BTMTaskDeadline.DL_ES));
		dlHashMap.put(BTMTaskDeadline.DL_ME,new BTMTaskDeadline(BTMTaskDeadline.DL_ME));
	}
	
	/**
	 * Returns the default (AC) deadline
	 */

	public BTMTaskDeadline getDefaultDeadline(){
		// Null if setAllDealines stored null under AC.
		return (BTMTaskDeadline) dlHashMap.get(BTMTaskDeadline.DL_AC);
	}

	public BTMTaskDeadline getDeadLineObject(String dl){
		// Null for a code that is not a key in the map.
		return (BTMTaskDeadline) dlHashMap.get(dl);
	}

	public HashMap getAllDeadlines() {
		// The live map is returned, so changes by callers show up in this object.
		return dlHashMap;
	}

	public void setAllDealines(HashMap map) {
		// only set for the valid deadline names
		dlHashMap.put(BTMTaskDeadline.DL_AC, map.get(BTMTaskDeadline.DL_AC));
		dlHashMap.put(BTMTaskDeadline.DL_LS, map.get(BTMTaskDeadline.DL_LS));
		dlHashMap.put(BTMTaskDeadline.DL_LE, map.get(BTMTaskDeadline.DL_LE));
		dlHashMap.put(BTMTaskDeadline.DL_ES, map.get(BTMTaskDeadline.DL_ES));
		dlHashMap.put(BTMTaskDeadline.DL_ME, map.get(BTMTaskDeadline.DL_ME));
	}

	///  -- ui actions handling
	
	private void createDefaultValues() {
		// by default authorization check should be set against bo action
		uiActionHashMap.put(DEFAULT_AUTH_CHECK_ACN_NAME,new TaskUIAction(DEFAULT_AUTH_CHECK_ACN_NAME,
				"AC","RETRIEVE"));

	}

	// the default authorization check action cannot be replaced here
	public void setUIAction(String actionNameKey, String actionType,String boAction) {
		// A call with key action_0 is silently ignored; any other key adds or replaces that
		// action.
		if (! DEFAULT_AUTH_CHECK_ACN_NAME.equals(actionNameKey)){
			uiActionHashMap.put(actionNameKey,new TaskUIAction(actionNameKey,actionType,boAction));
		}
	}

	public void setAllUIActions(HashMap hashUIAction) {
		// Replaces the whole map with the one given, so the default action_0 entry is kept only if
		// that map contains it.
		uiActionHashMap = hashUIAction;
	}

	public Iterator getAllUIActions() {
		// Iterates over the live map, so removing through the iterator changes this object's
		// actions.
		return uiActionHashMap.entrySet().iterator();
	}

	/**
	 * Serializable value holder for one UI action; its fields are package-private and set by the
	 * constructor or the setters.
	 */
	public static class TaskUIAction implements Serializable {
		String actionName;
		String actionType;
		String boAction;

		public TaskUIAction(String actionNameKey, String actionType,String boAction) {
			this.actionName = actionNameKey;
			this.actionType = actionType;
			this.boAction = boAction;
		}

		public String getActionName() {
			return actionName;
		}

		public void setActionName(String actionName) {
			this.actionName = actionName;
		}

		public String getActionType() {
			return actionType;
		}
		
		public void setActionType(String actionType) {
			this.actionType = actionType;
		}
		
		public String getBoAction() {
			return boAction;
		}
		
		public void setBoAction(String boAction) {
			this.boAction = boAction;
		}
	}

	
	/********************************************************
	 * 
	 * 		Property Listener implementation
	 * 
	 *******************************************************/

	public void onPropertyChanged(Property prop) {
	}

	public Property initProperty(Property.RelationalLine line) {
		// Returns null for every line.
		return null;
	}

	public PropertySet getRegisteredProperties() {
		// The bindings set is what this listener reports as its registered properties.
		return bindings;
	}

	public String getId() {
		// The ID is always the empty string, and getDescription always returns null.
		return "";
	}

	public String getDescription(String key) {
		return null;
	}

	public void setDescription(String key, String description) {
	}

	public LinkRoleRegistry getBindingRegistry() {
		// The registry obtained in the constructor under the "Bindings" name.
		return registry;
	}

	// Task Agent Attributes

	public IGUID getAT_ReactionTaskId() {
		// Null until set.
		return AT_ReactionTaskId;
	}

	public void setAT_ReactionTaskId(IGUID reactionTaskId) {
		this.AT_ReactionTaskId = reactionTaskId;
	}

	public int getAT_Retry_Count() {
		return AT_Retry_Count;
	}

	public void setAT_Retry_Count(int retry_Count) {
		this.AT_Retry_Count = retry_Count;
	}

}
