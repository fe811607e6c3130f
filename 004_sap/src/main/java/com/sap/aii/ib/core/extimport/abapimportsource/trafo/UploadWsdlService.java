/*
 * Builds a WSDL for an IDoc or an RFC upload set. getWsdl picks the path by the set's runtime
 * class. Both paths start from getWsdlRoot, which sets the target namespace, name and optional
 * documentation. Both then add every schema collected by UploadXsdCollectService, followed by the
 * messages and a port type. The RFC path also adds request, response and optional exception
 * messages, and an SAP binding. That binding carries the rfc style marker, the referred types and
 * the parsed RFC definition as extensions. The name helpers derive message and element names from
 * the escaped RFC name plus a suffix for each direction.
 */
package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.sap.SAPTools;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadObject;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.wsdl.api.WsdlBinding;
import com.sap.aii.utilxi.wsdl.api.WsdlBindingOperation;
import com.sap.aii.utilxi.wsdl.api.WsdlFactory;
import com.sap.aii.utilxi.wsdl.api.WsdlMessage;
import com.sap.aii.utilxi.wsdl.api.WsdlNode;
import com.sap.aii.utilxi.wsdl.api.WsdlOperation;
import com.sap.aii.utilxi.wsdl.api.WsdlParameter;
import com.sap.aii.utilxi.wsdl.api.WsdlPart;
import com.sap.aii.utilxi.wsdl.api.WsdlPortType;
import com.sap.aii.utilxi.wsdl.api.WsdlTypes;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.api.TransformationServices;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.Iterator;
import java.util.Map;

public class UploadWsdlService {
	private static final WsdlFactory fac = WsdlFactory.getInstance(true);

	private static final String PORT_TYPE 			= ".PortType";
	/**
	 * Namespace of the classic function type; its prefix and URI are registered on each RFC WSDL
	 * so the qualified message and port type names can be resolved.
	 */
	private static final XNamespace NSP_IFR_RFC 		= XDOMFactory.getXNamespace(SAPTools.getNamespaceForType(XiTypeId.CLASSIC_FUNCTION));
	
	private static Logger log=
		Logger.getLogger("com.sap.aii.ib.core.extimport.abapimportsource.trafo.UploadWsdlService"); 


	private UploadWsdlService() {
	}
	
	/**
		 * Retrieves the wsdl definition for an Idoc or an rfc.
		 * 
		 * @throws NotFoundException
		 * @throws ResourceException
		 */
		public static Wsdl getWsdl(UploadSet set, WsdlGenerationControl control, String description, VersionContext context, Language readLang)
		throws NotFoundException, ResourceException
		{
			// IDoc sets are checked first; a set of any other class is logged and ends in
			// UnreachableException.
			if (set instanceof IdocUploadObjectsSet)
			{
				IdocUploadObjectsSet idocSet = (IdocUploadObjectsSet)set;
				return getWsdlForIdoc(idocSet, control, description, context, readLang);
			}
			if (set instanceof RfcUploadObjectsSet)
			{
				RfcUploadObjectsSet rfcSet = (RfcUploadObjectsSet)set;
				return getWsdlForRfc(rfcSet, control, description, context, readLang);
			}
			log.errorWithID("IBF.corelib.004363", "Unreachable Exception");			
			throw new UnreachableException();
		}
		
		/**
		 * The public form never inserts the prefix: for "F" with direction "Request" it returns
		 * "F.Input", assuming escaping leaves "F" unchanged.
		 */
		public static String getRfcMessName(String rfcName, String direction) {
			return getRfcMessName(rfcName, direction, false);
		}
		
		/**
		 * Creates a wsdl for an idoc.
		 * 
		 * @throws NotFoundException
		 * @throws ResourceException
		 */
		private static Wsdl getWsdlForIdoc(IdocUploadObjectsSet set, WsdlGenerationControl control, String description, VersionContext context, Language readLang)
			throws NotFoundException, ResourceException
		{
			Wsdl ret = getWsdlRoot (set.getRootUploadObject(), control, description);
			
			Map /*String, XsdSchema*/ coll =
				UploadXsdCollectService.collectSchemas(set, control, context, readLang);
			// Only the schema values are used, added in the map's iteration order; the keys are
			// ignored.
			Iterator xsds = coll.values().iterator();
			
			WsdlTypes types = fac.createTypes();
	
			while(xsds.hasNext()) {
				types.addSchema((XsdSchema)xsds.next());	
			}
			ret.setTypes(types);
	
			// The message name without a prefix also names the operation, and with ".PortType"
			// appended, the port type.
			String messname = addIDocMessage(ret, set, false);
			
			// port type with a single inbound operation
			WsdlPortType port = fac.createPortType();
			port.setName(messname + PORT_TYPE);
			ret.putPortType(port);
			
			WsdlOperation operation = fac.createOperation();
			operation.setName(messname);
			port.putOperation(operation);
			WsdlParameter input = fac.createInputParameter();
			// The input refers to the message with an empty namespace, which matches the empty
			// default namespace that addIDocMessage sets.
			input.setMessage(XDOMFactory.getXName(messname, ""));
			operation.setInput(input);
			// Only an input is set, so the IDoc operation has no output or fault.
			operation.setInbound(true);
			
			return ret;
		}
	
