package com.qualevan.db;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;
import com.qualevan.Network;
import com.qualevan.Options;
import com.qualevan.PhpCommonConstants;
import com.qualevan.VarHandling;
import com.qualevan.array.Array;
import com.qualevan.error.ErrorHandler;
import com.qualevan.generic.IdGenerator;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.StdClass;
import com.qualevan.ntile.utils.Pair;
import com.qualevan.ntile.utils.Triplet;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Utility class for database link and connection management.
 */
public class DBUtils extends IdGenerator implements PhpCommonConstants {

    protected static final Logger LOG = Logger.getLogger(DBUtils.class.getName());

    protected static final String CVS_IDENT = "$Id: DBUtils.java,v 1.32 2008-10-10 19:39:13 devuser Exp $";
    public static final int MYSQL = 1;
    /**
     * Non-persistent links, kept per request.
     */
    protected static Map<HttpServletRequest, RequestLinkWrapper> volatileLinks = new Hashtable<HttpServletRequest, RequestLinkWrapper>();
    /**
     * Persistent links, shared by all requests.
     */
    protected static RequestLinkWrapper persistentLinks = new RequestLinkWrapper();
    /**
     * The keys are of hostname,username,database group
     */
    protected static Map<Triplet<String, String, String>, DataSource> connectionPools = new Hashtable<Triplet<String, String, String>, DataSource>();

    public static int setVolatileLink(PhpWebEnvironment phpWebEnv, int dbType, String host, String user, String pass, boolean newLink, int flags) {
        // The host may carry a ":port" suffix. Only the host part is resolved here, while the full
        // string is stored in the link.
        Pair<String, Integer> hostInfo = getHostInfo(host);
        String actualHost = hostInfo.first;
        // check that DNS works
        if (Character.isDigit(actualHost.charAt(0))) {
            // A lookup that gives back its input unchanged counts as failed, and the method
            // returns 0 without creating a link. This applies in both directions: addresses are
            // checked by reverse lookup, names by forward lookup.
            if (actualHost.equals(Network.gethostbyaddr(actualHost))) {
                return 0;
            }
        } else if (actualHost.equals(Network.gethostbyname(actualHost))) {
            return 0;
        }

        HttpServletRequest request = phpWebEnv.getNonNullRequest();
        int id;

        // A new link always gets a fresh id, even if an equal link already exists for this
        // request; it joins the request's other links.
        if (newLink) {
            // when new link is requested, never search for existing resource
            id = getNextId();
            if (!canCreateLink(phpWebEnv, dbType)) {
                return 0;
            }
            RequestLinkWrapper requestWrapper = volatileLinks.computeIfAbsent(request, r -> new RequestLinkWrapper());
            requestWrapper.links.put(id, new LinkWrapper(dbType, host, user, pass, newLink, flags));
            requestWrapper.setLastId(phpWebEnv, id);
        } else {
            LinkWrapper link = new LinkWrapper(dbType, host, user, pass, newLink, flags);

            // A positive id means either an equal link already held by this request or a fresh id
            // from the generator. In both cases the link is stored under that id below; 0 means
            // the limit was reached.
            id = getVolatileId(phpWebEnv, dbType, link);
            // found a match?
            if (id > 0) {
                // since this request already logged on to given link
                if ((volatileLinks.get(request) != null) && volatileLinks.get(request).links.containsKey(id)) {
                    // do nothing.. it was already put as a last link
                    // just update the last ID
                    volatileLinks.get(request).setLastId(phpWebEnv, id);
                } else if (volatileLinks.get(request) == null) {
                    // create a new wrapper, place new link in there
                    RequestLinkWrapper requestWrapper = new RequestLinkWrapper();
                    requestWrapper.links.put(id, link);
                    requestWrapper.setLastId(phpWebEnv, id);
                    volatileLinks.put(request, requestWrapper);
                } else {
                    // the request does not have the link yet! add it
                    volatileLinks.get(request).links.put(id, link);
                    volatileLinks.get(request).setLastId(phpWebEnv, id);
                }
            }
        }
        return id;
    }

    public static int setPermanentLink(PhpWebEnvironment phpWebEnv, int dbType, String host, String user, String pass, int flags) {
        int allowPermanent = 1;
        switch (dbType) {
            case MYSQL:
                // The config value must parse as an integer, otherwise NumberFormatException
                // propagates to the caller. "0" downgrades the request to a non-persistent,
                // reusable link.
                allowPermanent = Integer.parseInt(Options.get_cfg_var(phpWebEnv, "mysql.allow_persistent"));
                if (allowPermanent == 0) {
                    return setVolatileLink(phpWebEnv, dbType, host, user, pass, false, flags);
                } else {
                    LinkWrapper link = new LinkWrapper(dbType, host, user, pass, false, flags, true);
                    // An equal persistent link is reused under its old id; only a fresh id is
                    // stored in persistentLinks.
                    int id = getPersistentId(phpWebEnv, dbType, link);
                    if (id > 0) {
                        if (!persistentLinks.links.containsKey(id)) {
                            persistentLinks.links.put(id, link);
                        }
                        persistentLinks.setLastId(phpWebEnv, id);
                    }
                    return id;
                }
            default:
                throw new RuntimeException("unsupported DB type: " + dbType);
        }
    }

