/*
 * Converts query results into XML and parses query requests back from XML, through one shared
 * instance returned by getInstance. On output, appendGeneralQueryResult writes a queryResult
 * element whose parts come from the header, type, matrix and message writers, and every cell value
 * goes through appendColumnType and appendType. On input, createQueryRequest checks the root
 * element, then calls down through condition, elementary, single or interval, array and scalar
 * parsers. The CATEGORY result attribute is written as a boolean IS_OUTBOUND column, and both the
 * result attribute parser and the single value parser map IS_OUTBOUND back to CATEGORY.
 */
package com.sap.aii.ib.core.query.util;

import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiQueryReference;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.bom.ifr.InterfaceCategory;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.ElementaryQueryCondition;
import com.sap.aii.ib.core.query.IntervalCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.serializer.XI20Serializer;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.core.collections.IEnum;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Singleton, implements functionality for serialization and deserialization of query objects.
 */
public class QuerySerialisationUtil2_0 extends QuerySerialisationUtil
{
    // =========================================================================
    // ATTRIBUTES
    // =========================================================================
    private static XI20Serializer serializationUtils20 = SerializationServiceProvider.getXI20Serializer();
    /**
     * Prefix for resource bundle message keys; a key such as NOT_SUPPORTED_ATTRIB_TYPE or
     * PARSE_FORMAT is appended to it when an error message is built.
     */
    private static final String RB = "com.sap.aii.ib.core.query.util.rb_all.";
    /**
     * Created eagerly during class initialisation, and the private constructor stops any other
     * instance, so every caller of getInstance shares this object and the serializer field above.
     */
    private static QuerySerialisationUtil2_0 singleton = new QuerySerialisationUtil2_0();

    // =========================================================================
    // CONSTRUCTOR
    // =========================================================================
    private QuerySerialisationUtil2_0()
    {

    }

   /**
    * Creates this as singleton.
    */
    public static QuerySerialisationUtil2_0 getInstance()
    {
        return singleton;
    }

    /**
     * Writes queryResult with up to four children in a fixed order: headerInfo (only when the
     * result matrix is not null), typeInfo, matrix and messages. The caller's resultAttributes
     * array is changed in place when it holds CATEGORY.
     */
    public void appendGeneralQueryResult( String namespace, XMLStream xml, QueryResultContainer result, String[] resultAttributes, Locale loc )
        throws XMLException, SerializationException
    {
        xml.openTag( namespace, "queryResult" );

        // A null result gives an empty queryResult element.
        if ( result == null )
        {
            xml.closeTag();
            return;
        }

        // The row-major matrix of result cells; its columns line up by index with the entries of
        // resultAttributes.
        Object[][] matrix = result.getResultSet();
        //try to find the CATEGORY column
        int category2IsOutbound = -1;
        if ( matrix != null ) 
        {
            // Counts are passed as strings because they become XML attribute values; a 3 by 2
            // matrix gives rows "3" and cols "2".
            String rows = matrix.length + "";
            String cols = "0";
            if ( matrix.length != 0 ) 
            {
                // The column count is taken from the first row only, and an empty matrix or a null
                // first row gives "0".
                cols = matrix[0] != null ? matrix[0].length + "" : "0";
            }
            String[] pos = new String[resultAttributes.length];
            for ( int i = 0; i < resultAttributes.length; i++ ) 
            {
                // If CATEGORY occurs more than once, every occurrence is renamed but only the last
                // index is remembered for value conversion.
                if ( resultAttributes[i].equals( "CATEGORY" ) )
                {
                    category2IsOutbound = i;
                    resultAttributes[i] = "IS_OUTBOUND";
                }
                pos[i] = i + "";
            }

            // Each column is declared with its attribute name and its index as a string, for
            // example type IS_OUTBOUND with pos "0".
            appendHeaderInfo( namespace, xml, rows, cols, resultAttributes, pos );
        }
        
        // Written even when the matrix is null; appendTypeInfo itself does nothing when no types
        // are given.
        appendTypeInfo( namespace, xml, result.getTypes() );
        appendResultMatrix( namespace, xml, matrix, category2IsOutbound );
        appendMessages( namespace, xml, result.getMessage(), loc );
    
        xml.closeTag();
    }

