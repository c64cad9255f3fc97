/*
 * Finds a process's name, by default this one's, by reading its /proc/<pid>/cmdline file.
 */
package com.lansavik.general.utils;

import java.io.File;
import java.io.IOException;

/**
 * 进程工具
 * 
 * 
 */
public class ProcessUtils {

	public static String getCurrentProcessName() {
		int pid = android.os.Process.myPid();
		return getProcessNameByPid(pid);
	}

	public static String getProcessNameByPid(int pid) {
		String procCmd = "/proc/" + pid + "/cmdline";
		// 获取进程名称
		File f = new File(procCmd);
		String procName = null;
		try {
			procName = FileUtilsEx.readTextFile(f, 0, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (procName != null) {
			// trim strips spaces and control characters, including the NUL bytes that end cmdline
			// entries.
			procName = procName.trim();
		}
		return procName;
	}
}
