/*
 * Keeps a book's page-holder packages in step with a server: for each page that names a holder it
 * fetches a JSON description, decides from the stored version and the unzip folder whether a new
 * package is needed, then downloads the zip parts into one file and extracts it. The work runs as
 * a PMTAysncTask on a one-thread executor, with this class as its callback: onAysncStart clears
 * the book's holder data, onAysncProcess does the checks and downloads off the main thread, and
 * onAysncFinish reads each unzipped folder through DataChecking to store effect rows and
 * background settings. One shared instance is built lazily and torn down by destroy.
 */
package com.symetor.maestro.widgets;

import android.util.Log;
import android.widget.ProgressBar;

import com.symetor.maestro.bean.BookPageEffectBean;
import com.symetor.maestro.bean.BookPageHolderBean;
import com.symetor.maestro.bean.BookPageHolderEffectBean;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.data.DataChecking;
import com.symetor.maestro.data.LoadData;
import com.symetor.maestro.interfaces.BookPathInterface;
import com.symetor.maestro.interfaces.PMTAsyncTaskInterface;
import com.symetor.maestro.model.BookPageDataModel;
import com.symetor.maestro.model.BookPageHolderDataModel;
import com.symetor.maestro.model.BookPageHolderModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPageHolder implements PMTAsyncTaskInterface {
	
	/**
	 * Reset to null by destroy, so the next getInstance builds a fresh instance with a new task
	 * and executor.
	 */
	private static DownloadPageHolder mInstance;
	/**
	 * One worker thread, so tasks queued here run one at a time; destroy calls shutdownNow on it.
	 */
	private ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(1);
	private PMTAysncTask aysncTask;
	
	public static DownloadPageHolder getInstance() {
		if (mInstance == null) {
			synchronized (DownloadPageHolder.class) {
				if (mInstance == null) {
					mInstance = new DownloadPageHolder();
				}
			}
		}
		return mInstance;
	}
	
	private DownloadPageHolder () 
	{
		// Building the task already calls onAysncStart, so the book's holder data rows are deleted
		// as soon as this instance is created, before startDownloadPageHolder is called.
		aysncTask = new PMTAysncTask(this);
		
		// Stored holders that no page of the current book names are removed; a null page list
		// skips this cleanup.
		List<BookPageEffectBean> list = BookPageDataModel.getInstance().getBookPagesHolderById(BookSetting.getInstance().getBookId());
		if (list == null) {
			return;
		}
		List<String> pageHolderNames = new ArrayList<String>();
		for(BookPageEffectBean effect:list) 
		{
			pageHolderNames.add(effect.getEffectPageholder());
		}
		BookPageHolderModel.getInstance().deletePageHolderNotInTable(BookSetting.getInstance().getBookId(), pageHolderNames.toArray(new String[list.size()]));
	}
	
	public void startDownloadPageHolder() {		
		// An AsyncTask runs only once, so calling this twice on the same instance throws
		// IllegalStateException; destroy and getInstance give a new task.
		aysncTask.executeOnExecutor(LIMITED_TASK_EXECUTOR);
	}
	
	public void destroy() {
		if (aysncTask != null) {		
			// Cancelling with interruption makes PMTAysncTask skip onAysncFinish.
			aysncTask.cancel(true);
		}
		if (LIMITED_TASK_EXECUTOR != null) {
			LIMITED_TASK_EXECUTOR.shutdownNow();
		}
		mInstance = null;
	}
	
	/**
	 * Returns true only when the record for the page was saved with a new version, URL and paths,
	 * telling the caller to download; it returns false when the extracted folder exists with the
	 * same version, when the pageholder array is empty, or when fetching or parsing throws.
	 */
	private boolean checkPageHolderJson(String pageName, String pageholder) {		
		try {
			String result=LoadData.readDataFromUrl(BookSetting.getInstance().getPageHolderServer() + pageholder);
			try {
				JSONObject jsonResult = new JSONObject(result.toString());
				try {
					String  unZipFileName = BookSetting.getInstance().getPageHolderFile() + "/" + pageholder + ".zip";
					String unZipPath = BookSetting.getInstance().getPageHolderFile() + "/" + pageholder;
					// Reuses the page's stored record when there is one, so its saved version can
					// be compared below.
					BookPageHolderBean bookPageHolderBean = BookPageHolderModel.getInstance().getBookPageHolderByPageName(BookSetting.getInstance().getBookId(),pageName);
					if (bookPageHolderBean == null) {
						bookPageHolderBean = new BookPageHolderBean(BookSetting.getInstance().getBookId(), pageName, pageholder);						
					} 
					
					JSONArray array = jsonResult.getJSONArray("pageholder");
					if (array.length()>0) {	
						// Only the first entry of the pageholder array is read.
						String version = array.getJSONObject(0).getString("v");
					    File unzipPath = new File(unZipPath);
					    // Example: stored version "3", server version "3" and folder present gives
					    // false; if the folder has been deleted, the same version is downloaded
					    // again.
					    if (unzipPath.exists() && version.equals(bookPageHolderBean.getVersion())) {
					    	return false;
						}
					    bookPageHolderBean.setUnzippath(unZipPath);
					    // The record's previous extraction is cleared before the new info is
					    // saved.
					    bookPageHolderBean.deleteUnzippath();
						// Drop the two wrapping characters on each side and all backslashes from the zip URL
						String url_unicode = array.getJSONObject(0).getString("zip");
						// For a 10-character value, characters 2 through 7 are kept; the loop then
						// turns "h\/a" into "h/a".
						url_unicode = url_unicode.substring(2, url_unicode.length() - 2);
						String zipurl = "";
						for (int i= 0; i<url_unicode.length(); i++) {
							if(url_unicode.codePointAt(i) != 92)
							 {
								 zipurl = zipurl +url_unicode.charAt(i);
							 }
						}
						bookPageHolderBean.setInfo(version, zipurl,unZipFileName, unZipPath);
						// Saved here because startDownloadAndUnZip reloads the record by page name
						// and reads the URL and paths from it.
						BookPageHolderModel.getInstance().save(bookPageHolderBean);
						return true;
					}
				} catch (JSONException  e) {
					e.printStackTrace();
				}				
			} catch (JSONException e) {				
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void startDownloadAndUnZip(String pageName) {
		// Reads back the record that checkPageHolderJson just saved; without it, or without its
		// info, there is nothing to download.
		final BookPageHolderBean bLocal = BookPageHolderModel.getInstance().getBookPageHolderByPageName(BookSetting.getInstance().getBookId(),pageName);
		
		if (bLocal == null) {
			return;
		}
		
		if (!bLocal.hasInfo()) {
			return;
		}
		
		File zipPathName = new File(bLocal.getZippath());
		
		// Creates the folder that will hold the zip file if it is not there yet.
		File path = new File(zipPathName.getParent());
		if(!path.exists())   
			path.mkdirs();
		try {
			// The download URL may list several parts separated by CRLF; all are written in list
			// order into the one zip file opened below.
			String[] urls = bLocal.getDownloadurl().split("\r\n");
			FileOutputStream f = new FileOutputStream(bLocal.getZippath());
			
			URL url = null;
            InputStream in = null;

            String downloadurl = bLocal.getDownloadurl();
            long totalSize = 0;
            int percentage = 0;
            // First pass only opens each part to sum the reported lengths; getContentLength gives
            // -1 when a length is unknown.
            for (int i=0;i<urls.length;i++) {
            	url = new URL(urls[i]);
            	URLConnection connection = url.openConnection();
                connection.connect();
                totalSize = totalSize + connection.getContentLength();
            }

			// When the sum is below 10, each part is counted as 8000000 bytes for the progress
			// figures.
			if (totalSize < 10) {
				totalSize = urls.length * 8000000;
			}	            		           
            
            long mbData = 0;
            // One 512 KB buffer is reused for every part.
            byte data[] = new byte[512 * 1024];  
            

            for (int i=0;i<urls.length;i++) {
            	int urlPercentage;
            	// A timeout while reading a part skips to the next part, and percentage keeps its
            	// earlier value.
            	try {
            		url = new URL(urls[i]);
            		
            		URLConnection connection = url .openConnection();
                    connection.connect();
                    in = url.openStream();
                                 
                    urlPercentage = 0;
                    long total = 0;
                    int count = 0;
                    while ((count = in.read(data)) != -1) {
                        total +=count;
                        mbData += count;

        				// Example: two parts of 4 MB each make totalSize 8 MB; after the first
        				// part percentage is 50, and halfway through the second this gives 50 + 25
        				// = 75.
        				urlPercentage = percentage + (int)(100*total/totalSize);
        			
						String result = "mbData" + "=" + (int)(mbData/1024/10)/(float)100.00 +"MB" 
								+ "/" + (int)totalSize /1024/10 /(float)100.00 + "MB" + "&" + "percentage" + "=" + urlPercentage;
						
                        f.write(data, 0, count);
                    }
            	} catch (SocketTimeoutException ex) {
            		continue;
            	}
            	try {
                    f.flush();
            		in .close();
            	} catch (SocketTimeoutException ex) {
            	}
            	// The running percentage carries into the next part as its starting point.
            	percentage = urlPercentage;
            }
        	f.close();
	            
		
			try{
				File zipFile = new File(bLocal.getZippath());		
				ZipFile Zip = new ZipFile(zipFile);
			    // The password from the book settings is set only for an encrypted archive.
			    if (Zip.isEncrypted()) { 
			    	Zip.setPassword(BookSetting.getInstance().getPageHolderUnZipPassword().toCharArray());
			    }
			    List headerList = Zip.getFileHeaders();
			    FileHeader header;
			    for (int j =0; j < headerList.size(); j++) {
			    	header = (FileHeader)headerList.get(j);
			    	// Entries whose names end in ":encryptable" and entries that would land
			    	// outside the unzip folder are not extracted.
			    	if (!header.getFileName().endsWith(":encryptable")
			    			&& isInsideFolder(bLocal.getUnzippath(), header.getFileName())) {
			    		Zip.extractFile(header,bLocal.getUnzippath());
					}
		    	}
			    // The zip is deleted only after every entry has been handled without a
			    // ZipException.
			    zipFile.delete();
			   	} catch (ZipException e1){
			   		// A part extracted before the error is removed, so the next check downloads
			   		// the holder again.
			   		bLocal.deleteUnzippath();
			   	}		        
	    	} catch (Exception e) {
				// ignored
			}
	}

	/**
	 * Resolves both paths canonically; for folder /a/b, entry "x/y" gives /a/b/x/y and is
	 * accepted, while "../c" gives /a/c and is rejected.
	 */
	private static boolean isInsideFolder(String folder, String entryName) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, entryName).getCanonicalPath();
			// The added separator keeps a sibling such as /a/bc from matching base /a/b.
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so its entry is skipped.
			return false;
		}
	}

	@Override
	public void onAysncStart() {
		BookPageHolderDataModel.getInstance().deleteBookPagesById(BookSetting.getInstance().getBookId());
	}
	
	@Override
	public void onAysncProcess() {
				// Runs on the executor thread; each page is checked and, if needed, downloaded and
				// extracted before the next page starts.
				List<BookPageEffectBean> list = BookPageDataModel.getInstance().getBookPagesHolderById(BookSetting.getInstance().getBookId());
				if (list == null || list.size() <=0) {
					return;
				}			
				for(BookPageEffectBean effect:list) 
				{				
					if (checkPageHolderJson(effect.getName(),effect.getPageholder())) {
						startDownloadAndUnZip(effect.getName());
					}
				}
	}
	
	@Override
	public void onAysncFinish() {
		
			// Runs on the main thread after the background work; each stored holder's extracted
			// folder is read.
			List<BookPageHolderBean> pageHolderBeanList = BookPageHolderModel.getInstance().getBookPageHolderByBookId(BookSetting.getInstance().getBookId());
			DataChecking dataChecking = new DataChecking();
			for (int i=0; i<pageHolderBeanList.size(); i++) {
				
					final  BookPageHolderBean bean = pageHolderBeanList.get(i);
					// DataChecking reads files under the path this returns, here the holder's
					// unzip folder.
					BookPathInterface path = new BookPathInterface(){
						@Override
						public String getBookPath() {
							return bean.getUnzippath();
						}
						
					};
					 // A new list per holder collects the effect rows reported by actionFile.
					 final LinkedList<BookPageHolderEffectBean > bookPageList=new LinkedList<BookPageHolderEffectBean>();
						dataChecking.actionFile(path, new DataChecking.OnDataListener()
						{

							@Override
							public void onStart() {
								
							}

							@Override
							public void onProcess(Object... objs) {
								// Each row arrives as name, timeline and constraint strings, in
								// that order, and is tagged with this holder's name.
								String name=(String)objs[0];
								String timeline=(String)objs[1];
								String constraint=(String)objs[2];
								BookPageHolderEffectBean effectBean=new BookPageHolderEffectBean(name,timeline,constraint, bean.getPageholder());
								bookPageList.add(effectBean);
							}

							@Override
							public void onEnd() {
								
							}
						});
						
						dataChecking.dataFile(path, new DataChecking.OnDataListener() {
							
							@Override
							public void onStart() {
								//开始
							}
							
							@Override
							public void onProcess(Object... objs) {
								String[] dataList=(String[])objs;
								// Example: "k:3:1#&~x" gives key "k", durations "3" and fadeows
								// "1"; a piece with only "k" keeps both at "0", and a piece that
								// is empty before "#&~" is skipped.
								String[] logKey = dataList[0].split("#&~#&~#&~");
								for (String str:logKey){
									
									Log.d("debug_pmt", "str::" + str);
									String realStr = str.split("#&~")[0];
									if(!realStr.isEmpty()){
										String valueKey[] = realStr.split(":"); 
										String durations="0";
										if(valueKey.length>1){
											durations = valueKey[1];
										}
										String fadeows="0";
										if(valueKey.length>2)
											fadeows = valueKey[2];
										String key = valueKey[0]; 
										// The record is written back after each key, once per
										// piece.
										bean.setBackground(key, durations, fadeows);							
										bean.update();
									}
								}
							
							}
							@Override
							public void onEnd() {
								
								// Saves whatever actionFile added to the list by the time dataFile
								// ends.
								BookPageHolderDataModel.getInstance().saveList(bookPageList);
								
							}
						});
			}
	}

	@Override
	public void onAysncCancel() {
	
	}

	@Override
	public void onAysncError() {
		
	}

	@Override
	public ProgressBar getProgressBar() {
		// No progress bar, so PMTAysncTask's show and hide steps do nothing for this task.
		return null;
	}
}
