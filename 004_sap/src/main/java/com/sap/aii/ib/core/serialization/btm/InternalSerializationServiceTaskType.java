/*
 * Writes a BTM task type object as one XML fragment onto an XMLStream; the read-back method and
 * the pre-serialization hook have empty bodies. serializeContent casts the generic XiObject to
 * BTMTaskType, opens a TaskType element and writes its sections in a fixed order: key data,
 * classification, reference business object, runtime flags, priority, parameters, texts, worklist,
 * deadlines and an automatic task action. Each section is an openTag/closeTag pair, and the
 * private helpers write into whatever tag is currently open, so they must be called between the
 * matching open and close. Texts are read from the task's TextObject, fetched through
 * XiObjectManipulator. Containers and property bindings are handed to
 * ContainerSerializationService and PropertySerializationService.
 */
package com.sap.aii.ib.core.serialization.btm;

import com.sap.aii.ib.bom.btm.tasktype.BTMTaskDeadline;
import com.sap.aii.ib.bom.btm.tasktype.BTMTaskType;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyPersistUtil;
import com.sap.aii.ib.bom.text.TextObject;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.container.ContainerSerializationService;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.property.PropertySerializationService;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Iterator;
import java.util.Map;

/**
 * The class <code>btm.InternalSerializationServiceTaskType</code> is
 * responsible for serializing the content of an instance of type
 * <code>bom.btm.tasktype.TaskType</code>
 */
public class InternalSerializationServiceTaskType implements InternalXiObjSerialService {

    /**
     * Writes debug markers at the start and end of serializeContent and info markers before the
     * texts and after the deadlines.
     */
    private static final Logger logger = Logger.getLogger(InternalSerializationServiceTaskType.class.getName());

    //Tags for a corresponding object in TaskType.
    private static final String TASK_TYPE = "TaskType";

    /**
     * Holds the object id in hexadecimal form.
     */
    private static final String TASK_OBJECT_ID = "ObjectId";

    private static final String NAME = "Name";

    private static final String NAMESPACE = "Namespace";

    /**
     * Holds the task's version context as given by its toString.
     */
    private static final String SWCV = "SWCV";

    private static final String BINDINGS = "PropertSet";

    private static final String CONTAINER = "Container";

    /**
     * Attribute carrying the language of each Title and Description element.
     */
    private static final String LANGUAGE = "language";

    /**
     * Shared attribute name: on Deadline it holds the deadline type, on Offset the offset sign,
     * and on Reaction an empty value.
     */
    private static final String TYPE = "type";

    /**
     * Attribute on Offset that holds the offset time unit.
     */
    private static final String UNIT = "unit";

    /**
     * Child element of AutomaticTaskAction.
     */
    private static final String REACTION = "Reaction";

    //Tags for Classification

    private static final String TASK_CLASSIFICATION = "Classification";

    private static final String TASK_CATEGORY = "Category";

    private static final String TASK_USAGE_TYPE = "UsageType";

    //tags for Release Status

    private static final String TASK_RELEASE_STATUS = "ReleaseStatus";

    //tags for Reference Business Object

    private static final String TASK_REF_BO = "ReferenceBO";

    /**
     * Holds the name of the referenced business object node.
     */
    private static final String TASK_REF_BO_NODE = "Node";

    //tags for Runtime Behaviour

    private static final String TASK_RUNTIME_BHVR = "RuntimeBehavior";

    /**
     * This and the next two names are attributes of RuntimeBehavior, each valued "true" or
     * "false".
     */
    private static final String TASK_IS_SINGLETON = "Singleton";

    private static final String TASK_FRONT_END_NOTIFICATION = "FrontEndNotification";

    private static final String TASK_IS_SHARED = "SharedTask";

    //Tags for Default Properites

    private static final String TASK_DEFAULT_PROPS = "DefaultProperties";

    /**
     * Holds the task priority as a decimal string.
     */
    private static final String TASK_PRIORITY = "Priority";

    // tags for Access context

    private static final String TASK_ACCESS_CONTEXT = "AccessContext";

    //tags for task-person-responsibility

    private static final String TASK_RESP_DET = "ResponsibilityDetermination";

    private static final String TASK_PERSON_RESP = "Person";

    private static final String TASK_ORG_RESP = "Organization";

    //tags for task-execution

    private static final String TASK_FINALIZATION = "TaskFinalization";

    private static final String TASK_ARCH_BEHVR = "ArchiveBehavior";

    private static final String TASK_RES_TIME = "ResidenceTime";

    //tags for task parameters

