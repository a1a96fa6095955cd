/*
 * Wraps one JDBC connection together with the result sets opened on it, each stored under an
 * integer id. It also keeps the last error text and code, affected-row count and result-set id
 * that callers record through the setters. Ids come from a counter shared by all instances, so
 * they stay distinct across connections until the counter wraps.
 */
package com.qualevan.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ConnectionWrapper
{
  protected static final Logger LOG = Logger.getLogger(ConnectionWrapper.class.getName());
  protected static final String CVS_IDENT = "$Id: ConnectionWrapper.java,v 1.8 2008-10-10 19:39:13 devuser Exp $";
  public Connection conn;
  protected static int id = 0;
  protected int lastId;
  /**
   * Stays -1 until a caller records a count through setLastAffectedRows.
   */
  protected int lastAffectedRows = -1;
  protected String lastError = "";
  protected int lastErrorCode = 0;

  /**
   * Synchronized because the counter is static. At Integer.MAX_VALUE it is reset to 0 before the
   * increment, so the next id is 1 again; ids handed out are always at least 1.
   */
  protected synchronized static int nextId()
  {
    if (id == Integer.MAX_VALUE) {
      id = 0;
    }

    id++;
    return id;
  }

  public Map<Integer, ResultSetWrapper> resultSets = new HashMap<>();
  public ConnectionWrapper(Connection conn)
  {
    this.conn = conn;
  }

  public int getLastAffectedRows()
  {
    return lastAffectedRows;
  }

  public void setLastAffectedRows(int lastAffectedRows)
  {
    this.lastAffectedRows = lastAffectedRows;
  }

  public String getLastError()
  {
    return lastError;
  }

  public void resetLastError() {
    lastError = "";
    lastErrorCode = 0;
  }

  public void setLastError(String lastError)
  {
    this.lastError = lastError;
  }

  public int getLastErrorCode()
  {
    return lastErrorCode;
  }

  public void setLastErrorCode(int lastErrorCode)
  {
    this.lastErrorCode = lastErrorCode;
  }

  public int getLastResultSetId() {
    return lastId;
  }

  public void setLastResultSetId(int idt) {
    this.lastId = idt;
  }

  @Override
  protected void finalize()
    throws Throwable
  {
    // Closes the statement behind each stored result set; the wrapped connection itself is left
    // open here.
    for (Map.Entry<Integer, ResultSetWrapper> crtEntry : resultSets.entrySet()) {
      crtEntry.getValue().rs.getStatement().close();
    }
  }

  public int addResultSet(ResultSet rs)
  {
    int id = nextId();
    // After the counter wraps, a reused id replaces whatever wrapper was stored under it.
    resultSets.put(id, new ResultSetWrapper(rs));
    return id;
  }
}
