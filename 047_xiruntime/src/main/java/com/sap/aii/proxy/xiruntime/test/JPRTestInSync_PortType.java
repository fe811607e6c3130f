/*
 * Defines a synchronous inbound operation that takes one string and returns one string, plus the
 * generated glue that calls any implementation by operation name. The nested helper supplies an
 * empty request object for a name. When it is handed a request of that type, it casts the
 * implementation, calls it and wraps the returned string in a new message of the same type. The
 * static descriptor maps the operation to its request, response and fault message types.
 */
package com.sap.aii.proxy.xiruntime.test;

import com.sap.aii.proxy.xiruntime.core.AbstractProxyInbound;
import com.sap.aii.proxy.xiruntime.core.AbstractType;
import com.sap.aii.proxy.xiruntime.core.AbstractTypeRemote;
import com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;
import com.sap.aii.proxy.xiruntime.core.BaseProxyDescriptor;
import com.sap.aii.proxy.xiruntime.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor;
import com.sap.aii.proxy.xiruntime.core.ElementMetaData;
import com.sap.aii.proxy.xiruntime.core.GenerationInfo;
import com.sap.aii.proxy.xiruntime.core.SystemFaultException;
import com.sap.aii.proxy.xiruntime.core.TypeMetaData;

import java.io.Serializable;

public interface JPRTestInSync_PortType extends AbstractProxyInbound {
	/**
	 * The same message type carries both the input and the returned string. An application fault
	 * surfaces as the declared fault exception.
	 */
	public String jPRTestInSync(
			String testMsg)
			throws TestFault_Message_Exception, SystemFaultException,
			ApplicationFaultException;

	/*----------------- Generation Items ----------------- */
	public static class InHelp extends AbstractProxyInbound.Helper {
		/**
		 * Private, so the only instance is the static helper$ field at the end of the interface.
		 */
		private InHelp() {
			super();
		}
	
		/**
		 * Returns null rather than throwing for any name other than the single operation, so a
		 * null result marks an unknown operation.
		 */
		public AbstractType requestType(String methodName$) {
	
			if ("jPRTestInSync".equals(methodName$)) {
				return new TestMsg_Message();
			}
	
			return null;
		}
	
		/**
		 * Expects in$ to implement this interface and abstractType$ to be a request of the type
		 * requestType returns; otherwise a cast fails with ClassCastException. An unknown name
		 * throws the exception built by createException instead of returning.
		 */
		public AbstractType invokeMethod(String methodName$, AbstractProxyInbound in$,
				AbstractType abstractType$) throws SystemFaultException, ApplicationFaultException {
			
			if ("jPRTestInSync".equals(methodName$)) {
				JPRTestInSync_PortType proxy$ = (JPRTestInSync_PortType) in$;
	
				TestMsg_Message _0request$ = (TestMsg_Message) abstractType$;
				String $request_testMsg = _0request$.getTestMsg();
	
				String $response_testMsg = proxy$.jPRTestInSync(
				$request_testMsg
				);
	
				// The reply is a new message of the request's type, holding the implementation's
				// return value in its one element.
				TestMsg_Message response$ = new TestMsg_Message();
				response$.setTestMsg($response_testMsg);
	
				return response$;
			}
	
			throw createException(methodName$);
		}
	
		@Override
		public boolean methodExists(String methodName$) {
			
			if ("jPRTestInSync".equals(methodName$)) {
				return true;
			}
	
			return false;
		}
		/**
		 * Typed wrapper over generic element storage. The string sits at index 0, described by the
		 * descriptor built once in the static block.
		 */
		private static class TestMsg_Message extends AbstractType
		implements AbstractTypeRemote, Serializable {
		private static final long serialVersionUID = -1881292521L;
		
		private static final BaseTypeDescriptor staticDescriptor;
		static {
			// Runs once at class load, before any no-arg constructor can read staticDescriptor.
			final BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(5,
				"http://sap.com/aii/proxy/xiruntime/test",
				"TestMsg",
				1,
				0,
				TestMsg_Message.class,
				2,
				null,
				-1, 0, 0, null
			)
			;
			// Element 0 maps the qualified XML element TestMsg of type xsd:string to the Java
			// property testMsg as a String. The getter and setter below rely on this index.
			descriptorSetElementProperties(descriptor, 0, "TestMsg",
				null,
				null,
				"qualified",
				"http://www.w3.org/2001/XMLSchema:string",
				"http://sap.com/aii/proxy/xiruntime/test",
				false, 1, 1, false, null, "testMsg", String.class, null, new String[0][], null, -1, -1, -1, -1, -1, -1, -1, -1 , null
			);
			staticDescriptor = descriptor;
		}
		private static final GenerationInfo staticGenerationInfo = new GenerationInfo("3.0", 1084967125441L);
		/**
		 * Gives per-instance access to the schema metadata of the type and of its single element.
		 */
		public static class MetaData implements Serializable {
			private TestMsg_Message parent;
			private static final long serialVersionUID = -386313361L;
		
			protected MetaData(TestMsg_Message parent) {
				this.parent = parent;
			}
		
			public TypeMetaData typeMetadata() {
				return (TypeMetaData) parent.baseTypeMetaData();
			}
		
			
			public ElementMetaData getTestMsg() {
				return parent.baseTypeMetaData().getElement(0);
			}
			
		}
		private MetaData metadata  = new MetaData(this);

		protected TestMsg_Message(BaseTypeDescriptor descriptor, GenerationInfo staticGenerationInfo, int connectionType) {
			super(descriptor, staticGenerationInfo, connectionType);
		}
		public TestMsg_Message() {
			// Uses the shared descriptor and generation info built once for the class.
			super(staticDescriptor, staticGenerationInfo, 2);
		}

		public void setTestMsg(String testMsg) {

			this.baseTypeData().setElementValue(0, testMsg);
		}

		public MetaData metadataTestMsg_Message() {
			return metadata;
		}
		
		public String getTestMsg() {

			return this.baseTypeData().getElementValueAsString(0);
		}

	}


	}
	/**
	 * Maps the operation's XML name to its Java method and lists the request, response and fault
	 * types. The request and response entries name, as a string, the message class nested in
	 * JPRTestInSync_PortTypeBean. The fault entry uses class literals.
	 */
	public static final BaseProxyDescriptor staticDescriptor = BaseProxyDescriptorFactory
	.createNewBaseProxyDescriptor(
		"http://sap.com/aii/proxy/xiruntime/test:JPRTestInSync",
		new Object[][][] { { { "JPRTestInSync", "jPRTestInSync", "JPRTestInSync" },
		{ "http://sap.com/aii/proxy/xiruntime/test:TestMsg", "com.sap.aii.proxy.xiruntime.test.JPRTestInSync_PortTypeBean.TestMsg_Message" },
		{ "http://sap.com/aii/proxy/xiruntime/test:TestMsg", "com.sap.aii.proxy.xiruntime.test.JPRTestInSync_PortTypeBean.TestMsg_Message" },
		{ "http://sap.com/aii/proxy/xiruntime/test:TestFault", TestFault_Message_Exception.class, TestFault_Message.class } } },
		2, JPRTestInSync_PortType.class)
	;
	static final GenerationInfo staticGenerationInfo = new GenerationInfo("3.0", 1084967125441L);

	/**
	 * Shared helper instance, reachable only through this constant because the InHelp constructor
	 * is private.
	 */
	public static final AbstractProxyInbound.Helper helper$ = new InHelp();

}
