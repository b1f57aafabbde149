/*
 * Checks that CrashHandler, once installed with init, records an uncaught exception and still
 * passes it on to the handler that was in place before. It also checks that the recorded file
 * appears in MainApplication.debug_list after checkCrashFile and initOther. The original default
 * handler is restored in finally so later tests keep it.
 */
package com.videooperate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrofen.rxdrone.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashIsWrittenAndListedOnNextStart() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Lets startup work the application posted finish, so the empty list shows no crash file
        // is left over.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app.debug_list.size());

        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<>();
        // Installed before init so CrashHandler takes it as the previous handler; it only records
        // what it is given.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        try {
            CrashHandler.getInstance().init(app);
            RuntimeException boom = new IllegalStateException("boom");
            // Calls the installed handler directly instead of crashing a thread, so the test
            // thread survives.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            // assertSame shows the very same exception object was passed on.
            assertSame(boom, passedOn.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        // The next start: MainApplication checks the crash file before it builds its lists.
        CrashHandler.getInstance().checkCrashFile();
        app.initOther();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.debug_list.size());
        // The file named by the first entry must hold the exception's class name and message.
        String text = new String(Files.readAllBytes(Paths.get(app.debug_list.get(0).getPath())),
                StandardCharsets.UTF_8);
        assertTrue(text, text.contains("IllegalStateException: boom"));
    }
}
