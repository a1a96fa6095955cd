/*
 * Gives the mysqli_ names of the PHP library model by forwarding every call, with its arguments
 * unchanged, to the mysql_ method of MySQL with the same suffix and arguments. No state is kept
 * here: links, result sets and errors all live behind MySQL and the PhpWebEnvironment passed
 * along. The constants keep PHP's values; no method here reads them.
 */
package com.qualevan.db;

import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.StdClass;

import org.apache.log4j.Logger;

/**
 * Static facade for the mysqli_* calls of the PHP library model: each is its mysql_* twin of
 * MySQL.
 */
public class MySQLi
{
  protected final static Logger LOG = Logger.getLogger(MySQLi.class.getName());

  /**
   * Client flags are distinct powers of two, so they combine with |, e.g. MYSQLI_CLIENT_COMPRESS |
   * MYSQLI_CLIENT_SSL = 32 | 2048 = 2080.
   */
  public static final int MYSQLI_CLIENT_COMPRESS = 32;
  public static final int MYSQLI_CLIENT_IGNORE_SPACE = 256;
  public static final int MYSQLI_CLIENT_INTERACTIVE = 1024;
  public static final int MYSQLI_CLIENT_SSL = 2048;
  /**
   * Fetch modes are bits: MYSQLI_BOTH is MYSQLI_ASSOC | MYSQLI_NUM = 1 | 2 = 3, so testing either
   * bit with & also holds for MYSQLI_BOTH.
   */
  public static final int MYSQLI_ASSOC = 1;
  public static final int MYSQLI_BOTH = 3;
  public static final int MYSQLI_NUM = 2;

  /**
   * Calls the MySQL overload without a link id; which link that uses is decided there.
   */
  public static int mysqli_query(PhpWebEnvironment phpWebEnv, String query)
  {
    return MySQL.mysql_query(phpWebEnv, query);
  }

  /**
   * Row-returning statements give a result set id, all others 1 on success; both give 0 on failure.
   */
  public static int mysqli_query(PhpWebEnvironment phpWebEnv, String query, int linkId)
  {
    return MySQL.mysql_query(phpWebEnv, query, linkId);
  }

  /**
   * resultId is the result set id that mysqli_query returns for a row-returning statement.
   */
  public static int mysqli_num_rows(PhpWebEnvironment phpWebEnv, int resultId)
  {
    return MySQL.mysql_num_rows(phpWebEnv, resultId);
  }

  public static String mysqli_error(PhpWebEnvironment phpWebEnv)
  {
    return MySQL.mysql_error(phpWebEnv);
  }

  public static String mysqli_error(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return MySQL.mysql_error(phpWebEnv, linkId);
  }

  public static int mysqli_errno(PhpWebEnvironment phpWebEnv)
  {
    return MySQL.mysql_errno(phpWebEnv);
  }

  public static int mysqli_errno(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return MySQL.mysql_errno(phpWebEnv, linkId);
  }

  public static int mysqli_affected_rows(PhpWebEnvironment phpWebEnv)
  {
    return MySQL.mysql_affected_rows(phpWebEnv);
  }

  public static int mysqli_affected_rows(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return MySQL.mysql_affected_rows(phpWebEnv, linkId);
  }

  public static StdClass mysqli_fetch_object(PhpWebEnvironment phpWebEnv, int result)
  {
    return MySQL.mysql_fetch_object(phpWebEnv, result);
  }

  /**
   * className and params go to MySQL unchanged; it decides what object is built from the row.
   */
  public static Object mysqli_fetch_object(PhpWebEnvironment phpWebEnv, int result, String className)
  {
    return MySQL.mysql_fetch_object(phpWebEnv, result, className);
  }

  public static Object mysqli_fetch_object(PhpWebEnvironment phpWebEnv, int result, String className, Array<?> params)
  {
    return MySQL.mysql_fetch_object(phpWebEnv, result, className, params);
  }

  public static String mysqli_real_escape_string(PhpWebEnvironment phpWebEnv, String string)
  {
    return MySQL.mysql_real_escape_string(phpWebEnv, string);
  }

  /**
   * With linkId the escaping is done for that link, otherwise MySQL picks the link.
   */
  public static String mysqli_real_escape_string(PhpWebEnvironment phpWebEnv, String string, int linkId)
  {
    return MySQL.mysql_real_escape_string(phpWebEnv, string, linkId);
  }

  public static Array<Object> mysqli_fetch_row(PhpWebEnvironment phpWebEnv, int resultId)
  {
    return MySQL.mysql_fetch_row(phpWebEnv, resultId);
  }

  public static String mysqli_get_server_info(PhpWebEnvironment phpWebEnv)
  {
    return MySQL.mysql_get_server_info(phpWebEnv);
  }

  public static String mysqli_get_server_info(PhpWebEnvironment phpWebEnv, int linkId)
  {
    return MySQL.mysql_get_server_info(phpWebEnv, linkId);
  }
}
