/*
 * Builds type-library descriptions of PHP XML-parser functions. Parser resources are modelled as
 * integers: the create functions return an integer, and xml_parse, the handler setters, the error
 * and position queries and xml_parser_free all take an integer "parser" first. So the value a
 * create unit yields is what the other units expect as their first argument. Optional trailing
 * arguments become separate overloads whose parameter lists grow by one per index. Handler
 * arguments are string parameters wrapped by TilUtils.createCallbackParameter. Every unit sets the
 * web-environment flag to true, except xml_error_string, which sets it false, and utf8_encode,
 * which leaves it unset.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class XMLParserCodeUnits
{
    /**
     * The cvs identification string
     */
    protected static final String CVS_IDENT = "$Id: XMLParserCodeUnits.java,v 1.5 2008-04-08 19:52:38 msmith Exp $";

    /**
     * The logger for this class
     */
    protected static final Logger LOG = Logger
        .getLogger(XMLParserCodeUnits.class.getName());

    /**
     * generates the 'utf8_encode' code unit
     */
    protected static CodeUnit createUTF8EncodeCodeUnit()
    {
        LOG.info("generating utf8_encode");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();

        //'string utf8_encode(string data)'
        codeUnit.setText("utf8_encode");
        // One string "data" parameter and a string result; unlike the parser units it sets no
        // web-environment flag.
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("data"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;
    }

    /**
     * generates the xml_parser_create functions
     */
    protected static List<CodeUnit> createXMLParserCreateCodeUnits()
    {
        List<CodeUnit> codeUnits = new ArrayList<CodeUnit>();
        // Two overloads: i=0 has no parameters, and i=1 takes an "encoding" string.
        for (int i = 0; i < 2; i++) {
            LOG.info("generating xml_parser_create");
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("xml_parser_create");
            codeUnit.setWebEnvRequired(true);
            if (i == 1) {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("encoding"));
            }
            // The integer result stands for the parser handle that the integer "parser" parameters
            // below accept.
            codeUnit.setType(TilUtils.createIntegerSimpleDataType());
            codeUnits.add(codeUnit);
        }
        return codeUnits;
    }

    /**
     * generates the xml_parser_create_ns functions
     */
    protected static List<CodeUnit> createXMLParserCreateNsCodeUnits()
    {
        List<CodeUnit> codeUnits = new ArrayList<CodeUnit>();
        // Three overloads, each adding one trailing parameter: i=0 has none, i=1 has encoding, and
        // i=2 has encoding then separator.
        for (int i = 0; i < 3; i++) {
            LOG.info("generating xml_parser_create_ns");
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("xml_parser_create_ns");
            codeUnit.setWebEnvRequired(true);
            // The test is >= rather than ==, so the third overload keeps "encoding" ahead of
            // "separator"; at i=2 both ifs run in this order.
            if (i >= 1) {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("encoding"));
            }
            if (i == 2) {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("separator"));
            }
            codeUnit.setType(TilUtils.createIntegerSimpleDataType());
            codeUnits.add(codeUnit);
        }
        return codeUnits;
    }

    /**
     * generates the xml_parse functions
     */
    protected static List<CodeUnit> createXMLParseCodeUnits()
    {
        List<CodeUnit> codeUnits = new ArrayList<CodeUnit>();
        // Both overloads take parser then data; only i=1 appends the boolean "is_final".
        for (int i = 0; i < 2; i++) {
            LOG.info("generating xml_parse");
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("xml_parse");
            codeUnit.setWebEnvRequired(true);
            codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("parser"));
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("data"));
            if (i == 1) {
                codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("is_final"));
            }
            // The result is modelled as an integer, like the create functions.
            codeUnit.setType(TilUtils.createIntegerSimpleDataType());
            codeUnits.add(codeUnit);
        }
        return codeUnits;
    }

    /**
     * generates the xml_parse_into_struct functions
     */
    public static List<CodeUnit> createXMLParseIntoStructCodeUnits()
    {
        List<CodeUnit> codeUnits = new ArrayList<CodeUnit>();
        // Both overloads take parser, data and an array "values"; only i=1 appends an array
        // "index".
        for (int i = 0; i < 2; i++) {
            LOG.info("generating xml_parse_into_struct");
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("xml_parse_into_struct");
            codeUnit.setWebEnvRequired(true);
            codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("parser"));
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("data"));
            // The array type comes from PhpLibraryGenerator, the same reference
            // VarHandlingCodeUnits uses for arrayval.
            codeUnit.getParameters().add(TilUtils.createParameter("values", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
            if (i == 1) {
                codeUnit.getParameters().add(TilUtils.createParameter("index", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
            }
            codeUnit.setType(TilUtils.createIntegerSimpleDataType());
            codeUnits.add(codeUnit);
        }
        return codeUnits;
    }

    /**
     * generates the xml_set_element_handler function
     */
    protected static CodeUnit createXMLSetElementHandlerCodeUnit()
    {
        LOG.info("generating xml_set_element_handler");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        //bool xml_set_element_handler ( resource $parser , string $start_element_handler , string $end_element_handler )
        codeUnit.setText("xml_set_element_handler");
        codeUnit.setWebEnvRequired(true);
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("parser"));
        // Each handler is a string parameter wrapped as a callback; the start handler is added
        // before the end handler to match the signature comment above.
        codeUnit.getParameters().add(
                TilUtils.createCallbackParameter(
                        TilUtils.createParameterWithStringType("start_element_handler")));
        codeUnit.getParameters().add(
                TilUtils.createCallbackParameter(
                        TilUtils.createParameterWithStringType("end_element_handler")));
        // The setter returns a boolean.
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());
        return codeUnit;
    }

    /**
     * generates the xml_set_character_data_handler function
     */
    protected static CodeUnit createXMLSetCharacterDataHandlerCodeUnit()
    {
        LOG.info("generating xml_set_character_data_handler");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        //bool xml_set_character_data_handler ( resource $parser , string $handler )
        codeUnit.setText("xml_set_character_data_handler");
        codeUnit.setWebEnvRequired(true);
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("parser"));
        // A single callback parameter follows the parser, the same shape as the default and
        // namespace handler setters.
        codeUnit.getParameters().add(
                TilUtils.createCallbackParameter(
                        TilUtils.createParameterWithStringType("handler")));
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());
        return codeUnit;
    }

    /**
     * generates the xml_set_default_handler function
     */
    public static CodeUnit createXMLSetDefaultHandlerCodeUnit()
    {
        LOG.info("generating xml_set_default_handler");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        //bool xml_set_default_handler ( resource $parser , string $handler )
        codeUnit.setText("xml_set_default_handler");
        codeUnit.setWebEnvRequired(true);
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("parser"));
        // Same parser-plus-callback signature and boolean result as the character data setter.
        codeUnit.getParameters().add(
                TilUtils.createCallbackParameter(
                        TilUtils.createParameterWithStringType("handler")));
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());
        return codeUnit;
    }

    /**
     * generates the xml_set_start_namespace_decl_handler function
     */
    public static CodeUnit createXMLSetStartNamespaceDeclHandlerCodeUnit()
    {
        LOG.info("generating xml_set_start_namespace_decl_handler");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        //bool xml_set_start_namespace_decl_handler ( resource $parser ,  string $handler )
        codeUnit.setText("xml_set_start_namespace_decl_handler");
        codeUnit.setWebEnvRequired(true);
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("parser"));
        // Parser plus one wrapped string callback, with a boolean result.
        codeUnit.getParameters().add(
                TilUtils.createCallbackParameter(
                        TilUtils.createParameterWithStringType("handler")));
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());
        return codeUnit;
    }

    /**
     * generates the xml_set_end_namespace_decl_handler function
     */
    public static CodeUnit createXMLSetEndNamespaceDeclHandlerCodeUnit()
    {
        LOG.info("generating xml_set_end_namespace_decl_handler");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        //bool xml_set_end_namespace_decl_handler ( resource $parser ,  string $handler )
        codeUnit.setText("xml_set_end_namespace_decl_handler");
        codeUnit.setWebEnvRequired(true);
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("parser"));
        // Mirrors the start namespace declaration setter, differing only in its text.
        codeUnit.getParameters().add(
                TilUtils.createCallbackParameter(
                        TilUtils.createParameterWithStringType("handler")));
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());
        return codeUnit;
    }

    /**
     * generates the xml_get_error_code function
     */
    protected static CodeUnit createXMLGetErrorCodeCodeUnit()
    {
        LOG.info("generating xml_get_error_code");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        //int xml_get_error_code ( resource $parser )
        codeUnit.setText("xml_get_error_code");
        codeUnit.setWebEnvRequired(true);
        // Takes the integer parser handle and returns an integer error code, which
        // xml_error_string accepts.
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("parser"));
        codeUnit.setType(TilUtils.createIntegerSimpleDataType());
        return codeUnit;
    }

    /**
     * generates the xml_error_string function
     */
    protected static CodeUnit createXMLErrorStringCodeUnit()
    {
        LOG.info("generating xml_error_string");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        //string xml_error_string ( int $code )
        codeUnit.setText("xml_error_string");
        // The flag is set explicitly to false here, and the unit takes only the integer code, with
        // no parser handle.
        codeUnit.setWebEnvRequired(false);
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("code"));
        codeUnit.setType(TilUtils.createStringSimpleDataType());
        return codeUnit;
    }

    /**
     * generates the xml_parser_free function
     */
    protected static CodeUnit createXMLParserFreeCodeUnit()
    {
        LOG.info("generating xml_parser_free");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        //bool xml_parser_free ( resource $parser )
        codeUnit.setText("xml_parser_free");
        codeUnit.setWebEnvRequired(true);
        // Takes the integer parser handle created earlier and returns a boolean.
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("parser"));
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());
        return codeUnit;
    }

    /**
     * generates the xml_parser_set_option function
     */
    protected static CodeUnit createXMLParserSetOptionCodeUnit()
    {
        LOG.info("generating xml_parser_set_option");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        //bool xml_parser_set_option ( resource $parser , int $option , mixed $value )
        codeUnit.setText("xml_parser_set_option");
        codeUnit.setWebEnvRequired(true);
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("parser"));
        // The option is an integer, and the value is any-typed because PHP declares it mixed.
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("option"));
        codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("value"));
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());
        return codeUnit;
    }

    /**
     * generates the xml_set_object function
     */
    protected static CodeUnit createXMLSetObjectCodeUnit()
    {
        LOG.info("generating xml_set_object");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        //bool xml_set_object ( resource $parser , object &$object )
        codeUnit.setText("xml_set_object");
        codeUnit.setWebEnvRequired(true);
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("parser"));
        // The object argument is any-typed rather than a class reference.
        codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("object"));
        codeUnit.setType(TilUtils.createBooleanSimpleDataType());
        return codeUnit;
    }

    /**
     * generates the xml_get_current_column_number function
     */
    protected static CodeUnit createXMLGetCurrentColumnNumberCodeUnit()
    {
        LOG.info("generating xml_get_current_column_number");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        //int xml_get_current_column_number ( resource $parser )
        codeUnit.setText("xml_get_current_column_number");
        codeUnit.setWebEnvRequired(true);
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("parser"));
        // Integer parser in and integer column out; the line-number unit below has the same
        // signature.
        codeUnit.setType(TilUtils.createIntegerSimpleDataType());
        return codeUnit;
    }

    /**
     * generates the xml_get_current_line_number function
     */
    protected static CodeUnit createXMLGetCurrentLineNumberCodeUnit()
    {
        LOG.info("generating xml_get_current_line_number");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        //int xml_get_current_line_number ( resource $parser )
        codeUnit.setText("xml_get_current_line_number");
        codeUnit.setWebEnvRequired(true);
        // Same shape as the column query, differing only in its text.
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("parser"));
        codeUnit.setType(TilUtils.createIntegerSimpleDataType());
        return codeUnit;
    }

}
