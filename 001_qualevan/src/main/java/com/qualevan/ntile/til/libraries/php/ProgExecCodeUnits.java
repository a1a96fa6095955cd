package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Code units for the PHP program execution functions of ProgramExecution, one per overload of the
 * runtime method. All take and return strings, and none needs the web environment.
 */
public class ProgExecCodeUnits
{
  protected static final Logger LOG = Logger.getLogger(ProgExecCodeUnits.class.getName());

  public static CodeUnit createEscapeShellCmdCodeUnit()
  {
    return createStringCodeUnit(PhpLibraryConstants.ESCAPE_SHELL_CMD, "command");
  }

  /**
   * (command), (command, output) with output by reference, and (command, output, returnVar) with
   * output passed as is or by reference, as the runtime has them. output receives the lines and
   * returnVar the exit status; the result is the last line.
   */
  public static List<CodeUnit> createExecCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 4; i++) {
      LOG.info("generating exec");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText(PhpLibraryConstants.EXEC);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("command"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithClassUnitRefType(
            "output", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), i != 2));
      }
      if (i > 1) {
        codeUnit.getParameters().add(TilUtils.createParameter("returnVar", TilUtils.createIntegerSimpleDataType(), true));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  public static CodeUnit createShellExecCodeUnit()
  {
    return createStringCodeUnit(PhpLibraryConstants.SHELL_EXEC, "command");
  }

  public static CodeUnit createEscapeShellArgCodeUnit()
  {
    return createStringCodeUnit(PhpLibraryConstants.ESCAPE_SHELL_ARG, "string");
  }

  /**
   * A unit taking one string and returning a string.
   */
  protected static CodeUnit createStringCodeUnit(String name, String parameterName)
  {
    LOG.info("generating " + name);
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setText(name);
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType(parameterName));
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    return codeUnit;
  }
}
