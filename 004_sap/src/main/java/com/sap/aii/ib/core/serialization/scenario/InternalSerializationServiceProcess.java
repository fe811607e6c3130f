/*
 * Converts a scenario process object to and from an XML content section. The object holds
 * component views, the component processes (swimlanes) in them, their products and software
 * component ids, their process steps, and the connections between steps. Reading picks a path by
 * release id. 2.0 content puts every component process into one generated view, while 3.0 and 7.1
 * content carries explicit views with PCIM data and channel templates. Both readers first collect
 * step objects in a map keyed by their id attribute text and then resolve connection endpoints
 * from it, so steps must be read before connections. Writing emits the 3.0 layout and appends each
 * view's connections after that view's component processes, which is the order the reader relies
 * on.
 */
package com.sap.aii.ib.core.serialization.scenario;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.InterfacePattern;
import com.sap.aii.ib.bom.scenario.BusinessRoleColor;
import com.sap.aii.ib.bom.scenario.ComponentProcess;
import com.sap.aii.ib.bom.scenario.ComponentView;
import com.sap.aii.ib.bom.scenario.Connection;
import com.sap.aii.ib.bom.scenario.LCRProduct;
import com.sap.aii.ib.bom.scenario.ProcessStepProcess;
import com.sap.aii.ib.bom.scenario.Product;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.UnsupportedReleaseIdException;
import com.sap.aii.ib.core.serialization.gen.serializer.XI71Serializer;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class InternalSerializationServiceProcess implements InternalXiObjSerialService {
    /**
     * Prefix handed to XI71Serializer.appendXiReference when the PCIM reference and channel
     * templates are written; the readers do not use it and call createXiReference on the child
     * elements directly.
     */
    private static final String NAMESPACE = "pr";

    private static final String COMPONENT_PROCESS_TAG = "componentprocess";

    private static final String COMPONENT_VIEW_TAG = "componentview";

    /**
     * Attribute on the process element holding the hex GUID of the current component view; the 3.0
     * reader looks this GUID up among the views it has built and stores that view's position.
     */
    private static final String CURRENT_CV_ATT = "currentcv";

    private static final String PCIM_REF_TAG = "pcim_reference";

    private static final String CONNECTION_TAG = "connection";

    private static final String CP_ID_ATT = "id";

    private static final String CONN_INBOUND_CHANNEL_LIST = "inbound_channel_templates";

    private static final String CONN_OUTBOUND_CHANNEL_LIST = "outbound_channel_templates";

    private static final String CONN_INTERFACE_PATTERN = "conn_if_pattern";

    private static final String CONN_COMMUNICATION_ATT = "communication";

    private static final String CP_TYPE = "type";

    private static final String CP_ROLENAME = "roleName";

    private static final String CP_WSCI_INTERFACE_NAME_ATT = "wsci_interface_name";
    
    /**
     * Parsed with Integer.parseInt in both readers, so a missing or non-numeric value ends reading
     * with NumberFormatException rather than SerializationException.
     */
    private static final String CP_POSITION_WITHIN_CV_ATT = "position_within_cv";
    
    private static final String CP_HEADER_MAPPING = "headerMapping";

    // Maskierung
    private static final String CP_DOMAIN = "domain";

    private static final String CV_ID = "id";

    private static final String CV_POSITION = "position";

    /**
     * Read case-insensitively; a missing or empty value means the view is to be configured.
     */
    private static final String CV_CONFIGURE = "toBeConfigured";

    /**
     * Empty when the view has no PCIM object id; the 3.0 reader treats empty and missing alike and
     * leaves the id unset.
     */
    private static final String CV_PCIM_ATT = "pcim_oid";

    private static final String CV_PCIM_SWCV_ATT = "pcim_swcv";

    private static final String PRODUCT_CAPTION_ATT = "caption";

    /**
     * Holds the product colour as produced by BusinessRoleColor.rgb2Html; the readers turn it back
     * into three ints with html2rgb.
     */
    private static final String PRODUCT_COLOR_ATT = "business_role_color";

    private static final String PRODUCT_ID_ATT = "id";

    private static final String PRODUCT_ID_NUMBER_ATT = "identifying_number";

    private static final String PRODUCT_LINE_ATT = "productline";

    private static final String PRODUCT_NAME_ATT = "name";

    private static final String PRODUCT_TAG = "product";

    private static final String PRODUCT_VENDOR_ATT = "vendor";

    private static final String PRODUCT_VERSION_ATT = "version";

    private static final String SWC_ID_ATT = "id";

    private static final String SWC_TAG = "swc";

    private static final String PROCESS_TAG = "process";
    
    private static final String PROCESSSTEP_PROCESS_TAG = "processstep_process";
    
    private static final String PSP_ID_ATT = "id";

    private static final String PSP_USED_AS_ATT = "used_as";

    private static final String PSP_POSITION_COLUMN_ATT = "position_column";

    private static final String PSP_POSITION_ROW_ATT = "position_row";
    
    // Aktion der PSP
    private static final String PSP_ACTION_DESCR = "action";

    /**
     * Unlike most values here, this one is a child element whose text is the boolean, not an
     * attribute.
     */
    private static final String BUSINESS_SUITE_TAG = "is_business_suite";
    
    // Konnektor wird nicht gesplittet
    private static final String CONN_OMIT_VR_ATT = "omitVirtualReceiver";

    // P2P Verbindung
    private static final String CONN_P2P = "p2p";
    
    private static final String CONN_ID_ATT = "id";

    /**
     * Child element of a connection naming the step the connection leaves, by the step's id
     * attribute.
     */
    private static final String CONN_SOURCE_PSP_TAG = "processstep_process_out";

    /**
     * Child element of a connection naming the step the connection enters, by the step's id
     * attribute.
     */
    private static final String CONN_TARGET_PSP_TAG = "processstep_process_in";

    /**
     * Prefix of the message keys passed to BabelMessage; a key is built as RB + "INVALIDGUID" or
     * RB + "INVALIDCOLOR".
     */
    private static final String RB = "com.sap.aii.ib.core.serialization.rb_isrserialization.";

    private static final Logger logger = Logger.getLogger(InternalSerializationServiceProcess.class.getName());

    public InternalSerializationServiceProcess() {
        super();
    }

    /**
     * @inheritDoc
     */
    public void deserializeContent(final XiObject serialObject, final XElement[] contentTags,
            final SerializationOptions options) throws SerializationException, XMLException {

        // XI 2.0 and XI 3.0/7.1 content have different layouts, so the release id picks the
        // reader; any other release id parses no content at all, and only the transported flag
        // below is set.
        if (options.getReleaseId().equals(SerializationOptions.SerialReleaseId.SERIALIZATION_XI_2_0)) {
            deserialize20Scenario(serialObject, contentTags, options.getSerializationMode());
        } else if (options.getReleaseId().equals(SerializationOptions.SerialReleaseId.SERIALIZATION_XI_3_0)
                || options.getReleaseId().equals(SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_1)) {
            deserialize30Scenario(serialObject, contentTags, options.getSerializationMode());
        }
        // Runs after the chosen reader and sets the transported flag again: true in import mode,
        // false in every other mode, including when no reader ran.
        final com.sap.aii.ib.bom.scenario.Process process = (com.sap.aii.ib.bom.scenario.Process) serialObject;
        if (SerializationOptions.Mode.IMPORT_MODE.equals(options.getSerializationMode())) {
            process.setTransported(true);
        } else {
            process.setTransported(false);
        }
    }

    /**
     * @inheritDoc
     */
    public void serializeContent(final XiObject serialObject, final XMLStream outStream, SerializationOptions options)
            throws SerializationException, XMLException {

        // LAST_RELEASE and CURRENT_RELEASE both produce the 3.0 layout; any other release id is
        // rejected with UnsupportedReleaseIdException before anything is written.
        if (options.getReleaseId().equals(SerializationOptions.SerialReleaseId.LAST_RELEASE)) {
            serialize30Scenario(serialObject, outStream, options.getSerializationMode());
        } else if (options.getReleaseId().equals(SerializationOptions.SerialReleaseId.CURRENT_RELEASE)) {
            serialize30Scenario(serialObject, outStream, options.getSerializationMode());
        } else {
            throw new UnsupportedReleaseIdException(options.getReleaseId());
        }

    }

    /**
     * Deserialisiert XI 2.0 Szenarien.
     * 
     * @param serialObject
     * @param contentTags
     * @param modus
     * @throws SerializationException
     * @throws XMLException
     */
    private void deserialize20Scenario(final XiObject serialObject, final XElement[] contentTags,
            final SerializationOptions.Mode modus) throws SerializationException, XMLException {

        // The caller must pass a Process; the cast fails with ClassCastException for any other
        // XiObject. Only contentTags[0] is read, and it must be the process element.
        final com.sap.aii.ib.bom.scenario.Process process =
                (com.sap.aii.ib.bom.scenario.Process) serialObject;
        logger.info("Starting deserialization of process " + process.getName());

        // Maps the raw id attribute text of each step to its ProcessStepProcess. Connection
        // endpoints are looked up by that same text, so it must match character for character, not
        // just as a GUID.
        HashMap pspBuffer = new HashMap();

        XElement processElement = contentTags[0];
        XElement[] cpElements = XDOMHelper.selectSubElements(processElement, COMPONENT_PROCESS_TAG);
        // The 2.0 layout has no view elements, so a single view is created with a new GUID at
        // position 0 and made current; every component process below goes into it.
        IGUID viewId = GUIDFactory.getInstance().createGUID();
        // Komponenten Ansicht 0 wird automatisch angelegt und die Komponenten
        // Prozesse dort abgelegt.
        final ComponentView view =
                new ComponentView((com.sap.aii.ib.bom.scenario.Process) serialObject, viewId, 0);
        ((com.sap.aii.ib.bom.scenario.Process) serialObject).addComponentView(view);
        // Default-Ansicht setzen

        ((com.sap.aii.ib.bom.scenario.Process) serialObject).setCurrentComponentViewPosition(0);

        for (int i = 0; i < cpElements.length; i++) {
            XElement cpElement = cpElements[i];
            if (!cpElement.getName().equals(COMPONENT_PROCESS_TAG)) {
                logger.warning("This process has no valid format, there are no CPs inside the content section");
            }

            // The position comes straight from the attribute; a missing attribute makes parseInt
            // throw NumberFormatException.
            int positionWithinCv =
                    Integer.parseInt(cpElement.getAttributeValue(CP_POSITION_WITHIN_CV_ATT));
            String wsciInterfaceName = cpElement.getAttributeValue(CP_WSCI_INTERFACE_NAME_ATT);
            IGUID cpId = null;
            try {
                // An id that is not valid hex GUID text is logged and turned into
                // SerializationException with the INVALIDGUID message, naming the raw id and the
                // kind "ComponentProcess".
                cpId = GUIDFactory.getInstance().parseHexGUID(cpElement.getAttributeValue(CP_ID_ATT));
            } catch (GUIDFormatException e) {
                logger.error("GUID of ComponentProcess at position " + positionWithinCv
                        + " has no valid format", e);
                throw new SerializationException(new BabelMessage(RB + "INVALIDGUID", new Object[] {
                        cpElement.getAttributeValue(CP_ID_ATT), "ComponentProcess" }), e);
            }
            ComponentProcess cp = new ComponentProcess(cpId, view, positionWithinCv, wsciInterfaceName);
            cp.setType(cpElement.getAttributeValue(CP_TYPE));
            // The 2.0 layout carries no role name, so one is made from the loop index: the first
            // component process element gets ROLE0, the third gets ROLE2.
            cp.setRoleName("ROLE" + i);
            // 2.0 content has no domain attribute, so every component process read here is
            // internal.
            cp.setExternalComponent(false);

            view.addComponentProcess(cp);

            // Statt eines Produktes ein generisches Produkt namens "Template"
            // verlangen.

            if (cp.getType().equals("normal")) {
                // Only type "normal" carries a product element in the 2.0 layout; every other type
                // gets Product.TEMPLATE further down.
                XElement productElement = XDOMHelper.findSubElement(cpElement, PRODUCT_TAG);
                LCRProduct product = null;
                IGUID productId = null;
                String name = productElement.getAttributeValue(PRODUCT_NAME_ATT);
                String vendor = productElement.getAttributeValue(PRODUCT_VENDOR_ATT);
                String version = productElement.getAttributeValue(PRODUCT_VERSION_ATT);
                String identifyingNumber = productElement.getAttributeValue(PRODUCT_ID_NUMBER_ATT);
                String caption = productElement.getAttributeValue(PRODUCT_CAPTION_ATT);
                String color = productElement.getAttributeValue(PRODUCT_COLOR_ATT);
                String productLine = productElement.getAttributeValue(PRODUCT_LINE_ATT);
                int[] rgb = null;
                try {
                    // A bad product GUID is reported with the component process id, not the
                    // product id, and the kind "Product".
                    productId =
                            GUIDFactory.getInstance().parseHexGUID(productElement.getAttributeValue(PRODUCT_ID_ATT));
                } catch (GUIDFormatException e) {
                    logger.error("GUID of product " + name + ", assigned to ComponentProcess at position "
                            + positionWithinCv + " has no valid format", e);
                    throw new SerializationException(new BabelMessage(RB + "INVALIDGUID", new Object[] {
                            cpElement.getAttributeValue(CP_ID_ATT), "Product" }), e);
                }
                // rgb Werte bestimmen
                try {
                    // A colour string html2rgb cannot parse raises NumberFormatException, which is
                    // rethrown as SerializationException naming the colour and the product name.
                    rgb = BusinessRoleColor.html2rgb(color);
                } catch (NumberFormatException e) {
                    throw new SerializationException(new BabelMessage(RB + "INVALIDCOLOR", new Object[] {
                            color, name }), e);
                }
                // The array from html2rgb is read as red, green and blue at indexes 0, 1 and 2.
                product =
                        new LCRProduct(productId, name, vendor, version, identifyingNumber, caption,
                                rgb[0], rgb[1], rgb[2], productLine);

                // Swc-Daten auslesen und zum Produkt hinzufügen
                XElement[] swcElements = XDOMHelper.selectSubElements(productElement, SWC_TAG);
                // Each swc child adds one software component GUID to the product, in document
                // order; a bad GUID aborts with INVALIDGUID naming the component process id.
                for (int n = 0; n < swcElements.length; n++) {
                    XElement swcElement = swcElements[n];
                    try {
                        IGUID swcId =
                                GUIDFactory.getInstance().parseHexGUID(swcElement.getAttributeValue(SWC_ID_ATT));
                        product.addSoftwareComponentId(swcId);
                    } catch (GUIDFormatException e) {
                        throw new SerializationException(new BabelMessage(RB + "INVALIDGUID",
                                new Object[] { cpElement.getAttributeValue(CP_ID_ATT),
                                        "SoftwareComponent" }), e);
                    }

                }
                cp.setProduct(product);
            } else {
                // Component processes that are not "normal" get the shared Product.TEMPLATE
                // instance.
                cp.setProduct(Product.TEMPLATE);
            }

            // Aktuelle PSP bestimmen und CP zuordnen
            XElement[] pspElements = XDOMHelper.selectSubElements(cpElement, PROCESSSTEP_PROCESS_TAG);
            // A swimlane with no steps is logged and skipped, so none of its steps can be the
            // endpoint of a connection.
            if ((pspElements == null) || (pspElements.length == 0)) {
                logger.warning("Swimlane " + positionWithinCv + " contains no functions");
                continue;
            }
            for (int j = 0; j < pspElements.length; j++) {
                XElement pspElement = pspElements[j];
                String pspIdString = pspElement.getAttributeValue(PSP_ID_ATT);
                String usedAs = pspElement.getAttributeValue(PSP_USED_AS_ATT);
                int column =
                        Integer.parseInt(pspElement.getAttributeValue(PSP_POSITION_COLUMN_ATT));
                int row =
                        Integer.parseInt(pspElement.getAttributeValue(PSP_POSITION_ROW_ATT));

                IGUID pspId = null;
                try {
                    pspId = GUIDFactory.getInstance().parseHexGUID(pspIdString);
                } catch (GUIDFormatException e) {
                    logger.error("ProcessStepProcess at row " + row + ", column " + column
                            + " has no valid format", e);

                    throw new SerializationException(new BabelMessage(RB + "INVALIDGUID", new Object[] {
                            pspIdString, "ProcessStepProcess" }), e);
                }

                ProcessStepProcess psp = new ProcessStepProcess(pspId, cp, usedAs, column, row);
                // A repeated step id replaces the earlier entry, so connections that use that id
                // resolve to the step read last.
                pspBuffer.put(pspIdString, psp);
            }
        }

        // Konnektoren behandeln
        XElement[] connectionElements = XDOMHelper.selectSubElements(processElement, CONNECTION_TAG);
        // Connections are read only after every component process and step is in pspBuffer, so
        // both endpoints can be resolved whatever their order in the document.
        for (int i = 0; i < connectionElements.length; i++) {
            XElement connectionElement = connectionElements[i];

            XElement sourcePSPElement =
                    XDOMHelper.findSubElement(connectionElement, CONN_SOURCE_PSP_TAG);
            String pspSourceId = sourcePSPElement.getAttributeValue(PSP_ID_ATT);

            XElement targetPSPElement =
                    XDOMHelper.findSubElement(connectionElement, CONN_TARGET_PSP_TAG);
            String pspTargetId = targetPSPElement.getAttributeValue(PSP_ID_ATT);

            String communication = connectionElement.getAttributeValue(CONN_COMMUNICATION_ATT);

            // Both endpoints are fetched from pspBuffer by id text; a missing id gives null from
            // the map.
            ProcessStepProcess pspSource = (ProcessStepProcess) pspBuffer.get(pspSourceId);
            ProcessStepProcess pspTarget = (ProcessStepProcess) pspBuffer.get(pspTargetId);

            IGUID connId = null;

            try {
                connId =
                        GUIDFactory.getInstance().parseHexGUID(connectionElement.getAttributeValue(CONN_ID_ATT));
            } catch (GUIDFormatException e) {
                logger.error("Connection from PSP [" + pspSource.getPositionRow() + ","
                        + pspSource.getPositionColumn() + "] to [" + pspTarget.getPositionRow() + ","
                        + pspTarget.getPositionColumn() + "] has no valid format", e);
                throw new SerializationException(new BabelMessage(RB + "INVALIDGUID", new Object[] {
                        connectionElement.getAttributeValue(CONN_ID_ATT), "Connection" }), e);

            }
            // A connection stores only its target step and is attached to the source step's
            // outgoing list, which is how the writer finds it again.
            Connection connection = new Connection(connId, pspTarget, communication);
            pspSource.addOutgoingConnection(connection);
        }
        // In import mode the process is marked transported; any other mode clears the flag.
        if (SerializationOptions.Mode.IMPORT_MODE.equals(modus)) {
            process.setTransported(true);
        } else {
            process.setTransported(false);
        }
    }

    /**
     * Deserialisiert XI 3.0 Szenarien.
     * 
     * @param serialObject
     * @param contentTags
     * @param modus
     * @throws SerializationException
     * @throws XMLException
     */
    private void deserialize30Scenario(final XiObject serialObject, final XElement[] contentTags,
            final SerializationOptions.Mode modus) throws SerializationException, XMLException {

        // Same contract as the 2.0 reader: serialObject must be a Process, and contentTags[0] must
        // be the process element.
        final com.sap.aii.ib.bom.scenario.Process process =
                (com.sap.aii.ib.bom.scenario.Process) serialObject;
        logger.info("Starting deserialization of process " + process.getName());
        
        // One buffer serves all views. A connection in a later view can therefore resolve a step
        // read in an earlier view, but not one in a view that follows.
        HashMap pspBuffer = new HashMap();
        
        IGUID currentComponentViewId = null;
        XElement processElement = contentTags[0];
        // Read before the views are built, and resolved to a position only after all views have
        // been added to the process.
        String currentCvId = processElement.getAttributeValue(CURRENT_CV_ATT);
        XElement[] viewElements = XDOMHelper.selectSubElements(processElement, COMPONENT_VIEW_TAG);

        // Wenn kein Element vorhanden ist, muss ein unbenanntes angelegt werden
        if (viewElements.length == 0) {
            // A process element without views gets one unnamed view at position 0, made current,
            // and the method returns before the transported flag is set. The writer produces
            // exactly this shape when a process has no views.
            final ComponentView emptyView = new ComponentView(process);
            process.addComponentView(emptyView);
            // Default-Ansicht setzen
            process.setCurrentComponentViewPosition(0);
            return;
        }
        
        // Only the first is_business_suite element is used, and the flag is left untouched when
        // the element or its text is missing.
        XElement[] businessSuiteElement = XDOMHelper.selectSubElements(processElement, BUSINESS_SUITE_TAG);
        if (businessSuiteElement != null && businessSuiteElement.length > 0) {
            String value = businessSuiteElement[0].getText();
            if (value != null) {
                // Boolean.valueOf yields TRUE only for the text "true" in any case; "yes" or "1"
                // give FALSE.
                Boolean isBusinessSuitePCIM = Boolean.valueOf(value);
                process.setBusinessSuitePCIM(isBusinessSuitePCIM);
            }
        }

        for (int ii = 0; ii < viewElements.length; ii++) {

            XElement viewElement = viewElements[ii];
            // The view's position comes from the document, not from its order among the view
            // elements.
            final int viewPosition =
                    Integer.parseInt(viewElement.getAttributeValue(CV_POSITION));

            IGUID viewId = null;
            try {
                // A bad view GUID aborts the whole read with INVALIDGUID and the kind
                // "ComponentView".
                viewId = GUIDFactory.getInstance().parseHexGUID(viewElement.getAttributeValue(CV_ID));
            } catch (GUIDFormatException e) {
                logger.error("GUID of view at position " + viewPosition + " has no valid format", e);
                throw new SerializationException(new BabelMessage(RB + "INVALIDGUID", new Object[] {
                        viewElement.getAttributeValue(CV_ID), "ComponentView" }), e);

            }
            // "TRUE" or "true" give true, "no" gives false, and a missing or empty attribute gives
            // true.
            final String configureStr = viewElement.getAttributeValue(CV_CONFIGURE);
            boolean configure;
            if ((configureStr != null) && (configureStr.length() > 0)) {
                configure = configureStr.equalsIgnoreCase("true");
            } else {
                configure = true;
            }
            // Boolean.valueOf returns false for a missing attribute, so a view without
            // config_for_aae is not for the Advanced Adapter Engine.
            final String advancedAdapterEngine = viewElement.getAttributeValue("config_for_aae");
            boolean configForAAE = Boolean.valueOf(advancedAdapterEngine).booleanValue();
            
            final ComponentView view =
                    new ComponentView((com.sap.aii.ib.bom.scenario.Process) serialObject, viewId,
                            viewPosition);
            view.setForAdvancedAdapterEngine(configForAAE);
            view.setToBeConfigured(configure);

            // Unlike the view id, a bad PCIM object GUID is only logged. The view is still added,
            // just without a PCIM object id.
            String pcimHexId = viewElement.getAttributeValue(CV_PCIM_ATT);
            if (pcimHexId != null && !"".equals(pcimHexId)) {
                try {
        
                    IGUID pcimOid = GUIDFactory.getInstance().parseHexGUID(pcimHexId);
                    view.setPcimObjectId(pcimOid);
                } catch (GUIDFormatException e) {
                    logger.error("Could not deserialize object ID " + pcimHexId + " of ComponentView "
                            + view.getIntegrationViewDescription(), e);
                }

            }
            
            // Handled like the PCIM object id: missing or empty leaves it unset, and a bad GUID is
            // logged but not thrown.
            String pcimSwcvHex = viewElement.getAttributeValue(CV_PCIM_SWCV_ATT);
            if (pcimSwcvHex != null && ! "".equals(pcimSwcvHex)) {
                try {
                    IGUID pcimSwcv = GUIDFactory.getInstance().parseHexGUID(pcimSwcvHex);
                    view.setPcimSwcv(pcimSwcv);
                } catch (GUIDFormatException e) {
                    logger.error("Could not deserialize SWCV GUID " + pcimSwcvHex + " of the PCIM assigned to ComponentView "
                            + view.getIntegrationViewDescription(), e);
                }
            }
            
            // When present, the pcim_reference element holds one reference; only its first child
            // is read and turned into an XiReference.
            XElement pcimRefElement = XDOMHelper.findSubElement(viewElement, PCIM_REF_TAG);
            if (pcimRefElement != null) {
                // Should always be only one 
                XElement referenceElement = (XElement) pcimRefElement.getSubElements().next();
                XI71Serializer serialTool = SerializationServiceProvider.getXI71Serializer();
                XiReference arisPcimReference = serialTool.createXiReference(referenceElement);
                view.setPcimReference(arisPcimReference);
            }

            ((com.sap.aii.ib.bom.scenario.Process) serialObject).addComponentView(view);

            // ComponentProcesses innerhalb der View behandeln
            XElement[] cpElements = XDOMHelper.selectSubElements(viewElement, COMPONENT_PROCESS_TAG);
            for (int i = 0; i < cpElements.length; i++) {
                XElement cpElement = cpElements[i];
                if (!cpElement.getName().equals(COMPONENT_PROCESS_TAG)) {
                    logger.warning("This process has no valid format, there are no CPs inside the content section");
                }

                int positionWithinCv =
                        Integer.parseInt(cpElement.getAttributeValue(CP_POSITION_WITHIN_CV_ATT));
                String wsciInterfaceName = cpElement.getAttributeValue(CP_WSCI_INTERFACE_NAME_ATT);
                IGUID cpId = null;
                try {
                    cpId = GUIDFactory.getInstance().parseHexGUID(cpElement.getAttributeValue(CP_ID_ATT));
                } catch (GUIDFormatException e) {
                    logger.error("GUID of ComponentProcess at position " + positionWithinCv
                            + " has no valid format", e);
                    throw new SerializationException(new BabelMessage(RB + "INVALIDGUID", new Object[] {
                            cpElement.getAttributeValue(CP_ID_ATT), "ComponentProcess" }), e);
                }
                ComponentProcess cp = new ComponentProcess(cpId, view, positionWithinCv, wsciInterfaceName);
                cp.setType(cpElement.getAttributeValue(CP_TYPE));
                // Unlike the 2.0 reader, the role name comes from the roleName attribute as
                // written.
                cp.setRoleName(cpElement.getAttributeValue(CP_ROLENAME));
                // "e" marks an external component and "p" a third-party one; any other value,
                // including the "i" the writer emits or a missing attribute, clears both flags.
                // For "e" or "p" only the matching flag is set, and the other keeps its default.
                String domain = cpElement.getAttributeValue(CP_DOMAIN);
                if ("e".equals(domain)) {
                    cp.setExternalComponent(true);    
                } else if ("p".equals(domain)) {
                    cp.setThirdParty(true);
                } else {
                    cp.setExternalComponent(false);
                    cp.setThirdParty(false);
                }
                // The header mapping is applied only when the attribute is present; otherwise the
                // component process keeps its default.
                String headerMapping = cpElement.getAttributeValue(CP_HEADER_MAPPING);
                if(headerMapping != null) {
                    cp.setMaskingForHeaderMapping(headerMapping);
                }
                view.addComponentProcess(cp);
    
                // Statt eines Produktes ein generisches Produkt namens "Template"
                // verlangen.
                if (cp.getType().equals("normal") || cp.getType().equals("maininstance")) {
                    // In the 3.0 layout both "normal" and "maininstance" carry a product element,
                    // which matches the types the writer emits it for.
                    XElement productElement = XDOMHelper.findSubElement(cpElement, PRODUCT_TAG);
                    LCRProduct product = null;
                    IGUID productId = null;
                    String name = productElement.getAttributeValue(PRODUCT_NAME_ATT);
                    String vendor = productElement.getAttributeValue(PRODUCT_VENDOR_ATT);
                    String version = productElement.getAttributeValue(PRODUCT_VERSION_ATT);
                    String identifyingNumber = productElement.getAttributeValue(PRODUCT_ID_NUMBER_ATT);
                    String caption = productElement.getAttributeValue(PRODUCT_CAPTION_ATT);
                    String color = productElement.getAttributeValue(PRODUCT_COLOR_ATT);
                    String productLine = productElement.getAttributeValue(PRODUCT_LINE_ATT);
                    int[] rgb = null;
                    try {
                        productId =
                                GUIDFactory.getInstance().parseHexGUID(productElement.getAttributeValue(PRODUCT_ID_ATT));
                    } catch (GUIDFormatException e) {
                        logger.error("GUID of product " + name + ", assigned to ComponentProcess at position "
                                + positionWithinCv + " has no valid format", e);
                        throw new SerializationException(new BabelMessage(RB + "INVALIDGUID", new Object[] {
                                cpElement.getAttributeValue(CP_ID_ATT), "Product" }), e);
                    }

                    // rgb Werte bestimmen
                    try {
                        // A colour html2rgb cannot parse aborts the read with INVALIDCOLOR naming
                        // the colour and the product name.
                        rgb = BusinessRoleColor.html2rgb(color);
                    } catch (NumberFormatException e) {
                        throw new SerializationException(new BabelMessage(RB + "INVALIDCOLOR",
                                new Object[] { color, name }), e);
                    }
                    product =
                            new LCRProduct(productId, name, vendor, version, identifyingNumber, caption,
                                    rgb[0], rgb[1], rgb[2], productLine);

                    // Swc-Daten auslesen und zum Produkt hinzufügen
                    XElement[] swcElements = XDOMHelper.selectSubElements(productElement, SWC_TAG);
                    // Software component GUIDs are added in document order; a bad one aborts with
                    // INVALIDGUID naming the component process id.
                    for (int n = 0; n < swcElements.length; n++) {
                        XElement swcElement = swcElements[n];
                        try {
                            IGUID swcId =
                                    GUIDFactory.getInstance().parseHexGUID(swcElement.getAttributeValue(SWC_ID_ATT));
                            product.addSoftwareComponentId(swcId);
                        } catch (GUIDFormatException e) {
                            throw new SerializationException(new BabelMessage(RB + "INVALIDGUID",
                                    new Object[] { cpElement.getAttributeValue(CP_ID_ATT),
                                            "SoftwareComponent" }), e);
                        }
    
                    }
    
                    cp.setProduct(product);
                } else {
                    // Every other type gets the shared Product.TEMPLATE instead of a product read
                    // from the document.
                    cp.setProduct(Product.TEMPLATE);
                }

                // Aktuelle PSP bestimmen und CP zuordnen
                XElement[] pspElements = XDOMHelper.selectSubElements(cpElement, PROCESSSTEP_PROCESS_TAG);
                // A swimlane without steps is logged and skipped, which also skips its action
                // handling.
                if ((pspElements == null) || (pspElements.length == 0)) {
                    logger.warning("Swimlane " + positionWithinCv + " contains no functions");
                    continue;
                }
                for (int j = 0; j < pspElements.length; j++) {
                    XElement pspElement = pspElements[j];
                    String pspIdString = pspElement.getAttributeValue(PSP_ID_ATT);
                    String usedAs = pspElement.getAttributeValue(PSP_USED_AS_ATT);
                    int column =
                            Integer.parseInt(pspElement.getAttributeValue(PSP_POSITION_COLUMN_ATT));
                    int row =
                            Integer.parseInt(pspElement.getAttributeValue(PSP_POSITION_ROW_ATT));
    
                    IGUID pspId = null;
                    try {
                        pspId = GUIDFactory.getInstance().parseHexGUID(pspIdString);
                    } catch (GUIDFormatException e) {
                        logger.error("ProcessStepProcess at row " + row + ", column " + column
                                + " has no valid format", e);
    
                        throw new SerializationException(new BabelMessage(RB + "INVALIDGUID",
                                new Object[] { pspIdString, "ProcessStepProcess" }), e);
                    }
    
                    // The step is built with its component process, its usage and its column and
                    // row; its action description is set right after.
                    ProcessStepProcess psp = new ProcessStepProcess(pspId, cp, usedAs, column, row);
                    // Aktion einbinden
                    String action = pspElement.getAttributeValue(PSP_ACTION_DESCR);
                    // Ohne Aktion wird der Name des Prozessschritts verwendet
                    if (action == null) {
                        // With no action attribute, the action description becomes the key name of
                        // the step's process-step reference.
                        XiReference actionRef = psp.getProcessStep();
                        psp.setActionDescription(actionRef.getKey().getName());
                    } else {
                        psp.setActionDescription(action);
                    }
                    // Buffered by the raw id text, so connections in this view or any later view
                    // can find the step.
                    pspBuffer.put(pspIdString, psp);
                }
            }

            // Konnektoren behandeln
            XElement[] connectionElements = XDOMHelper.selectSubElements(viewElement, CONNECTION_TAG);
            for (int i = 0; i < connectionElements.length; i++) {
                XElement connectionElement = connectionElements[i];
                // A missing p2p attribute means false; otherwise Boolean.valueOf gives true only
                // for "true" in any case.
                String p2pValue = connectionElement.getAttributeValue(CONN_P2P);
                boolean p2p = false;
                if (p2pValue == null) {
                    p2p = false;
                } else {
                    p2p = Boolean.valueOf(p2pValue);
                }
                
                XElement sourcePSPElement =
                        XDOMHelper.findSubElement(connectionElement, CONN_SOURCE_PSP_TAG);
                String pspSourceId = sourcePSPElement.getAttributeValue(PSP_ID_ATT);

                XElement targetPSPElement =
                        XDOMHelper.findSubElement(connectionElement, CONN_TARGET_PSP_TAG);
                String pspTargetId = targetPSPElement.getAttributeValue(PSP_ID_ATT);

                String communication = connectionElement.getAttributeValue(CONN_COMMUNICATION_ATT);

                // Endpoints come from the buffer shared by all views already read, not just from
                // the current view.
                ProcessStepProcess pspSource = (ProcessStepProcess) pspBuffer.get(pspSourceId);
                ProcessStepProcess pspTarget = (ProcessStepProcess) pspBuffer.get(pspTargetId);
                
                // omitVirtualReceiver is stored on the connection as its omit-split flag; a
                // missing attribute leaves it false.
                boolean omitVirtualReceiver = false;
                String omitVRString = connectionElement.getAttributeValue(CONN_OMIT_VR_ATT);
                if (omitVRString != null) {
                    omitVirtualReceiver = Boolean.parseBoolean(omitVRString);
                }

                IGUID connId = null;

                try {
                    connId =
                            GUIDFactory.getInstance().parseHexGUID(connectionElement.getAttributeValue(CONN_ID_ATT));
                } catch (GUIDFormatException e) {
                    logger.error("Connection from PSP [" + pspSource.getPositionRow() + ","
                            + pspSource.getPositionColumn() + "] to [" + pspTarget.getPositionRow() + ","
                            + pspTarget.getPositionColumn() + "] has no valid format", e);
                    throw new SerializationException(new BabelMessage(RB + "INVALIDGUID", new Object[] {
                            connectionElement.getAttributeValue(CONN_ID_ATT), "Connection" }), e);

                }
                // The target goes into the constructor and the source takes the connection as
                // outgoing; the flags and channel templates below are set on the connection after
                // it is attached.
                Connection connection = new Connection(connId, pspTarget, communication);
                connection.setOmitSplit(omitVirtualReceiver);
                connection.setP2P(p2p);
                pspSource.addOutgoingConnection(connection);
                // Konnektoreneigenschaften einbinden.
                String ifpattern = connectionElement.getAttributeValue(CONN_INTERFACE_PATTERN);
                // The interface pattern is set only when the attribute exists; its code is mapped
                // back with InterfacePattern.getFromCode, the inverse of the getCode call the
                // writer uses.
                if (ifpattern != null) {
                    InterfacePattern pattern = InterfacePattern.getFromCode(ifpattern);
                    connection.setInterfacePattern(pattern);
                }
                // Each child of the outbound list is one channel template reference, added in
                // document order; a missing list adds none.
                XElement outboundChannelTemplateElem = XDOMHelper.findSubElement(connectionElement,
                        CONN_OUTBOUND_CHANNEL_LIST);
                if (outboundChannelTemplateElem != null) {
                    final XI71Serializer serialTool =
                            SerializationServiceProvider.getXI71Serializer();
                    Iterator it = outboundChannelTemplateElem.getSubElements();
                    while (it.hasNext()) {
                        XElement refElement = (XElement) it.next();
                        XiReference channelTemplate = serialTool.createXiReference(refElement);
                        connection.addOutboundChannelTemplate(channelTemplate);
                    }
                }
                // Read like the outbound list, but the references go to the inbound channel
                // templates.
                XElement inboundChannelTemplateElem = XDOMHelper.findSubElement(connectionElement,
                        CONN_INBOUND_CHANNEL_LIST);
                if (inboundChannelTemplateElem != null) {
                    final XI71Serializer serialTool =
                            SerializationServiceProvider.getXI71Serializer();
                    Iterator it = inboundChannelTemplateElem.getSubElements();
                    while (it.hasNext()) {
                        XElement refElement = (XElement) it.next();
                        XiReference channelTemplate = serialTool.createXiReference(refElement);
                        connection.addInboundChannelTemplate(channelTemplate);
                    }
                }
            }
        }

        // The stored GUID is resolved against the views just added, and that view's position
        // becomes current.
        if (currentCvId != null) {
            try {
                currentComponentViewId = GUIDFactory.getInstance().parseHexGUID(currentCvId);
                ComponentView currentComponentView =
                        process.getComponentView(currentComponentViewId);
                process.setCurrentComponentViewPosition(currentComponentView.getPosition());
            } catch (GUIDFormatException e) {
                // For example, with three view elements and an unreadable currentcv, position 2
                // becomes current, the same as when currentcv is missing.
                logger.error("Current component view id has invalid format: " + currentCvId, e);
                // Bei einem unbekannten Format wird die unterste Ansicht genommen.
                process.setCurrentComponentViewPosition(viewElements.length - 1);
            }
        } else {
            // view ist in diesem Fall die letzte Ansicht im Array, da beim
            // deserialisieren
            // jede gelesene Ansicht sofort zur Cv Liste des CV Aufsetzprozesses
            // hinzugefügt wird.
            process.setCurrentComponentViewPosition(viewElements.length - 1);
        }
        // Import mode marks the process transported, and any other mode clears the flag;
        // deserializeContent sets the same flag again afterwards.
        if (SerializationOptions.Mode.IMPORT_MODE.equals(modus)) {
            process.setTransported(true);
        } else {
            process.setTransported(false);
        }
    }

    /**
     * Serialisiert XI 2.0 Szenarien.
     * 
     * @param serialObject
     * @param outStream
     * @param modus
     * @throws SerializationException
     * @throws XMLException
     */
    @SuppressWarnings("unused")
    private void serialize20Scenario(final XiObject serialObject, final XMLStream outStream,
            final String modus) throws SerializationException, XMLException {
        throw new UnsupportedOperationException("2.0 Serialisierung gibbet nochnich");
    }

    /**
     * Serialisiert XI 3.0 Szenarien.
     * 
     * @param serialObject
     * @param outStream
     * @param modus
     * @throws SerializationException
     * @throws XMLException
     */
    private void serialize30Scenario(final XiObject serialObject, final XMLStream outStream,
            final SerializationOptions.Mode modus) throws SerializationException, XMLException {

        // Writes the 3.0 layout that deserialize30Scenario reads; serialObject must be a Process.
        final com.sap.aii.ib.bom.scenario.Process process =
                (com.sap.aii.ib.bom.scenario.Process) serialObject;
        logger.info("Starting serialization of process " + process.getName());

        // Collects the outgoing connections of every step in the view being written, so they can
        // be emitted after all of that view's component processes.
        ArrayList connectionBuffer = new ArrayList();
        outStream.openTag(PROCESS_TAG);

        ArrayList componentViews = process.getComponentViewList();
        // A process without views is written as an empty process element, which the 3.0 reader
        // turns back into one unnamed view at position 0.
        if (componentViews.size() == 0) {
            outStream.closeTag(PROCESS_TAG);
            return;
        }
        // currentcv is written right after the process tag opens and before any child element;
        // with no current view the attribute is left out, and the reader then picks the last view.
        final ComponentView currentComponentView = process.getCurrentComponentView();
        if (currentComponentView != null) {
            final IGUID currentCv = currentComponentView.getId();
            outStream.addAttr(CURRENT_CV_ATT, currentCv.toHexString());
        }

        // The business suite flag is written as an element with text "true" or "false", which the
        // reader passes to Boolean.valueOf.
        boolean isBusinessSuitePCIM = process.isBusinessSuitePCIM();
        outStream.openTag(BUSINESS_SUITE_TAG );
        outStream.addText(Boolean.toString(isBusinessSuitePCIM));
        outStream.closeTag(BUSINESS_SUITE_TAG);
        
        // Views are written in list order, and each carries its own position attribute.
        for (int ii = 0; ii < componentViews.size(); ii++) {
            ComponentView view = (ComponentView) componentViews.get(ii);
            // Nur die Konnektoren der aktuellen Ansicht ausgeben
            connectionBuffer.clear();
            
            // The four attributes go on the view tag before any child, matching the names the
            // reader looks up.
            outStream.openTag(COMPONENT_VIEW_TAG);
            outStream.addAttr(CV_ID, view.getId().toHexString());
            outStream.addAttr(CV_POSITION, String.valueOf(view.getPosition()));
            outStream.addAttr(CV_CONFIGURE, Boolean.toString(view.isToBeConfigured()));
            outStream.addAttr("config_for_aae", Boolean.toString(view.isForAdvancedAdapterEngine()));
            
            final IGUID objectID = view.getPcimObjectId();
            final IGUID swcvID = view.getPcimSwcv();
            
            // An empty string stands for no PCIM id, and the reader treats it as unset.
            if (objectID != null) {
                outStream.addAttr(CV_PCIM_ATT, objectID.toHexString());
            } else {
                outStream.addAttr(CV_PCIM_ATT, "");
            }
            // SWCV ID speichern.
            if (swcvID != null) {
                outStream.addAttr(CV_PCIM_SWCV_ATT, swcvID.toHexString());
            } else {
                outStream.addAttr(CV_PCIM_SWCV_ATT, "");
            }
            
            // Einbinden einer Referenz auf den ARIS Namen, für die PCIM als Current View
            XiReference arisPcimRef = view.getPcimReference();
            // The PCIM reference is wrapped in pcim_reference only when present; the reader reads
            // just the first child of that wrapper.
            if (arisPcimRef != null) {
                outStream.openTag(PCIM_REF_TAG);
                final XI71Serializer serialTool =
                        SerializationServiceProvider.getXI71Serializer();
                serialTool.appendXiReference(NAMESPACE, outStream, arisPcimRef);
                outStream.closeTag(PCIM_REF_TAG);
            }
            
            // Each component process is written as one componentprocess element, with its product
            // and steps as children.
            ArrayList swimlanes = view.getComponentProcessList();

            for (int i = 0; i < swimlanes.size(); i++) {
                ComponentProcess swimlane = (ComponentProcess) swimlanes.get(i);
                logger.debug("Processing ComponentProcess " + swimlane.getExtendedDescription());

                outStream.openTag(COMPONENT_PROCESS_TAG);
                outStream.addAttr(CP_ID_ATT, swimlane.getId().toHexString());
                outStream.addAttr(CP_WSCI_INTERFACE_NAME_ATT, swimlane.getWSCIIfName());
                outStream.addAttr(CP_POSITION_WITHIN_CV_ATT,
                        String.valueOf(swimlane.getPositionWithinCv()));
                outStream.addAttr(CP_TYPE, swimlane.getType());
                outStream.addAttr(CP_ROLENAME, swimlane.getRoleName());
                // The domain encodes the flags as one letter: "e" for external, "p" for third
                // party and "i" otherwise. External wins when both flags are set.
                String domain = null;
                // Für die Maskierung
                if (swimlane.isExternalComponent()) {
                    domain = "e";
                } else if (swimlane.isThirdParty()) {
                    domain = "p";
                } else {
                    domain = "i"; 
                }
                outStream.addAttr(CP_DOMAIN, domain);
                // The header mapping attribute is written unconditionally; the reader applies it
                // whenever the attribute is present.
                outStream.addAttr(CP_HEADER_MAPPING, swimlane.getMaskingForHeaderMapping());
                
                // Wenn es ein reales Produkt ist, Serialisieren.
                if (swimlane.getType().equals("normal") || swimlane.getType().equals("maininstance")) {
                    // Only "normal" and "maininstance" get a product element, the same types whose
                    // product the 3.0 reader parses.
                    final Product product = swimlane.getProduct();
                    logger.debug("Processing product " + product.getName());
                    outStream.openTag(PRODUCT_TAG);
                    outStream.addAttr(PRODUCT_ID_ATT, product.getID().toHexString());
                    outStream.addAttr(PRODUCT_NAME_ATT, product.getName());
                    outStream.addAttr(PRODUCT_VENDOR_ATT, product.getVendor());
                    outStream.addAttr(PRODUCT_VERSION_ATT, product.getVersion());
                    outStream.addAttr(PRODUCT_ID_NUMBER_ATT, product.getIdentifyingNumber());
                    outStream.addAttr(PRODUCT_CAPTION_ATT, product.getCaption());
                    // The three colour components become one string with rgb2Html; the reader
                    // splits it back with html2rgb.
                    String bcolor =
                            BusinessRoleColor.rgb2Html(product.getBusinessRoleColorRed(),
                                    product.getBusinessRoleColorGreen(), product.getBusinessRoleColorBlue());
                    outStream.addAttr(PRODUCT_COLOR_ATT, bcolor);
                    outStream.addAttr(PRODUCT_LINE_ATT, product.getProductLine());

                    final ArrayList swcGuidList = product.getSoftwareComponentIds();
                    // Each software component GUID becomes an empty swc element with an id
                    // attribute, in list order.
                    for (int n = 0; n < swcGuidList.size(); n++) {
                        IGUID swcGuid = (IGUID) swcGuidList.get(n);
                        outStream.openTag(SWC_TAG);
                        outStream.addAttr(SWC_ID_ATT, swcGuid.toHexString());
                        outStream.closeTag();
                    }

                    // Closes the product element opened above.
                    outStream.closeTag();
                }

                // Steps are written as children of their component process; the reader takes the
                // owning component process from this nesting.
                ArrayList processSteps = swimlane.getProcessStepProcessList();
                for (int j = 0; j < processSteps.size(); j++) {
                    ProcessStepProcess currentPSP = (ProcessStepProcess) processSteps.get(j);

                    logger.debug("Processing ProcessStepProcess [" + currentPSP.getPositionRow()
                            + ", " + currentPSP.getPositionColumn() + "]");

                    outStream.openTag(PROCESSSTEP_PROCESS_TAG);

                    // The id written here is the exact text the connections below use for
                    // processstep_process_out and processstep_process_in, so the reader's buffer
                    // lookup matches.
                    outStream.addAttr(PSP_ID_ATT, currentPSP.getId().toHexString());
                    outStream.addAttr(PSP_USED_AS_ATT, currentPSP.getUsedAs());
                    outStream.addAttr(PSP_POSITION_COLUMN_ATT,
                            String.valueOf(currentPSP.getPositionColumn()));
                    outStream.addAttr(PSP_POSITION_ROW_ATT,
                            String.valueOf(currentPSP.getPositionRow()));
                    // Aktion serialisieren.
                    outStream.addAttr(PSP_ACTION_DESCR, currentPSP.getActionDescription());

                    // Closes the step element before its outgoing connections are added to the
                    // buffer for later output.
                    outStream.closeTag();

                    // Konnektoren der PSP für die spätere Behandlung puffern
                    connectionBuffer.addAll(currentPSP.getOutgoingConnectionList());
                }

                // Closes the componentprocess element.
                outStream.closeTag();
            }

            // Da Konnektoren von außen eingetragen werden, existiert an dieser
            // Stelle keine Konnektorliste.
            logger.debug("Starting serialization of connections");
            // Connections come after every componentprocess of the view. Since the reader buffers
            // steps per view, both endpoints are read before any connection that names them.
            for (int i = 0; i < connectionBuffer.size(); i++) {
                Connection connection = (Connection) connectionBuffer.get(i);

                outStream.openTag(CONNECTION_TAG);
                outStream.addAttr(CONN_ID_ATT, connection.getId().toHexString());
                outStream.addAttr(CONN_COMMUNICATION_ATT, connection.getCommunication());
                // P2P Verbindungen
                outStream.addAttr(CONN_P2P, Boolean.toString(connection.isP2P()));
                // IFPattern
                outStream.addAttr(CONN_INTERFACE_PATTERN, connection.getInterfacePattern()
                        .getCode());
                // The omit-split flag is written under the omitVirtualReceiver name that the
                // reader maps back to setOmitSplit.
                outStream.addAttr(CONN_OMIT_VR_ATT,Boolean.toString(connection.isOmitSplit()));

                // The source step is written from getProcessStepOut and the target from
                // getProcessStepIn.
                outStream.openTag(CONN_SOURCE_PSP_TAG);
                outStream.addAttr(PSP_ID_ATT, connection.getProcessStepOut().getId().toHexString());
                outStream.closeTag();

                outStream.openTag(CONN_TARGET_PSP_TAG);
                outStream.addAttr(PSP_ID_ATT, connection.getProcessStepIn().getId().toHexString());
                outStream.closeTag();

                // outbound channel_templates einbinden.
                Collection<XiReference> outboundTemplates =
                        connection.getOutboundChannelTemplates();
                // An empty outbound list writes no wrapper element, and the reader then adds no
                // templates.
                if (outboundTemplates.size() > 0) {
                    outStream.openTag(CONN_OUTBOUND_CHANNEL_LIST);
                    final XI71Serializer serialTool =
                            SerializationServiceProvider.getXI71Serializer();
                    final Iterator<XiReference> it = outboundTemplates.iterator();
                    while (it.hasNext()) {
                        XiReference template = it.next();
                        serialTool.appendXiReference(NAMESPACE, outStream, template);
                    }
                    outStream.closeTag(CONN_OUTBOUND_CHANNEL_LIST);
                }
                // inbound channel_templates einbinden.
                Collection<XiReference> inboundTemplates = connection.getInboundChannelTemplates();
                // Inbound templates are handled like the outbound ones, in their own wrapper
                // element.
                if (inboundTemplates.size() > 0) {
                    outStream.openTag(CONN_INBOUND_CHANNEL_LIST);
                    final XI71Serializer serialTool =
                            SerializationServiceProvider.getXI71Serializer();
                    final Iterator<XiReference> it = inboundTemplates.iterator();
                    while (it.hasNext()) {
                        XiReference template = it.next();
                        serialTool.appendXiReference(NAMESPACE, outStream, template);
                    }
                    outStream.closeTag(CONN_INBOUND_CHANNEL_LIST);
                }

                // Closes the connection element.
                outStream.closeTag();
            }
            // Closes the componentview element; the next view starts with an empty connection
            // buffer.
            outStream.closeTag();
        }
        // Closes the process element opened at the start.
        outStream.closeTag();
    }

    /**
     * @inheritDoc
     */
    public void beforeSerialization(final XiObject serialObj,
            final SerializationOptions options) throws SerializationException {
    }

}
