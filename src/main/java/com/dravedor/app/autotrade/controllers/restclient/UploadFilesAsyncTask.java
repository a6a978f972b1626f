/*
 * Background uploader that turns each Bitmap into a PNG file in the app cache directory and posts
 * it as a multipart request, one request per image, in list order. The constructor that was used
 * decides the mode: a CheckupListener sends images to Images/upload.php, and a profile listener
 * sends them to Images/upload_usr.php under a fixed name. onPreExecute creates the result lists,
 * so the task must be started through execute(). onPostExecute, on the UI thread, gives the
 * checkup listener every server reply and file name, and gives the profile listener a success
 * flag.
 */
package com.dravedor.app.autotrade.controllers.restclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import com.dravedor.app.autotrade.controllers.listeners.CheckupListener;
import com.dravedor.app.autotrade.controllers.listeners.UploadUserProfileImageListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class UploadFilesAsyncTask extends AsyncTask<Void, Integer, String> {
    ArrayList<Bitmap> bitmaps;
    /**
     * filesNames gets each name before its upload is sent and uploadLog gets each reply after it,
     * so if the second of three uploads fails, filesNames holds two names and uploadLog one reply.
     */
    ArrayList<String> uploadLog, filesNames;
    /**
     * Only one of the two listeners is set by either constructor; if both were set, the checkup
     * branch wins because it is tested first.
     */
    CheckupListener checkupListener;
    UploadUserProfileImageListener profileImageListener;
    /**
     * ".png" is appended to this base name, so every bitmap in profile mode is written to, and
     * uploaded as, the same file name.
     */
    String profileImageName;
    Context context;

    public UploadFilesAsyncTask(CheckupListener checkupListener, ArrayList<Bitmap> bitmaps, Context context) {
        this.checkupListener = checkupListener;
        this.bitmaps = bitmaps;
        this.context = context;
    }

    public UploadFilesAsyncTask(UploadUserProfileImageListener profileImageListener, ArrayList<Bitmap> bitmaps, String imageName, Context context) {
        this.profileImageListener = profileImageListener;
        this.bitmaps = bitmaps;
        this.profileImageName = imageName;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // These lists are built here and not in a constructor, so a task run without execute()
        // would hit a null list in uploadFile.
        this.uploadLog = new ArrayList<>();
        this.filesNames = new ArrayList<>();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {}

    @Override
    protected String doInBackground(Void... voids) {
        return uploadFile();
    }

    /**
     * Returns the reply to the last upload, "" when no listener was set or the list is empty, and
     * null if any step throws.
     */
    private String uploadFile() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        // With no listener set, httpPost stays null, nothing is sent, and the result is "".
        HttpPost httpPost = null;
        if (checkupListener != null) {
            httpPost = new HttpPost(ApiClient.getBaseUrl() + "Images/upload.php");
        } else if (profileImageListener != null) {
            httpPost = new HttpPost(ApiClient.getBaseUrl() + "Images/upload_usr.php");
        }

        String responseString = "";
        if (httpPost != null) {
            try {
                for (int i = 0; i < bitmaps.size(); i++) {
                    // A new entity on each pass keeps one image's parts from piling onto the next
                    // request, while the single HttpPost is reused, so uploads run one after
                    // another.
                    MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    String imageName;
                    if (profileImageListener != null) {
                        imageName = profileImageName + ".png";
                    } else {
                        imageName = Utilities.getImageName(context, i);
                    }

                    filesNames.add(imageName);

                    // createNewFile does nothing if the file already exists; the FileOutputStream
                    // below overwrites it either way.
                    File file = new File(context.getCacheDir(), imageName);
                    file.createNewFile();
                    Bitmap bitmap = bitmaps.get(i);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
                    byte[] bitmapdata = bos.toByteArray();

                    //write the bytes in file
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(bitmapdata);
                    fos.flush();
                    fos.close();

                    String encodedImage = byteArrayToBase64(bitMapToByteArr(bitmaps.get(i)));
                    if (encodedImage != null) {
                        entity.addPart("file", new FileBody(file));
                        entity.addPart("filename", new StringBody(imageName));
                    }

                    httpPost.setEntity(entity);
                    // handleResponse throws for any status of 300 or higher, which lands in the
                    // catch below and turns the result into null.
                    HttpResponse response = httpClient.execute(httpPost, localContext);
                    responseString = new BasicResponseHandler().handleResponse(response);
                    uploadLog.add(responseString);
                }

            } catch (IOException e) {
                e.printStackTrace();
                responseString = null;
            } catch (Exception e) {
                e.printStackTrace();
                responseString = null;
            }
        }

        return responseString;
    }

    /**
     * Encodes the bitmap to PNG in memory; the quality value of 100 has no effect for PNG.
     */
    private byte[] bitMapToByteArr(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    private String byteArrayToBase64(byte[] byteArr) {
        return Base64.encodeToString(byteArr, Base64.DEFAULT);
    }

    /**
     * For a profile upload, any non-null reply counts as success, so an empty bitmap list, which
     * returns "", reports true.
     */
    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (checkupListener != null) {
            checkupListener.uploadLog(uploadLog, filesNames);
        } else if (profileImageListener != null) {
            profileImageListener.doneProfileImageUploaded(response != null);
        }

    }
}
