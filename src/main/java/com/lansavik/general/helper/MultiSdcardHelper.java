/*
 * Looks for a second storage card besides the primary external storage directory. init records the
 * primary directory once and runs scanSdcards. On API 14 and later, scanSdcards asks
 * StorageManager for volume paths by reflection. Otherwise it parses /proc/mounts, drops mounts
 * that share a device or mount point with the primary one, and falls back to probing a fixed list
 * of common card paths. The result is cached in the singleton and read through hasMultiSdcard and
 * getExternalSdcard, and init must run before any scan.
 */
package com.lansavik.general.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@SuppressWarnings("unchecked")
public final class MultiSdcardHelper {

	/**
	 * Snapshot of /proc/mounts taken at construction and not refreshed afterwards.
	 */
	private static class Mounts {

		public static class MountInfo {
			public String dev;
			public String mount;
			public String format;
			public String perms;

			/**
			 * A mount counts as a card when its device path starts with one of the two listed
			 * prefixes or its filesystem is vfat, and its options begin with rw.
			 */
			public boolean isSdcard() {
				return (dev.startsWith("/dev/block/vold/179:")
						|| dev.startsWith("/dev/fuse") || format
							.equals("vfat")) && perms.startsWith("rw");
			}
		}

		List<MountInfo> mMounts = null;

		Mounts() {
			mMounts = refreshMounts();
		}

		public List<MountInfo> getMounts() {
			return mMounts;
		}

		/**
		 * Climbs from the file toward the root and returns the mount whose mount point equals the
		 * first matching path, which is the mount holding the file. For example, /mnt/sdcard/a
		 * checks /mnt/sdcard/a and then /mnt/sdcard, and stops there if /mnt/sdcard is listed.
		 * Returns null when no ancestor matches.
		 */
		public MountInfo getMountInfo(File file) {
			if (mMounts == null || file == null) {
				return null;
			}

			File f = file;

			// 逐级向上查找匹配的挂载点
			while (true) {

				String path = f.getAbsolutePath();

				for (MountInfo info : mMounts) {
					if (path.equals(info.mount)) {
						return info;
					}
				}

				f = f.getParentFile();

				if (f == null) {
					break;
				}
			}

			return null;
		}

