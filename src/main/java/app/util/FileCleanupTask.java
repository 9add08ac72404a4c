/*
 * Callable that reports a pending crash as a boxed Boolean. If a marker file exists under the
 * store root, it is deleted and the answer is true. Otherwise the answer is whether the native
 * component holds crash data for the newest session.
 */
package app.util;

import android.util.Log;

import java.io.File;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public final class FileCleanupTask implements Callable {
   public final MarkerCheckHost owner;

   @Override
   public final Object call() {
      CrashController capture = owner.controller;
      MarkerFile report = capture.crashMarker;
      FileStore store = report.store;
      String name = report.fileName;
      boolean ret;
      // The marker is checked and deleted again through the same store and name, so a second call
      // after a deletion falls through to the session check.
      if (new File(store.rootDir, name).exists()) {
         Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE);
         // the marker exists: remove it
         FileStore store2 = report.store;
         String name2 = report.fileName;
         new File(store2.rootDir, name2).delete();
         ret = true;
      } else {
         // otherwise look at the newest session
         SessionFiles sessionFiles = capture.reportManager.sessionFiles;
         // The session names are sorted, then reversed, so first() is the greatest name: with "a"
         // and "b", it picks "b". An empty directory leaves latestSession null, and the answer is
         // false.
         NavigableSet sessions = new TreeSet(FileStore.asList(sessionFiles.storage.sessionsDir.list())).descendingSet();
         String latestSession = null;
         if (!sessions.isEmpty()) {
            latestSession = (String) sessions.first();
         }
         if (latestSession != null && capture.nativeComponent.hasCrashDataForSession(latestSession)) {
            ret = true;
         } else {
            ret = false;
         }
      }
      return ret;
   }

   public FileCleanupTask(MarkerCheckHost host) {
      this.owner = host;
   }
}
