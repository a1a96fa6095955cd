package com.qualevan.generic;

/**
 * Marker interface for the application's global constants.
 */
public interface GlobalConstantsInterface {
}
