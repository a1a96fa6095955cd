package com.qualevan.ntile.til.model.core;

/**
 * Visibility of a member unit.
 */
public enum MemberVisibilityEnum
{
    PUBLIC_LITERAL
}
