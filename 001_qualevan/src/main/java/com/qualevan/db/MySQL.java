/*
 * Maps the PHP mysql_* function family onto DBUtils, and each public method delegates with
 * DBUtils.MYSQL as the database type. Overloads that leave out arguments fill them in before
 * delegating. Host, user and password come from the static defaults, connects use newLink false
 * and flags 0, and calls that act on a link take the id from DBUtils.getLastId. Two pieces of
 * logic live here instead of in DBUtils: isQuery splits mysql_query between result-returning
 * queries and other statements, and getPhpColumnType turns column type names into PHP type names.
 */
package com.qualevan.db;

import com.qualevan.Options;
import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.StdClass;

import org.apache.log4j.Logger;

public class MySQL
{
  protected final static Logger LOG = Logger.getLogger(MySQL.class.getName());
  protected final static String CVS_IDENT = "$Id: MySQL.java,v 1.19 2008-10-10 19:39:13 devuser Exp $";

  /**
   * Client flags are single bits (32, 256, 1024, 2048), so they combine with | into the
   * clientFlags or flags argument of the connect calls. This class passes them to DBUtils
   * unchanged.
   */
  public static final int MYSQL_CLIENT_COMPRESS = 32;
  public static final int MYSQL_CLIENT_IGNORE_SPACE = 256;
  public static final int MYSQL_CLIENT_INTERACTIVE = 1024;
  public static final int MYSQL_CLIENT_SSL = 2048;
  /**
   * Result modes for mysql_fetch_array: MYSQL_BOTH equals MYSQL_ASSOC | MYSQL_NUM (1 | 2 = 3), and
   * the two-argument overload uses it.
   */
  public static final int MYSQL_ASSOC = 1;
  public static final int MYSQL_BOTH = 3;
  public static final int MYSQL_NUM = 2;

  /**
   * getPhpColumnType returns these three names for the column families it recognises.
   */
  public static final String REAL_TYPE_NAME = "real";
  public static final String INT_TYPE_NAME = "int";
  public static final String STRING_TYPE_NAME = "string";

  /**
   * Connection defaults for the overloads that omit host, user or password; the user starts as the
   * JVM's user.name system property.
   */
  static public String defaultHost = "localhost:3306";
  static public String defaultUser = System.getProperty("user.name");
  static public String defaultPass = "";

  static
  {
    // The three defaults are replaced by the mysql.default_host, mysql.default_user and
    // mysql.default_password settings only when sql.safe_mode is the string "0"; any other value
    // keeps the built-in ones. This runs once, when the class is first initialised.
    if (Options.get_cfg_var(null, "sql.safe_mode").equals("0")) {
      defaultHost = Options.get_cfg_var(null, "mysql.default_host");
      defaultUser = Options.get_cfg_var(null, "mysql.default_user");
      defaultPass = Options.get_cfg_var(null, "mysql.default_password");
    }
  }

  public static int mysql_connect(PhpWebEnvironment phpWebEnv)
  {
    return mysql_connect(phpWebEnv, defaultHost, defaultUser, defaultPass, false, 0);
  }

  public static int mysql_connect(PhpWebEnvironment phpWebEnv, String host)
  {
    return mysql_connect(phpWebEnv, host, defaultUser, defaultPass, false, 0);
  }

  public static int mysql_connect(PhpWebEnvironment phpWebEnv, String host, String user)
  {
    return mysql_connect(phpWebEnv, host, user, defaultPass, false, 0);
  }

  public static int mysql_connect(PhpWebEnvironment phpWebEnv, String host, String user, String pass)
  {
    return mysql_connect(phpWebEnv, host, user, pass, false, 0);
  }

  public static int mysql_connect(PhpWebEnvironment phpWebEnv, String host, String user, String pass, boolean newLink)
  {
    return mysql_connect(phpWebEnv, host, user, pass, newLink, 0);
  }

  /**
   * The shorter overloads reach this with clientFlags 0.
   */
  public static int mysql_connect(PhpWebEnvironment phpWebEnv, String host, String user, String pass, boolean newLink, int clientFlags)
  {
    // newLink is passed through as given. mysql_pconnect has no newLink argument and goes to
    // DBUtils.setPermanentLink instead of setVolatileLink.
    return DBUtils.setVolatileLink(phpWebEnv, DBUtils.MYSQL, host, user, pass, newLink, clientFlags);
  }

