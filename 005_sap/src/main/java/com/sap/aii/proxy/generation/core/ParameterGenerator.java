/*
 * Builds one generated class per fault parameter: an exception-kind class named after the
 * parameter's message plus "_Exception". The class has a setter that stores a fault value and a
 * getter that returns it cast to the message type. Outside RFC mode, the message class is also
 * generated through GlobalMessageGenerator and attached as an additional class.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.Info;
import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdQName;

/**
 * Generate Exceptions, based on the XsdElement FaultType
 * One class for one Message
 */
class ParameterGenerator extends SimpleClassGenerator implements GlobalSimpleGenerator {

    /**
     * Logger must be specific for the current generator.
     */
    private static final Logger sLogger = Logger.getLogger(ParameterGenerator.class.getName());

    /**
     * The class built in the constructor and returned by both getters.
     */
    private GenericOuterClass typeClass;

    ParameterGenerator(
    		WsdlParameter parameter,
    		GlobalNameMapping globalNames,
    		Info.ClassMap oldFiles,
    		Wsdl wsdl,
    		SapBinding binding,
            boolean isRfc)
            throws ProxyGenerationException{

    	super(globalNames, wsdl, binding, isRfc);

        XsdQName messageQName = parameter.getMessage();

		String paramName;
		String paramType;

		sLogger.info("generate fault: " + parameter.getName());
		// The old-file entry is selected by the message's full Java name.
		setOldFile(oldFiles, globalNames.getFullNameMessage(messageQName));
		// For a message whose local name is Order, the class is Order_Exception in the message's
		// package.
		typeClass = initClass(
            globalNames.getLocalNameMessage(messageQName)+"_Exception",
            globalNames.getPackageName(messageQName),
            ProxyTypes.EXCEPTION);
			
        //**********************************************
        // Add the funtionality to class:
        // set and get functions
        //**********************************************

		paramName = globalNames.getLocalNameMessage(messageQName);
		paramType = globalNames.getFullNameMessage(messageQName);

		// The accessors are named after the message's local name, for example setOrder(fault) and
		// getOrder(), and both use the fault field.
		GenericMethod set = new GenericMethod("set" + paramName);
        set.addImport("fault", paramType);
        set.addImplementation("this.fault = fault;");
        typeClass.addMethod(set);

        GenericMethod get = new GenericMethod("get" + paramName);
        get.setExport(paramType);
        get.addImplementation("return (" + paramType + ")" + "fault" + ";");
 
        typeClass.addMethod(get);


        // add to class fault message to list
        if (!isRfc) {
        	// Only non-RFC faults get a separate message class, looked up in the WSDL by the same
        	// qualified name.
        	sLogger.finest("generate Xi Error Message ");
        	WsdlMessage message = wsdl.getMessage(messageQName);
			GlobalMessageGenerator messageGenerator;
			messageGenerator = new GlobalMessageGenerator(
					message,
					globalNames,
					oldFiles,
					wsdl,
					binding,
					isRfc);
			addAdditionalClass(messageGenerator.getGenericOuterClass());
        }
    }

    /**
     * Both accessors return the same class built in the constructor.
     */
    @Override
    final GenericClass getTypeClass() {
        return getGenericClass();
    }
    
    public GenericOuterClass getGenericClass() {
        return typeClass;
    }

 }
