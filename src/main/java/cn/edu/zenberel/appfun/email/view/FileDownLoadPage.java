/*
 * Shows a single file download driven by FileDownLoadFun. onCreate binds the views and calls
 * startDownload at once. The controller's callbacks then update the screen: onDownloadStart sets
 * the file-type icon, onDownloadReady shows the file name, and onProgressUpdate moves the size
 * text and the bar. The back button and the back key both go through closeActivity. onDestroy
 * drops the view references, and onProgressUpdate checks its two views for null, so a progress
 * call that arrives after destroy changes nothing.
 */
package cn.edu.zenberel.appfun.email.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.email.controller.FileDownLoadFun;
import cn.edu.zenberel.common.util.AppUtils;

import java.text.DecimalFormat;

public class FileDownLoadPage
        extends FileDownLoadFun
        implements View.OnClickListener {
    
    private ImageButton backButton;
    private ImageButton downloadIconButton;
    private ImageView fileIcon;// 文件图标
    private TextView fileNameText;// 文件名字
    private TextView fileSizeText;// 文件大小
    private ProgressBar progressBar;// 进度条
    
    @Override
    public final void onDownloadReady() {
        fileNameText.setText(getFileName());
    }
    
    @Override
    public final void onProgressUpdate(int completeSize, int totalSize) {
        // The unit follows the completed size only: under 1024 bytes it is shown in K, otherwise
        // in M, while the total is always in M. Both use three decimals. For 512 of 2097152 bytes
        // the text reads "0.500K/2.000M"; for 1572864 bytes it reads "1.500M/2.000M".
        double rate;
        String unit;
        if (completeSize < 1024) {
            rate = 1024;
            unit = "K/";
        } else {
            rate = 1024 * 1024;
            unit = "M/";
        }
        
        double completSizeM = (completeSize + 0.0) / rate;
        double totalSizeM = (totalSize + 0.0) / (1024f * 1024f);
        DecimalFormat df = new DecimalFormat("0.000");
        String completeStr = df.format(completSizeM);
        String totalStr = df.format(totalSizeM);
        if (fileSizeText != null && progressBar != null) {
            fileSizeText.setText(completeStr + unit + totalStr + "M");
            // The bar counts raw bytes, so its maximum is set to the total on every update.
            progressBar.setMax(totalSize);
            progressBar.setProgress(completeSize);
        }
    }
    
    @Override
    public final void onDownloadStart() {
        // 获取不同文件的图标
        fileIcon.setImageResource(AppUtils.getFileIconRes(this, getFileName()));
    }
    
    // i/o
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_file_download_back) {
            closeActivity();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_file_download);
        backButton = (ImageButton) findViewById(R.id.bt_file_download_back);
        downloadIconButton = (ImageButton) findViewById(R.id.imgbtn_file_download_ico);
        fileIcon = (ImageView) findViewById(R.id.iv_file_download_ico);
        fileNameText = (TextView) findViewById(R.id.tv_file_download_filename);
        fileSizeText = (TextView) findViewById(R.id.tv_file_download_size_text);
        progressBar = (ProgressBar) findViewById(R.id.pb_tv_file_download_progress);
        
        backButton.setOnClickListener(this);
        downloadIconButton.setOnClickListener(this);
        
        // 页面创建后就可以开始下载
        startDownload();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        backButton = null;
        downloadIconButton = null;
        fileIcon = null;
        fileNameText = null;
        fileSizeText = null;
        progressBar = null;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and closes the page through the same path as the back button;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
}
