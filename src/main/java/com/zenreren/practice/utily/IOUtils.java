/*
 * Groups file helpers for directory lookup under external storage, stream copying, whole-file text
 * reading and writing, file moves, and stack-trace capture. The directory getters return null when
 * external storage is not mounted and create missing folders under the storage root's uucLauncher
 * folder on demand. Stream helpers tolerate null streams, and most methods log or drop
 * IOExceptions instead of throwing, so callers detect failure from a null result or an unchanged
 * file.
 */
package com.zenreren.practice.utily;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;

public class IOUtils {
    public static final String S_UUCLAUNCHER_FOLDER="uucLauncher";
    /**
     * The leading and trailing separators let the value join straight onto a storage path, giving
     * for example "/uucLauncher/download/".
     */
    private static final String S_UUCLAUNCHER= File.separator+S_UUCLAUNCHER_FOLDER+File.separator;
    private static final String DOWNLOAD_DIRECTORY="download";
    private static final String IMAGECACHE_DIRECTORY="imageCache";
    private static final String LOG_TAG="IOUtilities";

    public  static  boolean isExternalStorageAvailable(){
       // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
       return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public  static  String  getExternalDirctory(){
       String sdPath=null;
        if(isExternalStorageAvailable()){
            sdPath= Environment.getExternalStorageDirectory().getAbsolutePath();
        }
       return sdPath;
    }

    public static File getDownloadFileDictory() {
        String sdPath=getExternalDirctory();
        File file=null;
        if(sdPath!=null){
            // The File is returned whether or not mkdirs succeeded.
            file=new File(sdPath,S_UUCLAUNCHER+DOWNLOAD_DIRECTORY+"/");
            if(!file.exists()){
                file.mkdirs();
            }
        }
        return file;
    }

    public static File getExternalFile(String file) {
        if ((file == null) || (file.equals(""))) {
            return null;
        } else {
            // Resolves against the storage root without checking that the volume is mounted or
            // that the file exists.
            return new File(Environment.getExternalStorageDirectory(), file);
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Null streams make the copy a silent no-op; neither stream is closed here, so the caller
        // owns closing.
        if ((in == null) || (out == null)){
            return;
        }
        byte[] b = new byte['?'];
        int read;
        // Loops until read returns -1 and writes exactly the bytes read on each pass, so a short
        // final read is not padded.
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
        out.flush();
    }

    public static File getImageCacheDictory(){
        String sdPath=getExternalDirctory();
        File file=null;
        if(sdPath!=null){
            file=new File(sdPath,S_UUCLAUNCHER+IMAGECACHE_DIRECTORY+"/");
            if(!file.exists()){
                file.mkdirs();
            }
        }
        return file;
    }
    /**
     * Same directory as getImageCacheDictory, returned as an absolute path string instead of a
     * File.
     */
    public  static  String getImageCachePath(){
        String path=null;
        String sdPath=getExternalDirctory();
        if(sdPath!=null){
            File  imageCachePath=new File(sdPath, S_UUCLAUNCHER+IMAGECACHE_DIRECTORY+"/");
            if (!imageCachePath.exists()) {
                imageCachePath.mkdirs();
            }
            path=imageCachePath.getAbsolutePath();
        }
        return path;
    }
    public static String input2String(InputStream in) throws IOException {
        ByteArrayOutputStream arrayOutputStream=new ByteArrayOutputStream();
        copy(in,arrayOutputStream);
        // Bytes are decoded with the platform default charset.
        return arrayOutputStream.toString();
    }

    public static void closeStream(Closeable stream) {
        if(stream!=null){
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(LOG_TAG,"Could not close stream",e);
            }
        }
    }

    public static File getInternalDownloadDirectory(Context context) {
        if (context == null) {
            return null;
        } else {
            return context.getFilesDir();
        }
    }

    /**
     * Returns null when cacheDir or fileName is null or empty. Otherwise it returns the File even
     * if createNewFile failed, for instance because cacheDir does not exist, as parent folders are
     * not created.
     */
    public static File createFile(File cacheDir, String fileName) {
       File  tempFile=null;
       if(cacheDir!=null&&fileName!=null&&!fileName.equals("")){
            tempFile=new File(cacheDir,fileName);
           if(!tempFile.exists()){
               try {
                   tempFile.createNewFile();
               } catch (IOException e) {
                   Log.e(LOG_TAG," An I/O error occurs or the directory does not exist where the file should have been created");
               }
           }

       }
        return tempFile;
    }

    /**
     * Acts as a move: target is truncated and overwritten, the source is transferred from offset 0
     * for its full size, and the source is deleted only after transferTo returns. On an
     * IOException the source is left in place.
     */
    public static void copyFile(File tempFile, File target) {
        if(tempFile!=null&&target!=null){
            FileChannel in =null;
            FileChannel out=null;
            try{
                out=new FileOutputStream(target).getChannel();
                in=new FileInputStream(tempFile).getChannel();
                in.transferTo(0,in.size(),out);
                tempFile.delete();
            }catch (IOException e){
                Log.e(LOG_TAG,"File cannot be opened for writing.");
            }finally{
                closeStream(in);
                closeStream(out);
            }
        }
    }

    /**
     * Works inside the app's private files directory. The original's bytes are appended to
     * targetName, since MODE_APPEND keeps earlier content, and then the original is deleted.
     * Invalid arguments do nothing, and an I/O error skips the delete.
     */
    public static void copyFile(Context context, String originalName, String targetName) {
        if (context == null || originalName == null || originalName.equals("") || targetName == null || targetName.equals("")) {
            return;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(
                    context.openFileInput(originalName), 16384);
            outputStream = new BufferedOutputStream(context.openFileOutput(
                    targetName, Context.MODE_PRIVATE | Context.MODE_APPEND), 16384);
            copy(inputStream, outputStream);
            outputStream.flush();
            context.deleteFile(originalName);
        } catch (IOException e) {
            Log.w(LOG_TAG, "I/O error while copy file ");
        } finally {
            closeStream(inputStream);
            closeStream(outputStream);
        }
    }

    /**
     * Returns null for a null file or any read error.
     */
    public static String file2String(File destFile){
        String result=null;
        if(destFile!=null){
            FileInputStream fileInputStream=null;
            try {
                fileInputStream=new FileInputStream(destFile);
                result=input2String(fileInputStream);
            } catch (IOException e) {
            }finally {
                closeStream(fileInputStream);
            }
        }
        return result;
    }

    /**
     * Existing content is replaced by deleting and recreating the file; data is encoded with the
     * platform default charset and write errors are swallowed. A null file or null data does
     * nothing.
     */
    public static void string2File(File destFile,String data){
        if(destFile!=null&&data!=null){
            if(destFile.exists()){
                destFile.delete();
            }
            FileOutputStream fileOutputStream=null;
            try {
                destFile.createNewFile();
               fileOutputStream=new FileOutputStream(destFile);
               fileOutputStream.write(data.getBytes());
               fileOutputStream.flush();
            } catch (IOException e) {
            }finally {
                closeStream(fileOutputStream);
            }
        }
    }
    public static InputStream toBufferedInputStream(InputStream inputStream){
        return new BufferedInputStream(inputStream);
    }

    public static String exception2String(Exception e) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        PrintWriter err = new PrintWriter(arrayOutputStream);
        e.printStackTrace(err);
        // Closing the PrintWriter flushes its buffered trace into the byte stream; without it
        // toString could return partial text.
        err.close();
        try {
            // Closing a ByteArrayOutputStream leaves its contents intact, so toString still works
            // afterwards.
            arrayOutputStream.close();
        } catch (IOException e1) {

        }
        return arrayOutputStream.toString();
    }
}
