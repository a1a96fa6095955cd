package com.qualevan.ntile.til.model.core;

/**
 * Modifiers of a class unit.
 */
public enum ClassModifiersEnum
{
    INTERFACE_LITERAL
}
