/*
 * Builds TIL model descriptions of the POSIX regex functions split, ereg, eregi, ereg_replace and
 * eregi_replace. Each one is a CodeUnit from CoreFactory with a name, typed parameters from
 * TilUtils and a return type. A function with an optional argument becomes several CodeUnits with
 * the same name, one per arity, returned together in a new list. Each call builds new objects, and
 * only the static logger is shared, so the methods can be called in any order.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class RegExPosixCodeUnits {
    protected static final Logger LOG = Logger.getLogger(RegExPosixCodeUnits.class.getName());
    protected static final String CVS_IDENT = "$Id: RegExPosixCodeUnits.java,v 1.5 2008-06-07 13:47:05 alex Exp $";

    /**
     * create the code units for split
     *
     * @return the split overloads, without and with the limit parameter
     */
    public static ArrayList<CodeUnit> createSplitCodeUnits() {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        // The loop index picks the overload. Index 0 gives split(pattern, string) with two
        // parameters, and index 1 also appends the integer limit, for three. Both return the array
        // class reference that PhpLibraryGenerator resolves.
        for (int i = 0; i < 2; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();

            LOG.info("generating split");
            codeUnit.setText("split");
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("pattern"));
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));

            if (i > 0) {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("limit"));
            }
            codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
            res.add(codeUnit);
        }
        return res;
    }

    public static ArrayList<CodeUnit> createEregEregiCodeUnits() {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        // The two units differ only in name. Neither declares parameters, both turn type checking
        // off, and both return an integer.
        for (int i = 0; i < 2; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            if (i == 0) {
                LOG.info("generating ereg");
                codeUnit.setText("ereg");
            } else {
                LOG.info("generating eregi");
                codeUnit.setText("eregi");
            }
            // With no parameters declared, this flag is the only thing the unit carries about how
            // its arguments are handled.
            codeUnit.setSkipTypeChecking(true);
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
            res.add(codeUnit);
        }
        return res;
    }

    /**
     * This is protected, while the eregi_replace builder is public. Otherwise the two build the
     * same three string parameters in positional order and return a string.
     */
    protected static CodeUnit createEregReplaceCodeUnit() {
        LOG.info("generating ereg_replace");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();

        codeUnit.setText("ereg_replace");
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("pattern"));
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("replacement"));
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;
    }

    public static CodeUnit createEregiReplaceCodeUnit() {
        LOG.info("generating eregi_replace");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();

        codeUnit.setText("eregi_replace");
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("pattern"));
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("replacement"));
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;
    }
}
