/*
 * Runs the mysqli-style calls in order on one live link: it recreates a table, inserts an escaped
 * value, reads the rows back through a single result handle, then checks the error state after a
 * statement that fails. The steps must stay in this order, because each fetch moves the same
 * result cursor and errno and error describe only the latest failing query.
 */
package com.qualevan.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.StdClass;

import org.junit.Test;

/**
 * The mysqli_* calls on a link that mysql_connect opened (the library model has no
 * mysqli_connect), on the database of MySQLTest.
 */
public class MySQLiTest {

    @Test
    public void queriesAndFetchesThroughMysqli() {
        PhpWebEnvironment env = MySQLTest.connectedEnv();
        assertTrue(MySQLi.mysqli_get_server_info(env).contains("MariaDB"));
        // A statement that returns no rows gives 1 on success, and DROP IF EXISTS lets the test
        // run again on the same database.
        assertEquals(1, MySQLi.mysqli_query(env, "DROP TABLE IF EXISTS mysqli_test"));
        assertEquals(1, MySQLi.mysqli_query(env, "CREATE TABLE mysqli_test (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(20))"));
        // Escaping stops the quote in it's from ending the SQL literal, so the stored value reads
        // back unchanged.
        String name = MySQLi.mysqli_real_escape_string(env, "it's");
        assertEquals(1, MySQLi.mysqli_query(env, "INSERT INTO mysqli_test (name) VALUES ('" + name + "'), ('b')"));
        // A single INSERT with two value groups counts as 2 affected rows.
        assertEquals(2, MySQLi.mysqli_affected_rows(env));

        // A SELECT gives a result handle rather than 1, and the later fetch calls take that
        // handle.
        int rs = MySQLi.mysqli_query(env, "SELECT id, name FROM mysqli_test ORDER BY id");
        assertEquals(2, MySQLi.mysqli_num_rows(env, rs));
        Array<Object> row = MySQLi.mysqli_fetch_row(env, rs);
        // fetch_row gives a numerically indexed row with one entry per selected column, so index 1
        // holds name.
        assertEquals(2, row.getMap().size());
        assertEquals("it's", row.getValue(1));
        // fetch_object carries on from where fetch_row left the cursor, so it gets the second row,
        // 'b'; the call after that finds no row and gives null.
        StdClass obj = MySQLi.mysqli_fetch_object(env, rs);
        assertEquals("b", StdClass.getValue(obj, "name"));
        assertNull(MySQLi.mysqli_fetch_object(env, rs));

        // A failing statement gives 0 and leaves the server's error number and message for errno
        // and error.
        assertEquals(0, MySQLi.mysqli_query(env, "INSERT INTO no_such_table VALUES (1)"));
        assertEquals(1146, MySQLi.mysqli_errno(env));
        assertTrue(MySQLi.mysqli_error(env).contains("no_such_table"));
        assertTrue(MySQL.mysql_close(env));
    }
}
