package com.telsano.vehiclemgrui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.SurfaceHolder;

/**
 * Opens the front or back camera onto a (hidden) preview surface and takes one photo, which is
 * saved into the picture gallery; the listener gets a thumbnail.
 */
public class CameraManager {

    public interface Listen {
        void onPicFinished(boolean isSuccess, Bitmap thumb);
    }

    public Listen mListener;
    private final SurfaceHolder mHolder;
    private final Context mCtx;
    private Camera mCamera;

    public CameraManager(SurfaceHolder holder, Context context) {
        mHolder = holder;
        mCtx = context;
    }

    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public int getFrontCameraId() {
        return findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public int getBackCameraId() {
        return findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public Camera getCamera() {
        return mCamera;
    }

    /** Opens the camera that faces that way and starts its preview; false if there is none or it fails. */
    public boolean openCamera(int facing) {
        close();
        int id = findCameraId(facing);
        if (id < 0) {
            return false;
        }
        try {
            mCamera = Camera.open(id);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            return true;
        } catch (Exception e) {
            close();
            return false;
        }
    }

    public void close() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
            }
            mCamera.release();
            mCamera = null;
        }
    }

    /** Turns the taken JPEG by the matrix, saves it and reports back with a small copy. */
    public class PicCallback implements Camera.PictureCallback {
        private final Matrix mMatrix;

        public PicCallback(Camera camera, Matrix matrix) {
            mMatrix = matrix;
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            close();
            Bitmap thumb = null;
            boolean ok = false;
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
                ok = MediaStore.Images.Media.insertImage(mCtx.getContentResolver(), turned,
                        "camera_" + System.currentTimeMillis(), "") != null;
                thumb = Bitmap.createScaledBitmap(turned, Math.max(turned.getWidth() / 4, 1),
                        Math.max(turned.getHeight() / 4, 1), true);
            }
            if (mListener != null) {
                mListener.onPicFinished(ok, thumb);
            }
        }
    }
}