    /**
     * Writes one value as XML, choosing the form from the runtime class in the order of the checks
     * below, so the first check that matches wins. Reference, key, namespace and link values go to
     * the shared XI 2.0 serializer, and all other supported values become a simple element with a
     * one-word tag. A null value writes nothing.
     */
    void appendType( String namespace, XMLStream xml, Object value )
        throws XMLException, SerializationException
    {
        if ( value == null )
        {
            return;
        }
        else
        if ( value instanceof XiQueryReference )
        {
            getXi20Serializer().appendXiQueryReference( namespace, xml, (XiQueryReference)value );
        }
        else
        if ( value instanceof String )
        {
            appendSimple( namespace, xml, "strg", (String)value );
        }
        else
        if ( value instanceof StringBuffer )
        {
            appendSimple( namespace, xml, "strg", ((StringBuffer)value).toString() );
        }
        else
        if ( value instanceof IEnum )
        {
            appendSimple( namespace, xml, "strg", ((IEnum)value).getCode() );
        }
        else
        if ( value instanceof XiKey )
        {
            getXi20Serializer().appendXiKey( namespace, xml, (XiKey)value );
        }
        else
        if ( value instanceof Integer )
        {
            appendSimple( namespace, xml, "int", ((Integer)value).toString() );
        }
        else
        if ( value instanceof Boolean )
        {
            appendSimple( namespace, xml, "bool", ((Boolean)value).toString() );
        }
        else
        if ( value instanceof Timestamp )
        {
            // Timestamps use the XML Schema dateTime form; createTypeListXSD reads a date tag back
            // with the same format name.
            appendSimple( namespace, xml, "date", XMLUtils.valueAsString( value, "dateTime" ) );
        }
        else
        if ( value instanceof IGUID )
        {
            // GUIDs are written as hex text so that createTypeListXSD can parse a bin tag with
            // parseHexGUID.
            appendSimple( namespace, xml, "bin", ((IGUID)value).toHexString() );
        }
        else
        if ( value instanceof Namespace )
        {
            getXi20Serializer().appendNamespace( namespace, xml, (Namespace)value );
        }
        else
        if ( value instanceof ObjectLink )
        {
            getXi20Serializer().appendLink( namespace, xml, (ObjectLink)value );
        }
        else
        if ( value instanceof XiReference )
        {
            getXi20Serializer().appendXiReference( namespace, xml, (XiReference)value );
        }
        else
        if ( value instanceof AIIBlob )
        {
            try
            {
                // The blob is written as a string; a ResourceException from the conversion is
                // wrapped so callers only have to handle XMLException.
                appendSimple( namespace, xml, "blob", StringConversion.AIIBlob2String( (AIIBlob)value, true, true ) );
            }
            catch ( ResourceException re )
            {
                throw new XMLException( re );
            }
        }
        else
        {
            // Any other class, including a nested Object[] inside an array, stops serialization
            // with NOT_SUPPORTED_ATTRIB_TYPE naming the value's class.
            throw new XMLException(
                new com.sap.aii.utilxi.misc.api.BabelMessage( RB + "NOT_SUPPORTED_ATTRIB_TYPE",
                    new Object[] { value.getClass().getName() } ) );
        }
    }

    /**
     * Produces simple containing one text tag, such as simple with int 42 inside; a null value is
     * written as the marker text _NULL_, which createTypeListXSD turns back into null.
     */
    void appendSimple( String namespace, XMLStream xml, String name, String value )
        throws XMLException
    {
        if ( value == null )
        {
            value = "_NULL_";
        }
        
        xml.openTag( namespace, "simple" );
        xml.addTextTag( namespace, name, value );
        xml.closeTag();
    }

    /**
     * Writes the row and column counts and one def entry per column; if any argument is null
     * nothing is written at all, and types and position must have the same length or an
     * XMLException is raised.
     */
    void appendHeaderInfo( String namespace, XMLStream xml, String rows, String cols, String[] types, String[] position )
        throws XMLException
    {
        if ( rows == null || cols == null || types == null || position == null )
        {
            return;
        }
        
        xml.openTag( namespace, "headerInfo" );
        xml.openTag( namespace, "rows" );
        xml.addAttr( "count", rows );
        xml.closeTag();
        xml.openTag( namespace, "cols" );
        xml.addAttr( "count", cols );
        xml.closeTag();
        xml.openTag( namespace, "colDef" );

        if ( types.length != position.length )
        {
            throw new XMLException( new com.sap.aii.utilxi.misc.api.BabelMessage( RB + "WRONG_HEADER_INFO", new Object[] { } ) );
        }
        
        // Column definitions are written in array order, so the pos attribute of the i-th def is
        // position[i].
        for ( int i = 0; i < types.length; i++ ) 
        {
            xml.openTag( namespace, "def" );
            xml.addAttr( "type", types[i] );
            xml.addAttr( "pos", position[i] );
            xml.closeTag();
        }
        
        xml.closeTag();
        xml.closeTag();
    }

