// Stand-in for Tencent YSDK (not served by any registry): screenshot provider for sharing.
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
