/*
 * Builds the handler that turns stored function-library metadata back into objects by registering
 * one agent per model class in the constructor. Agents such as FuncDefSerializer pass nested parts
 * back to this handler through loadObject and readObject, so every class that can appear inside a
 * library needs an entry here. The scope argument goes only to the FuncLibSerializer agent.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.FunctionCodeRef;
import com.sap.aii.ib.bom.flib.FunctionCodeRefClass;
import com.sap.aii.ib.bom.flib.FunctionDefinition;
import com.sap.aii.ib.bom.flib.FunctionLibrary;
import com.sap.aii.ib.bom.flib.IFunctionCode;
import com.sap.aii.ib.bom.flib.ImportSection;
import com.sap.aii.ib.bom.flib.InlineFunctionCode;
import com.sap.aii.ib.bom.flib.JavaSection;
import com.sap.aii.ib.bom.flib.MethodArgDefinition;
import com.sap.aii.ib.bom.flib.MethodSignatureDefinition;
import com.sap.aii.ib.bom.flib.N2NClassFunctionCode;
import com.sap.aii.ib.bom.flib.TranslatableText;
import com.sap.aii.ib.bom.flib.UsedJars;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;

/**
 * Load handler for the stored metadata of a function library, with the agents of all its parts.
 * Functions whose scope does not contain the handler's scope are left out of the library.
 */
public class FLibXDOMLoadHandler extends XDOMLoadHandler {

	public FLibXDOMLoadHandler(String scope) {
		addAgent(FunctionLibrary.class, new FuncLibSerializer(scope));
		addAgent(FunctionDefinition.class, new FuncDefSerializer());
		addAgent(MethodSignatureDefinition.class, new SignDefSerializer());
		addAgent(MethodArgDefinition.class, new MethodArgSerializer());
		addAgent(ImportSection.class, new ImportSectionSerializer());
		addAgent(JavaSection.class, new JavaSectionSerializer());
		addAgent(UsedJars.class, new UsedJarsSerializer());
		addAgent(XiKey.class, new XiKeySerializer());
		// Registered under the interface because FuncDefSerializer reads implementations with
		// IFunctionCode.class. FuncImplLoadHandler then picks the concrete class from the type
		// attribute, and the four entries after it load that class.
		addAgent(IFunctionCode.class, new FuncImplLoadHandler());
		addAgent(InlineFunctionCode.class, new InlineFuncImplSerializer());
		addAgent(FunctionCodeRef.class, new FuncImplRefSerializer());
		addAgent(FunctionCodeRefClass.class, new FuncImplRefClassSerializer());
		addAgent(N2NClassFunctionCode.class, new N2NClImplSerializer());
		addAgent(TranslatableText.class, new TranslatableTextAgent());
	}
}
