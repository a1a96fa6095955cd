package com.qualevan.ntile.til.libraries.php;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualevan.ntile.til.libraries.system.SystemLibraryGeneratorTest;
import com.qualevan.ntile.til.model.core.ClassUnit;
import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.MemberUnit;
import com.qualevan.ntile.til.model.core.Node;
import com.qualevan.ntile.til.model.core.Parameter;
import com.qualevan.ntile.til.model.core.SourceFile;
import com.qualevan.ntile.til.model.types.SimpleDataType;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;

public class PhpLibraryGeneratorTest {

  private static final String LIB = "phpLibrary.til.core";

  /** Every class unit generate() adds, in order, with the runtime class (under com.qualevan) it names. */
  private static final String[][] UNITS = {
    {"Array", "array.Array"}, {"ArrayEntry", "array.ArrayEntry"}, {"Directory", "file.Directory"},
    {"StdClass", "generic.StdClass"}, {"XMLWriter", "xml.XMLWriter"}, {"Misc", "Misc"},
    {"Strings", "string.Strings"}, {"VarHandling", "VarHandling"}, {"DateTime", "DateTime"},
    {"PhpWeb", "generic.PhpWeb"}, {"GlobalVariablesContainer", "generic.GlobalVariablesContainer"},
    {"GlobalConstantsInterface", "generic.GlobalConstantsInterface"},
    {"ContextCarrierInterface", "generic.ContextCarrierInterface"}, {"Math", "Math"}, {"Options", "Options"},
    {"URL", "URL"}, {"MySQL", "db.MySQL"}, {"FileSystemOrSocket", "file.FileSystemOrSocket"},
    {"Sockets", "sockets.Sockets"}, {"Directories", "file.Directories"}, {"RegExPosix", "RegExPosix"},
    {"FTP", "ftp.FTP"}, {"GZIP", "gzip.GZIP"}, {"PhpWebEnvironment", "generic.PhpWebEnvironment"},
    {"Image", "image.Image"}, {"Mail", "Mail"}, {"Network", "Network"}, {"OutputControl", "output.OutputControl"},
    {"ErrorHandling", "error.ErrorHandling"}, {"FunctionHandling", "FunctionHandling"}, {"RegExPerl", "RegExPerl"},
    {"CharacterType", "CharacterType"}, {"Hash", "Hash"}, {"ProgramExecution", "ProgramExecution"},
    {"Iconv", "Iconv"}, {"XMLParser", "xml.XMLParser"}, {"Curl", "curl.Curl"}, {"ClassHandling", "ClassHandling"},
    {"MySQLi", "db.MySQLi"}, {"Multibyte", "Multibyte"}, {"Unsupported", "Unsupported"}};

  /** Units whose members are called on an instance (or, for the interface, implemented). */
  private static final List<String> INSTANCE_UNITS =
    Arrays.asList("Array", "Directory", "XMLWriter", "PhpWebEnvironment", "ContextCarrierInterface");

  /**
   * The parameterless, type-unchecked extract and unset name constructs that translated code
   * spells with other runtime calls (Array.extractVar, Array.arrayUnset), not runtime functions.
   */
  private static final List<String> KNOWN_GAPS = Arrays.asList("Array.extract", "VarHandling.unset");

  /**
   * Type-checked units (name/arity) left without a runtime method of their arity, as it is unclear
   * which side is wrong: PHP's one-argument parse_str sets variables in the caller's scope, which no
   * static runtime method can do, yet the model offers that form on purpose.
   */
  private static final List<String> KNOWN_ARITY_GAPS = Arrays.asList("Strings.parse_str/1");

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(expected = IllegalStateException.class)
  public void failedSaveIsNotReportedAsSuccess() throws Exception {
    File pluginDir = tmp.newFolder(LIB);
    // impl/ cannot be made where a file stands, so the save fails.
    new File(pluginDir, "impl").createNewFile();
    Activator activator = new Activator();
    BundleContext context = SystemLibraryGeneratorTest.startedBundleContext(pluginDir, LIB);
    activator.start(context);
    try {
      new PhpLibraryGenerator().start(null);
    }
    finally {
      activator.stop(context);
    }
  }

