/*
 * Runs the mysql_* runtime against a live MariaDB whose address and credentials come from system
 * properties. connectedEnv opens a link and selects the database, failing with the host in the
 * message if the connection fails. Each test creates and drops its own tables. As the asserts
 * show, statements without a result set return 1, a failed query returns 0, and a SELECT returns a
 * result id above 0 that the fetch, seek and count calls take.
 */
package com.qualevan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Runs against the MariaDB that .ci/mariadb.sh starts; -Dqualevan.db.host, .name, .user, .password
 * point it elsewhere.
 */
public class MySQLTest {

    /**
     * These defaults apply when the property is not given.
     */
    static final String HOST = System.getProperty("qualevan.db.host", "127.0.0.1:3306");
    static final String DB = System.getProperty("qualevan.db.name", "qualevan_test");
    static final String USER = System.getProperty("qualevan.db.user", "qualevan");
    static final String PASS = System.getProperty("qualevan.db.password", "qualevan");

    static PhpWebEnvironment connectedEnv() {
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
        assertTrue("MariaDB on " + HOST, MySQL.mysql_connect(env, HOST, USER, PASS) > 0);
        assertTrue(MySQL.mysql_select_db(env, DB));
        return env;
    }

    @Test
    public void queriesFetchesAndCloses() {
        PhpWebEnvironment env = connectedEnv();
        // Read right after connecting, this is the new link, which the test later closes by id.
        int link = DBUtils.getLastId(env);
        assertEquals(1, MySQL.mysql_query(env, "DROP TABLE IF EXISTS mysql_test"));
        assertEquals(1, MySQL.mysql_query(env, "CREATE TABLE mysql_test (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(20))"));
        String name = MySQL.mysql_real_escape_string(env, "O'Brien");
        // The escaping puts a backslash before the quote.
        assertEquals("O\\'Brien", name);
        assertEquals(1, MySQL.mysql_query(env, "INSERT INTO mysql_test (name) VALUES ('" + name + "')"));
        assertEquals(1, MySQL.mysql_insert_id(env));
        assertEquals(1, MySQL.mysql_query(env, "INSERT INTO mysql_test (name) VALUES ('b'), ('c')"));
        // One INSERT with two row tuples affects 2 rows.
        assertEquals(2, MySQL.mysql_affected_rows(env));

        int rs = MySQL.mysql_query(env, "SELECT id, name FROM mysql_test ORDER BY id");
        assertTrue(rs > 0);
        assertEquals(3, MySQL.mysql_num_rows(env, rs));
        // Each call moves on to the next column, so the second call reports "name".
        assertEquals("id", MySQL.mysql_fetch_field(env, rs).fields.getValue("name"));
        assertEquals("name", MySQL.mysql_fetch_field(env, rs).fields.getValue("name"));
        Array<Object> row = MySQL.mysql_fetch_array(env, rs, MySQL.MYSQL_ASSOC);
        assertEquals(2, row.getMap().size());
        assertEquals(1, row.getValue("id"));
        assertEquals("O'Brien", row.getValue("name"));
        row = MySQL.mysql_fetch_array(env, rs, MySQL.MYSQL_NUM);
        assertEquals(2, row.getMap().size());
        assertEquals("b", row.getValue(1));
        row = MySQL.mysql_fetch_array(env, rs);
        // With no mode given, the row holds both numeric and named keys: 2 columns give 4 entries.
        assertEquals(4, row.getMap().size());
        assertEquals("c", row.getValue("name"));
        assertEquals(3, row.getValue(0));
        // Once the three rows are used up, a fetch gives an empty array.
        assertEquals(0, MySQL.mysql_fetch_array(env, rs).getMap().size());
        // DESCRIBE returns one row per column, and the table has 2 columns.
        assertEquals(2, MySQL.mysql_num_rows(env, MySQL.mysql_query(env, "DESCRIBE mysql_test")));
        assertEquals("real", MySQL.mysql_field_type(env, MySQL.mysql_query(env, "SELECT CAST(1.5 AS DECIMAL(3,1))"), 0));

        assertTrue(MySQL.mysql_close(env, link));
        assertFalse(MySQL.mysql_close(env, link));
    }

    @Test
    public void cursorNewLinkAndColumnTexts() {
        PhpWebEnvironment env = connectedEnv();
        int first = DBUtils.getLastId(env);
        assertEquals(1, MySQL.mysql_query(env, "DROP TABLE IF EXISTS mysql_types"));
        assertEquals(1, MySQL.mysql_query(env, "CREATE TABLE mysql_types (id INT, flag TINYINT(1), created DATETIME)"));
        assertEquals(1, MySQL.mysql_query(env, "INSERT INTO mysql_types VALUES (1, 5, '2023-12-31 23:59:59'), (2, 0, NULL), (3, 1, NULL)"));
        int rs = MySQL.mysql_query(env, "SELECT id, flag, created FROM mysql_types ORDER BY id");
        Array<Object> row = MySQL.mysql_fetch_row(env, rs);
        // The TINYINT(1) column comes back as the number 5, not a boolean, and DATETIME comes back
        // as text.
        assertEquals(5, row.getValue(1));
        assertEquals("2023-12-31 23:59:59", row.getValue(2));
        // The row count stays 3 even after a fetch has moved the cursor.
        assertEquals(3, MySQL.mysql_num_rows(env, rs));
        MySQL.mysql_fetch_row(env, rs);
        // Seeking to 0 rewinds the cursor, so the next fetch returns the row with id 1 again.
        MySQL.mysql_data_seek(env, rs, 0);
        assertEquals(1, MySQL.mysql_fetch_row(env, rs).getValue(0));
        MySQL.mysql_query(env, "DROP TABLE mysql_types");
        // The extra true argument asks for a separate link, so closing the first link still
        // succeeds.
        int second = MySQL.mysql_connect(env, HOST, USER, PASS, true);
        assertTrue(MySQL.mysql_close(env, first));
        MySQL.mysql_close(env, second);
    }

    @Test
    public void sqlErrorReachesErrorAndErrno() {
        PhpWebEnvironment env = connectedEnv();
        assertEquals(0, MySQL.mysql_query(env, "SELECT no_such_column FROM DUAL"));
        // 1054 is the server's unknown-column error.
        assertEquals(1054, MySQL.mysql_errno(env));
        assertTrue(MySQL.mysql_error(env), MySQL.mysql_error(env).contains("no_such_column"));
        assertEquals(1, MySQL.mysql_query(env, "DO 1"));
        // A successful query resets errno to 0.
        assertEquals(0, MySQL.mysql_errno(env));
        assertTrue(MySQL.mysql_close(env));
    }

    @Test
    public void wrongPasswordFailsAfterRightOne() {
        connectedEnv(); // the data source for this host, user and database now exists
        PhpWebEnvironment env = new PhpWebEnvironment(new MockHttpServletRequest("GET", "/index.php"), new MockHttpServletResponse());
        // The connect uses the wrong password even though a data source for this host, user and
        // database already exists; select_db must still fail with 1045, the access-denied code.
        MySQL.mysql_connect(env, HOST, USER, PASS + "x");
        assertFalse(MySQL.mysql_select_db(env, DB));
        assertEquals(1045, MySQL.mysql_errno(env));
    }
}
