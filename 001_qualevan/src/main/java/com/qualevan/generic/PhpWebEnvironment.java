/*
 * Builds PHP-style superglobal arrays from a servlet request and writes session and cookie changes
 * back to the response. init collects parameter names and values into requestParameters.
 * uploadFiles adds multipart form fields and fills _FILES. Each name such as a[b][] is turned into
 * a nested Array by parseParamName and createParents, then deep-merged into _GET or _POST. For a
 * POST, query-string pairs are moved from _POST to _GET, and _REQUEST, _SESSION, _COOKIE, _SERVER
 * and _ENV are then filled. populateRequest stores _SESSION in the session and re-sends changed
 * cookies, while getVFSManager keeps one shared file system manager per servlet path.
 */
package com.qualevan.generic;

import com.Ostermiller.util.CGIParser;
import com.Ostermiller.util.NameValuePair;
import com.qualevan.Misc;
import com.qualevan.Options;
import com.qualevan.PhpCommonConstants;
import com.qualevan.URL;
import com.qualevan.UploadedFile;
import com.qualevan.VarHandling;
import com.qualevan.WebEnvironment;
import com.qualevan.array.Array;
import com.qualevan.array.ArrayBuilder;
import com.qualevan.error.ErrorHandler;
import com.qualevan.string.Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.vfs.CacheStrategy;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.impl.StandardFileSystemManager;
import org.apache.log4j.Logger;

public class PhpWebEnvironment extends WebEnvironment {    
    protected static final Logger LOG = 
        Logger.getLogger(PhpWebEnvironment.class.getName());      
    protected final static String CVS_IDENT = "$Id: PhpWebEnvironment.java,v 1.27 2008-10-13 15:24:07 devuser Exp $";

    /**
     * Combination of _POST and _GET produced by Array.arrayAppend at the end of init, so it only
     * reflects those two arrays as they stood at that moment.
     */
    public Array<Object> _REQUEST;
    
    public Array<Object> _GET;
    
    public Array<Object> _POST;
    
    public Array<Object> _FILES;
    
    public Array<Object> _SESSION;

    public Array<Object> _COOKIE;

    public Array<Object> _SERVER;

    public Array<String> _ENV;

    /**
     * Full request body as text for non-multipart requests, empty for multipart ones, and null
     * when reading the body threw an IOException.
     */
    public String HTTP_RAW_POST_DATA;

    //maps each field name to its values
    protected Map<String, String[]> requestParameters;
    
    /**
     * Keys of the per-field array that uploadFiles stores in _FILES, one array per file input
     * name.
     */
    public final static String FILE_UPLOAD_NAME = "name";
    public final static String FILE_UPLOAD_TYPE = "type";
    public final static String FILE_UPLOAD_SIZE = "size";
    public final static String FILE_UPLOAD_TMP_NAME = "tmp_name";
    public final static String FILE_UPLOAD_ERROR = "error";

    /**
     * When non-null, getVFSManager returns this instead of the shared per-servlet-path manager; it
     * is created lazily by setManagerOverridePath and belongs to this instance only.
     */
    protected StandardFileSystemManager managerOverride;

    /**
     * Static cache shared by every instance, keyed by servlet path; all reads and writes happen
     * inside a block synchronized on this map.
     */
    protected final static Map<String, StandardFileSystemManager> vfsManagers =
        new HashMap<String, StandardFileSystemManager>();
        
    /**
     * Real filesystem path of the web application root, used by initBaseDirectory as the prefix
     * for the servlet path.
     */
    protected String rootPath;
    
    protected boolean defaultBuffer;

