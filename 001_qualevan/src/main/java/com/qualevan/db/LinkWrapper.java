/*
 * Keeps the parameters of one database link (type, host, user, password, new-link and permanent
 * flags, client flags) and the connections opened under it. Connections are keyed by string, and
 * one of them can be marked as current. Error text and code are read and written on the current
 * connection when there is one, and on the link's own fields otherwise, so the reported error
 * follows whichever connection is current.
 */
package com.qualevan.db;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class LinkWrapper
{
  protected static final Logger LOG = Logger.getLogger(LinkWrapper.class.getName());
  protected static final String CVS_IDENT = "$Id: LinkWrapper.java,v 1.6 2008-10-09 14:47:43 devuser Exp $";
  protected Map<String, ConnectionWrapper> connections = new HashMap<>();
  protected ConnectionWrapper currentConnection;
  protected String host,
      user,
      pass;
  protected boolean newLink;
  protected int flags, dbType;
  protected boolean permanent;
  /**
   * Read only while no connection is current; it stays null until setLastError or resetLastError
   * writes it.
   */
  protected String lastError;
  protected int lastErrorCode;

  public LinkWrapper(int dbType, String host, String user, String pass, boolean newLink, int flags)
  {
    this.host = host;
    this.user = user;
    this.pass = pass;
    this.newLink = newLink;
    this.flags = flags;
    this.dbType = dbType;
  }
  
  public LinkWrapper(int dbType, String host, String user, String pass, boolean newLink, int flags, boolean permanent)
  {
    this(dbType, host, user, pass, newLink, flags);
    this.permanent = permanent;
  }

  public boolean isPermanent()
  {
    return permanent;
  }

  public int getDbType() {
    return dbType;
  }

  public String getLastError()
  {
    if (currentConnection != null) {
      return currentConnection.getLastError();
    }
    return lastError;
  }

  public void setLastError(String lastError)
  {
    if (currentConnection != null) {
      currentConnection.setLastError(lastError);
    }
    else {
      this.lastError = lastError;
    }
  }

  public int getLastErrorCode()
  {
    if (currentConnection != null) {
      return currentConnection.getLastErrorCode();
    }
    return lastErrorCode;
  }

  /**
   * Clears the current connection's error and also the link's own fields, so clearing the current
   * connection later does not bring back an older error.
   */
  public void resetLastError() {
    if (currentConnection != null) {
      currentConnection.resetLastError();
    }
    lastError = "";
    lastErrorCode = 0;
  }

  public void setLastErrorCode(int lastErrorCode)
  {
    if (currentConnection != null) {
      currentConnection.setLastErrorCode(lastErrorCode);
    }
    else {
      this.lastErrorCode = lastErrorCode;
    }
  }

  public ConnectionWrapper getCurrentConnection()
  {
    return currentConnection;
  }

  public void setCurrentConnection(ConnectionWrapper currentConnection)
  {
    this.currentConnection = currentConnection;
  }

  public Map<String, ConnectionWrapper> getConnnections()
  {
    return connections;
  }

  public int getFlags()
  {
    return flags;
  }

  public String getHost()
  {
    return host;
  }

  public boolean isNewLink()
  {
    return newLink;
  }

  public String getPass()
  {
    return pass;
  }

  public String getUser()
  {
    return user;
  }

  /**
   * Matches on host, user, password and the permanent flag only. The database type, client flags
   * and newLink are not compared, so two links that differ only in those count as equal.
   */
  public boolean equals(LinkWrapper link)
  {
    if (link.getHost().equals(host) && link.getUser().equals(user) && link.getPass().equals(pass) && (link.isPermanent() == permanent)) {
      return true;
    }
    return false;
  }

  @Override
  protected void finalize()
    throws Throwable
  {
    closeConnections();
  }

  /**
   * Closes the JDBC connection of each stored wrapper but leaves the map and the current
   * connection in place. The first SQLException stops the loop and is thrown to the caller;
   * finalize reaches this as well.
   */
  public void closeConnections()
    throws SQLException
  {
    for (Map.Entry<String, ConnectionWrapper> crtEntry : connections.entrySet()) {
      crtEntry.getValue().conn.close();
    }
  }
}
