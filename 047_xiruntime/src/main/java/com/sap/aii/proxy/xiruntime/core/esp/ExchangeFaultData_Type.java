package com.sap.aii.proxy.xiruntime.core.esp;

import com.sap.aii.proxy.xiruntime.core.AbstractList;
import com.sap.aii.proxy.xiruntime.core.AbstractType;
import com.sap.aii.proxy.xiruntime.core.ElementMetaData;
import com.sap.aii.proxy.xiruntime.core.TypeMetaData;

import java.io.Serializable;
import java.util.List;

/**
 * <code>ExchangeFaultData_Type</code> represents the complexType 'ExchangeFaultData'
 * with the following elements:
 * <pre>
 * &lt;element name="faultText" minOccurs="1" maxOccurs="1" type="string"/&gt;
 * &lt;element name="faultUrl" minOccurs="0" maxOccurs="1" type="string"/&gt;
 * &lt;element name="faultDetail" minOccurs="0" maxOccurs="unbounded" type="tns:ExchangeLogData"/&gt;
 * </pre>
 */
public class ExchangeFaultData_Type extends com.sap.aii.proxy.xiruntime.core.AbstractType implements java.io.Serializable
{
	/**
	 * Changing this value breaks deserialization of instances written by existing builds.
	 */
	private static final long serialVersionUID = 772423664L;
	private static final com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor staticDescriptor;
	private static final com.sap.aii.proxy.xiruntime.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.xiruntime.core.GenerationInfo("3.0",1084967124676L);
	/**
	 * Each instance owns its own MetaData view bound to this object.
	 */
	private MetaData metadata = new MetaData(this);

	/**
	 * These Class caches are filled lazily by the static block, so later elements reuse one lookup
	 * of java.lang.String.
	 */
	static Class exchangeFaultDataTypeClass = null;
	static Class stringClass = null;
	static Class faultDetailListClass = null;