  /**
   * The generator, run as the application of its started plug-in, saves the PHP library as
   * XMI in impl/ under the plug-in's directory; loaded back, it holds every runtime class unit in
   * generate()'s order, numbered from PHP_LIBRARY_BASE_ID, and each code unit names a public
   * method of the runtime class that translated code calls, taking, unless the unit skips type
   * checking, the unit's parameters after the web environment when the unit requires it. No two
   * members of one class share a name and parameter list, and the code units below have the
   * runtime's forms and return types.
   */
  @Test
  public void writesPhpLibraryWhoseCodeUnitsTheRuntimeHas() throws Exception {
    File pluginDir = tmp.newFolder(LIB);
    Activator activator = new Activator();
    BundleContext context = SystemLibraryGeneratorTest.startedBundleContext(pluginDir, LIB);
    activator.start(context);
    try {
      assertEquals(PhpLibraryGenerator.EXIT_OK, new PhpLibraryGenerator().start(null));
    }
    finally {
      activator.stop(context);
    }
    Resource resource = new XMIResourceFactoryImpl().createResource(
      URI.createFileURI(new File(pluginDir, "impl/" + LIB).getPath()));
    resource.load(null);
    SourceFile src = (SourceFile) resource.getContents().get(0);
    assertEquals(LIB, src.getText());

    List<String> expected = new ArrayList<>();
    for (String[] unit : UNITS) {
      expected.add(unit[0]);
    }
    List<String> names = new ArrayList<>();
    for (MemberUnit unit : src.getMemberUnits()) {
      names.add(unit.getText());
    }
    assertEquals(expected, names);

    // The source file takes the base id and every node of the library one of the ids after it.
    long base = PhpLibraryConstants.PHP_LIBRARY_BASE_ID;
    assertEquals(base, src.getId());
    TreeSet<Long> ids = new TreeSet<>();
    int nodes = 0;
    for (TreeIterator<EObject> it = src.eAllContents(); it.hasNext(); nodes++) {
      ids.add(((Node) it.next()).getId());
    }
    assertEquals(nodes, ids.size());
    assertTrue(ids.first() > base);

    List<String> missing = new ArrayList<>();
    List<String> mismatched = new ArrayList<>();
    TreeSet<String> signatures = new TreeSet<>();
    List<String> doubled = new ArrayList<>();
    List<String> typed = new ArrayList<>();
    for (int i = 0; i < UNITS.length; i++) {
      Class<?> runtime = Class.forName("com.qualevan." + UNITS[i][1]);
      boolean instanceAllowed = INSTANCE_UNITS.contains(UNITS[i][0]);
      for (MemberUnit member : ((ClassUnit) src.getMemberUnits().get(i)).getMemberUnits()) {
        String signature = UNITS[i][0] + "." + signature(member);
        if (!signatures.add(signature)) {
          doubled.add(signature);
        }
        if (member instanceof CodeUnit) {
          typed.add(signature + " " + type((EObject) get(member, "type")));
          CodeUnit codeUnit = (CodeUnit) member;
          String name = UNITS[i][0] + "." + codeUnit.getText();
          // Without skipped type checking, the runtime takes the unit's parameters, after the web
          // environment when the unit requires it.
          int arity = flag(codeUnit, "skipTypeChecking") ? -1
            : codeUnit.getParameters().size() + (flag(codeUnit, "webEnvRequired") ? 1 : 0);
          if (!hasMember(runtime, codeUnit, instanceAllowed, -1)) {
            missing.add(name);
          }
          else if (!hasMember(runtime, codeUnit, instanceAllowed, arity)) {
            mismatched.add(name + "/" + arity);
          }
        }
      }
    }
    missing.removeAll(KNOWN_GAPS);
    mismatched.removeAll(KNOWN_ARITY_GAPS);
    assertEquals("code units without a runtime method", new ArrayList<String>(), missing);
    assertEquals("code units whose runtime method takes another number of arguments",
      new ArrayList<String>(), mismatched);
    // setCharAt declares no parameters (its type checking is skipped), once per return type.
    doubled.remove("Strings.setCharAt()");
    assertEquals("members generated twice", new ArrayList<String>(), doubled);
    List<String> absent = new ArrayList<>(Arrays.asList("Mail.mail(STRING, STRING, STRING, STRING, STRING) BOOLEAN",
      "Array.range(CHAR, CHAR, INTEGER) Array", "Strings.parse_str(STRING, Array) NO_TYPE",
      "Curl.curl_exec(INTEGER) STRING", "VarHandling.arrayval(ANY) Array", "Array.key(Array&) ANY",
      "Array.key(Array) ANY", "Array.array_walk(Array&, STRING, ANY) BOOLEAN"));
    absent.removeAll(typed);
    assertEquals("code units missing or not returning the runtime's type", new ArrayList<String>(), absent);
  }

  private static Object get(EObject object, String feature) {
    return object.eGet(object.eClass().getEStructuralFeature(feature));
  }

  /** A type as the model names it, a by-reference one marked &: STRING, Array&. */
  private static String type(EObject type) {
    if (type == null) {
      return "none";
    }
    Object name = type instanceof SimpleDataType ? get(type, "simpleType").toString().replace("_LITERAL", "")
      : ((Node) type).getText();
    return name + (Boolean.TRUE.equals(get(type, "reference")) ? "&" : "");
  }

  /** A field's name, or a code unit's name with its parameter types: mail(STRING, STRING). */
  private static String signature(MemberUnit member) {
    if (!(member instanceof CodeUnit)) {
      return member.getText();
    }
    List<String> types = new ArrayList<>();
    for (Parameter parameter : ((CodeUnit) member).getParameters()) {
      types.add(type((EObject) get(parameter, "type")));
    }
    return member.getText() + "(" + String.join(", ", types) + ")";
  }

  private static boolean flag(CodeUnit codeUnit, String feature) {
    return Boolean.TRUE.equals(codeUnit.eGet(codeUnit.eClass().getEStructuralFeature(feature)));
  }

  /** Whether the runtime has the unit's method (or constructor) taking arity arguments, any if -1. */
  private static boolean hasMember(Class<?> runtime, CodeUnit codeUnit, boolean instanceAllowed, int arity) {
    String name = codeUnit.getText();
    if (flag(codeUnit, "constructor")) {
      for (Constructor<?> constructor : runtime.getConstructors()) {
        if (runtime.getSimpleName().equals(name) && (arity < 0 || constructor.getParameterCount() == arity)) {
          return true;
        }
      }
      return false;
    }
    for (Method method : runtime.getMethods()) {
      if (method.getName().equals(name) && (instanceAllowed || Modifier.isStatic(method.getModifiers()))
          && (arity < 0 || method.getParameterCount() == arity)) {
        return true;
      }
    }
    return false;
  }
}
