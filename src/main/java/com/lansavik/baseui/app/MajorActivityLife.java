/*
 * A global registry of activity lifecycle listeners. addActivityLife and removeActivityLife change
 * the list held by LifeSet. getActivityLife returns that LifeSet itself as one composite listener,
 * or null when the list is empty, and each callback on it fans out to every registered listener in
 * insertion order. A single ReentrantReadWriteLock takes the write side for changes and the read
 * side for dispatch, so the list cannot change while a callback loop runs. sGlobalLife starts
 * false and is the switch that MajorActivity checks before dispatching.
 */
package com.lansavik.baseui.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class MajorActivityLife {
    public interface IActivityLife {

        void onCreate(Activity activity, Bundle savedInstanceState);
        void onDestroy(Activity activity);
        void onStart(Activity activity);
        void onStop(Activity activity);
        void onResume(Activity activity);
        void onPause(Activity activity);
    }

    /**
     * While false, MajorActivity skips all dispatch, even when listeners are registered.
     */
    public static final AtomicBoolean sGlobalLife = new AtomicBoolean(false);

    /**
     * Reentrant because addLife and removeLife take the write lock again while the outer method
     * already holds it.
     */
    private static final ReentrantReadWriteLock sLock = new ReentrantReadWriteLock();

    private static final LifeSet LIFE_POOL = new LifeSet();

    /**
     * add a global life be called, uniquely
     */
    public static void addActivityLife(IActivityLife life) {
        sLock.writeLock().lock();
        try {
            LIFE_POOL.addLife(life);
        } finally {
            sLock.writeLock().unlock();
        }
    }

    public static void removeActivityLife(IActivityLife life) {
        sLock.writeLock().lock();
        try {
            LIFE_POOL.removeLife(life);
        } finally {
            sLock.writeLock().unlock();
        }
    }

    /**
     * Returns the composite, not a snapshot. The read lock is released before the caller
     * dispatches, and each dispatch takes the lock again.
     */
    public static IActivityLife getActivityLife() {
        sLock.readLock().lock();
        try {
            return LIFE_POOL.getLife();
        } finally {
            sLock.readLock().unlock();
        }
    }

    private static class LifeSet implements IActivityLife {
        private ArrayList<IActivityLife> mLifes = new ArrayList<>(4);

        public IActivityLife getLife() {
            // Null on empty lets callers skip the call entirely.
            return mLifes.isEmpty() ? null : this;
        }

        public void addLife(IActivityLife life) {
            sLock.writeLock().lock();
            try {
                // contains uses equals, so adding an equal listener twice keeps one entry, and a
                // single remove takes it out.
                if (!this.mLifes.contains(life)) {
                    this.mLifes.add(life);
                }

            } finally {
                sLock.writeLock().unlock();
            }
        }

        public void removeLife(IActivityLife life) {
            sLock.writeLock().lock();
            try{
                this.mLifes.remove(life);
            }finally {
                sLock.writeLock().unlock();
            }
        }

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            // Listeners must not add or remove listeners from inside a callback: this thread holds
            // the read lock, and ReentrantReadWriteLock cannot upgrade a read lock to a write
            // lock, so the call would block.
            sLock.readLock().lock();
            try {
                // The size is read once, which holds because writers are excluded for the whole
                // loop. A listener that throws stops the remaining ones, and finally still
                // releases the lock.
                int size = this.mLifes.size();
                for (int i=0; i<size; i++) {
                    this.mLifes.get(i).onCreate(activity, savedInstanceState);
                }
            } finally {
                sLock.readLock().unlock();
            }
        }

        @Override
        public void onDestroy(Activity activity) {
            sLock.readLock().lock();
            try {
                int size = this.mLifes.size();
                for (int i=0; i<size; i++) {
                    this.mLifes.get(i).onDestroy(activity);
                }
            } finally {
                sLock.readLock().unlock();
            }
        }

        @Override
        public void onStart(Activity activity) {
            sLock.readLock().lock();
            try {
                int size = this.mLifes.size();
                for (int i=0; i<size; i++) {
                    this.mLifes.get(i).onStart(activity);
                }
            } finally {
                sLock.readLock().unlock();
            }
        }

        @Override
        public void onStop(Activity activity) {
            sLock.readLock().lock();
            try {
                int size = this.mLifes.size();
                for (int i=0; i<size; i++) {
                    this.mLifes.get(i).onStop(activity);
                }
            } finally {
                sLock.readLock().unlock();
            }
        }

        @Override
        public void onResume(Activity activity) {
            // Listeners are called in insertion order for every callback, teardown ones included,
            // not in reverse.
            sLock.readLock().lock();
            try {
                int size = this.mLifes.size();
                for (int i=0; i<size; i++) {
                    this.mLifes.get(i).onResume(activity);
                }
            } finally {
                sLock.readLock().unlock();
            }

        }

        @Override
        public void onPause(Activity activity) {
            sLock.readLock().lock();
            try {
                int size = this.mLifes.size();
                for (int i=0; i<size; i++) {
                    this.mLifes.get(i).onPause(activity);
                }
            } finally {
                sLock.readLock().unlock();
            }
        }
    }

}
