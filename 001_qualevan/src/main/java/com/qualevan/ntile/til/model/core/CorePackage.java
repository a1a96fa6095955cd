/*
 * Builds the TIL metamodel in code when the class loads: one EClass per model class with its
 * supertype, then the attributes and containment references that the nodes' get and set look up by
 * name. The static block names the package, attaches CoreFactory and registers it, so the first
 * use of an EClass constant, as every node constructor makes, also readies XMI loading. A feature
 * name added here must be spelt the same in the node class that reads it.
 */
package com.qualevan.ntile.til.model.core;

import com.qualevan.ntile.til.model.types.ClassUnitRef;
import com.qualevan.ntile.til.model.types.SimpleDataType;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;

import java.lang.reflect.Modifier;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * The EPackage of the TIL model (the classes of the core and types packages), built once and
 * registered under NS_URI so that XMI files of the model load back into its classes.
 */
public final class CorePackage
{
    public static final String NS_URI = "http:///com/qualevan/ntile/til/model.ecore";

    /**
     * Must come before the EClass constants, because eClass and enumType add to it and static
     * fields initialise in textual order; placed below them it would still be null.
     */
    public static final EPackage eINSTANCE = EcoreFactory.eINSTANCE.createEPackage();

    /**
     * Each supertype is declared above its subtypes, since eClass is handed the already built
     * supertype constant; NODE is the root with none.
     */
    public static final EClass NODE = eClass(Node.class, null);
    public static final EClass MEMBER_UNIT = eClass(MemberUnit.class, NODE);
    public static final EClass TYPE = eClass(Type.class, NODE);
    public static final EClass SOURCE_FILE = eClass(SourceFile.class, NODE);
    public static final EClass CLASS_UNIT = eClass(ClassUnit.class, MEMBER_UNIT);
    public static final EClass CODE_UNIT = eClass(CodeUnit.class, MEMBER_UNIT);
    public static final EClass DATA_DECLARATION_UNIT = eClass(DataDeclarationUnit.class, MEMBER_UNIT);
    public static final EClass PARAMETER = eClass(Parameter.class, NODE);
    public static final EClass LITERAL = eClass(Literal.class, NODE);
    public static final EClass SIMPLE_DATA_TYPE = eClass(SimpleDataType.class, TYPE);
    public static final EClass CLASS_UNIT_REF = eClass(ClassUnitRef.class, TYPE);

    static {
        // Runs after all the EClass constants above exist, so the features can be attached to
        // them.
        EcorePackage ecore = EcorePackage.eINSTANCE;
        eINSTANCE.setName("til");
        eINSTANCE.setNsPrefix("til");
        eINSTANCE.setNsURI(NS_URI);
        attribute(NODE, "id", ecore.getELong(), 1);
        attribute(NODE, "text", ecore.getEString(), 1);
        attribute(TYPE, "reference", ecore.getEBoolean(), 1);
        // As containments, member units are children of their file or class unit, saved inside it;
        // an EMF object sits in one container, so adding a unit to a second one moves it.
        containment(SOURCE_FILE, "memberUnits", MEMBER_UNIT, -1);
        containment(CLASS_UNIT, "memberUnits", MEMBER_UNIT, -1);
        attribute(CLASS_UNIT, "instantiable", ecore.getEBoolean(), 1);
        attribute(CLASS_UNIT, "modifier", enumType(ClassModifiersEnum.class), 1);
        containment(CODE_UNIT, "parameters", PARAMETER, -1);
        containment(CODE_UNIT, "type", TYPE, 1);
        attribute(CODE_UNIT, "constructor", ecore.getEBoolean(), 1);
        attribute(CODE_UNIT, "webEnvRequired", ecore.getEBoolean(), 1);
        attribute(CODE_UNIT, "skipTypeChecking", ecore.getEBoolean(), 1);
        containment(DATA_DECLARATION_UNIT, "type", TYPE, 1);
        attribute(DATA_DECLARATION_UNIT, "visibility", enumType(MemberVisibilityEnum.class), 1);
        // Upper bound -1 makes modifiers a many-valued attribute, a list of enum constants, which
        // DataDeclarationUnit.getModifiers returns.
        attribute(DATA_DECLARATION_UNIT, "modifiers", enumType(DataDeclarationUnitModifiersEnum.class), -1);
        containment(DATA_DECLARATION_UNIT, "initialValue", LITERAL, 1);
        containment(PARAMETER, "type", TYPE, 1);
        attribute(PARAMETER, "callback", ecore.getEBoolean(), 1);
        containment(LITERAL, "type", TYPE, 1);
        attribute(SIMPLE_DATA_TYPE, "simpleType", enumType(SimpleTypesEnum.class), 1);
        attribute(CLASS_UNIT_REF, "library", ecore.getEString(), 1);
        attribute(CLASS_UNIT_REF, "declarationId", ecore.getELong(), 1);
        // Set before registering so that loading through the registry builds nodes with
        // CoreFactory.create and reads enums with its createFromString.
        eINSTANCE.setEFactoryInstance(CoreFactory.eINSTANCE);
        EPackage.Registry.INSTANCE.put(NS_URI, eINSTANCE);
    }

    private CorePackage() {
    }

    private static EClass eClass(Class<?> instanceClass, EClass superType) {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(instanceClass.getSimpleName());
        eClass.setInstanceClass(instanceClass);
        // Abstract Java classes give abstract EClasses, which EMF does not instantiate.
        eClass.setAbstract(Modifier.isAbstract(instanceClass.getModifiers()));
        if (superType != null) {
            eClass.getESuperTypes().add(superType);
        }
        eINSTANCE.getEClassifiers().add(eClass);
        return eClass;
    }

    /** Java enums are plain data types; CoreFactory reads them back by constant name. */
    private static EDataType enumType(Class<?> enumClass) {
        // Called once per enum in the static block; each call adds a new classifier named after
        // the enum's simple name.
        EDataType type = EcoreFactory.eINSTANCE.createEDataType();
        type.setName(enumClass.getSimpleName());
        type.setInstanceClass(enumClass);
        eINSTANCE.getEClassifiers().add(type);
        return type;
    }

    private static void attribute(EClass owner, String name, EClassifier type, int upperBound) {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        add(owner, attribute, name, type, upperBound);
    }

    private static void containment(EClass owner, String name, EClass type, int upperBound) {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        // Containment is what separates this from an attribute: the target node is a child, saved
        // inside its owner.
        reference.setContainment(true);
        add(owner, reference, name, type, upperBound);
    }

    private static void add(EClass owner, EStructuralFeature feature, String name, EClassifier type, int upperBound) {
        feature.setName(name);
        feature.setEType(type);
        // -1 is EMF's unbounded upper bound, making the feature many-valued with an EList value; 1
        // makes it single-valued.
        feature.setUpperBound(upperBound);
        owner.getEStructuralFeatures().add(feature);
    }
}
