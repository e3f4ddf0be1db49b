package transport.shata.developers.vara.com.shata;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import transport.shata.developers.vara.com.shata.Account.AccountActivity;
import transport.shata.developers.vara.com.shata.Account.Accounts;
import transport.shata.developers.vara.com.shata.Account.NewAccount;
import transport.shata.developers.vara.com.shata.ChargeGhabz.BarcodeGhabz;
import transport.shata.developers.vara.com.shata.ChargeGhabz.BuyCharge;
import transport.shata.developers.vara.com.shata.ChargeGhabz.FirstPage;
import transport.shata.developers.vara.com.shata.ChargeGhabz.PayGhabz;
import transport.shata.developers.vara.com.shata.Inquiry.InquiryActivity;
import transport.shata.developers.vara.com.shata.MainPage.MainPage;
import transport.shata.developers.vara.com.shata.Payments.PaymentPage;
import transport.shata.developers.vara.com.shata.Payments.WebViews;
import transport.shata.developers.vara.com.shata.Tarakonesh.BarMali;
import transport.shata.developers.vara.com.shata.TransferAmount.TransferAmountActivity;
import transport.shata.developers.vara.com.shata.customView.PriceTextEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallet, payments, bank accounts, transfers, fleet-card inquiry, top-up, bills and waybills,
 * reached from the main page or its drawer, against the backend stand-in.
 * A tall screen keeps every row of the short lists on it.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class MoneyTest extends ServerTest {

    @Test
    public void waybillsListAndSearchByWeight() {
        loggedIn("101");
        BarMali bills = follow(mainPageRow(0), BarMali.class);
        waitFor("waybills", () -> text(bills).contains("شماره بارنامه: 7002"));
        assertTrue(text(bills), text(bills).contains("نوع کالا: سیمان") && text(bills).contains("تاریخ: 1403/02/14"));
        assertFalse("another driver's waybill", text(bills).contains("7003"));
        click(bills, R.id.search_btn);
        keys(bills, R.id.search, "185");
        assertTrue(text(bills).contains("شماره بارنامه: 7002") && !text(bills).contains("شماره بارنامه: 7001"));
    }

    @Test
    public void walletShowsItsThreeTabsAndItsActivity() {
        loggedIn("101");
        MainPage main = open(MainPage.class);
        click(main, R.id.wallet);
        AccountActivity wallet = follow(main, AccountActivity.class);
        waitFor("activity list", () -> ((RecyclerView) wallet.findViewById(R.id.activityList)).getChildCount() == 2);
        assertEquals("15,500,000", shown(wallet, R.id.availableBalance));
        assertEquals("5,000,000", shown(wallet, R.id.totalBalanceCharge));
        assertEquals("10,500,000", shown(wallet, R.id.availableBalanceLoad));
        assertEquals("2,000,000", shown(wallet, R.id.totalBlockLoad));
        String list = text(wallet.findViewById(R.id.activityList));
        assertTrue(list, list.indexOf("+ 12,500,000") < list.indexOf("+ 5,000,000") && list.contains("شماره تراکنش : 880002"));
    }

    @Test
    public void smartCardInquiryAttachesTheFleetCard() {
        loggedIn("101");
        InquiryActivity inquiry = follow(drawerRow(1), InquiryActivity.class);
        keys(inquiry, R.id.smartCard, "5556667");
        click(inquiry, R.id.btnSend);
        waitFor("inquiry", () -> inquiry.findViewById(R.id.lytInquiryResult).getVisibility() == View.VISIBLE);
        assertTrue(text(inquiry), text(inquiry).contains("تریلی کفی") && text(inquiry).contains("1398") && text(inquiry).contains("فعال"));
        click(inquiry, R.id.btnOk);
        waitFor("attached", inquiry::isFinishing);
        assertEquals("5556667", server.state.find("drivers", "driverID", "101").get("carSmartCard").getAsString());
    }

    // --- helpers ---

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text as keys do: unlike setText, the app's fields leave typed digits as they are. */
    private void keys(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).getText().append(text);
        idle();
    }

    /** The main page, with the financial tile of the row tapped. */
    private MainPage mainPageRow(int row) {
        MainPage main = open(MainPage.class);
        RecyclerView tiles = (RecyclerView) main.findViewById(R.id.mali);
        tiles.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cardview1).performClick();
        idle();
        return main;
    }

    /** The main page, with the drawer's row tapped. */
    private MainPage drawerRow(int row) {
        MainPage main = open(MainPage.class);
        openDrawer(main);
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.rec_nav);
        waitFor("drawer rows", () -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.title).performClick();
        idle();
        return main;
    }

    private static String shown(Activity activity, int id) {
        return Utils.toEnNumber(((TextView) activity.findViewById(id)).getText().toString());
    }
}
