package com.sap.aii.proxy.xiruntime.test;

import com.sap.aii.proxy.xiruntime.core.AbstractProxy;
import com.sap.aii.proxy.xiruntime.core.AbstractType;
import com.sap.aii.proxy.xiruntime.core.AbstractTypeRemote;
import com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;
import com.sap.aii.proxy.xiruntime.core.BaseProxyDescriptor;
import com.sap.aii.proxy.xiruntime.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.xiruntime.core.BaseType;
import com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor;
import com.sap.aii.proxy.xiruntime.core.ElementMetaData;
import com.sap.aii.proxy.xiruntime.core.GenerationInfo;
import com.sap.aii.proxy.xiruntime.core.SystemFaultException;
import com.sap.aii.proxy.xiruntime.core.TypeMetaData;

import java.io.Serializable;

/**
 * Class JPRTestOutSync_PortType
 * 
 * @generated
 */
public class JPRTestOutSync_PortType extends AbstractProxy
{
	static Class<?> jPRTestOutSyncPortTypeClass;
	static Class<?> testFaultMessageExceptionClass;
	static Class<?> testFaultMessageClass;
	private static final BaseProxyDescriptor staticDescriptor = BaseProxyDescriptorFactory.createNewBaseProxyDescriptor(
		"http://sap.com/aii/proxy/xiruntime/test:JPRTestOutSync", new Object[][][]
		{
			{
				{
					"JPRTestOutSync",
					"jPRTestOutSync",
					"JPRTestOutSync"
				},
				{
					"http://sap.com/aii/proxy/xiruntime/test:TestMsg",
					"com.sap.aii.proxy.xiruntime.test.JPRTestOutSync_PortType.TestMsg_Message"
				},
				{
					"http://sap.com/aii/proxy/xiruntime/test:TestMsg",
					"com.sap.aii.proxy.xiruntime.test.TestMsg_Message"
				},
				{
					"http://sap.com/aii/proxy/xiruntime/test:TestFault", 
					(testFaultMessageExceptionClass == null) ? (testFaultMessageExceptionClass = classForName("com.sap.aii.proxy.xiruntime.test.TestFault_Message_Exception")) : testFaultMessageExceptionClass, 
					(testFaultMessageClass == null) ? (testFaultMessageClass = classForName("com.sap.aii.proxy.xiruntime.test.TestFault_Message")) : testFaultMessageClass
				}
			}
		}, 2, (jPRTestOutSyncPortTypeClass == null) ? (jPRTestOutSyncPortTypeClass = classForName("com.sap.aii.proxy.xiruntime.test.JPRTestOutSync_PortType")) : jPRTestOutSyncPortTypeClass);

	/**
	 * GenerationInfo for Proxy Framework
	 */
	private static final GenerationInfo staticGenerationInfo = new GenerationInfo(
		"3.0",
		1084967124660L);

	/**
	 * Constructor
	 */
	public JPRTestOutSync_PortType()
	{
		super(
			staticDescriptor,
			staticGenerationInfo,
			2);
	}

	/**
	 * Interface Method jPRTestOutSync
	 * 
	 * @generated
	 * @param input
	 * @return 
	 * @throws TestFault_Message_Exception
	 * @throws SystemFaultException
	 * @throws ApplicationFaultException
	 */
	public String jPRTestOutSync(
		String input)
		throws
		TestFault_Message_Exception,
		SystemFaultException,
		ApplicationFaultException
	{
		BaseType request;
		{
			final TestMsg_Message message = new TestMsg_Message();
			message.setTestMsg(input);
			request = message;
		}
		BaseType response = null;
		try
		{
			response =
				send$(
					request,
					Test.IF_NAMESPACE,
					Test.IF_NAME,
					Test.IF_NAME,
					new TestMsg_Message());
		}
		catch (ApplicationFaultException e)
		{
			if (e instanceof com.sap.aii.proxy.xiruntime.test.TestFault_Message_Exception)
				throw(com.sap.aii.proxy.xiruntime.test.TestFault_Message_Exception) e;
			else
				throw createExceptionWrongExceptionType$(e);
		}
		if (response != null)
		{
			if (!(response instanceof TestMsg_Message))
				throw createExceptionWrongType$(response);
		}
		final TestMsg_Message message = (TestMsg_Message) response;
		return message.getTestMsg();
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
	 * Class TestMsg_Message
	 * 
	 * @generated
	 */
	private static class TestMsg_Message extends com.sap.aii.proxy.xiruntime.core.AbstractType
		implements
		AbstractTypeRemote,
		Serializable
	{
		/**
		 * SerialVersionUID
		 */
		private static final long serialVersionUID = -1881292521L;

		private MetaData metadata = new MetaData(this);

		static Class testMsgMessageClass;

		static Class stringClass;

		private static final BaseTypeDescriptor staticDescriptor = AbstractType.createNewBaseTypeDescriptor(
			5,
			"http://sap.com/aii/proxy/xiruntime/test",
			"TestMsg",
			1,
			0,
			(testMsgMessageClass == null) ? (testMsgMessageClass = classForName("com.sap.aii.proxy.xiruntime.test.JPRTestOutSync_PortType$TestMsg_Message")) : testMsgMessageClass,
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
				"TestMsg", 
				null, 
				null, 
				"qualified", 
				"http://www.w3.org/2001/XMLSchema:string", 
				"http://sap.com/aii/proxy/xiruntime/test", 
				false, 
				1, 
				1, 
				false, 
				null, 
				"testMsg", 
				(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass, 
					null, 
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
		 * GenerationInfo for Proxy Framework
		 */
		private static final GenerationInfo staticGenerationInfo = new GenerationInfo(
			"3.0",
			1084967124660L);

		/**
		 * Constructor
		 */
		public TestMsg_Message()
		{
			super(
				staticDescriptor,
				staticGenerationInfo,
				2);
		}

		/**
		 * Constructor for inheritance
		 * 
		 * @param baseTypeDescriptor
		 * @param generationInfo
		 * @param connectionType
		 */
		protected TestMsg_Message(
			BaseTypeDescriptor baseTypeDescriptor,
			GenerationInfo generationInfo,
			int connectionType)
		{
			super(baseTypeDescriptor, generationInfo, connectionType);
		}

		/**
		 * Accessor setTestMsg
		 * 
		 * @generated
		 * @param testMsg
		 */
		public void setTestMsg(
			String testMsg)
		{
			baseTypeData().setElementValue(0, testMsg);
		}

		/**
		 * Return the metaData for the type
		 * 
		 * @generated
		 * @return metaData
		 */
		public MetaData metadataTestMsg_Message()
		{
			return metadata;
		}

		/**
		 * Accessor getTestMsg
		 * 
		 * @generated
		 * @return String
		 */
		public String getTestMsg()
		{
			return baseTypeData().getElementValueAsString(0);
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
			private TestMsg_Message parent;

			/**
			 * SerialVersionUID
			 */
			private static final long serialVersionUID = -386313361L;

			/**
			 * Constructor
			 * 
			 * @param parent
			 */
			protected MetaData(
				TestMsg_Message parent)
			{
				super();
				this.parent = parent;
			}

			/**
			 * Return the metadata of the type
			 * 
			 * @generated
			 * @return typeMetaData
			 */
			public TypeMetaData typeMetadata()
			{
				return (TypeMetaData) parent.baseTypeMetaData();
			}

			/**
			 * Return the metaData for the element
			 * 
			 * @return elementMetaData
			 */
			public ElementMetaData getTestMsg()
			{
				return parent.baseTypeMetaData().getElement(0);
			}
		}

	}

}
