/*
 * Collects, as static members of one class, the identifiers that the PHP, runtime and
 * language-support libraries share: category names that group functions, PHP built-in function
 * names, and camel-case names for helper operations that are not PHP built-ins. Almost every
 * member is a String literal, so reading one needs no setup. Two values are computed instead.
 * getLibraryName asks PluginUtils for the plugin id of the instance that Activator.getDefault()
 * returns. PHP_LIBRARY_BASE_ID is fetched once from SystemLibraryConstants while the class is
 * initialized, using the private index below. No field can be reassigned after initialization, so
 * members may be read in any order.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.libraries.system.SystemLibraryConstants;
import com.qualevan.ntile.utils.PluginUtils;

import org.apache.log4j.Logger;

/**
 * This class exposes constants used for both PHP, Runtime and Language support libraries.
 */

public class PhpLibraryConstants  {

    /**
     * Logger registered under this class's fully qualified name; because it is protected and
     * static, subclasses and code in this package can log under the same category rather than
     * their own.
     */
    protected static final Logger LOG = Logger.getLogger(PhpLibraryConstants.class.getName());
    /**
     * Keyword text that the revision-control system expands into the source; it is a plain
     * literal, and nothing in this class parses or returns it.
     */
    protected static final String CVS_IDENT = "$Id: PhpLibraryConstants.java,v 1.144 2008-10-09 18:35:13 devuser Exp $"; //$NON-NLS-1$

    /**
     * Passed to SystemLibraryConstants.getLibraryBaseId to produce PHP_LIBRARY_BASE_ID. As a
     * compile-time constant it already holds its value when that field's initializer runs.
     * PHP_LIBRARY_BASE_ID comes from a method call, so unlike the String literals it is not copied
     * into other classes at compile time. The first read of it initializes this class and runs
     * that call, and a change to this index reaches readers without recompiling them.
     */
    private static final int PHP_LIBRARY_INDEX = 1;

	/**
	 * Returns the name of the library.
	 *
	 * @return the name of the library.
	 */
    public static String getLibraryName() {
        // The name is not stored in this class; each call asks PluginUtils for the plugin id of
        // whatever Activator.getDefault() returns at that moment, so the result comes from the
        // plugin rather than from a literal here.
        return PluginUtils.getPluginId(Activator.getDefault());
    }

    /**
     * Base id of the PHP library.
     */

    public static final long PHP_LIBRARY_BASE_ID = SystemLibraryConstants.getLibraryBaseId( PHP_LIBRARY_INDEX );


    /** ============================================================================ **/
    /** =============        ID's OF CATEGORIES             ======================== **/
    /** ============================================================================ **/

    public static final String ARRAY_CLASS_UNIT = "Array"; //$NON-NLS-1$
    /**
     * Its value equals ARRAY_ENTRY_CODE_UNIT, just as the Array category above equals
     * ARRAY_CODE_UNIT; each pair is two separate fields with identical text, so a map or switch
     * keyed only on the string treats the pair as one key.
     */
    public static final String ARRAY_ENTRY_CLASS_UNIT = "ArrayEntry"; //$NON-NLS-1$
    /**
     * Every String member here is initialized from a literal, which makes it a compile-time
     * constant: javac copies the text into each class that reads it. After changing a value, every
     * reader must be recompiled, and reading one of these fields never triggers this class's
     * static initialization.
     */
    public static final String MISC_CLASS_UNIT = "Misc"; //$NON-NLS-1$
    /**
     * The //$NON-NLS-1$ marker tells the Eclipse string-externalization check that the first
     * literal on its line is not text for translation; these literals are identifiers, and a new
     * literal added without the marker is reported by that check when it is enabled.
     */
    public static final String STRINGS_CLASS_UNIT = "Strings"; //$NON-NLS-1$
    public static final String VAR_HANDLING_CLASS_UNIT = "VarHandling";  //$NON-NLS-1$
    public static final String DATE_TIME_CLASS_UNIT = "DateTime"; //$NON-NLS-1$
    public static final String MATH_CLASS_UNIT = "Math"; //$NON-NLS-1$

    public static final String OPTIONS_CLASS_UNIT = "Options"; //$NON-NLS-1$

    public static final String URL_CLASS_UNIT = "URL"; //$NON-NLS-1$
    public static final String MYSQL_CLASS_UNIT = "MySQL"; //$NON-NLS-1$
    public static final String FILE_OR_SOCKET_CLASS_UNIT = "FileSystemOrSocket";  //$NON-NLS-1$
    public static final String SOCKETS_CLASS_UNIT = "Sockets";  //$NON-NLS-1$
    public static final String DIRECTORIES_CLASS_UNIT = "Directories"; //$NON-NLS-1$
    /**
     * Category for the POSIX regular-expression functions, kept apart from RegExPerl below. In PHP
     * the ereg family and split take POSIX patterns, while the preg family takes Perl-compatible
     * patterns with delimiters; this matches the two name groups further down.
     */
    public static final String REG_EX_POSIX_CLASS_UNIT = "RegExPosix"; //$NON-NLS-1$
    public static final String FTP_CLASS_UNIT = "FTP"; //$NON-NLS-1$
    public static final String GZIP_CLASS_UNIT = "GZIP"; //$NON-NLS-1$
    /**
     * PhpWebEnvironment is a different string from PHP_WEB_CLASS_UNIT further down, whose value is
     * PhpWeb; because PhpWeb is a prefix of PhpWebEnvironment, a prefix or text search for PhpWeb
     * matches both.
     */
    public static final String PHP_WEB_ENV_CLASS_UNIT = "PhpWebEnvironment"; //$NON-NLS-1$

    public static final String IMAGE_CLASS_UNIT = "Image"; //$NON-NLS-1$
    public static final String MAIL_CLASS_UNIT = "Mail"; //$NON-NLS-1$

    public static final String NETWORK_CLASS_UNIT = "Network"; //$NON-NLS-1$
    public static final String OUTPUT_CONTROL_CLASS_UNIT = "OutputControl"; //$NON-NLS-1$
    public static final String ERROR_HANDLING_CLASS_UNIT = "ErrorHandling"; //$NON-NLS-1$
    public static final String FUNCTION_HANDLING_CLASS_UNIT = "FunctionHandling"; //$NON-NLS-1$
    public static final String REG_EX_PERL_CLASS_UNIT = "RegExPerl"; //$NON-NLS-1$
    /**
     * The value spells out CharacterType, while the constant and the PHP functions use the short
     * form ctype, so a text search for ctype finds the field name but not the category string.
     */
    public static final String CTYPE_CLASS_UNIT = "CharacterType"; //$NON-NLS-1$
    public static final String HASH_CLASS_UNIT = "Hash"; //$NON-NLS-1$
    /**
     * As with CTYPE above, the field name abbreviates while the value is ProgramExecution in full;
     * other code receives the string, not the field name.
     */
    public static final String PROG_EXEC_CLASS_UNIT = "ProgramExecution"; //$NON-NLS-1$
    public static final String ICONV_CLASS_UNIT = "Iconv"; //$NON-NLS-1$
    public static final String XML_PARSER_CLASS_UNIT = "XMLParser"; //$NON-NLS-1$
    public static final String CURL_CLASS_UNIT = "Curl"; //$NON-NLS-1$
    public static final String CLASS_HANDLING_CLASS_UNIT = "ClassHandling"; //$NON-NLS-1$
    /**
     * MySQLi is a separate category from MySQL; because MySQL is a prefix of MySQLi, any
     * startsWith test on category names matches both.
     */
    public static final String MYSQL_I_CLASS_UNIT = "MySQLi"; //$NON-NLS-1$
    public static final String MULTIBYTE_CLASS_UNIT = "Multibyte";  //$NON-NLS-1$

    /** Classes **/
    public static final String GET_OBJECT_VARS = "get_object_vars"; //$NON-NLS-1$
    /**
     * In this group and several others the field names drop the _CODE_UNIT suffix used elsewhere.
     * The suffix varies only in the Java name; the value is still the bare PHP function name, here
     * get_class.
     */
    public static final String GET_CLASS = "get_class"; //$NON-NLS-1$
    public static final String IS_A = "is_a"; //$NON-NLS-1$
    public static final String IS_SUBCLASS_OF = "is_subclass_of"; //$NON-NLS-1$
    public static final String METHOD_EXISTS = "method_exists"; //$NON-NLS-1$

    /** Iconv **/
    public static final String ICONV = "iconv"; //$NON-NLS-1$

    /** PROCESS EXECUTION **/
    public static final String ESCAPE_SHELL_CMD = "escapeshellcmd"; //$NON-NLS-1$
    /**
     * exec and shell_exec are separate PHP functions: exec returns only the last line of the
     * command's output, while shell_exec returns the whole output as one string, so each gets its
     * own id.
     */
    public static final String EXEC = "exec"; //$NON-NLS-1$
    public static final String SHELL_EXEC = "shell_exec"; //$NON-NLS-1$
    /**
     * escapeshellcmd escapes shell metacharacters across a whole command string, while
     * escapeshellarg quotes one argument; the two names differ only in their last word.
     */
    public static final String ESCAPE_SHELL_ARG = "escapeshellarg"; //$NON-NLS-1$

    /** CODE UNITS FOR FUNCTION DEPENDENCIES **/
    public static final String CALL_USER_FUNC = "call_user_func"; //$NON-NLS-1$
    /**
     * Each function in this group takes the function to call as an argument value, so the real
     * callee is known only from that argument. call_user_func_array differs from call_user_func in
     * passing the callee's arguments as one array, and register_shutdown_function runs its callee
     * when the script ends rather than at the call site.
     */
    public static final String CALL_USER_FUNC_ARRAY = "call_user_func_array"; //$NON-NLS-1$
    public static final String REGISTER_SHUTDOWN_FUNCTION = "register_shutdown_function"; //$NON-NLS-1$

