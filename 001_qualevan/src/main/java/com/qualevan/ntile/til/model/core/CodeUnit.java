/*
 * Reads and writes a code unit's parameters, return type and flags through Node's name-keyed get
 * and set, so each string here must match a feature CorePackage declares on CODE_UNIT.
 */
package com.qualevan.ntile.til.model.core;

import org.eclipse.emf.common.util.EList;

/**
 * A function, method or constructor: its parameters and its return type.
 */
public class CodeUnit extends MemberUnit
{
    public CodeUnit() {
        super(CorePackage.CODE_UNIT);
    }

    @SuppressWarnings("unchecked")
    public EList<Parameter> getParameters() {
        // parameters is many-valued, so this is EMF's list itself, and adding a Parameter to it
        // adds it to the unit.
        return (EList<Parameter>) get("parameters");
    }

    public void setType(Type type) {
        set("type", type);
    }

    public void setConstructor(boolean constructor) {
        set("constructor", constructor);
    }

    public void setWebEnvRequired(boolean webEnvRequired) {
        set("webEnvRequired", webEnvRequired);
    }

    public void setSkipTypeChecking(boolean skipTypeChecking) {
        set("skipTypeChecking", skipTypeChecking);
    }
}
