/*
 * Registers type metadata and object-link services for the eight business-object types in the
 * types array. registerIbCorerStartupCodeEntry builds one instance, whose instance initializers
 * fill three per-type maps (links, labels, attributes). It then walks the types array twice: first
 * each type's XiTypeInformation is built by createTypeInfoWithKeys, given its attributes and
 * handed to TypeServiceProvider; then each type's link targets go to ObjectLinkServiceProvider.
 * createTypeInfoWithKeys places every type in a three-level hierarchy: the business object, nodes
 * and derivators based on it, and all remaining types based on the node type.
 */
package com.sap.aii.ib.bom.businessobject;

import com.sap.aii.ib.bom.gen.DefaultInnerObjectKeyCalculation;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.bom.ifr.ObjectState;
import com.sap.aii.ib.core.applcomp.StartupCodeEntry;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * registers the BO type informtion
 *
 */
public final class BOTypeRegistration
{
    // base types used below: 0 = string, 1 = int, 3 = guid, 4 = boolean, 5 = enum-backed string
    
	private static class Attribute
	{
		/**
		 * Technical attribute name handed to addAttributeInformation; the map below uses literal
		 * strings equal to the AttributeNames constants.
		 */
		private final String name;
		/**
		 * Base-type code; ignored when enumClass is set, because registerTypeInformation then
		 * registers code 5 instead.
		 */
		private final int baseType;
		private final BabelMessage label;
		/**
		 * When non-null, the attribute is registered as enum-backed and this class is attached
		 * through setEnumClass.
		 */
		private final Class enumClass;
		/**
		 * Only the business object's five property fields set this to true; the factory methods
		 * always pass false.
		 */
		private final boolean isMultiple;
		
		private Attribute(final String name, final BabelMessage label, final int baseType)
		{
			// No enum class and single-valued, so the attribute is registered with exactly the
			// given base type.
			this(name,label,baseType,null,false);
		}
		private Attribute(final String name, final BabelMessage label, final int baseType,final Class enumClass,final boolean isMultiple)
		{
			this.name = name;
			this.baseType = baseType;
			this.label = label;
			this.enumClass = enumClass;
			this.isMultiple = isMultiple;
		}
		
		public Class getEnumClass()
		{
			return enumClass;
		}
		
		/**
		 * Single-valued string attribute (base type 0) without an enum class.
		 */
		static Attribute newString(final String name, final BabelMessage label)
		{
			return new Attribute(name, label, 0);
		}

		/**
		 * Single-valued boolean attribute (base type 4) without an enum class.
		 */
		static Attribute newBoolean(final String name, final BabelMessage label)
		{
			return new Attribute(name, label, 4);
		}

		private String getName()
		{
			return name;
		}

		private BabelMessage getLabel()
		{
			return label;
		}

		int getBaseType()
		{
			return baseType;
		}
		
		private boolean isMultiple()
		{
			return this.isMultiple;
		}
	}

	/**
	 * Predefined BO relationship role id - the root node.
	 */
	public static final String ROOT = "Root";

	/**
	 * the role for the root node -> node. 
	 */
	public static final ILinkRole ROOT_NODE = ILinkRole.Factory.getInstance("ROOT_NODE");

	/**
	 * the role for a non root Bo. BO -> derivator. 
	 */
	public static final ILinkRole BASE_BO = ILinkRole.Factory.getInstance("BASE_BO");

	/**
	 * BO -> acl dest.
	 */
	public static final ILinkRole ACL_DEST = ILinkRole.Factory.getInstance("RBAM_PATH");
    
	/**
	 * The same repository implementation id is passed for every type in all three branches of
	 * createTypeInfoWithKeys.
	 */
	private final String REPOSITORY = "REPOSITORY";

	/**
	 * Order and membership drive both registration loops: a type absent here is never registered,
	 * even if the maps below hold entries for it.
	 */
	private XiTypeId[] types = {
			XiTypeId.BUSINESS_OBJECT,
			XiTypeId.BO_DERIVATOR,
			XiTypeId.BO_NODE,
			XiTypeId.BO_QUERY,
			XiTypeId.BO_ACTION,
			XiTypeId.BO_ASSOCIATION,
		    XiTypeId.BO_STATUS_VARIABLE,
		    XiTypeId.BO_STATUS_SCHEMA
		};

