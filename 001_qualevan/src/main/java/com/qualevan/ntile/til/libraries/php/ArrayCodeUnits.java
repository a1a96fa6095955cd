/*
 * Describes array operations as CodeUnit model objects: each static method creates units through
 * CoreFactory.eINSTANCE, gives each a name with setText, appends TilUtils-built parameters in the
 * order a call passes them, and sets a return type. A loop index picks the parameters of each
 * variant, and the method returns the same-named units as a list. The array type for parameters
 * and results comes from PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), called again at
 * each use. The methods share no state but the logger, so call order does not matter. Each unit
 * that declares no parameters sets the skip-type-checking flag.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.core.MemberUnit;
import com.qualevan.ntile.til.model.core.Parameter;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Builds the code units describing the PHP array functions; functions with
 * optional arguments get one code unit per supported argument count.
 */
public class ArrayCodeUnits {

	/**
	 * Shared by every factory method, which logs one info line per unit it builds; a method that
	 * loops six times, such as createArraySpliceCodeUnits, logs six identical lines.
	 */
	protected static final Logger LOG = Logger.getLogger(ArrayCodeUnits.class.getName());
    protected static final String CVS_IDENT = "$Id: ArrayCodeUnits.java,v 1.26 2008-06-08 15:39:23 jdoe Exp $"; //$NON-NLS-1$
    