    public PhpWebEnvironment(HttpServletRequest request, HttpServletResponse response) { 
        super(request, response);
        // Prefers the session's servlet context and falls back to the request's own getRealPath;
        // getSession() with no argument creates a session when none exists yet.
        rootPath = request.getSession().getServletContext() != null ?
            request.getSession().getServletContext().getRealPath("/") : request.getRealPath("/");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void uploadFiles(HttpServletRequest request) {
        // uploadFiles and init each create the map only when it is still null, so whichever runs
        // first allocates it and both add entries to the same map.
        if (requestParameters == null) {
            requestParameters = new LinkedHashMap<String, String[]>();
        }
        //setup file upload handler        
        if (ServletFileUpload.isMultipartContent(request)) {
            HashMap<String, UploadedFile> fileMap = new HashMap<String, UploadedFile>();
            // PHP upload error codes: 0 = UPLOAD_ERR_OK
            int errorCode = 0;
            String fieldName = null;
            DiskFileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);
            try {
                List<FileItem> items = upload.parseRequest(request);
                // Integer.MAX_VALUE means no form-side limit; an unparseable MAX_FILE_SIZE is only
                // logged and leaves the previous limit in place.
                int maxFileSize = Integer.MAX_VALUE;
                Iterator<?> iter = items.iterator();
                while (iter.hasNext()) {
                    FileItem item = (FileItem) iter.next();
                    if (item.getFieldName().equals("MAX_FILE_SIZE")) {
                        try {
                            maxFileSize = new Integer(item.getString()).intValue();
                            LOG.debug("maxFileSize: " + maxFileSize);
                        } catch (NumberFormatException err) {
                            LOG.debug(item.getString(), err);
                        }
                    }
                }
                iter = items.iterator();
                while (iter.hasNext()) {
                    FileItem item = (FileItem) iter.next();
                    // Reset per item so one file's failure code does not carry over to the next
                    // file.
                    errorCode = 0;

                    LOG.debug(item.getFieldName() + " " + " <" + item.getName() + ">");
                    if (!item.isFormField()) {
                        fieldName = item.getFieldName();

                        int allow = VarHandling.intval(Misc.phpIniGet(this, "file_uploads"));
                        if (allow != 1) {
                            // UPLOAD_ERR_EXTENSION
                            errorCode = 8;
                        }

                        if (errorCode == 0 && (item.getName() == null || item.getName().trim().length()==0)) {
                            // UPLOAD_ERR_NO_FILE
                            errorCode = 4;
                        }

                        int size1 = VarHandling.intval(Misc.phpIniGet(this, "upload_max_filesize"));
                        if (errorCode == 0 && item.getSize() > size1) {
                            // UPLOAD_ERR_INI_SIZE
                            errorCode = 1;
                        }

                        if (errorCode == 0 && item.getSize() > maxFileSize) {
                            // UPLOAD_ERR_FORM_SIZE
                            errorCode = 2;
                        }

                        // The entry is recorded before any checks on the temporary file, so a
                        // failed upload still appears in _FILES with its name, size and type.
                        // Because this is a HashMap keyed by field name, a later file with the
                        // same field name replaces an earlier one.
                        fileMap.put(fieldName, new UploadedFile(item.getName(), item.getSize(), item.getContentType()));
                        if (errorCode == 0) {
                            File tmpFile = null;

                            if (!new File(getFileUploadDir()).exists()) {
                                // UPLOAD_ERR_NO_TMP_DIR
                                errorCode = 6;
                            }

                            if (errorCode == 0) {
                                try {
                                    //transfer uploaded file to a temporary location
                                    //and note it's absolute path in _FILES                    
                                    tmpFile = File.createTempFile("qualevan", "", new File(getFileUploadDir()));
                                    tmpFile.deleteOnExit();
                                    InputStream uploadedStream = item.getInputStream();
                                    try {
                                        FileOutputStream out = new FileOutputStream(tmpFile);
                                        try {
                                            byte b[] = new byte[1024];
                                            int r;
                                            while ((r = uploadedStream.read(b, 0, 1024)) != -1) {
                                                out.write(b, 0, r);
                                            }
                                        } finally {
                                            out.close();
                                        }
                                    } finally {
                                        uploadedStream.close();
                                    }
                                } catch (Exception err) {
                                    LOG.warn("Exception while uploading to directory: " + getFileUploadDir(), err);
                                    // Distinguishes failure modes by what reached disk: no file or
                                    // zero bytes gives 7, and some bytes written gives 3, for
                                    // example a stream that fails after the first 1024-byte chunk.
                                    if (tmpFile == null || !tmpFile.exists() || tmpFile.length() == 0) {
                                        // UPLOAD_ERR_CANT_WRITE
                                        errorCode = 7;
                                    } else {
                                        // UPLOAD_ERR_PARTIAL
                                        errorCode = 3;
                                    }
                                }
                                // tmp_name is set whenever the temporary file was created, which
                                // includes the partial-upload case 3.
                                if (tmpFile != null) {
                                    fileMap.get(fieldName).setTmpName(tmpFile.getAbsolutePath());
                                }
                            }
                        }
                        // Runs for every file item, so each _FILES entry ends with the final code,
                        // including 0 on success.
                        fileMap.get(fieldName).setErrorCode(errorCode);
                    } else {
                        // Process a regular form field
                        String[] values = new String[1];
                        // Form fields of a multipart request are decoded as UTF-8 and stored with
                        // a single value, so a repeated field name keeps only its last value here.
                        values[0] = item.getString("UTF-8");
                        requestParameters.put(item.getFieldName(), values);
                    }
                }
            } catch (Exception err) {
                LOG.warn(err, err);
                //log and continue so this is not a fatal error
                ErrorHandler.processError(this, err, PhpCommonConstants.E_WARNING);
                // On a parse-level failure, only the file field being processed at that moment
                // receives the code that was current when the exception was thrown.
                if (fieldName != null && fileMap.containsKey(fieldName)) {
                    fileMap.get(fieldName).setErrorCode(errorCode);
                }
            }
            // Converts each recorded upload into a five-key array; iteration follows HashMap
            // order, not the order of the form.
            for (String key : fileMap.keySet()) {
                UploadedFile file = fileMap.get(key);
                Array<Object> arr = new ArrayBuilder<Object>()
                        .put(FILE_UPLOAD_NAME, file.getText())
                        .put(FILE_UPLOAD_TYPE, file.getType())
                        .put(FILE_UPLOAD_SIZE, Long.valueOf(file.getSize()))
                        .put(FILE_UPLOAD_TMP_NAME, file.getTmpName())
                        .put(FILE_UPLOAD_ERROR, Integer.valueOf(file.getErrorCode()))
                        .getArray();

                _FILES.putValue(key, arr);
            }
        }
    }

