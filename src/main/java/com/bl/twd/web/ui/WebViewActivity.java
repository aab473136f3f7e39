/*
 * Hosts a JavaScript-enabled WebView that loads the intent's url and answers the page's file
 * requests. onShowFileChooser keeps the page's callback and opens a two-item sheet, and a tap
 * starts a system content picker. onActivityResult copies the picked content into the cache, then
 * passes the file to the image handler or the other-file handler, or answers null when nothing was
 * copied. The public getters, the setter and resetChooser let those handlers read and end the
 * request.
 */
package com.bl.twd.web.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bl.twd.aiui.activity.BaseActivity;
import com.kongzue.dialogx.dialogs.BottomMenu;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The web page screen: shows the url of its intent under its title. A page's file request opens a sheet
 * (picture / other file); the pick is handed to the page once, and closing the sheet without one cancels it.
 */
public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    /**
     * These are the startActivityForResult codes. onActivityResult sends PICK_IMAGE to the image
     * handler and any other code to the other-file handler.
     */
    static final int PICK_IMAGE = 1;
    static final int PICK_OTHER = 2;

    protected WebView webView;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * True from the moment the sheet opens until an item is tapped or resetChooser runs.
     */
    private boolean chooserPending;
    private BottomMenu chooser;

    @Override
    protected View createContentView() {
        webView = new WebView(this);
        return webView;
    }

    @Override
    protected void initView() {
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // The callback is kept so the pick can be answered later. Returning true below
                // tells the WebView that this request is handled and the callback will be called.
                filePathCallback = callback;
                chooserPending = true;
                chooser = BottomMenu.show(new String[]{"图片", "其他文件"}).setOnMenuItemClickListener((dialog, text, index) -> {
                    // Cleared before the picker starts, so a flag that is still true when the
                    // sheet closes means no item was tapped. Returning false lets the sheet close
                    // after the tap.
                    chooserPending = false;
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(index == 0 ? "image/*" : "*/*"),
                            index == 0 ? PICK_IMAGE : PICK_OTHER);
                    return false;
                });
                chooser.setDialogLifecycleCallback(new FileChooserDismissCallback(WebViewActivity.this));
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (filePathCallback == null) {
            return;
        }
        // A cancelled picker gives a null intent or null data. Both cases, like a failed copy, end
        // in the null answer below.
        File file = data == null || data.getData() == null ? null : copyToCache(data.getData());
        if (file == null) {
            filePathCallback.onReceiveValue(null);
            // Clearing the callback after answering makes the guard above ignore any later result
            // for the same request.
            setFilePathCallback(null);
        } else if (requestCode == PICK_IMAGE) {
            new ImageResultCoroutine(this, file, null).process();
        } else {
            new OtherResultCoroutine(this, file, null).process();
        }
    }

    private File copyToCache(Uri uri) {
        // Files are named by the current milliseconds, so two copies made in the same millisecond
        // share a name, and the second replaces the first.
        File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public boolean isFileChooserPending() {
        return chooserPending;
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> callback) {
        filePathCallback = callback;
    }

    /** Ends a file request: nothing pending, no loading; with dismiss, the sheet closes too. */
    public void resetChooser(boolean dismiss) {
        chooserPending = false;
        hideLoading();
        if (dismiss && chooser != null && chooser.isShow()) {
            chooser.dismiss();
        }
        chooser = null;
    }

    public Uri fileToUri(File file) {
        return Uri.fromFile(file);
    }
}