    /**
     * For each type id, asks the type service for that type's key attribute ids and lists them
     * with their index, for example keyElem name A pos 0 and keyElem name B pos 1 for a type with
     * two key attributes.
     */
    void appendTypeInfo( String namespace, XMLStream xml, XiTypeId[] types )
        throws XMLException
    {
        if ( types == null )
        {
            return;
        }

        xml.openTag( namespace, "typeInfo" );

        // The type service is fetched once per call and reused for every type in the loop.
        TypeService tis = TypeServiceProvider.getTypeService();
        for ( int i = 0; i < types.length; i++ )
        {
            XiTypeInformation info = tis.getTypeInformation( types[i] );
            xml.openTag( namespace, "type" );
            xml.addAttr( "id", types[i].toString() );
            String[] keys = info.getKeyAttributeIds();
            for ( int j = 0; j < keys.length; j++ )
            {
                xml.openTag( namespace, "keyElem" );
                xml.addAttr( "name", keys[j] );
                xml.addAttr( "pos", "" + j );
                xml.closeTag();
            }
            xml.closeTag();
        }
        
        xml.closeTag();
    }

    /**
     * Writes the message as one text tag, localized with the given locale; createMessages reads
     * this text back with BabelMessage.createFromString.
     */
    void appendMessages( String namespace, XMLStream xml, Message msg, Locale loc )
        throws XMLException
    {
        if ( msg == null )
        {
            return;
        }

        xml.addTextTag( namespace, "messages", msg.toString(loc) );
    }

    /**
     * Writes matrix with one r element per row and one c element per cell. A null or empty matrix,
     * or one whose first row is null or empty, gives an empty matrix element.
     */
    void appendResultMatrix( String namespace, XMLStream xml, Object[][] result, int category2IsOutbound )
        throws XMLException, SerializationException //TODO: refactoring

    {
        xml.openTag( namespace, "matrix" );
        
        // Only the first row is checked here; a later null row gives an empty r element because
        // the inner loop condition fails at once.
        if ( result == null || result.length <= 0 || result[0] == null || result[0].length <= 0 )
        {
            xml.closeTag();

            return;
        }

        for ( int i = 0; i < result.length; i++ )
        {
            xml.openTag( namespace, "r" );
            // Rows may differ in length; each row is written with its own cell count.
            for ( int j = 0; result[i] != null && j < result[i].length; j++ )
            {
                xml.openTag( namespace, "c" );
                
                
                //handle CATAGORY special
                if ( category2IsOutbound == j ) {
                    // The category column is always written as a Boolean: TRUE when the cell's
                    // code equals the OUTBOUND code and FALSE otherwise, so an INBOUND value and a
                    // null value are both written as false.
                    String cat = "";
                    if ( result[i][j] instanceof IEnum ) {
                        cat = ((IEnum)result[i][j]).getCode();
                    } else {
                        // Any value that is neither an IEnum nor a String fails the cast here with
                        // a ClassCastException, and a null String is treated as not outbound.
                        cat = (String)result[i][j];
                    }
                    
                    if ( InterfaceCategory.OUTBOUND.getCode().equals( cat ) ) 
                    {
                        appendColumnType( namespace, xml, Boolean.TRUE );
                    } 
                    else 
                    {
                        appendColumnType( namespace, xml, Boolean.FALSE );
                    }
                } 
                else
                {
                    appendColumnType( namespace, xml, result[i][j] );
                }
                xml.closeTag();
            }
            xml.closeTag();
        }
        xml.closeTag();
    }

    /**
     * A null cell writes nothing, so its c element stays empty. An Object[] cell becomes an array
     * element holding each item written by appendType, and a null item adds no child, so the
     * written array can be shorter than the source array.
     */
    void appendColumnType( String namespace, XMLStream xml, Object value )
        throws XMLException, SerializationException
    {
        if ( value == null )
        {
            return;
        }
        else
        if ( value instanceof Object[] )
        {
            Object[] array = (Object[])value;
            xml.openTag( namespace, "array" );
            for ( int i = 0; i < array.length; i++ )
            {
                appendType( namespace, xml, array[i] );
            }
            xml.closeTag();
        }
        else
        {
            appendType( namespace, xml, value );
        }
    }

