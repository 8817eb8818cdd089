/*
 * Names the SDK's config folder on external storage and creates it on request. ensureDirs ignores
 * mkdirs' result, so an existing folder and a failed creation look alike.
 */
package com.zenvoza.usdk.core;

import android.os.Environment;

import java.io.File;

public class StoragePaths
{
  // Kept on shared storage, so the SDK's data outlives a reinstall of the game
  public static String configDir = new File(Environment.getExternalStorageDirectory(), "zenvoza/config").getAbsolutePath();
  
  public static void ensureDirs()
  {
    new File(configDir).mkdirs();
  }
}
