package com.qualevan.generic;

/**
 *  Evaluates a dynamic construct on demand.
 */
public interface DynamicConstructEvaluator<T> {
	/**
	 * The value is computed at each call, not when the evaluator is created.
	 */
	T evaluate();
}
