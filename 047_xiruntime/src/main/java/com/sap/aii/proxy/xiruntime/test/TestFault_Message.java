package com.sap.aii.proxy.xiruntime.test;

import com.sap.aii.proxy.xiruntime.core.AbstractType;
import com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor;
import com.sap.aii.proxy.xiruntime.core.ElementMetaData;
import com.sap.aii.proxy.xiruntime.core.GenerationInfo;
import com.sap.aii.proxy.xiruntime.core.TypeMetaData;

import java.io.Serializable;

/**
 * Class TestFault_Message
 * 
 * @generated
 */
public class TestFault_Message extends com.sap.aii.proxy.xiruntime.core.AbstractType
	implements
	Serializable
{
	private MetaData metadata = new MetaData(this);

	static Class testFaultMessageClass;

	static Class testFaultTypeClass;

	private static final BaseTypeDescriptor staticDescriptor = AbstractType.createNewBaseTypeDescriptor(
		5,
		"http://sap.com/aii/proxy/xiruntime/test",
		"TestFault",
		1,
		0,
		(testFaultMessageClass == null) ? (testFaultMessageClass = classForName("com.sap.aii.proxy.xiruntime.test.TestFault_Message")) : testFaultMessageClass,
		2,
		null,
		-1,
		0,
		0,
		null);

	static
	{
		AbstractType.descriptorSetElementProperties(
			staticDescriptor, 
			0, 
			"TestFault", 
			null, 
			null, 
			"qualified", 
			"http://sap.com/aii/proxy/xiruntime/test:TestFault", 
			"http://sap.com/aii/proxy/xiruntime/test", 
			false, 
			1, 
			1, 
			false, 
			null, 
			"testFault", 
			(testFaultTypeClass == null) ? (testFaultTypeClass = classForName("com.sap.aii.proxy.xiruntime.test.TestFault_Type")) : testFaultTypeClass, 
				new TestFault_Type(), 
				new String[0][], 
				null, 
				-1, 
				-1, 
				-1, 
				-1, 
				-1, 
				-1, 
				-1, 
				-1, 
				null);
	}
	
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -1045176520L;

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
	protected TestFault_Message(
		BaseTypeDescriptor baseTypeDescriptor,
		GenerationInfo generationInfo,
		int connectionType)
	{
		super( baseTypeDescriptor, generationInfo, connectionType);
	}

	/**
	 * Constructor
	 */
	public TestFault_Message()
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
	public MetaData metadataTestFault_Message()
	{
		return metadata;
	}

	/** 
	 * Accessor setTestFault
	 * @generated
	 * @param testFault
	 */
	public void setTestFault(
		TestFault_Type testFault)
	{
		baseTypeData().setElementValue(0, testFault);
	}

	/**
	 * Accessor getTestFault
	 * @generated
	 * @return TestFault_Type
	 */
	public TestFault_Type getTestFault()
	{
		return (TestFault_Type) baseTypeData().getElementValue(0);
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
		protected MetaData( TestFault_Message parent)
		{
			super();
			this.parent = parent;
		}


		private TestFault_Message parent;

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
		public ElementMetaData getTestFault()
		{
			return parent.baseTypeMetaData().getElement(0);
		}
	}
	 
}
