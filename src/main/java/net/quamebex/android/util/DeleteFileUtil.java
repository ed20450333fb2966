/*
 * Deletes a file or a whole directory tree from a path, printing each outcome to standard output.
 * delete chooses deleteFile or deleteDirectory by what the path is, and deleteDirectory recurses
 * through both for its contents before removing the directory itself.
 */
package net.quamebex.android.util;

import java.io.File;

public class DeleteFileUtil {

  /**
   * Function：删除文件
   *  @param filePath 被删除文件的文件名
   *  @return 文件删除成功返回true，否则返回false
   */
  public static boolean delete(String filePath) {
      File file = new File(filePath);
      // A missing path returns false without touching anything.
      if (!file.exists()) {
          System.out.println("删除文件失败:" + filePath + "不存在！");
          return false;
      } else {
          if (file.isFile())
              return deleteFile(filePath);
          else
              return deleteDirectory(filePath);
      }
  }

  /**
   * Function: 删除单个文件
   *  @param  filePath   被删除文件的文件名
   *  @return 单个文件删除成功返回true，否则返回false
   */
  public static boolean deleteFile(String filePath) {
      File file = new File(filePath);
      // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
      if (file.exists() && file.isFile()) {
          if (file.delete()) {
              System.out.println("删除单个文件" + filePath + "成功！");
              return true;
          } else {
              System.out.println("删除单个文件" + filePath + "失败！");
              return false;
          }
      } else {
          System.out.println("删除单个文件失败：" + filePath + "不存在！");
          return false;
      }
  }

  /**
   * Function: 删除目录及目录下的文件
   *  @param  filePath  被删除目录的文件路径
   *  @return 目录删除成功返回true，否则返回false
   */
  public static boolean deleteDirectory(String filePath) {
      //如果filePath不以文件分隔符结尾，自动添加文件分隔符
      if (!filePath.endsWith(File.separator)) {
          filePath = filePath + File.separator;
      }
      File dirFile = new File(filePath);
      if (!dirFile.exists() || !dirFile.isDirectory()) {
          System.out.println("删除目录失败：" + filePath + "不存在！");
          return false;
      }
      boolean flag = true;
      // 获取文件列表
      File[] files = dirFile.listFiles();
      // listFiles returns null when the directory cannot be read, so that case counts as failure.
      if (files == null) {
          System.out.println("删除目录失败！");
          return false;
      }
      // 遍历删除目录下的所有文件
      for (int i = 0; i < files.length; i++) {
          if (files[i].isFile()) {
              flag = deleteFile(files[i].getAbsolutePath());
              if (!flag) break;
          } else if (files[i].isDirectory()) {
              flag = deleteDirectory(files[i].getAbsolutePath());
              if (!flag) break;
          }
      }
      // The directory is removed only after all its children are gone, since a non-empty directory
      // cannot be deleted.
      if (!flag) {
          System.out.println("删除目录失败！");
          return false;
      }
      // 删除当前目录
      if (dirFile.delete()) {
          System.out.println("删除目录" + filePath + "成功！");
          return true;
      } else {
          // A failed delete of the directory itself returns false without printing.
          return false;
      }
  }
}