  /**
   * Uses the same defaults as mysql_connect, with flags 0, but asks DBUtils for a permanent link.
   */
  public static int mysql_pconnect(PhpWebEnvironment phpWebEnv)
  {
    return mysql_pconnect(phpWebEnv, defaultHost, defaultUser, defaultPass, 0);
  }

  public static int mysql_pconnect(PhpWebEnvironment phpWebEnv, String host)
  {
    return mysql_pconnect(phpWebEnv, host, defaultUser, defaultPass, 0);
  }

  public static int mysql_pconnect(PhpWebEnvironment phpWebEnv, String host, String user)
  {
    return mysql_pconnect(phpWebEnv, host, user, defaultPass, 0);
  }

  public static int mysql_pconnect(PhpWebEnvironment phpWebEnv, String host, String user, String pass)
  {
    return mysql_pconnect(phpWebEnv, host, user, pass, 0);
  }

  public static int mysql_pconnect(PhpWebEnvironment phpWebEnv, String host, String user, String pass, int flags)
  {
    return DBUtils.setPermanentLink(phpWebEnv, DBUtils.MYSQL, host, user, pass, flags);
  }

  public static boolean mysql_select_db(PhpWebEnvironment phpWebEnv, String database)
  {
    // With no link id, the id from DBUtils.getLastId for this environment is used. The other
    // overloads below that omit linkId do the same.
    return mysql_select_db(phpWebEnv, database, DBUtils.getLastId(phpWebEnv));
  }

  public static boolean mysql_select_db(PhpWebEnvironment phpWebEnv, String database, int linkId)
  {
    return DBUtils.setConnection(phpWebEnv, DBUtils.MYSQL, database, linkId);
  }

  public static int mysql_query(PhpWebEnvironment phpWebEnv, String query)
  {
    return mysql_query(phpWebEnv, query, DBUtils.getLastId(phpWebEnv));
  }

  public static int mysql_query(PhpWebEnvironment phpWebEnv, String query, int linkId)
  {
    // isQuery chooses the path. For example, "  (SELECT 1)" goes to executeQuery, while "update t
    // set a = 1" goes to executeStatement.
    if (isQuery(query)) {
      return DBUtils.executeQuery(phpWebEnv, DBUtils.MYSQL, query, linkId);
    }

    return DBUtils.executeStatement(phpWebEnv, DBUtils.MYSQL, query, linkId);
  }

  /**
   * Leading spaces and case are ignored, so "  SHOW tables" counts as a query. Leading parentheses
   * are skipped, so "(select 1)", "describe t" and "explain ..." count as well.
   */
  protected static boolean isQuery(String sqlStatement)
  {
    String queryLowerCase = sqlStatement.trim().toLowerCase();
    // Strips any number of opening parentheses, trimming after each one, so "( ( select" reaches
    // the select test.
    while (queryLowerCase.startsWith("(")) {
      queryLowerCase = queryLowerCase.substring(1).trim();
    }
    // These are prefix tests only. A statement that starts with another word, such as "with" or
    // "call", returns false and is executed as a statement.
    if (queryLowerCase.startsWith("select") || queryLowerCase.startsWith("show")
        || queryLowerCase.startsWith("desc") || queryLowerCase.startsWith("explain")) {
      return true;
    }
    return false;
  }

  public static Array<Object> mysql_fetch_array(PhpWebEnvironment phpWebEnv, int resultSetId)
  {
    return mysql_fetch_array(phpWebEnv, resultSetId, MYSQL_BOTH);
  }

  public static Array<Object> mysql_fetch_array(PhpWebEnvironment phpWebEnv, int resultSetId, int arrayType)
  {
    return DBUtils.getResults(phpWebEnv, DBUtils.MYSQL, resultSetId, arrayType);
  }

  public static StdClass mysql_fetch_object(PhpWebEnvironment phpWebEnv, int resultSetId)
  {
    // With no class name and no constructor parameters, the result is cast to StdClass; any other
    // type returned by DBUtils would throw ClassCastException here.
    return (StdClass)mysql_fetch_object(phpWebEnv, resultSetId, null, null);
  }

