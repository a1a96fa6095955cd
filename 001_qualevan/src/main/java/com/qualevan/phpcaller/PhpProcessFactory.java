package com.qualevan.phpcaller;

import com.qualevan.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.log4j.Logger;

/**
 * ObjectFactory for PhpProcesses. Used with
 * {@link org.apache.commons.pool.impl.GenericObjectPool}, in
 * {@link PhpCaller#initProcessPool()}.
 */
public class PhpProcessFactory extends BasePoolableObjectFactory {
    /**
     * Name of the file containing the server code.
     */
    protected static final String INTERPRETER_SERVER_PHP = "interpreterServer.php";

    /** This class' logger. */
    protected static final Logger LOG = Logger
            .getLogger(PhpProcessFactory.class.getName());

    protected static final String CVS_IDENT = "$Id: PhpProcessFactory.java,v 1.13 2008-08-28 15:28:10 asmith Exp $";

    /**
     * Maximum tries to start the server. If <code>10</code> tries are not enough
     * it probably means something plain wrong. The things that can go bad are not
     * obvious.
     */
    protected static final int MAX_TRIES = 10;

    /** The lowest port to be used or the PHP servers. */
    protected static int basePort = 17342;

    /** Time to wait for PHP interpreterServer to initialize. */
    protected static int phpInitWaitTime = 3 * 1000;

    /** 
     * Keep track of used ports instead of searching all available ports from the 
     * server when creating a new process. 
     */
    protected Set<Integer> usedPorts = 
        Collections.synchronizedSet(new HashSet<Integer>());
    
    /** Full path to the interpreterServer.php. Set by initPhpServer(ServletContext) */
    protected static File interpreterServerScript;
    
    /** The ini file passed to the PHP interpreter server. Set by initPhpServer(ServletContext) */
    protected static File interpreterIniFile;

    /**
     * Extracts the interpreterServer.php file from the JAR archive, in a temporary
     * location.
     */
    public static void initPhpServer(ServletContext servletContext) {
        // Extract the php script
        try {
            // The script is copied out of the classpath into a temp file, since the PHP executable
            // needs a real file path.
            interpreterServerScript = 
                FileUtils.createTempFile("interpreterServer", ".php");
            interpreterServerScript.deleteOnExit();
            org.apache.commons.io.FileUtils.copyURLToFile(
                    com.qualevan.phpcaller.PhpProcessFactory.class
                            .getResource("/com/qualevan/phpcaller/"
                                    + INTERPRETER_SERVER_PHP), interpreterServerScript);
        } catch (Throwable ex) {
            LOG.warn("Could not unpack " + INTERPRETER_SERVER_PHP, ex);
            // The fallback calls servletContext, so a null context is only tolerated when
            // extraction succeeds.
            interpreterServerScript = new File(servletContext.getRealPath("/" + INTERPRETER_SERVER_PHP));
            if (interpreterServerScript.exists()) {
                LOG.info("Using " + INTERPRETER_SERVER_PHP
                        + " from context root.");
            }
        }
        
        // Unpack the php.ini file
        String osSuffix = SystemUtils.IS_OS_WINDOWS ? "windows" : "unix";
        // The bundled ini is picked by OS, for example "php.windows.ini" on Windows.
        String phpIniFullPath = 
            "/com/qualevan/phpcaller/php." + osSuffix + ".ini";
        try {
            // Will be removed at exit
            interpreterIniFile = FileUtils.createTempFile("php", ".ini");
            interpreterIniFile.deleteOnExit();
            LOG.debug("Copying custom PHP ini '" + phpIniFullPath + "' to file '" 
                    + interpreterIniFile.getAbsolutePath() + "'");
            org.apache.commons.io.FileUtils.copyURLToFile(
                    com.qualevan.phpcaller.PhpProcessFactory.class
                            .getResource(phpIniFullPath), interpreterIniFile);
        } catch (Throwable ex) {
            LOG.warn("Could not unpack " + phpIniFullPath, ex);
            // Same fallback rule: a non-null context is needed if the resource cannot be copied.
            interpreterIniFile = new File(servletContext.getRealPath("/php.ini"));
            if (interpreterIniFile.exists()) {
                LOG.info("Using php.ini from context root.");
            }
        }
    }

    /**
     * @param obj a {@link PhpProcess}
     * @see org.apache.commons.pool.BasePoolableObjectFactory#activateObject(java.lang.Object)
     */
    @Override
    public void activateObject(Object obj) throws Exception {
        super.activateObject(obj);
    }

