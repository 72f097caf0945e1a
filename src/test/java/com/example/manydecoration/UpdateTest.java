/*
 * Checks the update prompt against StandInServer. When the server has a newer version, accepting
 * the prompt downloads the file into app storage, fills the progress bar and starts an install
 * intent; when it has none, no prompt shows. The prompt helper polls the dialogs Robolectric has
 * recorded and can skip one it has already found.
 */
package com.example.manydecoration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;

import com.example.manydecoration.activity.LoginActivity;
import com.example.manydecoration.activity.SettingActivity;
import com.example.manydecoration.comm.StaticData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** Software update. */
public class UpdateTest extends AppTestBase {

	/** Waits for a shown update prompt (soft_update_title) other than the given dialog. */
	private static AlertDialog prompt(Dialog other) throws Exception {
		// A one-element array lets the polling lambda hand back the dialog it found.
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Skipping the given dialog lets a caller wait for a second prompt while the first
				// is still showing.
				if (d != other && d.isShowing() && d instanceof AlertDialog
						&& "软件更新".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		byte[] apk = new byte[50000];
		// A fixed seed gives the same 50,000 bytes on every run, and they are checked byte for
		// byte below.
		new Random(7).nextBytes(apk);
		server.setVersion(2, apk);
		LoginActivity login = start(LoginActivity.class);
		prompt(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending main-thread work so the download dialog opened by the click exists before
		// it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// the download dialog with its progress bar
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在更新", String.valueOf(shadowOf(download).getTitle()));
		ProgressBar progress = download.findViewById(R.id.progress);
		Intent install = nextStarted(login);
		File file = new File(login.getFilesDir(), "manydecoration.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals(100, progress.getProgress());
		assertFalse(download.isShowing());
	}

	@Test
	public void promptOnlyWhenNewer() throws Exception {
		// no newer version: no prompt at the start
		StaticData.versionid = 0;
		start(LoginActivity.class);
		waitFor(() -> StaticData.versionid == 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// a newer one: the start learns it, then the settings' version row prompts too
		server.setVersion(2, new byte[] { 1, 2, 3 });
		login("张三");
		waitFor(() -> StaticData.versionid == 2);
		AlertDialog atStart = prompt(null);
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_version);
		// Passing the prompt from the start makes this wait succeed only for a new prompt opened
		// by the version row.
		prompt(atStart);
	}
}
