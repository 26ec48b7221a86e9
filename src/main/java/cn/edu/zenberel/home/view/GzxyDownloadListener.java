/*
 * Button listener for the download dialog that MenuLeftFragment shows when the external app can't
 * be started. Confirm records a stat event, opens the download URL with an ACTION_VIEW intent and
 * then dismisses the dialog. Cancel only dismisses.
 */
package cn.edu.zenberel.home.view;

import android.content.Intent;
import android.net.Uri;

import cn.edu.zenberel.common.widget.ConfirmDialogListener;
import cn.edu.zenberel.common.widget.MessageDialog;

import com.baidu.mobstat.StatService;

final class GzxyDownloadListener implements ConfirmDialogListener {
	private final MessageDialog dialog;
	private final String url;
	final MenuLeftFragment fragment;


	GzxyDownloadListener(MenuLeftFragment menuLeftFragment,
			final String urlString, final MessageDialog msgDialog) {
		fragment = menuLeftFragment;
		this.url = urlString;
		dialog = msgDialog;
	}

	@Override
	public void onConfirm() {
		StatService.onEvent(this.fragment.getActivity(), "button_gzxy",
				"button_gzxy_onclik", 1);
		Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
		// The URL comes from the menu item's url_str for that row.
		downloadIntent.setData(Uri.parse(url));
		fragment.startActivity(downloadIntent);
		dialog.dismiss();
	}

	@Override
	public void onCancel() {
		dialog.dismiss();
	}
	
}
