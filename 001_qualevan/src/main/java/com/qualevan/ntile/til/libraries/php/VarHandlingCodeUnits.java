/*
 * Builds type-library descriptions of PHP variable-handling functions. Each static method gets a
 * new CodeUnit from CoreFactory.eINSTANCE, sets the function name as its text, appends parameters
 * made by TilUtils and sets a return type. Methods that return lists build either several
 * overloads of one name with growing parameter lists, or one unit per entry in a name table. The
 * only shared state is the logger, and each call builds its units afresh. Units whose argument
 * count varies declare no parameters and switch type checking off instead.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class VarHandlingCodeUnits
{

    /**
     * the logger instance for this class
     */
    protected static final Logger LOG = Logger
        .getLogger(VarHandlingCodeUnits.class.getName());

    /**
     * the cvs identification string
     */
    protected static final String CVS_IDENT = "$Id: VarHandlingCodeUnits.java,v 1.17 2008-04-03 14:04:45 jdoe Exp $";

    /**
     * generates the print_r code units
     */
    public static ArrayList<CodeUnit> createPrintRCodeUnits()
    {
        // Holds the two print_r overloads in order: index 0 is the one-argument form, index 1 the
        // form with the return flag.
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        // 'var print_r ( var $var [, bool $return = false] )'

        // the first variant prints the value, the second one takes the
        // return flag and returns the value as a string
        for (int i = 0; i < 2; i++) {
            // The log line sits inside the loop, so one call writes "generating print_r" twice.
            LOG.info("generating print_r");

            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            // The web-environment flag is set here, as for print, var_dump and var_export, but not
            // by the conversion, type-test, comparison or serialize units below.
            codeUnit.setWebEnvRequired(true);

            codeUnit.setText("print_r");
            // Both overloads share this any-typed first parameter, so "var" stays at position 0 in
            // each.
            codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var"));
            if (i == 0) {
                // The one-argument overload is given a boolean result.
                codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
            } else {
                // The second overload appends a boolean flag after "var" and is typed string,
                // giving the two-parameter print_r(var, returnValue) signature.
                codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("returnValue"));
                codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
            }
            res.add(codeUnit);
        }
        return res;
    }

    /**
     * generates the print code unit
     */
    public static CodeUnit createPrintCodeUnit()
    {
        // A single unit with one any-typed "value" parameter and an integer result; it needs the
        // web environment like print_r.
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("print");
        codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("value"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
        return codeUnit;
    }

    /**
     * generates the value conversion functions
     */
    public static ArrayList<CodeUnit> createToValCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        // The array index picks the return type in the switch below, so reordering names changes
        // their types; for example "intval" at index 2 gets INTEGER.
        String[] names = { "doubleval", "floatval", "intval", "strval",
            "booleanval", "arrayval" };
        for (int i = 0; i < names.length; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            LOG.info("generating " + names[i]);
            codeUnit.setText(names[i]);
            // There is no default branch, so a name added after index 5 would be left with no
            // return type set.
            switch (i) {
            case 0:
            case 1:
                // Cases 0 and 1 fall through together, so both doubleval and floatval are typed
                // floating point.
                codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.FLOATING_POINT_LITERAL));
                break;
            case 2:
                codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
                break;
            case 3:
                codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
                break;
            case 4:
                codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
                break;
            case 5:
                // arrayval's type is the array class-unit reference from PhpLibraryGenerator
                // rather than a simple data type.
                codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
                break;
            }
            // The parameter is added after the type for every name, so all six units share the
            // single any-typed "var" signature.
            codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var"));
            res.add(codeUnit);
        }
        return res;
    }

    /**
     * generates the 'gettype' function
     */
    public static CodeUnit createGetTypeCodeUnit()
    {
        LOG.info("generating gettype");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("gettype");
        codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;
    }

    /**
     * generates the is_array, is_bool, is_double, is_float, is_int, is_integer,
     * is_long, is_null, is_numeric, is_object, is_real, is_scalar, is_string
     * functions
     */
    public static ArrayList<CodeUnit> createIsTypeCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        // Each of these thirteen names becomes a unit with an identical signature, one any-typed
        // "var" and a boolean result; only the text differs.
        String[] names = { "is_array", "is_bool", "is_double", "is_float",
            "is_int", "is_integer", "is_long", "is_null", "is_numeric",
            "is_object", "is_real", "is_scalar", "is_string" };
        for (int i = 0; i < names.length; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            LOG.info("generating " + names[i]);
            codeUnit.setText(names[i]);
            codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var"));
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
            res.add(codeUnit);
        }
        return res;
    }

    /**
     * generates the empty function
     */
    public static CodeUnit createEmptyCodeUnit()
    {
        LOG.info("generating empty");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("empty");
        // One any-typed "var" with a boolean result, the same shape as the is_* units.
        codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
        return codeUnit;
    }

    /**
     * generates the isset function
     */
    public static CodeUnit createIsSetCodeUnit()
    {
        LOG.info("generating isset");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("isset");
        /* 'bool isset ( mixed $var [, mixed $... ] )' */
        codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
        return codeUnit;
    }

    /**
     * generates the unset function
     */
    public static CodeUnit createUnsetCodeUnit()
    {
        LOG.info("generating unset");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("unset");
        // No parameters are declared and type checking is skipped, the same approach var_dump uses
        // for a variable argument list.
        codeUnit.setSkipTypeChecking(true);
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
        return codeUnit;
    }

    /**
     * generates the serialize function
     */
    public static CodeUnit createSerializeCodeUnit()
    {
        LOG.info("generating serialize");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("serialize");
        //'string serialize ( mixed $var )'
        codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;
    }

    /**
     * generates the unserialize function
     */
    public static CodeUnit createUnserializeCodeUnit()
    {
        LOG.info("generating unserialize");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("unserialize");
        // 'mixed unserialize ( string $str )'

        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("var"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
        return codeUnit;
    }

    /**
     * generates the var_dump function
     */
    public static CodeUnit createVarDumpCodeUnit()
    {
        LOG.info("generating var_dump");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("var_dump");
        // 'void var_dump ( var $expression [, var $expression ..] )'
        // takes any number of arguments, so no parameters are declared and
        // type checking is skipped
        codeUnit.setSkipTypeChecking(true);
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
        return codeUnit;
    }

    /**
     * generates the var_export functions
     */
    public static ArrayList<CodeUnit> createVarExportCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        // Two overloads built the same way as print_r: index 0 takes only "var", index 1 adds the
        // boolean "returnValue".
        for (int i = 0; i < 2; i++) {
            LOG.info("generating var_export");
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            codeUnit.setText("var_export");
            //mixed var_export ( mixed var [, bool return] )
            codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var"));
            if (i == 0) {
                // The one-argument overload gets a boolean result.
                codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
            } else {
                // The flagged overload returns a string.
                codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("returnValue"));
                codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
            }
            res.add(codeUnit);
        }
        return res;
    }

    /**
     * generates the equal function
     */
    public static CodeUnit createEqualCodeUnit()
    {
        LOG.info("generating equal");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("equal");
        // Two any-typed operands, added in order var1 then var2, with a boolean result;
        // strictEqual below has the same signature and differs only in its text.
        codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var1"));
        codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var2"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
        return codeUnit;
    }

    /**
     * generates the strictEqual function
     */
    public static CodeUnit createStrictEqualCodeUnit()
    {
        LOG.info("generating strictEqual");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("strictEqual");
        codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var1"));
        codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var2"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
        return codeUnit;
    }

    /**
     * generates the is_resource function
     */
    public static CodeUnit createIsResourceCodeUnit()
    {
        LOG.info("generating is_resource");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("is_resource");
        // Built separately from the is_* name table but with the same any-typed "var" and boolean
        // result.
        codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
        return codeUnit;

    }
}
