/*
 * Builds the in-memory TIL model of the PHP runtime library and writes it to disk as an XMI
 * resource. start() creates a fresh generator and calls generate(), which seeds the TIL node id
 * counter, creates one SourceFile named by getLibraryName(), fills it with class units in a fixed
 * order and passes it to saveModel(). Most create...ClassUnit methods make a ClassUnit, add
 * constants built from name/value string tables, add code units returned by per-area factory
 * classes, and return it. Four static fields keep the Array, Directory, StdClass and XMLWriter
 * units so that the static createAndResolve...Ref helpers can copy their ids into references. Each
 * helper works only after its unit has been created, which is why Array is generated before every
 * other unit.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.ClassModifiersEnum;
import com.qualevan.ntile.til.model.core.ClassUnit;
import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.core.DataDeclarationUnit;
import com.qualevan.ntile.til.model.core.DataDeclarationUnitModifiersEnum;
import com.qualevan.ntile.til.model.core.MemberUnit;
import com.qualevan.ntile.til.model.core.MemberVisibilityEnum;
import com.qualevan.ntile.til.model.core.SourceFile;
import com.qualevan.ntile.til.model.core.Type;
import com.qualevan.ntile.til.model.types.ClassUnitRef;
import com.qualevan.ntile.til.model.types.SimpleDataType;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilIdProvider;
import com.qualevan.ntile.til.model.util.TilUtils;
import com.qualevan.ntile.utils.MigratorException;
import com.qualevan.ntile.utils.PluginUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Startup point for generating the PHP built-in TIL library. Each method creates the
 * corresponding fragment of the library model, e.g. createDirConstants creates the constants
 * of the Directories class unit.
 */
public class PhpLibraryGenerator extends PhpLibraryConstants implements IApplication {
  /**
   * Shared logger. Nearly every create method logs an INFO line before it builds its part, so
   * after a failed run the last logged line shows which unit or constant table was being
   * generated.
   */
  protected static final Logger LOG = Logger.getLogger(PhpLibraryGenerator.class.getName());
  protected static final String CVS_IDENT = "$Id: PhpLibraryGenerator.java,v 1.170 2008-10-09 18:35:13 jdoe Exp $"; //$NON-NLS-1$
  /**
   * Set by createArrayClassUnit and read by createAndResolveArrayClassUnitRef, which copies this
   * unit's id into each Array reference. The field is static, so it is shared by every generator
   * instance and by the static helpers. It stays null until the Array unit has been created, and a
   * second run of generate() replaces it with the newly created unit.
   */
  protected static ClassUnit arrayClassUnit;
  /**
   * Set by createDirectoryClassUnit and read by createAndResolveDirectoryClassUnitRef. That helper
   * calls getId() on this field, so it throws a NullPointerException if it runs before the
   * Directory unit exists.
   */
  protected static ClassUnit directoryClassUnit;
  /**
   * Set at the start of createStdClassClassUnit, before its getValue member is built. That
   * member's instance parameter is typed through createAndResolveStdClassClassUnitRef, which reads
   * this field.
   */
  protected static ClassUnit stdClassUnit;
  /**
   * Set by createXMLWriterClassUnit and read by createAndResolveXMLWriterClassUnitRef. Like the
   * other three unit fields, it is static and stays null until generate() has reached its creator.
   */
  protected static ClassUnit xmlWriterClassUnit;
  
  /**
   * Equinox application entry point. It builds the whole library on a new PhpLibraryGenerator
   * rather than on this instance, and returns EXIT_OK once generate() has returned. A
   * MigratorException, or the IllegalStateException raised when saving fails, propagates out of
   * start and does not become an exit code.
   */
  public Object start(final IApplicationContext context) throws Exception {
    final PhpLibraryGenerator gen = new PhpLibraryGenerator();
    gen.generate();
    return EXIT_OK;
    }
  
  /**
   * Assembles and saves the library. The order of the add calls below is the order of the member
   * units in the SourceFile. The order also matters for the static unit fields: a create method
   * that builds a resolved reference to Array, Directory, StdClass or XMLWriter works only after
   * that unit's creator has run. Any exception thrown by a create method ends the run before
   * saveModel is reached.
   */
  public void generate() throws MigratorException {
    LOG.info("Starting generation");  //$NON-NLS-1$
    
    // The node id counter is seeded from PHP_LIBRARY_BASE_ID before any create method runs. The
    // ids that the createAndResolve helpers later copy into references come from getId() on units
    // built after this point.
    TilIdProvider.initializeNodeIdCounter(PHP_LIBRARY_BASE_ID);
    // The SourceFile is the single root to which every class unit below is added. Its text is
    // getLibraryName(), the same value passed as the library argument to every
    // TilUtils.createClassUnitRefType call in this class.
    final SourceFile src = CoreFactory.eINSTANCE.createSourceFile();
    src.setText(getLibraryName());
    
    LOG.info("Adding PHP runtime classes");  //$NON-NLS-1$
    // Array goes first because createStdClassClassUnit (its fields member) and
    // createPhpWebEnvClassUnit (its superglobal members) call createAndResolveArrayClassUnitRef.
    // That helper dereferences arrayClassUnit and would throw a NullPointerException if the field
    // were still null.
    src.getMemberUnits().add(createArrayClassUnit());  // must be first
    // ArrayEntry comes right after Array. Its constructor's type is a by-name reference built with
    // TilUtils, so unlike StdClass it does not depend on any static unit field.
    src.getMemberUnits().add(createArrayEntryClassUnit());
    // Directory and XMLWriter are created among the runtime classes, ahead of the function
    // containers. Their static fields are therefore already set when any later factory asks for a
    // resolved Directory or XMLWriter reference.
    src.getMemberUnits().add(createDirectoryClassUnit());
    // StdClass must come after Array, because its fields member is a resolved Array reference. It
    // sets stdClassUnit before it builds its own getValue signature.
    src.getMemberUnits().add(createStdClassClassUnit());
    src.getMemberUnits().add(createXMLWriterClassUnit());
    
    LOG.info("Adding PHP function container classes");  //$NON-NLS-1$
    // From here on, the units group PHP functions and constants by area. These create methods set
    // no static fields themselves; each one only builds and returns its own unit.
    src.getMemberUnits().add(createMiscClassUnit());
    src.getMemberUnits().add(createStringsClassUnit());
    src.getMemberUnits().add(createVarHandlingClassUnit());
    src.getMemberUnits().add(createDateTimeClassUnit());
    src.getMemberUnits().add(createPhpWebClassUnit());
    // GlobalVariablesContainer, GlobalConstantsInterface and ContextCarrierInterface are added in
    // this order. The setContext parameters of ContextCarrierInterface name the first two, and the
    // webEnv field of GlobalVariablesContainer names PhpWebEnvironment. All of these are by-name
    // references without a declaration id.
    src.getMemberUnits().add(createGlobalVariablesContainerClassUnit());
    src.getMemberUnits().add(createGlobalConstantsInterfaceClassUnit());
    src.getMemberUnits().add(createContextCarrierInterfaceClassUnit());
    src.getMemberUnits().add(createMathClassUnit());
    src.getMemberUnits().add(createOptionsClassUnit());
    src.getMemberUnits().add(createURLClassUnit());
    src.getMemberUnits().add(createMySQLClassUnit());
    src.getMemberUnits().add(createFileSystemClassUnit());
    src.getMemberUnits().add(createSocketsClassUnit());
    src.getMemberUnits().add(createDirectoriesClassUnit());
    src.getMemberUnits().add(createRegExPosixClassUnit());
    src.getMemberUnits().add(createFtpClassUnit());
    src.getMemberUnits().add(createGZipClassUnit());
    // PhpWebEnvironment reads arrayClassUnit for its eight superglobal members, so it also depends
    // on Array having been created at the top of this method.
    src.getMemberUnits().add(createPhpWebEnvClassUnit());
    src.getMemberUnits().add(createImageClassUnit());
    src.getMemberUnits().add(createMailClassUnit());
    src.getMemberUnits().add(createNetworkClassUnit());
    src.getMemberUnits().add(createOutputControlClassUnit());
    src.getMemberUnits().add(createErrorHandlingClassUnit());
    src.getMemberUnits().add(createFunctionHandlingClassUnit());
    src.getMemberUnits().add(createRegExPerlClassUnit());
    src.getMemberUnits().add(createCTypeClassUnit());
    src.getMemberUnits().add(createHashClassUnit());
    src.getMemberUnits().add(createProgramExecutionClassUnit());
    src.getMemberUnits().add(createIconvClassUnit());
    src.getMemberUnits().add(createXMLParserClassUnit());
    src.getMemberUnits().add(createCurlClassUnit());
    src.getMemberUnits().add(createClassHandlingClassUnit());
    src.getMemberUnits().add(createMySQLiClassUnit());
    src.getMemberUnits().add(createMultibyteClassUnit());
    src.getMemberUnits().add(createUnsupportedClassUnit());
    
    try {
      // Saving starts only after every unit has been attached to src, because saveModel puts the
      // finished SourceFile into a new resource and writes it once. If any create method above
      // throws, saving is skipped and no partial library file is written by this run.
      saveModel( src );
      LOG.info("Generation complete.");  //$NON-NLS-1$
      }
    catch (final IOException ex) {
      // An IOException from saving is logged and then thrown on, so start() does not report
      // EXIT_OK, and "Generation complete." is not logged.
      LOG.error( ExceptionUtils.getFullStackTrace( ex ));
      throw new IllegalStateException( "Saving the library failed", ex ); //$NON-NLS-1$
      }
    }
  
  
  /**
   * Builds the instantiable StdClass runtime class. It has a public Array-typed member named
   * fields, a constructor whose type is a reference to StdClass itself, and a getValue signature
   * that takes the object as its first parameter plus a string key. The method returns MemberUnit
   * rather than ClassUnit, which is all generate() needs to add it to the SourceFile.
   */
  protected MemberUnit createStdClassClassUnit() {
    LOG.info("generating StdClass class unit");  //$NON-NLS-1$
    // The static field is assigned before any member is built, so the
    // createAndResolveStdClassClassUnitRef call further down finds it set.
    stdClassUnit = CoreFactory.eINSTANCE.createClassUnit();
    stdClassUnit.setText("StdClass");
    // Marked instantiable, as are Directory and XMLWriter. The function container units in this
    // class do not set this flag.
    stdClassUnit.setInstantiable(true);
    // fields is public and typed with a resolved Array reference, so this block needs
    // arrayClassUnit to be set already. Called before createArrayClassUnit, it would throw a
    // NullPointerException.
    DataDeclarationUnit fieldsDataUnit = CoreFactory.eINSTANCE.createDataDeclarationUnit();
    fieldsDataUnit.setText("fields");
    fieldsDataUnit.setVisibility(MemberVisibilityEnum.PUBLIC_LITERAL);
    fieldsDataUnit.setType(createAndResolveArrayClassUnitRef());
    stdClassUnit.getMemberUnits().add(fieldsDataUnit);
    
    LOG.info("generating constructor StdClass");
    // Constructor code unit named after the class. Its type is a reference produced by the unit
    // itself through createReference(null), unlike the TilUtils by-name references used elsewhere
    // in this class.
    CodeUnit constructCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    constructCodeUnit.setText("StdClass");
    constructCodeUnit.setConstructor(true);
    constructCodeUnit.setType(stdClassUnit.createReference(null));
    stdClassUnit.getMemberUnits().add(constructCodeUnit);
    
    CodeUnit getValueCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    // Generating getValue code unit
    LOG.info("generating getValue");  //$NON-NLS-1$
    getValueCodeUnit.setText("getValue");
    // The first parameter, instance, is typed by createAndResolveStdClassClassUnitRef. That helper
    // works here only because stdClassUnit was assigned at the top of this method, before this
    // line runs.
    getValueCodeUnit.getParameters().add(TilUtils.createParameter("instance", createAndResolveStdClassClassUnitRef()));
    getValueCodeUnit.getParameters().add(TilUtils.createParameterWithStringType("key"));
    getValueCodeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
    stdClassUnit.getMemberUnits().add(getValueCodeUnit);
    
    
    return stdClassUnit;
    }
  
