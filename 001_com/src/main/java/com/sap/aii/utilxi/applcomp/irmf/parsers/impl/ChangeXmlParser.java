/*
 * Reads two kinds of XML configuration from the class path and flattens them into lists of value
 * objects. getInstance hands out a single shared parser, and since it keeps no instance fields,
 * each call works only on its own local variables. Both public methods first get the root element
 * from loadXml, which turns a missing resource or a parse error into IRMException.
 * getChangeObjects turns release and change elements into XmlChangeObject entries, each linked to
 * the XmlReleaseObject of its enclosing release. getReleaseObjects expands a four-level release
 * tree into one XmlReleaseObject per leaf.
 */
package com.sap.aii.utilxi.applcomp.irmf.parsers.impl;

import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public final class ChangeXmlParser implements IChangeXmlParser {

	/**
	 * Attribute names on release elements of the change file, compared with case-sensitive equals;
	 * any other attribute is ignored.
	 */
	public static final String MASTER_RELEASE = "mr";
	public static final String SUB_RELEASE = "ehp";
	public static final String SP = "sp";
	public static final String PATCH = "patch";
	/**
	 * Attribute names on change elements; their values become the type, compatibility and action
	 * of the resulting XmlChangeObject.
	 */
	public static final String TYPE = "type";
	public static final String COMPATIBLE = "compatible";
	public static final String ACTION = "action";
	public static final String SEVERITY = "severity";
	/**
	 * Attribute read at every level of the release file to get the master release, sub-release,
	 * support package and patch.
	 */
	public static final String VALUE = "value";
	/**
	 * Attribute of a sub-release element, copied into every release object produced beneath that
	 * element.
	 */
	public static final String SAP_BASIS_GUID = "basis-guid"; 

	private static final Logger log = Logger.getLogger(ChangeXmlParser.class
			.getName());

	// initialize the constructor to be private so that the class can
	// only be initialized from within the usual getInstance method
	private ChangeXmlParser() {
	}

	// single shared instance returned by getInstance
	private static final ChangeXmlParser parserObj = new ChangeXmlParser();

	/**
	 * All callers share this one instance, which is created when the class loads.
	 */
	public static synchronized ChangeXmlParser getInstance() {
		return parserObj;
	}

	/**
	 * The name is resolved through the class loader, so it is a class path resource path rather
	 * than a file system path. A missing resource and an XDOMException both surface as
	 * IRMException, and the stream is closed in the finally block whatever happens; a failure to
	 * close is only logged.
	 */
	private XElement loadXml(String fname) throws IRMException {

		log.finest("Load Xml :" + fname);
		InputStream is = null;

		// Load the file as a class path resource

		log.finest("Load Xml from Resource Bundle: " + fname);
		is = ChangeXmlParser.class.getClassLoader().getResourceAsStream(fname);

		if (is == null) {
			throw new IRMException(fname + " IRMF Config File Missing");
		}

		try {
			XDOMInputter xmlInputter = new XDOMInputter();
			return xmlInputter.parse(is);

		} catch (XDOMException e) {
			log.debug("Xml parsing in IRM Framework failed for file :" + fname);
			// Callers see only the parser's localized message.
			throw new IRMException(e.getLocalizedMessage());

		} finally {

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					log.debug("Failed to close file after Xml parsing :"
							+ fname);
				}
			}
		}
	}

	/**
	 * Expects root, then release elements, then change elements. Each change element yields one
	 * XmlChangeObject, in document order, and all changes under one release share the same
	 * XmlReleaseObject instance. Example: two releases with three and one changes give four
	 * objects, and the first three point to one release object.
	 */
	public ArrayList<XmlChangeObject> getChangeObjects(String fname)
			throws IRMException {

		ArrayList<XmlChangeObject> changeObjectList = new ArrayList<XmlChangeObject>();
		XElement changeRoot = loadXml(fname);
		log.finest("change.xml loaded , change root returned:" + changeRoot);
		Iterator iter = changeRoot.getSubElements();

		// Initialize the change object attributes
		String changeType = null;
		String compatible = null;
		String action = null;
		String description = null;

		// Loop through all the releases in the change.xml
		while (iter.hasNext()) {

			// A fresh release object for each release element, filled only from recognized
			// attributes; any field whose attribute is absent stays null.
			XmlReleaseObject relObj = new XmlReleaseObject();
			XElement relNode = (XElement) iter.next();
			Properties changeProperties = new Properties();
			String pName = null;
			String pValue = null;

			// Loop through all the changes for each release in the change.xml
			if (relNode != null) {
				log.finest("Release Node:" + relNode.getName());

				// Parse all attributes of release and store it in ReleaseObject
				Iterator attrIterator = relNode.getAttributes();
				while (attrIterator.hasNext()) {
					XAttribute attr = (XAttribute) attrIterator.next();
					String attrName = attr.getName();
					String attrValue = attr.getValue();

					if (attrName.equals(MASTER_RELEASE))
						relObj.setMasterRelease(attrValue);

					else if (attrName.equals(SUB_RELEASE))
						relObj.setSubRelease(attrValue);

					else if (attrName.equals(SP))
						relObj.setSP(attrValue);

					else if (attrName.equals(PATCH))
						relObj.setPatch(attrValue);
					log.finest("release object parsed: " + relObj);
				}

				// Iterate through each change node in the XML File
				Iterator iter2 = relNode.getSubElements();
				XElement changeNode = null;

				while (iter2.hasNext()) {

					changeNode = (XElement) iter2.next();

					if (changeNode != null) {

						// Parse all attributes of change node and store them.
						// Create a change object
						Iterator<XAttribute> changeAttrIterator = changeNode
								.getAttributes();

						// Attributes other than type, compatible and action are skipped.
						while (changeAttrIterator.hasNext()) {
							XAttribute changeAttr = changeAttrIterator.next();
							String attrName = changeAttr.getName();
							String attrValue = changeAttr.getValue();

							if (attrName.equals(TYPE)) {
								log.finest("Type:" + attrValue);
								changeType = attrValue;

							} else if (attrName.equals(COMPATIBLE)) {
								log.finest("Compatible:" + attrValue);
								compatible = attrValue;

							} else if (attrName.equals(ACTION)) {
								log.finest(ACTION + ":" + attrValue);
								action = attrValue;
							}
						}

						// Obtain all properties of change and store them
						// Store all properties as key-value pairs (unparsed)
						changeProperties = new Properties();
						Iterator iter3 = changeNode.getSubElements();
						XElement descNode = null;
						XElement cprop = null;

						// Children are consumed in pairs: first a description element whose text
						// is taken, then a properties container. With more than one pair, the last
						// description wins and the properties of every pair go into the same
						// Properties object.
						while (iter3.hasNext()) {

							descNode = (XElement) iter3.next();
							log.finest("Change Desc:" + descNode.getText());
							description = descNode.getText();

							// Get Change Properties
							if (iter3.hasNext()) {
								cprop = (XElement) iter3.next();
								Iterator props = cprop.getSubElements();

								// Iterate through all properties of a change
								while (props.hasNext()) {
									XElement property = (XElement) props
											.next();
									// Each property element holds a name element followed by a
									// value element; further children are not read.
									Iterator iter4 = property.getSubElements();

									// Get key and value of the property
									if (iter4.hasNext()) {
										XElement propName = (XElement) iter4
												.next();
										pName = propName.getText();

										if (iter4.hasNext()) {
											XElement propValue = (XElement) iter4
													.next();
											pValue = propValue.getText();
										}
									}
									log.finest("key: " + pName + ",value: "
											+ pValue);
									// A repeated property name overwrites the earlier value,
									// because Properties keeps one value per key.
									changeProperties.setProperty(pName, pValue);
								}
							}
						}
					}

					// Form the change object with all the values obtained
					XmlChangeObject changeObject = new XmlChangeObject(
							changeType, action, compatible, description,
							changeProperties, relObj);
					changeObjectList.add(changeObject);
					log.finest("changeObject: " + changeObject.toString());
				}
			}
		}
		return changeObjectList;
	}

	/**
	 * Flattens master release, sub-release, support package and patch levels into objects that
	 * carry the values of all their ancestors. Element names are not checked, so only nesting
	 * depth decides what a value means. Missing lower levels are filled with "0".
	 */
	public ArrayList<XmlReleaseObject> getReleaseObjects(String fname)
			throws IRMException {
		ArrayList<XmlReleaseObject> rList = new ArrayList<XmlReleaseObject>();
		XElement releaseRoot = loadXml(fname);
		log.finest("release.xml loaded , release root returned:" + releaseRoot);
		Iterator iter = releaseRoot.getSubElements();
		// Loop through all mr elements
		while (iter.hasNext()) {
			XElement relNode = (XElement) iter.next();
			String release = relNode.getAttributeValue(VALUE);
			log.finest("release: " + release);

			// Loop through all ehp elements
			Iterator iter2 = relNode.getSubElements();
			while (iter2.hasNext()) {
				XElement subRelNode = (XElement) iter2.next();
				// Reset for each sub-release, so a missing value or basis-guid attribute leaves
				// null rather than a sibling's value.
				String ehp = null;
				String basis_guid = null;
				Iterator<XAttribute> subReleaseAttrIterator = subRelNode.getAttributes();
				while (subReleaseAttrIterator.hasNext()) {
					XAttribute changeAttr = subReleaseAttrIterator.next();
					String attrName= changeAttr.getName();
					String attrValue= changeAttr.getValue();
					if(attrName.equals(VALUE))
					{
						ehp= attrValue;
						log.finest("Ehp : " + attrValue);
					}
					if(attrName.equals(SAP_BASIS_GUID))
					{
						basis_guid= attrValue;
						log.finest("Basis GUID:" + attrValue);
					}
				}
				
				// Loop through all sp elements
				boolean isSp = false; 
				Iterator iter3 = subRelNode.getSubElements();
				while (iter3.hasNext()) {
					isSp = true;
					// Evaluate sp element
					XElement spNode = (XElement) iter3.next();
					String sp = spNode.getAttributeValue(VALUE);
					log.finest("sp: " + sp);
					
					// Loop through all patch elements
					Iterator iter4 = spNode.getSubElements();				

					// Evaluate patch element
					if (iter4.hasNext()) {
						XElement patchNode = (XElement) iter4.next();
						String patch = patchNode.getAttributeValue(VALUE);
						// Create a release object initially and
						// then create list from all other release objects
						XmlReleaseObject relObj = new XmlReleaseObject();
						relObj.setMasterRelease(release);
						relObj.setSubRelease(ehp);
						relObj.setSP(sp);
						relObj.setPatch(patch);
						relObj.setBasisGuid(basis_guid);
						rList.add(relObj);
						log.finest("release object created: " + relObj);

						// Each remaining patch gets its own object with the same ancestor values,
						// so the list holds one entry per patch element.
						while (iter4.hasNext()) {
							patchNode = (XElement) iter4.next();
							patch = patchNode.getAttributeValue(VALUE);
							log.finest("patch: " + patch);
							relObj = new XmlReleaseObject();
							relObj.setMasterRelease(release);
							relObj.setSubRelease(ehp);
							relObj.setSP(sp);
							relObj.setPatch(patch);
							relObj.setBasisGuid(basis_guid);
							rList.add(relObj);
							log.finest("release object created: " + relObj);

						}
					} else {
						XmlReleaseObject relObj = new XmlReleaseObject();
						relObj.setMasterRelease(release);
						relObj.setSubRelease(ehp);
						relObj.setSP(sp);
						relObj.setPatch("0");
						relObj.setBasisGuid(basis_guid);
						rList.add(relObj);
						log.finest("release object created: " + relObj);
					}
				}
				// A sub-release with no children still produces one object with support package
				// "0" and patch "0", so every sub-release appears in the list at least once.
				if (!isSp) {
					XmlReleaseObject relObj = new XmlReleaseObject();
					relObj.setMasterRelease(release);
					relObj.setSubRelease(ehp);
					relObj.setSP("0");
					relObj.setPatch("0");
					relObj.setBasisGuid(basis_guid);
					rList.add(relObj);
					log.finest("release object created: " + relObj);
				}
			}
		}
		return rList;
	}

}
