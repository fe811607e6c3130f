/*
 * Splits a content-type style string into a mime type, an optional value after a colon, and a list
 * of Parameter entries, which the getters then read. parse fills the fields, and every query
 * depends on it having run first. The parameter list is never cleared, so a second parse on the
 * same object adds to the earlier parameters; a fresh instance per string avoids that. When
 * ignoreInvalidParts is false, empty or malformed parts raise ParseException; when it is true,
 * they are skipped.
 */
package com.sap.aii.security.lib.util;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.text.ParseException;
import java.util.Vector;

public class ContentType {
  private static final Category CATEGORY = Categories.SECURITY_ROOT;
  
  private static final Location LOCATION = Location.getLocation(ContentType.class);
  
  
  /**
   * The input exactly as given to parse, before trimming or splitting; it stays null until parse
   * runs.
   */
  private String contentType = null;
  
  private String mimeType = null;

  /**
   * Parameter entries in the order parse found them; getParameter returns copies of this list as
   * arrays.
   */
  private Vector vParameter = new Vector();

  /**
   * Text after the first ':' of the input, trimmed, or null when the input has no colon.
   */
  private String value = null;

  private ContentType() {
  }


  public static ContentType getInstance() {
    return new ContentType();
  }

  public void parse( String contentType,
                     boolean ignoreInvalidParts ) throws ParseException {

    String METHOD = "ContentType: parse( String, boolean )";

    if ( LOCATION.beDebug() ) {
      LOCATION.debugT ( CATEGORY,
                        "ContentType." + METHOD,
                        "ContentType: {0}; ignore invalid parts: {1}.",
                        new Object[] { contentType,
                                       new Boolean( ignoreInvalidParts ).toString() } );
    }
    // The raw input is stored before the null check, so in lenient mode a null input leaves
    // contentType, mimeType and value all null.
    this.contentType = contentType;
    int pos = 0;

    if ( ( ignoreInvalidParts == false ) &&
         ( this.contentType   == null  ) ) {
      throw new ParseException( "ContentType " + METHOD
                                + "The content type is NULL.", pos );
    }
    if ( this.contentType != null ) {
      Vector vCatupr = new Vector();

      // Only the local copy is trimmed; the stored contentType keeps the original spacing.
      contentType = contentType.trim();

      // Only the part before the first colon is read for the mime type and parameters. For "a: b;
      // c=d" the value becomes "b; c=d" and the mime type "a", with no parameters.
      int dp = contentType.indexOf( ":" );
      if( dp >= 0 ) {
        this.value   = contentType.substring( dp + 1 ).trim();
        contentType = contentType.substring( 0, dp ).trim();
      }

      // The mime type is the trimmed text before the first ';', or the whole string when there is
      // none. If the string is empty after trimming, the loop never runs and mimeType stays null.
      while ( pos < contentType.length() ) {
        if ( ';' == contentType.charAt( pos ) ) {
          this.mimeType = contentType.substring( 0, pos ).trim();
          break;
        }

        pos++;

        if ( pos == contentType.length() ) {
          this.mimeType = contentType.substring( 0 ).trim();
          break;
        }
      }

      // For strict mode, "" or "   " fails as a null mime type, and ";x" fails as an empty one.
      if ( ignoreInvalidParts == false ) {
        if ( this.mimeType == null ) {
          throw new ParseException( "ContentType " + METHOD
                                    + "The mime type is NULL.", pos );
        }
        else if ( "".equals( this.mimeType ) ) {
          throw new ParseException( "ContentType " + METHOD
                                    + "The mime type is EMPTY.", pos );
        }
      }

      // True only when a ';' ended the scan above; pos then points at that ';', so the parameter
      // text starts just after it.
      if ( pos < contentType.length() ) {
        contentType = contentType.substring( pos + 1 );

        int i      = 0;
        // Index of the previous ';' in the parameter text, starting at -1 so that the first
        // segment begins at index 0.
        int catind = -1;

        while ( i < contentType.length() ) {
          if ( ';' == contentType.charAt( i ) ) {
            if ( catind == i ) {
              if ( ignoreInvalidParts == false ) {
                throw new ParseException( "ContentType " + METHOD
                                          + "Empty parameter: ';' .",
                                          i );
              }
            }
            else if ( ( "".equals( contentType.substring( catind + 1, i ).trim() ) ) ||
                      ( ";".equals( contentType.substring( catind + 1, i ).trim() ) ) ) {
              catind = i;

              if ( ignoreInvalidParts == false ) {
                throw new ParseException( "ContentType " + METHOD
                                          + "Empty parameter: ';' .",
                                          i );
              }
            }
            else {
              vCatupr.add( contentType.substring( catind + 1, i ).trim() );
              catind = i;
            }
          }

          i++;

          // The last segment, after the final ';', is handled once the end is reached.
          // "text/plain;" leaves an empty parameter text, so this loop never runs and no error
          // arises, while "text/plain; " ends in a blank segment and throws in strict mode.
          if ( i == contentType.length() ) {
            if ( ( "".equalsIgnoreCase( contentType.substring( catind + 1 ).trim() ) ) ||
                 ( ";".equals( contentType.substring( catind + 1, i ).trim() ) ) ) {
              if ( ignoreInvalidParts == false ) {
                throw new ParseException( "ContentType " + METHOD
                                          + "Empty parameter: ';' .", i );
              }
            }
            else {
              vCatupr.add( contentType.substring( catind + 1 ).trim() );
            }
          }
        }

        // Each segment is split at its first '=' into name and value; a segment with no '=' at all
        // yields no parameter and no error, even in strict mode.
        for ( int j = 0; j < vCatupr.size(); j++ ) {
          Parameter parameter = null;

          String _parameter = (String)vCatupr.get( j );
          int x = 0;

          while ( x < _parameter.length() ) {
            if ( '=' == _parameter.charAt( x ) ) {
              String _parameterName = _parameter.substring( 0, x ).trim();

              if ( !"".equals( _parameterName ) ) {
                parameter = new Parameter( _parameterName, null );

                // Everything after the first '=' is the value, so "a=b=c" gives name "a" and value
                // "b=c".
                String _parameterValue = _parameter.substring( x + 1 ).trim();

                int y = 0;
                int valind = 0;

                int parameterValueLength = _parameterValue.length();

                // In lenient mode an empty value like "a=" still adds the parameter, with no
                // values, because the loop below breaks at once. Error offsets here and below use
                // x, the index of '=' within the segment, not within the whole input.
                if ( ( parameterValueLength == 0  ) &&
                     ( ignoreInvalidParts   == false ) ) {
                  throw new ParseException( "ContentType " + METHOD
                                            + "Empty value for parameter: "
                                            + _parameterName
                                            + " at position: "
                                            + Integer.toString( x ) + ".", x );
                }

                // Splits the value on ',' and strips one leading and one trailing double quote
                // from each piece. Example: charset="utf-8" gives "utf-8", and "a,b" in quotes
                // gives the two values a and b, because commas inside quotes still split.
                do {
                  if ( y >= parameterValueLength ) {
                    break;
                  }

                  if ( ',' == _parameterValue.charAt( y ) ) {
                    String value = _parameterValue.substring( valind, y ).trim();

                    if ( value != null ) {
                      if ( value.startsWith( "\"" ) ) {
                        value = value.substring( 1 );
                      }

                      if ( value.endsWith( "\"" ) ) {
                        value = value.substring( 0, value.length() - 1 );
                      }
                    }

                    if ( !"".equals( value ) ) {
                      parameter.addValue( value );
                    }
                    else {
                      if ( ignoreInvalidParts == false ) {
                        throw new ParseException( "ContentType " + METHOD
                                                  + "Empty value for parameter: "
                                                  + _parameterName
                                                  + " at position: "
                                                  + Integer.toString( x ) + ".", x );
                      }
                    }

                    // The next piece starts just after this comma.
                    valind = y + 1;
                  }

                  // The piece after the last comma is handled here; "a," leaves an empty final
                  // piece, which throws in strict mode and is dropped otherwise.
                  if( ++y == parameterValueLength ) {
                    String value = _parameterValue.substring( valind ).trim();

                    if ( value != null ) {
                      if ( value.startsWith( "\"" ) ) {
                        value = value.substring( 1 );
                      }

                      if ( value.endsWith( "\"" ) ) {
                        value = value.substring( 0, value.length() - 1 );
                      }
                    }

                    if ( !"".equals( value ) ) {
                      parameter.addValue( value );
                      break;
                    }
                    else {
                      if ( ignoreInvalidParts == false ) {
                        throw new ParseException( "ContentType " + METHOD
                                                  + "Empty value for parameter: "
                                                  + _parameterName
                                                  + " at position: "
                                                  + Integer.toString( x ) + ".", x );
                      }

                      break;
                    }
                  }
                } while( true );

                // Leaves the scan after the first '=', so later '=' characters stay part of the
                // value.
                break;
              }
              else {
                if ( ignoreInvalidParts == false ) {
                  throw new ParseException( "ContentType " + METHOD
                                            + "Empty parameter at position: "
                                            + Integer.toString( x ) + ".", x );
                }

                break;
              }
            }

            x++;
          }

          if ( parameter != null ) {
            vParameter.add( parameter );
          }
        }
      }
    }
    return;
  }

