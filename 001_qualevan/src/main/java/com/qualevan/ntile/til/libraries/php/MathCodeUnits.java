/*
 * Builds signature descriptions for PHP math built-ins as CodeUnit objects. Each static factory
 * gets a unit from CoreFactory.eINSTANCE, sets its text to the PHP function name, appends typed
 * parameters built by TilUtils, sets a return type and logs the name. Where a PHP function accepts
 * an optional argument or more than one numeric type, the factory loops and returns a list with
 * one unit per variant. The variants share the same text and differ only in parameter count or
 * parameter types. The only shared state is the logger, and the factories can be called in any
 * order.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds only static factories, so callers use the class directly rather than an instance.
 */
public class MathCodeUnits
{
    /**
     * Shared by every factory, each of which logs "generating <name>" at info level before
     * building its unit.
     */
    protected final static Logger LOG = Logger.getLogger(MathCodeUnits.class.getName());
    protected final static String CVS_IDENT = "$Id: MathCodeUnits.java,v 1.12 2008-06-07 13:47:05 jdoe Exp $";

    /**
     * Keeps no state; no factory here reads or writes instance fields.
     */
    public MathCodeUnits()
    {
        // do nothing
    }

    /**
     * Describes base_convert with the string value first, then the integer fromBase and toBase, in
     * that list order, and a string result. The number being converted and the converted result
     * are both strings, while only the two bases are integers.
     */
    public static CodeUnit createBaseConvertCodeUnit()
    {
        LOG.info("generating " + "base_convert");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("base_convert");

        // add parameters to function
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("value"));
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("fromBase"));
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("toBase"));

        // add return type
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));

        return codeUnit;
    }

    /**
     * Describes ceil with one float parameter. The result is typed as a float, not an integer,
     * even though the value is rounded up.
     */
    public static CodeUnit createCeilCodeUnit()
    {
        LOG.info("generating " + "ceil");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("ceil");

        // add parameters to function
        codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("value"));

        // add return type
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.FLOATING_POINT_LITERAL));

        return codeUnit;
    }

    /**
     * Describes floor with the same shape as ceil: one float parameter and a float result.
     */
    public static CodeUnit createFloorCodeUnit()
    {
        LOG.info("generating " + "floor");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("floor");
        // add parameters to function
        codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("value"));

        // add return type
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.FLOATING_POINT_LITERAL));

        return codeUnit;
    }

    /**
     * Returns two overloads of round, both returning float. Iteration 0 yields round(value) and
     * iteration 1 yields round(value, precision), so a unit's list index equals its number of
     * optional arguments.
     */
    public static ArrayList<CodeUnit> createRoundCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        CodeUnit codeUnit;

        for (int i = 0; i < 2; i++) {
            LOG.info("generating " + "round");
            codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("round");

            // add parameters to function
            codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("value"));
            // Only the second variant receives the integer precision, which is appended after
            // value.
            if (i == 1) {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("precision"));
            }

            // add return type
            codeUnit.setType(
                       TilUtils.createSimpleDataType(SimpleTypesEnum.FLOATING_POINT_LITERAL));

            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Describes min without declaring any parameters. Instead, the unit is flagged to skip type
     * checking and its return type is set to any.
     */
    public static CodeUnit createMinCodeUnit()
    {
        LOG.info("generating " + "min");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("min");
        codeUnit.setSkipTypeChecking(true);

        // FIXME The type is ambiguous! PHP accepts two or more arguments
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));

        return codeUnit;
    }

    /**
     * Built exactly like min: no parameters, type checking skipped and a return type of any.
     */
    public static CodeUnit createMaxCodeUnit()
    {
        LOG.info("generating " + "max");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("max");
        codeUnit.setSkipTypeChecking(true);
        // FIXME The type is ambiguous! PHP accepts two or more arguments
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));

        return codeUnit;
    }

    /**
     * Describes hexdec, which takes a string and returns an integer, the reverse of dechex below.
     */
    public static CodeUnit createHexDecCodeUnit()
    {
        LOG.info("generating " + "hexdec");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("hexdec");

        // add parameters to function
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("number"));

        // add return type
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));

        return codeUnit;
    }

    /**
     * Describes dechex, which takes an integer and returns a string.
     */
    public static CodeUnit createDecHexCodeUnit()
    {
        LOG.info("generating " + "dechex");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("dechex");

        // add parameters to function
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("number"));

        // add return type
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));

        return codeUnit;
    }

    /**
     * Returns two rand variants that both return integer. Index 0 takes no arguments and index 1
     * takes the integers min and max. No one-argument form is produced.
     */
    public static ArrayList<CodeUnit> createRandCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        CodeUnit codeUnit;

        for (int i = 0; i < 2; i++) {
            LOG.info("generating " + "rand");
            codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("rand");

            // add parameters to function
            if (i == 1) {
                // The bounds are added as a pair in the order min then max, so the second variant
                // always has exactly two parameters.
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("min"));
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("max"));
            }

            // add return type
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));

            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Returns two mt_srand variants whose return type is NO_TYPE_LITERAL. Index 0 has no
     * parameters and index 1 has an integer seed.
     */
    public static ArrayList<CodeUnit> createMTSRandCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        CodeUnit codeUnit;

        // The bound of 2 means only the zero- and one-parameter forms are generated, even though
        // the counting scheme could go further.
        for (int i = 0; i < 2; i++) // i=0 means NO parameters, 1 means ONE, 2 means TWO, ...
        {
            LOG.info("generating " + "mt_srand");
            codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("mt_srand");

            // add parameters to function
            if (i == 1) {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("seed"));
            }

            // add return type
            codeUnit.setType(
                       TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));

            // add code unit to result list
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Mirrors rand: index 0 takes no arguments, index 1 takes integer min and max, and both return
     * integer.
     */
    public static ArrayList<CodeUnit> createMTRandCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        CodeUnit codeUnit;
        for (int i = 0; i < 2; i++) {
            LOG.info("generating " + "mt_rand");
            codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("mt_rand");

            // add parameters to function
            if (i == 1) {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("min"));
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("max"));
            }

            // add return type
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Returns two abs variants that differ in type rather than parameter count. Index 0 maps an
     * integer number to an integer and index 1 maps a float number to a float, so the result type
     * always matches the argument type.
     */
    public static ArrayList<CodeUnit> createAbsCodeUnits()
    {
        CodeUnit codeUnit;
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        for (int i = 0; i < 2; i++) {
            LOG.info("generating " + "abs");
            codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("abs");

            if (i == 0) {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("number"));
                codeUnit
                  .setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
            } else {
                codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("number"));
                codeUnit.setType(
                           TilUtils.createSimpleDataType(SimpleTypesEnum.FLOATING_POINT_LITERAL));
            }

            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Built like mt_srand: index 0 has no parameters, index 1 has an integer seed, and neither
     * variant returns a value.
     */
    public static ArrayList<CodeUnit> createSRandCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        CodeUnit codeUnit;

        for (int i = 0; i < 2; i++) // i=0 means NO parameters, 1 means ONE, 2 means TWO, ...
        {
            LOG.info("generating " + "srand");
            codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("srand");

            // add parameters to function
            if (i == 1) {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("seed"));
            }

            // add return type
            codeUnit.setType(
                       TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));

            // add code unit to result list
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Returns two pow variants. Index 0 has an integer base and an integer result, and index 1 has
     * a float base and a float result. The exponent stays an integer in both.
     */
    public static ArrayList<CodeUnit> createPowCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        CodeUnit codeUnit;

        for (int i = 0; i < 2; i++) {
            LOG.info("generating " + "pow");
            codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("pow");

            // add parameters to function
            if (i == 0) {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("base"));
                codeUnit.setType(
                           TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
            }
            if (i == 1) {
                codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("base"));
                codeUnit.setType(
                           TilUtils.createSimpleDataType(SimpleTypesEnum.FLOATING_POINT_LITERAL));
            }
            // Appended after the type-specific block in every iteration, so base is always
            // parameter 0 and exp is always parameter 1.
            codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("exp"));

            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Describes decoct, which takes an integer and returns a string.
     */
    public static CodeUnit createDecOctCodeUnit()
    {
        LOG.info("generating " + "decoct");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("decoct");

        // add parameters to function
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("number"));

        // add return type
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));

        return codeUnit;
    }

    /**
     * Returns two log variants with float results. Index 0 is log(arg) and index 1 is log(arg,
     * base), with both arguments typed float.
     */
    public static ArrayList<CodeUnit> createLogCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        CodeUnit codeUnit;
        for (int i = 0; i < 2; i++) {
            LOG.info("generating " + "log");
            codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("log");

            // add parameters to function
            codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("arg"));
            // With the loop bound of 2 this is equivalent to i == 1, so only the second variant
            // gets base.
            if (i > 0) {
                codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("base"));
            }

            // add return type
            codeUnit.setType(
                       TilUtils.createSimpleDataType(SimpleTypesEnum.FLOATING_POINT_LITERAL));
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Builds one single-argument float-to-float unit per entry in names. The returned list order
     * follows the array: sin, cos, asin. Adding a name to the array is enough to add another
     * function of the same shape.
     */
    public static List<CodeUnit> createTrigonometricCodeUnits()
    {
        List<CodeUnit> res = new ArrayList<CodeUnit>();

        CodeUnit codeUnit;
        String[] names = new String[] {"sin", "cos", "asin"};
        for (int i = 0; i < names.length; i++) {
            codeUnit = CoreFactory.eINSTANCE.createCodeUnit();

            // Produces the same "generating <name>" message as the other factories, with the name
            // taken from the array.
            LOG.info(new StringBuilder().append("generating ").append(names[i]).toString());
            codeUnit.setText(names[i]);

            // add parameters to function
            codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("arg"));

            // add return type
            codeUnit.setType(
                       TilUtils.createSimpleDataType(SimpleTypesEnum.FLOATING_POINT_LITERAL));
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Describes deg2rad with one float parameter and a float result.
     */
    public static CodeUnit createDeg2RadCodeUnit()
    {
        LOG.info("generating " + "deg2rad");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("deg2rad");

        // add parameters to function
        codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("number"));

        // add return type
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.FLOATING_POINT_LITERAL));

        return codeUnit;
    }

    /**
     * Describes rad2deg with one float parameter and a float result.
     */
    public static CodeUnit createRad2DegCodeUnit()
    {
        LOG.info("generating " + "rad2deg");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("rad2deg");

        // add parameters to function
        codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("number"));

        // add return type
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.FLOATING_POINT_LITERAL));

        return codeUnit;
    }

    /**
     * Describes fmod with two float operands, x then y, and a float result.
     */
    public static CodeUnit createFmodCodeUnit()
    {
        LOG.info("generating " + "fmod");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("fmod");

        codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("x"));
        codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("y"));

        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.FLOATING_POINT_LITERAL));

        return codeUnit;
    }
}
