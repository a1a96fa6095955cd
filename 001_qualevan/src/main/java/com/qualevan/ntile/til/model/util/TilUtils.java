/*
 * Wraps CoreFactory's create methods with the setters each kind of node needs, so a library
 * model's types, parameters and literals each take one call. The overloads build on each other:
 * the typed parameter helpers make a SimpleDataType or ClassUnitRef and hand it to
 * createParameter(name, type). A type becomes the contained child of its parameter or literal, so
 * one Type object given to two of them ends up only in the last.
 */
package com.qualevan.ntile.til.model.util;

import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.core.Literal;
import com.qualevan.ntile.til.model.core.Parameter;
import com.qualevan.ntile.til.model.core.Type;
import com.qualevan.ntile.til.model.types.ClassUnitRef;
import com.qualevan.ntile.til.model.types.SimpleDataType;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;

/**
 * Builds the types, parameters and literals of library models. Every call creates new nodes,
 * so each takes its own id.
 */
public class TilUtils
{
    public static SimpleDataType createSimpleDataType(SimpleTypesEnum simpleType) {
        SimpleDataType type = CoreFactory.eINSTANCE.createSimpleDataType();
        type.setSimpleType(simpleType);
        return type;
    }

    /**
     * reference false gives the same node as the one-argument overload, since an unset EBoolean
     * reads false.
     */
    public static SimpleDataType createSimpleDataType(SimpleTypesEnum simpleType, boolean reference) {
        SimpleDataType type = createSimpleDataType(simpleType);
        type.setReference(reference);
        return type;
    }

    public static SimpleDataType createBooleanSimpleDataType() {
        return createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL);
    }

    public static SimpleDataType createIntegerSimpleDataType() {
        return createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL);
    }

    public static SimpleDataType createStringSimpleDataType() {
        return createSimpleDataType(SimpleTypesEnum.STRING_LITERAL);
    }

    public static SimpleDataType createAnyType() {
        return createSimpleDataType(SimpleTypesEnum.ANY_LITERAL);
    }

    /**
     * A reference to the class unit named className in library; no declaration id is set.
     */
    public static ClassUnitRef createClassUnitRefType(String className, String library) {
        // Where the ClassUnit node is at hand, ClassUnit.createReference builds the ref and also
        // records the unit's id.
        ClassUnitRef ref = CoreFactory.eINSTANCE.createClassUnitRef();
        ref.setText(className);
        ref.setLibrary(library);
        return ref;
    }

    /**
     * Arguments are evaluated first, so in createParameterWithStringType("s") with the counter at
     * 10 the type takes id 10 and the parameter 11.
     */
    public static Parameter createParameter(String name, Type type) {
        Parameter parameter = CoreFactory.eINSTANCE.createParameter();
        parameter.setText(name);
        parameter.setType(type);
        return parameter;
    }

    public static Parameter createParameter(String name, Type type, boolean reference) {
        // Sets the flag on the caller's own type object before it is attached to the new
        // parameter.
        type.setReference(reference);
        return createParameter(name, type);
    }

    public static Parameter createParameterWithStringType(String name) {
        return createParameter(name, createStringSimpleDataType());
    }

    public static Parameter createParameterWithIntegerType(String name) {
        return createParameter(name, createIntegerSimpleDataType());
    }

    public static Parameter createParameterWithBooleanType(String name) {
        return createParameter(name, createBooleanSimpleDataType());
    }

    public static Parameter createParameterWithFloatType(String name) {
        // Float parameters use FLOATING_POINT_LITERAL; DOUBLE_PRECISION_FLOATING_POINT_LITERAL has
        // no helper here and goes through createSimpleDataType.
        return createParameter(name, createSimpleDataType(SimpleTypesEnum.FLOATING_POINT_LITERAL));
    }

    public static Parameter createParameterWithCharType(String name) {
        return createParameter(name, createSimpleDataType(SimpleTypesEnum.CHAR_LITERAL));
    }

    public static Parameter createParameterWithAnyType(String name) {
        return createParameter(name, createAnyType());
    }

    public static Parameter createParameterWithClassUnitRefType(String name, String className, String library) {
        return createParameter(name, createClassUnitRefType(className, library));
    }

    public static Parameter createParameterWithClassUnitRefType(String name, ClassUnitRef ref) {
        // Only createParameter(name, ref); these overloads take a ref built elsewhere, as by
        // ClassUnit.createReference.
        return createParameter(name, ref);
    }

    public static Parameter createParameterWithClassUnitRefType(String name, ClassUnitRef ref, boolean reference) {
        return createParameter(name, ref, reference);
    }

    /**
     * Marks parameter as naming a callback and returns it.
     */
    public static Parameter createCallbackParameter(Parameter parameter) {
        // Changes and returns the same Parameter, so it can wrap a create call, as in
        // createCallbackParameter(createParameterWithAnyType("cb")).
        parameter.setCallback(true);
        return parameter;
    }

    public static Literal createLiteral(String value, Type type) {
        // With createLiteral("0", createIntegerSimpleDataType()) and the counter at 5, the type
        // takes id 5 and the literal 6.
        Literal literal = CoreFactory.eINSTANCE.createLiteral();
        literal.setText(value);
        literal.setType(type);
        return literal;
    }
}