    /*
     * This method creates the request from XML representation.
     * The return value is Object[] with the following content:<br>
     * returnValue [0] = XiTypeId[]<br>
     * returnValue [1] = query context<br>
     * returnValue [2] = QueryCondition<br>
     * returnValue [3] = String[]<br>
     * 
     * @param root The XML representation of the request
     * @throw com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException
     */
    public Object[] createQueryRequest( XElement root )
        throws SerializationException
    {
        // The root must be the general request element; any other element name is rejected before
        // anything else is read.
        if ( !root.getXName().equals( general ) )
        {
            throw new SerializationException( SerializationException.createMsg_INVALID_ELEMENT( root.getQName(), general.getQName() ) );
        }

        // Result slots: 0 holds XiTypeId[], 1 the query context or null, 2 the QueryCondition, and
        // 3 the result attribute names.
        Object values[] = new Object[4];
        
        // The types element is required; without it the method fails with a missing-element error
        // naming typesName.
        XElement types = XDOMHelper.findSubElement( root, typesName.getName(), typesName.getUri() );
        if ( types != null )
        {
            values[0] = createXiTypes( types );
            // The vs element is optional and leaves slot 1 null when it is absent.
            XElement vs = XDOMHelper.findSubElement( root, vsName.getName(), vsName.getUri() );
            if ( vs != null )
            {
                values[1] = getXi20Serializer().createQueryContext( vs );
            }
            else
            {
                values[1] = null;
            }

            // The condition element is required, and so is the result element read after it.
            XElement condition = XDOMHelper.findSubElement( root, conditionName.getName(), conditionName.getUri() );
            if ( condition != null )
            {
                values[2] = createQueryCondition( condition );
                
                //if the category is missing ...
                XiTypeId[] typeList = (XiTypeId[] )values[0];
                // When the requested types include OPERATION and the parsed condition has no
                // CATEGORY key, the condition is wrapped in a new complex condition. That
                // condition also holds one SingleValueCondition for CATEGORY OUTBOUND and one for
                // CATEGORY INBOUND.
                for ( int i = 0; i < typeList.length; i++ ) 
                {
                    if ( typeList[i].equals( XiTypeId.OPERATION ) ) 
                    {
                        //... set the default value here
                        QueryCondition cond = (QueryCondition)values[2];
                        // The break after wrapping stops the loop, so a second OPERATION entry
                        // cannot wrap the condition twice.
                        if ( !cond.getKeys().contains( "CATEGORY" ) ) 
                        {
                            // The new condition is built without an explicit operator, so the way
                            // it combines its parts is whatever the ComplexQueryCondition
                            // constructor uses by default.
                            ComplexQueryCondition newCond = new ComplexQueryCondition( new QueryCondition[] {
                                    new SingleValueCondition( "CATEGORY", InterfaceCategory.OUTBOUND ),
                                    new SingleValueCondition( "CATEGORY", InterfaceCategory.INBOUND )
                                } );
                            newCond.addQueryCondition( cond );
                            
                            values[2] = newCond;
                            break;
                        }
                    }
                    else
                    if ( typeList[i].equals( XiTypeId.NAMESPACE ) ) 
                    {
                        //TODO: change in namespaces
                    }
                }

                // Result attribute names are read after the condition has been built; a missing
                // result element is reported only once types and condition are present.
                XElement result = XDOMHelper.findSubElement( root, resultName.getName(), resultName.getUri() );
                if ( result != null )
                {
                    values[3] = createResultAttributes( result );
                }
                else
                {
                    throw new SerializationException( SerializationException.createMsg_MISSING_ELEMENT( root.getQName(), resultName.getQName() ) );
                }
            }
            else
            {
                throw new SerializationException( SerializationException.createMsg_MISSING_ELEMENT( root.getQName(), conditionName.getQName() ) );
            }
        }
        else
        {
            throw new SerializationException( SerializationException.createMsg_MISSING_ELEMENT( root.getQName(), typesName.getQName() ) );
        }

        return values;
    }

    /**
     * Creates the QueryCondition from XML notation.
     * 
     * @param condition The XML notation of the QueryCondition
     * 
     * @return QueryCondition A null value can be returned
     * @throws SerializationException
     */
    public QueryCondition createQueryCondition( XElement condition )
        throws SerializationException 
    {
        // A complex child takes precedence: the elementary child is looked for only when no
        // complex child exists.
        XElement child = XDOMHelper.findSubElement( condition, complexName.getName(), complexName.getUri() );
        if ( child != null )
        {
        	return createComplexQueryCondition( child );
        }

        child =  XDOMHelper.findSubElement( condition, elementaryName.getName(), elementaryName.getUri() );
        if ( child != null )
        {
        	return createElementaryQueryCondition( child );
        }

		// Having neither kind of child gives null, not an exception.
		return null;
    }

