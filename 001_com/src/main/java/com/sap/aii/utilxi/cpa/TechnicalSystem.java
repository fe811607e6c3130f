package com.sap.aii.utilxi.cpa;

import java.util.StringTokenizer;

/**
 * <B>InternalComponent:</B> Represents a technical system, i.e. a pair of system id and client
 * number.<BR>
 */

public final class TechnicalSystem implements IServiceSchema
{
    private static final String EMPTY_STRING = "";
    /**
     * Builds the identifier of a technical system from given systemId and client number, joined
     * by {@link IServiceSchema#DELIMITER}. If both trimmed values are empty, an empty string is
     * returned.
     *
     * @param systemId service system id
     * @param client service system client number
     */

    public static final String createIdentifierForTechnicalSystem(String systemId, String client)
    {
        // A null systemId or client throws NullPointerException here; callers must pass non-null
        // strings.
        String sTrimmed = systemId.trim();
        String cTrimmed = client.trim();

        // One extra slot for the delimiter, so length is 1 only when both trimmed values are
        // empty; "SYS" and "100" give 7.
        final int length = 1 + sTrimmed.length() + cTrimmed.length();
        
        if (length > 1) {
            final StringBuffer identifier = new StringBuffer(length);
            identifier.append(sTrimmed).append(IServiceSchema.DELIMITER).append(cTrimmed);
            return identifier.toString();
            }

        // Returned when both parts trim to empty, so no lone delimiter is produced.
        return EMPTY_STRING;
        }

    // fields
    private String systemId = EMPTY_STRING;
    private String client  = EMPTY_STRING;

    // constructors

    /**
     * Construct a new technical system from the given identifier. If the identifier cannot be
     * split, fields of this new technical system are initialized by empty strings. Typical
     * syntax is <code>systemId</code>, delimiter, <code>client</code>. If only one field is
     * present and the identifier starts with <code>#</code>, that field is taken as the client.
     */
    public TechnicalSystem(String technicalSystem)
    {
        // StringTokenizer skips empty tokens, so leading, trailing or repeated delimiters do not
        // count as fields.
        final StringTokenizer tokenizer = new StringTokenizer(technicalSystem, IServiceSchema.DELIMITER);

        switch (tokenizer.countTokens())
        {
            case 2 : { //both fields are specified
        	         systemId = tokenizer.nextToken();
        	         client   = tokenizer.nextToken();
        	         break;
        	         }

            case 1 : { //just one field is specified
        	         // A leading "#" marks a missing system id, so the single token is the client.
        	         // An empty identifier gives zero tokens and never reaches this charAt.
        	         if (technicalSystem.charAt(0) == '#')
                         client = tokenizer.nextToken(); // 2nd field
                     else
                         systemId = tokenizer.nextToken(); // 1st field
        	         break;
        	         }

            // Zero or more than two tokens leave both fields as empty strings.
            default : ; //not supported data
        }
    }

    // access methods

    final public String getSystemId() { return systemId; }

    final public String getClient() { return client; }
}
