package cn.edu.zenberel.common.cache;

import android.content.Context;
import android.util.Log;

import cn.edu.zenberel.common.util.AppUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.jasypt.util.text.BasicTextEncryptor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles writing JSON data to and reading JSON data from a file in the application's cache directory. It
 * does so by utilizing the singleton pattern.
 *
 * {@link CacheManager#getInstance(Context)} should be called in order to instantiate a new CacheManager object.
 * 
 * Exceptions, such as {@link JSONException} and {@link IOException} are caught within
 * the class itself, while {@link CacheException} is thrown for the class that called the method.
 */
public class CacheManager {

    private static final String TAG = CacheManager.class.getSimpleName();
    private static CacheManager instance = null;
    private String cacheDir;
    private Context context;

    /**
     * Constructs a new Cache object with cacheDir being set to the directory given by
     * {@link AppUtils#getCacheDir(Context)}.
     * 
     * @param context the context to be used by the CacheManager
     */
    private CacheManager(final Context context) {
        this.context = context;
        // The directory is resolved once here, so every later read and write in this instance uses
        // the same location.
        this.cacheDir = AppUtils.getCacheDir(this.context);
        Log.e(TAG, "[" + TAG + "]: Initializing new instance");
    }
    
    /**
     * <p>
     * {@code CacheManager} follows the singleton pattern, so only one instance of this class
     * should be present. It should be instantiated through this method.
     * </p>
     * 
     * @param context the context used when the instance is first created
     * @return a CacheManager instance
     */
    public static CacheManager getInstance(final Context context) {
        // There is no synchronization, so two threads calling this at the same moment could each
        // build an instance. The context passed on later calls is ignored.
        if (CacheManager.instance == null) {
            CacheManager.instance = new CacheManager(context);
        }
        
        return CacheManager.instance;
    }

    /**
     * Reads the file specified by file from the app's cache directory.
     * 
     * @param fileName the file to read in from the cache directory
     * @return a string representation of the contents in the file file, or an empty string if it does not exist
     * @throws CacheException if an IOException occurred
     */
    private String readFile(final String fileName) throws CacheException {
        BufferedReader reader = null;
        // Starts empty so a missing file yields "" rather than null, which readJson and
        // readEncryptedJson treat as nothing cached.
        String contentsAsString = "";

        File file = new File(cacheDir, fileName);

        if (file.exists()) {
            try {
                reader = new BufferedReader(new FileReader(file));
                
                String line = "";
                // readLine drops line terminators, so multi-line content is joined without
                // newlines. JSON written by writeJson is a single line, so nothing is lost for it.
                while ((line = reader.readLine()) != null) {
                    contentsAsString += line;
                }
                Log.e(TAG, "[" + TAG + "]: Reading from " + cacheDir + fileName);
            
            } catch (IOException e) {
                Log.e(TAG, "[" + TAG + "]: Unsuccessful read from " + cacheDir + fileName);
                e.printStackTrace();
                // Wraps the IOException so callers only have to handle CacheException.
                throw new CacheException("CacheManager failed to read from cache");
            } finally {
                // The reader is closed even when reading fails. A failure while closing is only
                // printed, so the contents already read are still returned.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return contentsAsString;
    }

    /**
     * Writes data, a string representation of JSON formatted data, to a new file at cache directory.
     * If a file by that name already exists, the data within the file is overwritten.
     * 
     * @param data a string representation of the data to be written in the cache directory
     * @param fileName the name of the file used to store the data in the cache directory
     * @throws CacheException if unable to successfully write to the file file
     */
    private void writeFile(final String data, final String fileName) throws CacheException {
        BufferedWriter writer = null;

        File file = new File(cacheDir, fileName);

        try {
            // FileWriter truncates any existing file, so a failed write can leave the old cache
            // entry partly overwritten or empty.
            writer = new BufferedWriter(new FileWriter(file), 1024);
            writer.write(data);
            Log.e(TAG, "[" + TAG + "]: Writing to " + cacheDir + fileName);
        
        } catch (IOException e) {
            Log.e(TAG, "[" + TAG + "]: Unsuccessful write to " + cacheDir + fileName);
            e.printStackTrace();
            throw new CacheException("CacheManager failed to write to cache");
        
        } finally {
            // Flush and close happen here, so data still in the 1024-char buffer reaches the file.
            // An IOException from them is only printed and is not turned into a CacheException.
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Attempts to convert the string from the file specified by file into a {@link JSONObject}.
     * 
     * @param fileName the file that contains the contents of data in a String format
     * @return a JSONObject which is created from the String within file, or null if the file is empty
     * @throws CacheException if unable to successfully convert the String into a JSONObject
     */
    public final JSONObject readJson(final String fileName)
            throws CacheException {
        String fileContent = readFile(fileName);

        JSONObject jsonObject = null;
        // Empty content means the file was absent or empty, and null is returned rather than an
        // exception.
        if (fileContent != null && !"".equals(fileContent)) {
            try {
                jsonObject = new JSONObject(fileContent);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "[" + TAG + "]: Successfully read the file " + cacheDir + fileName 
                        + ", but was unable to create a JSONObject from the String.");
                throw new CacheException("CacheManager failed to read from cache");
            }
        }

        return jsonObject;
    }

    /**
     * Attempts to decrypt the file first, then convert the string from the decrypted file specified by file 
     * into a {@link JSONObject}.
     * 
     * @param fileName the file that contains the contents of data in a String format
     * @param password the password to decrypt the file specified by file
     * @return a JSONObject which is created from the String within file, or null if the file is empty
     * @throws CacheException if unable to successfully convert the String into a JSONObject
     */
    public final JSONObject readEncryptedJson(final String fileName, final String password) 
            throws CacheException {
        // The password must match the one given to writeEncryptedJson for the same file, or
        // decryption will fail.
        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword(password);
        
        String fileContent = readFile(fileName);
        
        String decryptedFileContent = null;
        if (fileContent != null && !"".equals(fileContent)) {
            // Decryption runs only on non-empty content. A failure inside decrypt is not caught
            // here, so it propagates unchecked instead of as a CacheException.
            decryptedFileContent = encryptor.decrypt(fileContent);
        }
        
        Log.e(TAG, "[" + TAG + "]: Decrypting for a read from " + cacheDir + fileName);

        JSONObject jsonObject = null;
        // As in readJson, empty decrypted content returns null rather than throwing.
        if (decryptedFileContent != null && !"".equals(decryptedFileContent)) {
            try {
                jsonObject = new JSONObject(decryptedFileContent);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "[" + TAG + "]: Successfully read the file " + cacheDir + fileName 
                        + ", but was unable to create a JSONObject from the String.");
                throw new CacheException("CacheManager failed to read from cache");
            }
        }
        
        return jsonObject;
    }
    
    /**
     * Writes the string representation of data on the first line within the file specified by file.
     * 
     * @param data the JSON data to be formatted as a String and stored within the file specified by file
     * @param fileName the name of the file to store data formatted as a String
     * @throws CacheException if unable to successfully write to the file file
     */
    public final void writeJson(final JSONObject data, final String fileName) 
            throws CacheException {
        // A null data argument fails here with a NullPointerException before any file is touched.
        writeFile(data.toString(), fileName);
    }

    /**
     * Writes the string representation of data on the first line within the file specified by file. The content
     * is encrypted with a {@link BasicTextEncryptor}.
     * 
     * @param data the JSON data to be formatted as a String and stored within the file specified by file
     * @param fileName the name of the file to store data formatted as a String
     * @param password the password used to encrypt the file
     * @throws CacheException if unable to successfully write to the file file
     */
    public final void writeEncryptedJson(final JSONObject data, final String fileName, final String password) 
            throws CacheException {
        String content = data.toString();
        Log.e(TAG, "[" + TAG + "]: Encrypting for a write to " + cacheDir + fileName);
        
        BasicTextEncryptor encryptor = new BasicTextEncryptor();
        encryptor.setPassword(password);
        // Each call builds a fresh encryptor, so only the password ties a write to a later read.
        String encryptedData = encryptor.encrypt(content);
        
        writeFile(encryptedData, fileName);
    }

}
