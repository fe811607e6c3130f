package com.sap.aii.af.lib.util.configuration;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Is a set of {@link ConfigurationException}s.  Allows client to report a
 * collection of configuration errors in one exception report.
 *
 */
public class ConfigurationExceptionSet extends ConfigurationException {

    /**
     * Nested sets are allowed; their messages are flattened into a single list.
     */
    protected ArrayList exceptions_ = new ArrayList();

    public void addException(ConfigurationException ce) {
        exceptions_.add(ce);
    }

    public int size() {
        return exceptions_.size();
    }


    public String getMessage() {
        final StringWriter message = new StringWriter();

        message.write("The following configuration errors were detected:\n");
        // The header is written once, at the outermost set.
        message.write(getRawMessage());

        return message.toString();        
    }


    protected String getRawMessage() {

        final StringWriter message = new StringWriter();
        Iterator i = exceptions_.iterator();
        while (i.hasNext()) {
            Exception e = (Exception) i.next();
            // Going through getRawMessage avoids repeating the header for each nested set.
            if (e instanceof ConfigurationExceptionSet) {
                // we have recursive ConfigurationSets and therefore need to
                // call an internal helper method directly instead of calling
                // getMessage(), which always generates a new header
                final ConfigurationExceptionSet ces = (ConfigurationExceptionSet) e;
                message.write(ces.getRawMessage());
            } else {
                message.write("- ");
                message.write(e.getMessage());
                message.write("\n");
            }
        }

        return message.toString();
    }


}
