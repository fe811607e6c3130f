/*
 * Holds string constants for SFTP channel configuration: setting keys plus some fixed values those
 * settings can take, with no methods or state. Comments split them into inbound, outbound, shared,
 * status, advanced and chunk/EOIO groups, and the nested Params interface adds more keys. Many
 * constants are spelled as another constant's value plus a dot and a suffix, so they differ from
 * it only after the dot. Each field is a compile-time constant, so classes that refer to it
 * compile its value inline and must be rebuilt when a value here changes.
 */
package com.sap.aii.adapter.sftp.ra.rar.jca;

public class ChannelConstants
{
    /**
     * Java string comparison is case-sensitive, so keep the exact case of each value when editing
     * these keys.
     */
    public static final String SERVER = "serverhost";
    public static final String PORT = "serverport";
    public static final String FINGERPRINT = "fingerprint";
    public static final String TIMEOUT = "timeout";
    
    public static final String PROXY = "proxy";
    /**
     * PROXY is a plain key, and these four extend it with a dot, as 'proxy' + '.host' gives
     * 'proxy.host'.
     */
    public static final String PROXY_HOST = "proxy.host";
    public static final String PROXY_PORT = "proxy.port";
    public static final String PROXY_USER = "proxy.user";
    public static final String PROXY_PASSWORD = "proxy.password";
    
    /**
     * Unlike the proxy.* keys above, these four values are bare words with no prefix.
     */
    public static final String PROXY_SOCKS4 = "socks4";
    public static final String PROXY_SOCKS5 = "socks5";
    public static final String PROXY_HTTP = "http";
    public static final String PROXY_NO = "noProxy";

    
    public static final String AUTH_METHOD = "authMethod";
    /**
     * None of the three method values begins with the AUTH_METHOD value 'authMethod'; each is its
     * own camel-case word.
     */
    public static final String AUTH_METHOD_PASSWORD = "authPassword";
    public static final String AUTH_METHOD_PRIVATEKEY = "authPrivatekey";
    public static final String AUTH_METHOD_DUAL = "authDual";
    
    public static final String AUTH_USERNAME = "userName";
    public static final String AUTH_PASSWORD = "password";
    
    /**
     * These camel-case keys differ from Params.PRIVATEKEY_VIEW and Params.PRIVATEKEY_ENTRY
     * ('privatekey.view', 'privatekey.entry'), so the two pairs are separate names and one cannot
     * stand in for the other.
     */
    public static final String AUTH_PRIVATEKEYVIEW = "privateKeyView";
    public static final String AUTH_PRIVATEKEYENTRIE = "privateKeyEntry";
    
    // inbound constants
    public static final String IN_FILENAME                  =   "regFileName";
    /**
     * The inbound file name key above is 'regFileName', distinct from outbound OUT_FILENAME
     * 'fileName', so the two directions do not share that key.
     */
    public static final String IN_FILEDIRECTORY             =   "fileDirectory";
                               
    /**
     * Attachment keys nest by dots: IN_ATTACHTABLE 'attach.table' plus '.name' or '.value' gives
     * IN_ATTACHNAME and IN_ATTACHVALUE.
     */
    public static final String IN_ATTACHFILES               =   "attach.files";
    public static final String IN_ATTACHLIST                =   "attach.list";
    public static final String IN_ATTACHTABLE               =   "attach.table";
    public static final String IN_ATTACHNAME                =   "attach.table.name";
    public static final String IN_ATTACHVALUE               =   "attach.table.value";	
    
    public static final String IN_ADVANCED_SOURCE_FILE_SEL  =   "advancedSourceFileSelection";
    public static final String IN_EXCLUSION_MASK            =   "exclusionMask";
    public static final String IN_IGNORE_CD_ERRORS          =   "ignoreCDErrors";
    /**
     * Of the advanced source keys, only this one ('advancedFileSources') does not begin with
     * 'advancedSource', so a prefix test on that text would miss it.
     */
    public static final String IN_ADVANCED_SOURCE_TABLE     =   "advancedFileSources";
    public static final String IN_ADVANCED_SOURCE_DIR       =   "advancedSourceDir";
    public static final String IN_ADVANCED_FILE_MASK        =   "advancedSourceFileMask";
    public static final String IN_ADVANCED_EXCLUSION_MASK   =   "advancedSourceExclusionMask";
    