    /** MYSQL **/
    public static final String MYSQL_AFFECTED_ROWS = "mysql_affected_rows"; //$NON-NLS-1$
    public static final String MYSQL_CLOSE = "mysql_close"; //$NON-NLS-1$
    public static final String MYSQL_CONNECT = "mysql_connect"; //$NON-NLS-1$
    public static final String MYSQL_DATA_SEEK = "mysql_data_seek"; //$NON-NLS-1$
    public static final String MYSQL_ERRNO = "mysql_errno"; //$NON-NLS-1$
    public static final String MYSQL_ERROR = "mysql_error"; //$NON-NLS-1$
    public static final String MYSQL_FETCH_ARRAY = "mysql_fetch_array"; //$NON-NLS-1$
    public static final String MYSQL_FIELD_NAME = "mysql_field_name"; //$NON-NLS-1$
    public static final String MYSQL_FIELD_TYPE = "mysql_field_type"; //$NON-NLS-1$
    public static final String MYSQL_FREE_RESULT = "mysql_free_result"; //$NON-NLS-1$
    public static final String MYSQL_INSERT_ID = "mysql_insert_id"; //$NON-NLS-1$
    public static final String MYSQL_LIST_TABLES = "mysql_list_tables"; //$NON-NLS-1$
    public static final String MYSQL_NUM_FIELDS = "mysql_num_fields"; //$NON-NLS-1$
    public static final String MYSQL_NUM_ROWS = "mysql_num_rows"; //$NON-NLS-1$
    /**
     * mysql_pconnect opens a persistent connection; it is a separate PHP function from
     * mysql_connect above and so has its own id.
     */
    public static final String MYSQL_PCONNECT = "mysql_pconnect"; //$NON-NLS-1$
    public static final String MYSQL_QUERY = "mysql_query"; //$NON-NLS-1$
    public static final String MYSQL_RESULT = "mysql_result"; //$NON-NLS-1$
    public static final String MYSQL_SELECT_DB = "mysql_select_db"; //$NON-NLS-1$
    /**
     * mysql_escape_string and mysql_real_escape_string below are distinct PHP functions: the real_
     * form takes the connection's character set into account, so the two names stay separate
     * entries.
     */
    public static final String MYSQL_ESCAPE_STRING = "mysql_escape_string"; //$NON-NLS-1$
    public static final String MYSQL_FETCH_FIELD = "mysql_fetch_field"; //$NON-NLS-1$
    public static final String MYSQL_FETCH_OBJECT = "mysql_fetch_object"; //$NON-NLS-1$
    public static final String MYSQL_REAL_ESCAPE_STRING = "mysql_real_escape_string"; //$NON-NLS-1$
    public static final String MYSQL_FETCH_ROW = "mysql_fetch_row"; //$NON-NLS-1$
    public static final String MYSQL_GET_SERVER_INFO = "mysql_get_server_info"; //$NON-NLS-1$

    /** MYSQLI **/
    public static final String MYSQLI_AFFECTED_ROWS = "mysqli_affected_rows"; //$NON-NLS-1$
    /**
     * This group holds ten names, each with the mysqli_ prefix. mysql_ is not a prefix of mysqli_
     * because the i comes before the underscore, so a startsWith test on mysql_ does not match
     * these entries, although one on mysql without the underscore does.
     */
    public static final String MYSQLI_ERRNO = "mysqli_errno"; //$NON-NLS-1$
    public static final String MYSQLI_ERROR = "mysqli_error"; //$NON-NLS-1$
    public static final String MYSQLI_NUM_ROWS = "mysqli_num_rows"; //$NON-NLS-1$
    public static final String MYSQLI_QUERY = "mysqli_query"; //$NON-NLS-1$
    public static final String MYSQLI_FETCH_FIELD = "mysqli_fetch_field"; //$NON-NLS-1$
    public static final String MYSQLI_FETCH_OBJECT = "mysqli_fetch_object"; //$NON-NLS-1$
    public static final String MYSQLI_REAL_ESCAPE_STRING = "mysqli_real_escape_string"; //$NON-NLS-1$
    public static final String MYSQLI_FETCH_ROW = "mysqli_fetch_row"; //$NON-NLS-1$
    public static final String MYSQLI_GET_SERVER_INFO = "mysqli_get_server_info"; //$NON-NLS-1$

    /** MSSQL **/
    public static final String MSSQL_AFFECTED_ROWS = "mssql_affected_rows"; //$NON-NLS-1$
    /**
     * The mssql group follows the first eighteen mysql names one for one, from affected_rows
     * through select_db, differing only in the prefix, and then adds mssql_get_last_message.
     */
    public static final String MSSQL_CLOSE = "mssql_close"; //$NON-NLS-1$
    public static final String MSSQL_CONNECT = "mssql_connect"; //$NON-NLS-1$
    public static final String MSSQL_DATA_SEEK = "mssql_data_seek"; //$NON-NLS-1$
    public static final String MSSQL_ERRNO = "mssql_errno"; //$NON-NLS-1$
    public static final String MSSQL_ERROR = "mssql_error"; //$NON-NLS-1$
    public static final String MSSQL_FETCH_ARRAY = "mssql_fetch_array"; //$NON-NLS-1$
    public static final String MSSQL_FIELD_NAME = "mssql_field_name"; //$NON-NLS-1$
    public static final String MSSQL_FIELD_TYPE = "mssql_field_type"; //$NON-NLS-1$
    public static final String MSSQL_FREE_RESULT = "mssql_free_result"; //$NON-NLS-1$
    public static final String MSSQL_INSERT_ID = "mssql_insert_id"; //$NON-NLS-1$
    public static final String MSSQL_LIST_TABLES = "mssql_list_tables";  //$NON-NLS-1$
    public static final String MSSQL_NUM_FIELDS = "mssql_num_fields"; //$NON-NLS-1$
    public static final String MSSQL_NUM_ROWS = "mssql_num_rows"; //$NON-NLS-1$
    public static final String MSSQL_PCONNECT = "mssql_pconnect"; //$NON-NLS-1$
    public static final String MSSQL_QUERY = "mssql_query"; //$NON-NLS-1$
    public static final String MSSQL_RESULT = "mssql_result"; //$NON-NLS-1$
    public static final String MSSQL_SELECT_DB = "mssql_select_db"; //$NON-NLS-1$
    public static final String MSSQL_GET_LAST_MESSAGE = "mssql_get_last_message"; //$NON-NLS-1$

    /** URL ENCODING **/
    public static final String URL_ENCODE = "urlencode"; //$NON-NLS-1$
    public static final String URL_DECODE = "urldecode"; //$NON-NLS-1$

    /**
     * rawurlencode encodes a space differently from urlencode above: urlencode turns "a b" into
     * "a+b" while rawurlencode gives "a%20b". The decoders reverse those forms, so the raw and
     * plain names are not interchangeable.
     */
    public static final String RAW_URL_ENCODE = "rawurlencode"; //$NON-NLS-1$
    public static final String RAW_URL_DECODE = "rawurldecode"; //$NON-NLS-1$

    public static final String BASE_64_ENCODE = "base64_encode"; //$NON-NLS-1$
    public static final String BASE_64_DECODE = "base64_decode"; //$NON-NLS-1$
    public static final String HTTP_BUILD_QUERY = "http_build_query"; //$NON-NLS-1$

    public static final String PARSE_URL = "parse_url"; //$NON-NLS-1$

    /** Runtime Codes **/

    public static final String GET_MAGIC_QUOTES_RUNTIME_CODE_UNIT = "get_magic_quotes_runtime"; //$NON-NLS-1$
    /**
     * get_magic_quotes_runtime and set_magic_quotes_runtime are a read/write pair, while
     * get_magic_quotes_gpc has no set_ counterpart in PHP.
     */
    public static final String SET_MAGIC_QUOTES_RUNTIME_CODE_UNIT = "set_magic_quotes_runtime"; //$NON-NLS-1$
    public static final String GET_MAGIC_QUOTES_GPC_CODE_UNIT = "get_magic_quotes_gpc"; //$NON-NLS-1$
    /**
     * phpversion has no underscore, unlike php_uname and php_sapi_name later on, so each value has
     * to be copied exactly from the PHP name rather than built from the field's spelling.
     */
    public static final String PHP_VERSION_CODE_UNIT = "phpversion"; //$NON-NLS-1$
    /**
     * get_cfg_var reads a configuration value as loaded from the configuration file, while ini_get
     * below reads the current value, which ini_set can change during a run.
     */
    public static final String GET_CFG_VAR_CODE_UNIT = "get_cfg_var"; //$NON-NLS-1$
    public static final String INI_GET_CODE_UNIT = "ini_get"; //$NON-NLS-1$
    public static final String SET_TIME_LIMIT_CODE_UNIT = "set_time_limit";  //$NON-NLS-1$
    public static final String EXTENSION_LOADED_CODE_UNIT = "extension_loaded"; //$NON-NLS-1$
    public static final String VERSION_COMPARE_CODE_UNIT = "version_compare"; //$NON-NLS-1$
    public static final String INI_SET_CODE_UNIT = "ini_set"; //$NON-NLS-1$
    public static final String SYS_GET_TEMP_DIR_CODE_UNIT = "sys_get_temp_dir"; //$NON-NLS-1$
    public static final String TMPFILE_CODE_UNIT = "tmpfile"; //$NON-NLS-1$

    /** Runtime interfaces and constants **/
    public static final String GLOBAL_VARIABLES_CONTAINER_CLASS_UNIT = "GlobalVariablesContainer"; //$NON-NLS-1$
    /**
     * These values name runtime classes and interfaces rather than PHP functions; their fields
     * share the _CLASS_UNIT suffix with the category names above.
     */
    public static final String GLOBAL_CONSTANTS_INTERFACE_CLASS_UNIT = "GlobalConstantsInterface"; //$NON-NLS-1$
    public static final String CONTEXT_CARRIER_INTERFACE_CLASS_UNIT = "ContextCarrierInterface"; //$NON-NLS-1$

