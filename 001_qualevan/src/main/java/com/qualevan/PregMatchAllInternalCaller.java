/*
 * Lets other code call preg_match_all_internal and read the PREG_OFFSET_CAPTURE flag through an
 * implementing object.
 */
package com.qualevan;

import com.qualevan.array.Array;

/**
 * Gives access to preg_match_all_internal.
 */
public interface PregMatchAllInternalCaller {

    int preg_match_all_internal(String pattern, String subject, Array<Array<Object>> matches, int flags, int offset);
    
    int getPREG_OFFSET_CAPTURE();
    
}
