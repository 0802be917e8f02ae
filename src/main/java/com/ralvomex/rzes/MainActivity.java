/*
 * Opens the package installer on a file URI, as a new task so that any context can start it.
 */
package com.ralvomex.rzes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MainActivity extends Activity {
	public static void startInstallPackage(Context context, String strFileName)
	{
		// The literal ERROR launches nothing.
		if(!"ERROR".equals(strFileName))
			context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(strFileName), "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
