/*
 * Creates a logger whose level comes from system properties for the calling class, and writes
 * printf-style messages either to standard output or appended to a file. getLogger finds the
 * caller's class from the stack and looks up the most specific logger property. It returns null,
 * which callers must check, when the level is ERROR or the lookup fails. log serializes all writes
 * on the class lock.
 */
package com.seltezo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.AccessControlException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public final class Logger
{
    private static final List LEVELS = 
        Arrays.asList(new String[]
        {"ERROR", "WARNING", "TODO", "STATUS", "EXTRA", "DEBUG", "EXTREME"});

    public static Logger getLogger(int level)
    {
        try
        {
            // Name of the class two frames up the stack.
            String fullName = Thread.currentThread().getStackTrace()[2].getClassName();

            Properties properties = System.getProperties();

            int lastPeriod = fullName.lastIndexOf('.');
            String className = fullName.substring(lastPeriod+1);

            String logLevel = properties.getProperty("logger", "STATUS");
            // Lookup order for com.seltezo.util.LayoutBuilder: logger.LayoutBuilder, then
            // logger.com.seltezo.util, logger.com.seltezo and logger.com, then the plain logger
            // property, defaulting to STATUS.
            if(properties.containsKey("logger."+className))
            {
                logLevel = properties.getProperty("logger."+className);
            }
            else
            {
                while(lastPeriod != -1)
                {
                    String packageName = fullName.substring(0, lastPeriod);
                    if(properties.containsKey("logger."+packageName))
                    {
                        logLevel = properties.getProperty("logger."+packageName);
                        break;
                    }
                    lastPeriod = fullName.lastIndexOf('.', lastPeriod-1);
                }
            }

            // A level's value is its index in LEVELS, with ERROR as 0; an unknown name falls back
            // to 3, which is STATUS.
            int logLevelValue = LEVELS.indexOf(logLevel);
            if(logLevelValue == -1)
            {
                logLevelValue = 3;
                System.err.println("Warning: Unknown log level: "+logLevel);
            }
    
            // Only ERROR, value 0, yields no logger.
            if(logLevelValue > 0)
            {
                return new Logger(1);
            }

            return null;
        }
        catch(AccessControlException ace)
        {
            // Without permission to read the properties or the stack, logging is silently off.
            return null;
        }
        catch(Throwable t)
        {
            System.out.println("Couldn't init logger: ");
            t.printStackTrace();
            return null;
        }
    }

    private File logFile = null;
    private Logger(int logLevelValue)
    {
        // An absent logfile property, or the value -, means standard output.
        String logFileName = System.getProperty("logfile", null);
        if(logFileName == null || logFileName.equals("-"))
        {
            logFile = null;
        }
        else
        {
            logFile = new File(logFileName);
        }
    }

    public final void log(String format, Object[] args)
    {
        synchronized(Logger.class)
        {
            try
            {
                // The file is opened in append mode and closed on each call, so no file handle
                // stays open between messages.
                PrintStream out = (logFile == null) ? System.out :
                    new PrintStream(new FileOutputStream(logFile, true));
                out.printf(format, args);
                out.flush();
                if(logFile != null)
                {
                    out.close();
                }
            }
            catch(IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
    }
}
