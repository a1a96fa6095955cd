/*
 * Builds an in-memory model of a fixed system library and writes it to disk as an XMI resource.
 * The platform calls run, which makes a fresh generator and calls generate. generate seeds the id
 * counter, creates one SourceFile, adds seven class units to it in a fixed order, and passes it to
 * saveModel. Each create method builds one ClassUnit the same way: make the unit, set its name,
 * then add CodeUnits with parameters and a result type. The built units share no state with the
 * generator's fields. The only ordering need is that the id counter is seeded before any model
 * object is made.
 */
package com.qualevan.ntile.til.libraries.system;

import com.qualevan.ntile.til.model.core.ClassModifiersEnum;
import com.qualevan.ntile.til.model.core.ClassUnit;
import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.core.SourceFile;
import com.qualevan.ntile.til.model.types.ClassUnitRef;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilIdProvider;
import com.qualevan.ntile.til.model.util.TilUtils;
import com.qualevan.ntile.utils.MigratorException;
import com.qualevan.ntile.utils.PluginUtils;

import java.io.IOException;
import java.util.Collections;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Generates the system library (systemLibrary.til.core)
 *
 */
public class SystemLibraryGenerator implements IPlatformRunnable {
  
  /**
   * Class-wide log4j logger. Every build step below writes an info line to it, so the log shows
   * how far a run got before any failure.
   */
  protected static final Logger LOG = Logger.getLogger(SystemLibraryGenerator.class.getName());

  protected static final String CVS_IDENT = "$Id: SystemLibraryGenerator.java,v 1.23 2008-07-16 18:13:42 devuser Exp $"; //$NON-NLS-1$

  /**
   * Platform entry point. The args object is ignored. Work is done on a new generator rather than
   * on this instance, so any subclass overrides on this instance are not used here. EXIT_OK is
   * returned only when generate finishes without throwing.
   */
  public Object run(Object args) throws Exception {
    SystemLibraryGenerator gen = new SystemLibraryGenerator();
    gen.generate();
    return EXIT_OK;
  }
  
  /**
   * Generates library
   * @throws MigratorException 
   *
   */
  public void generate() throws MigratorException {
    // Seeds the node id counter with the system library's base id before any model object in this
    // run is created. Class units are then built in the order below, which is also the order in
    // which they appear in the saved file.
    LOG.info("Starting generation");
    TilIdProvider.initializeNodeIdCounter(SystemLibraryConstants.SYSTEM_LIBRARY_BASE_ID);
    // The SourceFile is the single root of the saved resource. Its text is the library name, which
    // the constructor and parameter references below also use to point into this library.
    SourceFile src = CoreFactory.eINSTANCE.createSourceFile();
    src.setText(SystemLibraryConstants.getLibraryName());
    // Seven class units are added: Map, Set, System, WebEnvironment, SourceCodeInfo,
    // WebPageInterface and Exception.
    src.getMemberUnits().add(createMapClassUnit());
    src.getMemberUnits().add(createSetClassUnit());
    src.getMemberUnits().add(createSystemClassUnit());
    src.getMemberUnits().add(createWebEnvironmentClassUnit());
    src.getMemberUnits().add(createSourceCodeInfoClassUnit());
    src.getMemberUnits().add(createWebPageInterfaceClassUnit());
    src.getMemberUnits().add(createExceptionClassUnit());
    // An IOException from saving is logged and rethrown unchecked, so run does not report EXIT_OK
    // after a failed save.
    try {
      // saveModel adds src to a new resource and writes it. A failure there reaches the catch
      // below, where the full stack trace is logged before the exception is wrapped.
      saveModel(src);
      LOG.info("Generation complete.");
    }
    catch (IOException ex) {
      LOG.error(ExceptionUtils.getFullStackTrace(ex));
      throw new RuntimeException(ex);
    }
  }

