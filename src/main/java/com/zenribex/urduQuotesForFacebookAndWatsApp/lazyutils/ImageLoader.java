/*
 * Loads bitmaps for views described by an ImageLoaderBuilder, from an in-memory cache, a file
 * cache, the app's assets or an HTTP download. DisplayImage answers from memory at once or queues
 * a PhotosLoader on five threads. That loader decodes the image, downsampled toward imgSize,
 * caches it and posts a BitmapDisplayer to update the view, progress bar and listener. mBuilderMap
 * records each builder's url, and both steps drop work whose builder no longer matches it.
 */
package com.zenribex.urduQuotesForFacebookAndWatsApp.lazyutils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenribex.urduQuotesForFacebookAndWatsApp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private MemoryCache memoryCache = new MemoryCache();
	private FileCache fileCache;
	  /**
	   * Weak keys let unused builders be collected; lookups use builder identity, since
	   * ImageLoaderBuilder does not override equals.
	   */
	  private Map<ImageLoaderBuilder,String> mBuilderMap=Collections.synchronizedMap(new WeakHashMap<ImageLoaderBuilder, String>());
	  
	ExecutorService executorService;
	/**
	 * Created on the thread that constructs the loader, so BitmapDisplayer runs on that thread's
	 * Looper.
	 */
	Handler handler=new Handler();
	
	public enum LoadResource{
	  INTERNET,
	  ASSETS_FOLDER
  };
   
  final int stub_id=R.mipmap.ic_launcher;

  private  Context mContext=null;
  
  public ImageLoader(Context context){
      mContext=context;
      fileCache=new FileCache(context);
      executorService=Executors.newFixedThreadPool(5);		
  }
  public ImageLoaderBuilder getBuilder(){
	  return new ImageLoaderBuilder();
  }
  
  public void DisplayImage(ImageLoaderBuilder builder)
  {     
	  // Recording the url here is what imageViewReused later compares against.
	  mBuilderMap.put(builder,builder.url);
	   // Keys combine url and size, e.g. a.png at 300 becomes a.png_300, so one url at two sizes
	   // takes two entries.
	   Bitmap bitmap=memoryCache.get(getCacheUrl(builder.url, builder.imgSize));
      //check if already catched       
	  if(bitmap!=null){
    	  if(builder.onLoadLinstener!=null){
    		  builder.onLoadLinstener.onLoadComplete(bitmap,builder);
    	  }
    	  if(builder.imageView!=null)
        	  builder.imageView.setImageBitmap(bitmap);
    	  
    	  if(builder.pbLoader!=null)
        	  builder.pbLoader.setVisibility(View.GONE);
      }
      
	  //if not in the  cache queue photo so that we can load image 
      else
      {
          // On a miss the progress bar is left as is; only the display step hides it.
          queuePhoto(builder);
          if(builder.imageView!=null)
        	  builder.imageView.setImageResource(stub_id);
      }
  }
        
  //add object in the qeue
  private void queuePhoto(ImageLoaderBuilder builder)
  {    
      executorService.submit(new PhotosLoader(builder));
  }
  
  //Task for the queue
  class PhotosLoader implements Runnable {
	  
	  ImageLoaderBuilder mBuilder;
	  
      PhotosLoader(ImageLoaderBuilder builder){
          mBuilder=builder;
      }
      
      @Override
      public void run() {
    	  try{
	          // Checked before the slow load and again after caching, so a stale result is still
	          // cached but never shown.
	          if(imageViewReused(mBuilder))
	              return;
	          
	          Bitmap bmp=getBitmap(mBuilder);
	          memoryCache.put(getCacheUrl(mBuilder.url, mBuilder.imgSize), bmp);
	          if(imageViewReused(mBuilder))
	              return;
	          
	          BitmapDisplayer bd=new BitmapDisplayer(bmp, mBuilder);
	          handler.post(bd);
    	  }catch(Throwable th){
    		  // Any failure ends the task without posting a display, leaving the stub image in
    		  // place.
    		  th.printStackTrace();
    	  }
      }
  }

  private Bitmap getBitmap(ImageLoaderBuilder builder)
  {             
      // Only internet loads write this file; asset loads are decoded afresh whenever the memory
      // cache misses.
      File f=fileCache.getFile(builder.url);
      
      //from SD cache
      Bitmap b = decodeFile(f,builder);
      if(b!=null)
          return b;
      
      Bitmap bitmap=null;
      
      if(builder.loadResource==LoadResource.ASSETS_FOLDER)      
       bitmap= loadResourceAssetsFolder(builder);
      else
      bitmap=loadResourceInternet(f,builder);
            
      return bitmap;
  }
  
  private Bitmap loadResourceAssetsFolder(ImageLoaderBuilder builder){
	        AssetManager assetManager =mContext.getAssets();
	      try {
			InputStream is = assetManager.open(builder.url);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			
	         int scale=1;
	         // An asset that does not decode gives null, which is then displayed as a failed load.
	         if(builder.imgSize>0 && bitmap!=null){
	        	 int REQUIRED_SIZE=builder.imgSize;
	        	 int width_tmp=bitmap.getWidth(), height_tmp=bitmap.getHeight();
	        	 // Halves while both halves stay at or above imgSize, e.g. 1600x1200 with imgSize
	        	 // 300 gives 800x600, then 400x300, and stops because 200 is below 300.
	        	 while(true){
	                    if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
	                        break;
	                    width_tmp/=2;
	                    height_tmp/=2;
	                    scale*=2;
	                }
	                // Resizes a fully decoded bitmap, so peak memory is that of the full image.
	                bitmap=Bitmap.createScaledBitmap(bitmap, width_tmp, height_tmp, false);
		    }
	         return bitmap;
	      } catch (IOException e) {
			e.printStackTrace();
		}
	  return null;
  }
  
  private Bitmap loadResourceInternet(File f,ImageLoaderBuilder builder){
	  Bitmap bitmap=null;
	try{
	          URL imageUrl = new URL(builder.url);
	          HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
	          conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		      conn.setRequestMethod("GET");
	          conn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
	          conn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
	          // Both timeouts are 5000 ms, so a stalled server fails the load instead of holding a
	          // pool thread.
	          conn.setConnectTimeout(5000);
	          conn.setReadTimeout(5000);
	          InputStream is = conn.getInputStream();
	          // The response is streamed into the cache file and decoded from disk, so later
	          // requests at any size read the file, not the network.
	          OutputStream os = new FileOutputStream(f);
	          try {
	              Utils.CopyStream(is, os);
	          } finally {
	              // Closed on a failed copy too.
	              is.close();
	              os.close();
	              conn.disconnect();
	          }
	          bitmap = decodeFile(f,builder);
	}
          catch(Throwable ex){
         ex.printStackTrace();
         // An OutOfMemoryError also empties the memory cache to free room for later loads.
         if(ex instanceof OutOfMemoryError)
                 memoryCache.clear();
         return null;
         }
      return bitmap;
  }

  //decodes image and scales it to reduce memory consumption
  private Bitmap decodeFile(File f,ImageLoaderBuilder builder){
      try {
          //decode image size
          BitmapFactory.Options o = new BitmapFactory.Options();
          // Reads only outWidth and outHeight, allocating no pixels.
          o.inJustDecodeBounds = true;
          FileInputStream stream1=new FileInputStream(f);
          BitmapFactory.decodeStream(stream1,null,o);
          stream1.close();
          
           int REQUIRED_SIZE=0;
           int scale=1;
           if(builder.imgSize>0){
        	   REQUIRED_SIZE=builder.imgSize;
                //find the correct scale value. It should be the power of 2.
                
                int width_tmp=o.outWidth, height_tmp=o.outHeight;
                
              while(true){
                  if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                      break;
                  width_tmp/=2;
                  height_tmp/=2;
                  scale*=2;
              }        	   
           }
         
 
         //decode with inSampleSize
         BitmapFactory.Options o2 = new BitmapFactory.Options();
         // e.g. a scale of 4 makes the decoder return one pixel per 4x4 block, so 1600x1200
         // becomes 400x300; with imgSize 0 the scale stays 1.
         o2.inSampleSize=scale;
         FileInputStream stream2=new FileInputStream(f);
         Bitmap bitmap=BitmapFactory.decodeStream(stream2, null, o2);
         stream2.close();
         return bitmap;
     } catch (FileNotFoundException e) {
     } catch (IOException e) {
     e.printStackTrace();
 }
     // A missing cache file is the normal miss and returns null silently; other read errors are
     // logged first.
     return null;
 }
  
  //Shows the loaded bitmap on the UI thread
  class BitmapDisplayer implements  Runnable
  {	  
      Bitmap bitmap;
      ImageLoaderBuilder mBuilder;
      public BitmapDisplayer(Bitmap b, ImageLoaderBuilder builder){bitmap=b;mBuilder=builder;}
      public void run()
      {
          if(imageViewReused(mBuilder))
              return;
          
          // The listener is told even when bitmap is null, so it sees failed loads too.
          if(mBuilder.onLoadLinstener!=null){
        	  mBuilder.onLoadLinstener.onLoadComplete(bitmap,mBuilder);
          }
          
          // The progress bar is hidden either way; a failed load shows the stub instead.
          if(bitmap!=null){
        	if(mBuilder.imageView!=null)
              mBuilder.imageView.setImageBitmap(bitmap);
        	if(mBuilder.pbLoader!=null)
          	  mBuilder.pbLoader.setVisibility(View.GONE);
          }else{
        	  if(mBuilder.imageView!=null)
        		  mBuilder.imageView.setImageResource(stub_id);
        	  
        	  if(mBuilder.pbLoader!=null)
            	  mBuilder.pbLoader.setVisibility(View.GONE);
          }
      }
  }
  
  /**
   * Stale when no url is recorded for this builder or the recorded url differs from builder.url
   * now, e.g. after the field is reassigned.
   */
  boolean imageViewReused(ImageLoaderBuilder builder){
      String tag=mBuilderMap.get(builder);
      if(tag==null || !tag.equals(builder.url))
          return true;
      return false;
  }

  public void clearCache() {
      memoryCache.clear();
  }
  
  public  void clearCompleteCache(){
	  memoryCache.clear();
      fileCache.clear();
  }
  private String getCacheUrl(String url,int size){
	  return String.format("%s_%d",url,size);
  }
  
  public interface OnLoad{
	  void onLoadComplete(Bitmap bitmap,ImageLoaderBuilder builder);
  }
  public class ImageLoaderBuilder{
	  public String url;
	  public ImageView imageView;
	  public ProgressBar pbLoader;
	  
	  public LoadResource loadResource=LoadResource.INTERNET;
	  /**
	   * Minimum edge in pixels for downsampling; 0 keeps full size.
	   */
	  public int imgSize=0;
	  public OnLoad onLoadLinstener;
	 
	  public void setImgSizeAccourdingScreenPercentage(int perc,Context context){
		  DisplayMetrics metrics=context.getResources().getDisplayMetrics();
		  // e.g. a 1080-pixel-wide screen with perc 50 gives 540; integer division drops any
		  // fraction.
		  imgSize=(metrics.widthPixels*perc)/100;
	  }
  }

}
