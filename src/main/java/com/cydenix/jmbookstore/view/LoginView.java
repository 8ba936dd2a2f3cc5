/*
 * Finds the login screen's fields and wires its two buttons to LoginPresenterImpl; the presenter
 * talks back only through showMessage. findView must run before showMessage, which writes to the
 * message view that findView finds.
 */
package com.cydenix.jmbookstore.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.presenterImpl.LoginPresenterImpl;

/** E-mail, password and the two login buttons; a line for what went wrong. */
public class LoginView extends ViewInterface {

    private EditText email;
    private EditText password;
    private TextView message;

    @Override
    public void findView(View layoutView) {
        email = layoutView.findViewById(R.id.edt_login_email);
        password = layoutView.findViewById(R.id.edt_login_password);
        message = layoutView.findViewById(R.id.txt_login_message);
        // The e-mail is trimmed here, before the presenter's empty check, so a box holding only
        // spaces counts as empty; the password goes as typed.
        layoutView.findViewById(R.id.btn_login).setOnClickListener(v ->
                ((LoginPresenterImpl) getPresenter()).login(email.getText().toString().trim(), password.getText().toString()));
        layoutView.findViewById(R.id.btn_login_facebook).setOnClickListener(v ->
                ((LoginPresenterImpl) getPresenter()).facebookLogin());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.login_layout;
    }

    public void showMessage(String text) {
        message.setText(text);
    }
}
