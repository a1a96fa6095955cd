/*
 * Builds the code-unit models that the generator offers for PHP file and stream socket calls. Each
 * factory asks CoreFactory.eINSTANCE for a blank CodeUnit, sets its text to a PhpLibraryConstants
 * name, appends parameters made by TilUtils in call order and sets the result type. Overloads come
 * from a loop index i whose cumulative "i > k" guards add one trailing parameter per step.
 * Families of functions with the same shape come from a loop over names. Three protected helpers
 * build the recurring shapes: handler only, fileName only, and name plus an optional context. The
 * logger is the only shared state, and each call asks the factory for its units anew, so no call
 * depends on an earlier one.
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
 * Code units for the PHP file system and stream socket functions of FileSystemOrSocket, one per
 * overload of the runtime method. Handles (files and sockets) are integers. Every unit whose
 * runtime method takes the web environment first is flagged as requiring it; basename, dirname,
 * umask and pathinfo are not. Factories ending in "CodeUnits" return the overloads, shortest
 * first, each adding the next optional parameter.
 */
public class FileSystemOrSocketCodeUnits
{
  /**
   * Each generated unit writes one info line, so the log shows the functions in the order the
   * factories build them; a factory that makes n overloads logs the name n times.
   */
  protected static final Logger LOG = Logger.getLogger(FileSystemOrSocketCodeUnits.class.getName());

