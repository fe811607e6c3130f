/*
 * Converts arrays of TemplateReferencePathes, each a link position plus an optional source path
 * and an optional target path, to and from XML. getBlob writes a standalone blob: a "root" element
 * in the maptemplref namespace wrapping a TemplateReferences list built by addPathesArray.
 * getTemplRefPathes parses such a blob through SerializationUtil.transformBlob2XElement and reads
 * it back with getPathesArray. serializeTemplRefPathes and deserializeTemplRefPathes do the same
 * on a caller's stream or element set, with a namespace and prefix the caller chooses. No state is
 * kept between calls.
 */
package com.sap.aii.ib.core.serialization.mapping;

import com.sap.aii.ib.bom.mapping.TemplateReferencePathes;
import com.sap.aii.ib.bom.mapping.TemplateReferences;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.UnsupportedEncodingException;

/**
 * @exclude
 * This class is a Util class for handling (de)serialization of a list of {@code TemplateReference}s
 *
 *
 * Serialization Schema for TemplateReferences:
 *    <pre>{@code
 <TemplateReferences>
	<TemplateReference>
	    <LinkPosition>0</LinkPosition>
	    <SourcePath>/FUNC/test</SourcePath>
	    <TargetPath>/FUNC/test</TargetPath>
	</TemplateReference>
</TemplateReferences>
 }</pre>
 *
 *
 */

public abstract class TemplateReferenceSerialization {

    /**
     * The writer and the readers must use the same names, since elements are found by name plus
     * namespace.
     */
    private static final String TAG_TEMPLATEREFERENCES = "TemplateReferences";
    private static final String TAG_TEMPLATEREFERENCE = "TemplateReference";
    private static final String TAG_LINKPOSITION = "LinkPosition";
    private static final String TAG_SOURCEPATH = "SourcePath";
    private static final String TAG_TARGETPATH = "TargetPath";

    /**
     * Returns null for a null blob. Otherwise it searches the blob's root element for
     * TemplateReferences, which matches the "root" wrapper getBlob writes. The namespace literal
     * here must equal the one in getBlob.
     */
    public static TemplateReferencePathes[] getTemplRefPathes( AIIBlob blob ) throws SerializationException {
        if (blob == null) {
            return null;
        }
        XElement root = SerializationUtil.transformBlob2XElement(blob);
        if (root == null) {
            return null;
        }
        final String namespace = "urn:sap-com:xi:maptemplref";
        return getPathesArray(new XElement[] { root }, namespace);
    }

    /**
     * A null or empty array still yields a root holding an empty TemplateReferences element, which
     * getTemplRefPathes reads back as null. The "rf" prefix is cosmetic, because readers match on
     * the namespace only.
     */
    public static AIIBlob getBlob( TemplateReferencePathes[] pathesArray ) throws SerializationException {
        AIIBlob result = null;
        try {
            final XMLMemoryStream xmlStream = new XMLMemoryStream(0, "UTF-8");
            final String prefix = "rf";
            final String namespace = "urn:sap-com:xi:maptemplref";
            xmlStream.openTag(prefix, namespace, "root");
            addPathesArray(xmlStream, pathesArray, namespace, prefix);
            xmlStream.closeTag();
            result = xmlStream.toXML().getBlob();
        } catch (XMLException e) {
            throw new SerializationException(SerializationException
                    .createMsg_SERIALIZATION_FAILED("TemplateReferences"), e);
        } catch (UnsupportedEncodingException e) {
            throw new SerializationException(SerializationException
                    .createMsg_SERIALIZATION_FAILED("TemplateReferences"), e);
        }
        return result;
    }

    /**
     * Reads one template reference; source and target path are optional.
     * @param pathElement
     * @param namespace
     * @return TemplateReferencePathes
     */
    private static TemplateReferencePathes getTemplateRefPathes( XElement pathElement, String namespace ) {
        // LinkPosition must be present, since the findSubElement result is dereferenced directly.
        // Its position is -1 when the element has no text. For example, LinkPosition 0 with only
        // SourcePath /FUNC/test gives source "/FUNC/test", target null and position 0.
        if (pathElement == null)
            return null;
        if (namespace == null) {
            throw new InvalidArgumentException("namespace", "null");
        }
        String posString = XDOMHelper.findSubElement(pathElement, TAG_LINKPOSITION, namespace).getText();
        int pos = -1;
        if (posString != null)
            pos = Integer.parseInt(posString);
        XElement sourceElement = XDOMHelper.findSubElement(pathElement, TAG_SOURCEPATH, namespace);
        // A missing SourcePath or TargetPath becomes null, matching addPathes, which leaves out
        // null paths.
        String sourcePath = sourceElement != null ? sourceElement.getText() : null;
        XElement targetElement = XDOMHelper.findSubElement(pathElement, TAG_TARGETPATH, namespace);
        String targetPath = targetElement != null ? targetElement.getText() : null;
        return TemplateReferencePathes.Factory.getInstance(sourcePath, targetPath, pos);
    }

