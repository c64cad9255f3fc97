/*
 * Start and stop contract shared by the watchers in this package.
 */
package com.lansavik.shua.helper.watcher;

public interface Watcher {
	public void startWatching();
	public void stopWatching();
}
