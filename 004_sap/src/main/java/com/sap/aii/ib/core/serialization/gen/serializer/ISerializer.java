/*
 * Declares a serializer contract that moves integration objects and their parts between object
 * form and XML. Methods named append write a part into a caller-supplied XMLStream, mostly under a
 * tag name chosen by the caller, while methods named create or extract rebuild a part from a
 * parsed XElement, so most part types appear in an append and create pair. SerializationOptions
 * and SerializationState are passed into the object-level and link-level calls. A few methods work
 * on whole streams instead, returning or reading an InputStream for metadata and for objects
 * outside the XI object model.
 */
package com.sap.aii.ib.core.serialization.gen.serializer;

import com.sap.aii.ib.bom.gen.AdminInfo;
import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiQueryReference;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.text.TextObject;
import com.sap.aii.ib.bom.transport.NonXiObjContainer;
import com.sap.aii.ib.bom.workspace.IWorkspace;
import com.sap.aii.ib.bom.workspace.R3Info;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.XiChangelistData;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.WorkspaceInfo;
import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.ib.core.serialization.gen.SerializationState;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.guid.IGUID;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * Has no constants or method bodies, so an implementation must supply every method declared here.
 */
public interface ISerializer {
	/**
	 * Returns the result as a String instead of writing into a stream; its throws clause adds
	 * UnsupportedEncodingException, which Java raises for an unsupported character encoding name.
	 */
	public String serializeCheckResult(CheckResult checkResult) throws XMLException, SerializationException, UnsupportedEncodingException;
	/**
	 * Read-side partner of serializeCheckResult; it fills the CheckResult passed in rather than
	 * returning a new one, and reports parse problems as XDOMException.
	 */
	public void extractCheckResult(String value, CheckResult checkResult) throws XDOMException;
	// Generic methods for XiObject def
	public void appendXiObject(String parentTagName, XMLStream xmlStream, XiObject xiObject, SerializationOptions serializationOptions) throws XMLException, SerializationException;
	/**
	 * Write side of addInnerObjects, which reads nested objects back into an existing XiObject
	 * instead of creating one.
	 */
	public void appendInnerXiObjects(String parentTagName, XMLStream xmlStream, XiObject xiObject, SerializationOptions serializationOptions) throws XMLException, SerializationException;
	public void appendXiKey(String parentTagName, XMLStream xmlStream, XiKey key) throws XMLException, SerializationException;
	public void appendCheckResult(XMLStream xmlStream, CheckResult checkResult) throws XMLException, SerializationException;
	/**
	 * Unlike appendMetaData below, this returns the metadata as its own stream rather than
	 * embedding it in an existing XMLStream.
	 */
	public InputStream serializeMetadata(Properties metadata) throws SerializationException;
	public void appendMetaData(XMLStream xmlStream, String tagName, Properties metadata) throws XMLException, SerializationException;
	public void appendElements(String parentTagName, XMLStream xmlStream, String[] elements) throws XMLException;
	public void appendIdInfo(String tagName, XMLStream xmlStream, IGUID hostId, XiReference template) throws XMLException, SerializationException;
	/**
	 * Takes the text objects and the references as two separate arrays, and declares only
	 * SerializationException, unlike most append methods here.
	 */
	public void appendLangObjs(String tagName, XMLStream xmlStream, TextObject[] langObjs, XiReference xiRefs[]) throws SerializationException ;
	/**
	 * Takes options while its reader createAdminInfo takes a tag name for the modification time
	 * and a serialization mode instead.
	 */
	public void appendAdminInfo(String parentTagName, XMLStream xmlStream, AdminInfo currentAdminInfo, SerializationOptions serializationOptions) throws XMLException;
	public void appendLinks(String parentTagName, XMLStream xmlStream, XiObject xiObject) throws XMLException, SerializationException;
	public void appendLinkRole(String parentTagName, XMLStream xmlStream, ObjectLink link, ILinkRole role) throws XMLException, SerializationException;
	public void appendLink(String tagName, XMLStream xmlStream, ObjectLink link) throws XMLException, SerializationException;
	public void appendVid(XMLStream xmlStream, IGUID guid) throws XMLException, SerializationException;
	public void appendTexts(String parentTagName, XMLStream xmlStream, XiObject contentTypeObj) throws XMLException;
	public void appendTextLabels(String parentTagName, XMLStream xmlStream, XiObject xiObject) throws XMLException;
	public void appendVersionContext(String parentTagName, XMLStream xmlStream, VersionContext version) throws XMLException;
	/**
	 * The AIIBlob overload can also fail with ResourceException, while the byte array overload at
	 * the next line declares only XMLException; both take a compression flag.
	 */
	public void appendBlob(String parentTagName, XMLStream xmlStream, AIIBlob blob, boolean isCompressed) throws XMLException, ResourceException;
	public void appendBlob(String parentTagName, XMLStream xmlStream, byte[] blob, boolean isCompressed) throws XMLException;
	/**
	 * Reverse of appendBlob, and may throw ResourceException.
	 */
	public AIIBlob createBlob(XElement xElement) throws SerializationException, ResourceException;
	
