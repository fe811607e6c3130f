package com.sap.aii.ib.core.serialization.scenario;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.scenario.ProcessStep;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * This class serializes and deserializes the XML content of a Process Step. It writes the type and action class
 * of a ProcessStep object to an XML stream, and reads them back from the content tags into a ProcessStep.
 *
 */
public class InternalSerializationServiceProcessStep implements InternalXiObjSerialService {
    private static final Logger logger =
            Logger.getLogger(InternalSerializationServiceProcessStep.class.getName());

    private static final String RB = "com.sap.aii.ib.core.serialization.rb_isrserialization.";

    private static final String TYPE_TAG = "type"; // $JL-NAME$
    private static final String CLASS_TAG = "action_class"; // $JL-NAME$

    /*
     * Writes the type and action class of the process step to the stream
     */
    public void serializeContent(XiObject xiObject, XMLStream xmlStream,
            SerializationOptions serializationOptions) throws SerializationException, XMLException {
        // The type and action_class tags are written without a namespace, in this fixed order.
        final ProcessStep processStep = (ProcessStep)xiObject;
        logger.info("Starting serialization of ProcessStep " + processStep.getName());
        xmlStream.addTextTag(TYPE_TAG, processStep.getType());
        xmlStream.addTextTag(CLASS_TAG, processStep.getActionClass());
    }

    // Method deserializes all of the components of the Process Step.
    public void deserializeContent(XiObject xiObject, XElement[] contentTags,
            SerializationOptions serializationOptions) throws SerializationException, XMLException {
        ProcessStep processStep = (ProcessStep)xiObject;
        logger.info("Starting deserialization of ProcessStep " + processStep.getName());

        // Deserialization relies on position, not tag name: index 0 must be the type and index 1
        // the action class, and fewer than two tags throws ArrayIndexOutOfBoundsException.
        final XElement typeElement = contentTags[0];
        final XElement classElement = contentTags[1];

        processStep.setType(typeElement.getText());

        processStep.setActionClass(classElement.getText());
    }

    public void beforeSerialization(XiObject xiObject, SerializationOptions serializationOptions)
            throws SerializationException {
    }

}