	/**
	 * 
	 * Contains the possible link types, that we own.
	 * This map goes like here:
	 * key: bo primary types id.
	 * values: array of bo primary type id.
	 *
	 */
	private final Map<XiTypeId, XiTypeId[]> links = new HashMap<XiTypeId, XiTypeId[]>();

	
	{
		// A business object may link to other business objects as well as to its nodes,
		// associations, queries, actions and UI texts.
		links.put(XiTypeId.BUSINESS_OBJECT, new XiTypeId[]{XiTypeId.BUSINESS_OBJECT,XiTypeId.BO_NODE,XiTypeId.BO_ASSOCIATION,XiTypeId.BO_QUERY,XiTypeId.UI_TEXTS,XiTypeId.BO_ACTION});
		links.put(XiTypeId.BO_NODE, new XiTypeId[]{XiTypeId.DATA_TYPE,XiTypeId.UI_TEXTS});
		links.put(XiTypeId.BO_QUERY, new XiTypeId[]{XiTypeId.DATA_TYPE,XiTypeId.UI_TEXTS});
		links.put(XiTypeId.BO_ACTION, new XiTypeId[]{XiTypeId.DATA_TYPE,XiTypeId.UI_TEXTS});
		// Association links include BO_NODE; derivator and both status types have no entry and are
		// registered with an empty target array.
		links.put(XiTypeId.BO_ASSOCIATION, new XiTypeId[]{XiTypeId.BO_NODE,XiTypeId.UI_TEXTS,XiTypeId.DATA_TYPE});
	}

	/**
	 * Holds two texts per type: label becomes the type's RBAM description, nameLabel the label of
	 * its SUBNAME or SUBSUBNAME key attribute.
	 */
	private static class Labels 
	{
		private final BabelMessage label;
		private final BabelMessage nameLabel;

		Labels(BabelMessage label, BabelMessage nameLabel)
		{
			this.label = label;
			this.nameLabel = nameLabel;
		}

	}

	/**
	 * Every id in the types array has an entry, so createTypeInfoWithKeys never dereferences a
	 * null Labels for them.
	 */
	private final Map<XiTypeId, Labels> labels;

	{
		this.labels = new HashMap<XiTypeId, Labels>();
		// A null nameLabel is fine here because the business-object branch never reads nameLabel.
		this.labels.put(XiTypeId.BUSINESS_OBJECT,new Labels(TextId.LABEL_BusinessObject,null));
		this.labels.put(XiTypeId.BO_DERIVATOR,new Labels(TextId.LABEL_BO_DERIVATOR,TextId.BODERIVATOR));
		this.labels.put(XiTypeId.BO_NODE,new Labels(TextId.LABEL_BO_Node,TextId.BONODE));
		this.labels.put(XiTypeId.BO_QUERY,new Labels(TextId.LABEL_BO_Query,TextId.BOQUERY));
		this.labels.put(XiTypeId.BO_ACTION,new Labels(TextId.LABEL_BO_Action,TextId.BOACTION));
		this.labels.put(XiTypeId.BO_ASSOCIATION,new Labels(TextId.LABEL_BO_Association,TextId.BOASSO));
		this.labels.put(XiTypeId.BO_STATUS_VARIABLE,new Labels(TextId.LABEL_BO_STATUS_VARIABLE,TextId.BOSTATV));
		this.labels.put(XiTypeId.BO_STATUS_SCHEMA,new Labels(TextId.LABEL_BO_STATUS_SCHEMA,TextId.BOSTATS));
	}

	/**
	 * The attribute table further down repeats these values as literals, so changing a constant
	 * here does not rename the registered attribute.
	 */
	public interface AttributeNames 
	{
		/**
		 * Registered with Category as its enum class, so its values are the Category codes "T",
		 * "X" or the empty string.
		 */
		final String IS_PROJECTION = "IS_PROJECTION";

		/**
		 * Kind of the object: "D" for dependent, "B" for business object
		 */
		public static final String KIND = "KIND";
		/*
		 * The life cycle state of the object
		 */
		public static final String OBJECTSTATE = "OBJECTSTATE" ;
		// property fields
		public static final String FIELD_NUMBER    = "NUMBER"   ;
		public static final String FIELD_PROP_NAME = "PROP_NAME";
		public static final String FIELD_OWNER_TYPE= "OWNER_TYPE";
		public static final String FIELD_OWNER_ID  = "OWNER_ID" ;
		public static final String FIELD_IS_FINAL  = "IS_FINAL";
		public static final String FIELD_ROLE      = "FIELD_ROLE";
		public static final String FIELD_XPATH     = "XPATH"    ;
		public static final String FIELD_VALUE     = "PROP_VALUE"    ;
		public static final String FIELD_FOR_OWNER = "FOR_OWNER";

