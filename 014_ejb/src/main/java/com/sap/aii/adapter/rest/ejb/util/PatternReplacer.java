/*
 * Replaces each {name} placeholder in a pattern with its value from vars, throwing
 * VariableUndefinedException for the first name missing from the map.
 */
package com.sap.aii.adapter.rest.ejb.util;

import com.sap.aii.adapter.rest.ejb.sender.VariableUndefinedException;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternReplacer {
    
    //static replacement function
    static public String replace(
            String pattern,
            Map<String, String> vars) throws VariableUndefinedException
    {
        String result = pattern;
        // At least one character is needed between the braces, so "{}" is left as it is.
        Pattern p = Pattern.compile("\\{([^\\}]+)\\}");
        Matcher m = p.matcher(result);
        while(m.find())
        {
            String name = m.group(1);
            if (!vars.containsKey(name))
            {
                throw new VariableUndefinedException(name);
            }
            // quoteReplacement keeps $ and \ in values literal. Rematching from the start means
            // placeholders inside inserted values are also replaced, e.g. "/{a}/{b}" with a=x and
            // b=y gives "/x/y".
            result = m.replaceFirst(Matcher.quoteReplacement(vars.get(name)));
            m = p.matcher(result);
        }
        return result;
    }
    
}
