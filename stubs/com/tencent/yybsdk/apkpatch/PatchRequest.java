// Stand-in for the app-store SDK's patch request (not served by any registry): a plain value handed to PatchEngine.
package com.tencent.yybsdk.apkpatch;

public class PatchRequest {

    public PatchRequest() {
    }
}
