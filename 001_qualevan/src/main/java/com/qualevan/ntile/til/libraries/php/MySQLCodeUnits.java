/*
 * Builds model descriptions (CodeUnit objects) of PHP's mysql_* library functions, each naming the
 * function, listing typed parameters and giving a return type. Every method gets a fresh unit from
 * CoreFactory.eINSTANCE, sets the function name as its text, adds parameters through TilUtils
 * helpers and sets the return type; array and stdClass return types come from PhpLibraryGenerator.
 * Functions with optional trailing arguments become one unit per accepted argument count, returned
 * in an ArrayList ordered from fewest to most parameters, while fixed-signature functions return a
 * single unit. The class holds no mutable state beyond its static logger, so the methods can be
 * called in any order.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class MySQLCodeUnits {
	
	/** Logging*/
    protected static final Logger LOG = Logger.getLogger(MySQLCodeUnits.class.getName());
    
    /** The last modified date and revision of this file.*/
    protected static final String CVS_IDENT =
        "$Id: MySQLCodeUnits.java,v 1.17 2008-04-07 14:15:20 devuser Exp $";

    /////////// MySQL functions ///////////	
    
    /**
     * Creates mysql_connect, mysql_pconnect codeunits
     */
    public static ArrayList<CodeUnit> createConnectPConnectCodeUnits() {
    	// Produces 11 units: six for mysql_connect with 0 to 5 parameters, then five for
    	// mysql_pconnect, whose 4-parameter variant skips newLink and ends with clientFlags.
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// The outer index j chooses the function name (0 is mysql_connect, 1 is mysql_pconnect);
    	// the inner index i is the variant, and each i > k test adds one more trailing parameter,
    	// so variants build up cumulatively.
    	for (int j=0; j<2; j++) {
    		for (int i=0; i<6; i++) {
    	    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	    	codeUnit.setWebEnvRequired(true);
    	    	
    	    	if (j==0) {
    				LOG.info("generating mysql_connect");
    	    		codeUnit.setText("mysql_connect");
    	    	} else {
    				LOG.info("generating mysql_pconnect");
    	    		codeUnit.setText("mysql_pconnect");
    	    	}
				
				// The conditions overlap on purpose: for i = 3 the first three tests all pass,
				// giving server, userName and password in that order.
				if (i>0) {
					codeUnit.getParameters().add(
							TilUtils.createParameterWithStringType("server") );
				}
				if (i>1) {
					codeUnit.getParameters().add(
							TilUtils.createParameterWithStringType("userName") );
				}
				if (i>2) {
					codeUnit.getParameters().add(
							TilUtils.createParameterWithStringType("password") );
				}
		    	// Only mysql_connect gets newLink at position four; for mysql_pconnect the i == 4
		    	// variant would duplicate the 3-parameter one, so it is dropped.
		    	if (i>3) {
	    	    	// The continue jumps to the next i before setType and res.add, so that partly
	    	    	// built unit is never returned; at i = 5 the pconnect branch falls through and
	    	    	// clientFlags becomes its fourth parameter.
	    	    	if (j==0) {
	    				codeUnit.getParameters().add(
								TilUtils.createParameterWithBooleanType("newLink") );  	    				
	    	    	} else {
	    	    		// mysql_pconnect has no newLink parameter
	    	    		if (i==4) continue;
	    	    	}
				}
		    	if (i>4) {
	    			codeUnit.getParameters().add(
							TilUtils.createParameterWithIntegerType("clientFlags"));
				}
    	    	
		    	// Connections are modelled as integers, which matches the integer linkId parameter
		    	// the other functions here accept.
		    	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
				
				res.add(codeUnit);
			}
		}
    	
    	return res;
    }
    
    /**
     * Creates mysql_select_db codeunit
     */
    public static ArrayList<CodeUnit> createMySQLSelectDBCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Two variants: index 0 takes only database, index 1 also takes linkId; both return
    	// boolean.
    	for (int i=0; i<2; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
	    	codeUnit.setWebEnvRequired(true);
    		
			LOG.info("generating mysql_select_db");
    		codeUnit.setText("mysql_select_db");
		    	
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("database") );
			if (i>0) {
				codeUnit.getParameters().add
					(TilUtils.createParameterWithIntegerType("linkId"));
			}
    		
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
			
			res.add(codeUnit);
		}
    	
    	return res;
    }
    
    /**
     * Creates mysql_query codeunit
     */
    public static ArrayList<CodeUnit> createMySQLQueryCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Two variants, query alone or query plus linkId; the integer result matches the integer
    	// result/resultId parameters taken by the fetch and count functions below.
    	for (int i=0; i<2; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit(); 
	    	codeUnit.setWebEnvRequired(true);
    		
			LOG.info("generating mysql_query");
    		codeUnit.setText("mysql_query");
		    	
			codeUnit.getParameters().add
				(TilUtils.createParameterWithStringType("query"));
			if (i>0) {
				codeUnit.getParameters().add
					(TilUtils.createParameterWithIntegerType("linkId"));
			}
    		
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
			
			res.add(codeUnit);
		}
    	
    	return res;
    }
    
    /**
     * Creates mysql_fetch_array codeunit
     */
    public static ArrayList<CodeUnit> createMySQLFetchArrayCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Variant 0 takes only the result handle; variant 1 adds the integer resultType.
    	for (int i=0; i<2; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit(); 
	    	codeUnit.setWebEnvRequired(true);
    		
			LOG.info("generating mysql_fetch_array");
    		codeUnit.setText("mysql_fetch_array");
		    	
			codeUnit.getParameters().add
				(TilUtils.createParameterWithIntegerType("result"));
			if (i>0) {
				codeUnit.getParameters().add
					(TilUtils.createParameterWithIntegerType("resultType"));
			}
    		
			// The array return type is obtained by calling PhpLibraryGenerator once for each
			// variant, so each unit is given the value of its own call.
			codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
			
			res.add(codeUnit);
		}
    	
    	return res;
    }
    
    /**
     * Creates mysql_insert_id codeunit
     */
    public static ArrayList<CodeUnit> createMySQLInsertIdCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Variant 0 has no parameters at all and variant 1 takes only linkId; the same
    	// zero-or-one-parameter pattern is used by affected_rows, error, errno, close and
    	// get_server_info.
    	for (int i=0; i<2; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
	    	codeUnit.setWebEnvRequired(true);
    		
			LOG.info("generating mysql_insert_id");
    		codeUnit.setText("mysql_insert_id");
		    	
			if (i>0) {
				codeUnit.getParameters().add
					(TilUtils.createParameterWithIntegerType("linkId"));
			}
    		
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
			
			res.add(codeUnit);
		}
    	
    	return res;
    }
    
    /**
     * Creates mysql_affected_rows codeunit
     */
    public static ArrayList<CodeUnit> createMySQLAffectedRowsCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Same two shapes as mysql_insert_id: no arguments, or a single linkId, returning an
    	// integer.
    	for (int i=0; i<2; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit(); 	
	    	codeUnit.setWebEnvRequired(true);
    		
			LOG.info("generating mysql_affected_rows");
    		codeUnit.setText("mysql_affected_rows");
		    	
			if (i>0) {
				codeUnit.getParameters().add
					(TilUtils.createParameterWithIntegerType("linkId"));
			}
    		
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
			
			res.add(codeUnit);
		}
    	
    	return res;
    }
    
    /**
     * Creates mysql_list_tables codeunit
     */
    public static ArrayList<CodeUnit> createMySQLListTablesCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Two variants: database alone, or database with linkId; the integer return type treats
    	// the table list as a result handle.
    	for (int i=0; i<2; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
	    	codeUnit.setWebEnvRequired(true);
    		
			LOG.info("generating mysql_list_tables");
    		codeUnit.setText("mysql_list_tables");
		    	
			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("database") );
			if (i>0) {
				codeUnit.getParameters().add
					(TilUtils.createParameterWithIntegerType("linkId"));
			}
    		
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
			
			res.add(codeUnit);
		}
    	
    	return res;
    }
    
    /**
     * Creates mysql_num_fields codeunit
     */
    protected static CodeUnit createMySQLNumFieldsCodeUnit() {
		// Fixed signature, so a single unit is returned instead of a list; the name is logged
		// before the unit is built, unlike the list-producing methods.
		LOG.info("generating mysql_num_fields");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
    	codeUnit.setWebEnvRequired(true);
		codeUnit.setText("mysql_num_fields");
	    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("resultId") );
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));		
		return codeUnit;
    }

    /**
     * Creates mysql_num_rows codeunit
     */
    protected static CodeUnit createMySQLNumRowsCodeUnit() {
		// Single unit taking one resultId and returning the row count as an integer.
		LOG.info("generating mysql_num_rows");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit(); 	
    	codeUnit.setWebEnvRequired(true);
		codeUnit.setText("mysql_num_rows");
	    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("resultId") );
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));		
		return codeUnit;
    }

    /**
     * Creates mysql_data_seek codeunit
     */
    protected static CodeUnit createMySQLDataSeekCodeUnit() {
		// Single unit with two required integers, resultId then rowId, returning boolean.
		LOG.info("generating mysql_data_seek");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
    	codeUnit.setWebEnvRequired(true);
		codeUnit.setText("mysql_data_seek");
	    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("resultId") );
	    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("rowId") );
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));		
		return codeUnit;
    }

    /**
     * Creates mysql_field_name codeunit
     */
    protected static CodeUnit createMySQLFieldNameCodeUnit() {
		// Single unit taking resultId and fieldOffset and returning the name as a string.
		LOG.info("generating mysql_field_name");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
    	codeUnit.setWebEnvRequired(true);
		codeUnit.setText("mysql_field_name");
	    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("resultId") );
	    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("fieldOffset") );
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));		
		return codeUnit;
    }

    /**
     * Creates mysql_field_type codeunit
     */
    protected static CodeUnit createMySQLFieldTypeCodeUnit() {
		// Same parameters as mysql_field_name, also returning a string.
		LOG.info("generating mysql_field_type");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
    	codeUnit.setWebEnvRequired(true);
		codeUnit.setText("mysql_field_type");
	    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("resultId") );
	    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("fieldOffset") );
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));		
		return codeUnit;
    }

    /**
     * Creates mysql_free_result codeunit
     */
    protected static CodeUnit createMySQLFreeResultCodeUnit() {
		// Single unit taking resultId and returning boolean.
		LOG.info("generating mysql_free_result");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
    	codeUnit.setWebEnvRequired(true);
		codeUnit.setText("mysql_free_result");
	    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("resultId") );
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));		
		return codeUnit;
    }

    /**
     * Creates mysql_result codeunit
     */
    public static ArrayList<CodeUnit> createMySQLResultCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Three variants that share resultId and row; unlike the cumulative loops, the third
    	// parameter switches type instead of accumulating: index 0 has none, index 1 a string
    	// field, index 2 an integer field.
    	for (int i=0; i<3; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
	    	codeUnit.setWebEnvRequired(true);
    		
			LOG.info("generating mysql_result");
    		codeUnit.setText("mysql_result");
		    	
			codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("resultId") );
			codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("row") );
			// Variants 1 and 2 both have three parameters, so only the type of field tells them
			// apart.
			if (i==1) {
		    	codeUnit.getParameters().add(TilUtils.createParameterWithStringType("field") );
			} else if (i==2) {
		    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("field") );
			}
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
			
			res.add(codeUnit);
		}
    	
    	return res;
    }
    
    /**
     * Creates mysql_error codeunit
     */
    public static ArrayList<CodeUnit> createMySQLErrorCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Variants take no argument or a linkId, and both return a string.
    	for (int i=0; i<2; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
	    	codeUnit.setWebEnvRequired(true);
    		
			LOG.info("generating mysql_error");
    		codeUnit.setText("mysql_error");
		    	
			if (i>0) {
				codeUnit.getParameters().add
					(TilUtils.createParameterWithIntegerType("linkId"));
			}
    		
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
			
			res.add(codeUnit);
		}
    	
    	return res;
    }
    
    /**
     * Creates mysql_errno codeunit
     */
    public static ArrayList<CodeUnit> createMySQLErrNoCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Same shapes as mysql_error, but the return type is integer.
    	for (int i=0; i<2; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
	    	codeUnit.setWebEnvRequired(true);
    		
			LOG.info("generating mysql_errno");
    		codeUnit.setText("mysql_errno");
		    	
			if (i>0) {
				codeUnit.getParameters().add
					(TilUtils.createParameterWithIntegerType("linkId"));
			}
    		
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
			
			res.add(codeUnit);
		}
    	
    	return res;
    }

    /**
     * Creates mysql_close codeunit
     */
    public static ArrayList<CodeUnit> createMySQLCloseCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Variants take no argument or a linkId, and both return boolean.
    	for (int i=0; i<2; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
	    	codeUnit.setWebEnvRequired(true);
    		
			LOG.info("generating mysql_close");
    		codeUnit.setText("mysql_close");
		    	
			if (i>0) {
				codeUnit.getParameters().add
					(TilUtils.createParameterWithIntegerType("linkId"));
			}
    		
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
			
			res.add(codeUnit);
		}
    	
    	return res;
    }
    
    
    /**
     * Creates mysql_escape_string codeunit
     */
    protected static CodeUnit createMySQLEscapeStringCodeUnit() {
    	// Unlike every other method in this class, setWebEnvRequired(true) is never called here,
    	// so the flag keeps whatever value the factory gives a new unit.
    	LOG.info("generating mysql_escape_string");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setText("mysql_escape_string");
		    	
	    // Single unit with exactly one string parameter and a string return type.
	    codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string") );
    		
		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
			
		return codeUnit;
    }

    /**
     * Creates mysql_fetch_field codeunit
     */
    public static ArrayList<CodeUnit> createMySQLFetchFieldCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Variant 0 takes the result handle; variant 1 adds an integer fieldOffset.
    	for (int i=0; i<2; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
	    	codeUnit.setWebEnvRequired(true);
    		
			LOG.info("generating mysql_fetch_field");
    		codeUnit.setText("mysql_fetch_field");
		    	
			codeUnit.getParameters().add
				(TilUtils.createParameterWithIntegerType("result"));
			if (i>0) {
				codeUnit.getParameters().add
					(TilUtils.createParameterWithIntegerType("fieldOffset"));
			}
    		
			// The return type is ANY rather than a class reference, unlike mysql_fetch_object's
			// single-argument form.
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
			
			res.add(codeUnit);
		}
    	
    	return res;
    }
    
    /**
     * Creates mysql_fetch_object codeunit
     */
    public static ArrayList<CodeUnit> createMySQLFetchObjectCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Three cumulative variants: result only, then className added, then params added, giving
    	// 1, 2 and 3 parameters.
    	for (int i=0; i<3; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
	    	codeUnit.setWebEnvRequired(true);
    		
			LOG.info("generating mysql_fetch_object");
    		codeUnit.setText("mysql_fetch_object");
		    	
			codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("result") );
			
			if (i>0) {
				codeUnit.getParameters().add( TilUtils.createParameterWithStringType("className"));
			}
			if (i>1) {
				// The params parameter is typed with the array class reference from
				// PhpLibraryGenerator, passed together with false to TilUtils.
				codeUnit.getParameters().add( 
					TilUtils.createParameterWithClassUnitRefType("params", 
							PhpLibraryGenerator.createAndResolveArrayClassUnitRef(), false));
			}
			// Only the 1-parameter variant is typed as stdClass; once className is present the
			// return type is ANY.
			if (i>0) {
				codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
			} else {
				codeUnit.setType(PhpLibraryGenerator.createAndResolveStdClassClassUnitRef());
			}
			
			res.add(codeUnit);
		}
    	
    	return res;
    }

    /**
     * Creates mysql_real_escape_string codeunit
     */
    public static ArrayList<CodeUnit> createMySQLRealEscapeStringCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Variant 0 takes only the string; variant 1 adds an integer linkId; both return a string.
    	for (int i=0; i<2; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
	    	codeUnit.setWebEnvRequired(true);
			LOG.info("generating mysql_real_escape_string");
    		codeUnit.setText("mysql_real_escape_string");

    		codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string") );
    		if (i>0) {
				codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("linkId") );
			}
    		
    		codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    		
			res.add(codeUnit);
		}
    	return res;
    }

    /**
     * Creates mysql_fetch_row codeunit
     */
    protected static CodeUnit createMySQLFetchRowCodeUnit() {
		LOG.info("generating mysql_fetch_row");
    	CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();	
    	codeUnit.setWebEnvRequired(true);
		codeUnit.setText("mysql_fetch_row");
	    codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("resultId") );
		// Single unit whose return type is the same array class reference used by
		// mysql_fetch_array.
		codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());		
		return codeUnit;
    }

    /**
     * Creates mysql_get_server_info codeunit
     */
    public static ArrayList<CodeUnit> createMySQLGetServerInfoCodeUnits() {
    	ArrayList<CodeUnit> res = new ArrayList<CodeUnit>();
    	// Variants take no argument or a linkId, and both return a string.
    	for (int i=0; i<2; i++) {
    		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
	    	codeUnit.setWebEnvRequired(true);
    		
			LOG.info("generating mysql_get_server_info");
    		codeUnit.setText("mysql_get_server_info");
		    	
			if (i>0) {
		    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("linkId") );
			}
    		
			codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
				
			res.add(codeUnit);
		}
    	
    	return res;
    }
}