    /**
     * Builds two putValue units. Index 0 yields putValue(value) and index 1 yields putValue(key,
     * value). Both return ANY and both parameters are any-typed.
     */
    public static ArrayList<CodeUnit> createPutValueCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 2; i++) {
    		LOG.info("generating putValue");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("putValue");
    		
    		// The key parameter is added before value, so in the two-argument variant key is
    		// first; moving this block after the value step would make the signature (value, key).
    		if (i == 1) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithAnyType("key"));
    		}
    		
    		codeUnit.getParameters().add(
					TilUtils.createParameterWithAnyType("value"));
    		
    		codeUnit.setType(TilUtils
    				.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * Array constructor unit. It declares no parameters and sets the skip-type-checking flag, the
     * same pattern as the other argument-less units below. It is marked as a constructor and its
     * type is the array class reference.
     */
    public static CodeUnit createCtorCodeUnit() {
    	LOG.info("generating Array");
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		codeUnit.setText("Array");
		codeUnit.setConstructor(true);
		codeUnit.setSkipTypeChecking(true);
		codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
		return codeUnit;
    }
    
    /**
     * Single getValue(key) unit with an any-typed key and an ANY result;
     * createGetArrayValueCodeUnit builds the same shape under another name.
     */
    public static CodeUnit createGetValueCodeUnit() {
    	LOG.info("generating getValue");
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		codeUnit.setText("getValue");
		
		codeUnit.getParameters().add(
				TilUtils.createParameterWithAnyType("key"));
		
		codeUnit.setType(TilUtils
				.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
		return codeUnit;
    }
    
    /**
     * Identical to createGetValueCodeUnit except for the text set on the unit: one any-typed key
     * parameter and an ANY result.
     */
    public static CodeUnit createGetArrayValueCodeUnit() {
    	LOG.info("generating getArrayValue");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("getArrayValue");
		
		codeUnit.getParameters().add(
				TilUtils.createParameterWithAnyType("key"));
		
		codeUnit.setType(TilUtils
				.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
		return codeUnit;
    }
    
    /**
     * Differs from getValue in taking an integer position parameter instead of an any-typed key;
     * the result is still ANY.
     */
    public static CodeUnit createGetValueAtCodeUnit() {
    	LOG.info("generating getValueAt");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("getValueAt");
		
		codeUnit.getParameters().add(
				TilUtils.createParameterWithIntegerType("pos"));
		
		codeUnit.setType(TilUtils
				.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
		return codeUnit;
    }
    
    /**
     * Same parameter list as getValue. The only difference is the extra true argument passed to
     * createSimpleDataType when building the ANY return type.
     */
    public static CodeUnit createGetRefCodeUnit() {
    	LOG.info("generating getRef");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("getRef");
		
		codeUnit.getParameters().add(
				TilUtils.createParameterWithAnyType("key"));
		
		codeUnit.setType(TilUtils
				.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL, true));
		return codeUnit;
    }
    
    /**
     * Pairs with getValueAt the way getRef pairs with getValue: an integer pos parameter, with the
     * return type built by createSimpleDataType with the extra true argument.
     */
    public static CodeUnit createGetRefAtCodeUnit() {
    	LOG.info("generating getRefAt");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("getRefAt");

    	codeUnit.getParameters().add(
    			TilUtils.createParameterWithIntegerType("pos"));

    	codeUnit.setType(TilUtils
    			.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL, true));
    	return codeUnit;
    }
    
    /**
     * arrayUnset takes one any-typed key and its return type is NO_TYPE rather than ANY, unlike
     * the getters above.
     */
    public static CodeUnit createArrayUnsetCodeUnit() {
    	LOG.info("generating arrayUnset");
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		codeUnit.setText("arrayUnset");
		
		codeUnit.getParameters().add(
				TilUtils.createParameterWithAnyType("key"));
		
		codeUnit.setType(TilUtils
				.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
		return codeUnit;
    }
    
    /**
     * Two array_change_key_case units: index 0 yields (input) and index 1 yields (input, toCase).
     * toCase is an integer. Both return the array type.
     */
    public static ArrayList<CodeUnit> createArrayChangeKeyCaseCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 2; i++) {
    		LOG.info("generating array_change_key_case");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("array_change_key_case");
    		// The input parameter is typed by an array class reference obtained from its own call;
    		// the return type at the end of the loop body gets a separate call rather than reusing
    		// this one.
    		codeUnit
    				.getParameters()
    				.add(
    						TilUtils
    								.createParameterWithClassUnitRefType(
    										"input", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
    		if (i == 1) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithIntegerType("toCase"));
    		}
    		codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * array_diff declares no parameters and sets the skip-type-checking flag, returning the array
     * type. The same shape is used by array_merge, arrayAppend, array_intersect,
     * array_merge_recursive and compact. array_push, array_unshift, array_multisort and extract
     * use the same shape with non-array results.
     */
    public static CodeUnit createArrayDiffCodeUnit() {
    	LOG.info("generating array_diff");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_diff");
    	codeUnit.setSkipTypeChecking(true);
    	codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    	return codeUnit;
    }
    
    /**
     * Single array_flip unit taking one array-typed input and returning the array type.
     */
    public static CodeUnit createArrayFlipCodeUnit() {
    	LOG.info("generating array_flip");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_flip");
    	codeUnit
    			.getParameters()
    			.add(
    					TilUtils.createParameterWithClassUnitRefType(
    							"input", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
    	codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    	return codeUnit;
    }
    
    /**
     * array_key_exists(key, search): the any-typed key comes before the array-typed search
     * parameter, and the result is BOOLEAN.
     */
    public static CodeUnit createArrayKeyExistsCodeUnit() {
    	LOG.info("generating array_key_exists");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_key_exists");
    	
    	codeUnit.getParameters().add(
    			TilUtils.createParameterWithAnyType("key"));
    	codeUnit.getParameters().add(TilUtils.createParameterWithClassUnitRefType(
    			"search", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
    	
    	codeUnit.setType(TilUtils
    			.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    	return codeUnit;
    }
    
    /**
     * Three cumulative array_keys variants. The tests i > 0 and i > 1 nest, so each index adds one
     * parameter to the last: i = 0 gives (input), i = 1 gives (input, value), i = 2 gives (input,
     * value, strict). All three return the array type.
     */
    public static ArrayList<CodeUnit> createArrayKeysCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 3; i++) {
    		LOG.info("generating array_keys");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("array_keys");
    		codeUnit
    				.getParameters()
    				.add(
    						TilUtils
    								.createParameterWithClassUnitRefType(
    										"input", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
    		if (i > 0) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithAnyType("value"));
    		}
    		if (i > 1) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithBooleanType("strict"));
    		}
    		codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * array_merge: no declared parameters, skip-type-checking flag set, array result.
     */
    public static CodeUnit createArrayMergeCodeUnit() {
    	LOG.info("generating array_merge");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_merge");
    	codeUnit.setSkipTypeChecking(true);
    	codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    	return codeUnit;
    }
    
    /**
     * arrayAppend follows the argument-less pattern: no parameters, skip-type-checking flag set,
     * array result.
     */
    public static CodeUnit createArrayAppendCodeUnit() {
    	LOG.info("generating arrayAppend");
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		codeUnit.setText("arrayAppend");
		codeUnit.setSkipTypeChecking(true);
		codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
		return codeUnit;
    }
    
    /**
     * array_pop takes one array-typed input built with true as the third argument to
     * createParameterWithClassUnitRefType, and returns ANY.
     */
    public static CodeUnit createArrayPopCodeUnit() {
    	LOG.info("generating array_pop");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_pop");
    	codeUnit
    			.getParameters()
    			.add(
    					TilUtils.createParameterWithClassUnitRefType(
    							"input", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), true));
    	codeUnit.setType(TilUtils
    			.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    	return codeUnit;
    }
    
    /**
     * array_push declares no parameters and skips type checking like array_diff, but its result is
     * INTEGER instead of the array type.
     */
    public static CodeUnit createArrayPushCodeUnit() {
    	LOG.info("generating array_push");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_push");
    	codeUnit.setSkipTypeChecking(true);
    	codeUnit.setType(TilUtils
    			.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
    	return codeUnit;
    }
    
    /**
     * Two array_reverse units: (input) and (input, preserveKeys), where preserveKeys is boolean.
     * Both return the array type.
     */
    public static ArrayList<CodeUnit> createArrayReverseCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 2; i++) {
    		LOG.info("generating array_reverse");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("array_reverse");
    		codeUnit
    				.getParameters()
    				.add(
    						TilUtils
    								.createParameterWithClassUnitRefType(
    										"input", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
    		if (i > 0) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithBooleanType("preserveKeys"));
    		}
    		codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    		res.add(codeUnit);
    	}
    	return res;
    }

    /**
     * Two array_search units. The any-typed value comes first and the array-typed input second.
     * Index 1 appends a boolean parameter named preserveKeys, giving three parameters. Both return
     * ANY.
     */
    public static ArrayList<CodeUnit> createArraySearchCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 2; i++) {
    		LOG.info("generating array_search");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("array_search");
    		codeUnit.getParameters().add(
    				TilUtils.createParameterWithAnyType("value"));
    		codeUnit
    				.getParameters()
    				.add(
    						TilUtils
    								.createParameterWithClassUnitRefType(
    										"input", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
    		if (i > 0) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithBooleanType("preserveKeys"));
    		}
    		codeUnit.setType(TilUtils
    				.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * array_shift takes a single parameter named array, built with true as the third argument, and
     * returns ANY.
     */
    public static CodeUnit createArrayShiftCodeUnit() {
    	LOG.info("generating array_shift");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_shift");
    	codeUnit
    			.getParameters()
    			.add(
    					TilUtils.createParameterWithClassUnitRefType(
    							"array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), true));
    	codeUnit.setType(TilUtils
    			.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    	return codeUnit;
    }
    
    /**
     * Two reset units with the same name and a single array parameter. They differ only in the
     * third argument to createParameterWithClassUnitRefType, which is i == 0: true for the first
     * unit and false for the second. Both return ANY.
     */
    public static List<CodeUnit> createResetCodeUnits() {
    	List<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 2; i++) {
    		LOG.info("generating reset");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("reset");
    		codeUnit
    				.getParameters()
    				.add(
    						TilUtils
    								.createParameterWithClassUnitRefType(
    										"array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), i == 0));
    		codeUnit.setType(TilUtils
    				.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * Three cumulative array_slice variants: i = 0 gives (array, offset), i = 1 adds length, and i
     * = 2 adds length and preserveKeys. offset and length are integers and preserveKeys is
     * boolean. All return the array type.
     */
    public static List<CodeUnit> createArraySliceCodeUnits() {
    	List<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 3; i++) {
    		LOG.info("generating array_slice");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("array_slice");
    		codeUnit
    				.getParameters()
    				.add(
    						TilUtils
    								.createParameterWithClassUnitRefType(
    										"array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
    		codeUnit.getParameters().add(
    				TilUtils.createParameterWithIntegerType("offset"));
    		if (i > 0) {
    			codeUnit.getParameters()
    					.add(
    							TilUtils
    									.createParameterWithIntegerType("length"));
    		}
    		if (i > 1) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithBooleanType("preserveKeys"));
    		}
    		codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * Six array_splice units. Unlike slice the branches are exclusive and not cumulative. All
     * start with (array, offset), the array built with true as the third argument. Then i = 0 adds
     * nothing; i = 1 adds length; i = 2 adds length and an array replacement; i = 3 adds length
     * and an any replacement; i = 4 adds only an array replacement; i = 5 adds only an any
     * replacement.
     */
    public static ArrayList<CodeUnit> createArraySpliceCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 6; i++) {
    		LOG.info("generating array_splice");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("array_splice");
    		codeUnit
    				.getParameters()
    				.add(
    						TilUtils
    								.createParameterWithClassUnitRefType(
    										"array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), true));
    		codeUnit.getParameters().add(
    				TilUtils.createParameterWithIntegerType("offset"));
    		// Each of these equality tests matches one index, so at most one branch runs per
    		// iteration and index 0 matches none. For example, i = 4 yields the three parameters
    		// (array, offset, replacement), with no length.
    		if (i == 1) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithIntegerType("length"));
    		}
    		if (i == 2) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithIntegerType("length"));
    			codeUnit
    					.getParameters()
    					.add(
    							TilUtils
    									.createParameterWithClassUnitRefType(
    											"replacement", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
    		}
    		if (i == 3) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithIntegerType("length"));
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithAnyType("replacement"));
    		}
    		if (i == 4) {
    			codeUnit
					.getParameters()
					.add(
							TilUtils
									.createParameterWithClassUnitRefType(
											"replacement", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
    		}
    		if (i == 5) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithAnyType("replacement"));
    		}
    		codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * array_unshift declares no parameters, skips type checking and returns INTEGER, the same
     * shape as array_push.
     */
    public static CodeUnit createArrayUnshiftCodeUnit() {
    	LOG.info("generating array_unshift");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_unshift");
    	codeUnit.setSkipTypeChecking(true);
    	codeUnit.setType(TilUtils
    			.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
    	return codeUnit;
    }
    
    /**
     * Single array_values unit with one array-typed parameter, named replacement, and an array
     * result.
     */
    public static CodeUnit createArrayValuesCodeUnit() {
    	LOG.info("generating array_values");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_values");
    	codeUnit
    			.getParameters()
    			.add(
    					TilUtils.createParameterWithClassUnitRefType(
    							"replacement", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
    	codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    	return codeUnit;
    }
    
    /**
     * Four units from one loop. i < 2 names the unit count and the rest sizeof, while odd i adds
     * the mode parameter. The result is count(var), count(var, mode), sizeof(var), sizeof(var,
     * mode), all returning INTEGER with an any-typed var.
     */
    public static ArrayList<CodeUnit> createCountSizeOfCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 4; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		if (i < 2) {
    			LOG.info("generating count");
    			codeUnit.setText("count");
    		} else {
    			LOG.info("generating sizeof");
    			codeUnit.setText("sizeof");
    		}
    		codeUnit.getParameters().add(
    				TilUtils.createParameterWithAnyType("var"));
    		// Parity decides the optional mode argument independently of the name, so each name
    		// gets one unit without mode and one with it.
    		if ((i % 2) == 1) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithIntegerType("mode"));
    		}
    		codeUnit.setType(TilUtils
    				.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * Five single-parameter units, one per index: current, end, next, prev and pos. The ifs are
     * separate rather than chained, but each tests a distinct index, so exactly one sets the text.
     * All take the array parameter built with true as the third argument and return ANY.
     */
    public static ArrayList<CodeUnit> createNavigationCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 5; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		if (i == 0) {
    			LOG.info("generating current");
    			codeUnit.setText("current");
    		}
    		if (i == 1) {
    			LOG.info("generating end");
    			codeUnit.setText("end");
    		}
    		if (i == 2) {
    			LOG.info("generating next");
    			codeUnit.setText("next");
    		}
    		if (i == 3) {
    			LOG.info("generating prev");
    			codeUnit.setText("prev");
    		}
    		if (i == 4) {
    			LOG.info("generating pos");
    			codeUnit.setText("pos");
    		}
    		codeUnit
    				.getParameters()
    				.add(
    						TilUtils
    								.createParameterWithClassUnitRefType(
    										"array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), true));
    		codeUnit.setType(TilUtils
    				.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    		// Only checked when the JVM runs with assertions enabled. It confirms an if-block set
    		// the text; raising the loop bound to 6 without a sixth branch would fail here with
    		// the message "i == 5".
    		assert (codeUnit.getText() != null) : "i == " + i;

    		res.add(codeUnit);
    	}
    	return res;
    }

    /**
     * Two each units with one array parameter, differing only in the third argument, i == 0, as in
     * createResetCodeUnits. Unlike reset, the result is the array type rather than ANY.
     */
    public static List<CodeUnit> createEachCodeUnits() {
    	List<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 2; i++) {
    		LOG.info("generating each");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("each");
    		codeUnit
    				.getParameters()
    				.add(
    						TilUtils
    								.createParameterWithClassUnitRefType(
    										"array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), i == 0));
    		codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * Two in_array units: (var, array) and (var, array, strict). var is any-typed and strict
     * boolean. Both return BOOLEAN. The list is created as an ArrayList but returned as List.
     */
    public static List<CodeUnit> createInArrayCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 2; i++) {
    		LOG.info("generating in_array");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("in_array");
    		codeUnit.getParameters().add(
    				TilUtils.createParameterWithAnyType("var"));
    		codeUnit
    				.getParameters()
    				.add(
    						TilUtils
    								.createParameterWithClassUnitRefType(
    										"array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
    		if (i > 0) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithBooleanType("strict"));
    		}
    		codeUnit.setType(TilUtils
    				.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * Same loop shape as createResetCodeUnits; the two resulting units share the name key and the
     * parameter count, so only the third argument of the array parameter tells them apart.
     */
    public static List<CodeUnit> createKeyCodeUnits() {
    	List<CodeUnit> res = new ArrayList<CodeUnit>();
    	// As for reset and each, i = 0 passes true and i = 1 passes false as the third argument.
    	// The return type is ANY: key returns the key.
    	for (int i = 0; i < 2; i++) {
    		LOG.info("generating key");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("key");
    		codeUnit.getParameters().add(
    				TilUtils.createParameterWithClassUnitRefType("array",
    						PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), i == 0));
    		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * shuffle takes one array parameter built with true as the third argument and returns BOOLEAN.
     */
    public static CodeUnit createShuffleCodeUnit() {
    	LOG.info("generating shuffle");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("shuffle");
    	codeUnit
    			.getParameters()
    			.add(
    					TilUtils.createParameterWithClassUnitRefType(
    							"array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), true));
    	codeUnit.setType(TilUtils
    			.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    	return codeUnit;
    }
    
    public static List<CodeUnit> createRangeCodeUnits() {
    	List<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Six variants. i = 0 and 1 take integer bounds, i = 2 and 3 take char bounds, and i = 4
    	// and 5 take string bounds. The step parameter is added where i is odd. For example,
    	// i = 1 yields range(int start, int end, int step) and i = 2 yields
    	// range(char start, char end).
    	for (int i = 0; i < 6; i++) {
    		LOG.info("generating range");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("range");
    		if (i < 2) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithIntegerType("start"));
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithIntegerType("end"));
    		} else if (i < 4) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithCharType("start"));
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithCharType("end"));
    		} else {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithStringType("start"));
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithStringType("end"));
    		}
    		if ((i % 2) == 1) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithIntegerType("step"));
    		}
    		// All six range variants return the array type whatever the type of their bounds.
    		codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    		res.add(codeUnit);
    	}
    	return res;
    }

    /**
     * Builds 24 units. The outer j sets the third argument of the array parameter (j == 0 true, j
     * == 1 false). The inner i picks the name in pairs and adds sortFlags for odd i. All twelve j
     * = 0 units come first. For example, j = 1, i = 7 fails i < 6 and passes i < 8, giving
     * arsort(array, sortFlags) with false as the third argument. Every unit returns BOOLEAN.
     */
    public static ArrayList<CodeUnit> createSortCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// The outer for has no braces, so its body is the whole inner for statement and both loops
    	// run for every j.
    	for (int j = 0; j < 2; j++)
    		for (int i = 0; i < 12; i++) {
    			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    			if (i < 2) {
    				LOG.info("generating sort");
    				codeUnit.setText("sort");
    			} else if (i < 4) {
    				LOG.info("generating rsort");
    				codeUnit.setText("rsort");
    			} else if (i < 6) {
    				LOG.info("generating asort");
    				codeUnit.setText("asort");
    			} else if (i < 8) {
    				LOG.info("generating arsort");
    				codeUnit.setText("arsort");
    			} else if (i < 10) {
    				LOG.info("generating ksort");
    				codeUnit.setText("ksort");
    			} else {
    				LOG.info("generating krsort");
    				codeUnit.setText("krsort");
    			}
    			codeUnit
    					.getParameters()
    					.add(
    							TilUtils
    									.createParameterWithClassUnitRefType(
    											"array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), j == 0));
    			if (i % 2 == 1) {
    				codeUnit.getParameters()
    						.add(
    								TilUtils
    										.createParameterWithIntegerType("sortFlags"));
    			}
    			codeUnit.setType(TilUtils
    					.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    			res.add(codeUnit);
    		}
    	return res;
    }

    /**
     * Three units, usort, uksort and uasort, chosen by index. Each takes (array, cmpFunction) and
     * returns BOOLEAN. The array is built with true as the third argument. The else-if chain has
     * no final else, so the loop bound of 3 must match the number of names or a unit would keep no
     * text.
     */
    public static ArrayList<CodeUnit> createUSortCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 3; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		if (i == 0) {
    			LOG.info("generating usort");
    			codeUnit.setText("usort");
    		} else if (i == 1) {
    			LOG.info("generating uksort");
    			codeUnit.setText("uksort");
    		} else if (i == 2) {
    			LOG.info("generating uasort");
    			codeUnit.setText("uasort");
    		}
    		codeUnit
    				.getParameters()
    				.add(
    						TilUtils
    								.createParameterWithClassUnitRefType(
    										"array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), true));
    		// The comparator is declared as a string-typed parameter and then flagged with
    		// setCallback(true). It is built again in every iteration, so no Parameter is added to
    		// two units.
    		final Parameter callback = TilUtils
    				.createParameterWithStringType("cmpFunction");
    		callback.setCallback(true);
    		codeUnit.getParameters().add(callback);
    		codeUnit.setType(TilUtils
    				.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    		res.add(codeUnit);
    	}
    	return res;
    }

    /**
     * Two array_filter units: (array) and (array, callback). The array parameter passes false as
     * the third argument, and the callback is a string-typed parameter flagged as a callback. Both
     * return the array type.
     */
    public static List<CodeUnit> createArrayFilterCodeUnits() {
    	List<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 2; i++) {
    		LOG.info("generating array_filter");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("array_filter");
    		codeUnit.getParameters().add(
    				TilUtils.createParameterWithClassUnitRefType("array",
    						PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), false));
    		if (i > 0) {
    			final Parameter callback = TilUtils
    					.createParameterWithStringType("callback");
    			callback.setCallback(true);
    			codeUnit.getParameters().add(callback);
    		}
    		codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * array_map lists the callback before the array, the reverse of array_filter and array_reduce.
     * It is the only unit here that both declares parameters and sets the skip-type-checking flag.
     */
    public static CodeUnit createArrayMapCodeUnit() {
    	LOG.info("generating array_map");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_map");

    	Parameter callback = TilUtils.createParameterWithStringType("callback");
    	callback.setCallback(true);
    	codeUnit.getParameters().add(callback);
    	codeUnit
    			.getParameters()
    			.add(
    					TilUtils.createParameterWithClassUnitRefType("array",
    							PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), false));
    	codeUnit.setSkipTypeChecking(true);
    	codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    	return codeUnit;
    }
    
    /**
     * Two array_reduce units: (array, callback) and (array, callback, initial). initial is an
     * integer. The callback is rebuilt per iteration and both variants return ANY.
     */
    public static List<CodeUnit> createArrayReduceCodeUnits() {
    	List<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 2; i++) {
    		LOG.info("generating array_reduce");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("array_reduce");
    		codeUnit
    				.getParameters()
    				.add(
    						TilUtils
    								.createParameterWithClassUnitRefType(
    										"array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), false));
    		Parameter callback = TilUtils
    				.createParameterWithStringType("callback");
    		callback.setCallback(true);
    		codeUnit.getParameters().add(callback);
    		if (i > 0) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithIntegerType("initial"));
    		}
    		codeUnit.setType(TilUtils
    				.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * Single array_unique unit with one array parameter, built with false as the third argument,
     * and an array result.
     */
    public static CodeUnit createArrayUniqueCodeUnit() {
    	LOG.info("generating array_unique");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_unique");
    	codeUnit
    			.getParameters()
    			.add(
    					TilUtils.createParameterWithClassUnitRefType(
    							"array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), false));
    	codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    	return codeUnit;
    }
    
    /**
     * natcasesort takes one array parameter built with true as the third argument and returns
     * BOOLEAN, like shuffle.
     */
    public static CodeUnit createNatCaseSortCodeUnit() {
    	LOG.info("generating natcasesort");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("natcasesort");
    	codeUnit
    			.getParameters()
    			.add(
    					TilUtils.createParameterWithClassUnitRefType(
    							"array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), true));
    	codeUnit.setType(TilUtils
    			.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    	return codeUnit;
    }
    
    /**
     * array_multisort declares no parameters, skips type checking and returns BOOLEAN.
     */
    public static CodeUnit createArrayMultisortCodeUnit() {
    	LOG.info("generating array_multisort");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_multisort");
    	codeUnit.setSkipTypeChecking(true);
    	codeUnit.setType(TilUtils
    			.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    	return codeUnit;
    }
    
    /**
     * Single array_fill(startIndex, num, value) unit with no optional variants. The two integers
     * come first, then an any-typed value, and the result is the array type.
     */
    public static CodeUnit createArrayFillCodeUnit() {
    	LOG.info("generating array_fill");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_fill");
    	codeUnit.getParameters().add(
    			TilUtils.createParameterWithIntegerType("startIndex"));
    	codeUnit.getParameters().add(
    			TilUtils.createParameterWithIntegerType("num"));
    	codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("value"));
    	codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    	return codeUnit;
    }
    
    /**
     * Declared to return MemberUnit while building a CodeUnit, which compiles only because
     * CodeUnit is assignable to MemberUnit; callers get the wider type and must cast to use
     * CodeUnit methods.
     */
    public static MemberUnit createArrayIntersectCodeUnit() {
    	LOG.info("generating array_intersect");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_intersect");
    	codeUnit.setSkipTypeChecking(true);
    	codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    	return codeUnit;
    }

    /**
     * Same shape and same MemberUnit return type as createArrayIntersectCodeUnit: no parameters,
     * skip-type-checking flag set, array type.
     */
    public static MemberUnit createArrayMergeRecursiveCodeUnit() {
    	LOG.info("generating array_merge_recursive");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("array_merge_recursive");
    	codeUnit.setSkipTypeChecking(true);
    	codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    	return codeUnit;
    }
    
    /**
     * Two array_rand units, the only variants in this class whose return type depends on the
     * index. i = 0 gives (array) returning ANY, and i = 1 gives (array, numReq) returning the
     * array type. The array parameter passes false as the third argument.
     */
    public static List<CodeUnit> createArrayRandCodeUnits() {
    	List<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 2; i++) {
    		LOG.info("generating array_rand");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("array_rand");
    		codeUnit.getParameters().add(
    				TilUtils.createParameterWithClassUnitRefType("array",
    						PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), false));
    		if (i > 0) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithIntegerType("numReq"));
    			codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    		} else {
    			codeUnit.setType(TilUtils
    					.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    		}
    		res.add(codeUnit);
    	}
    	return res;
    }
    
    /**
     * Two array_walk units: (array, callback) and (array, callback, userData). The array is built
     * with true as the third argument and userData is any-typed. Both return BOOLEAN.
     */
    public static List<CodeUnit> createArrayWalkCodeUnits() {
    	List<CodeUnit> res = new ArrayList<CodeUnit>();
    	for (int i = 0; i < 2; i++) {
    		LOG.info("generating array_walk");
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    		codeUnit.setText("array_walk");
    		codeUnit.getParameters().add(
    				TilUtils.createParameterWithClassUnitRefType("array",
    						PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), true));
    		final Parameter callback = TilUtils
    				.createParameterWithStringType("callback");
    		callback.setCallback(true);
    		codeUnit.getParameters().add(callback);
    		if (i > 0) {
    			codeUnit.getParameters().add(
    					TilUtils.createParameterWithAnyType("userData"));
    		}
    		codeUnit.setType(TilUtils
    				.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    		res.add(codeUnit);
    	}
    	return res;
    }

    /**
     * compact declares no parameters, skips type checking and returns the array type.
     */
    public static CodeUnit createCompactCodeUnit() {
    	LOG.info("generating compact");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("compact");
    	codeUnit.setSkipTypeChecking(true);
    	codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
    	return codeUnit;
	}
    
    /**
     * extract declares no parameters and skips type checking. Its integer return type comes from
     * TilUtils.createIntegerSimpleDataType rather than createSimpleDataType(INTEGER_LITERAL) as
     * used elsewhere in this class.
     */
    public static CodeUnit createExtractCodeUnit() {
    	LOG.info("generating extract");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("extract");
    	codeUnit.setSkipTypeChecking(true);
    	codeUnit.setType(TilUtils.createIntegerSimpleDataType());
    	return codeUnit;
	}
    
    /**
     * Four fixed parameters, var_array, key, var and flag, in that order. var_array is built with
     * TilUtils.createParameter and the array reference, rather than
     * createParameterWithClassUnitRefType. key is a string, var any-typed and flag an integer. The
     * return type comes from TilUtils.createAnyType.
     */
    public static CodeUnit createExtractVarCodeUnit() {
    	LOG.info("generating extractVar");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("extractVar");
    	codeUnit.getParameters().add(TilUtils.createParameter("var_array", PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
    	codeUnit.getParameters().add(TilUtils.createParameterWithStringType("key"));
    	codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var"));
    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("flag"));
    	codeUnit.setType(TilUtils.createAnyType());
    	return codeUnit;
	}
}
