/*
 * Caches bitmaps by string key in a synchronized map of soft references, so the garbage collector
 * may free a bitmap under memory pressure; get then returns null for that key, the same as for a
 * key never stored.
 */
package com.mileno.chr_app.pub;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache {
    private Map<String, SoftReference<Bitmap>> cache=Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    //根据url找内存中bitmap
    public Bitmap get(String id){
        if(!cache.containsKey(id))
            return null;
        SoftReference<Bitmap> ref=cache.get(id);
        // The entry stays in the map after its bitmap is freed; a later put with the same key
        // replaces it.
        return ref.get();
    }
    
    //将bitmap存入
    public void put(String id, Bitmap bitmap){
        cache.put(id, new SoftReference<Bitmap>(bitmap));
    }

    public void clear() {
        cache.clear();
    }
}
