/*
 * Describes the PHP cURL functions as CodeUnit model objects. Each factory creates units through
 * CoreFactory.eINSTANCE, names them, sets a simple or array return type, appends parameters in
 * call order and marks every unit as requiring the web environment. The session handle is modelled
 * as an integer: curl_init returns INTEGER, and every other function takes it as an integer "ch"
 * parameter. Functions with an optional argument are returned as two units in a list, with the
 * shorter form first. Only the logger is shared, so each call builds new objects.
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

public class CurlCodeUnits
{
  protected static final Logger LOG = Logger.getLogger(CurlCodeUnits.class.getName());
  protected static final String CVS_IDENT = "$Id: CurlCodeUnits.java,v 1.2 2008-06-07 09:36:32 jsmith Exp $";

  /**
   * This method returns two code units: the first one is that without the parameter $url,
   * while the second has the parameter present.
   */
  public static List<MemberUnit> createCurlInitCodeUnits()
  {
    List<MemberUnit> res = new ArrayList<MemberUnit>();
    // Index 0 gets no parameters and index 1 gets the url, so callers that read the list by
    // position depend on this order; the log line is written once per variant.
    for (int i = 0; i < 2; i++) {
      LOG.info("generating curl_init");
      CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
      cu.setText("curl_init");
      // INTEGER stands for the cURL handle, matching the integer "ch" parameter that the other
      // factories in this class declare.
      cu.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      cu.setWebEnvRequired(true);
      if (i == 1) {
        cu.getParameters().add(TilUtils.createParameterWithStringType("url"));
      }
    res.add(cu);
    }

    return res;
  }

  public static MemberUnit createCurlSetoptCodeUnit()
  {
    LOG.info("generating curl_setopt");
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    cu.setText("curl_setopt");
    cu.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    cu.setWebEnvRequired(true);
    // Appended in call order: the handle, then the integer option constant, then a value of any
    // type.
    cu.getParameters().add(TilUtils.createParameterWithIntegerType("ch"));
    cu.getParameters().add(TilUtils.createParameterWithIntegerType("options"));
    cu.getParameters().add(TilUtils.createParameterWithAnyType("value"));
    return cu;
  }

  public static MemberUnit createCurlExecCodeUnit()
  {
    LOG.info("generating curl_exec");
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    cu.setText("curl_exec");
    cu.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    cu.setWebEnvRequired(true);
    cu.getParameters().add(TilUtils.createParameterWithIntegerType("ch"));
    return cu;
  }

  public static MemberUnit createCurlCloseCodeUnit()
  {
    LOG.info("generating curl_close");
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    cu.setText("curl_close");
    // Returns NULL
    cu.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    cu.setWebEnvRequired(true);
    cu.getParameters().add(TilUtils.createParameterWithIntegerType("ch"));
    return cu;
  }

  public static MemberUnit createCurlErrnoCodeUnit()
  {
    LOG.info("generating curl_errno");
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    cu.setText("curl_errno");
    cu.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
    cu.setWebEnvRequired(true);
    cu.getParameters().add(TilUtils.createParameterWithIntegerType("ch"));
    return cu;
  }

  public static MemberUnit createCurlErrorCodeUnit()
  {
    LOG.info("generating curl_error");
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    cu.setText("curl_error");
    cu.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    cu.setWebEnvRequired(true);
    cu.getParameters().add(TilUtils.createParameterWithIntegerType("ch"));
    return cu;
  }

  public static List<CodeUnit> createCurlGetinfoCodeUnits()
  {
    List<CodeUnit> cus = new ArrayList<CodeUnit>();
    // Builds two overloads. Index 0 takes only the handle and returns the array class reference;
    // index 1 adds the integer "opt" and returns a string, so the return type and the parameter
    // count change together.
    for (int i = 0; i < 2; i++) {
      LOG.info("generating curl_getinfo");
      CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
      cu.setText("curl_getinfo");
      if (i == 0) {
        cu.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      } else {
        // Variable
        cu.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
      }
      cu.setWebEnvRequired(true);
      cu.getParameters().add(TilUtils.createParameterWithIntegerType("ch"));
      if (i == 1) {
        cu.getParameters().add(TilUtils.createParameterWithIntegerType("opt"));
      }
      cus.add(cu);
    }
    return cus;
  }

}
