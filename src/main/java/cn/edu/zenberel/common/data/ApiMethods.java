/*
 * Holds, as shared static fields, the remote method names the app passes when it calls its server
 * interfaces, plus the image compression settings used alongside them. The fields are plain
 * strings and formats that are not final, so any code can reassign them at run time.
 */
package cn.edu.zenberel.common.data;

import android.graphics.Bitmap;

/**
 * ApiMethods
 * 
 * <p>
 * 接口方法名常量
 * </p>
 * 
 */
public final class ApiMethods {
	
	public static String emailListsMethod = "getEmailLists";
	public static String sendEmailListsMethod = "getSendEmailLists";
	public static String draftListsMethod = "getDraftLists";
	public static String emailInfosMethod = "getEmailInfos";
	public static String removeEmailsMethod = "removeEmails";
	public static String setEmailStatsMethod = "setEmailStats";
	public static String addressBooksMethod = "getAddressBooks";
	public static String emailAddressInfosMethod = "getEmailAddressInfos";
	public static String newEmailNumsMethod = "getNewEmailNums";
	public static String saveAndSendEmailsMethod = "saveAndSendEmails";
	public static String infoByDepartmentsMethod = "getInfoByDepartments";
	public static String departmentCodeNewsMethod = "getDepartmentCodeNews";
	public static String draftInfosMethod = "getDraftInfos";

	/**
	 * Bitmap.compress accepts a quality from 0 to 100, and 100 asks for the highest JPEG quality
	 * at the cost of larger files.
	 */
	public static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	public static int compressQuality = 100;
	
	public static String consumeInfosMethod = "GetIcCardConsumeInfos";
	public static String cardBorrowMethod = "YKT_YKQLBs";
	
}
