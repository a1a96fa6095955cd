/*
 * Holds the default php.ini option values in one static table, built lazily on the first getTable
 * call and returned as the same instance afterwards. Values are a mix of Integer and String
 * objects, so a reader must convert according to the type stored for each key.
 */
package com.qualevan;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public class PhpIni {
    /**
     * Logger for this class
     */
    protected static final Logger LOG = Logger.getLogger(PhpIni.class.getName());

    /**
     * The CVS Identification string.
     */
    protected final static String CVS_IDENT = "$Id: PhpIni.java,v 1.19 2008-10-10 19:39:13 devuser Exp $";

    /**
     * Null until getTable first runs; after that every caller gets this same table, so a change
     * made through it is seen by all of them.
     */
    protected static Hashtable<String, Object> table;

    /**
     * Returns the default php.ini settings, building them on first use.
     */
    public static Hashtable<String, Object> getTable() {
        if (table == null) {
            table = new Hashtable<String, Object>();

            table.put("date.default_latitude", "31.7667");
            table.put("date.default_longitude", "35.2333");
            table.put("date.sunrise_zenith", "90.83");
            table.put("date.sunset_zenith", "90.83");
            table.put("date.timezone", "");

            // The magic_quotes entries are stored as Integer objects, while entries such as
            // output_buffering and max_execution_time are strings.
            table.put("magic_quotes_gpc", 1);
            table.put("magic_quotes_runtime", 0);
            table.put("magic_quotes_sybase", 0);

            table.put("open_basedir", "");
            table.put("include_path", "");

            table.put("mysql.allow_persistent", 1);
            table.put("mysql.max_persistent", -1);
            table.put("mysql.max_links", -1);
            table.put("mysql.trace_mode", 0);
            table.put("mysql.default_port", "");
            table.put("mysql.default_socket", "");
            table.put("mysql.default_host", "");
            table.put("mysql.default_user", "");
            table.put("mysql.default_password", "");
            table.put("mysql.connect_timeout", 60);
            table.put("sql.safe_mode", 0);

            table.put("allow_url_fopen", 1);
            table.put("allow_url_include", 0);
            table.put("user_agent", "");
            table.put("default_socket_timeout", 60);
            table.put("from", "");
            table.put("auto_detect_line_endings", 0);

            table.put("file_uploads", 1);
            table.put("upload_tmp_dir", "");
            // 2097152 is 2 * 1024 * 1024 bytes.
            table.put("upload_max_filesize", 2097152);

            table.put("SMTP", "localhost");
            table.put("smtp_port", "25");
            table.put("sendmail_from", "");
            table.put("sendmail_path", "");

            table.put("output_buffering", "0");
            table.put("output_handler", "");
            table.put("implicit_flush", "0");

            table.put("max_execution_time", "30");
            // 6135 is E_ALL (6143) minus E_NOTICE (8) from PhpCommonConstants, stored here as a
            // string.
            table.put("error_reporting", "6135");
            // 16777216 is 16 * 1024 * 1024 bytes.
            table.put("post_max_size", 16777216);

            table.put("arg_separator.output", "&");
        }
        return table;
    }

}