    /**
     * Check if the configuration parameters permits getting a non-persistent link
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @return true if config does not prevent creation of new link
     */
    public static boolean canCreateLink(PhpWebEnvironment phpWebEnv, int dbType) {
        int maxLinks = -1;
        switch (dbType) {
            case MYSQL:
                maxLinks = Integer.parseInt(Options.get_cfg_var(phpWebEnv, "mysql.max_links"));
                break;
            default:
                throw new RuntimeException("unsupported DB type: " + dbType);
        }
        if (maxLinks > -1) {
            // A limit of -1 means unlimited. Otherwise the entry count of volatileLinks plus the
            // number of persistent links must stay below the limit.
            if ((volatileLinks.size() + persistentLinks.links.size()) < maxLinks) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Check if the configuration parameters permits getting a persistent link
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @return true if config does not prevent creation of new persistent link
     */
    public static boolean canCreatePersistentLink(PhpWebEnvironment phpWebEnv, int dbType) {
        int maxLinks = -1;
        switch (dbType) {
            case MYSQL:
                maxLinks = Integer.parseInt(Options.get_cfg_var(phpWebEnv, "mysql.max_persistent"));
                break;
            default:
                throw new RuntimeException("unsupported DB type: " + dbType);
        }
        if (maxLinks > -1) {
            if (persistentLinks.links.size() < maxLinks) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * static synchronized locks on DBUtils.class, so lookups by id here and in getPersistentId are
     * serialized. The maps are changed by callers outside this lock.
     */
    protected synchronized static int getVolatileId(PhpWebEnvironment phpWebEnv, int dbType, LinkWrapper link) {
        RequestLinkWrapper requestWrapper = volatileLinks.get(phpWebEnv.getNonNullRequest());
        if (requestWrapper != null) {
            for (Iterator it = requestWrapper.links.keySet().iterator(); it.hasNext();) {
                Integer id = (Integer) it.next();
                LinkWrapper item = requestWrapper.links.get(id);
                // Matching depends on LinkWrapper.equals, and only links already held by the
                // current request are searched.
                if (item.equals(link)) {
                    return id;
                }
            }
        }
        // id not found, requesting a new one
        // is there room for anothe connection?
        if (canCreateLink(phpWebEnv, dbType)) {
            return getNextId();
        } else {
            return 0;
        }
    }

    protected synchronized static int getPersistentId(PhpWebEnvironment phpWebEnv, int dbType, LinkWrapper link) {
        RequestLinkWrapper requestWrapper = persistentLinks;
        if (requestWrapper != null) {
            for (Iterator it = requestWrapper.links.keySet().iterator(); it.hasNext();) {
                Integer id = (Integer) it.next();
                LinkWrapper item = requestWrapper.links.get(id);
                if (item.equals(link)) {
                    return id;
                }
            }
        }
        // id not found, requesting a new one
        // is there room for anothe connection?
        if (canCreatePersistentLink(phpWebEnv, dbType) && canCreateLink(phpWebEnv, dbType)) {
            return getNextId();
        } else {
            return 0;
        }
    }

    /**
     * Returns the last accessed link for a request
     * @param phpWebEnv
     *            request wrapper
     * @return last accessed link ID
     */
    public static int getLastId(PhpWebEnvironment phpWebEnv) {
        HttpServletRequest request = phpWebEnv.getNonNullRequest();
        int lastVolatileId = 0;
        if (volatileLinks.get(request) != null) {
            lastVolatileId = volatileLinks.get(request).getLastId(phpWebEnv);
        }
        int lastPermanentId = persistentLinks.getLastId(phpWebEnv);
        // When both a volatile and a persistent link were used, the larger id is treated as the
        // last one. A request with no links yields 0, which matches no stored link.
        return Math.max(lastVolatileId, lastPermanentId);
    }

    protected static LinkWrapper getMatchingLink(PhpWebEnvironment phpWebEnv, int dbType, int id, boolean create) {
        HttpServletRequest request = phpWebEnv.getNonNullRequest();
        LinkWrapper link = null;
        if (volatileLinks.get(request) != null) {
            link = volatileLinks.get(request).links.get(id);
        }
        if (link == null) {
            // The current request's volatile links are searched first, then the shared persistent
            // links.
            link = persistentLinks.links.get(id);
        }
        if (link == null && create) {
            // With create set, a missing id falls back to a non-new link on the MySQL default
            // host, user and password. The returned link lives under newId, not the requested id.
            int newId = setVolatileLink(phpWebEnv, dbType, MySQL.defaultHost, MySQL.defaultUser, MySQL.defaultPass, false, 0);
            if (volatileLinks.get(request) != null) {
                link = volatileLinks.get(request).links.get(newId);
            }
        }
        if (link == null) {
            // Error level 2 is reported before returning null; callers still check for null
            // themselves.
            ErrorHandler.processError(phpWebEnv, "link not found for id:" + id, E_WARNING);
        }
        return link;
    }

    /**
     * Connecs to the given database on the given link
     * @param phpWebEnv --- request wrapper
     * @param dbType --- DB type
     * @param db --- database on the current server
     * @param linkId --- ID of the currently selected link
     * @return true on sucessful connection, false otherwise
     */
    public static boolean setConnection(PhpWebEnvironment phpWebEnv, int dbType, String db, int linkId) {
        LOG.debug("looking for link id " + linkId);
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, linkId, false);
        if (link == null) {
            return false;
        }

        Connection conn;
        try {
            conn = null;
            link.resetLastError();
            // establish new connection
            switch (link.getDbType()) {
                case MYSQL:
                    // Each link keeps one connection per database name. Selecting a database again
                    // reuses the cached connection, and its result sets, instead of opening a new
                    // one.
                    if (link.getConnnections().containsKey(db)) {
                        link.setCurrentConnection(link.getConnnections().get(db));
                    } else {
                        // Data sources are shared across links by host string, user and database.
                        // The host string keeps any ":port" suffix, so "db" and "db:3306" get
                        // separate entries.
                        Triplet<String, String, String> key = new Triplet<String, String, String>(link.getHost(), link.getUser(), db);
                        DataSource pool = connectionPools.get(key);
                        if (pool == null) {
                            MysqlDataSource ds = new MysqlDataSource();
                            Pair<String, Integer> hostInfo = getHostInfo(link.getHost());
                            int actualPort = hostInfo.second;
                            String actualHost = hostInfo.first;
                            ds.setServerName(actualHost);
                            ds.setPortNumber(actualPort);
                            ds.setDatabaseName(db);
                            ds.setUser(link.getUser());
                            ds.setPassword(link.getPass());
                            // With "round", the driver returns zero dates as 0001-01-01 instead of
                            // failing. getResults relies on that and maps those values back to the
                            // zero-date string, so changing this setting changes what fetched rows
                            // contain.
                            ds.setZeroDateTimeBehavior("round");
                            // TINYINT(1) values come back as the numbers stored, not as booleans
                            ds.setTinyInt1isBit(false);
                            ds.setNoDatetimeStringSync(true);
                            ds.setUseFastDateParsing(false);
                            pool = ds;
                            connectionPools.put(key, pool);
                        }
                        // The shared data source holds the first link's password, so each link
                        // logs in with its own.
                        com.mysql.jdbc.Connection tmpConn = (com.mysql.jdbc.Connection) pool.getConnection(link.getUser(), link.getPass());
                        // Timeout, trace mode and client flags are applied to each new connection
                        // from the current config. A cached connection keeps the settings it was
                        // created with.
                        tmpConn.setConnectTimeout(Integer.parseInt(Options.get_cfg_var(phpWebEnv, "mysql.connect_timeout")));
                        tmpConn.setTraceProtocol(Boolean.parseBoolean(Options.get_cfg_var(phpWebEnv, "mysql.trace_mode")));
                        // client flags: 0x400 interactive, 0x20 compress, 0x800 SSL
                        tmpConn.setInteractiveClient((link.getFlags() & 0x400) != 0);
                        tmpConn.setUseCompression((link.getFlags() & 0x20) != 0);
                        tmpConn.setUseSSL((link.getFlags() & 0x800) != 0);
                        conn = tmpConn;
                        LOG.debug("created a new connection for link id " + linkId);
                        ConnectionWrapper cw = new ConnectionWrapper(conn);
                        link.getConnnections().put(db, cw);
                        link.setCurrentConnection(cw);
                    }
                    break;
                default:
                    throw new RuntimeException("unsupported DB type: " + link.getDbType());
            } // switch dbType
        } catch (SQLException err) {
            LOG.warn(dbType + " " + db + " " + linkId, err);
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            return false;
        } catch (Exception err) {
            LOG.warn(dbType + " " + db + " " + linkId, err);
            return false;
        }
        return true;
    }

    /**
     * Splits at the first ':' only. "db:3307" gives ("db", 3307) and "db" gives ("db", 3306). A
     * non-numeric port throws NumberFormatException.
     */
    public static Pair<String, Integer> getHostInfo(String actualHost) {
        int actualPort = 3306;
        int idx = actualHost.indexOf(':');
        String host = actualHost;
        if (idx != -1) {
            actualHost = host.substring(0, idx);
            actualPort = Integer.parseInt(host.substring(idx + 1));
        }
        return new Pair<String, Integer>(actualHost, actualPort);
    }

    /**
     * The method executes a given query on the linked database
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @param query the query to perform
     * @return 1 if the query succeeded, 0 otherwise
     */
    public static int executeStatement(PhpWebEnvironment phpWebEnv, int dbType, String query, int linkId) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, linkId, false);
        if (link == null) {
            return 0;
        }

        Connection conn = link.getCurrentConnection().conn;
        Statement stmt = null;
        link.resetLastError();
        try {
            stmt = conn.createStatement();
            int rowCount = stmt.executeUpdate(query);
            link.getCurrentConnection().setLastAffectedRows(rowCount);
        } catch (SQLException err) {
            // -1 marks a failed statement, so getAffectedRows returns -1 until the next successful
            // statement.
            link.getCurrentConnection().setLastAffectedRows(-1);
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn("Error with query: " + query, err);
            return 0;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignored) {
                // nop
                }
            }
        }

