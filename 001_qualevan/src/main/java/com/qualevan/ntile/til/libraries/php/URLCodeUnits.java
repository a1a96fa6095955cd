/*
 * Describes PHP URL and encoding functions as TIL CodeUnits, each with a name, parameters and a
 * return type. The simple encoders and decoders share a single shape, so they are produced from
 * one name table. http_build_query and parse_url have optional arguments and become one unit per
 * arity in the returned list. Each call creates new units.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class URLCodeUnits {
	protected static final Logger LOG = Logger.getLogger(URLCodeUnits.class.getName());	
	protected static final String CVS_IDENT = "$Id: URLCodeUnits.java,v 1.7 2008-04-08 19:26:10 alex Exp $";
	
	public static ArrayList<CodeUnit> createEncodeDecodeCodeUnits(){
		ArrayList<CodeUnit> res=new ArrayList<CodeUnit>();
		
		// Each of these six names becomes a unit with one string parameter named "string" and a
		// string return, so adding a name here adds a function with that same shape.
		String[] names={"urlencode","urldecode","rawurlencode","rawurldecode","base64_encode","base64_decode"};
		for (int i = 0; i < names.length; i++) {
			CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
			LOG.info("generating " + names[i]);
			codeUnit.setText(names[i]);
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
			
			res.add(codeUnit);
		}
		
		return res;
	}
	
	public static ArrayList<CodeUnit> createHttpBuildQueryCodeUnits(){
		ArrayList<CodeUnit> res=new ArrayList<CodeUnit>();
		// The conditions build up: i=0 takes formData only, i=1 adds numericPrefix, and i=2 adds
		// argSeparator as well, giving units with 1, 2 and 3 parameters. formData is typed with
		// the array class reference.
		for (int i = 0; i < 3; i++) {
			CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
			LOG.info("generating http_build_query");
			codeUnit.setText("http_build_query");
			codeUnit.setWebEnvRequired(true);
			codeUnit.getParameters().add(TilUtils.createParameterWithClassUnitRefType("formData",PhpLibraryGenerator.createAndResolveArrayClassUnitRef()));
			if(i>0){
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("numericPrefix"));
			}
			if(i>1){
				codeUnit.getParameters().add(TilUtils.createParameterWithStringType("argSeparator"));
			}
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
			
			res.add(codeUnit);
		}
		return res;
	}
	
	public static ArrayList<CodeUnit> createParseURLCodeUnits(){
		ArrayList<CodeUnit> res=new ArrayList<CodeUnit>();
		for (int i = 0; i < 2; i++) {
			CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
			LOG.info("generating parse_url");
			codeUnit.setText("parse_url");
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("url"));
			// The return type depends on the arity. parse_url(url) returns the array class
			// reference, and parse_url(url, component) returns a string.
			if(i==0){
				codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
			}else {
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("component"));
				codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
			}
			
			res.add(codeUnit);
		}
		return res;
	}
	
}
