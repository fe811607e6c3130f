package com.sap.aii.ib.core.auth.tsr.core;

import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

/**
 * Generic entity of the TransparentStore facility. This class comprises all data structures and data
 * sets which are commonly used to facilitate entity-like data persistence with long term consistence across various services.
 * 
 */
public abstract class TsrGe implements Serializable
{
    //::::::::::  UTILITIES  ::::::::::
    
    /**
     * ID of the Serializable interface
     */
    private final static long serialVersionUID = 0x1A4L;
    
    /**
     * Logger for reporting illegal arguments before the corresponding exception is thrown.
     *
     */
    private static Logger sLogger = Logger.getLogger(TsrGe.class.getName());
    
    
    // :::::::::: LIMITS :::::::::: 

    /**
     * This class keeps all limit values which have to be obeyed when using the transparent store.
     */
    public static final class Limits
    {
        /** Maximum length of entity types. */
        public final static int TypeMaxLength = 8;
        
        /** Maximum length of entity group names. */
        public final static int GroupMaxLength = 32;
        
        /** Maximum length of entity identifiers / names. */
        public final static int NameMaxLength = 60;
        
        /** Maximum length of content MIME type specifications. */
        public final static int ContentTypeMaxLength = 64;

        /** Maximum length of character encoding definitions. */
        public final static int CharEncodingMaxLength = 32;
        
        /** Maximum content length. */
        public final static int ContentMaxLength = 1024 * 1024 * 1024;
    }

    
    // :::::::::: KEY ::::::::::
    
    /**
     * Key of transparent entities which contains enough information to create an unambigous identification of an object.
     */
    public final static class Key implements Serializable, Comparable
    {
        /**
         * ID of the Serializable interface
         */
        private final static long serialVersionUID = 0x2AL;

        /** Entity type id.**/
        protected String iType;
        
        /** Entity group id. */
        protected String iGroup;
        
        /** Entity id. */
        protected String iName;
        
        
        /**
         * Creates a new key.
         * @param aType the type id of the key to create
         * @param aGroup entity group
         * @param aName entity id
         */
        public Key(String aType, String aGroup, String aName)
        {
            // All violations are collected before throwing, so one exception lists every bad
            // argument at once instead of only the first.
            StringBuffer lNotes = new StringBuffer();
            
            if(aType == null)
            {
                lNotes.append('\n').append("aType == null");
            }
            // The null guard keeps trim() from being called on null; a null type is reported once,
            // by the check above.
            if(aType != null && aType.trim().length() == 0)
            {
                lNotes.append('\n').append("aType.trim().length() == 0");
            }
            // The length limit applies to the untrimmed value, so trailing blanks count toward the
            // 8 characters.
            if(aType != null && aType.length() > Limits.TypeMaxLength)
            {
                lNotes.append('\n').append("aType.length() > Limits.TypeMaxLength");
            }
            
            if(aGroup == null)
            {
                lNotes.append('\n').append("aGroup == null");
            }
            // A group made only of blanks is rejected, but a group with leading or trailing blanks
            // is accepted as given.
            if(aGroup != null && aGroup.trim().length() == 0)
            {
                lNotes.append('\n').append("aGroup.trim().length() == 0");
            }
            if(aGroup != null && aGroup.length() > Limits.GroupMaxLength)
            {
                lNotes.append('\n').append("aGroup.length() > Limits.GroupMaxLength");
            }
            
            if(aName == null)
            {
                lNotes.append('\n').append("aName == null");
            }
            if(aName != null && aName.trim().length() == 0)
            {
                lNotes.append('\n').append("aName.trim().length() == 0");
            }
            // Only the name must carry no leading or trailing whitespace; " a" fails this check
            // while being non-blank.
            if(aName != null && aName.trim().length() != aName.length())
            {
                lNotes.append('\n').append("aName.trim().length() != aName.length()");
            }
            if(aName != null && aName.length() > Limits.NameMaxLength)
            {
                lNotes.append('\n').append("aName.length() > Limits.NameMaxLength");
            }
           
            // The message is logged before the throw so the rejected values are recorded even if a
            // caller swallows the exception.
            if(lNotes.length() > 0)
            {
                String lMsg = 
                    "Illegal arguments in constructor invocation " +
                    "Key(aType=" + aType + ", aGroup=" + aGroup + ", aName=" + aName + "):" + lNotes;
                sLogger.error(lMsg);
                throw new IllegalArgumentException(lMsg);
            }
            
            // Fields are assigned only after every check passed, so a constructed key never holds
            // null or blank parts.
            iType = aType;
            iGroup = aGroup;
            iName = aName;
        }
        
        /** Returns the type id of this key. */
        public String getType() { return iType; }
        
        /** Returns the entity group id of this key. */
        public String getGroup() { return iGroup; }
        
        /** Returns the entity id of this key. */
        public String getName() { return iName; }
        
        /** Returns type, group and name of this key as array. */
        public String[] toStringArray() { return new String[]{iType, iGroup, iName}; }
        
