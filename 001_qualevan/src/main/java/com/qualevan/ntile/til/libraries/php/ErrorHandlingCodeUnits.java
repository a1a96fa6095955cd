/*
 * Builds in-memory descriptions of PHP's error-handling built-ins for a library model. Each static
 * method asks CoreFactory.eINSTANCE for new CodeUnit objects and sets the PHP function name as the
 * unit's text. It then appends parameters built by TilUtils and sets a return type. A PHP function
 * with optional arguments becomes several units that share one name, and each loop pass adds one
 * more trailing parameter, so callers get one unit per accepted argument count, shortest first.
 * The methods share nothing but the logger and can be called in any order.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.core.MemberUnit;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ErrorHandlingCodeUnits {

    /**
     * Logger named after this class; every factory method logs the PHP function name at info level
     * for each unit it builds.
     */
    protected static final Logger LOG = Logger.getLogger(
        ErrorHandlingCodeUnits.class.getName());

    protected static final String CVS_IDENT = "$Id: ErrorHandlingCodeUnits.java,v 1.10 2008-06-22 16:20:06 jdoe Exp $";

    /**
     * Creates code units describing error_reporting functions.
     *
     * @return list of code units
     */
    public static ArrayList<CodeUnit> createErrorReportingCodeUnits() {

        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        // Two passes: i = 0 gives error_reporting() with no parameters and i = 1 gives
        // error_reporting(level); both get an integer result.
        for (int i = 0; i < 2; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            // Marks the unit as needing a web environment; debug_backtrace is the one unit in this
            // class that leaves this flag at the factory default.
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating error_reporting");
            codeUnit.setText("error_reporting");
            if (i > 0) {
                codeUnit.getParameters().add(TilUtils
                    .createParameterWithIntegerType("level"));
            }
            codeUnit.setType(TilUtils.createSimpleDataType(
                SimpleTypesEnum.INTEGER_LITERAL));
            res.add(codeUnit);
        }
        return res;
    }

    /**
     * Creates a code unit describing getLastErrorMessage function.
     *
     * @return code unit
     */
    public static MemberUnit createGetLastErrorMessageCodeUnit() {

        // The signature is fixed, so a single unit is built and returned directly; a CodeUnit can
        // be returned where a MemberUnit is declared.
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        LOG.info("generating getLastErrorMessage");
        codeUnit.setText("getLastErrorMessage");
        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;

    }

    /**
     * Creates a code unit describing setLastErrorMessage function.
     *
     * @return code unit
     */
    public static MemberUnit createSetLastErrorMessageCodeUnit() {

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        LOG.info("generating setLastErrorMessage");
        codeUnit.setText("setLastErrorMessage");
        codeUnit.getParameters().add(TilUtils
            .createParameterWithStringType("errorMessage"));
        // The result is typed with NO_TYPE_LITERAL, where the matching getter above uses
        // STRING_LITERAL.
        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
        return codeUnit;

    }

    /**
     * Creates code units describing trigger_error and user_error functions.
     *
     * @return list of code units
     */
    public static ArrayList<CodeUnit> createTriggerUserErrorCodeUnits() {

        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        // Both names get identical signatures. The outer loop picks the name and the inner loop
        // picks the arity, so the list order is trigger_error(message), trigger_error(message,
        // type), user_error(message), user_error(message, type).
        String[] names = { "trigger_error", "user_error" };
        for (int j = 0; j < names.length; j++) {
            for (int i = 0; i < 2; i++) {
                CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
                codeUnit.setWebEnvRequired(true);
                LOG.info("generating " + names[j]);
                codeUnit.setText(names[j]);
                // message is added on every pass, so it always stays the first positional
                // parameter; type is appended after it only when i = 1.
                codeUnit.getParameters().add(TilUtils
                    .createParameterWithStringType("message"));
                if (i > 0) {
                    codeUnit.getParameters().add(TilUtils
                        .createParameterWithIntegerType("type"));
                }
                codeUnit.setType(TilUtils.createSimpleDataType(
                    SimpleTypesEnum.BOOLEAN_LITERAL));
                res.add(codeUnit);
            }
        }
        return res;
    }

    /**
     * Creates code units describing error_log functions.
     *
     * @return list of code units
     */
    public static List<CodeUnit> createErrorLogCodeUnits() {

        List<CodeUnit> res = new ArrayList<CodeUnit>();

        // Four passes build error_log with one to four parameters. The tests are cumulative: for
        // example, i = 2 passes i > 0 and i > 1 but not i > 2, which gives (message, type,
        // destination).
        for (int i = 0; i < 4; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            LOG.info("generating error_log");
            codeUnit.setText("error_log");
            codeUnit.setWebEnvRequired(true);

            codeUnit.getParameters().add(
                TilUtils.createParameterWithStringType("message"));

            if (i > 0) {
                codeUnit.getParameters().add(
                    TilUtils.createParameterWithIntegerType("type"));
            }
            if (i > 1) {
                codeUnit.getParameters().add(
                    TilUtils.createParameterWithStringType("destination"));
            }

            if (i > 2) {
                codeUnit.getParameters().add(
                    TilUtils.createParameterWithStringType("extraHeaders"));
            }

            codeUnit.setType(TilUtils.createSimpleDataType(
                SimpleTypesEnum.BOOLEAN_LITERAL));

            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Creates code unit describing debug_backtrace function.
     *
     * @return code unit
     */
    public static MemberUnit createDebugBacktraceCodeUnit() {

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        LOG.info("generating debug_backtrace");
        codeUnit.setText("debug_backtrace");

        // The result type is the array class reference from PhpLibraryGenerator, not a simple
        // type; it is requested separately for this unit.
        codeUnit.setType(PhpLibraryGenerator
            .createAndResolveArrayClassUnitRef());

        return codeUnit;
    }

    /**
     * Creates code unit describing restore_error_handler function.
     *
     * @return restore_error_handler code unit
     */
    public static CodeUnit createRestoreErrorHandlerCodeUnit() {

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        LOG.info("generating restore_error_handler");
        codeUnit.setText("restore_error_handler");
        // The boolean result comes from the TilUtils shortcut instead of createSimpleDataType with
        // BOOLEAN_LITERAL as used elsewhere in this class.
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());

        return codeUnit;
    }

    /**
     * Creates code units describing set_error_handler functions.
     *
     * @return list of code units
     */
    public static List<CodeUnit> createSetErrorHandlerCodeUnits() {
        List<CodeUnit> res = new ArrayList<CodeUnit>();

        // Two passes: set_error_handler(error_handler), then set_error_handler(error_handler,
        // error_types).
        for (int i = 0; i < 2; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            LOG.info("generating set_error_handler");
            codeUnit.setText("set_error_handler");
            codeUnit.setWebEnvRequired(true);

            // The handler is a string parameter wrapped by createCallbackParameter, so it is
            // modelled as a callback. It must be added first because error_types is appended after
            // it.
            codeUnit.getParameters().add(TilUtils
                .createCallbackParameter(TilUtils
                .createParameterWithStringType("error_handler")));

            if (i > 0) {
                codeUnit.getParameters().add(TilUtils
                    .createParameterWithIntegerType("error_types"));
            }
            // The result is typed with ANY_LITERAL instead of a concrete literal.
            codeUnit.setType(TilUtils
                .createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
            res.add(codeUnit);
        }

        return res;
    }

}
