package com.cydenix.jmbookstore.customView;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;

/**
 * The pass lock, shown as soon as it is made. From the settings it sets a passcode, or, when one is
 * set, takes it to turn the lock off. As the lock of a screen it can't be closed until the code is right.
 */
public class PassLockDialog extends Dialog {

    private final boolean lockScreen;
    private final String passCode;
    private final EditText input;
    private final TextView message;

    public PassLockDialog(Context context) {
        this(context, false);
    }

    public PassLockDialog(Context context, boolean lockScreen) {
        super(context);
        this.lockScreen = lockScreen;
        passCode = PMTSharedPreferences.getInstance(context).getPassCode();
        setContentView(R.layout.pass_lock_dialog);
        setCancelable(!lockScreen);
        ((TextView) findViewById(R.id.txt_pass_title)).setText(lockScreen ? R.string.pass_lock_title
                : passCode == null ? R.string.pass_set_title : R.string.pass_off_title);
        input = findViewById(R.id.edt_pass);
        message = findViewById(R.id.txt_pass_message);
        findViewById(R.id.btn_pass_ok).setOnClickListener(v -> onOk(input.getText().toString()));
        show();
    }

    public static boolean hasPassCode(Context context) {
        return PMTSharedPreferences.getInstance(context).getPassCode() != null;
    }

    private void onOk(String code) {
        PMTSharedPreferences preferences = PMTSharedPreferences.getInstance(getContext());
        if (passCode == null) {
            if (code.isEmpty()) {
                message.setText(R.string.pass_empty);
                return;
            }
            preferences.savePassCode(code);
            Toast.makeText(getContext(), R.string.pass_set_done, Toast.LENGTH_SHORT).show();
        } else if (!code.equals(passCode)) {
            message.setText(R.string.pass_wrong);
            input.setText("");
            return;
        } else if (!lockScreen) {
            preferences.savePassCode(null);
            Toast.makeText(getContext(), R.string.pass_off_done, Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }
}
