/*
 * Builds CodeUnit models of PHP image functions, following the same recipe as the other library
 * factories: get an empty unit from CoreFactory, set the function name, add typed parameters in
 * call order through TilUtils and set a return type. An image resource is modelled as an integer:
 * the creating functions return an integer and the functions that act on an image take an integer
 * "handler". Functions with optional arguments yield one unit per argument count, and
 * createSaveImageToCodeUnits drives this from parallel name and count arrays. Array types come
 * from PhpLibraryGenerator.createAndResolveArrayClassUnitRef. imagecolorallocate is the only unit
 * built here without setWebEnvRequired(true).
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ImageCodeUnits {
	/**
	 * Every generated unit logs its function name once at info level through this logger.
	 */
	protected static final Logger LOG = Logger.getLogger(ImageCodeUnits.class.getName());
	protected static final String CVS_IDENT = "$Id: ImageCodeUnits.java,v 1.3 2008-06-08 09:11:21 devuser Exp $";

	/**
	 * Two getimagesize units, (fileName) and (fileName, imageInfo), both returning the array class
	 * reference.
	 */
	public static ArrayList<CodeUnit> createGetImageSizeCodeUnits() {
		ArrayList res = new ArrayList();
		for (int i = 0; i < 2; ++i) {
			LOG.info("Generating getimagesize");
			final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
			codeUnit.setText("getimagesize");
			codeUnit.setWebEnvRequired(true);
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
			// With only two passes, i == 1 picks the same unit as i > 0 would; a third pass would
			// get no imageInfo parameter.
			if (i == 1) {
				// The imageInfo parameter is typed by an array class reference and built with true
				// as the last argument of createParameterWithClassUnitRefType.
				codeUnit.getParameters().add(
						TilUtils.createParameterWithClassUnitRefType("imageInfo",
								PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), true));
			}
			// The array reference is requested again for the return type instead of reusing the
			// one made for the parameter.
			codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
			res.add(codeUnit);
		}
		return res;
	}

	/**
	 * One unit per loader name, all with the same signature: a single string fileName and an
	 * integer result.
	 */
	public static ArrayList<CodeUnit> createCreateImageFromCodeUnits() {
		ArrayList res = new ArrayList();
		// Adding a name to this array adds another unit with that same one-string signature; the
		// loop reads only names.length.
		String[] names = { "imagecreatefromgif",
				"imagecreatefromjpeg","imagecreatefrompng","imagecreatefromstring" };
		for (int i = 0; i < names.length; ++i) {
			LOG.info("Generating "+ names[i]);
				final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
				codeUnit.setText(names[i]);
				codeUnit.setWebEnvRequired(true);
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
				codeUnit.setType(TilUtils.createIntegerSimpleDataType());
				res.add(codeUnit);
		}
		return res;
	}

	/**
	 * Builds several units per save function from two parallel arrays, where totals[i] is how many
	 * arity variants names[i] gets.
	 */
	public static ArrayList<CodeUnit> createSaveImageToCodeUnits() {
		ArrayList res = new ArrayList();
		final String[] names = { "imagegif","imagejpeg", "imagepng"};
		// The outer loop is bounded by names.length and reads totals[i] for each name, so totals
		// needs at least as many entries as names or the loop fails with an index error.
		final int[] totals = {2,3,4};
		for (int i = 0; i < names.length; ++i) {
			// j is the number of optional arguments: j > 0 adds fileName, j > 1 adds quality and j
			// > 2 adds filters. For example, imagegif (2) yields (handler) and (handler,
			// fileName), imagejpeg (3) also yields (handler, fileName, quality), and imagepng (4)
			// adds (handler, fileName, quality, filters), so the list holds 2 + 3 + 4 = 9 units
			// grouped by name.
			for (int j = 0; j < totals[i]; ++j) {
				LOG.info("Generating "+ names[i]);
				final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
				codeUnit.setText(names[i]);
				codeUnit.setWebEnvRequired(true);
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
				if (j > 0) {
					codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
				}
				if (j > 1) {
					codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("quality"));
				}
				if (j > 2) {
					codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("filters"));
				}
				// Every save variant returns a boolean, whatever its argument count.
				codeUnit.setType(TilUtils.createBooleanSimpleDataType());
				res.add(codeUnit);
			}
		}
		return res;
	}

	/**
	 * Takes (handler, on) with an integer handler and a boolean switch, and returns a boolean.
	 */
	public static CodeUnit createImageAntialiasCodeUnit() {
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		LOG.info("generating imageantialias");
		codeUnit.setText("imageantialias");
		codeUnit.setWebEnvRequired(true);
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
		codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("on"));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
		return codeUnit;
	}

	/**
	 * The only factory here that leaves the web-environment flag unset. It takes the handler plus
	 * three integer colour components and returns an integer.
	 */
	public static CodeUnit createImageColorAllocateCodeUnit() {
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		LOG.info("generating imagecolorallocate");
		codeUnit.setText("imagecolorallocate");
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("red"));
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("green"));
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("blue"));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
		return codeUnit;
	}

	/**
	 * Takes (handler, x, y), all integers, and returns an integer.
	 */
	public static CodeUnit createImageColorAtCodeUnit() {
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		LOG.info("generating imagecolorat");
		codeUnit.setText("imagecolorat");
		codeUnit.setWebEnvRequired(true);
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("x"));
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("y"));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
		return codeUnit;
	}

	/**
	 * Ten integer parameters that are told apart only by position.
	 */
	public static CodeUnit createImageCopyResampledCodeUnit() {
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		LOG.info("generating imagecopyresampled");
		codeUnit.setText("imagecopyresampled");
		codeUnit.setWebEnvRequired(true);
		// Names them param0 to param9 in order, so a unit built by this loop is matched by
		// argument count, not by meaningful names.
		for (int i = 0; i < 10; i++)
			codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("param" + i));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
		return codeUnit;
	}

	public static CodeUnit createImageDestroyCodeUnit() {
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		LOG.info("generating imagedestroy");
		codeUnit.setText("imagedestroy");
		codeUnit.setWebEnvRequired(true);
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
		return codeUnit;
	}

	/**
	 * Takes two integer sizes and returns an integer, the same type the other units take as their
	 * image handler.
	 */
	public static CodeUnit createImageCreateTrueColorCodeUnit() {
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		LOG.info("generating imagecreatetruecolor");
		codeUnit.setText("imagecreatetruecolor");
		codeUnit.setWebEnvRequired(true);
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("x"));
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("y"));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
		return codeUnit;
	}

	/**
	 * Six positional integer parameters, built the same way as for imagecopyresampled.
	 */
	public static CodeUnit createImageLineCodeUnit() {
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		LOG.info("generating imageline");
		codeUnit.setText("imageline");
		codeUnit.setWebEnvRequired(true);
		// Produces the names param0 to param5.
		for (int i = 0; i < 6; i++)
			codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("param" + i));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
		return codeUnit;
	}

	/**
	 * Takes the handler and returns an integer; imagesy below has the same signature.
	 */
	public static CodeUnit createImageSXCodeUnit() {
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		LOG.info("generating imagesx");
		codeUnit.setText("imagesx");
		codeUnit.setWebEnvRequired(true);
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
		return codeUnit;
	}

	public static CodeUnit createImageSYCodeUnit() {
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		LOG.info("generating imagesy");
		codeUnit.setText("imagesy");
		codeUnit.setWebEnvRequired(true);
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
		return codeUnit;
	}

	/**
	 * Unlike the other methods, the name has no "create" prefix, so callers must use it exactly as
	 * written. It takes (handler, blendMode) and returns a boolean.
	 */
	public static CodeUnit imageAlphaBlendingCodeUnit() {
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		LOG.info("generating imagealphablending");
		codeUnit.setText("imagealphablending");
		codeUnit.setWebEnvRequired(true);
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
		codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("blendMode"));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
		return codeUnit;
	}

	/**
	 * Same shape as imagealphablending: an integer handler and a boolean saveFlag, returning a
	 * boolean.
	 */
	public static CodeUnit imageSaveAlphaCodeUnit() {
		final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
		LOG.info("generating imagesavealpha");
		codeUnit.setText("imagesavealpha");
		codeUnit.setWebEnvRequired(true);
		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
		codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("saveFlag"));
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
		return codeUnit;
	}

}
