/*
 * Mutable holder for a download's target directory and file name, which DownLoadSubscriber joins
 * into the output path.
 */
package com.ixriza.sdk.http.config;

public class DownloadConfig {

     private String mSavePath;
     private String mFileName;

     public String getSavePath() {
          return mSavePath;
     }

     public String getFileName() {
          return mFileName;
     }

     public void setFileName(String fileName) {
          mFileName = fileName;
     }

     public void setSavePath(String savePath) {
          mSavePath = savePath;
     }
}
