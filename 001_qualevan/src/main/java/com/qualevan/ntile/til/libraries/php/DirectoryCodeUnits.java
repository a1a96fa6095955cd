/*
 * Describes the members of the PHP Directory class as CodeUnit model objects. The constructor unit
 * is marked as a constructor, requires the web environment, takes a string directory and returns
 * the Directory class reference from PhpLibraryGenerator. read, rewind and close declare no
 * parameters, and only the constructor sets the web-environment flag. Each call builds a new unit.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.core.MemberUnit;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import org.apache.log4j.Logger;

public class DirectoryCodeUnits
{
  protected static final Logger LOG = Logger.getLogger(DirectoryCodeUnits.class.getName());
  protected static final String CVS_IDENT = "$Id: DirectoryCodeUnits.java,v 1.1 2008-04-05 15:43:43 jsmith Exp $";

  public static MemberUnit createConstructor()
  {
    LOG.info("generating Directory");
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    cu.setText("Directory");
    cu.setConstructor(true);
    cu.setWebEnvRequired(true);
    cu.getParameters().add(TilUtils.createParameterWithStringType("directory"));
    cu.setType(PhpLibraryGenerator.createAndResolveDirectoryClassUnitRef());
    return cu;
  }

  public static MemberUnit createReadCodeUnit()
  {
    LOG.info("generating read");
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    cu.setText("read");
    // Unlike readdir in DirectoriesCodeUnits, this unit declares no handle parameter.
    cu.setType(TilUtils.createStringSimpleDataType());
    return cu;
  }

  public static MemberUnit createRewindCodeUnit()
  {
    LOG.info("generating rewind");
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    cu.setText("rewind");
    // rewind and close both return NO_TYPE, matching rewinddir and closedir.
    cu.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    return cu;
  }

  public static MemberUnit createCloseCodeUnit()
  {
    LOG.info("generating close");
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    cu.setText("close");
    cu.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    return cu;
  }

}
