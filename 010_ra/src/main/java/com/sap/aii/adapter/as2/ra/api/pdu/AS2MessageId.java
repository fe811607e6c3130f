package com.sap.aii.adapter.as2.ra.api.pdu;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AS2MessageId
{
    private static final ITrace TRACE = TraceFactory.getTrace(AS2MessageId.class.getName());
    
    /** Left part of the message ID containing any dot-string or quoted string */
    private String idLeft;
    /** right part of the message id containing a dot string or domain name */
    private String idRight;
    /** the complete id in form left@right */
    private String idJoined;

    /** max length of the message id */
    private static final int MAX_LENGTH               = 998;
    /** allowed length of the message id for compatible mode */
    private static final int MAX_LENGTH_COMPATIBILITY = 255;
    
    /**
     * Crates an instance of this class with the specified left and right part of the message id.
     * 
     * @param idLeft the left part containing any dot-string or quoted string
     * @param idRight  the right part containing a dot string or domain name
     * @param compatibility specifies if there is the minimum compatibilty level for handling AS2
     */
    public AS2MessageId(String idLeft, String idRight, boolean compatibility)
    {

        final String SIGNATURE = "AS2MessageId(String idLeft, String idRight, boolean compatibility)";
        TRACE.entering(SIGNATURE, new Object[] {idLeft, idRight, compatibility + ""});          
        
        // Per-part limits keep the joined id within the overall maximum. In normal mode 497 + 497
        // + '@' + '<' + '>' = 997, under 998. In compatibility mode 125 + 125 + 3 = 253, under
        // 255.
        int maxPartLength = compatibility ? 125 : 497; 

        // Both parts must be non-null, since length is called on each. Longer parts are cut
        // silently, not rejected.
        if (idLeft.length() > maxPartLength)
        {
            this.idLeft  = idLeft.substring(0, maxPartLength);            
        }
        else
        {            
            this.idLeft  = idLeft;
        }
        
        if (idRight.length() > maxPartLength)
        {
            this.idRight  = idRight.substring(0, maxPartLength);            
        }
        else
        {            
            this.idRight  = idRight;
        }
        
        
        // A right part that is empty or only whitespace drops the '@', giving "<left>".
        if ((this.idRight == null) ||  (this.idRight.trim().length() == 0))
        {
            this.idJoined = '<' + this.idLeft + '>';            
        } 
        else
        {
            this.idJoined = '<' + this.idLeft + "@" + this.idRight + '>';
        }
        
        TRACE.exiting(SIGNATURE);                              
    }

    /**
     * The angle brackets are optional on both sides. "<abc@host>" gives left "abc", right "host"
     * and joined "<abc@host>".
     */
    private static Pattern MATCHER_PATTERN = Pattern.compile("<?([^@>]*)@([^>]*)(>?)");
    private static Pattern MATCHER_PATTERN_ALTERNATE = Pattern.compile("<?([^@>]*)(>?)");

    /**
     * Parses a joined message id, with or without the right part and the angle brackets.
     * 
     * @param idJoined the message id to parse
     */
    public AS2MessageId( String idJoined) {
        final String SIGNATURE = "String idJoined";
        TRACE.entering(SIGNATURE, idJoined );
        // No truncation is applied here, unlike in the other constructor. The joined id is the
        // matched text as it appears in the input, so "abc@host" stays without brackets.
        if( idJoined.contains("@")) {
            Matcher m = MATCHER_PATTERN.matcher(idJoined);
            boolean found = m.find();
            if(!found || m.groupCount() != 3)
                throw new RuntimeException("Cannot parse AS2 MessageID " + idJoined);
            this.idJoined = m.group(0);
            this.idLeft = m.group(1);
            this.idRight = m.group(2);
        } else {
            Matcher m = MATCHER_PATTERN_ALTERNATE.matcher(idJoined);
            boolean found = m.find();
            if(!found || m.groupCount() != 2)
                throw new RuntimeException("Cannot parse AS2 MessageID " + idJoined);
            this.idJoined = m.group(0);
            this.idLeft = m.group(1);
            // Without an '@' the right part is the empty string, not null.
            this.idRight = "";            
        }

        TRACE.exiting(SIGNATURE, this);
    }

   /**
     * Returns the joined message id containing both last and right part sperared be an at.
     * 
     * @return the message id
     */
    public String getIdJoined()
    {
        final String SIGNATURE = "getIdJoined()";        
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, idJoined);
        return idJoined;
    }

    /**
     * Returns the left part of the message id.
     * 
     * @return the left part of the message id
     */
    public String getIdLeft()
    {
        final String SIGNATURE = "getIdLeft()";        
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, idLeft);
        return idLeft;
    }

    /**
     * Returns the right part of the message id.
     * 
     * @return the right part of the message id
     */
    public String getIdRight()
    {
        final String SIGNATURE = "getIdRight()";        
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, idRight);
        return idRight;
    }

}