    private static final String TASK_PARAMETERS = "Parameters";

    //tags for task texts

    private static final String TASK_TEXTS = "Texts";

    private static final String TASK_TITLE = "Title";

    private static final String TASK_DESCRIPTION = "Description";

    /**
     * Holds the text label under which a description is stored.
     */
    private static final String TASK_DESC_ID = "DescId";

    /**
     * "true" only for the description whose label matches the default description key.
     */
    private static final String TASK_DESC_IS_DEFAULT = "isDefault";

    //task worklist

    private static final String TASK_WORKLIST = "Worklist";

    /**
     * Attribute on Worklist that carries the routing flag.
     */
    private static final String TASK_WORKLIST_ROUTING = "Routing";

    private static final String TASK_BO_APPL = "BOUIApplication";

    /**
     * Attribute on BOUIApplication; the application itself is the element text.
     */
    private static final String TASK_UI_CATEGORY = "UICategory";

    private static final String TASK_WL_ACTIONS = "Actions";

    /**
     * This and the next three names are attributes of Actions, each valued "true" or "false".
     */
    private static final String TASK_WL_ACTN_ACKN = "Acknowledgement";

    private static final String TASK_WL_ACTN_FWD = "Forward";

    private static final String TASK_WL_ACTN_MAN_COM = "ManualCompletion";

    private static final String TASK_WL_ACTN_MAN_CAN = "ManualCancellation";

    private static final String TASK_WL_ACTV_BO_OPS = "ActiveBOOperations";

    private static final String TASK_WL_QUIK_ACTNS = "QuickActions";

    private static final String TASK_WL_ATH_CHKS = "AuthorityChecks";

    /**
     * One element per UI action inside QuickActions.
     */
    private static final String TASK_WL_QUIK_ACTN = "Action";
    
    /**
     * One element per UI action inside AuthorityChecks.
     */
    private static final String TASK_WL_ATH_CHK = "Check";
       
    //Tags for deadlines
    
    private static final String TASK_DEADLINES = "Deadlines";
    
    /**
     * One element per entry in the task's deadline map.
     */
    private static final String TASK_DEADLINE = "Deadline";
    
    /**
     * Child of Deadline holding the reference date.
     */
    private static final String TASK_DL_REFTIME = "RefDateTime";
    
    private static final String TASK_DL_TIMESTAMP = "TimeStamp";
    
    /**
     * Child of Deadline whose text is the offset value.
     */
    private static final String TASK_DL_OFFSET = "Offset";
       
    //Tags for automatic task actions

    private static final String TASK_TYPE_ID = "TaskTypeId";
    
    private static final String TASK_MANUAL_ESC = "ManualEscalations";
    
    private static final String AUTOMATIC_TASK_ACTION = "AutomaticTaskAction";
    
    /**
     * Attribute of AutomaticTaskAction, written with an empty value.
     */
    private static final String AUTOMATIC_TASK_RETRY_COUNT = "retrycount";
    
