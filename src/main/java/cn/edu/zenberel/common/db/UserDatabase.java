/*
 * Keeps the signed-in user's details in a private SQLite table behind one shared instance.
 * getInstance fixes the database name on first use, opens it and creates the table if it is
 * missing. saveUser writes one row per username with the password and user id Base64-encoded, and
 * loadUserInfo copies stored rows into the UserInfoData singleton, decoding those two fields.
 * clearUserData deletes and drops the table, closes the database and discards the instance, so the
 * next getInstance starts fresh.
 */
package cn.edu.zenberel.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.util.AppUtils;

import com.codec.base64.Base64Decoder;
import com.codec.base64.Base64Encoder;
import com.codec.base64.BaseDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Android Sqlite3数据库管理器   <br/>
 * 主要用于用户信息持久化保存   <br/>
 * 单例模式   <br/>
 * 密码及用户id使用Base64编码保存
 */
public final class UserDatabase {
    /**
     * Holds the context from the latest getInstance call; the static methods and loadUserInfo use
     * it to reach the singletons.
     */
    private static Context appContext = null;
    /** 数据库名 */
    private static String dbName = "";
    /** 操作数据库对象 */
    private SQLiteDatabase db;

    /** 单例模式对象 */
    private static UserDatabase instance = null;

    /** 单例模式构造器 */
    private UserDatabase(Context context) {
        // Runs only when no instance exists, so the table check happens once per instance,
        // including after clearUserData.
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        // 建立用户数据存储表
        String sql = "create table if not exists userTable (username TEXT,password TEXT,jsName TEXT,cacheck TEXT,userid TEXT,xm TEXT,bm TEXT,role INTEGER,image TEXT)";
        db.execSQL(sql);
    }

    /**
     * 使用单例模式获取数据库实例
     * @param context 上下文对象
     * @return 数据库对象
     */
    public static synchronized UserDatabase getInstance(Context context) {
        // The name is taken only while it is still empty, so later calls with other contexts keep
        // the first name.
        appContext = context;
        if("".equals(dbName) || dbName == null)
            dbName = AppUtils.getDatabaseName(context);
        if(UserDatabase.instance == null)
            UserDatabase.instance = new UserDatabase(context);
        return UserDatabase.instance;
    }

    /**
     * Base64编码实现方法
     * @param inputBytes 输入流
     * @return 编码后的字符串
     */
    private static String encodeBase64(byte[] inputBytes) {
        return new Base64Encoder().encode(inputBytes);
    }

    /**
	 * Base64解码实现方法
	 * @param inputString 输入字符串
	 * @return 解码后的输出流
	 */
	private static byte[] decodeBase64(String inputString) throws IOException {
		BaseDecoder decoder = new Base64Decoder();
		// The deprecated getBytes overload copies each char as its low eight bits; Base64 text is
		// ASCII, so nothing is lost for it.
		byte[] inputBytes = new byte[inputString.length()];

		inputString.getBytes(0, inputString.length(),
				inputBytes, 0);
		ByteArrayInputStream bais = new ByteArrayInputStream(inputBytes);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		decoder.decodeStream(bais, baos);

		return baos.toByteArray();
	}
    /**
     *	删除用户数据<br />
     *	1.清空用户保存的信息<br />
     *	2.删除用户数据表<br />
     *	3.关闭数据库<br />
     *	4.使用单例模式置空数据库对象<br />
     */
    public static void clearUserData() {
        // Getting the instance here reopens the database if an earlier clear discarded it.
        UserDatabase ud = UserDatabase.getInstance(appContext);
        int count = -1;

        if(!ud.tableExists("userTable")) {
            count = 0;
        }

        // 查询用户数据
        String sql = "SELECT * FROM userTable";
        Cursor cur = ud.db.rawQuery(sql, null);
        if(cur != null) {
            count = cur.getCount();
        }
        // 关闭游标
        if(!cur.isClosed())
            cur.close();

        // 若用户数据存在，执行清除数据操作
        if(count > 0) {
            // Only a table that holds rows is deleted, dropped and closed; an empty table stays as
            // it is and the instance is kept.
            ud = UserDatabase.getInstance(appContext);
            // 1.清空用户保存的信息
            ud.db.execSQL("DELETE FROM userTable");
            // 2.删除用户数据表
            ud.db.execSQL("DROP TABLE userTable");
            // 3.关闭数据库
            if(ud.db != null && ud.db.isOpen()) {
                ud.db.close();
                // Nulling the handle and then the instance means getInstance builds a new object
                // instead of reusing the closed one.
                ud.db = null;
            }
            // 4.使用单例模式置空数据库对象
            UserDatabase.instance = null;
        }
    }

