/*
 * Runs one PHP server for the whole class and checks shell escaping, exec's exit status and exit.
 */
package com.qualevan;

import static org.junit.Assert.assertEquals;

import com.qualevan.array.Array;
import com.qualevan.generic.Ref;
import com.qualevan.phpcaller.PhpServers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Expected strings are PHP 8.2's on Linux. */
public class ProgramExecutionTest {

    @BeforeClass
    public static void startPhp() throws Exception {
        PhpServers.start(1);
    }

    @AfterClass
    public static void stopPhp() throws Exception {
        PhpServers.stop();
    }

    @Test
    public void escapesLikePhp() {
        // Wildcards, semicolons, dollar signs and the unpaired single quote get a backslash. The
        // paired double quotes stay as they are.
        assertEquals("ls \\*.txt\\; echo \\$HOME \"a\" \\'b", ProgramExecution.escapeshellcmd("ls *.txt; echo $HOME \"a\" 'b"));
        assertEquals("a, b", ProgramExecution.escapeshellcmd("a, b"));
        // The argument is wrapped in single quotes, and an inner quote becomes '\''.
        assertEquals("'it'\\''s'", ProgramExecution.escapeshellarg("it's"));
    }

    @Test
    public void execGivesTheStatusOfASilentCommand() {
        Ref<Integer> status = new Ref<Integer>(99);
        // The status starts at 99, so reading 3 shows exec set it even though the command prints
        // nothing.
        ProgramExecution.exec("exit 3", new Ref<Array>(new Array()), status);
        assertEquals(Integer.valueOf(3), status.value);
    }

    @Test(expected = ExitException.class)
    public void exitThrowsExitException() {
        // Inside package com.qualevan the plain name System means com.qualevan.System, so this
        // call is expected to throw.
        System.exit(3);
    }
}