  /**
   * (fileName, mode), then useIncludePath and context appended in turn; the result is the handle.
   */
  public static List<CodeUnit> createFOpenCodeUnits()
  {
    // Three passes give three units: (fileName, mode), (fileName, mode, useIncludePath) and
    // (fileName, mode, useIncludePath, context).
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 3; i++) {
      LOG.info("generating fopen");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      // fopen opens its file through the runtime's per-request state, which is why the unit is
      // flagged and the returned integer handle only means something within that request.
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.FILE_FOPEN);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("mode"));
      // The guards are cumulative: any i that passes "i > 1" also passes "i > 0". A later optional
      // parameter therefore never appears without the ones before it, just as PHP only lets
      // trailing arguments be left out.
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("useIncludePath"));
      }
      // context is typed as an integer like the file handles. Only the last overload carries it,
      // so a call that passes a context needs all four arguments.
      if (i > 1) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("context"));
      }
      // The result is declared an integer because the runtime hands out numeric handles rather
      // than stream objects; fread, fwrite, fseek and the other handler units take that same
      // integer back.
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * Index 0 is fread and index 1 fgets, both (handler, length) returning a string.
   */
  public static List<CodeUnit> createFReadfGetsCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    // The array order fixes the list order: index 0 is the fread unit and index 1 the fgets unit.
    // Swapping the names would swap what a caller gets by index.
    for (String name : new String[] {PhpLibraryConstants.FILE_FREAD, PhpLibraryConstants.FILE_FGETS}) {
      LOG.info("generating " + name);
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(name);
      // The first parameter is the integer that an fopen or fsockopen unit returned.
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("length"));
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * A single handler-only unit whose result is boolean, built by createHandlerCodeUnit.
   */
  public static CodeUnit createFCloseCodeUnit()
  {
    return createHandlerCodeUnit(PhpLibraryConstants.FILE_FCLOSE, SimpleTypesEnum.BOOLEAN_LITERAL);
  }

  /**
   * fwrite (handler, string) and (handler, string, length), then fputs in the same two forms;
   * all return the number of bytes written.
   */
  public static List<CodeUnit> createFWriteFPutsCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    // The outer loop runs over the two names and the inner loop over the two lengths. The four
    // units come out as fwrite(2 parameters), fwrite(3), fputs(2) and fputs(3), the two names
    // sharing one parameter list.
    for (String name : new String[] {PhpLibraryConstants.FILE_FWRITE, PhpLibraryConstants.FILE_FPUTS}) {
      for (int i = 0; i < 2; i++) {
        LOG.info("generating " + name);
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setWebEnvRequired(true);
        codeUnit.setText(name);
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
        // The optional length is appended only on the second inner pass (i == 1), so each name
        // gets exactly one unit with a length.
        if (i > 0) {
          codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("length"));
        }
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
        res.add(codeUnit);
      }
    }
    return res;
  }

  public static CodeUnit createFEofCodeUnit()
  {
    return createHandlerCodeUnit(PhpLibraryConstants.FILE_FEOF, SimpleTypesEnum.BOOLEAN_LITERAL);
  }

  public static CodeUnit createFileExistsCodeUnit()
  {
    return createFileNameCodeUnit(PhpLibraryConstants.FILE_FILE_EXISTS, SimpleTypesEnum.BOOLEAN_LITERAL);
  }

  /**
   * (path) and (path, suffix); basename works on the string alone, without the web environment.
   */
  public static List<CodeUnit> createBaseNameCodeUnits()
  {
    // Two units, one per loop pass; the second appends suffix.
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating basename");
      // setWebEnvRequired is not called here, so these units carry whatever flag CoreFactory gives
      // a new unit, as do dirname, umask and pathinfo.
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText(PhpLibraryConstants.FILE_BASENAME);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("path"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("suffix"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * Like basename, dirname works on the string alone.
   */
  public static CodeUnit createDirnameCodeUnit()
  {
    // A single unit with one string parameter and a string result; there are no optional
    // parameters, so there is no loop.
    LOG.info("generating dirname");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setText(PhpLibraryConstants.FILE_DIRNAME);
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("path"));
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    return codeUnit;
  }

  /**
   * realpath resolves the path against the runtime's environment, so unlike dirname it is flagged
   * even though it also takes and returns a string.
   */
  public static CodeUnit createRealPathCodeUnit()
  {
    LOG.info("generating realpath");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText(PhpLibraryConstants.FILE_REALPATH);
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("path"));
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    return codeUnit;
  }

  /**
   * Result declared an integer: the size as a number of bytes.
   */
  public static CodeUnit createFileSizeCodeUnit()
  {
    return createFileNameCodeUnit(PhpLibraryConstants.FILE_FILESIZE, SimpleTypesEnum.INTEGER_LITERAL);
  }

  /**
   * The is_ checks, each (fileName) returning boolean, in the runtime's order; both spellings
   * is_writable and is_writeable are there.
   */
  public static List<CodeUnit> createIsCodeUnits()
  {
    // Seven names give seven units in the array's order; each is built by createFileNameCodeUnit
    // with a boolean result.
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (String name : new String[] {PhpLibraryConstants.FILE_IS_FILE, PhpLibraryConstants.FILE_IS_DIR,
        PhpLibraryConstants.FILE_IS_LINK, PhpLibraryConstants.FILE_IS_UPLOADED_FILE,
        PhpLibraryConstants.FILE_IS_READABLE, PhpLibraryConstants.FILE_IS_WRITABLE,
        PhpLibraryConstants.FILE_IS_WRITEABLE}) {
      res.add(createFileNameCodeUnit(name, SimpleTypesEnum.BOOLEAN_LITERAL));
    }
    return res;
  }

  /**
   * (fileName) and (fileName, context).
   */
  public static List<CodeUnit> createUnlinkCodeUnits()
  {
    // The parameter name is passed to the helper so that unlink's units name their first argument
    // "fileName" and rmdir's "dirName".
    return createFileNameContextCodeUnits(PhpLibraryConstants.FILE_UNLINK, "fileName");
  }

  /**
   * The modification time comes back as an integer.
   */
  public static CodeUnit createFileMTimeCodeUnit()
  {
    return createFileNameCodeUnit(PhpLibraryConstants.FILE_FILEMTIME, SimpleTypesEnum.INTEGER_LITERAL);
  }

  public static CodeUnit createChModCodeUnit()
  {
    LOG.info("generating chmod");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText(PhpLibraryConstants.FILE_CHMOD);
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
    // The mode is an integer here, unlike the string mode that fopen takes.
    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("mode"));
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    return codeUnit;
  }

  /**
   * Two string parameters in PHP's argument order, source first; the boolean result reports
   * success.
   */
  public static CodeUnit createCopyCodeUnit()
  {
    LOG.info("generating copy");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText(PhpLibraryConstants.FILE_COPY);
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("src"));
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("dest"));
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    return codeUnit;
  }

  /**
   * () and (umask), both returning the previous mask; the runtime keeps the mask itself, so no
   * web environment is needed.
   */
  public static List<CodeUnit> createUmaskCodeUnits()
  {
    // With i == 0 the unit has no parameters at all, so it stands for the call that only reads the
    // mask. With i == 1 it takes the new mask.
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating umask");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      // No environment flag, because the mask lives in the runtime and not in the request.
      codeUnit.setText(PhpLibraryConstants.FILE_UMASK);
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("umask"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * Both arguments are strings and the result is the new file's name, not a handle.
   */
  public static CodeUnit createTempnamCodeUnit()
  {
    LOG.info("generating tempnam");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText(PhpLibraryConstants.FILE_TEMPNAM);
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("dir"));
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("prefix"));
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    return codeUnit;
  }

  /**
   * (path), then mode, recursive and context appended in turn.
   */
  public static List<CodeUnit> createMkdirCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    // Four passes give units of one to four parameters: path; path, mode; path, mode, recursive;
    // path, mode, recursive, context.
    for (int i = 0; i < 4; i++) {
      LOG.info("generating mkdir");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.FILE_MKDIR);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("path"));
      // Each guard is one step higher than the last, so pass i appends exactly the i-th optional
      // parameter after the ones before it.
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("mode"));
      }
      if (i > 1) {
        codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("recursive"));
      }
      if (i > 2) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("context"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * (fileName), then time and atime appended in turn.
   */
  public static List<CodeUnit> createTouchCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    // Three units: fileName alone, with time, and with time and atime. Both times are integers.
    for (int i = 0; i < 3; i++) {
      LOG.info("generating touch");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.FILE_TOUCH);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("time"));
      }
      if (i > 1) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("atime"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * (fileName), then flags and context appended in turn; the lines come back as an Array.
   */
  public static List<CodeUnit> createFileCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    // Three units of one to three parameters, all declaring the same Array result.
    for (int i = 0; i < 3; i++) {
      LOG.info("generating file");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.FILE_FILE);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("flags"));
      }
      if (i > 1) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("context"));
      }
      // The array reference is fetched from PhpLibraryGenerator for each unit rather than made
      // once before the loop, so no two units are handed the same value from this method.
      codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * (host), then port, errNo, errString and timeout appended in turn. errNo and errString are
   * written back to the caller, so they are by-reference parameters.
   */
  public static List<CodeUnit> createFSockOpenCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    // Five passes give units of one to five parameters, the last adding a float timeout.
    for (int i = 0; i < 5; i++) {
      LOG.info("generating fsockopen");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.FSOCKOPEN);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("host"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("port"));
      }
      if (i > 1) {
        // Unlike the createParameterWith* helpers, createParameter takes the data type explicitly
        // along with a third argument, which is true for both errNo and errString.
        codeUnit.getParameters().add(TilUtils.createParameter("errNo", TilUtils.createIntegerSimpleDataType(), true));
      }
      if (i > 2) {
        // errString only appears together with errNo, because its guard (i > 2) implies errNo's (i
        // > 1).
        codeUnit.getParameters().add(TilUtils.createParameter("errString", TilUtils.createStringSimpleDataType(), true));
      }
      if (i > 3) {
        // timeout is the only float parameter in this class.
        codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("timeout"));
      }
      // The socket handle is an integer like a file handle, so fwrite, fgets and fclose can take
      // it.
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * Two string parameters, the uploaded file's name first, then the destination; the result is
   * boolean.
   */
  public static CodeUnit createMoveUploadedFileCodeUnit()
  {
    LOG.info("generating move_uploaded_file");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText(PhpLibraryConstants.FILE_MOVE_UPLOADED_FILE);
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("filename"));
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("destination"));
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    return codeUnit;
  }

  /**
   * (fileName), then useIncludePath, context, offset and maxLength appended in turn.
   */
  public static List<CodeUnit> createFileGetContentsCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    // Five units: fileName alone, then useIncludePath, context, offset and maxLength appended in
    // that order. Setting maxLength therefore needs all four arguments before it.
    for (int i = 0; i < 5; i++) {
      LOG.info("generating file_get_contents");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.FILE_GET_CONTENTS);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("useIncludePath"));
      }
      if (i > 1) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("context"));
      }
      if (i > 2) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("offset"));
      }
      if (i > 3) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("maxLength"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * (handler, offset) and (handler, offset, whence).
   */
  public static List<CodeUnit> createFSeekCodeUnits()
  {
    // Two units; only the second has whence.
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating fseek");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.FILE_FSEEK);
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("offset"));
      // whence is appended on the second pass only; the result stays an integer in both units.
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("whence"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * The position comes back as an integer, from the handler-only helper.
   */
  public static CodeUnit createFTellCodeUnit()
  {
    return createHandlerCodeUnit(PhpLibraryConstants.FILE_FTELL, SimpleTypesEnum.INTEGER_LITERAL);
  }

  /**
   * (path) returns the parts as an Array; (path, options) returns one part or the Array, so its
   * result is untyped. Neither needs the web environment.
   */
  public static List<CodeUnit> createPathInfoCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating pathinfo");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText(PhpLibraryConstants.FILE_PATH_INFO);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("path"));
      // Both the parameter and the result type depend on the same branch, so each unit gets
      // exactly one setType call: ANY for the (path, options) form, Array for the (path) form.
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("options"));
        codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
      } else {
        codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      }
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * (oldName, newName) and (oldName, newName, context).
   */
  public static List<CodeUnit> createRenameCodeUnits()
  {
    // Two units; the second appends a context after the two names.
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating rename");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.FILE_RENAME);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("oldName"));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("newName"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("context"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * (dirName) and (dirName, context).
   */
  public static List<CodeUnit> createRmDirCodeUnits()
  {
    // Same shape as unlink; only the parameter name differs.
    return createFileNameContextCodeUnits(PhpLibraryConstants.FILE_RMDIR, "dirName");
  }

  /**
   * A single unit taking a fileName; the file's details come back as an Array.
   */
  public static CodeUnit createStatCodeUnit()
  {
    LOG.info("generating stat");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText(PhpLibraryConstants.FILE_STAT);
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
    codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    return codeUnit;
  }

  /**
   * Takes a socket handle and returns its state as an Array; this is the one handler unit with an
   * Array result, so it is built inline and not through createHandlerCodeUnit.
   */
  public static CodeUnit createSocketGetStatusCodeUnit()
  {
    LOG.info("generating socket_get_status");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText(PhpLibraryConstants.SOCKET_GET_STATUS);
    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
    codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    return codeUnit;
  }

  /**
   * (handler, seconds) and (handler, seconds, microseconds).
   */
  public static List<CodeUnit> createSocketSetTimeoutCodeUnits()
  {
    // Two units; the second adds microseconds after seconds, both integers.
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating socket_set_timeout");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.SOCKET_SET_TIMEOUT);
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("seconds"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("microseconds"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * The permissions come back as an integer.
   */
  public static CodeUnit createFilePermsCodeUnit()
  {
    return createFileNameCodeUnit(PhpLibraryConstants.FILE_PERMS, SimpleTypesEnum.INTEGER_LITERAL);
  }

  /**
   * A fileName-only unit with a boolean result.
   */
  public static CodeUnit createIsExecutableCodeUnit()
  {
    return createFileNameCodeUnit(PhpLibraryConstants.IS_EXECUTABLE, SimpleTypesEnum.BOOLEAN_LITERAL);
  }

  /**
   * (fileName, data), then flags and context appended in turn. The data may be a string or an
   * array, so it is untyped.
   */
  public static List<CodeUnit> createFilePutContentsCodeUnits()
  {
    // Three units: (fileName, data), then flags and context appended in turn. The result is an
    // integer, the count written.
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 3; i++) {
      LOG.info("generating file_put_contents");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.FILE_PUT_CONTENTS);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
      // data is the only untyped parameter in the file and sits in the second position of every
      // overload.
      codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("data"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("flags"));
      }
      if (i > 1) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("context"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * (handler, operation) and (handler, operation, wouldBlock), wouldBlock being written back.
   */
  public static List<CodeUnit> createFlockCodeUnits()
  {
    // Two units; the second appends wouldBlock.
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating flock");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.FILE_FLOCK);
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("operation"));
      if (i > 0) {
        // wouldBlock is made with createParameter and the third argument true, as errNo and
        // errString are for fsockopen.
        codeUnit.getParameters().add(TilUtils.createParameter("wouldBlock", TilUtils.createIntegerSimpleDataType(), true));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * The group may be given by name or by id, so it is untyped.
   */
  public static CodeUnit createChGrpCodeUnit()
  {
    // A single unit whose second parameter is untyped and whose result is boolean.
    LOG.info("generating chgrp");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText(PhpLibraryConstants.FILE_CHGRP);
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
    codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("group"));
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    return codeUnit;
  }

  /**
   * The user may be given by name or by id, so it is untyped.
   */
  public static CodeUnit createChOwnCodeUnit()
  {
    // Built like chgrp, with the untyped second parameter named user.
    LOG.info("generating chown");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText(PhpLibraryConstants.FILE_CHOWN);
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
    codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("user"));
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    return codeUnit;
  }

  /**
   * A unit with no parameters.
   */
  public static CodeUnit createClearStatCacheCodeUnit()
  {
    LOG.info("generating clearstatcache");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText(PhpLibraryConstants.FILE_CLEARSTATCACHE);
    // NO_TYPE_LITERAL is used as the result type because the call yields no value.
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    return codeUnit;
  }

  /**
   * A handler-only unit with a boolean result.
   */
  public static CodeUnit createFFlushCodeUnit()
  {
    return createHandlerCodeUnit(PhpLibraryConstants.FILE_FFLUSH, SimpleTypesEnum.BOOLEAN_LITERAL);
  }

  /**
   * fileatime, filectime, filegroup and fileowner, each (fileName) returning an integer.
   */
  public static List<CodeUnit> createFileInfoCodeUnits()
  {
    // Four names give four fileName-only units with integer results, in the array's order.
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (String name : new String[] {PhpLibraryConstants.FILE_FILEATIME, PhpLibraryConstants.FILE_FILECTIME,
        PhpLibraryConstants.FILE_FILEGROUP, PhpLibraryConstants.FILE_FILEOWNER}) {
      res.add(createFileNameCodeUnit(name, SimpleTypesEnum.INTEGER_LITERAL));
    }
    return res;
  }

  /**
   * A handler-only unit with a boolean result.
   */
  public static CodeUnit createRewindCodeUnit()
  {
    return createHandlerCodeUnit(PhpLibraryConstants.FILE_REWIND, SimpleTypesEnum.BOOLEAN_LITERAL);
  }

  /**
   * A unit with no parameters that returns a handle.
   */
  public static CodeUnit createTmpFileCodeUnit()
  {
    LOG.info("generating tmpfile");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    // The text comes from TMPFILE_CODE_UNIT, not from a FILE_-prefixed constant as the other file
    // units use.
    codeUnit.setText(PhpLibraryConstants.TMPFILE_CODE_UNIT);
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
    return codeUnit;
  }

  /**
   * (fileName) and (fileName, processSections), returning the settings as an Array.
   */
  public static List<CodeUnit> createParseIniFileCodeUnits()
  {
    // Two units; the second adds processSections as a boolean.
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating parse_ini_file");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.PARSE_INI_FILE);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("processSections"));
      }
      codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * (fileName), then useIncludePath and context appended in turn; the result is the number of
   * bytes written to the output.
   */
  public static List<CodeUnit> createReadFileCodeUnits()
  {
    // Three units: fileName alone, then useIncludePath and context appended in turn.
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 3; i++) {
      LOG.info("generating readfile");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.READFILE);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("useIncludePath"));
      }
      if (i > 1) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("context"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * A web-environment unit taking only the integer handler.
   */
  protected static CodeUnit createHandlerCodeUnit(String name, SimpleTypesEnum type)
  {
    // The unit is always flagged and always has exactly one integer parameter named handler. Only
    // the name and the result type vary between fclose, feof, ftell, fflush and rewind.
    LOG.info("generating " + name);
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText(name);
    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
    codeUnit.setType(TilUtils.createSimpleDataType(type));
    return codeUnit;
  }

  /**
   * A web-environment unit taking only the string fileName.
   */
  protected static CodeUnit createFileNameCodeUnit(String name, SimpleTypesEnum type)
  {
    // The one string parameter is always named fileName, whatever name is passed in; callers that
    // need another parameter name, such as rmdir's dirName, use createFileNameContextCodeUnits
    // instead.
    LOG.info("generating " + name);
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText(name);
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
    codeUnit.setType(TilUtils.createSimpleDataType(type));
    return codeUnit;
  }

  /**
   * (name) and (name, context), both returning boolean, as unlink and rmdir take them.
   */
  protected static List<CodeUnit> createFileNameContextCodeUnits(String name, String parameterName)
  {
    // Two units: pass 0 has only the named string parameter and pass 1 adds an integer context.
    // Both are flagged and return boolean.
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating " + name);
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(name);
      // parameterName sets only the name of the first parameter; the type is always string.
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType(parameterName));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("context"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }
}
