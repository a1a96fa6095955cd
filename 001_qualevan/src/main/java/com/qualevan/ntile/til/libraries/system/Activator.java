package com.qualevan.ntile.til.libraries.system;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of this library's generator plug-in.
 */
public class Activator extends Plugin {

  private static Activator plugin;

  public void start(BundleContext context) throws Exception {
    super.start(context);
    plugin = this;
  }

  public void stop(BundleContext context) throws Exception {
    plugin = null;
    super.stop(context);
  }

  /**
   * @return the running plug-in, or null when it is not started
   */
  public static Activator getDefault() {
    return plugin;
  }
}