    /**
     * @see org.apache.commons.pool.BasePoolableObjectFactory#destroyObject(java.lang.Object)
     */
    public void destroyObject(Object obj) throws Exception {
        PhpProcess process = (PhpProcess) obj;
        LOG.info("Destroying PHP process " + process.process
                + " on port " + process.port);
        // Holds the same lock makeObject holds while choosing a port, so a port is freed only
        // after its process is gone.
        synchronized (usedPorts) {
            process.close();
            usedPorts.remove(process.port);
        }
    }

    /**
     * @see org.apache.commons.pool.BasePoolableObjectFactory#makeObject()
     */
    public Object makeObject() throws Exception {
        if (interpreterServerScript == null) {
            LOG.error("The interpreterServerScript field has not been initialized.");
            return null;
        }
        
        // Each call scans upward from basePort. Ports in usedPorts are skipped and are not counted
        // as attempts.
        int port = basePort;
        int i = 0;
        // If we fail to start a process (simetimes ports are still locked)
        // we try again
        while (i < MAX_TRIES) {
            // The lock is held across process startup, which can take up to phpInitWaitTime, so
            // process creation is serialized.
            synchronized (usedPorts) {
                if (!usedPorts.contains(port)) {
                    // Only ports actually tried count toward MAX_TRIES. With basePort 17342 and
                    // ports 17342 and 17343 in use, the first attempt is on 17344.
                    i++;
                    PhpProcess newProcess = null;
                    Process process = null;
                    try {
                        LOG.info("Creating PHP process on port " + port);
                        
                        // Create the process and create the PhpProcess 
                        // object which manages creation of the connection as well.
                        // It will finish when the server successfully responds.
                        process = createPhpProcess(port);
                        newProcess = new PhpProcess(port, process);
                        
                        // Start the process stdout watcher thread
                        final Thread thread = new Thread(newProcess);
                        // The stdout drainer starts only after the connection test has passed.
                        thread.start();
                        
                        return newProcess;
                    } catch (Exception ex) {
                        // If the connection could not be created in the next wait time, we abort it
                        LOG.warn(port, ex);
                        
                        if (newProcess != null) {
                            // Closing the wrapper kills the process too. The bare process is
                            // killed only when the wrapper was never built.
                            newProcess.close();
                        } else if (process != null) {
                            process.destroy();
                        }
                    } finally {
                        // Runs on both success and failure. A port that failed stays marked,
                        // because destroyObject frees only the ports of pooled objects.
                        usedPorts.add(port);
                    }
                }
                // This port is in use or the server could not be started on it.
                // Try again with the next port.
                port++;
            }
        }
        throw new RuntimeException(
                "Could not initialize PHP interpreterServer in " + MAX_TRIES + " attempts");
    }

    /**
     * Creates a process running the PHP script interpreterServer.php from the
     * archive.
     * 
     * @param port Port on which the server will listen for requests. 
     * @return A running {@link Process}. Might die if the server base is wrong.
     */
    public static Process createPhpProcess(int port) throws IOException {
        // Needs initPhpServer() to have run, since it reads both extracted files. The script
        // receives the port and the server log level as arguments.
        String cmdLine = PhpCaller.getPhpPath() 
                            + " -c " + interpreterIniFile.getAbsolutePath() 
                            + " -f " + interpreterServerScript.getAbsolutePath() 
                            + " " + port + " " + PhpProcess.getServerLog();
        LOG.debug("Creating PHP process: " + cmdLine);
        // Each file path stays one argument.
        List<String> cmdArray = PhpCaller.getPhpCommand();
        cmdArray.addAll(Arrays.asList("-c", interpreterIniFile.getAbsolutePath(), "-f",
                interpreterServerScript.getAbsolutePath(), String.valueOf(port), String.valueOf(PhpProcess.getServerLog())));
        
        return Runtime.getRuntime().exec(cmdArray.toArray(new String[0]));
    }

    public static void setBasePort(int basePort) {
        PhpProcessFactory.basePort = basePort;
    }

    public static int getBasePort() {
        return basePort;
    }

    /**
     * Milliseconds. This is the connect timeout, the overall retry window in PhpProcess and the
     * wait for a timed reply.
     */
    public static int getPhpInitWaitTime() {
        return phpInitWaitTime;
    }

    /**
     * Takes seconds and stores milliseconds. For example, 5 becomes 5000.
     */
    public static void setPhpInitWaitTime(int phpInitWaitTime) {
        PhpProcessFactory.phpInitWaitTime = 
            phpInitWaitTime * 1000;
    }
    
    

}
