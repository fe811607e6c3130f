package com.sap.aii.proxy.xiruntime.test;

import com.sap.aii.proxy.xiruntime.core.AbstractType;
import com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor;
import com.sap.aii.proxy.xiruntime.core.ElementMetaData;
import com.sap.aii.proxy.xiruntime.core.GenerationInfo;
import com.sap.aii.proxy.xiruntime.core.TypeMetaData;

import java.io.Serializable;

/**
 * Class TestFault_Type
 * 
 * @generated
 */
public class TestFault_Type extends com.sap.aii.proxy.xiruntime.core.AbstractType
	implements
	Serializable
{
	private MetaData metadata = new MetaData( this);

	static Class testFaultTypeClass;
	
	static Class exchangeFaultDataTypeClass;

	private static final BaseTypeDescriptor staticDescriptor = AbstractType.createNewBaseTypeDescriptor(
		2,
		"http://sap.com/aii/proxy/xiruntime/test",
		"",
		1,
		0,
		(testFaultTypeClass == null) ? (testFaultTypeClass = classForName("com.sap.aii.proxy.xiruntime.test.TestFault_Type")) : testFaultTypeClass,
		2,
		null,
		0,
		0,
		0,
		null);

	static
	{
		AbstractType.descriptorSetElementProperties(
			staticDescriptor, 
			0, 
			"standard", 
			null, 
			null, 
			"unqualified", 
			"http://sap.com/aii/proxy/xiruntime/test:ExchangeFaultData", 
			"http://sap.com/aii/proxy/xiruntime/test", 
			false, 
			1, 
			1, 
			false, 
			null, 
			"standard", 
			(exchangeFaultDataTypeClass == null) ? (exchangeFaultDataTypeClass = classForName("com.sap.aii.proxy.xiruntime.test.ExchangeFaultData_Type")) : exchangeFaultDataTypeClass, 
				new ExchangeFaultData_Type(), 
				new String[0][], 
				null, 
				0, 
				0, 
				0, 
				-1, 
				-1, 
				-1, 
				-1, 
				0, 
				null);
	}
	
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -1287101015L;

	/**
	 * GenerationInfo for Proxy Framework
	 */
	private static final GenerationInfo staticGenerationInfo = new GenerationInfo(
		"3.0",
		1084967124660L);

	/**
	 * Constructor for inheritance
	 * @param baseTypeDescriptor
	 * @param generationInfo
	 * @param connectionType
	 */
	protected TestFault_Type(
		BaseTypeDescriptor baseTypeDescriptor,
		GenerationInfo generationInfo,
		int connectionType)
	{
		super( baseTypeDescriptor, generationInfo, connectionType);
	}


	/**
	 * Constructor
	 */
	public TestFault_Type()
	{
		super(
			staticDescriptor,
			staticGenerationInfo,
			2);
	}


	/**
	* Return the metaData for the type
	* @generated
	* @return metaData
	*/
	public MetaData metadataTestFault_Type()
	{
		return metadata;
	}

	/**
	 * Accessor getStandard
	 * @generated
	 * @return standard
	 */
	public ExchangeFaultData_Type getStandard()
	{
		return (ExchangeFaultData_Type) baseTypeData().getElementValue(0);
	}

	/** 
	 * Accessor setStandard
	 * @generated
	 * @param standard
	 */
	public void setStandard(
		ExchangeFaultData_Type standard)
	{
		baseTypeData().setElementValue(0, standard);
	}
	
	static Class classForName(
			String className)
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

		
	/**
	 * Class MetaData
	 * 
	 * @generated
	 */
	public static class MetaData implements Serializable
	{
		/**
		 * Constructor
		 * @param parent
		 */
		protected MetaData( TestFault_Type parent)
		{
			super();
			this.parent = parent;
		}


		private TestFault_Type parent;

		/**
		 * SerialVersionUID
		 */
		private static final long serialVersionUID = -386313361L;

		/**
		* Return the metadata of the type
		* @generated
		* @return typeMetaData
		*/
		public TypeMetaData typeMetadata()
		{
			return (TypeMetaData) parent.baseTypeMetaData();
		}

		/**
		* Return the metaData for the element
		* @return elementMetaData
		*/
		public ElementMetaData getStandard()
		{
			return parent.baseTypeMetaData().getElement(0);
		}
	}
}
