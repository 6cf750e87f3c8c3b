/*
 * Drives a native local brush store created from a ResolverCache pointer, forwarding its pointer
 * to native methods that set the data path, load and remove brushes, load metadata, save, archive
 * and fill rendering Parameters from a brush GUID. Saving a new brush runs the native save on an
 * AsyncTask background thread and then calls the caller's handler on the main thread. The nested
 * SaveBrushTask reads the outer pointer when its background step runs, so release() must wait
 * until any pending save has finished. release() deletes the native object once and zeroes the
 * pointer; finalize() calls it as a fallback.
 */
package com.adobe.creativelib.brushdata;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.adobe.creativelib.brushengine.ImageRef;
import com.adobe.creativelib.brushengine.Parameters;

// Wraps the native local brush client; it depends on a ResolverCache pointer.
public class LocalClient {
    
    private long _nativeObjectPtr;
    
    public LocalClient(ResolverCache resolverCache)
    {
        // Defaults lowMemoryDevice to false.
        this(resolverCache, false);
    }
    
    public LocalClient(ResolverCache resolverCache, boolean lowMemoryDevice)
    {
        _nativeObjectPtr = nativeCreate(resolverCache.getNativeObjectPointer(), lowMemoryDevice);
    }
    
    public void setDataPath(String baseDataPath){
        nativeSetDataPath(_nativeObjectPtr, baseDataPath);
    }
    
    public String loadMetaDataFromPath(String path){
        // Passes false for bInfoAlreadyExists.
        return loadMetaDataFromPath(path, false);
    }
    public String loadMetaDataFromPath(String path, boolean bInfoAlreadyExists){
        return nativeLoadMetaDataFromPath(_nativeObjectPtr, path, bInfoAlreadyExists);
    }
    
    public LoadMetaDataResult loadMetaDataFromArchive(AssetManager assetManager, String filePath, boolean bInfoAlreadyExists){
        
        // An empty result is passed down so native code can fill in GUID and alreadyExists;
        // LoadMetaDataResult is an inner class, so it needs this LocalClient instance.
        LoadMetaDataResult outLoadMetaDataResult = new LoadMetaDataResult();
        
        nativeLoadMetaDataFromArchive(_nativeObjectPtr, filePath, bInfoAlreadyExists, outLoadMetaDataResult);
        
        return outLoadMetaDataResult;
    }
    
    public void loadAll(){ 
        nativeLoadAll(_nativeObjectPtr); 
    }
        
    public void removeAll(){ 
        nativeRemoveAll(_nativeObjectPtr); 
    }
        
    public void saveNewBrush(String guid, ISaveCompleteHandler handler)
    {
        // AsyncTask.execute must be called from the main thread; this returns at once while the
        // save continues in the background.
        new SaveBrushTask(guid, handler).execute();
    }
        
    public String groupGUID(){
        return nativeGroupGUID(_nativeObjectPtr);
    }
        
    public String abrFilePath(String guid) {
        return nativeABRFilePath(_nativeObjectPtr, guid);
    }
        
    public String svgFilePath(String guid) { 
        return nativeSVGFilePath(_nativeObjectPtr, guid); 
    };
        
    /**
     * The threshold is passed through to native code unchanged.
     */
    public void purgeTextureData(int dropAllTexturesUnder){
        nativePurgeTextureData(_nativeObjectPtr, dropAllTexturesUnder);
    }
            
    public void loadImagesByGUID(String guid){
        nativeLoadImagesByGUID(_nativeObjectPtr, guid);
    }
        
    public void saveBrushDefinition(String guid){
        nativeSaveBrushDefinition(_nativeObjectPtr, guid); 
    };

    //
    // Archives
    //
    public String archiveBrush( String demoBrushGuid )
    {
        return nativeArchiveBrush(_nativeObjectPtr, demoBrushGuid);
    }
    
    //
    // Brush list management
    //
    public void removeBrushByGUID(String brushGUID){
        nativeRemoveBrushByGUID(_nativeObjectPtr, brushGUID);
    }
        
    // Returns true if the operation was successful. 
    public boolean setParamsFromGUID(Parameters param, ResolverCache resolverCache, String brushGUID, float size){
        // Passes 0 as the cached-texture pointer, meaning no cached texture is supplied.
        return nativeSetParamsFromGUID(_nativeObjectPtr, param.getNativeObjectPointer(), resolverCache.getNativeObjectPointer(), brushGUID, size, 0);
    };

