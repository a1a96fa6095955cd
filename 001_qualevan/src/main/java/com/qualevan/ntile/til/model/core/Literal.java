package com.qualevan.ntile.til.model.core;

/**
 * A constant value, its text, of a type.
 */
public class Literal extends Node
{
    public Literal() {
        super(CorePackage.LITERAL);
    }

    public void setType(Type type) {
        set("type", type);
    }
}
