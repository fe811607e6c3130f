package com.sap.aii.proxy.xiruntime.test;

import com.sap.aii.proxy.xiruntime.core.AbstractType;
import com.sap.aii.proxy.xiruntime.core.ElementMetaData;
import com.sap.aii.proxy.xiruntime.core.TypeMetaData;

import java.io.Serializable;

/**
 * <code>ExchangeLogData_Type</code> represents the complexType 'ExchangeLogData'
 * with the following elements:
 * <pre>
 * &lt;element name="severity" minOccurs="0" maxOccurs="1" type="string"/&gt;
 * &lt;element name="text" minOccurs="1" maxOccurs="1" type="string"/&gt;
 * &lt;element name="url" minOccurs="0" maxOccurs="1" type="string"/&gt;
 * &lt;element name="id" minOccurs="0" maxOccurs="1" type="string"/&gt;
 * </pre>
 */
public class ExchangeLogData_Type extends com.sap.aii.proxy.xiruntime.core.AbstractType implements java.io.Serializable
{
	/**
	 * Changing this value breaks deserialization of instances written by existing builds.
	 */
	private static final long serialVersionUID = 831646158L;
	private static final com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor staticDescriptor;
	private static final com.sap.aii.proxy.xiruntime.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.xiruntime.core.GenerationInfo("3.0",1084967124676L);
	private MetaData metadata = new MetaData(this);

	static Class exchangeLogDataTypeClass = null;
	static Class stringClass = null;

