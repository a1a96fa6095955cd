package com.qualevan.ntile.til.model.core;

import com.qualevan.ntile.til.model.types.ClassUnitRef;

import org.eclipse.emf.common.util.EList;

/**
 * A class or interface and its members.
 */
public class ClassUnit extends MemberUnit
{
    public ClassUnit() {
        super(CorePackage.CLASS_UNIT);
    }

    @SuppressWarnings("unchecked")
    public EList<MemberUnit> getMemberUnits() {
        return (EList<MemberUnit>) get("memberUnits");
    }

    public void setInstantiable(boolean instantiable) {
        set("instantiable", instantiable);
    }

    public void setModifier(ClassModifiersEnum modifier) {
        set("modifier", modifier);
    }

    /**
     * Creates a reference to this unit: its name, the given library and this unit's id as the
     * declaration id.
     */
    public ClassUnitRef createReference(String library) {
        ClassUnitRef ref = CoreFactory.eINSTANCE.createClassUnitRef();
        ref.setText(getText());
        ref.setLibrary(library);
        ref.setDeclarationId(getId());
        return ref;
    }
}
