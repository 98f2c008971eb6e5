/*
 * Keeps together the Fresco data source, the closeable image reference and the bitmap taken from
 * one decoded image, so they can be passed around as one unit and released together. The getters
 * hand back the stored objects, and close releases the source and the reference.
 */
package com.brireno.juyouqu.utils;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;

public class CacheBitmap {
    
    private DataSource<CloseableReference<CloseableImage>> dataSource;
    private Bitmap bitmap;
    private CloseableReference<CloseableImage> imageReference;
    
    public CacheBitmap(DataSource<CloseableReference<CloseableImage>> dataSource, CloseableReference<CloseableImage> imageReference, Bitmap bitmap){
        this.dataSource = dataSource;
        this.bitmap = bitmap;
        this.imageReference = imageReference;
    }
    
    public DataSource<CloseableReference<CloseableImage>> getDataSource(){
        return dataSource;
    }
    
    public Bitmap getBitmap(){
        return bitmap;
    }
    
    public CloseableReference<CloseableImage> getImageReference(){
        return imageReference;
    }
    
    /**
     * Closes the data source and the image reference; the bitmap field itself is left untouched.
     */
    public void close(){
        if(dataSource != null){
            dataSource.close();
        }
        if(imageReference != null){
            CloseableReference.closeSafely(imageReference);
        }
    }

}
