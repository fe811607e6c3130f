package com.sap.aii.ib.core.serialization.gen.container;

import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.type.CollectionTypeException;
import com.sap.aii.ib.bom.gen.property.LinkRoleRegistry;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * Serializer that implements the container serialization for SerialReleaseId#LAST_RELEASE and SerialReleaseId#CURRENT_RELEASE. Please note that the
 * string tags in this interface should never be changed since they are part of the external API = XML attributes
 */
public class ContainerSerializerLastRel extends AbstractContainerSerializer implements ContainerTagLib {

	/**
	 * Constructor sets compliantSerialIds to SerialReleaseId#LAST_RELEASE and SerialReleaseId#CURRENT_RELEASE.
	 */
	public ContainerSerializerLastRel() {
		// Listed in ascending order because isCompliant relies on binary search.
		super(new SerializationOptions.SerialReleaseId[] {
			SerializationOptions.SerialReleaseId.LAST_RELEASE,
			SerializationOptions.SerialReleaseId.CURRENT_RELEASE });
	}

	/**
	 * Deserializes optional container attributes like
	 * <ul>
	 * <li>multiline, set if container is a table.</li>
	 * </ul>
	 */
	public void deserializeContainerElement(ContainerElement element, XElement xElement,
			SerializationOptions serializationOptions, LinkRoleRegistry reg) throws SerializationException, CollectionException,
			CollectionTypeException {

		if (!this.isCompliant(serializationOptions.getReleaseId())) {
			return;
		}

		// If the attribute is missing, or holds any value other than "true", multiline is set to
		// false rather than left unchanged.
		if (element.getState().isAttributeSupported("OMULTILINE")) {
			// set table flag
			if (xElement.getAttributeValue(ATTR_ELEMISTABLE) != null
					&& xElement.getAttributeValue(ATTR_ELEMISTABLE).equals(VALUE_TRUE)) {
				element.setMultiline(true);
			}
			else {
				element.setMultiline(false);
			}
		}

	}

	/**
	 * Serializes optional container attributes like
	 * <ul>
	 * <li>multiline, set if container is a table.</li>
	 * </ul>
	 */
	public void serializeContainerElement(ContainerElement element, XMLStream xmlStream,
			SerializationOptions serializationOptions, LinkRoleRegistry reg) throws SerializationException, XMLException {

		// Both supported releases write isTable explicitly, even when it is false.
		if (!this.isCompliant(serializationOptions.getReleaseId())) {
			return;
		}
		// set element table status
		if (element.isMultiline()) {
			xmlStream.addAttr(ATTR_ELEMISTABLE, VALUE_TRUE);
		}
		else {
			xmlStream.addAttr(ATTR_ELEMISTABLE, VALUE_FALSE);
		}
	}
}