  public String getContentType() {
    return contentType;
  }

  public String getMimeType() {
    return mimeType;
  }

  public String getValue() {
    return this.value;
  }

  /**
   * Returns null rather than an empty array when there are no parameters, and a new array on each
   * call, so changing the array does not change this object.
   */
  public Parameter[] getParameter() {
    if ( vParameter.isEmpty() ) {
      return null;
    }

    Parameter[] aParameter = new Parameter[vParameter.size()];
    System.arraycopy( vParameter.toArray(), 0, aParameter, 0, vParameter.size() );

    return aParameter;
  }

  /**
   * Parameter names are matched ignoring case, so "Charset" finds a parameter parsed as "charset".
   */
  public boolean hasParameter( String parameterName ) {
    String METHOD = "ContentType: hasParameter( String )";

    if ( LOCATION.beDebug() ) {
      LOCATION.debugT ( CATEGORY,
                        "ContentType." + METHOD,
                        "Parameter: {0}.", new Object[] { parameterName } );
    }
    if ( parameterName == null ) {
      return false;
    }
    Parameter[] aParameter = getParameter();

    if ( aParameter == null ) {
      return false;
    }

    for ( int i = 0; i < aParameter.length; i++ ) {
      if ( parameterName.equalsIgnoreCase( aParameter[i].getKey() ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * With calculateOverall false, returns the values of the first parameter whose name matches,
   * ignoring case. With true, it joins the values of all matches in order: "a=1; A=2,3" gives
   * ["1", "2", "3"]. It returns null when nothing matches or no values are found.
   */
  public String[] getParameterValue( String parameterName,
                                     boolean calculateOverall ) {

    String METHOD = "ContentType: getParameterValue( String, boolean )";

    if ( LOCATION.beDebug() ) {
      LOCATION.debugT ( CATEGORY,
                        "ContentType." + METHOD,
                        "Parameter: {0}; search overall: {1}.",
                        new Object[] { parameterName,
                                       new Boolean( calculateOverall ).toString() } );
    }
    if ( parameterName == null ) {
      return null;
    }
    Parameter[] aParameter = getParameter();

    if ( aParameter == null ) {
      return null;
    }

    Vector vValue = new Vector();

    for ( int i = 0; i < aParameter.length; i++ ) {
      if ( parameterName.equalsIgnoreCase( aParameter[i].getKey() ) ) {
        if ( !calculateOverall ) {
          return aParameter[i].getValues();
        }
        else {
          String[] _aValue = aParameter[i].getValues();

          if ( _aValue != null ) {
            for ( int k = 0; k < _aValue.length; k++ ) {
              vValue.add( _aValue[k] );
            }
          }
        }
      }
    }

    if ( calculateOverall ) {
      if ( vValue.isEmpty() ) {
        return null;
      }

      String[] aValue = new String[vValue.size()];
      System.arraycopy( vValue.toArray(), 0, aValue, 0, vValue.size() );
      return aValue;
    }
    else {
      return null;
    }
  }

  /**
   * Builds lines separated by CRLF, with each parameter followed by its own CRLF; fields never set
   * by parse appear as "null".
   */
  public String toString() {
    String parameter = "";

    Parameter[] aParameter = getParameter();

    if ( aParameter != null ) {
      for ( int i = 0; i < aParameter.length; i++ ) {
        parameter = parameter.concat( aParameter[i].toString() + "\r\n" );
      }
    }

    return "Content-Type: " + this.contentType + "\r\n"
           + "Mime-Type: " + this.mimeType + "\r\n"
           + "Value: " + this.value + "\r\n"
           + "Parameter: " + parameter;
  }
}
