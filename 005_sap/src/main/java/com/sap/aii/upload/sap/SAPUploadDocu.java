package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadException;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLStream;
import com.sap.mdi.DocuLink;
import com.sap.mdi.Documentation;
import com.sap.mdi.MetaDataAccessException;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.ObjectFactoryException;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

class SAPUploadDocu extends SAPUploadCommon implements InternalHandler {
    private static final Logger log = Logger.getLogger(SAPUploadDocu.class
            .getName());

    /**
     * Prefix of links in the source documents; links are rewritten to the IFR_LINK_PREFIX form
     * below.
     */
    private static final String SAP_LINK_PREFIX = "SAPEVENT:DOCU_LINK/DS:";

    private static final String IFR_LINK_PREFIX = "./ifraccess?service=readtext";

    private static final String SERVICE_NAMESPACE = "namespace";

    private static final String SERVICE_TYPE = "type";

    private static final String SERVICE_NAME = "name";

    // documentation ids that links may point to
    private static Set allowedLinkIDs = new HashSet();

    static {
        allowedLinkIDs.add("FU");
        allowedLinkIDs.add("FX");
        allowedLinkIDs.add("TB");
        allowedLinkIDs.add("DE");
    }

    public SAPUploadDocu(ObjectFactory of) {
        super(of);
    }

    /**
     * Base eo function to get the information not owned by this object.
     * 
     * @param type
     *            the type of the server proxy object
     * @return the hash map with key SimpleUploadKey, value properties
     */
    public Map getObjectInfos(String type) {
        return new HashMap();
    }

    /**
     * Base eo function to get the type and name of a server proxy object owned
     * by this object.
     * 
     * @param ws
     *            the <CODE>WorkingSet</CODE>
     * @throws NotFoundException
     *             the requested object is not found
     * @throws UploadException
     *             fails to upload
     */
    public void uploadObject(WorkingSet ws) throws NotFoundException,
            ConnectionException, UploadException, XMLException,
            ObjectFactoryException {
        SimpleUploadKey key = (SimpleUploadKey) ws.getKey();
        String name = key.getName();
        // Only keys of type "docu" are served here; any other type, or a system without docu
        // support, is reported as not found.
        if (!key.getType().equals("docu")) {
            throw new NotFoundException(key);
        }

        if (!isDocuSupported()) {
            throw new NotFoundException(key);
        }

        // The name must hold a dot splitting id from name, for example "FU.ABC" gives id "FU" and
        // name "ABC"; without a dot, indexOf returns -1 and substring throws.
        int pos = name.indexOf('.');
        String docu_id = name.substring(0, pos);
        String docu_name = name.substring(pos + 1);
        log.fine("reading docu id=\"" + docu_id + "\" name=\"" + docu_name
                + "\"");

        Documentation doc = bof.getDocumentation(docu_id, docu_name, bof
                .getConnection().getLanguage());
        if (doc == null) {
            throw new NotFoundException(key);
        }
        addDocu(ws, doc);
    }

    /**
     * Add documentation eo information to the working set.
     * 
     * @param ws
     *            the working set
     * @param doc
     *            the documentation object.
     * 
     * @throws XMLException
     *             If an XML error occurs while writing the data.
     * @throws MetaDataAccessException
     *             If an access error occurs while reading the documentation or
     *             one of its related objects.
     * @throws UploadException
     *             fails to upload
     */
    private void addDocu(WorkingSet ws, Documentation doc) throws XMLException,
            MetaDataAccessException, UploadException {
        XMLStream xml = ws.getStream();

        // This list collects the links kept by replaceLinks; link elements are written for them
        // when loading of docu references is enabled.
        List activeLinks = new Vector();
        String text = "";
        // links are rewritten or stripped in the document text
        text = replaceLinks(doc, activeLinks);
        xml.openTag("urn:sap-com:ifr:v2:metamodel", "properties");
        addSourceProperties(ws);
        xml.closeTag();

        xml.openTag("urn:sap-com:ifr:v2:metamodel", "definition");

        // links
        xml.openTag("urn:sap-com:ifr:v2:metamodel", "links");
        if (ws.getUploadOptions().getLoadDocuRefs()) {
            for (int i = 0; i < activeLinks.size(); i++) {
                DocuLink link = (DocuLink) activeLinks.get(i);
                xml.openTag("urn:sap-com:ifr:v2:metamodel", "link");
                // A link is written only if its target documentation still exists; the enclosing
                // link element is written either way.
                if (bof.getDocumentation(link.getId(), link.getName()) != null) {
                    addLink(ws, "docu", link.getId() + "." + link.getName());
                }
                xml.closeTag();
            }
        }
        xml.closeTag();

        // text
        xml.openTag("urn:sap-com:ifr:v2:metamodel", "text");
        xml.addText(text);
        xml.closeTag();

        xml.closeTag();
    }

