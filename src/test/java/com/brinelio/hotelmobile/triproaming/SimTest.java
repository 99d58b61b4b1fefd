package com.brinelio.hotelmobile.triproaming;

import static com.brinelio.hotelmobile.AppTestSupport.next;
import static com.brinelio.hotelmobile.AppTestSupport.texts;
import static com.brinelio.hotelmobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.AppTestRunner;
import com.brinelio.hotelmobile.AppTestSupport;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.model.SimModel;
import com.brinelio.hotelmobile.triproaming.module.qrcode.CaptureActivity;
import com.brinelio.hotelmobile.triproaming.module.sim.MySimCardActivity;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the SIM card jobs, from the SIM card tab and the profile tab, with the stand-in server. */
@RunWith(AppTestRunner.class)
public class SimTest {

    private static final String MY_CARD = "89860000000000000001";
    private static final String FREE_CARD = "89860000000000000002";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetServer();
        AppTestSupport.signIn("13800000000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static FragmentActivity simCardTab() throws Exception {
        FragmentActivity main = AppTestSupport.startMainTab(R.id.bottombar_mall_linear);
        waitFor(() -> shows(main, MY_CARD));
        return main;
    }

    private static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    private static boolean dialogShows(Dialog dialog, String text) {
        return texts(dialog.getWindow().getDecorView()).contains(text);
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog openAddCardDialog(FragmentActivity main) {
        main.findViewById(R.id.simcard_add_iv).performClick();
        AppTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void submit(Dialog dialog, String number) {
        ((EditText) dialog.findViewById(R.id.alertdialog_edit_et)).setText(number);
        dialog.findViewById(R.id.btn_pos).performClick();
        AppTestSupport.idle();
    }

    /** My SIM cards, opened as the app's own entry (SimModel.mySimCards without an observer) opens it. */
    private static MySimCardActivity mySimCards(BaseActivity from) throws Exception {
        ShadowToast.reset();
        SimModel.mySimCards(from, null);
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    private static RecyclerView cardList(MySimCardActivity activity) {
        return activity.findViewById(R.id.mysim_cards_recyclerview);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addACardByItsNumberShowsItOnTheTabAndInMySimCards() throws Exception {
        FragmentActivity main = simCardTab();
        Dialog dialog = openAddCardDialog(main);

        submit(dialog, "");
        assertEquals(main.getString(R.string.str_input_correct_sim_code), ShadowToast.getTextOfLatestToast());
        submit(dialog, "89860000000000009999");
        waitForToast("This SIM card number does not exist");
        assertTrue(dialog.isShowing());

        submit(dialog, FREE_CARD);
        waitForToast("SIM card added");
        waitFor(() -> shows(main, FREE_CARD));
        assertFalse(dialog.isShowing());
        assertTrue(shows(main, MY_CARD));

        MySimCardActivity mine = mySimCards((BaseActivity) main);
        assertTrue(shows(mine, "8986****0001"));
        assertTrue(shows(mine, "8986****0002"));
        assertEquals(2, cardList(mine).getAdapter().getItemCount());
    }

    @Test
    public void addACardFromAScannedCode() throws Exception {
        FragmentActivity main = simCardTab();
        Dialog dialog = openAddCardDialog(main);
        dialog.findViewById(R.id.alertdialog_edit_delete_iv).performClick();
        AppTestSupport.idle();

        Intent scan = shadowOf(main).peekNextStartedActivity();
        CaptureActivity capture = next(main);
        ((EditText) capture.findViewById(R.id.capture_code_et)).setText("89860000000000000003");
        capture.findViewById(R.id.capture_confirm_btn).performClick();
        waitFor(capture::isFinishing);
        assertEquals("SIM card added", ShadowToast.getTextOfLatestToast());

        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitFor(() -> shows(main, "89860000000000000003"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tagACardThenDeleteIt() throws Exception {
        FragmentActivity main = simCardTab();
        MySimCardActivity mine = mySimCards((BaseActivity) main);
        RecyclerView list = cardList(mine);
        View row = list.getChildAt(0);
        assertEquals("Mine", ((TextView) row.findViewById(R.id.item_simcard_owner_tv)).getText().toString());

        row.findViewById(R.id.item_simcard_edit_iv).performClick();
        AppTestSupport.idle();
        Dialog tagDialog = ShadowDialog.getLatestDialog();
        assertTrue(tagDialog.isShowing());
        GridView tags = tagDialog.findViewById(R.id.dialog_selecttag_gv);
        int travel = 3;
        assertEquals("Travel", tags.getAdapter().getItem(travel));
        tags.performItemClick(null, travel, travel);
        tagDialog.findViewById(R.id.std_confirm_btn).performClick();
        waitForToast("Tag saved");
        waitFor(() -> "Travel".equals(((TextView) cardList(mine).getChildAt(0)
                .findViewById(R.id.item_simcard_owner_tv)).getText().toString()));

        // the row's swipe menu holds the delete button
        find(cardList(mine).getChildAt(0), SwipeMenuView.class).getChildAt(0).performClick();
        AppTestSupport.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_pos).performClick();
        waitForToast("SIM card deleted");
        waitFor(() -> mine.findViewById(R.id.mysim_nocard_linear).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.mysim_cards_linear).getVisibility());
        assertTrue(shows(mine, "Get a travel SIM card"));
    }
}
