package com.cydenix.jmbookstore.presenterImpl;

import android.content.Context;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.BookBean;
import com.cydenix.jmbookstore.bean.MenuLeftBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.MenuModel;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast.DownloadAction;
import com.cydenix.jmbookstore.sort.SortManager;
import com.cydenix.jmbookstore.view.CoverFlowView;
import com.cydenix.jmbookstore.zip.PMTZip;
import com.ldw.downloader.service.ServiceManager;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.OpenBook;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts a category's books (all books for a null category) in its CoverFlowView, titled with the
 * category's name. A tapped book opens, or downloads first.
 */
public class CoverFlowPresenterImpl extends PresenterInterface {

    private final String categoryId;
    protected List<BookInterface> books = new ArrayList<>();

    public CoverFlowPresenterImpl(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void LayoutUpdate() {
        Context context = getView().getContext();
        getView().setLayoutSize(context, Values.isPortrait(context));
    }

    @Override
    public void onViewCreated() {
        books = new ArrayList<BookInterface>(SortManager.getInstance().getSortList(categoryId));
        CoverFlowView view = (CoverFlowView) getView();
        view.setImageList(books);
        view.setTitleView(getTitle());
    }

    @Override
    public void onConfigurationChanged() {
        LayoutUpdate();
    }

    /** The category's name, or null for all books. */
    protected String getTitle() {
        for (MenuLeftBean category : MenuModel.getInstance().getList())
            if (categoryId != null && categoryId.equals(category.getCategory_id())) return category.getCategory_name();
        return null;
    }

    public void onItemClick(int position) {
        openOrDownload(getView().getContext(), (BookBean) books.get(position));
    }

    /** A book is downloaded once its folder, named by its file name, is in the save path and no unzip is writing it. */
    public static boolean isDownloaded(String file) {
        return new File(Values.getSavePath(), file).isDirectory() && PMTZip.getInstance().getPercent(file) < 0;
    }

    /**
     * A downloaded book opens in the reader. Any other is downloaded (its zip into the app's book
     * folder), then unzipped into the save path; each step is told as a DownloadBookBroadcast
     * event. A book that is downloading or unzipping is left to go on.
     */
    public static void openOrDownload(final Context context, BookBean book) {
        final String file = book.getFile();
        ServiceManager service = ServiceManager.getInstance(context);
        if (service.isWaiting(file) || service.getPercent(file) >= 0 || PMTZip.getInstance().getPercent(file) >= 0)
            return;
        if (isDownloaded(file)) {
            BookSetting.getInstance().openBook(new OpenBook.Builder().Lang("en")
                    .BookId("../../.." + new File(Values.getSavePath(), file).getAbsolutePath()).build(context));
            return;
        }
        final DownloadBookBroadcast broadcast = new DownloadBookBroadcast(context.getApplicationContext(), null);
        final File zip = new File(Values.getCacheDir(context, Values.bookFile, true), file + ".zip");
        service.addDownload(book.getZip(), zip, file, new ServiceManager.DownloadListener() {
            @Override
            public void onWait(String file, String jobID) {
                broadcast.send(DownloadAction.WAIT, file, jobID);
            }

            @Override
            public void onProgress(String file, String jobID, int percent, long downloadSize, long allSize) {
                broadcast.send(DownloadAction.PROCESS, file, jobID, String.valueOf(percent), String.valueOf(downloadSize), String.valueOf(allSize));
            }

            @Override
            public void onComplete(String file, String jobID) {
                broadcast.send(DownloadAction.COMPLETE, file, jobID);
                PMTZip.getInstance().addZip(context, file, zip, Values.getSavePath());
            }

            @Override
            public void onError(String file, String jobID, String error) {
                broadcast.send(DownloadAction.ERROR, file, jobID, error);
            }

            @Override
            public void onPause(String file, String jobID) {
                broadcast.send(DownloadAction.PAUSE, file, jobID);
            }
        });
    }
}