    /**
     * Uses the upload_tmp_dir setting, or "." (the JVM's working directory) when it is unset or
     * empty.
     */
    protected String getFileUploadDir() {
        String uploadTmpDir = Options.get_cfg_var(this, "upload_tmp_dir");
        if (StringUtils.isEmpty(uploadTmpDir)) {
            uploadTmpDir = ".";
        }
        return uploadTmpDir;
    }

    /**
     * Rebuilt from the process environment on each call, replacing any previous _ENV array.
     */
    protected void initEnvArray() {
        _ENV = new Array<String>();
        _ENV.putAllValues(System.getenv());
    }
    
    /**
     * Header-based entries hold null when the header is absent. SCRIPT_NAME and SCRIPT_FILENAME
     * both receive the servlet path. PHP_AUTH_USER, PHP_AUTH_PW and HTTP_REFERER are always reset
     * to empty strings.
     */
    protected void initServerArray(HttpServletRequest request) {
        _SERVER.putValue("HTTP_ACCEPT_ENCODING", request.getHeader("Accept-Encoding"));
        _SERVER.putValue("HTTP_ACCEPT_LANGUAGE", request.getHeader("Accept-Language"));
        _SERVER.putValue("HTTP_HOST", request.getHeader("Host"));
        _SERVER.putValue("HTTP_USER_AGENT", request.getHeader("User-Agent"));
        _SERVER.putValue("PHP_SELF", request.getContextPath() + request.getServletPath());
        _SERVER.putValue("QUERY_STRING", request.getQueryString());
        _SERVER.putValue("REMOTE_ADDR", request.getRemoteAddr());
        _SERVER.putValue("SERVER_NAME", request.getServerName());
        _SERVER.putValue("SERVER_PORT", Integer.valueOf(request.getServerPort()));
        _SERVER.putValue("SERVER_SOFTWARE", Options.getenv(this, "SERVER_SOFTWARE"));
        String requestUri;
        if (request.getQueryString() != null) {
            requestUri = request.getRequestURI() + '?' + request.getQueryString();        
        } else {
            requestUri = request.getRequestURI();        
        }
        _SERVER.putValue("REQUEST_URI", requestUri);
        _SERVER.putValue("SCRIPT_NAME", request.getServletPath());
        _SERVER.putValue("SCRIPT_FILENAME", request.getServletPath());
        _SERVER.putValue("HTTPS", request.getScheme().equalsIgnoreCase("https") ? "on" : "off");
        _SERVER.putValue("SERVER_PROTOCOL", request.getProtocol());
        _SERVER.putValue("PATH_TRANSLATED", request.getPathTranslated());
        _SERVER.putValue("REQUEST_METHOD", request.getMethod());
        _SERVER.putValue("PATH_INFO", request.getPathInfo());
        _SERVER.putValue("DOCUMENT_ROOT", request.getSession().getServletContext().getRealPath("/"));
        // empty defaults
        _SERVER.putValue("PHP_AUTH_USER", "");
        _SERVER.putValue("PHP_AUTH_PW", "");
        _SERVER.putValue("HTTP_REFERER", "");
    }

