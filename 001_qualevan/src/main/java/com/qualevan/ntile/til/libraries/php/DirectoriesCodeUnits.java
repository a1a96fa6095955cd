/*
 * Describes PHP directory functions as CodeUnit model objects. Each unit is built through
 * CoreFactory.eINSTANCE with a name, parameters in call order and a return type, and each is
 * flagged as requiring the web environment. An open directory handle is modelled as an integer:
 * opendir returns INTEGER, and readdir, closedir and rewinddir take it as an integer "handler".
 * dir instead returns the Directory class reference from PhpLibraryGenerator, the same type that
 * DirectoryCodeUnits.createConstructor returns. Only the logger is shared between calls.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.core.MemberUnit;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class DirectoriesCodeUnits
{
  protected static final Logger LOG = Logger.getLogger(DirectoriesCodeUnits.class.getName());
  protected static final String CVS_IDENT = "$Id: DirectoriesCodeUnits.java,v 1.1 2008-04-07 08:48:50 jsmith Exp $";

  public static ArrayList<CodeUnit> createOpenDirCodeUnits()
  {
    ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    // Two overloads: i = 0 gives opendir(path) and i = 1 gives opendir(path, context) with an
    // integer context. The flag, text and log line are set inside the loop, once per unit.
    for (int i = 0; i < 2; i++) {
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setWebEnvRequired(true);
      LOG.info("generating opendir");
      codeUnit.setText("opendir");
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("path"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("context"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  protected static CodeUnit createReadDirCodeUnit()
  {
    LOG.info("generating readdir");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText("readdir");
    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    return codeUnit;
  }

  protected static CodeUnit createCloseDirCodeUnit()
  {
    LOG.info("generating closedir");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText("closedir");
    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
    // closedir and rewinddir both use the NO_TYPE return type and take the same integer handler.
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    return codeUnit;
  }

  protected static CodeUnit createChDirCodeUnit()
  {
    LOG.info("generating chdir");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText("chdir");
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("directory"));
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    return codeUnit;
  }

  public static MemberUnit createRewindDirCodeUnit()
  {
    LOG.info("generating rewinddir");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText("rewinddir");
    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    return codeUnit;
  }

  public static MemberUnit createDirCodeUnit()
  {
    LOG.info("generating dir");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText("dir");
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("path"));
    // Unlike opendir, the result is typed as the Directory class reference, not as an integer
    // handle.
    codeUnit.setType(PhpLibraryGenerator.createAndResolveDirectoryClassUnitRef());
    return codeUnit;
  }

  public static MemberUnit createGetCwdCodeUnit()
  {
    LOG.info("generating getcwd");
    CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setWebEnvRequired(true);
    codeUnit.setText("getcwd");
    // No parameters are added. The string type comes from createStringSimpleDataType, not from the
    // STRING_LITERAL form that readdir uses.
    codeUnit.setType(TilUtils.createStringSimpleDataType());
    return codeUnit;
  }

}
