package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.log.api.Logger;

import java.text.ParseException;
import java.util.Vector;

/**
 * This class parses a http content type header. Use this
 * class to get the values of the content type in an appropriate format.
 * <br><br>
 * Example: <br>
 *
<PRE>
 * ContentType cType = ContentType.getInstance();
 * try{
 *  cType.parse( "multipart/mixed;boundary=gc0p4Jq0M2Yt08j34c0p;charset=ISO-8859-1", false );
 * }
 * catch( Exception ex ) {
 *  System.out.println( ex.toString() );
 * }
 * return cType.toString();
</PRE>
 * returns:
<PRE>
 * Content-Type: multipart/mixed;boundary=gc0p4Jq0M2Yt08j34c0p;charset=ISO-8859-1
 * Mime-Type: multipart/mixed
 * Value: null
 * Parameter: boundary=gc0p4Jq0M2Yt08j34c0p
 * charset=ISO-8859-1
</PRE>
 */
public class ContentType {
  private static final Logger LOGGER = Logger.getLogger(ContentType.class.getName());

  /**The newline sequence (carriage return and line feed) as a String.<br>*/
  public static final String	CRLF =	"\r\n";

  /**The complete content type string */
  private	String	contentType =	null;
  /**The mime type (contentType until the first semicolon)*/
  private	String	mimeType =	null;
  /**A list of parameters*/
  private	Vector	vParameter =	new Vector();
  /**The value which could follow the content type string separated from the content type by a colon.*/
  private	String	value =	null;

  /**
   * Private constructor to prevent from external instantiation.
   * Use static getInstance()-method to get a instance of this class.
   */
  private ContentType(){
  }

  /**
   *This method creates a new instance of ContentType.
   *Use the parse(String ,boolean) method to fill the ContentType object with the values of the content type string.
   *@return a instance of ContentType.
   */
  public static ContentType getInstance() {
    // Each call returns a fresh parser; parse stores its results in the instance's fields, so one
    // instance is meant for one header.
    return new ContentType();
  }