    /**
     * Unlike their neighbours, these are names of PHP constants, two of the flags that extract
     * accepts. EXTR_OVERWRITE lets extracted keys replace existing variables, and EXTR_SKIP leaves
     * existing variables alone. The string is the constant's name, not its numeric value.
     */
    public static final String EXTR_OVERWRITE = "EXTR_OVERWRITE"; //$NON-NLS-1$
    public static final String EXTR_SKIP = "EXTR_SKIP"; //$NON-NLS-1$

    /** Language Support Code Unit Ids **/

    /**
     *    CONST METHOD CODE IDs
     */

    public static final String PUT_VALUE_CODE_UNIT = "putValue";  //$NON-NLS-1$
    /**
     * From here, camel-case values such as getValue, getRef and arrayAppend are not PHP built-in
     * names, so they cannot be confused with the snake-case PHP functions; they sit beside the PHP
     * names because both are code-unit ids.
     */
    public static final String GET_VALUE_CODE_UNIT = "getValue"; //$NON-NLS-1$
    public static final String GET_ARRAY_VALUE_CODE_UNIT = "getArrayValue"; //$NON-NLS-1$
    public static final String GET_VALUE_AT_CODE_UNIT = "getValueAt"; //$NON-NLS-1$
    public static final String GET_REF_CODE_UNIT = "getRef"; //$NON-NLS-1$
    public static final String GET_REF_AT_CODE_UNIT = "getRefAt"; //$NON-NLS-1$
    /**
     * Same text as ARRAY_CLASS_UNIT at the top, so a lookup keyed only on the string cannot tell
     * this code unit from the category.
     */
    public static final String ARRAY_CODE_UNIT = "Array"; //$NON-NLS-1$
    public static final String ARRAY_APPEND_CODE_UNIT = "arrayAppend";  //$NON-NLS-1$
    public static final String ARRAY_UNSET_CODE_UNIT = "arrayUnset"; //$NON-NLS-1$

    /**
     *     NORMAL AND FUNCTION CODE IDs
     */

    public static final String ARRAY_DIFF_CODE_UNIT = "array_diff";  //$NON-NLS-1$
    public static final String ARRAY_CHANGE_KEY_CASE_CODE_UNIT = "array_change_key_case"; //$NON-NLS-1$
    public static final String ARRAY_FLIP_CODE_UNIT = "array_flip";  //$NON-NLS-1$
    public static final String ARRAY_KEY_EXISTS_CODE_UNIT = "array_key_exists"; //$NON-NLS-1$
    public static final String ARRAY_KEYS_CODE_UNIT = "array_keys"; //$NON-NLS-1$
    public static final String ARRAY_MERGE_CODE_UNIT = "array_merge"; //$NON-NLS-1$
    public static final String ARRAY_POP_CODE_UNIT = "array_pop"; //$NON-NLS-1$
    public static final String ARRAY_PUSH_CODE_UNIT = "array_push"; //$NON-NLS-1$
    public static final String ARRAY_REVERSE_CODE_UNIT = "array_reverse"; //$NON-NLS-1$
    public static final String ARRAY_SEARCH_CODE_UNIT = "array_search"; //$NON-NLS-1$
    public static final String ARRAY_SHIFT_CODE_UNIT = "array_shift"; //$NON-NLS-1$
    public static final String ARRAY_SLICE_CODE_UNIT = "array_slice"; //$NON-NLS-1$
    public static final String ARRAY_SPLICE_CODE_UNIT = "array_splice"; //$NON-NLS-1$
    public static final String ARRAY_UNSHIFT_CODE_UNIT = "array_unshift"; //$NON-NLS-1$
    public static final String ARRAY_VALUES_CODE_UNIT = "array_values"; //$NON-NLS-1$
    /**
     * count and sizeof below are PHP aliases with the same behaviour, yet each has its own field
     * and string, so code that maps PHP names must list both to cover either spelling.
     */
    public static final String COUNT_CODE_UNIT = "count"; //$NON-NLS-1$
    /**
     * current and pos below are also PHP aliases; both return the element under the array's
     * internal pointer, which next, prev, end and reset move.
     */
    public static final String CURRENT_CODE_UNIT = "current"; //$NON-NLS-1$
    public static final String END_CODE_UNIT = "end"; //$NON-NLS-1$
    public static final String NEXT_CODE_UNIT = "next"; //$NON-NLS-1$
    public static final String PREV_CODE_UNIT = "prev"; //$NON-NLS-1$
    /**
     * each returns the current key and value and then advances the pointer, so, unlike current,
     * two calls in a row yield two different entries.
     */
    public static final String EACH_CODE_UNIT = "each"; //$NON-NLS-1$
    public static final String RESET_CODE_UNIT = "reset"; //$NON-NLS-1$
    public static final String IN_ARRAY_CODE_UNIT = "in_array"; //$NON-NLS-1$
    public static final String KEY_CODE_UNIT = "key"; //$NON-NLS-1$
    public static final String POS_CODE_UNIT = "pos"; //$NON-NLS-1$
    public static final String RANGE_CODE_UNIT = "range"; //$NON-NLS-1$
    public static final String SIZEOF_CODE_UNIT = "sizeof"; //$NON-NLS-1$
    public static final String SHUFFLE_CODE_UNIT = "shuffle"; //$NON-NLS-1$
    public static final String USORT_CODE_UNIT = "usort"; //$NON-NLS-1$
    /**
     * The sort names follow PHP's pattern. An r sorts in reverse, an a keeps each value with its
     * key, a k orders by key, and a leading u takes a user comparison function. For example,
     * uksort orders by key with a caller-supplied comparison.
     */
    public static final String SORT_CODE_UNIT = "sort"; //$NON-NLS-1$
    public static final String RSORT_CODE_UNIT = "rsort"; //$NON-NLS-1$
    public static final String ASORT_CODE_UNIT = "asort"; //$NON-NLS-1$
    public static final String ARSORT_CODE_UNIT = "arsort"; //$NON-NLS-1$
    public static final String KSORT_CODE_UNIT = "ksort"; //$NON-NLS-1$
    public static final String KRSORT_CODE_UNIT = "krsort"; //$NON-NLS-1$
    /**
     * array_filter, array_map, array_reduce and array_walk below take a callback argument, as
     * usort, uksort and uasort do, so the function they invoke is known only from that argument.
     */
    public static final String ARRAY_FILTER_CODE_UNIT = "array_filter"; //$NON-NLS-1$
    public static final String ARRAY_MAP_CODE_UNIT = "array_map"; //$NON-NLS-1$
    public static final String ARRAY_REDUCE_CODE_UNIT = "array_reduce"; //$NON-NLS-1$
    public static final String ARRAY_UNIQUE_CODE_UNIT = "array_unique"; //$NON-NLS-1$
    public static final String UKSORT_CODE_UNIT = "uksort"; //$NON-NLS-1$
    public static final String UASORT_CODE_UNIT = "uasort"; //$NON-NLS-1$
    /**
     * natcasesort orders strings by their numeric parts and ignores case, so "img12" comes after
     * "img2" rather than before it as in a plain string sort.
     */
    public static final String NAT_CASE_SORT_CODE_UNIT = "natcasesort"; //$NON-NLS-1$
    public static final String ARRAY_MULTISORT_CODE_UNIT = "array_multisort"; //$NON-NLS-1$
    public static final String ARRAY_FILL_CODE_UNIT = "array_fill"; //$NON-NLS-1$
    public static final String ARRAY_INTERSECT_CODE_UNIT = "array_intersect"; //$NON-NLS-1$
    public static final String ARRAY_MERGE_RECURSIVE_CODE_UNIT = "array_merge_recursive"; //$NON-NLS-1$
    public static final String ARRAY_RAND_CODE_UNIT = "array_rand"; //$NON-NLS-1$
    public static final String ARRAY_WALK_CODE_UNIT = "array_walk"; //$NON-NLS-1$

    /**
     * compact builds an array from named variables, and extract does the reverse, turning array
     * keys into variables under the EXTR_ flags defined above; extractVar below is a camel-case
     * runtime name, not a PHP built-in.
     */
    public static final String COMPACT_CODE_UNIT = "compact";  //$NON-NLS-1$
    public static final String EXTRACT_CODE_UNIT = "extract"; //$NON-NLS-1$
    public static final String EXTRACT_VAR_CODE_UNIT = "extractVar"; //$NON-NLS-1$
    /**
     * empty, unset and isset are PHP language constructs rather than ordinary functions, but they
     * still get code-unit ids in the same form as the functions around them.
     */
    public static final String EMPTY_CODE_UNIT = "empty"; //$NON-NLS-1$
    public static final String UNSET_CODE_UNIT = "unset"; //$NON-NLS-1$
    public static final String IS_SET_CODE_UNIT = "isset";  //$NON-NLS-1$
    public static final String PRINT_R_CODE_UNIT = "print_r"; //$NON-NLS-1$


