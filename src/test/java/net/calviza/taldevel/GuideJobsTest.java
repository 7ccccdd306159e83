package net.calviza.taldevel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import net.calviza.taldevel.cui.login.NewLoginAty;
import net.calviza.taldevel.guide.ui.activity.CreateAirPortAty;
import net.calviza.taldevel.guide.ui.activity.TMainActivity;
import net.calviza.taldevel.start.AppHost;
import net.calviza.taldevel.start.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide's jobs, from the guide home against the stand-in server. */
@RunWith(HostRunner.class)
public class GuideJobsTest {
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    private Activity guideHome() {
        Activity login = host.open(NewLoginAty.class);
        host.run(500);
        View screen = login.getWindow().getDecorView();
        Screens.type(screen, R.id.mNewLoginPhone, "13800000002");
        Screens.type(screen, R.id.mNewLoginPsw, "123456");
        Screens.tap(screen, R.id.mNewLoginBtn);
        Activity home = host.run(3000);
        assertTrue(home + " " + login.isFinishing() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\n"
                + (home == null ? "" : AppHost.describe(screen(home))), home instanceof TMainActivity);
        return home;
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    private static void tapTab(View root, String title) {
        ((View) Screens.withText(root, title).getParent()).performClick();
    }

    /** The phone's image picker hands back a picture the guide chose. */
    private static void pickImage(Activity activity, String name) throws Exception {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(activity).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    @Test
    public void guideSeesServicesByReviewStateAndDeletesOne() {
        View home = screen(guideHome());
        System.out.println("=== HOME\n" + AppHost.describe(home));
        assertTrue(Screens.texts(home).contains("东京一日包车游"));
        tapTab(home, "审核中");
        host.run(300);
        assertTrue(Screens.texts(home).contains("筑地寿司制作课"));
        tapTab(home, "审核不通过");
        host.run(300);
        assertTrue(Screens.texts(home).contains("富士山露营"));
        tapTab(home, "审核通过");
        host.run(300);

        Screens.near(home, "大阪黑门市场美食之旅", R.id.mDelete).performClick();
        Screens.tapText(dialog(), "是");
        host.run(1500);
        assertFalse(Screens.texts(home).contains("大阪黑门市场美食之旅"));
        assertTrue(Screens.texts(home).contains("东京一日包车游"));
    }

    @Test
    public void guideCreatesAnAirportService() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        guideHome();
        host.tap("mCreate");
        Activity portrait = host.run(1000);
        System.out.println("=== " + portrait + "\n" + AppHost.describe(screen(portrait)));
        Screens.swipeToEnd(screen(portrait));
        host.run(300);
        Screens.tap(screen(portrait), R.id.tv_jump);
        Activity chooser = host.run(500);
        System.out.println("=== " + chooser + "\n" + AppHost.describe(screen(chooser)));
        Screens.tap(screen(chooser), R.id.mAir);
        Activity form = host.run(1500);
        System.out.println("=== " + form + "\n" + AppHost.describe(screen(form)));
        assertTrue(String.valueOf(form), form instanceof CreateAirPortAty);

        Screens.tap(screen(form), R.id.mImage1);
        pickImage(form, "cover.png");
        host.tap("mItem1");
        Activity car = host.run(500);
        System.out.println("=== " + car + "\n" + AppHost.describe(screen(car)));
    }

    @Test
    public void zexplore() throws Exception {
        Activity home = guideHome();
        for (String id : new String[]{"mOrder", "mSelfmy", "mInvite"}) {
            host.tap(id);
            Activity a = host.run(2000);
            System.out.println("=== " + a + "\n" + AppHost.describe(screen(a)));
            a.finish();
            host.run(300);
        }
    }
}
