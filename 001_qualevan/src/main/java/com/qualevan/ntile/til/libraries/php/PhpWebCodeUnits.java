package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Code units for the include constructs of PhpWeb.
 */
public class PhpWebCodeUnits
{
  protected static final Logger LOG = Logger.getLogger(PhpWebCodeUnits.class.getName());

  /**
   * include, includeOnce, require and requireOnce, each (gVars, gConsts, targetPageClass): the
   * running application's globals and constants, named by their units in this library, and the
   * page class to run, which has no unit and so is untyped. The result is the page's return value.
   */
  public static List<CodeUnit> createIncludeCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (String name : new String[] {PhpLibraryConstants.PHP_WEB_INCLUDE_CODE_UNIT,
        PhpLibraryConstants.PHP_WEB_INCLUDE_ONCE_CODE_UNIT, PhpLibraryConstants.PHP_WEB_REQUIRE_CODE_UNIT,
        PhpLibraryConstants.PHP_WEB_REQUIRE_ONCE_CODE_UNIT}) {
      LOG.info("generating " + name);
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText(name);
      codeUnit.getParameters().add(TilUtils.createParameterWithClassUnitRefType("gVars",
          PhpLibraryConstants.GLOBAL_VARIABLES_CONTAINER_CLASS_UNIT, PhpLibraryConstants.getLibraryName()));
      codeUnit.getParameters().add(TilUtils.createParameterWithClassUnitRefType("gConsts",
          PhpLibraryConstants.GLOBAL_CONSTANTS_INTERFACE_CLASS_UNIT, PhpLibraryConstants.getLibraryName()));
      codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("targetPageClass"));
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }
}
