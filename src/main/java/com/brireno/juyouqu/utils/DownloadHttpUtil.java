/*
 * Downloads one URL into a save directory under a name built from the URL's MD5, reporting through
 * DownloadListener. The constructor fixes the file name; doDownload first refuses any target whose
 * canonical path falls outside the save directory. An existing file is reported as 100 percent and
 * success without a request. Otherwise the directory, the file and a .nomedia marker are created
 * and the response is streamed into the file, with a percentage reported after each chunk.
 * Failures delete the file and report an error code.
 */
package com.brireno.juyouqu.utils;

import com.brireno.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

/**
 * 下载资源数据
 * */
public class DownloadHttpUtil {
	
	private final Logger LOG = Logger.getLogger(DownloadHttpUtil.class);

	private String httpUrl  = "";
	private String fileName = "";
	private InputStream mIS;
	private OutputStream mOS;
	private HttpURLConnection conn;
	private String saveFilePath = "";
	private DownloadListener mListener;
	
	/**
	 * Reported for a malformed URL.
	 */
	public static final int DOWNLOAD_ERROR_URL_INIT_FAIL = 1;
	/**
	 * Reported for I/O errors and for a target outside the save directory.
	 */
	public static final int DOWNLOAD_DOWNLOAD_FAIL = 2;
	
	public DownloadHttpUtil( String httpUrl, DownloadListener listener ) {
		this.httpUrl = httpUrl;
		
		String md5FileName;
		try {
			md5FileName = MD5.getMD5(this.httpUrl);
			// The saved name is the URL's MD5 plus everything from its last dot unless that part
			// contains a slash, so the same URL always maps to the same file; a URL with no dot
			// makes substring throw.
			String suffix = httpUrl.substring( httpUrl.lastIndexOf("."), httpUrl.length());
			fileName = md5FileName + (suffix.contains("/") ? "" : suffix);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Without MD5 the name is everything after the URL's last slash.
			fileName = httpUrl.substring( httpUrl.lastIndexOf("/")+1, httpUrl.length());
		}
		LOG.i("----> download fileName:"+fileName);
		this.mListener = listener;
	}
	

	
	/**
	 * Bytes written so far and the Content-Length of the response.
	 */
	int totalLength = 0;
	int fileSize    = 0;
	/**
	 * 开始下载 
	 * */
	public void doDownload( String sdcardSaveFilePath ) {

		this.saveFilePath = sdcardSaveFilePath;
		LOG.i("------>doDownload(sdcardSaveFilePath)  sdcardSaveFilePath:" + saveFilePath);
		String filePath = saveFilePath + "/" + fileName;
		
		File f   = new File(filePath);
		File nomedia = new File(saveFilePath + "/" + ".nomedia");
		try {
			// Compares canonical paths, so a name whose ".." segments resolve outside the
			// directory is refused.
			if( !isInsideDir(new File(saveFilePath + "/"), f) ) {
				LOG.i("-----> download file path outside save dir:" + filePath);
				if( mListener!=null ) 
					mListener.onDownloadFail(DOWNLOAD_DOWNLOAD_FAIL);
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			if( mListener!=null ) 
				mListener.onDownloadFail(DOWNLOAD_DOWNLOAD_FAIL);
			return;
		}
		try {
			
			// An existing file is taken as already downloaded and no request is made.
			if( !f.exists() ) {
				File saveFileDir = new File( saveFilePath );
				if( !saveFileDir.exists() ){
					saveFileDir.mkdirs();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				f.createNewFile();
				
				// A .nomedia file tells the Android media scanner to skip this directory.
				if( !nomedia.exists() )
					nomedia.createNewFile();
				
				URL url = new URL( httpUrl );
				
				conn = (HttpURLConnection) url.openConnection();
				
				conn.connect(); // 连接	
				mIS  = conn.getInputStream(); // 获取资源数据流 

				// Content-Length, which is -1 when the server does not send it.
				fileSize = conn.getContentLength();
				
				LOG.i("-----> download file size:"+ fileSize );

				
				mOS = new FileOutputStream( new File(filePath) );
			
				
				byte[] buff = new byte[4096];

				int count;
				
				while( (  count = mIS.read(buff) ) != -1  ){   
					
					mOS.write(buff, 0 , count);
					
					totalLength += count;
					
					if( mListener != null ) {
						// The 100L keeps the multiplication in long: 30,000,000 bytes times 100
						// would overflow int; 1,000,000 of 4,000,000 gives 25.
						int progress = (int) (totalLength * 100L / fileSize);//下载完成度:0-100
						mListener.onProgress(progress);
					}					
				}

				mIS.close();
				mOS.flush();
				mOS.close();			
			
			} else {
				if( mListener!=null )  // 文件已经存在
					mListener.onProgress(100);
			}
			
			if( mListener!=null ) 
				mListener.onSuccess(filePath);

		} catch (MalformedURLException e) {
			// Caught before IOException, which it extends, so it reports
			// DOWNLOAD_ERROR_URL_INIT_FAIL.
			e.printStackTrace();
			try {
				// Deleting matters because a leftover file would be reported as complete on the
				// next call.
				f.delete();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			
			if( mListener!=null ) 
				mListener.onDownloadFail(DOWNLOAD_ERROR_URL_INIT_FAIL);
				
		} catch (IOException e) {
			e.printStackTrace();
			try {
				f.delete();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			
			if( mListener!=null ) 
				mListener.onDownloadFail(DOWNLOAD_DOWNLOAD_FAIL);
		}
		
	}
	
	
	
	/**
	 * Adding the separator stops /data/a from matching /data/ab/x; both sides are canonical, so
	 * symbolic links and ".." are resolved first.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Callbacks run on the thread that calls doDownload; progress ranges from 0 to 100.
	 */
	public interface DownloadListener{
		
		public void onProgress(int progress);
		public void onDownloadFail( int errorCode );
		public void onSuccess( String filePath );
	}		

}
