/*
 * Builds CodeUnit descriptions of MySQLi functions. Each description gives the function name, its
 * typed parameters and its result type, and every one is marked as requiring the web environment.
 * Builders that return a list create one CodeUnit per call form in a loop, where index i adds the
 * i-th optional trailing parameter after the required ones, so the list runs from fewest to most
 * parameters. Builders that return a single CodeUnit describe functions with one fixed form. Each
 * call creates fresh objects through CoreFactory.eINSTANCE and TilUtils, and array or stdClass
 * result types are resolved through PhpLibraryGenerator.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Contains code units to make facade calls to MySQLi functions.
 */
public class MySQLiCodeUnits
{
    /**
     * Shared by every builder here; each CodeUnit created logs one info line, so list builders log
     * once per form.
     */
    protected static final Logger LOG = Logger.getLogger(MySQLiCodeUnits.class.getName());

    protected static final String CVS_IDENT = "$Id: MySQLiCodeUnits.java,v 1.2 2008-04-07 14:15:20 dev1 Exp $";

    /**
     * Returns two forms of mysqli_query. Index 0 takes only the query string, and index 1 adds an
     * integer linkId after it. Both forms are typed with an integer result.
     */
    public static ArrayList<CodeUnit> createMySQLiQueryCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        // One pass per call form. Adding a form means raising this bound and adding another
        // i-guarded parameter in position order.
        for (int i = 0; i < 2; i++)
        {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating mysqli_query");
            codeUnit.setText("mysqli_query");
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("query"));
            // Only the second form gets linkId, so the required query parameter stays first in
            // both forms.
            if (i > 0)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("linkId"));
            }
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Two forms: one with no parameters and one with a single integer linkId. Both forms are typed
     * integer.
     */
    public static ArrayList<CodeUnit> createMySQLiAffectedRowsCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        for (int i = 0; i < 2; i++)
        {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating mysqli_affected_rows");
            codeUnit.setText("mysqli_affected_rows");
            if (i > 0)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("linkId"));
            }
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Single form taking the integer resultId, so it returns one CodeUnit rather than a list.
     */
    protected static CodeUnit createMySQLiNumRowsCodeUnit()
    {
        LOG.info("generating mysqli_num_rows");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("mysqli_num_rows");
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("resultId"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
        return codeUnit;
    }

    /**
     * Same two-form shape as the affected-rows builder (no parameters, then linkId), but the
     * result is typed as a string.
     */
    public static ArrayList<CodeUnit> createMySQLiErrorCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        for (int i = 0; i < 2; i++)
        {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating mysqli_error");
            codeUnit.setText("mysqli_error");
            if (i > 0)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("linkId"));
            }
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Two forms, with and without the trailing integer linkId, both typed integer.
     */
    public static ArrayList<CodeUnit> createMySQLiErrNoCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        for (int i = 0; i < 2; i++)
        {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating mysqli_errno");
            codeUnit.setText("mysqli_errno");
            if (i > 0)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("linkId"));
            }
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Three forms: result only; result plus className; and result, className and params. The
     * params parameter refers to the resolved PHP array class unit.
     */
    public static ArrayList<CodeUnit> createMySQLiFetchObjectCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        for (int i = 0; i < 3; i++)
        {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating mysqli_fetch_object");
            codeUnit.setText("mysqli_fetch_object");
            codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("result"));
            // The guards are cumulative. For example, i=2 passes both tests and yields three
            // parameters, so a later parameter never appears without the earlier ones.
            if (i > 0)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("className"));
            }
            if (i > 1)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithClassUnitRefType("params", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), false));
            }
            // Index 0, which has no className, is typed as the resolved stdClass reference.
            // Indices 1 and 2 are typed ANY.
            if (i > 0)
            {
                codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
            }
            else
            {
                codeUnit.setType(PhpLibraryGenerator.createAndResolveStdClassClassUnitRef());
            }
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Two forms: the string parameter alone, then the string followed by an integer linkId. Both
     * forms have a string result.
     */
    public static ArrayList<CodeUnit> createMySQLiRealEscapeStringCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        for (int i = 0; i < 2; i++)
        {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating mysqli_real_escape_string");
            codeUnit.setText("mysqli_real_escape_string");
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
            if (i > 0)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("linkId"));
            }
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Single form taking the integer resultId. The result type is the array class unit reference
     * from PhpLibraryGenerator rather than a simple data type.
     */
    protected static CodeUnit createMySQLiFetchRowCodeUnit()
    {
        LOG.info("generating mysqli_fetch_row");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("mysqli_fetch_row");
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("resultId"));
        codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
        return codeUnit;
    }

    /**
     * Two forms, with no parameters or with a single integer linkId, both typed as string.
     */
    public static ArrayList<CodeUnit> createMySQLiGetServerInfoCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        for (int i = 0; i < 2; i++)
        {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating mysqli_get_server_info");
            codeUnit.setText("mysqli_get_server_info");
            if (i > 0)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("linkId"));
            }
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
            res.add(codeUnit);
        }

        return res;
    }

}