        /** Returns a string representation of type, group and name. */
        public String toString()
        {
            // Type, group and name are never null here because the constructor rejects null for
            // each of them.
            return HelperFunctions.tupelToString(iType, iGroup, iName);
        }
        
        /** {@inheritDoc} */
        public boolean equals(Object aObject)
        {
            if(aObject != null && aObject instanceof Key)
            {
                Key that = (Key)aObject;
                // No null checks are needed on the fields because the constructor rejects null
                // parts; the comparison is case sensitive.
                return iType.equals(that.iType) && iGroup.equals(that.iGroup) && iName.equals(that.iName);
            }
            return false;
        }
        
        /** Compares type, group and name in this order. */
        public int compareTo(Object aObject)
        {
            // A null argument sorts before any key, so this key compares as greater.
            if(aObject == null) return 1;
            // Comparing with a non-key throws rather than returning an order, so mixed collections
            // fail to sort.
            if(aObject instanceof Key == false)
            {
                throw new UnsupportedOperationException("Cannot compare " + this + " to " + aObject + "!");
            }
            Key that = (Key)aObject;
            // The order is type first, then group, then name, matching equals so that compareTo is
            // 0 exactly when all three are equal.
            return 
                ArrayUtil.compareTo
                (
                    new String[]{iType, iGroup, iName},
                    new String[]{that.iType, that.iGroup, that.iName}
                );
        }

        /** {@inheritDoc} */
        public int hashCode()
        {
            // The "#" separator keeps ("AB","C") and ("A","BC") from joining into the same string,
            // so they usually hash differently.
            return (iType + "#" + iGroup + "#" + iName).hashCode();
        }
    }
    
    
    // :::::::::: CONTENT ::::::::::
    
    /**
     * Represents the content of the transparent store, which can be content of a database blob field etc. 
     * Typically, transfer objects belong to the content of the transparent store.
     */
    public final static class Data implements Serializable
    {
        /**
         * ID of the Serializable interface
         */
        private final static long serialVersionUID = 0x2AL;

        /** Timestamp of last transaction that (successfully) affected this entity. */
        protected Timestamp iTx;
        
        /** MIME content type. This is not the transparent entity's type, but a MIME type such as "text/xml". */
        protected String iContentType;

        /** Character encoding specification. */
        protected String iCharEncoding;
        
        /** Byte array. This is serializable and can not be modified (clone on write and read). */
        byte[] iContent;

        
        /**
         * Creates a new entity instance.
         * @param aTx timestamp of last transaction that modified this entity.
         * @param aContentType MIME content type.
         * @param aCharEncoding character encoding specification.
         * @param aContent byte array.
         */
        public Data(Timestamp aTx, String aContentType, String aCharEncoding, byte[] aContent)
        {
            // Null content type, encoding and content are all allowed; only lengths that are
            // present are checked.
            if(aContentType != null && aContentType.length() > Limits.ContentTypeMaxLength)
            {
                throw 
                    new IllegalArgumentException
                    (
                        new StringBuilder()
                            .append("Argument aContentType exceeds limit!")
                            .append(" Length is ").append(aContentType.length())
                            .append(", limit is ").append(Limits.ContentTypeMaxLength)
                            .toString()
                    );
            }
            if(aCharEncoding != null && aCharEncoding.length() > Limits.CharEncodingMaxLength)
            {
                throw 
                    new IllegalArgumentException
                    (
                        new StringBuilder()
                            .append("Argument aCharEncoding exceeds limit!")
                            .append(" Length is ").append(aCharEncoding.length())
                            .append(", limit is ").append(Limits.CharEncodingMaxLength)
                            .toString()
                    );
            }
            // ContentMaxLength is 1024 * 1024 * 1024 = 1073741824 bytes, i.e. 1 GiB.
            if(aContent != null && aContent.length > Limits.ContentMaxLength)
            {
                throw 
                    new IllegalArgumentException
                    (
                        new StringBuilder()
                            .append("Argument aContent exceeds limit!")
                            .append(" Length is ").append(aContent.length)
                            .append(", limit is ").append(Limits.ContentMaxLength)
                            .toString()
                    );
            }
            iTx = aTx;
            iContentType = aContentType;
            iCharEncoding = aCharEncoding;
            // The caller's array is cloned so later changes to it do not reach the stored content.
            iContent = aContent == null ? null : aContent.clone();
        }
        
        /** Returns the timestamp of the last transaction that affected this data set. */
        public Timestamp getTx() { return iTx; }
        
        /** Returns the MIME content type specification. */
        public String getContentType() { return iContentType; }
        
        /** Returns the character encoding specification. */
        public String getCharEncoding() { return iCharEncoding; }
        
        /** Returns the content which is a copy of the internal array. */
        public byte[] getContent() { return iContent == null ? null : iContent.clone(); }
        