    //gets all xiTypes for the query
    XiTypeId[] createXiTypes( XElement types )
        throws SerializationException
    {
        // Each typeId child must carry an id attribute, which is turned into an XiTypeId in
        // document order; no typeId children at all is an error.
        XElement[] children = XDOMHelper.selectSubElements( types, typeId.getName(), typeId.getUri() );
        XiTypeId[] typeIds = new XiTypeId[children.length];
        if ( children.length > 0 )
        {
            for ( int i = 0; i < children.length; i++ )
            {
                String att = children[i].getAttributeValue( "id" );
                if ( att == null )
                {
                    throw new SerializationException( SerializationException.createMsg_MISSING_ATTR( "id" ) );
                }
                typeIds[i] = new XiTypeId( att );
            }
        }
        else
        {
            throw new SerializationException( SerializationException.createMsg_MISSING_ELEMENT( types.getQName(), typeId.getQName() ) );
        }
        return typeIds;
    }

    /**
     * Reads the text of each attrib child in document order and maps IS_OUTBOUND back to CATEGORY,
     * undoing the rename done in appendGeneralQueryResult; no children give an empty array.
     */
    String[] createResultAttributes( XElement result )
        throws SerializationException
    {   XElement[] children = XDOMHelper.selectSubElements( result, attrib );
        String[] attributes = new String[children.length];
        for ( int i = 0; i < children.length; i++ )
        {
            if ( children[i].getText().equals( "IS_OUTBOUND" ) )
            {
            	attributes[i] = "CATEGORY";
            }
            else
            {
            	attributes[i] = children[i].getText();
            }
        }
        
        return attributes;
    }

    /**
     * Builds a single value condition if a single child exists, otherwise an interval condition.
     * When neither child exists, the error names both element names joined by a slash.
     */
    ElementaryQueryCondition createElementaryQueryCondition( XElement elementary )
        throws SerializationException 
    {
        XElement single = XDOMHelper.findSubElement( elementary, singleName );
        if ( single != null )
        {
            return createSingleValueCondition( single );
        }

        XElement interval = XDOMHelper.findSubElement( elementary ,intervalName );
        if ( interval != null )
        {
            return createIntervalCondition( interval );
        }

        throw new SerializationException(
            SerializationException.createMsg_MISSING_ELEMENT( elementary.getQName(), singleName.getQName()+ "/" + intervalName.getQName() ) );
    }

    /**
     * Builds a complex condition from its elementary and complex children, each parsed
     * recursively, with an optional op element giving the operator.
     */
    ComplexQueryCondition createComplexQueryCondition( XElement complex )
        throws SerializationException 
    {
        // Children are collected by element name, so in the result all elementary conditions come
        // before all complex ones, whatever their order in the document.
        XElement[] elementaryChildren = XDOMHelper.selectSubElements( complex, elementary );
        XElement[] complexChildren = XDOMHelper.selectSubElements( complex, complexName );
        // With no children, an empty complex condition is returned and any op element is ignored.
        if ( elementaryChildren.length <= 0 && complexChildren.length <= 0 )
        {
            return new ComplexQueryCondition( new QueryCondition[0] );
        }

        QueryCondition[] conds = new QueryCondition[elementaryChildren.length + complexChildren.length];
        for ( int i = 0; i < elementaryChildren.length; i++ ) 
        {
            conds[i] = createElementaryQueryCondition( elementaryChildren[i] );
        }
        // The second loop fills the slots after the elementary ones; with 2 elementary and 1
        // complex child, the complex one goes to slot 2 and is read from complexChildren[0].
        for ( int i = elementaryChildren.length; i < elementaryChildren.length + complexChildren.length; i++ ) 
        {
            conds[i] = createComplexQueryCondition( complexChildren[i - elementaryChildren.length] );
        }

        // An operator the condition class does not accept causes an exception that is rethrown as
        // a SerializationException carrying the same message.
        XElement opElem = XDOMHelper.findSubElement( complex, op );
        if ( opElem != null )
        {
            try
            {
                String qOp = opElem.getText();
                return new ComplexQueryCondition( conds, qOp );
            }
            catch ( WrongOperatorException we )
            {
                throw new SerializationException( we.getBabelMessage() );
            }
            catch ( QueryServiceException qe ) 
            {
                throw new SerializationException( qe.getBabelMessage() );
            }
        }
        else
        {
            return new ComplexQueryCondition( conds );
        }

    }

