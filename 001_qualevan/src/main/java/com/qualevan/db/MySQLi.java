package com.qualevan.db;

import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.StdClass;

import org.apache.log4j.Logger;

/**
 * Static facade for the mysqli_* calls of the PHP library model, each passing db type 1 to DBUtils
 * as MySQL does. Overloads without a link id use DBUtils.getLastId.
 */
public class MySQLi
{
  protected final static Logger LOG = Logger.getLogger(MySQLi.class.getName());

  public static final int MYSQLI_CLIENT_COMPRESS = 32;
  public static final int MYSQLI_CLIENT_IGNORE_SPACE = 256;
  public static final int MYSQLI_CLIENT_INTERACTIVE = 1024;
  public static final int MYSQLI_CLIENT_SSL = 2048;
  public static final int MYSQLI_ASSOC = 1;
  public static final int MYSQLI_BOTH = 3;
  public static final int MYSQLI_NUM = 2;

  public static int mysqli_query(PhpWebEnvironment phpWebEnv, String query)
  {
    return mysqli_query(phpWebEnv, query, DBUtils.getLastId(phpWebEnv));
  }

  /**
   * Row-returning statements give a result set id, all others 1 on success; both give 0 on failure.
   */
  public static int mysqli_query(PhpWebEnvironment phpWebEnv, String query, int linkId)
  {
    if (MySQL.isQuery(query)) {
      return DBUtils.executeQuery(phpWebEnv, 1, query, linkId);
    }

    return DBUtils.executeStatement(phpWebEnv, 1, query, linkId);
  }

  public static int mysqli_num_rows(PhpWebEnvironment phpWebEnv, int resultId)
  {
    return DBUtils.getRowCount(phpWebEnv, 1, resultId);
  }

  public static String mysqli_error(PhpWebEnvironment phpWebEnv)
  {
    return mysqli_error(phpWebEnv, DBUtils.getLastId(phpWebEnv));
  }

  public static String mysqli_error(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return DBUtils.getLastError(phpWebEnv, 1, linkId);
  }

  public static int mysqli_errno(PhpWebEnvironment phpWebEnv)
  {
    return mysqli_errno(phpWebEnv, DBUtils.getLastId(phpWebEnv));
  }

  public static int mysqli_errno(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return DBUtils.getLastErrorCode(phpWebEnv, 1, linkId);
  }

  public static int mysqli_affected_rows(PhpWebEnvironment phpWebEnv)
  {
    return mysqli_affected_rows(phpWebEnv, DBUtils.getLastId(phpWebEnv));
  }

  public static int mysqli_affected_rows(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return DBUtils.getAffectedRows(phpWebEnv, 1, linkId);
  }

  public static StdClass mysqli_fetch_object(PhpWebEnvironment phpWebEnv, int result)
  {
    return (StdClass)mysqli_fetch_object(phpWebEnv, result, null, null);
  }

  public static Object mysqli_fetch_object(PhpWebEnvironment phpWebEnv, int result, String className)
  {
    return mysqli_fetch_object(phpWebEnv, result, className, null);
  }

  public static Object mysqli_fetch_object(PhpWebEnvironment phpWebEnv, int result, String className, Array<?> params)
  {
    return DBUtils.getResultsAsObject(phpWebEnv, 1, result, className, params);
  }

  public static String mysqli_real_escape_string(PhpWebEnvironment phpWebEnv, String string)
  {
    return mysqli_real_escape_string(phpWebEnv, string, DBUtils.getLastId(phpWebEnv));
  }

  /**
   * linkId plays no part, as in MySQL.mysql_real_escape_string.
   */
  public static String mysqli_real_escape_string(PhpWebEnvironment phpWebEnv, String string, int linkId)
  {
    return DBUtils.escapeString(string, 1);
  }

  public static Array<Object> mysqli_fetch_row(PhpWebEnvironment phpWebEnv, int resultId)
  {
    return DBUtils.getRow(phpWebEnv, 1, resultId);
  }

  public static String mysqli_get_server_info(PhpWebEnvironment phpWebEnv)
  {
    return mysqli_get_server_info(phpWebEnv, DBUtils.getLastId(phpWebEnv));
  }

  public static String mysqli_get_server_info(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return DBUtils.getServerInfo(phpWebEnv, 1, linkId);
  }
}