  /**
   * Builds the FileSystemOrSocket container: the file-system integer constants first, then the
   * members from FileSystemOrSocketCodeUnits in call order. Each factory passed to addAll returns
   * a collection of members; each factory passed to add returns a single member.
   */
  protected ClassUnit createFileSystemClassUnit() {
    LOG.info("generating FileSystemOrSocket class unit");  //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("FileSystemOrSocket");
    
    // Constants are placed ahead of all code units, the same layout used by most other containers
    // that have constants. PhpWebEnvironment is the exception: it adds its getters before its data
    // members.
    classUnit.getMemberUnits().addAll(createFileSystemConstants());
    
    classUnit.getMemberUnits().addAll(FileSystemOrSocketCodeUnits.createFOpenCodeUnits()); // fopen
    classUnit.getMemberUnits().addAll(FileSystemOrSocketCodeUnits.createFReadfGetsCodeUnits());
    classUnit.getMemberUnits().add(FileSystemOrSocketCodeUnits.createFCloseCodeUnit()); // fclose
    classUnit.getMemberUnits().addAll(FileSystemOrSocketCodeUnits.createFWriteFPutsCodeUnits());
    classUnit.getMemberUnits().add(FileSystemOrSocketCodeUnits.createFEofCodeUnit()); // feof
    classUnit.getMemberUnits().add(FileSystemOrSocketCodeUnits.createFileExistsCodeUnit());
    classUnit.getMemberUnits().addAll(FileSystemOrSocketCodeUnits.createBaseNameCodeUnits());
    classUnit.getMemberUnits().add(FileSystemOrSocketCodeUnits.createDirnameCodeUnit());
    classUnit.getMemberUnits().add(FileSystemOrSocketCodeUnits.createRealPathCodeUnit());
    classUnit.getMemberUnits().add(FileSystemOrSocketCodeUnits.createFileSizeCodeUnit());
    classUnit.getMemberUnits().addAll(FileSystemOrSocketCodeUnits.createIsCodeUnits());
    classUnit.getMemberUnits().addAll(FileSystemOrSocketCodeUnits.createUnlinkCodeUnits());
    classUnit.getMemberUnits().add(FileSystemOrSocketCodeUnits.createFileMTimeCodeUnit());
    classUnit.getMemberUnits().add( FileSystemOrSocketCodeUnits.createChModCodeUnit() );
    classUnit.getMemberUnits().add( FileSystemOrSocketCodeUnits.createCopyCodeUnit() );
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createUmaskCodeUnits() );
    classUnit.getMemberUnits().add( FileSystemOrSocketCodeUnits.createTempnamCodeUnit() );
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createMkdirCodeUnits() );
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createTouchCodeUnits() );
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createFileCodeUnits() );
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createFSockOpenCodeUnits() );
    classUnit.getMemberUnits().add( FileSystemOrSocketCodeUnits.createMoveUploadedFileCodeUnit() );
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createFileGetContentsCodeUnits() );
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createFSeekCodeUnits() );
    classUnit.getMemberUnits().add( FileSystemOrSocketCodeUnits.createFTellCodeUnit() );
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createPathInfoCodeUnits() );
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createRenameCodeUnits() );
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createRmDirCodeUnits() );
    classUnit.getMemberUnits().add( FileSystemOrSocketCodeUnits.createStatCodeUnit() );
    // The socket-status and socket-timeout factories belong to FileSystemOrSocketCodeUnits. Their
    // members land in this unit, not in the separate Sockets unit built by createSocketsClassUnit.
    classUnit.getMemberUnits().add( FileSystemOrSocketCodeUnits.createSocketGetStatusCodeUnit() );
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createSocketSetTimeoutCodeUnits());
    
    classUnit.getMemberUnits().add( FileSystemOrSocketCodeUnits.createFilePermsCodeUnit() );
    classUnit.getMemberUnits().add( FileSystemOrSocketCodeUnits.createIsExecutableCodeUnit() );
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createFilePutContentsCodeUnits() );
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createFlockCodeUnits() );
    classUnit.getMemberUnits().add(FileSystemOrSocketCodeUnits.createChGrpCodeUnit());
    classUnit.getMemberUnits().add(FileSystemOrSocketCodeUnits.createChOwnCodeUnit());
    classUnit.getMemberUnits().add(FileSystemOrSocketCodeUnits.createClearStatCacheCodeUnit());
    classUnit.getMemberUnits().add(FileSystemOrSocketCodeUnits.createFFlushCodeUnit());
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createFileInfoCodeUnits());
    classUnit.getMemberUnits().add( FileSystemOrSocketCodeUnits.createRewindCodeUnit());
    classUnit.getMemberUnits().add( FileSystemOrSocketCodeUnits.createTmpFileCodeUnit());

    // createParseIniFileCodeUnits and createReadFileCodeUnits are the last additions. Members
    // appended after them would come last in FileSystemOrSocket in the saved file.
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createParseIniFileCodeUnits());
    classUnit.getMemberUnits().addAll( FileSystemOrSocketCodeUnits.createReadFileCodeUnits());

    return classUnit;
    }

  /**
   * Builds the Sockets container: its integer constants first, then the members from
   * SocketsCodeUnits. Single members are added with add and overload collections with addAll, in
   * the order listed.
   */
  protected ClassUnit createSocketsClassUnit() {
    LOG.info("generating Sockets class unit");  //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("Sockets");

    // The constants come from createSocketsConstants, which returns a fresh list of CONST INTEGER
    // declarations.
    classUnit.getMemberUnits().addAll( createSocketsConstants());
    classUnit.getMemberUnits().add( SocketsCodeUnits.createSocketCreateCodeUnit());
    classUnit.getMemberUnits().addAll( SocketsCodeUnits.createSocketConnectCodeUnits());
    classUnit.getMemberUnits().add( SocketsCodeUnits.createSocketAcceptCodeUnit());
    classUnit.getMemberUnits().addAll( SocketsCodeUnits.createSocketBindCodeUnits());
    classUnit.getMemberUnits().add( SocketsCodeUnits.createSocketCloseCodeUnit());
    classUnit.getMemberUnits().addAll( SocketsCodeUnits.createSocketGetsocknameCodeUnits());
    classUnit.getMemberUnits().addAll( SocketsCodeUnits.createSocketLastErrorCodeUnits());
    classUnit.getMemberUnits().add( SocketsCodeUnits.createSocketStrerrorCodeUnit());
    classUnit.getMemberUnits().addAll( SocketsCodeUnits.createSocketListenCodeUnits());
    classUnit.getMemberUnits().addAll( SocketsCodeUnits.createSocketReadCodeUnits());
    classUnit.getMemberUnits().addAll( SocketsCodeUnits.createSocketWriteCodeUnits());
    classUnit.getMemberUnits().add( SocketsCodeUnits.createSocketSetOptionCodeUnit());


    return classUnit;
    }

  /*
    * Network functions
    */

  protected ClassUnit createNetworkClassUnit() {
    // Builds the Network container, which has no constants. It draws only on NetworkCodeUnits and
    // mixes single members with member collections.
    LOG.info("generating Network class unit");  //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("Network");
    // createGetHostByNameLCodeUnit here and createGetHostByNameCodeUnit further down are two
    // separate factory calls, and each contributes its own member to this unit.
    classUnit.getMemberUnits().add(NetworkCodeUnits.createGetHostByNameLCodeUnit());
    classUnit.getMemberUnits().add(NetworkCodeUnits.createGetHostByAddressCodeUnit());
    classUnit.getMemberUnits().addAll(NetworkCodeUnits.createHeaderCodeUnits());
    classUnit.getMemberUnits().addAll(NetworkCodeUnits.createSetCookieCodeUnits());
    classUnit.getMemberUnits().addAll(NetworkCodeUnits.createHeadersSentCodeUnits());

    classUnit.getMemberUnits().add(NetworkCodeUnits.createGetHostByNameCodeUnit());
    classUnit.getMemberUnits().add(NetworkCodeUnits.createIp2LongCodeUnit());

    return classUnit;
    }

  /*
    * Class and object handling functions
    */

  protected ClassUnit createClassHandlingClassUnit() {
    // Builds the ClassHandling container from five single-member factories of
    // ClassHandlingCodeUnits. It has no constants and no collections.
    LOG.info("generating ClassHandling class unit");  //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("ClassHandling");
    classUnit.getMemberUnits().add(ClassHandlingCodeUnits.createGetObjectVarsCodeUnit());
    classUnit.getMemberUnits().add(ClassHandlingCodeUnits.createGetClassCodeUnit());
    classUnit.getMemberUnits().add(ClassHandlingCodeUnits.createIsACodeUnit());
    classUnit.getMemberUnits().add(ClassHandlingCodeUnits.createIsSubclassOfCodeUnit());
    classUnit.getMemberUnits().add(ClassHandlingCodeUnits.createMethodExistsCodeUnit());
    return classUnit;
    }

  /*
    * XML parser functions
    */

  protected ClassUnit createXMLParserClassUnit() {
    // Builds the XMLParser container. The declarations from createXmlParserConstants come first,
    // followed by the XMLParserCodeUnits members: collections via addAll, single members via add.
    LOG.info("generating XMLParser class unit");  //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("XMLParser");
    classUnit.getMemberUnits().addAll(createXmlParserConstants());

    classUnit.getMemberUnits().add(XMLParserCodeUnits.createUTF8EncodeCodeUnit());
    classUnit.getMemberUnits().addAll(XMLParserCodeUnits.createXMLParserCreateCodeUnits());
    classUnit.getMemberUnits().addAll(XMLParserCodeUnits.createXMLParserCreateNsCodeUnits());
    classUnit.getMemberUnits().addAll(XMLParserCodeUnits.createXMLParseCodeUnits());
    classUnit.getMemberUnits().addAll(XMLParserCodeUnits.createXMLParseIntoStructCodeUnits());

    // Each handler-setter factory returns one member, so each is added with add rather than
    // addAll.
    classUnit.getMemberUnits().add(XMLParserCodeUnits.createXMLSetElementHandlerCodeUnit());
    classUnit.getMemberUnits().add(XMLParserCodeUnits.createXMLSetCharacterDataHandlerCodeUnit());
    classUnit.getMemberUnits().add(XMLParserCodeUnits.createXMLSetDefaultHandlerCodeUnit());

    classUnit.getMemberUnits().add(XMLParserCodeUnits.createXMLSetStartNamespaceDeclHandlerCodeUnit());
    classUnit.getMemberUnits().add(XMLParserCodeUnits.createXMLSetEndNamespaceDeclHandlerCodeUnit());
    classUnit.getMemberUnits().add(XMLParserCodeUnits.createXMLGetErrorCodeCodeUnit());
    classUnit.getMemberUnits().add(XMLParserCodeUnits.createXMLErrorStringCodeUnit());
    classUnit.getMemberUnits().add(XMLParserCodeUnits.createXMLParserFreeCodeUnit());
    classUnit.getMemberUnits().add(XMLParserCodeUnits.createXMLParserSetOptionCodeUnit());
    classUnit.getMemberUnits().add(XMLParserCodeUnits.createXMLSetObjectCodeUnit());
    classUnit.getMemberUnits().add(XMLParserCodeUnits.createXMLGetCurrentColumnNumberCodeUnit());
    classUnit.getMemberUnits().add(XMLParserCodeUnits.createXMLGetCurrentLineNumberCodeUnit());
    return classUnit;
    }

  /**
   * Returns the XML parser constants as CONST INTEGER declarations built by
   * createClassIntegerConstants. The table has two groups: error codes numbered 0 to 21 and parser
   * options numbered 1 to 4. Values therefore repeat across the groups; for example,
   * XML_ERROR_NO_MEMORY and XML_OPTION_CASE_FOLDING are both 1. Each row still becomes its own
   * declaration, whatever its value.
   */
  protected List<DataDeclarationUnit> createXmlParserConstants() {
    LOG.info("generating XmlParser constants");  //$NON-NLS-1$
    // Each row is {name, value}. The value is a decimal string that createClassIntegerConstants
    // passes to TilUtils.createLiteral unchanged.
    final String[][] constants = {
        {
            "XML_ERROR_NONE", "0"},  //$NON-NLS-1
        {
            "XML_ERROR_NO_MEMORY", "1"},  //$NON-NLS-1
        {
            "XML_ERROR_SYNTAX", "2"},  //$NON-NLS-1
        {
            "XML_ERROR_NO_ELEMENTS", "3"},  //$NON-NLS-1
        {
            "XML_ERROR_INVALID_TOKEN", "4"},  //$NON-NLS-1
        {
            "XML_ERROR_UNCLOSED_TOKEN", "5"},  //$NON-NLS-1
        {
            "XML_ERROR_PARTIAL_CHAR", "6"},  //$NON-NLS-1
        {
            "XML_ERROR_TAG_MISMATCH", "7"},  //$NON-NLS-1
        {
            "XML_ERROR_DUPLICATE_ATTRIBUTE", "8"},  //$NON-NLS-1
        {
            "XML_ERROR_JUNK_AFTER_DOC_ELEMENT", "9"},  //$NON-NLS-1
        {
            "XML_ERROR_PARAM_ENTITY_REF", "10"},  //$NON-NLS-1
        {
            "XML_ERROR_UNDEFINED_ENTITY", "11"},  //$NON-NLS-1
        {
            "XML_ERROR_RECURSIVE_ENTITY_REF", "12"},  //$NON-NLS-1
        {
            "XML_ERROR_ASYNC_ENTITY", "13"},  //$NON-NLS-1
        {
            "XML_ERROR_BAD_CHAR_REF", "14"},  //$NON-NLS-1
        {
            "XML_ERROR_BINARY_ENTITY_REF", "15"},  //$NON-NLS-1
        {
            "XML_ERROR_ATTRIBUTE_EXTERNAL_ENTITY_REF", "16"},  //$NON-NLS-1
        {
            "XML_ERROR_MISPLACED_XML_PI", "17"},  //$NON-NLS-1
        {
            "XML_ERROR_UNKNOWN_ENCODING", "18"},  //$NON-NLS-1
        {
            "XML_ERROR_INCORRECT_ENCODING", "19"},  //$NON-NLS-1
        {
            "XML_ERROR_UNCLOSED_CDATA_SECTION", "20"},  //$NON-NLS-1
        {
            "XML_ERROR_EXTERNAL_ENTITY_HANDLING", "21"},  //$NON-NLS-1

        {
            "XML_OPTION_CASE_FOLDING", "1"},  //$NON-NLS-1
        {
            "XML_OPTION_TARGET_ENCODING", "2"},  //$NON-NLS-1
        {
            "XML_OPTION_SKIP_TAGSTART", "3"},  //$NON-NLS-1
        {
            "XML_OPTION_SKIP_WHITE", "4"},  //$NON-NLS-1
    };
    return createClassIntegerConstants(constants);
    }

  /**
   * Returns the cURL option constants followed by the CURLINFO constants. Both tables go through
   * createClassIntegerConstants, and the results are joined into one list with the options first.
   */
  protected List<DataDeclarationUnit> createCurlConstants() {
    LOG.info("generating Curl constants");  //$NON-NLS-1$
    // The values are copied as decimal strings and become INTEGER literals without any arithmetic
    // in this class.
    final String[][] constants = {{"CURLOPT_POST", "47"}, {"CURLOPT_POSTFIELDS", "10015"}, {"CURLOPT_URL", "10002"},
        {"CURLOPT_USERAGENT", "10018"}, {"CURLOPT_FOLLOWLOCATION", "52"}, {"CURLOPT_HEADER", "42"}, {
            "CURLOPT_RETURNTRANSFER", "19913"},
        {"CURLOPT_USERPWD", "10005"}, {"CURLOPT_TIMEOUT", "13"}, {"CURLOPT_CONNECTTIMEOUT", "78"}, {
            "CURLOPT_HTTPHEADER", "10023"}, {"CURLOPT_CUSTOMREQUEST", "10036"}, {"CURLOPT_SSL_VERIFYPEER", "64"},
        {"CURLOPT_FAILONERROR", "45"}};
    // createClassIntegerConstants returns a fresh ArrayList, so the CURLINFO declarations can be
    // appended to this same list with addAll below.
    final List<DataDeclarationUnit> curlConstants = createClassIntegerConstants(constants);

    // The trailing comma after the last row is allowed by Java array initialisers and adds no row.
    final String[][] curlInfoConstants = {{"CURLINFO_EFFECTIVE_URL", "1048577"}, {"CURLINFO_HTTP_CODE", "2097154"},
        {"CURLINFO_FILETIME", "2097166"}, {
            "CURLINFO_TOTAL_TIME", "3145731"}, {"CURLINFO_NAMELOOKUP_TIME", "3145732"}, {
            "CURLINFO_CONNECT_TIME", "3145733"}, {"CURLINFO_PRETRANSFER_TIME", "3145734"}, {
            "CURLINFO_STARTTRANSFER_TIME", "3145745"}, {"CURLINFO_REDIRECT_TIME", "3145747"}, {
            "CURLINFO_SIZE_UPLOAD", "3145735"}, {"CURLINFO_SIZE_DOWNLOAD", "3145736"}, {
            "CURLINFO_SPEED_DOWNLOAD", "3145737"}, {"CURLINFO_SPEED_UPLOAD", "3145738"}, {
            "CURLINFO_HEADER_SIZE", "2097163"}, {"CURLINFO_HEADER_OUT", "2"}, {
            "CURLINFO_REQUEST_SIZE", "2097164"}, {"CURLINFO_SSL_VERIFYRESULT", "2097165"}, {
            "CURLINFO_CONTENT_LENGTH_DOWNLOAD", "3145743"}, {
            "CURLINFO_CONTENT_LENGTH_UPLOAD", "3145744"}, {"CURLINFO_CONTENT_TYPE", "1048594"},};
    curlConstants.addAll(createClassIntegerConstants(curlInfoConstants));
    return curlConstants;
    }

  /**
   * Builds the Curl container. It starts with the combined constant list from createCurlConstants,
   * so all CURLOPT and CURLINFO declarations come before the CurlCodeUnits members.
   */
  protected ClassUnit createCurlClassUnit() {
    LOG.info("generating Curl class unit");  //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("Curl");
    classUnit.getMemberUnits().addAll(createCurlConstants());
    classUnit.getMemberUnits().addAll(CurlCodeUnits.createCurlInitCodeUnits());
    classUnit.getMemberUnits().add(CurlCodeUnits.createCurlSetoptCodeUnit());
    classUnit.getMemberUnits().add(CurlCodeUnits.createCurlExecCodeUnit());
    classUnit.getMemberUnits().add(CurlCodeUnits.createCurlCloseCodeUnit());
    classUnit.getMemberUnits().add(CurlCodeUnits.createCurlErrnoCodeUnit());
    classUnit.getMemberUnits().add(CurlCodeUnits.createCurlErrorCodeUnit());
    classUnit.getMemberUnits().addAll(CurlCodeUnits.createCurlGetinfoCodeUnits());

    return classUnit;
    }

  /**
   * Builds the ErrorHandling container: the error-level constants first, then the members from
   * ErrorHandlingCodeUnits.
   */
  protected ClassUnit createErrorHandlingClassUnit() {
    LOG.info("generating ErrorHandling class unit"); //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("ErrorHandling");
    // See createErrorHandlingConstants for how the E_ALL value relates to the other levels.
    classUnit.getMemberUnits().addAll(createErrorHandlingConstants());

    classUnit.getMemberUnits().addAll(ErrorHandlingCodeUnits.createErrorReportingCodeUnits());
    classUnit.getMemberUnits().add(ErrorHandlingCodeUnits.createGetLastErrorMessageCodeUnit());
    classUnit.getMemberUnits().add(ErrorHandlingCodeUnits.createSetLastErrorMessageCodeUnit());
    classUnit.getMemberUnits().addAll(ErrorHandlingCodeUnits.createTriggerUserErrorCodeUnits());
    classUnit.getMemberUnits().addAll(ErrorHandlingCodeUnits.createErrorLogCodeUnits());
    classUnit.getMemberUnits().add(ErrorHandlingCodeUnits.createDebugBacktraceCodeUnit());
    classUnit.getMemberUnits().add(ErrorHandlingCodeUnits.createRestoreErrorHandlerCodeUnit());
    classUnit.getMemberUnits().addAll(ErrorHandlingCodeUnits.createSetErrorHandlerCodeUnits());
    return classUnit;
    }

  /*
    * Function handling functions for calling user functions dynamically
    */

  protected ClassUnit createFunctionHandlingClassUnit() {
    // Builds the FunctionHandling container, which has no constants. It holds two collections and
    // one single member from FunctionHandlingCodeUnits.
    LOG.info("generating FunctionHandling class unit"); //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("FunctionHandling");

    classUnit.getMemberUnits().addAll(FunctionHandlingCodeUnits.createCallUserFuncCodeUnits());
    classUnit.getMemberUnits().add(FunctionHandlingCodeUnits.createCallUserFuncArrayCodeUnit());

    classUnit.getMemberUnits().addAll(FunctionHandlingCodeUnits.createRegisterShutdownFunctionCodeUnits());

    return classUnit;
    }


  /**
   * Builds the OutputControl container, which has no constants. createObStartCodeUnits and
   * createObImplicitFlushCodeUnits return collections; every other factory here returns a single
   * member.
   */
  protected ClassUnit createOutputControlClassUnit() {
    LOG.info("generating OutputControl class unit"); //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("OutputControl");
    classUnit.getMemberUnits().addAll(OutputControlCodeUnits.createObStartCodeUnits());
    classUnit.getMemberUnits().addAll(OutputControlCodeUnits.createObImplicitFlushCodeUnits());
    classUnit.getMemberUnits().add(OutputControlCodeUnits.createObEndCleanCodeUnit());
    classUnit.getMemberUnits().add(OutputControlCodeUnits.createObGetContentsCodeUnit());
    classUnit.getMemberUnits().add(OutputControlCodeUnits.createFlushCodeUnit());
    classUnit.getMemberUnits().add(OutputControlCodeUnits.createGetCurrentWriterCodeUnit());
    classUnit.getMemberUnits().add(OutputControlCodeUnits.createObGetLengthCodeUnit());
    classUnit.getMemberUnits().add(OutputControlCodeUnits.createObCleanCodeUnit());
    classUnit.getMemberUnits().add(OutputControlCodeUnits.createObFlushCodeUnit());
    classUnit.getMemberUnits().add(OutputControlCodeUnits.createObEndFlushCodeUnit());
    classUnit.getMemberUnits().add(OutputControlCodeUnits.createObGetFlushCodeUnit());
    classUnit.getMemberUnits().add(OutputControlCodeUnits.createObGetLevelCodeUnit());
    classUnit.getMemberUnits().add(OutputControlCodeUnits.createObGetCleanCodeUnit());
    return classUnit;
    }

  /*
    * FTP functions
    */

  protected ClassUnit createFtpClassUnit() {
    // Builds the FTP container: the FTP constants first, then FtpCodeUnits members in call order.
    LOG.info("generating FTP class unit"); //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("FTP");

    // The constants include aliases that share values; see createFtpConstants.
    classUnit.getMemberUnits().addAll(createFtpConstants());
    classUnit.getMemberUnits().addAll(FtpCodeUnits.createFtpConnectCodeUnits());
    classUnit.getMemberUnits().add(FtpCodeUnits.createFtpLoginCodeUnit());
    classUnit.getMemberUnits().add(FtpCodeUnits.createFtpChDirCodeUnit());
    classUnit.getMemberUnits().addAll(FtpCodeUnits.createFtpPutCodeUnits());
    classUnit.getMemberUnits().addAll(FtpCodeUnits.createFtpCloseQuitCodeUnits());
    classUnit.getMemberUnits().add(FtpCodeUnits.createFtpChmodCodeUnit());
    classUnit.getMemberUnits().add(FtpCodeUnits.createFtpDeleteCodeUnit());
    classUnit.getMemberUnits().addAll(FtpCodeUnits.createFtpFgetCodeUnits());
    classUnit.getMemberUnits().addAll(FtpCodeUnits.createFtpFputCodeUnits());
    classUnit.getMemberUnits().add(FtpCodeUnits.createFtpMdtmCodeUnit());
    classUnit.getMemberUnits().add(FtpCodeUnits.createFtpMkdirCodeUnit());
    classUnit.getMemberUnits().add(FtpCodeUnits.createFtpPwdCodeUnit());
    classUnit.getMemberUnits().addAll(FtpCodeUnits.createFtpRawlistCodeUnits());
    classUnit.getMemberUnits().add(FtpCodeUnits.createFtpRenameCodeUnit());
    classUnit.getMemberUnits().add(FtpCodeUnits.createFtpRmdirCodeUnit());
    classUnit.getMemberUnits().add(FtpCodeUnits.createFtpSiteCodeUnit());
    classUnit.getMemberUnits().add(FtpCodeUnits.createFtpSizeCodeUnit());
    return classUnit;
    }

  /**
   * Builds PhpWebEnvironment, the unit that the webEnv field of GlobalVariablesContainer refers to
   * by name. Its members are added in three groups: parameterless STRING getters, Array-typed data
   * members named after the superglobals, and one STRING data member.
   */
  protected ClassUnit createPhpWebEnvClassUnit() {
    LOG.info("generating PhpWebEnvironment class unit"); //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("PhpWebEnvironment");

    // Each of these 22 names becomes a code unit with no parameters and a STRING result. Adding a
    // name here adds one more getter with that signature.
    final String[] codeUnitNames = {
        "getHttpAcceptEncoding", "getHttpAcceptLanguage",  //$NON-NLS-1
        "getHttpHost", "getHttpUserAgent",  //$NON-NLS-1
        "getPhpSelf", "getQueryString",  //$NON-NLS-1
        "getRemoteAddr", "getServerName", "getServerPort",  //$NON-NLS-1
        "getServerSoftware", "getRequestURI", "getScriptName",  //$NON-NLS-1
        "getScriptFilename", "getHttps", "getServerProtocol",  //$NON-NLS-1
        "getPathTranslated", "getRequestMethod", "getPathInfo",  //$NON-NLS-1
        "getPhpAuthUser", "getPhpAuthPw", "getHttpReferer",  //$NON-NLS-1
        "getDocumentRoot"}; //$NON-NLS-1
    for ( final String crtCodeUnitName : codeUnitNames ) {
      LOG.info( new StringBuilder(
          "Generating " ).append( crtCodeUnitName ).toString()); //$NON-NLS-1
      final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText(crtCodeUnitName);
      // A fresh SimpleDataType is created for every getter, so no type object is shared between
      // members.
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
      classUnit.getMemberUnits().add(codeUnit);
      }
    // Eight superglobal names, each of which becomes a data member typed with a resolved Array
    // reference. Unlike the fields member of StdClass, these members get no visibility setting
    // here.
    final String[] names = {"_SESSION", "_REQUEST", "_FILES", "_POST", "_GET", "_COOKIE",  //$NON-NLS-1$
        "_ENV", "_SERVER"}; //$NON-NLS-1$
    for (int i = 0; i < names.length; i++) {
      final DataDeclarationUnit dataUnit = CoreFactory.eINSTANCE.createDataDeclarationUnit();
      dataUnit.setText(names[i]);
      // Needs arrayClassUnit to be set, which generate() ensures by creating Array first.
      dataUnit.setType(createAndResolveArrayClassUnitRef());
      classUnit.getMemberUnits().add(dataUnit);
      }

    // HTTP_RAW_POST_DATA is declared outside the loop because it is typed as a plain STRING, not
    // as an Array reference.
    final DataDeclarationUnit dataUnit = CoreFactory.eINSTANCE.createDataDeclarationUnit();
    dataUnit.setText("HTTP_RAW_POST_DATA"); //$NON-NLS-1$
    dataUnit.setType(TilUtils.createStringSimpleDataType());
    classUnit.getMemberUnits().add(dataUnit);
    return classUnit;
    }

  /**
   * Returns the image-related constants as CONST INTEGER declarations. Several names share a
   * value: IMG_JPG and IMG_JPEG are both 2, and IMG_ARC_ROUNDED and IMG_ARC_PIE are both 0. The
   * IMG_COLOR entries are negative; their strings, minus sign included, reach createLiteral
   * unchanged.
   */
  protected List<DataDeclarationUnit> createImageConstants() {
    LOG.info("generating Image constants"); //$NON-NLS-1$
    final String[][] constants = { //$NON-NLS-1
        {"IMG_GIF", "1"},  //$NON-NLS-1
            {"IMG_JPG", "2"},  //$NON-NLS-1
            {"IMG_JPEG", "2"},  //$NON-NLS-1
            {"IMG_PNG", "4"},  //$NON-NLS-1
            {"IMG_WBMP", "8"},  //$NON-NLS-1
            {"IMG_XPM", "16"},  //$NON-NLS-1

            {"IMG_COLOR_TILED", "-5"},  //$NON-NLS-1
            {"IMG_COLOR_STYLED", "-2"},  //$NON-NLS-1
            {"IMG_COLOR_BRUSHED", "-3"},  //$NON-NLS-1
            {"IMG_COLOR_STYLEDBRUSHED", "-4"},  //$NON-NLS-1
            {"IMG_COLOR_TRANSPARENT", "-6"},  //$NON-NLS-1
            {"IMG_ARC_ROUNDED", "0"},  //$NON-NLS-1
            {"IMG_ARC_PIE", "0"},  //$NON-NLS-1

            {"IMG_ARC_CHORD", "1"},  //$NON-NLS-1
            {"IMG_ARC_NOFILL", "2"},  //$NON-NLS-1
            {"IMG_ARC_EDGED", "4"},  //$NON-NLS-1
            {"IMG_GD2_RAW", "1"},  //$NON-NLS-1
            {"IMG_GD2_COMPRESSED", "2"},  //$NON-NLS-1
            {"IMG_EFFECT_REPLACE", "0"},  //$NON-NLS-1
            {"IMG_EFFECT_ALPHABLEND", "1"},  //$NON-NLS-1
            {"IMG_EFFECT_NORMAL", "2"},  //$NON-NLS-1
            {"IMG_EFFECT_OVERLAY", "3"},  //$NON-NLS-1
            {"IMG_FILTER_NEGATE", "0"},  //$NON-NLS-1
            {"IMG_FILTER_GRAYSCALE", "1"},  //$NON-NLS-1
            {"IMG_FILTER_BRIGHTNESS", "2"},  //$NON-NLS-1
            {"IMG_FILTER_CONTRAST", "3"},  //$NON-NLS-1
            {"IMG_FILTER_COLORIZE", "4"},  //$NON-NLS-1
            {"IMG_FILTER_EDGEDETECT", "5"},  //$NON-NLS-1
            {"IMG_FILTER_GAUSSIAN_BLUR", "7"},  //$NON-NLS-1
            {"IMG_FILTER_SELECTIVE_BLUR", "8"},  //$NON-NLS-1
            {"IMG_FILTER_EMBOSS", "6"},  //$NON-NLS-1
            {"IMG_FILTER_MEAN_REMOVAL", "9"},  //$NON-NLS-1
            {"IMG_FILTER_SMOOTH", "10"},  //$NON-NLS-1

            {"IMAGETYPE_GIF", "1"},  //$NON-NLS-1
            {"IMAGETYPE_JPEG", "2"},  //$NON-NLS-1
            {"IMAGETYPE_PNG", "3"},  //$NON-NLS-1
            {"IMAGETYPE_SWF", "4"},  //$NON-NLS-1
            {"IMAGETYPE_PSD", "5"},  //$NON-NLS-1
            {"IMAGETYPE_BMP", "6"},  //$NON-NLS-1
            {"IMAGETYPE_WBMP", "15"},  //$NON-NLS-1
            {"IMAGETYPE_XBM", "16"},  //$NON-NLS-1
            {"IMAGETYPE_TIFF_II", "7"},  //$NON-NLS-1
            {"IMAGETYPE_TIFF_MM", "8"},  //$NON-NLS-1
            {"IMAGETYPE_IFF", "14"},  //$NON-NLS-1
            {"IMAGETYPE_JB2", "12"},  //$NON-NLS-1
            {"IMAGETYPE_JPC", "9"},  //$NON-NLS-1
            {"IMAGETYPE_JP2", "10"},  //$NON-NLS-1
            {"IMAGETYPE_JPX", "11"},  //$NON-NLS-1
            {"IMAGETYPE_SWC", "13"},  //$NON-NLS-1

            {"PNG_NO_FILTER", "0"},  //$NON-NLS-1
            {"PNG_FILTER_NONE", "8"},  //$NON-NLS-1
            {"PNG_FILTER_SUB", "16"},  //$NON-NLS-1
            {"PNG_FILTER_UP", "32"},  //$NON-NLS-1
            {"PNG_FILTER_AVG", "64"},  //$NON-NLS-1
            {"PNG_FILTER_PAETH", "128"},  //$NON-NLS-1
            {"PNG_ALL_FILTERS", "248"}, //$NON-NLS-1
    };

    // PNG_ALL_FILTERS is the sum of the five PNG_FILTER values above it: 8 + 16 + 32 + 64 + 128 =
    // 248. Because these are distinct bits, that is also their bitwise OR. The value is fixed
    // text, so a new filter flag would not be included in it automatically.
    return createClassIntegerConstants(constants);
    }

  /**
   * Builds the Image container: the image constants first, then the ImageCodeUnits members.
   */
  protected ClassUnit createImageClassUnit() {
    LOG.info("generating Image class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("Image");

    classUnit.getMemberUnits().addAll(createImageConstants());
    classUnit.getMemberUnits().addAll(ImageCodeUnits.createGetImageSizeCodeUnits());
    classUnit.getMemberUnits().addAll(ImageCodeUnits.createCreateImageFromCodeUnits());
    classUnit.getMemberUnits().addAll(ImageCodeUnits.createSaveImageToCodeUnits());
    classUnit.getMemberUnits().add(ImageCodeUnits.createImageAntialiasCodeUnit());
    classUnit.getMemberUnits().add(ImageCodeUnits.createImageColorAllocateCodeUnit());
    classUnit.getMemberUnits().add(ImageCodeUnits.createImageColorAtCodeUnit());
    classUnit.getMemberUnits().add(ImageCodeUnits.createImageCopyResampledCodeUnit());
    classUnit.getMemberUnits().add(ImageCodeUnits.createImageDestroyCodeUnit());
    classUnit.getMemberUnits().add(ImageCodeUnits.createImageCreateTrueColorCodeUnit());
    classUnit.getMemberUnits().add(ImageCodeUnits.createImageLineCodeUnit());
    classUnit.getMemberUnits().add(ImageCodeUnits.createImageSXCodeUnit());
    classUnit.getMemberUnits().add(ImageCodeUnits.createImageSYCodeUnit());
    classUnit.getMemberUnits().add( ImageCodeUnits.imageAlphaBlendingCodeUnit() );
    classUnit.getMemberUnits().add( ImageCodeUnits.imageSaveAlphaCodeUnit() );
    return classUnit;
    }

  /*
    * Character type checking functions
    */
  protected ClassUnit createCTypeClassUnit() {
    // Builds the CharacterType unit without a factory class. The loop turns each entry of the
    // inline name array into a ctype_ code unit that takes one string parameter, named string, and
    // returns boolean. With the single entry digit it produces one member, ctype_digit. Adding a
    // name to the array adds another ctype_ function with the same signature.
    LOG.info( "generating Character Type class unit" ); //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText( "CharacterType" );

    for ( final String name : new String[] { "digit" } ) { //$NON-NLS-1$
      LOG.info( new StringBuilder( "Generating ctype_" ).append( name ).toString());  //$NON-NLS-1
      final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("ctype_" + name);
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("string"));
      codeUnit.setType(TilUtils.createBooleanSimpleDataType());
      classUnit.getMemberUnits().add(codeUnit);
      }

    return classUnit;
    }

  /*
    * Hash functions
    */

  protected ClassUnit createHashClassUnit() {
    // Builds the Hash unit inline, with two hash_hmac overloads. Both take the strings algo, data
    // and key and return a string. The loop index decides the extra parameter: i = 0 gives the
    // three-parameter form, and i = 1 appends the boolean raw_output.
    LOG.info( "generating Hash class unit" ); //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText( "Hash" );

    for ( int i = 0; i < 2; i++ ) {
      // The same message is logged on both passes, once for each overload.
      LOG.info( "Generating hash_hmac" );  //$NON-NLS-1
      final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText( "hash_hmac" ); //$NON-NLS-1$
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType( "algo"));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType( "data"));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType( "key"));
      if (i > 0)
        codeUnit.getParameters().add(TilUtils.createParameterWithBooleanType("raw_output"));
      codeUnit.setType(TilUtils.createStringSimpleDataType());
      classUnit.getMemberUnits().add( codeUnit );
      }
    return classUnit;
    }

  /**
   * Builds the Mail unit inline. It holds only the mail overloads produced by the loop below and
   * has no constants.
   */
  protected ClassUnit createMailClassUnit() {
    LOG.info("generating Mail class unit"); //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("Mail");
    // This loop makes three mail overloads, all returning boolean. i = 0 takes the three base
    // strings, i = 1 appends additionalHeaders, and i = 2 appends additionalHeaders and
    // additionalParameters.
    for (int i = 0; i < 3; i++) {
      LOG.info("Generating mail");  //$NON-NLS-1
      final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
      codeUnit.setText("mail");
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("to"));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("subject"));
      codeUnit.getParameters().add(TilUtils.createParameterWithStringType("message"));
      if (i >= 1)
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("additionalHeaders"));
      if (i == 2)
        codeUnit.getParameters().add(TilUtils.createParameterWithStringType("additionalParameters"));
      codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
      classUnit.getMemberUnits().add(codeUnit);
      }
    return classUnit;
    }

  /*
    * Iconv character set conversion functions
    */
  protected ClassUnit createIconvClassUnit() {
    // Builds the Iconv unit with exactly one member, iconv. It has three string parameters in the
    // order input charset, output charset and subject string, and a STRING result.
    LOG.info( "generating iconv class unit" ); //$NON-NLS-1$
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText( "Iconv" );
    LOG.info( "Generating iconv" ); //$NON-NLS-1
    final CodeUnit codeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    codeUnit.setText("iconv");
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType( "inCharset"));
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType( "outCharset"));
    codeUnit.getParameters().add(TilUtils.createParameterWithStringType( "str"));
    codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    classUnit.getMemberUnits().add(codeUnit);
    return classUnit;
    }

  /**
   * Two CONST INTEGER declarations made by the shared integer helper. createGZipClassUnit places
   * them ahead of the GZipCodeUnits members.
   */
  protected List<DataDeclarationUnit> createGZipConstants() {
    LOG.info("generating GZIP constants");  //$NON-NLS-1
    final String[][] constants = {{"FORCE_GZIP", "1"}, {"FORCE_DEFLATE", "2"}};
    return createClassIntegerConstants(constants);
    }

  /*
    * Compression Functions
    */

  protected ClassUnit createGZipClassUnit() {
    // Builds the GZIP container: the two force constants first, then the GZipCodeUnits members,
    // with collections and single members in call order.
    LOG.info("generating GZIP class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("GZIP");
    classUnit.getMemberUnits().addAll(createGZipConstants());
    classUnit.getMemberUnits().addAll(GZipCodeUnits.createGZCompressCodeUnits());
    classUnit.getMemberUnits().addAll(GZipCodeUnits.createGZOpenCodeUnits());
    classUnit.getMemberUnits().add(GZipCodeUnits.createGZGetsCodeUnit());
    classUnit.getMemberUnits().add(GZipCodeUnits.createGZEOFCodeUnit());
    classUnit.getMemberUnits().addAll(GZipCodeUnits.createGZEncodeCodeUnits());
    classUnit.getMemberUnits().addAll(GZipCodeUnits.createGZInflateCodeUnits());
    classUnit.getMemberUnits().add( GZipCodeUnits.createGZReadCodeUnit() );
    classUnit.getMemberUnits().add( GZipCodeUnits.createGZCloseCodeUnit() );
    classUnit.getMemberUnits().addAll( GZipCodeUnits.createGZWriteCodeUnits() );
    classUnit.getMemberUnits().addAll( GZipCodeUnits.createGZDeflateCodeUnits() );
    return classUnit;
    }

  /**
   * Builds the RegExPosix container, which has no constants: two collections followed by two
   * single members from RegExPosixCodeUnits.
   */
  protected ClassUnit createRegExPosixClassUnit() {
    LOG.info("generating RegEx POSIX class unit");  //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("RegExPosix");
    classUnit.getMemberUnits().addAll(RegExPosixCodeUnits.createSplitCodeUnits());
    classUnit.getMemberUnits().addAll(RegExPosixCodeUnits.createEregEregiCodeUnits());
    classUnit.getMemberUnits().add(RegExPosixCodeUnits.createEregReplaceCodeUnit());
    classUnit.getMemberUnits().add(RegExPosixCodeUnits.createEregiReplaceCodeUnit());

    return classUnit;
    }

  /**
   * Builds the ProgramExecution container, which has no constants: one collection among three
   * single members from ProgExecCodeUnits.
   */
  protected ClassUnit createProgramExecutionClassUnit() {
    LOG.info("generating Program Execution class unit");  //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("ProgramExecution");
    classUnit.getMemberUnits().add(ProgExecCodeUnits.createEscapeShellCmdCodeUnit());
    classUnit.getMemberUnits().addAll(ProgExecCodeUnits.createExecCodeUnits());
    classUnit.getMemberUnits().add(ProgExecCodeUnits.createShellExecCodeUnit());
    classUnit.getMemberUnits().add(ProgExecCodeUnits.createEscapeShellArgCodeUnit());

    return classUnit;
    }

  /*
    * Perl-compatible regular expression functions
    */
  protected ClassUnit createRegExPerlClassUnit() {
    // Builds the RegExPerl container. The PREG constants come first, then six collections from
    // RegExPerlCodeUnits.
    LOG.info("generating RegEx Perl class unit");  //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("RegExPerl");

    classUnit.getMemberUnits().addAll(createRegExPerlConstants());

    classUnit.getMemberUnits().addAll(RegExPerlCodeUnits.createPregReplaceCodeUnits());
    classUnit.getMemberUnits().addAll(RegExPerlCodeUnits.createPregMatchCodeUnits());
    classUnit.getMemberUnits().addAll(RegExPerlCodeUnits.createPregQuoteCodeUnits());
    classUnit.getMemberUnits().addAll(RegExPerlCodeUnits.createPregMatchAllCodeUnits());
    classUnit.getMemberUnits().addAll(RegExPerlCodeUnits.createPregSplitCodeUnits());
    classUnit.getMemberUnits().addAll(RegExPerlCodeUnits.createPregReplaceCallbackCodeUnits());

    return classUnit;
    }


  /*
   * Directory functions
   */

  protected ClassUnit createDirectoriesClassUnit() {
    // Builds the Directories function container. This is a separate unit from the instantiable
    // Directory class built by createDirectoryClassUnit. Its constants come from
    // createDirConstants, whose values depend on the platform the generator runs on.
    LOG.info("generating Directories class unit");  //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("Directories");
    classUnit.getMemberUnits().addAll(createDirConstants());
    classUnit.getMemberUnits().addAll(DirectoriesCodeUnits.createOpenDirCodeUnits());
    classUnit.getMemberUnits().add( DirectoriesCodeUnits.createReadDirCodeUnit() );
    classUnit.getMemberUnits().add( DirectoriesCodeUnits.createRewindDirCodeUnit() );
    classUnit.getMemberUnits().add( DirectoriesCodeUnits.createDirCodeUnit() );
    classUnit.getMemberUnits().add( DirectoriesCodeUnits.createCloseDirCodeUnit() );
    classUnit.getMemberUnits().add( DirectoriesCodeUnits.createChDirCodeUnit() );
    classUnit.getMemberUnits().add( DirectoriesCodeUnits.createGetCwdCodeUnit());
    return classUnit;
    }

  /*
   * MySQL functions
   */

  protected ClassUnit createMySQLClassUnit() {
    // Builds the MySQL container: the fetch-mode and client-flag constants first, then the
    // MySQLCodeUnits members. The constant table matches the one in createMySQLiClassUnit, which
    // uses MYSQLI-prefixed names and fewer members.
    LOG.info("generating MySQL class unit");  //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("MySQL");
    classUnit.getMemberUnits().addAll(createMySQLConstants());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createConnectPConnectCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLSelectDBCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLQueryCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLFetchArrayCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLInsertIdCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLAffectedRowsCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLListTablesCodeUnits());
    classUnit.getMemberUnits().add(MySQLCodeUnits.createMySQLNumFieldsCodeUnit());
    classUnit.getMemberUnits().add(MySQLCodeUnits.createMySQLNumRowsCodeUnit());
    classUnit.getMemberUnits().add(MySQLCodeUnits.createMySQLDataSeekCodeUnit());
    classUnit.getMemberUnits().add(MySQLCodeUnits.createMySQLFieldNameCodeUnit());
    classUnit.getMemberUnits().add(MySQLCodeUnits.createMySQLFieldTypeCodeUnit());
    classUnit.getMemberUnits().add(MySQLCodeUnits.createMySQLFreeResultCodeUnit());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLResultCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLErrorCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLErrNoCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLCloseCodeUnits());
    classUnit.getMemberUnits().add(MySQLCodeUnits.createMySQLEscapeStringCodeUnit());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLFetchFieldCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLFetchObjectCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLRealEscapeStringCodeUnits());
    classUnit.getMemberUnits().add(MySQLCodeUnits.createMySQLFetchRowCodeUnit());
    classUnit.getMemberUnits().addAll(MySQLCodeUnits.createMySQLGetServerInfoCodeUnits());
    return classUnit;
    }

  /**
   * Builds the MySQLi container: the MYSQLI constants followed by MySQLiCodeUnits members, mostly
   * collections.
   */
  protected ClassUnit createMySQLiClassUnit() {
    LOG.info("generating MySQLi class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("MySQLi");
    classUnit.getMemberUnits().addAll(createMySQLiConstants());
    classUnit.getMemberUnits().addAll(MySQLiCodeUnits.createMySQLiQueryCodeUnits());
    classUnit.getMemberUnits().add(MySQLiCodeUnits.createMySQLiNumRowsCodeUnit());
    classUnit.getMemberUnits().addAll(MySQLiCodeUnits.createMySQLiErrorCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLiCodeUnits.createMySQLiErrNoCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLiCodeUnits.createMySQLiAffectedRowsCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLiCodeUnits.createMySQLiFetchObjectCodeUnits());
    classUnit.getMemberUnits().addAll(MySQLiCodeUnits.createMySQLiRealEscapeStringCodeUnits());
    classUnit.getMemberUnits().add(MySQLiCodeUnits.createMySQLiFetchRowCodeUnit());
    classUnit.getMemberUnits().addAll(MySQLiCodeUnits.createMySQLiGetServerInfoCodeUnits());

    return classUnit;
    }

  /*
  * Multibyte string functions
  */

  protected ClassUnit createMultibyteClassUnit() {
    // Builds the Multibyte container, which has no constants: six collections from
    // MultibyteCodeUnits.
    LOG.info("generating Multibyte class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("Multibyte");

    classUnit.getMemberUnits().addAll(MultibyteCodeUnits.createMBConvertEncodingCodeUnits());
    classUnit.getMemberUnits().addAll(MultibyteCodeUnits.createMBStrCutCodeUnits());
    classUnit.getMemberUnits().addAll(MultibyteCodeUnits.createMBStrToLowerCodeUnits());
    classUnit.getMemberUnits().addAll(MultibyteCodeUnits.createMBDetectEncodingCodeUnits());
    classUnit.getMemberUnits().addAll(MultibyteCodeUnits.createMBSubstrCodeUnits());
    classUnit.getMemberUnits().addAll(MultibyteCodeUnits.createMBInternalEncodingCodeUnits());

    return classUnit;
    }

  /**
   * Builds the Unsupported unit from UnsupportedCodeUnits. It mixes single members and collections
   * and has no constants. Like createStdClassClassUnit, it returns MemberUnit; every other create
   * method for a unit returns ClassUnit.
   */
  protected MemberUnit createUnsupportedClassUnit() {
    LOG.info("generating Unsupported class unit");  //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("Unsupported");

    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createApacheGetModulesCodeUnit());
    classUnit.getMemberUnits().addAll(UnsupportedCodeUnits.createClassExistsCodeUnits());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createCreateFunctionCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createFuncGetArgCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createFuncGetArgsCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createFuncNumArgsCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createFunctionExistsCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createGetDeclaredClassesCodeUnit());
    classUnit.getMemberUnits().addAll(UnsupportedCodeUnits.createIsCallableCodeUnits());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createPCloseCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createPhpSapiNameCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createPOpenCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createPSpellCheckCodeUnit());
    classUnit.getMemberUnits().addAll(UnsupportedCodeUnits.createPSpellNewCodeUnits());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createPSpellSuggestCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createSettypeCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createSocketSetBlockingCodeUnit());
    classUnit.getMemberUnits().addAll(UnsupportedCodeUnits.createFtpSslConnectCodeUnits());
    classUnit.getMemberUnits().addAll(UnsupportedCodeUnits.createPgFetchResultCodeUnits());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createPgNumRowsCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createPgNumrowsCodeUnit());
    classUnit.getMemberUnits().addAll(UnsupportedCodeUnits.createPgFetchObjectCodeUnits());
    classUnit.getMemberUnits().addAll(UnsupportedCodeUnits.createGetmxrrCodeUnits());
    classUnit.getMemberUnits().addAll(UnsupportedCodeUnits.createExifReadDataCodeUnits());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createDlCodeUnit());
    classUnit.getMemberUnits().addAll(UnsupportedCodeUnits.createGetDefinedConstantsCodeUnits());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createGetLoadedExtensionsCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createGetMyPIDCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createIptcparseCodeUnit());
    classUnit.getMemberUnits().addAll(UnsupportedCodeUnits.createPhpinfoCodeUnits());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createPosixGetGrgIdCodeUnit());
    classUnit.getMemberUnits().add(UnsupportedCodeUnits.createPosixGetPwuIdCodeUnit());
    classUnit.getMemberUnits().addAll(UnsupportedCodeUnits.createStreamSetTimeoutCodeUnits());


    return classUnit;
    }

  /**
   * Builds the Options container, which has no constants. It holds mostly single members from
   * OptionsCodeUnits, with collections for the put-env, version-compare and uname factories.
   */
  protected ClassUnit createOptionsClassUnit() {
    LOG.info("generating Options class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("Options");

    classUnit.getMemberUnits().add(OptionsCodeUnits.createGetMagicQuotesRuntimeCodeUnit());
    classUnit.getMemberUnits().add(OptionsCodeUnits.createGetMagicQuotesGPCCodeUnit());
    classUnit.getMemberUnits().add(OptionsCodeUnits.createSetMagicQuotesRuntimeCodeUnit());

    classUnit.getMemberUnits().add(OptionsCodeUnits.createPhpVersionCodeUnit());

    classUnit.getMemberUnits().add(OptionsCodeUnits.createGetCfgVarCodeUnit());
    classUnit.getMemberUnits().add(OptionsCodeUnits.createIniGetCodeUnit());
    classUnit.getMemberUnits().add(OptionsCodeUnits.createGetEnvCodeUnit());
    classUnit.getMemberUnits().addAll(OptionsCodeUnits.createPutEnvCodeUnits());
    classUnit.getMemberUnits().add(OptionsCodeUnits.createSetTimeLimitCodeUnit());

    classUnit.getMemberUnits().add(OptionsCodeUnits.createExtensionLoadedCodeUnit());
    classUnit.getMemberUnits().addAll(OptionsCodeUnits.createVersionCompareCodeUnits());

    classUnit.getMemberUnits().add(OptionsCodeUnits.createIniSetCodeUnit());

    classUnit.getMemberUnits().add(OptionsCodeUnits.createSysGetTempDirCodeUnit());

    classUnit.getMemberUnits().addAll(OptionsCodeUnits.createPhpUnameCodeUnits());

    classUnit.getMemberUnits().add(OptionsCodeUnits.createGetMyUIDCodeUnit());
    return classUnit;
    }

  /*
    * URL functions
    */

  protected ClassUnit createURLClassUnit() {
    // Builds the URL container: the PHP_URL constants first, then three collections from
    // URLCodeUnits.
    LOG.info("generating URL class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("URL");
    classUnit.getMemberUnits().addAll(createURLConstants());
    classUnit.getMemberUnits().addAll(URLCodeUnits.createEncodeDecodeCodeUnits());
    classUnit.getMemberUnits().addAll(URLCodeUnits.createHttpBuildQueryCodeUnits());
    classUnit.getMemberUnits().addAll(URLCodeUnits.createParseURLCodeUnits());

    return classUnit;
    }

  /**
   * Builds the Math container. Its constants come from createMathConstants and are typed as
   * double-precision floating point, unlike the INTEGER constants of most other containers.
   */
  protected ClassUnit createMathClassUnit() {
    LOG.info("generating Math class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("Math");
    classUnit.getMemberUnits().addAll(createMathConstants());
    classUnit.getMemberUnits().add(MathCodeUnits.createBaseConvertCodeUnit());
    classUnit.getMemberUnits().add(MathCodeUnits.createCeilCodeUnit());
    classUnit.getMemberUnits().add(MathCodeUnits.createFloorCodeUnit());
    classUnit.getMemberUnits().addAll(MathCodeUnits.createRoundCodeUnits());
    classUnit.getMemberUnits().add(MathCodeUnits.createMinCodeUnit());
    classUnit.getMemberUnits().add(MathCodeUnits.createMaxCodeUnit());
    classUnit.getMemberUnits().add(MathCodeUnits.createHexDecCodeUnit());
    classUnit.getMemberUnits().add(MathCodeUnits.createDecHexCodeUnit());
    classUnit.getMemberUnits().addAll(MathCodeUnits.createRandCodeUnits());
    classUnit.getMemberUnits().addAll(MathCodeUnits.createMTSRandCodeUnits());
    classUnit.getMemberUnits().addAll(MathCodeUnits.createMTRandCodeUnits());
    classUnit.getMemberUnits().addAll(MathCodeUnits.createAbsCodeUnits());
    classUnit.getMemberUnits().addAll(MathCodeUnits.createSRandCodeUnits());
    classUnit.getMemberUnits().addAll(MathCodeUnits.createPowCodeUnits());
    classUnit.getMemberUnits().add(MathCodeUnits.createDecOctCodeUnit());
    classUnit.getMemberUnits().addAll(MathCodeUnits.createLogCodeUnits());
    classUnit.getMemberUnits().addAll(MathCodeUnits.createTrigonometricCodeUnits());
    classUnit.getMemberUnits().add(MathCodeUnits.createRad2DegCodeUnit());
    classUnit.getMemberUnits().add(MathCodeUnits.createDeg2RadCodeUnit());
    classUnit.getMemberUnits().add(MathCodeUnits.createFmodCodeUnit());


    return classUnit;
    }

  /**
   * Builds the VarHandling container, which has no constants. It holds single members and
   * collections from VarHandlingCodeUnits in call order.
   */
  protected ClassUnit createVarHandlingClassUnit() {
    LOG.info("generating VarHandling class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("VarHandling");
    classUnit.getMemberUnits().add(VarHandlingCodeUnits.createPrintCodeUnit());
    classUnit.getMemberUnits().addAll(VarHandlingCodeUnits.createPrintRCodeUnits());
    classUnit.getMemberUnits().addAll(VarHandlingCodeUnits.createToValCodeUnits());
    classUnit.getMemberUnits().add(VarHandlingCodeUnits.createGetTypeCodeUnit());
    classUnit.getMemberUnits().addAll(VarHandlingCodeUnits.createIsTypeCodeUnits());
    classUnit.getMemberUnits().add(VarHandlingCodeUnits.createEmptyCodeUnit());
    classUnit.getMemberUnits().add(VarHandlingCodeUnits.createIsSetCodeUnit());
    classUnit.getMemberUnits().add(VarHandlingCodeUnits.createUnsetCodeUnit());
    classUnit.getMemberUnits().add(VarHandlingCodeUnits.createSerializeCodeUnit());
    classUnit.getMemberUnits().add(VarHandlingCodeUnits.createUnserializeCodeUnit());
    classUnit.getMemberUnits().add(VarHandlingCodeUnits.createVarDumpCodeUnit());
    classUnit.getMemberUnits().addAll(VarHandlingCodeUnits.createVarExportCodeUnits());
    classUnit.getMemberUnits().add(VarHandlingCodeUnits.createEqualCodeUnit());
    classUnit.getMemberUnits().add(VarHandlingCodeUnits.createStrictEqualCodeUnit());
    classUnit.getMemberUnits().add(VarHandlingCodeUnits.createIsResourceCodeUnit());

    return classUnit;
    }

  /**
   * Builds the DateTime container: the STRING format constants from createDateTimeConstants first,
   * then the DateTimeCodeUnits members.
   */
  protected ClassUnit createDateTimeClassUnit() {
    LOG.info("generating DateTime class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("DateTime");
    classUnit.getMemberUnits().addAll(createDateTimeConstants());
    classUnit.getMemberUnits().add(DateTimeCodeUnits.createTimeCodeUnit());
    classUnit.getMemberUnits().addAll(DateTimeCodeUnits.createDateCodeUnits());
    classUnit.getMemberUnits().add(DateTimeCodeUnits.createGMMkTimeCodeUnit());
    classUnit.getMemberUnits().addAll(DateTimeCodeUnits.createGMDateCodeUnits());

    classUnit.getMemberUnits().addAll(DateTimeCodeUnits.createMicrotimeCodeUnits());
    classUnit.getMemberUnits().add(DateTimeCodeUnits.createMkTimeCodeUnit());
    classUnit.getMemberUnits().addAll(DateTimeCodeUnits.createStrToTimeCodeUnits());

    classUnit.getMemberUnits().addAll(DateTimeCodeUnits.createGetDateCodeUnits());

    return classUnit;
    }

  /**
   * Builds the DATE_ format constants as CONST STRING declarations, each with a string literal.
   * This method has its own loop because createClassIntegerConstants would type them as INTEGER.
   * Several names share one format string: for example, DATE_ATOM, DATE_RFC3339 and DATE_W3C are
   * identical, as are DATE_COOKIE and DATE_RFC850.
   */
  protected List<DataDeclarationUnit> createDateTimeConstants() {
    LOG.info("generating DateTime constants"); //$NON-NLS-1
    // In the Java source, \\T is an escaped backslash, so the stored literal holds a single
    // backslash before T.
    final String[][] constants = {{"DATE_ATOM", "Y-m-d\\TH:i:sP"}, {"DATE_COOKIE", "l, d-M-y H:i:s T"},
        {"DATE_ISO8601", "Y-m-d\\TH:i:sO"}, {"DATE_RFC822", "D, d M y H:i:s O"}, {
            "DATE_RFC850", "l, d-M-y H:i:s T"}, {"DATE_RFC1036", "D, d M y H:i:s O"}, {
            "DATE_RFC1123", "D, d M Y H:i:s O"}, {"DATE_RFC2822", "D, d M Y H:i:s O"}, {
            "DATE_RFC3339", "Y-m-d\\TH:i:sP"}, {"DATE_RSS", "D, d M Y H:i:s O"}, {"DATE_W3C", "Y-m-d\\TH:i:sP"},};
    final List<DataDeclarationUnit> res = new ArrayList<>();
    for (int i = 0; i < constants.length; i++) {
      final DataDeclarationUnit dataUnit = CoreFactory.eINSTANCE.createDataDeclarationUnit();
      dataUnit.setText(constants[i][0]);
      dataUnit.getModifiers().add(DataDeclarationUnitModifiersEnum.CONST_LITERAL);
      // Two SimpleDataType instances are made for each constant: this one for the literal and
      // another for the declaration's own type. The declaration and its initial value therefore
      // never share a type object.
      final SimpleDataType type = TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL);
      dataUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
      dataUnit.setInitialValue(TilUtils.createLiteral(constants[i][1], type));
      res.add(dataUnit);
      }
    return res;
    }

  /**
   * The one-row table still goes through createClassIntegerConstants, so DEFAULT_VAL gets the same
   * CONST INTEGER form as the constants in the larger tables.
   */
  protected List<DataDeclarationUnit> createPhpWebConstants() {
    LOG.info("generating PhpWeb constants"); //$NON-NLS-1
    final String[][] constants = {
        {
            "DEFAULT_VAL", "1"} //$NON-NLS-1
    };
    return createClassIntegerConstants(constants);
    }

  /**
   * Builds PhpWeb: its one constant, followed by the collection from
   * PhpWebCodeUnits.createIncludeCodeUnits.
   */
  protected ClassUnit createPhpWebClassUnit() {
    LOG.info("generating PhpWeb class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("PhpWeb");

    classUnit.getMemberUnits().addAll(createPhpWebConstants());

    classUnit.getMemberUnits().addAll(PhpWebCodeUnits.createIncludeCodeUnits());
    return classUnit;
    }

  /**
   * Builds GlobalVariablesContainer, whose only member is webEnv, typed as a by-name reference to
   * PhpWebEnvironment in this library. No declaration id is set on that reference, unlike the
   * references from the createAndResolve helpers. Building it therefore does not need
   * PhpWebEnvironment to exist yet, and generate() does in fact create PhpWebEnvironment later.
   */
  protected ClassUnit createGlobalVariablesContainerClassUnit() {
    LOG.info("generating GlobalVariablesContainer class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("GlobalVariablesContainer");

    final DataDeclarationUnit webEnvDeclaration = CoreFactory.eINSTANCE.createDataDeclarationUnit();
    webEnvDeclaration.setText("webEnv");
    webEnvDeclaration.setType(TilUtils.createClassUnitRefType("PhpWebEnvironment", getLibraryName()));
    classUnit.getMemberUnits().add(webEnvDeclaration);

    return classUnit;
    }

  /**
   * Builds GlobalConstantsInterface as an interface unit with no members. In this class it is
   * referenced by name as the type of the javaGlobalConstants parameter of setContext.
   */
  protected ClassUnit createGlobalConstantsInterfaceClassUnit() {
    LOG.info("generating GlobalConstantsInterface class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setModifier(ClassModifiersEnum.INTERFACE_LITERAL);
    classUnit.setText("GlobalConstantsInterface");

    return classUnit;
    }

  /**
   * Builds ContextCarrierInterface, an interface with one code unit, setContext. Its result type
   * is NO_TYPE. Its two parameters are by-name references to GlobalVariablesContainer and
   * GlobalConstantsInterface in this library, both of which generate() adds just before this unit.
   */
  protected ClassUnit createContextCarrierInterfaceClassUnit() {
    LOG.info( "generating ContextCarrierInterface class unit" );
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setModifier( ClassModifiersEnum.INTERFACE_LITERAL );
    classUnit.setText( "ContextCarrierInterface" );

    final CodeUnit setContextCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    setContextCodeUnit.setText( "setContext" );
    setContextCodeUnit.setType( TilUtils.createSimpleDataType( SimpleTypesEnum.NO_TYPE_LITERAL ));
    setContextCodeUnit.getParameters().add( TilUtils.createParameterWithClassUnitRefType(
        "javaGlobalVariables", "GlobalVariablesContainer", getLibraryName() ));
    setContextCodeUnit.getParameters().add( TilUtils.createParameterWithClassUnitRefType(
        "javaGlobalConstants", "GlobalConstantsInterface", getLibraryName() ));

    classUnit.getMemberUnits().add( setContextCodeUnit );
    return classUnit;
    }

  /**
   * Builds the Misc container, which has no constants: single members plus one collection from
   * MiscCodeUnits.createUniqIdCodeUnits.
   */
  protected ClassUnit createMiscClassUnit() {
    LOG.info("generating Misc class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("Misc");

    classUnit.getMemberUnits().add(MiscCodeUnits.createCloneObjectCodeUnit());
    classUnit.getMemberUnits().add(MiscCodeUnits.createDieCodeUnit());
    classUnit.getMemberUnits().addAll(MiscCodeUnits.createUniqIdCodeUnits());
    classUnit.getMemberUnits().add(MiscCodeUnits.createPackCodeUnit());
    classUnit.getMemberUnits().add(MiscCodeUnits.createSleepCodeUnit());
    classUnit.getMemberUnits().add(MiscCodeUnits.createUnpackCodeUnit());

    classUnit.getMemberUnits().add(MiscCodeUnits.createIgnoreUserAbortCodeUnit());

    classUnit.getMemberUnits().add(MiscCodeUnits.createPhpIniGetterCodeUnit());
    classUnit.getMemberUnits().add(MiscCodeUnits.createPhpIniSetterCodeUnit());

    return classUnit;
    }


  /**
   * Builds the Strings container, the largest function container here. The string constants come
   * first, then the StringCodeUnits members in call order, with collections via addAll and single
   * members via add.
   */
  protected ClassUnit createStringsClassUnit() {
    LOG.info("generating Strings class unit"); //$NON-NLS-1
    final ClassUnit classUnit = CoreFactory.eINSTANCE.createClassUnit();
    classUnit.setText("Strings");

    classUnit.getMemberUnits().addAll(createStringsConstants());

    classUnit.getMemberUnits().add(StringCodeUnits.createStrLenCodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createPrintfCodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createSPrintfCodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createVSPrintfCodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createChrCodeUnit());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createExplodeCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createImplodeCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createJoinCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createTrimCodeUnits());
    classUnit.getMemberUnits().add(StringCodeUnits.createOrdCodeUnit());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createStrChrCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createStrRChrCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createStrReplaceCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createStrCmpCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createSubstrCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createSubstrCountCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createStrPosCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createStrIPosCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createStrRPosCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createParseStrCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createSetCharAtCodeUnits());
    classUnit.getMemberUnits().add(StringCodeUnits.createGetCharAtCodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createStripSlashesCodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createAddSlashesCodeUnit());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createHtmlSpecialCharsCodeUnits());
    classUnit.getMemberUnits().add(StringCodeUnits.createStrToUpperCodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createStrToLowerCodeUnit());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createMD5CodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createStrTrCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createStripTagsCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createChunkSplitCodeUnits());
    classUnit.getMemberUnits().add(StringCodeUnits.createUCFirstCodeUnit());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createHtmlEntitiesCodeUnits());
    classUnit.getMemberUnits().add(StringCodeUnits.createUCWordsCodeUnit());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createGetHtmlTranslationTableCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createNumberFormatCodeUnits());
    classUnit.getMemberUnits().add(StringCodeUnits.createQuoteMetaCodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createCRC32CodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createBin2HexCodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createStrReplaceAtCodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createStrRepeatCodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createAddCSlashesCodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createStripCSlashesCodeUnit());
    classUnit.getMemberUnits().add(StringCodeUnits.createNL2BRCodeUnit());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createWordWrapCodeUnits());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createHtmlEntityDecodeCodeUnits());
    classUnit.getMemberUnits().add(StringCodeUnits.createQuotedPrintableDecodeCodeUnit());
    classUnit.getMemberUnits().addAll(StringCodeUnits.createCryptCodeUnits());
    classUnit.getMemberUnits().add(StringCodeUnits.createStrnatcasecmpCodeUnit());

    classUnit.getMemberUnits().addAll(StringCodeUnits.createSscanfCodeUnits());
    classUnit.getMemberUnits().addAll( StringCodeUnits.createStrPadCodeUnits());
    classUnit.getMemberUnits().add( StringCodeUnits.createStrRevCodeUnit());

    return classUnit;
    }

  /**
   * Returns the string-function constants through the integer helper. Values repeat across groups:
   * LC_ALL and LC_MESSAGES are both 0, and CRYPT_STD_DES and CRYPT_MD5 are both 1. This causes no
   * conflict, because each row becomes a separate declaration named by its first element.
   */
  protected List<DataDeclarationUnit> createStringsConstants() {
    LOG.info("generating String constants");  //$NON-NLS-1
    final String[][] constants = {
        {
            "CRYPT_SALT_LENGTH", "12"},  //$NON-NLS-1
        {
            "CRYPT_STD_DES", "1"},  //$NON-NLS-1
        {
            "CRYPT_EXT_DES", "0"},  //$NON-NLS-1
        {
            "CRYPT_MD5", "1"},  //$NON-NLS-1
        {
            "CRYPT_BLOWFISH", "0"},  //$NON-NLS-1
        {
            "HTML_SPECIALCHARS", "0"},  //$NON-NLS-1
        {
            "HTML_ENTITIES", "1"},  //$NON-NLS-1
        {
            "ENT_COMPAT", "2"},  //$NON-NLS-1
        {
            "ENT_QUOTES", "3"},  //$NON-NLS-1
        {
            "ENT_NOQUOTES", "0"},  //$NON-NLS-1
        {
            "CHAR_MAX", "127"},  //$NON-NLS-1
        {
            "LC_CTYPE", "2"},  //$NON-NLS-1
        {
            "LC_NUMERIC", "4"},  //$NON-NLS-1
        {
            "LC_TIME", "5"},  //$NON-NLS-1
        {
            "LC_COLLATE", "1"},  //$NON-NLS-1
        {
            "LC_MONETARY", "3"},  //$NON-NLS-1
        {
            "LC_ALL", "0"},  //$NON-NLS-1
        {
            "LC_MESSAGES", "0"},  //$NON-NLS-1
        {
            "STR_PAD_LEFT", "0"},  //$NON-NLS-1
        {
            "STR_PAD_RIGHT", "1"},  //$NON-NLS-1
        {
            "STR_PAD_BOTH", "2"},  //$NON-NLS-1
    };
    return createClassIntegerConstants(constants);
    }

  /**
   * Returns the error-level constants. The levels from E_ERROR to E_RECOVERABLE_ERROR are distinct
   * powers of two. E_ALL is their sum without E_STRICT: 1 + 2 + 4 + … + 1024 = 2047, plus 4096
   * gives 6143, with 2048 left out. E_ALL is fixed text, so adding a level to the table does not
   * change it.
   */
  protected List<DataDeclarationUnit> createErrorHandlingConstants() {
    LOG.info("generating ErrorHandling constants"); //$NON-NLS-1
    final String[][] constants = { //$NON-NLS-1
        {"E_ERROR", "1"},  //$NON-NLS-1
            {"E_WARNING", "2"},  //$NON-NLS-1
            {"E_PARSE", "4"},  //$NON-NLS-1
            {"E_NOTICE", "8"},  //$NON-NLS-1
            {"E_CORE_ERROR", "16"},  //$NON-NLS-1
            {"E_CORE_WARNING", "32"},  //$NON-NLS-1
            {"E_COMPILE_ERROR", "64"},  //$NON-NLS-1
            {"E_COMPILE_WARNING", "128"},  //$NON-NLS-1
            {"E_USER_ERROR", "256"},  //$NON-NLS-1
            {"E_USER_WARNING", "512"},  //$NON-NLS-1
            {"E_USER_NOTICE", "1024"},  //$NON-NLS-1
            {"E_ALL", "6143"},  //$NON-NLS-1
            {"E_STRICT", "2048"},  //$NON-NLS-1
            {"E_RECOVERABLE_ERROR", "4096"},  //$NON-NLS-1
    };
    return createClassIntegerConstants(constants);
    }

  /**
   * Returns the MySQL constants: four client flags followed by three fetch modes.
   */
  protected List<DataDeclarationUnit> createMySQLConstants() {
    LOG.info("generating MySQL constants");  //$NON-NLS-1
    // The client flags are distinct powers of two. MYSQL_BOTH is 3, which is MYSQL_ASSOC (1)
    // combined with MYSQL_NUM (2).
    final String[][] constants = {
        {"MYSQL_CLIENT_COMPRESS", "32"},
        {"MYSQL_CLIENT_IGNORE_SPACE", "256"},
        {"MYSQL_CLIENT_INTERACTIVE", "1024"},
        {"MYSQL_CLIENT_SSL", "2048"},

        {"MYSQL_ASSOC", "1"},
        {"MYSQL_BOTH", "3"},
        {"MYSQL_NUM", "2"}};
    return createClassIntegerConstants(constants);
    }

  /**
   * The same values as createMySQLConstants under MYSQLI_ names. The two tables are kept
   * separately, so a change to one does not reach the other.
   */
  protected List<DataDeclarationUnit> createMySQLiConstants() {
    LOG.info("generating MySQLi constants");  //$NON-NLS-1
    final String[][] constants = {
        {"MYSQLI_CLIENT_COMPRESS", "32"},
        {"MYSQLI_CLIENT_IGNORE_SPACE", "256"},
        {"MYSQLI_CLIENT_INTERACTIVE", "1024"},
        {"MYSQLI_CLIENT_SSL", "2048"},

        {"MYSQLI_ASSOC", "1"},
        {"MYSQLI_BOTH", "3"},
        {"MYSQLI_NUM", "2"}};
    return createClassIntegerConstants(constants);
    }

  /**
   * Returns the file-system constants used by FileSystemOrSocket. GLOB_ONLYDIR is 1073741824,
   * which is 2 to the 30th and below Java's Integer.MAX_VALUE of 2147483647.
   */
  protected List<DataDeclarationUnit> createFileSystemConstants() {
    LOG.info("generating FileSystemOrSocket constants"); //$NON-NLS-1
    // The GLOB, PATHINFO and FILE values are mostly single bits that can be combined. The SEEK and
    // LOCK values are small sequential numbers instead.
    final String[][] constants = {{"GLOB_BRACE", "128"}, {"GLOB_ONLYDIR", "1073741824"}, {"GLOB_MARK", "8"},
        {"GLOB_NOSORT", "32"}, {"GLOB_NOCHECK", "16"}, {"GLOB_NOESCAPE", "4096"}, {"PATHINFO_DIRNAME", "1"},
        {"PATHINFO_BASENAME", "2"}, {"PATHINFO_EXTENSION", "4"}, {"PATHINFO_FILENAME", "8"},
        {"FILE_USE_INCLUDE_PATH", "1"}, {"FILE_APPEND", "8"}, {"FILE_IGNORE_NEW_LINES", "2"},
        {"FILE_SKIP_EMPTY_LINES", "4"}, {"SEEK_SET", "0"}, {"SEEK_CUR", "1"}, {"SEEK_END", "2"},
        {"LOCK_SH", "1"}, {"LOCK_EX", "2"}, {"LOCK_UN", "3"}, {"LOCK_NB", "4"}};
    return createClassIntegerConstants(constants);
    }

  /**
   * Returns the socket constants. Many names share the value 1, including AF_UNIX, SOCK_STREAM,
   * MSG_OOB, SO_DEBUG, PHP_NORMAL_READ and MSG_EOR, and each still becomes its own declaration.
   */
  protected List<DataDeclarationUnit> createSocketsConstants() {
    LOG.info("generating Sockets constants"); //$NON-NLS-1
    final String[][] constants = {{"AF_UNIX", "1"}, {"AF_INET", "2"}, {"AF_INET6", "23"}, {"SOCK_STREAM", "1"},
        {"SOCK_DGRAM", "2"}, {"SOCK_RAW", "3"}, {"SOCK_SEQPACKET", "5"}, {"SOCK_RDM", "4"}, {"MSG_OOB", "1"},
        {"MSG_WAITALL", "0"}, {"MSG_PEEK", "2"}, {"MSG_DONTROUTE", "4"}, {"SO_DEBUG", "1"}, {"SO_REUSEADDR", "4"},
        {"SO_KEEPALIVE", "8"}, {"SO_DONTROUTE", "16"}, {"SO_LINGER", "128"}, {"SO_BROADCAST", "32"}, {"SO_OOBINLINE", "256"},
        {"SO_SNDBUF", "4097"}, {"SO_RCVBUF", "4098"}, {"SO_SNDLOWAT", "4099"}, {"SO_RCVLOWAT", "4100"}, {"SO_SNDTIMEO", "4101"},
        {"SO_RCVTIMEO", "4102"}, {"SO_TYPE", "4104"}, {"SO_ERROR", "4103"}, {"SOL_SOCKET", "65535"}, {"PHP_NORMAL_READ", "1"},
        {"PHP_BINARY_READ", "2"}, {"SOL_TCP", "6"}, {"SOL_UDP", "17"}, {"MSG_EOR", "1"}, {"MSG_EOF", "2"},};
    // The list returned by the helper is a fresh ArrayList, handed back unchanged.
    final List<DataDeclarationUnit> constantsList = createClassIntegerConstants(constants);

    return constantsList;
    }

  /**
   * Returns the PHP_URL component constants, numbered consecutively from 0 to 7.
   */
  protected List<DataDeclarationUnit> createURLConstants() {
    LOG.info("generating URL constants"); //$NON-NLS-1
    final String[][] constants = { //$NON-NLS-1
        {"PHP_URL_SCHEME", "0"},  //$NON-NLS-1
            {"PHP_URL_HOST", "1"},  //$NON-NLS-1
            {"PHP_URL_PORT", "2"},  //$NON-NLS-1
            {"PHP_URL_USER", "3"},  //$NON-NLS-1
            {"PHP_URL_PASS", "4"},  //$NON-NLS-1
            {"PHP_URL_PATH", "5"},  //$NON-NLS-1
            {"PHP_URL_QUERY", "6"},  //$NON-NLS-1
            {"PHP_URL_FRAGMENT", "7"},  //$NON-NLS-1
    };
    return createClassIntegerConstants(constants);
    }

  /**
   * Returns the FTP constants. FTP_TEXT repeats FTP_ASCII's 1, FTP_IMAGE repeats FTP_BINARY's 2,
   * and FTP_AUTORESUME is the negative value -1, passed to createLiteral as the string "-1".
   */
  protected List<DataDeclarationUnit> createFtpConstants() {
    LOG.info("generating FTP constants"); //$NON-NLS-1
    final String[][] constants = {
        {"FTP_ASCII", "1"}, //$NON-NLS-1
            {"FTP_TEXT", "1"}, {
            "FTP_BINARY", "2"}, //$NON-NLS-1
            {"FTP_IMAGE", "2"}, {
            "FTP_TIMEOUT_SEC", "0"}, //$NON-NLS-1
            {"FTP_AUTOSEEK", "1"}, //$NON-NLS-1
            {"FTP_AUTORESUME", "-1"}, //$NON-NLS-1
            {"FTP_FAILED", "0"}, //$NON-NLS-1
            {"FTP_FINISHED", "1"}, //$NON-NLS-1
            {"FTP_MOREDATA", "2"},// $NON-NLS-1
    };
    return createClassIntegerConstants(constants);
    }

  /**
   * Builds the M_ math constants as CONST declarations typed as double-precision floating point.
   * It has its own loop for the same reason as createDateTimeConstants: the integer helper would
   * give them the wrong type.
   */
  protected List<DataDeclarationUnit> createMathConstants() {
    LOG.info("generating Math constants"); //$NON-NLS-1
    // The values carry about twenty significant digits, more than a Java double holds. The text is
    // passed to createLiteral unchanged, and this class does no rounding.
    final String[][] constants = {
        {"M_PI", "3.14159265358979323846"},

        {"M_E", "2.7182818284590452354"},
        {"M_LOG2E", "1.4426950408889634074"},
        {"M_LOG10E", "0.43429448190325182765"},
        {"M_LN2", "0.69314718055994530942"},
        {"M_LN10", "2.30258509299404568402"},
        {"M_PI_2", "1.57079632679489661923"},
        {"M_PI_4", "0.78539816339744830962"},
        {"M_1_PI", "0.31830988618379067154"},
        {"M_2_PI", "0.63661977236758134308"},
        {"M_SQRTPI", "1.77245385090551602729"},
        {"M_2_SQRTPI", "1.12837916709551257390"},

        {"M_SQRT2", "1.41421356237309504880"},

        {"M_SQRT3", "1.73205080756887729352"},
        {"M_SQRT1_2", "0.70710678118654752440"},
        {"M_LNPI", "1.14472988584940017414"},
        {"M_EULER", "0.57721566490153286061"}};
    final List<DataDeclarationUnit> res = new ArrayList<>();
    for (int i = 0; i < constants.length; i++) {
      final DataDeclarationUnit dataUnit = CoreFactory.eINSTANCE.createDataDeclarationUnit();
      dataUnit.setText(constants[i][0]);
      dataUnit.getModifiers().add(DataDeclarationUnitModifiersEnum.CONST_LITERAL);
      // As in the date constants, one type instance goes to the literal and a second, separate one
      // to the declaration.
      final SimpleDataType type =
          TilUtils.createSimpleDataType(SimpleTypesEnum.DOUBLE_PRECISION_FLOATING_POINT_LITERAL);
      dataUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.DOUBLE_PRECISION_FLOATING_POINT_LITERAL));
      dataUnit.setInitialValue(TilUtils.createLiteral(constants[i][1], type));
      res.add(dataUnit);
      }
    return res;
    }

  /**
   * Builds DIRECTORY_SEPARATOR and PATH_SEPARATOR as CONST STRING declarations. Their values are
   * read from java.io.File when the generator runs, so the saved library holds the separators of
   * that machine: "/" and ":" on Unix-like systems, "\" and ";" on Windows.
   */
  protected List<DataDeclarationUnit> createDirConstants() {
    LOG.info("generating Directories constants");  //$NON-NLS-1
    final String[][] constants = {
        {"DIRECTORY_SEPARATOR", File.separator}, //$NON-NLS-1
            {"PATH_SEPARATOR", File.pathSeparator}, //$NON-NLS-1
    };
    final List<DataDeclarationUnit> res = new ArrayList<>();
    for (int i = 0; i < constants.length; i++) {
      final DataDeclarationUnit dataUnit = CoreFactory.eINSTANCE.createDataDeclarationUnit();
      dataUnit.setText(constants[i][0]);
      dataUnit.getModifiers().add(DataDeclarationUnitModifiersEnum.CONST_LITERAL);
      final SimpleDataType type =
          TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL);
      dataUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
      dataUnit.setInitialValue(TilUtils.createLiteral(constants[i][1], type));
      res.add(dataUnit);
      }
    return res;
    }

  /**
   * Returns the array constants that createArrayClassUnit places first in the Array unit. The
   * CASE, SORT, COUNT and EXTR groups are numbered independently, so values repeat across groups,
   * and EXTR_REFS at 256 stands apart from the EXTR values 0 to 6.
   */
  protected List<DataDeclarationUnit> createArrayConstants() {
    LOG.info("generating Array constants"); //$NON-NLS-1
    final String[][] constants = { //$NON-NLS-1
        {"CASE_LOWER", "0"},  //$NON-NLS-1
            {"CASE_UPPER", "1"},  //$NON-NLS-1
            {"SORT_REGULAR", "0"},  //$NON-NLS-1
            {"SORT_NUMERIC", "1"},  //$NON-NLS-1
            {"SORT_STRING", "2"},  //$NON-NLS-1
            {"SORT_DESC", "3"},  //$NON-NLS-1
            {"SORT_ASC", "4"},  //$NON-NLS-1
            {"SORT_LOCALE_STRING", "5"},  //$NON-NLS-1
            {"COUNT_NORMAL", "0"},  //$NON-NLS-1
            {"COUNT_RECURSIVE", "1"},  //$NON-NLS-1
            {"EXTR_OVERWRITE", "0"},  //$NON-NLS-1
            {"EXTR_SKIP", "1"},  //$NON-NLS-1
            {"EXTR_PREFIX_SAME", "2"},  //$NON-NLS-1
            {"EXTR_PREFIX_ALL", "3"},  //$NON-NLS-1
            {"EXTR_PREFIX_INVALID", "4"},  //$NON-NLS-1
            {"EXTR_PREFIX_IF_EXISTS", "5"},  //$NON-NLS-1
            {"EXTR_IF_EXISTS", "6"},  //$NON-NLS-1
            {"EXTR_REFS", "256"}, //$NON-NLS-1
    };
    return createClassIntegerConstants(constants);
    }

  /**
   * Returns the PREG constants. The ordering, split and error groups each restart their numbering,
   * so for example PREG_PATTERN_ORDER, PREG_SPLIT_NO_EMPTY and PREG_INTERNAL_ERROR are all 1.
   */
  protected List<DataDeclarationUnit> createRegExPerlConstants() {
    LOG.info("generating RegExPerl constants");  //$NON-NLS-1
    final String[][] constants = {
        {"PREG_PATTERN_ORDER", "1"},
        {"PREG_SET_ORDER", "2"},
        {"PREG_OFFSET_CAPTURE", "256"}, {
            "PREG_SPLIT_NO_EMPTY", "1"},
        {"PREG_SPLIT_DELIM_CAPTURE", "2"},
        {"PREG_SPLIT_OFFSET_CAPTURE", "4"},
        {"PREG_NO_ERROR", "0"},
        {"PREG_INTERNAL_ERROR", "1"},
        {"PREG_BACKTRACK_LIMIT_ERROR", "2"},
        {"PREG_RECURSION_LIMIT_ERROR", "3"},
        {"PREG_BAD_UTF8_ERROR", "4"},
    };
    return createClassIntegerConstants(constants);
    }

  /**
   * Shared builder for integer constant tables. Each row gives a name in element 0 and a decimal
   * value string in element 1. A row shorter than two elements throws
   * ArrayIndexOutOfBoundsException, and any extra elements are ignored. An empty table gives an
   * empty list. The result is a new mutable ArrayList in table order, which createCurlConstants
   * relies on when it appends a second table.
   */
  protected List<DataDeclarationUnit> createClassIntegerConstants(final String[][] constants) {
    final List<DataDeclarationUnit> res = new ArrayList<>();
    // One declaration per row. Duplicate names or values are not detected; each row produces its
    // own declaration.
    for (int i = 0; i < constants.length; i++) {
      final DataDeclarationUnit dataUnit = CoreFactory.eINSTANCE.createDataDeclarationUnit();
      dataUnit.setText(constants[i][0]);
      // The CONST modifier marks these as constants. createClassFields below builds plain public
      // fields without it.
      dataUnit.getModifiers().add(DataDeclarationUnitModifiersEnum.CONST_LITERAL);
      // As in the other constant loops, the literal and the declaration each receive their own
      // INTEGER type instance.
      final SimpleDataType type =
          TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL);
      dataUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
      // The value string is not parsed or checked here; "-5" or "1073741824" reaches createLiteral
      // exactly as written.
      dataUnit.setInitialValue(TilUtils.createLiteral(constants[i][1], type));
      res.add(dataUnit);
      }
    return res;
    }

  /**
   * Convenience wrapper that makes public INTEGER fields with no initial value, one per name.
   */
  protected List<DataDeclarationUnit> createClassIntegerFields(final String[] fieldNames) {
    return createClassFields(fieldNames, SimpleTypesEnum.INTEGER_LITERAL);
    }

  /**
   * Convenience wrapper that makes public STRING fields with no initial value, one per name.
   */
  protected List<DataDeclarationUnit> createClassStringFields(final String[] fieldNames) {
    return createClassFields(fieldNames, SimpleTypesEnum.STRING_LITERAL);
    }

  /**
   * Turns each name into a public, non-const data declaration of the given simple type, keeping
   * the order of fieldNames. An empty array gives an empty list. Unlike the constant builders, it
   * sets no initial value and no CONST modifier.
   */
  protected List<DataDeclarationUnit> createClassFields(final String[] fieldNames,
                                                        final SimpleTypesEnum simpleType) {
    final List<DataDeclarationUnit> res = new ArrayList<>();
    for (int i = 0; i < fieldNames.length; i++) {
      final DataDeclarationUnit dataUnit = CoreFactory.eINSTANCE.createDataDeclarationUnit();
      dataUnit.setText(fieldNames[i]);
      dataUnit.setVisibility(MemberVisibilityEnum.PUBLIC_LITERAL);
      // Here the one type instance is enough, because no literal is created that would need its
      // own type.
      final SimpleDataType type = TilUtils.createSimpleDataType(simpleType);
      dataUnit.setType(type);
      res.add(dataUnit);
      }
    return res;
    }

  /**
   * Builds the Array runtime class: the array constants first, then the ArrayCodeUnits members.
   * generate() calls this first so that other units can reference Array through the static field.
   */
  protected ClassUnit createArrayClassUnit() {
    LOG.info("generating Array class unit"); //$NON-NLS-1
    // The static field is assigned before any member factory runs, so a factory that calls
    // createAndResolveArrayClassUnitRef during this method already finds it set.
    arrayClassUnit = CoreFactory.eINSTANCE.createClassUnit();
    arrayClassUnit.setText("Array");
    // Constants come first in the Array unit, ahead of the access members and the PHP array
    // functions.
    arrayClassUnit.getMemberUnits().addAll(createArrayConstants());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createPutValueCodeUnits());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createGetValueCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createGetArrayValueCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createGetValueAtCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createGetRefCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createGetRefAtCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createCtorCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayAppendCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayUnsetCodeUnit());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createArrayChangeKeyCaseCodeUnits());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayDiffCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayFlipCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayKeyExistsCodeUnit());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createArrayKeysCodeUnits());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayMergeCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayPopCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayPushCodeUnit());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createArrayReverseCodeUnits());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createArraySearchCodeUnits());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayShiftCodeUnit());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createResetCodeUnits());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createArraySliceCodeUnits());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createArraySpliceCodeUnits());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayUnshiftCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayValuesCodeUnit());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createCountSizeOfCodeUnits());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createNavigationCodeUnits());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createEachCodeUnits());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createInArrayCodeUnits());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createKeyCodeUnits());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createShuffleCodeUnit());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createRangeCodeUnits());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createSortCodeUnits());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createUSortCodeUnits());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createArrayFilterCodeUnits());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayMapCodeUnit());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createArrayReduceCodeUnits());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayUniqueCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createNatCaseSortCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayMultisortCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayFillCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayIntersectCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createArrayMergeRecursiveCodeUnit());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createArrayRandCodeUnits());
    arrayClassUnit.getMemberUnits().addAll(ArrayCodeUnits.createArrayWalkCodeUnits());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createCompactCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createExtractCodeUnit());
    arrayClassUnit.getMemberUnits().add(ArrayCodeUnits.createExtractVarCodeUnit());

    return arrayClassUnit;
    }

  /**
   * Builds the ArrayEntry runtime class, which has only a constructor. That constructor is named
   * ArrayEntry and returns a by-name ArrayEntry reference in this library.
   */
  protected ClassUnit createArrayEntryClassUnit() {
    LOG.info("generating ArrayEntry class unit"); //$NON-NLS-1
    final ClassUnit arrayEntryClassUnit = CoreFactory.eINSTANCE.createClassUnit();
    arrayEntryClassUnit.setText("ArrayEntry");

    LOG.info("generating ArrayEntry"); //$NON-NLS-1
    final CodeUnit arrayEntryCodeUnit = CoreFactory.eINSTANCE.createCodeUnit();
    arrayEntryCodeUnit.setText("ArrayEntry");
    // Marked as a constructor, like the constructors of StdClass and the units built by
    // DirectoryCodeUnits and XMLWriterCodeUnits.
    arrayEntryCodeUnit.setConstructor(true);
    // This is the only code unit in this class that has type checking switched off; all others
    // keep the default.
    arrayEntryCodeUnit.setSkipTypeChecking(true);
    // The type is built by name only, with no declaration id, unlike the createAndResolve helpers,
    // so it does not rely on a static field.
    arrayEntryCodeUnit.setType(TilUtils.createClassUnitRefType("ArrayEntry", getLibraryName())); //$NON-NLS-1
    arrayEntryClassUnit.getMemberUnits().add(arrayEntryCodeUnit);

    return arrayEntryClassUnit;
    }

  /**
   * Builds the instantiable Directory runtime class: its two data fields, then the constructor,
   * read, rewind and close members from DirectoryCodeUnits.
   */
  protected ClassUnit createDirectoryClassUnit() {
    LOG.info("generating Directory class unit"); //$NON-NLS-1
    // Assigned before the fields and members are built, so a DirectoryCodeUnits factory that calls
    // createAndResolveDirectoryClassUnitRef already finds it set.
    directoryClassUnit = CoreFactory.eINSTANCE.createClassUnit();
    directoryClassUnit.setText("Directory");
    directoryClassUnit.setInstantiable(true);
    directoryClassUnit.getMemberUnits().addAll(createDirectoryFields());
    directoryClassUnit.getMemberUnits().add(DirectoryCodeUnits.createConstructor());
    directoryClassUnit.getMemberUnits().add(DirectoryCodeUnits.createReadCodeUnit());
    directoryClassUnit.getMemberUnits().add(DirectoryCodeUnits.createRewindCodeUnit());
    directoryClassUnit.getMemberUnits().add(DirectoryCodeUnits.createCloseCodeUnit());
    return directoryClassUnit;
    }

  /**
   * Returns the public fields of Directory, with the INTEGER handle first and the STRING path
   * second. The order comes from the two addAll calls, not from the names.
   */
  protected List<DataDeclarationUnit> createDirectoryFields() {
    LOG.info("generating Directory fields"); //$NON-NLS-1
    final String[] intFields = new String[]{"handle"}; //$NON-NLS-1
    final String[] stringFields = new String[]{"path"}; //$NON-NLS-1
    final List<DataDeclarationUnit> fields = new ArrayList<>();
    fields.addAll(createClassIntegerFields(intFields));
    fields.addAll(createClassStringFields(stringFields));
    return fields;
    }

  /**
   * Builds the instantiable XMLWriter runtime class from the XMLWriterCodeUnits factories,
   * starting with its constructor.
   */
  protected ClassUnit createXMLWriterClassUnit() {
    LOG.info("generating XMLWriter class unit"); //$NON-NLS-1
    // Assigned before any member is built, so an XMLWriterCodeUnits factory that calls
    // createAndResolveXMLWriterClassUnitRef already finds it set.
    xmlWriterClassUnit = CoreFactory.eINSTANCE.createClassUnit();
    xmlWriterClassUnit.setText("XMLWriter");
    xmlWriterClassUnit.setInstantiable(true);
    xmlWriterClassUnit.getMemberUnits().add(XMLWriterCodeUnits.createConstructor());
    xmlWriterClassUnit.getMemberUnits().add(XMLWriterCodeUnits.createOpenMemoryCodeUnit());
    xmlWriterClassUnit.getMemberUnits().addAll(XMLWriterCodeUnits.createOutputMemoryCodeUnits());
    xmlWriterClassUnit.getMemberUnits().add(XMLWriterCodeUnits.createSetIndentCodeUnit());
    xmlWriterClassUnit.getMemberUnits().addAll(XMLWriterCodeUnits.createStartDocumentCodeUnits());
    xmlWriterClassUnit.getMemberUnits().add(XMLWriterCodeUnits.createStartElementCodeUnit());
    xmlWriterClassUnit.getMemberUnits().add(XMLWriterCodeUnits.createEndElementCodeUnit());
    xmlWriterClassUnit.getMemberUnits().add(XMLWriterCodeUnits.createTextCodeUnit());
    xmlWriterClassUnit.getMemberUnits().add(XMLWriterCodeUnits.createWriteAttributeCodeUnit());
    return xmlWriterClassUnit;
    }

  /**
   * Writes the finished SourceFile as an XMI resource into the plugin's own location. Write
   * failures surface as the IOException that generate() catches.
   */
  protected void saveModel(final SourceFile sourceFile) throws IOException {
    // The target directory is the install location of this plugin, obtained through its activator,
    // rather than the current working directory.
    final String bundleLocation = PluginUtils.getPluginLocation(Activator.getDefault());
    // The relative path is joined by plain string concatenation, so the result nests under the
    // plugin folder only when bundleLocation ends with a path separator.
    final URI targetUri = URI.createFileURI(bundleLocation + "impl/phpLibrary.til.core");
    LOG.info("Saving library to " + targetUri.toFileString()); //$NON-NLS-1
    // A new XMI resource is created for the target URI on each call. Nothing is loaded from an
    // existing file, so saving replaces whatever was there.
    final Resource savedResource = new XMIResourceFactoryImpl().createResource(targetUri);
    // Adding the SourceFile makes it the root content of the resource. The whole model, with all
    // class units attached in generate(), is saved with it.
    savedResource.getContents().add(sourceFile);
    // Saved with an empty options map, so the XMI resource's default save options apply.
    savedResource.save(Collections.EMPTY_MAP);
    }

  /*
     * (non-Javadoc)
     *
     * @see org.eclipse.equinox.app.IApplication#stop()
     */
  public void stop() {
    }

  /**
   * Returns a reference to the Array unit by name and library, with its declaration id set from
   * arrayClassUnit. A new reference object is made on every call, so each caller gets its own
   * instance. If createArrayClassUnit has not run yet, the getId() call throws a
   * NullPointerException.
   */
  public static ClassUnitRef createAndResolveArrayClassUnitRef() {
    final ClassUnitRef ref = TilUtils.createClassUnitRefType("Array", getLibraryName());
    // Setting the declaration id is what separates these helpers from plain
    // TilUtils.createClassUnitRefType references elsewhere in this class, such as webEnv or
    // ArrayEntry, which carry only the name and library.
    ref.setDeclarationId(arrayClassUnit.getId());
    return ref;
    }

  /**
   * Same pattern for Directory: a new by-name reference with the id of directoryClassUnit. It
   * needs createDirectoryClassUnit to have run first, and it is declared to return the wider Type
   * rather than ClassUnitRef.
   */
  public static Type createAndResolveDirectoryClassUnitRef() {
    final ClassUnitRef ref = TilUtils.createClassUnitRefType("Directory", getLibraryName());
    ref.setDeclarationId(directoryClassUnit.getId());
    return ref;
    }

  /**
   * Same pattern for XMLWriter. It needs createXMLWriterClassUnit to have run first, otherwise
   * getId() on the null field throws.
   */
  public static Type createAndResolveXMLWriterClassUnitRef() {
    final ClassUnitRef ref = TilUtils.createClassUnitRefType("XMLWriter", getLibraryName());
    ref.setDeclarationId(xmlWriterClassUnit.getId());
    return ref;
    }
  
  /**
   * Same pattern for StdClass. createStdClassClassUnit calls this for its own getValue parameter
   * after it has assigned stdClassUnit.
   */
  public static Type createAndResolveStdClassClassUnitRef() {
    ClassUnitRef ref = TilUtils.createClassUnitRefType("StdClass", getLibraryName());
    ref.setDeclarationId(stdClassUnit.getId());
    return ref;
    }
  
  

  }