    /**
     * This getter and the ones below read _SERVER at call time through strval, so they return
     * whatever a script has since stored under the key, not the original request value.
     */
    public String getPhpAuthUser() {
        return VarHandling.strval(_SERVER.getValue("PHP_AUTH_USER"));
    }

    public String getPhpAuthPw() {
        return VarHandling.strval(_SERVER.getValue("PHP_AUTH_PW"));
    }

    public String getHttpReferer() {
        return VarHandling.strval(_SERVER.getValue("HTTP_REFERER"));
    }

    public String getDocumentRoot() {
        return VarHandling.strval(_SERVER.getValue("DOCUMENT_ROOT"));
    }

    public String getHttpAcceptEncoding() {
        return VarHandling.strval(_SERVER.getValue("HTTP_ACCEPT_ENCODING"));
    }

    public String getHttpAcceptLanguage() {
        return VarHandling.strval(_SERVER.getValue("HTTP_ACCEPT_LANGUAGE"));
    }

    public String getHttpHost() {
        return VarHandling.strval(_SERVER.getValue("HTTP_HOST"));
    }

    public String getHttpUserAgent() {
        return VarHandling.strval(_SERVER.getValue("HTTP_USER_AGENT"));
    }

    public String getPhpSelf() {
        return VarHandling.strval(_SERVER.getValue("PHP_SELF"));
    }

    public String getQueryString() {
        return VarHandling.strval(_SERVER.getValue("QUERY_STRING"));
    }

    public String getRemoteAddr() {
        return VarHandling.strval(_SERVER.getValue("REMOTE_ADDR"));
    }

    public String getServerName() {
        return VarHandling.strval(_SERVER.getValue("SERVER_NAME"));
    }

    /**
     * SERVER_PORT is stored as an Integer by initServerArray; strval returns its decimal text, for
     * example "8080".
     */
    public String getServerPort() {
        return VarHandling.strval(_SERVER.getValue("SERVER_PORT"));
    }

    public String getServerSoftware() {
        return VarHandling.strval(_SERVER.getValue("SERVER_SOFTWARE"));
    }

    public String getRequestURI() {
        return VarHandling.strval(_SERVER.getValue("REQUEST_URI"));
    }

    public String getScriptName() {
        return VarHandling.strval(_SERVER.getValue("SCRIPT_NAME"));
    }

    public String getScriptFilename() {
        return VarHandling.strval(_SERVER.getValue("SCRIPT_FILENAME"));
    }

    public String getHttps() {
        return VarHandling.strval(_SERVER.getValue("HTTPS"));
    }

    public String getServerProtocol() {
        return VarHandling.strval(_SERVER.getValue("SERVER_PROTOCOL"));
    }

    public String getPathTranslated() {
        return VarHandling.strval(_SERVER.getValue("PATH_TRANSLATED"));
    }

    public String getRequestMethod() {
        return VarHandling.strval(_SERVER.getValue("REQUEST_METHOD"));
    }

    public String getPathInfo() {
        return VarHandling.strval(_SERVER.getValue("PATH_INFO"));
    }

    @Override
    public void populateRequest() {
        HttpSession session = getNonNullRequest().getSession();
        session.setAttribute("serializedQualevanSession", _SESSION);
        for (Iterator<?> it = _COOKIE.getMap().keySet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            // _COOKIE values are held as Ref wrappers, so the raw map value is cast and converted
            // with toString before being compared.
            String value = ((Ref<?>)_COOKIE.getMap().get(name)).toString();
            
            // cookiesMap is the inherited map of request cookies by name; comparing against its
            // urldecoded value avoids re-sending unchanged cookies.
            Cookie existingCookie = cookiesMap.get(name);
            if (existingCookie != null) {
                if (!value.equals(URL.urldecode(existingCookie.getValue()))) {
                    existingCookie.setValue(URL.rawurlencode(value));
                    response.addCookie(existingCookie);
                }
            } else {
                Cookie cookie = new Cookie(name, URL.rawurlencode(value));
                cookie.setPath("/");
                response.addCookie(cookie);
            }
        }
    }

    @Override
    protected void initArrays() {
        _REQUEST = new Array<Object>();        
        _GET = new Array<Object>();
        _POST = new Array<Object>();
        _FILES = new Array<Object>();
        _SESSION = new Array<Object>();
        _COOKIE = new Array<Object>();
        _SERVER = new Array<Object>();
    }

