/*
 * Writes one error-level log line under the tag "Exception": "obj =" then the object, then "err ="
 * then the exception text, with no separator between them. err must not be null, since its
 * toString is called; a null obj prints as "null".
 */
package cn.edu.zenberel.common.util;

import android.util.Log;

/**
 *          异常信息记录类，在日志中记录异常信息
 */
public final class ExceptionLogger {
    public static void logError(Exception err, Object obj) {
        StringBuffer errTemplate = new StringBuffer();
        errTemplate.append("obj =");
        errTemplate.append(obj);
        errTemplate.append("err =");
        errTemplate.append(err.toString());

        Log.e("Exception", errTemplate.toString());
    }
}