    /**
     * doubleval is a PHP alias of floatval; the two remain separate strings, so both must be
     * handled wherever PHP names are matched.
     */
    public static final String DOUBLE_VAL_CODE_UNIT = "doubleval"; //$NON-NLS-1$
    public static final String FLOAT_VAL_CODE_UNIT = "floatval"; //$NON-NLS-1$
    public static final String INT_VAL_CODE_UNIT =  "intval"; //$NON-NLS-1$
    public static final String STR_VAL_CODE_UNIT =  "strval"; //$NON-NLS-1$
    /**
     * charval, booleanval and arrayval are not PHP built-in names, unlike intval, strval and
     * floatval around them; they share the naming pattern only.
     */
    public static final String CHAR_VAL_CODE_UNIT =  "charval"; //$NON-NLS-1$
    public static final String BOOL_VAL_CODE_UNIT = "booleanval"; //$NON-NLS-1$
    public static final String ARRAY_VAL_CODE_UNIT = "arrayval"; //$NON-NLS-1$
    public static final String GET_TYPE_CODE_UNIT =  "gettype";  //$NON-NLS-1$
    public static final String IS_ARRAY_CODE_UNIT =  "is_array"; //$NON-NLS-1$
    public static final String IS_BOOL_CODE_UNIT =  "is_bool";  //$NON-NLS-1$
    /**
     * is_double, is_float and is_real name one PHP check, as do is_int, is_integer and is_long;
     * each spelling has its own field, so matching by name needs every variant.
     */
    public static final String IS_DOUBLE_CODE_UNIT = "is_double"; //$NON-NLS-1$
    public static final String IS_FLOAT_CODE_UNIT =  "is_float";  //$NON-NLS-1$
    public static final String IS_INT_CODE_UNIT =    "is_int";  //$NON-NLS-1$
    public static final String IS_INTEGER_CODE_UNIT = "is_integer";  //$NON-NLS-1$
    public static final String IS_LONG_CODE_UNIT =   "is_long";  //$NON-NLS-1$
    public static final String IS_NULL_CODE_UNIT =   "is_null";  //$NON-NLS-1$
    public static final String IS_NUMERIC_CODE_UNIT = "is_numeric";  //$NON-NLS-1$
    public static final String IS_OBJECT_CODE_UNIT = "is_object";  //$NON-NLS-1$
    public static final String IS_REAL_CODE_UNIT =    "is_real";  //$NON-NLS-1$
    public static final String IS_SCALAR_CODE_UNIT = "is_scalar";  //$NON-NLS-1$
    public static final String IS_STRING_CODE_UNIT = "is_string";  //$NON-NLS-1$
    public static final String SERIALIZE_CODE_UNIT = "serialize";  //$NON-NLS-1$
    public static final String UNSERIALIZE_CODE_UNIT = "unserialize";  //$NON-NLS-1$
    public static final String VAR_DUMP_CODE_UNIT = "var_dump";  //$NON-NLS-1$
    public static final String VAR_EXPORT_CODE_UNIT = "var_export";  //$NON-NLS-1$
    /**
     * equal and strictEqual are camel-case runtime names, not PHP functions, placed in the same
     * list as the type checks.
     */
    public static final String EQUAL_CODE_UNIT = "equal";  //$NON-NLS-1$
    public static final String STRICT_EQUAL_CODE_UNIT = "strictEqual";  //$NON-NLS-1$
    public static final String IS_RESOURCE_CODE_UNIT = "is_resource"; //$NON-NLS-1$

    public static final String ARRAY_ENTRY_CODE_UNIT = "ArrayEntry";  //$NON-NLS-1$
    /**
     * die is a PHP language construct that ends the script; here it sits among runtime names such
     * as ArrayEntry and cloneObject rather than in the error-handling group.
     */
    public static final String DIE_CODE_UNIT = "die"; //$NON-NLS-1$
    public static final String CLONE_OBJECT_CODE_UNIT = "cloneObject";  //$NON-NLS-1$

    public static final String UNIQ_ID_CODE_UNIT = "uniqid";  //$NON-NLS-1$

    /**
     * phpIniGet and phpIniSet are distinct strings from ini_get and ini_set in the runtime group;
     * only the latter two are PHP function names.
     */
    public static final String PHP_INI_GETTER_CODE_UNIT = "phpIniGet"; //$NON-NLS-1$
    public static final String PHP_INI_SETTER_CODE_UNIT = "phpIniSet"; //$NON-NLS-1$

    public static final String PACK_CODE_UNIT = "pack"; //$NON-NLS-1$
    public static final String SLEEP_CODE_UNIT = "sleep"; //$NON-NLS-1$
    public static final String UNPACK_CODE_UNIT = "unpack"; //$NON-NLS-1$

    public static final String IGNORE_USER_ABORT_CODE_UNIT = "ignore_user_abort"; //$NON-NLS-1$
    public static final String PHP_UNAME_CODE_UNIT = "php_uname"; //$NON-NLS-1$

    public static final String QUOTE_META_CODE_UNIT = "quotemeta"; //$NON-NLS-1$
    public static final String CRC32_CODE_UNIT = "crc32"; //$NON-NLS-1$
    public static final String STR_STR_CODE_UNIT = "strstr"; //$NON-NLS-1$
    public static final String STR_I_STR_CODE_UNIT = "stristr"; //$NON-NLS-1$

    public static final String STR_LEN_CODE_UNIT = "strlen"; //$NON-NLS-1$
    public static final String PRINT_CODE_UNIT = "print"; //$NON-NLS-1$
    public static final String PRINTF_CODE_UNIT = "printf"; //$NON-NLS-1$
    public static final String S_PRINTF_CODE_UNIT = "sprintf"; //$NON-NLS-1$
    public static final String V_PRINTF_CODE_UNIT = "vprintf"; //$NON-NLS-1$
    public static final String CHR_CODE_UNIT = "chr"; //$NON-NLS-1$
    public static final String EXPLODE_CODE_UNIT = "explode"; //$NON-NLS-1$
    public static final String IMPLODE_CODE_UNIT = "implode"; //$NON-NLS-1$
    /**
     * join is a PHP alias of implode, and chop below is an alias of rtrim; each alias has its own
     * string.
     */
    public static final String JOIN_CODE_UNIT = "join"; //$NON-NLS-1$
    public static final String L_TRIM_CODE_UNIT = "ltrim"; //$NON-NLS-1$
    public static final String R_TRIM_CODE_UNIT = "rtrim"; //$NON-NLS-1$
    public static final String CHOP_CODE_UNIT = "chop"; //$NON-NLS-1$
    public static final String TRIM_CODE_UNIT = "trim"; //$NON-NLS-1$

    public static final String ORD_CODE_UNIT = "ord"; //$NON-NLS-1$
    public static final String STR_REPLACE_CODE_UNIT = "str_replace"; //$NON-NLS-1$
    public static final String STR_CMP_CODE_UNIT = "strcmp"; //$NON-NLS-1$
    /**
     * The n forms compare only the first n characters, and the case forms ignore letter case, so
     * strncasecmp combines both; strcmp is the plain full comparison.
     */
    public static final String STR_N_CMP_CODE_UNIT = "strncmp"; //$NON-NLS-1$
    public static final String STR_CASE_CMP_CODE_UNIT = "strcasecmp"; //$NON-NLS-1$
    public static final String STR_N_CASE_CMP_CODE_UNIT = "strncasecmp"; //$NON-NLS-1$
    public static final String STR_CHR_CODE_UNIT = "strchr"; //$NON-NLS-1$
    public static final String SUBSTR_CODE_UNIT = "substr"; //$NON-NLS-1$
    public static final String SUBSTR_COUNT_CODE_UNIT = "substr_count"; //$NON-NLS-1$
    public static final String STR_POS_CODE_UNIT = "strpos"; //$NON-NLS-1$
    public static final String PARSE_STR_CODE_UNIT = "parse_str"; //$NON-NLS-1$
    /**
     * getCharAt, setCharAt and strReplaceAt further down are camel-case runtime names mixed in
     * with PHP string functions; none of them is a PHP built-in.
     */
    public static final String GET_CHAR_AT_CODE_UNIT = "getCharAt"; //$NON-NLS-1$
    public static final String SET_CHAR_AT_CODE_UNIT = "setCharAt"; //$NON-NLS-1$

    public static final String STRIP_SLASHES_CODE_UNIT = "stripslashes"; //$NON-NLS-1$
    public static final String ADD_SLASHES_CODE_UNIT = "addslashes"; //$NON-NLS-1$
    /**
     * htmlspecialchars converts only the few characters with special meaning in HTML, such as <
     * and &, while htmlentities below converts every character that has a named entity.
     */
    public static final String HTML_SPECIAL_CHARS_CODE_UNIT = "htmlspecialchars"; //$NON-NLS-1$
    public static final String STR_TO_LOWER_CODE_UNIT = "strtolower"; //$NON-NLS-1$
    public static final String STR_TO_UPPER_CODE_UNIT = "strtoupper"; //$NON-NLS-1$
    public static final String MD5_CODE_UNIT = "md5"; //$NON-NLS-1$
    public static final String STR_TR_CODE_UNIT = "strtr"; //$NON-NLS-1$
    /**
     * strrpos finds the last occurrence where strpos finds the first: for "a.b.c" and "." they
     * return 3 and 1.
     */
    public static final String STR_R_POS_CODE_UNIT = "strrpos"; //$NON-NLS-1$
    public static final String STRIP_TAGS_CODE_UNIT = "strip_tags"; //$NON-NLS-1$
    public static final String CHUNK_SPLIT_CODE_UNIT = "chunk_split"; //$NON-NLS-1$
    /**
     * ucfirst capitalizes only the first character of the string, while ucwords capitalizes the
     * first character of each word: "hello world" becomes "Hello world" and "Hello World"
     * respectively.
     */
    public static final String UC_FIRST_CODE_UNIT = "ucfirst"; //$NON-NLS-1$
    public static final String HTML_ENTITIES_CODE_UNIT = "htmlentities"; //$NON-NLS-1$
    public static final String UC_WORDS_CODE_UNIT = "ucwords"; //$NON-NLS-1$
    public static final String GET_HTML_TRANSLATION_TABLE_CODE_UNIT = "get_html_translation_table"; //$NON-NLS-1$
    public static final String NUMBER_FORMAT_CODE_UNIT = "number_format"; //$NON-NLS-1$
    public static final String STR_REPLACE_AT_CODE_UNIT = "strReplaceAt"; //$NON-NLS-1$

    public static final String STR_REPEAT_CODE_UNIT = "str_repeat"; //$NON-NLS-1$
    public static final String ADD_C_SLASHES_CODE_UNIT = "addcslashes"; //$NON-NLS-1$
    public static final String STRIP_C_SLASHES_CODE_UNIT = "stripcslashes"; //$NON-NLS-1$
    public static final String NL_2_BR_CODE_UNIT = "nl2br"; //$NON-NLS-1$
    public static final String WORD_WRAP_CODE_UNIT = "wordwrap"; //$NON-NLS-1$
    public static final String BIN_2_HEX_CODE_UNIT = "bin2hex"; //$NON-NLS-1$
    public static final String HTML_ENTITY_DECODE_CODE_UNIT = "html_entity_decode"; //$NON-NLS-1$


