/*
 * Adapts a JPRTestInSync_PortTypeImpl to a bean-style inbound protocol, where replies travel as
 * BeanMessage4 objects carrying a message specifier. Each bean owns one implementation and one
 * reusable request object. requestType hands that object out, and invokeMethod later reads the
 * string from it rather than from its argument, so the request must be filled between these two
 * calls. Faults raised by the implementation are returned as fault messages instead of thrown.
 */
package com.sap.aii.proxy.xiruntime.test;

import com.sap.aii.proxy.xiruntime.core.AbstractProxyInboundBean4;
import com.sap.aii.proxy.xiruntime.core.AbstractType;
import com.sap.aii.proxy.xiruntime.core.AbstractTypeRemote;
import com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;
import com.sap.aii.proxy.xiruntime.core.BaseTypeDescriptor;
import com.sap.aii.proxy.xiruntime.core.BeanMessage4;
import com.sap.aii.proxy.xiruntime.core.ElementMetaData;
import com.sap.aii.proxy.xiruntime.core.FaultException;
import com.sap.aii.proxy.xiruntime.core.FaultExceptionRemote;
import com.sap.aii.proxy.xiruntime.core.GenerationInfo;
import com.sap.aii.proxy.xiruntime.core.MessageSpecifier;
import com.sap.aii.proxy.xiruntime.core.SystemFaultException;
import com.sap.aii.proxy.xiruntime.core.TypeMetaData;

import java.io.Serializable;

public class JPRTestInSync_PortTypeBean extends AbstractProxyInboundBean4 {

	public AbstractTypeRemote requestType(String methodName$) {

		if ("jPRTestInSync".equals(methodName$)) {
			// Returns the same instance on every call, so the caller writes into the object that
			// invokeMethod will read. A second request overwrites the first.
			return _0request$;
		}

		return null;
	}

	public MessageSpecifier $messageSpecifierRead() {
		return proxy$.messageSpecifier;
	}

	public Object $runtime(int selector, Object[] args) {
		return proxy$.runtime$(selector, args);
	}

	/**
	 * beanMessage$ supplies only the message specifier; the payload comes from _0request$.
	 */
	public BeanMessage4 invokeMethod(String methodName$,
			BeanMessage4 beanMessage$) throws SystemFaultException,
			ApplicationFaultException {

		if ("jPRTestInSync".equals(methodName$)) {
			// Copied onto the implementation before the call, and the reply carries that same
			// proxy$ specifier object back.
			proxy$.setMessageSpecifier$(beanMessage$.getMessageSpecifier());

			try {
				String $request_testMsg = _0request$.getTestMsg();

				String $response_testMsg = proxy$.jPRTestInSync(
				$request_testMsg
				);

				TestMsg_Message response$ = new TestMsg_Message();
				response$.setTestMsg($response_testMsg);

				return new BeanMessage4(response$, proxy$.messageSpecifier);
			} catch (FaultException e$) {
				// Any FaultException becomes a fault reply. The cast throws ClassCastException if
				// the exception does not also implement FaultExceptionRemote.
				return new BeanMessage4((FaultExceptionRemote) e$, proxy$.messageSpecifier);
			}
		}

		// An unknown name yields the result of createException as the reply instead of a thrown
		// exception.
		return createException(methodName$);
	}


	public void $messageSpecifier(MessageSpecifier messageSpecifier) {
		proxy$.setMessageSpecifier$(messageSpecifier);
	}

	/**
	 * Clears the shared specifier and then returns it, so the caller gets an empty specifier and
	 * any earlier contents are lost.
	 */
	public MessageSpecifier $messageSpecifier() {
		proxy$.messageSpecifier.clear();
		return proxy$.messageSpecifier;
	}

	public JPRTestInSync_PortTypeBean() {
	}

	/**
	 * Created once per bean by the instance initializer below, which runs before the constructor
	 * body.
	 */
	private JPRTestInSync_PortTypeImpl proxy$;

	private final TestMsg_Message _0request$;

	{
		proxy$ = new JPRTestInSync_PortTypeImpl();
		_0request$ = new TestMsg_Message();
	}

	public boolean methodExists(String methodName$) {

		if ("jPRTestInSync".equals(methodName$)) {
			return true;
		}

		return false;
	}
	
	/*----------------- Generated Includes ----------------- */
	private static class TestMsg_Message extends AbstractType
		implements AbstractTypeRemote, Serializable {
		private static final long serialVersionUID = -1881292521L;
		
		/**
		 * Same layout as the message type in JPRTestInSync_PortType: one xsd:string element,
		 * testMsg, at index 0, with its descriptor built once at class load.
		 */
		private static final BaseTypeDescriptor staticDescriptor;
		static {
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
		/**
		 * Created with this bean message, so each message has its own metadata view.
		 */
		private MetaData metadata  = new MetaData(this);

		protected TestMsg_Message(BaseTypeDescriptor descriptor, GenerationInfo staticGenerationInfo, int connectionType) {
			super(descriptor, staticGenerationInfo, connectionType);
		}
		public TestMsg_Message() {
			super(staticDescriptor, staticGenerationInfo, 2);
		}

		public void setTestMsg(String testMsg) {

			this.baseTypeData().setElementValue(0, testMsg);
		}

		public MetaData metadataTestMsg_Message() {
			return metadata;
		}
		
		public String getTestMsg() {

			// Reads element 0 as a string. Index 0 is the only element defined in the static
			// block.
			return this.baseTypeData().getElementValueAsString(0);
		}

	}

}
