package com.qualevan.ntile.til.model.core;

import org.eclipse.emf.ecore.EClass;

/**
 * The type of a code unit, parameter, data declaration or literal, held by value or by reference.
 */
public abstract class Type extends Node
{
    protected Type(EClass eClass) {
        super(eClass);
    }

    /**
     * Marks the value as held by reference (a Ref of the type), as a parameter PHP passes by
     * reference or a code unit returning such a reference.
     */
    public void setReference(boolean reference) {
        set("reference", reference);
    }
}
