package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.core.Parameter;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Code units for the Perl-compatible regular expression functions of RegExPerl, one per overload
 * of the runtime method. None needs the web environment. Where pattern, replacement or subject may
 * be a string or an Array, each combination the runtime offers is its own unit, and the result is
 * an Array exactly when the subject is.
 */
public class RegExPerlCodeUnits
{
  protected static final Logger LOG = Logger.getLogger(RegExPerlCodeUnits.class.getName());

  /**
   * The {pattern, replacement, subject} combinations of preg_replace, true meaning Array. All
   * eight come as (pattern, replacement, subject); all but the last, three Arrays, also with limit,
   * and with limit and count, as the runtime has them.
   */
  protected static final boolean[][] PREG_REPLACE_FORMS = {
      {false, false, false}, {true, false, false}, {false, true, false}, {false, false, true},
      {true, true, false}, {true, false, true}, {false, true, true}, {true, true, true}};

  public static List<CodeUnit> createPregReplaceCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 3; i++) {
      for (boolean[] form : PREG_REPLACE_FORMS) {
        if (i > 0 && form[0] && form[1] && form[2]) {
          continue;
        }
        LOG.info("generating preg_replace");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText(PhpLibraryConstants.PREG_REPLACE);
        codeUnit.getParameters().add(createStringOrArrayParameter("pattern", form[0]));
        codeUnit.getParameters().add(createStringOrArrayParameter("replacement", form[1]));
        codeUnit.getParameters().add(createStringOrArrayParameter("subject", form[2]));
        addLimitAndCount(codeUnit, i);
        setStringOrArrayType(codeUnit, form[2]);
        res.add(codeUnit);
      }
    }
    return res;
  }

  /**
   * (pattern, subject), then matches, flags and offset appended in turn. The runtime fills the
   * matches Array it is given.
   */
  public static List<CodeUnit> createPregMatchCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 4; i++) {
      LOG.info("generating preg_match");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText(PhpLibraryConstants.PREG_MATCH);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("pattern"));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("subject"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithClassUnitRefType(
            "matches", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
      }
      if (i > 1) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("flags"));
      }
      if (i > 2) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("offset"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * (str) and (str, supplDelim).
   */
  public static List<CodeUnit> createPregQuoteCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 2; i++) {
      LOG.info("generating preg_quote");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText(PhpLibraryConstants.PREG_QUOTE);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("str"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("supplDelim"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * (pattern, subject, matches), then flags and offset appended in turn; the result is the number
   * of matches.
   */
  public static List<CodeUnit> createPregMatchAllCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 3; i++) {
      LOG.info("generating preg_match_all");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText(PhpLibraryConstants.PREG_MATCH_ALL);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("pattern"));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("subject"));
      codeUnit.getParameters().add(TilUtils.createParameterWithClassUnitRefType(
          "matches", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("flags"));
      }
      if (i > 1) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("offset"));
      }
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * (pattern, subject), then limit and flags appended in turn; the pieces come back as an Array.
   */
  public static List<CodeUnit> createPregSplitCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 3; i++) {
      LOG.info("generating preg_split");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText(PhpLibraryConstants.PREG_SPLIT);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("pattern"));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("subject"));
      if (i > 0) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("limit"));
      }
      if (i > 1) {
        codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("flags"));
      }
      codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      res.add(codeUnit);
    }
    return res;
  }

  /**
   * (pattern, callback, subject), with limit, and with limit and count, each for a string or
   * Array pattern and subject: twelve units.
   */
  public static List<CodeUnit> createPregReplaceCallbackCodeUnits()
  {
    List<CodeUnit> res = new ArrayList<CodeUnit>();
    for (int i = 0; i < 3; i++) {
      for (int form = 0; form < 4; form++) {
        boolean patternIsArray = (form & 1) != 0;
        boolean subjectIsArray = (form & 2) != 0;
        LOG.info("generating preg_replace_callback");
        CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
        codeUnit.setText(PhpLibraryConstants.PREG_REPLACE_CALLBACK);
        codeUnit.getParameters().add(createStringOrArrayParameter("pattern", patternIsArray));
        codeUnit.getParameters().add(TilUtils.createCallbackParameter(
            TilUtils.createParameterWithStringType("callback")));
        codeUnit.getParameters().add(createStringOrArrayParameter("subject", subjectIsArray));
        addLimitAndCount(codeUnit, i);
        setStringOrArrayType(codeUnit, subjectIsArray);
        res.add(codeUnit);
      }
    }
    return res;
  }

  protected static Parameter createStringOrArrayParameter(String name, boolean isArray)
  {
    return isArray
        ? TilUtils.createParameterWithClassUnitRefType(name, PhpLibraryGenerator.createAndResolveArrayClassUnitRef())
        : TilUtils.createParameterWithStringType(name);
  }

  /**
   * Appends limit when optionals is 1 or more, and the by-reference count when it is 2.
   */
  protected static void addLimitAndCount(CodeUnit codeUnit, int optionals)
  {
    if (optionals > 0) {
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("limit"));
    }
    if (optionals > 1) {
      codeUnit.getParameters().add(TilUtils.createParameter("count", TilUtils.createIntegerSimpleDataType(), true));
    }
  }

  protected static void setStringOrArrayType(CodeUnit codeUnit, boolean isArray)
  {
    if (isArray) {
      codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    } else {
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    }
  }
}
