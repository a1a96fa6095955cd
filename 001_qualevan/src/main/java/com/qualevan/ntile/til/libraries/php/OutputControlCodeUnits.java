/*
 * Builds the model's code units that describe PHP output control functions, giving each one a
 * name, a return type and the web-environment flag. Functions with no arguments go through the
 * shared createCodeUnit helper. ob_start and ob_implicit_flush have two overloads, so each runs a
 * two-pass loop whose second pass adds one parameter. Every call builds new objects from
 * CoreFactory, and the only state the methods share is the logger.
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
 * Code units for the PHP output control functions of OutputControl, one per overload of the
 * runtime method. The output buffers belong to the request, so every unit requires the web
 * environment.
 */
public class OutputControlCodeUnits
{
  protected static final Logger LOG = Logger.getLogger(OutputControlCodeUnits.class.getName());

  /**
   * () and (outputCallback), the callback naming the function the buffer goes through.
   */
  public static List<CodeUnit> createObStartCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    // Pass 0 yields the no-argument unit and pass 1 the one-argument unit, so the list holds them
    // in that order.
    for (int i = 0; i < 2; i++) {
      // The log call sits inside the loop, so each call to this method logs ob_start twice.
      LOG.info("generating ob_start");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.OB_START);
      // Only the second pass adds the parameter: a string parameter named outputCallback, wrapped
      // by TilUtils as a callback.
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createCallbackParameter(
            TilUtils.createParameterWithStringType("outputCallback")));
      }
      // The return type is the same boolean for both overloads, so only the parameter list differs
      // between them.
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * () and (flag), neither returning a value.
   */
  public static List<CodeUnit> createObImplicitFlushCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating ob_implicit_flush");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText(PhpLibraryConstants.OB_IMPLICIT_FLUSH);
      if (i > 0) {
        // The flag is an integer parameter, and only the second overload has it.
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("flag"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  public static CodeUnit createObEndCleanCodeUnit()
  {
    return createCodeUnit(PhpLibraryConstants.OB_END_CLEAN, SimpleTypesEnum.BOOLEAN_LITERAL);
  }

  public static CodeUnit createObGetContentsCodeUnit()
  {
    return createCodeUnit(PhpLibraryConstants.OB_GET_CONTENTS, SimpleTypesEnum.STRING_LITERAL);
  }

  public static CodeUnit createFlushCodeUnit()
  {
    return createCodeUnit(PhpLibraryConstants.FLUSH, SimpleTypesEnum.NO_TYPE_LITERAL);
  }

  /**
   * The runtime returns a Java PrintWriter, which has no unit in the library, so the result is
   * untyped.
   */
  public static CodeUnit createGetCurrentWriterCodeUnit()
  {
    return createCodeUnit(PhpLibraryConstants.GET_CURRENT_WRITER, SimpleTypesEnum.ANY_LITERAL);
  }

  public static CodeUnit createObGetLengthCodeUnit()
  {
    return createCodeUnit(PhpLibraryConstants.OB_GET_LENGTH, SimpleTypesEnum.INTEGER_LITERAL);
  }

  public static CodeUnit createObCleanCodeUnit()
  {
    return createCodeUnit(PhpLibraryConstants.OB_CLEAN, SimpleTypesEnum.BOOLEAN_LITERAL);
  }

  public static CodeUnit createObFlushCodeUnit()
  {
    return createCodeUnit(PhpLibraryConstants.OB_FLUSH, SimpleTypesEnum.BOOLEAN_LITERAL);
  }

  public static CodeUnit createObEndFlushCodeUnit()
  {
    return createCodeUnit(PhpLibraryConstants.OB_END_FLUSH, SimpleTypesEnum.BOOLEAN_LITERAL);
  }

  public static CodeUnit createObGetFlushCodeUnit()
  {
    return createCodeUnit(PhpLibraryConstants.OB_GET_FLUSH, SimpleTypesEnum.STRING_LITERAL);
  }

  public static CodeUnit createObGetLevelCodeUnit()
  {
    return createCodeUnit(PhpLibraryConstants.OB_GET_LEVEL_CODE_UNIT, SimpleTypesEnum.INTEGER_LITERAL);
  }

  public static CodeUnit createObGetCleanCodeUnit()
  {
    return createCodeUnit(PhpLibraryConstants.OB_GET_CLEAN, SimpleTypesEnum.STRING_LITERAL);
  }

  /**
   * A web-environment unit without parameters.
   */
  protected static CodeUnit createCodeUnit(String name, SimpleTypesEnum type)
  {
    // The helper logs the name before building, so each unit it creates shows up once in the log.
    LOG.info("generating " + name);
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    // The helper sets the same flag as the loops above, so every unit from this class requires the
    // web environment.
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText(name);
    // No parameters are added here, so a function that needs arguments must build its units the
    // way the loops above do.
    codeUnit.setType(TilUtils.createSimpleDataType(type));
    return codeUnit;
  }
}
