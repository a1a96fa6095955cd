package com.qualevan.ntile.til.model.util;

/**
 * Numbers the TIL model's nodes in the order CoreFactory creates them.
 */
public class TilIdProvider
{
    private static long nextNodeId;

    /**
     * The next node created takes firstId, the one after it firstId + 1, and so on.
     */
    public static void initializeNodeIdCounter(long firstId) {
        nextNodeId = firstId;
    }

    public static long nextNodeId() {
        return nextNodeId++;
    }
}
