package com.sap.aii.proxy.xiruntime.core.esp;

import com.sap.aii.proxy.xiruntime.core.AbstractProxy;
import com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;
import com.sap.aii.proxy.xiruntime.core.BaseProxyDescriptor;
import com.sap.aii.proxy.xiruntime.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.xiruntime.core.BaseType;
import com.sap.aii.proxy.xiruntime.core.DataSet;
import com.sap.aii.proxy.xiruntime.core.Descriptor;
import com.sap.aii.proxy.xiruntime.core.GenerationInfo;
import com.sap.aii.proxy.xiruntime.core.SystemFaultException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

/**
 * The outbound proxy behind the static proxy beans of the ESP bridge (SyncInvokeWSInterfaceOut,
 * AsyncInvokeWSInterfaceOut): it sends the payload that ESP2XI_Processor set on its message
 * specifier to the service interface the bean was given. The answer's payload stands in the message
 * specifier afterwards (its input payload); the bridge's fault ESI2XIFault comes back as
 * ESI2XIFault_Message_Exception.
 */
class InvokeWSInterfaceOut extends AbstractProxy {

	private static final long serialVersionUID = 1L;

	private static final BaseProxyDescriptor staticDescriptor = BaseProxyDescriptorFactory.createNewBaseProxyDescriptor(
		"http://sap.com/aii/proxy/xiruntime/core/esp:InvokeWSInterfaceOut", new Object[][][]
		{
			{
				{ "InvokeWSInterfaceOut", "invokeWSInterfaceOut" },
				{ "", Payload.class },
				{ "http://sap.com/aii/proxy/xiruntime/core/esp:ESI2XIFault", ESI2XIFault_Message_Exception.class, ESI2XIFault_Message.class }
			}
		}, 2, InvokeWSInterfaceOut.class);

	private String namespace;

	private String name;

	InvokeWSInterfaceOut() {
		super(staticDescriptor);
	}

	void setWSInterface(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Sends the message specifier's payload; a synchronous call returns the answer's payload. */
	String invoke(boolean synchronous) throws SystemFaultException, ApplicationFaultException {
		// A response object exists only for a synchronous call. An asynchronous call passes null
		// and reads no answer.
		Payload response = synchronous ? new Payload() : null;
		// The request Payload holds no XML of its own.
		send$(new Payload(), namespace, name, name, response);
		// Null if send$ never filled the response.
		return synchronous ? response.xml : null;
	}

	/** A message of the bridge as it stands: its XML is set on the message specifier, not typed. */
	static final class Payload implements BaseType {

		private String xml;

		/**
		 * Payload has no data set, descriptor or generation info.
		 */
		public DataSet dataSet() {
			return null;
		}

		public Descriptor descriptor() {
			return null;
		}

		public GenerationInfo generationInfo() {
			return null;
		}

		public void fromXml(String s) {
			xml = s;
		}

		public void fromXml(InputStream is) {
			// The "\\A" delimiter makes the whole stream one token. An empty stream throws
			// NoSuchElementException. The Scanner is not closed, so the stream stays open.
			xml = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
		}

		public String toXml() {
			return xml;
		}

		/**
		 * Every toXml variant ignores its arguments and returns the stored XML unchanged.
		 */
		public String toXml(String s) {
			return xml;
		}

		public String toXml(String namespace, String localName) {
			return xml;
		}

		public void toXml(String namespace, String localName, OutputStream stream) throws IOException {
			// Writes the stored XML as UTF-8. It needs fromXml to have run first, since a null xml
			// throws NullPointerException.
			stream.write(xml.getBytes("UTF-8"));
		}
	}
}
