/*
 * Holds the names and numeric base id of the system library. The library name comes from the
 * plugin id of its Activator. The string constants are the class-unit and code-unit names that
 * models use to refer to system classes such as Map, Set, System and Exception and to their
 * members. Base ids come from a library index, so each library gets its own negative id range.
 */
package com.qualevan.ntile.til.libraries.system;

import com.qualevan.ntile.utils.PluginUtils;

public class SystemLibraryConstants
{
    public static String getLibraryName() {
        // The name is looked up on every call rather than stored, so it reflects whatever
        // PluginUtils reports for the Activator's default instance at that moment.
        return PluginUtils.getPluginId(Activator.getDefault());
    }

	/**
	 * Index 0 gives -(1 * 2147483647) = -2147483647.
	 */
	public static final long SYSTEM_LIBRARY_BASE_ID = 
	    getLibraryBaseId(0);

	public static final String MAP_CLASS_UNIT = 
	    "Map";
	public static final String SET_CLASS_UNIT = 
	    "Set";
	public static final String SYSTEM_CLASS_UNIT = 
	    "System";
	public static final String WEB_ENVIRONMENT_CLASS_UNIT = 
        "WebEnvironment";
	public static final String SOURCE_CODE_INFO_CLASS_UNIT = 
        "SourceCodeInfo";
	public static final String EXCEPTION_CLASS_UNIT = 
	    "Exception";
	public static final String MAP_PUT_CODE_UNIT = 
	    "put";
	public static final String MAP_GET_CODE_UNIT = 
	    "get";
	public static final String EXIT_CODE_UNIT = 
	    "exit";
	public static final String SHELL_EXEC_CODE_UNIT = 
	    "shellExec";
	public static final String UNSUPPORTED_FUNCTION_CALL = 
	    "unsupportedFunctionCall";
	public static final String GET_LINE_CODE_UNIT = 
	    "getCurrentLine";
	public static final String GET_FILE_CODE_UNIT = 
	    "getCurrentFile";
	public static final String GET_FUNCTION_CODE_UNIT = 
	    "getCurrentFunction";
	public static final String GET_CLASS_CODE_UNIT = 
	    "getCurrentClass";
	public static final String GET_METHOD_CODE_UNIT = 
	    "getCurrentMethod";
	public static final String SET_ADD_CODE_UNIT = 
	    "add";
	public static final String SET_CONTAINS_CODE_UNIT = 
	    "contains";

	// Library base ids are negative and spaced Integer.MAX_VALUE apart
	public static final long getLibraryBaseId(int libraryIndex) {
	    // The 1L widens the sum to long before multiplying, so indexes above 0 do not overflow
	    // int. For example, index 1 gives -(2 * 2147483647) = -4294967294.
	    return -((libraryIndex + 1L) * Integer.MAX_VALUE);
	}
	
	/**
	 * Names of the code units that read and write request, session, GET, POST and cookie
	 * attributes.
	 */
	public static String GET_REQUEST_ATTR_CODE_UNIT = "getRequestAttr";
    public static String GET_SESSION_ATTR_CODE_UNIT = "getSessionAttr";
    public static String SET_SESSION_ATTR_CODE_UNIT = "setSessionAttr";
    public static String REMOVE_SESSION_ATTR_CODE_UNIT = "removeSessionAttr";
    public static String GET_GET_ATTR_CODE_UNIT = "getGetAttr";
    public static String SET_GET_ATTR_CODE_UNIT = "setGetAttr";
    public static String REMOVE_GET_ATTR_CODE_UNIT = "removeGetAttr";
    public static String GET_POST_ATTR_CODE_UNIT = "getPostAttr";
    public static String SET_POST_ATTR_CODE_UNIT = "setPostAttr";
    public static String REMOVE_POST_ATTR_CODE_UNIT = "removePostAttr";
    public static String GET_COOKIE_ATTR_CODE_UNIT = "getCookieAttr";
    public static String SET_COOKIE_ATTR_CODE_UNIT = "setCookieAttr";
    
    
    public static final String WEB_PAGE_INTERFACE_CLASS_UNIT = "WebPageInterface";
    public static final String GENERATE_CONTENT_CODE_UNIT = "generateContent";

}
