package com.tencent.yybsdk.apkpatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** The patch task hands its request to the patch engine on another thread. */
public class PatchTaskTest {

    private static Throwable runOnThread(PatchTask task) throws InterruptedException {
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        Thread t = new Thread(task);
        t.setUncaughtExceptionHandler((th, e) -> uncaught.set(e));
        t.start();
        t.join(5000);
        assertFalse(t.isAlive());
        return uncaught.get();
    }

    @Test
    public void runHandsTheRequestToTheEngine() throws InterruptedException {
        PatchEngine engine = new PatchEngine();
        PatchRequest request = new PatchRequest();
        assertNull(runOnThread(new PatchTask(engine, request)));
        assertSame(request, engine.lastRequest);
    }

    @Test
    public void failedPatchIsPrintedNotThrown() throws InterruptedException {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            assertNull(runOnThread(new PatchTask(null, new PatchRequest())));
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("NullPointerException"));
        assertTrue(printed.toString().contains("PatchEngine.runPatch"));
    }
}
