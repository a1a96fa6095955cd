package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.util.TilUtils;

import static com.qualevan.ntile.til.model.types.SimpleTypesEnum.CHAR_LITERAL;
import static com.qualevan.ntile.til.model.types.SimpleTypesEnum.INTEGER_LITERAL;
import static com.qualevan.ntile.til.model.types.SimpleTypesEnum.NO_TYPE_LITERAL;
import static com.qualevan.ntile.til.model.types.SimpleTypesEnum.STRING_LITERAL;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Class to hold the various String-related CodeUnits of the PHP
 * Target Platform
 * 
 */
public class StringCodeUnits {
	// Logger
	protected static final Logger LOG						= Logger.getLogger(StringCodeUnits.class.getName());
	
	// CVS Version String
	protected final static String CVS_IDENT = "$Id: StringCodeUnits.java,v 1.44 2008-09-20 15:37:18 devuser Exp $";

	/**
	 * Create a strlen CodeUnit
	 * @return strlen CodeUnit
	 */
	public static CodeUnit createStrLenCodeUnit() {
		// Every factory here builds a new CodeUnit from CoreFactory.eINSTANCE on each call. This
		// one is strlen(string) returning an integer.
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating strlen"); //$NON-NLS-1$
		codeUnit.setText("strlen"); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.setType(TilUtils.createSimpleDataType(INTEGER_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates a printf CodeUnit
	 * @return The CodeUnit
	 */
	public static CodeUnit createPrintfCodeUnit() {
		// This unit declares no parameters and relies on skipped type checking, so any argument
		// list matches. It returns an integer. Of the units built in this class, only printf,
		// stripslashes and addslashes set webEnvRequired.
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		codeUnit.setWebEnvRequired(true);
		LOG.info("generating printf"); //$NON-NLS-1$
		codeUnit.setText("printf"); //$NON-NLS-1$
		codeUnit.setSkipTypeChecking(true);
		codeUnit.setType(TilUtils.createSimpleDataType(INTEGER_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates a sprintf CodeUnit
	 * @return The CodeUnit
	 */
	public static CodeUnit createSPrintfCodeUnit() {
		// This has the same open parameter list as printf but returns a string. It does not set
		// webEnvRequired.
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating sprintf"); //$NON-NLS-1$
		codeUnit.setText("sprintf"); //$NON-NLS-1$
		codeUnit.setSkipTypeChecking(true);
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Create a quotemeta CodeUnit
	 * @return quotemeta CodeUnit
	 */
	public static CodeUnit createQuoteMetaCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating quotemeta"); //$NON-NLS-1$
		codeUnit.setText("quotemeta"); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Create a crc32 CodeUnit
	 * @return crc32 CodeUnit
	 */
	public static CodeUnit createCRC32CodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating crc32"); //$NON-NLS-1$
		codeUnit.setText("crc32"); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.setType(TilUtils.createSimpleDataType(INTEGER_LITERAL));
		return codeUnit;
	}

	/**
	 * Create a chr CodeUnit
	 * @return chr CodeUnit
	 */
	public static CodeUnit createChrCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating chr"); //$NON-NLS-1$
		codeUnit.setText("chr"); //$NON-NLS-1$
		// The single parameter is an integer even though it is named char. The result is a string,
		// the reverse of the ord unit.
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("char")); //$NON-NLS-1$
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Create the str_replace CodeUnits
	 * 
	 * @return The sixteen str_replace CodeUnits
	 */
	public static ArrayList<CodeUnit> createStrReplaceCodeUnits() {
		// Each row describes one str_replace variant. Column 0 is the return type and the columns
		// after it become the parameters, in order. Column 0 always equals column 3, so a variant
		// returns an Array exactly when its third parameter is an Array. Rows 1 to 8 cover all
		// eight String/Array combinations of the three parameters. Rows 9 to 16 repeat them in the
		// same order with a trailing Ref<Integer>, giving sixteen units.
		String[][] definitions = { { "String", "String", "String", "String" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "String", "Array", "String", "String" },//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "String", "String", "Array", "String" },//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "Array", "String", "String", "Array" },//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "String", "Array", "Array", "String" },//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "Array", "Array", "String", "Array" },//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "Array", "String", "Array", "Array" },//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "Array", "Array", "Array", "Array" },//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "String", "String", "String", "String", "Ref<Integer>" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				{ "String", "Array", "String", "String", "Ref<Integer>" },//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				{ "String", "String", "Array", "String", "Ref<Integer>" },//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				{ "Array", "String", "String", "Array", "Ref<Integer>" },//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				{ "String", "Array", "Array", "String", "Ref<Integer>" },//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				{ "Array", "Array", "String", "Array", "Ref<Integer>" },//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				{ "Array", "String", "Array", "Array", "Ref<Integer>" },//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				{ "Array", "Array", "Array", "Array", "Ref<Integer>" } };//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		// Units are added in row order, so index k of the result belongs to row k of the table.
		// All sixteen share the text str_replace and differ only in their types and parameter
		// count.
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		for (int i = 0; i < definitions.length; i++) {
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating str_replace"); //$NON-NLS-1$
			codeUnit.setText("str_replace"); //$NON-NLS-1$
			// j is both the column and the parameter position. j = 0 sets the return type, and j =
			// 1..3 become param1, param2 and param3. For example, row {"String", "Array",
			// "String", "String"} yields str_replace(param1: Array, param2: String, param3:
			// String) returning String. Moving a column renames the parameter as well as retyping
			// it.
			for (int j = 0; j < definitions[i].length; j++) {
				if (j == 0) {
					// set return Type
					if (definitions[i][j].equals("String")) { //$NON-NLS-1$
						codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
					} else if (definitions[i][j].equals("Array")) { //$NON-NLS-1$
						// An array class unit reference is requested separately for each place
						// that needs one, here and throughout this class.
						codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
					} else if (definitions[i][j].equals("Ref<Integer>")) { //$NON-NLS-1$
						codeUnit.setType(TilUtils.createSimpleDataType(INTEGER_LITERAL, true));
					} else {
						// An unknown return entry is only logged. The unit is still added to the
						// result without a return type set by this loop.
						LOG.warn("Unexpected return type: " + definitions[i][j]); //$NON-NLS-1$
					}
				} else {
					// set parameter
					if (definitions[i][j].equals("String")) { //$NON-NLS-1$
						codeUnit.getParameters().add(TilUtils.createParameterWithStringType("param" + j)); //$NON-NLS-1$
					} else if (definitions[i][j].equals("Ref<Integer>")) { //$NON-NLS-1$
						// The Ref<Integer> entry is always named count, whatever its column. It is
						// built with the trailing true flag, which is what sets it apart from an
						// ordinary integer parameter.
						codeUnit.getParameters().add(TilUtils.createParameter("count", TilUtils.createIntegerSimpleDataType(), true));//$NON-NLS-1$
					} else if (definitions[i][j].equals("Array")) { //$NON-NLS-1$
						codeUnit.getParameters().add(
								TilUtils.createParameter("param" + j, PhpLibraryGenerator.createAndResolveArrayClassUnitRef())); //$NON-NLS-1$
					} else {
						// An unknown entry is only logged. No parameter is added for that column,
						// so later columns keep their own param + j names but sit one position
						// earlier in the list.
						LOG.warn("Unexpected parameter type: " + definitions[i][j]); //$NON-NLS-1$
					}
				}
			}
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the explode CodeUnits
	 * 
	 * @return The two explode CodeUnits
	 */
	public static ArrayList<CodeUnit> createExplodeCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

		// i = 0 is (delimiter, string, limit) and i = 1 is (delimiter, string). The form with
		// limit comes first in the list. Both return an array.
		for (int i = 0; i < 2; i++) {

			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating explode"); //$NON-NLS-1$
			codeUnit.setText("explode"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("delimiter")); //$NON-NLS-1$
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			// set optional limit parameter
			if (i == 0) {
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("limit")); //$NON-NLS-1$
			}
			// set return Type
			codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());

			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the implode CodeUnits
	 * 
	 * @return The three implode CodeUnits
	 */
	public static ArrayList<CodeUnit> createImplodeCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

		// Three variants accept both argument orders. i = 0 is (delimiter, pieces), i = 1 is
		// (pieces, delimiter), and i = 2 is pieces alone. All return a string.
		for (int i = 0; i < 3; i++) {

			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating implode"); //$NON-NLS-1$
			codeUnit.setText("implode"); //$NON-NLS-1$
			// set parameter
			if (i == 0) {
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("delimiter")); //$NON-NLS-1$
				codeUnit.getParameters().add(
						TilUtils.createParameterWithClassUnitRefType("pieces", //$NON-NLS-1$
								PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));

			} else if (i == 1) {
				codeUnit.getParameters().add(
						TilUtils.createParameterWithClassUnitRefType("pieces", //$NON-NLS-1$
								PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("delimiter")); //$NON-NLS-1$

			} else if (i == 2) {
				codeUnit.getParameters().add(
						TilUtils.createParameterWithClassUnitRefType("pieces", //$NON-NLS-1$
								PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
			}
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the join CodeUnits
	 * 
	 * @return The three join CodeUnits
	 */
	public static ArrayList<CodeUnit> createJoinCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

		// These are the same three shapes and order as the implode units: (delimiter, pieces),
		// (pieces, delimiter), then pieces alone.
		for (int i = 0; i < 3; i++) {

			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating join"); //$NON-NLS-1$
			codeUnit.setText("join"); //$NON-NLS-1$
			// set parameter
			if (i == 0) {
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("delimiter")); //$NON-NLS-1$
				codeUnit.getParameters().add(
						TilUtils.createParameterWithClassUnitRefType("pieces", //$NON-NLS-1$
								PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));

			} else if (i == 1) {
				codeUnit.getParameters().add(
						TilUtils.createParameterWithClassUnitRefType("pieces", //$NON-NLS-1$
								PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("delimiter")); //$NON-NLS-1$

			} else if (i == 2) {
				codeUnit.getParameters().add(
						TilUtils.createParameterWithClassUnitRefType("pieces", //$NON-NLS-1$
								PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
			}
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the trim CodeUnits
	 * 
	 * @return The eight ltrim, rtrim, trim and chop CodeUnits
	 */
	public static ArrayList<CodeUnit> createTrimCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

		// Indices come in pairs per name: 0-1 ltrim, 2-3 rtrim, 4-5 trim, 6-7 chop. In each pair
		// the even index takes only string and the odd index adds charList. For example, i = 5
		// yields trim(string, charList).
		for (int i = 0; i < 8; i++) {

			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			if (i < 2) {
				LOG.info("generating ltrim"); //$NON-NLS-1$
				codeUnit.setText("ltrim"); //$NON-NLS-1$
			} else if (i < 4) {
				LOG.info("generating rtrim"); //$NON-NLS-1$
				codeUnit.setText("rtrim"); //$NON-NLS-1$
			} else if (i < 6) {
				LOG.info("generating trim"); //$NON-NLS-1$
				codeUnit.setText("trim"); //$NON-NLS-1$
			} else {
				LOG.info("generating chop"); //$NON-NLS-1$
				codeUnit.setText("chop"); //$NON-NLS-1$
			}
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			// The four listed indices are exactly the odd ones, so this is i % 2 == 1. Adding
			// another name means raising the loop bound and extending this list.
			if (i == 1 || i == 3 || i == 5 || i == 7)
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("charList")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates an ord CodeUnit
	 * 
	 * @return The ord CodeUnit
	 */
	public static CodeUnit createOrdCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating ord"); //$NON-NLS-1$
		codeUnit.setText("ord"); //$NON-NLS-1$
		// set parameter
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));//$NON-NLS-1$
		// set return Type
		codeUnit.setType(TilUtils.createSimpleDataType(INTEGER_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates the strchr, strstr and stristr CodeUnits
	 * 
	 * @return The six CodeUnits
	 */
	public static ArrayList<CodeUnit> createStrChrCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

		// Indices come in pairs per name: 0-1 strchr, 2-3 strstr, 4-5 stristr. An even i takes an
		// integer value and an odd i a string value. For example, i = 4 yields stristr(string,
		// integer value). All six return a string.
		for (int i = 0; i < 6; i++) {

			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			if (i < 2) {
				LOG.info("generating strchr"); //$NON-NLS-1$
				codeUnit.setText("strchr"); //$NON-NLS-1$
			} else if (i < 4) {
				LOG.info("generating strstr"); //$NON-NLS-1$
				codeUnit.setText("strstr"); //$NON-NLS-1$
			} else {
				LOG.info("generating stristr"); //$NON-NLS-1$
				codeUnit.setText("stristr"); //$NON-NLS-1$
			}
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i % 2 == 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("value")); //$NON-NLS-1$
			else
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("value")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the strcmp CodeUnits
	 * @return The four strcmp CodeUnits
	 */
	public static ArrayList<CodeUnit> createStrCmpCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// Each index gets its own name: 0 strcmp, 1 strncmp, 2 strcasecmp, 3 strncasecmp.
		for (int i = 0; i < 4; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			if (i == 0) {
				LOG.info("generating strcmp"); //$NON-NLS-1$
				codeUnit.setText("strcmp"); //$NON-NLS-1$
			} else if (i == 1) {
				LOG.info("generating strncmp"); //$NON-NLS-1$
				codeUnit.setText("strncmp"); //$NON-NLS-1$
			} else if (i == 2) {
				LOG.info("generating strcasecmp"); //$NON-NLS-1$
				codeUnit.setText("strcasecmp"); //$NON-NLS-1$
			} else {
				LOG.info("generating strncasecmp"); //$NON-NLS-1$
				codeUnit.setText("strncasecmp"); //$NON-NLS-1$
			}
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string1")); //$NON-NLS-1$
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string2")); //$NON-NLS-1$
			// Only the odd indices, strncmp and strncasecmp, take the third length parameter.
			if (i % 2 != 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("length")); //$NON-NLS-1$
			codeUnit.setType(TilUtils.createSimpleDataType(INTEGER_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the substr CodeUnit
	 * @return The two substr CodeUnits
	 */
	public static ArrayList<CodeUnit> createSubstrCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// i = 0 yields (string, start) and i = 1 adds length.
		for (int i = 0; i < 2; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating substr"); //$NON-NLS-1$
			codeUnit.setText("substr"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("start")); //$NON-NLS-1$
			if (i == 1)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("length")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the substr_count CodeUnit
	 * @return The three substr_count CodeUnits
	 */
	public static ArrayList<CodeUnit> createSubstrCountCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// The thresholds add up. i = 0 has (haystack, needle), i = 1 adds offset, and i = 2 adds
		// offset and length, so length never appears without offset.
		for (int i = 0; i < 3; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating substr_count"); //$NON-NLS-1$
			codeUnit.setText("substr_count"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("haystack")); //$NON-NLS-1$
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("needle")); //$NON-NLS-1$
			if (i > 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("offset"));//$NON-NLS-1$
			if (i > 1)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("length")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(INTEGER_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the strpos CodeUnits
	 * @return The four strpos CodeUnits
	 */
	public static ArrayList<CodeUnit> createStrPosCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// Two independent switches act over four indices: i < 2 makes token an integer, and an
		// even i adds start. The shapes are 0: (string, integer token, start), 1: (string, integer
		// token), 2: (string, string token, start), 3: (string, string token). All return an
		// integer.
		for (int i = 0; i < 4; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating strpos"); //$NON-NLS-1$
			codeUnit.setText("strpos"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i < 2)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("token"));//$NON-NLS-1$
			else
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("token")); //$NON-NLS-1$
			if (i % 2 == 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("start")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(INTEGER_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the parse_str CodeUnit
	 * @return The two parse_str CodeUnits
	 */
	public static ArrayList<CodeUnit> createParseStrCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// i = 0 yields (string, array) and i = 1 yields (string) alone. Both return no type.
		for (int i = 0; i < 2; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating parse_str"); //$NON-NLS-1$
			codeUnit.setText("parse_str"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i == 0)
				codeUnit.getParameters().add(
						TilUtils.createParameterWithClassUnitRefType("array", //$NON-NLS-1$
								PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(NO_TYPE_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the setCharAt CodeUnits
	 * @return The two setCharAt CodeUnits
	 */
	public static ArrayList<CodeUnit> createSetCharAtCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

		// Both units declare no parameters and differ only in return type. i = 0 returns no type
		// and i = 1 returns a string.
		for (int i = 0; i < 2; i++) {
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating setCharAt"); //$NON-NLS-1$
			codeUnit.setText("setCharAt"); //$NON-NLS-1$
			// we do not have valid parameters here
			codeUnit.setSkipTypeChecking(true);
			if (i == 0) {
				codeUnit.setType(TilUtils.createSimpleDataType(NO_TYPE_LITERAL));
			} else {
				codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			}
			res.add(codeUnit);
		}
		return res;
	}

	/**
	 * Creates a getCharAt CodeUnit
	 * @return The getCharAt CodeUnit
	 */
	public static CodeUnit createGetCharAtCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating getCharAt"); //$NON-NLS-1$
		codeUnit.setText("getCharAt"); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("pos")); //$NON-NLS-1$
		// This unit returns a char type, while every other unit here that yields text returns a
		// string.
		codeUnit.setType(TilUtils.createSimpleDataType(CHAR_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates a stripslashes CodeUnit
	 * @return The stripslashes CodeUnit
	 */
	public static CodeUnit createStripSlashesCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating stripslashes"); //$NON-NLS-1$
		codeUnit.setText("stripslashes"); //$NON-NLS-1$
		// This is one of the three units in this class that set webEnvRequired.
		codeUnit.setWebEnvRequired(true);
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates a addslashes CodeUnit
	 * @return The addslashes CodeUnit
	 */
	public static CodeUnit createAddSlashesCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating addslashes"); //$NON-NLS-1$
		codeUnit.setText("addslashes"); //$NON-NLS-1$
		// This is one of the three units in this class that set webEnvRequired.
		codeUnit.setWebEnvRequired(true);
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates the htmlspecialchars CodeUnits
	 * @return The three htmlspecialchars CodeUnits
	 */
	public static ArrayList<CodeUnit> createHtmlSpecialCharsCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		// Optional parameters build up. i = 0 takes string, i = 1 adds quote_style, and i = 2 adds
		// charset, so charset is never offered without quote_style.
		for (int i = 0; i < 3; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating htmlspecialchars"); //$NON-NLS-1$
			codeUnit.setText("htmlspecialchars"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i > 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("quote_style"));//$NON-NLS-1$
			if (i > 1)
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("charset")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}
	
	/**
	 * Creates the htmlentities CodeUnits
	 * @return The three htmlentities CodeUnits
	 */
	public static ArrayList<CodeUnit> createHtmlEntitiesCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		// These are the same three shapes as the htmlspecialchars units: string, then quote_style,
		// then charset.
		for (int i = 0; i < 3; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating htmlentities"); //$NON-NLS-1$
			codeUnit.setText("htmlentities"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i > 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("quote_style"));//$NON-NLS-1$
			if (i > 1)
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("charset")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	
	/**
	 * Creates a strToLower CodeUnit
	 * @return The strToLower CodeUnit
	 */
	public static CodeUnit createStrToLowerCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating strtolower"); //$NON-NLS-1$
		codeUnit.setText("strtolower"); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates a strToUpper CodeUnit
	 * @return The strToUpper CodeUnit
	 */
	public static CodeUnit createStrToUpperCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating strtoupper"); //$NON-NLS-1$
		codeUnit.setText("strtoupper"); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates the md5 CodeUnit
	 * @return The two md5 CodeUnits
	 */
	public static ArrayList<CodeUnit> createMD5CodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// i = 0 takes string and i = 1 adds the boolean raw_output.
		for (int i = 0; i < 2; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating md5"); //$NON-NLS-1$
			codeUnit.setText("md5"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i > 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("raw_output")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the strtr CodeUnits
	 * @return The two strtr CodeUnits
	 */
	public static ArrayList<CodeUnit> createStrTrCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// i = 0 is the three-parameter form (string, from, to). i = 1 is the two-parameter form
		// (string, replace_pairs) with an array.
		for (int i = 0; i < 2; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating strtr"); //$NON-NLS-1$
			codeUnit.setText("strtr"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i == 0) {
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("from")); //$NON-NLS-1$
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("to")); //$NON-NLS-1$
			} else
				codeUnit.getParameters().add(
						TilUtils.createParameterWithClassUnitRefType("replace_pairs", //$NON-NLS-1$
								PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the strrpos CodeUnits
	 * @return The four strrpos CodeUnits
	 */
	public static ArrayList<CodeUnit> createStrRPosCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// These are the same four shapes, in the same order, as the strpos units.
		for (int i = 0; i < 4; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating strrpos"); //$NON-NLS-1$
			codeUnit.setText("strrpos"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i < 2)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("token"));//$NON-NLS-1$
			else
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("token")); //$NON-NLS-1$
			if (i % 2 == 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("start")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(INTEGER_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the strip_tags CodeUnit
	 * @return The two strip_tags CodeUnits
	 */
	public static ArrayList<CodeUnit> createStripTagsCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// i = 0 takes string and i = 1 adds allowable_tags.
		for (int i = 0; i < 2; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating strip_tags"); //$NON-NLS-1$
			codeUnit.setText("strip_tags"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i > 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("allowable_tags")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the chunk_split CodeUnit
	 * @return The three chunk_split CodeUnits
	 */
	public static ArrayList<CodeUnit> createChunkSplitCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// i = 0 takes string, i = 1 adds chunkLength, and i = 2 adds eol after it.
		for (int i = 0; i < 3; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating chunk_split"); //$NON-NLS-1$
			codeUnit.setText("chunk_split"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i > 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("chunkLength"));//$NON-NLS-1$
			if (i > 1)
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("eol")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates a ucfirst CodeUnit
	 * @return The ucfirst CodeUnit
	 */
	public static CodeUnit createUCFirstCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();

		// set properties
		LOG.info("generating ucfirst"); //$NON-NLS-1$
		codeUnit.setText("ucfirst"); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates a ucwords CodeUnit
	 * @return The ucwords CodeUnit
	 */
	public static CodeUnit createUCWordsCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();

		// set properties
		LOG.info("generating ucwords"); //$NON-NLS-1$
		codeUnit.setText("ucwords"); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates the get_html_translation_table CodeUnit
	 * @return The three get_html_translation_table CodeUnits
	 */
	public static ArrayList<CodeUnit> createGetHtmlTranslationTableCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// Parameters build up from none. i = 0 takes no arguments, i = 1 takes table, and i = 2
		// takes table and quoteStyle. All three return an array.
		for (int i = 0; i < 3; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating get_html_translation_table"); //$NON-NLS-1$
			codeUnit.setText("get_html_translation_table"); //$NON-NLS-1$
			// set parameter
			if (i > 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("table"));//$NON-NLS-1$
			if (i > 1)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("quoteStyle")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the number_format CodeUnit
	 * @return The three number_format CodeUnits
	 */
	public static ArrayList<CodeUnit> createNumberFormatCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// i = 0 takes number, i = 1 adds decimals, and i = 2 adds decPoint and thousandsSep
		// together. The variants therefore have 1, 2 and 4 parameters, with no three-parameter
		// form.
		for (int i = 0; i < 3; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating number_format"); //$NON-NLS-1$
			codeUnit.setText("number_format"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithFloatType("number"));//$NON-NLS-1$
			if (i > 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("decimals")); //$NON-NLS-1$
			if (i > 1) {
				// decPoint and thousandsSep are always added as a pair. A call that supplies only
				// one of them matches none of these units.
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("decPoint")); //$NON-NLS-1$
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("thousandsSep"));//$NON-NLS-1$
			}
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the strReplaceAt CodeUnit
	 * 
	 * @return The CodeUnit
	 */
	public static CodeUnit createStrReplaceAtCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating strReplaceAt"); //$NON-NLS-1$
		codeUnit.setText("strReplaceAt"); //$NON-NLS-1$
		// set parameter
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("pos")); //$NON-NLS-1$
		// ch is a string parameter, not a char, although getCharAt returns a char.
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("ch")); //$NON-NLS-1$
		// set return type
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates the strRepeat CodeUnit
	 * 
	 * @return The CodeUnit
	 */
	public static CodeUnit createStrRepeatCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating str_repeat"); //$NON-NLS-1$
		codeUnit.setText("str_repeat"); //$NON-NLS-1$
		// set parameter
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("multiplier")); //$NON-NLS-1$
		// set return type
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates the addcslashes CodeUnit
	 * 
	 * @return The CodeUnit
	 */
	public static CodeUnit createAddCSlashesCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating addcslashes"); //$NON-NLS-1$
		codeUnit.setText("addcslashes"); //$NON-NLS-1$
		// set parameter
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("charlist")); //$NON-NLS-1$
		// set return type
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates the stripcslashes CodeUnit
	 * 
	 * @return The CodeUnit
	 */
	public static CodeUnit createStripCSlashesCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating stripcslashes"); //$NON-NLS-1$
		codeUnit.setText("stripcslashes"); //$NON-NLS-1$
		// set parameter
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		// set return type
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates the nl2br CodeUnit
	 * 
	 * @return The CodeUnit
	 */
	public static CodeUnit createNL2BRCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating nl2br"); //$NON-NLS-1$
		codeUnit.setText("nl2br"); //$NON-NLS-1$
		// set parameter
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		// set return type
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates the wordwrap CodeUnits
	 * @return The four wordwrap CodeUnits
	 */
	public static ArrayList<CodeUnit> createWordWrapCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// Parameters build up from one to four. Each step adds width, then break, then the boolean
		// cut, so cut is only offered after width and break.
		for (int i = 0; i < 4; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating wordwrap"); //$NON-NLS-1$
			codeUnit.setText("wordwrap"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i > 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("width"));//$NON-NLS-1$
			if (i > 1)
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("break")); //$NON-NLS-1$
			if (i > 2)
				codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("cut")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the bin2hex CodeUnit
	 * 
	 * @return The CodeUnit
	 */
	public static CodeUnit createBin2HexCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating bin2hex"); //$NON-NLS-1$
		codeUnit.setText("bin2hex"); //$NON-NLS-1$
		// set parameter
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		// set return type
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates the html_entity_decode CodeUnit
	 * @return The three html_entity_decode CodeUnits
	 */
	public static ArrayList<CodeUnit> createHtmlEntityDecodeCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();

		// These are the same three shapes as the htmlspecialchars units: string, then quote_style,
		// then charset.
		for (int i = 0; i < 3; i++) {
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating html_entity_decode"); //$NON-NLS-1$
			codeUnit.setText("html_entity_decode"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i > 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("quote_style"));//$NON-NLS-1$
			if (i > 1)
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("charset")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Create the quoted_printable_decode CodeUnit
	 * 
	 * @return The CodeUnit
	 */
	public static CodeUnit createQuotedPrintableDecodeCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating quoted_printable_decode"); //$NON-NLS-1$
		codeUnit.setText("quoted_printable_decode"); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates the stripos CodeUnits
	 * @return The four stripos CodeUnits
	 */
	public static ArrayList<CodeUnit> createStrIPosCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// These are the same four shapes, in the same order, as the strpos units, under the name
		// stripos.
		for (int i = 0; i < 4; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating stripos"); //$NON-NLS-1$
			codeUnit.setText("stripos"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i < 2)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("token"));//$NON-NLS-1$
			else
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("token")); //$NON-NLS-1$
			if (i % 2 == 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("start")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(INTEGER_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the strrchr CodeUnits
	 * @return The two strrchr CodeUnits
	 */
	public static ArrayList<CodeUnit> createStrRChrCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// With only two iterations, i % 2 equals i. So i = 0 takes an integer value and i = 1 a
		// string value, matching the pairs in the strchr units.
		for (int i = 0; i < 2; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating strrchr"); //$NON-NLS-1$
			codeUnit.setText("strrchr"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i % 2 == 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("value"));//$NON-NLS-1$
			else
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("value")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the vsprintf CodeUnit
	 * @return The vsprintf CodeUnit
	 */
	public static CodeUnit createVSPrintfCodeUnit() {
		// Unlike printf and sprintf, this unit declares its parameters, format and an args array,
		// and keeps type checking.
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating vsprintf"); //$NON-NLS-1$
		codeUnit.setText("vsprintf"); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("format")); //$NON-NLS-1$
		codeUnit.getParameters().add(
				TilUtils.createParameterWithClassUnitRefType("args", //$NON-NLS-1$
						PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates the crypt CodeUnits
	 * @return The two crypt CodeUnits
	 */
	public static ArrayList<CodeUnit> createCryptCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// i = 0 takes string and i = 1 adds salt.
		for (int i = 0; i < 2; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating crypt"); //$NON-NLS-1$
			codeUnit.setText("crypt"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
			if (i > 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("salt")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the strnatcasecmp CodeUnit
	 * @return The strnatcasecmp CodeUnit
	 */
	public static CodeUnit createStrnatcasecmpCodeUnit() {
		// This factory logs before creating the unit, where the others create first; the resulting
		// unit is built the same way.
		LOG.info("generating strnatcasecmp"); //$NON-NLS-1$
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		codeUnit.setText("strnatcasecmp");  //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("str1")); //$NON-NLS-1$
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("str2")); //$NON-NLS-1$
		codeUnit.setType(TilUtils.createSimpleDataType(INTEGER_LITERAL));
		return codeUnit;
	}

	/**
	 * Creates the sscanf CodeUnits
	 * @return The two sscanf CodeUnits
	 */
	public static ArrayList<CodeUnit> createSscanfCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// Only i = 0 declares parameters, (string, format), and it returns an array. i = 1 returns
		// an integer.
		for (int i = 0; i < 2; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating sscanf"); //$NON-NLS-1$
			codeUnit.setText("sscanf"); //$NON-NLS-1$
			// set parameter
			if (i == 0) {
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("format")); //$NON-NLS-1$
				// set return Type
				codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
			} else {
				// no parameters are defined for this variant; type checking is skipped
				codeUnit.setSkipTypeChecking(true);
				codeUnit.setType(TilUtils.createSimpleDataType(INTEGER_LITERAL));
			}
			res.add(codeUnit);
		}

		return res;
	}

	/**
	 * Creates the str_pad CodeUnit
	 * @return The three str_pad CodeUnits
	 */
	public static ArrayList<CodeUnit> createStrPadCodeUnits() {
		ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
		
		// input and padLength are always present. i = 1 adds padString, and i = 2 adds padType
		// after it, giving 2, 3 and 4 parameters.
		for (int i = 0; i < 3; i++) {
			
			CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			// set properties
			LOG.info("generating str_pad"); //$NON-NLS-1$
			codeUnit.setText("str_pad"); //$NON-NLS-1$
			// set parameter
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("input")); //$NON-NLS-1$
			codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("padLength"));//$NON-NLS-1$
			if (i > 0)
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("padString")); //$NON-NLS-1$
			if (i > 1)
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("padType")); //$NON-NLS-1$
			// set return Type
			codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
			res.add(codeUnit);
		}

		return res;
	}
	
	/**
	 * Creates the strrev CodeUnit
	 * @return The strrev CodeUnit
	 */
	public static CodeUnit createStrRevCodeUnit() {
		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		// set properties
		LOG.info("generating strrev"); //$NON-NLS-1$
		codeUnit.setText("strrev"); //$NON-NLS-1$
		// set parameter
		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string")); //$NON-NLS-1$
		// set return Type
		codeUnit.setType(TilUtils.createSimpleDataType(STRING_LITERAL));
		return codeUnit;
	}


}
