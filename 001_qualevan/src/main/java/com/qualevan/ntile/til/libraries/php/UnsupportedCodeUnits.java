package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Conversion of unsupported PHP functions.
 * 
 */
public class UnsupportedCodeUnits {
	/**
	 * Every factory here builds new CodeUnit objects on each call and shares nothing between
	 * calls, so callers can add the results to a model without cloning them. Methods returning a
	 * List make one unit per accepted argument count, shortest signature first.
	 */
	protected static final Logger LOG = Logger.getLogger(UnsupportedCodeUnits.class.getName());

	protected static final String CVS_IDENT = "$Id: UnsupportedCodeUnits.java,v 1.11 2008-07-09 15:26:23 devuser Exp $";
	
	/**
	 * PHP function: array apache_get_modules (void).
	 * <p>
    * Get a list of loaded Apache modules
    * <p>
	 * 
	 * @return code unit for Apache get modules function
	 */
	public static CodeUnit createApacheGetModulesCodeUnit() {
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      LOG.info("generating apache_get_modules");
      codeUnit.setText("apache_get_modules");
      // The array return type is resolved through PhpLibraryGenerator on every call. Each unit
      // gets its own reference rather than one shared instance.
      codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      return codeUnit;
	}
	
   /**
    * PHP function: boolean class_exists (string class_name [, boolean autoload]).
    * <p>
    * Checks if the class has been defined
    * <p>
    * 
    * @return code unit for class exists function
    */
   public static List<CodeUnit> createClassExistsCodeUnits() {		
      final List<CodeUnit> res = new ArrayList<CodeUnit>();

      // This makes two units: (class_name) and (class_name, autoload). Both return a boolean.
      for(int i=0; i < 2; i++) {
   		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
   		// This is logged once per unit built, so loop methods log the same name once per arity.
   		LOG.info("generating class_exists");
         codeUnit.setText("class_exists");
         codeUnit.getParameters().add(TilUtils.createParameterWithStringType("class_name"));
         if (i > 0) {
            codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("autoload"));
         }
         codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
         res.add(codeUnit);
   	}
      
