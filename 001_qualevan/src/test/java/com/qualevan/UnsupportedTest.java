package com.qualevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class UnsupportedTest {

    @Test
    public void unsupportedFunctionThrowsItsMessage() {
        try {
            Unsupported.pg_numrows(1);
            fail();
        } catch (RuntimeException e) {
            assertEquals(Unsupported.UNSUPPORTED_FUNCTION_MESSAGE, e.getMessage());
        }
    }
}
