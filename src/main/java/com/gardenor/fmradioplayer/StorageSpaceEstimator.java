/*
 * Estimates the seconds of recording left from the bitrate and the free space on external storage.
 * When a file is watched, it also uses a byte capacity minus that file's length and returns the
 * smaller figure. setBitrate must come first, since both estimates divide by bytes per second.
 * reset sets the timestamps to -1 so the next estimate takes fresh samples.
 */
package com.gardenor.fmradioplayer;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

class StorageSpaceEstimator
{
  private long capacityBytes;
  private int bytesPerSecond;
  private File storageDir;
  private long lastAvailableBlocks;
  private long lastSampleTime;
  /**
   * 0 after reset; 2 when free storage limits the estimate, 1 when the watched file's capacity
   * does.
   */
  private int status = 0;
  private File watchedFile;
  private long lastFileLength;
  private long lastFileSampleTime;

  public StorageSpaceEstimator() {
    this.storageDir = Environment.getExternalStorageDirectory();
  }

  public void setBitrate(int paramInt)
  {
    // Bits per second to bytes per second: 128000 gives 16000.
    this.bytesPerSecond = (paramInt / 8);
  }

  // Remaining seconds, limited by free storage and, when a file is watched, by its capacity.
  public long getRemainingSeconds()
  {
    StatFs localStatFs = new StatFs(this.storageDir.getAbsolutePath());
    long l1 = localStatFs.getAvailableBlocks();
    int i = localStatFs.getBlockSize();
    long l2 = System.currentTimeMillis();
    // A sample is retaken when none exists or the free block count changed. Between changes the
    // elapsed seconds are subtracted instead, since free space only moves in whole blocks.
    if ((this.lastSampleTime == -1L) || (l1 != this.lastAvailableBlocks))
    {
      this.lastSampleTime = l2;
      this.lastAvailableBlocks = l1;
    }
    // For example, 1000 free blocks of 4096 bytes at 16000 bytes per second give 256 seconds, or
    // 246 after ten seconds with no block change.
    long l3 = l1 * i / this.bytesPerSecond - (l2 - this.lastSampleTime) / 1000L;
    if (this.watchedFile == null)
    {
      this.status = 2;
    }
    else
    {
      this.watchedFile = new File(this.watchedFile.getAbsolutePath());
      long l4 = this.watchedFile.length();
      if ((this.lastFileSampleTime == -1L) || (l4 != this.lastFileLength))
      {
        this.lastFileSampleTime = l2;
        this.lastFileLength = l4;
      }
      // Seconds left in the file's capacity, minus the time since its length last changed, minus
      // one more second.
      long l5 = (this.capacityBytes - l4) / this.bytesPerSecond - (l2 - this.lastFileSampleTime) / 1000L - 1L;
      // On a tie the file's limit is the one reported.
      this.status = (l3 < l5 ? 2 : 1);
      l3 = Math.min(l3, l5);
    }
    return l3;
  }

  public int getStatus()
  {
    return this.status;
  }

  public boolean isStorageAvailable()
  {
    boolean bool = true;
    try
    {
      StatFs localStatFs = new StatFs(this.storageDir.getAbsolutePath());
      // More than one free block counts as available; if StatFs throws, true is returned.
      bool = localStatFs.getAvailableBlocks() > 1L;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return bool;
  }

  public void reset()
  {
    this.status = 0;
    this.lastSampleTime = -1L;
    this.lastFileSampleTime = -1L;
  }
}
