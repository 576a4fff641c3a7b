/*
 * Static logging facade that forwards messages to a pluggable BaseLoggerI and copies most of them
 * to an optional Console. Debug and info output is dropped when RELEASE_BUILD is true. Warning and
 * error output passes only when LOG_ERR_IN_RELEASE is true, and SetReleaseBuild sets that flag to
 * the opposite of the release flag. Nothing is written until a logger is set with SetImpl. The
 * nested A tag carries a name and an enabled switch, which only the d and i overloads check.
 */
package com.fenberia.watch.libbase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;

public class L {
    /**
     * The pattern keeps one decimal with optional integer digits: 3.14159 formats as "3.1" and 0.5
     * as ".5".
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("##.0");
    public static BaseLoggerI __logger = null;
    public static Console __console = null;
    public static boolean LOG_DEBUG = true;
    /**
     * This defaults to false. Until SetReleaseBuild(false) is called, warnings and errors are
     * dropped even though debug output passes.
     */
    public static boolean LOG_ERR_IN_RELEASE;
    public static boolean RELEASE_BUILD;

    public static void SetImpl(BaseLoggerI logger) {
        __logger = logger;
    }

    public static void SetLogDebug(boolean flag) {
        LOG_DEBUG = flag;
    }

    public static void SetReleaseBuild(boolean flag) {
        RELEASE_BUILD = flag;

        if (flag) {
            // In release builds, warnings and errors are silenced as well as debug output.
            LOG_ERR_IN_RELEASE = false;
        } else {
            LOG_ERR_IN_RELEASE = true;
        }
    }

    public static void d(String text) {
        if (RELEASE_BUILD) {
            return;
        }

        if (__logger == null) {
            return;
        }

        __logger.d(logMemory() + text);

        if (__console != null) {
            __console.log(logMemory() + text);
        }
    }

    /**
     * Accepts a null exception and logs fixed placeholders for the message and stack trace. Calls
     * with a static type of Exception resolve to this overload, not the Throwable one.
     */
    public static void ex(A tag, String text, Exception ex) {
        final StringWriter errors;
        String stackTrace = "ex = null";
        String message = "ex.message = null";

        errors = new StringWriter();

        if (ex != null) {
            ex.printStackTrace(new PrintWriter(errors));
            stackTrace = errors.toString();
            message = ex.getMessage();
        }

        // The line is written as "|text|message|stacktrace" at error level through e(A, ...). It
        // is therefore gated by LOG_ERR_IN_RELEASE, but not by tag.isEnabled.
        e(tag, "|" + text + "|" + message + "|" + stackTrace);
    }

    /**
     * Unlike the Exception overload, this one dereferences tr directly, so tr must not be null.
     */
    public static void ex(A tag, String text, Throwable tr) {
        final StringWriter errors;

        errors = new StringWriter();
        tr.printStackTrace(new PrintWriter(errors));
        final String stackTrace = errors.toString();

        e(tag, "|" + text + "|" + tr.getMessage() + "|" + stackTrace);
    }

    public static void d(String tag, String text) {
        if (RELEASE_BUILD) {
            return;
        }

        if (__logger == null) {
            return;
        }

        __logger.d(tag, logMemory() + text);

        if (__console != null) {
            __console.log(tag, logMemory() + text);
        }
    }

    public static void d(A tag, String text) {
        if (RELEASE_BUILD) {
            return;
        }

        // A disabled tag silences debug output for its owner. The w and e overloads that take A
        // skip this check.
        if (!tag.isEnabled()) {
            return;
        }

        if (__logger == null) {
            return;
        }

        __logger.d(tag.getTag(), logMemory() + text);

        if (__console != null) {
            __console.log(tag.getTag(), logMemory() + text);
        }
    }

    public static void w(String tag, String text) {
        if (!LOG_ERR_IN_RELEASE) {
            return;
        }

        if (__logger == null) {
            return;
        }

        __logger.w(tag, logMemory() + text);

        if (__console != null) {
            __console.log(tag, logMemory() + text);
        }
    }

    public static void w(A tag, final String text) {
        if (!LOG_ERR_IN_RELEASE) {
            return;
        }

        if (__logger == null) {
            return;
        }

        __logger.w(tag.getTag(), logMemory() + text);

        if (__console != null) {
            __console.log(tag.getTag(), logMemory() + text);
        }
    }
    
    public static void e(String text) {
        if (!LOG_ERR_IN_RELEASE) {
            return;
        }

        if (__logger == null) {
            return;
        }

        // This is the only overload that does not also copy the text to the Console.
        __logger.e(logMemory() + text);
    }

    public static void e(String tag, String text) {
        if (!LOG_ERR_IN_RELEASE) {
            return;
        }

        if (__logger == null) {
            return;
        }

        __logger.e(tag, logMemory() + text);

        if (__console != null) {
            __console.log(tag, logMemory() + text);
        }
    }

    public static void e(A tag, String text) {
        if (!LOG_ERR_IN_RELEASE) {
            return;
        }

        if (__logger == null) {
            return;
        }

        __logger.e(tag.getTag(), logMemory() + text);

        if (__console != null) {
            __console.log(tag.getTag(), logMemory() + text);
        }
    }

    public static void i(A tag, String text) {
        if (RELEASE_BUILD) {
            return;
        }

        if (!tag.isEnabled()) {
            return;
        }

        if (__logger == null) {
            return;
        }

        __logger.i(tag.getTag(), logMemory() + text);

        if (__console != null) {
            __console.log(tag.getTag(), logMemory() + text);
        }
    }

    public static void debug(Object obj, String output) {
        if (RELEASE_BUILD) {
            return;
        }

        // Gated by both the release flag and LOG_DEBUG. obj must be non-null, because its simple
        // class name goes into the "[DEBUG]:[Name]: " prefix.
        if (LOG_DEBUG == false) {
            return;
        }

        final String text;

        text = "[DEBUG]:[" + obj.getClass().getSimpleName() + "]: " + output;

        if (__logger == null) {
            return;
        }

        // Debug text is sent at error level on the logger.
        __logger.e(text);

        if (__console != null) {
            __console.log(text);
        }
    }

    public static String logMemory() {
        // Returns an empty string, so every "logMemory() + text" prefix adds nothing.
        return "";
    }

    public static void notimpl(A tag, String text) {
    }

    /**
     * By default a tag takes the simple class name of its owner; for example, new A(activity,
     * true) for a MainActivity is tagged "MainActivity". The String constructor sets the tag
     * itself as the owner.
     */
    public static class A {
        public final Object owner;
        public String tag;
        public boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public A(Object owner, boolean enabled) {
            this.enabled = enabled;
            this.owner = owner;
            this.tag = owner.getClass().getSimpleName();
        }

        public A(String tag, boolean enabled) {
            this.owner = this;
            this.enabled = enabled;
            this.tag = tag;
        }
    }

    public interface Console {
        /**
         * Text logged without a tag is forwarded with the literal tag "tag".
         */
        default void log(String text) {
            log("tag", text);
        }
        void log(String tag, String text);
    }
}
