/*
 * Maps image URLs to bitmaps held through soft references, so the garbage collector can reclaim
 * them under memory pressure. When get finds that an entry's bitmap has been cleared, it removes
 * the entry and returns null, the same answer as for a URL that was never stored.
 */
package net.prinevan.ad.view;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageCache {
	private final HashMap<String, SoftReference<Bitmap>> mSoftCache 
    = new HashMap<String, SoftReference<Bitmap>>();


	
	public void flush() {

        mSoftCache.clear();
	}

    public Bitmap get(String url) {
        Bitmap bitmap = null;
        SoftReference<Bitmap> reference = mSoftCache.get(url);
        if (reference == null) {
            return null;
        }

        bitmap = reference.get();
        if (bitmap == null) {
            mSoftCache.remove(url);
        }

        return bitmap;
    }
    
    

    public void put(String url, Bitmap bitmap) {
    	
        mSoftCache.put(url, new SoftReference<Bitmap>(bitmap));
    }
    
}