    /**
     * The caller must pass a BTMTaskType, because the first step casts to it. Sections are written
     * in the order below, and every tag opened here or in a helper is closed before TaskType is
     * closed.
     */
    public void serializeContent(XiObject xiObject, XMLStream xmlStream, SerializationOptions serializationOptions)
      throws SerializationException, XMLException {

      logger.debug("Serialize Task Start.....");
      BTMTaskType taskObj = (BTMTaskType) xiObject;
      xmlStream.openTag(TASK_TYPE);
      try {
        // If the object id cannot be read or written, the exception is printed and serialization
        // goes on, so the output then lacks ObjectId.
        xmlStream.addTextTag(TASK_OBJECT_ID, xiObject.getXiKey().getObjectId().toHexString());
      } catch (XMLException e) {
        e.printStackTrace();
      } catch (XiKeyException e) {
        e.printStackTrace();
      }
      xmlStream.addTextTag(NAME, xiObject.getXiKey().getName());
      xmlStream.addTextTag(NAMESPACE, xiObject.getXiKey().getNamespace());
      // The software component version is written exactly as the version context's toString
      // returns it.
      xmlStream.addTextTag(SWCV, xiObject.getVersionContext().toString());

      //pick the values for classification
      xmlStream.openTag(TASK_CLASSIFICATION);
      xmlStream.addTextTag(TASK_CATEGORY, taskObj.getTaskTypeCategory());
      xmlStream.addTextTag(TASK_USAGE_TYPE, taskObj.getTaskUsageType());
      xmlStream.closeTag(TASK_CLASSIFICATION);

      //pick the values for Reference business object
      xmlStream.openTag(TASK_REF_BO);
      // The name and namespace come from the referenced business object's key, and the node tag
      // from the node key's name.
      xmlStream.addTextTag(NAME, taskObj.getBORef().getKey().getName());
      xmlStream.addTextTag(NAMESPACE, taskObj.getBORef().getKey().getNamespace());
      xmlStream.addTextTag(TASK_REF_BO_NODE, taskObj.getBONode().getKey().getName());
      xmlStream.closeTag(TASK_REF_BO);

      //Pick the values for Run time behaviour      
      xmlStream.openTag(TASK_RUNTIME_BHVR);
      // Boolean.toString produces "true" or "false", so these attributes never hold other values.
      xmlStream.addAttr(TASK_IS_SINGLETON, Boolean.toString(taskObj.isSingletonFlag()));
      xmlStream.addAttr(TASK_FRONT_END_NOTIFICATION, Boolean.toString(taskObj.isNotifyFlag()));
      xmlStream.addAttr(TASK_IS_SHARED, Boolean.toString(taskObj.isSharedFlag()));
      xmlStream.closeTag(TASK_RUNTIME_BHVR);

      //pick the values for Default Properties			
      xmlStream.openTag(TASK_DEFAULT_PROPS);
      // An int priority of 5, for example, is written as the text "5".
      xmlStream.addTextTag(TASK_PRIORITY, Integer.toString(taskObj.getTaskPrio()));
      xmlStream.closeTag(TASK_DEFAULT_PROPS);

      //Responsibility Determination is written as an empty tag
      xmlStream.openTag(TASK_RESP_DET);
      xmlStream.closeTag(TASK_RESP_DET);

      //pick the values for Parameters

      xmlStream.openTag(TASK_PARAMETERS);
      // Serialize Task Containers - START 
      ContainerSerializationService.serializeContainer(taskObj.getContainer(), xmlStream, serializationOptions);
      // Serialize Task Containers - END 
      //Serialize Task Bindings 
      serializeProperties(taskObj, xmlStream, serializationOptions);
      xmlStream.closeTag(TASK_PARAMETERS);

      //pick the values for Texts

      logger.info("Serialize Task Texts... ");
      xmlStream.openTag(TASK_TEXTS);
      //serialize texts
      serializeText(taskObj, xmlStream, "title", TASK_TITLE);
      // Descriptions follow the titles inside Texts.
      serializeDescText(taskObj, xmlStream, "description_", TASK_DESCRIPTION, taskObj.getDescTextCount());
      xmlStream.closeTag(TASK_TEXTS);			

      //pick values for Worklist
      xmlStream.openTag(TASK_WORKLIST);
      //Routing Flag            
      xmlStream.addAttr(TASK_WORKLIST_ROUTING, Boolean.toString(taskObj.isOWLRelavantFlag()));
      xmlStream.openTag(TASK_BO_APPL);
      // The UI category goes in an attribute and the UI application in the element text.
      xmlStream.addAttr(TASK_UI_CATEGORY, taskObj.getTaskUICategory());
      xmlStream.addText(taskObj.getTaskUIAppl());
      xmlStream.closeTag(TASK_BO_APPL);
      xmlStream.openTag(TASK_WL_ACTIONS);
      xmlStream.addAttr(TASK_WL_ACTN_ACKN, Boolean.toString(taskObj.isAckFlag()));
      xmlStream.addAttr(TASK_WL_ACTN_FWD, Boolean.toString(taskObj.isForwardFlag()));
      xmlStream.addAttr(TASK_WL_ACTN_MAN_COM, Boolean.toString(taskObj.isManualCompleteFlag()));
      xmlStream.addAttr(TASK_WL_ACTN_MAN_CAN, Boolean.toString(taskObj.isManualCancelFlag()));

      xmlStream.closeTag(TASK_WL_ACTIONS);
      // ActiveBOOperations holds QuickActions followed by AuthorityChecks.
      xmlStream.openTag(TASK_WL_ACTV_BO_OPS);
      //pick values for quick actions
      xmlStream.openTag(TASK_WL_QUIK_ACTNS);
      //code to serialize quick actions
      serializeActionAndCheck(taskObj, xmlStream, "QA");
      xmlStream.closeTag(TASK_WL_QUIK_ACTNS);
      //pick values for AuthorityChecks

      xmlStream.openTag(TASK_WL_ATH_CHKS);
      //code to serialize authority check

      serializeActionAndCheck(taskObj, xmlStream, "AC");
      xmlStream.closeTag(TASK_WL_ATH_CHKS);
      xmlStream.closeTag(TASK_WL_ACTV_BO_OPS);
      xmlStream.closeTag(TASK_WORKLIST);

      //pick all the deadlines
      xmlStream.openTag(TASK_DEADLINES);
      // One Deadline element per map entry, or none if the map is empty.
      serializeTaskDeadlines(taskObj, xmlStream);
      xmlStream.closeTag(TASK_DEADLINES);

      logger.info("Serialize Task manual escalations... ");

      //automatic task action is written with empty values
      xmlStream.openTag(AUTOMATIC_TASK_ACTION);
      xmlStream.addAttr(NAME, "");
      xmlStream.addAttr(AUTOMATIC_TASK_RETRY_COUNT, "");
      xmlStream.openTag(REACTION);
      xmlStream.addAttr(TYPE, "");
      xmlStream.addTextTag(TASK_TYPE_ID, "");
      xmlStream.closeTag(REACTION);
      xmlStream.closeTag(AUTOMATIC_TASK_ACTION);
      // Closes the root element opened at the start of the method.
      xmlStream.closeTag(TASK_TYPE);
      logger.debug("Serialize Task done.....");

    }