    // Bypass PI Runtime
    public static final String IN_BYPASS_PI_RUNTIME_FOR_FILETRANSFER        =   "BypassPIRuntimeForFileTransfer";
    /**
     * The storage location key is the bare word 'storagelocation', not an extension of the bypass
     * key above it.
     */
    public static final String IN_BYPASS_PI_RUNTIME_FOR_FILETRANSFER_STORAGE_LOCATION  =   "storagelocation";
                               
    public static final String IN_CHUNK_MODE                =   "enableChunkMode";
    public static final String IN_CHUNK_SIZE                =   "chunkSize";
    public static final String IN_DELETEFILE                =   "deleteFile";
    /**
     * The empty-file choices share the prefix 'empty.', not the IN_EMPTYFILE value
     * 'emptyFileHandling', unlike most choice groups in this class.
     */
    public static final String IN_EMPTYFILE                 =   "emptyFileHandling";
    public static final String IN_EMPTYFILE_NOMESSAGE       =   "empty.noMessage";
    public static final String IN_EMPTYFILE_PROCESS         =   "empty.process";
    public static final String IN_EMPTYFILE_SKIP            =   "empty.skip";
    public static final String IN_DUPLICATECHECK            =   "duplicateCheck";
    public static final String IN_MODIFYCHECK               =   "modifyCheck";
    /**
     * 'maxFileRestr' + '.length' and + '.error' give the two keys that follow.
     */
    public static final String IN_MAXFILERESTR              =   "maxFileRestr";
    public static final String IN_MAXFILERESTR_LENGTH       =   "maxFileRestr.length";
    public static final String IN_MAXFILERESTR_ERROR        =   "maxFileRestr.error";

    /**
     * 'processSeq' + '.date' gives 'processSeq.date', and the same holds for '.name'.
     */
    public static final String IN_PROCESSSEQ                         = "processSeq";
    public static final String IN_PROCESSSEQ_DATE                    = "processSeq.date";
    public static final String IN_PROCESSSEQ_NAME                    = "processSeq.name";
    /**
     * Only a suffix, not a full key: appended to IN_PROCESSSEQ_DATE it would read
     * 'processSeq.date.asc'.
     */
    public static final String IN_PROCESSSEQ_ASC_DIRECTION_SUFFIX  = ".asc";

    /**
     * These and the sftp pair below extend the shared 'msg.archive' and 'msg.archive.path' values
     * with '.faulty' or '.sftp', so each is its own key; a prefix test for 'msg.archive' would
     * match all six.
     */
    public static final String IN_ARCHIVE_MESSAGE_FAULTY     =   "msg.archive.faulty";
    public static final String IN_ARCHIVE_PATH_FAULTY  =   "msg.archive.path.faulty";

    public static final String IN_BREAKFAULTY               =   "breakFaulty";
    public static final String IN_DELIVERY_SEMANTICS        =   "deliverySemantics";
    /**
     * The semantics values are short lower-case codes; 'eoio' begins with 'eo', so
     * startsWith("eo") would accept both.
     */
    public static final String IN_DELIVERY_SEMANTICS_EO     =   "eo";
    public static final String IN_DELIVERY_SEMANTICS_EOIO   =   "eoio";
    public static final String IN_DELIVERY_SEMANTICS_BE     =   "be";
    /**
     * These keys extend the codes with a dot: 'eoio' + '.sequenceId', and 'be' +
     * '.responseExtension' or '.responseDir'.
     */
    public static final String IN_DELIVERY_SEMANTICS_EOIO_SEQUENCEID    = "eoio.sequenceId";
    public static final String IN_DELIVERY_SEMANTICS_EO_RESP_EXTENSION  =   "be.responseExtension";
    public static final String IN_DELIVERY_SEMANTICS_EO_RESP_DIR        =   "be.responseDir";    
    public static final String IN_SUPPRESSEMPTYDIREXCEPTION             = "suppressEmptyDirException";
  
