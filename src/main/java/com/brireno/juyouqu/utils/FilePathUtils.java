/*
 * Owns the file locations for recorded voice clips and downloaded music behind one shared
 * instance. A recording's file name is created once and kept in recorder_file_name until
 * cancelRecorderFilePath clears it, so repeated path calls refer to the same file. The file is
 * written in the app's internal files directory and can be copied to the app's external music
 * directory on request. Every directory this class prepares also gets a .nomedia file, which keeps
 * media scanners from indexing it.
 */
package com.brireno.juyouqu.utils;

import android.content.Context;
import android.os.Environment;

import com.brireno.juyouqu.app.BasicDataManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FilePathUtils {

    /**
     * Created lazily on the first getInstance call and shared from then on.
     */
    private static FilePathUtils mInstance;
    private String recorderSDCard = "";//录制语音文件暂时存放路径
    private String recorderCopyPath = "";//录制语音文件复制到SD卡路径
    private String downloadSDCard = "";//下载音频文件暂时存放路径
    /**
     * Holds "/" plus the file name of the current recording; an empty value means no recording
     * file has been named yet.
     */
    private String recorder_file_name = "";

    private FilePathUtils() {
        // A fixed folder under the external storage root; it is created only when
        // getDownloadMusicFilePath is called.
        downloadSDCard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dada/cache/music";
    }

    public static FilePathUtils getInstance() {
        if (mInstance == null) {
            mInstance = new FilePathUtils();
        }

        return mInstance;
    }

    /**
     * Resolves both directories, creates them, and names a new file from the user id and the
     * current milliseconds, for example uid "42" at 1000 ms gives "/42_1000.amr".
     */
    private String createRecorderFilePath(Context context) {
        recorderSDCard = context.getFilesDir().getAbsolutePath();
        recorderCopyPath = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/amr";

        createMkdirs(recorderSDCard);
        createMkdirs(recorderCopyPath);

        String uidStr = BasicDataManager.getMineUserInfo(context).uidStr;
        long date = System.currentTimeMillis();
        recorder_file_name = "/" + uidStr + "_" + date + ".amr";
        return recorderSDCard + recorder_file_name;
    }


    /**
     * Creates the folder and its .nomedia marker on each call before returning the path.
     */
    public String getDownloadMusicFilePath() {
        createMkdirs(downloadSDCard);
        return downloadSDCard;
    }

    /**
     * The next getRecorderFilePath call then names a fresh file; existing files are not deleted.
     */
    public void cancelRecorderFilePath() {
        recorder_file_name = "";
    }

    /**
     * 获取录音路径
     *
     * @return
     */
    public String getRecorderFilePath(Context context) {
        // Reuses the existing name, so calls made during one recording return the same path.
        if (recorder_file_name.equals("")) {
            return createRecorderFilePath(context);
        } else {
            return recorderSDCard + recorder_file_name;
        }
    }

    /**
     * 获取SD卡中录音路径
     *
     * @return
     */
    public String getRecorderFileSdcardPath(Context context) {
        if (recorder_file_name.equals("")) {
            createRecorderFilePath(context);
        }
        // Copies the internal file to the external amr folder under the same name.
        boolean b = copyFile(context, recorderSDCard + recorder_file_name, recorderCopyPath + recorder_file_name);
        // If the copy fails, the caller gets the internal path instead of the external one.
        if (!b) {
            return recorderSDCard + recorder_file_name;
        } else {
            return recorderCopyPath + recorder_file_name;
        }
    }

    /**
     * 删除录音文件
     */
    public void deleteRecorderFile() {
        // Deletes only the current recording file in the internal files directory.
        if (!recorder_file_name.equals("")) {
            deleteFile(new File(recorderSDCard + recorder_file_name));
        }
    }

    /**
     * Both branches make sure the .nomedia marker exists; a failure to create it is only logged.
     */
    public void createMkdirs(String directoryPath) {
        File dir = new File(directoryPath);
        if (!dir.exists()) {
            File file = new File(directoryPath + "/" + ".nomedia");
            dir.mkdirs();
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File file = new File(directoryPath + "/" + ".nomedia");
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // An empty directory, or one whose listing fails (null), is deleted directly.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
            } else {
                // A non-empty directory is handled by recursing into each child.
                for (int i = 0; i < childFiles.length; i++) {
                    deleteFile(childFiles[i]);
                }
            }
        }
    }

    /**
     * 删除文件。根据文件的全路径
     */
    public void deleteFile(String fileFullPath) {
        File file = new File(fileFullPath);
        if (file.exists()) {
            deleteFile(file);
        }
    }

    /**
     * 文件是否存在
     */
    public boolean existsFile(String fileFullPath) {
        File file = new File(fileFullPath);
        return file.exists();
    }

    /**
     * 复制文件
     *
     * @param srcPath
     * @param destPath
     */
    private boolean copyFile(Context context, String srcPath, String destPath) {
        // Returns false when the source is missing or when any read or write fails.
        boolean result = true;
        File src = new File(srcPath);
        File dest = new File(destPath);

        if (src.exists()) {
            try {
                // Reads the source by bare file name through openFileInput, which looks in the
                // same internal files directory that srcPath points into.
                FileInputStream fio = context.openFileInput(recorder_file_name.substring(1));
                FileOutputStream fos = new FileOutputStream(dest);
                // Copies in 4 KB chunks until read returns -1.
                byte[] buff = new byte[1024 * 4];
                int i = -1;
                while ((i = fio.read(buff)) != -1) {
                    fos.write(buff, 0, i);
                }
                fio.close();
                fos.close();
            } catch (FileNotFoundException e) {
                result = false;
                e.printStackTrace();
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            }
        } else {
            result = false;
        }
        return result;
    }
}
