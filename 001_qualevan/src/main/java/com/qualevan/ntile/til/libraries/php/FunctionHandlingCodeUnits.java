/*
 * Builds library model entries for PHP functions that invoke a user-supplied callable. Each method
 * creates CodeUnit objects through CoreFactory.eINSTANCE and sets skipTypeChecking on every unit.
 * The first argument is a string parameter flagged as a callback, except in one call_user_func
 * variant, which types it by the array class reference instead. Results are typed ANY, or NO_TYPE
 * for the shutdown registration, and the methods share no state beyond the logger.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.core.Parameter;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class FunctionHandlingCodeUnits {

    protected static final Logger LOG = Logger.getLogger(
        FunctionHandlingCodeUnits.class.getName());

    protected static final String CVS_IDENT = "$Id: FunctionHandlingCodeUnits.java,v 1.6 2008-04-16 10:02:40 jdoe Exp $";

    /**
     * Creates a code unit describing call_user_func_array function
     *
     * @return code unit
     */
    public static CodeUnit createCallUserFuncArrayCodeUnit() {

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();

        LOG.info("generating call_user_func_array");

        codeUnit.setText("call_user_func_array");

        // The callback is built as a string parameter and then flagged with setCallback(true); it
        // is the only parameter this unit declares.
        Parameter callback = TilUtils
            .createParameterWithStringType("callback");
        callback.setCallback(true);
        codeUnit.getParameters().add(callback);

        codeUnit.setSkipTypeChecking(true);

        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));

        return codeUnit;

    }

    /**
     * Creates code units describing call_user_func function
     *
     * @return array list of code units
     */
    public static ArrayList<CodeUnit> createCallUserFuncCodeUnits() {

        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        // Two passes share the name call_user_func and differ only in their first parameter. i = 0
        // gives a string callback, and i = 1 gives callbackArray, typed by an array class
        // reference resolved for that unit by PhpLibraryGenerator.
        for (int i = 0; i < 2; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            LOG.info("generating call_user_func");
            codeUnit.setText("call_user_func");

            if (i == 0) {
                Parameter callback = TilUtils
                    .createParameterWithStringType("callback");
                callback.setCallback(true);
                codeUnit.getParameters().add(callback);
            }
            else {
                codeUnit.getParameters().add(TilUtils
                    .createParameterWithClassUnitRefType("callbackArray",
                        PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
            }

            codeUnit.setSkipTypeChecking(true);

            codeUnit.setType(TilUtils
                .createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));

            res.add(codeUnit);
        }

        return res;

    }

    /**
     * Creates code units describing register_shutdown_function function
     *
     * @return array list of code units
     */
    public static ArrayList<CodeUnit> createRegisterShutdownFunctionCodeUnits() {

        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        // The loop runs exactly once, so the returned list always holds a single unit.
        for (int i = 0; i < 1; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            LOG.info("generating register_shutdown_function");
            codeUnit.setText("register_shutdown_function");

            Parameter callback = TilUtils
                .createParameterWithStringType("callback");
            callback.setCallback(true);
            codeUnit.getParameters().add(callback);

            // Unlike the call_user_func and call_user_func_array units, this one is marked as
            // requiring a web environment.
            codeUnit.setWebEnvRequired(true);
            codeUnit.setSkipTypeChecking(true);
            // NO_TYPE result, where both call_user_func factories use ANY.
            codeUnit.setType(TilUtils
                .createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));

            res.add(codeUnit);

        }

        return res;

    }

}