    /**
     * Expects exactly four children in fixed order: key, low, high and op. Each position is
     * checked in turn, and the first element that does not match is reported with its index.
     */
    IntervalCondition createIntervalCondition( XElement interval )
        throws SerializationException
    {
        String qKey = null;
        String qOp = null;
        Object qLow = null;
        Object qHigh = null;
        boolean isCaseInsensitive = false;
        // All element children are collected first so that their number can be checked before any
        // of them is read.
        Iterator iter = interval.getSubElements();
        List res = new ArrayList();
        while ( iter.hasNext() )
            res.add( iter.next() );
        XElement[] children = (XElement[])res.toArray( new XElement[] { } );
        
        if ( children.length != 4 )
            throw new SerializationException(
                SerializationException.createMsg_WRONG_NUMBER_OF_SUBELEM( children.length, 4, interval.getQName() ) );

        if ( children[0].getXName().equals( key ) )
        {
            qKey = children[0].getText();

            if ( children[1].getXName().equals( low ) )
            {
				// The low and high bounds go through createArrayType, so each may be null, a
				// single value or a typed array.
				qLow = createArrayType( children[1] ); //TODO: check this. 
                if ( children[2].getXName().equals( high ) )
                {
					qHigh = createArrayType( children[2] ); //TODO: check this. 
                    if ( children[3].getXName().equals( op ) )
                    {
                        qOp = children[3].getText();
                        
                        // The optional isCaseIns attribute on the op element is parsed with
                        // Boolean.valueOf, so only "true" in any letter case turns
                        // case-insensitive matching on, and a missing attribute leaves it off.
                        String caseSenAtt = children[3].getAttributeValue( "isCaseIns" );
                        if ( caseSenAtt != null )
                        {
                            isCaseInsensitive = Boolean.valueOf( caseSenAtt ).booleanValue();
                        }

                        IntervalCondition condition = null;
                        try
                        {
                            condition = new IntervalCondition( qKey, qOp, qLow, qHigh, isCaseInsensitive );
                        }
                        catch ( WrongOperatorException we )
                        {
                            throw new SerializationException( we.getBabelMessage() );
                        }
                        return condition;
                    }
                    throw new SerializationException(
                        SerializationException.createMsg_INVALID_ELEMENT_AT_POS( 3, op.toString(), children[3].getQName(), interval.getQName() ) );
                }
                throw new SerializationException(
                    SerializationException.createMsg_INVALID_ELEMENT_AT_POS( 2, high.getQName(), children[2].getQName(), interval.getQName() ) );
            }
            throw new SerializationException(
                SerializationException.createMsg_INVALID_ELEMENT_AT_POS( 1, low.getQName(), children[1].getQName(), interval.getQName() ) );
        }
        throw new SerializationException(
            SerializationException.createMsg_INVALID_ELEMENT_AT_POS( 0, key.getQName(), children[0].getQName(), interval.getQName() ) );
    }

    /**
     * Expects exactly three children in order: key, val and op. Builds a SingleValueCondition from
     * them, and an unknown operator is rethrown as a SerializationException.
     */
    SingleValueCondition createSingleValueCondition( XElement single )
        throws SerializationException
    {
    	boolean isOutbound = false;
        
        String qKey = null;
        String qOp = null;
        Object qValue = null;
        Iterator iter = single.getSubElements();
        List res = new ArrayList();
        while ( iter.hasNext() )
            res.add( iter.next() );
        XElement[] children = (XElement[])res.toArray( new XElement[] { } );
        
        if ( children.length != 3 )
        {
            throw new SerializationException(
                SerializationException.createMsg_WRONG_NUMBER_OF_SUBELEM( children.length, 3, single.getQName()) );
        }

        if ( children[0].getXName().equals( key ) )
        {
        	// The IS_OUTBOUND key is turned back into CATEGORY, matching the boolean column
        	// written by appendResultMatrix.
        	if ( children[0].getText().equals( "IS_OUTBOUND" ) ) 
            {
	        	isOutbound = true;
	        	qKey = "CATEGORY";
        	}
        	else
            {
	        	qKey = children[0].getText();
        	}
            if ( children[1].getXName().equals( val ) )
            {
                if ( isOutbound ) 
                {
                	// For IS_OUTBOUND the value must parse to a single Boolean: true gives
                	// OUTBOUND and false gives INBOUND. A null value or any other type makes the
                	// unboxing or the cast throw.
                	if ( ( (Boolean) createArrayType( children[1] ) ).booleanValue() == true )
                	{
                		qValue = InterfaceCategory.OUTBOUND;
                	}
                	else
                    {
                		qValue = InterfaceCategory.INBOUND;
                	}
                }
                else
                {
                	qValue = createArrayType( children[1] );
                }
                if ( children[2].getXName().equals( op ) )
                {
                    qOp = children[2].getText();
                    SingleValueCondition condition = null;
                    try
                    {
                        condition = new SingleValueCondition( qKey, qOp, qValue );
                    }
                    catch ( WrongOperatorException we )
                    {
                        throw new SerializationException( we.getBabelMessage() );
                    }
                    return condition;
                }
                throw new SerializationException(
                        SerializationException.createMsg_INVALID_ELEMENT_AT_POS( 2, op.toString(), children[2].getQName(), single.getQName() ) );
            }
            throw new SerializationException(
                SerializationException.createMsg_INVALID_ELEMENT_AT_POS( 1, val.getQName(), children[1].getQName(), single.getQName() ) );
        }
        throw new SerializationException(
              SerializationException.createMsg_INVALID_ELEMENT_AT_POS( 0, key.getQName(), children[0].getQName(), single.getQName() ) );
    }