		// derivator
		public static final String DERIVATOR_TYPE = "DERIVATOR_TYPE";

		// node
		public static final String IS_TRANSFORMATION = "IS_TRANSFORMATION";
		public static final String IS_NODEID_UUID    = "IS_NODEID_UUID";

		// association
		public static final String TARGET_CARD = "TARGET_CARD";
		public static final String ASSOCIATION_TYPE = "ASSOCIATION_TYPE";

		// action
		public static final String CARDINALITY = "CARDINALITY";
		public static final String ACTION_FOR_PROCESS_AGENT = "FOR_PROCESS_AGENT";
		public static final String ACTION_WITH_REFERENCE = "WITH_REFERENCE";
		public static final String ACTION_WITH_AUTHORITY_CHECK = "WITH_AUTH_CHECK";
		
		// mapping
		public static final String SOURCE_FIELD = "SOURCE_FIELD";
		public static final String TARGET_FIELD = "TARGET_FIELD";
		public static final String HAS_STATE_GUARD = "HAS_STATE_GUARD";
		
		// status variable
		public static final String REFERENCE_FIELD = "REFERENCE_FIELD";
		/**
		 * Same string as ACTION_FOR_PROCESS_AGENT; the two never collide because each is
		 * registered on a different type.
		 */
		public static final String VARIABLE_FOR_PROCESS_AGENT = "FOR_PROCESS_AGENT";

		// status schema
		public static final String STATUS_SCHEMA = "STATUS_SCHEMA";
		public static final String IS_DRAFT = "IS_DRAFT";
		
		
	}

	/**
	 * Used by node and derivator types to rebuild inner keys when their parent key changes.
	 */
	private static class NodeKeyCalculation extends DefaultInnerObjectKeyCalculation
	{
	    public XiKey getNewInnerKey(XiKey originalParent, XiKey newParent, XiKey originalInnerKey)
	    {
	        if (XiTypeId.BO_NODE.equals(originalInnerKey.getTypeId()))
	        {
	            // Assumes a BO_NODE key has at least four elements; indices 0, 2 and 3 are read.
	            String[] originalInnerKeyElements = originalInnerKey.getKeyElements();
	            // For example elements {"A", ns, "A", x} count as a root node: element 0 equals
	            // element 2.
	            if (originalInnerKeyElements[0].equals(originalInnerKeyElements[2])) // root
	            {
	                // The rebuilt root key takes name and namespace from the new parent, fixes the
	                // third element to "Root" and keeps the original fourth element x.
	                return XiKey.getInstance(
	                        XiTypeId.BO_NODE, 
	                        newParent.getName(), 
	                        newParent.getNamespace(),
	                        ROOT,
	                        originalInnerKeyElements[3]);
	            }
	        }
	        // Every key that is not a root node is delegated to the default calculation. The
	        // arguments passed are (originalParent, newParent, originalInnerKey).
	        return super.getNewInnerKey(originalParent, newParent, originalInnerKey);
	    }
	}

