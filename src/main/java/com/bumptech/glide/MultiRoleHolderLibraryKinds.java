package com.bumptech.glide;

// The first commit's l_2.java held these pieces too: copies of libraries' internals that the shrinker
// merged into it and that nothing in the program makes (kind 4, a server status watcher with its network
// callback; kind 7, a disk cache's editor with its abort and its dirty file). They were cut from it so that
// it compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// from l_2.java:
import diskcache.CacheEntry;
import diskcache.DiskCache;

// from l_2.java:
import network.NetworkCallback;
import observer.StatusObserver;

// from l_2.java:
import server.ServerStatus;

// from l_2.java:
   public l_2(ServerStatus status, StatusObserver observer) {
      a = 4;
      e = new NetworkCallback(this, 3);
      d = status;
      c = observer;
   }


// from l_2.java:
   public l_2(DiskCache cache, CacheEntry entry) {
      a = 7;
      e = cache;
      c = entry;
      // Written flags are kept only for an entry that is not yet readable; m marks value 0 in
      // them.
      d = entry.readable ? null : new boolean[cache.valueCount];
   }


// from l_2.java:
   public void a() throws IOException {
      // Completing with false discards this edit.
      DiskCache.completeEdit((DiskCache) e, this, false);
   }


// from l_2.java:
   public File m() {
      File file;
      synchronized (e) {
         CacheEntry entry = (CacheEntry) c;
         // Only the editor currently held by the entry may hand out its file.
         if (entry.currentEditor != this) {
            throw new IllegalStateException();
         }

         if (!entry.readable) {
            ((boolean[]) d)[0] = true;
         }

         file = entry.dirtyFiles[0];
         ((DiskCache) e).directory.mkdirs();
      }

      return file;
   }

