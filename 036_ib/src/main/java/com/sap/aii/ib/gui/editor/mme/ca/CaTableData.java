package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.EqualsUtil;
import com.sap.esr.core.metamodel.api.EAttributeValueType;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holding data which needs to be shown in CA view of MME.
 * 
 * 
 */
public class CaTableData
{
    private static final Logger sLogger = Logger.getLogger(CaTableData.class.getName());
    private final IAttribute cad;
    private Set<String> value;
    private static final String MULTI_VALUE_SEPERATOR = ";";
    private boolean isCADDeleted = false;
    private String cadUniqueID;
    private String cadName;

    /**
     * CaTableData constructor
     * 
     * @param pCad the attribute definition
     * @param pValue the value (null means no value has been provided)
     */
    public CaTableData( IAttribute pCad, Set<String> pValue )
    {
        cad = pCad;
        value = pValue;
    }

    public CaTableData( IAttribute pCad, Set<String> pValue, boolean pIsCADDeleted, String pCadUniqueID,
            String pCadName )
    {
        this( pCad, pValue );
        isCADDeleted = pIsCADDeleted;
        cadUniqueID = pCadUniqueID;
        cadName = pCadName;
    }

    public boolean isCADDeleted()
    {
        return isCADDeleted;
    }

    public String getCADUniqueID()
    {
        return cadUniqueID;
    }

    public String getCADName()
    {
        return cadName;
    }

    /**
     * Converting attribute definition and map of value obtained via CustomAttributeData to a collection of CaTableData
     * objects.<br>
     * Note: In the MME the string of key in the hashmap from AttributeData is converted into Uniqueid of attribute and
     * thats how the search of the definition is done using UniqueIds
     * 
     * @param allDefs the attribute definitions with values
     * @param parentTypeID the type whose attribute definitions are looked up
     * @return collection of {@link CaTableData}
     */
    public static Collection<CaTableData> convert( final Map<String, Set<String>> allDefs, XiTypeId parentTypeID )
    {
        Collection<CaTableData> caTableDataSet = new ArrayList<CaTableData>();
        for ( Map.Entry<String, Set<String>> entry : allDefs.entrySet() ) {

            //Look into the CAs available for the selected ID.
            IAttribute definition = ClientCADManager.getDefinition( entry.getKey(), parentTypeID );
            boolean isCADDeleted = false;
            String cadName = null;

            // The definition is missing for this type, so the row is kept with a name from the
            // global map or from the cached state info, because toString() falls back to cadName
            // and then the key.
            if ( definition == null ) {
                isCADDeleted = ClientCADManager.isCADDeleted( entry.getKey() );

                // isCADDeleted() runs first because on a cache miss it fills the state-info map
                // that the next branch reads.
                if ( !isCADDeleted && ClientCADManager.getDefinition( entry.getKey() ) != null )
                    cadName = ClientCADManager.getDefinition( entry.getKey() ).getName();
                else if ( ClientCADManager.getCADsWithStateInfo().containsKey( entry.getKey() )
                        && ClientCADManager.getCADsWithStateInfo().get( entry.getKey() ).getName() != null )
                    cadName = ClientCADManager.getCADsWithStateInfo().get( entry.getKey() ).getName();
                sLogger.debug( "IAttribute by name: [" + entry.getKey() + "] not found" );
            }

            // A null value still yields a row with an empty set, so getValue() on rows built here
            // never returns null and reConvert() can call size() safely.
            if ( entry.getValue() == null ) {
                sLogger.debug( "Null value for IAttribute by name: [" + entry.getKey()
                        + "], initializing new value set." );
                caTableDataSet.add( new CaTableData( definition, new HashSet<String>(), isCADDeleted, entry.getKey(),
                                                     cadName ) );
                continue;
            }

            sLogger.debug( "IAttribute : [" + entry.getKey() + "], Value : [" + entry.getValue() + "]" );

            // Values are copied into a new set, so the date and principal conversions below never
            // change the caller's map.
            Set<String> valueSet = new HashSet<String>();

            valueSet.addAll( entry.getValue() );

            // Date and principal values go from stored form to display form here; reConvert() runs
            // the reverse conversion, so both switches must cover the same value types.
            if ( definition != null && definition.getValueType().equals( EAttributeValueType.DATE ) ) {
                //Convert the date from standard format to Locale format
                valueSet = convertStandardToLocaleDateFormat( valueSet );
            } else if ( definition != null && definition.getValueType().equals( EAttributeValueType.PRINCIPAL ) ) {
                valueSet = convertToPrincipalDisplayFormat( valueSet );
            }

            caTableDataSet.add( new CaTableData( definition, valueSet, isCADDeleted, entry.getKey(), cadName ) );
        }
        return caTableDataSet;
    }

    /**
     * Turn an vector of CaTableData objects (which holds a Definition and a value) to attribute map to be used for save.
     * 
     * @param caTableDataSet the table rows to convert
     * @return map of values associated to their attribute definitions
     */
    public static HashMap<String, Set<String>> reConvert( List<CaTableData> caTableDataSet )
    {
        HashMap<String, Set<String>> caAttributes = new HashMap<String, Set<String>>();

        for ( CaTableData tableData : caTableDataSet ) {

            // Rows whose values are all null or empty are left out of the map, so a cleared field
            // is saved as an absent attribute and not as an empty set.
            if ( tableData.getValue().size() > 0 && hasData( tableData.getValue() ) ) {

                Set<String> valueSet = trimData( tableData.getValue() );

                // A non-empty row with no definition gets past these checks and is saved below
                // under the key it was loaded with.
                if ( tableData.getCad() != null && tableData.getCad().getValueType().equals( EAttributeValueType.DATE ) ) {
                    //Convert the date from Locale to standard format
                    valueSet = convertLocaleToStandardDateFormat( valueSet );
                } else if ( tableData.getCad() != null
                        && tableData.getCad().getValueType().equals( EAttributeValueType.PRINCIPAL ) ) {
                    valueSet = convertPrincipalToStandardFormat( valueSet );
                }

                // The key is the definition ID, so two rows with the same definition overwrite
                // each other and only the later one is kept.
                String key = tableData.getCad() != null ? tableData.getCad().getID() : tableData.getCADUniqueID();
                if ( key != null ) {
                    caAttributes.put( key, valueSet );
                }
            }

        }
        sLogger.debug( "Converted value from CA view: [" + caAttributes + "]." );
        return caAttributes;
    }