      return res;
   }
	
   /**
    * PHP function: string create_function (string args, string code).
    * <p>
    * Create an anonymous (lambda-style) function
    * <p>
    * 
    * @return code unit for lambda-style function creator
    */
	public static CodeUnit createCreateFunctionCodeUnit() {
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      LOG.info("generating create_function");
      codeUnit.setText("create_function");
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("args"));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("code"));
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
      return codeUnit;
	}
	
   /**
    * PHP function: mixed func_get_arg (int arg_num).
    * <p>
    * Return an item of the argument list
    * <p>
    * 
    * @return code unit for function func get arg
    */
	public static CodeUnit createFuncGetArgCodeUnit() {
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      LOG.info("generating func_get_arg");
      codeUnit.setText("func_get_arg");
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("arg_num"));
      // The argument index is an integer, and the result is ANY because the returned argument can
      // be of any type.
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
      return codeUnit;
	}
	
	/**
    * PHP function: array func_get_args (void).
    * <p>
    * Returns an array comprising a function's argument list
    * <p>
    * 
    * @return code unit for function func args get
    */
	public static CodeUnit createFuncGetArgsCodeUnit() {
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      LOG.info("generating func_get_args");
      codeUnit.setText("func_get_args");
      codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      return codeUnit;
	}
	
	/**
    * PHP function: int func_num_args (void).
    * <p>
    * Returns the number of arguments passed to the function
    * <p>
    * 
    * @return  code unit for function func num args get
    */
	public static CodeUnit createFuncNumArgsCodeUnit() {
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      LOG.info("generating func_num_args");
      codeUnit.setText("func_num_args");
      codeUnit.setType(TilUtils.createIntegerSimpleDataType());
      return codeUnit;
	}
	
	/**
    * PHP function: boolean function_exists (string function).
    * <p>
    * Return true if the given function has been defined
    * <p>
    * 
    * @return code unit for function exists function
    */
	public static CodeUnit createFunctionExistsCodeUnit() {
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      LOG.info("generating function_exists");
      codeUnit.setText("function_exists");
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("function"));
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
      return codeUnit;
	}
	
   /**
    * PHP function: array get_declared_classes (void).
    * <p>
    * Returns an array with the name of the defined classes
    * <p>
    * 
    * @return code unit for get function declared classes
    */
	public static CodeUnit createGetDeclaredClassesCodeUnit() {
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      LOG.info("generating get_declared_classes");
      codeUnit.setText("get_declared_classes");
      codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      return codeUnit;
	}

   /**
    * PHP function: bool is_callable (mixed var [, bool syntax_only [, string callable_name]]).
    * <p>
    * Verify that a value can be called as a function from the current scope
    * <p>
    *
    * @return code unit for function is callable
    */
	public static List<CodeUnit> createIsCallableCodeUnits() {
      final List<CodeUnit> res = new ArrayList<CodeUnit>();

      // This makes three units with 1, 2 and 3 parameters. The third parameter only appears when i
      // is 2.
      for(int i=0; i < 3; i++) {
   		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
   		LOG.info("generating is_callable");
         codeUnit.setText("is_callable");
         codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("var"));
         if (i > 0) {
            codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("syntax_only"));
         }
         if (i > 1) {
            // callable_name is built with createParameter and the true flag, as settype's var is.
            // PHP's is_callable writes the callable's name into this argument.
            codeUnit.getParameters().add(TilUtils.createParameter("callable_name", TilUtils.createStringSimpleDataType(), true));
         }
         codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
         res.add(codeUnit);
   	}
      
      return res;
	}

   /**
    * PHP function: int pclose (int handle).
    * <p>
    * Closes process file pointer
    * <p>
    * 
    * @return code unit for function to close a process connection
    */
	public static CodeUnit createPCloseCodeUnit() {
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      LOG.info("generating pclose");
      codeUnit.setText("pclose");
      // The handle is an integer so that the value produced by the popen unit can be passed here.
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handle"));
      codeUnit.setType(TilUtils.createIntegerSimpleDataType());
      return codeUnit;
	}
	
   /**
    * PHP function: string php_sapi_name (void).
    * <p>
    * Returns the type of interface between web server and PHP
    * <p>
    * 
    * @return code unit for function to get PHP interface type
    */
	public static CodeUnit createPhpSapiNameCodeUnit() {
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      LOG.info("generating php_sapi_name");
      codeUnit.setText("php_sapi_name");
      codeUnit.setType(TilUtils.createStringSimpleDataType());
      return codeUnit;
	}

   /**
    * PHP function: int popen (string command, string mode).
    * <p>
    * Opens process file pointer
    * <p>
    * 
    * @return code unit for function to open process connection
    */
	public static CodeUnit createPOpenCodeUnit() {
      // The process handle is modelled as an integer. createPCloseCodeUnit takes the same integer
      // type, so the two units agree.
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      LOG.info("generating popen");
      codeUnit.setText("popen");
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("command"));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("mode"));
      codeUnit.setType(TilUtils.createIntegerSimpleDataType());
      return codeUnit;
	}

   /**
    * PHP function: bool pspell_check (integer dictionary_link, string word).
    * <p>
    * Check a word
    * <p>
    * 
    * @return code unit for function spell check
    */
	public static CodeUnit createPSpellCheckCodeUnit() {
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      LOG.info("generating pspell_check");
      codeUnit.setText("pspell_check");
      // The dictionary link is the integer returned by the pspell_new units.
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("dictionary_link"));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("word"));
      codeUnit.setType(TilUtils.createBooleanSimpleDataType());
      return codeUnit;
	}

   /**
    * PHP function: int pspell_new (string language [, string spelling [, string jargon [, string encoding [, int mode]]]).
    * <p>
    * Load a new dictionary
    * <p>
    *
    * @return code unit for spell check function
    */
	public static List<CodeUnit> createPSpellNewCodeUnits() {
      final List<CodeUnit> res = new ArrayList<CodeUnit>();

      // Unit i carries language plus the first i optional parameters, so the five units have 1, 2,
      // 3, 4 and 5 parameters. Each check i > k adds the k-th optional parameter. The adds must
      // stay in signature order, or the argument positions of the longer units shift.
      for(int i=0; i < 5; i++) {
   		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
   		LOG.info("generating pspell_new");
         codeUnit.setText("pspell_new");
         codeUnit.getParameters().add(TilUtils.createParameterWithStringType("language"));
         if (i > 0) {
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("spelling"));
         }
         if (i > 1) {
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("jargon"));
         }
         if (i > 2) {
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("encoding"));
         }
         if (i > 3) {
            codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("mode"));
         }
         codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
         res.add(codeUnit);
   	}
      
      return res;
	}

   /**
    * PHP function: array pspell_suggest (int dictionary_link, string word).
    * <p>
    * Returns an array with suggestions for word spelling
    * <p>
    *
    * @return code unit for spell check function
    */
	public static CodeUnit createPSpellSuggestCodeUnit() {
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      LOG.info("generating pspell_suggest");
      codeUnit.setText("pspell_suggest");
      // This uses the same integer dictionary link type as pspell_check, so any pspell_new result
      // fits both.
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("dictionary_link"));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("word"));
      codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      return codeUnit;
	}
	
   /**
    * PHP function: boolean settype(mixed var (variable), string type).
    * <p>
    * Set the type of a variable
    * <p>
    * 
    * @return code unit for function set type
    */
	public static CodeUnit createSettypeCodeUnit() {
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      LOG.info("generating settype");
      codeUnit.setText("settype");
      // var uses the true flag, unlike type, because PHP's settype changes the variable passed to
      // it rather than returning a new value.
      codeUnit.getParameters().add(TilUtils.createParameter("var", TilUtils.createAnyType(), true));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("type"));
      codeUnit.setType(TilUtils.createBooleanSimpleDataType());
      return codeUnit;
	}

   /**
    * Sets blocking/non-blocking mode on a socket.
    *
    * @return  code unit for function set socket blocking
    */
	protected static CodeUnit createSocketSetBlockingCodeUnit() {
      LOG.info("generating socket_set_blocking");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      // Only this unit and the ftp_ssl_connect units are marked as needing the web environment. A
      // new factory for a network function must set this itself.
      codeUnit.setWebEnvRequired(true);
      codeUnit.setText("socket_set_blocking");
      // Both arguments are integers. The socket is modelled as an integer handle, like the stream
      // handle in stream_set_timeout.
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("mode"));
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
      return codeUnit;
	}

   /**
    * PHP function: string pg_fetch_result (int result, [int row_number,] mixed field_name).
    * <p>
    * Return values from a result identifier
    * <p>
    *
    * @return code unit for function pgsql fetch result
    */
	public static List<CodeUnit> createPgFetchResultCodeUnits() {
      final List<CodeUnit> res = new ArrayList<CodeUnit>();

      // The optional row sits between two required parameters, so it is added after result and
      // before field. Unit 0 is (result, field) and unit 1 is (result, row, field). Moving the
      // field add above the if would put field before row in the second unit.
      for(int i=0; i < 2; i++) {
   		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
   		LOG.info("generating pg_fetch_result");
         codeUnit.setText("pg_fetch_result");
         codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("result"));
         if (i > 0) {
            codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("row"));
         }
         codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("field"));
         codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
         res.add(codeUnit);
   	}
      
      return res;
	}

   /**
    * PHP function: int pg_num_rows (int result).
    * <p>
    * Returns the number of rows in a result
    * <p>
    *
    * @return code unit for function pgsql num rows get
    */
	public static CodeUnit createPgNumRowsCodeUnit() {
      LOG.info("generating pg_num_rows");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("pg_num_rows");
      // This has the same shape as createPgNumrowsCodeUnit, so both PHP spellings of the row count
      // resolve to an integer result.
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("result"));
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      return codeUnit;
	}

   /**
    * PHP function: object pg_fetch_object (int result [, int row [, int result_type]]).
    * Fetch a row and return as an object
    * Fetch a row as object or class instance
    * <p>
    *
    * @return code unit for function pgsql fetch object
    */
	public static List<CodeUnit> createPgFetchObjectCodeUnits() {
      final List<CodeUnit> res = new ArrayList<CodeUnit>();

      // This makes three units with 1, 2 and 3 integer parameters, all returning the stdClass
      // reference.
      for(int i=0; i < 3; i++) {
   		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
   		LOG.info("generating pg_fetch_object");
         codeUnit.setText("pg_fetch_object");
         // result is added before the optional ones, so it is always the first argument.
         codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("result"));
         if (i > 0) {
            codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("row"));
         }
         if (i > 1) {
            codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("result_type"));
         }
         codeUnit.setType(PhpLibraryGenerator.createAndResolveStdClassClassUnitRef());
         res.add(codeUnit);
   	}
   	
      // This is a second family of overloads for the class-name form. Row and class_name are
      // always present and only params is optional, so this loop adds two more units and the
      // method returns 3 + 2 = 5. These units return ANY, while the first three return the
      // stdClass reference.
      for(int i=0; i < 2; i++) {
   		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
   		LOG.info("generating pg_fetch_object");
         codeUnit.setText("pg_fetch_object");
         // All three parameters are unconditional here. Only the params array depends on i.
         codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("result"));
         codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("row"));
         codeUnit.getParameters().add(TilUtils.createParameterWithStringType("class_name"));
         if (i > 0) {
            // This is the one class-unit parameter in this class created with the false flag. The
            // array parameters of getmxrr pass true.
            codeUnit.getParameters().add(
                  TilUtils.createParameterWithClassUnitRefType("params", PhpLibraryGenerator
                        .createAndResolveArrayClassUnitRef(), false));
         }
         codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
         res.add(codeUnit);
   	}
      
      return res;
	}

   /**
    * PHP function: int pg_numrows (int result).
    * <p>
    * Return the number of rows in the result
    * <p>
    *
    * @return code unit for function numbers rows get
    */
	public static CodeUnit createPgNumrowsCodeUnit() {
      LOG.info("generating pg_numrows");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      // This is the older spelling of pg_num_rows. It is built the same way, with one integer
      // result parameter and an integer return type.
      codeUnit.setText("pg_numrows");
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("result"));
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      return codeUnit;
	}

   /**
    * PHP function: bool getmxrr (string hostname, array mxhosts [, array weight]).
    * Get MX records corresponding to a given Internet host name
    * <p>
    *
    * @return code unit for function to get MX resource records
    */
	public static List<CodeUnit> createGetmxrrCodeUnits() {
      final List<CodeUnit> res = new ArrayList<CodeUnit>();

      // This makes two units: (hostname, mxhosts) and (hostname, mxhosts, weight). mxhosts is
      // required in both.
      for(int i=0; i < 2; i++) {
   		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
   		LOG.info("generating getmxrr");
         codeUnit.setText("getmxrr");
         codeUnit.getParameters().add(TilUtils.createParameterWithStringType("hostname"));
         // PHP's getmxrr fills mxhosts and weight with its results and returns only a boolean.
         // Both take the true flag.
         codeUnit.getParameters().add(
               TilUtils.createParameterWithClassUnitRefType("mxhosts", PhpLibraryGenerator
                     .createAndResolveArrayClassUnitRef(), true));
         if (i > 0) {
            codeUnit.getParameters().add(
                  TilUtils.createParameterWithClassUnitRefType("weight", PhpLibraryGenerator
                        .createAndResolveArrayClassUnitRef(), true));
         }
         codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
         res.add(codeUnit);
   	}
      
      return res;
	}

   /**
    * PHP function: array exif_read_data (string filename [, string sections [, bool arrays [, bool thumbnail]]]).
    * <p>
    * Reads header information from an image file
    * <p>
    *
    * @return code unit for function to read EXIF data
    */
	public static List<CodeUnit> createExifReadDataCodeUnits() {
      final List<CodeUnit> res = new ArrayList<CodeUnit>();

      // This makes four units with 1 to 4 parameters, adding sections, arrays and thumbnail in
      // signature order.
      for(int i=0; i < 4; i++) {
   		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
   		LOG.info("generating exif_read_data");
         codeUnit.setText("exif_read_data");
         codeUnit.getParameters().add(TilUtils.createParameterWithStringType("fileName"));
         if (i > 0) {
            codeUnit.getParameters().add(TilUtils.createParameterWithStringType("sections"));
         }
         if (i > 1) {
            codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("arrays"));
         }
         if (i > 2) {
            codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("thumbnail"));
         }
         codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
         res.add(codeUnit);
   	}
      
      return res;
	}

   /**
    * PHP function: int dl (string library).
    * <p>
    * Loads a PHP extension at runtime
    * <p>
    * 
    * @return code unit for function to load extension at runtime
    */
	public static CodeUnit createDlCodeUnit() {
      LOG.info("generating dl");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("dl");
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("library"));
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      return codeUnit;
	}

   /**
    * PHP function: array get_defined_constants ([mixed categorize]).
    * <p>
    * Returns an associative array with the names of all the constants and their values
    * <p>
    * 
    * @return code unit for get defined constants function
    */
	public static List<CodeUnit> createGetDefinedConstantsCodeUnits() {
      final List<CodeUnit> res = new ArrayList<CodeUnit>();
      
      // Unit 0 has an empty parameter list, and unit 1 takes the single categories argument. This
      // is the only loop here whose shortest unit has no parameters.
      for(int i=0; i < 2; i++) {
   		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
   		LOG.info("generating get_defined_constants");
         codeUnit.setText("get_defined_constants");
         if (i > 0) {
            codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("categories"));
         }
         codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
         res.add(codeUnit);
   	}
      
      return res;
	}

   /**
    * PHP function: array get_loaded_extensions (void).
    * <p>
    * Returns an array with the names of all modules compiled and loaded
    * <p>
    * 
    * @return code unit for function to get loaded extensions
    */
	public static CodeUnit createGetLoadedExtensionsCodeUnit() {
      LOG.info("generating get_loaded_extensions");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("get_loaded_extensions");
      codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      return codeUnit;
	}

   /**
    * PHP function: int getmypid (void).
    * <p>
    * Get PHP's process ID
    * <p>
    * 
    * @return code unit for function to get process PID
    */
	public static CodeUnit createGetMyPIDCodeUnit() {
      LOG.info("generating getmypid");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("getmypid");
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      return codeUnit;
	}

   /**
    * PHP function: array iptcparse (string iptcblock).
    * <p>
    * Parse binary IPTC-data into associative array
    * <p>
    * 
    * @return code unit for function IPTC data parse
    */
	public static CodeUnit createIptcparseCodeUnit() {
      LOG.info("generating iptcparse");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("iptcparse");
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("iptcblock"));
      codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      return codeUnit;
	}

   /**
    * PHP function: bool phpinfo ([int what]).
    * <p>
    * Output a page of useful information about PHP
    * <p>
    * 
    * @return code unit for function to get PHP info
    */
	public static List<CodeUnit> createPhpinfoCodeUnits() {
   	final List<CodeUnit> res = new ArrayList<CodeUnit>();

      // Unit 0 takes no parameters and unit 1 takes what. Both units share the same return type.
      for(int i=0; i < 2; i++) {
   		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
   		LOG.info("generating phpinfo");
   		codeUnit.setText("phpinfo");
   		if (i > 0) {
   			codeUnit.getParameters().add(TilUtils.createParameterWithStringType("what"));
   		}
   		codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
   		res.add(codeUnit);
   	}
   	
   	return res;
	}

   /**
    * PHP function: array posix_getgrgid (int gid).
    * <p>
    * Return info about a group by group id
    * <p>
    * 
    * @return code unit for function to Get group info via group id
    */
	public static CodeUnit createPosixGetGrgIdCodeUnit() {
      LOG.info("generating posix_getgrgid");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("posix_getgrgid");
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("id"));
      codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      return codeUnit;
	}

   /**
    * PHP function: array posix_getpwuid (int uid).
    * <p>
    * Return info about a user by user id
    * <p>
    * 
    * @return code unit for function to Get user info via userId
    */
	public static CodeUnit createPosixGetPwuIdCodeUnit() {
      LOG.info("generating posix_getpwuid");
      CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("posix_getpwuid");
      codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("id"));
      codeUnit.setType(PhpLibraryGenerator.createAndResolveArrayClassUnitRef());
      return codeUnit;
	}

   /**
    * PHP function: bool stream_set_timeout (resource stream, int seconds [, int microseconds]).
    * <p>
    * Set timeout period on a stream
    * <p>
    *
    * @return code unit for function to stream set timeout
    */
	public static List<CodeUnit> createStreamSetTimeoutCodeUnits() {
      final List<CodeUnit> res = new ArrayList<CodeUnit>();

      // This makes two units. handler and seconds are required in both, and microseconds is added
      // only for i = 1.
      for(int i=0; i < 2; i++) {
   		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
   		LOG.info("generating stream_set_timeout");
         codeUnit.setText("stream_set_timeout");
         codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("handler"));
         codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("seconds"));
         if (i > 0) {
            codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("microseconds"));
         }
         codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
         res.add(codeUnit);
   	}
      
      return res;
	}

	/**
	 * PHP function: resource ftp_ssl_connect (string host [, int port [, int timeout]]).
	 * <p>
	 * Opens a Secured FTP-SSL connection
    * <p>
    *
    * @return code unit for function to Open FTPS connection
    */
	public static List<CodeUnit> createFtpSslConnectCodeUnits() {
      final List<CodeUnit> res = new ArrayList<CodeUnit>();

      // This makes three units: (host), (host, port) and (host, port, timeout).
      for(int i=0; i < 3; i++) {
   		CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
   		// This flag is set inside the loop, so each of the three arities carries it, not just the
   		// first.
   		codeUnit.setWebEnvRequired(true);
   		LOG.info("generating ftp_ssl_connect");
         codeUnit.setText("ftp_ssl_connect");
         codeUnit.getParameters().add(TilUtils.createParameterWithStringType("host"));
         if (i > 0) {
            codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("port"));
         }
         if (i > 1) {
            codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("timeout"));
         }
         // The connection result is modelled as an integer, the same way popen returns and pclose
         // and stream_set_timeout take their handles.
         codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
         res.add(codeUnit);
   	}
      
      return res;
	}
}