    /**
     * Parses a holder element with zero or one child: no child gives null, two or more children is
     * an error, and a single non-array child is parsed as one value by createType.
     */
    Object createArrayType( XElement root )
        throws SerializationException
    {
        XElement[] children = XDOMHelper.subelementsToArray( root );
        
        if ( children.length == 0 )
        {
            return null;
        }
        else
        if ( children.length > 1 )
        {
            throw new SerializationException(
                SerializationException.createMsg_WRONG_NUMBER_OF_SUBELEM( children.length, 1, root.getQName() ) );
        }
        
        // For an array, every item is parsed and the class of the first non-null item decides the
        // Java array type; for example items _NULL_, "A", "B" give a String[] of null, "A", "B".
        if ( children[0].getXName().equals( array ) )
        {
            Iterator arrayChildren = children[0].getSubElements();
            Vector res = new Vector();
            // pos stays -1 until a non-null item is seen, and i counts items from 0.
            int pos = -1;
            int i = -1;
            while ( arrayChildren.hasNext() )
            {
                i++;
                XElement item = (XElement)arrayChildren.next();
                Object value = createType( item );
                if ( pos == -1 && value != null )
                {
                    pos = i;
                }
                
                res.add( value );
            }
            
            // An array that is empty or holds only nulls gives null, not an empty array.
            if ( pos == -1 )
            {
                return null;
            }
            else
            if ( res.get( pos ) instanceof XiQueryReference )
            {
                // The type checks run in order and the first match wins. Items of another class in
                // the same array make toArray throw ArrayStoreException, and a first non-null
                // value of an unlisted class falls through to null.
                return (XiQueryReference[])res.toArray( new XiQueryReference[] { } );
            }
            else
            if ( res.get( pos ) instanceof XiReference )
            {
                return (XiReference[])res.toArray( new XiReference[] { } );
            }
            else
            if ( res.get( pos ) instanceof com.sap.aii.ib.core.virtualobjects.Namespace )
            {
                return (Namespace[])res.toArray( new Namespace[] { } );
            }
            else
            if ( res.get( pos ) instanceof String )
            {
                return (String[])res.toArray( new String[] { } );
            }
            else
            if ( res.get( pos ) instanceof Integer )
            {
                return (Integer[])res.toArray( new Integer[] { } );
            }
            else
            if ( res.get( pos ) instanceof Boolean )
            {
                return (Boolean[])res.toArray( new Boolean[] { } );
            }
            else
            if ( res.get( pos ) instanceof IGUID )
            {
                return (IGUID[])res.toArray( new IGUID[] { } );
            }
            else
            if ( res.get( pos ) instanceof java.sql.Timestamp )
            {
                return (java.sql.Timestamp[])res.toArray( new java.sql.Timestamp[] { } );
            }
            else
            if ( res.get( pos ) instanceof AIIBlob )
            {
                return (AIIBlob[])res.toArray( new AIIBlob[] { } );
            }
            else
            if ( res.get( pos ) instanceof XiKey )
            {
                return (XiKey[])res.toArray( new XiKey[] { } );
            }
        }
        else
        {
            return createType( children[0] );
        }

        return null;
    }