	/**
	  * Creates the wsdl definition for an rfc: the collected schemas, the request,
	  * response and (if defined) exception messages, a port type and an SAP binding
	  * that carries the referred types and the rfc definition as extensions.
	  * 
	  * @throws NotFoundException
	  * @throws ResourceException
	  */
	private static Wsdl getWsdlForRfc(RfcUploadObjectsSet set, WsdlGenerationControl control, String description, VersionContext context, Language readLang)
		throws ResourceException, NotFoundException
	{
		Wsdl ret = getWsdlRoot(set.getRootUploadObject(), control, description);
		
		Map /*String, XsdSchema*/ coll = UploadXsdCollectService.collectSchemas(set,  control, context, readLang);
		Iterator xsds = coll.values().iterator();
		
		WsdlTypes types = fac.createTypes();

		while(xsds.hasNext()) {
			types.addSchema((XsdSchema)xsds.next());	
		}
		ret.setTypes(types);

		// Request and response messages are always added; the exception message is added only when
		// hasException finds an exceptions element in the RFC definition.
		String linmess = addRfcMessage(ret, set, "Request", false);
		String loutmess = addRfcMessage(ret, set, "Response", false);
		String lfaultmess = null;
		if (set.hasException()) {
		  lfaultmess = addRfcMessage(ret, set, "Exception", false);
		}
		
        String name = set.getRfcName();
        name = TransformationServices.escapeName(name);
        // Input, output and fault names below are qualified with NSP_IFR_RFC, so its prefix must
        // be mapped in the WSDL.
        ret.getNamespaceMapping().setNamespace(NSP_IFR_RFC.getPrefix(), NSP_IFR_RFC.getUri());
        
		WsdlOperation operation = fac.createOperation();
		operation.setName(name);
		operation.setInbound(true);
		WsdlParameter in = fac.createInputParameter();
		in.setMessage(XDOMFactory.getXName(linmess, NSP_IFR_RFC));
		operation.setInput(in);
		WsdlParameter out = fac.createOutputParameter();
		out.setMessage(XDOMFactory.getXName(loutmess, NSP_IFR_RFC));
		operation.setOutput(out);
		if (lfaultmess != null) {
		    WsdlParameter fault = fac.createFaultParameter();
		    fault.setMessage(XDOMFactory.getXName(lfaultmess, NSP_IFR_RFC));
		    // The fault is named after its message, for example "F.Exception".
		    fault.setName(lfaultmess);
		    operation.putFault(fault);
		}
		
		WsdlPortType lport = fac.createPortType();
		lport.setName(name + PORT_TYPE);
		lport.putOperation(operation);
		ret.putPortType(lport);

		//Create binding
		WsdlBinding binding = fac.createBinding();
		binding.setName(name + ".SAPBinding");
		// The binding type refers to the port type by its name in the RFC namespace, so it must
		// stay equal to the name set on lport.
		binding.setType(XDOMFactory.getXName(lport.getName(), NSP_IFR_RFC));
		ret.putBinding(binding);

		// rfc style marker as binding extension
		XElement sb = new XElement(XDOMFactory.getXName("binding", NSP_IFR_RFC));
		sb.add(new XAttribute("style", "rfc"));
		binding.addExtension(sb);

		// Each referred type becomes one type extension element on the binding.
		addTypeBinding(set, binding);

		WsdlBindingOperation bop = fac.createBindingOperation();
		bop.setName(name);
		binding.putOperation(bop);
		// getRfc parses the RFC object's XML anew on each call, so the binding operation receives
		// its own tree.
		bop.addExtension(set.getRfc());
		
		return ret;
	}

	private static Wsdl getWsdlRoot(UploadObject root, WsdlGenerationControl control, String description) {
        Wsdl ret = fac.createWsdl();

        // The root can be of two types: Idoc or Rfc
        SimpleUploadKey key = (SimpleUploadKey) root.getKey();

        // The IDoc name is used as it is, while the RFC name is escaped. A root of any other type
        // yields a WSDL with neither a namespace nor a name.
        if (key.getType().equals("idoc")) {
            ret.setTargetNamespace(SAPTools.getNamespaceForType(XiTypeId.CLASSIC_IDOC));
            ret.setName(key.getName());
        }
        if (key.getType().equals("rfc")) {
            ret.setTargetNamespace(SAPTools.getNamespaceForType(XiTypeId.CLASSIC_FUNCTION));
            String wsdlName = TransformationServices.escapeName(key.getName());
            ret.setName(wsdlName);
        }
        // if the language is not specified, the description should not be available.
        if(LanguageSettings.NO_LANGUAGES.equals(control.getLanguageSettings())) {
            return ret;
        }
        
        putDoc(ret, description);
        
		return ret;
	}
	
