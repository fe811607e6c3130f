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
 * This class supports writing and reading of container element object to an XML structure
 * 
 */
public interface ContainerSerializer {
	/**
	 * Stores/Serializes a container element to an {@link XMLStream}
	 * 
	 * @param element
	 *            container element that should be store
	 * @param xmlStream
	 * @param serializationOptions
	 *            serialization options
	 * @throws SerializationException
	 */
	void serializeContainerElement(ContainerElement element, XMLStream xmlStream,
			SerializationOptions serializationOptions, LinkRoleRegistry reg) throws SerializationException,
			XMLException;

	/**
	 * Retrieves/Deserializes a container element from an {@link XElement}
	 * 
	 * @param container
	 *            container element to be filled from the provided xml element
	 * @param xElement
	 *            XML structure representing the container element
	 * @param serializationOptions
	 *            serialization options
	 * @throws SerializationException
	 * @throws CollectionTypeException
	 * @throws CollectionException
	 */
	void deserializeContainerElement(ContainerElement container, XElement xElement,
			SerializationOptions serializationOptions, LinkRoleRegistry reg) throws SerializationException, CollectionException,
			CollectionTypeException;

	/**
	 * Determines if the serializer is compliant to the given serialId. This means, that the serializer was released compatible to the given serializing
	 * release level.
	 * 
	 * @param serialReleasId
	 *            target releaseId to which the resulting XML must be compatible to
	 * @return true if serializer is compliant
	 */
	boolean isCompliant(SerializationOptions.SerialReleaseId serialReleasId);
}
