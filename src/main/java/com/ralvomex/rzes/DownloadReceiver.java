/*
 * Tracks ids of downloads registered through addDownloadID and reacts to DownloadManager
 * broadcasts. On completion of a tracked id it checks the download's status, shows a toast, hands
 * the local file URI or "ERROR" to MainActivity.startInstallPackage, then forgets the id. A
 * notification click opens the system downloads screen. The id list is static, so it is shared
 * across the whole process.
 */
package com.ralvomex.rzes;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class DownloadReceiver extends BroadcastReceiver {
	private static ArrayList<Long> _downloadIDList = new ArrayList<Long>();
	
	/**
	 * Adding an id that is already present does nothing, so each id is stored at most once.
	 */
	public static void addDownloadID(long id)
	{
		if(!_downloadIDList.contains(id))
		{
			_downloadIDList.add(id);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			// -1 is the fallback when the extra is absent.
			long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			if(_downloadIDList.contains(extraDownloadId))
			{
	            DownloadManager.Query query = new DownloadManager.Query();
	            query.setFilterById(extraDownloadId);
	            Cursor c = downloadManager.query(query);
	            // An empty cursor or any status other than successful takes the failure branch.
	            if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {

	                // 下载完成
	                String strFileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
	                Log.i("RZES", "下载成功:" + strFileName);
	                Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
	                
	                MainActivity.startInstallPackage(context, strFileName);
	            } else {
	                Log.i("RZES", "下载失败");
	                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
	                
	                MainActivity.startInstallPackage(context, "ERROR");
	            }
	            
	            if(c != null)
	            	c.close();

	            // The long is boxed to Long, so this removes by value, not by index.
	            _downloadIDList.remove(extraDownloadId);
			}

		}
		else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
			Intent newintent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
			// Needed because a receiver's context is not an activity.
			newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(newintent);
		}

	}

}
