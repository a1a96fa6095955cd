/*
 * Reads and writes a field's features by name through Node's get and set; each name must match a
 * feature CorePackage declares on DATA_DECLARATION_UNIT.
 */
package com.qualevan.ntile.til.model.core;

import org.eclipse.emf.common.util.EList;

/**
 * A field or constant: its type, visibility, modifiers and initial value.
 */
public class DataDeclarationUnit extends MemberUnit
{
    public DataDeclarationUnit() {
        super(CorePackage.DATA_DECLARATION_UNIT);
    }

    public void setType(Type type) {
        set("type", type);
    }

    public void setVisibility(MemberVisibilityEnum visibility) {
        set("visibility", visibility);
    }

    @SuppressWarnings("unchecked")
    public EList<DataDeclarationUnitModifiersEnum> getModifiers() {
        // modifiers is many-valued, so this is the list itself; adding CONST_LITERAL to it marks a
        // constant.
        return (EList<DataDeclarationUnitModifiersEnum>) get("modifiers");
    }

    public void setInitialValue(Literal initialValue) {
        set("initialValue", initialValue);
    }
}
