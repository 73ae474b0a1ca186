/*
 * Packages an engine and one request as a Runnable that calls PatchEngine.runPatch when it runs.
 */
package com.tencent.yybsdk.apkpatch;

class PatchTask implements Runnable {

    final PatchEngine target;
    private PatchRequest request;

    PatchTask(PatchEngine target, PatchRequest request) {
        this.target = target;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            PatchEngine.runPatch(target, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