	/**
	 * The overload with options and state exists next to a plain one taking only the element.
	 */
	public XiKey createXiKey(XElement xElement, SerializationOptions serializationOptions, SerializationState serializationState) throws SerializationException;
	public XiKey createXiKey(XElement xElement) throws SerializationException;
	public VersionContext createVersionContext(XElement xVersionContext) throws SerializationException;
	/**
	 * Paired with an overload that takes state but no options.
	 */
	public XiReference createXiLink(XElement xElementSet, SerializationOptions serializationOptions, SerializationState serializationState) throws SerializationException;
	public XiReference createXiLink(XElement xElementSet, SerializationState serializationState) throws SerializationException;
	
	
	// Generic methods for IXiObject def########################################################
	public XiObject createGenericXiObject(XElement xiObjectElement, SerializationOptions serializationOptions, SerializationState deserializationState) throws SerializationException;
	/**
	 * Adds to the XiObject passed in rather than returning a new object.
	 */
	public void addInnerObjects(XElement xiObjectElement, XiObject xiObject, SerializationOptions serializationOptions, SerializationState deserializationState) throws SerializationException;
	public AdminInfo createAdminInfo(XElement adminInfoElement, String modifiedAtTagName, SerializationOptions.Mode mode) throws SerializationException;
	/**
	 * Opens a tag and takes an XiKey name as a string, not an XiKey.
	 */
	public void appendOpenTag(String tagName, XMLStream xmlStream, String xiKeyName) throws XMLException;
	
	// Basic methods########################################################

	public void appendQueryContext(String tagName, XMLStream xmlStream, QueryContext queryContext) throws XMLException;
	public void appendWorkspaceInfo(String tagName, XMLStream xmlStream, WorkspaceInfo workspaceInfo) throws XMLException;
	public void appendWorkspaceID(String tagName, XMLStream xmlStream, WorkspaceId workspaceId)	throws XMLException;
	public void appendCLContext(String tagName, XMLStream xmlStream, CLContext clContext) throws XMLException;
	
	public QueryContext createQueryContext(XElement xElement) throws SerializationException;
	public CLContext createCLContext(XElement xElement) throws SerializationException;
	public WorkspaceInfo createWorkspaceInfo(XElement xElement) throws SerializationException ;
	public WorkspaceId createWorkspaceId(XElement xElement) throws SerializationException ;

	/**
	 * Readers for references, version specifiers and namespaces; the matching writers follow after
	 * them.
	 */
	public XiQueryReference createXiQueryReference(XElement xElement) throws SerializationException;
	public XiReference createXiReference(XElement xElement) throws SerializationException;
	public VersionSpecifier createVersionSpecifier(XElement xComplexSubElement) throws SerializationException;
	public Namespace createNamespace(XElement xNamespace) throws SerializationException;
	
	public void appendXiQueryReference(String tagName, XMLStream xmlStream, XiQueryReference queryRef) throws XMLException, SerializationException;
	public void appendXiReference(String tagName, XMLStream xmlStream, XiReference xiRef) throws XMLException, SerializationException ;
	public void appendVersionSpecifier(String tagName, XMLStream xmlStream, VersionSpecifier versionSpecifier) throws XMLException;
	public void appendNamespace(String tagName, XMLStream xmlStream, Namespace ns) throws XMLException, SerializationException;
	/**
	 * Writes a ChangeListData, while the reader createXiChangelistData returns an
	 * XiChangelistData.
	 */
	public void appendXiChangelistData(String tagName, XMLStream xmlStream, ChangeListData changeListData) throws XMLException;
	
	public XiChangelistData createXiChangelistData(XElement xIRefs) throws SerializationException;
	public TextObject createTextObject(XElement xElement) throws SerializationException;
	/**
	 * Unlike the other append methods it takes no tag name, and its reader createR3Info declares
	 * no exception.
	 */
	public void appendR3Info(XMLStream xmlStream, R3Info r3info) throws XMLException;
	
	/**
	 * Needs a workspace as well as the change list data, and returns the result as a stream rather
	 * than writing into an XMLStream.
	 */
	public InputStream serializeNonXiObjects(ChangeListData changeListData, IWorkspace workspace, SerializationOptions so) throws SerializationException;
	/**
	 * Reads a stream back into a container; the flag tells whether the stream is compressed.
	 */
	public NonXiObjContainer deserializeNonXiObjects(InputStream inputStream, boolean isCompressed, SerializationOptions so) throws SerializationException;
	/**
	 * The incomplete flag and the mode are passed in by the caller in addition to the element.
	 */
	public IWorkspace createWorkspace(XElement xElement, boolean incomplete, SerializationOptions.Mode mode) throws SerializationException;
	public R3Info createR3Info(XElement xElement);
}
