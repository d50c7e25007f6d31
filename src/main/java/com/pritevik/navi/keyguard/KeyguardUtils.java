/*
 * Static helpers that get the LauncherApplication from a context's application context, pool
 * reusable drawing objects per thread, and check the API level. Each pool keeps at most one object
 * per thread, held weakly in a ThreadLocal. The subclass's createInstance builds that object when
 * it is first needed.
 */
package com.pritevik.navi.keyguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import com.pritevik.navi.LauncherApplication;

import java.lang.ref.WeakReference;

public class KeyguardUtils {
    public static LauncherApplication getLauncherApplication(Context context) {
        return (LauncherApplication)context.getApplicationContext();
    }
    
    /**
     * Only a weak reference holds the cached object, so it can be collected at any time; acquire
     * then builds a new one.
     */
    static abstract class ObjectPool<T> {
        private ThreadLocal<WeakReference<T>> cache = new ThreadLocal<WeakReference<T>>();

        abstract T createInstance();

        /**
         * Replaces this thread's cached object, and the pool no longer holds the previous one.
         */
        public void put(T rect) {
            cache.set(new WeakReference<T>(rect));
        }

        public T acquire() {
            T rect = null;
            WeakReference<T> rectRef = cache.get();
            if (rectRef == null) {
                rect = createInstance();
                cache.set(new WeakReference<T>(rect));
            } else {
                rect = rectRef.get();
                // A null referent means the object was garbage collected, so a fresh instance
                // replaces it.
                if (rect == null) {
                    rect = createInstance();
                    cache.set(new WeakReference<T>(rect));
                }
            }

            return rect;
        }
    }

    static class RectPool extends ObjectPool<Rect> {
        @Override
        protected Rect createInstance() {
            return new Rect();
        }
    }

    static class PaintPool extends ObjectPool<Paint> {
        @Override
        protected Paint createInstance() {
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            return paint;
        }
    }

    static class CanvasPool extends ObjectPool<Canvas> {
        @Override
        protected Canvas createInstance() {
            return new Canvas();
        }
    }

    static class BitmapPool extends ObjectPool<Bitmap> {
        @Override
        protected Bitmap createInstance() {
            // This pool never creates bitmaps, so acquire returns null unless put stored one that
            // is still reachable.
            return null;
        }
    }
    
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
