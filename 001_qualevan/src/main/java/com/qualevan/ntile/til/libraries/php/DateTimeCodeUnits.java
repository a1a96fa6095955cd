/*
 * Describes PHP date and time functions as CodeUnit model objects. Each factory creates units
 * through CoreFactory.eINSTANCE, sets the function name as text, and adds parameters and a return
 * type. A function with an optional trailing argument comes back as a two-element list: index 0 is
 * the short form and index 1 adds that argument, while the rest of the signature is identical in
 * both. time, gmmktime and mktime are single units with no parameters, and the two mktime units
 * skip type checking instead of listing arguments. Only the logger is shared.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class DateTimeCodeUnits
{
  protected static final Logger LOG = Logger.getLogger(DateTimeCodeUnits.class.getName());
  protected static final String CVS_IDENT = "$Id: DateTimeCodeUnits.java,v 1.11 2008-06-07 15:39:06 mlee Exp $";

  /**
   * No parameters are added, so the unit describes a call with an empty argument list that returns
   * an integer.
   */
  protected static CodeUnit createTimeCodeUnit()
  {
    LOG.info("generating time");
    CodeUnit timeCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    timeCodeUnit.setText("time");
    timeCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));

    return timeCodeUnit;
  }

  public static ArrayList<CodeUnit> createDateCodeUnits()
  {
    ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    // For example, i = 0 yields date(format) and i = 1 yields date(format, timestamp); both
    // variants return a string.
    for (int i = 0; i < 2; i++) {
      LOG.info("generating date");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("date");
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("format"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("timestamp"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  protected static CodeUnit createGMMkTimeCodeUnit()
  {
    LOG.info("generating gmmktime");
    CodeUnit gmMkCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    gmMkCodeUnit.setText("gmmktime");
    // No parameters are declared for this unit; the skip-type-checking flag is set instead, so the
    // unit carries only its name and its integer return type.
    gmMkCodeUnit.setSkipTypeChecking(true);
    // This has to be int always (?)
    gmMkCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));

    return gmMkCodeUnit;
  }

  protected static CodeUnit createMkTimeCodeUnit()
  {
    LOG.info("generating mktime");
    CodeUnit mkCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    mkCodeUnit.setText("mktime");
    // Built the same way as gmmktime: no parameters are declared and type checking is skipped.
    mkCodeUnit.setSkipTypeChecking(true);
    // This has to be int always (?)
    mkCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));

    return mkCodeUnit;
  }

  public static ArrayList<CodeUnit> createGMDateCodeUnits()
  {
    ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    // Mirrors createDateCodeUnits except for the text "gmdate", so changes to one date signature
    // usually belong in both loops.
    for (int i = 0; i < 2; i++) {
      LOG.info("generating gmdate");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("gmdate");
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("format"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("timestamp"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  public static ArrayList<CodeUnit> createMicrotimeCodeUnits()
  {
    ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating microtime");
      // Returns string or float, hence the ANY type

      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("microtime");
      // Index 0 has no parameters and index 1 takes the boolean getAsFloat flag; both variants
      // share the ANY return type.
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("getAsFloat"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  public static ArrayList<CodeUnit> createStrToTimeCodeUnits()
  {
    ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating strtotime");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("strtotime");
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("time"));
      // The second variant adds the integer "now" base timestamp; both variants return an integer.
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("now"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  public static ArrayList<CodeUnit> createGetDateCodeUnits()
  {
    ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating getdate");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("getdate");
      // Index 0 takes no argument and index 1 takes an integer timestamp; each unit gets its own
      // array return type from a separate createAndResolveArrayClassUnitRef call.
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("timestamp"));
      }
      codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      res.add(codeUnit);
    }
    return res;
  }

}
