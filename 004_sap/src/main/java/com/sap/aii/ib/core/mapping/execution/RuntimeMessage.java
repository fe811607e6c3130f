/*
 * Factory for the BabelMessages that the mapping runtime exceptions carry. Each public factory
 * picks a message id, and the private createBabelMessage overloads prefix it with RB and pack the
 * arguments into an Object array. The order of those arguments differs between factories, as noted
 * at each one.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.IGUID;

import java.io.Serializable;

final class RuntimeMessage implements Serializable {    
	
	private static final long serialVersionUID = 2251533967L;

	/**
	 * Prefix for every message key; the key is RB followed by the id, such as RB + NO_CLASS.
	 */
	private static final String RB = "com.sap.aii.ib.core.mapping.execution.rb_MappingRuntimeException.";

	private static final String CANNOT_INSTANCIATE_CLASS = "CANNOT_INSTANCIATE_CLASS";

	private static final String NO_STREAM_TRANSFORMATION = "NO_STREAM_TRANSFORMATION";

	private static final String STREAM_TRANSFORMATION_EXCEPTION = "STREAM_TRANSFORMATION_EX";

	private static final String EXCEPTION_DURING_EXECUTE = "EXCEPTION_DURING_EXECUTE";

	private static final String RESOURCE_NOT_FOUND = "RESOURCE_NOT_FOUND"; 	

	private static final String NO_RESOURCE_NAME = "NO_RESOURCE_NAME";

	private static final String UNEXPECTED_CLASS_NOT_FOUND = "UNEXPECTED_CLASS_NOT_FOUND";

	private static final String LINKAGE_ERROR = "LINKAGE_ERROR";

	private static final String TRANSFORMER_EXCEPTION = "TRANSFORMER_EXCEPTION";

	private static final String TRANSFORMER_CONF_EX = "TRANSFORMER_CONF_EX";

	private static final String NO_TRANSFORMER_FACTORY = "NO_TRANSFORMER_FACTORY";	

	private static final String FOUND_TOO_MANY_RESOURCES = "FOUND_TOO_MANY_RESOURCES";

	private static final String URI_EXCEPTION = "URI_EXCEPTION";

	private static final String CANNOT_READ_SWCV_LAYERS = "CANNOT_READ_SWCV_LAYERS";

	private static final String UNDEFINED_PARAMETER_IN = "UNDEFINED_PARAMETER_IN";

	private static final String UNDEFINED_PARAMETER_OUT = "UNDEFINED_PARAMETER_OUT";

	private static final String WRONG_PARAMETER_TYPE = "WRONG_PARAMETER_TYPE";

	private static final String UNKNOWN_PARAMETER_TYPE = "UNKNOWN_PARAMETER_TYPE";

	private static final String SAX_EXCEPTION = "SAX_EXCEPTION";

	private static final String CONSTRUCTOR_EXCEPTION = "CONSTRUCTOR_EXCEPTION";

	private static final String EXCEPTION_IN_INSTANTIATION	= "EXCEPTION_IN_INSTANTIATION";

	private static final String NO_CLASS = "NO_CLASS";

	private static final String NO_CONSTRUCTOR = "NO_CONSTRUCTOR";

	private static final String RUNTIME_EXCEPTION_CONSTRUCTOR = "RUNTIME_EXCEPTION_CONSTRUCTOR";

	private static final String MISSING_PERMISSION = "MISSING_PERMISSION";

	private static final String NOT_PUBLIC = "NOT_PUBLIC";

  	/**
  	 * Packs the location arguments as program, namespace, support package as text, then swcv.
  	 * Callers pass sp before swcv.
  	 */
  	private static BabelMessage createBabelMessage(String id, String programName, String namespace, int sp, IGUID swcv){
		return createBabelMessage(id, new Object[]{programName, namespace, String.valueOf(sp), swcv});
	}

    /**
     * Every overload except the no-argument one delegates here. The arguments are handed to
     * BabelMessage in the order given.
     */
    private final static BabelMessage createBabelMessage(String id, Object[] args){
            return new BabelMessage(RB+id, args);
    }

    /**
     * Uses an empty argument array, not null, for messages without parameters.
     */
    private final static BabelMessage createBabelMessage(String id){
            return new BabelMessage(RB+id, new Object[]{});
    }

    private final static BabelMessage createBabelMessage(String id, Object arg){
        return createBabelMessage(id, new Object[]{arg});
    }

    private final static BabelMessage createBabelMessage(String id, Object arg1, Object arg2){
        return createBabelMessage(id, new Object[]{arg1, arg2});
    }

    private final static BabelMessage createBabelMessage(String id, Object arg1, Object arg2, Object arg3){
        return createBabelMessage(id, new Object[]{arg1, arg2, arg3});
    }

    private final static BabelMessage createBabelMessage(String id, Object arg1, Object arg2, Object arg3, Object arg4){
        return createBabelMessage(id, new Object[]{arg1, arg2, arg3, arg4});
   }

	//  Factories for various Messages

	static final BabelMessage cannotInstantiateClass(String programName,Throwable e) {
			// e must be non-null. Its getMessage may be null and is passed through as the second
			// argument.
			return createBabelMessage(CANNOT_INSTANCIATE_CLASS, programName, e.getMessage());
	  }

	/**
	 * Builds the same CANNOT_INSTANCIATE_CLASS message as cannotInstantiateClass, using the
	 * error's message text.
	 */
	static final BabelMessage EXCEPTUION_IN_INSTANCIATION(String programName, ExceptionInInitializerError e) {
		return createBabelMessage(CANNOT_INSTANCIATE_CLASS, programName, e.getMessage());
	  }

	static final BabelMessage noStreamTransformation(String programName, String namespace, IGUID swcv, int sp) {
		// Goes through the five-argument helper, giving program, namespace, sp text, swcv.
		return createBabelMessage(NO_STREAM_TRANSFORMATION, programName, namespace, sp,swcv);
	}

	static final BabelMessage streamTransformationException(String programName, String namespace, IGUID swcv, int sp, StreamTransformationException e) {
		// The message carries only the program name and e's text. The location parameters do not
		// appear in it.
		return createBabelMessage(STREAM_TRANSFORMATION_EXCEPTION, programName, e.getMessage());
	}

	static final BabelMessage exceptionDuringExecute(String programName, String namespace, IGUID swcv, int sp, RuntimeException exception){
		// Arguments are program, the exception's fully qualified class name and its message. For
		// example, a NullPointerException puts java.lang.NullPointerException second.
		return createBabelMessage(EXCEPTION_DURING_EXECUTE, programName, exception.getClass().getName(), exception.getMessage());
	}

	/**
	 * Overload for any Throwable. Arguments whose static type is RuntimeException bind to the
	 * version above instead, with identical output.
	 */
	static final BabelMessage exceptionDuringExecute(String programName, String namespace, IGUID swcv, int sp, Throwable exception){
		return createBabelMessage(EXCEPTION_DURING_EXECUTE, programName, exception.getClass().getName(), exception.getMessage());
	}	

	static final BabelMessage resourceNotFound(String name, String namespace, String swcvs, int supportPackage) {
		// The support package becomes text. swcvs is the already joined list string and comes
		// last.
		return createBabelMessage(RESOURCE_NOT_FOUND, name, namespace, String.valueOf(supportPackage), swcvs);
	}

	static final BabelMessage foundTooManyResources(String name, IGUID swcv, int sp, String namespaces){
		// Only the resource name and the namespaces string reach the message.
		return createBabelMessage(FOUND_TOO_MANY_RESOURCES, name, namespaces);
	}

	static final BabelMessage cannotReadSwcvLayers(IGUID swcv){
		return createBabelMessage(CANNOT_READ_SWCV_LAYERS, swcv);
	}

	static final BabelMessage noResourceName(){
		return createBabelMessage(NO_RESOURCE_NAME);
	}

	static final BabelMessage unexpectedClassNotFound(String programName,String namespace, IGUID swcv,int supportPackage){
		// Same order as the location helper: program, namespace, sp text, swcv.
		return createBabelMessage(UNEXPECTED_CLASS_NOT_FOUND, programName, namespace, String.valueOf(supportPackage), swcv);
	}

	static final BabelMessage linkageError(String programName, LinkageError e){
		return createBabelMessage(LINKAGE_ERROR, programName, e.getClass().getName(), e.getMessage());
	}

	static final BabelMessage transformerException(String programName,String namespace, IGUID swcv,int supportPackage){
		return createBabelMessage(TRANSFORMER_EXCEPTION, programName, namespace, String.valueOf(supportPackage), swcv);
	}

	/**
	 * The caller extracts the exception text beforehand. Only the XSLT name and that text reach
	 * the message.
	 */
	static final BabelMessage transformerConfigurationException(String xsltName,String namespace, IGUID swcv,int supportPackage,String exceptionMessage){
		return createBabelMessage(TRANSFORMER_CONF_EX, xsltName, exceptionMessage);
	}

	static final BabelMessage noTransformerFactory(String factoryName){
		return createBabelMessage(NO_TRANSFORMER_FACTORY, factoryName);
	}
	
    static final BabelMessage uriException(String base, String href) {
        return createBabelMessage(URI_EXCEPTION, base, href);
    }    

	static final BabelMessage wrongParameterType(String paramName, String wrongType, String rightType) {
		return createBabelMessage(WRONG_PARAMETER_TYPE, paramName, wrongType, rightType);
	}

	/**
	 * isInput chooses between the IN and OUT ids. Both take the parameter name, then the program
	 * name.
	 */
	static final BabelMessage undefinedParameter(String name, boolean isInput, String programName) {
		if (isInput) {
			return createBabelMessage(UNDEFINED_PARAMETER_IN, name, programName);
		}
		else {
			return createBabelMessage(UNDEFINED_PARAMETER_OUT, name, programName);
		}
	}

	static final BabelMessage unknownParameterType(String category, String type) {
		// Argument order is swapped relative to the parameter list: type comes first, then
		// category.
		return createBabelMessage(UNKNOWN_PARAMETER_TYPE, type, category);
	}
	
	static final BabelMessage SAXException(String xsltName,String namespace,IGUID swcv,int supportPackage){
		// Here swcv comes before the support package text, unlike the other location messages,
		// which put sp before swcv.
		return createBabelMessage(SAX_EXCEPTION, xsltName, namespace, swcv,String.valueOf(supportPackage));
	}

	static final BabelMessage construcorException(String programName,Throwable e){
		// Passes the Throwable itself, not its message, as the second argument. The remaining
		// factories that take e do the same.
		return createBabelMessage(CONSTRUCTOR_EXCEPTION,programName, e);
	}

	static final BabelMessage exceptionInInstanziation(String programName,Throwable e){
		return createBabelMessage(EXCEPTION_IN_INSTANTIATION,programName, e);
	}

	static final BabelMessage noClass(String programName,Throwable e){
		return createBabelMessage(NO_CLASS,programName, e);
	}

	static final BabelMessage notPublic(String programName){
		// The only argument is the program name.
		return createBabelMessage(NOT_PUBLIC,programName);
	}

	static final BabelMessage noConstructor(String programName,Throwable e){
		return createBabelMessage(NO_CONSTRUCTOR,programName, e);
	}

	static final BabelMessage runtimeExceptionConstructor(String programName,Throwable e){
		return createBabelMessage(RUNTIME_EXCEPTION_CONSTRUCTOR,programName, e);
	}

	static final BabelMessage missingPermissions(String programName,Throwable e){
		return createBabelMessage(MISSING_PERMISSION,programName, e);
	}	
}
