/*
 * Builds CodeUnit descriptions of PHP configuration and runtime-information functions. These cover
 * magic-quotes queries and setter, ini and cfg lookups, environment variables, time limit,
 * extension and version checks, the temp directory, php_uname and getmyuid. Most functions have a
 * single form returned by one builder. The putenv, version_compare and php_uname builders return a
 * list of two forms, where the second adds one trailing parameter. The web-environment flag is set
 * only where a builder calls setWebEnvRequired(true), so it varies per function. Every call
 * creates new CodeUnit objects, and nothing is cached between calls.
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
 * Contains code units to make facade calls to PHP options and information functions. There are
 * unsupported functions in this class.
 */
public class OptionsCodeUnits
{
    protected static final Logger LOG = Logger.getLogger(OptionsCodeUnits.class.getName());

    protected static final String CVS_IDENT = "$Id: OptionsCodeUnits.java,v 1.18 2008-09-15 11:03:36 dev1 Exp $";

    /**
     * No parameters, integer result, flagged as requiring the web environment.
     */
    protected static CodeUnit createGetMagicQuotesRuntimeCodeUnit()
    {
        LOG.info("generating get_magic_quotes_runtime");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("get_magic_quotes_runtime");
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
        return codeUnit;
    }

    /**
     * Same shape as the runtime variant: no parameters and an integer result.
     */
    protected static CodeUnit createGetMagicQuotesGPCCodeUnit()
    {
        LOG.info("generating get_magic_quotes_gpc");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("get_magic_quotes_gpc");
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
        return codeUnit;
    }

    /**
     * Setter counterpart: takes one integer value and has result type NO_TYPE.
     */
    protected static CodeUnit createSetMagicQuotesRuntimeCodeUnit()
    {
        LOG.info("generating set_magic_quotes_runtime");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("set_magic_quotes_runtime");
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("value"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
        return codeUnit;
    }

    /**
     * No parameters and a string result. No web-environment flag is set.
     */
    protected static CodeUnit createPhpVersionCodeUnit()
    {
        LOG.info("generating phpversion");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("phpversion");
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;
    }

    /**
     * Takes one key string and is typed with a string result.
     */
    protected static CodeUnit createGetCfgVarCodeUnit()
    {
        LOG.info("generating get_cfg_var");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("get_cfg_var");
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("key"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;
    }

    /**
     * Takes one var string and returns a string. Here the web-environment flag is set after the
     * text, which differs from the order in the neighbouring builders.
     */
    protected static CodeUnit createIniGetCodeUnit()
    {
        LOG.info("generating ini_get");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("ini_get");
        codeUnit.setWebEnvRequired(true);
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("var"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;
    }

    /**
     * Takes one name string and is typed with a string result.
     */
    protected static CodeUnit createGetEnvCodeUnit()
    {
        LOG.info("generating getenv");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("getenv");
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("name"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;
    }

    /**
     * Two forms: the string parameter alone, or string plus value. Both forms are typed boolean.
     */
    protected static ArrayList<CodeUnit> createPutEnvCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        for (int i = 0; i < 2; i++)
        {
            LOG.info("generating putenv");
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            codeUnit.setText("putenv");
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
            // Tested with equality rather than i > 0, so if the loop bound grows, the later forms
            // would not receive value.
            if (i == 1)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("value"));
            }
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
            res.add(codeUnit);
        }
        return res;
    }

    /**
     * Takes one integer value, result type NO_TYPE.
     */
    protected static CodeUnit createSetTimeLimitCodeUnit()
    {
        LOG.info("generating set_time_limit");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("set_time_limit");
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("value"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
        return codeUnit;
    }

    /**
     * Takes one name string and returns boolean. No web-environment flag is set.
     */
    protected static CodeUnit createExtensionLoadedCodeUnit()
    {
        LOG.info("generating extension_loaded");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("extension_loaded");
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("name"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
        return codeUnit;
    }

    /**
     * Both version strings are required in every form, and index 1 appends operator. Both forms
     * are typed integer, including the one with operator.
     */
    public static ArrayList<CodeUnit> createVersionCompareCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        for (int i = 0; i < 2; i++)
        {
            LOG.info("generating version_compare");
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("version_compare");
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("version1"));
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("version2"));
            if (i == 1)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("operator"));
            }
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
            res.add(codeUnit);
        }
        return res;
    }

    /**
     * Two required strings, var then newVal, and a string result. Flagged as requiring the web
     * environment.
     */
    protected static CodeUnit createIniSetCodeUnit()
    {
        LOG.info("generating ini_set");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("ini_set");
        codeUnit.setWebEnvRequired(true);
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("var"));
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("newVal"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;
    }

    /**
     * No parameters, a string result and no web-environment flag.
     */
    protected static CodeUnit createSysGetTempDirCodeUnit()
    {
        LOG.info("generating sys_get_temp_dir");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("sys_get_temp_dir");
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;
    }

    /**
     * Declared to return List rather than ArrayList, unlike the other multi-overload builders.
     * Index 0 has no parameters. Index 1 takes one mode string.
     */
    public static List<CodeUnit> createPhpUnameCodeUnits()
    {
        List<CodeUnit> res = new ArrayList<CodeUnit>();

        for (int i = 0; i < 2; i++)
        {
            MiscCodeUnits.LOG.info("generating php_uname");
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setText("php_uname");
            if (i > 0)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("mode"));
            }
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
            res.add(codeUnit);
        }
        return res;
    }

    /**
     * No parameters and an integer result. It is public, unlike every other single-form builder in
     * this class, and sets no web-environment flag.
     */
    public static CodeUnit createGetMyUIDCodeUnit()
    {
        UnsupportedCodeUnits.LOG.info("generating getmyuid");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("getmyuid");
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
        return codeUnit;
    }

}
