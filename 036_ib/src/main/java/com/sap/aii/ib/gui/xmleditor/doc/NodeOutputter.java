package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XCData;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XMLFeature;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

public class NodeOutputter extends XDOMOutputter{
		private static final Logger logger = Logger.getLogger(NodeOutputter.class);

	/*
	 * Writes an element node as XML and an attribute node as name=value.
	 */
	public void write(XElement root,
					  Writer out,
					  boolean prettyPrint,
					  boolean xmlDecl)
					  throws IOException{
		// Only Node instances are accepted; anything else throws IllegalStateException.
		assertion(root instanceof Node);
		Node node = (Node) root;

		switch (node.getType()){
			case 1: // element node
				super.write(root, out, prettyPrint, xmlDecl);
				break;
			case 3: // attribute node
				// An attribute node is written as name=value, without quotes or escaping.
				out.write(node.getName() + '='
						+ node.getProperty("value"));
				break;
			default:
				logger.log(
					Level.ERROR,
					(Category) null,
					"IBF.clntlib.002405",
					"Illegal type of node {0}: {1}",
					(Throwable) null,
					new Object[]{node.getName(), new Integer(node.getType())});
				throw new IllegalArgumentException("Illegal type of node " + node.getName() + ": " +  node.getType());
		}
	}

			/*
			 * @see com.sap.aii.utilxi.xml.xdom.XDOMOutputter#writeElement(java.lang.Object, java.io.Writer)
			 */
			protected void writeElement(Object next, Writer out) throws IOException{
					assertion(next instanceof Node);
					Node node = (Node)next;
						// Non-element nodes are skipped; attribute nodes are written inside the
						// start tag instead.
						if (node.getType() == Node.ELEMENT) // element node
						   writeInt((XElement) next, out);
			}

		/*
		 * @see com.sap.aii.utilxi.xml.xdom.XDOMOutputter#writeNameAndAttrs(com.sap.aii.utilxi.xml.xdom.XElement, java.io.Writer)
		 */
protected void writeNameAndAttrs(XElement elem, Writer out) throws IOException{
		Iterator iter;

		out.write((int) '<');
		out.write(elem.getQName());

		//1st attributes
		iter = elem.getAttributes();
		while (iter.hasNext()){
			XAttribute attr = (XAttribute) iter.next();

			out.write((int) ' ');
			out.write(attr.getQName());
			out.write("=\"");
			StringUtil.writeEscapedXMLChars(out, attr.getValue());
			out.write((int) '"');
		}
		//2ND print properties as attributes
		iter = elem.getSubElements();
		while(iter.hasNext()){
				Node node = (Node) iter.next();
				if (node.getType() == Node.ATTRIBUTE){ // attribute node
						out.write((int) ' ');
						out.write(node.getQName());
						out.write("=\"");
						StringUtil.writeEscapedXMLChars(out, node.getProperty("value"));
						out.write((int) '"');
				}
		}
		//3RD namespace declarations
		iter = elem.getDeclaredNamespaces();
		while (iter.hasNext()){
			XNamespace ns = (XNamespace) iter.next();
			// The XML namespace is bound by definition, so declaring it would be redundant.
			if (ns.equals(XDOMFactory.XML_NAMESPACE))//implicitly declared
				continue;
			out.write(" xmlns");
			String prefix = ns.getPrefix();
			// An empty prefix produces a default namespace declaration, xmlns="uri".
			if (prefix.length() > 0){
				out.write((int)':');
				out.write(ns.getPrefix());
			}
			out.write("=\"");
			StringUtil.writeEscapedXMLChars(out, ns.getUri());
			out.write((int) '"');
		}

	}

/**
 * Print everything according to the pretty Structure indication. The proper
 * level of indentation is essential for the pretty printing.
 *
 * @param elem The XElement to print.
 * @param out The stream to print to.
 * @param level The level of indentation.
 * @exception java.io.IOException if thrown while printing.
 */
protected void writef(XElement elem, Writer out, final int level) throws IOException{

	out.write((int) '\n');
	// Each level is indented by three spaces, so level 2 gets six spaces.
	for (int i=0; i < level; i++)
		out.write("   ");	// hardcoded indent

	writeNameAndAttrs(elem, out);

	// Elements with only attribute-type children are written as text-only elements, since their
	// attributes are already in the start tag.
	if (elem.isLeaf() || !nodeHasSubElements(elem)){
		final String text = elem.getText();
		// Empty text becomes a self-closing tag only when closeImmediatelly is set; otherwise an
		// empty start and end tag pair.
		if (text.length() == 0 && closeImmediatelly)
			out.write("/>");
		else{
			out.write('>');
			// Text longer than AUTO_CDATA_THRESHOLD goes into a CDATA section instead of being
			// escaped, if auto CDATA is allowed.
			if (text.length() > AUTO_CDATA_THRESHOLD && allowsAutoCDATA())
				new XCData(text).write(out);
			else
				StringUtil.writeEscapedXMLChars(out, text);
			out.write("</");
			out.write(elem.getQName());
			out.write('>');
		}
		return;
	}
    Iterator iter = elem.getMixedContent();
    if (iter.hasNext()){

		out.write('>');

		while (iter.hasNext()) {
            Object next = iter.next();
			if (next instanceof XElement){
				assertion(next instanceof Node);
				Node node = (Node)next;
				if(node.getType() == Node.ELEMENT) // element node
					writef((XElement)next, out, level + 1);
			}
			else if (next instanceof XMLFeature) {
				String clName = next.getClass().getName();
				// Features whose class name contains ".XPre" are dropped from pretty output.
				int idx = clName.indexOf(".XPre");
				if (idx < 0){
					for (int i = 0; i < level+1; i++) {
						out.write("   ");
					}
                    ((XMLFeature) next).write(out);
                    out.write((int) '\n');
				}
			}
			else {

				final String s;

				// text is trimmed and written on its own indented line
				s = next.toString().trim();
				// Text that is whitespace only is dropped, so pretty printing does not keep the
				// original whitespace layout.
				if(s.length() != 0){
					out.write("\n");
					for (int i = 0; i < level+1; i++)
						out.write("   ");
					StringUtil.writeEscapedXMLChars(out, s);
				}
			}
        }
		out.write('\n');
		for (int i=0; i < level; i++)
			out.write("   ");	// hardcoded indent

		out.write("</");
		out.write(elem.getQName());
		out.write('>');
    }
    else
    	out.write("/>");
	}

	private static void assertion(boolean condition){
		if (!condition){
			throw new IllegalStateException("assertion failed");
		}
	}
		/*
		 * @param elem a Common node
		 * @return true if <code>elem</code> has element nodes in its content
		 */
		private boolean nodeHasSubElements(XElement elem){
			assertion(elem instanceof Node);
			Node node = (Node)elem;
			Iterator iter = node.getSubElements();
			while (iter.hasNext()){
                Node subNode = (Node)iter.next();
                if(subNode.getType() == Node.ELEMENT) // element node
                    return true;
            }
			return false;
		}

}
