/*
 * Runs the system-library generator inside a fake OSGi plug-in started from a temporary directory,
 * then loads the XMI it saved under impl/. It compares a text dump of the classes, members,
 * parameters and types with the expected library, and checks how node ids are numbered.
 * startedBundleContext builds that plug-in context from dynamic proxies and is public, so the PHP
 * library's test can reuse it. A second test turns impl/ into a plain file and expects the failed
 * save to throw.
 */
package com.qualevan.ntile.til.libraries.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualevan.ntile.til.model.core.ClassUnit;
import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.MemberUnit;
import com.qualevan.ntile.til.model.core.Node;
import com.qualevan.ntile.til.model.core.Parameter;
import com.qualevan.ntile.til.model.core.SourceFile;
import com.qualevan.ntile.til.model.types.SimpleDataType;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class SystemLibraryGeneratorTest {

  /**
   * Used as the bundle's symbolic name, the plug-in directory name and the saved file's name under
   * impl/.
   */
  private static final String LIB = "systemLibrary.til.core";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(expected = RuntimeException.class)
  public void failedSaveIsNotReportedAsSuccess() throws Exception {
    File pluginDir = tmp.newFolder(LIB);
    // impl/ cannot be made where a file stands, so the save fails.
    new File(pluginDir, "impl").createNewFile();
    Activator activator = new Activator();
    BundleContext context = startedBundleContext(pluginDir, LIB);
    activator.start(context);
    try {
      // The save cannot create impl/, so run must throw rather than return a result.
      new SystemLibraryGenerator().run(null);
    }
    finally {
      activator.stop(context);
    }
  }

  /**
   * The generator, run as the application of its started plug-in, saves the library as XMI
   * in impl/ under the plug-in's directory, and EMF loads it back into the model's classes.
   */
  @Test
  public void writesSystemLibraryThatLoadsBack() throws Exception {
    File pluginDir = tmp.newFolder(LIB);
    Activator activator = new Activator();
    BundleContext context = startedBundleContext(pluginDir, LIB);
    activator.start(context);
    try {
      assertEquals(SystemLibraryGenerator.EXIT_OK, new SystemLibraryGenerator().run(null));
    }
    finally {
      activator.stop(context);
    }

    // The resource is read from pluginDir/impl/LIB, the same path the generator's bundle proxy
    // resolves to under the temporary directory.
    Resource resource = new XMIResourceFactoryImpl().createResource(
      URI.createFileURI(new File(pluginDir, "impl/" + LIB).getPath()));
    resource.load(null);
    SourceFile src = (SourceFile) resource.getContents().get(0);
    // One line per class unit. Constructors are marked "new" and members that need the web
    // environment "web". Class types show as Name@library, with #Class added when they point to a
    // declaring class unit.
    assertEquals(LIB
      + "\nMap: put(key ANY, value ANY) NO_TYPE; get(key ANY) ANY"
      + "\nSet: new Set() Set@" + LIB + "#Set; add(value ANY) NO_TYPE; contains(value ANY) ANY"
      + "\nSystem: exit(code INTEGER) NO_TYPE; exit() NO_TYPE; exit(message STRING) NO_TYPE; shellExec(command ANY) NO_TYPE"
      + "\nWebEnvironment: getRequestAttr(attributeName STRING) ANY; getSessionAttr(attributeName STRING) ANY;"
      + " setSessionAttr(attributeName STRING, attributeValue ANY) NO_TYPE; removeSessionAttr(attributeName STRING) NO_TYPE;"
      + " getGetAttr(attributeName STRING) ANY; setGetAttr(attributeName STRING, attributeValue ANY) NO_TYPE;"
      + " removeGetAttr(attributeName STRING) NO_TYPE; getPostAttr(attributeName STRING) ANY;"
      + " setPostAttr(attributeName STRING, attributeValue ANY) NO_TYPE; removePostAttr(attributeName STRING) NO_TYPE;"
      + " getCookieAttr(attributeName STRING) ANY; setCookieAttr(attributeName STRING, attributeValue STRING) NO_TYPE"
      + "\nSourceCodeInfo: getCurrentLine() STRING; web getCurrentFile() STRING; getCurrentFunction() STRING;"
      + " getCurrentClass() STRING; getCurrentMethod() STRING; unsupportedFunctionCall(function STRING) NO_TYPE"
      + "\nINTERFACE_LITERAL WebPageInterface: generateContent(webEnv WebEnvironment@" + LIB + ") ANY"
      + "\nException: new Exception() Exception@" + LIB + "#Exception", dump(src));

    // Ids: the source file takes the base id, each later node the next one, in creation order: so
    // the ids are consecutive, each class unit's nodes lie between its id and the next unit's, and
    // members follow each other.
    long base = SystemLibraryConstants.SYSTEM_LIBRARY_BASE_ID;
    assertEquals(base, src.getId());
    List<Long> ids = new ArrayList<>();
    for (TreeIterator<EObject> it = src.eAllContents(); it.hasNext();) {
      ids.add(((Node) it.next()).getId());
    }
    // eAllContents walks in tree order, so the ids are sorted before checking that they run base+1
    // to base+n with no gap or repeat.
    ids.sort(null);
    for (int i = 0; i < ids.size(); i++) {
      assertEquals(base + 1 + i, (long) ids.get(i));
    }
    // previous holds the highest id seen so far: each class unit and each code unit must be above
    // everything before it, which checks creation order.
    long previous = base;
    for (MemberUnit classUnit : src.getMemberUnits()) {
      assertTrue(classUnit.getId() > previous);
      previous = classUnit.getId();
      for (MemberUnit codeUnit : ((ClassUnit) classUnit).getMemberUnits()) {
        assertTrue(codeUnit.getId() > previous);
        for (TreeIterator<EObject> it = codeUnit.eAllContents(); it.hasNext();) {
          previous = Math.max(previous, ((Node) it.next()).getId());
        }
      }
    }
    // The highest id reached must be the last one handed out, base plus the node count.
    assertEquals(base + ids.size(), previous);
  }

  /**
   * The context a framework hands to a plug-in's activator: its bundle's id (symbolicName) and
   * directory. The PHP library's test starts its plug-in with it too.
   */
  public static BundleContext startedBundleContext(File dir, String symbolicName) {
    // getSymbolicName returns the given name; any other call is treated as taking a relative path
    // in args[0] and answered with that file's URL under dir, so the generator's lookups land in
    // the temporary directory.
    Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] {Bundle.class},
      (proxy, method, args) -> method.getName().equals("getSymbolicName") ? symbolicName
        : new File(dir, (String) args[0]).toURI().toURL());
    // Every call on the context returns the same bundle proxy.
    return (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
      new Class<?>[] {BundleContext.class}, (proxy, method, args) -> bundle);
  }

  private static Object get(EObject object, String feature) {
    return object.eGet(object.eClass().getEStructuralFeature(feature));
  }

  /** Class units, code units, parameters and types; a declaration id is shown by its unit's name. */
  private static String dump(SourceFile src) {
    StringBuilder out = new StringBuilder(src.getText());
    for (MemberUnit member : src.getMemberUnits()) {
      ClassUnit classUnit = (ClassUnit) member;
      // A modifier prefix, such as INTERFACE_LITERAL, is printed only when the class unit has one.
      out.append('\n').append(get(classUnit, "modifier") == null ? "" : get(classUnit, "modifier") + " ")
        .append(classUnit.getText()).append(':');
      for (Iterator<MemberUnit> units = classUnit.getMemberUnits().iterator(); units.hasNext();) {
        // The cast assumes every member of a class unit is a code unit.
        CodeUnit codeUnit = (CodeUnit) units.next();
        out.append(Boolean.TRUE.equals(get(codeUnit, "constructor")) ? " new " : " ")
          .append(Boolean.TRUE.equals(get(codeUnit, "webEnvRequired")) ? "web " : "").append(codeUnit.getText()).append('(');
        for (Iterator<Parameter> it = codeUnit.getParameters().iterator(); it.hasNext();) {
          Parameter parameter = it.next();
          out.append(parameter.getText()).append(' ').append(type(src, (Node) get(parameter, "type")))
            .append(it.hasNext() ? ", " : "");
        }
        // Semicolons go between members only, so none follows the last.
        out.append(") ").append(type(src, (Node) get(codeUnit, "type"))).append(units.hasNext() ? ";" : "");
      }
    }
    return out.toString();
  }

  private static String type(SourceFile src, Node type) {
    if (type instanceof SimpleDataType) {
      return get(type, "simpleType").toString().replace("_LITERAL", "");
    }
    String ref = type.getText() + "@" + get(type, "library");
    if (type.eIsSet(type.eClass().getEStructuralFeature("declarationId"))) {
      for (MemberUnit classUnit : src.getMemberUnits()) {
        // The loop does not stop at the first hit, so each class unit with that id appends its own
        // #name.
        if (classUnit.getId() == (Long) get(type, "declarationId")) {
          ref += "#" + classUnit.getText();
        }
      }
    }
    return ref;
  }
}
