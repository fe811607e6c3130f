package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.api.OutputAttachments;
import com.sap.aii.mapping.api.OutputHeader;
import com.sap.aii.mapping.api.OutputParameters;
import com.sap.aii.mapping.api.OutputPayload;
import com.sap.aii.mapping.api.TransformationOutput;
import com.sap.aii.mapping.lookup.LookupService;
import com.sap.aii.mapping.lookup.XmlPayload;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * RfcTransformationOutput is implementation of transformation output used to store XML data created by
 * RfcRequestBuilder. It provides other methods from parent's container and allows read the output
 * payload thus creating lookup request. 
 */
public class RfcTransformationOutput extends TransformationOutput {
	/** Parent global container, contains all data to be returned in procedures. */
	private GlobalContainer container;

	/** Output payload. */
	private OutputPayload payload;
	/** Stream, where payload stores the data. */
	private ByteArrayOutputStream stream;

	/**
	 * Creates output object with parent's global container.
	 * @param _container parent's global container. 
	 */
	public RfcTransformationOutput(GlobalContainer _container) {
		container = _container;
		// Everything written to the output payload builds up in this buffer until getXmlPayload
		// reads it.
		stream = new ByteArrayOutputStream();
		payload = new OutputPayload() {
			public OutputStream getOutputStream() {
				// Each call returns the same buffer, so separate writers append to one document.
				return stream;
			}
		};
	}

	/**
	 * Attachment, header and parameter calls go to the parent's container, so changes made here
	 * reach the parent transformation.
	 */
	public OutputAttachments getOutputAttachments() {
		return container.getOutputAttachments();
	}

	public void copyInputAttachments() {
		container.copyInputAttachments();
	}

	public OutputHeader getOutputHeader() {
		return container.getOutputHeader();
	}

	public OutputParameters getOutputParameters() {
		return container.getOutputParameters();
	}

	public OutputPayload getOutputPayload() {
		return payload;
	}

	/**
	 * Returns XML payload, which was stored in the stream created for the output payload.
	 * @return XML data generated as lookup request.
	 */
	public XmlPayload getXmlPayload() {
		// Takes a snapshot of the bytes written so far; anything written later is missing from
		// this payload.
		return LookupService.getXmlPayload(new ByteArrayInputStream(stream.toByteArray()));
	}
}
