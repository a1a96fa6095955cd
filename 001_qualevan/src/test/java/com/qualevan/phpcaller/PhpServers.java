package com.qualevan.phpcaller;

import java.io.FileWriter;

/**
 * Starts the PHP interpreter server pool for tests, as the web application does, with extra
 * php.ini lines appended to the unpacked ini (e.g. a sendmail_path that writes to a file).
 */
public class PhpServers {

    public static void start(int initIdle, String... extraIniLines) throws Exception {
        PhpCaller.setDefaultPhpPath(null);
        PhpProcessFactory.initPhpServer(null);
        try (FileWriter ini = new FileWriter(PhpProcessFactory.interpreterIniFile, true)) {
            for (String line : extraIniLines) {
                ini.write("\n" + line + "\n");
            }
        }
        PhpCaller.setInitIdle(initIdle);
        PhpCaller.initProcessPool();
    }

    public static void stop() {
        PhpCaller.destroyProcessPool();
    }
}