  /**
   * Creates the class unit representing the Exception type 
   * @return created class unit
   */
  protected ClassUnit createExceptionClassUnit() {
    LOG.info("generating Exception class unit"); //$NON-NLS-1$
    ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("Exception");
    
    //Constructor code unit
    LOG.info("creating constructor"); //$NON-NLS-1$
    CodeUnit constructorCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    constructorCodeUnit.setText("Exception");
    // The reference names the class and the library. It is also tied to the declaring unit by
    // copying that unit's id, so the constructor's type resolves to the Exception class built just
    // above.
    ClassUnitRef ref = TilUtils.createClassUnitRefType("Exception", SystemLibraryConstants.getLibraryName());
    ref.setDeclarationId(classUnit.getId());
    constructorCodeUnit.setType(ref);
    // The constructor flag, not the text alone, marks this unit as a constructor. Its text matches
    // the class name, as the Set constructor's text also does.
    constructorCodeUnit.setConstructor(true);
    classUnit.getMemberUnits().add(constructorCodeUnit);
    
    return classUnit;
  }

  /**
   * Creates the class unit representing the system class
   * @return created class unit
   */
  protected ClassUnit createSystemClassUnit() {
    LOG.info("generating System class unit"); //$NON-NLS-1$
    ClassUnit systemClassUnit = CoreFactory.eINSTANCE.createClassUnit();
    systemClassUnit.setText("System");
    
    //exit with code code unit
    LOG.info("creating exit code unit"); //$NON-NLS-1$
    // The first exit overload takes an integer parameter named code.
    CodeUnit exitWithCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    exitWithCodeUnit.setText("exit");
    exitWithCodeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("code"));
    exitWithCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    systemClassUnit.getMemberUnits().add(exitWithCodeUnit);
    
    //exit code unit
    LOG.info("creating exit code unit"); //$NON-NLS-1$
    // The second exit overload is given no parameters, so it is the zero-argument form.
    CodeUnit exitNoArgsCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    exitNoArgsCodeUnit.setText("exit");
    exitNoArgsCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    systemClassUnit.getMemberUnits().add(exitNoArgsCodeUnit);
    