   /**
    * Parses the content type string with the specified <code>ignoreInvalidParts</code>.
    * If <code>ignoreInvalidParts</code> is set to false content type strings like":" and "sdfdf:" are not parsed.
    * If <code>ignoreInvalidParts</code> is set to true content type strings like":" and "sdfdf:" are parsed.
    *
    * @param contentType         The content type string. In case ignoreInvalidParts is <code>false</code> the parameter must contain a String representation of a valid content type.
    * @param ignoreInvalidParts  <code>false</code>: Parsing content type strings like":" or the empty String "" leads to an error. <code>true</code>: Content type strings like":" or the empty String are parsed.
    * @exception ParseException  If the content type string could not be parsed.
    *                            Occurs in case ignoreInvalidParts is <code>false</code> and the content type string is null or empty or invalid(e.g. "multipart/mixed;ts=aaa; ;abc").
    */
   public void parse(String contentType, boolean ignoreInvalidParts)
     throws ParseException{
     final String    SIGNATURE = "ContentType: parse( String, boolean )";

   	LOGGER.debug(SIGNATURE + ". ContentType: "+
					contentType + "; ignore invalid parts: "+
					new Boolean( ignoreInvalidParts ).toString() + ".");

   	// Stores the raw input before any check, so getContentType returns it even when parse later
   	// throws.
   	this.contentType = contentType; 
   	int pos = 0;
   	// A null content type is only accepted when invalid parts are ignored.
   	 if( !ignoreInvalidParts){
       if( this.contentType == null)
       {
          throw new ParseException("ContentType " + SIGNATURE + "The content type is NULL.", 0);
       }
   	 }else{
       // With invalid parts ignored, a null header leaves mime type, value and parameters at their
       // defaults.
       if( this.contentType == null){
       	  return;
       }
   	 }
   	 if( null != this.contentType ){
      	  String 		_contentType ="";
         Vector    vParameter=new Vector();
         _contentType = contentType;
         _contentType = _contentType.trim();
         //Looking for possible value for a content type there is
         //a colon separating the two parts.
         int dp = _contentType.indexOf(":");
         // Everything after the first colon becomes the value, so the mime type and parameters are
         // only looked for in the text before it. Example: "text/plain; a=1: xyz" gives the value
         // "xyz".
         if( dp >= 0 ){
            value = _contentType.substring( dp+1 ).trim();
            _contentType = _contentType.substring( 0, dp).trim();
         }
      	 int pos1 = 0;

            //Get the mime type
           while( pos1 < _contentType.length()) {
            int cod_1 = _contentType.charAt( pos1 );

            //0x3B is the code for a semicolon
            if( 0x3B == cod_1 ){
              mimeType=_contentType.substring( 0, pos1).trim();
              break;
            }
            //Check for the end of string;
            pos1++;
            if( pos1 == _contentType.length() ){
              mimeType=_contentType.substring( 0 ).trim();
              break;
            }
           }
       	 //The mime type is mandatory
      	 if(!ignoreInvalidParts){
         	 // Both errors report offset 0, because pos is still 0 at this point.
         	 if( null == mimeType )
         	 {
            	throw new ParseException("ContentType " + SIGNATURE + "The mime type is NULL.",
                  pos);
         	 }
         	 if( "".equals( mimeType ))
         	 {
         		throw new ParseException("ContentType " + SIGNATURE + "The mime type is EMPTY.",
            	     pos);
         	 }
      	 }
         /*
         Now _contentType is cleaned up from possible text AFTER the mime type and is in the form
         mime-type;param1=value,param1_value2;param2=value1,value2;...
         It is split into two parts: mime-type and params ;param1=value,..
         */
         if( pos1<_contentType.length() ){
         	//remove the mime type from the given content type string
         	//and remove the leading semicolon.
         	contentType = _contentType.substring( pos1+1 );

         	pos = 0;
         	//position of the previous semicolon; the removed leading one lies just before the string
         	int pos2 = -1;
         	int cod = 0;
         	//The parameters following the mime type and separated
         	//by semicolons.
         	while( pos < contentType.length()){
            cod = contentType.charAt( pos );
            //0x3B is the code for a semicolon
            if( 0x3B == cod ){
               String pa = null;
               String paramSuspect = null;
               // Takes the text between the previous semicolon and this one. Example: "a=1;b=2"
               // gives "a=1" at the semicolon, and the end-of-string branch then gives "b=2".
               paramSuspect = contentType.substring( pos2+1, pos).trim();
               //an empty parameter (e.g. ";;") is an error
               if(	(!"".equals( pa=paramSuspect)) && !(";".equals(paramSuspect) )){
                  pa = contentType.substring( pos2+1, pos).trim();
                  vParameter.add( pa );
                  pos2 = pos;
               }else{
               	pos2 = pos;
               	//at least one parameter is invalid
               	if(!ignoreInvalidParts){
            		  throw new ParseException("ContentType " + SIGNATURE + "Empty parameter: ';' .",
            		    pos);
            	}
               }
            }
            pos++;
            // The last segment has no semicolon after it, so it is handled when the scan reaches
            // the end. A trailing ";" leaves it empty, which is rejected in strict mode.
            if( pos == contentType.length() ){
               String paramSuspect = contentType.substring( pos2+1 ).trim();
               //if paramSuspect is empty or equal to a ";" then
               //this indicates errors in the content type String like"multipart/mixed;;;".
               if	(!"".equalsIgnoreCase( paramSuspect )
               && !(";".equals(paramSuspect) )){
                  paramSuspect = contentType.substring( pos2+1 ).trim();
                  vParameter.add(paramSuspect);
               }else{
               	if(!ignoreInvalidParts){
            			throw new ParseException("ContentType " + SIGNATURE + "Empty parameter: ';' .",
            			  pos);
            		}
               }
            }
         }
         /*
         BEGIN PARSING THE PARAMETER STRING parameter1=value || parameter2=value1,value2||parameter3=value1,value2,value3||...
   		 */
         for( int i = 0; i < vParameter.size();i++ ){
            Parameter    parameter = null;
            String       _parameter = (String) vParameter.get(i);
            pos = 0;
				// Splits at the first '=' only, so the value may itself contain '='. A segment
				// without '=' yields no Parameter and is dropped even in strict mode.
				while( pos < _parameter.length() ){
					cod = _parameter.charAt( pos );
               //0x3D is the code for the equals character
               if( 0x3D == cod ){
            		String _parameterName = _parameter.substring( 0, pos ).trim();
                  //verify that the parameter name is not empty
                  if( !"".equals(_parameterName)){
                  	parameter = new Parameter( _parameterName, null );
                  	String _parameterValue = _parameter.substring( pos+1 ).trim();
                  	String value = null;
                  	int	pos_value1 = 0;
                  	int   pos_value2 = 0;
                  	int   pos_value3 = _parameterValue.length();
                  	// An empty value after "=" is rejected in strict mode; in lenient mode the
                  	// Parameter is still added, with no values.
                  	if((pos_value3 ==0 ) && !ignoreInvalidParts){
                  		throw new ParseException("ContentType " + SIGNATURE + "Empty value for parameter: " + _parameterName + " at position: " + Integer.toString( pos ) + ".",pos);
                  	 }
                     while( pos_value2 < pos_value3){
                        cod = _parameterValue.charAt( pos_value2);
                        //0x2C is the code for a comma
                        if( 0x2C == cod ){
                     	  value = _parameterValue.substring( pos_value1, pos_value2 ).trim();
                     	  if (value != null) {
	                        	 // substring never returns null, so this check always passes.
	                        	 if (value.startsWith("\"")) value = value.substring(1);
	                        	 if (value.endsWith("\"")) value = value.substring(0, value.length()-1); 
                        	}
                     	  if( !"".equals( value)){
                     		 parameter.addValue( value );
                     	  }else{
                     	 	if(!ignoreInvalidParts){
                     	 		 throw new ParseException("ContentType " + SIGNATURE + "Empty value for parameter: " + _parameterName + " at position: " + Integer.toString( pos ) + ".",pos);
                     	  }
                     	 }
                     	 pos_value1 = pos_value2+1;
                        }
                        // The last value has no comma after it and is taken when the index reaches
                        // the end. A trailing comma leaves it empty, which is rejected in strict
                        // mode.
                        if ( ++pos_value2 == pos_value3){
                           value = _parameterValue.substring( pos_value1 ).trim();
                           if (value != null) {
                           	if (value.startsWith("\"")) value = value.substring(1);
                           	if (value.endsWith("\"")) value = value.substring(0, value.length()-1);
                           }	
                           if( !"".equals( value)){
                           	parameter.addValue( value );
                           }else{
                           	//that value is empty
                           	if(!ignoreInvalidParts){
		                        throw new ParseException("ContentType " + SIGNATURE + "Empty value for parameter: " + _parameterName + " at position: " + Integer.toString( pos ) + ".",pos);
                           	}
                           }
                        }
                     }
                     break;
                  }else{
                  	if(!ignoreInvalidParts){
                  	   throw new ParseException("ContentType " + SIGNATURE + "Empty parameter at position: " + Integer.toString( pos ) + ".",pos);
                  	}
                  	break;
                  }
               }
               pos++;
				}
				if( parameter != null){
					// Results are appended to the instance list, so parsing twice with one
					// instance adds the parameters again.
					this.vParameter.add( parameter );
				}
         }
         }
      } // if ( null != contentType )      
   }