    /**
     * 'asma.in' is the root, and each key below adds one dot segment, as 'asma.in' + '.file' gives
     * 'asma.in.file'.
     */
    public static final String IN_ASMA_IN                   =   "asma.in";
    public static final String IN_ASMA_IN_NAMESPACE         = "asma.in.namespace";
    public static final String IN_ASMA_IN_FILE              = "asma.in.file";
    public static final String IN_ASMA_IN_DIR               =   "asma.in.dir";
    public static final String IN_ASMA_IN_SIZE              = "asma.in.size";
    public static final String IN_ASMA_IN_TIME              = "asma.in.time";
    public static final String IN_ASMA_IN_HOST              = "asma.in.host";
    public static final String IN_ARCHIVE_MESSAGE_SFTP            =   "msg.archive.sftp";
    public static final String IN_ARCHIVE_PATH_SFTP         =   "msg.archive.path.sftp";

// outbound constants
    public static final String OUT_FILENAME                         = "fileName";

    public static final String OUT_FILEPATH                         = "filePath";
    public static final String OUT_CREATE_DIRECTORY                 = "createDirectory";
    public static final String OUT_OVERWRITE_FILE                   = "overwriteFile";
    public static final String OUT_TIMESTAMP                        = "timeStamp";
    public static final String OUT_MESSAGEID                        = "messageID";
    public static final String OUT_WRITEMODUS                       = "writeModus";
    /**
     * Write mode choices nest two levels: 'writeModus' + '.overwrite' gives
     * OUT_WRITEMODUS_OVERWRITE, and that plus '.temp' gives 'writeModus.overwrite.temp'.
     */
    public static final String OUT_WRITEMODUS_DIRECT                = "writeModus.direct";
    public static final String OUT_WRITEMODUS_APPEND                = "writeModus.append";
    public static final String OUT_WRITEMODUS_TEMP                  = "writeModus.temp";
    public static final String OUT_WRITEMODUS_OVERWRITE             = "writeModus.overwrite";
    public static final String OUT_WRITEMODUS_OVERWRITE_DIRECT      = "writeModus.overwrite.direct";
    public static final String OUT_WRITEMODUS_OVERWRITE_TEMP        = "writeModus.overwrite.temp";
    public static final String OUT_MAXCONCURRENCY                   = "maxParallel";
    /**
     * The timeout and time unit keys join 'maxParallel' with an underscore, but the unit choices
     * join 'maxParallel_TimeUnit' with a dot, as in 'maxParallel_TimeUnit.sec'.
     */
    public static final String OUT_MAXCONCURRENCY_TIMEOUT           = "maxParallel_Timeout";
    public static final String OUT_MAXCONCURRENCY_TIMEUNIT          = "maxParallel_TimeUnit";
    public static final String OUT_MAXCONCURRENCY_TIMEUNIT_MILLISEC = "maxParallel_TimeUnit.millisec";
    public static final String OUT_MAXCONCURRENCY_TIMEUNIT_SEC      = "maxParallel_TimeUnit.sec";
    public static final String OUT_MAXCONCURRENCY_TIMEUNIT_MIN      = "maxParallel_TimeUnit.min";
    /**
     * Unlike inbound IN_EMPTYFILE, this key starts with 'out.' and its two choices extend it, as
     * 'out.emptyFileHandling' + '.ignore'.
     */
    public static final String OUT_EMPTYFILEHANDLING                = "out.emptyFileHandling";
    public static final String OUT_EMPTYFILEHANDLING_WRITE          = "out.emptyFileHandling.empty";
    public static final String OUT_EMPTYFILEHANDLING_IGNORE         = "out.emptyFileHandling.ignore";
    public static final String OUT_SETPERMISSIONS                   = "setPermission";
    /**
     * 'setPermission' + '.permissions' gives this key, so it sits under the OUT_SETPERMISSIONS
     * value.
     */
    public static final String OUT_SETPERMISSIONS_PERMISSIONS       = "setPermission.permissions";
    public static final String OUT_STORE_ATTACHMENTS                = "out.storeAttachments";

