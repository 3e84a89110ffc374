/*
 * Plain stand-in of libgdx's Android backend (gdx-backend-android), which can't run here: it needs
 * EGL and a GPU. An Internal FileHandle read from the app's assets, as Gdx.files.internal hands out.
 */
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class AndroidFileHandle extends FileHandle {
    private final AssetManager mAssets;

    AndroidFileHandle(AssetManager assets, String path) {
        super(path, Files.FileType.Internal);
        mAssets = assets;
    }

    @Override
    public FileHandle child(String name) {
        return new AndroidFileHandle(mAssets, path().isEmpty() ? name : new File(file, name).getPath());
    }

    @Override
    public FileHandle sibling(String name) {
        return parent().child(name);
    }

    @Override
    public FileHandle parent() {
        File parent = file.getParentFile();
        return new AndroidFileHandle(mAssets, parent == null ? "" : parent.getPath());
    }

    @Override
    public InputStream read() {
        try {
            return mAssets.open(path());
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + path() + " (Internal)", e);
        }
    }

    @Override
    public boolean exists() {
        try {
            mAssets.open(path()).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public long length() {
        long length = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = mAssets.open(path())) {
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                length += n;
            }
        } catch (IOException e) {
            return 0;
        }
        return length;
    }
}
