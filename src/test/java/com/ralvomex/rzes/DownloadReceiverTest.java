/*
 * Robolectric tests that broadcast DownloadManager events and check which activity the receiver
 * starts and which toast it shows. Each test seeds fake download rows with a status and registers
 * their IDs with DownloadReceiver before broadcasting through send.
 */
package com.ralvomex.rzes;

import static android.app.DownloadManager.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.*;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {
	Application app = RuntimeEnvironment.getApplication();

	Intent send(String action, long id) {
		app.sendBroadcast(new Intent(action).putExtra(EXTRA_DOWNLOAD_ID, id));
		// Broadcasts are delivered on the main looper, so it must be idled before the started
		// activity is read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		return Shadows.shadowOf(app).getNextStartedActivity();
	}

	long row(String file, int status) {
		Request r = new Request(Uri.parse("http://h")).setDestinationUri(Uri.parse(file));
		// This is the status the fake DownloadManager reports for this row.
		Shadows.shadowOf(r).setStatus(status);
		return app.getSystemService(DownloadManager.class).enqueue(r);
	}

	@Test
	public void completeInstallsEachGoodFileOnce() {
		long a = row("file:///a", STATUS_SUCCESSFUL), b = row("file:///b", STATUS_FAILED);
		DownloadReceiver.addDownloadID(a);
		DownloadReceiver.addDownloadID(b);
		assertEquals("file:///a#Intent;type=application/vnd.android.package-archive;launchFlags=0x10000000;end", send(ACTION_DOWNLOAD_COMPLETE, a).toUri(0));
		assertEquals("下载完成", getTextOfLatestToast());
		// A repeated completion for the same ID starts nothing, so each ID is handled once.
		assertNull(send(ACTION_DOWNLOAD_COMPLETE, a));
		assertNull(send(ACTION_DOWNLOAD_COMPLETE, b));
		assertEquals("下载失败", getTextOfLatestToast());
	}

	@Test
	public void notificationClickOpensDownloads() {
		assertEquals("#Intent;action=android.intent.action.VIEW_DOWNLOADS;launchFlags=0x10000000;end", send(ACTION_NOTIFICATION_CLICKED, 0).toUri(0));
	}
}
