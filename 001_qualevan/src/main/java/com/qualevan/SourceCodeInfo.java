package com.qualevan;

import org.apache.log4j.Logger;

public class SourceCodeInfo
{
    /** Logger instance. */
    protected static final Logger LOG = Logger.getLogger(SourceCodeInfo.class.getName());

    protected static final String PHP_EXTENSION = ".php";
    protected static final String JAVA_EXTENSION = ".java";

    public static String getCurrentLine()
    {
        Exception err = new Exception();
        StackTraceElement[] elements = err.getStackTrace();
        assert (elements.length > 1);
        return elements[1].getLineNumber() + "";
    }

    public static String getCurrentFile(WebEnvironment webEnv)
    {
        return getCurrentFileInternal(webEnv, PHP_EXTENSION, new Exception());
    }

    public static String getCurrentFile(WebEnvironment webEnv, String desiredExtension)
    {
        return getCurrentFileInternal(webEnv, desiredExtension, new Exception());
    }

    /**
     * Changes the .java extension to desiredExtension
     *
     * @param webEnv
     *            The web environment to use
     * @param desiredExtension
     *            the file extension to use - default is ".php". The leading dot is optional
     * @param err
     *            The exception being used to trace.
     * @return a String with the current file or null if not found
     */
    protected static String getCurrentFileInternal(WebEnvironment webEnv,
        String desiredExtension, Exception err)
    {
        if (!desiredExtension.startsWith("."))
        {
            desiredExtension = "." + desiredExtension;
        }
        StackTraceElement[] elements = err.getStackTrace();
        assert (elements.length > 1);
        try
        {
            String absoluteJavaPath;
            absoluteJavaPath = webEnv.getNonNullRequest().getSession().getServletContext()
                .getRealPath('/' + elements[1].getFileName());
            if (absoluteJavaPath.endsWith(JAVA_EXTENSION))
            {
                return absoluteJavaPath.substring(0, absoluteJavaPath.length()
                    - JAVA_EXTENSION.length())
                    + desiredExtension;
            }
            else
            {
                return absoluteJavaPath;
            }
        }
        catch (Exception e)
        {
            LOG.warn(desiredExtension, e);
            return null;
        }
    }

    public static String getCurrentMethod()
    {
        Exception err = new Exception();
        StackTraceElement[] elements = err.getStackTrace();
        assert (elements.length > 1);
        String className = elements[1].getClassName();
        return className.substring(className.lastIndexOf(".") + 1) + "::"
            + elements[1].getMethodName();
    }

    public static String getCurrentFunction()
    {
        Exception err = new Exception();
        StackTraceElement[] elements = err.getStackTrace();
        assert (elements.length > 1);
        return elements[1].getMethodName();
    }

    public static String getCurrentClass()
    {
        Exception err = new Exception();
        StackTraceElement[] elements = err.getStackTrace();
        assert (elements.length > 1);
        String className = elements[1].getClassName();
        return className.substring(className.lastIndexOf(".") + 1);
    }

    /**
     * This method is called whenever a php function is not supported. It prints and logs the
     * function name and returns a placeholder object.
     */
    public static Object unsupportedFunctionCall(String function)
    {
        java.lang.System.out.println("unsupportedFunctionCall: " + function);
        LOG.warn("unsupportedFunctionCall: " + function);
        return new Object();
    }

}