    public boolean setParamsFromGUID(Parameters param, ResolverCache resolverCache, String brushGUID, float size, ImageRef cachedTexture){
        // A null cachedTexture yields the same call as the overload without it, with 0 as the
        // texture pointer.
        return cachedTexture != null ? nativeSetParamsFromGUID(_nativeObjectPtr, param.getNativeObjectPointer(), resolverCache.getNativeObjectPointer(), brushGUID, size, cachedTexture.getNativeObjectPointer()) 
                                        : nativeSetParamsFromGUID(_nativeObjectPtr, param.getNativeObjectPointer(), resolverCache.getNativeObjectPointer(), brushGUID, size, 0);
    }
    
    public interface ISaveCompleteHandler 
    {
        public void onSaveHandler(String brushGUID);
    }
        
    /**
     * A non-static inner class, so it reads the enclosing client's current _nativeObjectPtr rather
     * than a copy taken at construction.
     */
    class SaveBrushTask extends AsyncTask<Void, Void, Void>
    {
        private final String mGUID;
        private final ISaveCompleteHandler mHandler;
        
        SaveBrushTask(String GUID, ISaveCompleteHandler handler)
        {
            mGUID = GUID;
            mHandler = handler;
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread, so native saving must tolerate calls that are not on the
            // main thread.
            nativeSaveNewBrush(_nativeObjectPtr, mGUID);
            return null;
        }

        @Override
        protected void onPostExecute(Void GUID) {
            // Runs on the main thread after the save completes; handler must be non-null or this
            // throws NullPointerException.
            mHandler.onSaveHandler(mGUID);
        }
    }
        
    public long getNativeObjectPointer(){ return _nativeObjectPtr; }
    
    public void release(){
        // Zeroing after nativeDelete makes repeated release() calls, and finalize() afterwards,
        // skip the native delete.
        if (_nativeObjectPtr != 0)
        {
            nativeDelete(_nativeObjectPtr);
            _nativeObjectPtr = 0;
        }
    }
        
    @Override
    protected void finalize() throws Throwable {
        this.release();
        super.finalize();
    }
        
    //
    // private native methods
    //
    
    private static native long nativeCreate(long resolverCache, boolean bLowMemoryDevice);
    private static native void nativeDelete(long nativeObjectPtr);  
    private static native String nativeLoadMetaDataFromPath(long nativeObjectPtr, String modulePath, boolean bInfoAlreadyExists);
    private static native void   nativeLoadMetaDataFromArchive(long nativeObjectPtr, String filePath, boolean aInfoAlreadyExistsOnDisk, LoadMetaDataResult outputResult); 

    private static native void nativeSaveNewBrush(long nativeObjectPtr, String GUID);
        
    public static native void nativeLoadAll(long nativeObjectPtr);  
    public static native void nativeRemoveAll(long nativeObjectPtr);  
    public static native void nativePurgeTextureData(long nativeObjectPtr, int dropAllTexturesUnder);
    public static native void nativeLoadImagesByGUID(long nativeObjectPtr, String brushGUID);
        
    private static native void nativeSetDataPath(long nativeObjectPtr, String basePath);
    private static native String nativeGroupGUID(long nativeObjectPtr);
    private static native String nativeABRFilePath(long nativeObjectPtr, String guid);
    private static native String nativeSVGFilePath(long nativeObjectPtr, String guid);
        
    private static native void nativeSaveBrushDefinition(long nativeObjectPtr, String brushGUID);
    private static native String nativeArchiveBrush( long nativeObjectPtr, String aBrushGUID );

    private static native boolean nativeSetParamsFromGUID(long nativeObjectPtr, long param, long resolverCache, String guid, float size, long cachedTextureRef);
    private static native void nativeRemoveBrushByGUID(long nativeObjectPtr, String guid);

    /**
     * Output holder filled by nativeLoadMetaDataFromArchive; its fields stay at their defaults
     * unless native code sets them.
     */
    public class LoadMetaDataResult
    {
        public String GUID;
        public boolean alreadyExists; // does the GUID match an already loaded asset
    };
};
