package welbemex.tordelor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.login.BasicAuthDialog;

@RunWith(RobolectricTestRunner.class)
public class BasicAuthTest {

    @Test
    public void pageBehindBasicAuthAsksForCredentialsAndLoadsWithThem() throws Exception {
        AppCompatActivity screen = (AppCompatActivity) AppStart.launch(0);
        assertTrue(BrowseTest.await(screen, "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));
        LoginTest.open(screen, "/staff");
        BasicAuthDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            AppStart.run(50);
            dialog = (BasicAuthDialog) screen.getSupportFragmentManager().findFragmentByTag(BasicAuthDialog.TAG);
        }
        assertNotNull(dialog);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) alert.findViewById(R.id.basic_auth_username_text)).setText("staff");
        ((EditText) alert.findViewById(R.id.basic_auth_password_text)).setText("pass");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String html = BrowseTest.await(screen, "Staff only.");
        assertTrue(html.contains("Staff only."));
    }
}