    //exit with message code unit
    LOG.info("creating exit code unit"); //$NON-NLS-1$
    // The third exit overload takes a string message instead of a code. Callers can therefore tell
    // it apart from the integer overload only by the parameter's type.
    CodeUnit exitWithMessageCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    exitWithMessageCodeUnit.setText("exit");
    exitWithMessageCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("message"));
    exitWithMessageCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    systemClassUnit.getMemberUnits().add(exitWithMessageCodeUnit);
    
    //shell exec code unit
    LOG.info("creating shellExec unit"); //$NON-NLS-1$
    // shellExec takes a command of ANY type, so callers can pass a value of any type as the
    // command.
    CodeUnit shellExecCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    shellExecCodeUnit.setText("shellExec");
    shellExecCodeUnit.getParameters().add(TilUtils.createParameterWithAnyType("command"));
    shellExecCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    systemClassUnit.getMemberUnits().add(shellExecCodeUnit);
    
    return systemClassUnit;
  }

  /**
   * Creates the class unit representing the web environment class
   * @return created class unit
   */
  protected ClassUnit createWebEnvironmentClassUnit() {
    LOG.info("generating WebEnvironment class unit"); //$NON-NLS-1$
    ClassUnit webenvClassUnit = CoreFactory.eINSTANCE.createClassUnit();
    webenvClassUnit.setText("WebEnvironment");

    //Get request attribute code unit
    LOG.info("creating " + SystemLibraryConstants.GET_REQUEST_ATTR_CODE_UNIT + " code unit"); //$NON-NLS-1$ //$NON-NLS-2$
    // Member names here come from SystemLibraryConstants rather than literals, so a name and the
    // log line above it always match.
    CodeUnit getRequestAttrCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    getRequestAttrCodeUnit.setText(SystemLibraryConstants.GET_REQUEST_ATTR_CODE_UNIT);
    getRequestAttrCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("attributeName"));
    getRequestAttrCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    webenvClassUnit.getMemberUnits().add(getRequestAttrCodeUnit);
    // Clearing the local only drops this method's reference. The unit stays in webenvClassUnit's
    // member list and is saved with it.
    getRequestAttrCodeUnit = null;
    
    //Get session attribute code unit
    LOG.info("creating " + SystemLibraryConstants.GET_SESSION_ATTR_CODE_UNIT + " code unit"); //$NON-NLS-1$ //$NON-NLS-2$
    CodeUnit getSessionAttrCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    getSessionAttrCodeUnit.setText(SystemLibraryConstants.GET_SESSION_ATTR_CODE_UNIT);
    getSessionAttrCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("attributeName"));
    getSessionAttrCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    webenvClassUnit.getMemberUnits().add(getSessionAttrCodeUnit);
    getSessionAttrCodeUnit = null;
    
    //Set session attribute code unit
    LOG.info("creating " + SystemLibraryConstants.SET_SESSION_ATTR_CODE_UNIT + " code unit"); //$NON-NLS-1$ //$NON-NLS-2$
    // Like the get and post setters, the session setter's value parameter has ANY type.
    CodeUnit setSessionAttrCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    setSessionAttrCodeUnit.setText(SystemLibraryConstants.SET_SESSION_ATTR_CODE_UNIT);
    setSessionAttrCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("attributeName"));
    setSessionAttrCodeUnit.getParameters().add(TilUtils.createParameterWithAnyType("attributeValue"));
    setSessionAttrCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    webenvClassUnit.getMemberUnits().add(setSessionAttrCodeUnit);
    setSessionAttrCodeUnit = null;

    //Remove session attribute code unit
    LOG.info("creating " + SystemLibraryConstants.REMOVE_SESSION_ATTR_CODE_UNIT + " code unit"); //$NON-NLS-1$ //$NON-NLS-2$
    // Removers take only the attribute name and return NO_TYPE.
    CodeUnit removeSessionAttrCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    removeSessionAttrCodeUnit.setText(SystemLibraryConstants.REMOVE_SESSION_ATTR_CODE_UNIT);
    removeSessionAttrCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("attributeName"));
    removeSessionAttrCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    webenvClassUnit.getMemberUnits().add(removeSessionAttrCodeUnit);
    removeSessionAttrCodeUnit = null;

    //Get get attribute code unit
    LOG.info("creating " + SystemLibraryConstants.GET_GET_ATTR_CODE_UNIT + " code unit"); //$NON-NLS-1$ //$NON-NLS-2$
    // The getter, setter and remover for GET attributes repeat the session signatures exactly.
    CodeUnit getGetAttrCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    getGetAttrCodeUnit.setText(SystemLibraryConstants.GET_GET_ATTR_CODE_UNIT);
    getGetAttrCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("attributeName"));
    getGetAttrCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    webenvClassUnit.getMemberUnits().add(getGetAttrCodeUnit);
    getGetAttrCodeUnit = null;

    //Set get attribute code unit
    LOG.info("creating " + SystemLibraryConstants.SET_GET_ATTR_CODE_UNIT + " code unit"); //$NON-NLS-1$ //$NON-NLS-2$
    CodeUnit setGetAttrCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    setGetAttrCodeUnit.setText(SystemLibraryConstants.SET_GET_ATTR_CODE_UNIT);
    setGetAttrCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("attributeName"));
    setGetAttrCodeUnit.getParameters().add(TilUtils.createParameterWithAnyType("attributeValue"));
    setGetAttrCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    webenvClassUnit.getMemberUnits().add(setGetAttrCodeUnit);
    setGetAttrCodeUnit = null;

    //Remove get attribute code unit
    LOG.info("creating " + SystemLibraryConstants.REMOVE_GET_ATTR_CODE_UNIT + " code unit"); //$NON-NLS-1$ //$NON-NLS-2$
    CodeUnit removeGetAttrCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    removeGetAttrCodeUnit.setText(SystemLibraryConstants.REMOVE_GET_ATTR_CODE_UNIT);
    removeGetAttrCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("attributeName"));
    removeGetAttrCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    webenvClassUnit.getMemberUnits().add(removeGetAttrCodeUnit);
    removeGetAttrCodeUnit = null;

    //Get post attribute code unit
    LOG.info("creating " + SystemLibraryConstants.GET_POST_ATTR_CODE_UNIT + " code unit"); //$NON-NLS-1$ //$NON-NLS-2$
    // The getter, setter and remover for POST attributes repeat the same signatures again.
    CodeUnit getPostAttrCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    getPostAttrCodeUnit.setText(SystemLibraryConstants.GET_POST_ATTR_CODE_UNIT);
    getPostAttrCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("attributeName"));
    getPostAttrCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    webenvClassUnit.getMemberUnits().add(getPostAttrCodeUnit);
    getPostAttrCodeUnit = null;

    //Set post attribute code unit
    LOG.info("creating " + SystemLibraryConstants.SET_POST_ATTR_CODE_UNIT + " code unit"); //$NON-NLS-1$ //$NON-NLS-2$
    CodeUnit setPostAttrCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    setPostAttrCodeUnit.setText(SystemLibraryConstants.SET_POST_ATTR_CODE_UNIT);
    setPostAttrCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("attributeName"));
    setPostAttrCodeUnit.getParameters().add(TilUtils.createParameterWithAnyType("attributeValue"));
    setPostAttrCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    webenvClassUnit.getMemberUnits().add(setPostAttrCodeUnit);
    setPostAttrCodeUnit = null;

    //Remove post attribute code unit
    LOG.info("creating " + SystemLibraryConstants.REMOVE_POST_ATTR_CODE_UNIT + " code unit"); //$NON-NLS-1$ //$NON-NLS-2$
    CodeUnit removePostAttrCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    removePostAttrCodeUnit.setText(SystemLibraryConstants.REMOVE_POST_ATTR_CODE_UNIT);
    removePostAttrCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("attributeName"));
    removePostAttrCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    webenvClassUnit.getMemberUnits().add(removePostAttrCodeUnit);
    removePostAttrCodeUnit = null;

    //Get cookie attribute code unit
    LOG.info("creating " + SystemLibraryConstants.GET_COOKIE_ATTR_CODE_UNIT + " code unit"); //$NON-NLS-1$ //$NON-NLS-2$
    // The cookie block has a getter and a setter but no remover.
    CodeUnit getCookieAttrCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    getCookieAttrCodeUnit.setText(SystemLibraryConstants.GET_COOKIE_ATTR_CODE_UNIT);
    getCookieAttrCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("attributeName"));
    // Like the other getters it returns ANY; the runtime gives the javax.servlet.http.Cookie.
    getCookieAttrCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    webenvClassUnit.getMemberUnits().add(getCookieAttrCodeUnit);
    getCookieAttrCodeUnit = null;

    //Set cookie attribute code unit
    LOG.info("creating " + SystemLibraryConstants.SET_COOKIE_ATTR_CODE_UNIT + " code unit"); //$NON-NLS-1$ //$NON-NLS-2$
    CodeUnit setCookieAttrCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    setCookieAttrCodeUnit.setText(SystemLibraryConstants.SET_COOKIE_ATTR_CODE_UNIT);
    setCookieAttrCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("attributeName"));
    // Unlike the session, get and post setters, whose attributeValue has ANY type, the cookie
    // setter's value parameter has string type.
    setCookieAttrCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("attributeValue"));
    setCookieAttrCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    webenvClassUnit.getMemberUnits().add(setCookieAttrCodeUnit);
    setCookieAttrCodeUnit = null;
    
    return webenvClassUnit;
  }

  /**
   * Creates the class unit representing source code info class
   * 
   * @return created class unit
   */
  protected ClassUnit createSourceCodeInfoClassUnit() {
    LOG.info("generating SourceCodeInfo class unit"); //$NON-NLS-1$
    ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("SourceCodeInfo");
    
    //getCurrentLine code unit
    LOG.info("creating getCurrentLine code unit"); //$NON-NLS-1$
    CodeUnit lineCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    lineCodeUnit.setText("getCurrentLine");
    lineCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    classUnit.getMemberUnits().add(lineCodeUnit);
    
    //getCurrentFile code unit
    LOG.info("creating getCurrentFile code unit"); //$NON-NLS-1$
    CodeUnit fileCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    // getCurrentFile is the only member in the whole library with webEnvRequired set to true.
    // Every other code unit keeps the factory's default value for this flag.
    fileCodeUnit.setWebEnvRequired(true);
    fileCodeUnit.setText("getCurrentFile");
    fileCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    classUnit.getMemberUnits().add(fileCodeUnit);
    
    //getCurrentFunction code unit
    LOG.info("creating getCurrentFunction code unit"); //$NON-NLS-1$
    CodeUnit functionCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    functionCodeUnit.setText("getCurrentFunction");
    functionCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    classUnit.getMemberUnits().add(functionCodeUnit);
    
    //getCurrentClass code unit
    LOG.info("creating getCurrentClass code unit"); //$NON-NLS-1$
    CodeUnit classCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    classCodeUnit.setText("getCurrentClass");
    classCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    classUnit.getMemberUnits().add(classCodeUnit);
    
    //getCurrentMethod code unit
    LOG.info("creating getCurrentMethod code unit"); //$NON-NLS-1$
    CodeUnit methodCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    methodCodeUnit.setText("getCurrentMethod");
    methodCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    classUnit.getMemberUnits().add(methodCodeUnit);
    
    //unsupportedFunctionCall code unit
    LOG.info("creating unsupportedFunctionCall unit"); //$NON-NLS-1$
    // unsupportedFunctionCall takes the function's name as a string and returns NO_TYPE.
    CodeUnit unsupportedFunctionCall = CoreFactory.eINSTANCE.createCodeUnit();
    unsupportedFunctionCall.setText("unsupportedFunctionCall");
    unsupportedFunctionCall.getParameters().add(TilUtils.createParameterWithStringType("function"));
    unsupportedFunctionCall.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    classUnit.getMemberUnits().add(unsupportedFunctionCall);

    return classUnit;
  }

  /**
   * Creates the class unit representing the Map type 
   * @return created class unit
   */
  protected ClassUnit createMapClassUnit() {
    LOG.info("generating Map class unit"); //$NON-NLS-1$
    ClassUnit mapClassUnit = CoreFactory.eINSTANCE.createClassUnit();
    mapClassUnit.setText("Map");
    
    //Put key-value into map code unit
    LOG.info("creating put code unit"); //$NON-NLS-1$
    CodeUnit putValueCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    // put has two ANY parameters, key then value, so the key type is not constrained.
    putValueCodeUnit.setText("put");
    putValueCodeUnit.getParameters().add(TilUtils.createParameterWithAnyType("key"));
    putValueCodeUnit.getParameters().add(TilUtils.createParameterWithAnyType("value"));
    putValueCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    mapClassUnit.getMemberUnits().add(putValueCodeUnit);
    
    //Get value by key from map code unit
    LOG.info("creating get code unit"); //$NON-NLS-1$
    CodeUnit getValueCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    // get takes one ANY key and returns ANY, so the stored value's type is not carried through to
    // the caller.
    getValueCodeUnit.setText("get");
    getValueCodeUnit.getParameters().add(TilUtils.createParameterWithAnyType("key"));
    getValueCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    mapClassUnit.getMemberUnits().add(getValueCodeUnit);

    return mapClassUnit;
  }

  /**
   * Creates the class unit representing the Set type 
   * @return created class unit
   */
  protected ClassUnit createSetClassUnit() {
    LOG.info("generating Set class unit"); //$NON-NLS-1$
    ClassUnit setClassUnit = CoreFactory.eINSTANCE.createClassUnit();
    setClassUnit.setText("Set");
    
    //Constructor code unit
    LOG.info("creating constructor"); //$NON-NLS-1$
    CodeUnit constructorCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    constructorCodeUnit.setText("Set");
    // The reference is named Set in this library, and its declaration id is copied from
    // setClassUnit so that it resolves to the unit being built.
    ClassUnitRef ref = TilUtils.createClassUnitRefType("Set", SystemLibraryConstants.getLibraryName());
    ref.setDeclarationId(setClassUnit.getId());
    constructorCodeUnit.setType(ref);
    constructorCodeUnit.setConstructor(true);
    setClassUnit.getMemberUnits().add(constructorCodeUnit);
    
    //Add value to the set code unit
    LOG.info("creating add code unit"); //$NON-NLS-1$
    // The local names are reused from the Map builder. This unit is add, taking one ANY value and
    // returning NO_TYPE.
    CodeUnit putValueCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    putValueCodeUnit.setText("add");
    putValueCodeUnit.getParameters().add(TilUtils.createParameterWithAnyType("value"));
    putValueCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    setClassUnit.getMemberUnits().add(putValueCodeUnit);

    //Checks if the set contains the value code unit
    LOG.info("creating contains code unit"); //$NON-NLS-1$
    CodeUnit getValueCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    getValueCodeUnit.setText("contains");
    getValueCodeUnit.getParameters().add(TilUtils.createParameterWithAnyType("value"));
    // contains has ANY as its result type rather than a boolean, the same as Map.get.
    getValueCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    setClassUnit.getMemberUnits().add(getValueCodeUnit);
    return setClassUnit;
  }
  
  /**
   * Creates the class unit representing the webpage interface 
   * @return created class unit
   */
  protected ClassUnit createWebPageInterfaceClassUnit() {
    LOG.info("generating WebPageInterface class unit"); //$NON-NLS-1$
    ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setModifier(ClassModifiersEnum.INTERFACE_LITERAL);
    classUnit.setText("WebPageInterface");

    //generateContent code unit
    CodeUnit setContextCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    setContextCodeUnit.setText("generateContent");
    setContextCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.ANY_LITERAL));
    // The webEnv parameter's type names WebEnvironment in this library by name only. No
    // declaration id is copied here, unlike the constructor references, because WebEnvironment is
    // built in a separate method.
    setContextCodeUnit.getParameters().add(
      TilUtils.createParameterWithClassUnitRefType(
        "webEnv",
        "WebEnvironment",
        SystemLibraryConstants.getLibraryName()));
    classUnit.getMemberUnits().add(setContextCodeUnit);
    return classUnit;
  }

  /**
   * Saves the model of the system library into the plugin's location
   * @param src the model
   * @throws IOException
   */
  protected void saveModel(SourceFile src) throws IOException {
    // The location is joined to the relative path by plain string concatenation, so it must end
    // with a separator. For example, "/plugins/lib/" gives
    // "/plugins/lib/impl/systemLibrary.til.core", but "/plugins/lib" gives
    // "/plugins/libimpl/systemLibrary.til.core".
    String bundleLocation = PluginUtils.getPluginLocation(Activator.getDefault());
    URI targetUri = URI.createFileURI(bundleLocation + "impl/systemLibrary.til.core");
    // An XMI factory is created directly here, so the file is written as XMI whatever factories
    // the resource set has registered for this extension.
    XMIResourceFactoryImpl factory = new XMIResourceFactoryImpl();
    Resource savedResource = factory.createResource(targetUri);
    // Adding src to the contents makes it the resource's root object. EMF also moves it out of any
    // other resource it belonged to.
    savedResource.getContents().add(src);
    // The resource is saved with an empty option map, so it uses EMF's default XMI settings. An
    // IOException from the write is passed up to generate.
    savedResource.save(Collections.EMPTY_MAP);
  }

}
