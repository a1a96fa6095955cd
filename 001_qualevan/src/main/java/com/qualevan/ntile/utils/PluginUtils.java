package com.qualevan.ntile.utils;

import java.io.IOException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Plugin;

/**
 * Facts about a running plug-in.
 */
public class PluginUtils
{
    /**
     * @return the plug-in's id, its bundle's symbolic name
     */
    public static String getPluginId(Plugin plugin) {
        return plugin.getBundle().getSymbolicName();
    }

    /**
     * @return the plug-in's directory in the file system, ending with '/'
     */
    public static String getPluginLocation(Plugin plugin) throws IOException {
        return FileLocator.toFileURL(plugin.getBundle().getEntry("/")).getPath();
    }
}
