package com.dormevio.zhiyue.android.utils.bitmap;

/**
 * Subclass of ImageWorker that adds no members of its own.
 */
public class ImageFetcher extends ImageWorker {
}
