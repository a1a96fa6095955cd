/*
 * Builds model descriptions of the members of a PHP XMLWriter class, one static factory per
 * member. Each factory makes a CodeUnit through CoreFactory.eINSTANCE, sets its name as text,
 * appends typed parameters and a return type built by TilUtils, logs the member name and returns
 * the unit. Members with optional trailing arguments come back as lists with one unit per arity,
 * each unit adding one parameter to the one before. Apart from the logger no state is shared, so
 * the factories can be called in any order.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.core.MemberUnit;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class XMLWriterCodeUnits
{
    protected static final Logger LOG = 
        Logger.getLogger(XMLWriterCodeUnits.class.getName());
    protected static final String CVS_IDENT = "$Id: XMLWriterCodeUnits.java,v 1.2 2008-09-21 21:47:59 devuser Exp $";

    public static MemberUnit createConstructor() {
        LOG.info("generating XMLWriter");

        // eINSTANCE is the EMF factory singleton, so every call here yields a new CodeUnit.
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("XMLWriter");
        // Unlike the other factories, this one types the unit with the resolved XMLWriter class
        // reference rather than a simple data type, so a constructor call evaluates to an instance
        // of that class.
        codeUnit.setConstructor(true);
        codeUnit.setType
            (PhpLibraryGenerator.createAndResolveXMLWriterClassUnitRef());

        return codeUnit;
    }

    public static MemberUnit createOpenMemoryCodeUnit() {
        LOG.info("generating openMemory");

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("openMemory");
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());

        return codeUnit;
    }

    public static List<CodeUnit> createOutputMemoryCodeUnits() {
        List<CodeUnit> ret = new ArrayList<CodeUnit>();

        // Two overloads: i = 0 gives outputMemory() and i = 1 adds the boolean flush parameter,
        // giving outputMemory(flush). Both return a string.
        for (int i = 0; i < 2; i++) {
            LOG.info("generating outputMemory");
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("outputMemory");

            if (i > 0) {
                codeUnit.getParameters().add
                    (TilUtils.createParameterWithBooleanType("flush"));
            }

            codeUnit.setType(TilUtils.createStringSimpleDataType());
            ret.add(codeUnit);
        }

        return ret;
    }

    public static MemberUnit createSetIndentCodeUnit() {
        LOG.info("generating setIndent");

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("setIndent");
        codeUnit.getParameters().add
            (TilUtils.createParameterWithBooleanType("indent"));
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());

        return codeUnit;
    }

    public static List<CodeUnit> createStartDocumentCodeUnits() {
        List<CodeUnit> ret = new ArrayList<CodeUnit>();

        // Three overloads by arity: i = 0 gives startDocument(), i = 1 gives
        // startDocument(version), i = 2 gives startDocument(version, encoding).
        for (int i = 0; i < 3; i++) {
            LOG.info("generating startDocument");
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("startDocument");

            // Each test is on the index, so a later unit repeats the parameters of the earlier
            // ones in the same order before adding its own.
            if (i > 0) {
                codeUnit.getParameters().add
                    (TilUtils.createParameterWithStringType("version"));
            }

            if (i > 1) {
                codeUnit.getParameters().add
                    (TilUtils.createParameterWithStringType("encoding"));
            }

            if (i > 2) {
                codeUnit.getParameters().add
                    (TilUtils.createParameterWithStringType("standalone"));
            }

            codeUnit.setType(TilUtils.createBooleanSimpleDataType());
            ret.add(codeUnit);
        }

        return ret;
    }

    public static MemberUnit createStartElementCodeUnit() {
        LOG.info("generating startElement");

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("startElement");
        codeUnit.getParameters().add
            (TilUtils.createParameterWithStringType("name"));
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());

        return codeUnit;
    }

    public static MemberUnit createEndElementCodeUnit() {
        LOG.info("generating endElement");

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("endElement");
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());

        return codeUnit;
    }

    public static MemberUnit createTextCodeUnit() {
        LOG.info("generating text");

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("text");
        codeUnit.getParameters().add
            (TilUtils.createParameterWithStringType("content"));
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());

        return codeUnit;
    }

    public static MemberUnit createWriteAttributeCodeUnit() {
        LOG.info("generating writeAttribute");

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("writeAttribute");
        // Parameters are positional, so name must be added before value for arguments to line up.
        codeUnit.getParameters().add
            (TilUtils.createParameterWithStringType("name"));
        codeUnit.getParameters().add
            (TilUtils.createParameterWithStringType("value"));
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());

        return codeUnit;
    }
}