    private String replaceLinks(Documentation doc, List activeLinks)
            throws MetaDataAccessException, UploadException {
        String docu_link_prefix = IFR_LINK_PREFIX + "&" + SERVICE_TYPE + "="
                + "docu".toString();

        StringBuffer out = new StringBuffer();
        String in = doc.getDocument();

        // Sorting works on a copy in an array, so the order of the list held by the documentation
        // is not changed.
        DocuLink[] links = (DocuLink[]) doc.getLinks().toArray(
                new DocuLink[0]);
        Arrays.sort(links, new Comparator() {

            public int compare(Object o1, Object o2) {
                // Orders links by start position so the output can be built in one forward pass;
                // the subtraction cannot overflow for non-negative positions in a string.
                return ((DocuLink) o1).getPosition()
                        - ((DocuLink) o2).getPosition();
            }

            public boolean equals(Object o1, Object o2) {
                return compare(o1, o2) == 0;
            }

        });

        int pos = 0;
        for (int i = 0; i < links.length; i++) {
            DocuLink link = links[i];
            int link_start = link.getPosition();
            int link_end = link_start + link.getLength();

            String name = link.getId() + "." + link.getName();
            // Links are handled in ascending position order, so a start before pos means this link
            // overlaps text already written to the output.
            if (link_start < pos) {
                // link positions should never overlap.
                throw new SAPUploadException.IllegalDocuLink(pos, link_start,
                        link_end);
            }
            if (allowedLinkIDs.contains(link.getId())
                    && bof.getDocumentation(link.getId(), link.getName()) != null) {
                // link into a valid documentation.
                // replace the link by our ifraccess link
                log.fine("replacing link at (" + link_start + "-" + link_end
                        + ") = \"" + in.substring(link_start, link_end)
                        + "\" name=\"" + name + "\"");
                out.append(in.substring(pos, link_start));
                out.append(docu_link_prefix).append("&").append(SERVICE_NAME)
                        .append("=").append(name);
                activeLinks.add(link);
            } else {
                // link into unsupported documentation or documentation that is
                // not found.
                // just skip the link and keep the text that is linked.

                // get start and end of the SAPEVENT tag.
                link_start = in.lastIndexOf("<", link_start);
                // The search starts after link_end, so the first '>' found closes the opening
                // anchor tag; a result of 0 means no '>' was found, which the check below rejects.
                int text_start = in.indexOf(">", link_end) + 1;
                int text_end = in.indexOf("</A>", text_start);
                if (text_end < 0)
                    text_end = in.indexOf("</a>", text_start);
                if (link_start < pos || text_start < 1 || text_end < 0) {
                    throw new SAPUploadException.IllegalDocuLink(pos,
                            link_start, link_end);
                }
                // Four is the length of the closing tag, so the next copy resumes right after
                // "</A>" or "</a>".
                link_end = text_end + 4;
                String text = in.substring(text_start, text_end);
                log.fine("remove link at (" + link_start + "-" + link_end
                        + ") = \"" + in.substring(link_start, link_end)
                        + "\" text=\"" + text + "\"");
                out.append(in.substring(pos, link_start));
                out.append(text);
            }
            // next link...
            pos = link_end;
        }
        // Copies the text after the last link, or the whole document when it has no links.
        if (pos < in.length()) {
            out.append(in.substring(pos));
        }

        log.debug(out.toString());
        return out.toString();
    }
}