	static
	{
		// Declares 4 elements. The indices used below and in every accessor are 0 severity, 1
		// text, 2 url, 3 id.
		com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor staticDescriptor1 = AbstractType.createNewBaseTypeDescriptor(
			2,
			"http://sap.com/aii/proxy/xiruntime/test",
			"ExchangeLogData",
			4,
			0, 
			((exchangeLogDataTypeClass != null) ? exchangeLogDataTypeClass : (exchangeLogDataTypeClass = loadClass("com.sap.aii.proxy.xiruntime.test.ExchangeLogData_Type"))),
			2,
			null,
			0,
			0,
			0,
			null);

		AbstractType.descriptorSetElementProperties(staticDescriptor1,0,"severity",null,null,"unqualified","http://www.w3.org/2001/XMLSchema:string","http://sap.com/aii/proxy/xiruntime/test",false,0,1,false,null,"severity",((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))),null,new String[0][],null,0,0,0,-1,-1,-1,-1,0,null);
		// text is the only required element, with minOccurs 1.
		AbstractType.descriptorSetElementProperties(staticDescriptor1,1,"text",null,null,"unqualified","http://www.w3.org/2001/XMLSchema:string","http://sap.com/aii/proxy/xiruntime/test",false,1,1,false,null,"text",((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))),null,new String[0][],null,0,0,0,-1,-1,-1,-1,0,null);
		AbstractType.descriptorSetElementProperties(staticDescriptor1,2,"url",null,null,"unqualified","http://www.w3.org/2001/XMLSchema:string","http://sap.com/aii/proxy/xiruntime/test",false,0,1,false,null,"url",((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))),null,new String[0][],null,0,0,0,-1,-1,-1,-1,0,null);
		AbstractType.descriptorSetElementProperties(staticDescriptor1,3,"id",null,null,"unqualified","http://www.w3.org/2001/XMLSchema:string","http://sap.com/aii/proxy/xiruntime/test",false,0,1,false,null,"id",((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String"))),null,new String[0][],null,0,0,0,-1,-1,-1,-1,0,null);

		// Assigned once, after all four elements are configured.
		staticDescriptor = staticDescriptor1;
	}

	public ExchangeLogData_Type()
	{
		super(staticDescriptor, staticGenerationInfo, 2);
	}

	protected ExchangeLogData_Type(com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor classDescriptor, com.sap.aii.proxy.xiruntime.core.GenerationInfo genInfo, int serializationType)
	{
		super(classDescriptor, genInfo, serializationType);
	}

	
	/**
	 * A getter for the TypeMetadata.
	 * <p>
	 * @return   An MetaData object for getting the meta data of any member of the class.
	 */
	public MetaData metadataExchangeLogData_Type()
	{
		return metadata;
	}

	/**
	 * A getter for the 'severity' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="severity" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @return   The getter returns an object of type <code>String</code>.
	 */
	public String getSeverity()
	{
		// Index 0 is severity, matching the descriptor order.
		return baseTypeData().getElementValueAsString(0);
	}

	/**
	 * Unsets the 'url' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="url" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 */
	public void unsetUrl()
	{
		// Index 2 is url; reusing a wrong index would change a different element.
		baseTypeData().deleteElementValue(2);
	}

	/**
	 * A setter for the 'id' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="id" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @param id   The new value for the 'id' element.
	 */
	public void setId(String id)
	{
		// Index 3 is id.
		baseTypeData().setElementValue(3,id);
	}

	/**
	 * A setter for the 'text' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="text" minOccurs="1" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @param text   The new value for the 'text' element.
	 */
	public void setText(String text)
	{
		baseTypeData().setElementValue(1,text);
	}

	/**
	 * A getter for the 'text' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="text" minOccurs="1" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @return   The getter returns an object of type <code>String</code>.
	 */
	public String getText()
	{
		return baseTypeData().getElementValueAsString(1);
	}

	/**
	 * Unsets the 'id' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="id" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 */
	public void unsetId()
	{
		baseTypeData().deleteElementValue(3);
	}

	/**
	 * A is-set method for the 'severity' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="severity" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @return  returns <code>true</code> in case the referenced element is actually set, otherwise <code>false</code>
	 */
	public boolean isSetSeverity()
	{
		return baseTypeData().hasElementValue(0);
	}

	/**
	 * A getter for the 'url' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="url" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @return   The getter returns an object of type <code>String</code>.
	 */
	public String getUrl()
	{
		return baseTypeData().getElementValueAsString(2);
	}

	/**
	 * A is-set method for the 'url' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="url" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @return  returns <code>true</code> in case the referenced element is actually set, otherwise <code>false</code>
	 */
	public boolean isSetUrl()
	{
		return baseTypeData().hasElementValue(2);
	}

	/**
	 * Unsets the 'severity' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="severity" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 */
	public void unsetSeverity()
	{
		baseTypeData().deleteElementValue(0);
	}

	/**
	 * A is-set method for the 'id' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="id" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @return  returns <code>true</code> in case the referenced element is actually set, otherwise <code>false</code>
	 */
	public boolean isSetId()
	{
		return baseTypeData().hasElementValue(3);
	}

	/**
	 * A setter for the 'severity' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="severity" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @param severity   The new value for the 'severity' element.
	 */
	public void setSeverity(String severity)
	{
		baseTypeData().setElementValue(0,severity);
	}

	/**
	 * A getter for the 'id' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="id" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @return   The getter returns an object of type <code>String</code>.
	 */
	public String getId()
	{
		return baseTypeData().getElementValueAsString(3);
	}

	/**
	 * A setter for the 'url' element of the class.
	 * The element corresponds to the following XML-Schema definition:
	 * <pre>
	 * &lt;element name="url" minOccurs="0" maxOccurs="1" type="string"/&gt;
	 * </pre>
	 * <p>
	 * @param url   The new value for the 'url' element.
	 */
	public void setUrl(String url)
	{
		baseTypeData().setElementValue(2,url);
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
			// Turns a missing class into an Error, so a failure during static initialization stops
			// class loading.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * A helper class containing getters for the meta data of the class.
	 */
	public static class MetaData implements Serializable
	{
		private ExchangeLogData_Type parent;
		private static final long serialVersionUID = -386313361L;

		protected MetaData(ExchangeLogData_Type parent)
		{
			this.parent = parent;
		}

		/**
		 * A getter for the states of the different subelements of the 'url' element.
		 * <p>
		 * @return   An ElementMetaData object for handling the states of the subelements.
		 */
		public ElementMetaData getUrl()
		{
			// Indices mirror the descriptor: 0 severity, 1 text, 2 url, 3 id.
			return parent.baseTypeMetaData().getElement(2);
		}
 
		/**
		 * A getter for the states of the different subelements of the 'severity' element.
		 * <p>
		 * @return   An ElementMetaData object for handling the states of the subelements.
		 */
		public ElementMetaData getSeverity()
		{
			return parent.baseTypeMetaData().getElement(0);
		}
 
		/**
		 * A getter for the states of the different subelements of the 'text' element.
		 * <p>
		 * @return   An ElementMetaData object for handling the states of the subelements.
		 */
		public ElementMetaData getText()
		{
			return parent.baseTypeMetaData().getElement(1);
		}
 
		/**
		 * A getter for the states of the different subelements of the 'id' element.
		 * <p>
		 * @return   An ElementMetaData object for handling the states of the subelements.
		 */
		public ElementMetaData getId()
		{
			return parent.baseTypeMetaData().getElement(3);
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

	}

}
