package com.rscja.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtility {

  /**
   * Writes one line, followed by a line break, to the file; creates the file when it is missing.
   * @param append true appends, false rewrites the file
   */
  public static void WriteFile(File file, String line, boolean append) {
    try (FileOutputStream out = new FileOutputStream(file, append)) {
      out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
