/*
 * Builds CodeUnit descriptions of PHP network and HTTP-response functions: host name and address
 * lookups, ip2long, header, setcookie and headers_sent. Single-form functions get a protected
 * builder that returns one CodeUnit. Functions with optional trailing parameters get a public
 * builder that loops over the forms and adds one more parameter per index, so list position i
 * holds the form with i optional parameters. Only the header, setcookie and headers_sent units are
 * marked as requiring the web environment; the lookup and ip2long units leave that flag unset.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Contains code units to make facade calls to PHP network functions.
 */
public class NetworkCodeUnits
{

    protected static final Logger LOG = Logger.getLogger(NetworkCodeUnits.class.getName());

    protected static final String CVS_IDENT = "$Id: NetworkCodeUnits.java,v 1.10 2008-06-08 09:11:21 dev2 Exp $";

    /**
     * Takes a host string and is typed with the resolved array class unit. This differs from the
     * gethostbyname builder below, which is typed as a string.
     */
    protected static CodeUnit createGetHostByNameLCodeUnit()
    {
        LOG.info("generating gethostbynamel");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("gethostbynamel");
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("host"));
        codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
        return codeUnit;
    }

    /**
     * Single form: an ip string in, a string result out.
     */
    protected static CodeUnit createGetHostByAddressCodeUnit()
    {
        LOG.info("generating gethostbyaddr");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("gethostbyaddr");
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("ip"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;
    }

    /**
     * Three forms: string; string plus boolean replace; and string, replace and integer
     * responseCode. All three forms have result type NO_TYPE.
     */
    public static ArrayList<CodeUnit> createHeaderCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        for (int i = 0; i < 3; i++)
        {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating header");
            codeUnit.setText("header");
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
            // The guards are cumulative, so responseCode (i=2) is only ever present together with
            // replace.
            if (i > 0)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("replace"));
            }
            if (i > 1)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("responseCode"));
            }
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Seven forms, from name alone up to all seven parameters, and every form is typed boolean.
     */
    public static ArrayList<CodeUnit> createSetCookieCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        // Each index adds one parameter in the fixed order name, value, expire, path, domain,
        // secure, httpOnly. For example, i=3 passes the first three guards and yields name, value,
        // expire, path. Inserting a parameter means shifting every later guard and raising the
        // bound.
        for (int i = 0; i < 7; i++)
        {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating setcookie");
            codeUnit.setText("setcookie");
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("name"));
            if (i > 0)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("value"));
            }
            if (i > 1)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("expire"));
            }
            if (i > 2)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("path"));
            }
            if (i > 3)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithStringType("domain"));
            }
            if (i > 4)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("secure"));
            }
            if (i > 5)
            {
                codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("httpOnly"));
            }
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Three forms: no parameters, file alone, then file and line. All forms are typed boolean.
     */
    public static ArrayList<CodeUnit> createHeadersSentCodeUnits()
    {
        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        for (int i = 0; i < 3; i++)
        {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating headers_sent");
            codeUnit.setText("headers_sent");
            if (i > 0)
            {
                // Built with createParameter, an explicit data type and a true flag, instead of
                // the typed helper methods used for the other parameters in this file.
                codeUnit.getParameters().add(TilUtils.createParameter("file", TilUtils.createStringSimpleDataType(), true));
            }
            if (i > 1)
            {
                codeUnit.getParameters().add(TilUtils.createParameter("line", TilUtils.createIntegerSimpleDataType(), true));
            }
            codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
            res.add(codeUnit);
        }

        return res;
    }

    /**
     * One form: a host string in, typed with a string result.
     */
    protected static CodeUnit createGetHostByNameCodeUnit()
    {
        LOG.info("generating gethostbyname");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("gethostbyname");
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("host"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
        return codeUnit;
    }

    /**
     * One form: an ip string in, typed with an integer result.
     */
    protected static CodeUnit createIp2LongCodeUnit()
    {
        LOG.info("generating ip2long");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText("ip2long");
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("ip"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
        return codeUnit;
    }

}