    /**
     * These keys are plain camel-case; 'dynamicDir' and 'dynamicFDir' differ by one letter, so
     * keep them apart when editing.
     */
    public static final String OUT_DYNAMICVALUES                    = "dynamicValues";
    public static final String OUT_DYNAMICNAMESPACE                 = "dynamicNamespace";
    public static final String OUT_DYNAMICDIR                       = "dynamicDir";
    public static final String OUT_DYNAMICFILENAME                  = "dynamicFilename";
    public static final String OUT_DYNAMIC_ATTRIBUTE_FNAME          = "dynamicFName";
    public static final String OUT_DYNAMIC_ATTRIBUTE_FDIR           = "dynamicFDir";
    /** Variable substitution **/
    public static final String OUT_VARIABLE_SUBSTITUTION_ENABLED    = "variableSubstitution.enabled";
    /**
     * 'variableSubstitution.table' + '.name' or '.replacement' gives the next two keys, while the
     * enabled and securityCheck keys sit beside the table key under 'variableSubstitution.'.
     */
    public static final String OUT_VARIABLE_SUBSTITUTION_TABLE      = "variableSubstitution.table";
    public static final String OUT_VARIABLE_SUBSTITUTION_NAME       = "variableSubstitution.table.name";
    public static final String OUT_VARIABLE_SUBSTITUTION_REPLACEMENT = "variableSubstitution.table.replacement";
    public static final String OUT_VARIABLE_SUBSTITUTION_SECURITY_CHECK = "variableSubstitution.securityCheck";

// Inbound and outbound shared constants
    
    public static final String ARCHIVE_MESSAGE           =   "msg.archive";
    /**
     * Used by both directions; the inbound archive keys above extend these two values with a
     * further suffix.
     */
    public static final String ARCHIVE_PATH         =   "msg.archive.path";

// adapter status attributes
    public static final String ADAPTER_STATUS       = "adapterStatus";
    /**
     * The status values are bare words, not ADAPTER_STATUS plus a suffix.
     */
    public static final String ADAPTER_STATUS_ACTIVE = "active";
    public static final String ADAPTER_STATUS_INACTIVE = "inactive";   
    
// more advanced options
    public static final String ADVANCED_MODE        = "sftp.advanced";

