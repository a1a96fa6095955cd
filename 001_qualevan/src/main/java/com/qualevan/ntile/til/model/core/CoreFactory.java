/*
 * Makes nodes in two ways: the typed create methods build library models, and create and
 * createFromString are reached through CorePackage's factory when a model is read. Every typed
 * method passes its new node through node, so ids rise by one in creation order.
 */
package com.qualevan.ntile.til.model.core;

import com.qualevan.ntile.til.model.types.ClassUnitRef;
import com.qualevan.ntile.til.model.types.SimpleDataType;
import com.qualevan.ntile.til.model.util.TilIdProvider;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the TIL model's nodes. The create methods give each new node the next id of
 * TilIdProvider; create(EClass), which EMF calls when it loads a model, leaves the id to the
 * loaded value.
 */
public class CoreFactory extends EFactoryImpl
{
    public static final CoreFactory eINSTANCE = new CoreFactory();

    public EObject create(EClass eClass) {
        try {
            // Needs a public no-argument constructor; the abstract Node, MemberUnit and Type have
            // none, so asking for them ends in the exception below.
            return (EObject) eClass.getInstanceClass().getConstructor().newInstance();
        }
        catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier", ex);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object createFromString(EDataType eDataType, String value) {
        Class type = eDataType.getInstanceClass();
        // Enum attributes are stored by constant name, so "INTERFACE_LITERAL" comes back as
        // ClassModifiersEnum.INTERFACE_LITERAL; an unknown name makes Enum.valueOf throw
        // IllegalArgumentException.
        return type.isEnum() ? Enum.valueOf(type, value) : super.createFromString(eDataType, value);
    }

    public SourceFile createSourceFile() {
        return node(new SourceFile());
    }

    public ClassUnit createClassUnit() {
        return node(new ClassUnit());
    }

    public CodeUnit createCodeUnit() {
        return node(new CodeUnit());
    }

    public DataDeclarationUnit createDataDeclarationUnit() {
        return node(new DataDeclarationUnit());
    }

    public Parameter createParameter() {
        return node(new Parameter());
    }

    public Literal createLiteral() {
        return node(new Literal());
    }

    public SimpleDataType createSimpleDataType() {
        return node(new SimpleDataType());
    }

    public ClassUnitRef createClassUnitRef() {
        return node(new ClassUnitRef());
    }

    /**
     * Takes one id per call, so a node's id depends on creation order and on where TilIdProvider's
     * counter was last set.
     */
    private <T extends Node> T node(T node) {
        node.setId(TilIdProvider.nextNodeId());
        return node;
    }
}
