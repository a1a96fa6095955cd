/*
 * Hands out positive and negative integer ids from two shared static counters, guarded by
 * class-level synchronization.
 */
package com.qualevan.generic;

import org.apache.log4j.Logger;

/**
 * Simple incrementing ID generator
 */
public class IdGenerator {
	protected static final Logger LOG = Logger.getLogger(IdGenerator.class.getName());
	protected static final String CVS_IDENT = "$Id: IdGenerator.java,v 1.6 2008-10-13 15:24:07 devuser Exp $";

	protected static int id = 0;
	protected static int negId = 0;

	protected synchronized static int getNextId() {
		// At MAX_VALUE the counter resets, so ids restart at 1.
		if (id == Integer.MAX_VALUE) {
			// wrap around on overflow
			id = 0;
		}
		id++;
		return id;
	}

	protected synchronized static int getNextNegId() {
		// Likewise wraps from MIN_VALUE back to -1.
		if (negId == Integer.MIN_VALUE) {
			negId = 0;
		}
		negId--;
		return negId;
	}
}
