/*
 * Plain stand-in of libgdx's Android backend (gdx-backend-android), which can't run here: it needs
 * EGL and a GPU. Shared by AndroidApplication and AndroidLiveWallpaperService: sets Gdx.app,
 * graphics, files, input and a GL20 that draws nothing, and runs the listener on the main looper,
 * one frame every FRAME_MS. Textures, fonts, batches and the rest run in the real libgdx.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;

class Backend {
    static final String TAG = "GdxBackend";
    static final int FRAME_MS = 16;

    private static final GL20 GL = proxy(GL20.class, Backend::gl);
    private static int sGlIds;

    static {
        GdxNativesLoader.load();
    }

    final ApplicationListener mListener;
    private final Context mContext;
    private final Runnable mExit;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFrame = this::frame;
    private final ArrayList<Runnable> mRunnables = new ArrayList<>();
    private final Application mApp = proxy(Application.class, this::app);
    private final Graphics mGraphics = proxy(Graphics.class, this::graphics);
    private final Files mFiles = proxy(Files.class, this::files);
    private final Input mInput = proxy(Input.class, this::input);
    private InputProcessor mProcessor;
    private int mWidth;
    private int mHeight;
    private long mFrameId;
    private boolean mCreated;
    private boolean mRunning;

    Backend(Context context, ApplicationListener listener, Runnable exit) {
        mContext = context;
        mListener = listener;
        mExit = exit;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        bind();
    }

    void resize(int width, int height) {
        Log.i(TAG, "resize " + width + "x" + height);
        mWidth = width;
        mHeight = height;
        if (mCreated) {
            mListener.resize(width, height);
        }
    }

    void resume() {
        if (mRunning) {
            return;
        }
        Log.i(TAG, "resume");
        mRunning = true;
        if (mCreated) {
            mListener.resume();
        }
        mHandler.post(mFrame);
    }

    void pause() {
        if (!mRunning) {
            return;
        }
        Log.i(TAG, "pause");
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
        if (mCreated) {
            mListener.pause();
        }
    }

    void dispose() {
        pause();
        if (mCreated) {
            Log.i(TAG, "dispose");
            mCreated = false;
            mListener.dispose();
        }
    }

    /**
     * Hands a touch to the input processor: pointer id and window coordinates (y down).
     */
    void touch(MotionEvent event) {
        if (mProcessor == null) {
            return;
        }
        int i = event.getActionIndex();
        int x = (int) event.getX(i);
        int y = (int) event.getY(i);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mProcessor.touchDown(x, y, event.getPointerId(i), Input.Buttons.LEFT);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int p = 0; p < event.getPointerCount(); p++) {
                    mProcessor.touchDragged((int) event.getX(p), (int) event.getY(p), event.getPointerId(p));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mProcessor.touchUp(x, y, event.getPointerId(i), Input.Buttons.LEFT);
                break;
            case MotionEvent.ACTION_CANCEL:
                mProcessor.touchCancelled(x, y, event.getPointerId(i), Input.Buttons.LEFT);
                break;
        }
    }

    /**
     * Hands the back key to the input processor; true when it took it.
     */
    boolean key(int keyCode, boolean down) {
        if (keyCode != KeyEvent.KEYCODE_BACK || mProcessor == null) {
            return false;
        }
        return down ? mProcessor.keyDown(Input.Keys.BACK) : mProcessor.keyUp(Input.Keys.BACK);
    }

    private void bind() {
        Gdx.app = mApp;
        Gdx.graphics = mGraphics;
        Gdx.files = mFiles;
        Gdx.input = mInput;
        Gdx.gl = GL;
        Gdx.gl20 = GL;
        Gdx.gl30 = null;
    }

    private void frame() {
        bind();
        if (!mCreated) {
            mCreated = true;
            mListener.create();
            mListener.resize(mWidth, mHeight);
        }
        ArrayList<Runnable> runnables = new ArrayList<>(mRunnables);
        mRunnables.clear();
        for (Runnable runnable : runnables) {
            runnable.run();
        }
        mListener.render();
        mFrameId++;
        if (mRunning) {
            mHandler.postDelayed(mFrame, FRAME_MS);
        }
    }

    private Object app(String name, Object[] args) {
        switch (name) {
            case "getApplicationListener": return mListener;
            case "getGraphics": return mGraphics;
            case "getFiles": return mFiles;
            case "getInput": return mInput;
            case "getType": return Application.ApplicationType.Android;
            case "getVersion": return Build.VERSION.SDK_INT;
            case "getLogLevel": return Application.LOG_INFO;
            case "log":
            case "error":
            case "debug":
                int priority = name.equals("log") ? Log.INFO : name.equals("error") ? Log.ERROR : Log.DEBUG;
                String message = args.length > 2 ? args[1] + "\n" + Log.getStackTraceString((Throwable) args[2]) : (String) args[1];
                Log.println(priority, (String) args[0], message);
                return null;
            case "postRunnable":
                mRunnables.add((Runnable) args[0]);
                return null;
            case "exit":
                Log.i(TAG, "exit");
                mExit.run();
                return null;
        }
        return null;
    }

    private Object graphics(String name, Object[] args) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        switch (name) {
            case "getGL20": return GL;
            case "getWidth":
            case "getBackBufferWidth": return mWidth;
            case "getHeight":
            case "getBackBufferHeight": return mHeight;
            case "getBackBufferScale": return 1f;
            case "getFrameId": return mFrameId;
            case "getDeltaTime":
            case "getRawDeltaTime": return FRAME_MS / 1000f;
            case "getFramesPerSecond": return 1000 / FRAME_MS;
            case "getType": return Graphics.GraphicsType.AndroidGL;
            case "getPpiX": return metrics.xdpi;
            case "getPpiY": return metrics.ydpi;
            case "getPpcX": return metrics.xdpi / 2.54f;
            case "getPpcY": return metrics.ydpi / 2.54f;
            case "getDensity": return metrics.density;
            case "getBufferFormat": return new Graphics.BufferFormat(8, 8, 8, 8, 16, 0, 0, false);
            case "isContinuousRendering": return true;
        }
        return null;
    }

    private Object files(String name, Object[] args) {
        switch (name) {
            case "internal": return new AndroidFileHandle(mContext.getAssets(), (String) args[0]);
            case "absolute": return new FileHandle((String) args[0]);
        }
        return null;
    }

    private Object input(String name, Object[] args) {
        switch (name) {
            case "setInputProcessor":
                mProcessor = (InputProcessor) args[0];
                return null;
            case "getInputProcessor": return mProcessor;
        }
        return null;
    }

    /**
     * GL20 that draws nothing: counting ids for glGen and glCreate, shaders that compile and link,
     * a 4096 maximum texture size, and 0, false or "" for the rest.
     */
    private static Object gl(String name, Object[] args) {
        if (name.startsWith("glGen") || name.startsWith("glCreate")) {
            if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                IntBuffer ids = (IntBuffer) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) {
                    ids.put(ids.position() + i, ++sGlIds);
                }
                return null;
            }
            return name.equals("glGenerateMipmap") ? null : ++sGlIds;
        }
        switch (name) {
            case "glGetShaderiv":
            case "glGetProgramiv":
                IntBuffer params = (IntBuffer) args[2];
                params.put(params.position(), 1);
                return null;
            case "glGetIntegerv":
                if ((Integer) args[0] == GL20.GL_MAX_TEXTURE_SIZE) {
                    IntBuffer size = (IntBuffer) args[1];
                    size.put(size.position(), 4096);
                }
                return null;
            case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
        }
        return null;
    }

    interface Calls {
        Object call(String name, Object[] args);
    }

    /**
     * An implementation of type whose methods answer with calls, or 0, false, "" or null.
     */
    private static <T> T proxy(Class<T> type, Calls calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                case "toString": return type.getSimpleName() + " stand-in";
            }
            Object result = calls.call(method.getName(), args);
            return result != null ? result : zero(method);
        }));
    }

    private static Object zero(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == String.class) return "";
        return null;
    }
}