  public static Object mysql_fetch_object(PhpWebEnvironment phpWebEnv, int resultSetId, String className)
  {
    return mysql_fetch_object(phpWebEnv, resultSetId, className, null);
  }

  public static Object mysql_fetch_object(PhpWebEnvironment phpWebEnv, int resultSetId, String className, Array<?> params)
  {
    return DBUtils.getResultsAsObject(phpWebEnv, DBUtils.MYSQL, resultSetId, className, params);
  }

  public static int mysql_insert_id(PhpWebEnvironment phpWebEnv)
  {
    return mysql_insert_id(phpWebEnv, DBUtils.getLastId(phpWebEnv));
  }

  public static int mysql_insert_id(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return DBUtils.getLastInsertId(phpWebEnv, DBUtils.MYSQL, linkId);
  }

  public static int mysql_affected_rows(PhpWebEnvironment phpWebEnv)
  {
    return mysql_affected_rows(phpWebEnv, DBUtils.getLastId(phpWebEnv));
  }

  public static int mysql_affected_rows(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return DBUtils.getAffectedRows(phpWebEnv, DBUtils.MYSQL, linkId);
  }

  public static int mysql_list_tables(PhpWebEnvironment phpWebEnv, String database)
  {
    return mysql_list_tables(phpWebEnv, database, DBUtils.getLastId(phpWebEnv));
  }

  public static int mysql_list_tables(PhpWebEnvironment phpWebEnv, String database, int linkId)
  {
    return DBUtils.executeQueryListTables(phpWebEnv, DBUtils.MYSQL, database, linkId);
  }

  public static int mysql_num_fields(PhpWebEnvironment phpWebEnv, int resultSetId)
  {
    return DBUtils.getColumnCount(phpWebEnv, DBUtils.MYSQL, resultSetId);
  }

  public static int mysql_num_rows(PhpWebEnvironment phpWebEnv, int resultSetId)
  {
    return DBUtils.getRowCount(phpWebEnv, DBUtils.MYSQL, resultSetId);
  }

  public static boolean mysql_data_seek(PhpWebEnvironment phpWebEnv, int resultSetId, int row)
  {
    return DBUtils.goToRow(phpWebEnv, DBUtils.MYSQL, resultSetId, row);
  }

  public static String mysql_field_name(PhpWebEnvironment phpWebEnv, int resultSetId, int fieldOffset)
  {
    return DBUtils.getFieldName(phpWebEnv, DBUtils.MYSQL, resultSetId, fieldOffset);
  }

  public static String mysql_field_type(PhpWebEnvironment phpWebEnv, int resultSetId, int fieldOffset)
  {
    // The type name from DBUtils is mapped to "string", "real" or "int", or returned lower-cased
    // if none of the tests match.
    return getPhpColumnType(DBUtils.getFieldType(phpWebEnv, DBUtils.MYSQL, resultSetId, fieldOffset));
  }

  /**
   * Substring tests in order, where the first match wins. "varchar" and "tinytext" give string.
   * "bigint" and "unsigned" give int. "double", "decimal" and "float unsigned" give real. An
   * unmatched name such as "datetime" is logged and returned in lower case.
   */
  protected static String getPhpColumnType(String columnTypeName)
  {
    // Lower-casing first means "VARCHAR" and "varchar" hit the same test.
    columnTypeName = columnTypeName.toLowerCase();

    // MySQL
    if (columnTypeName.contains("char") || columnTypeName.contains("text")) {
      return STRING_TYPE_NAME;
    }
    else if (columnTypeName.contains("float") || columnTypeName.contains("double") || columnTypeName.contains("dec")) {
      return REAL_TYPE_NAME;
    }
    else if (columnTypeName.contains("int") || columnTypeName.contains("bool") || columnTypeName.contains("signed")) {
      return INT_TYPE_NAME;
    }

    // Unmatched names such as "blob" or "date" are logged at warn level on every call that sees
    // them.
    LOG.warn("Unmapped MySQL column type: " + columnTypeName);
    return columnTypeName;
  }

