package com.qualevan.ntile.til.model.core;

/**
 * Modifiers of a data declaration unit.
 */
public enum DataDeclarationUnitModifiersEnum
{
    CONST_LITERAL
}