    /**
     * The body is empty, so the content tags are ignored and the object is left unchanged.
     */
    public void deserializeContent(XiObject xiObject, XElement[] contentTags, SerializationOptions serializationOptions)
      throws SerializationException, XMLException {
    }

    /**
     * No preparation is done before serialization.
     */
    public void beforeSerialization(XiObject xiObject, SerializationOptions serializationOptions)
      throws SerializationException {

    }

    /**
     * This method will pick the value for Texts of Task.
     * @param taskObj object will be given of the type BTMTaskType.
     * @param xmlStream the object of the type XMLStream.
     * @params key : key against which the text is stored
     * @params tagName : name of the tag on which value will be appended.
     */

    private void serializeText(BTMTaskType taskObj, XMLStream xmlStream, String key, String tagName)
      throws SerializationException, XMLException {
      // The manipulator obtained here is used only to fetch the task's text object.
      XiObjectManipulator xiOM = XiObjectManipulator.getInstanceOf(this);
        TextObject to = xiOM.getTextObject((XiObject)taskObj);
      // Languages are visited in the order of the text object's language collection. For example,
      // with titles in EN and DE, two Title elements are written, one with language EN and one
      // with language DE.
      Iterator iterLan = to.getLanguages().iterator();
      Language lan = null;
      while (iterLan.hasNext()) {
        lan = (Language) iterLan.next();
        String titleText = to.getText(lan, key);
        // A language with no text under this key produces no element.
        if (titleText != null) {
          xmlStream.openTag(tagName);
          xmlStream.addAttr(LANGUAGE, lan.toString());
          xmlStream.addText(titleText);
          xmlStream.closeTag(tagName);
        }
      }
    }    

    // private method to serialize all the description entries in the text object of the task 
    private void serializeDescText(BTMTaskType taskObj, XMLStream xmlStream, String key, String tagName, int count)
      throws SerializationException, XMLException {

      XiObjectManipulator xiOM = XiObjectManipulator.getInstanceOf(this);

      // The descriptions come from the same text object that serializeText reads.
      TextObject to = xiOM.getTextObject((XiObject)taskObj);
      Language lan = null;
      Iterator iterLan = to.getLanguages().iterator();
    	  
      // The text stored under "defaultdesc" in the task's original language names the label of the
      // default description. It may be null, and the null check below handles that case.
      String  defDescKey = to.getText(taskObj.getOriginalLanguage(), "defaultdesc");
      while (iterLan.hasNext()) {
        // The label iterator is created again for each language, because an iterator is used up
        // after one pass.
        Iterator iterLabels = to.getLabels().iterator();
        lan = (Language) iterLan.next();
        while (iterLabels.hasNext()) {
          String descKey = iterLabels.next().toString();
          String desText = to.getText(lan, descKey);
          // Skips labels that have no text in this language, along with the "defaultdesc" marker,
          // the empty label, and "title", so titles are not repeated as descriptions. For example,
          // with labels title, d1, d2 and defaultdesc, and a defaultdesc value of "d2", each
          // language gets d1 with isDefault false and d2 with isDefault true.
          if (desText != null && !"defaultdesc".equals(descKey) && !"".equals(descKey) && !"title".equals(descKey)) {
            xmlStream.openTag(tagName);
            xmlStream.addAttr(LANGUAGE, lan.toString());
            xmlStream.addAttr(TASK_DESC_ID, descKey);
            if (defDescKey != null && defDescKey.equals(descKey)) {
              xmlStream.addAttr(TASK_DESC_IS_DEFAULT, "true");
            } else {
              xmlStream.addAttr(TASK_DESC_IS_DEFAULT, "false");
            }
            xmlStream.addText(desText);
            xmlStream.closeTag(tagName);

          }
        }
      }
    }