  public static boolean mysql_free_result(PhpWebEnvironment phpWebEnv, int resultSetId)
  {
    return DBUtils.closeResultSet(phpWebEnv, DBUtils.MYSQL, resultSetId);
  }

  public static String mysql_result(PhpWebEnvironment phpWebEnv, int resultSetId, int row)
  {
    // Without a field argument, column offset 0 of the given row is read.
    return mysql_result(phpWebEnv, resultSetId, row, 0);
  }

  public static String mysql_result(PhpWebEnvironment phpWebEnv, int resultSetId, int row, int fieldOffset)
  {
    // The two overloads select the column by offset or by name; both read from the given row.
    return DBUtils.getFieldContent(phpWebEnv, DBUtils.MYSQL, resultSetId, row, fieldOffset);
  }

  public static String mysql_result(PhpWebEnvironment phpWebEnv, int resultSetId, int row, String fieldName)
  {
    return DBUtils.getFieldContent(phpWebEnv, DBUtils.MYSQL, resultSetId, row, fieldName);
  }

  public static String mysql_error(PhpWebEnvironment phpWebEnv)
  {
    return mysql_error(phpWebEnv, DBUtils.getLastId(phpWebEnv));
  }

  public static String mysql_error(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return DBUtils.getLastError(phpWebEnv, DBUtils.MYSQL, linkId);
  }

  public static int mysql_errno(PhpWebEnvironment phpWebEnv)
  {
    return mysql_errno(phpWebEnv, DBUtils.getLastId(phpWebEnv));
  }

  public static int mysql_errno(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return DBUtils.getLastErrorCode(phpWebEnv, DBUtils.MYSQL, linkId);
  }

  public static boolean mysql_close(PhpWebEnvironment phpWebEnv)
  {
    // Closes the link from DBUtils.getLastId. closeAll below hands the whole MySQL type to
    // DBUtils.closeAll instead of one link id.
    return mysql_close(phpWebEnv, DBUtils.getLastId(phpWebEnv));
  }

  public static boolean mysql_close(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return DBUtils.closeLink(phpWebEnv, DBUtils.MYSQL, linkId);
  }

  public static void closeAll(PhpWebEnvironment phpWebEnv)
  {
    DBUtils.closeAll(phpWebEnv, DBUtils.MYSQL);
  }

  public static String mysql_escape_string(String string)
  {
    // Escaping goes through DBUtils.escapeString with the MySQL type, without any link or
    // environment.
    return DBUtils.escapeString(string, DBUtils.MYSQL);
  }

  public static StdClass mysql_fetch_field(PhpWebEnvironment phpWebEnv, int resultSetId)
  {
    // Without an offset, the field offset is taken from DBUtils.getLastFieldOffset for this result
    // set.
    return mysql_fetch_field(phpWebEnv, resultSetId, DBUtils.getLastFieldOffset(phpWebEnv, DBUtils.MYSQL, resultSetId));
  }

  public static StdClass mysql_fetch_field(PhpWebEnvironment phpWebEnv, int resultSetId, int fieldOffset)
  {
    return DBUtils.getField(phpWebEnv, DBUtils.MYSQL, resultSetId, fieldOffset);
  }

  public static String mysql_get_server_info(PhpWebEnvironment phpWebEnv)
  {
    return mysql_get_server_info(phpWebEnv, DBUtils.getLastId(phpWebEnv));
  }

  public static String mysql_get_server_info(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return DBUtils.getServerInfo(phpWebEnv, DBUtils.MYSQL, linkId);
  }

  public static String mysql_real_escape_string(PhpWebEnvironment phpWebEnv, String string)
  {
    return mysql_real_escape_string(phpWebEnv, string, DBUtils.getLastId(phpWebEnv));
  }

  public static String mysql_real_escape_string(PhpWebEnvironment phpWebEnv, String string, int linkId)
  {
    return DBUtils.escapeString(string, DBUtils.MYSQL);
  }

  public static Array<Object> mysql_fetch_row(PhpWebEnvironment phpWebEnv, int resultSetId)
  {
    // Unlike mysql_fetch_array, no result mode is passed; the row comes straight from
    // DBUtils.getRow.
    return DBUtils.getRow(phpWebEnv, DBUtils.MYSQL, resultSetId);
  }
}