    /**
     * Parses one value element by its name: a link element becomes an XiReference and a key
     * element an XiKey, both through the shared serializer, while a simple element goes to
     * createTypeListXSD. Any other name is rejected.
     */
    Object createType( XElement type )
        throws SerializationException
    {
        if ( type.getXName().equals( lnk ) )
        {
            return getXi20Serializer().createXiReference( type );
        }
        else
        if ( type.getXName().equals( simple ) )
        {
            return createTypeListXSD( type );
        }
        else
        if ( type.getXName().equals( xikey ) )
        {
            return getXi20Serializer().createXiKey( type );
        }
        else 
        {
            throw new SerializationException(
                SerializationException.createMsg_INVALID_ELEMENT( type.getName().toString(), lnk.getQName() + "/" + simple.getQName() ) );
        }    
    }

    /**
     * Reads the one child of a simple element and turns its text into a Java value based on the
     * child's tag, reversing appendSimple.
     */
    Object createTypeListXSD( XElement simple )
        throws SerializationException
    {
        Iterator iter = simple.getSubElements();
        List res = new ArrayList();
        while ( iter.hasNext() )
        {
            res.add( iter.next() );
        }
        XElement[] children = ( XElement[])res.toArray( new XElement[] { } );
        if ( children.length != 1 )
        {   
            throw new SerializationException(
                SerializationException.createMsg_WRONG_NUMBER_OF_SUBELEM( children.length, 1, simple.getQName() ) );

        }

        // The _NULL_ marker is checked before the tag name, so it gives null for every tag,
        // including a strg tag whose text is _NULL_.
        if ( children[0].getText().equals( "_NULL_" ) )
        {
            return null;
        }
        else
        if ( children[0].getXName().equals( strg ) )
        {
            return children[0].getText();
        }
        else
        if ( children[0].getXName().equals( integer ) )
        {
            try
            {
                return new Integer( children[0].getText() );
            }
            catch ( NumberFormatException ne )
            {
                throw new SerializationException( new BabelMessage( RB + "PARSE_FORMAT",
                    new Object[] { integer.getQName(), children[0].getText(), "Integer" } ) );
            }
        }
        else
        if ( children[0].getXName().equals( bool ) )
        {
            // Boolean.valueOf never fails: "true" in any case gives TRUE and any other text gives
            // FALSE.
            return Boolean.valueOf( children[0].getText() );
        }
        else
        if ( children[0].getXName().equals( bin ) )
        {
            try
            {
                // Hex text is parsed back into a GUID, and a GUIDFormatException is reported as
                // PARSE_FORMAT with the bad text.
                return GUIDFactory.getInstance().parseHexGUID( children[0].getText() );
            }
            catch ( GUIDFormatException ge )
            {
                throw new SerializationException( new BabelMessage( RB + "PARSE_FORMAT",
                        new Object[] { bin.getQName(), children[0].getText(), "GUID" } ) );
            }
        }
        else
        if ( children[0].getXName().equals( date ) )
        {
            // Dates are parsed with the same dateTime format used when writing and then wrapped as
            // a Timestamp, matching what appendType accepts.
            Date dateObject = (Date)XMLUtils.getInstance( Date.class, children[0].getText(), "dateTime" );
            return new Timestamp( dateObject.getTime() );
        }
        else
        if ( children[0].getXName().equals( blob ) )
        {
            try
            {
                return StringConversion.String2AIIBlob( children[0].getText(), true );
            }
            catch ( ResourceException e )
            {
                throw new SerializationException( new BabelMessage( RB + "PARSE_FORMAT", new Object[]
                    {
                        blob.getQName(), children[0].getText(), "AIIBlob"
                    } ) );
            }
        }
        
        throw new SerializationException(
            SerializationException.createMsg_INVALID_ELEMENT(
                children[0].getQName(),
                strg.getQName() + "/" + integer.getQName() + "/" + bool.getQName() + "/" + bin.getQName() + "/" + date.getQName() ) );
    }

    /**
     * Rebuilds a message from the text of the messages element written by appendMessages.
     */
    public Message createMessages( XElement messages )
        throws SerializationException
    {
        return com.sap.aii.utilxi.misc.api.BabelMessage.createFromString( messages.getText() );
    }

    
    // =========================================================================
    // PRIVATE METHODS
    // =========================================================================
    private XI20Serializer getXi20Serializer()
    {
        // Returns the XI 2.0 serializer fetched once at class load; every method of the one
        // instance uses this same serializer.
        return serializationUtils20;
    }    

}