    public static final String  QUOTED_PRINTABLE_DECODE_CODE_UNIT = "quoted_printable_decode"; //$NON-NLS-1$
    /**
     * stripos is the case-insensitive strpos, and strrchr returns the part of the string from the
     * last occurrence of a character, the mirror of strstr.
     */
    public static final String  STR_I_POS_CODE_UNIT = "stripos"; //$NON-NLS-1$
    public static final String  STR_R_CHR_CODE_UNIT = "strrchr"; //$NON-NLS-1$
    public static final String  V_S_PRINTF_CODE_UNIT = "vsprintf"; //$NON-NLS-1$
    public static final String  CRYPT_CODE_UNIT = "crypt"; //$NON-NLS-1$
    public static final String  STRNATCASECMP_CODE_UNIT = "strnatcasecmp"; //$NON-NLS-1$
    public static final String  SSCANF_CODE_UNIT = "sscanf"; //$NON-NLS-1$
    /**
     * str_pad grows a string to a given length; for example, str_pad("7", 3, "0", STR_PAD_LEFT)
     * gives "007".
     */
    public static final String  STR_PAD_CODE_UNIT = "str_pad"; //$NON-NLS-1$
    public static final String  STRREV_CODE_UNIT = "strrev"; //$NON-NLS-1$


    /**
     * time returns whole seconds since the Unix epoch, while microtime adds sub-second precision;
     * mktime and gmmktime build a timestamp from date parts in local time and in GMT respectively.
     */
    public static final String TIME_CODE_UNIT = "time"; //$NON-NLS-1$
    public static final String DATE_CODE_UNIT = "date"; //$NON-NLS-1$
    public static final String GM_MK_TIME_CODE_UNIT = "gmmktime"; //$NON-NLS-1$
    public static final String GM_DATE_CODE_UNIT = "gmdate"; //$NON-NLS-1$
    public static final String MICROTIME_CODE_UNIT = "microtime"; //$NON-NLS-1$
    public static final String MK_TIME_CODE_UNIT = "mktime"; //$NON-NLS-1$
    public static final String STRTOTIME_CODE_UNIT = "strtotime"; //$NON-NLS-1$
    public static final String GETDATE_CODE_UNIT = "getdate"; //$NON-NLS-1$

    /**
     * PHP spells include_once and require_once with underscores, while the PHP_WEB_ values below
     * are includeOnce and requireOnce in camel case, so the PHP keyword text does not match these
     * strings.
     */
    public static final String PHP_WEB_CLASS_UNIT = "PhpWeb"; //$NON-NLS-1$
    /**
     * DEFAULT_VAL names a constant and webEnv below names a data unit, not functions, although
     * both fields carry the PHP_WEB_ or web prefix.
     */
    public static final String PHP_WEB_DEFAULT_VAL_CONST = "DEFAULT_VAL"; //$NON-NLS-1$
    public static final String PHP_WEB_INCLUDE_CODE_UNIT = "include"; //$NON-NLS-1$
    public static final String PHP_WEB_INCLUDE_ONCE_CODE_UNIT = "includeOnce"; //$NON-NLS-1$
    public static final String PHP_WEB_REQUIRE_CODE_UNIT = "require"; //$NON-NLS-1$
    public static final String PHP_WEB_REQUIRE_ONCE_CODE_UNIT = "requireOnce"; //$NON-NLS-1$
    public static final String SET_CONTEXT_CODE_UNIT = "setContext"; //$NON-NLS-1$
    public static final String WEB_ENV_DATA_UNIT = "webEnv"; //$NON-NLS-1$

    /**
     * base_convert converts a number string between any two bases from 2 to 36, while hexdec,
     * dechex and decoct below cover fixed pairs; for example, base_convert("ff", 16, 10) and
     * hexdec("ff") both give 255.
     */
    public static final String BASE_CONVERT_CODE_UNIT = "base_convert"; //$NON-NLS-1$
    public static final String CEIL_CODE_UNIT = "ceil"; //$NON-NLS-1$
    public static final String FLOOR_CODE_UNIT = "floor"; //$NON-NLS-1$
    public static final String ROUND_CODE_UNIT = "round"; //$NON-NLS-1$
    public static final String MIN_CODE_UNIT = "min"; //$NON-NLS-1$
    public static final String MAX_CODE_UNIT = "max"; //$NON-NLS-1$

    public static final String HEX_DEC_CODE_UNIT = "hexdec"; //$NON-NLS-1$
    public static final String DEC_HEX_CODE_UNIT = "dechex"; //$NON-NLS-1$
    /**
     * rand pairs with srand, which seeds it, and mt_rand pairs with mt_srand in the same way; each
     * name has its own field.
     */
    public static final String RAND_CODE_UNIT = "rand"; //$NON-NLS-1$
    public static final String MT_S_RAND_CODE_UNIT = "mt_srand"; //$NON-NLS-1$
    public static final String MT_RAND_CODE_UNIT = "mt_rand"; //$NON-NLS-1$
    public static final String ABS_CODE_UNIT = "abs"; //$NON-NLS-1$
    public static final String S_RAND_CODE_UNIT = "srand"; //$NON-NLS-1$
    public static final String POW_CODE_UNIT = "pow"; //$NON-NLS-1$
    public static final String DEC_OCT_CODE_UNIT = "decoct"; //$NON-NLS-1$
    /**
     * log without a base argument is the natural logarithm; fmod below returns the floating-point
     * remainder, so fmod(7.5, 2) gives 1.5.
     */
    public static final String LOG_CODE_UNIT = "log"; //$NON-NLS-1$

    public static final String COS_CODE_UNIT = "cos"; //$NON-NLS-1$
    public static final String SIN_CODE_UNIT = "sin"; //$NON-NLS-1$
    public static final String ASIN_CODE_UNIT = "asin"; //$NON-NLS-1$
    /**
     * rad2deg and deg2rad convert angles, with pi radians equal to 180 degrees, and sin, cos and
     * asin above work in radians.
     */
    public static final String RAD2DEG_CODE_UNIT = "rad2deg"; //$NON-NLS-1$
    public static final String DEG2RAD_CODE_UNIT = "deg2rad"; //$NON-NLS-1$
    public static final String FMOD_CODE_UNIT = "fmod"; //$NON-NLS-1$


    /**
     * The file group mixes handle-based functions such as fopen, fgets and fclose, which work on
     * the handle fopen returns, with path-based ones such as file_exists and filesize, which take
     * a file name.
     */
    public static final String FILE_FOPEN     = "fopen";  //$NON-NLS-1$
    public static final String FILE_FGETS     = "fgets";  //$NON-NLS-1$
    public static final String FILE_FREAD     = "fread";  //$NON-NLS-1$
    public static final String FILE_FCLOSE    = "fclose";  //$NON-NLS-1$
    /**
     * fputs is a PHP alias of fwrite, and each has its own string.
     */
    public static final String FILE_FPUTS     = "fputs";  //$NON-NLS-1$
    public static final String FILE_FWRITE    = "fwrite";  //$NON-NLS-1$
    public static final String FILE_FEOF      = "feof";  //$NON-NLS-1$
    public static final String FILE_FILE_EXISTS = "file_exists";  //$NON-NLS-1$
    public static final String FILE_BASENAME  = "basename";  //$NON-NLS-1$
    public static final String FILE_DIRNAME   = "dirname";  //$NON-NLS-1$
    public static final String FILE_REALPATH  = "realpath";  //$NON-NLS-1$
    public static final String FILE_FILESIZE  = "filesize";  //$NON-NLS-1$
    public static final String FILE_IS_FILE   = "is_file";  //$NON-NLS-1$
    public static final String FILE_IS_DIR    = "is_dir";  //$NON-NLS-1$
    public static final String FILE_IS_LINK   = "is_link";  //$NON-NLS-1$
    public static final String FILE_IS_UPLOADED_FILE   = "is_uploaded_file";  //$NON-NLS-1$
    /**
     * is_writeable and is_writable are both PHP names for the same check and differ by one letter,
     * so both spellings have fields.
     */
    public static final String FILE_IS_WRITEABLE   = "is_writeable"; //$NON-NLS-1$
    public static final String FILE_IS_WRITABLE   = "is_writable"; //$NON-NLS-1$
    public static final String FILE_IS_READABLE  = "is_readable";  //$NON-NLS-1$
    public static final String FILE_UNLINK   = "unlink";  //$NON-NLS-1$
    /**
     * file reads a whole file into an array of lines, while file_get_contents below returns it as
     * one string and readfile writes it straight to the output.
     */
    public static final String FILE_FILE   = "file";  //$NON-NLS-1$
    public static final String FILE_FILEMTIME   = "filemtime";  //$NON-NLS-1$
    public static final String FILE_CHMOD  = "chmod";  //$NON-NLS-1$
    public static final String FILE_COPY   = "copy";  //$NON-NLS-1$
    public static final String FILE_UMASK  = "umask";  //$NON-NLS-1$
    public static final String FILE_TEMPNAM = "tempnam";  //$NON-NLS-1$
    public static final String FILE_MKDIR =  "mkdir"; //$NON-NLS-1$
    public static final String FILE_TOUCH =  "touch"; //$NON-NLS-1$
    /**
     * fsockopen opens a network connection that f-functions such as fgets and fwrite then use like
     * a file handle; it is listed in this group without the FILE_ prefix.
     */
    public static final String FSOCKOPEN =   "fsockopen"; //$NON-NLS-1$
    public static final String FILE_MOVE_UPLOADED_FILE = "move_uploaded_file"; //$NON-NLS-1$
    public static final String FILE_GET_CONTENTS = "file_get_contents"; //$NON-NLS-1$
    public static final String FILE_FSEEK = "fseek"; //$NON-NLS-1$
    public static final String FILE_FTELL = "ftell"; //$NON-NLS-1$
    public static final String FILE_PATH_INFO = "pathinfo"; //$NON-NLS-1$
    public static final String FILE_RENAME = "rename"; //$NON-NLS-1$
    public static final String FILE_RMDIR = "rmdir"; //$NON-NLS-1$
    public static final String FILE_STAT = "stat"; //$NON-NLS-1$
    /**
     * socket_get_status and socket_set_timeout act on stream handles such as those fsockopen
     * returns, not on the socket_create sockets below.
     */
    public static final String SOCKET_GET_STATUS = "socket_get_status"; //$NON-NLS-1$
    public static final String SOCKET_SET_TIMEOUT = "socket_set_timeout"; //$NON-NLS-1$
    public static final String FILE_PERMS = "fileperms"; //$NON-NLS-1$
    public static final String IS_EXECUTABLE = "is_executable"; //$NON-NLS-1$
    public static final String FILE_PUT_CONTENTS = "file_put_contents"; //$NON-NLS-1$
    public static final String FILE_FLOCK = "flock"; //$NON-NLS-1$
    public static final String FILE_CHGRP = "chgrp"; //$NON-NLS-1$
    public static final String FILE_CHOWN = "chown"; //$NON-NLS-1$
    public static final String FILE_CLEARSTATCACHE = "clearstatcache"; //$NON-NLS-1$
    public static final String FILE_FFLUSH = "fflush"; //$NON-NLS-1$
    public static final String FILE_FILEATIME = "fileatime"; //$NON-NLS-1$
    public static final String FILE_FILECTIME = "filectime"; //$NON-NLS-1$
    public static final String FILE_FILEGROUP = "filegroup"; //$NON-NLS-1$
    public static final String FILE_FILEOWNER = "fileowner"; //$NON-NLS-1$
    /**
     * rewind has the same text as DIRECTORY_REWIND_CODE_UNIT further down, so a string lookup
     * cannot tell the file-handle rewind from the Directory method.
     */
    public static final String FILE_REWIND = "rewind"; //$NON-NLS-1$
    public static final String PARSE_INI_FILE = "parse_ini_file"; //$NON-NLS-1$
    public static final String READFILE = "readfile"; //$NON-NLS-1$