        /** Returns a computable string representation. */
        public String toString()
        {
            String lContent;
            if(iContent == null)
            {
                lContent = null;
            }
            else if(iCharEncoding == null || iCharEncoding.equals(CharEncodingIds.NONE))
            {
                // Without a usable encoding, the array's identity string is shown instead of the
                // bytes, so the output stays short.
                lContent = iContent.toString();
            }
            else
            {
                try
                {
                    // The encoding name is passed straight to String; an unknown name lands in the
                    // catch below and does not fail toString.
                    lContent = new String(iContent, iCharEncoding);
                }
                catch(Exception e)
                {
                    lContent = iContent.toString() + " (conversion to string failed: " + e.getMessage() + ")";
                }
            }
            return HelperFunctions.tupelToString(iTx, iContentType, iCharEncoding, lContent);
        }
    }


    /**
     * Helper method. Applies a object creation timestamp (which should be 'now' as default) to all
     * entities of the specified array.
     * @param aTimestamp timestamp to be used
     * @param aEntities array of entities to adjust
     */
    public static void setTx(Date aTimestamp, Entity[] aEntities)
    {
        // A null array is ignored, but a null timestamp or a null element throws.
        if(aEntities == null)
        {
            return;
        }
        
        // One Timestamp instance is shared by all entities, so every entity gets the same
        // transaction time.
        Timestamp lTimestamp = new Timestamp(aTimestamp.getTime());
        for(int i=0; i<aEntities.length; i++)
        {
            // A folder entity made with the key-only constructor has null data and makes this
            // throw.
            Data lData = aEntities[i].getData();
            // The field is written directly, so the shared Timestamp replaces the data's previous
            // value in place.
            lData.iTx = lTimestamp;
        }
    }

    
    
    // ::::::::::  ENTITY ::::::::::
    
    /**
     * Transparent entity object which includes type, name, group and content. These are functional keys, at least within the scope of a group.
     * It holds content which is byte array.
     */
    public final static class Entity implements Serializable
    {
        /**
         * ID of the Serializable interface
         */
        private final static long serialVersionUID = 0x2A;

        /** Entity key. */
        Key iKey;
        
        /** Entity content. */
        Data iData;
        
        
        /**
         * Creates a content entity consisting of a key and a set of content data (timestamp, content type, char encoding and content).
         * @param aKey entity key
         * @param aData entity data
         */
        public Entity(Key aKey, Data aData)
        {
            // Neither key nor data is checked; a null key is stored as is.
            iKey = aKey;
            iData = aData;
        }
        
        /**
         * Creates an entity which represents the category or group which can be used as 'folder'.
         * @param aKey entity key
         */
        public Entity(Key aKey)
        {
            iKey = aKey;
            iData = null;
        }
        
        /** Returns the key of this entity. */
        public Key getKey() { return iKey; }
        
        /** Returns the entity's data which may be null when this entity represents a folder (category / group). */
        public Data getData() { return iData; }
        
        /** Sets data on an existing entity. */
        public void setData(Data aData)
        {
            // Passing null turns this entity into a folder-like entity with no data.
            iData = aData;
        }
        
        /** Returns a string representation of the instance. */
        public String toString()
        {
            return
               HelperFunctions.mapToString
               (
                   HelperFunctions
                           .cascaded(new HashMap())
                           .put("iKey", iKey)
                           .put("iData", iData)
                           .getMap()
               );
        }
    }
    
    
    
    // :::::::::: RESERVED IDS ::::::::::
    
    /** Default entity folder (category). */
    public static interface ReservedGroupIds
    {
        /** This group is reserved for entities (type is used in the key of the entity) which have a singleton character. That means, there's a specific type of entity
         *  and only ONE object needs to be stored for this entity type. */
        public static final String Default = "<DEFAULT>";
    }
    
    /** Reserved character encoding identifiers. */
    public static interface CharEncodingIds
    {
        /** No character encoding. */
        public static final String NONE = "<NONE>";
        
        public static final String UTF_8 = "UTF-8";
        
        public static final String ISO_8859_1 = "ISO-8859-1";
    }
    
    /** Reserved content type identifiers. */
    public static interface ContentTypeIds
    {
        /** No special interpretation required. */
        public static final String NONE = "<NONE>";
        
        /** XML text. */
        public static final String TextXml = "text/xml";
        
        /** Serialized java object. */
        public static final String JavaObjectStream = "application/jre__objectstream";
        
        /** XML content which can be used to to transfer GDI2 objects. Therefore, this is a logical content type.  */
        public static final String Gdi2 = "text/xml (sap.nw.xi.ib.gdi2)"; 
    
        /** XML content which can be used to to transfer XRP objects. Therefore, this is a logical content type.  */
        public static final String Xrp = "text/xml (sap.nw.xi.ib.xrp)"; 
    }
    
    /** Type identifiers (type is part of the entity keys). */
    public static interface TypeIds
    {
        /** Role definition(s). */
        public final static String RoleDefinition = "ROLEDEF";

        /** Personal settings templates(s). */
        public final static String PersonalSettingsTemplate = "PERSTPL";
    }
}
