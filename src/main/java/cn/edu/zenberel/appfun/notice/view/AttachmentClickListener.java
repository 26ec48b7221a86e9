/*
 * Opens a notice attachment when its row is tapped, using the row's tag as an index into the
 * current notice's links, where first is the file name and second the URL. It opens a local copy
 * from the storage Attachment folder or, failing that, the cache Attachment folder, and otherwise
 * starts FileDownLoadPage with the name, URL and the detail activity's static cookies.
 */
package cn.edu.zenberel.appfun.notice.view;

import android.content.Intent;
import android.view.View;

import cn.edu.zenberel.appfun.email.view.FileDownLoadPage;
import cn.edu.zenberel.common.util.AppUtils;

final class AttachmentClickListener implements View.OnClickListener
{
    final XNNoticeDetailActivity activity;
    
    AttachmentClickListener(XNNoticeDetailActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v)
    {
        // The tag is the link index set by NoticeDetailLoadListener when it built the row, so it
        // addresses the same list; a non-Integer tag would throw ClassCastException.
        int position = (Integer)v.getTag();
        String fileName = activity.notice.links.get(position).first;
        String url = activity.notice.links.get(position).second;
        // Rows with a blank name or URL are never built, so this repeats that filter.
        if (fileName == null || fileName.equals("")
                || url == null || url.equals(""))
        {
            return;
        }
        
        String filePath = AppUtils.getStoragePath(activity) + "Attachment/";
        String cacheFilePath = activity.getCacheDir() + "/" + "Attachment/";
        
        // Storage is checked before the cache, so a file present in both opens from storage.
        if (AppUtils.fileExists(filePath, fileName))
        {
            AppUtils.openFile(activity, filePath, fileName);
        }
        else if (AppUtils.fileExists(cacheFilePath, fileName))
        {
            AppUtils.openFile(activity, cacheFilePath, fileName);
        }
        else
        {
            // begin file download intent
            Intent inReadFile = new Intent(activity,
                    FileDownLoadPage.class);
            inReadFile.putExtra("id", "");
            
            inReadFile.putExtra("name", fileName);
            inReadFile.putExtra("url", url);
            inReadFile.putExtra("cookies", XNNoticeDetailActivity.cookies);
            
            activity.startActivity(inReadFile);
        }
    }
}
