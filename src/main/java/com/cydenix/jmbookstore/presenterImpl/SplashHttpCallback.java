/*
 * Handles a request made during splash start-up. A response body without OK logs the member out
 * locally and clears the server cookies. When the request ends, the presenter either opens the
 * main page or starts a sync stored in its syncTask field, so its destroy can stop it.
 */
package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.http.SyncData;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.model.BookModel;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.olddataconvert.DataConverManager;

class SplashHttpCallback implements HttpInterface {
    final SplashPresenterImpl presenter;

    SplashHttpCallback(SplashPresenterImpl presenter){
        this.presenter = presenter;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String html) {
        // This is a substring test: a body such as "STATUS OK" keeps the session, while one
        // lacking those letters logs out.
        if(!html.contains("OK")){
            MemberModel.getInstance().logoutWithOutConnection();

            Values.getServerInfo().clearCookies(presenter.getView().getContext());
        }
    }

    @Override
    public void onFailure(ErrorInterface error) {

    }

    @Override
    public void onFinish() {
        // Both branches run the conversion preparation first; with existing book data the static
        // needSynsData flag is set and no sync starts here.
        if (BookModel.getInstance().hasData()) {
            DataConverManager.getInstance().processBeforeGetData();
            MainActivity.needSynsData = true;
            presenter.goToMainPage();
        } else {
            DataConverManager.getInstance().processBeforeGetData();
            presenter.syncTask = new SyncData(presenter.getView().getContext(), presenter);
            presenter.syncTask.execute();
        }
    }
}
