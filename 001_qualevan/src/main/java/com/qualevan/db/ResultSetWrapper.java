package com.qualevan.db;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

/**
 * A query's result set and the field offset that mysql_field_seek sets and mysql_fetch_field reads.
 */
public class ResultSetWrapper
{
  protected static final Logger LOG = Logger.getLogger(ResultSetWrapper.class.getName());

  public ResultSet rs;
  public int currentFieldOffset = 0;

  public ResultSetWrapper(ResultSet rs)
  {
    this.rs = rs;
  }
}
