/*
 * Extends the generation exception with a path of XSD construct descriptions, collected as the
 * exception passes up through nested generator calls. The joined path is appended as one extra
 * message argument.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;

import java.util.ArrayList;
import java.util.List;

public class PathException
        extends
            ProxyGenerationException {

    /**
     * Parts are kept outermost first, because each new part is inserted at the front.
     */
    List path = new ArrayList();

    PathException(MessageId messageId, Object[] messageArgs) {
        super(messageId, messageArgs);
    }

    PathException(MessageId messageId, Object[] messageArgs, Throwable rootCause) {
        super(messageId, messageArgs, rootCause);
    }

    /**
     * Callers add their own part while rethrowing; returning this allows chaining.
     */
    public PathException addPathPart(String part){
        path.add(0, part);
        return this;
    }

    private String getPath(){
        // Parts are joined with no separator; an empty path gives an empty string.
        StringBuffer pathString = new StringBuffer();
        for (int i = 0 ; i < path.size(); i++) {
            pathString.append((String)path.get(i)); 
        }
        return pathString.toString();
    }

    @Override
    protected Object[] getArgs() {
        // For arguments ["<choice>"] and path "<sequence>", the result is ["<choice>",
        // "<sequence>"], so the path is always the last argument.
        Object[] args = super.getArgs();
        Object[] result = new Object[args.length+1];
        for (int i = 0; i < args.length; i++) {
            result[i] = args[i];  
        }
        result[args.length] = getPath();
        return result;
    }
}
