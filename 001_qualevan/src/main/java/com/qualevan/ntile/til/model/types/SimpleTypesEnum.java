package com.qualevan.ntile.til.model.types;

/**
 * The built-in types a SimpleDataType names.
 */
public enum SimpleTypesEnum
{
    ANY_LITERAL, BOOLEAN_LITERAL, CHAR_LITERAL, DOUBLE_PRECISION_FLOATING_POINT_LITERAL,
    FLOATING_POINT_LITERAL, INTEGER_LITERAL, NO_TYPE_LITERAL, STRING_LITERAL
}