    /**
     * 判断数据库表是否存在
     * @param tableName 表名
     * @return true 存在
     */
    private boolean tableExists(String tableName) {
        boolean isExist = false;
        Cursor cursor = null;
        if (tableName == null) {
            return isExist;
        }
        try {
            // sqlite_master lists every table in the file, and the name is bound as a trimmed
            // parameter, so a count above zero means the table exists.
            String sql = "select count(*) as c from sqlite_master where type ='table'" +
                    " and name = ?";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            // Any query failure is logged and reported as the table not existing.
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return isExist;
    }

    /** 加载数据库用户数据 */
    public final void loadUserInfo() {
        Cursor cur = db.rawQuery("SELECT * FROM userTable", null);
        int count = cur.getCount();
        // With rows, each one overwrites the same UserInfoData fields in turn, so the last row
        // read wins; with none, only the save-login flag is cleared.
        if(count != 0){
            cur.moveToFirst();
            for(int i= 0;i<count;i++){
                try {
                    UserInfoData.getInstance(appContext).setUserName(cur.getString(0));
                    UserInfoData.getInstance(appContext).setPassword(new String(decodeBase64(cur.getString(1))));
                    UserInfoData.getInstance(appContext).setJsName(cur.getString(2));
                    UserInfoData.getInstance(appContext).setXm(cur.getString(5));
                    UserInfoData.getInstance(appContext).setBm(cur.getString(6));
                    UserInfoData.getInstance(appContext).setRole(cur.getInt(7));
                    UserInfoData.getInstance(appContext).setImage(cur.getString(8));
                    UserInfoData.getInstance(appContext).setUserid(new String(decodeBase64(cur.getString(4))));
                    // Only a stored value of 1 turns the save-login flag on; any other value turns
                    // it off.
                    if(cur.getInt(3) == 1)
                        UserInfoData.getInstance(appContext).setCacheck(true);
                    else
                        UserInfoData.getInstance(appContext).setCacheck(false);
                    cur.moveToNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cur.close();
        } else {
            UserInfoData.getInstance(appContext).setCacheck(false);
            cur.close();
        }
    }

    /**
     * 保存用户信息<br/>
     * 1.删除同一用户名的旧数据<br/>
     * 2.异常捕获
     * @param xh 学号
     * @param mm 验证密码
     * @param jsName js名称
     * @param cacheck 是否保存用户数据
     * @param uid id
     * @param xm 姓名
     * @param bm 班级
     * @param role 角色
     * @param image 图像文件路径
     */
    public final void saveUser(String xh, String mm, String jsName, int cacheck, String uid, String xm,
                               String bm, int role, String image) {
        // The table has no unique key, so this delete is what keeps a single row per username, and
        // REPLACE then acts as a plain insert.
        db.execSQL("DELETE FROM userTable where username= ?", new Object[]{xh});
        try {
            // Only the password and user id are encoded, using the platform default charset, and
            // the other fields are stored as given; any failure while saving is logged.
            byte[] passwordBuffer = mm.getBytes();
            mm = encodeBase64(passwordBuffer);

            byte[] uidBuffer = uid.getBytes();
            uid = encodeBase64(uidBuffer);
            Object[] args = {xh, mm, jsName, cacheck, uid, xm, bm, role, image};
            db.execSQL("REPLACE INTO userTable (username,password,jsName,cacheck,userid,xm,bm,role,image)" +
                    "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)", args);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