  /**
   * Returns the full content type string can be null.
   * @return The content type.
   */
  public String getContentType(){

    return contentType;
  }

  /**
   * Returns the mime type string can be null.
   * @return The mime type.
   */
  public String getMimeType(){

    return mimeType;
  }

  /**
   * Returns the value which could follow the content type string separated from the content type by a colon(:).
   * @return The value.
   */
  public String getValue(){

    return value;
  }

  /**
   * Returns the parameters of the content type string.
   * @return The parameters of the content type string.
   */
  public Parameter[] getParameter(){
    // Returns null, not an empty array, when there are no parameters.
    if( vParameter.isEmpty()){
      return null;
    }
    Parameter[] aParameter = new Parameter[vParameter.size()];
    System.arraycopy( vParameter.toArray(), 0, aParameter, 0, vParameter.size());

    return aParameter;
  }

  /**
   * Determines if the parameter names exists in the parameter list. The search is not case sensitive.
   * @param parameterName  The parameter name which is searched.
   * @return true If the parameter name is part of the parameter list, otherwise false.
   */
  public boolean hasParameter( String parameterName ){
    final String    SIGNATURE = "ContentType: hasParameter( String )";

    LOGGER.debug(SIGNATURE + ". Parameter: " +
          parameterName + ".");
    if( null == parameterName ){
      return false;
    }else{
      Parameter[]   aParameter = getParameter();
      if( null == aParameter ){
         return false;
      }else{
         for( int i=0; i < aParameter.length;i++ ){
            // Parameter names are compared ignoring case.
            if( parameterName.equalsIgnoreCase(aParameter[i].getKey())){

               return true;
            }
         }

         return false;
      }
    }
  }

