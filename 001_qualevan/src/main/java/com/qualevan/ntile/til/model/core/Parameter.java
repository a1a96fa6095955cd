package com.qualevan.ntile.til.model.core;

/**
 * A parameter of a code unit: its name, its type, and whether it names a callback.
 */
public class Parameter extends Node
{
    public Parameter() {
        super(CorePackage.PARAMETER);
    }

    public void setType(Type type) {
        set("type", type);
    }

    public void setCallback(boolean callback) {
        set("callback", callback);
    }
}