    /**
     * The attributes relevant for each type are collected here so we don't
     * have to add attributes one-by-one for each type.
     * If they are supposed to be multi-valued, they have to be entered directly
     * in the source code! 
     */
	private final Map<XiTypeId, Attribute[]> attributes;
    {
        // BO_QUERY has no entry here, so registerTypeInformation registers it with no attributes.
        this.attributes = new HashMap<XiTypeId, Attribute[]>();

        // THE BO
        this.attributes.put
        (
           XiTypeId.BUSINESS_OBJECT,
           new Attribute[]
           {
    		  new Attribute(AttributeNames.IS_PROJECTION,TextId.LABEL_IS_PROJECTION, 0,Category.class,false),
    		  new Attribute(AttributeNames.KIND,         TextId.LABEL_KIND          , 0,Kind.class,false),
    		  new Attribute(AttributeNames.OBJECTSTATE, TextId.LABEL_OBJECTSTATE, 0,ObjectState.class,false),
    		  // multi-valued property fields
    		  new Attribute(AttributeNames.FIELD_NUMBER   ,RB_BusinessObject.LABEL_PROPNUMBER, 1   ,null,true),
    		  new Attribute(AttributeNames.FIELD_PROP_NAME,RB_BusinessObject.LABEL_PROPNAME  , 0,null,true),
    		  new Attribute(AttributeNames.FIELD_OWNER_TYPE,RB_BusinessObject.LABEL_OWNERTYPE, 0,null,true),
    		  new Attribute(AttributeNames.FIELD_OWNER_ID,RB_BusinessObject.LABEL_OWNERID   , 3 ,null,true),
    		  new Attribute(AttributeNames.FIELD_XPATH,RB_BusinessObject.LABEL_XPATH     , 0,null,true),

          }
        );

        // THE DERIVATOR
        this.attributes.put
        (
               XiTypeId.BO_DERIVATOR,
               new Attribute[]
               {
                   Attribute.newString( "DERIVATOR_TYPE"       , TextId.LABEL_DERIVATOR_TYPE),
               }
        );

        // THE BO NODE
        this.attributes.put
        (
               XiTypeId.BO_NODE,
               new Attribute[]
               {
                   Attribute.newString( "IS_TRANSFORMATION", TextId.LABEL_IS_TRANSFORMATION),
               }
        );

        

        // THE BO ACTION
        this.attributes.put
        (
            XiTypeId.BO_ACTION,   
            new Attribute[]
            {
                Attribute.newString(  "CARDINALITY",                   TextId.LABEL_CARDINALITY),
                Attribute.newBoolean( "FOR_PROCESS_AGENT",             TextId.LABEL_ACTION_FOR_PROCESS_AGENT),
                Attribute.newBoolean( "WITH_REFERENCE",                TextId.LABEL_WITH_REFERENCE),
                Attribute.newBoolean( "WITH_AUTH_CHECK",               TextId.LABEL_WITH_AUTHORITY_CHECK),
            }
        );

        // THE BO ASSOCIATION
        this.attributes.put
        (
                XiTypeId.BO_ASSOCIATION, 
                new Attribute[]
                    {
                        Attribute.newString( "TARGET_CARD",      TextId.LABEL_TARGET_CARD),
                        Attribute.newString( "ASSOCIATION_TYPE", TextId.LABEL_ASSOCIATION_TYPE),
                    }
        );

	    // THE BO STATUS VARIABLE
        this.attributes.put
        (
            XiTypeId.BO_STATUS_VARIABLE, 
            new Attribute[]
                {
                    Attribute.newString(  "REFERENCE_FIELD", TextId.LABEL_REFERENCE_FIELD),
                    Attribute.newBoolean( "FOR_PROCESS_AGENT",      TextId.LABEL_VARIABLE_FOR_PROCESS_AGENT ),
                    
                }
        );
        
        // THE BO STATUS SCHEMA
        this.attributes.put
        (
            XiTypeId.BO_STATUS_SCHEMA, 
            new Attribute[]
                {
                	Attribute.newBoolean( "STATUS_SCHEMA",  TextId.LABEL_STATUS_SCHEMA ),
                	Attribute.newBoolean( "IS_DRAFT", TextId.LABEL_IS_DRAFT ),
                }
        );
    }

	/**
	 * Instances are created only by registerIbCorerStartupCodeEntry, so the instance initializers
	 * run once per registration call.
	 */
	private BOTypeRegistration(){}
	
	/*
	 * registers the type information and link services of all BO types
	 */
	public static final void registerIbCorerStartupCodeEntry()
	{
		BOTypeRegistration registry = new BOTypeRegistration();
		registry.registerTypeServices();
		// Runs after all type information is registered; each loop covers the full types array.
		registry.registerLinkServices();
	}
	
	private void registerTypeServices()
	{
		for (int i = 0; i < types.length; i++)
		{
		    this.registerTypeInformation(types[i]);
		}
	}
	
	private void registerLinkServices()
	{
		for (int i = 0; i < types.length; i++)
		{
			this.registerLinkService(types[i]);
		}
	}
	
