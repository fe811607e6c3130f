package com.sap.aii.ib.core.serialization.mme;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.mme.CustomArtifact;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * Serialization of the Custom Artifact class
 *
 */
public class CustomArtifactSerializationService implements InternalXiObjSerialService {
    private static final Logger logger = Logger.getLogger(CustomArtifactSerializationService.class);

    public static final String NAMESPACE = "urn:sap-com:xi:mme";

    private static final String CUSTOMARTIFACT_TAG = "CustomArtifact";
    private static final String TAG_DISPLAY_NAME = "DisplayName"; // $JL-NAME$
    private static final String TAG_ELEMENT_TYPE = "ElementType"; // $JL-NAME$
    private static final String TAG_HEADER_BLOB = "HeaderBlob"; // $JL-NAME$
    private static final String TAG_DETAILS_BLOB = "DetailsBlob"; // $JL-NAME$

    /**
     * Serialization constructor
     */
    public CustomArtifactSerializationService() {
        super();
    }

    public void beforeSerialization(XiObject xiObject, SerializationOptions serializationOptions)
            throws SerializationException {

    }

    /**
     * @param xiObject the Custom Artifact which needs to be deserialized
     * @param contentTags the xml array of tags which contains the content to be deserialized
     * @param serializationOptions the serialization options
     * @throws SerializationException exception
     * @throws XMLException exception
     */
    public void deserializeContent(XiObject xiObject, XElement[] contentTags,
            SerializationOptions serializationOptions) throws SerializationException, XMLException {
        logger.debug("Deserialization begin for " + xiObject.getXiKey().toLogString());
        CustomArtifact obj = (CustomArtifact)xiObject;

        // A missing DisplayName or ElementType element leaves the current value on the object
        // untouched instead of clearing it.
        XElement displayNameXElement = XDOMHelper.findSubElement(contentTags[0], TAG_DISPLAY_NAME, NAMESPACE);
        if (displayNameXElement != null) {
            obj.setDisplayName(displayNameXElement.getText());
        }

        XElement elementTypeXElement = XDOMHelper.findSubElement(contentTags[0], TAG_ELEMENT_TYPE, NAMESPACE);
        if (elementTypeXElement != null) {
            obj.setElementType(elementTypeXElement.getText());
        }

        // Unlike the text fields, a missing blob wrapper or inner blob sets the blob to null,
        // overwriting any previous value.
        XElement headerElement = XDOMHelper.findSubElement(contentTags[0], TAG_HEADER_BLOB, NAMESPACE);
        byte[] headerData = getByteArray(headerElement);
        obj.setHeaderBlob(headerData);

        XElement detailsElement = XDOMHelper.findSubElement(contentTags[0], TAG_DETAILS_BLOB, NAMESPACE);
        byte[] detailsData = getByteArray(detailsElement);
        obj.setDetailsBlob(detailsData);
        logger.debug("Deserialization end for " + xiObject.getXiKey().toLogString());
    }

    /**
     * Serializes the definition for the given Custom Artifact
     *
     * @param xiObject the Custom Artifact which we wish to serialize
     * @param xmlStream the xml stream to write to
     * @param serializationOptions the serialization options
     * @throws SerializationException exception
     * @throws XMLException exception
     */
    public void serializeContent(XiObject xiObject, XMLStream xmlStream,
            SerializationOptions serializationOptions) throws SerializationException, XMLException {
        logger.debug("Serialization begin for " + xiObject.getXiKey().toLogString());
        CustomArtifact obj = (CustomArtifact)xiObject;
        // Element order here (DisplayName, ElementType, HeaderBlob, DetailsBlob) is what
        // deserializeContent expects to find under the CustomArtifact tag.
        xmlStream.openTag(NAMESPACE, CUSTOMARTIFACT_TAG);
        xmlStream.addTextTag(NAMESPACE, TAG_DISPLAY_NAME, obj.getDisplayName());
        xmlStream.addTextTag(NAMESPACE, TAG_ELEMENT_TYPE, obj.getElementType());
        // write byte array for blob
        appendByteArray(xmlStream, obj.getHeaderBlob(), TAG_HEADER_BLOB);
        appendByteArray(xmlStream, obj.getDetailsBlob(), TAG_DETAILS_BLOB);
        xmlStream.closeTag(); // close tag
        logger.debug("Serialization end for " + xiObject.getXiKey().toLogString());

    }

    /**
     * Read the byte array from a blob
     *
     * @param blobWrapper the tag with the blob inside of it
     * @return the byte array for the header/details of a Custom Artifact
     * @throws SerializationException exception
     */
    private byte[] getByteArray(XElement blobWrapper) throws SerializationException {
        byte[] byteArray = null;
        // The inner element is searched as "blob" without a namespace, matching what appendBlob
        // writes inside the wrapper.
        XElement blobElement = XDOMHelper.findSubElement(blobWrapper, "blob");
        if (blobElement != null) {
            try {
                // Reading uses the same XI73 delta serializer as appendByteArray, so the blob
                // format round-trips.
                AIIBlob blob = SerializationServiceProvider.getXI73DeltaSerializer()
                        .createBlob(blobElement);
                byteArray = BlobServices.getByteArray(blob);
            } catch (ResourceException re) {
                throw new SerializationException(BabelMessage
                        .createFromString("Could not de-serialize the blob for Custom Artifact"), re);
            }
        }
        return byteArray;

    }

    /**
     * Append a byte array to the stream as a blob
     *
     * @param xmlStream the stream to write to
     * @param byteArray the header/details byte array
     * @throws XMLException exception
     * @throws SerializationException exception
     */
    private void appendByteArray(XMLStream xmlStream, byte[] byteArray, String tag)
            throws XMLException, SerializationException {
        // The wrapper tag is opened before the blob is written and closed afterwards, so every
        // path that returns normally leaves the stream balanced.
        xmlStream.openTag(NAMESPACE, tag);
        // The blob is tagged with the "xml" type whatever the header or details bytes actually
        // hold.
        AIIBlob blob = BlobServices.getBlobFromArray(byteArray, "xml");
        try {
            SerializationServiceProvider.getXI73DeltaSerializer().appendBlob(NAMESPACE, xmlStream, blob,
                    false);
        } catch (ResourceException re) {
            throw new SerializationException(BabelMessage
                    .createFromString("Could not serialize the blob for Custom Artifact"), re);
        }
        xmlStream.closeTag(); // close tag
    }
}
