package com.symetor.ebook;

import java.io.FileOutputStream;
import java.io.IOException;

public class SaveEbook {

    /**
     * Writes the text to the file at path as UTF-8, replacing what was there.
     */
    public static void saveTextToFile(String path, String content) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
