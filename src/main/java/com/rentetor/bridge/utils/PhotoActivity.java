/*
 * Opens the camera or the album, depending on the "type" extra, then center-crops the result,
 * scales it and writes it over photoFile. On success it sends the absolute path to the game. The
 * target file is set up in onCreate before any request starts, so onActivityResult and save can
 * rely on photoFile even after the activity is recreated. The activity finishes after every
 * result, whether the pick succeeded or not.
 */
package com.rentetor.bridge.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.rentetor.bridge.SDKManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Avatar from the camera ("TakePhoto") or the album ("OpenAlbum"), as SDKManager starts it.
 * The photo is cut to a square, scaled to photoSize x photoSize and saved as
 * <external files dir, else files dir>/folderName/fileName (JPEG when fileName ends in .jpg/.jpeg,
 * else PNG); its path goes to objectName.funcName. A cancelled pick tells the game nothing.
 */
public class PhotoActivity extends Activity {
    private static final String TAG = "PhotoActivity";
    /**
     * The request codes tell camera results apart from album results in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x2001;
    private static final int REQUEST_OPEN_ALBUM = 0x2002;
    private static final String AUTHORITY = "com.zz.fileprovider";

    private String objectName;
    private String funcName;
    private int photoSize;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        objectName = in.getStringExtra("objectName");
        funcName = in.getStringExtra("funcName");
        // Callers must pass a positive photoSize, since save scales the square to exactly that
        // size.
        photoSize = in.getIntExtra("photoSize", 0);
        // getExternalFilesDir answers null when external storage is unavailable, hence the
        // internal files directory as fallback.
        File baseDir = getExternalFilesDir(null);
        if (baseDir == null) {
            baseDir = getFilesDir();
        }
        File folder = new File(baseDir, in.getStringExtra("folderName"));
        // The result of mkdirs is ignored; an existing folder is fine.
        folder.mkdirs();
        photoFile = new File(folder, in.getStringExtra("fileName"));

        // Recreated while the camera or album was in front: its answer is still on the way.
        if (savedInstanceState != null) {
            return;
        }
        if ("TakePhoto".equals(in.getStringExtra("type"))) {
            // The camera writes the full photo into the file we will save over.
            Uri uri = FileProvider.getUriForFile(this, AUTHORITY, photoFile);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The flags let the camera app read and write the content URI it is given.
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(camera, REQUEST_TAKE_PHOTO);
        } else {
            Intent album = new Intent(Intent.ACTION_PICK);
            album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(album, REQUEST_OPEN_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks skip straight to finish without messaging the game.
        if (resultCode == RESULT_OK) {
            Bitmap photo = null;
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // With EXTRA_OUTPUT set, the returned intent may carry no data, so the photo is
                // read back from the file.
                photo = BitmapFactory.decodeFile(photoFile.getPath());
            } else if (requestCode == REQUEST_OPEN_ALBUM && data != null && data.getData() != null) {
                try {
                    InputStream is = getContentResolver().openInputStream(data.getData());
                    photo = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The path goes to the game only after a successful save, so a decode failure or a
            // write error sends nothing.
            if (photo != null && save(photo)) {
                SDKManager.javaSendMessageToUnity(objectName, funcName, photoFile.getAbsolutePath());
            }
        }
        // Finishes on every result, since the activity exists only to run one pick.
        finish();
    }

    private boolean save(Bitmap photo) {
        int side = Math.min(photo.getWidth(), photo.getHeight());
        // Center crop example: a 4000x3000 photo gives side 3000 and x offset 500, keeping columns
        // 500 to 3499.
        Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
        // With photoSize 256, the 3000x3000 square becomes 256x256 with filtering.
        Bitmap scaled = Bitmap.createScaledBitmap(square, photoSize, photoSize, true);
        String name = photoFile.getName().toLowerCase();
        // The file name is lowercased first, so "A.JPG" also saves as JPEG.
        Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try {
            // Opening the stream truncates photoFile, so a camera original stored there is
            // replaced by the scaled image.
            FileOutputStream out = new FileOutputStream(photoFile);
            // Quality 100 matters only for JPEG; PNG is lossless and ignores it.
            scaled.compress(format, 100, out);
            out.close();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "save avatar failed", e);
            return false;
        }
    }
}
