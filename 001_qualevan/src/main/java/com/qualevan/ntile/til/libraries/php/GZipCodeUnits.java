/*
 * Builds model descriptions (CodeUnit objects) of the PHP gzip functions. Each factory gets an
 * empty unit from CoreFactory, sets its text to the PHP function name, appends typed parameters
 * through TilUtils in call order and sets a simple return type. PHP optional arguments are
 * modelled as separate units, one per accepted argument count, and returned together in a list
 * ordered from the shortest signature to the longest. The stream functions are flagged with
 * setWebEnvRequired(true) and pass the stream as an integer "handler", the same type gzopen
 * returns; the string-only functions are not flagged. No state is shared, and each call asks the
 * factory for new units.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * GZip PHP functions.
 *
 */
public class GZipCodeUnits {
	/**
	 * Shared by every factory here; one info message is logged per generated unit, so a list
	 * factory logs its function name once for each variant.
	 */
	protected static final Logger LOG = Logger.getLogger(GZipCodeUnits.class.getName());
	protected static final String CVS_IDENT = "$Id: GZipCodeUnits.java,v 1.6 2008-06-09 09:46:18 devuser Exp $";

	/**
	 * Yields two gzcompress units: i = 0 gives (string) and i = 1 gives (string, level), both
	 * typed as returning a string.
	 */
	public static ArrayList<CodeUnit> createGZCompressCodeUnits() {
		ArrayList res = new ArrayList();
		// The loop index is the number of optional trailing arguments, so element 0 of the result
		// is the shortest signature.
		for (int i = 0; i < 2; ++i) {
			final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			LOG.info("generating gzcompress");
			codeUnit.setText("gzcompress");
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
			// The level argument is appended after string, so parameter positions follow the PHP
			// argument order.
			if (i > 0) {
				codeUnit.getParameters().add(
						TilUtils.createParameterWithIntegerType("level"));
			}
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
			res.add(codeUnit);
		}
		return res;
	}

	/**
	 * Yields (file, mode) and (file, mode, useIncludePath), each flagged as needing the web
	 * environment and returning an integer, which is the type the other stream units take as their
	 * handler.
	 */
	public static ArrayList<CodeUnit> createGZOpenCodeUnits() {
		ArrayList res = new ArrayList();
		for (int i = 0; i < 2; ++i) {
			final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			codeUnit.setWebEnvRequired(true);
			LOG.info("generating gzopen");
			codeUnit.setText("gzopen");
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("file"));
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("mode"));
			if (i > 0) {
				codeUnit.getParameters().add(
						TilUtils.createParameterWithBooleanType("useIncludePath"));
			}
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
			res.add(codeUnit);
		}
		return res;
	}

	/**
	 * A single fixed signature, so one unit is returned directly instead of a list.
	 */
	protected static CodeUnit createGZGetsCodeUnit() {
		LOG.info("generating gzgets");
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		codeUnit.setWebEnvRequired(true);
		codeUnit.setText("gzgets");
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("length"));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Takes the integer handler and returns a boolean.
	 */
	protected static CodeUnit createGZEOFCodeUnit() {
		LOG.info("generating gzeof");
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		codeUnit.setWebEnvRequired(true);
		codeUnit.setText("gzeof");
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
		return codeUnit;
	}

	/**
	 * Same shape as gzcompress: (data) and (data, level), both returning a string.
	 */
	public static ArrayList<CodeUnit> createGZInflateCodeUnits() {
		ArrayList res = new ArrayList();
		for (int i = 0; i < 2; ++i) {
			final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			LOG.info("generating gzinflate");
			codeUnit.setText("gzinflate");
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("data"));
			if (i > 0) {
				codeUnit.getParameters().add(
						TilUtils.createParameterWithIntegerType("level"));
			}
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
			res.add(codeUnit);
		}
		return res;
	}

	/**
	 * Three variants instead of two: (data), (data, level) and (data, level, encodingMode).
	 */
	public static ArrayList<CodeUnit> createGZEncodeCodeUnits() {
		ArrayList res = new ArrayList();
		for (int i = 0; i < 3; ++i) {
			final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			LOG.info("generating gzencode");
			codeUnit.setText("gzencode");
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("data"));
			if (i > 0) {
				codeUnit.getParameters().add(
						TilUtils.createParameterWithIntegerType("level"));
			}
			// The tests are cumulative: i = 2 passes both i > 0 and i > 1, so encodingMode is
			// always preceded by level and never appears alone.
			if (i > 1) {
				codeUnit.getParameters().add(
						TilUtils.createParameterWithIntegerType("encodingMode"));
			}
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
			res.add(codeUnit);
		}
		return res;
	}

	/**
	 * Same parameter list and return type as gzgets: (handler, length) returning a string.
	 */
	protected static CodeUnit createGZReadCodeUnit() {
		LOG.info("generating gzread");
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		codeUnit.setWebEnvRequired(true);
		codeUnit.setText("gzread");
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("length"));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
		return codeUnit;
	}

	/**
	 * Like gzeof, a one-argument unit on the handler with a boolean result.
	 */
	protected static CodeUnit createGZCloseCodeUnit() {
		LOG.info("generating gzclose");
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		codeUnit.setWebEnvRequired(true);
		codeUnit.setText("gzclose");
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
		return codeUnit;
	}

	/**
	 * Yields (handler, string) and (handler, string, length), both flagged for the web environment
	 * and returning an integer.
	 */
	public static ArrayList<CodeUnit> createGZWriteCodeUnits() {
		ArrayList res = new ArrayList();
		for (int i = 0; i < 2; ++i) {
			final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			LOG.info("generating gzwrite");
			codeUnit.setText("gzwrite");
			codeUnit.setWebEnvRequired(true);
			codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
			if (i > 0) {
				codeUnit.getParameters().add(
						TilUtils.createParameterWithIntegerType("length"));
			}
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
			res.add(codeUnit);
		}
		return res;
	}

	/**
	 * Mirrors gzinflate: (data) and (data, level) returning a string, without the web-environment
	 * flag.
	 */
	public static ArrayList<CodeUnit> createGZDeflateCodeUnits() {
		ArrayList res = new ArrayList();
		for (int i = 0; i < 2; ++i) {
			final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			LOG.info("generating gzdeflate");
			codeUnit.setText("gzdeflate");
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("data"));
			if (i > 0) {
				codeUnit.getParameters().add(
						TilUtils.createParameterWithIntegerType("level"));
			}
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
			res.add(codeUnit);
		}
		return res;
	}

}
