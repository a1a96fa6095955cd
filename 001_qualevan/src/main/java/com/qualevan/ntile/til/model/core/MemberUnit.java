package com.qualevan.ntile.til.model.core;

import org.eclipse.emf.ecore.EClass;

/**
 * A member of a source file or class unit: a class unit, code unit or data declaration unit.
 */
public abstract class MemberUnit extends Node
{
    protected MemberUnit(EClass eClass) {
        super(eClass);
    }
}