    // Generic method to serialize entries of Actions and Authority checks in Active B.O Operations
    private void serializeActionAndCheck(BTMTaskType objtask, XMLStream xmlStream, String actionType)
      throws SerializationException, XMLException {

      // Only the values of the UI action map entries are used; the keys are ignored.
      Iterator iterAction = objtask.getAllUIActions();
      BTMTaskType.TaskUIAction uiActn = null;
      while (iterAction.hasNext()) {
        Map.Entry uiEntrySet = (Map.Entry) iterAction.next();
        uiActn = (BTMTaskType.TaskUIAction) uiEntrySet.getValue();
        // Serialize Quick Action
        if ("QA".equals(actionType)) {

          xmlStream.openTag(TASK_WL_QUIK_ACTN);
          xmlStream.addAttr(NAME, uiActn.getActionName());
          xmlStream.addText(uiActn.getBoAction());
          xmlStream.closeTag(TASK_WL_QUIK_ACTN);

          // Serialize Authority Check  
        } else if ("AC".equals(actionType)) {
          xmlStream.openTag(TASK_WL_ATH_CHK);
          xmlStream.addAttr(NAME, uiActn.getActionName());
          xmlStream.addText(uiActn.getBoAction());
          xmlStream.closeTag(TASK_WL_ATH_CHK);
        }
      }
    }

    //Serialize deadlines of a Task definition
    /**
     * @param taskObj object will be given of the type BTMTaskType.
     * @param xmlStream the object of the type XMLStream.
     * @exception SerializationException Exception while serializing task deadlines
     * @exception XMLException XML Exception While serializing task deadlines
     */

    public void serializeTaskDeadlines(BTMTaskType taskObj, XMLStream xmlStream)
      throws SerializationException, XMLException {
      // Each map key is the deadline type string and each value is its deadline object.
      Iterator iterDeadline = taskObj.getAllDeadlines().entrySet().iterator();
      BTMTaskDeadline dlObj = null;
      while (iterDeadline.hasNext()) {
        Map.Entry dlEntrySet = (Map.Entry) iterDeadline.next();
        String dlType = (String) dlEntrySet.getKey();
        dlObj = (BTMTaskDeadline) dlEntrySet.getValue();
        xmlStream.openTag(TASK_DEADLINE);
        xmlStream.addAttr(TYPE, dlType);
        // The reference date and the time stamp are written as child text tags before the Offset
        // element.
        xmlStream.addTextTag(TASK_DL_REFTIME, dlObj.getDLRefDate());
        xmlStream.addTextTag(TASK_DL_TIMESTAMP, dlObj.getDLTime());
        xmlStream.openTag(TASK_DL_OFFSET);
        xmlStream.addAttr(TYPE, dlObj.getDLOffSetSign());
        xmlStream.addAttr(UNIT, dlObj.getDLOffSetTime());
        // The offset value is written as decimal text, so a value of 3 becomes "3".
        xmlStream.addText(Integer.toString(dlObj.getDLOffSetValue()));
        xmlStream.closeTag(TASK_DL_OFFSET);
        xmlStream.closeTag(TASK_DEADLINE);
      }

    }

    /**
     * This method will serialize the Properties of task  
     * @param taskObj Task object
     * @param xmlStream XML Stream
     * @param options Serialization options
     */
    public void serializeProperties(final BTMTaskType taskObj, final XMLStream xmlStream, final SerializationOptions options) {
		// The util is built from the task's binding registry and turns the bindings into
		// relational lines, which the property service then writes.
		final PropertyPersistUtil util = PropertyPersistUtil.getUtil(taskObj.getBindingRegistry());
        final Property.RelationalLine[] lines = util.exportProperty(taskObj.getBindings());
      		try {
      			// Exceptions are printed rather than rethrown, so serializeContent still closes
      			// Parameters and goes on when property output fails.
      			PropertySerializationService.serializeProperties(lines, xmlStream, options);
      		} catch (SerializationException e) {
      			e.printStackTrace();
      		} catch (XMLException e) {
      			e.printStackTrace();
      		} 
      	
      }

}
