package com.qualevan.ntile.til.model.core;

import org.eclipse.emf.common.util.EList;

/**
 * A library: the class units it declares, named by its text.
 */
public class SourceFile extends Node
{
    public SourceFile() {
        super(CorePackage.SOURCE_FILE);
    }

    @SuppressWarnings("unchecked")
    public EList<MemberUnit> getMemberUnits() {
        return (EList<MemberUnit>) get("memberUnits");
    }
}
