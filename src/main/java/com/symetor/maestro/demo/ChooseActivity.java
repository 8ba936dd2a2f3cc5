/*
 * Builds a demo screen of ten stacked buttons, one per book id, and first makes sure three bundled
 * books exist on external storage. For each of those ids that has no folder under
 * /storage/emulated/0/, the matching .dpa asset is copied next to that folder and then unzipped
 * into it with zip4j. The folder's existence is what later launches check. The buttons for
 * deluxehome2_665, mbook, hohcs_632, pmt_yiu000318data and maestro_showcase each build an OpenBook
 * for their id with the clicked view's context and pass it to the BookSetting singleton. copyFile
 * is the byte loop used by the asset copy.
 */
package com.symetor.maestro.demo;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.OpenBook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.ZipFile;

public class ChooseActivity extends Activity {
    LinearLayout licontainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        licontainer = new LinearLayout(this);
        licontainer.setWeightSum(3f);
        setContentView(licontainer);
        licontainer.setOrientation(LinearLayout.VERTICAL);



        Button btnDeluxe = new Button(this);
        Button btnMbook = new Button(this);
        Button btnHohcs = new Button(this);
        Button btnPmt = new Button(this);
        Button btnMaestro = new Button(this);
        Button btnSbook = new Button(this);
        Button btnJy607 = new Button(this);
        Button btnIbook = new Button(this);
        Button btnEbook = new Button(this);
        Button btnPbook = new Button(this);
        licontainer.addView(btnDeluxe);
        licontainer.addView(btnMbook);
        licontainer.addView(btnHohcs);
        licontainer.addView(btnPmt);
        licontainer.addView(btnMaestro);
        licontainer.addView(btnSbook);
        licontainer.addView(btnJy607);
        licontainer.addView(btnIbook);
        licontainer.addView(btnEbook);
        licontainer.addView(btnPbook);
        //copy book file
        String [] bookFiles = {"pmt_yiu000318data","deluxehome2_665","maestro_showcase"};
        for (String assetFileName: bookFiles){
            // The check is on the extracted folder, not on the .dpa file, so any folder left by an
            // earlier run, even a partial one, skips both the copy and the extraction for that id.
            File bookFile = new File("/storage/emulated/0/"+assetFileName);
            final AssetManager assetManager = getAssets();
            if (!bookFile.exists()){
                try {
                    // Example: "deluxehome2_665" is read from the asset book/deluxehome2_665.dpa
                    // and written to /storage/emulated/0/deluxehome2_665.dpa.
                    InputStream in = (assetManager.open("book/"+assetFileName+".dpa"));
                    OutputStream out = new FileOutputStream(bookFile+".dpa");
                    // copyFile neither flushes nor closes, so the flush and both closes follow it
                    // here; an exception inside copyFile skips them.
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                }catch (IOException ioE){
                    Toast.makeText(this, "Failed to copy asset file:"+ioE, Toast.LENGTH_SHORT).show();
                }

                // The archive path is the same bookFile + ".dpa" string the copy wrote, and the
                // destination is the folder whose absence started this step.
                String zipFileDir = bookFile+".dpa";

                String distFileDir = bookFile.toString();
                try {
                    ZipFile zipFile= new ZipFile(zipFileDir);
                    // The fixed password is applied only when zip4j reports the archive as
                    // encrypted, so plain archives extract without one.
                    if (zipFile.isEncrypted()){
                        zipFile.setPassword("ZIP_PASSWORD".toCharArray());
                    }
                    zipFile.extractAll(distFileDir);
                }catch (Exception ze){
                    Toast.makeText(this, "ZipException:"+ze,Toast.LENGTH_SHORT).show();
                }
            }
        }

        // For the wired buttons, the label text is the same string passed to BookId.
        btnDeluxe.setText("deluxehome2_665");
        btnDeluxe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new OpenBook and hands it to the shared BookSetting
                // instance, which does the opening.
                OpenBook openBook = new OpenBook.Builder().BookId("deluxehome2_665").build(view.getContext());
                BookSetting.getInstance().openBook(openBook);
            }
        });
        btnMbook.setText("mbook");
        btnMbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenBook openBook = new OpenBook.Builder().BookId("mbook").build(view.getContext());
                BookSetting.getInstance().openBook(openBook);
            }
        });
        btnHohcs.setText("hohcs_632");
        btnHohcs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenBook openBook = new OpenBook.Builder().BookId("hohcs_632").build(view.getContext());
                BookSetting.getInstance().openBook(openBook);
            }
        });
        btnPmt.setText("pmt_yiu000318data");
        btnPmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenBook openBook = new OpenBook.Builder().BookId("pmt_yiu000318data").build(view.getContext());
                BookSetting.getInstance().openBook(openBook);
            }
        });
        btnMaestro.setText("maestro_showcase");
        btnMaestro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenBook openBook = new OpenBook.Builder().BookId("maestro_showcase").build(view.getContext());
                BookSetting.getInstance().openBook(openBook);
            }
        });
        btnSbook.setText("sbook");
        btnSbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btnJy607.setText("JY607");
        btnJy607.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btnIbook.setText("ibook");
        btnIbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btnEbook.setText("ebook");
        btnEbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        btnPbook.setText("pbook");
        btnPbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    /**
     * Reads up to 1024 bytes at a time and writes exactly the count returned, stopping when read
     * returns -1; an empty stream writes nothing.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

}