	static
	{
		// Declares 3 elements. The indices 0 to 2 given below must match this count and the
		// accessor indices: 0 faultText, 1 faultUrl, 2 faultDetail.
		com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor staticDescriptor1 = AbstractType.createNewBaseTypeDescriptor(
			2,
			"http://sap.com/aii/proxy/xiruntime/core/esp",
			"ExchangeFaultData",
			3,
			0, 
			((exchangeFaultDataTypeClass != null) ? exchangeFaultDataTypeClass : (exchangeFaultDataTypeClass = loadClass("com.sap.aii.proxy.xiruntime.core.esp.ExchangeFaultData_Type"))),
			2,
			null,
			0,
			0,
			0,
			null);

		// minOccurs 1 and maxOccurs 1 mark faultText as required.
		AbstractType.descriptorSetElementProperties(staticDescriptor1,0,"faultText",null,null,"unqualified","http://www.w3.org/2001/XMLSchema:string","http://sap.com/aii/proxy/xiruntime/core/esp",false,1,1,false,null,"faultText",((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))),null,new String[0][],null,0,0,0,-1,-1,-1,-1,0,null);
		// minOccurs 0 makes faultUrl optional, which is why it has isSet and unset methods.
		AbstractType.descriptorSetElementProperties(staticDescriptor1,1,"faultUrl",null,null,"unqualified","http://www.w3.org/2001/XMLSchema:string","http://sap.com/aii/proxy/xiruntime/core/esp",false,0,1,false,null,"faultUrl",((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))),null,new String[0][],null,0,0,0,-1,-1,-1,-1,0,null);
		// maxOccurs -1 stands for unbounded; the value type is the nested list class, and an
		// ExchangeLogData_Type instance serves as the item template.
		AbstractType.descriptorSetElementProperties(staticDescriptor1,2,"faultDetail",null,null,"unqualified","http://sap.com/aii/proxy/xiruntime/core/esp:ExchangeLogData","http://sap.com/aii/proxy/xiruntime/core/esp",false,0,-1,false,null,"faultDetail",((faultDetailListClass != null) ? faultDetailListClass : (faultDetailListClass = loadClass("com.sap.aii.proxy.xiruntime.core.esp.ExchangeFaultData_Type$FaultDetail_List"))),new ExchangeLogData_Type(),new String[0][],null,0,0,0,-1,-1,-1,-1,0,null);

		// Assigned through a local so the final field is set exactly once, after all the elements
		// are configured.
		staticDescriptor = staticDescriptor1;
	}

	public ExchangeFaultData_Type()
	{
		super(staticDescriptor, staticGenerationInfo, 2);
	}

	protected ExchangeFaultData_Type(com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor classDescriptor, com.sap.aii.proxy.xiruntime.core.GenerationInfo genInfo, int serializationType)
	{
		super(classDescriptor, genInfo, serializationType);
	}

	
	/**
	 * A getter for the TypeMetadata.
	 * <p>
	 * @return   An MetaData object for getting the meta data of any member of the class.
	 */
	public MetaData metadataExchangeFaultData_Type()
	{
		return metadata;
	}

	/**
	 * A setter for the 'faultText' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="faultText" minOccurs="1" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @param faultText   The new value for the 'faultText' element.
	 */
	public void setFaultText(String faultText)
	{
		// Index 0 must stay in step with the descriptor order set up in the static block.
		baseTypeData().setElementValue(0,faultText);
	}

	/**
	 * A getter for the 'faultDetail' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="faultDetail" minOccurs="0" maxOccurs="unbounded" type="tns:ExchangeLogData"/&gt;
	 * </pre>
	 * <p>
	 * @return   A FaultDetail_List instance containing an enumeration of <code>com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type</code> objects.
	 */
	public FaultDetail_List get_as_listFaultDetail()
	{
		// Returns null when faultDetail was never set or has been unset.
		return (FaultDetail_List)baseTypeData().getElementValue(2);
	}

	/**
	 * A is-set method for the 'faultDetail' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="faultDetail" minOccurs="0" maxOccurs="unbounded" type="tns:ExchangeLogData"/&gt;
	 * </pre>
	 * <p>
	 * @return  returns <code>true</code> in case the referenced element is actually set, otherwise <code>false</code>
	 */
	public boolean isSetFaultDetail()
	{
		return baseTypeData().hasElementValue(2);
	}

	/**
	 * A setter for the 'faultDetail' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="faultDetail" minOccurs="0" maxOccurs="unbounded" type="tns:ExchangeLogData"/&gt;
	 * </pre>
	 * <p>
	 * @param faultDetail   The new value for the 'faultDetail' element.
	 */
	public void setFaultDetail(FaultDetail_List faultDetail)
	{
		baseTypeData().setElementValue(2,faultDetail);
	}

	/**
	 * A setter for the 'faultDetail' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="faultDetail" minOccurs="0" maxOccurs="unbounded" type="tns:ExchangeLogData"/&gt;
	 * </pre>
	 * <p>
	 * @param faultDetail   An array containing the new value for the 'faultDetail' element.
	 */
	public void setFaultDetail(ExchangeLogData_Type[] faultDetail)
	{
		// Any existing list is replaced rather than appended to. A null array throws
		// NullPointerException after the old list is already gone; an empty array leaves an empty
		// but set list.
		baseTypeData().setElementValue(2,new FaultDetail_List());
		FaultDetail_List type = get_as_listFaultDetail();
		// Items are added in array order, and that order is kept in the list.
		for ( int i = 0; i < faultDetail.length; i++ )
		{
			type.addFaultDetail(faultDetail[i]);
		}
	}

	/**
	 * A getter for the 'faultDetail' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="faultDetail" minOccurs="0" maxOccurs="unbounded" type="tns:ExchangeLogData"/&gt;
	 * </pre>
	 * <p>
	 * @return   The getter returns an array with objects of type <code>com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type</code>.
	 */
	public ExchangeLogData_Type[] getFaultDetail()
	{
		// Unset gives null, not an empty array; a set but empty list gives a zero-length array.
		FaultDetail_List type = (FaultDetail_List)baseTypeData().getElementValue(2);
		if ( type == null )
		{
			return null;
		}

		return type.toArrayFaultDetail();
	}

	/**
	 * A getter for the 'faultUrl' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="faultUrl" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @return   The getter returns an object of type <code>String</code>.
	 */
	public String getFaultUrl()
	{
		// Index 1 refers to faultUrl in the descriptor.
		return baseTypeData().getElementValueAsString(1);
	}

	/**
	 * A is-set method for the 'faultUrl' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="faultUrl" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @return  returns <code>true</code> in case the referenced element is actually set, otherwise <code>false</code>
	 */
	public boolean isSetFaultUrl()
	{
		return baseTypeData().hasElementValue(1);
	}

	/**
	 * A getter for the 'faultText' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="faultText" minOccurs="1" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @return   The getter returns an object of type <code>String</code>.
	 */
	public String getFaultText()
	{
		return baseTypeData().getElementValueAsString(0);
	}

	/**
	 * Unsets the 'faultUrl' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="faultUrl" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 */
	public void unsetFaultUrl()
	{
		// After this call, isSetFaultUrl returns false.
		baseTypeData().deleteElementValue(1);
	}

	/**
	 * Unsets the 'faultDetail' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="faultDetail" minOccurs="0" maxOccurs="unbounded" type="tns:ExchangeLogData"/&gt;
	 * </pre>
	 * <p>
	 */
	public void unsetFaultDetail()
	{
		// This removes the whole list, so get_as_listFaultDetail returns null afterwards.
		baseTypeData().deleteElementValue(2);
	}

	/**
	 * A setter for the 'faultUrl' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="faultUrl" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @param faultUrl   The new value for the 'faultUrl' element.
	 */
	public void setFaultUrl(String faultUrl)
	{
		baseTypeData().setElementValue(1,faultUrl);
	}

	/**
	 * Static helper method for loading a Class object via its name.
	 */
	static Class loadClass(String className)
	{
		try
		{
			// Uses the defining class loader of this class.
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			// The missing class becomes an Error, so a failure inside the static initializer makes
			// the type unusable instead of leaving a null descriptor.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * A helper class containing getters for the meta data of the class.
	 */
	public static class MetaData implements Serializable
	{
		private ExchangeFaultData_Type parent;
		/**
		 * Both generated MetaData classes share this value; they are separate classes, so this
		 * causes no conflict.
		 */
		private static final long serialVersionUID = -386313361L;

		protected MetaData(ExchangeFaultData_Type parent)
		{
			this.parent = parent;
		}

		/**
		 * A getter for the states of the different subelements of the 'faultDetail' element.
		 * <p>
		 * @return   An ElementMetaData object for handling the states of the subelements.
		 */
		public ElementMetaData getFaultDetail()
		{
			// Element indices here mirror the descriptor order: 2 faultDetail, 1 faultUrl, 0
			// faultText.
			return parent.baseTypeMetaData().getElement(2);
		}
 
		/**
		 * A getter for the TypeMetaData object.
		 * <p>
		 * @return   A TypeMetaData object capable of handling the different membervariables.
		 */
		public TypeMetaData typeMetadata()
		{
			return (TypeMetaData)parent.baseTypeMetaData();
		}

		/**
		 * A getter for the states of the different subelements of the 'faultUrl' element.
		 * <p>
		 * @return   An ElementMetaData object for handling the states of the subelements.
		 */
		public ElementMetaData getFaultUrl()
		{
			return parent.baseTypeMetaData().getElement(1);
		}
 
		/**
		 * A getter for the states of the different subelements of the 'faultText' element.
		 * <p>
		 * @return   An ElementMetaData object for handling the states of the subelements.
		 */
		public ElementMetaData getFaultText()
		{
			return parent.baseTypeMetaData().getElement(0);
		}
 
	}

	/**
	 * This type list type list allows an dynamic enumeration
	 * of Elements of type <code>com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type</code>.
	 * The embedded type has got the following name in XML: 'faultDetail'.
	 */
	public static class FaultDetail_List extends com.sap.aii.proxy.xiruntime.core.AbstractList implements Serializable,List
	{
		private static final long serialVersionUID = 1321485555L;
		/**
		 * The element name, occurrence bounds and template must agree with index 2 of the
		 * enclosing descriptor, or a list built here will not match the element it is stored in.
		 */
		private static final com.sap.aii.proxy.xiruntime.core.XsdlElementProperties staticElementProperties = AbstractList.createElementProperties("faultDetail",null,null,"unqualified","http://sap.com/aii/proxy/xiruntime/core/esp:ExchangeLogData","http://sap.com/aii/proxy/xiruntime/core/esp",false,0,-1,false,null,"faultDetail",((FaultDetail_List.exchangeLogDataTypeClass)!=null?FaultDetail_List.exchangeLogDataTypeClass:(FaultDetail_List.exchangeLogDataTypeClass=loadClass("com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type"))),new ExchangeLogData_Type(),new String[0][],-1,-1,-1,-1,null);
		static Class exchangeLogDataTypeClass;

		public FaultDetail_List()
		{
			// 2 matches the serialization type that the enclosing types pass to their super
			// constructor.
			super(staticElementProperties, 2);
		}

		/**
		 * Returns <code>true</code> if the passed object exists in the list.
		 * Returns <code>false</code> if the passed object does not exist in the list.
		 */
		public boolean containsFaultDetail(com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type obj)
		{
			return baseList().contains(obj);
		}

		/**
		 * removes the given object from the collection.
		 *
		 * @return <code>true</code> iff the passed object was removed. Otherwise <code>false</code>.
		 */
		public boolean removeFaultDetail(com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type obj)
		{
			return baseList().remove(obj);
		}

		/**
		 * Adds a complete instance of the FaultDetail_List to the current List instance.
		 * <p>
		 * @return   void.
		 */
		public void addAllFaultDetail(FaultDetail_List obj)
		{
			baseList().addAll(obj);
		}

		/**
		 * Returns the nearest index in the list to the given object.
		 * The nearest index to an object is the latest position at which that object occurs in the list.
		 * If the object does not occur within the list, then -1 is returned.
		 */
		public int lastIndexOfFaultDetail(com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type obj)
		{
			return baseList().lastIndexOf(obj);
		}

		/**
		 * Returns the old object which was on the current index before the update.
		 * <p>
		 * @return   An object of the type com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type
		 */
		public com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type setFaultDetail(int index, com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type obj)
		{
			// Index bounds follow List semantics, so an out-of-range index throws
			// IndexOutOfBoundsException.
			return (com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type)baseList().set(index,obj);
		}

		/**
		 * Appends the object which is specified in passed Element to the end of the List.
		 */
		public void addFaultDetail(com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type obj)
		{
			baseList().add(obj);
		}

		/**
		 * Returns <code>true</code> if all elements of the passed object list exist in the list.
		 * Returns <code>false</code> if at least one element of the passed object does not exist.
		 */
		public boolean containsAllFaultDetail(FaultDetail_List obj)
		{
			return baseList().containsAll(obj);
		}

		/**
		 * Adds all elements of the given object list to the list at the given index.
		 * <p>
		 * @return   void.
		 */
		public void addAllFaultDetail(int index, FaultDetail_List obj)
		{
			baseList().addAll(index,obj);
		}

		/**
		 * Returns a list object containing the objects which were indexed between fromIndex and toIndex in the List.
		 */
		public FaultDetail_List subListFaultDetail(int fromIndex, int toIndex)
		{
			FaultDetail_List result = new FaultDetail_List();
			result.baseList().addAll(baseList().subList(fromIndex,toIndex));
			return result;
		}

		/**
		 * Returns the first index of a specified object.
		 * The first index is the smallest valued index for which the object is stored in the List.
		 * If the object is not contained in the List then -1 is returned.
		 */
		public int indexOfFaultDetail(com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type obj)
		{
			return baseList().indexOf(obj);
		}

		/**
		 * Inserts the given object at the defined position.
		 * <p>
		 * @return   void
		 */
		public void addFaultDetail(int index, com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type obj)
		{
			baseList().add(index,obj);
		}

		/**
		 * Creates an array from list objects.
		 * <p>
		 * @return   An array of the corresponding types.
		 */
		public com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type[] toArrayFaultDetail()
		{
			// The zero-length typed array makes toArray return ExchangeLogData_Type[], so the cast
			// succeeds; an empty list returns an empty array.
			return (com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type[])baseList().toArray(new com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type[0]);
		}

		/**
		 * Returns the object at a defined position.
		 * <p>
		 * @return   An object of the type com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type
		 */
		public com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type getFaultDetail(int index)
		{
			return (com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type)baseList().get(index);
		}

		/**
		 * Removes an element at the given index.
		 * <p>
		 * @return An object of the type com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type
		 */
		public com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type removeFaultDetail(int index)
		{
			return (com.sap.aii.proxy.xiruntime.core.esp.ExchangeLogData_Type)baseList().remove(index);
		}

		/**
		 * Static helper method for loading a Class object via its name.
		 */
		static Class loadClass(String className)
		{
			try
			{
				return Class.forName(className);
			}
			catch (ClassNotFoundException ex)
			{
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}

	}

}
