/*
 * Builds the library model entries for PHP's FTP functions. Each method creates new CodeUnit
 * objects through CoreFactory.eINSTANCE and names them. It then appends TilUtils-built parameters
 * in PHP's positional order and sets a return type. Functions with optional trailing arguments
 * come back as a list with one unit per accepted argument count, shortest first. An FTP connection
 * is modelled as an integer throughout: ftp_connect gets an integer result, and each of the other
 * units takes an integer handler or ftp_stream as its first parameter. Apart from the logger the
 * methods keep no state, so they can be called in any order.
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

public class FtpCodeUnits {

    /**
     * Logger named after this class; each unit created here is logged at info level under its PHP
     * function name.
     */
    protected static final Logger LOG = Logger.getLogger(
        FtpCodeUnits.class.getName());

    protected static final String CVS_IDENT = "$Id: FtpCodeUnits.java,v 1.8 2008-06-08 13:05:40 jdoe Exp $";

    /**
     * Creates code units describing ftp_connect functions.
     *
     * @return list of code units
     */
    public static List<CodeUnit> createFtpConnectCodeUnits() {

        List<CodeUnit> res = new ArrayList<CodeUnit>();

        // Three passes give ftp_connect(host), ftp_connect(host, port) and ftp_connect(host, port,
        // timeout). For example, i = 1 passes only the i > 0 test, so timeout is added only when i
        // = 2.
        for (int i = 0; i < 3; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating ftp_connect");
            codeUnit.setText("ftp_connect");
            codeUnit.getParameters().add(TilUtils
                .createParameterWithStringType("host"));

            if (i > 0) {
                codeUnit.getParameters().add(TilUtils
                    .createParameterWithIntegerType("port"));
            }

            if (i > 1) {
                codeUnit.getParameters().add(TilUtils
                    .createParameterWithIntegerType("timeout"));
            }

            // Integer result, the same type used for the handler and ftp_stream parameters of the
            // other units in this class.
            codeUnit.setType(TilUtils.createSimpleDataType(
                SimpleTypesEnum.INTEGER_LITERAL));

            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Creates a code unit describing ftp_login function.
     *
     * @return code unit
     */
    protected static CodeUnit createFtpLoginCodeUnit() {

        // Protected rather than public, so it can only be reached from this package or from
        // subclasses. The three arguments are all required, so one unit is enough.
        LOG.info("generating ftp_login");

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("ftp_login");
        // Parameters are added in PHP call order (connection, user, password); the two string
        // parameters are told apart only by position.
        codeUnit.getParameters().add(TilUtils
            .createParameterWithIntegerType("handler"));
        codeUnit.getParameters().add(TilUtils
            .createParameterWithStringType("user"));
        codeUnit.getParameters().add(TilUtils
            .createParameterWithStringType("pass"));

        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));

        return codeUnit;

    }

    /**
     * Creates a code unit describing ftp_chdir function.
     *
     * @return code unit
     */
    protected static CodeUnit createFtpChDirCodeUnit() {

        // Also protected; a fixed two-parameter signature (connection, directory) with a boolean
        // result.
        LOG.info("generating ftp_chdir");

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("ftp_chdir");
        codeUnit.getParameters().add(TilUtils
            .createParameterWithIntegerType("handler"));
        codeUnit.getParameters().add(TilUtils
            .createParameterWithStringType("dir"));

        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));

        return codeUnit;

    }

    /**
     * Creates code units describing ftp_put functions.
     *
     * @return list of code units
     */
    public static ArrayList<CodeUnit> createFtpPutCodeUnits() {

        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        // Two passes: both units get the four required arguments, and offset is appended as a
        // fifth parameter only when i = 1.
        for (int i = 0; i < 2; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating ftp_put");
            codeUnit.setText("ftp_put");

            codeUnit.getParameters().add(TilUtils
                .createParameterWithIntegerType("handler"));

            codeUnit.getParameters().add(TilUtils
                .createParameterWithStringType("remote"));

            codeUnit.getParameters().add(TilUtils
                .createParameterWithStringType("local"));

            codeUnit.getParameters().add(TilUtils
                .createParameterWithIntegerType("mode"));

            if (i > 0) {
                codeUnit.getParameters().add(TilUtils
                    .createParameterWithIntegerType("offset"));
            }

            codeUnit.setType(TilUtils
                .createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));

            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Creates code units describing ftp_close and ftp_quit functions.
     *
     * @return list of code units
     */
    public static List<CodeUnit> createFtpCloseQuitCodeUnits() {

        List<CodeUnit> res = new ArrayList<CodeUnit>();

        // ftp_close and ftp_quit are built in one pass each with the same single-parameter
        // signature. Only the name and the log message depend on i, so the list holds ftp_close
        // first and ftp_quit second.
        for (int i = 0; i < 2; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);

            if (i == 0) {
                LOG.info("generating ftp_close");
                codeUnit.setText("ftp_close");
            }
            else {
                LOG.info("generating ftp_quit");
                codeUnit.setText("ftp_quit");
            }

            codeUnit.getParameters().add(TilUtils
                .createParameterWithIntegerType("handler"));

            codeUnit.setType(TilUtils
                .createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));

            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Creates a code unit describing ftp_chmod function.
     *
     * @return code unit
     */
    public static MemberUnit createFtpChmodCodeUnit() {

        LOG.info("generating ftp_chmod");

        // The result is integer-typed, unlike the boolean results of ftp_delete, ftp_rename and
        // ftp_rmdir. The parameters are connection, mode and filename, in that order.
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("ftp_chmod");
        codeUnit.getParameters().add(TilUtils
            .createParameterWithIntegerType("ftp_stream"));
        codeUnit.getParameters().add(TilUtils
            .createParameterWithIntegerType("mode"));
        codeUnit.getParameters().add(TilUtils
            .createParameterWithStringType("filename"));

        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));

        return codeUnit;
    }

    /**
     * Creates a code unit describing ftp_delete function.
     *
     * @return code unit
     */
    public static MemberUnit createFtpDeleteCodeUnit() {

        LOG.info("generating ftp_delete");

        // Fixed signature (connection, path) with a boolean result, built as a single unit.
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("ftp_delete");
        codeUnit.getParameters().add(TilUtils
            .createParameterWithIntegerType("ftp_stream"));
        codeUnit.getParameters().add(TilUtils
            .createParameterWithStringType("path"));

        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));

        return codeUnit;

    }

    /**
     * Creates code units describing ftp_fget functions.
     *
     * @return list of code units
     */
    public static List<CodeUnit> createFtpFgetCodeUnits() {

        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        // Two passes. Because the loop stops at 2, the i == 1 test below matches i > 0, so
        // resumepos goes only on the second unit.
        for (int i = 0; i < 2; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating ftp_fget");
            codeUnit.setText("ftp_fget");

            codeUnit.getParameters().add(TilUtils
                .createParameterWithIntegerType("ftp_stream"));

            // handle comes second, before remote_file. ftp_fput below puts remote_file before
            // handle, so the two parameter lists cannot be swapped, and each must keep PHP's
            // argument order.
            codeUnit.getParameters().add(TilUtils
                .createParameterWithIntegerType("handle"));

            codeUnit.getParameters().add(TilUtils
                .createParameterWithStringType("remote_file"));

            codeUnit.getParameters().add(TilUtils
                .createParameterWithIntegerType("mode"));

            if (i == 1) {
                codeUnit.getParameters().add(TilUtils
                    .createParameterWithIntegerType("resumepos"));
            }

            codeUnit.setType(TilUtils
                .createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));

            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Creates code units describing ftp_fput functions.
     *
     * @return list of code units
     */
    public static List<CodeUnit> createFtpFputCodeUnits() {

        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        for (int i = 0; i < 2; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating ftp_fput");
            codeUnit.setText("ftp_fput");

            codeUnit.getParameters().add(TilUtils
                .createParameterWithIntegerType("ftp_stream"));

            codeUnit.getParameters().add(TilUtils
                .createParameterWithStringType("remote_file"));

            // handle comes third here, after remote_file, which is the reverse of ftp_fget above.
            codeUnit.getParameters().add(TilUtils
                .createParameterWithIntegerType("handle"));

            codeUnit.getParameters().add(TilUtils
                .createParameterWithIntegerType("mode"));

            // startpos is the only optional argument, so only the second unit of the list gets it.
            if (i == 1) {
                codeUnit.getParameters().add(TilUtils
                    .createParameterWithIntegerType("startpos"));
            }

            codeUnit.setType(TilUtils
                .createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));

            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Creates a code unit describing ftp_mdtm function.
     *
     * @return code unit
     */
    public static CodeUnit createFtpMdtmCodeUnit() {

        LOG.info("generating ftp_mdtm");

        // Fixed signature (connection, remote_file) with an integer result, the same shape as
        // ftp_size below.
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("ftp_mdtm");
        codeUnit.getParameters().add(TilUtils
            .createParameterWithIntegerType("ftp_stream"));
        codeUnit.getParameters().add(TilUtils
            .createParameterWithStringType("remote_file"));

        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));

        return codeUnit;
    }

    /**
     * Creates a code unit describing ftp_mkdir function.
     *
     * @return code unit
     */
    public static CodeUnit createFtpMkdirCodeUnit() {

        LOG.info("generating ftp_mkdir");

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("ftp_mkdir");
        codeUnit.getParameters().add(TilUtils
            .createParameterWithIntegerType("ftp_stream"));

        codeUnit.getParameters().add(TilUtils
            .createParameterWithStringType("directory"));

        // ftp_mkdir gets a string result, while ftp_rmdir below gets a boolean one.
        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));

        return codeUnit;
    }

    /**
     * Creates a code unit describing ftp_pwd function.
     *
     * @return code unit
     */
    public static CodeUnit createFtpPwdCodeUnit() {

        LOG.info("generating ftp_pwd");

        // Takes only the connection and gets a string result.
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("ftp_pwd");
        codeUnit.getParameters().add(TilUtils
            .createParameterWithIntegerType("ftp_stream"));

        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));

        return codeUnit;
    }

    /**
     * Creates code units describing ftp_rawlist functions.
     *
     * @return list of code units
     */
    public static List<CodeUnit> createFtpRawlistCodeUnits() {

        ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

        // Two passes; the second appends a boolean recursive flag, the only boolean-typed
        // parameter in this class.
        for (int i = 0; i < 2; i++) {
            CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
            codeUnit.setWebEnvRequired(true);
            LOG.info("generating ftp_rawlist");
            codeUnit.setText("ftp_rawlist");

            codeUnit.getParameters().add(TilUtils
                .createParameterWithIntegerType("ftp_stream"));

            codeUnit.getParameters().add(TilUtils
                .createParameterWithStringType("directory"));

            if (i == 1) {
                codeUnit.getParameters().add(TilUtils
                    .createParameterWithBooleanType("recursive"));
            }

            // Each unit gets its own array class reference from PhpLibraryGenerator as its result
            // type instead of a simple type.
            codeUnit.setType(PhpLibraryGenerator
                .createAndResolveArrayClassUnitRef());

            res.add(codeUnit);
        }

        return res;
    }

    /**
     * Creates a code unit describing ftp_rename function.
     *
     * @return code unit
     */
    public static MemberUnit createFtpRenameCodeUnit() {

        LOG.info("generating ftp_rename");

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("ftp_rename");
        // Parameters in PHP order: connection, old name, new name. Both names are strings, so
        // swapping them would not change any parameter type.
        codeUnit.getParameters().add(TilUtils
            .createParameterWithIntegerType("ftp_stream"));

        codeUnit.getParameters().add(TilUtils
            .createParameterWithStringType("oldname"));

        codeUnit.getParameters().add(TilUtils
            .createParameterWithStringType("newname"));

        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));

        return codeUnit;
    }

    /**
     * Creates a code unit describing ftp_rmdir function.
     *
     * @return code unit
     */
    public static MemberUnit createFtpRmdirCodeUnit() {

        LOG.info("generating ftp_rmdir");

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("ftp_rmdir");
        codeUnit.getParameters().add(TilUtils
            .createParameterWithIntegerType("ftp_stream"));

        codeUnit.getParameters().add(TilUtils
            .createParameterWithStringType("directory"));

        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));

        return codeUnit;
    }

    /**
     * Creates a code unit describing ftp_site function.
     *
     * @return code unit
     */
    public static MemberUnit createFtpSiteCodeUnit() {

        LOG.info("generating ftp_site");

        // Fixed signature (connection, command) with a boolean result; the command is modelled as
        // one string.
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("ftp_site");
        codeUnit.getParameters().add(TilUtils
            .createParameterWithIntegerType("ftp_stream"));

        codeUnit.getParameters().add(TilUtils
            .createParameterWithStringType("command"));

        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));

        return codeUnit;
    }

    /**
     * Creates a code unit describing ftp_size function.
     *
     * @return code unit
     */
    public static MemberUnit createFtpSizeCodeUnit() {

        LOG.info("generating ftp_size");

        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText("ftp_size");
        codeUnit.getParameters().add(TilUtils
            .createParameterWithIntegerType("ftp_stream"));

        codeUnit.getParameters().add(TilUtils
            .createParameterWithStringType("remote_file"));

        // Integer result, as for ftp_mdtm and ftp_chmod.
        codeUnit.setType(TilUtils
            .createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));

        return codeUnit;
    }

}
