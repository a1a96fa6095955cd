package com.qualevan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Expected strings are PHP 8.2's on Linux. */
public class ProgramExecutionTest {

    @Test
    public void escapesLikePhp() {
        assertEquals("ls \\*.txt\\; echo \\$HOME \"a\" \\'b", ProgramExecution.escapeshellcmd("ls *.txt; echo $HOME \"a\" 'b"));
        assertEquals("a, b", ProgramExecution.escapeshellcmd("a, b"));
        assertEquals("'it'\\''s'", ProgramExecution.escapeshellarg("it's"));
    }

    @Test(expected = ExitException.class)
    public void exitThrowsExitException() {
        System.exit(3);
    }
}
