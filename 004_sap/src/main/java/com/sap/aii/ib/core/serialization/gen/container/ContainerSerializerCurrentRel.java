package com.sap.aii.ib.core.serialization.gen.container;

import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.ContainerHelper;
import com.sap.aii.ib.bom.gen.container.type.CollectionTypeException;
import com.sap.aii.ib.bom.gen.property.LinkRoleRegistry;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * Serializer that implements the container serialization for the current release. Please note that the string tags in this interface
 * should never be changed since they are part of the external API = XML attributes
 */
public class ContainerSerializerCurrentRel extends AbstractContainerSerializer implements ContainerTagLibXi70 {

	/**
	 * Constructor sets compliantSerialIds to SerialReleaseId#CURRENT_RELEASE.
	 */
	public ContainerSerializerCurrentRel() {
		super(new SerializationOptions.SerialReleaseId[] { SerializationOptions.SerialReleaseId.CURRENT_RELEASE });
	}

	/**
	 * Deserializes optional container attributes like
	 * <ul>
	 * <li>symbol, boolean.</li>
	 * <li>direction</li>
	 * <li>value, string.</li>
	 * </ul>
	 */
	public void deserializeContainerElement(ContainerElement element, XElement xElement,
			SerializationOptions serializationOptions, LinkRoleRegistry reg) throws SerializationException, CollectionException,
			CollectionTypeException {

		// Every gate takes its release id from serializationOptions, so a null options object
		// throws here.
		if (!this.isCompliant(serializationOptions.getReleaseId())) {
			return;
		}

		// An unrecognised symbol value, neither "true" nor "false", leaves the element's symbol
		// flag unchanged.
		if (xElement.getAttributeValue(ContainerTagLibXi70.ATTR_ELEMSYMBOL) != null
				&& element.getState().isAttributeSupported("OSYMBOL")) {
			// set symbol flag
			if (xElement.getAttributeValue(ContainerTagLibXi70.ATTR_ELEMSYMBOL).equals(ContainerTagLib.VALUE_TRUE)) {
				element.setSymbol(true);
			}
			else if (xElement.getAttributeValue(ContainerTagLibXi70.ATTR_ELEMSYMBOL).equals(ContainerTagLib.VALUE_FALSE)) {
				element.setSymbol(false);
			}
		}

		// All three direction attributes must be present; if any is missing, the direction is left
		// untouched.
		if (xElement.getAttributeValue(ContainerTagLibXi70.ATTR_ELEMISINPUT) != null
				&& xElement.getAttributeValue(ContainerTagLibXi70.ATTR_ELEMISOUTPUT) != null
				&& xElement.getAttributeValue(ContainerTagLibXi70.ATTR_ELEMISMANDATORY) != null
				&& element.getState().isAttributeSupported("ODIRECTION")) {

			// set optional direction
			ContainerConstants.Direction dir;
			try {
				// The array order here is input, mandatory, output, which differs from the order
				// the attributes are written in.
				dir = ContainerConstants.Direction.parse(new String[] {
						xElement.getAttributeValue(ContainerTagLibXi70.ATTR_ELEMISINPUT),
						xElement.getAttributeValue(ContainerTagLibXi70.ATTR_ELEMISMANDATORY),
						xElement.getAttributeValue(ContainerTagLibXi70.ATTR_ELEMISOUTPUT) });
			}
			catch (Throwable t) {
				// Any parse failure, including an Error, falls back to UNSPECIFIED instead of
				// failing the element.
				dir = ContainerConstants.Direction.UNSPECIFIED;
			}

			element.setDirection(dir);
		}

		if (xElement.getAttributeValue(ContainerTagLibXi70.ATTR_ELEMVALUE) != null
				&& element.getState().isAttributeSupported("OVALUE")) {
			element.setValue(xElement.getAttributeValue(ContainerTagLibXi70.ATTR_ELEMVALUE));
		}

	}

	/**
	 * Serializes optional container attributes like
	 * <ul>
	 * <li>symbol, boolean.</li>
	 * <li>direction</li>
	 * <li>value, string.</li>
	 * </ul>
	 */

	public void serializeContainerElement(ContainerElement element, XMLStream xmlStream,
			SerializationOptions serializationOptions, LinkRoleRegistry reg) throws SerializationException, XMLException {

		// Only CURRENT_RELEASE output carries symbol, direction and value. LAST_RELEASE output
		// omits them.
		if (!this.isCompliant(serializationOptions.getReleaseId())) {
			return;
		}

		// set element symbol status
		if (element.isSymbol()) {
			xmlStream.addAttr(ATTR_ELEMSYMBOL, ContainerTagLib.VALUE_TRUE);
		}
		else {
			xmlStream.addAttr(ATTR_ELEMSYMBOL, ContainerTagLib.VALUE_FALSE);
		}

		// set direction flags isInput, isOutput and isMandatory
		if (element.getDirection() != null) {
			xmlStream.addAttr(ATTR_ELEMISINPUT, Boolean.toString(element.getDirection().isImporting()));
			xmlStream.addAttr(ATTR_ELEMISOUTPUT, Boolean.toString(element.getDirection().isExporting()));
			xmlStream.addAttr(ATTR_ELEMISMANDATORY, Boolean.toString(element.getDirection().isMandatory()));
		}

		// add value attribute if value is not initial
		if (!ContainerHelper.isInitial(element.getValue())) {
			xmlStream.addAttr(ATTR_ELEMVALUE, element.getValue());
		}

	}
}