    /**
     * Applied only when building _GET and _POST, so requestParameters keeps the names exactly as
     * submitted.
     */
    protected String getTransformedParamName(String attributeName) {
        //the parameter names can have dots: e.g. control_form_r1_c3.x
        return attributeName.replace('.', '_');
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void init(HttpServletRequest getRequest, HttpServletRequest postRequest, HttpServletResponse response) {
        super.init(getRequest, postRequest, response);
        
        HttpServletRequest request = getNonNullRequest();

        assert request.getMethod().equals("GET") || request.getMethod().equals("POST");

        if (requestParameters == null) {
            requestParameters = new LinkedHashMap<String, String[]>();
        }

        // Names go through getDistinctNames first, so a plain name and a bracketed name with the
        // same base do not both produce entries.
        Enumeration<String> paramNames = getDistinctNames(request.getParameterNames());
        while (paramNames.hasMoreElements()) {
            String crtParamName = paramNames.nextElement();                        
            String[] paramValues = request.getParameterValues(crtParamName);
            // With magic_quotes_gpc enabled, each value in paramValues is replaced by its
            // addslashes form before being stored.
            if (VarHandling.booleanval(Options.get_magic_quotes_gpc(this))) {
                for (int i = 0; i < paramValues.length; i++) {
                    paramValues[i] = Strings.addslashes(this, paramValues[i]);
                }
            }            
            requestParameters.put(crtParamName, paramValues);
        }

        // Each parameter becomes a one-key nested Array. The first one replaces the empty target
        // array, and later ones are deep-merged into it. For a POST, every parameter, query-string
        // ones included, goes to _POST at this point.
        for (Map.Entry<String, String[]> crtEntry : requestParameters.entrySet()) {
            String crtParamName = crtEntry.getKey();
            String[] paramValues = crtEntry.getValue();
            crtParamName = getTransformedParamName(crtParamName);
            if (request.getMethod().equals("POST")) {
                if (_POST.getMap().size() == 0) {
                    _POST = buildArrayEntry(crtParamName, paramValues);
                } else {
                    merge(_POST, buildArrayEntry(crtParamName, paramValues));
                }
            } else {
                if (_GET.getMap().size() == 0) {
                    _GET = buildArrayEntry(crtParamName, paramValues);
                } else {
                    merge(_GET, buildArrayEntry(crtParamName, paramValues));
                }
            }
        }
        // For a POST, query-string parameters also show up among the servlet parameters, so each
        // query pair is taken back out of _POST and put into _GET. For example, if _POST a is
        // {0:"1",1:"2"} and the query has a=1, key 0 is removed, the single remaining "2" becomes
        // _POST a, and _GET a becomes "1".
        if (request.getMethod().equals("POST")) {
            String queryString = request.getQueryString();
            CGIParser queryStringParser;
            try {
                queryStringParser = new CGIParser(queryString, "UTF-8");
                for (NameValuePair crtPair : queryStringParser.getParameters()) {
                    String name =  crtPair.getName();
                    Object existingPostValue = _POST.getValue(name);
                    //we don't know how the array entry was build (pure array
                    //or string array), so perform the correct operation based on
                    //the object type
                    if (existingPostValue instanceof Array) {
                        @SuppressWarnings("unchecked")
                        Array<String> existingPostValueArray = (Array<String>)existingPostValue;
                        Object keyToRemove = null;
                        Map map = existingPostValueArray.getMap();                        
                        for (Object e : map.entrySet()) {
                            @SuppressWarnings("unchecked")
                            Map.Entry<Object, ?> entry = (Map.Entry<Object, ?>)e;
                            // Removes only the first element equal to the query value, so a value
                            // sent both in the query and in the body keeps its body copy.
                            if (((Ref)entry.getValue()).value.equals(crtPair.getValue())) {
                                keyToRemove = entry.getKey();
                                break;
                            }
                        }
                    
                        if (keyToRemove != null) {
                            map.remove(keyToRemove);
                        }
                        // An emptied array removes the key, and a one-element array collapses to
                        // that scalar, matching how buildArrayEntry stores single values.
                        if (map.size() == 0) {
                            _POST.arrayUnset(name);
                        } else if (map.size() == 1) {                        
                            Object value = existingPostValueArray.getValueAt(0);
                            _POST.putValue(name, value);
                        }
                    } else {
                        // A scalar POST value with the query name is assumed to come from the
                        // query string and is dropped entirely.
                        _POST.arrayUnset(name);
                    }
                    _GET.putValue(name, crtPair.getValue());
                }
            } catch (UnsupportedEncodingException ex) {
                LOG.warn(ex, ex);
            }
        }
        _REQUEST = Array.arrayAppend(_POST, _GET);
        HttpSession session = request.getSession();

        // Restores the array saved by populateRequest on the previous request, then overlays every
        // other session attribute by name; without a saved array, the empty array from initArrays
        // is used.
        if (session.getAttribute("serializedQualevanSession") != null) {
            _SESSION = (Array<Object>)session.getAttribute("serializedQualevanSession");
        }
        Enumeration<String> e = session.getAttributeNames();
        if (e != null) {
            while (e.hasMoreElements()) {
                String attr = e.nextElement();
                if (!attr.equals("serializedQualevanSession")) {
                    _SESSION.putValue(attr, session.getAttribute(attr));
                }
            }
        }

        // Cookie values are urldecoded here, mirroring the rawurlencode done when populateRequest
        // writes them back.
        for (Object key : cookiesMap.keySet()) {
            String name = cookiesMap.get(key).getName();
            String value = cookiesMap.get(key).getValue();
            _COOKIE.putValue(name, URL.urldecode(value));
        }
        
        initEnvArray();
        initServerArray(request);

        // A multipart body is handled by uploadFiles, so HTTP_RAW_POST_DATA is read from the
        // request only for other content types.
        if (!ServletFileUpload.isMultipartContent(request)) {
            HTTP_RAW_POST_DATA = getHttpRawPostData(request);
        } else {
            HTTP_RAW_POST_DATA = "";
        }
    }

    @SuppressWarnings("unchecked")
    protected void sortArrayKeys(Array<Object> array) {
        for (Map.Entry<Object, Ref<Object>> crtEntry : array.entrySet()) {
            if (crtEntry.getValue().value instanceof Array) {
                sortArrayKeys((Array<Object>) crtEntry.getValue().value);
                Array.ksort((Array<Object>) crtEntry.getValue().value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void merge(Array array1, Array array2) {
        for (Iterator it = array2.getMap().entrySet().iterator(); it.hasNext();) {
            Map.Entry<Object, Ref<Object>> crtEntry = (Map.Entry<Object, Ref<Object>>)it.next();
            Object existingEntry = array1.getMap().get(crtEntry.getKey());
            if (existingEntry == null) {
                array1.putValue(crtEntry.getKey(), crtEntry.getValue());
                continue;
            }

            if (!(existingEntry instanceof Ref) || !(((Ref)existingEntry).value instanceof Array)) {
                LOG.warn("Cannot merge into non-array entry " + existingEntry);
                continue;
            }
            if (!(crtEntry.getValue().value instanceof Array)) {
                LOG.warn("Cannot merge array " + existingEntry + " with non-array: " + crtEntry.getValue().value);
                continue;
            }
            Array existingArrayEntry = (Array)((Ref)existingEntry).value;
            Array newArrayEntry = (Array)crtEntry.getValue().value;
            merge(existingArrayEntry, newArrayEntry);
        }
        Array.ksort(array1);
    }

    /**
     * Base name is the text before the last '[', so "a[b][c]" has base "a[b]". When a new name
     * shares its base with an earlier result and at least one of the two has no bracket, the
     * earlier one is removed (only the first match), and the new name is always appended. For
     * example, "a" followed by "a[x]" leaves only "a[x]", while "a[x]" and "a[y]" are both kept.
     */
    protected Enumeration<String> getDistinctNames(Enumeration<?> parameterNames) {
        Vector<String> res = new Vector<String>();
        for (Enumeration<?> e = parameterNames; (e.hasMoreElements());) {            
            String name = (String) parameterNames.nextElement();
            int index = name.lastIndexOf("[");
            String tmpName = name;            
            if (index != -1) {                
                tmpName = name.substring(0, index);
            }            
            for (int i = 0; i < res.size(); i++) {
                String existing = res.get(i);
                int existingIndex = existing.lastIndexOf("[");
                if (existingIndex != -1) {
                    existing = existing.substring(0, existingIndex);                    
                }
                LOG.debug("existing: " + existing + " new: " + tmpName);
                if (existing.equals(tmpName) && (index == -1 || existingIndex == -1)) {                    
                    LOG.debug("removing existing name: " + existing);                    
                    res.remove(i);
                    break;
                }
            }
            LOG.debug("adding new name: " + name);
            res.add(name);            
        }
        return res.elements();
    }
    
    /**
     * A name without '[' gives {name: value}, or {name: {0:v1, 1:v2}} when there are several
     * values. A bracketed name is trimmed after its last ']' ("a[b]x" becomes "a[b]"), split into
     * keys, and built into nested arrays by createParents.
     */
    protected Array<Object> buildArrayEntry(String crtParamName, String[] paramValues) {        
        LOG.debug("param name: " + crtParamName);
        for (int i = 0; i < paramValues.length; i++) {
            LOG.debug("param value: " + paramValues[i]);
        }
        if (crtParamName.indexOf("[") == -1) {
            Array<Object> tmp = new Array<Object>();
            if (paramValues.length > 1) {
                Array<Object> paramsArray = new Array<Object>();
                paramsArray.putAllValues(paramValues);
                tmp.putValue(crtParamName, paramsArray);
            } else {
                tmp.putValue(crtParamName, paramValues[0]);
            }
            return tmp;
        }

        int lastBrkIdx = crtParamName.lastIndexOf(']');
        // A name with '[' but no ']' is only logged and passed on unchanged to parseParamName.
        if (lastBrkIdx == -1) {
            //this must not happen...
            LOG.warn("Garbage in array parameter name: " + crtParamName);
        } else if (lastBrkIdx < crtParamName.length() - 1) {
            LOG.warn("Removing garbage after last bracket of array parameter name " + crtParamName);
            crtParamName = crtParamName.substring(0, lastBrkIdx + 1);
        }

        ArrayList<String> parentKeys = parseParamName(crtParamName);
        LOG.debug("keys: " + parentKeys.toString());
        Array<Object> array = createParents(parentKeys, 0, new Array<Object>(), paramValues);
        LOG.debug("array elem after createParents: ");
        if (LOG.isDebugEnabled()) {
            LOG.debug(VarHandling.var_export_internal(VarHandling.createDefaultStrBuilder(),
                array, Boolean.TRUE, 0, Boolean.TRUE));
        }
        return array;
    }
    
    /**
     * Recurses down to the last key, which builds the leaf array. An empty key appends each value
     * with the next integer index, an integer-looking key becomes an Integer key, and any other
     * key is a string; with a non-empty leaf key, each value overwrites the previous, leaving the
     * last. Each outer level then wraps the child under its key, appending when the key is empty.
     * For keys ["a","b",""] and values ["1","2"], the result is {a:{b:{0:"1",1:"2"}}}. Only the
     * leaf level converts integer-looking keys.
     */
    @SuppressWarnings("unchecked")
    protected Array<Object> createParents(ArrayList<String> parentKeys, int index,
        Array<Object> array, String[] paramValues) {
        String parentKeyStr = parentKeys.get(index);      

        if (index == parentKeys.size() - 1) {
            LOG.debug("index: " + index);
            Array<Object> tmp = new Array<Object>();

            for (int i = 0; i < paramValues.length; i++) {
                if (parentKeyStr.equals("")) {
                    tmp.putValue(paramValues[i]);
                    LOG.debug("elementary array value: " + paramValues[i]);
                } else {
                    if (VarHandling.is_integer(parentKeyStr)) {
                        tmp.putValue(Integer.valueOf(VarHandling.intval(parentKeyStr)), paramValues[i]);
                    } else {
                        tmp.putValue(parentKeyStr, paramValues[i]);
                    }
                    LOG.debug("elementary array key: " + parentKeyStr + " value: " + paramValues[i]);
                }
            }
            return tmp;
        }
        Array<Object> arr = createParents(parentKeys, index + 1, new Array<Object>(), paramValues);
        LOG.debug("index: " + index);
        LOG.debug("parent array size: " + arr.getMap().size());
        LOG.debug("current key: " + parentKeyStr);

        if (parentKeyStr.equals("")) {
            array.putValue(arr);
        } else {
            array.putValue(parentKeyStr, arr);            
        }
        index = index + 1;
        LOG.debug("array size: " + array.getMap().size());
        LOG.debug("array elem: ");
        LOG.debug(array.getKeyAt(0) + " " + array.getValueAt(0));
        LOG.debug(array.getKeyAt(1) + " " + array.getValueAt(1));
        if (LOG.isDebugEnabled()) {
            LOG.debug(VarHandling.var_export_internal(VarHandling.createDefaultStrBuilder(), array, Boolean.TRUE, 0, Boolean.TRUE));
        }
        return array;
    }

    /**
     * Splits on brackets while returning them as tokens, keeping the text between them and adding
     * an empty key for each "[]" pair. For example, "a[b][]" yields tokens a,[,b,],[,] and the
     * result ["a","b",""].
     */
    protected ArrayList<String> parseParamName(String name) {
        ArrayList<String> res = new ArrayList<String>();
        StringTokenizer tok = new StringTokenizer(name, "[]", true);
        String t = null, prev = null;
        while (tok.hasMoreTokens()) {
            prev = t;
            t = tok.nextToken();
            if (t.equals("[") || t.equals("]")) {
                if (t.equals("]") && prev.equals("[")) {
                    //this is the case when we have empty brackets such as [...,elem_name[],...]
                    //and there is only one value
                    res.add("");
                }
            } else {
                res.add(t);
            }
        }
        return res;
    }

    /**
     * Returns the per-instance override when one exists, otherwise the manager shared by every
     * instance serving the same servlet path. A new shared manager uses the ON_CALL cache
     * strategy, which refreshes file state on each call, and is cached only after init and
     * base-directory setup succeed. After a FileSystemException nothing is cached, so a later call
     * builds a new one.
     */
    public synchronized FileSystemManager getVFSManager() {
        if (managerOverride != null) {
            return managerOverride;
        }
        HttpServletRequest request= getNonNullRequest();
        String servletPath= request.getServletPath();        
        StandardFileSystemManager manager;
        synchronized (vfsManagers) {
            manager = vfsManagers.get(servletPath);
            if (manager == null) {
                try {
                    manager = new StandardFileSystemManager();
                    manager.setCacheStrategy(CacheStrategy.ON_CALL);
                    manager.init();
                    initBaseDirectory(request, manager);
                    vfsManagers.put(servletPath, manager);
                } catch (FileSystemException ex) {
                    ErrorHandler.processError(this, ex, PhpCommonConstants.E_ERROR);
                }
            }
        }
        return manager;
    }
    
    /**
     * The base is the directory of the requested servlet path; for example, rootPath "/srv/app"
     * and servlet path "/dir/page.php" give "/srv/app/dir", since the file itself is not a
     * directory.
     */
    protected void initBaseDirectory(HttpServletRequest request, StandardFileSystemManager 
        manager) throws FileSystemException {        
        String basePath = rootPath + request.getServletPath();
        File basePathFile = new File(basePath);
        if (!basePathFile.isDirectory()) {
            basePathFile = basePathFile.getParentFile();
        }
        manager.setBaseFile(basePathFile);
    }
    
    /**
     * Creates the override manager on first use with the same base directory as the shared one,
     * then resolves path against the current base. Repeated relative calls therefore move from the
     * previous directory. It returns false and leaves the base unchanged when the directory does
     * not exist or resolution fails. Once created, the override is what getVFSManager returns for
     * the rest of this instance's life.
     */
    public boolean setManagerOverridePath(String path) {
        try {
            if (managerOverride == null) {
                managerOverride = new StandardFileSystemManager();
                managerOverride.init();                
                initBaseDirectory(getNonNullRequest(), managerOverride);                
            }
            FileObject newDir = managerOverride.resolveFile(path);
            if (newDir.exists()) {
                managerOverride.setBaseFile(newDir);
            } else {
                LOG.debug("Directory does not exist: " + path);
                return false;
            }
        } catch (FileSystemException ex) {
            LOG.warn(path, ex);
            return false;
        }
        return true;
    }

    /**
     * Reads the whole body through the request's reader, which decodes it with the request's
     * character encoding, in 1024-character chunks.
     */
    public String getHttpRawPostData(HttpServletRequest request) {
        try {
            BufferedReader br = request.getReader();
            StringBuilder rawPostData = new StringBuilder();
            char[] buf = new char[1024];
            int n;
            while ((n = br.read(buf)) != -1) {
                rawPostData.append(buf, 0, n);
            }
            return rawPostData.toString();
        } catch(IOException ex) {
            LOG.warn(ex, ex);
            return null;
        } catch(IllegalStateException ex) {
            // the container already read the body as form parameters
            return "";
        }
    }
    
    /**
     * Only stored and read back through this pair of accessors.
     */
    public void setDefaultBuffer(boolean b) {
        defaultBuffer = b;
    }
    
    public boolean isDefaultBuffer() {
        return defaultBuffer;
    }        
}