		private static List<MountInfo> refreshMounts() {

			FileReader inputStreamReader = null;
			BufferedReader reader = null;
			List<MountInfo> mountInfos = new ArrayList<MountInfo>(20);
			try {
				inputStreamReader = new FileReader("/proc/mounts");
				reader = new BufferedReader(inputStreamReader);
				String line = reader.readLine();
				while (line != null) {
					// The fields on each line are device, mount point, filesystem type and
					// options; lines with fewer than four fields are skipped.
					String[] mountinfo = line.split(" ");

					if (mountinfo != null && mountinfo.length >= 4) {
						MountInfo info = new MountInfo();
						info.dev = mountinfo[0];
						info.mount = mountinfo[1];
						info.format = mountinfo[2];
						info.perms = mountinfo[3];

						mountInfos.add(info);
					}

					line = reader.readLine();
				}

			} catch (Exception e) {

				// A read error is only printed, and the mounts parsed so far are still returned.
				e.printStackTrace();

			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
					if (inputStreamReader != null) {
						inputStreamReader.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return mountInfos;
		}
	}

	// ////////////////////////////////////////////////////////////////////
	public static MultiSdcardHelper getInstance() {
		// Double-checked locking: the lock is taken only while no instance exists yet.
		if (sInstance == null) {
			synchronized (MultiSdcardHelper.class) {
				if (sInstance == null) {
					sInstance = new MultiSdcardHelper();
				}
			}
		}
		return sInstance;
	}

	private MultiSdcardHelper() {
	}

	public void init(Context context) {

		// Only the first call does any work, because mDefaultSdcard stays set afterwards; later
		// rescans go through scanSdcards.
		if (mDefaultSdcard == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				try {
					// StorageManager is kept only on API 14 and later, and whether it is set
					// decides which scan scanSdcards uses.
					mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			mDefaultSdcard = Environment.getExternalStorageDirectory();

			scanSdcards();
		}

	}

	public void scanSdcards() {

		mExternalSdcard = null;

		if (mStorageManager != null) {
			mExternalSdcard = getExternalSdNewAPI();

		} else {
			mExternalSdcard = getExternalSd();

		}
	}

	/** level14以后可用 */
	public File getExternalSdNewAPI() {
		// Lists volume paths through StorageManager's getVolumePaths by reflection, keeps those
		// reported as mounted, and returns the first whose absolute path differs from the primary
		// directory. Any reflective failure is printed and ends the listing, keeping the paths
		// gathered so far.
		if (mStorageManager == null) {
			throw new IllegalArgumentException();
		}

		List<File> volumePaths = null;

        Method method_getPaths;

        try {

			method_getPaths = mStorageManager.getClass().getMethod("getVolumePaths");

			if (null != method_getPaths) {
                String[] paths = (String[]) method_getPaths
                        .invoke(mStorageManager);

                if(paths != null)
				{
					volumePaths = new ArrayList<File>(paths.length);
					for (String str : paths) {

						File f = new File(str);

						if (!checkSDCardMount(str)) {
							continue;
						}
						volumePaths.add(f);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (volumePaths != null) {
			for (File f : volumePaths) {
				if (!f.getAbsolutePath().equals(mDefaultSdcard.getAbsolutePath())
						) {
					return f;
				}
			}
		}

		return null;
	}

	public File getExternalSd() {

		// mMounts and mDefaultInfo are set here only for scanSpecialPath, which refuses to run
		// without them.
		mMounts = new Mounts();

		mDefaultInfo = mMounts.getMountInfo(mDefaultSdcard);

		for (Mounts.MountInfo info : mMounts.getMounts()) {

			// These checks drop any mount that is the primary storage under another name: its FUSE
			// view, the same device, the same mount point, or the legacy emulated alias. The first
			// remaining card-like, readable mount wins.
			if (info.dev.startsWith("/dev/fuse")
					&& info.mount.equals(mDefaultInfo.mount)) {
				continue; // fuse
			}

			if (info.dev.equals(mDefaultInfo.dev)) {
				continue;
			}

			if (info.mount.equals(mDefaultInfo.mount)) {
				continue;
			}

			if (info.mount.startsWith("/storage/emulated/legacy")
					) {
				continue;
			}

			if (info.isSdcard()) {
				File f = new File(info.mount);
				if (f.canRead()) {
					return f;
				}
			}
		}

		File result = scanSpecialPath();

		mMounts = null;
		mDefaultInfo = null;

		return result;

	}

	private File scanSpecialPath() {

		if (mMounts == null || mDefaultInfo == null) {
			throw new IllegalArgumentException();
		}

		// The candidate list is built once and reused on later scans.
		if (mSpecialPath == null) {
			mSpecialPath = new ArrayList<File>();
			mSpecialPath.add(new File(mDefaultSdcard, "external_sd"));
			mSpecialPath.add(new File("/storage/extSdCard"));
			mSpecialPath.add(new File("/storage/sdcard1"));
			mSpecialPath.add(new File("/mnt/sdcard2"));
		}

		for (File f : mSpecialPath) {

			if (!f.canRead()) {
				continue;
			}

			// Each candidate is judged by the mount that contains it, using the same filters as
			// getExternalSd, so a folder inside primary storage is rejected.
			Mounts.MountInfo i = mMounts.getMountInfo(f);

			if (i.dev.startsWith("/dev/fuse")
					&& i.mount.equals(mDefaultInfo.mount)) {
				continue; // fuse
			}

			if (i.dev.equals(mDefaultInfo.dev)) {
				continue;
			}

			if (i.mount.equals(mDefaultInfo.mount)) {
				continue;
			}

			if (i.mount.startsWith("/storage/emulated/legacy")
					) {
				continue;
			}

			if (i.isSdcard()) {
				return f;
			}

		}

		return null;

	}

	/**
	 * Asks StorageManager.getVolumeState by reflection and accepts only the state string
	 * "mounted"; if the method is missing, the exception goes to the caller.
	 */
	private boolean checkSDCardMount(String path) throws Exception {
		if (path == null || mStorageManager == null) {
			throw new IllegalArgumentException();
		}

		Method getVolumeState = mStorageManager.getClass().getMethod("getVolumeState", String.class);

		if (getVolumeState != null) {

			Object state = getVolumeState
					.invoke(mStorageManager, path);

			if ("mounted".equals(state)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True only after a scan has found a card distinct from the primary storage.
	 */
	public boolean hasMultiSdcard() {
		return mExternalSdcard != null;
	}

	public File getExternalSdcard() {
		return mExternalSdcard;
	}

	// ////////////////////////////////////////////////////////////////////
	private static MultiSdcardHelper sInstance;

	private List<File> mSpecialPath = null;

	private File mDefaultSdcard;
	private File mExternalSdcard;
	private Mounts mMounts;
	private Mounts.MountInfo mDefaultInfo;
	private StorageManager mStorageManager;

}
