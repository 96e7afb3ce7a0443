/*
 * Declares an indexed, removable collection of IImage entries that can be found by position, by
 * Uri, or mapped back to an index.
 */
package com.calritro.camera.gallery;

import android.net.Uri;

import java.util.HashMap;

public interface IImageList {
    public void close();
    public boolean isEmpty();
    public int getCount();
    public boolean removeImageAt(int i);
    public boolean removeImage(IImage image);
    public IImage getImageAt(int i);
    public IImage getImageForUri(Uri uri);
    public int getImageIndex(IImage image);
    public HashMap<String, String> getBucketIds();
}
