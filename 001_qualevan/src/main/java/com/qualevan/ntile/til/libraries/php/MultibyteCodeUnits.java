/*
 * Builds model descriptions of PHP multibyte string functions, where each function becomes a list
 * of CodeUnit overloads, one per accepted argument count. Each factory method loops a fixed number
 * of times. On each pass it creates a CodeUnit through CoreFactory, names it, appends parameters
 * according to the loop index, sets the return type and adds it to the result. The methods share
 * only the logger and keep no state, so they can be called in any order, and each call builds a
 * new list.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class MultibyteCodeUnits {
    /**
     * Shared by every generator, which logs one info line for each CodeUnit it creates, so a call
     * to a three-form generator logs three times.
     */
    protected final static Logger LOG = Logger.getLogger(MultibyteCodeUnits.class.getName());

    protected final static String CVS_IDENT = "$Id: MultibyteCodeUnits.java,v 1.3 2008-06-08 09:11:21 devuser Exp $";

    /**
     * Produces three overloads. Index 0 takes string and toEncoding. Index 1 adds a string
     * fromEncoding. Index 2 adds fromEncodings typed as a resolved array class-unit reference. The
     * resulting parameter counts are 2, 3 and 3.
     */
    public static ArrayList<CodeUnit> createMBConvertEncodingCodeUnits() {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        for (int i = 0; i < 3; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            LOG.info("generating mb_convert_encoding");
            codeUnit.setText("mb_convert_encoding"); //$NON-NLS-1$
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("toEncoding"));
            // These two checks use equality, so they never both apply; the array form replaces the
            // single string encoding rather than adding to it.
            if (i == 1) {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fromEncoding"));
            }
            if (i == 2) {
                codeUnit.getParameters().add(TilUtils.createParameterWithClassUnitRefType("fromEncodings", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
                        }

            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
            res.add(codeUnit);
        }
        return res;
    }

    /**
     * Parameters accumulate positionally. Index 0 yields string and start, index 1 adds length,
     * and index 2 adds encoding, giving counts of 2, 3 and 4. Every form is flagged as requiring
     * the web environment.
     */
    public static ArrayList<CodeUnit> createMBStrCutCodeUnits() {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        for (int i = 0; i < 3; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            LOG.info("generating mb_strcut");
            codeUnit.setText("mb_strcut"); //$NON-NLS-1$
            codeUnit.setWebEnvRequired(true);

            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
                    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("start"));
            // With the thresholds i > 0 and i > 1, a later form always contains every parameter of
            // the earlier forms, and in the same order.
            if (i > 0) {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("length"));
            }
            if (i > 1) {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("encoding"));
                        }

            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
            res.add(codeUnit);
        }
        return res;
    }

    /**
     * Two forms: index 0 takes only the string, and index 1 adds an encoding, giving parameter
     * counts of 1 and 2.
     */
    public static ArrayList<CodeUnit> createMBStrToLowerCodeUnits() {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        for (int i = 0; i < 2; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            LOG.info("generating mb_strtolower");
            codeUnit.setText("mb_strtolower"); //$NON-NLS-1$
            codeUnit.setWebEnvRequired(true);
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
            if (i > 0) {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("encoding"));
                }

            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
            res.add(codeUnit);
                    }
        return res;
                }

    /**
     * Three cumulative forms with 1, 2 and 3 parameters. This generator sets no web-environment
     * flag, unlike most of the others here.
     */
    public static ArrayList<CodeUnit> createMBDetectEncodingCodeUnits() {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        for (int i = 0; i < 3; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            LOG.info("generatingmb_detect_encoding");
            codeUnit.setText("mb_detect_encoding"); //$NON-NLS-1$

            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
            if (i > 0) {
                // encodingList is declared with the any type, so no specific type is fixed for
                // this argument.
                codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("encodingList"));
                }
            if (i > 1) {
                codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("strict"));
            }

            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
            res.add(codeUnit);
        }
        return res;
                }

    public static ArrayList<CodeUnit> createMBSubstrCodeUnits() {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        for (int i = 0; i < 3; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            LOG.info("generatingmb_substr");
            codeUnit.setText("mb_substr"); //$NON-NLS-1$
            // The runtime's form with the encoding takes no web environment.
            codeUnit.setWebEnvRequired(i < 2);

            // Uses the same cumulative 2, 3, 4 parameter pattern as mb_strcut. Only the last form,
            // the one that includes the encoding, has the web-environment flag off.
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
            codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("start"));
            if (i > 0) {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("length"));
            }
            if (i > 1) {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("encoding"));
                        }

            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
            res.add(codeUnit);
                    }
        return res;
                }

    /**
     * The two forms differ in their return type, so setType is called inside each branch rather
     * than after the parameters.
     */
    public static ArrayList<CodeUnit> createMBInternalEncodingCodeUnits() {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
        for (int i = 0; i < 2; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            LOG.info("generatingmb_internal_encoding");
            codeUnit.setText("mb_internal_encoding"); //$NON-NLS-1$
            codeUnit.setWebEnvRequired(true);

            // Index 0 describes the call with an encoding and returns a boolean. Index 1 describes
            // the call with no arguments and returns a string.
            if (i == 0) {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("encoding"));
                codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
            } else {
                codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
                        }
            res.add(codeUnit);
                    }
        return res;
                }
            }
