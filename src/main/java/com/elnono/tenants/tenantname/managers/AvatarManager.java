/*
 * Keeps the user's avatar as a PNG in app-private files storage, and starts camera or gallery
 * flows for picking a new one. The camera writes to a cached JPEG shared through a FileProvider,
 * and getPhotoUri points at that same file so the result handler can read it. Loading falls back
 * to a bundled placeholder whenever no decodable avatar file exists.
 */
package com.elnono.tenants.tenantname.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.elnono.tenants.tenantname.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AvatarManager {
    /**
     * The caller must match this request code in onActivityResult to recognise the camera result.
     */
    public static final int REQUEST_CAMERA = 1;
    private final Context context;

    @Inject
    public AvatarManager(Context context) {
        this.context = context;
    }

    public void loadAvatarImage(ImageView imageView) {
        // decodeFile returns null when the file is missing or cannot be decoded, and that selects
        // the placeholder.
        Bitmap avatar = BitmapFactory.decodeFile(avatarFile().getPath());
        imageView.setImageBitmap(avatar != null ? avatar : getAvatarPlaceholder());
    }

    public Bitmap getAvatarPlaceholder() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_placeholder);
    }

    public void saveAvatar(Bitmap avatar) {
        try (FileOutputStream out = new FileOutputStream(avatarFile())) {
            // PNG is lossless, so the quality value of 100 has no effect.
            avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure is only printed, and any existing avatar file may be left partly
            // overwritten.
            e.printStackTrace();
        }
    }

    public void deleteAvatarFromLocalStorage() {
        // The result of delete is ignored, so a missing file is not treated as an error.
        avatarFile().delete();
    }

    public void takePhoto(Activity activity) {
        // The authority is the package name plus ".files" and must match a provider declared in
        // the manifest.
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", photoFile());
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
    }

    public Uri getPhotoUri() {
        return Uri.fromFile(photoFile());
    }

    public void choosePhoto(Activity activity) {
        Crop.pickImage(activity);
    }

    private File avatarFile() {
        return new File(context.getFilesDir(), "avatar.png");
    }

    private File photoFile() {
        return new File(context.getCacheDir(), "photo.jpg");
    }
}