    /**
     * Writes all template references enclosed in a TemplateReferences tag.
     * @param xmlStream
     * @param pathesArray
     * @param namespace
     * @param prefix
     * @throws XMLException
     */
    public static void addPathesArray( XMLStream xmlStream, TemplateReferencePathes[] pathesArray, String namespace,
            String prefix ) throws XMLException {
        // The TemplateReferences element is always written, even for a null or empty array.
        xmlStream.openTag(prefix, namespace, TAG_TEMPLATEREFERENCES);
        if (pathesArray != null && pathesArray.length > 0) {
            for (int i = 0; i < pathesArray.length; ++i) {
                addPathes(xmlStream, pathesArray[i], namespace, prefix);
            }
        }
        xmlStream.closeTag();
    }

    /**
     * Writes a single template reference; null paths are omitted.
     * @param xmlStream
     * @param pathes
     * @param namespace
     * @param prefix
     * @throws XMLException
     */
    private static void addPathes( XMLStream xmlStream, TemplateReferencePathes pathes, String namespace, String prefix )
            throws XMLException {
        // A null entry writes nothing. This check comes before the namespace and prefix checks, so
        // an all-null array never triggers them.
        if (pathes == null) {
            return;
        }
        if (namespace == null) {
            throw new InvalidArgumentException("namespace", "null");
        }
        if (prefix == null) {
            throw new InvalidArgumentException("prefix", "null");
        }
        xmlStream.openTag(prefix, namespace, TAG_TEMPLATEREFERENCE);
        // LinkPosition is always written, including the -1 that a read assigns when the position
        // text is missing.
        xmlStream.addTextTag(namespace, TAG_LINKPOSITION, Integer.toString(pathes.getLinkPosition()));
        final String sourcePath = pathes.getSourcePath();
        if (sourcePath != null) {
            xmlStream.addTextTag(namespace, TAG_SOURCEPATH, sourcePath);
        }
        final String targetPath = pathes.getTargetPath();
        if (targetPath != null) {
            xmlStream.addTextTag(namespace, TAG_TARGETPATH, targetPath);
        }
        xmlStream.closeTag();
    }

    /**
     * Writes the template references to the XML stream.
     * @param pathesArray
     * @param xmlStream
     * @param namespace
     * @param prefix
     * @throws SerializationException
     * @throws XMLException
     */
    public static void serializeTemplRefPathes( TemplateReferencePathes[] pathesArray, XMLStream xmlStream,
            String namespace, String prefix ) throws SerializationException, XMLException {
        // Writes straight into the caller's stream with the caller's namespace and prefix. There
        // is no root wrapper, unlike getBlob.
        addPathesArray(xmlStream, pathesArray, namespace, prefix);
    }

    /**
     * Retrieves the TemplateReference objects from the provided XElements.
     * @param templReferences The TemplateReferences object.
     * @param contentTags All children of content/root tag.
     * @param namespace Namespace of elements.
     * @throws SerializationException
     * @throws XMLException
     */
    public static void deserializeTemplRefPathes( TemplateReferences templReferences, XElement[] contentTags,
            String namespace ) throws SerializationException, XMLException {
        // Null arguments leave templReferences untouched. Otherwise its pathes are replaced, with
        // null when the section is missing or empty.
        if (templReferences == null) {
            return;
        }
        if (contentTags == null) {
            return;
        }

        final TemplateReferencePathes[] pathesArray = getPathesArray(contentTags, namespace);
        templReferences.setTemplateRefPathes(pathesArray);
    }

    public static TemplateReferencePathes[] getPathesArray( XElement[] contentTags, String namespace ) {
        if (contentTags == null) {
            return null;
        }
        if (namespace == null) {
            throw new InvalidArgumentException("namespace", "null");
        }

        // Only the first content tag is searched, so contentTags must hold at least one element;
        // an empty array throws ArrayIndexOutOfBoundsException.
        final XElement root = contentTags[0];
        final XElement elementRefs = XDOMHelper.findSubElement(root, TAG_TEMPLATEREFERENCES, namespace);
        if (elementRefs == null)
            return null;
        final XElement[] templRefs = XDOMHelper.selectSubElements(elementRefs, TAG_TEMPLATEREFERENCE, namespace);

        // An empty TemplateReferences list yields null rather than a zero-length array.
        if (templRefs == null || templRefs.length < 1) {
            return null;
        }
        final TemplateReferencePathes[] pathesArray = new TemplateReferencePathes[templRefs.length];
        // The result keeps the document order of the TemplateReference elements, one entry per
        // element.
        for (int i = 0; i < templRefs.length; i++) {
            pathesArray[i] = getTemplateRefPathes(templRefs[i], namespace);
        }

        return pathesArray;
    }

}
