package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.api.InputAttachments;
import com.sap.aii.mapping.api.InputHeader;
import com.sap.aii.mapping.api.InputParameters;
import com.sap.aii.mapping.api.InputPayload;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * RfcTransformationInput is mock implementation of transformation input used in RfcRequestBuilder.
 * It provides almost all information from parent transformation, but input payload.
 */
public class RfcTransformationInput extends TransformationInput {
	/** Parent global container, contains all data to be returned in procedures. */
	private GlobalContainer container;

	/**
	 * Creates input object with parent's global container
	 * @param _container parent's global container. 
	 */
	public RfcTransformationInput(GlobalContainer _container) {
		container = _container;
	}

	/**
	 * Headers, parameters and attachments all come from the parent transformation.
	 */
	public InputHeader getInputHeader() {
		return container.getInputHeader();
	}

	public InputParameters getInputParameters() {
		return container.getInputParameters();
	}

	public InputPayload getInputPayload() {
		// The parent payload is never exposed; every call yields an empty stream, so the request
		// is built only from the constant structure and bound iterators.
		return new InputPayload() {
			public InputStream getInputStream() {
				return new ByteArrayInputStream(new byte[0]);
			}
		};
	}

	public InputAttachments getInputAttachments() {
		return container.getInputAttachments();
	}
}