    /**
     * Converting locale format dates to standard date format.
     * 
     * @param valueSet
     * @return set of converted values
     */
    public static Set<String> convertLocaleToStandardDateFormat( Set<String> valueSet )
    {
        // LinkedHashSet keeps the input order, but any unparsable dates all collapse into a single
        // "" entry.
        Set<String> newValueSet = new LinkedHashSet<String>();
        for ( String value : valueSet ) {
            newValueSet.add( convertLocaleDateToStandardDateFormat( value ) );
        }
        return newValueSet;
    }

    /**
     * @param dateinLocaleFormat date in locale format to be converted.
     * @return date in standard format
     */
    private static String convertLocaleDateToStandardDateFormat( String dateinLocaleFormat )
    {
        Date dateInLocale = null;
        try {
            dateInLocale = CATableCellEditor.localeFormat.parse( dateinLocaleFormat );
        } catch ( ParseException e ) {
            return "";
        }
        return CATableCellEditor.lexicoDateFormat.format( dateInLocale );

    }

    public static Set<String> convertPrincipalToStandardFormat( final Set<String> valueSet )
    {
        Set<String> newValueSet = new LinkedHashSet<String>();

        for ( final String value : valueSet ) {
            newValueSet.add( PrincipalConversionUtil.convertPrincipalToStandardFormat( value ) );
        }

        return newValueSet;
    }

    /**
     * 
     * @param valueSet
     * @return set of converted values
     */
    public static Set<String> convertStandardToLocaleDateFormat( Set<String> valueSet )
    {
        Set<String> newValueSet = new LinkedHashSet<String>();
        for ( String value : valueSet ) {
            newValueSet.add( convertStandardToLocaleFormat( value ) );
        }
        return newValueSet;
    }

    public static Set<String> convertToPrincipalDisplayFormat( final Set<String> valueSet )
    {
        Set<String> newValueSet = new LinkedHashSet<String>();

        for ( final String value : valueSet ) {
            newValueSet.add( PrincipalConversionUtil.convertStandardToDisplayFormat( value ) );
        }

        return newValueSet;
    }

    /**
     * @param dateinStandardFormat date in standard format to be converted.
     * @return date in local format
     */
    public static String convertStandardToLocaleFormat( String dateinStandardFormat )
    {
        Date dateInStandard = null;
        try {
            dateInStandard = CATableCellEditor.lexicoDateFormat.parse( dateinStandardFormat );
        } catch ( ParseException e ) {
            return "";
        }
        return CATableCellEditor.localeFormat.format( dateInStandard );
    }

    /**
     * @param valueSet
     * @return true when there is data in the valueSet
     */
    static boolean hasData( Set<String> valueSet )
    {
        if ( valueSet.size() != 0 ) {
            for ( String value : valueSet ) {
                // Only null and "" count as empty; a value made only of spaces still counts as
                // data and is not trimmed.
                if ( value != null && !value.equalsIgnoreCase( "" ) ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param oldValueSet
     * @return new valueSet that has trimmed data
     */
    static Set<String> trimData( Set<String> oldValueSet )
    {
        // Despite the name, this only drops null and "" entries; the strings are not trimmed, and
        // the result is an unordered HashSet.
        Set<String> newValueSet = new HashSet<String>();
        for ( String value : oldValueSet ) {
            if ( value != null && !value.equalsIgnoreCase( "" ) ) {
                newValueSet.add( value );
            }
        }
        return newValueSet;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object obj )
    {
        // Equality and hashCode use only the definition, so rows with different values but the
        // same definition are equal, and all rows without a definition are equal to each other.
        if ( !( obj instanceof CaTableData ) )
            return false;

        return EqualsUtil.isEqual( cad, ( (CaTableData) obj ).cad );
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        return cad == null ? 0 : cad.hashCode();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Falls back from the definition ID to the resolved name and then to the raw key, so rows
        // for deleted or unknown definitions still get a label.
        if ( cad != null )
            return cad.getID();
        else if ( cadName != null )
            return cadName;
        else
            return cadUniqueID;
    }

    /**
     * @return the cad
     */
    public IAttribute getCad()
    {
        return cad;
    }

    /**
     * @return the value
     */
    public Set<String> getValue()
    {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue( Set<String> value )
    {
        this.value = value;
    }

    public boolean isMultiValued()
    {
        // Throws NullPointerException for rows built without a definition.
        return getCad().isMultiValued();
    }

    /**
     * @return Object for Value
     */
    public Object toStringValue()
    {
        String text = "";

        // Multiple values are joined with " ; "; for example {a, b} gives "a ; b", with the order
        // set by the set's iteration.
        for ( String valueText : value ) {
            if ( !text.equals( "" ) ) {
                text += " ; ";
            }

            text += valueText;
        }

        return text;
    }
}
