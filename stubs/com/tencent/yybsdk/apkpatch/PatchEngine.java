// Stand-in for the app-store SDK's patch engine (not served by any registry): records the request it is asked to run.
package com.tencent.yybsdk.apkpatch;

public class PatchEngine {

    /** Test hook: the last request handed to runPatch for this engine. */
    public PatchRequest lastRequest;

    public static void runPatch(PatchEngine engine, PatchRequest request) {
        engine.lastRequest = request;
    }
}
