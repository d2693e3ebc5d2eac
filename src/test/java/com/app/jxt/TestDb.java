/*
 * Makes jst.db reachable at the fixed relative path the DAOs open. link replaces
 * data/data/com.app.jxt/files with a symbolic link to the current test's files folder; install
 * first copies the asset there and then links. install needs a folder without jst.db, because
 * Files.copy without a replace option fails when the target exists.
 */
package com.app.jxt;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

/**
 * The DAOs open data/data/com.app.jxt/files/jst.db relative to the working directory (on a device
 * that is the app's files folder). Each Robolectric test has its own files folder, so the link is
 * made anew for each test.
 */
public class TestDb {

	/** Points data/data/com.app.jxt/files at the app's files folder. */
	public static void link() throws Exception {
		Path link = Paths.get("data/data/com.app.jxt/files");
		Files.createDirectories(link.getParent());
		// This removes the previous test's link, not the folder it pointed at.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, RuntimeEnvironment.getApplication().getFilesDir().toPath());
	}

	/** Copies jst.db from the assets into the files folder, as MainActivity.copyDB does, and links it. */
	public static void install() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		try (InputStream is = context.getAssets().open("jst.db")) {
			Files.copy(is, new File(context.getFilesDir(), "jst.db").toPath());
		}
		link();
	}
}