    /**
     * The socket_ functions form PHP's low-level socket extension; a listening server calls
     * socket_create, socket_bind, socket_listen and then socket_accept, in that order.
     */
    public static final String SOCKET_CREATE = "socket_create";  //$NON-NLS-1$
    public static final String SOCKET_CONNECT =  "socket_connect";  //$NON-NLS-1$
    public static final String SOCKET_ACCEPT =  "socket_accept"; //$NON-NLS-1$
    public static final String SOCKET_BIND = "socket_bind";  //$NON-NLS-1$
    public static final String SOCKET_CLOSE = "socket_close";  //$NON-NLS-1$
    public static final String SOCKET_GETSOCKNAME = "socket_getsockname";  //$NON-NLS-1$
    public static final String SOCKET_LAST_ERROR =  "socket_last_error";  //$NON-NLS-1$
    public static final String SOCKET_LISTEN =  "socket_listen";  //$NON-NLS-1$
    public static final String SOCKET_READ =  "socket_read";  //$NON-NLS-1$
    public static final String SOCKET_SET_OPTION =  "socket_set_option";  //$NON-NLS-1$
    public static final String SOCKET_STRERROR =  "socket_strerror";  //$NON-NLS-1$
    public static final String SOCKET_WRITE =  "socket_write";  //$NON-NLS-1$

    /**
     * opendir returns a handle that readdir, rewinddir and closedir take, while dir below returns
     * a Directory object whose read, rewind and close methods appear near the end as the Directory
     * class unit.
     */
    public static final String OPEN_DIR = "opendir";//$NON-NLS-1$
    public static final String READ_DIR = "readdir";//$NON-NLS-1$
    public static final String CLOSE_DIR = "closedir";//$NON-NLS-1$
    public static final String CH_DIR = "chdir";//$NON-NLS-1$
    public static final String REWIND_DIR = "rewinddir";//$NON-NLS-1$
    public static final String DIR_DIR = "dir";//$NON-NLS-1$
    public static final String GET_CWD = "getcwd";//$NON-NLS-1$


    /**
     * split and the ereg functions take POSIX patterns without delimiters, while the preg
     * functions take patterns wrapped in delimiters such as /abc/i, where the trailing letters are
     * modifiers.
     */
    public static final String SPLIT_CODE_UNIT = "split"; //$NON-NLS-1$
    public static final String EREG_CODE_UNIT = "ereg"; //$NON-NLS-1$
    public static final String EREGI_CODE_UNIT = "eregi"; //$NON-NLS-1$
    /**
     * The regex fields from here on drop the _CODE_UNIT suffix used by split, ereg and eregi;
     * eregi_replace is listed separately much further down.
     */
    public static final String EREG_REPLACE = "ereg_replace";//$NON-NLS-1$
    public static final String PREG_REPLACE = "preg_replace";//$NON-NLS-1$
    public static final String PREG_MATCH = "preg_match";     //$NON-NLS-1$
    public static final String PREG_MATCH_ALL = "preg_match_all";  //$NON-NLS-1$
    public static final String PREG_QUOTE = "preg_quote";     //$NON-NLS-1$
    public static final String PREG_SPLIT = "preg_split";     //$NON-NLS-1$
    public static final String PREG_REPLACE_CALLBACK = "preg_replace_callback";  //$NON-NLS-1$


    /**
     * ftp_connect returns a connection that ftp_login must authenticate before transfers; ftp_quit
     * and ftp_close are PHP aliases of each other.
     */
    public static final String FTP_CONNECT = "ftp_connect"; //$NON-NLS-1$
    public static final String FTP_LOGIN = "ftp_login"; //$NON-NLS-1$
    public static final String FTP_CHDIR = "ftp_chdir"; //$NON-NLS-1$
    public static final String FTP_PUT = "ftp_put"; //$NON-NLS-1$
    public static final String FTP_QUIT = "ftp_quit"; //$NON-NLS-1$
    public static final String FTP_CLOSE = "ftp_close"; //$NON-NLS-1$
    public static final String FTP_CHMOD = "ftp_chmod"; //$NON-NLS-1$
    public static final String FTP_DELETE = "ftp_delete"; //$NON-NLS-1$
    public static final String FTP_FGET = "ftp_fget"; //$NON-NLS-1$
    public static final String FTP_FPUT = "ftp_fput"; //$NON-NLS-1$
    public static final String FTP_MDTM = "ftp_mdtm"; //$NON-NLS-1$
    public static final String FTP_MKDIR = "ftp_mkdir"; //$NON-NLS-1$
    public static final String FTP_PWD = "ftp_pwd"; //$NON-NLS-1$
    public static final String FTP_RAWLIST = "ftp_rawlist"; //$NON-NLS-1$
    public static final String FTP_RENAME = "ftp_rename"; //$NON-NLS-1$
    public static final String FTP_RMDIR = "ftp_rmdir"; //$NON-NLS-1$
    public static final String FTP_SITE = "ftp_site"; //$NON-NLS-1$
    public static final String FTP_SIZE = "ftp_size"; //$NON-NLS-1$
    public static final String FTP_SSL_CONNECT = "ftp_ssl_connect"; //$NON-NLS-1$

    /**
     * gzcompress, gzdeflate and gzencode produce three different wrappings of compressed data, and
     * gzinflate reverses only gzdeflate's raw form; gzopen, gzgets, gzread, gzwrite, gzeof and
     * gzclose work on a file handle.
     */
    public static final String GZCOMPRESS = "gzcompress";//$NON-NLS-1$
    public static final String GZOPEN     = "gzopen";//$NON-NLS-1$
    public static final String GZGETS     = "gzgets";//$NON-NLS-1$
    public static final String GZEOF      = "gzeof";//$NON-NLS-1$
    public static final String GZINFLATE  = "gzinflate";//$NON-NLS-1$
    public static final String GZENCODE   = "gzencode";//$NON-NLS-1$
    public static final String GZCLOSE    = "gzclose";//$NON-NLS-1$
    public static final String GZREAD     = "gzread";//$NON-NLS-1$
    public static final String GZWRITE    = "gzwrite";//$NON-NLS-1$
    public static final String GZDEFLATE  = "gzdeflate";//$NON-NLS-1$


    /**
     * These camel-case getters are runtime names, not PHP functions; each value starts with get,
     * unlike the underscore-prefixed superglobal names below.
     */
    public static final String GET_HTTP_ACCEPT_ENCODING = "getHttpAcceptEncoding";//$NON-NLS-1$
    public static final String GET_HTTP_ACCEPT_LANGUAGE = "getHttpAcceptLanguage";//$NON-NLS-1$
    public static final String GET_HTTP_HOST = "getHttpHost";//$NON-NLS-1$
    public static final String GET_HTTP_USER_AGENT = "getHttpUserAgent";//$NON-NLS-1$
    public static final String GET_PHP_SELF = "getPhpSelf";//$NON-NLS-1$
    public static final String GET_QUERY_STRING = "getQueryString";//$NON-NLS-1$
    public static final String GET_REMOTE_ADDR = "getRemoteAddr";//$NON-NLS-1$
    public static final String GET_SERVER_NAME =  "getServerName";//$NON-NLS-1$
    public static final String GET_SERVER_PORT = "getServerPort";//$NON-NLS-1$
    public static final String GET_SERVER_SOFTWARE = "getServerSoftware";//$NON-NLS-1$
    public static final String GET_REQUEST_URI = "getRequestURI";//$NON-NLS-1$
    public static final String GET_SCRIPT_NAME = "getScriptName";//$NON-NLS-1$
    public static final String GET_SCRIPT_FILENAME = "getScriptFilename";//$NON-NLS-1$
    public static final String GET_HTTPS = "getHttps";//$NON-NLS-1$
    public static final String GET_SERVER_PROTOCOL = "getServerProtocol";//$NON-NLS-1$
    public static final String GET_PATH_TRANSLATED = "getPathTranslated";//$NON-NLS-1$
    public static final String GET_REQUEST_METHOD = "getRequestMethod";//$NON-NLS-1$
    public static final String GET_PATH_INFO = "getPathInfo";//$NON-NLS-1$
    public static final String GET_PHP_AUTH_USER = "getPhpAuthUser";//$NON-NLS-1$
    public static final String GET_PHP_AUTH_PW = "getPhpAuthPw";//$NON-NLS-1$
    public static final String GET_HTTP_REFERER = "getHttpReferer";//$NON-NLS-1$
    public static final String GET_DOCUMENT_ROOT = "getDocumentRoot";//$NON-NLS-1$

