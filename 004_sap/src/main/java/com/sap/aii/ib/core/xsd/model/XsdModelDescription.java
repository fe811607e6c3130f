package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.core.xsd.TextInSchema;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.xsd.api.XsdAnnotation;
import com.sap.aii.utilxi.xsd.api.XsdAppinfo;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Contains a text description for a {@link com.sap.aii.ib.core.xsd.model.XsdModelNode node}.
 * 
 */
public class XsdModelDescription extends XsdModelNodePart {
    private static final Logger logger = Logger.getLogger(XsdModelDescription.class);
    private static final GUIDFactory fact = GUIDFactory.getInstance();

    private TextInSchema text = null;

    /**
     * Creates a description for a node.
     * 
     * @param node Node description will be bound to.
     */
    XsdModelDescription(XsdModelNode node) {
        super(node);
    }

    /**
     * @return Description of the node as present in the description
     *         part of the node (not as appinfo property!).
     */
    public String getDescription() {
        if (text == null) {
            // An absent description reads as the empty string, never null.
            return "";
        }
        return text.getText();
    }

    /**
     * Sets the description of the node - no limitations.
     * <p>
     * Setting the description will automatically mark the node
     * as being modified.
     * </p>
     * 
     * @param description Description of this node.
     */
    public void setDescription(String description) {
        // Marks the node changed before the text is stored, even when the value is the same.
        node.change();
        if (text == null) {
            text = new TextInSchema();
        }
        text.setText(description);
    }

    /**
     * Checks whether the description of the node has a matching
     * ID encoded as GUID.
     * 
     * @param id GUID as string
     * @return Whether the description of the node has a matching
     *         ID encoded as GUID.
     */
    public boolean hasID(String id) {
        if (text == null) {
            return false;
        }
        try {
            IGUID providedId = fact.parseHexGUID(id);
            // Only a parsable GUID equal to the stored text GUID counts as a match.
            if (!providedId.equals(text.getGuid())) {
                return false;
            }
        } catch (GUIDFormatException e) {
            // A malformed id is logged and treated as no match rather than thrown.
            logger.warning("provided id " + id + " is no valid Guid", e);
            return false;
        }
        return true;
    }

    void extractDescription(XsdNode node) {
        // Global nodes skip both the text and the app info extraction.
        if (this.node.isGlobal()) {
            // global nodes do not have a description
            // in the model
            return;
        }

        text = TextInSchema.extractFromXsd(node);
        XsdAnnotation annotation = node.getAnnotation();
        if (annotation != null) {
            extractAppInfos(annotation);
        }
    }

    private void extractAppInfos(XsdAnnotation annotation) {
        Iterator handlers = node.model.getAppInfoHandlers().entrySet().iterator();
        while (handlers.hasNext()) {
            Map.Entry entry = (Map.Entry) handlers.next();
            String source = (String) entry.getKey();
            XsdModelAppInfoHandler handler = (XsdModelAppInfoHandler) entry.getValue();
            XsdAppinfo appInfo = annotation.getAppinfo(source);
            if (appInfo == null) {
                // Handlers with no app info of their source are still called with nulls so they
                // can set defaults.
                handler.readAppInfo(node, null, null); // ensure default values
                continue;
            }
            handler.readAppInfo(node, appInfo.getText(), appInfo.getContentElements());
        }
    }

    void moveToNode(XsdNode node) {
        if (text != null) {
            text.putToNode(node);
        }
        XsdAnnotation annotation = node.getAnnotation();
        if (annotation == null) {
            annotation = new XsdAnnotation();
        }
        // The annotation is attached only when some handler wrote app info; a freshly created
        // empty one is dropped.
        if (addHandledAppInfos(annotation)) {
            node.setAnnotation(annotation);
        }
    }

    private boolean addHandledAppInfos(XsdAnnotation annotation) {
        boolean ret = false;
        Iterator handlers = node.model.getAppInfoHandlers().entrySet().iterator();
        while (handlers.hasNext()) {
            Map.Entry entry = (Map.Entry) handlers.next();
            XsdModelAppInfoHandler handler = (XsdModelAppInfoHandler) entry.getValue();
            String text = handler.writeAppInfoText(node);
            List subElements = handler.writeAppInfoContentElements(node);
            // Handlers writing neither text nor content elements produce no appinfo entry.
            if (text == null && subElements == null) {
                continue;
            }
            String source = (String) entry.getKey();
            XsdAppinfo appInfo = new XsdAppinfo();
            appInfo.setSource(source);
            if (text != null) {
                appInfo.setText(text);
            }
            if (subElements != null) {
                appInfo.setContentElements(subElements);
            }
            annotation.addAppinfo(appInfo);
            ret = true;
        }
        return ret;
    }

    XsdModelNodePart copyAndSetNewPosessor(XsdModelNode newPosessor) {
        XsdModelDescription copiedDescription = new XsdModelDescription(newPosessor);
        if (this.text != null) {
            // The text is copied into a new object so edits on the copy leave the source
            // description unchanged; the GUID is not carried over.
            copiedDescription.text = new TextInSchema();
            copiedDescription.text.setText(this.text.getText());
        }
        return copiedDescription;
    }
}