        return 1;
    }

    /**
     * The method executes a given query on the linked database
     *
     * @param phpWebEnv
     *            request wrapper
     * @param dbType
     *            DB type
     * @param query
     *            the query to perform
     * @return result set ID if the query succeeded, 0 otherwise
     */
    public static int executeQuery(PhpWebEnvironment phpWebEnv, int dbType, String query, int linkId) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, linkId, false);
        if (link == null) {
            return 0;
        }

        Connection conn = link.getCurrentConnection().conn;
        Statement stmt = null;
        ResultSet rs = null;
        link.resetLastError();

        try {
            // The result set must be scrollable. getRowCount rewinds it with beforeFirst, and
            // goToRow and getFieldContent jump with absolute; a forward-only result set would
            // throw on those calls.
            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rs = stmt.executeQuery(query);
            // The statement stays open while the result set is registered under the returned id.
            // closeResultSet later closes it through rs.getStatement().
            int id = link.getCurrentConnection().addResultSet(rs);
            link.getCurrentConnection().setLastResultSetId(id);
            return id;
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn("Error with query [" + err.getMessage() + "]: " + query);
        }

        return 0;
    }

    /**
     * The metod conveys the content of a result set to currently fetched values
     *
     * @param phpWebEnv
     *            request wrapper
     * @param dbType
     *            DB type
     * @param resultSetId
     *            result id to retrieve details for
     * @param arrayType
     *            1 = assoc, 2 = num, 3 = both
     * @return the next row, or an empty array if there is none
     */
    public static Array<Object> getResults(PhpWebEnvironment phpWebEnv, int dbType, int resultSetId, int arrayType) {
        // Result set ids are looked up only in the current connection of the most recently used
        // link, not in a link chosen by the caller. Switching links or databases between query and
        // fetch makes the id unresolvable, and an empty array is returned.
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, getLastId(phpWebEnv), false);
        Array<Object> res = new Array<Object>();
        if (link == null) {
            return res;
        }
        ResultSet rs = getCurrentResultSet(resultSetId, link);

        if (rs == null) {
            return res;
        }

        link.resetLastError();

        try {
            ArrayList<Pair<String, Integer>> columns = getColumns(rs.getMetaData());

            if (rs.next()) {
                for (int j = 0; j < columns.size(); j++) {
                    Pair<String, Integer> pair = columns.get(j);
                    Object value = rs.getObject(j + 1);
                    // BigInteger.intValue keeps only the low 32 bits, so a value above
                    // Integer.MAX_VALUE wraps. Long values are narrowed only when they fit, and
                    // larger ones stay Long.
                    if (value instanceof BigInteger) {
                        // COUNT returns BIGINT -> convert it to an int
                        value = ((BigInteger) value).intValue();
                    } else if (value instanceof Long) {
                        // narrow to an int when the value fits
                        Long longVal = (Long) value;
                        if (Integer.MIN_VALUE <= longVal && longVal <= Integer.MAX_VALUE) {
                            value = longVal.intValue();
                        }
                    } else if (value instanceof Timestamp) {
                        // strip the fractional seconds
                        String valueStr = value.toString();
                        // Timestamp.toString always ends in a fractional part such as ".0", so
                        // cutting at the last '.' leaves "yyyy-mm-dd hh:mm:ss". Values that start
                        // with 0001-01-01 are turned back into the all-zero MySQL date string.
                        valueStr = valueStr.substring(0, valueStr.lastIndexOf('.'));
                        if (valueStr.startsWith("0001-01-01")) {
                            valueStr = "0000-00-00 00:00:00";
                        }
                        value = valueStr;
                    }
                    // 1 keys values by column name, 2 by 0-based column index, and 3 does both.
                    // Any other value still consumes the row but returns an empty array. With
                    // duplicate column names in mode 1, the later column overwrites the earlier
                    // one.
                    if (arrayType == MySQL.MYSQL_ASSOC || arrayType == MySQL.MYSQL_BOTH) {
                        res.putValue(pair.first, value);
                    }
                    if (arrayType == MySQL.MYSQL_NUM || arrayType == MySQL.MYSQL_BOTH) {
                        res.putValue(Integer.valueOf(j), value);
                    }
                }
            } else // content is empty
            {
                return res;
            }
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn(err, err);
        }
        return res;
    }

    /**
     * Fetches the next row as a stdClass object. Class names other than stdClass are ignored.
     * @return the row object or <tt>null</tt> if there is no row
     */
    public static Object getResultsAsObject(PhpWebEnvironment phpWebEnv, int dbType, int resultSetId, String className, Array<?> params) {
        // Any class name other than stdClass is logged and ignored; the row always comes back as a
        // StdClass.
        if (className != null && !className.equalsIgnoreCase("stdClass")) {
            LOG.warn("Unsupported class name, ignoring it: " + className);
        }
        // Always fetched by column name (mode 1), so numeric keys are never present.
        Array results = getResults(phpWebEnv, dbType, resultSetId, MySQL.MYSQL_ASSOC);
        if (VarHandling.booleanval(results)) {
            StdClass stdClass = new StdClass();
            stdClass.fields = results;
            return stdClass;
        }
        return null;
    }

    protected static ArrayList<Pair<String, Integer>> getColumns(ResultSetMetaData meta) throws SQLException {
        ArrayList<Pair<String, Integer>> columns = new ArrayList<Pair<String, Integer>>();
        // JDBC column indexes are 1-based, so i + 1 is passed.
        for (int i = 0; i < meta.getColumnCount(); i++) {
            Pair<String, Integer> pair = new Pair<String, Integer>(meta.getColumnName(i + 1), meta.getColumnType(i + 1));
            columns.add(pair);
        }
        return columns;
    }

    /**
     * Fetches last insrted primary key field on the current link
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @param linkId ID of the link to query
     * @return the last insert ID, 0 on error
     */
    public static int getLastInsertId(PhpWebEnvironment phpWebEnv, int dbType, int linkId) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, linkId, false);
        if (link == null) {
            return 0;
        }

        Connection conn = link.getCurrentConnection().conn;
        Statement stmt = null;
        ResultSet rs = null;
        link.resetLastError();
        try {
            stmt = conn.createStatement();
            switch (dbType) {
                case MYSQL:
                    // last_insert_id() is per connection, so this must run on the same connection
                    // that did the insert. rs.getInt truncates ids beyond the int range.
                    rs = stmt.executeQuery("select last_insert_id()");
                    rs.next();
                    return rs.getInt(1);
                default:
                    throw new RuntimeException("unsupported db type: " + dbType);
            }
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn(err, err);
            return 0;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ignored) {
            // nop
            }
        }
    }

    /**
     * Returns the number of rows affected by the last INSERT, UPDATE, REPLACE or
     * DELETE query on the current link
     *
     * @param phpWebEnv
     *            request wrapper
     * @param dbType
     *            DB type
     * @return the number of rows affected by the last INSERT, UPDATE, REPLACE or
     *         DELETE query
     */
    public static int getAffectedRows(PhpWebEnvironment phpWebEnv, int dbType, int linkId) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, linkId, false);
        if (link == null) {
            return 0;
        }
        // Returns the count stored by the last executeStatement on the link's current connection.
        // Switching databases switches which count is returned.
        return link.getCurrentConnection().getLastAffectedRows();
    }

    /**
     * Lists the tables of the given database on the given link
     *
     * @param phpWebEnv
     *            request wrapper
     * @param dbType
     *            DB type
     * @param database
     *            the database to list the tables of
     * @return the result id of the list, 0 on error
     */
    public static int executeQueryListTables(PhpWebEnvironment phpWebEnv, int dbType, String database, int linkId) {
        // get a link
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, linkId, false);
        if (link == null) {
            return 0;
        }

        // set the database
        if (!setConnection(phpWebEnv, dbType, database, linkId)) {
            return 0;
        }
        Connection conn = link.getCurrentConnection().conn;
        Statement stmt = null;
        ResultSet rs = null;
        link.resetLastError();
        try {
            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            switch (dbType) {
                case MYSQL:
                    // quote the database name as an identifier
                    rs = stmt.executeQuery("show tables from `" + String.valueOf(database).replace("`", "``") + "`");
                    int id = link.getCurrentConnection().addResultSet(rs);
                    link.getCurrentConnection().setLastResultSetId(id);
                    return id;
                default:
                    throw new RuntimeException("unsupported db type: " + dbType);
            }
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn(dbType + " " + database + " " + linkId, err);
        }

        return 0;
    }

    /**
     * Tries to return the number of columns for a given result set
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @param resultSetId result id to retrieve details for
     * @return the number of columns of the resultID
     */
    public static int getColumnCount(PhpWebEnvironment phpWebEnv, int dbType, int resultSetId) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, getLastId(phpWebEnv), false);
        if (link == null) {
            return 0;
        }
        ResultSet rs = getCurrentResultSet(resultSetId, link);
        if (rs == null) {
            return 0;
        }
        link.resetLastError();
        try {
            return rs.getMetaData().getColumnCount();
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn(err, err);
            return 0;
        }
    }

    protected static ResultSet getCurrentResultSet(int resultSetId, LinkWrapper link) {
        ResultSetWrapper resultSetWrapper = link.getCurrentConnection().resultSets.get(resultSetId);
        return resultSetWrapper != null ? resultSetWrapper.rs : null;
    }

    /**
     * The method returns the number of rows in a certain result set.
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @param resultSetId result id to retrieve details for
     * @return the number of rows, 0 on error
     */
    public static int getRowCount(PhpWebEnvironment phpWebEnv, int dbType, int resultSetId) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, getLastId(phpWebEnv), false);
        if (link == null) {
            return 0;
        }
        ResultSet rs = getCurrentResultSet(resultSetId, link);
        if (rs == null) {
            return 0;
        }
        link.resetLastError();
        int count = 0;
        try {
            // Counting walks the whole result set and then puts the cursor back where it was, so
            // the next fetch gives the same row as before this call.
            int currentRow = rs.getRow();
            boolean afterLast = rs.isAfterLast();
            rs.beforeFirst();
            while (rs.next()) {
                count++;
            }
            if (!afterLast) {
                rs.absolute(currentRow);
            }
            return count;
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn(err, err);
            return 0;
        }
    }

    /**
     * The method moves the row cursor to a given position in given result id
     *
     * @param phpWebEnv
     *            request wrapper
     * @param dbType
     *            DB type
     * @param resultSetId
     *            result set ID to retrieve details for
     * @param row
     *            the ordinal row to jump to
     * @return ture if cursor moved successfully; false otherwise
     */
    public static boolean goToRow(PhpWebEnvironment phpWebEnv, int dbType, int resultSetId, int row) {
        if (row < 0) {
            return false;
        }
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, getLastId(phpWebEnv), false);
        if (link == null) {
            return false;
        }
        ResultSet rs = getCurrentResultSet(resultSetId, link);
        if (rs == null) {
            return false;
        }
        link.resetLastError();
        try {
            // remember current position
            int currentRow = rs.getRow();
            // absolute(row + 1) checks that 0-based row "row" exists; stepping back one leaves the
            // cursor so the next fetch with rs.next() returns it. For example, goToRow(2) followed
            // by a fetch gives the third row. If the jump fails, the old position is restored.
            if (rs.absolute(row + 1)) {
                rs.previous();
                return true;
            } else {
                rs.absolute(currentRow);
                return false;
            }
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn(row, err);
            return false;
        }
    }

    /**
     * The method returns the name of the column at a given position
     *
     * @param phpWebEnv
     *            request wrapper
     * @param dbType
     *            DB type
     * @param resultSetId
     *            result set ID to retrieve details for
     * @param fieldOffset
     *            ordinal field position
     * @return field name or empty string
     */
    public static String getFieldName(PhpWebEnvironment phpWebEnv, int dbType, int resultSetId, int fieldOffset) {
        if (fieldOffset < 0) {
            return "";
        }
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, getLastId(phpWebEnv), false);
        if (link == null) {
            return "";
        }
        ResultSet rs = getCurrentResultSet(resultSetId, link);
        link.resetLastError();
        try {
            // fieldOffset is 0-based; an offset equal to or past the column count gives "". So
            // does an unknown result id.
            if (rs == null || fieldOffset >= rs.getMetaData().getColumnCount()) {
                return "";
            }
            return rs.getMetaData().getColumnName(fieldOffset + 1);
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn(fieldOffset, err);
            return "";
        }
    }

    /**
     * Returns the type name of the column at a given position
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @param resultSetId result id to retrieve details for
     * @param fieldOffset ordinal column position
     * @return field type name or empty string
     */
    public static String getFieldType(PhpWebEnvironment phpWebEnv, int dbType, int resultSetId, int fieldOffset) {
        if (fieldOffset < 0) {
            return "";
        }
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, getLastId(phpWebEnv), false);
        if (link == null) {
            return "";
        }
        ResultSet rs = getCurrentResultSet(resultSetId, link);
        link.resetLastError();
        try {
            if (rs == null || fieldOffset >= rs.getMetaData().getColumnCount()) {
                return "";
            }
            return rs.getMetaData().getColumnTypeName(fieldOffset + 1);
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn(fieldOffset, err);
            return "";
        }
    }

    /**
     * Tries to close the result in question. Does nothing on error.
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @param resultSetId result id to release and free memory
     * @return true if closed properly, false otherwise
     */
    public static boolean closeResultSet(PhpWebEnvironment phpWebEnv, int dbType, int resultSetId) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, getLastId(phpWebEnv), false);
        if (link == null) {
            return false;
        }
        ResultSet rs = getCurrentResultSet(resultSetId, link);
        if (rs == null) {
            return false;
        }
        link.resetLastError();
        try {
            // Closing the statement also closes its current result set. The id is removed only
            // when the close succeeds.
            rs.getStatement().close();
            link.getCurrentConnection().resultSets.remove(resultSetId);
            return true;
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn(err, err);
            return false;
        }
    }

    public static String getFieldContent(PhpWebEnvironment phpWebEnv, int dbType, int resultSetId, int row, Object field) {
        if (field == null || field.toString().trim().length() == 0) {
            return "";
        }
        // check if the requested offset is valid
        if (field instanceof Integer && ((Integer) field).intValue() < 0) {
            return "";
        }
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, getLastId(phpWebEnv), false);
        if (link == null) {
            return "";
        }
        ResultSet rs = getCurrentResultSet(resultSetId, link);
        if (rs == null) {
            return "";
        }
        int currentRow = -1;
        link.resetLastError();
        try {
            // getRow returns 0 when the cursor is before the first row, so restoring with
            // absolute(0) puts it back there. A later fetch then sees the same next row as before
            // this call.
            currentRow = rs.getRow();
            // row is 0-based and JDBC rows are 1-based, so row 0 reads the first row. A row past
            // the end returns "" and the finally block still restores the cursor.
            if (!rs.absolute(row + 1)) {
                return "";
            }
            Object content = null;
            if (field instanceof Integer) {
                // An Integer field is a 0-based column index; any other value is used as a column
                // label.
                content = rs.getString(((Integer) field).intValue() + 1);
            } else {
                content = rs.getString(field.toString());
            }
            if (content == null) {
                return "";
            }
            return VarHandling.strval(content.toString());
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn(row + " " + field, err);
            return "";
        } finally {
            // position cursor to the same row before exiting
            if (currentRow > -1) {
                try {
                    rs.absolute(currentRow);
                } catch (Exception err) {
                    LOG.warn(row, err);
                    return "";
                }
            }
        }
    }

    /**
     * Retrieves the last reported error by DBMS.
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @param linkId ID of the link to query
     * @return the last error message, or empty string
     */
    public static String getLastError(PhpWebEnvironment phpWebEnv, int dbType, int linkId) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, linkId, false);
        if (link == null) {
            return "";
        }
        return link.getLastError();
    }

    /**
     * Returns the error code for the most recently invoked function that can succeed or fail on the MySQL connection linked to given link
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @param linkId ID of the link to query
     * @return the last error code, or 0
     */
    public static int getLastErrorCode(PhpWebEnvironment phpWebEnv, int dbType, int linkId) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, linkId, false);
        if (link == null) {
            return 0;
        }
        return link.getLastErrorCode();
    }

    public static void closeAll(PhpWebEnvironment phpWebEnv, int dbType) {
        HttpServletRequest request = phpWebEnv.getNonNullRequest();
        persistentLinks.lastIds.remove(request);
        RequestLinkWrapper wrapper = volatileLinks.get(request);
        if (wrapper != null) {
            // close all volatile links. permanent links should remain open
            for (Iterator<LinkWrapper> it = wrapper.links.values().iterator(); it.hasNext();) {
                LinkWrapper link = it.next();
                try {
                    link.closeConnections();
                } catch (Exception err) {
                    LOG.debug(err, err);
                    ErrorHandler.processError(phpWebEnv, err, E_NOTICE);
                }
            }
            wrapper.links.clear();
            // Only this request's links are closed. Afterwards getLastId falls back to the last
            // persistent link.
            volatileLinks.remove(request);
        }
    }

    /**
     * Closes the link and removes the mapping to unbound connections
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @param linkId mysql usually treats links as a number. we have connection objects
     * @return tru on success, false on failrue
     */
    public static boolean closeLink(PhpWebEnvironment phpWebEnv, int dbType, int linkId) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, linkId, false);
        if (link == null) {
            return false;
        }
        // Persistent links are never closed here; the call reports success and keeps them usable
        // by other requests.
        if (link.isPermanent()) {
            return true;
        } else {
            try {
                link.closeConnections();
                link.setCurrentConnection(null);
            } catch (SQLException err) {
                LOG.warn(err, err);
                link.setLastError(err.getMessage());
                link.setLastErrorCode(err.getErrorCode());
                return false;
            } finally {
                // The id is removed from this request's links even when closing failed, so the
                // link cannot be selected again either way.
                volatileLinks.get(phpWebEnv.getNonNullRequest()).links.remove(linkId);
            }
            return true;
        }
    }

    /**
     * Escapes special characters in the string argument, producing results which can be
     * safely used in mysql_query()
     * @param string --- the string to be escaped
     * @param dbType DB type
     * @return the escaped string
     */
    public static String escapeString(String string, int dbType) {
        if (dbType != MYSQL) {
            throw new RuntimeException("unsupported DB type: " + dbType);
        }
        // null is escaped as an empty string.
        if (string == null) {
            string = "";
        }

        StringBuilder buf = new StringBuilder();
        int strLength = string.length();
        char[] chars = string.toCharArray();
        // Backslash, both quote kinds, NUL, CR, LF and 0x1A each get a leading backslash. For
        // example, it's becomes it\'s, and a line break becomes \n.
        for (int i = 0; i < strLength; i++) {
            char c = chars[i];
            switch (c) {
                case '\\':
                    buf.append('\\');
                    buf.append('\\');
                    break;
                case '\'':
                    buf.append('\\');
                    buf.append('\'');
                    break;
                case '"':
                    buf.append('\\');
                    buf.append('"');

                    break;
                case 0:
                    buf.append('\\');
                    buf.append('\0');
                    break;
                case '\r':
                    buf.append('\\');
                    buf.append('r');
                    break;
                case '\n':
                    buf.append('\\');
                    buf.append('n');
                    break;
                case (char) 0x001a:
                    buf.append('\\');
                    buf.append('Z');
                    break;
                default:
                    buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Retrieves the current field cursor offset of a result pointer
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @param resultSetId result id to retrieve details for
     * @return the current offset of the field cursor or -1 if no field left
     */
    public static int getLastFieldOffset(PhpWebEnvironment phpWebEnv, int dbType, int resultSetId) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, getLastId(phpWebEnv), false);
        if (link == null) {
            return -1;
        }
        ResultSetWrapper rs = link.getCurrentConnection().resultSets.get(resultSetId);
        if (rs == null) {
            return -1;
        }
        // Returns the offset the wrapper holds; getField moves it past each field it reads.
        return rs.currentFieldOffset;
    }

    /**
     * Retrieves meta data information from the result, that stems from the specified offset
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @param resultSetId result id to retrieve details for
     * @param fieldOffset ordinal column position
     * @return meta data or <tt>null</tt> if requested offset cannot be met
     */
    public static StdClass getField(PhpWebEnvironment phpWebEnv, int dbType, int resultSetId, int fieldOffset) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, getLastId(phpWebEnv), false);
        if (link == null) {
            return null;
        }
        ResultSetWrapper rs = link.getCurrentConnection().resultSets.get(resultSetId);
        if (rs == null) {
            return null;
        }
        try {
            StdClass res = new StdClass();
            // fieldOffset is 0-based. An offset outside the columns makes the driver throw, and
            // the method returns null.
            res.fields.putValue("name", rs.rs.getMetaData().getColumnName(fieldOffset + 1));
            res.fields.putValue("table", rs.rs.getMetaData().getTableName(fieldOffset + 1));
            // max_length is filled from the column precision, not from the data actually fetched.
            res.fields.putValue("max_length", rs.rs.getMetaData().getPrecision(fieldOffset + 1));
            // not_null, blob and unsigned are stored as 0 or 1, not as booleans.
            res.fields.putValue("not_null", VarHandling.intval(rs.rs.getMetaData().isNullable(fieldOffset + 1)== ResultSetMetaData.columnNoNulls));
            res.fields.putValue("numeric", isNumeric(rs.rs.getMetaData().getColumnType(fieldOffset + 1)));
            res.fields.putValue("blob", VarHandling.intval(rs.rs.getMetaData().getColumnType(fieldOffset + 1) == Types.BLOB));
            res.fields.putValue("type", rs.rs.getMetaData().getColumnTypeName(fieldOffset + 1));
            res.fields.putValue("unsigned", VarHandling.intval(!rs.rs.getMetaData().isSigned(fieldOffset + 1)));
            // As in PHP, a call without offset then reads the next field.
            rs.currentFieldOffset = fieldOffset + 1;
            return res;
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn(fieldOffset, err);
            return null;
        }
    }

    /**
     * Returns 1 or 0 rather than a boolean because the value is stored straight into the field
     * description.
     */
    protected static int isNumeric(int columnType) throws SQLException {
        switch (columnType) {
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.DOUBLE:
        case Types.FLOAT:
        case Types.REAL:
            return 1;
        default: return 0;
        }
    }

    /**
     * Returns the database product version
     * @param phpWebEnv request wrapper
     * @param dbType DB type
     * @param linkId ID of link to query
     * @return DB engine info
     */
    public static String getServerInfo(PhpWebEnvironment phpWebEnv, int dbType, int linkId) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, linkId, false);
        if (link == null) {
            return "";
        }
        try {
            // Reads the version from the link's current connection, so a database must have been
            // selected on the link.
            return link.getCurrentConnection().conn.getMetaData().getDatabaseProductVersion();
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn(linkId, err);
            return "";
        }
    }

    public static Array<Object> getRow(PhpWebEnvironment phpWebEnv, int dbType, int resultSetId) {
        LinkWrapper link = getMatchingLink(phpWebEnv, dbType, getLastId(phpWebEnv), false);
        Array<Object> res = new Array<Object>();
        if (link == null) {
            return res;
        }
        ResultSet rs = getCurrentResultSet(resultSetId, link);

        if (rs == null) {
            return res;
        }

        link.resetLastError();

        try {
            ArrayList<Pair<String, Integer>> columns = getColumns(rs.getMetaData());

            if (rs.next()) {
                for (int j = 0; j < columns.size(); j++) {
                    // DATETIME and TIMESTAMP come as the server's text, e.g. 0000-00-00 00:00:00
                    // for a zero date.
                    Object value = columns.get(j).second == Types.TIMESTAMP ? rs.getString(j + 1) : rs.getObject(j + 1);
                    // Unlike getResults, other values are appended as the driver returns them,
                    // with no int narrowing. Keys are consecutive indexes assigned by putValue.
                    res.putValue(value);
                }
            } else // content is empty
            {
                return res;
            }
        } catch (SQLException err) {
            link.setLastError(err.getMessage());
            link.setLastErrorCode(err.getErrorCode());
            LOG.warn(err, err);
        }
        return res;
    }
}