    /**
     * getenv reads an environment variable, and putenv sets one from a "NAME=value" string.
     */
    public static final String GET_ENV = "getenv";//$NON-NLS-1$
    public static final String PUT_ENV = "putenv";//$NON-NLS-1$
    /**
     * From here, values are names of PHP superglobal arrays written without the leading dollar
     * sign, so _SESSION stands for $_SESSION.
     */
    public static final String SESSION_VARIABLE = "_SESSION";//$NON-NLS-1$
    public static final String REQUEST_VARIABLE = "_REQUEST";//$NON-NLS-1$
    public static final String FILES_VARIABLE = "_FILES";//$NON-NLS-1$
    public static final String POST_VARIABLE = "_POST";//$NON-NLS-1$
    public static final String GET_VARIABLE = "_GET";//$NON-NLS-1$
    public static final String COOKIE_VARIABLE = "_COOKIE";//$NON-NLS-1$
    public static final String ENV_VARIABLE    = "_ENV";//$NON-NLS-1$
    public static final String SERVER_VARIABLE = "_SERVER";//$NON-NLS-1$
    /**
     * HTTP_RAW_POST_DATA is a PHP global variable rather than a superglobal, and its name has no
     * leading underscore.
     */
    public static final String HTTP_RAW_POST_DATA_VARIABLE = "HTTP_RAW_POST_DATA";//$NON-NLS-1$

    /**
     * getimagesize returns dimensions and type without loading the image, while the
     * imagecreatefrom functions load it into an image resource that the other image functions,
     * including imagesx and imagesy for width and height, operate on.
     */
    public static final String GET_IMAGE_SIZE = "getimagesize"; //$NON-NLS-1$
    public static final String CREATE_IMAGE_FROM_GIF = "imagecreatefromgif"; //$NON-NLS-1$
    public static final String CREATE_IMAGE_FROM_JPEG = "imagecreatefromjpeg"; //$NON-NLS-1$
    public static final String CREATE_IMAGE_FROM_PNG = "imagecreatefrompng"; //$NON-NLS-1$
    public static final String CREATE_IMAGE_FROM_STRING = "imagecreatefromstring"; //$NON-NLS-1$
    public static final String IMAGE_GIF = "imagegif"; //$NON-NLS-1$
    public static final String IMAGE_JPEG = "imagejpeg"; //$NON-NLS-1$
    public static final String IMAGE_PNG = "imagepng"; //$NON-NLS-1$
    public static final String IMAGE_ANTIALIAS = "imageantialias"; //$NON-NLS-1$
    public static final String IMAGE_COLORALLOCATE = "imagecolorallocate"; //$NON-NLS-1$
    public static final String IMAGE_COLOR_AT = "imagecolorat"; //$NON-NLS-1$
    public static final String IMAGE_COPY_RESAMPLED = "imagecopyresampled"; //$NON-NLS-1$
    public static final String IMAGE_DESTROY = "imagedestroy"; //$NON-NLS-1$
    public static final String IMAGE_CREATE_TRUE_COLOR = "imagecreatetruecolor"; //$NON-NLS-1$
    public static final String IMAGE_LINE = "imageline"; //$NON-NLS-1$
    public static final String IMAGE_SX = "imagesx"; //$NON-NLS-1$
    public static final String IMAGE_SY = "imagesy"; //$NON-NLS-1$
    /**
     * imagealphablending and imagesavealpha work together: blending is turned off and alpha saving
     * turned on to keep transparency in a PNG written by imagepng.
     */
    public static final String IMAGE_ALPHA_BLENDING = "imagealphablending"; //$NON-NLS-1$
    public static final String IMAGE_SAVE_ALPHA = "imagesavealpha"; //$NON-NLS-1$

    /**
     * ctype_digit returns true only when every character of a non-empty string is a decimal digit,
     * so "123" passes and "12.3" does not.
     */
    public static final String CTYPE_DIGIT = "ctype_digit"; //$NON-NLS-1$

    public static final String HASH_HMAC ="hash_hmac"; //$NON-NLS-1$

    public static final String MAIL ="mail"; //$NON-NLS-1$

    /**
     * gethostbynamel returns every IPv4 address of a host as a list, the trailing l marking the
     * list form, while gethostbyname below returns one address string.
     */
    public static final String GET_HOST_BY_NAME_L = "gethostbynamel"; //$NON-NLS-1$
    public static final String GET_HOST_BY_ADDRESS = "gethostbyaddr"; //$NON-NLS-1$
    /**
     * header and setcookie both add HTTP headers, so they take effect only before any output is
     * sent, which headers_sent reports.
     */
    public static final String HEADER = "header"; //$NON-NLS-1$

    public static final String SET_COOKIE = "setcookie"; //$NON-NLS-1$
    public static final String HEADERS_SENT = "headers_sent"; //$NON-NLS-1$
    public static final String GET_HOST_BY_NAME = "gethostbyname"; //$NON-NLS-1$
    public static final String IP_2_LONG = "ip2long"; //$NON-NLS-1$

    /**
     * The ob_ functions manage a stack of output buffers. ob_start pushes one, ob_get_contents
     * reads the top without removing it, ob_end_clean discards it, and ob_get_level reports how
     * many are open. getCurrentWriter is a camel-case runtime name mixed in with them.
     */
    public static final String OB_START = "ob_start"; //$NON-NLS-1$
    public static final String OB_IMPLICIT_FLUSH = "ob_implicit_flush"; //$NON-NLS-1$
    public static final String OB_GET_CONTENTS = "ob_get_contents"; //$NON-NLS-1$
    public static final String OB_END_CLEAN = "ob_end_clean"; //$NON-NLS-1$
    public static final String FLUSH = "flush"; //$NON-NLS-1$
    public static final String OB_GZ_HANDLER = "ob_gzhandler"; //$NON-NLS-1$
    public static final String GET_CURRENT_WRITER = "getCurrentWriter"; //$NON-NLS-1$
    public static final String OB_GET_LENGTH = "ob_get_length"; //$NON-NLS-1$
    public static final String OB_CLEAN = "ob_clean"; //$NON-NLS-1$
    public static final String OB_FLUSH = "ob_flush"; //$NON-NLS-1$
    public static final String OB_END_FLUSH = "ob_end_flush"; //$NON-NLS-1$
    public static final String OB_GET_FLUSH = "ob_get_flush"; //$NON-NLS-1$
    /**
     * Among the output-control names only this one keeps the _CODE_UNIT suffix; the suffix changes
     * nothing about the value.
     */
    public static final String OB_GET_LEVEL_CODE_UNIT = "ob_get_level"; //$NON-NLS-1$
    public static final String OB_GET_CLEAN = "ob_get_clean"; //$NON-NLS-1$

    /**
     * error_reporting sets which error levels are reported. trigger_error and its PHP alias
     * user_error raise a user-level error that the handler installed by set_error_handler
     * receives, and restore_error_handler goes back to the previous handler.
     */
    public static final String ERROR_REPORTING = "error_reporting"; //$NON-NLS-1$
    /**
     * getLastErrorMessage and setLastErrorMessage are camel-case runtime names, not PHP functions.
     */
    public static final String GET_LAST_ERROR_MESSAGE = "getLastErrorMessage"; //$NON-NLS-1$
    public static final String SET_LAST_ERROR_MESSAGE = "setLastErrorMessage"; //$NON-NLS-1$
    public static final String TRIGGER_ERROR = "trigger_error"; //$NON-NLS-1$
    public static final String USER_ERROR = "user_error"; //$NON-NLS-1$
    public static final String ERROR_LOG = "error_log"; //$NON-NLS-1$
    public static final String DEBUG_BACKTRACE = "debug_backtrace"; //$NON-NLS-1$
    public static final String RESTORE_ERROR_HANDLER_CODE_UNIT = "restore_error_handler"; //$NON-NLS-1$
    public static final String SET_ERROR_HANDLER_CODE_UNIT = "set_error_handler"; //$NON-NLS-1$

    /**
     * curl_init creates the handle that curl_setopt configures and curl_exec runs; curl_errno,
     * curl_error and curl_getinfo read results from that handle before curl_close releases it.
     */
    public static final String CURL_INIT_CODE_UNIT = "curl_init"; //$NON-NLS-1$
    public static final String CURL_SETOPT_CODE_UNIT = "curl_setopt"; //$NON-NLS-1$
    public static final String CURL_EXEC_CODE_UNIT = "curl_exec"; //$NON-NLS-1$
    public static final String CURL_CLOSE_CODE_UNIT = "curl_close"; //$NON-NLS-1$
    public static final String CURL_ERRNO_CODE_UNIT = "curl_errno"; //$NON-NLS-1$
    public static final String CURL_ERROR_CODE_UNIT = "curl_error"; //$NON-NLS-1$
    public static final String CURL_GETINFO_CODE_UNIT = "curl_getinfo"; //$NON-NLS-1$

	/**
	 * The mb_ functions count and cut by characters in a given encoding rather than by bytes, so
	 * mb_substr keeps a multibyte character whole where substr could split it.
	 */
	public static final String MB_CONVERT_ENCODING = "mb_convert_encoding"; //$NON-NLS-1$
	public static final String MB_STR_CUT = "mb_strcut"; //$NON-NLS-1$
	public static final String MB_STR_TO_LOWER = "mb_strtolower"; //$NON-NLS-1$
	public static final String MB_DETECT_ENCODING = "mb_detect_encoding"; //$NON-NLS-1$
	public static final String MB_SUBSTR = "mb_substr"; //$NON-NLS-1$
	public static final String MB_INTERNAL_ENCODING = "mb_internal_encoding"; //$NON-NLS-1$
	public static final String UTF8_ENCODE_CODE_UNIT = "utf8_encode"; //$NON-NLS-1$