	private static void putDoc(WsdlNode node, String description) {
		// An empty description leaves the node without a documentation element.
		if (StringUtil.isStringEmpty(description)) return;
		XElement doc = fac.createDocumentation();
		doc.add(description);
		node.setDocumentation(doc);
	}

	/**
	 * Adds the idoc message to the passed core wsdl
	 * 
	 * @param wsdl
	 * @param set
	 */
	private static String addIDocMessage(Wsdl wsdl, 
		IdocUploadObjectsSet set, boolean insertIdocPrefix) {
		
		NamespaceMapping nsm = wsdl.getNamespaceMapping();
		// The empty default namespace lets the element and message names, which have an empty
		// namespace, be written without a prefix.
		nsm.setDefaultNamespace("");
		
		WsdlPart part = fac.createPart();
		part.setName("idoc");
		part.setElement(getIdocElementName(set));
		
		WsdlMessage mess = fac.createMessage();
		String messname = TransformationServices.escapeName(set.getIdocName());
		// Both shown callers pass false. With true, the prefix mapped for the IDoc namespace is
		// put in front of the name, separated by a dot.
		if (insertIdocPrefix) {
			String prefix = nsm.getPrefix(SAPTools.getNamespaceForType(XiTypeId.CLASSIC_IDOC), true);
			messname = prefix + '.' + messname;
		}
		mess.setName(messname);
		mess.putPart(part);
		wsdl.putMessage(mess);

		return messname;
	}
	
	private static XName getIdocElementName(IdocUploadObjectsSet set) {
		String lname = TransformationServices.escapeName(set.getTypeName());
		return XDOMFactory.getXName(lname, "");
	}

	private static XName getRfcElementName(String name, String direction) {
		name = TransformationServices.escapeName(name);
		// For name "F", a Request gives "F", a Response gives "F.Response" and an Exception gives
		// "F.Exception"; any other direction also gives the bare name.
		if (direction.equals("Response")) {
			name = name + ".Response";
		} else if (direction.equals("Exception")) {
			name = name = name + ".Exception";
		}
		
		return XDOMFactory.getXName(name, NSP_IFR_RFC);
	}

	private static String getRfcMessName(String name, String direction, boolean insertRfcPrefix) {
		name = TransformationServices.escapeName(name);
		if (insertRfcPrefix) {
		    name = NSP_IFR_RFC.getPrefix() + '.' + name;
		}
		
		// Any direction other than Response or Request falls through to the ".Exception" suffix.
		if (direction.equals("Response")) {
			return name + ".Output";
		} else if(direction.equals("Request")) {
			return name + ".Input";
		} else {
			return name + ".Exception";
		}
	}

	private static String addRfcMessage(Wsdl wsdl, 
		RfcUploadObjectsSet set, String direction, boolean insertRfcPrefix) {

	    // The mapping is set again on each call; all three messages use the same prefix and URI.
	    wsdl.getNamespaceMapping().setNamespace(NSP_IFR_RFC.getPrefix(), NSP_IFR_RFC.getUri());
	    String name = set.getRfcName();

		WsdlPart part = fac.createPart();
		part.setName("parameters");
		part.setElement(getRfcElementName(name, direction));
		
		WsdlMessage mess = fac.createMessage();
		String ret = getRfcMessName(name, direction, insertRfcPrefix);
		mess.setName(ret);
		mess.putPart(part);
		wsdl.putMessage(mess);
		
		return ret;
	}

	/**
	 * Adds the Referenced Types to the RFC binding
	 *
	 * @param binding
	 */
	private static void addTypeBinding(RfcUploadObjectsSet rfc, WsdlBinding binding) throws ResourceException, NotFoundException {
		// getReferredTypes parses the set's types once and caches them, keyed by type name; later
		// calls reuse that map.
		Iterator types = rfc.getReferredTypes().entrySet().iterator();
		while(types.hasNext()) {
			Map.Entry entry = (Map.Entry)types.next();
			XElement element = new XElement(XDOMFactory.getXName("type", NSP_IFR_RFC));
			element.add(new XAttribute("name", (String)entry.getKey()));
			XElement doc = (XElement)entry.getValue();
			// An entry without a parsed element is skipped, and the element already built for it
			// is discarded.
			if (doc == null) {
				continue;
			}
			XElement elem = doc;
			// The clone keeps the element cached by getReferredTypes apart from the binding tree.
			element.add((XElement)elem.clone());
			binding.addExtension(element);
		}
	}
}
