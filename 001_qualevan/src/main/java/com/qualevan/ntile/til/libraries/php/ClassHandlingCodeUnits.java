/*
 * Builds signature descriptions of PHP class-inspection functions as CodeUnit model objects. Each
 * static factory creates a new CodeUnit through CoreFactory.eINSTANCE, sets its text to the
 * function name, appends parameters in call order and sets a return type. The methods share no
 * state besides the logger, so they can be called in any order, and every call yields a fresh
 * unit. All five take an untyped "object" first parameter; the three predicates add a string name
 * and return a boolean.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import org.apache.log4j.Logger;

public class ClassHandlingCodeUnits
{
  protected static final Logger LOG = Logger.getLogger(ClassHandlingCodeUnits.class.getName());
  protected static final String CVS_IDENT = "$Id: ClassHandlingCodeUnits.java,v 1.2 2008-04-03 14:04:45 mlee Exp $";

  public static CodeUnit createGetObjectVarsCodeUnit()
  {
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    LOG.info("generating get_object_vars");
    cu.setText("get_object_vars");
    cu.getParameters().add(TilUtils.createParameterWithAnyType("object"));
    // The return type is the array class reference obtained from PhpLibraryGenerator rather than a
    // simple data type, so this unit relies on that generator being usable at this point.
    cu.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    return cu;
  }

  public static CodeUnit createGetClassCodeUnit()
  {
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    LOG.info("generating get_class");
    cu.setText("get_class");
    cu.getParameters().add(TilUtils.createParameterWithAnyType("object"));
    cu.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    return cu;
  }

  public static CodeUnit createIsACodeUnit()
  {
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    LOG.info("generating is_a");
    cu.setText("is_a");
    cu.getParameters().add(TilUtils.createParameterWithAnyType("object"));
    // Parameter order matters here: the object comes first and the string class name second, and
    // is_subclass_of below follows the same layout.
    cu.getParameters().add(TilUtils.createParameterWithStringType("className"));
    cu.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    return cu;
  }

  public static CodeUnit createIsSubclassOfCodeUnit()
  {
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    LOG.info("generating is_subclass_of");
    cu.setText("is_subclass_of");
    cu.getParameters().add(TilUtils.createParameterWithAnyType("object"));
    cu.getParameters().add(TilUtils.createParameterWithStringType("className"));
    cu.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    return cu;
  }

  public static CodeUnit createMethodExistsCodeUnit()
  {
    CodeUnit cu = CoreFactory.eINSTANCE.createCodeUnit();
    LOG.info("generating method_exists");
    cu.setText("method_exists");
    cu.getParameters().add(TilUtils.createParameterWithAnyType("object"));
    cu.getParameters().add(TilUtils.createParameterWithStringType("methodName"));
    cu.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    return cu;
  }

}