	/**
	 * xml_parser_create returns a parser that the xml_set_ handler functions configure before
	 * xml_parse feeds it data; xml_parser_free releases it at the end.
	 */
	public static final String XML_PARSER_CREATE_CODE_UNIT = "xml_parser_create"; //$NON-NLS-1$
	public static final String XML_PARSER_CREATE_NS_CODE_UNIT = "xml_parser_create_ns"; //$NON-NLS-1$
	public static final String XML_PARSE_CODE_UNIT = "xml_parse"; //$NON-NLS-1$
	public static final String XML_SET_ELEMENT_HANDLER_CODE_UNIT = "xml_set_element_handler"; //$NON-NLS-1$
	public static final String XML_SET_CHARACTER_DATA_HANDLER_CODE_UNIT = "xml_set_character_data_handler"; //$NON-NLS-1$
	public static final String XML_SET_DEFAULT_HANDLER_CODE_UNIT = "xml_set_default_handler"; //$NON-NLS-1$
	/**
	 * The field names for the namespace handlers omit the decl part present in their values, so
	 * searching the source for xml_set_start_namespace_decl_handler finds only the string.
	 */
	public static final String XML_SET_START_NAMESPACE_HANDLER_CODE_UNIT = "xml_set_start_namespace_decl_handler"; //$NON-NLS-1$
	public static final String XML_SET_END_NAMESPACE_HANDLER_CODE_UNIT = "xml_set_end_namespace_decl_handler"; //$NON-NLS-1$
	public static final String XML_GET_ERROR_CODE_CODE_UNIT = "xml_get_error_code"; //$NON-NLS-1$
	public static final String XML_ERROR_STRING_CODE_UNIT = "xml_error_string"; //$NON-NLS-1$
	public static final String XML_PARSER_FREE_CODE_UNIT = "xml_parser_free"; //$NON-NLS-1$
	public static final String XML_PARSER_SET_OPTION_CODE_UNIT = "xml_parser_set_option"; //$NON-NLS-1$

	/**
	 * xml_set_object makes the parser call its handlers as methods of the given object, while
	 * xml_parse_into_struct below parses a whole document into arrays in one call instead of
	 * through handlers.
	 */
	public static final String XML_SET_OBJECT_CODE_UNIT = "xml_set_object"; //$NON-NLS-1$	
	public static final String XML_GET_CURRENT_COLUMN_NUMBER_CODE_UNIT = "xml_get_current_column_number"; //$NON-NLS-1$
	public static final String XML_GET_CURRENT_LINE_NUMBER_CODE_UNIT = "xml_get_current_line_number"; //$NON-NLS-1$
	public static final String XML_PARSE_INTO_STRUCT_CODE_UNIT = "xml_parse_into_struct"; //$NON-NLS-1$

	/**
	 * Directory is the class whose objects the dir function returns; read, rewind and close below
	 * are its methods, so these short values are method names rather than PHP functions.
	 */
	public static final String DIRECTORY_CLASS_UNIT = "Directory"; //$NON-NLS-1$
	public static final String DIRECTORY_READ_CODE_UNIT = "read"; //$NON-NLS-1$
	public static final String DIRECTORY_REWIND_CODE_UNIT = "rewind"; //$NON-NLS-1$
	public static final String DIRECTORY_CLOSE_CODE_UNIT = "close"; //$NON-NLS-1$

	/**
	 * The XMLWriter values below are method names of PHP's XMLWriter class in its camel-case
	 * spelling; openMemory starts an in-memory buffer whose text outputMemory returns.
	 */
	public static final String XMLWRITER_CLASS_UNIT = "XMLWriter"; //$NON-NLS-1$
	public static final String XMLWRITER_OPEN_MEMORY_CODE_UNIT = "openMemory"; //$NON-NLS-1$
	public static final String XMLWRITER_OUTPUT_MEMORY_CODE_UNIT = "outputMemory"; //$NON-NLS-1$
	public static final String XMLWRITER_SET_INDENT_CODE_UNIT = "setIndent"; //$NON-NLS-1$
	public static final String XMLWRITER_START_DOCUMENT_CODE_UNIT = "startDocument"; //$NON-NLS-1$
	public static final String XMLWRITER_START_ELEMENT_CODE_UNIT = "startElement"; //$NON-NLS-1$
	public static final String XMLWRITER_END_ELEMENT_CODE_UNIT = "endElement"; //$NON-NLS-1$
	public static final String XMLWRITER_TEXT_CODE_UNIT = "text"; //$NON-NLS-1$
	public static final String XMLWRITER_WRITE_ATTRIBUTE_CODE_UNIT = "writeAttribute"; //$NON-NLS-1$

	/**
	 * The value StdClass capitalizes the first letter, while PHP names its generic object class
	 * stdClass; fields below is a data-unit name paired with it.
	 */
	public static final String STDCLASS_CLASS_UNIT = "StdClass"; //$NON-NLS-1$
	public static final String STDCLASS_FIELDS_DATA_UNIT = "fields"; //$NON-NLS-1$
	
	public static final String UNSUPPORTED_CLASS_UNIT = "Unsupported"; //$NON-NLS-1$
	
	public static final String CLASS_EXISTS_CODE_UNIT = "class_exists"; //$NON-NLS-1$
	/**
	 * create_function builds a function from argument and code strings at run time, and
	 * func_get_arg, func_get_args and func_num_args read the arguments of the function that calls
	 * them.
	 */
	public static final String CREATE_FUNCTION_CODE_UNIT = "create_function"; //$NON-NLS-1$
	public static final String FUNC_GET_ARG_CODE_UNIT = "func_get_arg"; //$NON-NLS-1$
	public static final String FUNC_GET_ARGS_CODE_UNIT = "func_get_args"; //$NON-NLS-1$
	public static final String FUNC_NUM_ARGS_CODE_UNIT = "func_num_args"; //$NON-NLS-1$
	public static final String FUNCTION_EXISTS = "function_exists"; //$NON-NLS-1$
	public static final String IS_CALLABLE_CODE_UNIT = "is_callable"; //$NON-NLS-1$
	public static final String PCLOSE_CODE_UNIT = "pclose"; //$NON-NLS-1$
	public static final String PHP_SAPI_NAME_CODE_UNIT = "php_sapi_name"; //$NON-NLS-1$
	/**
	 * popen starts a process and returns a pipe handle that pclose closes.
	 */
	public static final String POPEN_CODE_UNIT = "popen"; //$NON-NLS-1$
	public static final String GET_DECLARED_CLASSES_CODE_UNIT = "get_declared_classes"; //$NON-NLS-1$
	public static final String PSPELL_CHECK_CODE_UNIT = "pspell_check"; //$NON-NLS-1$
	public static final String PSPELL_NEW_CODE_UNIT = "pspell_new"; //$NON-NLS-1$
	public static final String PSPELL_SUGGEST_CODE_UNIT = "pspell_suggest"; //$NON-NLS-1$
	public static final String SETTYPE_CODE_UNIT = "settype"; //$NON-NLS-1$
	public static final String APACHE_GET_MODULES_CODE_UNIT = "apache_get_modules"; //$NON-NLS-1$
	
	public static final String PG_FETCH_RESULT_CODE_UNIT = "pg_fetch_result"; //$NON-NLS-1$
	/**
	 * pg_num_rows and pg_numrows below are PHP aliases; both strings have their own fields.
	 */
	public static final String PG_NUM_ROWS_CODE_UNIT = "pg_num_rows"; //$NON-NLS-1$
	public static final String PG_FETCH_OBJECT_CODE_UNIT = "pg_fetch_object"; //$NON-NLS-1$
	public static final String PG_NUMROWS_CODE_UNIT = "pg_numrows"; //$NON-NLS-1$
	/**
	 * socket_set_blocking, in this late block, is a PHP alias for a stream function rather than
	 * part of the socket_ extension group above; stream_set_timeout at the end pairs with
	 * socket_set_timeout in the same way.
	 */
	public static final String SOCKET_SET_BLOCKING = "socket_set_blocking"; //$NON-NLS-1$
	public static final String EREGI_REPLACE_CODE_UNIT = "eregi_replace"; //$NON-NLS-1$
	public static final String GETMXRR_CODE_UNIT = "getmxrr"; //$NON-NLS-1$
	public static final String EXIF_READ_DATA_CODE_UNIT = "exif_read_data"; //$NON-NLS-1$
	/**
	 * dl loads a PHP extension at run time, while extension_loaded in the runtime group only
	 * checks whether one is present.
	 */
	public static final String DL_CODE_UNIT = "dl"; //$NON-NLS-1$
	public static final String GET_DEFINED_CONSTANTS_CODE_UNIT = "get_defined_constants"; //$NON-NLS-1$
	public static final String GET_LOADED_EXTENSIONS_CODE_UNIT = "get_loaded_extensions"; //$NON-NLS-1$
	public static final String GETMYUID_CODE_UNIT = "getmyuid"; //$NON-NLS-1$
	public static final String GETMYPID_CODE_UNIT = "getmypid"; //$NON-NLS-1$
	public static final String IPTCPARSE_CODE_UNIT = "iptcparse"; //$NON-NLS-1$
	public static final String PHPINFO_CODE_UNIT = "phpinfo"; //$NON-NLS-1$
	/**
	 * posix_getgrgid and posix_getpwuid look up group and user records by numeric id, which
	 * complements getmyuid, the owner id of the running script.
	 */
	public static final String POSIXGETGRGID_CODE_UNIT = "posix_getgrgid"; //$NON-NLS-1$
	public static final String POSIXGETPWUID_CODE_UNIT = "posix_getpwuid"; //$NON-NLS-1$
	public static final String STREAM_SET_TIMEOUT_CODE_UNIT = "stream_set_timeout"; //$NON-NLS-1$
}
