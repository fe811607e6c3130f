/*
 * Maps a reference to a copy in another namespace and version context by rewriting the namespace
 * element of its key. The namespaces and the target context come either straight from the first
 * constructor or from a sample pair of source and target references in the second. getTarget then
 * applies them to any reference, and the static helper does both steps in one call. Types with no
 * NAMESPACE key element, and references in other namespaces, map to null.
 */
package com.sap.aii.ib.core.oa.copy;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeInformation;

public class DefaultReferenceMapper implements ReferenceMapper
{
    /**
     * Shared type service that tells whether a key holds a namespace, and at which index.
     */
    private static final TypeService tis = TypeServiceProvider.getTypeService();

    private String                   sourceNamespace;
    private String                   targetNamespace;
    private VersionContext           targetContext;
    /**
     * When true, every non-null namespace is replaced, not only sourceNamespace.
     */
    private boolean                  mapAllNamespaces = false;

    public DefaultReferenceMapper(String sourceNamespace, String targetNamespace,
            VersionContext targetCtx)
    {
        this.sourceNamespace = sourceNamespace;
        this.targetNamespace = targetNamespace;
        this.targetContext = targetCtx;
    }

    /**
     * The sample pair supplies both namespaces from their keys and the target context from the
     * target reference.
     */
    public DefaultReferenceMapper(XiReference referenceSource, XiReference referenceTarget)
    {
        this.targetContext = referenceTarget.getContext();
        this.sourceNamespace = referenceSource.getKey().getNamespace();
        this.targetNamespace = referenceTarget.getKey().getNamespace();
    }

    public XiReference getTarget(XiReference source)
    {
        XiKey oldKey = source.getKey();

        XiTypeInformation info = tis.getTypeInformation(oldKey.getTypeId());

        if (info.existsAttributeInformation("NAMESPACE"))
        {
            XiAttributeInformation attr = info.getAttributeInformation("NAMESPACE");
            if (attr.isPartOfKey())
            {
                int posNS = info.getKeyElementIndex("NAMESPACE");

                String oldNsp = oldKey.getKeyElement(posNS);

                // For example, with sourceNamespace urn:a and targetNamespace urn:b, a key whose
                // namespace element is urn:a gets that element replaced by urn:b. The type and the
                // other elements stay the same, and the new key is placed in targetContext. A key
                // in urn:c falls through to null.
                if (oldNsp != null && (mapAllNamespaces || oldNsp.equals(sourceNamespace)))
                {
                    String[] newKeyElements = oldKey.getKeyElements();
                    newKeyElements[posNS] = targetNamespace;

                    XiKey newKey = XiKey.getInstance(oldKey.getTypeId(), newKeyElements);
                    return XiReference.Factory.getInstance(newKey, targetContext);
                }

            }
        }
        // null means no mapping was made: the type has no NAMESPACE attribute, the attribute is
        // not part of the key, the namespace is null, or the namespace is a different one.
        return null;
    }

    public static XiReference getTarget(XiReference referenceSource, XiReference referenceTarget,
            XiReference source)
    {
        DefaultReferenceMapper mapper = new DefaultReferenceMapper(referenceSource, referenceTarget);
        return mapper.getTarget(source);
    }

}
