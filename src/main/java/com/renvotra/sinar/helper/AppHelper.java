/*
 * Holds Android helpers: storing any serializable object in one SharedPreferences file as Base64
 * of Java serialization (optionally passed through AesCipher), posting JSON to web services with
 * retries, checking connectivity, and showing update and location dialogs. savePreference and
 * readPreference share one storage format, so a value saved with a given encrypt flag reads back
 * only with the same flag, and appendMessage builds on both. callWebService runs checkInternet
 * first when showDialog is true, and both do their work on background threads that report back
 * through Handlers. The context and response fields are shared state: checkInternet and
 * savePreference set context, and the callWebService worker writes response just before signalling
 * the handler that reads it.
 */
package com.renvotra.sinar.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;

import com.renvotra.sinar.R;
import com.renvotra.sinar.listeners.ProgressListener;
import com.renvotra.sinar.listeners.ResponseListener;
import com.renvotra.sinar.utils.AesCipher;
import com.renvotra.sinar.utils.AppConstants;
import com.renvotra.sinar.subs.BaseActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class AppHelper {

    /**
     * Last result text of callWebService: the raw body on success, otherwise the OutputMessage,
     * the HTTP reason phrase or an error text that listeners receive.
     */
    private String response;

    /**
     * Set by savePreference and checkInternet; the background branch of savePreference and the
     * failure dialog in callWebService read it instead of their own parameter.
     */
    public Context context;

    /**
     * Keeps a growing debug log under debugPrefKey by reading the stored value, appending the
     * message after a blank line and saving it again; for example stored "a" plus message "b"
     * becomes "a\n\nb". A stored non-string value is turned into text by the concatenation.
     */
    public void appendMessage(Context context, String message) {
        Object preferenceDataRead = new AppHelper().readPreference(context, AppConstants.debugPrefKey, false);
        if (preferenceDataRead != null) {
            preferenceDataRead = preferenceDataRead + "\n\n" + message;
        } else {
            preferenceDataRead = message;
        }
        // Not a bitmap, written synchronously and unencrypted, which matches the false encrypt
        // flag used for the read above so the log round-trips.
        new AppHelper().savePreference(context, AppConstants.debugPrefKey, preferenceDataRead, false, false, false);
    }

    /**
     * Shows a non-cancelable dialog, so back presses and outside taps do not close it; its only
     * button opens the URL in AppConstants.playStoreUrl.
     */
    public void showUpdateDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Versi baru!");
        builder.setMessage("Isu terkini sedang menunggu anda! Kemaskini aplikasi BoboiBoy untuk keseronokan yg mengujakan!");
        builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(AppConstants.playStoreUrl));
                try {
                    // A chooser lets the user pick the app that opens the link; if no activity can
                    // handle it, the exception is only printed.
                    context.startActivity(Intent.createChooser(intent, "Buka dengan..."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setCancelable(false);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.show();
    }


    /**
     * Reverses savePreference: fetches the string, decrypts it when encrypt is true,
     * Base64-decodes it and deserializes the object. A missing key gives the empty default and so
     * null, and any failure (wrong encrypt flag, corrupt data, unknown class) is printed and also
     * yields null, so callers must cast and null-check.
     */
    public Object readPreference(Context context, String key, boolean encrypt) {
        try {
            SharedPreferences settings = context.getSharedPreferences(AppConstants.prefsFileName, Context.MODE_PRIVATE);
            String content = settings.getString(key, "");
            if (encrypt) {
                // Decrypt content
                content = AesCipher.decrypt(AppConstants.encryptionSeed, content);
            }
            if (!content.equalsIgnoreCase("")) {
                byte[] data = Base64.decode(content.getBytes(), Base64.DEFAULT);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                return objectInputStream.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when the content URI resolves to a row whose DATA column names a file that
     * exists on disk; the cursor is closed on both the found and not-found paths.
     */
    private boolean contentUriFileExists(Activity mActivity, String fileUri) {
        ContentResolver contentResolver = mActivity.getContentResolver();
        String[] columns = {MediaStore.Images.Media.DATA};
        Uri imageUri = Uri.parse(fileUri);
        Cursor cursor = contentResolver.query(imageUri, columns, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String filePath = cursor.getString(0);
                File file = new File(filePath);
                if (file.exists()) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Only the text is lowercased, so a keyword matches case-insensitively only if it is stored in
     * lowercase; one with an uppercase letter never matches. A null text throws
     * NullPointerException.
     */
    public boolean containsKeyword(String hadithText) {
        String hadithTextLowercase = hadithText.toLowerCase();
        for (int i = 0; i < AppConstants.hadithKeywords.length; i++) {
            if (hadithTextLowercase.contains(AppConstants.hadithKeywords[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Opens this app's own page in system settings; the flags start it in a new task and keep it
     * out of history and recents, so returning leaves no extra settings screen behind.
     */
    public void openAppSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + activity.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(i);
    }

    /**
     * Uses the same DATA-column lookup as contentUriFileExists, but returns the path of the
     * existing file. When the query finds nothing or the file is gone, it returns the downloads
     * folder under external storage, which is a directory, not the requested file.
     */
    public String resolveFilePath(Activity mActivity, String fileUri) {
        ContentResolver contentResolver = mActivity.getContentResolver();
        String[] columns = {MediaStore.Images.Media.DATA};
        Uri imageUri = Uri.parse(fileUri);
        Cursor cursor = contentResolver.query(imageUri, columns, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String filePath = cursor.getString(0);
                File file = new File(filePath);
                if (file.exists()) {
                    cursor.close();
                    return file.getPath();
                }
            }
            cursor.close();
        }
        return (Environment.getExternalStorageDirectory().toString()) + "/" + AppConstants.downloadsFolder;
    }

    /**
     * Prompts only when both GPS and network providers are off. A provider whose check throws
     * counts as disabled, so an error in both checks also shows the dialog.
     */
    public void checkLocationEnabled(final Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle("Servis lokasi tidak aktif");
            builder.setMessage("Sila aktifkan servis lokasi anda untuk menerima waktu solat yang tepat dan terkini.");
            // Takes the user to the system location settings; nothing here rechecks the providers
            // once they return.
            builder.setPositiveButton("Tetapan", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(myIntent);
                }
            });
            // The cancel button only closes the dialog.
            builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.show();
        }
    }

    /**
     * Save any serializable object to SharedPreferences file
     *
     * @param key              Key (String) of Item to be persisted in SharedPreferences file
     * @param object           Serializable object to be saved
     * @param isBitmap         Whether object is a Bitmap, which is stored as JPEG bytes
     * @param encrypt          Boolean value to encrypt data or not
     * @param enableExecutor   Enable or disable save to shared pref in separate thread
     */
    public boolean savePreference(Context context, final String key, final Object object, final boolean isBitmap, boolean enableExecutor, final boolean encrypt) {
        // Stored on the instance because the background branch below reads the context through
        // this field rather than the parameter.
        this.context = context;
        // The synchronous branch returns true only after serialization, encryption and commit ran
        // without throwing; any exception is printed and gives false.
        if (!enableExecutor) {

            Object value = object;
            // A Bitmap is replaced by its JPEG bytes at quality 100, so readPreference later
            // returns a byte[] for this key, not a Bitmap.
            if (isBitmap) {
                Bitmap image = (Bitmap) value;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                value = stream.toByteArray();
            }
            SharedPreferences settings = this.context.getSharedPreferences(AppConstants.prefsFileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
                objectOutputStream.writeObject(value);
                byte[] data = outputStream.toByteArray();
                // Base64 turns the serialized bytes into text, because SharedPreferences stores
                // strings; encryption is then applied to this text, not the raw bytes.
                String dataAsString = Base64.encodeToString(data, Base64.DEFAULT);
                // Encrypt content
                editor.putString(key, encrypt ? AesCipher.encrypt(AppConstants.encryptionSeed, dataAsString) : dataAsString);
                editor.commit();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;

        } else {
            // The background branch repeats the same steps on a new thread and returns true at
            // once, before the write happens; failures there are only printed and never reach the
            // caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Object value = object;
                    if (isBitmap) {
                        Bitmap image = (Bitmap) value;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        value = stream.toByteArray();
                    }
                    SharedPreferences settings = AppHelper.this.context.getSharedPreferences(AppConstants.prefsFileName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    try {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
                        objectOutputStream.writeObject(value);
                        byte[] data = outputStream.toByteArray();
                        String dataAsString = Base64.encodeToString(data, Base64.DEFAULT);
                        // Encrypt content
                        editor.putString(key, encrypt ? AesCipher.encrypt(AppConstants.encryptionSeed, dataAsString) : dataAsString);
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            return true;
        }
    }

    /**
     * Posts the JSON to url and treats the call as successful only when the reply is JSON with
     * ValidFlag "true" (or a bare true). Success passes the raw body to listener.onUpdate;
     * otherwise the call is repeated while retries remain, then listener.onStatus gets the last
     * failure text. The Handler is bound to the calling thread's Looper, so this must be called
     * from such a thread, normally the main thread.
     */
    public void callWebService(final Context context, final String url, final JSONObject json, final boolean showDialog, final int retries, final ProgressListener listener) {

        System.out.println("Amran, inside WebService for (" + url.split("/")[url.split("/").length - 1] + ")");

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 means success; every other message is a failure whose text the worker
                // already stored in response.
                if (msg.what == 1) {
                    listener.onUpdate(response);

                } else {
                    // Each retry lowers the count by one, so retries 2 allows up to three
                    // attempts; with showDialog true every retry checks connectivity again.
                    if (retries > 0) {
                        callWebService(context, url, json, showDialog, retries - 1, listener);
                    } else {
                        listener.onStatus(response);
                    }
                }
            }
        };

        final Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                StringBuilder sb = new StringBuilder();
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);

                try {
                    // A null json sends a POST with no body.
                    if (json != null) {
                        StringEntity stringEntity = new StringEntity(json.toString());
                        stringEntity.setContentType(new BasicHeader("Content-Type", "application/json; charset=utf-8"));
                        post.setEntity(stringEntity);
                    }

                    HttpResponse httpResponse = client.execute(post);
                    StatusLine status = httpResponse.getStatusLine();
                    // Only HTTP 200 has its body read; any other status fails with the reason
                    // phrase as the message.
                    if (status.getStatusCode() == HttpStatus.SC_OK) {
                        InputStream in = httpResponse.getEntity().getContent();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        in.close();

                        response = sb.toString();

                        System.out.println("Amran, WebService for (" + url.split("/")[url.split("/").length - 1] + ") Request:[" + json + "] | " + "Response: [" + response + "]");

                        // A bare "true" answer counts as a valid response
                        if (response.equalsIgnoreCase("true") || response.equalsIgnoreCase("\"true\"")) {
                            // Rewritten into the JSON shape checked below, so a bare true reply
                            // takes the success path.
                            response = "{\"ValidFlag\":\"true\"}";
                        }

                        // A body that is not a JSON object throws here and ends up in the catch as
                        // a "WebService failed" message.
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.optString("ValidFlag", "").equalsIgnoreCase("true")) {
                            handler.sendEmptyMessage(1);
                            // Returning skips the failure message sent after this block.
                            return;
                        } else {
                            // Falls back to an empty string when the reply has no OutputMessage.
                            response = jsonObject.optString("OutputMessage");
                        }
                    } else {
                        response = status.getReasonPhrase();
                    }

                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    response = "WebService failed: " + e.getLocalizedMessage();
                    handler.sendEmptyMessage(0);
                }
            }
        };

        // Without showDialog the request starts at once, skipping the connectivity check and any
        // dialog.
        if (!showDialog) {
            thread.start();
        } else {
            checkInternet(context, new ResponseListener() {
                @Override
                public void onSuccess(Object msg) {
                    thread.start();
                }

                @Override
                public void onFailure(Object msg) {
                    // The retry dialog appears only when the context is a BaseActivity whose
                    // active flag is set; otherwise the listener gets "Offline mode". The context
                    // field here was just set by checkInternet to the same context.
                    if (showDialog && (AppHelper.this.context instanceof BaseActivity) && ((BaseActivity) AppHelper.this.context).active) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AppHelper.this.context);
                        builder.setTitle("Oops!");
                        builder.setMessage("" + ((Message) msg).obj);
                        builder.setPositiveButton("Cuba Lagi", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retrying from the dialog keeps the same retries count and reruns
                                // the connectivity check.
                                callWebService(context, url, json, true, retries, listener);

                            }
                        });
                        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onStatus("Canceled due to connection issues");
                            }
                        });

                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.show();
                    } else {
                        listener.onStatus("Offline mode");
                    }
                }
            });
        }
    }

    /**
     * Reports connectivity through two Handlers on the calling thread: onSuccess(null) when a
     * network is active and a connection to a fixed host succeeds, otherwise onFailure with a
     * Message whose obj holds the text to show. As with callWebService, it must be called from a
     * thread with a Looper.
     */
    public void checkInternet(Context context, final ResponseListener listener) {
        this.context = context;

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listener.onSuccess(null);
            }
        };
        final Handler errorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listener.onFailure(msg);
            }
        };

        new Thread() {
            @Override
            public void run() {
                ConnectivityManager conMgr = (ConnectivityManager) AppHelper.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // An active, available and connected network is required before the real
                // connection test; otherwise it fails at once with the no-connection text.
                if (conMgr.getActiveNetworkInfo() != null
                        && conMgr.getActiveNetworkInfo().isAvailable()
                        && conMgr.getActiveNetworkInfo().isConnected()) {

                    try {
                        URL url = new URL("http://www.google.com");
                        URLConnection urlc = url.openConnection();

                        // The 3000 ms limit covers only connecting; a failure or timeout goes to
                        // the network-problem message.
                        urlc.setConnectTimeout(3000);
                        urlc.connect();
                        handler.sendEmptyMessage(0);

                    } catch (Exception e) {
                        Message message = new Message();
                        message.obj = "Maaf. Anda sedang menghadapi masalah rangkaian pada waktu ini.";
                        errorHandler.sendMessage(message);
                    }
                } else {
                    Message message = new Message();
                    message.obj = "Maaf. Tiada sambungan Internet pada peranti ini.";
                    errorHandler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Resolves the theme's selectableItemBackground to a resource id, falling back to 0 when the
     * theme lacks it, and recycles the TypedArray, which must be done once the value is read.
     */
    public void setSelectableBackground(final View view, Context context) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        view.setBackgroundResource(ta.getResourceId(0, 0));
        ta.recycle();
    }

    public boolean pathExists(Activity activity, String uriString) {
        if (uriString.startsWith("content://")) {
            return contentUriFileExists(activity, uriString);
        } else {
            File file = new File(URI.create(uriString));
            if (file != null) {
                return file.exists();
            } else {
                return false;
            }
        }
    }

}
