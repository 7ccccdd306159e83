/*
 * Enables or disables form buttons from the current text of login, register and retrieve fields,
 * using length checks on trimmed input. Each set*State call reflects the fields only at that
 * moment, so it has to be called again after edits.
 */
package net.calviza.taldevel.cutils;

import android.widget.EditText;
import android.widget.TextView;

public class NewLoginUtils {



    public static boolean isPhone(EditText editText) {
        // Only length is checked: any 10 or 11 characters after trimming pass, so even
        // "abcdefghij" counts as a phone.
        if (editText.getText().toString().trim().length() != 10 && editText.getText().toString().trim().length() != 11) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isPsw(EditText editText) {
        if (editText.getText().toString().trim().length() < 6) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean noArea(TextView textView) {
        // Compared without trimming, so only the exact literal fails this check; any other text,
        // empty included, passes.
        if (textView.getText().toString().equals("区号")) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isCode(EditText editText) {
        if (editText.getText().toString().trim().length() < 3) {
            return false;
        } else {
            return true;
        }
    }

    public static void setRegisterState(EditText phone, EditText psw, TextView area, TextView register) {
        if (isPhone(phone) && isPsw(psw) && noArea(area)) {
            register.setEnabled(true);
        } else {
            register.setEnabled(false);
        }
    }

    public static void setRetrieveState(EditText phone, EditText code, EditText psw, TextView register) {
        // Retrieve needs the code field (at least 3 characters) in place of the area label.
        if (isPhone(phone) && isPsw(psw) && isCode(code)) {
            register.setEnabled(true);
        } else {
            register.setEnabled(false);
        }
    }

    public static void setLoginState(EditText phone, EditText psw, TextView login) {
        if ( isPhone(phone) && isPsw(psw)) {
            login.setEnabled(true);
        } else {
            login.setEnabled(false);
        }
    }
}