    /** These are extra parameter attributes and their table.
     */
    public static final String ADVANCED_PARAMS      = "sftp.addParameterParams";
    /**
     * These sit beside ADVANCED_PARAMS under 'sftp.' rather than extending its full value:
     * 'sftp.addParameterParamName' does not begin with 'sftp.addParameterParams'.
     */
    public static final String ADVANCED_PARAM_NAME  = "sftp.addParameterParamName";
    public static final String ADVANCED_PARAM_VALUE = "sftp.addParameterParamValue";
    /**
     * The two tpm keys share 'tpm.', not the 'sftp.' prefix used just above.
     */
    public static final String TPM_ENABLED          = "tpm.enable";
    public static final String TP_ID                = "tpm.tpID";
    
    
// chunk and EOIO specific options
    public static final String DOCUMENT_NAME = "xml.documentName";
    public static final String DOCUMENT_NAMESPACE = "xml.documentNamespace";
    public static final String DOCUMENT_SKIP_ROWS = "xml.documentSkipFirstRows";
    public static final String RECORDSET_NAME = "xml.recordsetName";
    public static final String RECORDSET_NAMESPACE = "xml.recordsetNamespace";
    /**
     * RECORDSET_STRUCTURE 'xml.recordsetStructure' and RECORDSET_STRUCTURE_RECEIVER
     * 'file.recordsetStructure' differ only in the prefix, so the prefix alone tells them apart.
     */
    public static final String RECORDSET_STRUCTURE = "xml.recordsetStructure";   
    public static final String RECORDSET_PER_MESSAGE = "xml.recordsetsPerMessage";
    public static final String KEYFIELD_NAME = "xml.keyfieldName";
    public static final String KEYFIELD_TYPE = "xml.keyfieldType";
    /**
     * These values mix styles ('StrS', 'StrI', 'Integer', 'Float'); String.equals is
     * case-sensitive, so 'integer' would not match.
     */
    public static final String KEYFIELD_TYPE_STRING_SENSITIVE = "StrS";
    public static final String KEYFIELD_TYPE_STRING_INSENSITIVE = "StrI";
    public static final String KEYFIELD_TYPE_INTEGER = "Integer";
    public static final String KEYFIELD_TYPE_FLOAT = "Float";
    public static final String RECORDSET_STRUCTURE_RECEIVER = "file.recordsetStructure";
    /**
     * 'file.conversionParameters' is the table key; its name and value keys use
     * 'file.addConvParam' instead of extending it.
     */
    public static final String CONVERSION_PARAMETERS_TABLE = "file.conversionParameters";
    public static final String CONVERSION_PARAMETER_NAME = "file.addConvParamName";
    public static final String CONVERSION_PARAMETER_VALUE = "file.addConvParamValue";
    /**
     * The mode key and its EOIO variant are separate keys, and the three mode values below are
     * bare lower-case words.
     */
    public static final String SPECIAL_HANDLING_MODE = "specialHandlingMode";
    public static final String SPECIAL_HANDLING_MODE_EOIO = "specialHandlingModeEOIO";
    public static final String SPECIAL_HANDLING_NONE = "none";
    public static final String SPECIAL_HANDLING_BYPASS = "bypass";
    public static final String SPECIAL_HANDLING_CHUNK = "chunk";
    
	

// additional parameter names
     public interface Params {

        /**
         * Interface fields are implicitly public static final, so these are constants like the
         * class fields and need no modifiers.
         */
        String USE_PATH_FOR_LS = "usePathForLs";
        String DUPLCIATE_CHECK_PERSIST = "duplicateCheckPersist";
        String OS_COMMAND_TRACE = "oscomamnd.trace";
        String RECEIVE_BUFFER_SIZE = "receiveBufferSize";
        String SKIP_REMOTE_DIR_CHECK = "skipRemoteDirCheck";
        /**
         * Some dotted keys here cover the same topics as class fields spelled otherwise, such as
         * 'ignore.error.cd' against IN_IGNORE_CD_ERRORS 'ignoreCDErrors'; the strings differ, so
         * they are separate keys.
         */
        String IGNORE_ERROR_CD = "ignore.error.cd";
        String IGNORE_ERROR_LS = "ignore.error.ls";
        String IGNORE_ERROR_PWD = "ignore.error.pwd";
        String FILE_ENCODING = "file.encoding";
        String ATTACH_PREFIX = "retain.attachment.name";
        String CONNECTION_MODE_PERMANENT = "connection.mode.permanent";
        /**
         * 'auth.method.privatekey' is a different string from AUTH_METHOD_PRIVATEKEY
         * 'authPrivatekey', so the two do not name the same key.
         */
        String AUTH_PRIVATE_KEY = "auth.method.privatekey";
        String PRIVATEKEY_VIEW = "privatekey.view";
        String PRIVATEKEY_ENTRY = "privatekey.entry";
        String DEFAULTFILEEXTENSION = "add.default.file.extension";
        String SKIP_PATH_SEPARATOR = "skip.path.separator";
        String SKIP_DIRECTORY_CHECK = "skip.directory.check";
    }
}