  /**
   * Returns all value of the parameter or null if no parameter exists.
   * @param parameterName The parameter name which value is returned.
   * @param overALL True all parameter where parameter name equals the search parameter name are returned.<br>
   *        False only the first parameter is returned where parameter name equals the search parameter name.
   * @return The array of values. Can return null if there are no parameter.
   */
  public String[] getParameterValue( String parameterName, boolean overALL ){
    final String    SIGNATURE = "ContentType: getParameterValue( String, boolean )";

    LOGGER.debug(SIGNATURE + ". Parameter: " +
          parameterName + "; search overall: " +
          new Boolean(overALL).toString() + ".");
    if( null == parameterName ){
      return null;
    }else{
      Parameter[]    aParameter = getParameter();
      if( null == aParameter ){
         return null;
      }else{
         Vector		vValue = new Vector();
         for( int i=0; i < aParameter.length;i++ ){
            if( parameterName.equalsIgnoreCase(aParameter[i].getKey())){
               // Without overALL, the first parameter with a matching name decides the result,
               // even if it has no values.
               if( false == overALL ){
                  return aParameter[i].getValues();
               }else{
                  String[] _aValue = aParameter[i].getValues();
                  if( null != _aValue ){
                     for( int k=0; k < _aValue.length;k++ ){
                        vValue.add( _aValue[k]);
                     }
                  }
               }
            }
         }
         if( overALL){
            if( vValue.isEmpty()){
               return null;
            }else{
               String[] aValue = new String[vValue.size()];
               System.arraycopy( vValue.toArray(), 0, aValue, 0, vValue.size());

               return aValue;
            }
         }else{
            // Reached only when overALL is false and no name matched.
            return null;
         }
      }
    }
  }

  /**
   * This methods returns a concatenated string containing the content of the object's field.
   * @see	java.lang.Object#toString()
   * @return	The string representation of all content type fields.
   */
  public String toString(){
    String parameter = "";
    Parameter[] aParameter = getParameter();
    if( null != aParameter ){
      for( int i=0; i<aParameter.length; i++ ){
         parameter = parameter.concat( aParameter[i].toString() + CRLF );
      }
    }
    return     "Content-Type: " + contentType + CRLF
               + "Mime-Type: " + mimeType + CRLF
               + "Value: " + value + CRLF
               + "Parameter: " + parameter;
  }

}
