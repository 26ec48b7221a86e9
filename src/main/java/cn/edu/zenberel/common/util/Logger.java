/*
 * Prints debug messages to standard output while the public static enabled flag is true; setting
 * it false silences every later call.
 */
package cn.edu.zenberel.common.util;

/**
 *          调试日志记录程序
 */
public final class Logger {
    public static boolean enabled = true;

    public static void log(String message) {
        if (enabled)
            System.out.println(message);
    }
}
