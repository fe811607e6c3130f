/*
 * Delegates every $-accessor to one InvokeWSInterfaceOut held per bean: descriptor, generation
 * info and runtime calls pass straight through, and the message specifier and metering data are
 * set on and read from that proxy.
 */
package com.sap.aii.proxy.xiruntime.core.esp;

import com.sap.aii.proxy.xiruntime.core.AbstractProxyBean2;
import com.sap.aii.proxy.xiruntime.core.Descriptor;
import com.sap.aii.proxy.xiruntime.core.GenerationInfo;
import com.sap.aii.proxy.xiruntime.core.MessageSpecifier;
import com.sap.aii.proxy.xiruntime.core.ServiceMeteringData;

/**
 * What the two static outbound proxy beans of the ESP bridge share: the proxy they delegate to, with
 * its descriptor, message specifier and metering data.
 */
public abstract class InvokeWSInterfaceOutBean extends AbstractProxyBean2 {

	/**
	 * Final, created with each bean; subclasses call setWSInterface and invoke on this same
	 * instance.
	 */
	final InvokeWSInterfaceOut proxy = new InvokeWSInterfaceOut();

	public Descriptor $descriptor() {
		return proxy.descriptor;
	}

	public GenerationInfo $generationInfo() {
		return proxy.generationInfo;
	}

	public Object $runtime(int selector, Object[] args) {
		return proxy.runtime$(selector, args);
	}

	public MessageSpecifier $messageSpecifierRead() {
		return proxy.messageSpecifier;
	}

	/**
	 * Set through the proxy's setMessageSpecifier$, unlike the metering data, which is assigned to
	 * the field directly.
	 */
	public void $messageSpecifier(MessageSpecifier messageSpecifier) {
		proxy.setMessageSpecifier$(messageSpecifier);
	}

	public MessageSpecifier $messageSpecifier() {
		return proxy.messageSpecifier;
	}

	public void $serviceMeteringData(ServiceMeteringData serviceMeteringData) {
		proxy.serviceMeteringData = serviceMeteringData;
	}

	public ServiceMeteringData $serviceMeteringData() {
		return proxy.serviceMeteringData;
	}
}
