package com.qualevan.generic;

import com.qualevan.array.Array;

/**
 * Interface for generic array list assigner.
 */
public interface ListAssigner<T> {
	Array<T> doAssign(Array<T> array);
}
