/*
 * Callbacks for the detail page's add-to-calendar confirm dialog: confirming runs the page's
 * calendar add and reports the result in a toast, and cancelling dismisses the dialog held in the
 * page's dialog field.
 */
package cn.edu.zenberel.appfun.syllabus.view;

import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.widget.ConfirmDialogListener;

final class AddResultListener
		implements ConfirmDialogListener {
	final SyllabusDetailPage page;

	AddResultListener(SyllabusDetailPage detailPage) {
		page = detailPage;
	}

	@Override
	public final void onConfirm() {
		String info = null;
		// Shows a completion or failure toast based on what addCourseToCalendar returns.
		if (page.addCourseToCalendar()) {
			info = "添加完成";
		} else {
			info = "添加失败";
		}
		AppHelper.showToast(page, info);
	}

	@Override
	public final void onCancel() {
		page.dialog.dismiss();
	}
}