    private void registerTypeInformation(final XiTypeId id)
    {
        XiTypeInformation info = this.createTypeInfoWithKeys(id);

        // Types without an attribute entry fall back to an empty array, so they still get their
        // key attributes and are registered.
        Attribute[] attributes = this.attributes.get(id);
        if (attributes == null)
        {
            attributes = new Attribute[0];
        }
        for (int i = 0; i < attributes.length; i++)
        {
            Attribute attribute = attributes[i];
            // Enum-backed attributes are registered with base type 5 whatever base type the
            // Attribute holds; the three enum attributes of the business object are declared with
            // 0.
            if (attribute.getEnumClass() != null)
            {
                // Both branches pass the same flags and differ only in the base type and the enum
                // class.
                XiAttributeInformation attributeClassification=info.addAttributeInformation(
                        attribute.getName(),
                        5,
                        false,
                        false,
                        attribute.getLabel(), 
                        true,
                        true,
                        attribute.isMultiple());
                // The enum class is attached to the returned attribute information after it is
                // added.
                attributeClassification.setEnumClass(attribute.getEnumClass());
            }
            else
            {    
                info.addAttributeInformation(
                    attribute.getName(),
                    attribute.getBaseType(),
                    false,
                    false,
                    attribute.getLabel(), 
                    true,
                    true,
                    attribute.isMultiple());
            }
        }

        // Registers the fully built type information, including key and declared attributes, under
        // its id.
        TypeServiceProvider.registerInternalTypeInformationService(id, info);
    }


    private final void registerLinkService(final XiTypeId id)
    {
        // A type without a links entry is still registered, with an empty target array.
        XiTypeId[] types = links.get(id);
        if (types == null)
        {
            types = new XiTypeId[0];
        }
        // All types register with the same 'S' argument and relative link type; only the target
        // list differs.
        ObjectLinkServiceProvider.registerService(id, types, 'S',ObjectLink.Type.RELATIVE);
    }

    
    /**
     * Chooses one of three layouts by id and returns type information that already holds its key
     * attributes.
     */
    private XiTypeInformation createTypeInfoWithKeys(final XiTypeId id)
    {
        Labels labels = this.labels.get(id);
        XiTypeInformation info;
        if (XiTypeId.BUSINESS_OBJECT.equals(id))
        {
            info = new XiTypeInformation(
                  // id
                  XiTypeId.BUSINESS_OBJECT,    
                  // interfaceName
                  "NORMALXIOBJECT",    
                  // idOfRepositoryImpl
                  this.REPOSITORY,
                  // transient
                  false,
                  // rbamType
                  labels.label);
                // The business object gets the standard IFR key attributes instead of SUBNAME
                // keys.
                StartupCodeEntry.addIfrKeyAttributes(info);

        }
        else
        {
          // Nodes and derivators sit directly under the business object and use NodeKeyCalculation
          // for their inner keys.
          if (XiTypeId.BO_NODE.equals(id) || XiTypeId.BO_DERIVATOR.equals(id)) 
          {
              info = new XiTypeInformation(
              		// id
              		id,   
              		// baseType
              		XiTypeId.BUSINESS_OBJECT,   
              		// ifr interface
              		"INNERXIOBJECT",
                    // idOfRepositoryImpl
                    this.REPOSITORY,
                    // is 'locally transient'
                    false,
                    // RBAM Type description
                    labels.label,
                    //optional InnerObjectKeyCalculation class or object
                    new NodeKeyCalculation());

              // Key attribute labelled by the type's nameLabel, at most 120 characters.
              info.addAttributeInformation(
                      "SUBNAME",    //  technicalFieldName
                      0,   //  baseType
                      true,        //  isKey
                      labels.nameLabel, //  label
                      120);        //  maxLen
              // Namespace key part, at most 255 characters, with the shared SUBNAMESPACE label.
              info.addAttributeInformation(
                      "SUBNAMESPACE",    //  technicalFieldName
                      0,   //  baseType
                      true,      //  isKey,
                      false,
                      TextId.SUBNAMESPACE,  //  label
                      255);      //  maxLen
          }
          else
          {
              // Query, action, association and both status types are based on BO_NODE, one level
              // below nodes; they are registered without a key calculation.
              info = new XiTypeInformation(
                    // id
                    id,   
                    // baseType 
                    XiTypeId.BO_NODE,
                    // interfaceName
                    "INNERXIOBJECT",   
                    // idOfRepositoryImpl
                    this.REPOSITORY,
                    // is 'locally transient'
                    false,
                    // rbamType 
                    labels.label);

              // Second-level keys use SUBSUB names so they do not clash with the node's own
              // SUBNAME keys.
              info.addAttributeInformation(
                      "SUBSUBNAME",    //  technicalFieldName
                      0,   //  baseType
                      true,        //  isKey
                      labels.nameLabel, //  label
                      120);        //  maxLen
              info.addAttributeInformation(
                      "SUBSUBNAMESPACE",    //  technicalFieldName
                      0,   //  baseType
                      true,      //  isKey,
                      false,
                      TextId.SUBNAMESPACE,  //  label
                      255);      //  maxLen
          }
          
        }
        return info;
    }
    

}
