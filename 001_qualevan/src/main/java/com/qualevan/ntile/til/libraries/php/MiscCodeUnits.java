/*
 * Builds CodeUnit descriptions for assorted PHP built-ins in the same way as the math factories:
 * create a unit, set its name, add TilUtils parameters, set a return type and log. Some units are
 * flagged with setWebEnvRequired. The result of unpack is typed with an array reference from
 * PhpLibraryGenerator rather than a simple type. uniqid is produced as three variants. Most
 * factories are protected, so only this package or subclasses can call them.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MiscCodeUnits {
    /**
     * Shared by all factories, each of which logs the name of the unit it generates.
     */
    protected static final Logger LOG = Logger
	    .getLogger(MiscCodeUnits.class.getName());
    protected static final String CVS_IDENT = "$Id: MiscCodeUnits.java,v 1.15 2008-06-23 16:15:47 asmith Exp $";

    /**
     * Keeps no state; every factory is static.
     */
    public MiscCodeUnits() {
	// do nothing
    }

    /**
     * Describes cloneObject as taking one value of type any and returning any, so it applies to
     * values of every type.
     */
    protected static CodeUnit createCloneObjectCodeUnit() {
	LOG.info("generating " + "cloneObject");
	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
	codeUnit.setText("cloneObject");
	{
	    // add parameter 'value', type 'any'
	    codeUnit.getParameters().add(
		    TilUtils.createParameterWithAnyType("value"));
	}
	// add return type any
	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));

	return codeUnit;
    }

    /**
     * Describes die with one any-typed value and a boolean return. The unit is also flagged as
     * requiring the web environment.
     */
    protected static CodeUnit createDieCodeUnit() {
	LOG.info("generating " + "die");
	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
	codeUnit.setWebEnvRequired(true); // can only be used in the web environment
	codeUnit.setText("die");

	{
	    // add parameter 'value', type "any"
	    codeUnit.getParameters().add(
		    TilUtils.createParameterWithAnyType("value"));
	}
	// add return type 'boolean'
	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));

	return codeUnit;
    }

    /**
     * Returns three uniqid variants, all returning string. The conditions i > 0 and i > 1 are
     * cumulative, so the variants have no parameters, then prefix, then prefix and moreEntropy.
     * Each variant therefore extends the previous one by a single parameter.
     */
    public static List<CodeUnit> createUniqIdCodeUnits() {
	List<CodeUnit> res = new ArrayList<CodeUnit>();
	CodeUnit codeUnit;

	for (int i = 0; i < 3; i++) {
	    LOG.info("generating " + "uniqid");
	    codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
	    codeUnit.setText("uniqid");

	    if (i > 0) {
		codeUnit.getParameters().add(
			TilUtils.createParameterWithStringType("prefix"));
	    }

	    if (i > 1) {
		codeUnit.getParameters().add(
			TilUtils.createParameterWithBooleanType("moreEntropy"));
	    }

	    // add return type
	    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
	    res.add(codeUnit);
	}

	return res;
    }

    /**
     * Describes phpIniGet as a web-environment unit that looks up a string key and returns any.
     */
    protected static CodeUnit createPhpIniGetterCodeUnit() {
	LOG.info("generating " + "phpIniGet");
	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
	codeUnit.setText("phpIniGet");
	codeUnit.setWebEnvRequired(true);
	{
	    // add parameter 'key', type 'string'
	    codeUnit.getParameters().add(
		    TilUtils.createParameterWithStringType("key"));
	}
	// add return type any
	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));

	return codeUnit;
    }

    /**
     * Describes phpIniSet with a string key and an any-typed value, in that order, and no return
     * value.
     */
    protected static CodeUnit createPhpIniSetterCodeUnit() {
	LOG.info("generating " + "phpIniSet");
	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
	codeUnit.setText("phpIniSet");

	{
	    // add parameter 'key', type 'string'
	    codeUnit.getParameters().add(
		    TilUtils.createParameterWithStringType("key"));
	    // add parameter 'value', type 'any'
	    codeUnit.getParameters().add(
		    TilUtils.createParameterWithAnyType("value"));
	}

	// no return type
	codeUnit.setType(TilUtils
		.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));

	return codeUnit;
    }

	/**
	 * Describes pack without parameters. Type checking is skipped and the result is fixed as
	 * string.
	 */
	protected static CodeUnit createPackCodeUnit() {
		LOG.info("generating pack");
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		codeUnit.setText("pack");
		codeUnit.setSkipTypeChecking(true);
		// TODO this unit really has ambiguous type
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));

		return codeUnit;
	}

    /**
     * Describes sleep with an integer seconds argument and a boolean result.
     */
    protected static CodeUnit createSleepCodeUnit() {
	LOG.info("generating " + "sleep");
	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
	codeUnit.setText("sleep");
	// add parameter 'seconds', type 'integer'
	codeUnit.getParameters().add(
		TilUtils.createParameterWithIntegerType("seconds"));
	// add return type 'boolean'
	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));

	return codeUnit;
    }

    /**
     * Describes unpack with string format and data arguments. Its return type is an array class
     * reference obtained from PhpLibraryGenerator, because array is not one of the simple types.
     */
    protected static CodeUnit createUnpackCodeUnit() {
	LOG.info("generating " + "unpack");
	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
	codeUnit.setText("unpack");
	{
	    // add parameter 'format', type 'string'
	    codeUnit.getParameters().add(
		    TilUtils.createParameterWithStringType("format"));
	    // add parameter 'data', type 'string'
	    codeUnit.getParameters().add(
		    TilUtils.createParameterWithStringType("data"));
	}
	// add return type 'array'
	codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());

	return codeUnit;
    }

    /**
     * Describes ignore_user_abort with a boolean on argument and an integer result.
     */
    protected static CodeUnit createIgnoreUserAbortCodeUnit() {
	LOG.info("generating " + "ignore_user_abort");
	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
	codeUnit.setText("ignore_user_abort");
	{
	    // add parameter 'on', type 'boolean'
	    codeUnit.getParameters().add(
		    TilUtils.createParameterWithBooleanType("on"));
	}
	// add return type 'integer'
	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));

	return codeUnit;
    }
}
